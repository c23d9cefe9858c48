package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.WASProfileXMLParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class is the base panel used for handling both
 * standard and network deployed installations of WebSphere
 */
public abstract class ATGWebSphereDataPanel extends ATGPanel implements WebSphereUIConstants {

  public static final String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  // UI Variables
  protected JLabel       mMessageText;
  protected JLabel       mWSHomeLabel;
  protected JLabel       mWSCellLabel;
  protected JLabel       mWSProfileLabel;
  protected JTextField   mWSHomeField;
  protected JComboBox    mWSCellComboBox;
  protected JComboBox    mWSProfileComboBox;
  protected DefaultComboBoxModel mCellComboBoxModel;
  protected DefaultComboBoxModel mProfileComboBoxModel;
  protected JButton      mWSHomeBrowseButton;

  // Standard Installation UI Variables
  protected JComboBox    mWSStandardProfilesComboBox;
  protected DefaultComboBoxModel mProfileNamesComboBoxModel;
  protected JTextField   mWSServerField;
  protected JTextField   mWSNodeField;

  // Holds the parsed standard profile xml config file content
  private Map      mProfilesMap;

  // Flag signalling standard or network deployed installation
  private boolean        mIsStandardWS;


  /**
   * Constructor.
   * @param pUIName the name of the UI component
   */
  public ATGWebSphereDataPanel (String pUIName) {

    // Save the UI Name
    mUIName = pUIName;

    // Init the ComboBox Models
    mCellComboBoxModel = new DefaultComboBoxModel();
    // Each combo box gets its model only in a Fill method through setModel, so until then it shows
    // an empty default model.
    mProfileComboBoxModel = new DefaultComboBoxModel();
    mWSCellComboBox = new JComboBox();
    mWSProfileComboBox = new JComboBox();

    // Init the ComboBox Models
    mProfileNamesComboBoxModel = new DefaultComboBoxModel();
    // The standard-install profile box is kept apart from mWSProfileComboBox; which one is used
    // depends on mIsStandardWS.
    mWSStandardProfilesComboBox = new JComboBox();

    // init the ProfilesMap
    mProfilesMap = new TreeMap();


    // Only for Standard ATG Installation,
    // we parse the profileRegistry.xml file
    mIsStandardWS = false;
  }


  /**
   * Default Constructor.
   */
  public ATGWebSphereDataPanel () {
    // The default constructor only supplies a fixed UI name; every field is still set up by the
    // other constructor.
    this("ATGWebSphereDataPanel");
  }


  /**
   * This method fills the profile name list that are in the NetworkDeployment WebSphere install
   */
  protected void FillProfileComboBox ()
  {
    // Clean
    mProfileComboBoxModel.removeAllElements();

    // Get the profile list from the websphere install
    String[] profileList = InstallUtils.getWebSphereProfilesStringArray(mWSHomeField.getText());

    // If the List is not empty
    if (profileList!= null)
    {
      // Fill
      for (int i=0;i<profileList.length ;i++ )
      {
        // Entries keep the order returned by InstallUtils; a null array leaves the model empty and
        // the combo box shows nothing.
        mProfileComboBoxModel.addElement(profileList[i]);
      }
    }

    // Update the combobox list content
    mWSProfileComboBox.setModel(mProfileComboBoxModel);
  }


  /**
   * This method fills the cell name list that are in the selected profile WebSphere install
   */
  protected void FillCellComboBox ()
  {
    // Read before the cell model is cleared; with no profile selected this passes null on to
    // InstallUtils.
    String selectedProfile = (String)mWSProfileComboBox.getSelectedItem();

    // Clean
    mCellComboBoxModel.removeAllElements();

    // Get the cell list from the websphere install
    String[] cellList = InstallUtils.getWebSphereCellStringArray(mWSHomeField.getText(),
                                                                 selectedProfile);
    // If the List is not empty
    if (cellList!= null)
    {
      // Fill
      for (int i=0;i<cellList.length ;i++ )
      {
        // Cells are appended in the order InstallUtils returns them, so the first one becomes the
        // initial selection.
        mCellComboBoxModel.addElement(cellList[i]);
      }
    }

    // Update the combobox list content
    mWSCellComboBox.setModel(mCellComboBoxModel);
  }


  /**
   * This method return the current profile installation path
   * @param pProfile current default profile
   */
  protected String getProfilePath (String pProfile) {

    // An empty string, not null, is returned when the profile is unknown, so callers can
    // concatenate or compare it directly.
    String profilePath = "";

    // Get the current profile selected and check if it is in the Map
    if (pProfile!=null &&
        mProfileNamesComboBoxModel.getSelectedItem() != null &&
        mProfilesMap.containsKey(pProfile))
    {
      // The value is only looked up when a standard profile is selected in the combo box and the
      // key is present in the map.
      profilePath = (String)mProfilesMap.get(pProfile);
    }
    return profilePath;
  }


  /**
   * This method fills the profile name list that are in the WS profileRegistry.xml install file.
   * It is used only in case of Standard Installation (aka unmanaged installation).
   */
  protected void FillProfileNameComboBox ()
  {
    // Clean
    mProfileNamesComboBoxModel.removeAllElements();
    mProfilesMap.clear();
    // Node and server are cleared first so that a failed parse or a missing registry file never
    // leaves values from the previous home directory.
    mWSNodeField.setText("");
    mWSServerField.setText("");

    // Get a File object link to the WebSphere profile file
    File XMLFile = InstallUtils.getWSStandardProfileXMLFile(mWSHomeField.getText());

    // If it exist
    if (XMLFile.exists())
    {
      // Get the Parrser
      WASProfileXMLParser XMLFileParser = new WASProfileXMLParser();

      // Parse
      XMLFileParser.parseFile(XMLFile, mProfilesMap);

      // If parse succeed, profilesMap must be not empty
      if(!mProfilesMap.keySet().isEmpty())
      {
        // Get the list of the Profile name
        String[] profileList = InstallUtils.getWebSphereProfilesStringArray(mProfilesMap.keySet());

        // Check if the List is not empty
        if (profileList!= null)
        {
          // Update the model with profile name
          for (int i=0;i<profileList.length ;i++ )
          {
            // Profile names come from the map's key set; because the map is a TreeMap, they arrive
            // sorted.
            mProfileNamesComboBoxModel.addElement(profileList[i]);
          }
        }

        // Set the combobox list with the profile name
        mWSStandardProfilesComboBox.setModel(mProfileNamesComboBoxModel);

        // fill the node and server name related to profile
        FillServerNodeName();
      }
      else
      {
        // Clean profilesMap
        mProfilesMap.clear();

        // File exist but problem in the Parsing
        getWarningWindow(
          getLocalizedIAString("_ia.WEBSPHEREUI.errorDialogTitle"),
          "No Profile is Installed or problem in profileRegistry.xml ",
          getLocalizedIAString("_ia.WEBSPHEREUI.okButtonLabel"));
      }
    }

  }


  /**
   * This method fills the server and node name related to the selected profile.It is
   * used only in case of Standard Installation (aka unmanaged installation).
   */
  protected void FillServerNodeName () {

    // Cleared for each profile, so a profile without a node never keeps the previous profile's values
    mWSNodeField.setText("");
    mWSServerField.setText("");

    // Get the selected profile name
    String selectedProfile = (String)mWSStandardProfilesComboBox.getSelectedItem();

    // Check if the selected profile is in the map
    if (mProfilesMap.containsKey(selectedProfile))
    {
      // Get the path of the selectedProfile
      File profilePath = new File(mProfilesMap.get(selectedProfile).toString());

      // Check if it exist
      if (profilePath.exists())
      {
        // Try to get the cell directory of the profile
        String WSCellDir = InstallUtils.getWebSphereCellDir(profilePath);

        // Check if the cellDir exist
        if(!WSCellDir.equals(""))
        {
          // Try to get the node directory
          String WSNodePath = InstallUtils.getWebSphereNodeDir(WSCellDir);

          // check if the dir exist
          if(!WSNodePath.equals(""))
          {
            // get the node name
            String WSNode = new File(WSNodePath).getName();

            // Set the is in the text box
            mWSNodeField.setText(WSNode);

            // Get the first server name
            String WSServerName = InstallUtils.getWebSphereServerName(WSNodePath);

            // Set it
            mWSServerField.setText(WSServerName);
          }
        }
      }
    }
  }


  /**
   * Called when the user need to verifiy if a standard or network deployed installation is done.
   * @return true if it is a standard installation, otherwise false.
   */
  protected boolean IsStandardWS () {

    // Every Fill path branches on this flag, so it has to be set before the home field listeners
    // fire.
    return mIsStandardWS;
  }


  /**
   * This method is called for telling to the panel that there are a standard
   * or network deployed installation.
   * @param pIsStandardWS only has to be true of false.
   */
  protected void setStandardWS (boolean pIsStandardWS) {

    // Switching the mode does not refill any list; the lists are rebuilt only on the next home
    // selection or focus loss.
    mIsStandardWS = pIsStandardWS;
  }


  /**
   * Listener for the WebSphere Home selection.
   */
  class WASHomeBrowseButtonListener implements ActionListener {

    public void actionPerformed(ActionEvent e)
    {
      // Get UI Strings
      String buttonText = getLocalizedIAString("_ia.WEBSPHEREUI.directoryChooserButtonText");

      // Create a File Chooser to display possible Websphere Install Directories
      JFileChooser chooser = new JFileChooser(mWSHomeField.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle(getLocalizedIAString("_ia.WEBSPHEREUI.directoryChooserTitle"));
      // Any result other than CANCEL_OPTION is treated as an accepted choice, including a closed
      // dialog reporting an error.
      int option = chooser.showDialog(null, buttonText);

      // if we did finish, this doesn't do anything. Otherwise put the directory in the Text box
      if (option != JFileChooser.CANCEL_OPTION)
      {
        File directory = chooser.getSelectedFile();
        // After setText the path is absolute, so the non-empty check that follows only skips the
        // refill when the text is empty.
        mWSHomeField.setText(directory.getAbsolutePath());

        // if User entered only WAS Home
        if(!mWSHomeField.getText().equals("")){

          // if it is an unmanaged node, fill profilename list
          if (IsStandardWS())
          {
            // fill the profile name list from the profile registry
            FillProfileNameComboBox();
          }
          else
          {
            // fill the profile list
            FillProfileComboBox();

            // Fill the cell list for the first profile detected
            FillCellComboBox();
          }
        }
      }
    }
  }


  /**
   * Listener for the WebShere Home text box.  If a user just enters the home directory
   * into the text box without using the Chooser, these directories need to get set as well
   */
  class WASHomeFocusListener implements FocusListener {

    public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) {

      // An empty home field skips every refill, so the lists from the previous non-empty home stay
      // in place.
      if(!mWSHomeField.getText().equals("")){

      // if it is an unmanaged node, fill profilename list
      if (IsStandardWS())
      {
        // fill the profile name list from the profile registry
        FillProfileNameComboBox();
      }
      else
      {
        // fill the profile list
        FillProfileComboBox();

        // Fill the cell list related of the first profile found
        FillCellComboBox();
      }
      }
    }
  }


  /**
   * Listener for the WebSphere Profile selections.
   */
  class WASProfileItemListener implements ItemListener {
    /**
     * Swing fires DESELECTED for the old item and then SELECTED for the new one, so this filter
     * keeps the dependent lists from being refilled twice.
     */
    public void itemStateChanged(ItemEvent e)
    {
      // Check if the profile has been selected or deselected
      if (e.getStateChange() == ItemEvent.SELECTED)
        // Check what installation has to be done (network or standard)
        if (IsStandardWS())
          // fill the node and server name of the selected profile
          FillServerNodeName();
        else
          // Fill the cell list related of the profile selected
          FillCellComboBox();
    }
  }
}

/*
 * Builds the WebLogic settings page of the graphical installer: two port fields and four directory
 * fields, each directory field paired with a browse button that opens a directory chooser.
 * addUIElements fills every field from an installer variable read through mProxy, uses default
 * constants for the two ports when they are empty, and places the rows on mGridbag. okToContinue
 * checks all six values through InstallUtils. Only when every check passes does it write the
 * values back to the same six variables and register them with the replay variable service.
 * okToGoPrevious writes them back without any checks, and choosing a BEA home also rewrites the
 * WebLogic home and domain fields.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.ReplayVariableService;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class handles the appserver data panel in the graphical installer.
 *
 */

public class AppServerDataWebLogicPanel extends ATGPanel implements PlatformInstallConstants, WebLogicUIConstants
{
  public static final String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: jsmith $";

  //value used in internationalization files
  private static final String UI_NAME = AppServerDataWebLogicPanel.class.getName();

  //labels
  private JLabel mMessageText;

  private JLabel mRMIPortLabel;
  private JLabel mListenPortLabel;
  private JLabel mBEAHomeLabel;
  private JLabel mWebLogicDomainLabel;
  private JLabel mJDKHomeLabel;
  private JLabel mWebLogicHomeLabel;

  //fields
  private JTextField mRMIPortField;
  private JTextField mListenPortField;
  /**
   * Holds the BEA home path; its browse handler also overwrites the WebLogic home and domain
   * fields with paths built from the chosen directory.
   */
  private JTextField mBEAHomeField;
  private JTextField mWebLogicDomainField;
  private JTextField mJDKHomeField;
  private JTextField mWebLogicHomeField;

  //buttons
  private JButton mBEAHomeBrowseButton;
  private JButton mWebLogicDomainBrowseButton;
  private JButton mJDKHomeBrowseButton;
  private JButton mWebLogicHomeBrowseButton;

  /**
   * Creates a new appserver panel.
   *
   */
  public AppServerDataWebLogicPanel()
  {
    // Only registers the panel under UI_NAME; no widgets exist until addUIElements runs, so the
    // text fields are null before then.
    super(UI_NAME);
  }

  /**
   * Nothing to initialize; the UI elements are created in addUIElements.
   */
  @Override
  protected void initializeUI()
  {
  }

  /**
   * Adds the UI elements.
   */
  @Override
  protected void addUIElements()
  {
    // The info label is added before the data rows, which start at grid row 6.
    mMessageText = getNewPanelInfoLabel(getLocalizedIAString("_ia.WEBLOGICUI.panelInfo"));
    add(mMessageText);

    // Rows used below: both ports share row 6 (labels in columns 0 and 2, fields in 1 and 3), then
    // BEA home on row 7, WebLogic home on 8, domain on 9 and JDK home on 10, each with its label
    // in column 0, field in column 1 and browse button from column 2.
    int currentRow = 6;

    //RMI Port
    mRMIPortLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBLOGICUI.rmiPortLabel"), 0, currentRow);
    add(mRMIPortLabel);

    // An empty substitution result is taken to mean the variable holds no value yet, so the
    // default constant is shown instead; a value saved earlier by okToContinue or okToGoPrevious
    // is shown as it is.
    String defaultRMIPort = mProxy.substitute("$ATG_RMI_PORT$");
    if (defaultRMIPort.equals(""))
      defaultRMIPort = DEFAULT_RMI_PORT;

    mRMIPortField = getNewDataTextField(defaultRMIPort, 0.25, 0.0,
                                        1, currentRow);
    add(mRMIPortField);

    //Listen Port
    mListenPortLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBLOGICUI.listenPortLabel"), 2, currentRow);
    add(mListenPortLabel);

    // Same empty-means-unset fallback as the RMI port, using the WebLogic listen port default.
    String defaultListenPort = mProxy.substitute("$ATG_LISTEN_PORT$");
    if (defaultListenPort.equals(""))
      defaultListenPort = DEFAULT_WEBLOGIC_LISTEN_PORT;

    mListenPortField = getNewDataTextField(defaultListenPort, 0.25, 0.0,
                                        3, currentRow);
    add(mListenPortField);

    currentRow ++;

    //Bea Home
    mBEAHomeLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBLOGICUI.beaHomeLabel"), 0, currentRow);
    add(mBEAHomeLabel);

    // The directory fields have no fallback: if the variable is empty, the field simply starts
    // empty.
    mBEAHomeField = getNewDataTextField(mProxy.substitute("$ATG_BEA_HOME$"), 1, currentRow);
    add(mBEAHomeField);

    mBEAHomeBrowseButton = new JButton(getLocalizedIAString("_ia.WEBLOGICUI.browseButtonText"));
    // The button is placed directly on mGridbag in column 2, spanning to the end of the row, with
    // 10-pixel top and bottom and 2-pixel side insets; the same block is repeated for the other
    // three browse buttons.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);
    mGridbag.setConstraints(mBEAHomeBrowseButton, gbc);
    mBEAHomeBrowseButton.addActionListener(
      new   ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The chooser opens at whatever path is currently typed in the field and lets the user
          // pick directories only.
          JFileChooser chooser = new JFileChooser(mBEAHomeField.getText());
          chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          chooser.setDialogTitle(getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserTitle"));

          int option = chooser.showDialog(null,
            getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserButtonText"));
          
          // Only a cancel result leaves the fields untouched.
          if(option != JFileChooser.CANCEL_OPTION)
          {
            File directory = chooser.getSelectedFile();
            mBEAHomeField.setText(directory.getAbsolutePath());
            // Picking a BEA home overwrites both dependent fields, so for /opt/bea on Unix the
            // WebLogic home becomes /opt/bea/ plus the fixed server subdirectory name and the
            // domain becomes /opt/bea/ plus WL_DEFAULT_DOMAIN_SUB_DIR. Those two fields are
            // assigned further down in addUIElements; this works because the handler only runs on
            // a click, after addUIElements has finished.
            mWebLogicHomeField.setText(mBEAHomeField.getText() + File.separator + "wlserver_10.3");
            mWebLogicDomainField.setText(mBEAHomeField.getText() + File.separator +
		  									PlatformInstallConstants.WL_DEFAULT_DOMAIN_SUB_DIR);
          }
        }
      }
    );
    add(mBEAHomeBrowseButton);

    currentRow ++;

    //WebLogic Home
    mWebLogicHomeLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBLOGICUI.weblogicHomeLabel"), 0, currentRow);
    add(mWebLogicHomeLabel);

    mWebLogicHomeField = getNewDataTextField(mProxy.substitute("$ATG_WL_HOME$"), 1, currentRow);
    add(mWebLogicHomeField);

    mWebLogicHomeBrowseButton = new JButton(getLocalizedIAString("_ia.WEBLOGICUI.browseButtonText"));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);
    mGridbag.setConstraints(mWebLogicHomeBrowseButton, gbc);
    mWebLogicHomeBrowseButton.addActionListener(
      new   ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          JFileChooser chooser = new JFileChooser(mWebLogicHomeField.getText());
          chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          chooser.setDialogTitle(getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserTitle"));

          int option = chooser.showDialog(null,
            getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserButtonText"));
          
          if(option != JFileChooser.CANCEL_OPTION)
          {
            File directory = chooser.getSelectedFile();
            // Unlike the BEA home chooser, this one changes only its own field.
            mWebLogicHomeField.setText(directory.getAbsolutePath());
          }
        }
      }
    );
    add(mWebLogicHomeBrowseButton);

    currentRow ++;

    //WebLogic Domain
    mWebLogicDomainLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBLOGICUI.weblogicDomainLabel"), 0, currentRow);
    add(mWebLogicDomainLabel);

    mWebLogicDomainField = getNewDataTextField(mProxy.substitute("$ATG_WL_DOMAIN$"), 1, currentRow);
    add(mWebLogicDomainField);

    mWebLogicDomainBrowseButton = new JButton(getLocalizedIAString("_ia.WEBLOGICUI.browseButtonText"));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);
    mGridbag.setConstraints(mWebLogicDomainBrowseButton, gbc);
    mWebLogicDomainBrowseButton.addActionListener(
      new   ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          JFileChooser chooser = new JFileChooser(mWebLogicDomainField.getText());
          chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          chooser.setDialogTitle(getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserTitle"));

          int option = chooser.showDialog(null,
            getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserButtonText"));
          
          if(option != JFileChooser.CANCEL_OPTION)
          {
            File directory = chooser.getSelectedFile();
            mWebLogicDomainField.setText(directory.getAbsolutePath());
          }
        }
      }
    );
    add(mWebLogicDomainBrowseButton);

    currentRow ++;

    //JDK Home
    mJDKHomeLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBLOGICUI.jdkHomeLabel"), 0, currentRow);
    add(mJDKHomeLabel);

    mJDKHomeField = getNewDataTextField(mProxy.substitute("$ATG_JDK_HOME$"), 1, currentRow);
    add(mJDKHomeField);

    mJDKHomeBrowseButton = new JButton(getLocalizedIAString("_ia.WEBLOGICUI.browseButtonText"));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);
    mGridbag.setConstraints(mJDKHomeBrowseButton, gbc);
    mJDKHomeBrowseButton.addActionListener(
      new   ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          JFileChooser chooser = new JFileChooser(mJDKHomeField.getText());
          chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          chooser.setDialogTitle(getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserTitle"));

          int option = chooser.showDialog(null,
            getLocalizedIAString("_ia.WEBLOGICUI.directoryChooserButtonText"));
          
          if(option != JFileChooser.CANCEL_OPTION)
          {
            File directory = chooser.getSelectedFile();
            mJDKHomeField.setText(directory.getAbsolutePath());
          }
        }
      }
    );
    add(mJDKHomeBrowseButton);
  }

  /**
   * Validates the user input.
   */
  public boolean okToContinue()
  {
    //every error counts
    String errMessage = getLocalizedIAString("_ia.WEBLOGICUI.errorMsg") + "\n\n";
    // validData stays true only if all six checks pass. Each failed check appends its own line, so
    // the dialog lists every problem at once, in the order BEA home, WebLogic home, domain, JDK
    // home, listen port, RMI port, below the header line and a blank line.
    boolean validData = true;

    if(!InstallUtils.validBEAHome(mBEAHomeField.getText()))
    {
      validData = false;
      errMessage += getLocalizedIAString("_ia.WEBLOGICUI.beaHomeErrorMsg") + "\n";
    }
    if(!InstallUtils.validWebLogicHome(mWebLogicHomeField.getText()))
    {
      validData = false;
      errMessage += getLocalizedIAString("_ia.WEBLOGICUI.weblogicHomeErrorMsg") + "\n";
    }
    if(!InstallUtils.validWebLogicDomain(mWebLogicDomainField.getText()))
    {
      validData = false;
      errMessage += getLocalizedIAString("_ia.WEBLOGICUI.beaDomainErrorMsg") + "\n";
    }
    if(!InstallUtils.validJDKHome(mJDKHomeField.getText()))
    {
      validData = false;
      errMessage += getLocalizedIAString("_ia.WEBLOGICUI.jdkHomeErrorMsg") + "\n";
    }
    if(!InstallUtils.validPortValue(mListenPortField.getText()))
    {
      validData = false;
      errMessage += getLocalizedIAString("_ia.WEBLOGICUI.listenPortErrorMsg") + "\n";
    }
    if(!InstallUtils.validPortValue(mRMIPortField.getText()))
    {
      validData = false;
      errMessage += getLocalizedIAString("_ia.WEBLOGICUI.rmiPortErrorMsg") + "\n";
    }

    //check validity
    if(!validData)
    {
      // On any failure nothing is written to the installer variables, and returning false keeps
      // the user on this panel.
      getWarningWindow(getLocalizedIAString("_ia.WEBLOGICUI.errorDialogTitle"), errMessage,
                       getLocalizedIAString("_ia.WEBLOGICUI.okButtonLabel"));
      return false;
    }

    // Variables are set only after every check has passed, so later installer steps see values
    // that went through the InstallUtils checks.
    mProxy.setVariable("$ATG_RMI_PORT$", mRMIPortField.getText());
    mProxy.setVariable("$ATG_LISTEN_PORT$", mListenPortField.getText());
    mProxy.setVariable("$ATG_BEA_HOME$", mBEAHomeField.getText());
    mProxy.setVariable("$ATG_WL_HOME$", mWebLogicHomeField.getText());
    mProxy.setVariable("$ATG_WL_DOMAIN$", mWebLogicDomainField.getText());
    mProxy.setVariable("$ATG_JDK_HOME$", mJDKHomeField.getText());

    // Each of the six variables is registered under the section label "WebLogic Panel" with the
    // replay variable service, after its value has been set above.
    ReplayVariableService rvs =
      (ReplayVariableService) mProxy.getService(ReplayVariableService.class);
    String sectionLabel = "WebLogic Panel";

    rvs.register("$ATG_RMI_PORT$", sectionLabel);
    rvs.register("$ATG_LISTEN_PORT$", sectionLabel);
    rvs.register("$ATG_BEA_HOME$", sectionLabel);
    rvs.register("$ATG_WL_HOME$", sectionLabel);
    rvs.register("$ATG_WL_DOMAIN$", sectionLabel);
    rvs.register("$ATG_JDK_HOME$", sectionLabel);

    return true;
  }

  /**
   * Copies the current field text to the same six variables without validation and always allows
   * going back, so invalid values can be stored; nothing is registered with the replay service
   * here.
   */
  public boolean okToGoPrevious()
  {
    mProxy.setVariable("$ATG_RMI_PORT$", mRMIPortField.getText());
    mProxy.setVariable("$ATG_LISTEN_PORT$", mListenPortField.getText());
    mProxy.setVariable("$ATG_BEA_HOME$", mBEAHomeField.getText());
    mProxy.setVariable("$ATG_WL_HOME$", mWebLogicHomeField.getText());
    mProxy.setVariable("$ATG_WL_DOMAIN$", mWebLogicDomainField.getText());
    mProxy.setVariable("$ATG_JDK_HOME$", mJDKHomeField.getText());
    
    return true;
  }
}

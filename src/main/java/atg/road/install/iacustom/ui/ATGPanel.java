package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallReporter;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Base for Swing installer panels; every element built here is laid out by the shared mGridbag.
 */
public abstract class ATGPanel extends CustomCodePanel
{
  /**
   * Version marker only; nothing in this class reads it.
   */
  public final static String CLASS_VERSION =
    "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: jdoe $";

  protected static int DEFAULT_TEXT_FIELD_SIZE = 10;
  protected static int DEFAULT_UI_ELEMENT_GRID_HEIGHT = 1;
  protected static int DEFAULT_UI_ELEMENT_GRID_WIDTH = 1;
  protected static int DEFAULT_UI_PANEL_INFO_ELEMENT_GRID_HEIGHT = 2;
  /**
   * Info labels span the rest of their row.
   */
  protected static int DEFAULT_UI_PANEL_INFO_ELEMENT_GRID_WIDTH = GridBagConstraints.REMAINDER;
  protected static double DEFAULT_UI_PANEL_INFO_ELEMENT_WEIGHT_X = 0.5;
  protected static double DEFAULT_UI_PANEL_INFO_ELEMENT_WEIGHT_Y = 0.5;
  protected static Insets DEFAULT_UI_ELEMENT_INSETS = new Insets(10,2,10,2);
  protected static Insets DEFAULT_UI_ELEMENT_MARGIN = new Insets(2,3,2,3);
  protected static double DEFAULT_UI_ELEMENT_X_WEIGHT = 0.0;
  protected static double DEFAULT_UI_ELEMENT_Y_WEIGHT = 0.0;
  protected static int DEFAULT_UI_ELEMENT_IPADX = 0;
  protected static int DEFAULT_UI_ELEMENT_IPADY = 0;

  protected CustomCodePanelProxy mProxy;
  protected boolean mIsSetup = false;
  protected GUIAccess mGUI;
  protected Frame mFrame;
  protected String mUIName = "";
  protected GridBagLayout mGridbag;

  /** Constructor */
  public ATGPanel(String pUIName)
  {
    mUIName = pUIName;
    mGridbag = new GridBagLayout();
    setLayout(mGridbag);
  }

  public ATGPanel()
  {
    this("ATGPanel");
  }

  /**
   * Sets up the panel with the CustomCodePanelProxy.
   *
   * @param pProxy - the proxy for communicating with the
   * InstallAnywhere engine
   * @return boolean set up status
   */
  public boolean setupUI(CustomCodePanelProxy pProxy)
  {
    // Runs on every setupUI call, before the UI is rebuilt.
    InstallReporter.init(pProxy, mUIName);

    // setupUI may be called more than once; old components are removed so the panel is not filled
    // twice.
    if(mIsSetup)
    {
      removeAll();
    }

    mGUI = (GUIAccess)pProxy.getService(GUIAccess.class);
    mFrame = mGUI.getFrame();
    mProxy = pProxy;

    // initializeUI runs for every installer UI mode, but addUIElements only runs for SWING.
    initializeUI();

    // Any UI mode other than SWING leaves the panel empty and unset up, so the next call skips
    // removeAll.
    if(mProxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING"))
    {
      addUIElements();
      mIsSetup = true;
      return true;
    }
    else
    {
      InstallReporter.logError("Invalid INSTALL_UI setting");
      return false;
    }
  }

  /** This method should be used to set up all UI elements */
  protected abstract void initializeUI();
  
  /** This method should be used to add the UI elements to the screen */
  protected abstract void addUIElements();

  /**
   * Create a warning window
   *
   * @param pTitle - the title for the resulting warning window
   * @param pMessage - the message displayed in the warning window
   * @param pOKButtonLabel - the OK button label
   */
  protected void getWarningWindow(String pTitle,
				  String pMessage,
				  String pOKButtonLabel)
  {
    // Modal, so show blocks until the user dismisses the dialog.
    ZGStandardDialog zgDialog = new ZGStandardDialog(mFrame, pMessage, "");
    zgDialog.setTitle(pTitle);
    zgDialog.setDefaultButtonLabel( pOKButtonLabel );
    zgDialog.setModal(true);
    zgDialog.show();
    // The dialog is disposed however it was closed.
    zgDialog.dispose();
  }

  /**
   * Returns the localized string for the corresponding IA String Resource
   *
   * @param pProperty - the property of the string resource
   * @return String - the localized string resource
   */
  protected String getLocalizedIAString(String pProperty){
    // A missing resource falls back to the property name itself, so the panel still shows some
    // text.
    String stringResource = mProxy.getValue(pProperty);
    if(stringResource == null){
      InstallReporter.logError("IA String resource not found: " + pProperty);
      stringResource = pProperty;
    }
    return stringResource;
  }

  /**
   * Create a Label for a UI element using default settings
   *
   * @param pLabelText - the text of the label
   * @param pWeightX - the x value weight for the label position
   * @param pWeightY - the y value weight for the label position
   * @param pGridX - the grid x position of the label
   * @param pGridY - the grid y position of the label
   * @return JLabel with the text set
   */
  protected JLabel getNewDataLabel(String pLabelText,
				   double pWeightX, double pWeightY,
				   int pGridX, int pGridY)
  {
    // Uses the default 1x1 cell, insets and padding; only position and weights vary.
    GridBagConstraints gbc = new GridBagConstraints(
      pGridX,pGridY,
      DEFAULT_UI_ELEMENT_GRID_WIDTH, DEFAULT_UI_ELEMENT_GRID_HEIGHT,
      pWeightX, pWeightY,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      DEFAULT_UI_ELEMENT_INSETS,
      DEFAULT_UI_ELEMENT_IPADX,
      DEFAULT_UI_ELEMENT_IPADY);
      return getNewDataLabel(pLabelText, gbc);
  }

  /**
   * Create a Label for a UI element using GridBagConstraints specified
   *
   * @param pLabelText - the text of the label
   * @param pGridBagConstraints - the GridBagConstraints for this label
   * @return JLabel with the text set specified
   */
  protected JLabel getNewDataLabel(String pLabelText,
				   GridBagConstraints pGridBagConstraints)
  {
    JLabel label = new JLabel(pLabelText);
    // Labels take the installer frame's font and colour, so mFrame must be set by setupUI first.
    label.setFont(mFrame.getFont());
    label.setForeground(mFrame.getForeground());
    // Constraints are registered with mGridbag; the caller must still add the label to this panel.
    mGridbag.setConstraints(label, pGridBagConstraints);
    // Trailing alignment puts the label text against the field next to it.
    label.setHorizontalAlignment(SwingConstants.TRAILING);
    return label;
  }

  /**
   * Overloaded method of getNewDataLabel(...) accepting x and y grid only
   *
   * @param pLabelText - the text of the label
   * @param pGridX - the grid x position of the label
   * @param pGridY - the grid y position of the label
   * @return JLabel with the text set specified
   */
  protected JLabel getNewDataLabel(String pLabelText,
				   int pGridX, int pGridY)
  {
    // With zero weights these labels take no extra space when the panel grows.
    return getNewDataLabel(pLabelText,
			   DEFAULT_UI_ELEMENT_X_WEIGHT,
			   DEFAULT_UI_ELEMENT_Y_WEIGHT,
			   pGridX,
			   pGridY);
  }

  /**
   * Create a TextField for a UI element using default settings
   *
   * @param pDefaultText - the default text of the text field
   * @param pWeightX - the x value weight for the text field position
   * @param pWeightY - the y value weight for the text field position
   * @param pGridX - the grid x position of the text field
   * @param pGridY - the grid y position of the text field
   * @return JTextField with the text set
   */
  protected JTextField getNewDataTextField(String pDefaultText,
					   double pWeightX, double pWeightY,
					   int pGridX, int pGridY)
  {
    GridBagConstraints gbc = new GridBagConstraints(
      pGridX,
      pGridY,
      DEFAULT_UI_ELEMENT_GRID_WIDTH,
      DEFAULT_UI_ELEMENT_GRID_HEIGHT,
      pWeightX,
      pWeightY,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      DEFAULT_UI_ELEMENT_INSETS,
      DEFAULT_UI_ELEMENT_IPADX,
      DEFAULT_UI_ELEMENT_IPADY);
    return getNewDataTextField(pDefaultText, gbc);
  }

  /**
   * Create a Text Field for a UI element using GridBagConstraints
   * specified by a parameter
   *
   * @param pDefaultText - the text to be set to the text field
   * @param pGridBagConstraints - the GridBagConstraints for this Text Field
   * @return JTextField with the text set specified
   */
  protected JTextField getNewDataTextField(String pDefaultText,
				   GridBagConstraints pGridBagConstraints)
  {
    // Columns fix only the preferred width; the BOTH fill can still stretch the field.
    JTextField field = new JTextField(DEFAULT_TEXT_FIELD_SIZE);
    field.setMargin(DEFAULT_UI_ELEMENT_MARGIN);
    // As with labels, the caller must still add the field to this panel.
    mGridbag.setConstraints(field, pGridBagConstraints);
    field.setText(pDefaultText);
    return field;
  }

  /**
   * Overloaded method of getNewDataTextField(...) accepting x and y grid only
   *
   * @param pDefaultText - the text to be set to the text field
   * @param pGridX - the grid x position of the text field
   * @param pGridY - the grid y position of the text field
   * @return JTextField with the text set
   */
  protected JTextField getNewDataTextField(String pDefaultText,
					   int pGridX, int pGridY)
  {
    return getNewDataTextField(pDefaultText,
			       DEFAULT_UI_ELEMENT_X_WEIGHT,
			       DEFAULT_UI_ELEMENT_Y_WEIGHT,
			       pGridX,
			       pGridY);
  }

  protected JLabel getNewPanelInfoLabel(String pText,
					double pWeightX, double pWeightY,
					int pGridX, int pGridY,
					int pGridWidth, int pGridHeight)
  {
    JLabel label = new JLabel();
    // A plain copy of the frame font, so info text is never bold or italic even if the frame font
    // is.
    label.setFont(new Font(mFrame.getFont().getName(),
			   Font.PLAIN,
			   mFrame.getFont().getSize()));
    label.setForeground(mFrame.getForeground());
    GridBagConstraints gbc = new GridBagConstraints(
      pGridX, pGridY,
      pGridWidth, pGridHeight,
      pWeightX, pWeightY,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      DEFAULT_UI_ELEMENT_INSETS,
      DEFAULT_UI_ELEMENT_IPADX,
      DEFAULT_UI_ELEMENT_IPADY);
    mGridbag.setConstraints(label, gbc);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBorder(BorderFactory.createLineBorder(Color.black));
    label.setText(pText);
    return label;
  }

  /**
   * Placed at 0,0 with a height of two rows, so other elements should start below it.
   */
  protected JLabel getNewPanelInfoLabel(String pText)
  {
    return getNewPanelInfoLabel(pText,
				DEFAULT_UI_PANEL_INFO_ELEMENT_WEIGHT_X,
				DEFAULT_UI_PANEL_INFO_ELEMENT_WEIGHT_Y,
				0, 0,
				DEFAULT_UI_PANEL_INFO_ELEMENT_GRID_WIDTH,
				DEFAULT_UI_PANEL_INFO_ELEMENT_GRID_HEIGHT);
  }
}

/*
 * Builds the installer panel for a single, non-cluster server: RMI and listen ports, the home
 * directory with a browse button, a standard profile combo and read-only server and node fields.
 * The constructor calls setStandardWS(true), and addUIElements fills the profile and cell combos
 * only when IsStandardWS() reports false. okToContinue validates the ports, home, profile, node
 * and server, shows one warning listing every failure, and otherwise writes seven installer
 * variables and registers them for replay. okToGoPrevious saves five of them without checks.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.ReplayVariableService;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AppServerDataWebSpherePanel extends ATGWebSphereDataPanel
  implements PlatformInstallConstants, WebSphereUIConstants
{
  public static final String CLASS_VERSION = "$Change: 651448 $" + "$DateTime: 2011/06/07 13:55:45 $" + "$Author: builduser $";
  private static final String UI_NAME = AppServerDataWebSpherePanel.class.getName();
  /**
   * The port fields are private to this panel, while the home, server and node fields are
   * inherited from ATGWebSphereDataPanel.
   */
  private JLabel mRMIPortLabel;
  private JLabel mListenPortLabel;
  private JLabel mWSServerLabel;
  private JLabel mWSNodeLabel;
  private JTextField mRMIPortField;
  private JTextField mListenPortField;

  public AppServerDataWebSpherePanel()
  {
    super(UI_NAME);
    setStandardWS(true);
  }

  @Override
  protected void initializeUI()
  {
  }

  @Override
  protected void addUIElements()
  {
    this.mMessageText = getNewPanelInfoLabel(getLocalizedIAString("_ia.WEBSPHEREUI.panelInfo"));
    add(this.mMessageText);
    // Grid row 6 holds the RMI port in columns 0 and 1 and the listen port in columns 2 and 3.
    int currentRow = 6;
    this.mRMIPortLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.rmiPortLabel"), 0, currentRow);

    add(this.mRMIPortLabel);
    String defaultRMIPort;
    // An empty substitution means no earlier value, so the field falls back to DEFAULT_RMI_PORT;
    // the listen port below works the same way with DEFAULT_WEBSPHERE_LISTEN_PORT.
    if ((defaultRMIPort = this.mProxy.substitute("$ATG_RMI_PORT$")).equals(""))
      defaultRMIPort = DEFAULT_RMI_PORT;
    this.mRMIPortField = getNewDataTextField(defaultRMIPort, 1, currentRow);

    add(this.mRMIPortField);

    this.mListenPortLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.listenPortLabel"), 2, currentRow);

    add(this.mListenPortLabel);
    String defaultListenPort;
    if ((defaultListenPort = this.mProxy.substitute("$ATG_LISTEN_PORT$")).equals(""))
      defaultListenPort = DEFAULT_WEBSPHERE_LISTEN_PORT;
    this.mListenPortField = getNewDataTextField(defaultListenPort, 3, currentRow);

    add(this.mListenPortField);

    currentRow++;

    this.mWSHomeLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeLabel"), 0, currentRow);

    add(this.mWSHomeLabel);

    // The home field spans columns 1 and 2 (gridwidth 2) on row 7, leaving column 3 for the browse
    // button.
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 1;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 2, 10, 2);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    this.mWSHomeField = getNewDataTextField(this.mProxy.substitute("$ATG_WS_HOME$"), gbc);

    this.mWSHomeField.addFocusListener(new ATGWebSphereDataPanel.WASHomeFocusListener());

    add(this.mWSHomeField);

    // Filling the combos requires both a home path and IsStandardWS() reporting false.
    if ((!this.mWSHomeField.getText().equals("")) && (!IsStandardWS())) {
      FillProfileComboBox();
      FillCellComboBox();
    }
    this.mWSHomeBrowseButton = new JButton(getLocalizedIAString("_ia.WEBSPHEREUI.browseButtonText"));

    gbc = new GridBagConstraints();
    gbc.weightx = 0.25;
    gbc.weighty = 0.0;
    gbc.gridx = 3;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    // A REMAINDER gridwidth ends the home row at the browse button in column 3.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);

    this.mGridbag.setConstraints(this.mWSHomeBrowseButton, gbc);

    this.mWSHomeBrowseButton.addActionListener(new ATGWebSphereDataPanel.WASHomeBrowseButtonListener());

    add(this.mWSHomeBrowseButton);

    currentRow++;

    this.mWSProfileLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfileLabel"), 0, currentRow);

    add(this.mWSProfileLabel);

    gbc = new GridBagConstraints(1, currentRow, DEFAULT_UI_ELEMENT_GRID_WIDTH, DEFAULT_UI_ELEMENT_GRID_HEIGHT, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, DEFAULT_UI_ELEMENT_INSETS, DEFAULT_UI_ELEMENT_IPADX, DEFAULT_UI_ELEMENT_IPADY);

    // This panel shows mWSStandardProfilesComboBox, not the mWSProfileComboBox used by the cluster
    // panel, and okToContinue reads its selection from the same combo.
    this.mGridbag.setConstraints(this.mWSStandardProfilesComboBox, gbc);

    this.mWSStandardProfilesComboBox.addItemListener(new ATGWebSphereDataPanel.WASProfileItemListener());

    add(this.mWSStandardProfilesComboBox);

    currentRow++;

    this.mWSServerLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereServerLabel"), 0.0, 0.0, 0, currentRow);

    add(this.mWSServerLabel);

    this.mWSServerField = getNewDataTextField(this.mProxy.substitute("$ATG_WS_SERVER$"), 0.0, 0.0, 1, currentRow);

    add(this.mWSServerField);
    // The server and node fields are read-only, so their text comes from the $ATG_WS_SERVER$ and
    // $ATG_WS_NODE$ substitution or is set outside this method; okToContinue rejects them when
    // empty.
    this.mWSServerField.setEditable(false);

    this.mWSNodeLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereNodeLabel"), 0.05, 0.0, 2, currentRow);

    add(this.mWSNodeLabel);

    this.mWSNodeField = getNewDataTextField(this.mProxy.substitute("$ATG_WS_NODE$"), 0.15, 0.0, 3, currentRow);

    add(this.mWSNodeField);
    this.mWSNodeField.setEditable(false);
  }

  public boolean okToContinue()
  {
    String errMessage = getLocalizedIAString("_ia.WEBSPHEREUI.errorMsg") + "\n\n";
    boolean validData = true;

    // The selection is cast to String (null if nothing is selected) and its path is resolved by
    // the inherited getProfilePath before any check; profilePath is stored only once validation
    // passes.
    String profile = (String)this.mWSStandardProfilesComboBox.getSelectedItem();
    String profilePath = getProfilePath(profile);

    if (!InstallUtils.validWebSphereHome(this.mWSHomeField.getText())) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeErrorMsg") + "\n";
    }

    // Both ports go through InstallUtils.validPortValue, and each failure adds its own line to the
    // message.
    if (!InstallUtils.validPortValue(this.mListenPortField.getText())) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.listenPortErrorMsg") + "\n";
    }

    if (!InstallUtils.validPortValue(this.mRMIPortField.getText())) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.rmiPortErrorMsg") + "\n";
    }

    if (!InstallUtils.validWebSphereProfile(profile)) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfileErrorMsg") + "\n";
    }

    // Node and server are checked only for emptiness, since the user cannot edit them.
    if (this.mWSNodeField.getText().equals("")) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereNodeErrorMsg") + "\n";
    }

    if (this.mWSServerField.getText().equals("")) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereServerErrorMsg") + "\n";
    }

    // One warning lists all failures, and returning false keeps the user on the panel with no
    // variable written.
    if (!validData) {
      getWarningWindow(getLocalizedIAString("_ia.WEBSPHEREUI.errorDialogTitle"), errMessage, getLocalizedIAString("_ia.WEBSPHEREUI.okButtonLabel"));

      return false;
    }

    // Variables are set only after all six checks pass; the profile path computed earlier is
    // stored with them.
    this.mProxy.setVariable("$ATG_LISTEN_PORT$", this.mListenPortField.getText());

    this.mProxy.setVariable("$ATG_WS_HOME$", this.mWSHomeField.getText());
    this.mProxy.setVariable("$ATG_WS_SERVER$", this.mWSServerField.getText());
    this.mProxy.setVariable("$ATG_WS_NODE$", this.mWSNodeField.getText());
    this.mProxy.setVariable("$ATG_RMI_PORT$", this.mRMIPortField.getText());
    this.mProxy.setVariable("$ATG_WS_PROFILE$", profile);
    this.mProxy.setVariable("$ATG_WS_PROFILE_PATH$", profilePath);

    // All seven variables are registered under the section label below.
    ReplayVariableService rvs = (ReplayVariableService)this.mProxy.getService(ReplayVariableService.class);

    String sectionLabel = "WebSphere Panel";
    rvs.register("$ATG_LISTEN_PORT$", sectionLabel);
    rvs.register("$ATG_WS_HOME$", sectionLabel);
    rvs.register("$ATG_WS_SERVER$", sectionLabel);
    rvs.register("$ATG_WS_NODE$", sectionLabel);
    rvs.register("$ATG_RMI_PORT$", sectionLabel);
    rvs.register("$ATG_WS_PROFILE$", sectionLabel);
    rvs.register("$ATG_WS_PROFILE_PATH$", sectionLabel);
    return true;
  }

  /**
   * Going back stores the ports, home, server and node without validation so they can be restored
   * through substitution; the profile, profile path and replay registration are left out.
   */
  public boolean okToGoPrevious()
  {
    this.mProxy.setVariable("$ATG_LISTEN_PORT$", this.mListenPortField.getText());
    this.mProxy.setVariable("$ATG_RMI_PORT$", this.mRMIPortField.getText());
    this.mProxy.setVariable("$ATG_WS_HOME$", this.mWSHomeField.getText());
    this.mProxy.setVariable("$ATG_WS_SERVER$", this.mWSServerField.getText());
    this.mProxy.setVariable("$ATG_WS_NODE$", this.mWSNodeField.getText());
    return true;
  }
}

/*
 * Builds an installer panel that asks for the application server home directory, a profile and a
 * cell for a cluster setup, and stores them as installer variables. addUIElements lays out the
 * home field with its browse button, then the profile and cell combo boxes, restoring earlier
 * answers from $ATG_WS_HOME$, $ATG_WS_PROFILE$ and $ATG_WS_CELL$. okToContinue validates all three
 * through InstallUtils, writes the variables and registers them with the replay variable service,
 * while okToGoPrevious writes them without any check. The combo boxes, grid bag layout and
 * listeners come from ATGWebSphereDataPanel.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.ReplayVariableService;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;

public class AppServerDataWebSphereClusterPanel extends ATGWebSphereDataPanel
  implements PlatformInstallConstants, WebSphereUIConstants
{
  public static final String CLASS_VERSION = "$Change: 651448 $" + "$DateTime: 2011/06/07 13:55:45 $" + "$Author: builduser $";
  private static final String UI_NAME = AppServerDataWebSphereClusterPanel.class.getName();
  /**
   * Last profile and cell read from the combo boxes by okToContinue or okToGoPrevious; null when a
   * combo has no selection, since getSelectedItem then returns null.
   */
  String profile;
  String cell;

  public AppServerDataWebSphereClusterPanel()
  {
    super(UI_NAME);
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
    // Row counter: it is bumped to 7 before the first element, so the home row sits on grid row 7
    // and the profile and cell row on row 8.
    int currentRow = 6;

    currentRow++;

    this.mWSHomeLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeLabel"), 0, currentRow);

    add(this.mWSHomeLabel);

    // Prefilled with what the installer substitutes for $ATG_WS_HOME$, such as the value
    // okToContinue or okToGoPrevious stored on an earlier visit.
    this.mWSHomeField = getNewDataTextField(this.mProxy.substitute("$ATG_WS_HOME$"), 0.25, 0.0, 1, currentRow);

    this.mWSHomeField.addFocusListener(new ATGWebSphereDataPanel.WASHomeFocusListener());

    add(this.mWSHomeField);

    // The combos are filled only when a home path is already known, and this must run before the
    // saved profile and cell are restored below: setSelectedItem on a non-editable combo ignores
    // an item that is not in its list.
    if (!this.mWSHomeField.getText().equals("")) {
      FillProfileComboBox();
      FillCellComboBox();
    }

    this.mWSHomeBrowseButton = new JButton(getLocalizedIAString("_ia.WEBSPHEREUI.browseButtonText"));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 0.25;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    // A REMAINDER gridwidth makes the browse button the last cell in its row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);

    this.mGridbag.setConstraints(this.mWSHomeBrowseButton, gbc);

    this.mWSHomeBrowseButton.addActionListener(new ATGWebSphereDataPanel.WASHomeBrowseButtonListener());

    add(this.mWSHomeBrowseButton);

    currentRow++;

    this.mWSProfileLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfileLabel"), 0.0, 0.0, 0, currentRow);

    add(this.mWSProfileLabel);

    // The profile combo goes in column 1 beside its label; the cell label and combo follow in
    // columns 2 and 3 of the same row.
    gbc = new GridBagConstraints(1, currentRow, DEFAULT_UI_ELEMENT_GRID_WIDTH, DEFAULT_UI_ELEMENT_GRID_HEIGHT, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, DEFAULT_UI_ELEMENT_INSETS, DEFAULT_UI_ELEMENT_IPADX, DEFAULT_UI_ELEMENT_IPADY);

    this.mGridbag.setConstraints(this.mWSProfileComboBox, gbc);

    this.mWSProfileComboBox.addItemListener(new ATGWebSphereDataPanel.WASProfileItemListener());

    add(this.mWSProfileComboBox);

    String selectedProfile = this.mProxy.substitute("$ATG_WS_PROFILE$");
    // An empty substitution means no earlier profile, so the combo keeps its current selection.
    if (!selectedProfile.equals("")) {
      this.mWSProfileComboBox.setSelectedItem(selectedProfile);
    }

    this.mWSCellLabel = getNewDataLabel(getLocalizedIAString("_ia.WEBSPHEREUI.webSphereCellLabel"), 0.0, 0.0, 2, currentRow);

    add(this.mWSCellLabel);

    gbc = new GridBagConstraints(3, currentRow, DEFAULT_UI_ELEMENT_GRID_WIDTH, DEFAULT_UI_ELEMENT_GRID_HEIGHT, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, DEFAULT_UI_ELEMENT_INSETS, DEFAULT_UI_ELEMENT_IPADX, DEFAULT_UI_ELEMENT_IPADY);

    this.mGridbag.setConstraints(this.mWSCellComboBox, gbc);
    add(this.mWSCellComboBox);

    String selectedCell = this.mProxy.substitute("$ATG_WS_CELL$");
    if (!selectedCell.equals(""))
      this.mWSCellComboBox.setSelectedItem(selectedCell);
  }

  public boolean okToContinue()
  {
    this.profile = ((String)this.mWSProfileComboBox.getSelectedItem());
    this.cell = ((String)this.mWSCellComboBox.getSelectedItem());

    // Every failed check appends its own line, so one dialog lists all problems; for example, an
    // invalid home and cell give the header, a blank line, then the home and cell messages.
    String errMessage = getLocalizedIAString("_ia.WEBSPHEREUI.errorMsg") + "\n\n";
    boolean validData = true;

    if (!InstallUtils.validWebSphereHome(this.mWSHomeField.getText())) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeErrorMsg") + "\n";
    }

    if (!InstallUtils.validWebSphereProfile(this.profile)) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfileErrorMsg") + "\n";
    }
    if (!InstallUtils.validWebSphereCell(this.cell)) {
      validData = false;
      errMessage = errMessage + getLocalizedIAString("_ia.WEBSPHEREUI.webSphereCellErrorMsg") + "\n";
    }

    // Returning false keeps the user on the panel and leaves the installer variables untouched.
    if (!validData) {
      getWarningWindow(getLocalizedIAString("_ia.WEBSPHEREUI.errorDialogTitle"), errMessage, getLocalizedIAString("_ia.WEBSPHEREUI.okButtonLabel"));

      return false;
    }

    this.mProxy.setVariable("$ATG_WS_HOME$", this.mWSHomeField.getText());
    this.mProxy.setVariable("$ATG_WS_PROFILE$", this.profile);
    this.mProxy.setVariable("$ATG_WS_CELL$", this.cell);

    // Registers the three variables with the replay variable service under the section label
    // below.
    ReplayVariableService rvs = (ReplayVariableService)this.mProxy.getService(ReplayVariableService.class);

    String sectionLabel = "WebSphere Cluster Panel";
    rvs.register("$ATG_WS_HOME$", sectionLabel);
    rvs.register("$ATG_WS_PROFILE$", sectionLabel);
    rvs.register("$ATG_WS_CELL$", sectionLabel);
    return true;
  }

  /**
   * Going back saves the current entries without validation, so addUIElements can restore them
   * through substitute even if they are invalid; nothing is registered for replay.
   */
  public boolean okToGoPrevious()
  {
    this.profile = ((String)this.mWSProfileComboBox.getSelectedItem());
    this.cell = ((String)this.mWSCellComboBox.getSelectedItem());
    this.mProxy.setVariable("$ATG_WS_HOME$", this.mWSHomeField.getText());
    this.mProxy.setVariable("$ATG_WS_PROFILE$", this.profile);
    this.mProxy.setVariable("$ATG_WS_CELL$", this.cell);
    return true;
  }
}

package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AppServerDataDASPanel extends ATGPanel implements PlatformInstallConstants, DASUIConstants {

  public final static String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  // Variables
  private static final String UI_NAME = AppServerDataDASPanel.class.getName();

  private JLabel         mMessageText;
  private JLabel         mDASRootLabel;
  private JTextField     mDASRootField;

  // Browse Button
  private JButton        mBrowseButton;

  public AppServerDataDASPanel ()
{
    super(UI_NAME);
}

protected void initializeUI () {}

protected void addUIElements () {
    // Add Message Text
    mMessageText = getNewPanelInfoLabel(getLocalizedIAString("_ia.DASUI.panelInfo"));
    this.add(mMessageText);
    // Rows 0 to 6 are kept for the info text, so the DAS root row is row 7 once it is
    // pre-incremented.
    int currentRow = 6;

    // Create a label for DAS Root and
    mDASRootLabel = getNewDataLabel(getLocalizedIAString("_ia.DASUI.dasRootLabel"), 0, ++currentRow);
    this.add(mDASRootLabel);

    // Create a data field for dasRootField
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 2, 10, 2);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    // The field starts with the value substituted from $ATG_DAS_ROOT$, so a path entered earlier
    // is shown again.
    mDASRootField = getNewDataTextField(mProxy.substitute("$ATG_DAS_ROOT$"), gbc);
    this.add(mDASRootField);

  // Add the button to browse for the DAS root, and a listener
  mBrowseButton = new JButton(getLocalizedIAString("_ia.DASUI.browseButtonText"));
  GridBagConstraints gbc2 = new GridBagConstraints();
  gbc2.weightx = 0.0;
  gbc2.weighty = 0.0;
  gbc2.gridx = 2;
  gbc2.gridy = currentRow;
  gbc2.gridheight = 1;
  gbc2.gridwidth = 1;
  gbc2.insets = new Insets(10, 2, 10, 2);
  // The button's constraints are set directly on the shared layout, unlike the text field, which
  // receives them through getNewDataTextField.
  mGridbag.setConstraints(mBrowseButton, gbc2);
  mBrowseButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser(mDASRootField.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle(getLocalizedIAString("_ia.DASUI.directoryChooserTitle"));
      int option = chooser.showDialog(null, getLocalizedIAString("_ia.DASUI.directoryChooserButtonText"));

      // if we did finish, this doesn't do anything. Otherwise put the directory in the Text box
      if(option != JFileChooser.CANCEL_OPTION){
        File directory = chooser.getSelectedFile();
        mDASRootField.setText(directory.getAbsolutePath());
      }
    }
  });
  this.add(mBrowseButton);

}

    public boolean okToContinue()
    {
        // Create local variables
        String        errMessage = "";
        boolean       validData  = true;

        // Get the error diaglog window title and value strings
        String title               = getLocalizedIAString("_ia.DASUI.errorDialogTitle");
        String dasRootErrorMsg      = getLocalizedIAString("_ia.DASUI.dasRootErrorMsg");

        // Append error header message
        errMessage += getLocalizedIAString("_ia.DASUI.errorMsg") + "\n\n";

        // Ensure the values on this panel are valid
        if(!InstallUtils.validDynamoRoot(mDASRootField.getText()))
        {
          // it isn't valid, append the error message
          validData = false;
          errMessage += dasRootErrorMsg + "\n";
        }

        // If the data on this panel is not valid, display error dialog
        // otherwise set data in installer variables
        if (!validData) {
          getWarningWindow(title, errMessage, getLocalizedIAString("_ia.DASUI.okButtonLabel"));
          return false;
        }
        else
        {
            // Set all installer variables for this panel
            InstallReporter.logInfo("OkToContinue: DAS ROOT before var: "+ mDASRootField.getText());
            // The variable is written only after validation passes, so a rejected path never
            // reaches the installer.
            mProxy.setVariable("$ATG_DAS_ROOT$", mDASRootField.getText());
        }

        return true;
    }

    public boolean okToGoPrevious() {
        return true;
    }

}

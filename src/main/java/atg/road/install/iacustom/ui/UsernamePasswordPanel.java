/*
 * Collects a username and password on an installer panel and keeps them in the installer variables
 * $ATG_PARAM_USERNAME$ and $ATG_PARAM_PASSWORD$. setupUI reads the panel's strings from the
 * proxy's resources, fills the two fields with the variables' current values, and lays out the
 * Swing controls, but only when $INSTALLER_UI$ is SWING. okToContinue and okToGoPrevious both
 * write the fields back to the variables. Only forward navigation requires both values to be
 * non-empty; if either is empty it shows a modal warning through getWarningWindow. Both navigation
 * methods read the Swing fields, so setupUI must have succeeded first.
 */
package atg.road.install.iacustom.ui;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UsernamePasswordPanel
  extends CustomCodePanel
{
  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/UsernamePasswordPanel.java#2 $$Change: 651448 $";
  private Label label1;
  private Label label2;
  private TextField usernameField;
  private TextField passwordField;
  private JLabel jtext_1;
  private JLabel jlabel1;
  private JLabel jlabel2;
  private JTextField jusernameField;
  private JPasswordField jpasswordField;
  private String title;
  private String text;
  private String label_1;
  private String label_2;
  private String warningDialogTitle;
  private String warningDialogText;
  /**
   * Kept from setupUI so that the navigation methods can write the variables later.
   */
  CustomCodePanelProxy ccpp;
  /**
   * Set only after the Swing controls are built, so that a repeat setupUI call clears the earlier
   * components instead of adding a second set.
   */
  private boolean isSetup = false;
  GUIAccess gui;
  /**
   * The installer frame. It supplies the fonts and colours used on this panel and is the parent of
   * the warning dialog.
   */
  Frame f;
  private static final boolean DEBUG = true;

  /**
   * Returns true only when the Swing controls were built. Any other $INSTALLER_UI$ value is logged
   * to stderr and returns false with nothing added, and the Swing fields are not created on that
   * call.
   */
  public boolean setupUI(CustomCodePanelProxy proxy) {
    System.out.println("UsernamePasswordPanel...");
    if (this.isSetup) {
      removeAll();
    }
    this.gui = 
      ((GUIAccess)
      proxy.getService(GUIAccess.class));
    this.f = this.gui.getFrame();
    this.ccpp = proxy;

    this.title = 
      proxy.getValue("_ia.UsernamePasswordPanel.title");
    this.text = 
      proxy.getValue("_ia.UsernamePasswordPanel.text");
    this.label_1 = 
      proxy.getValue("_ia.UsernamePasswordPanel.label_1");
    this.label_2 = 
      proxy.getValue("_ia.UsernamePasswordPanel.label_2");
    this.warningDialogTitle = 
      proxy.getValue("_ia.UsernamePasswordPanel.warningDialogTitle");
    this.warningDialogText = 
      proxy.getValue("_ia.UsernamePasswordPanel.warningDialogText");
    // substitute resolves each variable to its current value. Returning to this panel after
    // okToGoPrevious therefore shows what was typed before.
    String username = proxy.substitute("$ATG_PARAM_USERNAME$");
    String password = proxy.substitute("$ATG_PARAM_PASSWORD$");
    System.out.println("\ttitle: " + this.title);
    System.out.println("\ttext: " + this.text);
    System.out.println("\tlabel_1: " + this.label_1);
    System.out.println("\tlabel_2: " + this.label_2);
    System.out.println("\twarningDialogTitle: " + this.warningDialogTitle);
    System.out.println("\twarningDialogText: " + this.warningDialogText);
    GridBagLayout gb = new GridBagLayout();
    // A single constraints object is reused for every component. This is safe because
    // GridBagLayout.setConstraints stores a copy, so later changes to c do not affect components
    // already placed.
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gb);

    // The comparison ignores case, so "swing" and "Swing" also select this path.
    if (proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
      System.out.println("UsernamePassword UI : " + 
        proxy.substitute("$INSTALLER_UI$"));

      this.jtext_1 = new JLabel(this.text, SwingConstants.CENTER);
      // Uses a plain-style version of the frame's font at the same size, so the intro text is not
      // bold even if the frame font is.
      this.jtext_1.setFont(new Font(this.f.getFont()
        .getName(), Font.PLAIN, this.f
        .getFont().getSize()));
      this.jtext_1.setForeground(this.f.getForeground());
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 0.0;
      c.gridx = 0;
      c.gridy = 0;
      // The intro text spans rows 0 to 4 and both columns. Its 20-pixel top and 30-pixel bottom
      // insets separate it from the field rows.
      c.gridheight = 5;
      c.gridwidth = 2;
      c.insets = new Insets(20, 0, 30, 0);
      c.anchor = GridBagConstraints.CENTER;
      gb.setConstraints(this.jtext_1, c);
      add(this.jtext_1);
      this.jtext_1.setText(this.text);

      this.jlabel1 = new JLabel(this.label_1);
      this.jlabel1.setFont(this.f.getFont());
      this.jlabel1.setForeground(this.f.getForeground());
      c.weightx = 0.0;
      c.gridx = 0;
      c.gridy = 6;
      c.gridheight = 1;
      // A RELATIVE gridwidth makes the label the next-to-last cell in its row, and REMAINDER
      // makes the field close the row.
      c.gridwidth = GridBagConstraints.RELATIVE;
      c.insets = new Insets(20, 5, 0, 10);

      gb.setConstraints(this.jlabel1, c);
      add(this.jlabel1);

      // The argument 20 is a column-count width hint, not a character limit.
      this.jusernameField = new JTextField(20);
      this.jusernameField.setMargin(new Insets(2, 3, 2, 3));
      c.gridx = 1;
      c.gridy = 6;
      c.gridheight = 1;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.insets = new Insets(20, 10, 0, 5);
      gb.setConstraints(this.jusernameField, c);
      add(this.jusernameField);
      this.jusernameField.setText(username);

      this.jlabel2 = new JLabel(this.label_2);
      this.jlabel2.setFont(this.f.getFont());
      this.jlabel2.setForeground(this.f.getForeground());
      c.weightx = 0.0;
      c.gridx = 0;
      c.gridy = 8;
      c.gridheight = 1;
      c.gridwidth = GridBagConstraints.RELATIVE;
      c.insets = new Insets(20, 5, 0, 10);
      gb.setConstraints(this.jlabel2, c);
      add(this.jlabel2);

      this.jpasswordField = new JPasswordField(20);
      this.jpasswordField.setMargin(new Insets(2, 3, 2, 3));
      this.jpasswordField.setEchoChar('*');
      c.gridx = 1;
      c.gridy = 8;
      c.gridheight = 1;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.insets = new Insets(20, 10, 0, 5);
      gb.setConstraints(this.jpasswordField, c);
      add(this.jpasswordField);
      this.jpasswordField.setText(password);

      System.out.println("layout: " + gb.toString());
      this.isSetup = true;

      return true;
    }

    System.err.println("UsernamePasswordPanel: Invalid INSTALL_UI setting");
    return false;
  }

  /**
   * Saves both values before validating, so the variables hold what was typed even when the panel
   * refuses to advance. For example, username "admin" with an empty password sets both variables,
   * shows the warning and returns false.
   */
  public boolean okToContinue()
  {
    String username = "";
    String password = "";

    username = this.jusernameField.getText();
    // getPassword returns a char array, and String.valueOf builds the string from it.
    password = String.valueOf(this.jpasswordField.getPassword());

    this.ccpp.setVariable("$ATG_PARAM_USERNAME$", username);
    this.ccpp.setVariable("$ATG_PARAM_PASSWORD$", password);

    if ((!username.equals("")) && (!password.equals("")))
    {
      return true;
    }

    getWarningWindow(this.warningDialogText);
    return false;
  }

  /**
   * Always allows going back without checking the fields, but saves them so setupUI can refill
   * them when the panel is shown again.
   */
  public boolean okToGoPrevious()
  {
    String username = "";
    String password = "";

    username = this.jusernameField.getText();
    password = String.valueOf(this.jpasswordField.getPassword());

    this.ccpp.setVariable("$ATG_PARAM_USERNAME$", username);
    this.ccpp.setVariable("$ATG_PARAM_PASSWORD$", password);

    return true;
  }
  /**
   * The modal show call blocks until the user dismisses the dialog. The dialog is disposed only
   * when getLastButtonPressed returns 1.
   */
  public void getWarningWindow(String message) {
    ZGStandardDialog zgDialog = new ZGStandardDialog(this.f, message, "");
    zgDialog.setTitle(this.warningDialogTitle);
    zgDialog.setDefaultButtonLabel("OK");
    zgDialog.setModal(true);

    zgDialog.show();
    int sel = zgDialog.getLastButtonPressed();
    if (sel == 1)
      zgDialog.dispose();
  }

  /**
   * Returns the title read in setupUI, or null if setupUI has not run.
   */
  public String getTitle()
  {
    return this.title;
  }
}

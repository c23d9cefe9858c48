/*
 * Builds each Swing panel with a fresh CustomCodePanelProxy, fills its fields as a user would, and
 * calls okToContinue, which stands for pressing Next. A background thread records the text of each
 * warning a panel shows and hides it, so a call that waits on a warning can return and the test
 * can check the message. Values are read back through ConsolesTest's shared static proxy and
 * helpers, including its WebSphere home builder.
 */
package atg.road.install.iacustom.ui;

import static atg.road.install.iacustom.ui.ConsolesTest.*;
import static org.junit.Assert.*;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.HostHarness;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Swing panels, set up as the host sets them up; Next is okToContinue.
 * Needs a display (xvfb-run on a server).
 */
public class PanelsTest
{
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /** The messages of the warning dialogs shown, which are closed as the user would */
  final List<String> mWarnings = new ArrayList<>();

  /**
   * Polls for warning dialogs from setUp until tearDown interrupts it.
   */
  Thread mCloser;

  @Before
  public void setUp() throws Exception
  {
    sProxy.setVariable("INSTALLER_TEMP_DIR", mTmp.getRoot().getPath());
    sProxy.setVariable("INSTALLER_UI", "SWING");
    mCloser = new Thread(() -> {
      while (true) {
        // Every 50 ms, the text of the first component of each visible standard dialog, a Label,
        // is recorded as a warning.
        for (Window w : Window.getWindows()) {
          if (w instanceof ZGStandardDialog) {
            if (w.isVisible()) {
              synchronized (mWarnings) {
                mWarnings.add(((Label) ((Container) w).getComponent(0)).getText());
              }
            }
            // hidden on every pass too: this ends a wait that began after an earlier hide
            w.setVisible(false);
          }
        }
        try {
          Thread.sleep(50);
        }
        catch (InterruptedException e) {
          return;
        }
      }
    });
    // Daemon, so it does not hold the JVM open; tearDown's interrupt ends the loop through the
    // sleep.
    mCloser.setDaemon(true);
    mCloser.start();
  }

  @After
  public void tearDown()
  {
    mCloser.interrupt();
  }

  <T extends CustomCodePanel> T open(T pPanel)
  {
    // setupUI must return true for the test to go on; returning the panel lets open(new ...) build
    // and check in one line.
    assertTrue(pPanel.setupUI(new CustomCodePanelProxy()));
    return pPanel;
  }

  /**
   * Depth-first in component order, with a container's own match ahead of those inside it, so list
   * indexes follow the panel's layout order.
   */
  static <T extends Component> List<T> find(Container pRoot, Class<T> pType)
  {
    List<T> found = new ArrayList<>();
    for (Component c : pRoot.getComponents()) {
      if (pType.isInstance(c)) {
        found.add(pType.cast(c));
      }
      if (c instanceof Container) {
        found.addAll(find((Container) c, pType));
      }
    }
    return found;
  }

  static JButton button(Container pRoot, String pText)
  {
    for (JButton b : find(pRoot, JButton.class)) {
      if (pText.equals(b.getText())) {
        return b;
      }
    }
    // Fails the test instead of returning null when no button has that text.
    throw new AssertionError("no button " + pText);
  }

  /**
   * Sets the panel's text fields in layout order; a null entry leaves that field as it was, so a
   * later call can change just one field.
   */
  static void type(CustomCodePanel pPanel, String... pTexts)
  {
    List<JTextField> fields = find(pPanel, JTextField.class);
    for (int i = 0; i < pTexts.length; i++) {
      if (pTexts[i] != null) {
        fields.get(i).setText(pTexts[i]);
      }
    }
  }

  @Test
  public void dasPanelShowsItsStringsAndChecksTheRoot() throws Exception
  {
    AppServerDataDASPanel panel = open(new AppServerDataDASPanel());
    // Label 1 is the one naming the root folder.
    assertEquals("ATG DAS root folder:", find(panel, JLabel.class).get(1).getText());
    type(panel, mTmp.getRoot().getPath());
    // The temporary root has no home/installconfig/config.xml, so Next is refused and the first
    // recorded warning says so.
    assertFalse(panel.okToContinue());
    assertTrue(mWarnings.toString(), mWarnings.get(0).contains("not an ATG DAS root"));
    File root = file(mTmp.getRoot(), "ATG/home/installconfig/config.xml").getParentFile().getParentFile().getParentFile();
    type(panel, root.getPath());
    assertTrue(panel.okToContinue());
    assertEquals(root.getPath(), var("ATG_DAS_ROOT"));
  }

  @Test
  public void jBossPanelStoresItsValues() throws Exception
  {
    AppServerDataJBossPanel panel = open(new AppServerDataJBossPanel());
    File jboss = dir(mTmp.getRoot(), "jboss/server/default").getParentFile().getParentFile();
    File jdk = file(mTmp.getRoot(), "jdk/bin/java").getParentFile().getParentFile();
    // Field order is home, RMI port, listen port, JDK; the RMI port x is not a number, so Next is
    // refused, and retyping only that field lets it through.
    type(panel, jboss.getPath(), "x", "8081", jdk.getPath());
    assertFalse(panel.okToContinue());
    type(panel, null, "8861");
    assertTrue(panel.okToContinue());
    assertEquals(jboss.getPath(), var("ATG_JBOSS_HOME"));
    assertEquals("8861", var("ATG_RMI_PORT"));
    assertEquals("8081", var("ATG_LISTEN_PORT"));
  }

  @Test
  public void webLogicPanelStoresAndRegistersItsValues() throws Exception
  {
    AppServerDataWebLogicPanel panel = open(new AppServerDataWebLogicPanel());
    File bea = dir(mTmp.getRoot(), "bea");
    File domain = file(bea, "domain/config/config.xml").getParentFile().getParentFile();
    File jdk = file(bea, "jdk/bin/java").getParentFile().getParentFile();
    // Six fields in layout order, the second being the listen port.
    type(panel, "8860", "7002", bea.getPath(), bea.getPath(), domain.getPath(), jdk.getPath());
    assertTrue(panel.okToContinue());
    assertEquals(domain.getPath(), var("ATG_WL_DOMAIN"));
    assertEquals("7002", var("ATG_LISTEN_PORT"));
    // replaySection gives the panel section the variable is recorded under.
    assertEquals("WebLogic Panel", HostHarness.replaySection("$ATG_WL_DOMAIN$"));
  }

  @Test
  public void webSpherePanelFollowsTheHomeDirectory() throws Exception
  {
    File first = webSphereHome(dir(mTmp.getRoot(), "first"), "pA");
    File second = webSphereHome(dir(mTmp.getRoot(), "second"), "pB", "solo");
    AppServerDataWebSpherePanel panel = open(new AppServerDataWebSpherePanel());
    // Filling from one home and then another checks the combo box is refilled, not appended to: it
    // holds only pB and solo, with pB selected.
    panel.mWSHomeField.setText(first.getPath());
    panel.FillProfileNameComboBox();
    panel.mWSHomeField.setText(second.getPath());
    panel.FillProfileNameComboBox();
    assertEquals(2, panel.mWSStandardProfilesComboBox.getItemCount());
    assertEquals("pB", panel.mWSStandardProfilesComboBox.getSelectedItem());
    // FillServerNodeName fills node and server from pB's tree.
    panel.FillServerNodeName();
    assertTrue(panel.okToContinue());
    assertEquals("pB", var("ATG_WS_PROFILE"));
    assertEquals(new File(second, "profiles/pB").getPath(), var("ATG_WS_PROFILE_PATH"));
    assertEquals("node1", var("ATG_WS_NODE"));
    // a profile without a node leaves the fields empty, so Next asks for them
    panel.mWSStandardProfilesComboBox.setSelectedItem("solo");
    // The refused Next leaves the variables stored by the last accepted Next, so the profile is
    // still pB.
    assertFalse(panel.okToContinue());
    assertTrue(mWarnings.toString(), mWarnings.get(0).contains("valid WebSphere node"));
    assertEquals("pB", var("ATG_WS_PROFILE"));
  }

  @Test
  public void webSphereClusterPanelStoresTheCell() throws Exception
  {
    File home = webSphereHome(dir(mTmp.getRoot(), "cluster"), "pC");
    AppServerDataWebSphereClusterPanel panel = open(new AppServerDataWebSphereClusterPanel());
    // Profiles are filled from the home, then cells from the selected profile.
    panel.mWSHomeField.setText(home.getPath());
    panel.FillProfileComboBox();
    panel.FillCellComboBox();
    assertTrue(panel.okToContinue());
    assertEquals("cell1", var("ATG_WS_CELL"));
  }

  @Test
  public void productSelectionPanelChecksTheSelection() throws Exception
  {
    Files.copy(getClass().getResourceAsStream("/productDependency.xml"), new File(mTmp.getRoot(), "productDependency.xml").toPath());
    sProxy.setVariable("IS_MAINTENANCE_MODE", "false");
    ProductSelectionPanel panel = open(new ProductSelectionPanel());
    JList list = find(panel, JList.class).get(0);
    // No selection and a selection of only index 1 are both refused. The second warning, at index
    // 1, names the required ATG Platform.
    list.clearSelection();
    assertFalse(panel.okToContinue());
    list.setSelectedIndices(new int[] {1});
    assertFalse(panel.okToContinue());
    assertTrue(mWarnings.toString(), mWarnings.get(1).contains("ATG Platform"));
    // Both products together pass and are stored as the bundle list RM,Portal.
    list.setSelectedIndices(new int[] {0, 1});
    assertTrue(panel.okToContinue());
    assertEquals("RM,Portal", var("CHOSEN_INSTALL_BUNDLE_LIST"));
  }

  @Test
  public void checkBoxListKeepsEachCheckMark() throws Exception
  {
    CheckBoxListProductSelectionPanel panel = open(new CheckBoxListProductSelectionPanel());
    CheckBoxList list = find(panel, CheckBoxList.class).get(0);
    // Rendering a cell must not change its check box: a checked box rendered as an unselected row
    // stays checked, and the first box rendered as the selected, focused row stays unchecked.
    JCheckBox second = (JCheckBox) list.getModel().getElementAt(1);
    second.setSelected(true);
    list.getCellRenderer().getListCellRendererComponent(list, second, 1, false, false);
    assertTrue(second.isSelected());
    JCheckBox first = (JCheckBox) list.getModel().getElementAt(0);
    list.getCellRenderer().getListCellRendererComponent(list, first, 0, true, true);
    assertFalse(first.isSelected());
  }

  @Test
  public void twoPaneButtonsMoveProducts() throws Exception
  {
    TwoPaneProductSelectionPanel panel = open(new TwoPaneProductSelectionPanel());
    // Nothing is selected at first. Moving indexes 0 and 2 with > takes those two names in order
    // and leaves three installable, so five were listed.
    assertEquals(0, panel.mSelectedProductsList.size());
    panel.mInstallableProductsJList.setSelectedIndices(new int[] {0, 2});
    button(panel, ">").doClick();
    assertEquals("[Relationship Management, Publishing]", panel.mSelectedProductsList.toString());
    assertEquals(3, panel.mInstallableProductsList.size());
    // Moving Publishing back with < appends it at the end of the installable list rather than at
    // its old place.
    panel.mSelectedProductsJList.setSelectedIndices(new int[] {1});
    button(panel, "<").doClick();
    assertEquals("[Relationship Management]", panel.mSelectedProductsList.toString());
    assertEquals("Publishing", panel.mInstallableProductsList.lastElement());
  }

  @Test
  public void usernamePasswordPanelNeedsBoth() throws Exception
  {
    UsernamePasswordPanel panel = open(new UsernamePasswordPanel());
    // An empty second field is refused; with both fields filled, both values are stored.
    type(panel, "admin", "");
    assertFalse(panel.okToContinue());
    type(panel, "admin", "secret");
    assertTrue(panel.okToContinue());
    assertEquals("admin", var("ATG_PARAM_USERNAME"));
    assertEquals("secret", var("ATG_PARAM_PASSWORD"));
  }
}

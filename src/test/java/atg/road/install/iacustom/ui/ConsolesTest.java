/*
 * Runs the text consoles through HostHarness, which feeds them a script of answers on standard
 * input and returns what they printed. Each test builds on disk the folders a console checks, such
 * as an app server home or a WebSphere profile tree. It then answers with good and bad values and
 * reads the stored install variables from one static proxy. PanelsTest imports the proxy and
 * helpers statically and shares them.
 */
package atg.road.install.iacustom.ui;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.HostHarness;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text consoles, run as the host runs them, answered on standard input.
 */
public class ConsolesTest
{
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /**
   * Shared by every test here and by PanelsTest; setUp resets the temp dir and UI type before each
   * test, but other variables keep their last value.
   */
  static InstallerProxy sProxy = new InstallerProxy();

  static String var(String pName)
  {
    return sProxy.substitute("$" + pName + "$");
  }

  /**
   * Writes a one-byte file so the path exists as a file, making parent folders as needed.
   */
  static File file(File pDir, String pPath) throws Exception
  {
    File f = new File(pDir, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), "x".getBytes());
    return f;
  }

  static File dir(File pDir, String pPath)
  {
    File f = new File(pDir, pPath);
    f.mkdirs();
    return f;
  }

  /** A WebSphere home whose profiles are the given names; a profile "p" gets cell, node and server */
  static File webSphereHome(File pDir, String... pProfiles) throws Exception
  {
    // The version properties file marks the folder as a home, and each profile gets a bin folder.
    // Only names starting with p get the cell1/node1/srv1 tree, so other names model a profile
    // without a node.
    file(pDir, "properties/ibm-was-version.properties");
    StringBuilder registry = new StringBuilder("<profiles>");
    for (String p : pProfiles) {
      File profile = dir(pDir, "profiles/" + p + "/bin").getParentFile();
      if (p.startsWith("p")) {
        dir(profile, "config/cells/cell1/nodes/node1/servers/srv1");
      }
      // The registry records each profile's full path, which is where the profile folders were
      // made.
      registry.append("<profile name=\"").append(p).append("\" path=\"").append(profile).append("\"/>");
    }
    Files.write(new File(pDir, "properties/profileRegistry.xml").toPath(), registry.append("</profiles>").toString().getBytes());
    return pDir;
  }

  @Before
  public void setUp()
  {
    sProxy.setVariable("INSTALLER_TEMP_DIR", mTmp.getRoot().getPath());
    sProxy.setVariable("INSTALLER_UI", "SWING");
  }

  @Test
  public void dasConsoleRejectsAFolderThatIsNoDasRoot() throws Exception
  {
    // root is the folder holding home/installconfig/config.xml; the temporary root is answered
    // first and refused, and the second answer is stored.
    File root = file(mTmp.getRoot(), "ATG/home/installconfig/config.xml").getParentFile().getParentFile().getParentFile();
    String out = HostHarness.runConsole(new AppServerDataDASConsole(), mTmp.getRoot() + "\n" + root + "\n");
    assertTrue(out, out.contains("The folder is not an ATG DAS root"));
    assertEquals(root.getPath(), var("ATG_DAS_ROOT"));
  }

  @Test
  public void jBossConsoleAsksUntilThePortIsANumber() throws Exception
  {
    File jboss = dir(mTmp.getRoot(), "jboss/server/default").getParentFile().getParentFile();
    File jdk = file(mTmp.getRoot(), "jdk/bin/java").getParentFile().getParentFile();
    // Answers in order: JBoss home and JDK home, then abc, which is refused because it is not a
    // number. A blank line takes the default listen port 8080, and 9999 is the RMI port.
    String out = HostHarness.runConsole(new AppServerDataJBossConsole(), jboss + "\n" + jdk + "\nabc\n\n9999\n");
    assertTrue(out, out.contains("The listen port must be a number."));
    assertEquals(jboss.getPath(), var("ATG_JBOSS_HOME"));
    assertEquals("8080", var("ATG_LISTEN_PORT"));
    assertEquals("9999", var("ATG_RMI_PORT"));
  }

  @Test
  public void webLogicConsoleTellsAWrongWebLogicHome() throws Exception
  {
    File bea = dir(mTmp.getRoot(), "bea");
    dir(bea, "jdk160");
    File domain = file(bea, "domain/config/config.xml").getParentFile().getParentFile();
    file(bea, "jdk160/bin/java");
    // bea/nothing does not exist and is refused with the message below before bea is answered
    // again. The blank lines take the defaults, which come out as the jdk160 folder holding
    // bin/java and listen port 7001.
    String out = HostHarness.runConsole(new AppServerDataWebLogicConsole(),
      bea + "\n" + bea + "/nothing\n" + bea + "\n" + domain + "\n\n\n\n");
    assertTrue(out, out.contains("Please enter a valid WebLogic home folder."));
    assertEquals(bea.getPath(), var("ATG_WL_HOME"));
    assertEquals(domain.getPath(), var("ATG_WL_DOMAIN"));
    assertEquals(bea + File.separator + "jdk160", var("ATG_JDK_HOME"));
    assertEquals("7001", var("ATG_LISTEN_PORT"));
  }

  @Test
  public void webSphereConsoleFindsNodeAndServerOrAsks() throws Exception
  {
    File home = webSphereHome(dir(mTmp.getRoot(), "was"), "pFound", "none");
    // Choice 2 picks pFound, whose node and server are found on disk and stored along with the
    // profile path.
    HostHarness.runConsole(new AppServerDataWebSphereConsole(), home + "\n2\n\n\n");
    assertEquals("pFound", var("ATG_WS_PROFILE"));
    assertEquals("node1", var("ATG_WS_NODE"));
    assertEquals("srv1", var("ATG_WS_SERVER"));
    assertEquals(new File(home, "profiles/pFound").getPath(), var("ATG_WS_PROFILE_PATH"));

    // Choice 1 picks none, which has no node tree, so the console asks. It offers the local host
    // name up to its first dot as the node default and server1 as the server default, and blank
    // answers accept both.
    String out = HostHarness.runConsole(new AppServerDataWebSphereConsole(), home + "\n1\n\n\n\n\n");
    assertEquals("none", var("ATG_WS_PROFILE"));
    String host = InetAddress.getLocalHost().getHostName().split("\\.")[0];
    assertEquals(host, var("ATG_WS_NODE"));
    assertEquals("server1", var("ATG_WS_SERVER"));
    assertTrue(out, out.contains("Enter the WebSphere node (DEFAULT: " + host + ")"));
  }

  @Test
  public void webSphereConsoleStepsBackFromAHomeWithoutProfiles() throws Exception
  {
    File home = webSphereHome(dir(mTmp.getRoot(), "empty"));
    // With no profiles the console prints the message, and a blank answer requests the previous
    // step.
    String out = HostHarness.runConsole(new AppServerDataWebSphereConsole(), home + "\n\n");
    assertTrue(out, out.contains("No valid profile was found in this WebSphere home."));
    assertTrue(out, out.contains("Previous step requested"));
  }

  @Test
  public void webSphereClusterConsoleStoresTheCell() throws Exception
  {
    File home = webSphereHome(dir(mTmp.getRoot(), "cluster"), "pOne");
    // Answers: home, then profile 1, then cell 1.
    HostHarness.runConsole(new AppServerDataWebSphereClusterConsole(), home + "\n1\n1\n");
    assertEquals("pOne", var("ATG_WS_PROFILE"));
    assertEquals("cell1", var("ATG_WS_CELL"));
  }

  @Test
  public void productSelectionConsoleNeedsRequiredProducts() throws Exception
  {
    // The dependency file is copied from the test resources into the temp dir, where the console
    // looks for it.
    Files.copy(getClass().getResourceAsStream("/productDependency.xml"), new File(mTmp.getRoot(), "productDependency.xml").toPath());
    sProxy.setVariable("IS_MAINTENANCE_MODE", "false");
    // Choosing product 2 alone lists ATG Platform among the required products, and the blank
    // answer goes back; choosing 1 and 2 then gives the bundle list RM,Portal.
    String out = HostHarness.runConsole(new ProductSelectionConsole(), "2\n\n");
    assertTrue(out, out.contains("These products are required by your selection:"));
    assertTrue(out, out.contains("ATG Platform"));
    assertTrue(out, out.contains("Previous step requested"));
    HostHarness.runConsole(new ProductSelectionConsole(), "1, 2\n");
    assertEquals("RM,Portal", var("CHOSEN_INSTALL_BUNDLE_LIST"));
  }

  @Test
  public void yesNoConsoleStoresTheAnswer() throws Exception
  {
    // The console stores its result in the variable named by ATG_YES_NO_PROMPT_RESULTS_VAR_NAME. y
    // stores ATG_YES_VALUE and n stores no; maybe is not accepted, and the next answer is read.
    sProxy.setVariable("ATG_YES_NO_PROMPT_RESULTS_VAR_NAME", "ANSWER");
    sProxy.setVariable("ATG_YES_VALUE", "go");
    HostHarness.runConsole(new PromptYesNoConsole(), "maybe\ny\n");
    assertEquals("go", var("ANSWER"));
    HostHarness.runConsole(new PromptYesNoConsole(), "n\n");
    assertEquals("no", var("ANSWER"));
  }
}

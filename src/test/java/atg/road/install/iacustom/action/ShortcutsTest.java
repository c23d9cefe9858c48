/*
 * Runs the shortcut-creating actions against a config.xml in a temporary folder and reads back the
 * files they write. A .lnk file is read as key=value properties giving target, arguments, working
 * folder and window mode, and a .url file as text. Shortcut paths are joined with backslashes, so
 * on a non-Windows host each shortcut lands directly in the temporary root under a name that holds
 * its folders. shortcut() and the listFiles call below rely on this.
 */
package atg.road.install.iacustom.action;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShortcutsTest
{
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  InstallerProxy mProxy = new InstallerProxy();

  File mConfig;

  @Before
  public void setUp() throws Exception
  {
    mProxy.setVariable("INSTALLER_TEMP_DIR", mTmp.getRoot().getPath());
    mProxy.setVariable("USER_SHORTCUTS", mTmp.getRoot().getPath() + "/Programs");
    mProxy.setVariable("ATG_SHORTCUT_DIR", "ATG");
    mProxy.setVariable("WIN_WINDOWS", "C:\\Windows");
    mProxy.setVariable("ATG_VERSION", "10.0.3");
    mProxy.setVariable("ATG_JBOSS_HOME", "C:\\jboss");
    mConfig = new File(mTmp.getRoot(), "config.xml");
    mProxy.setVariable("ATG_CONFIG_XML_FILE", mConfig.getPath());
    // Both config variables name the same file, so config() feeds whichever one an action reads.
    mProxy.setVariable("ATG_DYN_CONFIG_XML_FILE", mConfig.getPath());
  }

  void config(String pAppServer) throws Exception
  {
    // Rewrites the whole file on each call, so a test can switch the app server between runs. The
    // ports given here are the ones the expected shortcuts carry.
    Files.write(mConfig.toPath(), ("<config><systemEnv><appServer>" + pAppServer + "</appServer>"
      + "<rootDir>C:\\ATG</rootDir><rmiPort>8860</rmiPort><adminPort>8830</adminPort>"
      + "<jBossListenPort>8180</jBossListenPort></systemEnv>"
      + "<install><product name=\"ATG Platform\" version=\"10.0.3\"><configure>TRUE</configure></product>"
      + "</install></config>").getBytes());
  }

  /** Shortcut paths are Windows paths, so here a file's name holds its folders */
  File shortcut(String pPath)
  {
    return new File(mTmp.getRoot(), "Programs\\" + pPath);
  }

  Properties link(String pPath) throws Exception
  {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(shortcut(pPath))) {
      p.load(in);
    }
    return p;
  }

  @Test
  public void platformShortcutsForDasAndJBoss() throws Exception
  {
    config("DAS");
    mProxy.setVariable("CHOSEN_INSTALL_BUNDLE_LIST", "RM");
    mProxy.setVariable("ATG_MARKETING_NAME_RM", "Platform");
    mProxy.setVariable("ATG_TOOLS_SHORTCUT_DIR_NAME", "Tools");
    mProxy.setVariable("ATG_DOC_SHORTCUT_DIR_NAME", "Docs");
    new CreatePlatformShortcuts().install(mProxy);
    // With DAS, the start shortcut opens cmd.exe from WIN_WINDOWS with /k and the startDynamo
    // script under rootDir\home, window mode 1. The control center shortcut is passed rmiPort 8860
    // with mode 7, and the admin .url uses adminPort 8830.
    Properties start = link("ATG\\Platform\\2. Start ATG 10.0.3.lnk");
    assertEquals("C:\\Windows\\system32\\cmd.exe", start.getProperty("target"));
    assertEquals(" /k C:\\ATG\\home\\bin\\startDynamo -m DSSJ2EEDemo", start.getProperty("arguments"));
    assertEquals("C:\\ATG\\home", start.getProperty("workingDirectory"));
    assertEquals("1", start.getProperty("showCmd"));
    Properties acc = link("ATG\\Tools\\ATG Control Center.lnk");
    assertEquals("8860", acc.getProperty("arguments"));
    assertEquals("7", acc.getProperty("showCmd"));
    String admin = new String(Files.readAllBytes(shortcut("ATG\\Tools\\ATG Dynamo Server Admin.url").toPath()));
    assertTrue(admin, admin.contains("URL=http://localhost:8830\n"));

    // Same action after switching to JBoss: the same .lnk is rewritten, now calling the JBoss
    // batch file with -j and ATG_JBOSS_HOME and -c atg before the module flag.
    config("JBoss");
    new CreatePlatformShortcuts().install(mProxy);
    start = link("ATG\\Platform\\2. Start ATG 10.0.3.lnk");
    assertEquals(" /k C:\\ATG\\home\\bin\\startDynamoOnJBOSS.bat -j C:\\jboss -c atg -m DSSJ2EEDemo",
      start.getProperty("arguments"));
  }

  @Test
  public void aciShortcutsPointIntoTheInstallFolder() throws Exception
  {
    mProxy.setVariable("USER_INSTALL_DIR", "C:\\ACI");
    mProxy.setVariable("CHOSEN_INSTALL_BUNDLE_LIST", "Server,FM");
    mProxy.setVariable("ATG_DOCUMENTATION_FOLDER", "Docs");
    new CreateACIShortcuts().install(mProxy);
    // Only top-level .lnk files are listed; since each name holds its folders, all of them sit in
    // the root, and the two bundles Server and FM yield three.
    File[] made = mTmp.getRoot().listFiles((d, n) -> n.endsWith(".lnk"));
    assertEquals(3, made.length);
    for (File f : made) {
      // Strips the Programs\ prefix, which shortcut adds back.
      Properties p = link(f.getName().substring("Programs\\".length()));
      assertTrue(p.getProperty("target"), p.getProperty("target").startsWith("C:\\ACI\\"));
      assertTrue(p.getProperty("workingDirectory"), p.getProperty("workingDirectory").endsWith("\\bin"));
    }
  }

  @Test
  public void baaraMakesTheStoreUrlOnJBoss() throws Exception
  {
    config("JBoss");
    // On JBoss the store URL takes its port from jBossListenPort, 8180.
    new CreateBAARAShortcuts().install(mProxy);
    String url = new String(Files.readAllBytes(shortcut("Commerce Reference Store.url").toPath()));
    assertTrue(url, url.contains("URL=http://localhost:8180/crs/storeus"));
  }
}

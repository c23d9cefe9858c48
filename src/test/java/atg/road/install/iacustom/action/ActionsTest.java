/*
 * Drives the installer's custom actions against a real InstallerProxy, with every input file
 * written into a per-test temporary folder. Each test sets the proxy variables an action reads and
 * calls install. It then reads back the variables or files the action produced, or checks which
 * install exception it threw and that the message names the bad input. setUp points the temp and
 * install directories at the same folder, so any file an action looks up relative to either, such
 * as a module tree or installconfig/config.xml, is one the test wrote.
 */
package atg.road.install.iacustom.action;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActionsTest
{
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /**
   * JUnit builds a new test instance for each test method, so each test starts with a fresh proxy
   * and no variables carry across tests.
   */
  InstallerProxy mProxy = new InstallerProxy();

  /**
   * Wraps a systemEnv fragment in a whole config document with one product marked to be
   * configured, the shape the config-reading actions parse.
   */
  static String config(String pSystemEnv)
  {
    return "<?xml version=\"1.0\"?>\n<config><systemEnv>" + pSystemEnv + "</systemEnv><install>"
      + "<product name=\"ATG Platform\" version=\"10.0.3\"><configure>TRUE</configure></product></install></config>\n";
  }

  /**
   * The name may hold folders, such as Foo1.9/META-INF/MANIFEST.MF, so the parents are made first.
   * An existing file is overwritten, which the tests rely on to change a file's content between
   * calls.
   */
  File write(String pName, String pText) throws Exception
  {
    File f = new File(mTmp.getRoot(), pName);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pText.getBytes("UTF-8"));
    return f;
  }

  String var(String pName)
  {
    // Reads a variable back by substituting its $NAME$ reference, the same form the installer
    // uses.
    return mProxy.substitute("$" + pName + "$");
  }

  @Before
  public void setUp()
  {
    // Temp and install directory both point at the temporary root, so install.log and other
    // relative files the actions use end up there.
    mProxy.setVariable("$INSTALLER_TEMP_DIR$", mTmp.getRoot().getPath());
    mProxy.setVariable("$USER_INSTALL_DIR$", mTmp.getRoot().getPath());
    mProxy.setVariable("ATG_INSTALL_LOG", "install.log");
  }

  @Test
  public void systemEnvActionsReadConfigXml() throws Exception
  {
    File config = write("config.xml", config("<rootDir>/opt/ATG</rootDir><appServer>JBoss</appServer>"));
    mProxy.setVariable("ATG_CONFIG_XML_FILE", config.getPath());
    // With an empty prefix each systemEnv element becomes a variable named SYS_ENV_ plus the
    // element name, e.g. rootDir gives SYS_ENV_rootDir = /opt/ATG.
    mProxy.setVariable("ATG_SYSTEM_ENV_PREFIX", "");
    new SystemEnv().install(mProxy);
    assertEquals("/opt/ATG", var("SYS_ENV_rootDir"));
    assertEquals("JBoss", var("SYS_ENV_appServer"));

    mProxy.setVariable("ATG_SYS_ENV_KEY", "appServer");
    new GetSystemEnvValue().install(mProxy);
    assertEquals("JBoss", var("ATG_SYS_ENV_VALUE"));
    // An unknown key is a nonfatal error whose message names the key.
    mProxy.setVariable("ATG_SYS_ENV_KEY", "noSuchKey");
    try {
      new GetSystemEnvValue().install(mProxy);
      fail();
    }
    catch (NonfatalInstallException e) {
      assertTrue(e.getMessage().contains("noSuchKey"));
    }

    // A config path that does not exist is fatal, unlike a missing key, and the message says the
    // file was not found.
    mProxy.setVariable("ATG_CONFIG_XML_FILE", new File(mTmp.getRoot(), "missing.xml").getPath());
    try {
      new SystemEnv().install(mProxy);
      fail();
    }
    catch (FatalInstallException e) {
      assertTrue(e.getMessage().contains("not found"));
    }
  }

  @Test
  public void maintenanceModeVariablesFollowTheAppServer() throws Exception
  {
    File das = write("das.xml", config("<appServer>DAS</appServer><dasRoot>/opt/DAS</dasRoot>"));
    mProxy.setVariable("ATG_DYN_CONFIG_XML_FILE", das.getPath());
    // An appServer of DAS maps to the display name ATG DAS and copies dasRoot into ATG_DAS_ROOT;
    // any other server value, such as tomcat below, is refused with a message naming it.
    new SetIAVariablesForMaintMode().install(mProxy);
    assertEquals("ATG DAS", var("SELECTED_APP_SERVER"));
    assertEquals("/opt/DAS", var("ATG_DAS_ROOT"));

    File other = write("other.xml", config("<appServer>tomcat</appServer>"));
    mProxy.setVariable("ATG_DYN_CONFIG_XML_FILE", other.getPath());
    try {
      new SetIAVariablesForMaintMode().install(mProxy);
      fail();
    }
    catch (NonfatalInstallException e) {
      assertTrue(e.getMessage().contains("tomcat"));
    }
  }

  @Test
  public void shortcutParametersForJBoss() throws Exception
  {
    // Backslash paths as on Windows: the start command is the quoted batch file under
    // rootDir\home, then -j with jBossHome and -c atg, ending in a space. The config gives no
    // port, and the listen port comes out as 8080.
    File config = write("config.xml", config("<appServer>JBoss</appServer><rootDir>C:\\ATG</rootDir>"
      + "<jBossHome>C:\\jboss</jBossHome>"));
    mProxy.setVariable("ATG_CONFIG_XML_FILE", config.getPath());
    new SetShortcutParameters().install(mProxy);
    assertEquals("true", var("ATG_SHORTCUT_CREATE_SHORTCUTS_FLAG"));
    assertEquals("\"C:\\ATG\\home\\bin\\startDynamoOnJBOSS.bat\" -j C:\\jboss -c atg ", var("ATG_SHORTCUT_START_COMMAND"));
    assertEquals("C:\\ATG\\home", var("ATG_SHORTCUT_START_IN_DIR"));
    assertEquals("8080", var("ATG_SHORTCUT_LISTEN_PORT"));
  }

  @Test
  public void checkLinuxVMReportsTheDataModel() throws Exception
  {
    new CheckLinuxVM().install(mProxy);
    // The expected text follows the running JVM's data model, so the test passes on 32-bit and
    // 64-bit VMs alike.
    String expected = "64".equals(System.getProperty("sun.arch.data.model")) ? "Linux 64 Bit" : "Linux 32 Bit";
    assertEquals(expected, var("ATG_VM_BIT"));
  }

  @Test
  public void checkTMPSpaceReadsDfOutput() throws Exception
  {
    // FILE_TMP names a saved df listing, and each case checks one parse. A plain line with 28G
    // free is enough, and a device name long enough to push the numbers onto the next line must
    // still be read. 500M and 1.2G free fall short while 1.5T is enough, so the limit lies above
    // 1.2G and at most 28G.
    mProxy.setVariable("ATG_OS_NAME", "Linux");
    String header = "Filesystem      Size  Used Avail Use% Mounted on\n";
    mProxy.setVariable("FILE_TMP", write("df1", header + "/dev/sda1        50G   20G   28G  42% /tmp\n").getPath());
    new CheckTMPSpace().install(mProxy);
    assertEquals("true", var("ENOUGH_TMP_SPACE"));
    mProxy.setVariable("FILE_TMP", write("df2", header + "/dev/mapper/long-volume-name\n   50G   49G  500M  99% /tmp\n").getPath());
    new CheckTMPSpace().install(mProxy);
    assertEquals("false", var("ENOUGH_TMP_SPACE"));
    mProxy.setVariable("FILE_TMP", write("df3", header + "/dev/sda1        50G   49G   1.2G  99% /tmp\n").getPath());
    new CheckTMPSpace().install(mProxy);
    assertEquals("false", var("ENOUGH_TMP_SPACE"));
    mProxy.setVariable("FILE_TMP", write("df4", header + "/dev/sda1        5T   3.5T   1.5T  70% /tmp\n").getPath());
    new CheckTMPSpace().install(mProxy);
    assertEquals("true", var("ENOUGH_TMP_SPACE"));
  }

  @Test
  public void backupModulesKeepsOnlyTheNewestManifest() throws Exception
  {
    // Version folders where text order and number order differ: as text Foo1.9 sorts last, but by
    // number Foo1.10 is newest, and only its manifest must stay.
    for (String v : new String[] {"Foo1.9", "Foo1.10", "Foo1.2.1"}) {
      write(v + "/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
    }
    // An existing .bak must not be overwritten; the next backup takes the suffix .1, as checked
    // below for Foo1.2.1.
    write("Foo1.2.1/META-INF/MANIFEST.MF.bak", "old backup\n");
    mProxy.setVariable("ATG_VERSION_PRUNE_MODULES", "Foo");
    mProxy.setVariable("ATG_VERSION_PRUNE_SUFFIX", "");
    new BackupModules().install(mProxy);
    assertTrue(new File(mTmp.getRoot(), "Foo1.10/META-INF/MANIFEST.MF").isFile());
    assertFalse(new File(mTmp.getRoot(), "Foo1.9/META-INF/MANIFEST.MF").exists());
    assertTrue(new File(mTmp.getRoot(), "Foo1.9/META-INF/MANIFEST.MF.bak").isFile());
    assertTrue(new File(mTmp.getRoot(), "Foo1.2.1/META-INF/MANIFEST.MF.bak.1").isFile());

    // An empty module list is nonfatal, and the message mentions the module name.
    mProxy.setVariable("ATG_VERSION_PRUNE_MODULES", "");
    try {
      new BackupModules().install(mProxy);
      fail();
    }
    catch (NonfatalInstallException e) {
      assertTrue(e.getMessage().contains("Module name"));
    }
  }

  @Test
  public void dasManifestIsMergedAndItsClientPathRead() throws Exception
  {
    // The master manifest sits under DAS in the install root; the patch adds lib/b.jar to the
    // client class path.
    File master = write("DAS/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nATG-Client-Class-Path: lib/a.jar\n");
    File patch = write("patch.MF", "Manifest-Version: 1.0\nATG-Client-Class-Path: lib/a.jar lib/b.jar\n");
    mProxy.setVariable("MANIFEST", patch.getPath());
    new ModifyDASManifest().install(mProxy);
    // A merged patch file is deleted, and GetATGClientClassPath then reads the merged value from
    // the master.
    assertFalse(patch.exists());
    new GetATGClientClassPath().install(mProxy);
    assertEquals("lib/a.jar lib/b.jar", var("ATG_CLIENT_PATH_ORIG"));
    assertTrue(new String(Files.readAllBytes(master.toPath())).contains("Manifest-Version: 1.0"));

    // a manifest that can't be read is kept for another try, with or without a master
    File bad = write("bad.MF", "Manifest-Version: 1.0\nno header here\n");
    mProxy.setVariable("MANIFEST", bad.getPath());
    new ModifyDASManifest().install(mProxy);
    assertTrue(bad.exists());
    master.delete();
    new ModifyDASManifest().install(mProxy);
    assertTrue(bad.exists());
  }

  @Test
  public void appServerVersionsAreSetOnlyAtOrAboveTheMinimum() throws Exception
  {
    // Each version variable is emptied before its action runs, so a value seen afterwards can only
    // come from that call.
    mProxy.setVariable("ATG_BEA_VERSION", "");
    mProxy.setVariable("ATG_BEA_HOME", mTmp.getRoot().getPath());
    // Release 10.3 at service pack 1 leaves the variable empty; service pack 2 is accepted and
    // stored as level.pack, 10.3.2.
    write("registry.xml", "<bea-product-information><host><product><release level=\"10.3\" ServicePackLevel=\"1\"/>"
      + "</product></host></bea-product-information>");
    new GetBEAVersion().install(mProxy);
    assertEquals("", var("ATG_BEA_VERSION"));
    write("registry.xml", "<bea-product-information><release level=\"10.3\" ServicePackLevel=\"2\"/></bea-product-information>");
    new GetBEAVersion().install(mProxy);
    assertEquals("10.3.2", var("ATG_BEA_VERSION"));

    // The folder name holds a space, which sets ATG_JBOSS_HOME_SPACE to true. The version is read
    // from the Implementation-Version of bin/run.jar, where 5.1.0.GA (build ...) is cut to 5.1.0.
    File jboss = mTmp.newFolder("jboss home");
    new File(jboss, "bin").mkdirs();
    Manifest mf = new Manifest();
    mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "5.1.0.GA (build: SVNTag=JBoss_5_1_0_GA)");
    new JarOutputStream(new FileOutputStream(new File(jboss, "bin/run.jar")), mf).close();
    mProxy.setVariable("ATG_JBOSS_HOME", jboss.getPath());
    new GetJBossVersion().install(mProxy);
    assertEquals("5.1.0", var("ATG_JBOSS_VERSION"));
    assertEquals("true", var("ATG_JBOSS_HOME_SPACE"));

    mProxy.setVariable("ATG_WS_VERSION", "");
    mProxy.setVariable("ATG_WS_HOME", mTmp.getRoot().getPath());
    write("properties/version/WAS.product", "<product name=\"IBM WebSphere\"><version> 7.0.0.5 </version></product>");
    new GetWSVersion().install(mProxy);
    assertEquals("", var("ATG_WS_VERSION"));
    write("properties/version/WAS.product", "<product name=\"IBM WebSphere\"><version>7.0.0.11</version></product>");
    new GetWSVersion().install(mProxy);
    assertEquals("7.0.0.11", var("ATG_WS_VERSION"));
  }

  @Test
  public void launchPITHRunsTheSetupRules() throws Exception
  {
    String root = mTmp.getRoot().getPath();
    // One config serves as both the dynamo and the product config; its rootDir is the temporary
    // root, which the rules template references as $(rootDir).
    File config = write("config.xml", config("<rootDir>" + root + "</rootDir><platform>Linux</platform>"));
    File rules = write("rules.xml", "<rules_template><product><name>ATG Platform</name><version>10.0.3</version>"
      + "<rules platform=\"All\"><echo><to_file>$(rootDir)/done.txt</to_file><message>done</message>"
      + "<file_mode>overwrite</file_mode></echo></rules></product></rules_template>");
    mProxy.setVariable("ATG_PITH_SETUP_RULES_FILE", rules.getPath());
    mProxy.setVariable("ATG_PITH_DYNAMO_CONFIG_FILE", config.getPath());
    mProxy.setVariable("ATG_PITH_PRODUCT_CONFIG_FILE", config.getPath());
    mProxy.setVariable("ATG_PITH_LOG_FILE", root + "/pith.txt");
    new LaunchPITH().install(mProxy);
    // The echo rule is the only rule, so done.txt holding done shows the rules file was read,
    // matched to the product and run with rootDir substituted.
    assertEquals("done", new String(Files.readAllBytes(new File(root, "done.txt").toPath())).trim());
  }

  @Test
  public void executeCommandLogsOutputAndSetsExitCode() throws Exception
  {
    // The log is deleted before each run so its content comes from that run alone. The five runs
    // check that the command's standard output, tagged StdOut Output, reaches the log on every
    // run.
    File log = new File(mTmp.getRoot(), "install.log");
    for (int i = 0; i < 5; i++) {
      log.delete();
      mProxy.setVariable("COMMAND_TO_EXECUTE", "echo hello" + i);
      new ExecuteCommand().install(mProxy);
      assertEquals("0", var("CUSTOM_EXECUTE_COMMAND_EXIT_CODE"));
      assertTrue(new String(Files.readAllBytes(log.toPath())).contains("StdOut Output: hello" + i + "\n"));
    }
    // The shell's false command exits with 1, and the exit code is stored as text.
    mProxy.setVariable("COMMAND_TO_EXECUTE", "false");
    new ExecuteCommand().install(mProxy);
    assertEquals("1", var("CUSTOM_EXECUTE_COMMAND_EXIT_CODE"));
  }

  String searchVersion(String pVersion, String pPatchLevel) throws Exception
  {
    // Writes the Search product's version into installconfig/config.xml under the install root; a
    // null patch level writes no patchLevel element. The patch flag is emptied before each parse,
    // and the result reads version/flag.
    write("installconfig/config.xml", "<config><systemEnv>" + (pPatchLevel == null ? "" : "<patchLevel>" + pPatchLevel
      + "</patchLevel>") + "</systemEnv><install><product name=\"ATG Search\" version=\"" + pVersion
      + "\"/></install></config>");
    mProxy.setVariable("SEARCH_PATCH_90P2", "");
    new ParseSearchConfig().install(mProxy);
    return var("SEARCH_VERSION") + "/" + var("SEARCH_PATCH_90P2");
  }

  @Test
  public void parseSearchConfigReportsTheSearchVersion() throws Exception
  {
    // 9.0 at patch level 9.0p2 is reported as 9.1 with the flag true. 9.0p1 stays 9.0, and the
    // other versions pass through with an empty flag.
    assertEquals("9.1/true", searchVersion("9.0", "9.0p2"));
    assertEquals("9.0/", searchVersion("9.0", "9.0p1"));
    assertEquals("9.1/", searchVersion("9.1", null));
    assertEquals("2007.1/", searchVersion("2007.1", "2007.1p3"));
    // A config that does not parse yields the version none.
    write("installconfig/config.xml", "<config>");
    new ParseSearchConfig().install(mProxy);
    assertEquals("none", var("SEARCH_VERSION"));
  }

  @Test
  public void writeConfigXmlRewritesInPlaceKeepingProducts() throws Exception
  {
    File config = write("config.xml", config("<rootDir>/r</rootDir>"));
    mProxy.setVariable("ATG_CONFIG_XML_FILE", config.getPath());
    // Each property line is section=name=value; this one adds appServer=DAS under systemEnv, and
    // the checks below show the existing rootDir and product survive the rewrite.
    mProxy.setVariable("ATG_CONFIG_XML_PROPERTIES_FILE", write("c.properties", "systemEnv=appServer=DAS\n").getPath());
    new WriteConfigXML().install(mProxy);
    String xml = new String(Files.readAllBytes(config.toPath()));
    assertTrue(xml, xml.contains("<appServer>DAS</appServer>"));
    assertTrue(xml, xml.contains("<rootDir>/r</rootDir>"));
    assertTrue(xml, xml.contains("<product name=\"ATG Platform\" version=\"10.0.3\">"));
  }
}

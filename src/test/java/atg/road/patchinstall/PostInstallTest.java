/*
 * Tests run the setup-rule engine: PITHInvoke.main and PostInstall.invoke in-process, PostInstall
 * and SystemEnvPrinter in child JVMs through Launcher, and ConfigWriter with ConfigXMLParser
 * directly. pith() writes a rules XML, a dynamo config whose systemEnv holds the shared
 * mAppServerEnv plus test-specific elements, and a product config listing installed products. It
 * then runs PITHInvoke with a deploy flag and returns the log. Rules name paths through $(rootDir)
 * and other systemEnv elements, and only the blocks for listed products and the matching platform
 * run.
 */
package atg.road.patchinstall;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs setup rules through PITHInvoke and PostInstall as their mains join
 * them, and ConfigWriter, on trees made here.
 */
public class PostInstallTest
{
  /**
   * Each test gets a new temporary folder, which is deleted afterwards.
   */
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /**
   * Temporary root. Its absolute path is also the rootDir that rules expand from $(rootDir).
   */
  File mRoot;

  File write(String pPath, String pText) throws Exception
  {
    File f = new File(mRoot, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pText.getBytes("UTF-8"));
    return f;
  }

  String read(String pPath) throws Exception
  {
    return new String(Files.readAllBytes(new File(mRoot, pPath).toPath()));
  }

  boolean exists(String pPath)
  {
    return new File(mRoot, pPath).exists();
  }

  /**
   * Each comma-separated name becomes a configured product at 10.0.3. An empty pProducts still
   * gives one product with an empty name, because splitting "" yields a single element.
   */
  static String config(String pSystemEnv, String pProducts)
  {
    StringBuilder install = new StringBuilder();
    for (String p : pProducts.split(",")) {
      install.append("<product name=\"").append(p).append("\" version=\"10.0.3\"><configure>TRUE</configure></product>");
    }
    return "<?xml version=\"1.0\"?>\n<config><systemEnv>" + pSystemEnv + "</systemEnv><install>" + install
      + "</install></config>\n";
  }

  /** One product of a setup-rules XML, with its rule blocks */
  static String product(String pProduct, String pBlocks)
  {
    return "<product><name>" + pProduct + "</name><version>10.0.3</version>" + pBlocks + "</product>";
  }

  /** A setup-rules XML with one product and its rule blocks */
  static String rules(String pProduct, String pBlocks)
  {
    return "<?xml version=\"1.0\"?>\n<rules_template>" + product(pProduct, pBlocks) + "</rules_template>\n";
  }

  /**
   * rootDir and platform shared by every dynamo config. A test can change it before calling
   * pith(), as the Win32 case does.
   */
  String mAppServerEnv;

  @Before
  public void setUp() throws Exception
  {
    mRoot = mTmp.getRoot();
    mAppServerEnv = "<rootDir>" + mRoot + "</rootDir><platform>Linux</platform>";
  }

  /** Runs PITHInvoke on pRules; returns the log */
  String pith(String pRules, String pDynamoEnv, String pProducts, boolean pDeploy) throws Exception
  {
    // The dynamo config lists only ATG Platform as installed, while product.xml lists pProducts,
    // so product.xml is what decides which rule blocks run.
    write("setup_rules.xml", pRules);
    write("config.xml", config(mAppServerEnv + pDynamoEnv, "ATG Platform"));
    write("product.xml", config("", pProducts));
    File log = new File(mRoot, "pith_log.txt");
    // Argument order: rules, dynamo config, product config, log file, deploy flag.
    PITHInvoke.main(new String[] {mRoot + "/setup_rules.xml", mRoot + "/config.xml", mRoot + "/product.xml",
      log.getPath(), String.valueOf(pDeploy)});
    return new String(Files.readAllBytes(log.toPath()));
  }

  @Test
  public void fileRulesGiveTheirResults() throws Exception
  {
    write("data/a.properties", "a=1\n");
    write("data/in/x.txt", "x");
    write("old/y.txt", "y");
    write("cache/z.tmp", "z");
    write("cache/keep/k.txt", "k");
    write("env.sh", "CLASSPATH=lib/a.jar\nMY_CLASSPATH=x\nOTHER=1\n");
    // ATG Search's block is added by replacing the closing tag, but product.xml lists only the
    // Portal module, so search.txt must never appear. The UNIX block runs because platform is
    // Linux, the Win32 block does not, and only the if whose value is "there" matches greeting.
    pith(rules("ATG Portal module", "<rules platform=\"All\">"
      + "<copy_file><from_file>$(rootDir)/data/a.properties</from_file><to_file>$(rootDir)/copy.properties</to_file></copy_file>"
      + "<copy_dir><from_dir>$(rootDir)/data/in</from_dir><to_dir>$(rootDir)/out</to_dir></copy_dir>"
      + "<delete_dir><target_dir>$(rootDir)/old</target_dir></delete_dir>"
      + "<empty_contents><target_dir>$(rootDir)/cache</target_dir><exclude_path>keep</exclude_path></empty_contents>"
      + "<echo><to_file>$(rootDir)/echo.txt</to_file><message>hi $(greeting)</message><file_mode>overwrite</file_mode></echo>"
      + "<echo><to_file>$(rootDir)/echo.txt</to_file><message>again</message><file_mode>append</file_mode></echo>"
      + "<set_env_variable><target_file>$(rootDir)/env.sh</target_file><variable>CLASSPATH</variable>"
      + "<new_value>lib/p.jar:</new_value></set_env_variable>"
      + "<if><variable>greeting</variable><value>there</value><then><echo><to_file>$(rootDir)/if.txt</to_file>"
      + "<message>yes</message><file_mode>overwrite</file_mode></echo></then></if>"
      + "<if><variable>greeting</variable><value>nobody</value><then><echo><to_file>$(rootDir)/ifnot.txt</to_file>"
      + "<message>no</message><file_mode>overwrite</file_mode></echo></then></if>"
      + "</rules><rules platform=\"UNIX\"><chmod><options>-R</options><modes>go-rwx</modes>"
      + "<target_file>$(rootDir)/out</target_file></chmod></rules>"
      + "<rules platform=\"Win32\"><echo><to_file>$(rootDir)/win.txt</to_file><message>w</message>"
      + "<file_mode>overwrite</file_mode></echo></rules>").replace("</rules_template>",
      product("ATG Search", "<rules platform=\"All\"><echo><to_file>$(rootDir)/search.txt</to_file><message>s</message>"
      + "<file_mode>overwrite</file_mode></echo></rules>") + "</rules_template>"),
      "<greeting>there</greeting>", "ATG Portal module", false);
    assertEquals("a=1\n", read("copy.properties"));
    assertEquals("x", read("out/x.txt"));
    assertFalse(exists("old"));
    assertFalse(exists("cache/z.tmp"));
    assertTrue(exists("cache/keep/k.txt"));
    // The pattern accepts any line separator between the two echoes and after them.
    assertTrue(read("echo.txt"), read("echo.txt").matches("hi there\\R+again\\R*"));
    // Only the exact CLASSPATH variable gets the new value prepended. MY_CLASSPATH and OTHER keep
    // their values.
    assertEquals("CLASSPATH=lib/p.jar:lib/a.jar\nMY_CLASSPATH=x\nOTHER=1\n", read("env.sh"));
    assertTrue(exists("if.txt"));
    assertFalse(exists("ifnot.txt"));
    // go-rwx leaves only the owner's bits, so the first nine permission characters read rwx------.
    assertEquals("rwx------", java.nio.file.attribute.PosixFilePermissions.toString(
      Files.getPosixFilePermissions(new File(mRoot, "out").toPath())).substring(0, 9));
    assertFalse(exists("win.txt"));
    assertFalse(exists("search.txt"));
  }

  @Test
  public void deployRulesOnWebSphereRunItsInstaller() throws Exception
  {
    write("ws/bin/ws5Install.sh", "echo \"$@\" >> \"$(dirname \"$0\")/../calls.txt\"\n");
    String blocks = "<rules platform=\"All\"><j2ee_deploy><args>-portals</args></j2ee_deploy>"
      + "<j2ee_redeploy_installed/></rules>";
    String env = "<appServer>websphere</appServer><websphereHome>" + mRoot + "/ws</websphereHome>"
      + "<websphereNodeName>n1</websphereNodeName><websphereServerName>s1</websphereServerName>";
    // With deploy on and the reference application also installed, four calls are expected, each
    // led by node and server names. The last one installs the ppa.ear with extra flags.
    pith(rules("ATG Portal module", blocks), env, "ATG Portal module,ATG Consumer Commerce Reference Application", true);
    assertEquals("n1 s1 -uninstall -verbose\nn1 s1 -portals -verbose\nn1 s1 -uninstall -verbose\n"
      + "n1 s1 -pioneer -csr -portals -installApplication Portal/ppa/ppa.ear -verbose\n", read("ws/calls.txt"));

    new File(mRoot, "ws/calls.txt").delete();
    // With deploy off, the installer is never called and the log says so.
    String log = pith(rules("ATG Portal module", blocks), env, "ATG Portal module", false);
    assertFalse(exists("ws/calls.txt"));
    assertTrue(log.contains("No J2EE deploy requested"));

    // On Win32 the installer's command can't be started here, and the rule fails
    mAppServerEnv = mAppServerEnv.replace("Linux", "Win32");
    // Deploy is on again, and the failure appears only in the log; pith() returns normally.
    log = pith(rules("ATG Portal module", blocks), env, "ATG Portal module", true);
    assertTrue(log, log.contains("rule failed: J2EE Deploy Rule failed"));
  }

  @Test
  public void redeployOnWebLogicReachesTheDeployer() throws Exception
  {
    String log = pith(rules("ATG Search", "<rules platform=\"All\"><j2ee_redeploy_installed/>"
      + "<echo><to_file>$(rootDir)/after.txt</to_file><message>m</message><file_mode>overwrite</file_mode></echo></rules>"),
      "<appServer>weblogic</appServer><weblogicDomain>/wl/domain</weblogicDomain>", "ATG Search", true);
    // The log lines show the deployer got the root and the domain's applications folder. after.txt
    // shows that the rule after the redeploy still ran.
    assertTrue(log, log.contains("InstallPortals: atg.dynamo.root=" + mRoot));
    assertTrue(log, log.contains("InstallPortals: argument /wl/domain/applications"));
    assertTrue(exists("after.txt"));
  }

  @Test
  public void invokeFindsTheProductConfigBesideItsProperties() throws Exception
  {
    write("rules.xml", rules("ATG Platform", "<rules platform=\"All\"><echo><to_file>$(rootDir)/ran.txt</to_file>"
      + "<message>m</message><file_mode>overwrite</file_mode></echo></rules>"));
    write("config.xml", config(mAppServerEnv, "ATG Platform"));
    // missing.xml does not exist, and ran.txt shows the run still went ahead with config.xml.
    // These paths resolve beside the properties file, since this JVM's working directory is not
    // mRoot.
    write("PITH.properties", "setupRules=rules.xml\ndynamoConfig=config.xml\nproductConfig=missing.xml,config.xml\n"
      + "logFile=log.txt\n");
    PostInstall.invoke(mRoot.getAbsolutePath() + "/PITH.properties", false);
    assertTrue(read("log.txt"), exists("ran.txt"));
  }

  @Test
  public void shortcutRuleWaitsForItsScript() throws Exception
  {
    // A shell script named shortcut.vbs sits in a folder that runWithPath puts at the front of
    // PATH. It sleeps one second, and after.txt plus exit code 0 show that the rules went on after
    // it.
    File bin = new File(mTmp.newFolder("bin"), "shortcut.vbs");
    Files.write(bin.toPath(), "#!/bin/sh\nsleep 1\n".getBytes());
    bin.setExecutable(true);
    write("setup_rules.xml", rules("ATG Platform", "<rules platform=\"All\"><shortcut/>"
      + "<echo><to_file>$(rootDir)/after.txt</to_file><message>m</message><file_mode>overwrite</file_mode></echo></rules>"));
    write("config.xml", config(mAppServerEnv, "ATG Platform"));
    write("PITH.properties", "setupRules=setup_rules.xml\ndynamoConfig=config.xml\nproductConfig=config.xml\nlogFile=log.txt\n");
    Launcher l = Launcher.runWithPath(mRoot, null, bin.getParent(), PostInstall.class.getName(), "PITH.properties");
    assertEquals(l.mOutput, 0, l.mExitCode);
    assertTrue(l.mOutput, exists("after.txt"));
  }

  @Test
  public void configWriterBuildsAndMergesKeepingProducts() throws Exception
  {
    // Each line holds a section, then a name=value pair: one systemEnv element and one installed
    // product.
    write("props", "systemEnv=appServer=JBoss\ninstall=ATG Search=10.0.3\n");
    // An empty third argument gives no file to merge, so new.xml holds only what the props file
    // lists.
    ConfigWriter.buildConfigXMLFile(mRoot + "/props", mRoot + "/new.xml", "");
    ConfigXMLParser fresh = new ConfigXMLParser();
    fresh.xmlReader(mRoot + "/new.xml");
    assertEquals("JBoss", fresh.getConfig().getSysEnv("appServer"));
    assertEquals("10.0.3", fresh.getConfig().getInstalledProducts().get("ATG Search"));

    write("in.xml", config("<rootDir>/r</rootDir>", "ATG Platform"));
    // Input and output are the same file. The merge keeps rootDir and ATG Platform and adds
    // appServer and ATG Search.
    ConfigWriter.buildConfigXMLFile(mRoot + "/props", mRoot + "/in.xml", mRoot + "/in.xml");
    ConfigXMLParser merged = new ConfigXMLParser();
    merged.xmlReader(mRoot + "/in.xml");
    assertEquals("/r", merged.getConfig().getSysEnv("rootDir"));
    assertEquals("JBoss", merged.getConfig().getSysEnv("appServer"));
    assertEquals("10.0.3", merged.getConfig().getInstalledProducts().get("ATG Platform"));
    assertEquals("10.0.3", merged.getConfig().getInstalledProducts().get("ATG Search"));
  }

  @Test
  public void systemEnvPrinterReadsTheProductConfig() throws Exception
  {
    write("home/installconfig/config.xml", config("<rootDir>/opt/ATG</rootDir>", "ATG Platform"));
    // The child runs in patch/P_p1, and the relative productConfig resolves two levels up to
    // mRoot's home/installconfig/config.xml.
    File patch = write("patch/P_p1/config/InstallPatch.properties", "productConfig=home/installconfig/config.xml\n")
      .getParentFile().getParentFile();
    Launcher l = Launcher.run(patch, null, SystemEnvPrinter.class.getName(), "--element", "rootDir");
    assertEquals(l.mOutput, 0, l.mExitCode);
    // The value is printed with no trailing newline, because the whole output must equal
    // "/opt/ATG".
    assertEquals("/opt/ATG", l.mOutput);
  }
}

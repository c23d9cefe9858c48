/*
 * Tests run MakePatch, JarDiff and PatchPreprocessor in child JVMs through Launcher, with mWork as
 * their working directory. setUp writes the properties and placeholder files that MakePatch reads,
 * including a JarDiff.properties that runs jardiff.Jardiff from this JVM's classpath. MakePatch
 * tests build two trees, call MakePatch with both, and check the generated installpatch.xml by
 * substring, indentation included, along with the copied payload. The preprocessor tests move
 * mWork into a patch directory so relative paths resolve there. ManifestFilter is tested
 * in-process.
 */
package atg.road.patchinstall;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.Manifest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Makes patches with MakePatch's main, run in its working directory as its
 * users do, with the jardiff replacement from stubs/.
 */
public class MakePatchTest
{
  /**
   * JUnit creates a new temporary folder for each test and removes it afterwards.
   */
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /**
   * Working directory for the child JVMs and the base for write() and read(). The preprocessor
   * tests repoint it at a patch directory.
   */
  File mWork;

  File write(String pPath, String pText) throws Exception
  {
    File f = new File(mWork, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pText.getBytes("UTF-8"));
    return f;
  }

  void writeJar(String pPath, byte[] pJar) throws Exception
  {
    File f = new File(mWork, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pJar);
  }

  String read(String pPath) throws Exception
  {
    return new String(Files.readAllBytes(new File(mWork, pPath).toPath()));
  }

  @Before
  public void setUp() throws Exception
  {
    mWork = mTmp.getRoot();
    // The JarDiff command is this JVM's java with the test classpath, so jardiff.Jardiff must be
    // found on that classpath.
    write("JarDiff.properties", "command=java -cp " + System.getProperty("java.class.path") + "\nscript=jardiff.Jardiff\n");
    // Every file name here is relative to mWork and is created below or is a tree that MakePatch
    // writes.
    write("MakePatch.properties", "installPatch=InstallPatch.jar\ninstallPatchDir=InstallPatch\nreadMe=readme.txt\n"
      + "patchConfig=my_patchconfig.xml\nproductMap=productMap.xml\ninstallPatchProperties=InstallPatch.properties\n"
      + "pithProperties=PITH.properties\nuninstallPithProperties=PITH.properties\nsetupRule=setup_rules.xml\n"
      + "uninstallSetupRule=setup_rules.xml\nuser=me\nnestedDepth=1\n");
    write("Build.properties", "patchVersion=P\npatchBuild=7\npatchChange=8\npatchDate=d\npatchTime=t\n");
    // Declares patch number 1 for build b1. restoreSectionLeavesOutWhatTheNextPatchDeletes later
    // rewrites the number to 2.
    write("my_patchconfig.xml", "<patchconfig><product name=\"ATG\" version=\"10.0.3\"><dirName>ATG10.0.3</dirName>"
      + "<patchNumber>1</patchNumber><patchableBuilds><build><baseLevel>b1</baseLevel><product_config_path>c</product_config_path></build></patchableBuilds>"
      + "</product></patchconfig>");
    // Each of these placeholders holds its own name as content.
    for (String f : new String[] {"readme.txt", "productMap.xml", "InstallPatch.properties", "PITH.properties", "setup_rules.xml"}) {
      write(f, f);
    }
    // The expected results below show that bin/run from this jar is copied into the patch
    // directory, while lib/MakePatch.jar is not.
    writeJar("InstallPatch.jar", InstallPatchTest.jar("InstallPatch/lib/MakePatch.jar", "x", "InstallPatch/bin/run", "r"));
  }

  Launcher makePatch(String pRel, String pNew, String pName) throws Exception
  {
    // The release tree, the new tree and the patch name are all relative to mWork, which is the
    // child's working directory.
    return Launcher.run(mWork, null, MakePatch.class.getName(), pRel, pNew, pName);
  }

  @Test
  public void makesAPatchFromTwoTrees() throws Exception
  {
    // Between the two trees: a and b change, gone.txt is deleted, added.txt is new, only x/A.class
    // changes in classes.jar, and app.ear's nested web.war changes.
    write("rel/DAS/a.txt", "a0");
    write("rel/DAS/b.txt", "b0");
    write("rel/DAS/gone.txt", "g");
    writeJar("rel/DAS/lib/classes.jar", InstallPatchTest.jar("x/A.class", "A0", "x/B.class", "B0"));
    writeJar("rel/DAS/app.ear", InstallPatchTest.jar("web.war", InstallPatchTest.jar("W.class", "W0")));
    write("new/DAS/a.txt", "a1");
    write("new/DAS/b.txt", "b1");
    write("new/DAS/added.txt", "n");
    writeJar("new/DAS/lib/classes.jar", InstallPatchTest.jar("x/A.class", "A1", "x/B.class", "B0"));
    writeJar("new/DAS/app.ear", InstallPatchTest.jar("web.war", InstallPatchTest.jar("W.class", "W1")));
    Launcher l = makePatch("rel", "new", "ATG10.0.3_p1");
    assertEquals(l.mOutput, 0, l.mExitCode);
    String xml = read("ATG10.0.3_p1/config/installpatch.xml");
    assertTrue(xml, xml.contains("<file>DAS/a.txt</file>"));
    assertTrue(xml, xml.contains("<file>DAS/b.txt</file>"));
    // These substrings include the newline and eight-space indentation, so any change to
    // MakePatch's formatting breaks them.
    assertTrue(xml, xml.contains("<newFile>\n        <file>DAS/added.txt</file>"));
    assertTrue(xml, xml.contains("<remove>\n        <file>DAS/gone.txt</file>"));
    assertTrue(xml, xml.contains("<jarFile file=\"DAS/lib/classes.jar\">\n            <class>x/A.class</class>\n        </jarFile>"));
    // The changed nested web.war is expected as a whole entry of app.ear, not as the class inside
    // it.
    assertTrue(xml, xml.contains("<jarFile file=\"DAS/app.ear\">\n            <class>web.war</class>"));
    assertEquals("b1", read("ATG10.0.3_p1/files/common/DAS/b.txt"));
    // A changed class is extracted to files/classes/<jar path>/<entry>.
    assertEquals("A1", read("ATG10.0.3_p1/files/classes/DAS/lib/classes.jar/x/A.class"));
    assertTrue(new File(mWork, "ATG10.0.3_p1/files/classes/DAS/app.ear/web.war").isFile());
    assertTrue(new File(mWork, "ATG10.0.3_p1/bin/run").isFile());
    assertFalse(new File(mWork, "ATG10.0.3_p1/lib/MakePatch.jar").exists());
  }

  @Test
  public void restoreSectionLeavesOutWhatTheNextPatchDeletes() throws Exception
  {
    write("rel/DAS/x.properties", "x0");
    write("rel/DAS/y.properties", "y0");
    write("p1/DAS/x.properties", "x1");
    write("p1/DAS/y.properties", "y1");
    // p1 changes both x and y from their release values.
    assertEquals(0, makePatch("rel", "p1", "ATG10.0.3_p1").mExitCode);
    // The p2 tree has no x at all and puts y back to its release value.
    write("p2/DAS/y.properties", "y0");
    // Names p1 as the previous patch build, which a restore_p1 section refers to.
    write("prevPatchBuild.properties", "prevPatchBuild_LIST=a\nprevPatchBuild_1=ATG10.0.3_p1\n");
    write("my_patchconfig.xml", read("my_patchconfig.xml").replace("<patchNumber>1", "<patchNumber>2"));
    Launcher l = makePatch("rel", "p2", "ATG10.0.3_p2");
    assertEquals(l.mOutput, 0, l.mExitCode);
    String xml = read("ATG10.0.3_p2/config/installpatch.xml");
    // x, which the p2 tree no longer has, goes under remove. y returns to its release value
    // through restore_p1.
    assertTrue(xml, xml.contains("<remove>\n        <file>DAS/x.properties</file>"));
    assertTrue(xml, xml.contains("<restore_p1>\n            <file>DAS/y.properties</file>\n        </restore_p1>"));
  }

  /**
   * The timeout makes a child process that hangs fail the test instead of stalling the run.
   */
  @Test(timeout = 120000)
  public void jarDiffRunsTheReplacement() throws Exception
  {
    write("one/a.txt", "1");
    write("one/keep.txt", "k");
    writeJar("one/l.jar", InstallPatchTest.jar("c/C.class", "1", "WEB-INF/classes/_x.class", "1"));
    write("two/a.txt", "2");
    write("two/keep.txt", "k");
    write("two/new.txt", "n");
    writeJar("two/l.jar", InstallPatchTest.jar("c/C.class", "2", "WEB-INF/classes/_x.class", "2"));
    Launcher l = Launcher.run(mWork, null, JarDiff.class.getName(), "one", "two", "123");
    assertEquals(l.mOutput, 0, l.mExitCode);
    // Output before "Added files:" is dropped. l.jar and its changed C.class both count as
    // modified, while the changed WEB-INF/classes/_x.class is not listed.
    String out = l.mOutput.substring(l.mOutput.indexOf("Added files:"));
    assertEquals("Added files:\nnew.txt\n\nDeleted files:\n\nModified files:\na.txt\nl.jar\nl.jar:c/C.class\n\n", out);

    // a tool that fills its error pipe before it writes its output
    write("flood.sh", "head -c 200000 /dev/zero | tr '\\0' e >&2\nexec java -cp " + System.getProperty("java.class.path")
      + " \"$@\"\n");
    // flood.sh writes 200000 bytes to stderr before it starts java. JarDiff has to drain that
    // error stream while it reads the output; otherwise the child blocks on a full pipe and the
    // timeout fires.
    write("JarDiff.properties", "command=sh flood.sh\nscript=jardiff.Jardiff\n");
    l = Launcher.run(mWork, null, JarDiff.class.getName(), "one", "two");
    assertEquals(l.mOutput, 0, l.mExitCode);
    // The second run passes no third argument and must still print the same section.
    assertEquals(out, l.mOutput.substring(l.mOutput.indexOf("Added files:")));
  }

  @Test
  public void preprocessorMovesA1001PatchOntoA100Install() throws Exception
  {
    // With mWork at root/patch/P_p1, "../../ATG10.0" in write() reaches root/ATG10.0.
    File patch = new File(mWork, "root/patch/P_p1");
    mWork = patch;
    patch.mkdirs();
    // Only an ATG10.0 config exists, so the first productConfig entry, under ATG10.0.1, is absent.
    // The preprocessor is expected to rewrite ATG10.0.1 paths to ATG10.0, both in the XML and
    // under files/.
    write("../../ATG10.0/home/installconfig/config.xml", "<config/>");
    write("config/InstallPatch.properties", "installPatchConfig=config/installpatch.xml\nproductMap=m\n"
      + "productConfig=ATG10.0.1/home/installconfig/config.xml,ATG10.0/home/installconfig/config.xml\n");
    write("config/installpatch.xml", "<installpatch><updateFile><file>ATG10.0.1/DAS/a.txt</file></updateFile>"
      + "<classes dir=\"files/classes\"><jarFile file=\"ATG10.0.1/DAS/c.jar\"><class>C.class</class></jarFile></classes></installpatch>");
    write("files/common/ATG10.0.1/DAS/a.txt", "a");
    write("files/classes/ATG10.0.1/DAS/c.jar/C.class", "c");
    Launcher l = Launcher.run(patch, null, PatchPreprocessor.class.getName());
    assertEquals(l.mOutput, 0, l.mExitCode);
    String xml = read("config/installpatch.xml");
    assertTrue(xml, xml.contains("<file>ATG10.0/DAS/a.txt</file>"));
    assertTrue(xml, xml.contains("<jarFile file=\"ATG10.0/DAS/c.jar\">"));
    assertEquals("a", read("files/common/ATG10.0/DAS/a.txt"));
    assertEquals("c", read("files/classes/ATG10.0/DAS/c.jar/C.class"));
  }

  @Test
  public void preprocessorMarksTheLicenceDeleted() throws Exception
  {
    File patch = new File(mWork, "root/patch/S_p1");
    mWork = patch;
    patch.mkdirs();
    // The installed manifest has ATG-License. The patch's manifest already deletes Foo, and after
    // preprocessing ATG-Deleted must read "Foo ATG-License", in that order.
    write("../../Service9.0/Service/common/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nATG-License: x\n");
    write("config/InstallPatch.properties", "installPatchConfig=config/installpatch.xml\nproductMap=m\n"
      + "productConfig=Service9.0/home/c.xml,Service9.0/Service/common/META-INF/MANIFEST.MF\n");
    write("files/manifests/Service9.0/Service/common/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nATG-Deleted: Foo\n");
    Launcher l = Launcher.run(patch, null, PatchPreprocessor.class.getName());
    assertEquals(l.mOutput, 0, l.mExitCode);
    Manifest mf = new Manifest(new ByteArrayInputStream(read("files/manifests/Service9.0/Service/common/META-INF/MANIFEST.MF").getBytes()));
    assertEquals(Arrays.asList("Foo", "ATG-License"), Arrays.asList(mf.getMainAttributes().getValue("ATG-Deleted").trim().split(" ")));
  }

  @Test
  public void manifestFilterDropsUnchangedEntriesNotInThePatch() throws Exception
  {
    // a differs only in SHA-Digest, b changes V, c is unchanged, and d exists only in the patch
    // manifest.
    Manifest rel = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n\nName: a\nV: 1\nSHA-Digest: x\n\n"
      + "Name: b\nV: 1\n\nName: c\nV: 1\n").getBytes()));
    Manifest patch = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n\nName: a\nV: 1\nSHA-Digest: y\n\n"
      + "Name: b\nV: 2\n\nName: c\nV: 1\n\nName: d\nV: 1\n").getBytes()));
    ManifestFilter mf = new ManifestFilter(rel, patch, new ArrayList(Arrays.asList("c")));
    mf.filter(ManifestFilter.DELETE_ENTRY);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    mf.write(out);
    Manifest filtered = new Manifest(new ByteArrayInputStream(out.toByteArray()));
    // Only b, which has a real change, and c, which is in the given list, are kept. a and d are
    // dropped.
    assertEquals(new java.util.TreeSet(Arrays.asList("b", "c")), new java.util.TreeSet(filtered.getEntries().keySet()));
  }
}

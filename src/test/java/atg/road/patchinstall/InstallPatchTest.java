/*
 * Tests InstallPatch's main by running it in a child JVM through Launcher, with the patch
 * directory as its working directory, against a product tree that setUp builds afresh under a
 * temporary "ATG" folder before each test. patch() writes a patch directory under that root's
 * patch/ folder: the properties that name the XML files, the product map, an installpatch XML with
 * a patch number and a patchable build, and content files under files/. snapshot() turns every
 * product file outside patch/ into text, flattening jars and ears into entry lists and descending
 * into nested archives. Most tests compare snapshots taken around install and uninstall pairs. The
 * last test calls XMLEncodingUTF8Setter directly instead.
 */
package atg.road.patchinstall;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs and uninstalls patches with InstallPatch's main, run inside the
 * patch directory as its users do, on install roots made here.
 */
public class InstallPatchTest
{
  /**
   * JUnit gives each test a new temporary folder and deletes it afterwards, so no state carries
   * over between tests.
   */
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /**
   * Install root, the "ATG" folder. Patches are created in its patch/ subfolder, which snapshot()
   * leaves out.
   */
  File mRoot;

  /**
   * Written as every patch's config/productMap.xml. It puts the DAS and home modules under the
   * same product name and version that setUp writes into config.xml.
   */
  static final String PRODUCT_MAP = "<productMap><product name=\"ATG Platform\" version=\"10.0.3\">"
    + "<module>DAS</module><module>home</module></product></productMap>";

  File write(File pFile, String pText) throws Exception
  {
    // Parent folders are created first, so a caller can name a file at any depth below the root.
    pFile.getParentFile().mkdirs();
    Files.write(pFile.toPath(), pText.getBytes("UTF-8"));
    return pFile;
  }

  /** A jar of name=content pairs; a name ending in .jar or .war takes a nested jar's bytes */
  static byte[] jar(Object... pEntries) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The try block closes the JarOutputStream before toByteArray runs. Closing writes the
    // archive's central directory, and bytes read before that would not open as a jar.
    try (JarOutputStream jar = new JarOutputStream(out)) {
      // Arguments come in pairs: a name at each even index and its content at the next index. An
      // odd count throws ArrayIndexOutOfBoundsException when the last name has no content.
      for (int i = 0; i < pEntries.length; i += 2) {
        jar.putNextEntry(new JarEntry((String) pEntries[i]));
        Object content = pEntries[i + 1];
        // byte[] content, which is how a nested jar from an inner jar() call arrives, is stored
        // unchanged. Strings are encoded with the platform's default charset.
        jar.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes());
      }
    }
    return out.toByteArray();
  }

  void writeJar(File pFile, byte[] pJar) throws Exception
  {
    pFile.getParentFile().mkdirs();
    Files.write(pFile.toPath(), pJar);
  }

  @Before
  public void setUp() throws Exception
  {
    // The config.xml baseLevel ATG10.0.3-build1 matches the build that every patch lists, and the
    // file starts with no patchLevel. Because of that, only patch "1" fits a fresh tree.
    // old.properties and a/B.class are the items that P1_BODY removes.
    mRoot = mTmp.newFolder("ATG");
    write(new File(mRoot, "home/installconfig/config.xml"), "<?xml version=\"1.0\"?>\n<config><systemEnv>"
      + "<baseLevel>ATG10.0.3-build1</baseLevel></systemEnv><install><product name=\"ATG Platform\" "
      + "version=\"10.0.3\"><configure>TRUE</configure></product></install></config>\n");
    write(new File(mRoot, "DAS/config/app.properties"), "v=0\n");
    write(new File(mRoot, "DAS/config/other.properties"), "o=0\n");
    write(new File(mRoot, "DAS/config/old.properties"), "old=0\n");
    write(new File(mRoot, "DAS/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nA: 0\n");
    writeJar(new File(mRoot, "DAS/lib/classes.jar"), jar("a/A.class", "A0", "a/B.class", "B0"));
  }

  /**
   * Makes patch/ATG10.0.3_p<pNumber>, for the base build or, after p1, for 10.0.3p1, with an installpatch XML around pBody
   * and the given files (path, content) under files/.
   */
  File patch(String pNumber, String pBody, String... pFiles) throws Exception
  {
    // For example, pNumber "2" gives patch/ATG10.0.3_p2 under the install root.
    File dir = new File(mRoot, "patch/ATG10.0.3_p" + pNumber);
    // The three paths point to the two XML files written next and to the product config that setUp
    // writes.
    write(new File(dir, "config/InstallPatch.properties"), "installPatchConfig=config/installpatch.xml\n"
      + "productMap=config/productMap.xml\nproductConfig=home/installconfig/config.xml\n");
    write(new File(dir, "config/productMap.xml"), PRODUCT_MAP);
    // Any pNumber other than "1" adds patchLevel 10.0.3p1 to the build. For example, patch("2",
    // ...) and patch("1.1", ...) both declare that p1 must already be installed. pBody goes after
    // patchBuild and patchChange.
    write(new File(dir, "config/installpatch.xml"), "<?xml version=\"1.0\"?>\n<installpatch><product name=\"ATG\" "
      + "version=\"10.0.3\"><dirName>ATG10.0.3</dirName><patchNumber>" + pNumber + "</patchNumber>"
      + "<patchableBuilds><build><baseLevel>ATG10.0.3-build1</baseLevel><product_config_path>home/installconfig/config.xml</product_config_path>"
      + (pNumber.equals("1") ? "" : "<patchLevel>10.0.3p1</patchLevel>") + "</build></patchableBuilds></product>"
      + "<patchBuild>1</patchBuild><patchChange>1</patchChange>" + pBody + "</installpatch>\n");
    // files/common and files/manifests are created even when no file is given for them.
    // corruptPatchChangesNothing deletes the empty manifests folder to make a patch corrupt.
    new File(dir, "files/common").mkdirs();
    new File(dir, "files/manifests").mkdirs();
    // Each path is relative to files/. For example, "common/DAS/config/app.properties" lands at
    // <dir>/files/common/DAS/config/app.properties.
    for (int i = 0; i < pFiles.length; i += 2) {
      write(new File(dir, "files/" + pFiles[i]), pFiles[i + 1]);
    }
    return dir;
  }

  Launcher run(File pPatch, String pMode) throws Exception
  {
    // A null input closes the child's stdin at once, and the patch directory becomes its working
    // directory.
    return Launcher.run(pPatch, null, InstallPatch.class.getName(), pMode);
  }

  void install(File pPatch, String pMode) throws Exception
  {
    Launcher l = run(pPatch, pMode);
    // The child's combined output is the failure message, so a failed install shows its own log.
    assertEquals(l.mOutput, 0, l.mExitCode);
  }

  /** Every product file outside patch/, jars by their entries */
  Map<String, String> snapshot() throws Exception
  {
    // A TreeMap keeps paths sorted, so a failing map comparison prints both sides in the same
    // order.
    Map<String, String> files = new TreeMap<>();
    snapshot(mRoot, "", files);
    return files;
  }

  void snapshot(File pDir, String pPrefix, Map<String, String> pFiles) throws Exception
  {
    for (File f : pDir.listFiles()) {
      String name = pPrefix + f.getName();
      if (f.isDirectory()) {
        // Only the root's own patch folder is skipped, because name carries the prefix. A folder
        // such as "DAS/patch" would still be included.
        if (!name.equals("patch")) {
          snapshot(f, name + "/", pFiles);
        }
      }
      else if (name.endsWith(".jar") || name.endsWith(".ear")) {
        pFiles.put(name, jarText(f));
      }
      else {
        pFiles.put(name, new String(Files.readAllBytes(f.toPath())));
      }
    }
  }

  static String jarText(File pJar) throws Exception
  {
    StringBuilder text = new StringBuilder();
    try (JarFile jar = new JarFile(pJar)) {
      // Entries are written in archive order, so two jars with the same entries in a different
      // order give different text and compare unequal.
      for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
        JarEntry entry = e.nextElement();
        byte[] bytes = jar.getInputStream(entry).readAllBytes();
        // JarFile needs a file on disk, so a nested .jar or .war is copied to a temporary file,
        // read recursively and wrapped in brackets. For example, an ear holding web.war with
        // x/X.class=X0 gives "web.war=[x/X.class=X0;];".
        boolean nested = entry.getName().endsWith(".jar") || entry.getName().endsWith(".war");
        text.append(entry.getName()).append('=');
        if (nested) {
          File tmp = File.createTempFile("nested", ".jar");
          Files.write(tmp.toPath(), bytes);
          text.append('[').append(jarText(tmp)).append(']');
          tmp.delete();
        }
        else {
          text.append(new String(bytes));
        }
        text.append(';');
      }
    }
    return text.toString();
  }

  String read(String pPath) throws Exception
  {
    return new String(Files.readAllBytes(new File(mRoot, pPath).toPath()));
  }

  /**
   * Replaces a/A.class in classes.jar from files/classes, removes old.properties and the jar's
   * a/B.class, and declares new.properties as a new file.
   */
  static final String P1_BODY = "<classes dir=\"files/classes\"><jarFile file=\"DAS/lib/classes.jar\">"
    + "<class>a/A.class</class></jarFile></classes><remove><file>DAS/config/old.properties</file>"
    + "<jarFile file=\"DAS/lib/classes.jar\"><class>a/B.class</class></jarFile></remove>"
    + "<newFile><file>DAS/config/new.properties</file></newFile>";

  File patch1() throws Exception
  {
    // A class file's path is classes/<jar path>/<entry>. The common files and the manifest take
    // their product paths under their own folders.
    return patch("1", P1_BODY, "classes/DAS/lib/classes.jar/a/A.class", "A1", "common/DAS/config/app.properties", "v=1\n",
      "common/DAS/config/other.properties", "o=1\n", "common/DAS/config/new.properties", "n=1\n",
      "manifests/DAS/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nB: 1\n");
  }

  @Test
  public void installThenUninstallRestoresEveryFile() throws Exception
  {
    Map<String, String> before = snapshot();
    File p1 = patch1();
    install(p1, "--install");
    assertEquals("v=1\n", read("DAS/config/app.properties"));
    assertEquals("n=1\n", read("DAS/config/new.properties"));
    assertFalse(new File(mRoot, "DAS/config/old.properties").exists());
    // META-INF entries are stripped out first, because the jar the installer rewrites can carry
    // them. After that, only a/A.class with its new content A1 remains, since B was removed.
    assertEquals("a/A.class=A1;", snapshot().get("DAS/lib/classes.jar").replaceAll("META-INF/[^;]*;", ""));
    assertTrue(read("DAS/META-INF/MANIFEST.MF").contains("B: 1"));
    // Installing records the new patch level in the product config. Uninstalling must take it out
    // again, as checked below.
    assertTrue(read("home/installconfig/config.xml").contains("<patchLevel>10.0.3p1</patchLevel>"));
    install(p1, "--uninstall");
    Map<String, String> after = snapshot();
    assertFalse(after.get("home/installconfig/config.xml").contains("patchLevel"));
    // For config.xml only the missing patchLevel is checked; its other text is not compared with
    // the original.
    before.remove("home/installconfig/config.xml");
    after.remove("home/installconfig/config.xml");
    assertEquals(before, after);
  }

  @Test
  public void secondPatchOverTheFirstAndBack() throws Exception
  {
    File p1 = patch1();
    install(p1, "--install");
    Map<String, String> afterP1 = snapshot();
    // p2 overwrites app.properties. Its restore_p1 section names other.properties, which p1 had
    // changed to o=1, so after p2 that file is back to o=0.
    File p2 = patch("2", "<restore><restore_p1><file>DAS/config/other.properties</file></restore_p1></restore>",
      "common/DAS/config/app.properties", "v=2\n");
    install(p2, "--install");
    assertEquals("v=2\n", read("DAS/config/app.properties"));
    assertEquals("o=0\n", read("DAS/config/other.properties"));
    assertTrue(read("home/installconfig/config.xml").contains("<patchLevel>10.0.3p2</patchLevel>"));
    install(p2, "--uninstall");
    // This comparison includes config.xml, so uninstalling p2 must also bring its patchLevel back
    // to 10.0.3p1.
    assertEquals(afterP1, snapshot());
  }

  @Test
  public void secondPatchRestoresANestedArchiveAndATopLevelFile() throws Exception
  {
    String ear = "DAS/j2ee/app.ear";
    // An ear whose web.war is nested inside it, plus a top-level file outside every module folder.
    writeJar(new File(mRoot, ear), jar("web.war", jar("x/X.class", "X0", "index.html", "i"), "top.txt", "t"));
    write(new File(mRoot, "b.txt"), "b0\n");
    Map<String, String> before = snapshot();
    // The jarFile attribute "<ear>:web.war" is a colon-separated path into the nested archive. The
    // replacement class lies under classes/<ear>/web.war/x/X.class.
    File p1 = patch("1", "<classes dir=\"files/classes\"><jarFile file=\"" + ear + ":web.war\"><class>x/X.class</class>"
      + "</jarFile></classes>", "classes/" + ear + "/web.war/x/X.class", "X1", "common/b.txt", "b1\n");
    install(p1, "--install");
    Map<String, String> afterP1 = snapshot();
    assertTrue(afterP1.get(ear), afterP1.get(ear).contains("x/X.class=X1;"));
    assertEquals("b1\n", afterP1.get("b.txt"));
    // p2 brings no files of its own. Its restore_p1 section alone must return b.txt and the nested
    // class to their state before p1.
    File p2 = patch("2", "<restore><restore_p1><file>b.txt</file><jarFile file=\"" + ear + ":web.war\">"
      + "<class>x/X.class</class></jarFile></restore_p1></restore>");
    install(p2, "--install");
    Map<String, String> afterP2 = snapshot();
    before.remove("home/installconfig/config.xml");
    afterP2.remove("home/installconfig/config.xml");
    assertEquals(before, afterP2);
    install(p2, "--uninstall");
    assertEquals(afterP1, snapshot());
  }

  @Test
  public void fixPackOverAPatchAndBackKeepsProductFiles() throws Exception
  {
    File p1 = patch1();
    install(p1, "--install");
    Map<String, String> afterP1 = snapshot();
    // A patch number of "1.1" still gets patchLevel 10.0.3p1, because patch() only leaves it out
    // for "1". That makes this fix pack require p1.
    File fp = patch("1.1", "", "common/DAS/config/app.properties", "v=1.1\n");
    install(fp, "--install");
    assertEquals("v=1.1\n", read("DAS/config/app.properties"));
    install(fp, "--uninstall");
    assertEquals(afterP1, snapshot());
  }

  @Test
  public void corruptPatchChangesNothing() throws Exception
  {
    install(patch1(), "--install");
    Map<String, String> afterP1 = snapshot();
    File p2 = patch("2", "<restore><restore_p1><file>DAS/config/other.properties</file></restore_p1></restore>",
      "common/DAS/config/app.properties", "v=2\n");
    // Files.delete succeeds because patch() created this folder empty, as no manifests file was
    // given.
    Files.delete(new File(p2, "files/manifests").toPath());
    Launcher l = run(p2, "--install");
    // Exit code 1 with the "corrupt" message, and the snapshot below shows no file was touched.
    assertEquals(1, l.mExitCode);
    assertTrue(l.mOutput, l.mOutput.contains("Patch directory is corrupt"));
    assertEquals(afterP1, snapshot());
  }

  @Test
  public void nestedJarInASubfolder() throws Exception
  {
    String name = "DAS/lib/app.ear";
    // Three levels deep: app.ear holds lib/web.war, which holds WEB-INF/lib/n.jar. jarText
    // descends into each level because the names end in .war and .jar.
    writeJar(new File(mRoot, name), jar("lib/web.war", jar("WEB-INF/lib/n.jar", jar("x/X.class", "X0"),
      "WEB-INF/web.xml", "w"), "top.txt", "t"));
    Map<String, String> before = snapshot();
    // A three-part colon path, ear:war:jar, names the innermost archive. web.xml beside that
    // archive must survive the rewrite.
    File p1 = patch("1", "<classes dir=\"files/classes\"><jarFile file=\"" + name
      + ":lib/web.war:WEB-INF/lib/n.jar\"><class>x/X.class</class></jarFile></classes>", "classes/" + name + "/lib/web.war/WEB-INF/lib/n.jar/x/X.class", "X1");
    install(p1, "--install");
    assertTrue(snapshot().get(name), snapshot().get(name).contains("x/X.class=X1;"));
    assertTrue(snapshot().get(name).contains("WEB-INF/web.xml=w;"));
    install(p1, "--uninstall");
    // Only the ear is compared: its whole nested text must match what it was before the patch.
    assertEquals(before.get(name), snapshot().get(name));
  }

  @Test
  public void largeXmlFileGetsItsEncodingSet() throws Exception
  {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<a>\n");
    // 20000 lines make the file large. The check for "cafe 19999" shows that the rewrite kept the
    // end of the file.
    for (int i = 0; i < 20000; i++) {
      xml.append("<b>cafe ").append(i).append("</b>\n");
    }
    File f = write(new File(mTmp.getRoot(), "big.xml"), xml.append("</a>\n").toString());
    new XMLEncodingUTF8Setter().setEncoding(f.getPath());
    String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
    assertTrue(text.contains("<b>cafe 19999</b>"));

    // A single-quoted declaration with another encoding value. The expected text keeps the single
    // quotes and replaces only the value.
    File quoted = write(new File(mTmp.getRoot(), "quoted.xml"), "<?xml version='1.0' encoding='ISO-8859-1'?>\n<a/>\n");
    new XMLEncodingUTF8Setter().setEncoding(quoted.getPath());
    assertEquals("<?xml version='1.0' encoding='UTF-8'?>\n<a/>\n", new String(Files.readAllBytes(quoted.toPath())));
  }
}

/*
 * Tests several small tools of the patch installer by giving each a little input and checking what
 * it produces. The write helpers put input files into a JUnit temporary folder. XMLFileWriter,
 * JarUtils and SystemEnvGetter are called through main or a static method, ManifestFixer and
 * ManifestMerger through their objects. JVMVersionValidator and SystemEnvGetter are also run
 * through Launcher, whose exit code and captured output the tests check.
 */
package atg.road.patchinstall;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.jar.Manifest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmallToolsTest
{
  /**
   * JUnit makes a fresh folder before each test and deletes it afterwards, so tests never see each
   * other's files.
   */
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  /**
   * A minimal config with a systemEnv block; the SystemEnvGetter test expects the rootDir value
   * from it.
   */
  static final String CONFIG_XML = "<?xml version=\"1.0\"?>\n<config><systemEnv><rootDir>/opt/ATG</rootDir>"
    + "<appServer>DAS</appServer></systemEnv><install><product name=\"ATG Platform\" version=\"10.0.3\">"
    + "<configure>TRUE</configure></product></install></config>\n";

  File write(String pName, String pText) throws Exception
  {
    return write(pName, pText, "UTF-8");
  }

  /**
   * Encodes the text in pCharset and creates any parent folders first, so a name that includes
   * subfolders also works.
   */
  File write(String pName, String pText, String pCharset) throws Exception
  {
    File f = new File(mTmp.getRoot(), pName);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pText.getBytes(pCharset));
    return f;
  }

  @Test
  public void xmlFileWriterRewritesIndentedUtf8() throws Exception
  {
    // Both the declaration and the bytes are ISO-8859-1, so the é is one byte on input. The test
    // expects it as UTF-8 in the output, with the declaration changed to match.
    File in = write("in.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a><b x=\"1\">caf\u00e9</b></a>", "ISO-8859-1");
    File out = new File(mTmp.getRoot(), "out.xml");
    XMLFileWriter.main(new String[] {in.getPath(), out.getPath()});
    String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
    assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
    // Expects b on its own line, indented four spaces under a.
    assertTrue(text, text.contains("\n    <b x=\"1\">caf\u00e9</b>\n"));
  }

  @Test
  public void manifestFixerSeparatesEntriesAndTrimsDigests() throws Exception
  {
    // Two blank lines follow the main section, SHA-Digest has a leading space, and no blank line
    // separates the a.class and b.class sections.
    String in = "Manifest-Version: 1.0\n\n\nName: a.class\n SHA-Digest: abc\nName: b.class\n";
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ManifestFixer(new ByteArrayInputStream(in.getBytes()), out).write();
    // The fixer ends lines with the platform separator, so the expected text is built with it.
    String nl = System.lineSeparator();
    // Expects one blank line between sections, the leading space dropped, and a blank line
    // inserted before b.class.
    assertEquals("Manifest-Version: 1.0" + nl + nl + "Name: a.class" + nl + "SHA-Digest: abc" + nl + nl
      + "Name: b.class" + nl, out.toString());
  }

  @Test
  public void manifestMergerAddsReplacesAndDeletes() throws Exception
  {
    Manifest orig = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nOld: 1\nGone: x\n"
      + "ATG-Merge-Log: p1\n\nName: a.class\nV: 1\n\nName: b.class\nV: 1\n").getBytes()));
    // The patch adds New, deletes Gone by naming it in ATG-Deleted, replaces V in a.class, and
    // drops all of b.class with ATG-Deleted: true.
    Manifest patch = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nNew: 2\n"
      + "ATG-Deleted: Gone\nATG-Merge-Log: p2\n\nName: a.class\nV: 2\n\nName: b.class\nATG-Deleted: true\n").getBytes()));
    ManifestMerger mm = new ManifestMerger(orig);
    mm.merge(patch);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    mm.write(out);
    // The written bytes are parsed again, so the assertions check the written form rather than the
    // merger's memory.
    Manifest merged = new Manifest(new ByteArrayInputStream(out.toByteArray()));
    assertEquals("1", merged.getMainAttributes().getValue("Old"));
    assertEquals("2", merged.getMainAttributes().getValue("New"));
    assertNull(merged.getMainAttributes().getValue("Gone"));
    assertNull(merged.getMainAttributes().getValue("ATG-Deleted"));
    // The test expects the merge logs joined by a space, with the original's first.
    assertEquals("p1 p2", merged.getMainAttributes().getValue("ATG-Merge-Log"));
    assertEquals("2", merged.getAttributes("a.class").getValue("V"));
    assertNull(merged.getAttributes("b.class"));
  }

  @Test
  public void jarUtilsCopiesAJarWithoutManifest() throws Exception
  {
    File jar = new File(mTmp.getRoot(), "a.jar");
    Files.write(jar.toPath(), InstallPatchTest.jar("x/A.class", "A"));
    JarUtils.main(new String[] {jar.getPath()});
    // Expects the copy beside the input, with ".new" appended, holding the one entry and its
    // content.
    assertEquals("x/A.class=A;", InstallPatchTest.jarText(new File(jar.getPath() + ".new")));
  }

  @Test
  public void jvmVersionValidatorExitCodes() throws Exception
  {
    String main = JVMVersionValidator.class.getName();
    assertEquals(0, Launcher.run(null, null, main, "1.6.0_20").mExitCode);
    assertEquals(0, Launcher.run(null, null, main, "1.5.0_11").mExitCode);
    // The cases expect 0 for 1.5.0_11 and above, and 255 for 1.5.0_10.
    assertEquals(255, Launcher.run(null, null, main, "1.5.0_10").mExitCode);
    // The non-numeric part is expected to give exit code 1 and a message about the number format.
    Launcher bad = Launcher.run(null, null, main, "1.x.0");
    assertEquals(1, bad.mExitCode);
    assertTrue(bad.mOutput, bad.mOutput.contains("Incorrect number format"));
  }

  @Test
  public void systemEnvGetterReadsKeyAndFailsOnMissingOne() throws Exception
  {
    File config = write("config.xml", CONFIG_XML);
    Launcher found = Launcher.run(null, null, SystemEnvGetter.class.getName(), config.getPath(), "rootDir");
    assertEquals(0, found.mExitCode);
    // trim makes the comparison ignore whitespace, such as a line end, around the printed value.
    assertEquals("/opt/ATG", found.mOutput.trim());
    try {
      // Called directly instead of through Launcher, so the missing key's RuntimeException can be
      // caught and its message checked.
      SystemEnvGetter.getSystemEnvVariable(config.getPath(), "noSuchKey");
      fail();
    }
    catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("systemEnv key noSuchKey not found"));
    }
  }
}

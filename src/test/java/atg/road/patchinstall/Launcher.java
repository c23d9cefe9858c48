package atg.road.patchinstall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a main class in its own JVM, as its users do, for the mains that
 * call System.exit.
 */
public class Launcher
{
  public int mExitCode;
  public String mOutput;

  /**
   * Runs with the inherited PATH.
   */
  public static Launcher run(File pDir, String pInput, String pMainClass, String... pArgs) throws Exception
  {
    return runWithPath(pDir, pInput, null, pMainClass, pArgs);
  }

  /** pPath, when not null, goes in front of the PATH the program gets */
  public static Launcher runWithPath(File pDir, String pInput, String pPath, String pMainClass, String... pArgs) throws Exception
  {
    List cmd = new ArrayList();
    // The child uses the same JVM and classpath as the test, so the test build's main classes are
    // found.
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add(pMainClass);
    cmd.addAll(Arrays.asList(pArgs));
    // stderr is merged into mOutput, so one stream holds the whole log.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    if (pPath != null) {
      pb.environment().put("PATH", pPath + File.pathSeparator + System.getenv("PATH"));
    }
    if (pDir != null) {
      pb.directory(pDir);
    }
    Process p = pb.start();
    if (pInput != null) {
      p.getOutputStream().write(pInput.getBytes());
    }
    // stdin is always closed so a child that reads it sees end of input instead of blocking.
    p.getOutputStream().close();
    Launcher l = new Launcher();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = p.getInputStream();
    // All output is drained before waitFor. A child that filled the pipe would otherwise never
    // exit.
    in.transferTo(out);
    l.mExitCode = p.waitFor();
    l.mOutput = out.toString();
    return l;
  }
}

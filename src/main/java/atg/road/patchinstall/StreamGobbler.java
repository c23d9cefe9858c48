package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains a child process's stream on its own thread, so the child cannot
 * block on a full pipe, and reports each line with a label.
 */
public class StreamGobbler implements Runnable
{
  /**
   * Holds a version-control keyword string; it is public, static and not final, so any code can
   * reassign it.
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/StreamGobbler.java $";

  /** The stream to drain */
  private InputStream mStream;

  /** The label put before each line, such as ERROR or OUTPUT */
  private String mLabel;

  /** The thread that reads the stream */
  private Thread mThread = new Thread(this);

  /**
   * Constructor.
   * @param pStream the stream to drain
   * @param pLabel the label of each reported line
   */
  public StreamGobbler(InputStream pStream, String pLabel)
  {
    mStream = pStream;
    mLabel = pLabel;
  }

  /**
   * Starts draining the stream.
   */
  public void start()
  {
    // The thread is created once per object, so a second start on the same gobbler throws
    // IllegalThreadStateException.
    mThread.start();
  }

  /**
   * Waits until the whole stream has been read and reported.
   */
  public void stop()
  {
    try {
      mThread.join();
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag so the caller sees it; the stream may then not yet be fully
      // reported.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Reads the stream to its end, reporting each line.
   */
  public void run()
  {
    try {
      // InputStreamReader decodes with the platform default charset.
      BufferedReader reader = new BufferedReader(new InputStreamReader(mStream));
      String line;
      while ((line = reader.readLine()) != null) {
        PatchReporter.report(mLabel + ">" + line);
      }
    }
    catch (IOException e) {
      // A read error ends the draining; lines after it are never reported.
      PatchReporter.report(e);
    }
  }
}

/*
 * Decides whether a file is a symbolic link by running the Unix test -h command on its absolute
 * path, where exit status zero means yes.
 */
package atg.road.patchinstall.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A non-portable UNIX file type test.
 * 
 */
public class FileTypeTest {

    public static boolean isSymlink(File file) {
        Process proc;
        try {
            proc = Runtime.getRuntime().exec(new String[] {
                    "test", "-h",
                    file.getAbsolutePath()
            });
        } catch (IOException ioex) {
            // If the command cannot be launched, the answer is false.
            return false;
        }
        InputStream outIS = proc.getInputStream();
        InputStream errIS = proc.getErrorStream();
        Thread outputThread = null, errThread = null;
        // Both streams are drained on their own threads so the child cannot stall on a full pipe.
        outputThread = new OutputHandler(outIS);
        errThread = new OutputHandler(errIS);
        outputThread.start();
        errThread.start();
        try {
            return proc.waitFor() == 0 ? true : false;
        } catch (InterruptedException iex) {
            // If interrupted while waiting, kill the child and report false.
            proc.destroy();
            return false;
        } finally {
            try {
                // The readers are joined before their streams are closed.
                outputThread.join();
            } catch (InterruptedException iex) {
            }
            try {
                errThread.join();
            } catch (InterruptedException iex) {
            }
            try {
                outIS.close();
            } catch (IOException ioex) {
            }
            try {
                errIS.close();
            } catch (IOException ioex) {
            }
        }
    }
}

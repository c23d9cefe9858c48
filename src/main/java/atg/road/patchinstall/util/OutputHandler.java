/*
 * Reads and discards each line of a process stream, so the process never blocks on a full pipe.
 */
package atg.road.patchinstall.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class OutputHandler extends Thread {
    private InputStream mIn;

    public OutputHandler(InputStream in) {
        mIn = in;
        // Daemon, so a blocked reader cannot keep the JVM running.
        setDaemon(true);
    }

    @Override
    public void run() {
        BufferedReader br = new BufferedReader(new InputStreamReader(mIn));
        String line = null;
        try {
            while (mIn != null && (line = br.readLine()) != null) {
            }
        } catch (IOException ioex) {
        }
    }
}

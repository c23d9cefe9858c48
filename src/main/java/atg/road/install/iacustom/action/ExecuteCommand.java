/*
 * Runs the shell command named by the $COMMAND_TO_EXECUTE$ installer variable during install and
 * again during uninstall. executeCommand starts the process and copies its standard error and
 * standard output on two threads into separate buffers. It then waits for the process to exit,
 * joins both threads and logs the command, both outputs and the exit code. install also publishes
 * the exit code in $CUSTOM_EXECUTE_COMMAND_EXIT_CODE$; uninstall discards it. Any exception is
 * logged and rethrown as a NonfatalInstallException.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/**
 * <p/>
 * Runs the command given by $COMMAND_TO_EXECUTE$.
 */

public class ExecuteCommand extends CustomCodeAction {

    public static String CLASS_VERSION =
        "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/ExecuteCommand.java#2 $$Change: 651448 $";

    /**
     * install executes the  command
     *
     */
    public void install(InstallerProxy ip)
        throws InstallException
    {


        // Starts empty so the catch can build its message even when substitution fails.
        String executeString = "";
        String exitCode = "";

        InstallReporter.init(ip, ExecuteCommand.class.getName());

        try
        {
             executeString = ip.substitute("$COMMAND_TO_EXECUTE$");

            // An empty command is only logged; execution is still attempted, and Runtime.exec
            // rejects an empty string with an IllegalArgumentException, which the catch turns into
            // a nonfatal error.
            if (executeString.equals("")) {
                InstallReporter.logError("ExecuteCommand: $COMMAND_TO_EXECUTE$ not set!");
            }

            InstallReporter.logInfo("ExecuteCommand: About to execute: " + executeString);

            exitCode = executeCommand( executeString);

            // The exit code is stored as a decimal string, for example "0" or "1".
            ip.setVariable("$CUSTOM_EXECUTE_COMMAND_EXIT_CODE$", exitCode);

        }
        catch (Exception e)
        {
            String errMsg = "error executing command " + executeString + "\n" + e.getMessage();
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);

        }

    }

    /**
     * uninstall executes the  command
     *
     */
    public void uninstall(UninstallerProxy up)
        throws InstallException
    {

        String executeString = "";
        String exitCode = "";

        InstallReporter.init(up, ExecuteCommand.class.getName());

        try
        {
             // Same steps as install, but the exit code is not written to any installer variable.
             executeString = up.substitute("$COMMAND_TO_EXECUTE$");

            if (executeString.equals("")) {
                InstallReporter.logError("ExecuteCommand: $COMMAND_TO_EXECUTE$ not set!");
            }

            InstallReporter.logInfo("ExecuteCommand: About to execute: " + executeString);
            exitCode = executeCommand(executeString);
        }
        catch (Exception e)
        {
            String errMsg = "error executing command " + executeString + "\n" + e.getMessage();
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);

        }
    }

    // executes the command
    private String executeCommand(final String executeString) throws IOException, InterruptedException
    {
        final StringWriter errWriter, outWriter;
        final Process p;
        final Thread errThread,outThread;
        String stdErr = "";
        String stdOut = "";

        // Runtime.exec(String) splits the command on whitespace with no quote handling, so a path
        // containing spaces becomes several arguments.
        p = Runtime.getRuntime().exec (executeString);
        errWriter = new StringWriter();
        outWriter = new StringWriter();

        // Reading each stream on its own thread keeps the child from blocking on a full pipe while
        // waitFor runs.
        errThread = new Thread () {
            public void run() {
                InputStream err = p.getErrorStream();
                int c;
                try {
                    // Each byte read is written as one char, so the output is not decoded with any
                    // charset; an IOException ends the loop quietly and keeps what was already
                    // read.
                    while ((c = err.read()) >= 0)
                        errWriter.write (c);
                } catch (IOException ioe) {}
            }
        };

        outThread = new Thread () {
            public void run() {
                InputStream out = p.getInputStream();
                int c;
                try {
                    while ((c = out.read()) >= 0)
                        outWriter.write (c);
                } catch (IOException ioe) {}
            }
        };

        errThread.start();
        outThread.start();
        // Blocks until the process ends; exitValue below would throw if called while it was still
        // running.
        p.waitFor();
        // Both readers finish the output before it is logged
        errThread.join();
        outThread.join();
        stdErr = errWriter.toString();
        stdOut = outWriter.toString();
        String exitCode =  Integer.toString(p.exitValue());

        String info = "ExecuteCommand:" + executeString +
                      "\nStdErr Output: "  + stdErr +
                      "\nStdOut Output: " + stdOut +
                      "\nExit Code: " + exitCode;

        InstallReporter.logInfo(info);

        return exitCode;
    }


    /**
     * <code>getInstallStatusMessage</code>
     *
     * @return a <code>String</code>
     */
    public String getInstallStatusMessage()
    {
        // Both status messages return the same text.
        return "ExecuteUninstallCommand";
    }

    /**
     * <code>getUninstallStatusMessage</code>
     *
     * @return a <code>String</code>
     */
    public String getUninstallStatusMessage()
    {
        return "ExecuteUninstallCommand";
    }
}

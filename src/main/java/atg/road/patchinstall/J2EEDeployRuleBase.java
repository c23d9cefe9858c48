/*
 * Deploys bundled J2EE applications for the app server named in the Dynamo config. parseRuleArgs
 * reads appServer and rootDir. For WebLogic it builds an argument array, and for WebSphere it
 * builds undeploy and deploy command lines for the platform; any other server skips the rule. run
 * uses that state. For WebLogic it calls InstallPortals in-process with console output also sent
 * to the patch log. For WebSphere it runs the undeploy process and then the deploy process,
 * failing on a non-zero exit code. A subclass has to set mJ2EEDeployArgs before parseRuleArgs
 * runs, and parseRuleArgs has to run before run.
 */
package atg.road.patchinstall;

import atg.core.io.TeeOutputStream;
import atg.install.InstallPortals;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * This class is for the j2ee_deploy rule.  It will install any j2ee bundled
 * apps.
 */

public class J2EEDeployRuleBase extends Rule
   implements RuleNameConstants, ConfigXMLConstants, SetupRulesXMLConstants
     
{
  
  /** version information.
   * @version$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/J2EEDeployRuleBase.java#2 $$Change: 651448 $ */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/J2EEDeployRuleBase.java#2 $$Change: 651448 $";

  /**
   * Holds the raw appServer value, which run compares again, ignoring case, to choose its branch.
   */
  protected String       mAppServer;
  protected String       mDynamoRoot;
  protected String       mEscapedWebSphereHome;
  protected String       mJ2EEDeployArgs;
  /**
   * Holds the applications directory, "-verbose" and "-backup", followed by the user tokens. This
   * array is passed to InstallPortals as it is.
   */
  protected String[]     mWeblogicDeployArgs;
  protected String       mWebSphereHome;
  protected String       mWebSphereNodeName;
  protected String       mWebSphereServerName;
  /**
   * Holds the complete shell command lines that run passes to Runtime.exec.
   */
  protected String       mWASDeployCommand;
  protected String       mWASUnDeployCommand;

  /**
   * The get rule name method.  Returns the name of the rule.
   * @return The rule name
   */
  public String getRuleName () {
    return "J2EE Deploy";
  }
  
  /**
   * This method parses the rule.
   * @param pRuleElement Element
   * @param productConfig Config
   * @param dynamoConfig Config
   */
  protected void parseRuleArgs( Element pRuleElement, Config productConfig, 
                                Config dynamoConfig ) 
    throws RuleFailedException, RuleSkippedException
  {

    // A missing setting comes back as null and fails the rule.
    String appServer = dynamoConfig.getSysEnv("appServer"); 
    if (appServer == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: "+
                                    "appServer"+
                                    " must be set in config.xml");
    }
    mDynamoRoot = dynamoConfig.getSysEnv("rootDir");
    if (mDynamoRoot == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: rootDir must " 
                                    + "be set in config.xml");
    }
    mAppServer = appServer;
    // compareToIgnoreCase returning 0 means the names are equal ignoring case, so "WebLogic"
    // matches here.
    if (appServer.compareToIgnoreCase("weblogic") == 0) {
      ParseWeblogicRuleArgs(pRuleElement, productConfig, dynamoConfig);
    }
    else if (appServer.compareToIgnoreCase("websphere") == 0) {
      try {
        // An unknown platform is reported as IllegalArgumentException and turned into a rule
        // failure here.
        ParseWebSphereRuleArgs(pRuleElement, productConfig, dynamoConfig);
      }
      catch (IllegalArgumentException iae) {
        throw new RuleFailedException ("J2EE Deploy rule failed: " +
                                        iae.getMessage() );
      }
    }
    else {
      // Any other app server is treated as a skip, not as a failure.
      throw new RuleSkippedException("not required");
    }

  }
  /**
   * Parse the weblogic rule arguments
   * @param pRuleElement Element
   * @param productConfig Config
   * @param dynamoConfig Config
   */
  private void ParseWeblogicRuleArgs(Element pRuleElement, 
                                  Config productConfig,
                                  Config dynamoConfig ) 
    throws RuleFailedException, RuleSkippedException
  {

    int ctr = 0;

    // The args must split into at most 50 tokens to fit this buffer.
    String[] argTokens = new String[50];

    String weblogicDomain = dynamoConfig.getSysEnv("weblogicDomain");
    if (weblogicDomain == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: "+
                                    "weblogicHome"+
                                    " must be set in config.xml");
    }

    // Splits on single spaces without returning the delimiters, so runs of spaces produce no empty
    // tokens. For example, "a.ear  -x" gives ctr 2 and a five-element array: domain +
    // "/applications", "-verbose", "-backup", "a.ear", "-x".
    StringTokenizer st = new StringTokenizer(mJ2EEDeployArgs, " ", false);
    ctr = 0;
    while (st.hasMoreTokens()) {
      argTokens[ctr] = st.nextToken();
      ctr++;
    } //end while

    // combine parameters with domain information. 
    // Format is: applications dir, -verbose, -backup, then the rule arguments

    mWeblogicDeployArgs = new String[ctr+3];
    mWeblogicDeployArgs[0] = weblogicDomain + "/applications";
    mWeblogicDeployArgs[1] = "-verbose";
    mWeblogicDeployArgs[2] = "-backup"; 

    // Only the ctr tokens that were filled are copied, so the unused buffer slots never reach the
    // final array.
    System.arraycopy(argTokens, 0, mWeblogicDeployArgs, 3, ctr);
  } // end ParseWeblogicRuleArgs
  
  private void ParseWebSphereRuleArgs(Element pRuleElement, 
                                      Config productConfig,
                                      Config dynamoConfig ) 
    throws RuleFailedException, RuleSkippedException, IllegalArgumentException
  {

    mWebSphereHome = dynamoConfig.getSysEnv("websphereHome");
    if (mWebSphereHome == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: "+
                                    "mWebSphereHome must be set in config.xml");
    }
    mWebSphereServerName = dynamoConfig.getSysEnv("websphereServerName");
    if (mWebSphereServerName == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: "+
                                    "mWebSphereServerName must be set");
    }
    mWebSphereNodeName = dynamoConfig.getSysEnv("websphereNodeName");
    if (mWebSphereNodeName == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: "+
                                    "mWebSphereNodeName must be set");
    }
    String platform = dynamoConfig.getSysEnv("platform");
    if (platform == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: "+
                                    "platform must be set in config.xml");
    }
    // These names, in any case, select the sh script form. Only Win32 selects the batch form.
    if (
        (platform.compareToIgnoreCase("UNIX") == 0) ||
        (platform.compareToIgnoreCase("SunOS") == 0) ||
        (platform.compareToIgnoreCase("HP-UX") == 0) ||
        (platform.compareToIgnoreCase("AIX") == 0) ||
        (platform.compareToIgnoreCase("Linux") == 0)
        ) {
      // mWASDeployCommand should be defined as follows:
      // $mWebSphereHome/bin/ws5Install <node name> <server name> 
      // [options-list] web extension file...

      mWASUnDeployCommand = "sh "+mWebSphereHome+"/bin/ws5Install.sh "+
                            mWebSphereNodeName+" "+mWebSphereServerName+ " "+
                            "-uninstall -verbose";

      // For example, a home of /opt/was, node n1, server s1 and args "app.ear" give "sh
      // /opt/was/bin/ws5Install.sh n1 s1 app.ear -verbose".
      mWASDeployCommand = "sh "+mWebSphereHome+"/bin/ws5Install.sh "+
                          mWebSphereNodeName+" "+mWebSphereServerName+ " "+
                          mJ2EEDeployArgs + " " + "-verbose";
    }
    else if (platform.compareToIgnoreCase("Win32") == 0) {
      // mWASDeployCommand should be defined as follows:
      // $mWebSphereHome/bin/ws5Install <node name> <server name> 
      // [options-list] web extension file...

      mWASUnDeployCommand = "cmd /c \""+mWebSphereHome+
                            "\\bin\\ws5Install.bat\" "+
                            mWebSphereNodeName+" "+mWebSphereServerName+ " "+
                            "-verbose -uninstall";
      // The batch path is wrapped in quotes, and cmd /c runs the script and then exits so that
      // waitFor can return.
      mWASDeployCommand = "cmd /c \""+mWebSphereHome+
                          "\\bin\\ws5Install.bat\" "+
                          mWebSphereNodeName+" "+mWebSphereServerName+ " "+
                          mJ2EEDeployArgs + " " + "-verbose";
    }
    else {
      // parseRuleArgs catches this and turns it into RuleFailedException.
      throw new IllegalArgumentException ("platform must be Win32, UNIX or All");
    }
  } /* end ParseWebSphereArgs */
    
  /**
   * The run method.  Executes the commands for the rule,
   * deploying the J2EE apps for the configured app server.
   */
  void run() throws RuleFailedException, RuleSkippedException
  {
    // This global flag controls the whole rule. When it is off, no deployment runs for any server.
    if (! PostInstall.mDeployJ2EEApps) {
      throw new RuleSkippedException ("No J2EE deploy requested");
    }

    try {
      if (mAppServer.compareToIgnoreCase("weblogic") == 0) {
        // copy output to both the console and the patch log file
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;

        // Opening with append set to true adds to the existing patch log instead of replacing it.
        FileOutputStream logfile =
           new FileOutputStream( PatchReporter.getLogFileName(), true );

        // Anything written to the console during the deploy also goes to the log file.
        PrintStream tee = new PrintStream( new TeeOutputStream( stdout, logfile ) );

        System.setOut(tee);
        System.setErr(tee);

        // The property is set before InstallPortals is constructed and stays set after it returns.
        System.setProperty( "atg.dynamo.root", mDynamoRoot );

        try {
          // The deploy is done by the constructor, using the array built in ParseWeblogicRuleArgs.
          new InstallPortals( mWeblogicDeployArgs );
        } finally {
          // The original streams are restored and the log closed, even if InstallPortals throws.
          System.setOut(stdout);
          System.setErr(stderr);
          logfile.close();
        }
      }
      else if (mAppServer.compareToIgnoreCase("websphere") == 0) {
        Runtime        myRT = Runtime.getRuntime ();

        //
        //
        // do the undeploy
        //
        Process myProc = myRT.exec (mWASUnDeployCommand);
        // Each gobbler takes one of the child process's streams and is started before waitFor. A
        // child whose pipes are never read can block and never exit.
        StreamGobbler errorGobbler = new StreamGobbler 
          (myProc.getErrorStream(), "ERROR");
        StreamGobbler outputGobbler = new StreamGobbler 
          (myProc.getInputStream(), "OUTPUT");
        // start gobblers
        errorGobbler.start();
        outputGobbler.start();
        PatchReporter.report("WAS5 Deploy command is:"+mWASDeployCommand);
        // waitFor blocks until the undeploy finishes. A non-zero exit fails the rule, and the
        // deploy step is never started.
        int exitCode = myProc.waitFor();
        PatchReporter.report("Return Code: "+exitCode);
        if (exitCode != 0) {
          throw new RuleFailedException ("Error deploying WebSphere apps");
        }
        errorGobbler.stop();
        outputGobbler.stop();

        //
        //
        // do the deploy
        //
        myProc = myRT.exec (mWASDeployCommand);
        // New gobblers are needed because the old ones were tied to the streams of the undeploy
        // process.
        errorGobbler = new StreamGobbler(myProc.getErrorStream(), "ERROR");
        outputGobbler = new StreamGobbler(myProc.getInputStream(), "OUTPUT");
        // start gobblers
        errorGobbler.start();
        outputGobbler.start();

        // any error message?
        exitCode = myProc.waitFor();
        // Same check as for the undeploy: a non-zero exit fails the rule.
        PatchReporter.report("Return Code: "+exitCode);
        if (exitCode != 0) {
          throw new RuleFailedException ("Error deploying WebSphere apps");
        }
        errorGobbler.stop();
        outputGobbler.stop();
      }

    }
    catch (IOException ioe) {
      // Catches I/O errors from starting a process or opening or closing the log file. These are
      // reported to the log before the rule fails.
      PatchReporter.report("J2EE Deploy Rule Failed: Error reading process output: " + 
                                    ioe.getMessage());
      throw new RuleFailedException("J2EE Deploy Rule failed: " + ioe.getMessage());
    }
    catch (Exception e) {
      // Every other exception, including InterruptedException and the RuleFailedException raised
      // for a non-zero exit code, is wrapped again with this prefix.
      throw new RuleFailedException("J2EE Deploy Rule failed: " + e.getMessage());
    }
  }

  /**
   * The to string method.  Converts the rule to string format and returns it.
   * @return  String rule
   */
  public String toString() 
  {
    // Concrete rules such as J2EEDeployRule override this with a real report.
    return "This class should never be used directly.";
  }

} /* end class J2EEDeployRuleBase */

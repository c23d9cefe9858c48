package atg.road.patchinstall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;

/**
 * The PostInstall program is run after the patch files have been added to a platform product.
 * This program has the following command line arguments:
 *
 * Usage: atg.road.patchinstall.PostInstall PITH.properties [noJ2EEdeploy]
 *
 * Arguments:
 *    PITH.properties - A file containing the setupRules, dynamoConfig, productConfig
 *                      and logFile properties. It is used in place of specifying all
 *                      the parameters as part of the command.
 *    noJ2EEdeploy    - Optional; disables the deployment of J2EE applications.
 *
 */
public class PostInstall
{
  /**
   * version string
   */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PostInstall.java#2 $$Change: 651448 $";
   public RuleList mRuleList;    // master linked list of rules

   public static String mSetupRules;
   public static String mLogFile;
   public static String mProductConfig;
   public static String mDynamoConfig;

   /**
    * Prefixed to every path read from the properties file. It stays "" when run from main, so
    * those paths resolve against the working directory.
    */
   public static String mPithPropertiesDir = "";
   public static final String NO_DEPLOY = "noJ2EEdeploy";

   /**
    * Static: set by main or invoke and read elsewhere for the rest of the run.
    */
   public static boolean mDeployJ2EEApps = true;
   
   public void initialize()
   {
      // Check parameters
      if (!FileUtils.exists(mSetupRules))
         throw new RuntimeException("Can't open " + mSetupRules);
      if (!FileUtils.exists(mProductConfig))
         throw new RuntimeException("Can't open " + mProductConfig);
      if (!FileUtils.exists(mDynamoConfig))
         throw new RuntimeException("Can't open " + mDynamoConfig);

      SetupRulesXMLParser myRulesParser = new SetupRulesXMLParser();
      try {
        myRulesParser.xmlRead(mSetupRules, mProductConfig, mDynamoConfig);
      } catch (IllegalArgumentException iae)
      {
        throw new RuntimeException("Error: " + iae.getMessage());
      }
      // When no products are listed, nothing runs and only a message is logged.
      if (myRulesParser.productsNeedConfig())
      {
        PatchReporter.report("Running configuration rules:");
        myRulesParser.runAllRules();
      }
      else PatchReporter.report("No configuration necessary.");
   }



   public static void main(String [] args)
   {

      // Local versions of our current parameters
      String propertiesFile = "";

      final String USAGE = "Usage: "+
        "atg.road.patchinstall.PostInstall PITH.properties ["+NO_DEPLOY+"]";

      // Check the command-line arguments and call runInvoke() if all args are valid
      if (args.length<1 || args.length > 2 )
         throw new RuntimeException(USAGE);

     propertiesFile = args[0];
     if ( args.length > 1 )
     {
       // The only accepted second argument, matched case-insensitively.
       if ( args[1].equalsIgnoreCase(NO_DEPLOY) )
         mDeployJ2EEApps = false;
       else
         throw new RuntimeException(USAGE);
     }
     
     runInvoke(propertiesFile); 

   }

   /**
    * This method can be called from other programs to use the interface of PostInstall.
    * All parameters must be non-null. It initializes the PatchReporter with the
    * given log file and runs the configuration rules.
    */
   public static void invoke(String pSetupRules, String pDynamoConfig, String pProdConfig, String pLogF, boolean pDeployJ2EE)
   {
       // Null checks cover every path except pDeployJ2EE, which is a primitive.
       if (pSetupRules==null || pDynamoConfig==null || pLogF==null || pProdConfig == null)
          throw new RuntimeException("setupRules, dynamoConfig, productConfig" +
            " and logFile paremeters must have values.");
       mSetupRules = pSetupRules;
       mProductConfig = pProdConfig;
       mDynamoConfig = pDynamoConfig;
       mLogFile = pLogF;
       mDeployJ2EEApps = pDeployJ2EE;

       // The reporter must be initialised before initialize(), which logs through it.
       PatchReporter.init(mLogFile);
       // Start configuring the specified applications
       PostInstall postInstall = new PostInstall();
       postInstall.initialize();
   }

   /**
    * This function is the main entry point into this class. It reads in the PITH.properties file
    * which contains location of the setup rules, the products config, the dynamo config
    * and the patch logfile. The properties file must be given as an absolute path.
    */
   public static void invoke(String pithPropertiesFile, boolean pDeployJ2EE) throws IllegalArgumentException
   {
     File pithPropFile = new File(pithPropertiesFile);
     mDeployJ2EEApps = pDeployJ2EE;
     
     // Only an absolute path works here, because its parent directory becomes the prefix for every
     // other path.
     if (!pithPropFile.isAbsolute())
     {
       throw new IllegalArgumentException("PITH: The supplied properties file is invalid.  Please specify an absolute path");
     }
     
     // With a trailing separator, "/a/b/pith.properties" gives "/a/b/", which yields
     // "/a/b/setup.xml" for setupRules "setup.xml".
     mPithPropertiesDir =  pithPropFile.getParent() + File.separator;
     runInvoke(pithPropertiesFile);
     
   }
   
   /**
    * This function is invoked directly from the main function or called
    * from the call above from the pith tool. It parses the pith.properties
    * and initializes the post install process
    * @param pithPropertiesFile
    */
   public static void runInvoke(String pithPropertiesFile)
   {
     //parse the pith properties file and initialize all properties
     PatchInstallProperties pithProp = new PatchInstallProperties();
     try
     {
       pithProp.load(pithPropertiesFile);
       mSetupRules = mPithPropertiesDir + pithProp.getProperty("setupRules");
       mDynamoConfig = mPithPropertiesDir + pithProp.getProperty("dynamoConfig");
       mProductConfig = mPithPropertiesDir + pithProp.getProperty("productConfig");
       if (mProductConfig.contains(","))
       {
         // Each item is taken relative to the properties file's directory, as single paths are.
         String[]  paths = pithProp.getProperty("productConfig").split(",");
         mProductConfig = "";
         for (String path : paths)
         {
           if (new File(mPithPropertiesDir + path).exists())
           {
             mProductConfig = mPithPropertiesDir + path;
             break;
           }
         }
         if (mProductConfig.equals(""))
         {
          System.out.println("PITH Error: no product config file found at: ");
          for (String path : paths)
          {
            System.out.println(path);
          }
          System.out.println("PITH FAILED");
          // Exits the JVM instead of throwing like the other failures here.
          System.exit(1);
         }
       }
       mLogFile = mPithPropertiesDir + pithProp.getProperty("logFile");
     }
     catch (FileNotFoundException fnf)
     {
       throw new RuntimeException("Error: " + pithPropertiesFile + " not found, or cannot be read.");
     }
     catch (IOException ioe)
     {
       throw new RuntimeException("Error accessing file '" + pithPropertiesFile + "'");
     }
     catch (MissingResourceException mre)
     {
       throw new RuntimeException("Missing property '" + mre.getKey() + "'.");
     }

     //initialize the patch reporter
     PatchReporter.init(mLogFile);

     //start the post-install process
     PatchReporter.report("setup_rules.xml=" + mPithPropertiesDir + pithProp.getProperty("setupRules"));
     PatchReporter.report("config.xml=" + mPithPropertiesDir + pithProp.getProperty("dynamoConfig"));
     // Both lines are labelled config.xml, and the prefixed productConfig is logged as read, not
     // as the path chosen above.
     PatchReporter.report("config.xml=" + mPithPropertiesDir + pithProp.getProperty("productConfig"));
     // Start configuring the specified applications
     PostInstall postInstall = new PostInstall();
     postInstall.initialize();

   }
}

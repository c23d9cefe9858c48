package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.PlatformInstallConstants;
import atg.road.patchinstall.Config;
import atg.road.patchinstall.ConfigXMLConstants;
import atg.road.patchinstall.ConfigXMLParser;
import atg.road.patchinstall.FileUtils;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * <p/>
 * Creates the Commerce Reference Store URL shortcut for JBoss installs.
 */
public class CreateBAARAShortcuts extends CustomCodeAction implements PlatformInstallConstants,ConfigXMLConstants
{
    public static final String CLASS_VERSION =
        "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: buildagent $";


    private static final boolean DEBUG = true;



    private static final String COMMERCE_DEMO_URL = "/crs/storeus";

    /**
     * The .url extension together with the [InternetShortcut] section written below gives the file
     * the Windows internet shortcut layout.
     */
    private static final String COMMERCE_DEMO_URL_FILE_NAME =
        "Commerce Reference Store.url";

    /**
     * State filled in by install; makeShortcutsForJBoss and its helpers read mProgramFolder,
     * mMachineName and mListenPort instead of taking them as arguments.
     */
    private String mAppServer;
    private String mDynamoRoot;
    private String mDynamoHome;
    private String mProgramFolder;
    private String mWINNTDir;
    private String mAdminPort;
    private String mRMIPort;
    private String mListenPort;
    private String mMachineName;
    private String mJBossHome;


    /**
     * Kept so that later steps of install can resolve $...$ installer variables through the same
     * proxy.
     */
    private InstallerProxy mProxy;

    public void install(InstallerProxy ip) throws InstallException {

        InstallReporter.init(ip, CreateBAARAShortcuts.class.getName());

        mProxy = ip;

        // The config XML path comes from an installer variable, so the file must exist before this
        // action runs.
        String configXMLFileName = mProxy.substitute("$ATG_DYN_CONFIG_XML_FILE$");

        //--------------------------
        // read config XML file
        //--------------------------
        if (!FileUtils.exists(configXMLFileName))
        {
            // A missing config file stops the action here, before any parsing, and no shortcut is
            // written.
            String errMsg = "unable to find config.xml file " +  configXMLFileName;
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);

        }

        String topLevelProgramFolder = "";
        String commerceSubFolder = "";

        // get info from config XML file

         try
        {
            //---------------------------
            // read config.xml info
            //---------------------------

            ConfigXMLParser configParser = new ConfigXMLParser();
            // getConfig below returns the values parsed by this call, so the order matters.
            configParser.xmlReader(configXMLFileName);


            Config config = configParser.getConfig();


            // A null appServer makes the comparison below throw, and the catch reports that as a
            // failure to read the config file.
            mAppServer = config.getSysEnv ("appServer");

            mDynamoRoot = config.getSysEnv ("rootDir");


            // Only JBoss has a listen port read from the config; every other server gets empty
            // ports and no shortcut later.
            if(mAppServer.equalsIgnoreCase("JBoss"))
            {
                mListenPort = config.getSysEnv ("jBossListenPort");

                // the admin port is the listen/services port
                 mAdminPort = mListenPort;

                // A JBoss home that resolves to null raises an exception that lands in the same
                // catch as parse errors.
                mJBossHome = mProxy.substitute("$ATG_JBOSS_HOME$");

                 if (mJBossHome == null) {
                   throw new Exception("JBoss Home is not set");
                 }
            }
            else
            {
               mListenPort = "";
               mAdminPort = "";
            }

         }
        catch (Exception e)
        {
            // Any failure in the block above, including a missing JBoss home, ends the action with
            // the file name and cause in the message.
            String errMsg = "unable to read " +  configXMLFileName  + "\n" + e.getMessage();
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);

        }

        // get IA variables
         try
         {
             // Variable lookups get their own catch, so their failures are reported apart from
             // config read errors.
             mWINNTDir = mProxy.substitute("$WIN_WINDOWS$");

             // The user shortcuts folder becomes the directory that holds the .url file.
             topLevelProgramFolder = mProxy.substitute("$USER_SHORTCUTS$");



          }
          catch (Exception e)
         {
             String errMsg = "unable to get IA variables\n" + e.getMessage();
             InstallReporter.logError(errMsg);
             throw new NonfatalInstallException(errMsg);
         }

        // The host is fixed to localhost, so the shortcut targets a server on the installing
        // machine.
        mMachineName = "localhost";
        mProgramFolder =  topLevelProgramFolder;

        // For other app servers install returns here without writing any file.
        if(mAppServer.equalsIgnoreCase("JBoss"))
        {
            makeShortcutsForJBoss();
        }

    }


    /**
     * Does nothing, so the shortcut file written by install is left in place on uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerProxy)
        throws InstallException
    {

    }

    public String getInstallStatusMessage()
    {
        return null;
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }

    /**
     * Joins with a backslash, so a shortcuts folder C:\Menu gives C:\Menu\Commerce Reference
     * Store.url.
     */
    private void makeShortcutsForJBoss() throws InstallException
    {

        String subFolder = mProgramFolder;


        makeServerURLShortcut( subFolder + "\\" + COMMERCE_DEMO_URL_FILE_NAME, COMMERCE_DEMO_URL);


    }

    /**
     * Fills in the host and port from the fields set by install.
     */
    private void makeServerURLShortcut( String pShortcutFileName,
                                            String pPath  )
                                                throws InstallException
    {
        makeServerURLShortcut( pShortcutFileName, pPath, mMachineName, mListenPort);
    }

    private void makeServerURLShortcut( String pShortcutFileName,
                                            String pPath,
                                            String pMachineName,
                                            String pPort)
                                                throws InstallException
    {
        String url = "http://" + pMachineName + ":" +pPort + pPath;

        makeURLShortcut(pShortcutFileName, url);
    }



    /**
     * Writes BASEURL and URL with the same address, each line followed by a blank line.
     */
    private void makeURLShortcut(String pShortcutFileName, String pURL) throws InstallException
    {

        InstallReporter.logInfo("making shortcut: " + pShortcutFileName
                            + "\nurl: " + pURL);

         try
        {
            File urlFile = new File(pShortcutFileName);

            // createNewFile returns false for an existing file; FileWriter then truncates it, so
            // an earlier shortcut is overwritten.
            urlFile.createNewFile();

            PrintWriter urlFilePrintWriter = new PrintWriter(new BufferedWriter (new FileWriter (urlFile)));

            urlFilePrintWriter.println("[DEFAULT]");
            urlFilePrintWriter.println();
            urlFilePrintWriter.println("BASEURL="+ pURL);
            urlFilePrintWriter.println();
            urlFilePrintWriter.println("[InternetShortcut]");
            urlFilePrintWriter.println();
            urlFilePrintWriter.println("URL="+ pURL);

            // Close flushes the buffered writer; an exception before it leaves the file open and
            // possibly empty. PrintWriter keeps write errors to itself until asked.
            urlFilePrintWriter.close();
            if (urlFilePrintWriter.checkError())
                throw new IOException("could not write " + pShortcutFileName);


         }
         catch (Exception e)
          {
              // Any failure in creating or writing the file is logged and turned into a nonfatal
              // install error.
              String errMsg = "error creating " + pShortcutFileName+ "\n" +
                                  e.getMessage();
              InstallReporter.logError(errMsg);
              throw new NonfatalInstallException(errMsg);
         }

    }

}

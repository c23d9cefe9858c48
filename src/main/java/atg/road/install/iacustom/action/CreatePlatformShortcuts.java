package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.PlatformInstallConstants;
import atg.road.patchinstall.Config;
import atg.road.patchinstall.ConfigXMLConstants;
import atg.road.patchinstall.ConfigXMLParser;
import atg.road.patchinstall.FileUtils;

import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.Int;
import com.jniwrapper.Str;
import com.jniwrapper.UInt16;
import com.jniwrapper.win32.automation.OleStr;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.impl.IPersistFileImpl;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ole.OleFunctions;
import com.jniwrapper.win32.shell.ShellLink;
import com.jniwrapper.win32.shell.impl.IShellLinkImpl;
import com.jniwrapper.win32.stg.types.StgMode;
import com.jniwrapper.win32.ui.Wnd;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

//----------------------------------------

public class CreatePlatformShortcuts
        extends CustomCodeAction
        implements PlatformInstallConstants, ConfigXMLConstants {

    public static final String CLASS_VERSION =
            "$Change: 660302 $$DateTime: 2011/08/01 06:26:51 $$Author: builduser $";

    private static final boolean DEBUG = true;

    /**
     * These values are only compared inside makeShortcut, which maps MINIMIZED to the minimized,
     * no-activate window command and anything else to the normal one. They are not Windows
     * show-command codes themselves.
     */
    private static final int SHORTCUT_SHOWCMD_NORMAL = 0;
    private static final int SHORTCUT_SHOWCMD_MINIMIZED = 1;

    /**
     * Passed unchanged to setHotkey, where zero means the link gets no hot key.
     */
    private static final int DEFAULT_SHORTCUT_HOTKEY = 0;

    private static final String WINDOWS_CMD_EXE = "cmd.exe";
    /**
     * The spaces on both sides matter. makeStartDynamoShortcut prepends this switch to the whole
     * start command, so cmd.exe receives "/k <command>", which runs the command and keeps the
     * console open.
     */
    private static final String WINDOWS_CMD_EXE_SWITCH = " /k ";

    private static final String WINDOWS_MYSQL_DIR = "MySQL\\win32";
    /**
     * This is a relative path. makeStartMySQLShortcut pairs it with a working directory of
     * root\MySQL\win32.
     */
    private static final String WINDOWS_MYSQL_DB_DIR = "..\\data";
    /**
     * Resolves under the root directory to root\MySQL\win32\bin\mysqld.exe, which is both the link
     * target and its icon source.
     */
    private static final String WINDOWS_MYSQL_EXE = WINDOWS_MYSQL_DIR
            + "\\bin\\" + "mysqld.exe";
    private static final String START_MYSQL_CMD_LINE_SWITCH = "--datadir=";

    /**
     * Joined with the root directory to find the icon used by the control center and server-start
     * links.
     */
    private static final String ATG_WIN32_DIR
            = "DAS\\os_specific_files\\i486-unknown-win32";
    private static final String DYNAMO_ICON_FILE = "d5icon.ico";
    private static final String LIC_MGR_ICON_FILE = "d5LM.ico";

    private static final String HOME_DIR = "home";
    private static final String BIN_DIR = "bin";

    /**
     * The control center link runs this batch file from home\bin with the RMI port as its only
     * argument.
     */
    private static final String START_ACC_BAT_FILE = "startACC.bat";
    private static final String START_LIC_MGR_BAT_FILE = "runLM.bat";

    /**
     * Relative to the root directory. makeDocShortcuts puts the resulting file path, not an http
     * address, into a .url file.
     */
    private static final String ATG_DOC_INDEX_HTML_FILE
            = "manuals\\dynamo\\index.html";

    private static final String GETTING_STARTED_NT_HTML_FILE
            = "DAS\\GettingStartedNT.html";

    // DAS demo application URIs
    private static final String QF_DEMO_URL = "/QuincyFunds";
    private static final String GEOMATRIX_DEMO_URL
            = "/portal-demo/channels/geomatrix/cam";
    private static final String KRYSTAL_DEMO_URL
            = "/portal-demo/wireless/krystal/mykrystal";
    private static final String ROIMAX_DEMO_URL
            = "/portal-demo/b2e/roimax/intranet";

    // Common product URIs
    private static final String PUB_CENTER_URL = "/atg/bcc";
    private static final String CUST_SVC_URL = "/CSR";
    private static final String MOTORPRISE_URL = "/Motorprise";
    private static final String PORTAL_ADMIN_URL = "/portal/admin";

    // DAS & JBoss shortcut file names
    private static final String START_MYSQL_LINK_FILE_NAME
            = "1. Start MySQL Server.lnk";
    /**
     * Used instead of START_MYSQL_LINK_FILE_NAME when the app server is neither DAS nor JBoss, so
     * those installs get a database link without the numeric prefix.
     */
    private static final String START_MYSQL_FOR_3PAS_LINK_FILE_NAME
            = "Start MySQL Server.lnk";
    /**
     * This is only a prefix. makeStartDynamoShortcut appends the product version and ".lnk", so
     * version 9.4 yields this prefix followed by "9.4.lnk".
     */
    private static final String START_ATG_LINK_FILE_NAME = "2. Start ATG ";
    private static final String ACC_LINK_FILE_NAME
            = "ATG Control Center.lnk";
    private static final String LIC_MGR_LINK_FILE_NAME
            = "ATG License Manager.lnk";

    // ATG RM Demo Application shortcut file names
    private static final String QF_DEMO_URL_FILE_NAME
            = "3. Quincy Funds Financial Services.url";

    // Select ATG CA Demo Application shortcut file names
    private static final String GEOMATRIX_DEMO_FILE_NAME
            = "3. Geomatrix Channel Portal.url";
    private static final String KRYSTAL_DEMO_FILE_NAME
            = "3. Krystal Communications Customer Portal.url";
    private static final String ROIMAX_DEMO_FILE_NAME
            = "3. ROIMax Employee Portal.url";

    // Common product shortcut file names
    private static final String PUB_CENTER_FILE_NAME
            = "3. Business Control Center.url";
    private static final String CUST_SVC_FILE_NAME
            = "3. Customer Service Module.url";
    private static final String MOTORPRISE_FILE_NAME
            = "3. Motorprise.url";
    /**
     * Pointed at the admin port: the bare root path for DAS, and /dyn/admin for every other app
     * server.
     */
    private static final String DYNAMO_SERVER_ADMIN_FILE_NAME
            = "ATG Dynamo Server Admin.url";
    private static final String PORTAL_ADMIN_FILE_NAME
            = "Portal Administration Tools.url";
    private static final String BIZ_CONTROL_FILE_NAME
            = "ATG Business Control Center.url";
    private static final String ATG_DOC_FILE_NAME
            = "ATG Platform Documentation.url";
    private static final String GETTING_STARTED_FILE_NAME
            = "Getting Started.url";

    //----------------------------------------
    // fields

    private String mAppServer;

    /**
     * Taken from the config value rootDir. Most target, icon and working-directory paths are built
     * under it.
     */
    private String mDynamoRoot;
    /**
     * Set by install to root\home. Its bin subfolder holds the start scripts.
     */
    private String mDynamoHome;

    /**
     * Built as the user shortcut folder joined with the installer's shortcut subfolder name. Every
     * link and .url file is placed at or below this path.
     */
    private String mProgramFolder;
    /**
     * The Windows directory. makeStartDynamoShortcut takes cmd.exe from its system32 folder.
     */
    private String mWINNTDir;

    /**
     * For DAS this comes from the config value adminPort. For the other three named servers it
     * equals the listen port, and for any unrecognised server it is empty.
     */
    private String mAdminPort;
    private String mRMIPort;
    /**
     * Port used by every server URL except the admin one. For DAS it is adminPort plus 10, so an
     * adminPort of 8830 gives 8840.
     */
    private String mListenPort;
    /**
     * Always "localhost", so every http shortcut targets the installing machine.
     */
    private String mMachineName;

    /**
     * Set and checked for null only on the JBoss path. It becomes the -j argument of the JBoss
     * start script.
     */
    private String mJBossHome;

    /**
     * These subfolder names under mProgramFolder come straight from installer variables, one per
     * product folder.
     */
    private String mRMSubFolder;
    private String mPortalSubFolder;
    private String mCASubFolder;
    private String mCommerceSubFolder;
    private String mDocSubFolder;
    private String mToolsSubFolder;

    /**
     * A comma-separated list of product codes such as RM, Portal, CA, Commerce and MySQL. The DAS
     * and JBoss builders tokenize it, and the other paths search it with indexOf.
     */
    private String mSelectedProducts;
    /**
     * True only when $IS_MAINTENANCE_MODE$ equals TRUE in any case. Only the third-party server
     * builder reads it.
     */
    private boolean mIsMaintenanceMode;

    /**
     * Appended to the server-start link name, so each version gets its own link file.
     */
    private String mproductVersion;

    /**
     * Assigned at the start of install. getLocalizedIAString dereferences it, so that helper needs
     * install to have run first.
     */
    private InstallerProxy mProxy;

    //----------------------------------------

    public CreatePlatformShortcuts() {
    }

    //----------------------------------------
    // implement CustomCodeAction methods

    public void install(InstallerProxy ip) throws InstallException {

        // The reporter is initialised first so that every later log call, including those in the
        // error paths below, has a target.
        InstallReporter.init(ip, CreatePlatformShortcuts.class.getName());

        mProxy = ip;

        // substitute resolves the $...$ installer variable to the config file path. If the file is
        // missing, a NonfatalInstallException is thrown before any shortcut is made.
        String configXMLFileName = mProxy.substitute("$ATG_CONFIG_XML_FILE$");
        if (!FileUtils.exists(configXMLFileName)) {
            String errMsg = "unable to find config.xml file " +
                    configXMLFileName;
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);
        }

        // load the variables from the config file
        String topLevelProgramFolder = "";
        String atgSubFolder = "";
        try {
            // try to parse the XML file
            ConfigXMLParser configParser = new ConfigXMLParser();
            configParser.xmlReader(configXMLFileName);
            Config config = configParser.getConfig();
            mAppServer = config.getSysEnv("appServer");
            mDynamoRoot = config.getSysEnv("rootDir");
            mRMIPort = config.getSysEnv("rmiPort");

            if (mAppServer.equalsIgnoreCase("DAS")) {
                mAdminPort = config.getSysEnv("adminPort");
                // Derives the DAS listen port from the admin port: "8830" becomes 8840. A value
                // that is not a number throws here.
                int port = Integer.parseInt(mAdminPort);
                port += 10;
                mListenPort = Integer.toString(port);
            }
            else if (mAppServer.equalsIgnoreCase("WebSphere")) {
                mListenPort = config.getSysEnv("websphereListenPort");
                mAdminPort = mListenPort;
            }
            else if (mAppServer.equalsIgnoreCase("WebLogic")) {
                mListenPort = config.getSysEnv("weblogicListenPort");
                mAdminPort = mListenPort;
            }
            else if (mAppServer.equalsIgnoreCase("JBoss")) {
                mListenPort = config.getSysEnv("jBossListenPort");
                mAdminPort = mListenPort;
                // JBoss is the only server that also needs its home directory, because the start
                // command passes it to the start script.
                mJBossHome = mProxy.substitute("$ATG_JBOSS_HOME$");
                if (mJBossHome == null) {
                    throw new Exception("JBoss Home is not set");
                }
            }
            else {
                mListenPort = "";
                mAdminPort = "";
            }
        } catch (Exception e) {
            String errMsg = "unable to read " + configXMLFileName +
                    "\n" + e.getMessage();
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);
        }

        try {
            // Failures while resolving any of these installer variables are reported together as
            // one NonfatalInstallException.
            mWINNTDir = mProxy.substitute("$WIN_WINDOWS$");
            mSelectedProducts = mProxy.substitute("$CHOSEN_INSTALL_BUNDLE_LIST$");
            topLevelProgramFolder = mProxy.substitute("$USER_SHORTCUTS$");
            atgSubFolder = mProxy.substitute("$ATG_SHORTCUT_DIR$");
            mRMSubFolder = mProxy.substitute("$ATG_MARKETING_NAME_RM$");
            mCASubFolder = mProxy.substitute("$ATG_PRODUCT_NAME_CA$");
            mPortalSubFolder = mProxy.substitute("$ATG_PRODUCT_NAME_PORTAL$");
            mCommerceSubFolder = mProxy.substitute("$ATG_PRODUCT_NAME_COMMERCE_SHORTCUT$");
            mDocSubFolder = mProxy.substitute("$ATG_DOC_SHORTCUT_DIR_NAME$");
            mToolsSubFolder = mProxy.substitute("$ATG_TOOLS_SHORTCUT_DIR_NAME$");
            String maintMode = mProxy.substitute("$IS_MAINTENANCE_MODE$");
            mproductVersion = mProxy.substitute("$ATG_VERSION$");

            // Any other value, including FALSE, leaves maintenance mode off. A null result would
            // throw and be reported by the catch below.
            if (maintMode.equalsIgnoreCase("TRUE"))
                mIsMaintenanceMode = true;
            else
                mIsMaintenanceMode = false;
        } catch (Exception e) {
            String errMsg = "unable to get IA variables\n" + e.getMessage();
            InstallReporter.logError(errMsg);
            throw new NonfatalInstallException(errMsg);
        }

        // Fixed layout: the home directory is always root\home, and the start scripts sit in its
        // bin subfolder.
        mDynamoHome = mDynamoRoot + "\\" + HOME_DIR;
        mMachineName = "localhost";
        mProgramFolder = topLevelProgramFolder + "\\" + atgSubFolder;

        // add the resource directory to the native library search path
        try {
            // The resource directory must be on jniwrapper's native library path before
            // makeShortcut makes its COM calls, so this step runs before any shortcut is created.
            DefaultLibraryLoader.getInstance().addPath(mProxy.substitute("$ATG_RESOURCE_DIRECTORY$"));
        } catch(Exception e) {
                String errMsg = "unable to load dll\n" + e.getMessage();
                InstallReporter.logError(errMsg);
                throw new NonfatalInstallException(errMsg);
        }

        InstallReporter.logInfo("app server = " + mAppServer);
        InstallReporter.logInfo("prog folder = " + mProgramFolder);

        // create the shortcuts
        if (mAppServer.equalsIgnoreCase("DAS")) {
            makeShortcutsForDAS();
        }
        else if (mAppServer.equalsIgnoreCase("JBoss")) {
            makeShortcutsForJBoss();
        }
        else {
            makeShortcutsFor3PAS();
        }


    }

    /**
     * Nothing is removed here; this action leaves the created shortcuts in place on uninstall.
     */
    public void uninstall(UninstallerProxy proxy) throws InstallException {}

    /**
     * Both status getters return null, so this action supplies no progress text of its own.
     */
    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    //----------------------------------------

    private void makeShortcutsForDAS() throws InstallException {

        // Tools folder shared by the Portal and CA branches. The RM branch builds the same path
        // inline.
        String toolsFolder = mProgramFolder + "\\" + mToolsSubFolder;

        // Tokens are not trimmed. A list like "RM, CA" yields " CA", which reaches the
        // unknown-product branch and throws. An empty list makes no shortcuts.
        StringTokenizer st = new StringTokenizer(mSelectedProducts, ",");
        String currentProduct = "";

        // Loop through all selected products
        while (st.hasMoreElements()) {
            currentProduct = st.nextToken();
            InstallReporter.logInfo("making shortcuts for: " +
                    currentProduct);

            // RM gets a database link, a server link that starts module DSSJ2EEDemo, and a Quincy
            // Funds demo URL. It is also the only DAS branch that creates the common tools and
            // documentation shortcuts.
            if (currentProduct.equals("RM")) {
                // create links under ATG subfolder

                String subFolder = mProgramFolder + "\\" + mRMSubFolder;

                // make shortcut for MySQL server
                makeStartMySQLShortcut(subFolder);

                // make shortcut for base Dynamo server
                makeStartDynamoShortcut(subFolder,
                        mDynamoHome + "\\" + BIN_DIR +
                        "\\startDynamo -m DSSJ2EEDemo",
                        mDynamoHome);

                // RM demo application shortcut (Quincy Funds financial services)
                makeServerURLShortcut(subFolder + "\\" + QF_DEMO_URL_FILE_NAME,
                        QF_DEMO_URL);

                // install common shortcuts
                makeCommonToolsSubFolderShortcuts(mProgramFolder + "\\" +
                                                  mToolsSubFolder);
                makeDocShortcuts(mProgramFolder);
            }
            else if (currentProduct.equals("Portal")) 
            {
                
                // Portal gets a database link and a server link for Portal.paf in its own folder.
                // Its admin URL goes into the tools folder.
                String subFolder = mProgramFolder + "\\" + mPortalSubFolder;
            
                makeStartMySQLShortcut(subFolder);
            
                makeStartDynamoShortcut(subFolder,
                                        mDynamoHome + "\\" + BIN_DIR +
                                            "\\startDynamo -m Portal.paf",
                                        mDynamoHome);
            
                makeServerURLShortcut(toolsFolder + "\\" +
                                      PORTAL_ADMIN_FILE_NAME, PORTAL_ADMIN_URL);
            }
            else if (currentProduct.equals("CA"))
            {
            
                // CA gets the Business Control Center URL twice: once in its own folder and once
                // in the tools folder under a different file name.
                String subFolder = mProgramFolder + "\\" + mCASubFolder;
            
                makeStartMySQLShortcut(subFolder);
            
                makeStartDynamoShortcut(subFolder,
                                        mDynamoHome + "\\" + BIN_DIR +
                                            "\\startDynamo -m PubPortlet",
                                        mDynamoHome);
            
                // shortcut to Business Control Center
                makeServerURLShortcut(subFolder + "\\" + PUB_CENTER_FILE_NAME,
                                      PUB_CENTER_URL);
            
                makeServerURLShortcut(toolsFolder + "\\" +
                                      BIZ_CONTROL_FILE_NAME, PUB_CENTER_URL);
            
            }
            else if (currentProduct.equals("Commerce"))
            {
                // The Commerce branch here creates only the server-start link, which starts
                // B2CCommerce and Fulfillment. It makes no database or URL shortcut.
                String subFolder = mProgramFolder + "\\" + mCommerceSubFolder;
            
                makeStartDynamoShortcut(subFolder,
                                    mDynamoHome + "\\" + BIN_DIR +
                                        "\\startDynamo -m B2CCommerce Fulfillment",
                                    mDynamoHome);
            }
            else if (currentProduct.equals("Commerce"))
            {

                String subFolder = mProgramFolder + "\\" + mCommerceSubFolder;
            }
            else if (currentProduct.equals("MySQL"))
            {
                // A MySQL-only selection gets a database link in a fixed folder name that does not
                // come from an installer variable.
                String subFolder = mProgramFolder + "\\MySQL Demo Accounts";

                makeStartMySQLShortcut(subFolder);
            }
            else {
                // Products before the unknown token have already got their shortcuts. Tokens after
                // it are never processed.
                String errMsg = "unknown product: " + currentProduct;
                InstallReporter.logError(errMsg);
                throw new NonfatalInstallException(errMsg);
            }
        }
    }

        /**
         * Mirrors the DAS builder with two differences. The database link is made only when
         * "MySQL" occurs anywhere in the product list, and each server link runs
         * startDynamoOnJBOSS.bat with -j <JBoss home> -c atg before the -m modules.
         */
        private void makeShortcutsForJBoss() throws InstallException {

        String toolsFolder = mProgramFolder + "\\" + mToolsSubFolder;

        StringTokenizer st = new StringTokenizer(mSelectedProducts, ",");
        String currentProduct = "";

        // Loop through all selected products
        while (st.hasMoreElements()) {
            currentProduct = st.nextToken();
            InstallReporter.logInfo("making shortcuts for: " +
                    currentProduct);

            // RM is again the only branch that creates the common tools and documentation
            // shortcuts.
            if (currentProduct.equals("RM")) {
                // create links under ATG subfolder

                String subFolder = mProgramFolder + "\\" + mRMSubFolder;

                // make shortcut for MySQL server, only if it is installed
                if (mSelectedProducts.indexOf("MySQL") >= 0)
                    makeStartMySQLShortcut(subFolder);

                // make shortcut for base Dynamo server
                makeStartDynamoShortcut(subFolder,
                        mDynamoHome + "\\" + BIN_DIR +
                        "\\startDynamoOnJBOSS.bat -j " + 
                        mJBossHome + " -c atg" +
                        " -m DSSJ2EEDemo",
                        mDynamoHome);

                // RM demo application shortcut (Quincy Funds financial services)
                makeServerURLShortcut(subFolder + "\\" + QF_DEMO_URL_FILE_NAME,
                        QF_DEMO_URL);

                // install common shortcuts
                makeCommonToolsSubFolderShortcuts(mProgramFolder + "\\" +
                                                  mToolsSubFolder);
                makeDocShortcuts(mProgramFolder);
            }
            else if (currentProduct.equals("Portal")) 
            {
                
                String subFolder = mProgramFolder + "\\" + mPortalSubFolder;

                // make shortcut for MySQL server, only if it is installed
                if (mSelectedProducts.indexOf("MySQL") >= 0)
                    makeStartMySQLShortcut(subFolder);

                makeStartDynamoShortcut(subFolder,
                        mDynamoHome + "\\" + BIN_DIR +
                        "\\startDynamoOnJBOSS.bat -j " +
                        mJBossHome + " -c atg" +
                        " -m  Portal.paf", 
                        mDynamoHome);

                makeServerURLShortcut(toolsFolder + "\\" +
                        PORTAL_ADMIN_FILE_NAME, PORTAL_ADMIN_URL);

            }
            else if (currentProduct.equals("CA"))
            {
                
                String subFolder = mProgramFolder + "\\" + mCASubFolder;

                // make shortcut for MySQL server, only if it is installed
                if (mSelectedProducts.indexOf("MySQL") >= 0)
                    makeStartMySQLShortcut(subFolder);

                makeStartDynamoShortcut(subFolder,
                        mDynamoHome + "\\" + BIN_DIR +
                        "\\startDynamoOnJBOSS.bat -j " +
                        mJBossHome + " -c atg" +
                        " -m PubPortlet",
                        mDynamoHome);

                // shortcut to Business Control Center
                makeServerURLShortcut(subFolder + "\\" + PUB_CENTER_FILE_NAME,
                        PUB_CENTER_URL);

                makeServerURLShortcut(toolsFolder + "\\" +
                        BIZ_CONTROL_FILE_NAME, PUB_CENTER_URL);

            }
            else if (currentProduct.equals("Commerce"))
            {
                // Unlike the DAS path, JBoss Commerce also starts MotorpriseJSP and gets a
                // Motorprise URL at the listen port.
                String subFolder = mProgramFolder + "\\" + mCommerceSubFolder;

                // make shortcut for MySQL server, only if it is installed
                if (mSelectedProducts.indexOf("MySQL") >= 0)
                    makeStartMySQLShortcut(subFolder);

                // command text is wrapped for easier viewing
                makeStartDynamoShortcut(subFolder,
                        mDynamoHome + "\\" + BIN_DIR +
                        "\\startDynamoOnJBOSS.bat -j " +
                        mJBossHome + " -c atg" +
                        " -m B2CCommerce Fulfillment MotorpriseJSP",
                        mDynamoHome);

                // shortcut to Motorprise
                makeServerURLShortcut(subFolder + "\\" + MOTORPRISE_FILE_NAME,
                        MOTORPRISE_URL);

            }
            else if (currentProduct.equals("MySQL"))
            {
                String subFolder = mProgramFolder + "\\MySQL Demo Accounts";

                makeStartMySQLShortcut(subFolder);
            }
            else {
                // As in the DAS builder, the first unknown code stops the loop with a
                // NonfatalInstallException.
                String errMsg = "unknown product: " + currentProduct;
                InstallReporter.logError(errMsg);
                throw new NonfatalInstallException(errMsg);
            }
        }
    }


    /**
     * Builds no per-product folders. Everything goes into the tools folder, chosen by indexOf
     * substring tests on the whole product list rather than by tokens.
     */
    private void makeShortcutsFor3PAS() throws InstallException {

        InstallReporter.logInfo("making shortcuts for: " +
                "all products");

        // The control center and admin links are skipped in maintenance mode. The product-specific
        // links below are still created.
        String toolsFolder = mProgramFolder + "\\" + mToolsSubFolder;

        // Creating common tools only when not in maintenance mode
        if (!mIsMaintenanceMode)
            makeCommonToolsSubFolderShortcuts(toolsFolder);

        if (mSelectedProducts.indexOf("Portal") >= 0)
            makeServerURLShortcut(toolsFolder + "\\" +
                PORTAL_ADMIN_FILE_NAME, PORTAL_ADMIN_URL);
 
        if (mSelectedProducts.indexOf("CA") >= 0)
            makeServerURLShortcut(toolsFolder + "\\" +
                BIZ_CONTROL_FILE_NAME, PUB_CENTER_URL);

        if (mSelectedProducts.indexOf("MySQL") >= 0)
            makeStartMySQLShortcut(toolsFolder);

        // Documentation links are made on every call, regardless of maintenance mode or the
        // product list.
        makeDocShortcuts(mProgramFolder);
    }

    //----------------------------------------

    private void makeCommonToolsSubFolderShortcuts(String pShortcutDir)
            throws InstallException {

        // ATG Control Center
        String linkFile = pShortcutDir + "\\" + ACC_LINK_FILE_NAME;
        // The control center link runs startACC.bat with the RMI port as its argument and home as
        // its working directory. It opens minimized.
        String target = mDynamoHome + "\\" + BIN_DIR + "\\" +
                START_ACC_BAT_FILE;
        String description = "";
        String args = mRMIPort;
        String iconFile = mDynamoRoot + "\\" +
                ATG_WIN32_DIR + "\\" +
                DYNAMO_ICON_FILE;
        String workingDir = mDynamoHome;
        makeShortcut(linkFile, target, description, args,
                iconFile, workingDir,
                DEFAULT_SHORTCUT_HOTKEY, SHORTCUT_SHOWCMD_MINIMIZED);

        // Dynamo Server Admin (URL shortcut)
        linkFile = pShortcutDir + "\\" +
                DYNAMO_SERVER_ADMIN_FILE_NAME;
        // The server type is matched ignoring case. DAS admin is served at the root of the admin
        // port; other servers expose /dyn/admin on the admin port, which for them equals the
        // listen port.
        if (mAppServer.equalsIgnoreCase("DAS"))
                makeServerURLShortcut(linkFile, "", mMachineName, mAdminPort);
        else
                makeServerURLShortcut(linkFile, "/dyn/admin", mMachineName, mAdminPort);

    }

    //----------------------------------------

    private void makeDocShortcuts(String pShortcutDir)
            throws InstallException {

        // Documentation
        String url = mDynamoRoot + "\\" + ATG_DOC_INDEX_HTML_FILE;
        // The documentation link goes into the doc subfolder, while Getting Started sits directly
        // in pShortcutDir. Both URLs are local file paths, not http addresses.
        String linkFile = pShortcutDir + "\\" + mDocSubFolder + "\\" +
                ATG_DOC_FILE_NAME;
        makeURLShortcut(linkFile, url);

        // Getting started
        url = mDynamoRoot + "\\" + GETTING_STARTED_NT_HTML_FILE;
        linkFile = pShortcutDir + "\\" + GETTING_STARTED_FILE_NAME;
        makeURLShortcut(linkFile, url);
    }

    /**
     * This method and the other shell-link helpers declare no InstallException, because
     * makeShortcut only logs its failures.
     */
    private void makeStartMySQLShortcut(String pShortcutDir) {
        String linkFile;
        // "DAS" is matched here with exact case, while JBoss ignores case. A match gives the
        // numbered file name; anything else gets the unnumbered one.
        if (mAppServer.equals("DAS") ||
                mAppServer.equalsIgnoreCase("JBoss"))
            linkFile = pShortcutDir + "\\" + START_MYSQL_LINK_FILE_NAME;
        else
            linkFile = pShortcutDir + "\\" + START_MYSQL_FOR_3PAS_LINK_FILE_NAME;
        String target = mDynamoRoot + "\\" + WINDOWS_MYSQL_EXE;
        String description = "";
        // The resulting argument is --datadir=..\data, a path relative to the working directory
        // set below.
        String args = START_MYSQL_CMD_LINE_SWITCH +
                WINDOWS_MYSQL_DB_DIR;
        String iconFile = target;
        String workingDir = mDynamoRoot + "\\" + WINDOWS_MYSQL_DIR;
        makeShortcut(linkFile, target, description, args,
                iconFile, workingDir,
                DEFAULT_SHORTCUT_HOTKEY, SHORTCUT_SHOWCMD_NORMAL);
    }

    /**
     * pArguments is the whole start command, script path included. It runs through cmd.exe rather
     * than being the link target itself.
     */
    private void makeStartDynamoShortcut(String pShortcutDir,
                                         String pArguments,
                                         String pWorkingDir) {
        // With version 9.4 the file is named with the START_ATG_LINK_FILE_NAME prefix plus
        // "9.4.lnk". Selecting several products reuses this name in each product's own folder.
        String linkFile = pShortcutDir + "\\" + START_ATG_LINK_FILE_NAME
                + mproductVersion + ".lnk";
        // The target is the Windows directory's system32\cmd.exe, so the link depends on
        // $WIN_WINDOWS$ resolving correctly.
        String target = mWINNTDir + "\\system32\\" + WINDOWS_CMD_EXE;
        String description = "";
        String iconFile = mDynamoRoot + "\\" +
                ATG_WIN32_DIR + "\\" + DYNAMO_ICON_FILE;
        InstallReporter.logInfo("makeStartDynamoShortcut: target=" + target
        + " arguments=" + pArguments);
        // The arguments become " /k " followed by the command, so the console window stays open
        // after the script starts.
        makeShortcut(linkFile, target, description,
                WINDOWS_CMD_EXE_SWITCH + pArguments,
                iconFile, pWorkingDir,
                DEFAULT_SHORTCUT_HOTKEY, SHORTCUT_SHOWCMD_NORMAL);
    }

    //----------------------------------------

    private void makeServerURLShortcut(String pShortcutFileName,
                                       String pPath)
            throws InstallException {
        makeServerURLShortcut(pShortcutFileName, pPath,
                mMachineName, mListenPort);
    }

    private void makeServerURLShortcut(String pShortcutFileName,
                                       String pPath,
                                       String pMachineName,
                                       String pPort)
            throws InstallException {
        // pPath must start with "/" or be empty, because it is appended directly after the port.
        String url = "http://" + pMachineName + ":" + pPort + pPath;
        makeURLShortcut(pShortcutFileName, url);
    }

    //----------------------------------------

    private void makeURLShortcut(String pShortcutFileName, String pURL)
            throws InstallException {

        InstallReporter.logInfo("making shortcut: " +
                pShortcutFileName + "\nurl: " + pURL);

        try {
            // createNewFile returns false when the file already exists, and FileWriter then
            // truncates it, so an existing .url file is overwritten. A missing parent folder makes
            // these calls throw.
            File urlFile = new File(pShortcutFileName);
            urlFile.createNewFile();

            PrintWriter urlFilePrintWriter = new PrintWriter(
                   new BufferedWriter(new FileWriter(urlFile)));

            // Writes the same URL twice: as BASEURL under [DEFAULT] and as URL under
            // [InternetShortcut].
            urlFilePrintWriter.println("[DEFAULT]");
            urlFilePrintWriter.println();
            urlFilePrintWriter.println("BASEURL=" + pURL);
            urlFilePrintWriter.println();
            urlFilePrintWriter.println("[InternetShortcut]");
            urlFilePrintWriter.println();
            urlFilePrintWriter.println("URL=" + pURL);

            urlFilePrintWriter.close();
        } catch (Exception e) {
            String errMsg = "error creating " + pShortcutFileName + "\n" +
                e.getMessage();
            InstallReporter.logError(errMsg);
            // Any I/O failure becomes a NonfatalInstallException, so the product loop in the
            // calling builder stops at this point.
            throw new NonfatalInstallException(errMsg);
        }
    }

    /**
     * Creates a Windows shell link, then loads it and sets its arguments,
     * icon, description, hot key, show command and working directory.
     */
    private void makeShortcut(String pFileName, String pTargetFileName,
                              String pDescription, String pArguments,
                              String pIconFileName,
                              String pWorkingDirectory,
                              int pHotKey, int pShowCommand) {

        String info = "making shortcut: " +
                pFileName + "\ntarget: " + pTargetFileName +
                "\ndescription: " + pDescription + "\nargs: " + pArguments +
                "\nicon file: " + pIconFileName +
                "\nworking directory: " + pWorkingDirectory +
                "\nhot key: " + pHotKey + "\nshow cmd: " + pShowCommand;
        InstallReporter.logInfo(info);

        try {

            // OLE is initialised per call and always uninitialised in the outer finally, even when
            // a later step throws.
            OleFunctions.oleInitialize();

                File shortcutFile = new File(pFileName);
            File iconFile = new File(pIconFileName);
            File targetFile = new File(pTargetFileName);
        
            // First, make sure that the shortcut exists
            ShellLink.createLink(targetFile, shortcutFile, pDescription);
            
            // load the shortcut
            IShellLinkImpl shortcut = new IShellLinkImpl(ClsCtx.INPROC_SERVER);
            // Auto-delete is turned off, so both COM wrappers are released only by the explicit
            // release calls in the inner finally.
            shortcut.setAutoDelete(false);
            IPersistFileImpl persistFile = new IPersistFileImpl(shortcut);
            persistFile.setAutoDelete(false);

            try {
                String shortcutFilePath = shortcutFile.getAbsolutePath();
                // The link that createLink just wrote is reloaded from its absolute path, and the
                // remaining properties are then applied to that loaded object.
                persistFile.load(new OleStr(shortcutFilePath), new StgMode(0L));

                shortcut.setArguments(new Str(pArguments));
                shortcut.setIconLocation(new Str(iconFile.getAbsolutePath()), new Int());
                shortcut.setDescription(new Str(pDescription));
                shortcut.setHotkey(new UInt16(pHotKey));
                
                Int showCmd;
                // Only SHORTCUT_SHOWCMD_MINIMIZED selects the minimized no-activate command. Every
                // other value falls back to the normal window.
                if (pShowCommand == SHORTCUT_SHOWCMD_MINIMIZED) {
                    showCmd = new Int(Wnd.ShowWindowCommand.SHOWMINNOACTIVE.getValue());
                }
                else {  // SHORTCUT_SHOWCMD_NORMAL
                    showCmd = new Int(Wnd.ShowWindowCommand.SHOWNORMAL.getValue());
                }
                shortcut.setShowCmd(showCmd);
                
                shortcut.setWorkingDirectory(new Str(pWorkingDirectory));
                // The link is saved back to the same absolute path. If any setter throws first,
                // the link is left as createLink produced it.
                persistFile.save(new OleStr(shortcutFilePath), new VariantBool(false));
            } catch (Exception e) {
                    // Failures after loading are only logged. The link may then exist without
                    // arguments, icon or working directory.
                    InstallReporter.logError("problem updating existing shortcut " +
                pFileName + "\n" + e.getMessage());
            }
            finally {
                persistFile.release();
                shortcut.release();
            }
        } catch (Exception e) {
                // The outer catch also only logs. This method never throws, so a failed link shows
                // up only in the install log.
                InstallReporter.logError("problem creating shortcut " +
            pFileName + "\n" + e.getMessage());
        } finally {
            OleFunctions.oleUninitialize();
        }
    }

    // ----------------------------------------
    // other methods

    /**
     * helper method for fetching a String property of this object
     */
    protected String getLocalizedIAString(String pProperty) {
        // If the installer has no value for the key, the key itself is returned after an error is
        // logged, so callers always get a non-null string.
        String stringResource = mProxy.getValue(pProperty);
        if (stringResource == null) {
            InstallReporter.logError("IA String resource not found: " +
                    pProperty);
            stringResource = pProperty;
        }
        return stringResource;
    }

}

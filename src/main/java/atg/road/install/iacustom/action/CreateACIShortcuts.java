/*
 * Installer custom action that creates Windows shortcuts for the chosen install bundles (Server,
 * FM, SDK) in the folder named by $USER_SHORTCUTS$. install reads installer variables into fields.
 * makeShortcutsForACI then walks the comma-separated bundle list twice. The first pass builds .lnk
 * program shortcuts through makeShortcut. The second builds .url documentation shortcuts through
 * makeURLShortcut, and only for help pages that exist on disk. Failures while reading variables or
 * writing a .url file end the action as non-fatal, while failures building a .lnk are only logged.
 * All paths are joined with backslashes.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.ACIInstallConstants;
import atg.road.install.iacustom.common.InstallReporter;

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

public class CreateACIShortcuts extends CustomCodeAction
  implements ACIInstallConstants {

  public static final String CLASS_VERSION = ""
      + "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builduser $";

  private static final boolean DEBUG = true;
  /**
   * These are this class's own codes for the window state. makeShortcut maps MINIMIZED to
   * SHOWMINNOACTIVE and any other value to SHOWNORMAL.
   */
  private static final int SHORTCUT_SHOWCMD_NORMAL = 0;
  private static final int SHORTCUT_SHOWCMD_MINIMIZED = 1;
  private static final int DEFAULT_SHORTCUT_HOTKEY = 0;
  private static final String WINDOWS_CMD_EXE = "cmd.exe";
  private static final String WINDOWS_CMD_EXE_SWITCH = " /k ";
  /**
   * Program and help paths below are relative to the install folder, e.g. install\c8\bin\FM.exe.
   * The help paths begin with a backslash so they append straight onto the c8 folder.
   */
  private static final String COGNOS_CONFIGURATION_SUBDIR = "c8";
  private static final String COGNOS_CONFIGURATION_EXE = COGNOS_CONFIGURATION_SUBDIR + "\\bin\\" + "cogconfigw.exe";
  private static final String FM_EXE = COGNOS_CONFIGURATION_SUBDIR + "\\bin\\" + "FM.exe";
  private static final String MAP_MANAGER_EXE = COGNOS_CONFIGURATION_SUBDIR + "\\bin\\" + "MapManager.exe";
  private static final String COGNOS_DOCUMENTAION_LINK = "\\webcontent\\documentation\\c8_mtoc.html";
  private static final String FM_DOCUMENTAION_LINK = "\\webcontent\\documentation\\fm_mtoc.html";
  private static final String SDK_DOCUMENTAION_LINK = "\\webcontent\\documentation\\sdk_mtoc.html";
  /**
   * Shortcut file names. The .lnk files are built through the shell link API, while the .url files
   * are written as plain text.
   */
  private static final String COGNOS_CONFIGURATION_NAME = "Cognos Configuration" + ".lnk";
  private static final String FM_NAME = "Framework Manager" + ".lnk";
  private static final String MAP_MANAGER_NAME = "Map Manager" + ".lnk";
  private static final String COGNOS_CONFIGURATION_DOCUMENTATION_NAME = "Reporting Server" + ".url";
  private static final String FM_DOCUMENTATION_NAME = "Framework Manager" + ".url";
  private static final String SDK_DOCUMENTATION_NAME = "Software Development Kit" + ".url";

  private InstallerProxy mProxy;
  /**
   * Set in install and read by the make methods, so install must run before any of them.
   */
  private String mACIInstallFolder;
  private String mCognosFolder;
  private String mShortcutFolder;
  /**
   * Comma-separated bundle list, parsed separately by both shortcut passes.
   */
  private String mSelectedProducts;
  private String mproductVersion;
  private String mDocumentationFolder;
  private String mProgramFolder;

  public void install(InstallerProxy ip) throws InstallException {
    InstallReporter.init(ip, CreatePlatformShortcuts.class.getName());
    mProxy = ip;
    String topLevelProgramFolder = "";
    String atgSubFolder = "";
    // Any failure while substituting variables is logged and raised as non-fatal, so no shortcut
    // is made with partial settings.
    try {
      mSelectedProducts = mProxy.substitute("$CHOSEN_INSTALL_BUNDLE_LIST$");

      // windows shortcut location
      topLevelProgramFolder = mProxy.substitute("$USER_SHORTCUTS$");

      mACIInstallFolder = mProxy.substitute("$USER_INSTALL_DIR$");
      mCognosFolder = mProxy.substitute("$COGNOS_FOLDER$");
      mproductVersion = mProxy.substitute("$ATG_VERSION$");
      atgSubFolder = mProxy.substitute("$ATG_SHORTCUT_DIR$");
      mDocumentationFolder = mProxy.substitute("$ATG_DOCUMENTATION_FOLDER$");
    } catch (Exception e) {
      String errMsg = "unable to get IA variables\n" + e.getMessage();
      InstallReporter.logError(errMsg);
      throw new NonfatalInstallException(errMsg);
    }

    // Program shortcuts go straight into the $USER_SHORTCUTS$ folder, not into a subfolder.
    mProgramFolder = topLevelProgramFolder;
    makeShortcutsForACI();
  }

  public void uninstall(UninstallerProxy up) throws InstallException {
  }

  public String getInstallStatusMessage() {
    return null;
  }

  public String getUninstallStatusMessage() {
    return null;
  }

  /**
   * make shortcuts for ACI and documentation
   *
   * @throws InstallException
   */
  private void makeShortcutsForACI() throws InstallException {
    String toolsFolder = mProgramFolder;

    String subFolder = null;
    // Tokens are matched exactly and case-sensitively, and unknown names are ignored. SDK gets no
    // program shortcut, only documentation. Worked: "Server,FM" yields three .lnk files,
    // COGNOS_CONFIGURATION_NAME, FM_NAME and MAP_MANAGER_NAME, then up to two .url files.
    StringTokenizer st = new StringTokenizer(mSelectedProducts, ",");
    String currentProduct = "";
    while (st.hasMoreElements()) {
      currentProduct = st.nextToken();
      if (currentProduct.equals("Server")) {
        subFolder = mProgramFolder;
        InstallReporter.logInfo("making shortcuts for: " + currentProduct);
         makeCognosConfigShortcut(subFolder);
      }
      else if (currentProduct.equals("FM")) {
        subFolder = mProgramFolder;
        InstallReporter.logInfo("making shortcuts for: " + currentProduct);
         makeFMConfigShortcut(subFolder);
         makeMapManagerConfigShortcut(subFolder);
      }
      else if (currentProduct.equals("SDK")) {
        subFolder = mProgramFolder;
      }
    }
    // The documentation folder is a subfolder of the program folder and is not created here. If it
    // is missing, writing the first .url file fails and the action ends with
    // NonfatalInstallException.
    subFolder = mProgramFolder + "\\" + mDocumentationFolder;
    makeDocumentationSubFolderShortcuts(subFolder);
  }

  /**
   * make shortcut for the documentation library
   *
   * @param pShortcutDir
   *            shortcut directory location
   * @throws InstallException
   */
  private void makeDocumentationSubFolderShortcuts(String pShortcutDir)
      throws InstallException {
    // Second pass over the same list, making one help-page link per recognised bundle.
    StringTokenizer st = new StringTokenizer(mSelectedProducts, ",");
    String currentProduct = "";
    String url = null;
    File file = null;
    while (st.hasMoreElements()) {
      currentProduct = st.nextToken();
      if (currentProduct.equals("Server")) {
        String linkFile = pShortcutDir + "\\" + COGNOS_CONFIGURATION_DOCUMENTATION_NAME;
        // Worked: with the install folder C:\ACI this is
        // C:\ACI\c8\webcontent\documentation\c8_mtoc.html. The link stores this plain file path as
        // its URL.
        url = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_SUBDIR + COGNOS_DOCUMENTAION_LINK;
        file = new File(url);
        // A missing page is logged and skipped, so no link is written to a file that is not there.
        if (file.exists()) {
              makeURLShortcut(linkFile,url);
        } else {
          InstallReporter.logInfo("file " + url + " didn't exists");
        }
      }
      else if (currentProduct.equals("FM")) {
        String linkFile = pShortcutDir + "\\" + FM_DOCUMENTATION_NAME;
        url = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_SUBDIR + FM_DOCUMENTAION_LINK;
        file = new File(url);
        if (file.exists()) {
              makeURLShortcut(linkFile,url);
        } else {
          InstallReporter.logInfo("file " + url + " didn't exists");
        }
      }
      else if (currentProduct.equals("SDK")) {
        String linkFile = pShortcutDir + "\\" + SDK_DOCUMENTATION_NAME;
        url = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_SUBDIR + SDK_DOCUMENTAION_LINK;
        file = new File(url);
        if (file.exists()) {
              makeURLShortcut(linkFile,url);
        } else {
          InstallReporter.logInfo("file " + url + " didn't exists");
        }
      }
    }
  }

  /**
   * Writes an Internet-shortcut text file in INI form: a [DEFAULT] section with BASEURL and an
   * [InternetShortcut] section with URL, both set to pURL. FileWriter overwrites any existing
   * file, so the createNewFile result has no effect. Any exception is logged and rethrown as
   * NonfatalInstallException, which also skips the remaining bundles in the documentation pass.
   */
  private void makeURLShortcut(String pShortcutFileName, String pURL) throws InstallException {

    InstallReporter.logInfo("making shortcut: " + pShortcutFileName + "\n" +

                            "url: " + pURL);
    try
    {
      File urlFile = new File(pShortcutFileName);
      urlFile.createNewFile();
      PrintWriter urlFilePrintWriter =
      new PrintWriter(new BufferedWriter(new FileWriter(urlFile)));
      urlFilePrintWriter.println("[DEFAULT]");
      urlFilePrintWriter.println();
      urlFilePrintWriter.println("BASEURL=" + pURL);
      urlFilePrintWriter.println();
      urlFilePrintWriter.println("[InternetShortcut]");
      urlFilePrintWriter.println();
      urlFilePrintWriter.println("URL=" + pURL);
      urlFilePrintWriter.close();
    }
    catch (Exception e)
    {
      String errMsg = "error creating " +  pShortcutFileName + "\n" + e.getMessage();
      InstallReporter.logError(errMsg);
      throw new NonfatalInstallException(errMsg);
    }

  }

  /**
   * make cognos connection configuration shortcut
   *
   * @param pShortcutDir
   *            shortcut directory location
  */
  private void makeCognosConfigShortcut(String pShortcutDir) {
    // All three program shortcuts share this shape. The target exe is under install\c8\bin, the
    // icon is taken from that exe, and the bin folder is the working directory. There are no
    // arguments or description, the hot key is the default and the window opens normally.
    String linkFile = pShortcutDir + "\\" + COGNOS_CONFIGURATION_NAME;
    String target = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_EXE;
    String description = "";
    String args = "";
    String iconFile = target;
    String workingDir = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_SUBDIR + "\\bin";
    makeShortcut(linkFile, target, description, args, iconFile, workingDir,
        DEFAULT_SHORTCUT_HOTKEY, SHORTCUT_SHOWCMD_NORMAL);
  }
  /**
   * make FM shortcut
   *
   * @param pShortcutDir
   *            shortcut directory location
  */
  private void makeFMConfigShortcut(String pShortcutDir) {
    String linkFile = pShortcutDir + "\\" + FM_NAME;
    String target = mACIInstallFolder + "\\" + FM_EXE;
    String description = "";
    String args = "";
    String iconFile = target;
    String workingDir = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_SUBDIR + "\\bin";
    makeShortcut(linkFile, target, description, args, iconFile, workingDir,
        DEFAULT_SHORTCUT_HOTKEY, SHORTCUT_SHOWCMD_NORMAL);
  }

  /**
   * make Map Manager shortcut
   *
   * @param pShortcutDir
   *            shortcut directory location
  */
  private void makeMapManagerConfigShortcut(String pShortcutDir) {
    String linkFile = pShortcutDir + "\\" + MAP_MANAGER_NAME;
    String target = mACIInstallFolder + "\\" + MAP_MANAGER_EXE;
    String description = "";
    String args = "";
    String iconFile = target;
    String workingDir = mACIInstallFolder + "\\" + COGNOS_CONFIGURATION_SUBDIR + "\\bin";
    makeShortcut(linkFile, target, description, args, iconFile, workingDir,
        DEFAULT_SHORTCUT_HOTKEY, SHORTCUT_SHOWCMD_NORMAL);
  }
  /**
   * create a shortcut using OLE appliation interface
   *
   * @param pFileName
   *            shortcut file name
   * @param pTargetFileName
   *            file that shortcu references
   * @param pDescription
   *            description
   * @param pArguments
   *            target commandline arguments
   * @param pIconFileName
   *            icon file (shortcut icon)
   * @param pWorkingDirectory
   *            target working directory
   * @param pHotKey
   *            the shortcut's hot key
   * @param pShowCommand
   *            default target window state
   */
  private void makeShortcut(String pFileName, String pTargetFileName,
      String pDescription, String pArguments, String pIconFileName,
      String pWorkingDirectory, int pHotKey, int pShowCommand) {

    String info = "making shortcut: " + pFileName + "\n" +

    "target: " + pTargetFileName + "\n" +

    "description: " + pDescription + "\n" +

    "args: " + pArguments + "\n" +

    "icon file: " + pIconFileName + "\n" +

    "working directory: " + pWorkingDirectory + "\n" +

    "hot key: " + pHotKey + "\n" +

    "show cmd: " + pShowCommand;

    InstallReporter.logInfo(info);

    // The .lnk is made in two steps. ShellLink.createLink writes a basic link to the target, and
    // then that file is loaded into an IShellLink COM object through IPersistFile, given the
    // remaining settings and saved back. OLE is initialised first and uninitialised in the outer
    // finally, so every call pairs the two.
    try {

      OleFunctions.oleInitialize();
      File shortcutFile = new File(pFileName);
      File iconFile = new File(pIconFileName);
      File targetFile = new File(pTargetFileName);

      // create a .lnk file
      ShellLink.createLink(targetFile, shortcutFile, pDescription);

      // create a COM object interface to the .lnk file
      IShellLinkImpl shortcut = new IShellLinkImpl(ClsCtx.INPROC_SERVER);
      // Auto-delete is off so the inner finally decides when each COM object is released, after
      // the save.
      shortcut.setAutoDelete(false);

      IPersistFileImpl persistFile = new IPersistFileImpl(shortcut);
      persistFile.setAutoDelete(false);
      try {
        // load the shortcut file into the COM object
        String shortcutFilePath = shortcutFile.getAbsolutePath();
        // Loads the link just written, so the settings below edit it rather than an empty object.
        persistFile.load(new OleStr(shortcutFilePath), new StgMode(0L));

        // update the .lnk COM object settings
        shortcut.setArguments(new Str(pArguments));

        shortcut.setIconLocation(new Str(iconFile.getAbsolutePath()),
            new Int());

        shortcut.setDescription(new Str(pDescription));

        shortcut.setHotkey(new UInt16(pHotKey));

        Int showCmd;
        if (pShowCommand == SHORTCUT_SHOWCMD_MINIMIZED) {
          showCmd = new Int(
              Wnd.ShowWindowCommand.SHOWMINNOACTIVE.getValue());
        } else {
          showCmd = new Int(Wnd.ShowWindowCommand.SHOWNORMAL.getValue());
        }

        shortcut.setShowCmd(showCmd);

        shortcut.setWorkingDirectory(new Str(pWorkingDirectory));

        // Saving to the same path replaces the basic link with the fully configured one.
        persistFile.save(new OleStr(shortcutFilePath), new VariantBool(false));

      } catch (Exception e) {
        // Failures are logged and never rethrown, so one bad shortcut does not stop the install. A
        // failure caught here comes after createLink, so a basic link may already exist. The outer
        // catch covers failures while creating the link or the COM objects.
        InstallReporter.logError("problem updating existing shortcut "
            + pFileName + "\n" + e.getMessage());
      } finally {
        persistFile.release();
        shortcut.release();
      }
    } catch (Exception e) {
      InstallReporter.logError("problem creating shortcut " + pFileName + "\n"
          + e.getMessage());
    } finally {
      OleFunctions.oleUninitialize();
    }
  }

  /**
   * Looks up an installer string resource by key. If the proxy has none, it logs an error and
   * returns the key itself, so a missing "Some.Key" comes back as "Some.Key".
   */
  protected String getLocalizedIAString(String pProperty) {
    String stringResource = mProxy.getValue(pProperty);
    if (stringResource == null) {
      InstallReporter.logError("IA String resource not found: " + pProperty);
      stringResource = pProperty;
    }

    return stringResource;
  }

}

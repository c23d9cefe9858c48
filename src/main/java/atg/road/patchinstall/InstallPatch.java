package atg.road.patchinstall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Install Patch object.
 *
 */
public class InstallPatch
  implements PatchConstants, XMLConstants, NewModule
{
  // the version of the base installation class
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/InstallPatch.java#2 $$Change: 651448 $";

  // Strings
  private static final String PROPERTIES_FILE = "config/InstallPatch.properties";
  private static final String INSTALL_PARAM = "--install";
  private static final String UNINSTALL_PARAM = "--uninstall";
  private static final String DYN_ROOT_DIR = "Dynamo Root Directory";
  private static final String INSTALL_FAILED = "INSTALL FAILED";
  private static final String HOME_DIR = "home";
  private static final String J2EE_DIR= "j2ee";  
  private static final String ARCHIVE_CACHE_DIR = "archive-cache";
  private static final String PAGEBUILD_DIR = "pagebuild";

  private static final String COMMA_SEPARATOR = ",";
  // Separates the jar names of a nested jar entry, e.g. a.jar:b.jar
  private static final String JAR_DELIMITER = ":";

  // Patch Configuration Information
  private String mPatchConfigFile;
  private String mProductMapFile;
  private String mProductConfigFile;
  private String mPrevPatchConfigFile;
  private boolean mIsUninstallSuccess;
  private boolean mIsPrevPatch;

  // Boolean Flags
  private boolean mIsUninstall = false;
  private boolean mIsFailed = false;
  private boolean mIsProductBuildOK = true;
  private boolean mIsPlatformPatchDependent;

  // Patch Configuration Information
  private InstallPatchConfig mInfo = null;
  private Config mDynamoConfigInfo = null;
  private ProductMap mProductMap = null;
  private PatchEnvironment mEnvInfo = null;
  private InstalledModules mInstalledModules = null;
  private InstalledFiles mInstalledFiles = null ;
  private PatchHistory mHistory = null;
  private Patch mPatch = null;
  private InstallPatchConfig mPrevPatchInfo = null;
  private Patch mPrevPatch = null;
  private Config mAppDynamoConfigInfo = null;
  // Patch Error Report
  private static String mErrorMessage;
  /********************************************************************************************************************
   * Constructor
   */
  public InstallPatch()
  {
    mIsProductBuildOK = true;
    mIsUninstallSuccess = false;
    mIsPrevPatch = false;
    mIsPlatformPatchDependent = false;
  }

  /**
   * Whether uninstall mode.
   *
   * @param pValue the uninstall mode flag
   */
  public void setIsUninstall(boolean pValue)
  {
    mIsUninstall = pValue;
  }

  /**
   * Set whether the install is to restore previous patch.
   *
   * @param pValue
   */
  public void setIsPrevPatch(boolean pValue)
  { mIsPrevPatch =pValue; }

  /**
   * Loads properties for configuration.
   */
  public void loadProperties()
  {
    // Use a PatchInstallProperties to load properties
    PatchInstallProperties prop = new PatchInstallProperties();

    try {
      // Load the properties file
      prop.load(PROPERTIES_FILE);

      mPatchConfigFile = prop.getProperty("installPatchConfig");
      mProductMapFile = prop.getProperty("productMap");
      mProductConfigFile = prop.getProperty("productConfig");
      // Reads the same property as the patch config file; the previous patch config is found
      // through the previous patch's own directory instead, see parsePrevInstallPatchXML.
      mPrevPatchConfigFile = prop.getProperty("installPatchConfig");
      // productConfig may list several comma separated config.xml paths;
      // the first one that exists is used
      if (mProductConfigFile.contains(COMMA_SEPARATOR)) {
        String []paths = mProductConfigFile.split(COMMA_SEPARATOR);
        // The empty string marks that no candidate was found; a productConfig with no comma is
        // used as it stands, without this check.
        mProductConfigFile = "";
        for (String path : paths) {
          // Each candidate is tested two directory levels above the working directory, while
          // parseConfigXML reads the chosen path under the install root; the two agree only when
          // the installer runs two levels below that root.
          if (new File(".."+File.separator+".."+File.separator+path).exists()) {
            mProductConfigFile = path;
            break;
          }
        }
        if (mProductConfigFile.equals("")) {
          System.out.println("Error: no product config file found at: ");
          for (String path : paths) {
            System.out.println(path);
          }
          System.out.println(INSTALL_FAILED);
          System.exit(1);
        }
      }
    } catch(FileNotFoundException fnfe) {
      System.out.print("Error accessing file: ");
      System.out.println(fnfe.getMessage());
      System.out.println(INSTALL_FAILED);
      System.exit(1);
    } catch(IOException ioe) {
      System.out.print("Error reading file: ");
      System.out.println(ioe.getMessage());
      System.out.println(INSTALL_FAILED);
      System.exit(1);
    } catch(MissingResourceException mre) {
      System.out.print("Error: ");
      System.out.print(PROPERTIES_FILE);
      System.out.print(" missing property \"");
      System.out.println(mre.getKey() + "\"");
      System.out.println(INSTALL_FAILED);
      System.exit(1);
    }
  }

  public void parseXML()
   {
     // init environment
     mEnvInfo = new PatchEnvironment();
     PatchReporter.init(mEnvInfo.getPatchRootDir());
     //parse XML
     parseInstallPatchXML();
     parseConfigXML();
     parseProductMapXML();
   }

  /**
   * Builds the information on the installed modules for the application
   * server, based on what is already installed in the patch distribution.
   */
  public void setupInstalledModule()
  {
    addModulesToProductMap();
    mInstalledModules = new InstalledModules(mDynamoConfigInfo, mProductMap);
    mInstalledFiles = new InstalledFiles(mDynamoConfigInfo, mProductMap ) ;
  }

 /**
  * Filter the Patch file information for the previous patch install/uninstall
  * based on the installable modlues.
  */
  public void setupPrevPatchInfo()
  {
    Set set = mPrevPatchInfo.getRemovedFiles();
    if(set != null && !set.isEmpty())  {
      mPrevPatchInfo.filterRemoveFiles(getInstalledModulesFiles(
        mPrevPatchInfo.getRemovedFiles()));
    }
    set  = mPrevPatchInfo.getNewFiles();
    if(set != null && !set.isEmpty())  {
      mPrevPatchInfo.filterNewFiles(getInstalledModulesFiles(
        mPrevPatchInfo.getNewFiles()));
    }
  }
  public Set getInstalledModulesFiles(Set pFiles)
   {
     Set installableFiles = new TreeSet();
     String patchFile;
     Iterator it = pFiles.iterator();
     while(it.hasNext())
      {
        patchFile = (String)it.next();
        // Patch paths use "/", so a path with no "/" sits at the top level and is always kept.
        if(patchFile.indexOf("/")==-1)
         installableFiles.add(patchFile);
        else {
          String module = patchFile.substring(0, patchFile.lastIndexOf("/"));
          if(isModuleInstalled(module))
            installableFiles.add(patchFile);
          else {
             // A file whose module is not installed is still kept when that file alone appears
             // among the installed files.
             if(isFileInstalled(patchFile)) {
                  installableFiles.add(patchFile);
             }
          }
        }
      }
      return installableFiles;
   }

  /**
   * Set up.  The patchInfo must already have been initialized.
   *
   * Collects the files to update, and when installing, checks that the
   * patch fits the product, builds the modified jars and merges the
   * manifest files.
   */
  public void setup()
  {
    try {
      // Must run before createJars, because getAllInstalledModuleFiles leaves rebuilt jars out and
      // createJars then adds them to the updated files.
      mInfo.addUpdatedFiles(getAllInstalledModuleFiles(FileUtils.getAllRelativeFiles(
          mEnvInfo.getFilesDir() + File.separator + "common")));

      // remove removeFiles related to non-installed files that will be
      // deleted from previous patch install
      if(mInfo.getRemovedFiles() != null && !mInfo.getRemovedFiles().isEmpty()) {
        mInfo.filterRemoveFiles(getInstalledModulesFiles(mInfo.getRemovedFiles()));
      }
      mInfo.addManifestFiles(getAllInstalledModuleFiles(FileUtils.getAllRelativeFiles(
          mEnvInfo.getFilesDir() + File.separator + "manifests")));

    } catch (FileUtilsException e) {
      PatchReporter.report("Warning: " + e.getMessage());
    }

    // initialize history
    mHistory = new PatchHistory(mEnvInfo.getDynamoPatchDir(),
                                mEnvInfo.getPatchName(),
                                mInfo.getPatchBuild(),
                                mEnvInfo.getConfigDir(),
                                mInfo);

    // initialize patch
    if (!mIsUninstall) {
      // For uninstall the compatibility check is left to patch(); here it runs before jars are
      // rebuilt, so a mismatch fails before any file is written.
      if(productIsOK()) {
        createJars();
        mergeManifests();
      } else {
        mIsFailed = true;
        return;
      }
    }

    // initialize patch object
    mPatch = new Patch(mInfo,
                       mEnvInfo.getFilesDir(),
                       mEnvInfo.getInstallRootDir(),
                       mEnvInfo.getManifestsDir(),
                       mIsUninstall,
                       mDynamoConfigInfo,
                       mInstalledModules);
  }

  /**
   * Verify the patch environment.  Check to make sure that the files dir and
   * manifests dir exist (remember that files and manifests should
   * be extracted from the distribution anyway).
   *
   * Also make sure that the patch is installed in ATGROOT/patch
   * and that the install root directory exists.
   */
  public void verify()
  {
    // Verify the "files" directory
    String filePath = mEnvInfo.getFilesDir();
    File directory = new File(filePath);
    if (!directory.isDirectory()) {
      PatchReporter.report(filePath + " does not exist or is not a directory.\n" +
                "Patch directory is corrupt -- please unpack the " +
                "patch distribution again.\n");
      System.exit(1);
    }
    // Verify the "manifests" directory
    filePath = mEnvInfo.getManifestsDir();
    directory = new File(filePath);
    if (!directory.isDirectory()) {
      PatchReporter.report(filePath + " does not exist or is not a directory.\n" +
                "Patch directory is corrupt -- please unpack the " +
                "patch distribution again.\n");
      System.exit(1);
    }
    // Verify the patch path name
    filePath = mEnvInfo.getDynamoPatchDir();
    directory = new File(filePath);
    // The patch must be unpacked in a directory named exactly "patch".
    if(!(directory.getName().equals("patch"))) {
      String dir = null;
      dir = "<" + DYN_ROOT_DIR + ">" + File.separator + "patch";
      PatchReporter.report("Incorrect location for " + mEnvInfo.getPatchName() + ". Please " +
             "create");
      PatchReporter.report("    " + dir);
      PatchReporter.report("if necessary and place " + mEnvInfo.getPatchName() +
              " in this directory.\n");
      System.exit(1);
    }
    // Verify that the install root directory
    filePath = mEnvInfo.getInstallRootDir();
    directory = new File(filePath);
    if (!(directory.isDirectory()))  {
      PatchReporter.report("Cannot find the product directory.\nThe patch " +
              "distribution was unpacked in the wrong place.\n\n");
      System.exit(1);
    }
  }
  /**
   * Performs the patch installation or uninstallation.
   */
  public void patch()
  {
    if (mIsUninstall) {
      if(productIsOK()) {
        // start uninstall patch directory
        if (mPatch.uninstall()) {
          mHistory.updateForUninstall();
          // Below code is added for Uninstall: Removing the last patch number from patchlevel elemet
          mDynamoConfigInfo.removeLastPatchLevel();
          PatchReporter.report("\n" + "UNINSTALL SUCCEEDED");
          
          deleteArchiveCacheDir();
          mIsUninstallSuccess = true;
        } else {
          if(mErrorMessage != null) {
            PatchReporter.report("\n"+ mErrorMessage);
          }
          PatchReporter.report("\n" + "UNINSTALL FAILED");
          // it return false, we will have to stop here.
          mIsFailed = true;
        }

        // restore previous patch files
        if((mDynamoConfigInfo.getPatchLevelSize() >= 1) && mIsUninstallSuccess
                                       && isProductVersionChanged() && !mInfo.isFixPack()) {
          PatchReporter.report("\nStart Restoration of Previous Patch Files.\n");
          setIsPrevPatch(true);
          // use next previous patch
          parsePrevInstallPatchXML();
          // restore previous patch
          if (backupPrevPatchFiles()) {
            PatchReporter.report("\nRestoration of Previous Patch Files Succeeded.\n");
            delBackupDir(mEnvInfo.getPatchRootDir());
          } else {
             // Below code is added for Uninstall: Revert last patchNumber if the files restoration
             // fails while uninstalling the patch
              mDynamoConfigInfo.addPatchLevel( 
                  mInfo.getVersion() + "p" + mInfo.getPatchNumber());
              PatchReporter.report("\nRestoration of Previous Patch Files Failed.\n");
              //rollback all operation
              PatchReporter.report("\nRolling back all restore & install operation.....\n");
              mPrevPatch.rollback();
              mPatch.rollback();
              // as rollback, it done, ready to exit
              PatchReporter.report("\n" + "UNINSTALL FAILED");
              // Exits before the config.xml update at the end of this method runs.
              System.exit(1);
          } 
        }
        // previous patch restoration ends here
      } else {
        String cPatch = mDynamoConfigInfo.getLastPatchLevel();
        if(cPatch == null) {
          PatchReporter.report("\nThis " + (mInfo.isFixPack()?"FixPack":"Patch") + 
                " has not been installed.");
        } else {
          PatchReporter.report("\nThis " + (mInfo.isFixPack()?"FixPack":"Patch") + " is not the most recently " +
             "installed " + (mInfo.isFixPack()?"FixPack":"Patch") + ".  The most recent " + 
             (mDynamoConfigInfo.isLastPatchFixpack()?"FixPack":"Patch") + " installed is: " + cPatch);
        }
        mIsFailed = true;
      }
    } else { // Install mode

      // Check the compatibility of the patch
      if(productIsOK()) {
        // starting patch install
        if (mPatch.install()) {
          // If the update is successful, update the history
          mHistory.updateForInstall();
          // record the installed patch level in config.xml
          if (!mInfo.isFixPack()) {
            mDynamoConfigInfo.addPatchLevel(mInfo.getVersion() +
                                          "p" + mInfo.getPatchNumber());
          } else {
            mDynamoConfigInfo.addPatchLevel(mInfo.getVersion() +
                                          "p" + mInfo.getPatchNumber() +
                                          "."+ mInfo.getFixPackNumber());
          }
          PatchReporter.report("\nINSTALL SUCCEEDED");
        } else {
          // If the update is unsuccessful, rollback installation
          if(mIsPrevPatch) {
            // rollback previous patch successful install operation
            PatchReporter.report("\nRolling back all previous patch successful file transfer....\n");
            mPrevPatch.rollback();
            delBackupDir(mEnvInfo.getPatchRootDir());
          }
          if(mErrorMessage != null) {
            PatchReporter.report("\n"+ mErrorMessage);
          }
          PatchReporter.report("\n" + "INSTALL FAILED");
          mIsFailed = true;
        }
      } else {
        mIsFailed = true;
      }
    } // End of if (mIsUninstall)
    // Write and close xml files
    mDynamoConfigInfo.update(mEnvInfo.getInstallRootDir() + File.separator + mProductConfigFile);
    
    if (mInfo.getProductName().equals("ATG")) {
      String dirPath = mEnvInfo.getDynamoRootDir() + File.separator + HOME_DIR +
              File.separator + PAGEBUILD_DIR;
      // dirPath is built by concatenation, so this check is always true.
      if(dirPath != null) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
          FileUtils.emptyContents(dirPath);
        }
      }
    }
    if (mIsFailed) {
      System.exit(1);
    }
  }

  /**
   * Backup previous patch file before updating dynamo install
   * directory for current patch install.
   */
  public void previousPatch()
  {
    if(productIsOK()) {
      if (mDynamoConfigInfo.getLastPatchLevel() != null) {
        setIsPrevPatch(true);
        // use prev patch
        parsePrevInstallPatchXML();
        PatchReporter.report("\nStart backup of previous patch files.\n");
        // backup prev patch files in installRoot ,  for other time, job done by patch()
        if (backupPrevPatchFiles()) {
          PatchReporter.report("\nBackup of previous patch files succeeded.\n");
        } else {
          // rollback all restore operation.
          PatchReporter.report("\nBackup of previous patch files failed\n");
          if (!mIsUninstall) {
            PatchReporter.report("\nRolling back all backup & restore operations.\n");
            mPrevPatch.rollback();
            delBackupDir(mEnvInfo.getPatchRootDir());
            System.exit(1);
          }
        }
      }
    } else {
      System.exit(1);
    }
  }

  /**
   * Backup previous patch files for due to upgrade patch,
   * and restore to previous patch copy version
   *
   * @return true if backup successful, false otherwise
   */
  public boolean backupPrevPatchFiles()
  {
    String destinationDir = mEnvInfo.getDynamoPatchDir() + File.separator +
                                       mInfo.getProductName() + mInfo.getVersion();
    setupPrevPatchInfo();
    mPrevPatch = new Patch(mPrevPatchInfo,
                           mEnvInfo.getPrevFilesDir(),
                           mEnvInfo.getInstallRootDir(),
                           mIsUninstall,
                           mDynamoConfigInfo,
                           mInstalledModules,
                           mEnvInfo.getBackupDir(),
                           mIsPrevPatch);
    Stack tempStack = new Stack();
    String patchNumber=null;
    String patchName = null;
    String str =null;

    // Iterate patch level from mDynamoConfigInfo
    Iterator it = mDynamoConfigInfo.getPatchLevel().iterator();
    // Hold map of patch name and restore file paths
    Map restoreFilesMap = mInfo.getPrevRestoredFiles();
    while(it.hasNext()) {
      patchName = it.next().toString();
      //extract the requried patch number to append with product version
      //such that respective backup directory is created for this patch
      patchNumber = patchName.substring(patchName.lastIndexOf("p"), patchName.length());
      if(restoreFilesMap.containsKey(patchName)) {
        // Temporarily hold the restore file paths
        Stack restoreFilePaths = new Stack();
        // Holds the set of restore file path for a given patch
        Set entries = (Set)restoreFilesMap.get(patchName);
        Iterator it1 = entries.iterator();
        while(it1.hasNext()){
          str = (String)it1.next();
          // tempStack collects every path already queued across all patch levels, so a file listed
          // under several levels is restored only once, from the first level in iteration order
          // that lists it.
          if((!tempStack.contains(str))){
            tempStack.push(str);
            restoreFilePaths.push(str);
          }
        }
        // The paths are popped, so they are processed in the reverse of their set order.
        while(!restoreFilePaths.empty()) {
          String fileName = (String)restoreFilePaths.pop();
          // As in getInstalledModulesFiles, a path with no "/" sits at the top level and is always kept.
          if(fileName.indexOf("/")==-1
             || isModuleInstalled(fileName.substring(0, fileName.lastIndexOf("/"))) || isFileInstalled(fileName))
          {
            mPrevPatch.addAction(fileName,
                                 destinationDir + "_" + patchNumber +
                                                 File.separator + "orig",
                                 mEnvInfo.getDynamoRootDir(),
                                 mEnvInfo.getPatchRootDir() + File.separator +
                                 "orig" + File.separator + ".." + File.separator +
                                 "restore",
                                 false);
          }
        }
      }
    }// end while
    // check for uninstall install anyone.
    if(!mIsUninstall) {
      // restore previous patch
      if (mPrevPatch.install()) {
        return true;
      } else {
        return false;
      }
    } else {
      // not latest restore previous patch
      if(mPrevPatch.uninstall()) {
        return true;
      } else {
        return false;
      }
    }// end if else
  }

  /**
   * Return true if any step failed.
   *
   */
  public boolean getIsFailed()
  { return mIsFailed; }

  /**
   * Add currently installed module to in product map
   *
   * @param String pProduct  product name
   * @param String pVersion  product version
   * @param String pModule   module name in patch
   */
  public void addNewModule(String pProduct, String pVersion, String pModule)
   {
     mProductMap.addModule(pProduct, pVersion, pModule);
   }

  /**
  * Removes the archive-cache directory under home/j2ee.
  */
  public void deleteArchiveCacheDir() {
    String dirPath = mEnvInfo.getDynamoRootDir() + File.separator + HOME_DIR +
                          File.separator + J2EE_DIR + File.separator + 
                          ARCHIVE_CACHE_DIR;
    File file = new File(dirPath);
    recursiveFileDelete(file);
  }

  
 /**
  *  Delete Archive Cache directory
  */
 private void recursiveFileDelete(File pDirPath) {
   if (pDirPath.exists()) {
     String[] dirList = pDirPath.list();
     for(int i =0; i < dirList.length; i++) {
       File file = new File (pDirPath, dirList[i]);
       if(file.exists() && file.isDirectory()) {
         recursiveFileDelete(file);
       } else
         if (file.isFile()) {
           file.delete();
         } else {
           PatchReporter.report("Error: Unable to remove "+pDirPath);
         }
     }
     // Deletes the directory after its contents; if a child could not be removed, this delete
     // fails and the directory is left.
     pDirPath.delete();
   }
 }
   
  /**
   * Method to parse patch configuration xml
   *
   */
   private void parseInstallPatchXML(){
      try{
        // Parse Patch Configuration XML
        InstallPatchXMLParser config = new InstallPatchXMLParser();
        config.parseXMLFile(mEnvInfo.getPatchRootDir() + File.separator + mPatchConfigFile);
        mInfo = config.getInstallPatchConfig();
      }catch (Exception e) {
        PatchReporter.report("Error: "+ e.getMessage());
        System.exit(1);
      }
    }

   /**
    * method to parse previous install patch config xml
    * for uninstall and backup in install operation.
    */
   private void parsePrevInstallPatchXML(){
       try{

        //Parse xml file for all installables
        InstallPatchXMLParser config = new InstallPatchXMLParser();
        // Builds the previous patch name from the current patch name up to its first "_" plus the
        // "p<n>" part of the last recorded patch level, e.g. "Foo_p3" with last level "8.5p2"
        // gives "Foo_p2"; a patch name without "_" makes indexOf return -1 and substring throw.
        String prevPatchName = mEnvInfo.getPatchName().substring(0, mEnvInfo.getPatchName().indexOf("_"))+
                    "_" + mDynamoConfigInfo.getLastPatchLevel().substring(
                    mDynamoConfigInfo.getLastPatchLevel().lastIndexOf("p"));
        mEnvInfo.setPrevPatchName(prevPatchName);
        String prevFilesDir = mEnvInfo.getDynamoPatchDir() + File.separator +
                                           prevPatchName + File.separator + "files";
        mEnvInfo.setPrevFilesDir(prevFilesDir);
        String prevPatchDir = mEnvInfo.getDynamoPatchDir() + File.separator + prevPatchName;
        mEnvInfo.setPrevPatchDir(prevPatchDir);
        config.parseXMLFile(mEnvInfo.getPrevPatchDir() + File.separator + mPatchConfigFile,
                                                         mIsPrevPatch);
        mPrevPatchInfo = config.getInstallPatchConfig();
        // UPDATE_FILES removal restore file path logic
        compareRestoredFile(mInfo.getPrevRestoredFiles(),mDynamoConfigInfo.getPatchLevel());
        // Not need of this set other paths, because we checked for it-
        // removedFiles, manifestFiles and alreadyInstalledPatches sholuld be one and the same
        //for a particular patch
        mPrevPatchInfo.getNewFiles().removeAll(mInfo.getNewFiles());
       } catch (Exception e) {
        PatchReporter.report("Error: "+ e.getMessage());
        // The rollback of the current uninstall happens only once that uninstall has succeeded;
        // during install, or after a failed uninstall, the error is only reported before exiting.
        if (mIsUninstall && mIsUninstallSuccess) {
          PatchReporter.report("Previous Patch restoration Fail");
          PatchReporter.report("\nRolling back all install operation.......\n");
          mPatch.rollback();
          PatchReporter.report("Uninstallation fail");
        }
        System.exit(1);
       }
   }

   /**
    * Compare the UPDATE_FILES set  ( in the previous patch_00n )and
    * mPrevPatchInfo which has
    * the list of UPDATE_FILES ot be restored for a patch_001 contains after First Iteration.
    * If there is any differences means
    * then the differences ( jar files ) has to be restored in the current patch
    * mPrevPatchInfo as those jars were not added in current patch
    *
    * for a xyz.java file in both patch, if its present in preRestoredFiles for
    * <patch_00k where k < n-1 then it need not be restored for currentPatch.
    */
   private void compareRestoredFile(Map pPrevRestoredFiles, Set pPatchInstall){
     String currPatch = mDynamoConfigInfo.getLastPatchLevel();
     Set restoredFile = (TreeSet) pPrevRestoredFiles.get(currPatch); //UPDATE_FILES
     String patchName;
     Set removeJarFile = null;
     if(restoredFile != null) {
       TreeSet set = null;
       String patch = null;
       Set removeFileSet =null;
       Iterator it = pPatchInstall.iterator();
       removeJarFile  = mPrevPatchInfo.getJarNamesOfDeletedClass() ;//UPDATE_FILES
       // Jars of deleted classes that are already in the current level's restore set are dropped
       // here, so that addAll below adds only the missing ones.
       removeJarFile.removeAll(restoredFile);// UPDATE_FILES

       while(it.hasNext()) {
         patchName = it.next().toString();
         if(pPrevRestoredFiles.containsKey(patchName)) {
           set = (TreeSet)pPrevRestoredFiles.get(patchName);
           // retainAll changes the set stored in the map, so after this line that patch level
           // keeps only the files it shares with the current level.
           set.retainAll(restoredFile);
           Iterator it1 = pPrevRestoredFiles.keySet().iterator();
           while(it1.hasNext()) {
             patch = it1.next().toString();
             removeFileSet = (TreeSet)pPrevRestoredFiles.get(patch);
             // The shared files are then removed from every other patch level's set, so each
             // shared file stays listed under one level only.
             if(!patchName.equals(patch))
                 removeFileSet.removeAll(set);
           }
         }
       }
       // Additionally, after filtering, this is the file to be restored  for current patch
       restoredFile.addAll(removeJarFile);
     } else {// if not present for currPatch,
       // maintain the installable set to be restored in next while uninstall/install to happen
       mInfo.addPrevRestoredFiles(currPatch, mPrevPatchInfo.getJarNamesOfDeletedClass());
     }// end if else
   }

   /**
    * Delete the backup directory
    * @param String
    */
    private void recursiveDelete(File pDirPath) {

    if (pDirPath.exists()) {
      String[] dirList = pDirPath.list();
      for (int i = 0; i < dirList.length; i++) {
        File file = new File(pDirPath, dirList[i]);
        if (file.exists() && file.isDirectory()) {
          recursiveDelete(file);
        } else {
          PatchReporter.report("\nError: Backup directory consisting some files after patch uninstall\n");
        }
      }
      // Only subdirectories are removed; any file left behind is reported and keeps its directory
      // from being deleted.
      pDirPath.delete();
    }
  }

  /**
   * Delete Backup directory
   * @param
   */
  private void delBackupDir(String pParentDirPath) {
    // The restore and pre_new_modules directories are used only when a previous patch was backed
    // up or restored; orig is removed in every case.
    if (mIsPrevPatch) {
      File file = new File(pParentDirPath + File.separator+"restore");
      recursiveDelete(file);

      file = new File(pParentDirPath + File.separator + "pre_new_modules");
      recursiveDelete(file);
    }
    File file = new File(pParentDirPath + File.separator + "orig");
    recursiveDelete(file);
  }

  /**
   * Method to parse product build
   *
   */
   private void parseConfigXML(){

       try{
         String configFile = mEnvInfo.getInstallRootDir() + File.separator + mProductConfigFile;
         XMLEncodingUTF8Setter encodingSetter = new XMLEncodingUTF8Setter();
         encodingSetter.setEncoding(configFile);

         ConfigXMLParser config = new ConfigXMLParser();
         config.xmlReader(configFile);
         mDynamoConfigInfo = config.getConfig();

         // set dynamoRoot from config.xml
         // a work around for prod ver. of platform and for Monitor5.1,
         // dynamo root should be set by user
         if (mDynamoConfigInfo.getSysEnv("dynamoRoot") != null) {
            mEnvInfo.setDynamoRootDir(mDynamoConfigInfo.getSysEnv("dynamoRoot"));
         }
         String productName = mInfo.getProductName();
         if(!productName.equals("ATG")) {
           Set baseLevel = mInfo.getPatchableBuilds();
           Iterator it = baseLevel.iterator();
           boolean basedOnPlatform = false;
           while(it.hasNext() && !basedOnPlatform) {
             String level = (String)it.next();
             // Any patchable build containing "ATG" marks the patch as needing the platform build
             // check.
             if(level != null && level.indexOf("ATG",0) != -1)
                basedOnPlatform = true;
           }
           if(basedOnPlatform) {
             mIsPlatformPatchDependent = true;
           }
           // A missing home directory under the Dynamo root is taken to mean the platform is not
           // installed, and then a Search patch skips the platform build check.
           boolean isPlatformInstalled = new File(mEnvInfo.getDynamoRootDir()+File.separator+HOME_DIR).exists();
           if(productName.equalsIgnoreCase("Search")&& mIsPlatformPatchDependent && !isPlatformInstalled){
              mIsPlatformPatchDependent = false;
           }

         }
       }catch (Exception e) {
        System.out.println("Error: "+ e.getMessage());
        System.exit(1);
       }
   }

   /**
    * Method to parse product map configuration xml
    *
    */
   private void parseProductMapXML(){
       try{
        ProductMapXMLParser config = new ProductMapXMLParser();
        config.xmlReader(mEnvInfo.getPatchRootDir() + File.separator + mProductMapFile);
        mProductMap = config.getProductMap();

       }catch (Exception e) {
        System.out.println(e.getMessage());
        System.exit(1);
       }
   }

    /**
     * Add modules to product map
     */
    private void addModulesToProductMap()
     {
       mInfo.getAllNewModule(this);
     }

     private Set getAllInstalledModuleFiles(Set pAllPatchFiles)
     {
      // Jars rebuilt from modified or deleted classes are left out
      // of the installable files when installing.
      Set jars = new TreeSet();
      jars.addAll(mInfo.getModifiedJars());
      jars.addAll(mInfo.getJarNamesOfDeletedClass());
      // This is mostly for update_files
      Set installableFiles = new TreeSet();
      String patchFile;
      Iterator it = pAllPatchFiles.iterator();
      while(it.hasNext())
       {
         patchFile = (String)it.next();
         // Paths here use the platform separator, while getInstalledModulesFiles splits on "/";
         // the two helpers expect paths in different forms.
         if(patchFile.indexOf(File.separator)==-1)
          installableFiles.add(patchFile);
         else {
           String module = patchFile.substring(0, patchFile.lastIndexOf(File.separator));
           if(isModuleInstalled(module)) {
             // During install, jars rebuilt by createJars are left out of the copy list;
             // createJars adds each rebuilt jar to the updated files itself. The jar names use
             // "/", so the path is converted before the lookup.
             if(mIsUninstall || !jars.contains(patchFile.replace(File.separatorChar, '/'))) {
               installableFiles.add(patchFile);
             }
           } else {
               if(isFileInstalled(patchFile)) {
                 installableFiles.add(patchFile);
               }
           }
         }
       }
     return installableFiles;
    }

      private boolean isModuleInstalled(String pModule)
      {
       String module = pModule;
       if(!File.separator.equals("/"))
         module = module.replace(File.separator.charAt(0),"/".charAt(0));
       // Walks up the path one "/" segment at a time, so "a/b/c" counts as installed if "a/b/c",
       // "a/b" or "a" is an installed module.
       while (! mInstalledModules.getInstalledModule().contains(module))
          {
             if (module.lastIndexOf("/") == -1)
              return false;
             module = module.substring(0,module.lastIndexOf("/"));
          }
       return true;
      }

      /**
       * Method returns true if class has not been deleted.
       * If jarname is like a:b:c.jar ( a nested jar case)
       * we must ensure that c has not been deleted.
       */
      private boolean isNotDeleted(String pJarName)
      {
          // For "a.jar:b.jar:c.jar" it checks whether "c.jar" is deleted in "a.jar:b.jar", then
          // whether "b.jar" is deleted in "a.jar"; any hit means the nested jar itself is gone.
          if(pJarName.contains(JAR_DELIMITER))
          {
           String tempJarName = pJarName;
           String prevJar = pJarName;
           while(tempJarName.contains(JAR_DELIMITER))
           {
             prevJar = tempJarName.substring(tempJarName.lastIndexOf(JAR_DELIMITER)+1);
             tempJarName = tempJarName.substring(0,tempJarName.lastIndexOf(JAR_DELIMITER));
             if(mInfo.getDeletedClasses(tempJarName).contains(prevJar))
               return false;
           }
          }
          return true;
      }


     private boolean isFileInstalled(String pFile)
      {
       String file = pFile;

       if(!File.separator.equals("/"))
          file = file.replace(File.separator.charAt(0),"/".charAt(0));
       if((mInstalledFiles.getInstalledFile() != null)
             && mInstalledFiles.getInstalledFile().contains(file))
          return true;

       return false;
      }

    /**
     * Create all modified jar files
     */
    private void createJars()
    {
      Set jars = new TreeSet();
      jars.addAll(mInfo.getModifiedJars());
      jars.addAll(mInfo.getJarNamesOfDeletedClass());
      String jarFileName = null;
      Iterator it = jars.iterator();
      while(it.hasNext())
      {
        String jarName = (String)it.next();

        String module = null;
        // A nested jar entry holds the full path of each jar;
        // the module is taken from the outermost jar.
        if(jarName.contains(JAR_DELIMITER))
        {
          // we want to extract the first jar whose coreesponding module
          // should be installed
          int jarDelimiterIndex = jarName.indexOf(JAR_DELIMITER);
          // The module and the file recorded as updated come from the outermost jar, while
          // UpdateJar still gets the full nested name.
          jarFileName = jarName.substring(0,jarDelimiterIndex);
          module = jarFileName.substring(0,jarFileName.lastIndexOf("/"));
        }
        else
        {
          module = jarName.substring(0,jarName.lastIndexOf("/"));
          jarFileName =jarName;
        }        	 

        if(isModuleInstalled(module) || isFileInstalled(jarName))
        {
          if(isNotDeleted(jarName))
          {
            UpdateJar jar = new UpdateJar(mInfo.getModifiedClassSourceDir(),
                           jarName,
                           mInfo.getModifiedClasses(jarName),
                           mInfo.getDeletedClasses(jarName));

              try {
              jar.update(mEnvInfo.getInstallRootDir() + File.separator + jarName,
                             mEnvInfo.getFilesDir() + File.separator + "common" + File.separator + jarName);
            } catch (Exception e) {
              PatchReporter.report("Error: "+ e.getMessage());
              PatchReporter.report("\n" + "INSTALL FAILED");
              PatchReporter.report("\n**************************************************");
              if (!mIsUninstall && mIsPrevPatch) {
                PatchReporter.report("Rolling back all previous patch sucessful file transfer....");
                mPrevPatch.rollback();
                delBackupDir(mEnvInfo.getPatchRootDir());
                if(mErrorMessage != null) {
                  PatchReporter.report("\n"+ mErrorMessage);
                }
                PatchReporter.report("Error: "+ e.getMessage());
                PatchReporter.report("\n" + "INSTALL FAILED");
                PatchReporter.report("\n**************************************************");
              }
              System.exit(1);
            }
            mInfo.addUpdatedFiles(jarFileName);
          }
        }//end if
       }//end while
    }

    /**
     * Merge all modified manifest files
     */
    private void mergeManifests()
    {
      Stack manifestFilePaths = new Stack();
      // Popped from a stack, so manifests are merged in the reverse of their set order.
      manifestFilePaths.addAll(mInfo.getManifestFiles());
      PatchReporter.report("\nUpdating MANIFEST.MF files...\n");

      while(!manifestFilePaths.empty())
      {
        String manifestRelativePath = (String)manifestFilePaths.pop();
        // create PatchManifest object
        PatchManifest patchManifest = new PatchManifest(manifestRelativePath,
                                                        mEnvInfo.getFilesDir(),
                                                        mEnvInfo.getInstallRootDir(),
                                                        mEnvInfo.getManifestsDir());
        try {
          patchManifest.Create();
        } catch (IOException e) {
          PatchReporter.report(e.toString());
          PatchReporter.report("\nError patching Manifest\n");
          PatchReporter.report("The patch must match the main installed component.");
          PatchReporter.report("You must either install the missing component,\n" +
                  "or install a different patch.");
          PatchReporter.report("\nPlease contact support@patch-vendor.example to obtain the correct patch.");
          PatchReporter.report("\nINSTALL FAILED");
          PatchReporter.report("\n**************************************************");
          PatchReporter.report("\n");
          // Failed merges before this point have already changed jars and manifests, and only the
          // previous-patch backup is rolled back here.
          if(!mIsUninstall && mIsPrevPatch) {
            System.out.println("Rolling back all restore operation.....");
            mPrevPatch.rollback();
          }
          System.exit(1);
        }
        mInfo.addUpdatedFiles(manifestRelativePath);
      }//end while
    }

    /**
     * Check installability
     *
     * @return boolean is OK or not
     */
    private boolean productIsOK()
    {
      // Check for installability
      if(!mIsUninstall)
      {
        // Check to make sure that the correct patch was installed
        if (!patchLevelIsOK()) {
           return false;
        }

        // Once the build check has failed, the flag stays false and later calls skip the check and
        // return true; they rely on mIsFailed to stop instead.
        if(mIsProductBuildOK && !productBuildIsOK()) {
          mIsProductBuildOK = false;
          return false;
        }
      }
      else
      {
        if (!patchLevelIsOK()) {
           return false;
        }
      }
      return true;
    }

    /**
     * This method checks to see whether the patch is meant to patch a certain build.
     *
     * @return bool     true if this patch can be applied
     */
    private boolean productBuildIsOK()
    {
      // Get the product build (name and build numbers)
      String productBuild = mDynamoConfigInfo.getSysEnv("baseLevel");
      // Get the last known patch level
      String productBuildPatchLevel = mDynamoConfigInfo.getLastPatchLevel();
      // getLastPatchLevel returns the highest patch/fixpack back to the base product
      // so fixpacks should be ignored when appended to the baselevel since the patch short-
      // format name takes care of fixpacks dependencies
      // but when performing upgrades, the highest patch number should take into account
      // the fixpacks
      if (mDynamoConfigInfo.isLastPatchFixpack()){
        // A last level of the form "<version>p0.<n>" is a fixpack on the base product with no
        // patch, so the base build alone is checked; any other fixpack level has its ".<n>" suffix
        // stripped, e.g. "8.5p1.4" becomes "8.5p1".
        int zeroFixPack=productBuildPatchLevel.lastIndexOf("p0.");
        if (zeroFixPack > 0){
          // Null makes the check below fall through to the base-build-only form of
          // containPatchableBuild.
          productBuildPatchLevel=null;
        } else{
          int dotLoc=productBuildPatchLevel.lastIndexOf(".");
          productBuildPatchLevel=productBuildPatchLevel.substring(0, dotLoc);
        }
      }
      if ( productBuildPatchLevel != null ){
         // check to make sure that the baselevel and the patchlevel buildid match the patchable builds for this patch
         if (productBuild!=null && mInfo.containPatchableBuild(productBuild, productBuildPatchLevel)) {
              if(mIsPlatformPatchDependent){
                return isPlatformPatchDependent();
              } else {
                return true;
              }
         }
      } else {
        if (productBuild!=null && mInfo.containPatchableBuild(productBuild)) {
          if(mIsPlatformPatchDependent){
            return isPlatformPatchDependent();
          } else {
            return true;
          }
        }
      }
      // if we get here, it means this patch cannot patch this product. Message the Build IDs available.
      reportTargetBuilds();
      if (productBuild == null) {
        PatchReporter.report("\nProduct Build information missing from config.xml");
        PatchReporter.report("Please contact support@patch-vendor.example to fix corrupted config.xml.");
       } else {
        productBuildPatchLevel = mDynamoConfigInfo.getLastPatchLevel();
        PatchReporter.report("\nYou are attempting to patch build " + productBuild
           + (productBuildPatchLevel == null ? " " :
                 (" with " + (mDynamoConfigInfo.isLastPatchFixpack() ? "FixPack " : "Patch ") + productBuildPatchLevel))
           + ".");
      }
      return false;
    }

    /**
     * This method is to check wether dynamo build check or not for multiple version
     * of dynamo is installed .
     */
    private boolean isPlatformPatchDependent()
    {
    	boolean buildsOK = false;
    	String dynamoProductBuild = null;
    	String dynamoProductBuildPatchLevel = null;
    	  Set productConfigPaths = mInfo.getProductConfigPath();
    	  Iterator it = productConfigPaths.iterator();
          while(it.hasNext()) {
            String productConfigPath = it.next().toString();
            // Config paths that start with this product's own name are skipped; only the other
            // products' config.xml files are checked against the patchable builds.
            if(productConfigPath.startsWith(mInfo.getProductName()))
            	continue;
            ConfigXMLParser config  = new ConfigXMLParser();
            String configFile = mEnvInfo.getDynamoRootDir() + File.separator + productConfigPath;
            XMLEncodingUTF8Setter encodingSetter = new XMLEncodingUTF8Setter();
            encodingSetter.setEncoding(configFile);
            config.xmlReader(configFile);
            mAppDynamoConfigInfo = config.getConfig();

            dynamoProductBuild = mAppDynamoConfigInfo.getSysEnv("baseLevel");
            dynamoProductBuildPatchLevel = mAppDynamoConfigInfo.getLastPatchLevel();
            if(dynamoProductBuildPatchLevel != null){
              String basePatchLevel = mInfo.getPatchableBuildPatchLevel(dynamoProductBuild) ;
              
              if(basePatchLevel != null && !basePatchLevel.equals("")){
                // Both levels are split before their final number, so "8.5p1.4" gives the base
                // "8.5p1." and 4; a level that does not end in a number throws
                // NumberFormatException.
                String basePatchPrefix = basePatchLevel.replaceFirst("[0-9]+$", "");
                String installedPatchPrefix= dynamoProductBuildPatchLevel.replaceFirst("[0-9]+$", "");
                int basePatchNumber = Integer.parseInt(basePatchLevel.substring(basePatchPrefix.length()));
                int installedPatchNumber = Integer.parseInt(dynamoProductBuildPatchLevel.substring(installedPatchPrefix.length()));
                // The final numbers are compared as numbers, so "8.5p1.10" is above "8.5p1.2".
                if(basePatchPrefix.equals(installedPatchPrefix) && installedPatchNumber >= basePatchNumber){
                  if(dynamoProductBuild != null && mInfo.containPatchableBuild(dynamoProductBuild, basePatchLevel)){
                      buildsOK = true;
                  }else {
                      buildsOK = false;
                      // The first config that does not match ends the loop with buildsOK false; a
                      // later match cannot undo it.
                      break;
                  }
                } else {
                  buildsOK = false;
                  break;
                }
              } else {
                buildsOK = false;
                break;
              }
            } else {
              if(dynamoProductBuild != null && mInfo.containPatchableBuild(dynamoProductBuild)){
                buildsOK = true;
            } else{
                buildsOK = false;
              break;
            }
          }
        }
        if(buildsOK ){
          return true;
        }else {
          reportTargetBuilds();
          if (dynamoProductBuild == null) {
                PatchReporter.report("\nProduct Build information missing from config.xml");
                PatchReporter.report("Please contact support@patch-vendor.example to fix corrupted config.xml.");
            } else {

                 PatchReporter.report("\nYou are attempting to patch Dynamo build " + dynamoProductBuild + " "
                 + (dynamoProductBuildPatchLevel == null ? "" :
                 ("with " + (mAppDynamoConfigInfo.isLastPatchFixpack() ? "FixPack " : "Patch ") + dynamoProductBuildPatchLevel))
                 + ".");
            }
        }
	return false;
  }
 /**
  * Helper method to check whether the patch has been install to the
  * correct patch level
  * For patch: dynamo patch must not be from a later time
  * For fixpack: alternatively may be installed if upgradePatch = true
  *
  * Returns true if the patch passed the check
  */
 private boolean patchLevelIsOK() {

   String lastPatch = mDynamoConfigInfo.getLastPatchLevel();
   // patchbuild: e.g. 8.5p1
   String patchbuild = mInfo.getVersion() +
                      "p" + mInfo.getPatchNumber();
   // The code takes comparePatchLevel to return 0 when this level is the last one installed, a
   // positive value when it is newer, and a negative value when an older entry is newer, as the
   // comments below describe.
   int patchLevelStatus = mDynamoConfigInfo.comparePatchLevel(patchbuild);

   // if installing or uninstalling a Patch
   if(!mInfo.isFixPack()) {
      if(mIsUninstall) {
         if (patchLevelStatus == 0) {
             return true;
         }
         return false;
      } else {
         // before install a patch, uninstall the last installed fixpack if possible
         if(mDynamoConfigInfo.isLastPatchFixpack()) {
           reportTargetBuilds();
           PatchReporter.report("\nPlease uninstall the FixPack " + lastPatch +
                        " previously installed to install this patch. ");
           return false;
         }
         // compare this patch number with last installed patch number
         // if patchLevelStatus == 0, already installe this patch, equals
         // if patchLevelStatus < 0, already installe a later patch, reject this one
         if (patchLevelStatus > 0) {
             return true;
         } else if (patchLevelStatus == 0) {
             reportTargetBuilds();
             PatchReporter.report("\nThis patch is already installed.  Please uninstall it before attempting to install it again ");
             return false;
         } else {
             reportTargetBuilds();
             PatchReporter.report("\nA newer " + (mDynamoConfigInfo.isLastPatchFixpack() ? "fixpack " : "patch ") +
                 lastPatch + " is already installed. " +
                 "Please uninstall it before attempting to install this patch.");
             return false;
         }
      }
   }

   // if installing or uninstalling a FixPack
   String fixPackBuild = mInfo.getVersion() +
                        "p" + mInfo.getPatchNumber() +
                        ("." + mInfo.getFixPackNumber());
   int fixPackLevelStatus = mDynamoConfigInfo.comparePatchLevel(fixPackBuild);

   if(mIsUninstall) {
      if (fixPackLevelStatus == 0) {
            return true;
      }
      return false;
   } else {
      // compare this FixPack number with last installed patch number
      // fixPackLevelStatus == 0, already installed this FixPack
      // fixPackLevelStatus < 0, already installed later FixPack, reject this one
      if (patchLevelStatus > 0) {
            // With no level recorded, a fixpack is accepted only when its patch number is "0",
            // that is, when it applies straight to the base product.
            if ((mDynamoConfigInfo.getLastPatchLevel() == null) &&
                (mInfo.getPatchNumber().equals("0"))) {
                //no patch base product version level installed and this is a 1st fixpack install
                return true;
            }
            //reject installing a fixpack when there is any preceding patch installed
            if (mDynamoConfigInfo.isLastPatchFixpack()){
              //preceding fixpack must be deinstalled before installing this fixpack
              reportTargetBuilds();
              PatchReporter.report("\nPlease uninstall the FixPack " + lastPatch +
                        " previously installed to install this FixPack. ");
              return false;
            } else {
              return true; //patch number base product version level installed
            }
      } else if (patchLevelStatus == 0) {
            // try to upgrade patchbuild/fixpack 8.5p1.4 to 8.5p1.5
            return true;
      } else if (patchLevelStatus < 0){
            // if patch this fixpack is already installed
            if ((fixPackLevelStatus == 0) && (mDynamoConfigInfo.isLastPatchFixpack())) {
                reportTargetBuilds();
                PatchReporter.report("\nThis FixPack is already installed. " +
                        "Please uninstall it before attempting to install it again");
                return false;
            }
            // compare this FixPack number with last installed FixPack number
            // fixPackLevelStatus < 0, a more recent one is already installed, reject this one
            if (fixPackLevelStatus < 0) {
                reportTargetBuilds();
                PatchReporter.report("\nMore recent " + (mDynamoConfigInfo.isLastPatchFixpack() ? "fixpack " : "patch ") +
                  lastPatch + " is already installed. ");
                return false;
            } else if (fixPackLevelStatus > 0) {
              // fixPackLevelStatus > 0, a previous one is installed, uninstall is required
                reportTargetBuilds();
                PatchReporter.report("\nPrevious " + (mDynamoConfigInfo.isLastPatchFixpack() ? "fixpack " : "patch ") +
                   lastPatch +
                   " is already installed. " +
                   "Please uninstall it before attempting to install this FixPack.");
                return false;
            }
      }
   }
   // Reached when the patch level is older and the fixpack compares equal while the last level is
   // not a fixpack.
   return false;
 }


 public boolean isPrevPatchInstalled() {
   if ( isProductVersionChanged()) {
     if (mDynamoConfigInfo.getPatchLevelSize() >= 1){
       return true;
     } else {
       return false;
     }
   } else {
      return false;
   } //end of else
 }

 public boolean isProductVersionChanged() {

    String prevProductVersion = mDynamoConfigInfo.getLastPatchLevel();
    String productVersion = null;
    if ( prevProductVersion != null ) {
      try {
        // Keeps the version before the first "p", e.g. "8.5p2" gives "8.5"; a level with no "p"
        // throws StringIndexOutOfBoundsException, which this catch does not handle.
        prevProductVersion=prevProductVersion.
          substring(0,prevProductVersion.indexOf('p'));
       productVersion = mInfo.mVersion;
       // Despite the method name, it returns true when the versions are equal.
       if(productVersion !=null && productVersion.equals(prevProductVersion)){
          return true;
       }
      }
      catch(NullPointerException e) {
         PatchReporter.report("Problem in getting the ATG Product Version "+e);
      }
    }
    return false;
 }

 /**
  * report patchable build names to user.
  */
 private void reportTargetBuilds() {
	 	StringBuffer patchName = new StringBuffer();
	    if(mInfo.isFixPack()) {
	       patchName.append(mInfo.getProductName()).append(mInfo.getVersion() + "_p").
	       append(mInfo.getPatchNumber() + ".").append(mInfo.getFixPackNumber());
	       
	    } else {
	    	patchName.append(mInfo.getProductName()).append(mInfo.getVersion() + "_p").
		       append(mInfo.getPatchNumber());	
	    } 


      PatchReporter.report(patchName.append(" is a ").append(mInfo.isFixPack()?"FixPack":"Patch")
        .append("  for the following build(s): ").toString());
      
      // iterate through all pathInfo
      for (Iterator it = mInfo.mPatchableBuilds.iterator(); it.hasNext() ;) {
        PatchConfigBase.PatchableBuild patchableBuild = (PatchConfigBase.PatchableBuild) it.next();
        BuildNameParser parser = new BuildNameParser(patchableBuild.getBaseLevel());
        String patchVersion = patchableBuild.getPatchLevel();
        String upgradeLevel = patchableBuild.getUpgradeLevel();
        PatchReporter.report(new StringBuffer().append("  ").append(parser.getProductName()).append(" ").
          append(parser.getVersion()).append(" Build ").
          append(parser.getBuildNumber()).append((upgradeLevel.equals("") ? "" : " with upgrade patch " + upgradeLevel)).
          append((patchVersion.equals("") ? "" : " patched with " + patchVersion)).toString());
      }
  }
 
 /**
  * This method sets Patch error message.
  *
  * @param string of error message
  */
 protected static void setErrorMessage(String pMessage) {
   mErrorMessage = pMessage;
 }

 /**
  * This method returns Patch error message from any Patch class.
  *
  * @return String of error message
  */
 protected static String getErrorMessage() {
     return mErrorMessage;
 }


  /**
   * Main Method
   */
  public static void main(String[] argv) {

    InstallPatch installPatch = new InstallPatch();

    String usage = "Usage: InstallPatch " + INSTALL_PARAM + " or " + UNINSTALL_PARAM;

    // Determine uninstall/install mode
    if (argv.length < 1) {
      System.err.println(usage);
      System.exit(1);
    } else if (argv[0].equalsIgnoreCase(UNINSTALL_PARAM)) {
        installPatch.setIsUninstall(true);
    } else if (argv[0].equalsIgnoreCase(INSTALL_PARAM)){
        installPatch.setIsUninstall(false);
    }else {
        System.err.println(usage);
        System.exit(1);
    }

    // Load properties
    installPatch.loadProperties();
    // Parse XML
    installPatch.parseXML();
    // Init PatchReporter
    PatchReporter.init(installPatch.mEnvInfo.getPatchRootDir());
    // Print banner
    PatchReporter.report("\n**************************************************");
    PatchReporter.report("   InstallPatch for " + installPatch.mInfo.getProductName() + " " +
                         installPatch.mInfo.getVersion() + (installPatch.mInfo.isFixPack()?
                         "FixPack " + installPatch.mInfo.getPatchNumber() + 
                         "." +installPatch.mInfo.getFixPackNumber() : 
                         " Patch " + installPatch.mInfo.getPatchNumber()));
    PatchReporter.report("**************************************************");
    // Print uninstall/install mode
    if (installPatch.mIsUninstall){
      PatchReporter.report("\nUNINSTALL MODE");
    } else {
      PatchReporter.report("\nINSTALL MODE");
    }
      // Print time and date
    PatchReporter.report(new Date().toString() + "\n");

    // Initialize an installed module for framework
    installPatch.setupInstalledModule();
    // Verify the patch directory before anything on disk changes
    installPatch.verify();
    
    // if previous patch is installed, perfrom restore
    if((!installPatch.mIsUninstall )&&(installPatch.isPrevPatchInstalled()) && !installPatch.mInfo.isFixPack()) {
      installPatch.previousPatch();
    }
    //init patch settings
    installPatch.setup();
    // check settings
    if (!installPatch.getIsFailed()){
      // Patch it
      installPatch.patch();
    }
    // Print finished banner
    PatchReporter.report("\n**************************************************");
    PatchReporter.report("\n");
    if (installPatch.getIsFailed())
    {
      System.exit(1);
    }
    System.exit(0);
  }
}

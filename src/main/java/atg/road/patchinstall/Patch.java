package atg.road.patchinstall;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A Patch is an amalgamation of a list of PatchAction objects.
 * The Patch object knows how to install the particular actions
 */
public class Patch implements NewModule, XMLConstants {
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/Patch.java#2 $$Change: 651448 $";

  String mPatchBuild;
  String mSourceDir;
  String mManifestDir;
  String mProductDir;
  String mIncompatible;
  String mMessageList;
  String mBackupDir;
  PatchActionStack mActionsToDo;
  PatchActionStack mActionsDone;
  InstallPatchConfig mInfo;
  boolean mIsUninstall;
  boolean mIsPrevPatchInstall;

    /**
   * A set of String objects which contains the information of the ATG module
   * being added by this patch.
   */
  Set mNewModules;
  InstalledModules mInstalledModules;
  Config mDynamoConfigInfo;

  /**
   * public constructor
   */
  public Patch(
    InstallPatchConfig pInfo,
    String pSourceDir,
    String pProductDir,
    String pManifestDir,
    boolean pIsUninstall,
    Config pDynamoConfigInfo,
    InstalledModules pInstalledModules) {

    mInfo = pInfo;
    mPatchBuild = mInfo.getPatchBuild();
    mMessageList = mInfo.getMessage();
    mSourceDir = pSourceDir;
    mProductDir = pProductDir;
    mManifestDir = pManifestDir;
    mNewModules = new HashSet();
    mIsUninstall = pIsUninstall;
    mIsPrevPatchInstall = false;
    mDynamoConfigInfo = pDynamoConfigInfo;
    mActionsToDo =
      new PatchActionStack(mInfo, mSourceDir, mProductDir, mManifestDir, mIsUninstall);

    // we always use standard implementation of PatchActionStack when rolling back.
    mActionsDone = new PatchActionStack(mSourceDir, mProductDir, mManifestDir);
    mInstalledModules = pInstalledModules;

	/*
	 *  Add all the new modules to this patch.
	 *  This causes method addNewModule() to be invoked
	 */
    mInfo.getAllNewModule(this);
  }

  /**
   * public constructor, used while processing Undo
   */
  public Patch(
    InstallPatchConfig pInfo,
    String pSourceDir,
    String pProductDir,
    boolean pIsUninstall,
    Config pDynamoConfigInfo,
    InstalledModules pInstalledModules,
    String pBackupDir,
    boolean pIsPrevPatchInstall) {

    mInfo = pInfo;
    mPatchBuild = mInfo.getPatchBuild();
    mMessageList = mInfo.getMessage();
    mSourceDir = pSourceDir;
    mProductDir = pProductDir;
    mNewModules = new HashSet();
    mIsUninstall = pIsUninstall;
    mDynamoConfigInfo = pDynamoConfigInfo;
    mIsPrevPatchInstall = pIsPrevPatchInstall;
    mBackupDir = pBackupDir;
    mActionsToDo =
      new PatchActionStack(
        mInfo,
        mSourceDir,
        mProductDir,
        mBackupDir,
        mIsUninstall,
        mIsPrevPatchInstall);

    // mManifestDir is never set by this constructor, so null is passed here.
    mActionsDone = new PatchActionStack(mSourceDir, mProductDir, mManifestDir);
  }

  /**
   * Add a PatchAction to the list of PatchActions
   * @param pPatchFileRelativePath the relative path to the file to be patched
   * @param pSourceDir the path to the patch source directory
   * @param pDestinationDir the path to the product directory to be installed
   *        in.
   * @param pBackupDir the path to the backup directory
   * @param pIsRemove true if the file is to be removed
   */
  public void addAction(
    String pPatchFileRelativePath,
    String pSourceDir,
    String pDestinationDir,
    String pBackupDir,
    boolean pIsRemove) {
    mActionsToDo.addAction(
      pPatchFileRelativePath,
      pSourceDir,
      pDestinationDir,
      pBackupDir,
      pIsRemove);
  }

  /**
   * Performs install actions.
   * @return boolean true if install was successful, false if it failed and
   * rollback was performed.
   */
  public boolean install() {
    // Perform all rules and check for errors
    if (performActions()) {
      // Print the patch message

      if (mMessageList.length() != 0) {
        System.out.println(mMessageList);
      }

      return true;
    }

    // Rule failed, return false.
    return false;
  }

  /**
   * Uninstall this patch.  Uninstalling a patch means that all actions
   * are taken to put the components of this patch that are installed into
   * the target location(s) back into their pre-install state, if
   * possible.
   * @return boolean true if the uninstall was successful, false if it failed.
   */
  public boolean uninstall() {
    // flip all actions from install to uninstall
    mActionsToDo = mActionsToDo.flipAll();

    // Perform all rules and check for errors
    if (performActions()) {
      removeEmptyModuleDirectory();
      return true;
    }

    // Rule failed, return false
    return false;
  }

  /**
   * Loops through all the actions and performs them. If there is a problem
   * during the perform then the doIt method throws an exception and we call
   * rollback to do a rollback.
   */
  private boolean performActions() {
    /*
     * For transaction, we need to test all the file permission before starting the transaction
     */
    if (mActionsToDo.allPermissionsOK()) {

      PatchAction currentAct;

      while (!mActionsToDo.empty()) {
        currentAct = (PatchAction) mActionsToDo.pop();

        try {
          currentAct.doIt();
          // Only actions that ran, or that backed up before failing, go on the done stack, so
          // rollback reverses just those.
          mActionsDone.push(currentAct);
        } catch (PatchFailedException e) {
          // File has been backed up because PatchFailException throwed.
          mActionsDone.push(currentAct);

          String message =
            "PATCH ERROR: "
              + currentAct.getDestinationFile()
              + " "
              + e.toString();
          PatchReporter.report(message);
          InstallPatch.setErrorMessage(message);
          rollback();
          return false;
        } catch (BackupFailedException e) {
          // File has not been backed up
          String message = "BACKUP ERROR: " + currentAct.getDestinationFile() + " " + e.toString();
          PatchReporter.report(message);
          InstallPatch.setErrorMessage(message);
          rollback();
          return false;

        } catch (RestorePatchFailedException e) {
          // Restore operation failed in undo
          String message =
            "FILE RESTORE ERROR: "
              + currentAct.getDestinationFile()
              + " "
              + e.toString();
          PatchReporter.report(message);
          InstallPatch.setErrorMessage(message);
          rollback();
          return false;
        }
      }
      return true;
    } else {
      return false;
    }

  }

  /**
   * Unrolls all actions done so far.  This method is called if anything
   * occurs which is deemed to be an error condition.  Therefore, we assume
   * that we need to back out of all actions which have occurred thus
   * far for this patch.
   */
  protected void rollback() {
    PatchReporter.report("\nRolling back all successful file transfers...\n");

    // The done stack is flipped into reverse actions and run, undoing the steps in last-done-first
    // order.
    mActionsDone.flipAll().doAll();
  }

  /**
   * Removes the directories of the new modules added by this patch.
   */
  private void removeDirectory() {
    String dir = "";
    Iterator it = mNewModules.iterator();
    try {
      while (it.hasNext()) {
        // One exception stops the whole loop, so later module directories are left in place.
        dir = mProductDir + File.separator + (String) it.next();
        FileUtils.deleteAll(dir);
      }
    } catch (Exception e) {
      PatchReporter.report("Cannot remove directory " + dir);
    }
  }

  private void removeEmptyModuleDirectory() {
    if (!mNewModules.isEmpty()) {
      for (Iterator it = mNewModules.iterator(); it.hasNext();) {
        String moduleRootDir = mProductDir + File.separator + (String) it.next();
        // Only module directories with no files at any depth are deleted after uninstall.
        if (isEmptyModule(new File(moduleRootDir))) {
          try {
            FileUtils.deleteAll(moduleRootDir);
          }
          catch (FileUtilsException fuex) {
            PatchReporter.report("Failed to remove empty module directory " + 
                moduleRootDir + ": " + fuex.getMessage());
          }
        }
      }
    }
  }
  
  private boolean isEmptyModule(File pModuleRootDir) {
    // A missing directory counts as not empty, so nothing is deleted for it.
    if (!pModuleRootDir.exists()) {
      return false;
    }
    
    // listFiles gives null if the path is not a readable directory, which counts as not empty.
    File[] subFiles = pModuleRootDir.listFiles();
    if (subFiles == null) {
      return false;
    }
    if (subFiles.length > 0) {
      // All sub-directories must be empty
      int len = subFiles.length;
      // Every entry must be a directory, each checked recursively below; a single file makes the
      // module non-empty.
      for (int i = 0; i < len; i++) {
        if (!subFiles[i].isDirectory()) {
          return false;
        }
      }
      for (int i = 0; i < len; i++) {
        if (!isEmptyModule(subFiles[i])) {
          return false;
        }
      }
    }

    return true;
  }
  /**
   * Return the version string
   */
  public String getPatchBuild() {
    return mPatchBuild;
  }

  /**
  * Add the new module information to this Patch object.
  */
  public void addNewModule(
    String pProduct,
    String pPatchBuild,
    String pModule) {
    mNewModules.add(pModule);
  }

}

package atg.road.patchinstall;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

//------------------------------------------------------------------------------

/**
 *  This is a stack of PatchActions -- basically a to do list. Its methods work on a clone of the stack.
 */

public class PatchActionStack extends Stack implements PatchConstants{
  //-------------------------------------
  // Constants
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchActionStack.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Member Variables
  //-------------------------------------
  /** Top of source directory - we expect there to be files under pSourceDir/common. */
  private String mSourceDir;
  /** Top of manifest directory */
  private String mManifestDir;
  /** Top of destination directory */
  private String mDestinationDir;
  /** Top of backup directory */
  private String mBackupDir;
  /** are we in uninstall mode? */
  private boolean mUninstall;
  /** are we working with the previous patch install? */
  private boolean mIsPrevPatchInstall;

  // Stores path of all the new modules from all the products added in the patch.
  private Set mNewModules = new HashSet();

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   *  Basic constructor
   *
   *@param  pSourceDir       top for finding the new files
   *@param  pDestinationDir  top to install into
   *@param  pManifestDir     where the manifest is to be written to
   */
  public PatchActionStack(String pSourceDir, String pDestinationDir, String pManifestDir) {
    // This constructor leaves the uninstall flag false and the backup directory null; flipAll uses
    // it for an empty stack to fill.
    mSourceDir = pSourceDir;
    mDestinationDir = pDestinationDir;
    mManifestDir = pManifestDir;
  }

  /**
   * Constructor that creates actions from updated files known to the config object
   *
   * @param pInfo -- config object
   * @param pSourceDir -- top of the patch; the updated files are under its common directory
   * @param pDestinationDir -- the root install dir
   * @param pManifestDir -- where the manifest is to be written to
   * @param pIsUninstall -- uninstall mode?
   */
  public PatchActionStack(InstallPatchConfig pInfo,
                          String pSourceDir,
                          String pDestinationDir,
                          String pManifestDir,
                          boolean pIsUninstall) {
    mSourceDir = pSourceDir;
    mDestinationDir = pDestinationDir;
    mManifestDir = pManifestDir;
    mUninstall = pIsUninstall;

    PatchAction currentAct;
    String currentUpdatedFile;

    // Copying into a Stack and popping reverses the order the config returned, and the actions are
    // pushed so the first file ends up on the bottom.
    Stack updateFilePaths = new Stack();
    updateFilePaths.addAll(pInfo.getUpdatedFiles());

    while (!updateFilePaths.empty()) {
      currentUpdatedFile = (String) updateFilePaths.pop();
      // skip entries containing a ':' after the first two characters
      if (currentUpdatedFile.indexOf(":", 2) != -1) {
        continue;
      }
      currentAct = new PatchAction(currentUpdatedFile, mSourceDir, mDestinationDir, false);
      push(currentAct);
    }
    /** collect all the new module paths for all the products */
    NewModule newModule = new NewModule() {
        public void addNewModule(String pProduct, String pVersion, String pModule) {
          mNewModules.add(pModule);
        }
      };
    // The callback fills mNewModules, which must be done before createPatchActionsForNewModule
    // reads it.
    pInfo.getAllNewModule(newModule);
    createPatchActionsForNewModule();

    // Removes are pushed last, so doAll, which pops from the top, runs them before the new-module
    // and update actions.
    Stack removeFilePaths = new Stack();
    removeFilePaths.addAll(pInfo.getRemovedFiles());

    while (!removeFilePaths.empty()) {
      currentAct = new PatchAction((String) removeFilePaths.pop(), mSourceDir, mDestinationDir, true);
      push(currentAct);
    }
  }

  /**
   * Constructor that creates actions from new and removed files known to the config object
   *
   * @param pInfo -- config object
   * @param pSourceDir -- top of the patch; the updated files are under its common directory
   * @param pDestinationDir -- the root install dir
   * @param pBackupDir -- where the backed up files are kept
   * @param pIsUninstall -- uninstall mode?
   * @param pIsPrevPatchInstall -- are we working with the previous patch install?
   */
  public PatchActionStack(InstallPatchConfig pInfo,
                          String pSourceDir,
                          String pDestinationDir,
                          String pBackupDir,
                          boolean pIsUninstall,
                          boolean pIsPrevPatchInstall) {
    PatchAction currentAct;

    mSourceDir = pSourceDir;
    mDestinationDir = pDestinationDir;
    mUninstall = pIsUninstall;
    mIsPrevPatchInstall = pIsPrevPatchInstall;
    mBackupDir = pBackupDir;

    Stack newFilePaths = new Stack();
    newFilePaths.addAll(pInfo.getNewFiles());

    // New files are built as removes with an explicit backup directory, so doing them moves the
    // files out of the install into that directory.
    while (!newFilePaths.empty()) {
      currentAct = new PatchAction((String) newFilePaths.pop(),
                                    mSourceDir + File.separator + COMMON_DIR,
                                    mDestinationDir, mBackupDir, true);
      push(currentAct);
    }
    Stack removeFilePaths = new Stack();
    removeFilePaths.addAll(pInfo.getRemovedFiles());

    while (!removeFilePaths.empty()) {
      // These removes start flipped, so doing them restores the files from the default backup
      // directory instead of removing them.
      currentAct = new PatchAction((String) removeFilePaths.pop(), mSourceDir, mDestinationDir, true, true);
      push(currentAct);
    }
  }

  /**
   *  Creates a new action from the passed in parameters and pushes it onto the
   *  stack.
   *
   *@param  pPatchFileRelativePath  path to the file relative to the root
   *@param  pSourceDir              directory holding the updated files
   *@param  pDestinationDir         top to install into
   *@param  pBackupDir              directory to back up into
   *@param  pIsRemove               is this a destructive operation?
   */
  public void addAction(String pPatchFileRelativePath,
                        String pSourceDir,
                        String pDestinationDir,
                        String pBackupDir,
                        boolean pIsRemove) {
    PatchAction currentAct;

    currentAct = new PatchAction(pPatchFileRelativePath,
                                 pSourceDir,
                                 pDestinationDir,
                                 pBackupDir,
                                 pIsRemove);

    push(currentAct);
  }

  //-------------------------------------
  // Methods
  //-------------------------------------
  /**
   *  Checks the permissions of every action in this stack.
   *
   *@return    true if all permissions are good.
   */
  public boolean allPermissionsOK() {
    // Working on a clone leaves this stack untouched; every action is checked even after a failure
    // so all problems get reported.
    PatchActionStack thisCopy = (PatchActionStack) this.clone();
    boolean returnVal = true;

    while (!thisCopy.empty()) {
      if (!((PatchAction) thisCopy.pop()).permissionsOK()) {
        returnVal = false;
      }
    }
    return returnVal;
  }

  /**
   *  This returns a new PatchActionStack with all of the actions flipped.
   *  In other words, if this is an install stack, it can make an uninstall 
   *  stack. The actions themselves are flipped in place.
   *
   *@return    Flipped actions stack.
   */
  public PatchActionStack flipAll() {
    PatchActionStack thisCopy = (PatchActionStack) this.clone();
    // Popping from a copy and pushing onto a new stack reverses the order, so the undo stack runs
    // actions in the reverse of install order. The actions are shared, so this stack's actions are
    // flipped too.
    PatchActionStack flippedCopy = new PatchActionStack(mSourceDir, mDestinationDir,mManifestDir);

    while (!thisCopy.empty()) {
      flippedCopy.push( ( (PatchAction) thisCopy.pop()).flip());
    }
    return flippedCopy;
  }

  /*
   * Invokes the doIt method of each patch action in this stack
   */
  public void doAll() {
    // Each failure is reported and the loop continues; nothing stops or rolls back the remaining
    // actions.
    PatchActionStack thisCopy = (PatchActionStack) this.clone();

    while (!thisCopy.empty()) {
      try {
        ((PatchAction) thisCopy.pop()).doIt();
      } catch(Exception e) {
        PatchReporter.report("Error: " + e.getMessage());
      }
    }
  }

  /**
   * For each of the new module, we are adding all the files to the remove list of this stack.
   */
  private void createPatchActionsForNewModule() {
    if (!mNewModules.isEmpty()) {

      /**
       * Backup directory where we backed up all the new modules file if !mUninstall.<br/>
       * And in the case of mUninstall, we read module files from
       * this path to restore them in the destination atg install location.
       */
      String newModuleBackupDir = mSourceDir + File.separator + ".." + File.separator + NEW_MODULE_BACKUP_DIR;

      Iterator it = mNewModules.iterator();
      while (it.hasNext()) {
        String moduleName = (String) it.next();
        // On uninstall the module files are listed from the backup copy because the install no
        // longer has them; otherwise they are listed from the install.
        String srcDir = mUninstall ? newModuleBackupDir : mDestinationDir;
        srcDir += File.separator + moduleName;
        if (new File(srcDir).exists()) {
          Set moduleFiles = FileUtils.getAllRelativeFiles(srcDir);
          if (!moduleFiles.isEmpty()) {
            Iterator itModuleFiles = moduleFiles.iterator();
            while (itModuleFiles.hasNext()) {
              //For a given new module to be remove or put back, create an action
              PatchAction action = new PatchAction(moduleName + File.separator + itModuleFiles.next(),
                                                  mDestinationDir,
                                                  mDestinationDir,
                                                  newModuleBackupDir,
                                                  true);
              push(action);
            }
          }
        }
      }
    }
  }

}

package atg.road.patchinstall;

import atg.road.patchinstall.util.FileTypeTest;

import java.io.File;
import java.io.IOException;

//------------------------------------------------------------------------------

/**
 *  This class represents a single installation action, generally a copy or remove of a single file.
 */

public class PatchAction {
  //-------------------------------------
  // Constants
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchAction.java#2 $$Change: 651448 $";


   /** directory name to backup old files into **/
   public static final String BACKUP_DIR = "orig";

   /** directory name to backup the files of an install that could potentially be new modules into */
   public static final String NEW_MODULE_BACKUP_DIR = "pre_new_modules";

   /** directory name that holds the updated versions of the files */
   public static final String COMMON_DIR = "common";

  //-------------------------------------
  // Member Variables
  //-------------------------------------
  /** is this a destructive action? */
  private boolean mIsRemove;
  /** do we reverse operations? */
  private boolean mIsFlipped;
  /** source file, if we are restoring a file */
  private File mSourceFile;
  /** this is the destination file */
  private File mDestinationFile;
  /** this is the file onto which mDestinationFile is backed up */
  private File mBackupFile;
  /** basically a holder for a few bits of system info */
  private PatchEnvironment mEnvInfo;

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   *  basic constructor
   *
   *@param  pPatchFileRelativePath  path to the file relative to the root
   *@param  pSourceDir              top patches/<productName>/<productVersion>/
   *@param  pDestinationDir         top ATGINSTALLDIR
   *@param  pIsRemove               is this a destructive operation?
   */
  public PatchAction(String pPatchFileRelativePath,
                     String pSourceDir,
                     String pDestinationDir,
                     boolean pIsRemove) {
    // The backup directory is a sibling of the source directory, e.g. source "patches/p/1" gives
    // updated files under "patches/p/1/common" and backups under "patches/p/1/../orig".
    this(pPatchFileRelativePath,
         pSourceDir + File.separator + COMMON_DIR,
         pDestinationDir,
         pSourceDir + File.separator + ".." + File.separator + BACKUP_DIR,
         pIsRemove);
  }

  /**
   *  basic constructor
   *
   *@param  pPatchFileRelativePath  path to the file relative to the root
   *@param  pSourceDir              top patches/<productName>/<productVersion>/
   *@param  pDestinationDir         top ATGINSTALLDIR
   *@param  pIsRemove               is this a destructive operation?
   *@param  pUninstall              is this being set-up/used in during an uninstall operation
   */
  public PatchAction(String pPatchFileRelativePath,
                     String pSourceDir,
                     String pDestinationDir,
                     boolean pIsRemove,
                     boolean pUninstall) {
    this(pPatchFileRelativePath,
         pSourceDir + File.separator + COMMON_DIR,
         pDestinationDir,
         pSourceDir + File.separator + ".." + File.separator + BACKUP_DIR,
         pIsRemove,
         pUninstall);
  }

  /**
   *  constructor with an explicit backup directory and flip state.
   *
   *@param  pPatchFileRelativePath  path to the file relative to the root
   *@param  pSourceDir              directory holding the updated files
   *@param  pDestinationDir         top ATGINSTALLDIR
   *@param  pBackupDir              directory the destination file is backed up into
   *@param  pIsRemove               is this a destructive operation?
   *@param  pUninstall              start out flipped, i.e. undo the action
   */
   public PatchAction(String pPatchFileRelativePath,
                      String pSourceDir,
                      String pDestinationDir,
                      String pBackupDir,
                      boolean pIsRemove,
                      boolean pUninstall) {
     // The File built here is discarded; only the path strings below matter.
     mIsRemove = pIsRemove;
     mIsFlipped = pUninstall;
     mSourceFile = new File(pSourceDir + File.separator + pPatchFileRelativePath);
     mDestinationFile = new File(pDestinationDir + File.separator + pPatchFileRelativePath);
     mBackupFile = new File(pBackupDir + File.separator + pPatchFileRelativePath);
     mEnvInfo = new PatchEnvironment();

     /* create the directory we'll put the backup copy into. */
     if( (mDestinationFile.exists()) || (FileTypeTest.isSymlink(mDestinationFile)) ) {
       new File(mBackupFile.getParent()).mkdirs();
       // mkdirs() can fail without saying why, so FileUtils.makedir is tried as a fallback, and a
       // second failure is only reported, not thrown, so construction always completes.
       if(!mBackupFile.getParentFile().exists()) {
         try {
           FileUtils.makedir(mBackupFile.getParent());
         } catch( FileUtilsException f ) {
           PatchReporter.report("Directory creation failure: " + mBackupFile.getParent() +" was not created " + f.toString());
         }
       }
     }
   }

  /**
   *  basic constructor.
   *
   *@param  pPatchFileRelativePath  path to the file relative to the root
   *@param  pSourceDir              directory holding the updated files
   *@param  pDestinationDir         top ATGINSTALLDIR
   *@param  pBackupDir              directory the destination file is backed up into
   *@param  pIsRemove               is this a destructive operation?
   */
   public PatchAction(String pPatchFileRelativePath,
                      String pSourceDir,
                      String pDestinationDir,
                      String pBackupDir,
                      boolean pIsRemove) {
     // Same as the flip-aware constructor with the action starting unflipped.
     mIsRemove = pIsRemove;
     mIsFlipped = false;
     mSourceFile = new File(pSourceDir + File.separator + pPatchFileRelativePath);
     mDestinationFile = new File(pDestinationDir + File.separator + pPatchFileRelativePath);
     mBackupFile = new File(pBackupDir + File.separator + pPatchFileRelativePath);
     mEnvInfo = new PatchEnvironment();

     /* create the directory we'll put the backup copy into. */
     if( (mDestinationFile.exists()) || (FileTypeTest.isSymlink(mDestinationFile)) ) {
       new File(mBackupFile.getParent()).mkdirs();
       if(!mBackupFile.getParentFile().exists()) {
         try {
           FileUtils.makedir(mBackupFile.getParent());
         } catch( FileUtilsException f ) {
           PatchReporter.report("Directory creation failure: " + mBackupFile.getParent() +" was not created " + f.toString());
         }
       }
     }
   }

  //-------------------------------------
  // Methods
  //-------------------------------------
  /**
   *  Tests permissions on the files about to be changed.
   *
   *@return    true if permissions are correct.
   */
  public boolean permissionsOK() {
    // A remove never reads the source, so its missing or unreadable source is not an error.
    if (!mIsRemove && !mSourceFile.canRead()) {
      PatchReporter.report("\nNo read permissions on source file:\n" + mSourceFile.getPath());
      return false;
    }
    // Files that do not exist yet pass; only existing files must be writable.
    if (mDestinationFile.exists() && !mDestinationFile.canWrite()) {
      PatchReporter.report("\nNo write permissions on destination file:\n" + mDestinationFile.getPath());
      return false;
    }
    if (mBackupFile.exists() && !mBackupFile.canWrite()) {
      PatchReporter.report("\nNo write permissions on backup file:\n" + mBackupFile.getPath());
      return false;
    }
    return true;
  }

  /**
   *  Carries out the action.
   *
   *@exception  RestorePatchFailedException
   *@exception  BackupFailedException
   *@exception  PatchFailedException
   */
  public void doIt() throws RestorePatchFailedException, BackupFailedException, PatchFailedException{
    String path = mEnvInfo.getInstallRootDir();

    if (mIsFlipped) {
      doItFlipped();
      return;
    }

    // A stale backup from an earlier run is removed first because renameTo will not replace an
    // existing file on every platform, and overwriting it silently would lose the record of that
    // earlier state.
    if ((mBackupFile.exists()) || (FileTypeTest.isSymlink(mBackupFile))) {
      if (!mBackupFile.delete()) {
        throw new BackupFailedException(mBackupFile.toString() + " could not be deleted.");
      }
    }

    // The destination parent must exist before the copy below, even when nothing is being backed
    // up.
    if (!mDestinationFile.getParentFile().exists()) {
      mDestinationFile.getParentFile().mkdirs();
      if(!mDestinationFile.getParentFile().exists()) {
        try {
          FileUtils.makedir(mDestinationFile.getParent());
        } catch( FileUtilsException f ) {
                throw new PatchFailedException("Directory creation failure: " + mDestinationFile.getParent() +" was not created " + f.toString());
        }
            }
    }

    // The current file is moved, not copied, into the backup, so for a remove this rename is the
    // removal itself and the backup is what the flipped action restores.
    if ((mDestinationFile.exists()) || (FileTypeTest.isSymlink(mDestinationFile))) {
      if (mDestinationFile.renameTo(mBackupFile)) {
        if (mIsRemove) {
          PatchReporter.report("File transfer success: " + mDestinationFile.getPath() + " was removed.");
          File file = new File(mDestinationFile.getParent());

           // remove empty folders
           try {
             // Empty parent folders are pruned only up to the install root returned by the
             // environment.
             recursiveFolderDeletion(file,path);
           }
           catch(IOException e) {
             PatchReporter.report("Error removing empty folders: " + file);
           }
        }
      } else {
        throw new BackupFailedException("File transfer failure: " + mDestinationFile.getPath() + " was not " + (mIsRemove ? "removed." : "backed up."));
      }
    } else if (mIsRemove) {  //Destination file didn't exist
      PatchReporter.report("File transfer message:\n  " + mDestinationFile.getPath() + " was scheduled to be removed, but did not exist.");
    }
    // The copy runs after the backup rename, so a failed copy leaves the destination missing while
    // its old contents sit in the backup.
    if (!mIsRemove) {
      try {
        FileUtils.copyFile(mSourceFile, mDestinationFile);
        // Keeping the source timestamp makes an updated file carry the patch's modification time,
        // not the install time.
        mDestinationFile.setLastModified(mSourceFile.lastModified());
      } catch(FileUtilsException e) {
        throw new PatchFailedException("File transfer failure: " + mDestinationFile.getPath() + " was not updated: " +e.toString());
      }
      PatchReporter.report("File transfer success: " + mDestinationFile.getPath() + " was updated.");
    }
  }

  /**
   *  Carries out the flipped action, ie. undoes the original action.
   *
   *@exception  RestorePatchFailedException
   *@exception  PatchFailedException
   */
  public void doItFlipped() throws RestorePatchFailedException, PatchFailedException{
    String      path = mEnvInfo.getInstallRootDir();

    // Undoing a copy: with no backup, the file was new to the install and is simply deleted;
    // otherwise the backup replaces it.
    if (!mIsRemove) {
      if (!mBackupFile.exists() && !FileTypeTest.isSymlink(mBackupFile)) {
        if (!mDestinationFile.delete()) {
          throw new RestorePatchFailedException("File transfer failure: new file " + mDestinationFile.getPath() + " was not removed.");
        }
        File file = new File(mDestinationFile.getParent());

        //remove empty folders
        try {
             recursiveFolderDeletion(file,path);
        }
        catch(IOException e) {
           PatchReporter.report("Error removing empty folders: " + file);
             }
        PatchReporter.report("File transfer success: new file " + mDestinationFile.getPath() + " was removed.");
      } else if( (mDestinationFile.delete() || !mDestinationFile.exists()) && mBackupFile.renameTo(mDestinationFile) ) {
        PatchReporter.report("File transfer success: " + mDestinationFile.getPath() + " was restored.");
      } else {
        throw new RestorePatchFailedException("File transfer failure: " + mDestinationFile.getPath() + " was not restored.");
      }
    } else {
      // Undoing a remove needs a backup; with none, nothing is done and no error is raised.
      if( mBackupFile.exists() || FileTypeTest.isSymlink(mBackupFile) ) {
        // try to remove the existing file
        if( mDestinationFile.exists() || FileTypeTest.isSymlink(mDestinationFile)) {
          if (!mDestinationFile.delete()) {
            throw new RestorePatchFailedException("File transfer failure: " + mDestinationFile.getPath() + " could not be restored.");
          }
        } else {
          // destination doesn't exist -- just make the directory
          File parentDir = mDestinationFile.getParentFile();
          // getParentFile() is null for a path with no parent, hence the check.
          if(parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
                if(!parentDir.exists()) {
              try {
                FileUtils.makedir(parentDir.toString());
                } catch( FileUtilsException f ) {
                       throw new PatchFailedException("Directory creation failure: " + parentDir.toString() +" was not created " + f.toString());
                }
                }
          }
        }
        if( mBackupFile.renameTo(mDestinationFile) ) {
          PatchReporter.report("File transfer success: " + mDestinationFile.getPath() + " was restored.");
        } else {
          throw new RestorePatchFailedException("File transfer failure: "
                + mDestinationFile.getPath() + " was not restored.");
        }
      }
    }
  }

  /**
   *  Flip the boolean that tells the action to be forward or reverse
   *
   *@return    Reverse or forward action
   */
  public PatchAction flip() {
    // Flipping toggles rather than sets, so flipping twice returns the action to its original
    // direction; the same object is returned, not a copy.
    mIsFlipped = !mIsFlipped;
    return this;
  }

  /**
   *  Get the Destination file's name.
   *
   *@return    destinationFile path
   */
  public String getDestinationFile() {
    return mDestinationFile.getPath();
  }

  /**
   *  Description of the action.
   *
   *@return    String representation of this action.
   */
  @Override
  public String toString() {
    //Make remove verbose
    StringBuffer sb = new StringBuffer();
    // Remove actions describe the backup the same way in both directions; only the verb changes.
    if (mIsRemove) {
      sb.append((mIsFlipped ? "Restore " : "Remove ")).append(mDestinationFile);
      sb.append(". Backup is ").append(mBackupFile);
    } else if (mIsFlipped) {
      sb.append("Restore ").append(mDestinationFile);
      sb.append(" from ").append(mBackupFile);
      sb.append(". Backup is ").append(mBackupFile);
    } else {
      sb.append("Copy ").append(mSourceFile);
      sb.append(" to ").append(mDestinationFile);
      sb.append(". Backup is ").append(mBackupFile);
    }
    return sb.toString();
  }

  // Deletes empty folders upwards until pPath is reached.
  private void recursiveFolderDeletion(File pDirPath,String pPath) throws IOException {
    String filePath = pDirPath.getPath();
    boolean status =false;
    // The stop test compares path strings exactly, so a root given with a trailing separator or in
    // another form is never matched and pruning ends only when a folder is not empty or cannot be
    // deleted.
    if (filePath.equals(pPath)){
      return;
    }
    // Recursion stops at the first folder that is missing, not empty or not deletable.
    status = folderDelete(pDirPath);
    if(!status)
      return;

    File parentDir = new File(pDirPath.getParent());
    recursiveFolderDeletion(parentDir,pPath);
  }

  // Deletes the folder if it is empty.
  private  boolean folderDelete(File pDirPath) throws IOException {
    boolean status = false;

    if(pDirPath.exists()) {
      // list() returns null when the path is not a directory or cannot be read, which would fail
      // here.
      String[] dirList = pDirPath.list();
      int noOfDir = dirList.length;

      if (noOfDir == 0) {
        status = pDirPath.delete();
      }
    }
    return status;
  }
}

/*
 * Holds the directory layout and patch names for one patch run, all derived at construction from
 * the JVM working directory, which is taken to be the patch's own root. Callers read paths through
 * the getters and may override any of them with the setters. No setter recomputes the values
 * derived from another, so changing the patch root later leaves the backup, config, files and
 * manifests paths unchanged.
 */
package atg.road.patchinstall;

import java.io.File;
import java.util.Set;

public class PatchEnvironment implements PatchConstants {
  // The version of this file.
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchEnvironment.java#2 $$Change: 651448 $";

  private String mDynamoRootDir; 
  private String mDynamoPatchDir; 
  // The root dir of the patch
  private String mPatchRootDir; 
  private String mBackupDir;
  private String mConfigDir;
  private String mFilesDir;
  private String mManifestsDir;
  private String mPatchName;
  private Set mInstalledModules;
  private String mInstallRootDir;
  private String mPrevPatchName;
  private String mPrevFilesDir;
  private String mPrevPatchDir;

  public PatchEnvironment() {
    // Example: with user.dir "/opt/app/patch/p1", the patch name is "p1", the patch dir is
    // "/opt/app/patch", the install root is "/opt/app", and the backup dir is
    // "/opt/app/patch/p1/orig". The working directory must sit at least two levels below a
    // filesystem root; otherwise getParent returns null and the File constructor throws
    // NullPointerException.
    mPatchRootDir  = System.getProperty("user.dir");
    File patchDir = new File(mPatchRootDir);           
    mPatchName = patchDir.getName();
    mDynamoPatchDir = patchDir.getParent();
    File installDir = new File(mDynamoPatchDir);
    mInstallRootDir = installDir.getParent();
    mBackupDir = mPatchRootDir + File.separator + "orig";
    mConfigDir = mPatchRootDir + File.separator + "config";
    mFilesDir = mPatchRootDir + File.separator + "files";
    mManifestsDir = mPatchRootDir + File.separator + "files" +
                         File.separator + "manifests";
    // Copied once here, so later calls to setInstallRootDir do not change the Dynamo root.
    mDynamoRootDir = mInstallRootDir;
  }
 
  public void setInstallRootDir(String pDir) {
    mInstallRootDir = pDir;
  }

  public String getInstallRootDir() {
    return mInstallRootDir;
  }
  public void setDynamoRootDir(String pDir) {
    mDynamoRootDir = pDir;
  }

  public String getDynamoRootDir() {
    return mDynamoRootDir;
  }
  
  public void setDynamoPatchDir(String pDir) {
     mDynamoPatchDir = pDir;
  }
  
  public String getDynamoPatchDir() {
     return mDynamoPatchDir;
  }

  public void setPatchRootDir(String pDir) {
    mPatchRootDir = pDir;
  }

  public String getPatchRootDir() {
    return mPatchRootDir;
  }

  public void setBackupDir(String pDir) {
    mBackupDir = pDir;
  }

  public String getBackupDir() {
    return mBackupDir;
  }

  public void setConfigDir(String pDir) {
    mConfigDir = pDir;
  }

  public String getConfigDir() {
    return mConfigDir;
  }

  public void setFilesDir(String pDir) {
    mFilesDir = pDir;
  }

  public String getFilesDir() {
    return mFilesDir;
  }

  public void setManifestsDir(String pDir) {
    mManifestsDir = pDir;
  }

  public String getManifestsDir() {
    return mManifestsDir;
  }

  public void setPatchName(String pName) {
    mPatchName = pName;
  }

  public String getPatchName() {
    return mPatchName;
  }

  public void setPrevFilesDir(String pDir) {
    mPrevFilesDir = pDir;
  }

  public String getPrevFilesDir() {
    return (mPrevFilesDir);
  }

  public void setPrevPatchName(String pDir) {
    mPrevPatchName = pDir;
  }

  public String getPrevPatchName() {
    return (mPrevPatchName);
  }

  public void setPrevPatchDir(String pDir) {
    mPrevPatchDir = pDir;
  }

  /**
   * Built from the current patch dir and the previous patch name on each call, so "/opt/app/patch"
   * with previous name "p0" gives "/opt/app/patch/p0".
   */
  public String getPrevPatchDir() {
 
    return (mDynamoPatchDir + File.separator +  getPrevPatchName());
  }
}

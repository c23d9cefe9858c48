/*
 * Collects shared directory names, manifest names, a restore tag name and a path separator that
 * patch classes get by implementing this interface; the separator is a literal forward slash in
 * both String and char form, so it does not vary by platform.
 */
package atg.road.patchinstall;

/**
 * Interface used to indicate that a class is dealing with 
 * directories.
 */
public interface PatchConstants 
{
public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConstants.java#2 $$Change: 651448 $";

  public final static String BIN_DIR = "bin";
  public final static String LIB_DIR = "lib";
  public final static String CONFIG_DIR = "config";
  public final static String FILES_DIR = "files";
  public final static String CLASSES_DIR = "classes";
  public final static String LOCALIZED_DIR = "localized";
  public final static String COMMON_DIR = "common";
  public final static String MANIFESTS_DIR = "manifests";
  public final static String BACKUP_DIR = "orig";
  public final static String PATCH_DIR = "patch";
  /**
   * Matches the key of the standard Java system property that holds the current working directory.
   */
  public final static String USER_DIR = "user.dir";
  public final static String FILE_SEPARATOR = "/";
  public final static char FILE_SEPARATOR_CHAR = '/';
  public final static String META_INF = "META-INF";
  public final static String MANIFEST_FILE = "MANIFEST.MF";
  public final static String RESTORETAG = "restore";

  public final static String NEW_MODULE_BACKUP_DIR = "pre_new_modules";
}

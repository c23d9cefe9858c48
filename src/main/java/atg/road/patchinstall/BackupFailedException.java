package atg.road.patchinstall;

/**
 * Exception thrown when back up fails.
**/
public class BackupFailedException extends Exception {

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/BackupFailedException.java#2 $$Change: 651448 $";

  /**
   * Carries only a message; callers report backup failures through getMessage.
   */
  public BackupFailedException() { super(); }
  public BackupFailedException(String s) { super(s); }
}

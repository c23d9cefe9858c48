/*
 * Checked exception signalling that a patch operation failed, optionally carrying a message for
 * reporting.
 */
package atg.road.patchinstall;

public class PatchFailedException extends Exception {
  // The version of this file.
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchFailedException.java#2 $$Change: 651448 $";

  public PatchFailedException() {
  }
  public PatchFailedException(String pMsg) {
    super(pMsg);
  }
}

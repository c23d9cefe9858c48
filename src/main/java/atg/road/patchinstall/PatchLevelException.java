package atg.road.patchinstall;

/**
 * This exception is thrown by <code>PatchLevel</code> constructors to
 * indicate that the patch level String passed in as a constructor argument
 * is not properly formatted.
 */
public class PatchLevelException extends RuntimeException {
    /**
     * Revision information
     */
    public static String CLASS_VERSION
        = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchLevelException.java#2 $$Change: 651448 $";

    /**
     * Unchecked, so callers creating PatchLevel objects are not forced to catch it.
     */
    public PatchLevelException() {
        super();
    }

    public PatchLevelException(String pMsg) {
        super(pMsg);
    }
}

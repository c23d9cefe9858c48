/*
 * Unchecked exception for failed file and directory operations, so callers of the helpers that
 * throw it need not declare it.
 */
package atg.road.patchinstall;

public class FileUtilsException extends RuntimeException {

	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/FileUtilsException.java#2 $$Change: 651448 $";

    public FileUtilsException() {
        super();
    }

    public FileUtilsException(String pMsg) {
	super(pMsg);
    }
}

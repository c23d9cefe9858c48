/*
 * Checked exception with an optional message passed to Exception; it adds no state or behaviour of
 * its own.
 */
package atg.road.patchinstall;

public class RestorePatchFailedException
    extends Exception
{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/RestorePatchFailedException.java#2 $$Change: 651448 $";

    public RestorePatchFailedException() {}
    
    public RestorePatchFailedException(String pMsg)
    {
        super(pMsg);
    }

}

package atg.road.patchinstall;

/*
 * This is a Rule Skipped Exception
 * @see #RuleSkippedException()
 * 
 */

public class RuleSkippedException
    extends Exception
{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/RuleSkippedException.java#2 $$Change: 651448 $";

    /**
     * Create an RuleSkippedException
    */

    public RuleSkippedException() {}
    
    /**
     * Create an RuleSkippedException with a text message.
     * @param message description of the problem
     */
    public RuleSkippedException(String message)
    {
        super(message);
    }
}

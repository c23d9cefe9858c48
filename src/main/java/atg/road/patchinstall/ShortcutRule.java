package atg.road.patchinstall;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class ShortcutRule extends Rule implements RuleNameConstants {

    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ShortcutRule.java#2 $$Change: 651448 $";

    protected HashMap mRuleArgs;

    /* Class constructor for initializing class variables
    */
    public ShortcutRule() {
        mRuleArgs = new HashMap();
    }

    /* This method runs the shortcut process
     * Exceptions: throws a RuleFailedException if shortcut fails
     */

    void run()
        throws RuleFailedException
    {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec("shortcut.vbs");

            // Waits for the script to finish so a nonzero exit status can fail the rule.
            if (process.waitFor() != 0)
            {
                throw new RuleFailedException("Problem with shortcut.vbs");
            }
        }
        catch(IOException ioe) {
            throw new RuleFailedException("Command failed:" +
                                          ioe.getMessage());
        }
        catch(Exception e) {
            throw new RuleFailedException("Shortcut Rule failed: " +
                                          e.getMessage());
        }
    
    }


    /*
     * Not needed since there aren't any arguments for this Rule.
    */

    protected void parseRuleArgs(Element pRuleElement, Config productConfig, Config dynamoConfig)
        
    {
        // Nothing to do
    }

    /*
     * This method returns the rule passed into this rule as a string
     */

    public String toString() 
    {
        // Each call stamps the current time, so two reports of one rule differ.
        String curTime = Calendar.getInstance().getTime().toString();
    
        String argName = null;
        String retVal;

        retVal = "Rule Report: "+curTime+"\n";

        retVal += "<shortcut>\n";
     
    
        // mRuleArgs is never filled here, so the report shows only the header and tag.
        Iterator it = mRuleArgs.keySet().iterator();

        while (it.hasNext())
        {
            argName = it.next().toString();
            retVal += "    <" + argName + ">" + mRuleArgs.get(argName);
            retVal += "</" + argName + ">\n";
        }
        return retVal;
    }

    /*  
     *  This method returns the name of this rule
     */

    String getRuleName()
    {
        return SHORTCUT_NAME;
    }

     /* Main method mostly for testing purposes
    */

    public static void main(String args[])
    {
       ShortcutRule test = new ShortcutRule();
    }
}

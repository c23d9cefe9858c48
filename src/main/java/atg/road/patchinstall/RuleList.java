/*
 * Ordered list of Rule objects, run or printed in insertion order, with each rule's toString sent
 * to PatchReporter before it runs.
 */
package atg.road.patchinstall;

import java.util.ArrayList;
import java.util.Iterator;

class RuleList extends ArrayList
{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/RuleList.java#2 $$Change: 651448 $";

    public String mPlatform;

    public RuleList() { }

    public boolean add(Rule pCurrentRule) throws ClassCastException
    {
        return super.add(pCurrentRule);
    }
    
    /**
     * A RuleSkippedException is reported and the loop moves on; a RuleFailedException propagates
     * at once, so later rules do not run.
     */
    public void runAll()
        throws RuleFailedException
    {

        Iterator it = iterator();
        while (it.hasNext()) {
            try {
                // The cast throws ClassCastException if a non-Rule was added through the inherited
                // ArrayList.add(Object).
                Rule curRule = (Rule)it.next();
                PatchReporter.report(curRule.toString());
                curRule.run();
            }
            catch(RuleSkippedException rse) {
                PatchReporter.report(rse.getMessage());
            }
        }
    }

    public void printAll()
    {
        Iterator it = iterator();
        while (it.hasNext()) {
            Rule curRule = (Rule)it.next();
            PatchReporter.report(curRule.toString());
        }
    }


    public static void main(String args[]) 
    {
        RuleList myRuleList = new RuleList();
        Rule testRule = new CopyFileRule();
        myRuleList.add(testRule);
    }
}

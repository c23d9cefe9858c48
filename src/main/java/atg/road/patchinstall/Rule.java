/*
 * Abstract rule contract: parseRuleArgs reads a rule element together with the product and Dynamo
 * configs, run executes the rule, and both report failure or skipping through checked exceptions.
 */
package atg.road.patchinstall;

import org.w3c.dom.Element;

/**
    * Base class for the rules run when patching products.
    */

public abstract class Rule {
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/Rule.java#2 $$Change: 651448 $";

    abstract void run()
        throws RuleFailedException, RuleSkippedException;

    abstract String getRuleName();

    protected abstract void parseRuleArgs(Element pRuleElement, Config productConfig, Config dynamoConfig)
        throws RuleFailedException, RuleSkippedException;

    public abstract String toString();
}

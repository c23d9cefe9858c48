/*
 * Implements the j2ee_deploy rule by reading the required args child of the rule element,
 * substituting config values into it and storing the result in mJ2EEDeployArgs. It then lets the
 * base class build the app-server-specific deploy arguments from that value. It also records the
 * args in mRuleArgs, which toString renders as an XML-like report.
 */
package atg.road.patchinstall;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * This class is for the j2ee_deploy rule.
 */
                                                                                
public class J2EEDeployRule extends J2EEDeployRuleBase implements RuleNameConstants, ConfigXMLConstants, SetupRulesXMLConstants
{

  /** version information.
   * @version$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/J2EEDeployRule.java#2 $$Change: 651448 $ */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/J2EEDeployRule.java#2 $$Change: 651448 $";

  protected HashMap mRuleArgs = new HashMap();

  /**
   * This parser is used only to read the args child of the rule element.
   */
  private XMLParserBase mXMLParserBase = new ConfigXMLParser();

  protected void parseRuleArgs(Element pRuleElement, Config productConfig,
                               Config dynamoConfig) 
    throws RuleFailedException, RuleSkippedException
  {
    String tmpRuleArgs = mXMLParserBase.parseFirstChildElement(pRuleElement,
                                                               "args");

    // A missing args element fails the rule instead of skipping it.
    if (tmpRuleArgs == null) {
      throw new RuleFailedException("J2EE Deploy Rule Failed: rule <" + 
                                    "j2ee_deploy" + "> requires arguments!");
    }
    // This must be set before the base parse runs, because the base class splits or embeds
    // mJ2EEDeployArgs when it builds the WebLogic arguments or WebSphere commands.
    mJ2EEDeployArgs = dynamoConfig.configStringSubst(tmpRuleArgs);
    super.parseRuleArgs( pRuleElement, productConfig, dynamoConfig );
    PatchReporter.report("J2EEDeployRule: J2EEDeployArgs: "+mJ2EEDeployArgs);
    mRuleArgs.put("j2ee_deploy_args", mJ2EEDeployArgs);
  }

  /**
   * The get rule name method.
   * @return The rule name
   */
  public String getRuleName () {
    return "J2EE Deploy";
  }

  /**
   * The to string method.  Converts the rule to string format and returns it.
   * @return  String rule
   */
  public String toString()
  {
    String curTime = Calendar.getInstance().getTime().toString();
    // For example, this gives "Rule Report: <time>", then "<j2ee_deploy>", then one "
    // <j2ee_deploy_args>...</j2ee_deploy_args>" line for each recorded argument.
    String retVal = "Rule Report: " + curTime + "\n<"+"j2ee_deploy"+">\n";
    Iterator it = mRuleArgs.keySet().iterator();
    String argName = null;
    while (it.hasNext()) {
      argName = it.next().toString();
      retVal += "    <"+argName+">"+mRuleArgs.get(argName)+
                "</"+argName+">\n";
    }
    return retVal;
  }

}

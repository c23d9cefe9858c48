package atg.road.patchinstall;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * This class is used to determine whether any patch rules processing will
 * be invoked based on a conditional truth value of a system environment
 * variable setting.
 */


public class IFRule extends Rule
    implements RuleNameConstants{

	protected HashMap mRuleArgs = new HashMap();
    
    
	/**
	 * Constructor for this rule.
	 */
	public IFRule () {
	}
	
	/**
	 * Nothing runs here; the condition is checked entirely in parseRuleArgs.
	 */
	void run() throws RuleFailedException {
	}

	String getRuleName() {
		return "If";
	}
	
	protected void parseRuleArgs(Element pRuleElement, Config productConfig, Config dynamoConfig)	throws RuleFailedException,RuleSkippedException{
		String tempVariable;
		String tempValue;
		String variable;
		String value;
		
   		// Parser used for its XML helper methods
		XMLParserBase dummyXMLParser = new ConfigXMLParser();
		
		// The do/while(false) runs exactly once; break and the throw are its only exits.
		do {
			tempVariable = dummyXMLParser.parseFirstChildElement(pRuleElement, "variable");
			tempValue = dummyXMLParser.parseFirstChildElement(pRuleElement, "value");
			
				            // Parse any config tokens in the above two arguments
			variable = productConfig.configStringSubst(tempVariable);
			value = productConfig.configStringSubst(tempValue);

			// Compares the system environment value with the expected one, ignoring case; a
			// mismatch throws RuleSkippedException to skip further processing.
			if( productConfig.getSysEnv(variable).compareToIgnoreCase(value) == 0 ) {
				// Arguments are stored only when the comparison matches, so toString prints null
				// for both after a skip.
				mRuleArgs.put("variable", variable);
				mRuleArgs.put("value", value);
				break;
			} else {
				throw new RuleSkippedException("If conditional comparison failed for variable: " + variable + " value: " + value);
			}
   		 } while ( false );
   	}
   	
	public String toString() {		
		String retString = "";
		retString = retString.concat("If\n");
		retString = retString.concat("  <variable>" + mRuleArgs.get("variable") + "</variable>\n");
		retString = retString.concat("  <value>" + mRuleArgs.get("value") + "</value>\n");
		return retString;
	}
}

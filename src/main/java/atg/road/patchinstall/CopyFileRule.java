package atg.road.patchinstall;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Copies one file to another file.
 */

public class CopyFileRule extends Rule implements RuleNameConstants {
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/CopyFileRule.java#2 $$Change: 651448 $";	
	
	/**
	 * Data structure to hold rule argument names and values.
	 */
	protected HashMap mRuleArgs = new HashMap();

	// run the copy operation
	void run() 
	throws RuleFailedException {
		FileUtils fu = new FileUtils();
		String fromFile = (String) mRuleArgs.get("from_file");
		String toFile = (String) mRuleArgs.get("to_file");

		if (fromFile == null || toFile == null) {
			throw new RuleFailedException("CopyFileRule requires both fromFile " +
										  "and toFile arguments to be non null.");
		}

		try {
			fu.copyFile(fromFile, toFile);
		}
		catch (FileUtilsException fue) {
			throw new RuleFailedException("Copy file error: " +
										  fue.getMessage());
		}
		catch (Exception e) {
			throw new RuleFailedException("Copy File Rule failed: " +
					e.getMessage());
		}
	}

	/**
	 * Parses the top level element for the arguments to the command.
	 * The top level element for the XML schema should have the following
	 * structure:
	 * <p>
	 * <pre>
	 * &lt;copy&gt;
	 *  &lt;from_file&gt;from file name&lt;/from_file&gt;
	 *  &lt;to_file&gt;to file name&lt;/to_file&gt;
	 * &lt;/copy&gt;
	 * </pre>
	 * @param pRuleElement The top level element to a copy element. It should
	 * correspond to the &lt;copy&gt; in the above structure.
	 */
	protected void parseRuleArgs(Element pRuleElement, Config productConfig, 
								 Config dynamoConfig) {
		// create a dummy config xml parser for using the XML parser utility methods
		XMLParserBase dummyXMLParser = new ConfigXMLParser();

		// Same two-step pattern as the other rules: read the raw text, then expand variables.
		String tempFromFile =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "from_file");
		String tempToFile =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "to_file");

		// substitute any variable names
		String rootDir = productConfig.configStringSubst("$(rootDir)");
		String fromFile = productConfig.configStringSubst(tempFromFile);
		String toFile = productConfig.configStringSubst(tempToFile);



		// Keys must match the names run() reads.
		mRuleArgs.put("from_file", fromFile);
		mRuleArgs.put("to_file", toFile);
	}

	/**
	 * Returns the name of the rule.
	 */
	public String getRuleName() {
		return "Copy File";
	}

	public String toString() {
		Calendar cal = Calendar.getInstance();
		String curTime = cal.getTime().toString();

		String argName=null;
		String retVal = "Rule Report: " + curTime + "\n<copy>\n";

		// HashMap order, so the line order is not fixed.
		Iterator it = mRuleArgs.keySet().iterator();
		while (it.hasNext()) {
			argName = it.next().toString();
			retVal += ("    <"+argName+">"+mRuleArgs.get(argName)+
					   "</"+argName+">\n" );
		}
		return retVal;
	}
} // CopyFileRule

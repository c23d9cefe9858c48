package atg.road.patchinstall;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Creates a copy of a directory.
 */

public class CopyDirRule extends Rule implements RuleNameConstants {
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/CopyDirRule.java#2 $$Change: 651448 $";	
	
	/**
	 * Data structure to hold rule argument names and values.
	 */
	protected HashMap mRuleArgs = new HashMap();



	/**
	 * Parses the top level element for the arguments to the command.
	 * The top level element for the XML schema should have the following
	 * structure:
	 * <p>
	 * <pre>
	 * &lt;copy_dir&gt;
	 *  &lt;from_dir&gt;from directory&lt;/from_dir&gt;
	 *  &lt;to_dir&gt;to directory&lt;/to_dir&gt;
	 * &lt;/copy_dir&gt;
	 * </pre>
	 * @param pRuleElement The top level element to a copy dir element. It should
	 * correspond to the &lt;copy_dir&gt; in the above structure.
	 */
	protected void parseRuleArgs(Element pRuleElement, Config productConfig, 
								 Config dynamoConfig) {
		// create a dummy config xml parser for using the XML parser utility methods
		XMLParserBase dummyXMLParser = new ConfigXMLParser();

		// A ConfigXMLParser is used only for its parseFirstChildElement helper. No file is read.
		String tmpFromDir =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "from_dir");
		String tmpToDir =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "to_dir");

		// substitute any variable names
		String fromDir = productConfig.configStringSubst(tmpFromDir);
		// Both paths are expanded against the product config, not the dynamo config.
		String toDir = productConfig.configStringSubst(tmpToDir);


		// Keys must match the names run() reads. A misspelled key shows up only as a null at run
		// time.
		mRuleArgs.put("from_dir", fromDir);
		mRuleArgs.put("to_dir", toDir);
	}

	/**
	 * Returns the name of the rule.
	 */
	public String getRuleName() {
		return "Copy Directory";
	}

	public String toString() {
		Calendar cal = Calendar.getInstance();
		String curTime = cal.getTime().toString();

		String argName=null;
		// The timestamp is taken when the string is built, not when the rule ran.
		String retVal = "Rule Report: " + curTime + "\n<copydir>\n";

		// HashMap order, so the argument lines may appear in any order.
		Iterator it = mRuleArgs.keySet().iterator();
		while (it.hasNext()) {
			argName = it.next().toString();
			retVal += ("    <"+argName+">"+mRuleArgs.get(argName)+
					   "</"+argName+">\n" );
		}
		return retVal;
	}

	// run the copy dir operation
	void run() 
	throws RuleFailedException {
		String fromDir = (String) mRuleArgs.get("from_dir");
		String toDir = (String) mRuleArgs.get("to_dir");

		// Guards against parseRuleArgs not having run before run().
		if (fromDir == null || toDir == null) {
			throw new RuleFailedException("CopyDirRule requires both fromDir " +
										  "and toDir arguments to be non null.");
		}

		try {
			// A FileUtilsException keeps its own prefix. Any other exception is wrapped under a
			// generic prefix; both become RuleFailedException.
			FileUtils.copyDir(fromDir, toDir);
		}
		catch (FileUtilsException fue) {
			throw new RuleFailedException("Copy dir error: " +
										  fue.getMessage());
		}
		catch (Exception e) {
			throw new RuleFailedException("Dir Copy Rule failed: " +
					e.getMessage());
		}
	}


	public static void main(String args[]) {

		CopyDirRule cdirRule = new CopyDirRule();


	}

} // CopyDirRule

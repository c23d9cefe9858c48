package atg.road.patchinstall;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Empties the contents of a directory.
 */

public class EmptyContentsRule extends Rule implements RuleNameConstants {
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/EmptyContentsRule.java#2 $$Change: 651448 $";	
	
	/**
	 * Data structure to hold rule argument names and values.
	 */
	protected HashMap mRuleArgs = new HashMap();

	// run the rule
	void run() 
	throws RuleFailedException {

		String targetDir = (String) mRuleArgs.get("target_dir");
		String excludePath = (String) mRuleArgs.get("exclude_path");

		// Both arguments are required, though exclude_path is stored as read from the XML.
		if (targetDir == null || excludePath == null) {
			throw new RuleFailedException("EmptyContentsRule requires targetFile"
										  + " and excludePath to be non null");
		}

		try {
			// exclude_path names what to keep inside targetDir while the rest is emptied.
			FileUtils.emptyContents(targetDir, excludePath);
		}
		catch (FileUtilsException fue) {
			throw new RuleFailedException("Empty contents error: " +
										  fue.getMessage());
		}
		catch (Exception e) {
			throw new RuleFailedException("Empty Contents Rule failed: " +
					e.getMessage());
		}
	}

	/**
	 * Parses the top level element for the arguments to the command.
	 * The top level element for the XML schema should have the following
	 * structure:
	 * <p>
	 * <pre>
	 * &lt;empty_contents&gt;
	 *  &lt;target_dir&gt;target directory name&lt;/target_dir&gt;
	 *  &lt;exclude_path&gt;exclusion path&lt;/exclude_path&gt;
	 * &lt;/empty_contents&gt;
	 * </pre>
	 * @param pRuleElement The top level element to an empty contents element. It should
	 * correspond to the &lt;empty_contents&gt; in the above structure.
	 */
	protected void parseRuleArgs(Element pRuleElement, 
								 Config productConfig, Config dynamoConfig) {
		// create a dummy config xml parser for using the XML parser utility methods
		XMLParserBase dummyXMLParser = new ConfigXMLParser();

		String tempTargetDir =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "target_dir");
		// Not passed through configStringSubst, so variables in it stay as written.
		String excludePath =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "exclude_path");

		// substitute any variable names
		String targetDir = productConfig.configStringSubst(tempTargetDir);

		mRuleArgs.put("target_dir", targetDir);
		mRuleArgs.put("exclude_path", excludePath);
	}

	public String getRuleName() {
		return "Empty Contents";
	}

	public String toString() {
		Calendar cal = Calendar.getInstance();
		String curTime = cal.getTime().toString();

		String argName=null;
		String retVal = "Rule Report: " + curTime + "\n<empty_contents>\n";

		// HashMap order, so the line order is not fixed.
		Iterator it = mRuleArgs.keySet().iterator();
		while (it.hasNext()) {
			argName = it.next().toString();
			retVal += ("    <"+argName+">"+mRuleArgs.get(argName)+
					   "</"+argName+">\n" );
		}
		return retVal;
	}


} // EmptyContentsRule

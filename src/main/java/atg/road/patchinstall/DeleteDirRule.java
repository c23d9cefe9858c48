package atg.road.patchinstall;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Deletes a directory.
 */

public class DeleteDirRule extends Rule implements RuleNameConstants {
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/DeleteDirRule.java#2 $$Change: 651448 $";	
	
	/**
	 * Data structure to hold rule argument names and values.
	 */
	protected HashMap mRuleArgs = new HashMap();

	// run the rule
	void run()
	throws RuleFailedException {
		FileUtils fu = new FileUtils();

		// Every file and directory under this path is removed by deleteAll.
		String targetDir = (String) mRuleArgs.get("target_dir");

		// Null only when parseRuleArgs did not run or the lookup key differs.
		if (targetDir == null) {
			throw new RuleFailedException("DeleteDirRule requires targetFile " +
										  "to be non null");
		}

		try {
			fu.deleteAll(targetDir);
		}
		catch (FileUtilsException fue) {
			throw new RuleFailedException("Delete dir error: "+fue.getMessage());
		}
		catch (Exception e) {
			throw new RuleFailedException("Delete Dir Rule failed: "+
										  e.getMessage());
		}
	}

	/**
	 * Parses the top level element for the arguments to the command.
	 * The top level element for the XML schema should have the following
	 * structure:
	 * <p>
	 * <pre>
	 * &lt;delete_dir&gt;
	 *  &lt;target_dir&gt;target directory name&lt;/target_dir&gt;
	 * &lt;/delete_dir&gt;
	 * </pre>
	 * @param pRuleElement The top level element to a delete element. It should
	 * correspond to the &lt;delete_dir&gt; in the above structure.
	 */
	protected void parseRuleArgs(Element pRuleElement,
								 Config productConfig, Config dynamoConfig) {
		// create a dummy config xml parser for using the XML parser utility methods
		XMLParserBase dummyXMLParser = new ConfigXMLParser();

		String tempTargetDir =
			dummyXMLParser.parseFirstChildElement(pRuleElement,
												  "target_dir");

		// substitute any variable names
		String targetDir = productConfig.configStringSubst(tempTargetDir);

		// Key must match the name run() reads.
		mRuleArgs.put("target_dir", targetDir);
	}

	public String toString() {
		Calendar cal = Calendar.getInstance();
		String curTime = cal.getTime().toString();

		String argName=null;
		String retVal = "Rule Report: " + curTime + "\n<deletedir>\n";

		// HashMap order, so the output order may vary.
		Iterator it = mRuleArgs.keySet().iterator();
		while (it.hasNext()) {
			argName = it.next().toString();
			retVal += ("    <"+argName+">"+mRuleArgs.get(argName)+
					   "</"+argName+">\n" );
		}
		return retVal;
	}

	public String getRuleName() {
		return "Delete Dir";
	}

} // DeleteDirRule

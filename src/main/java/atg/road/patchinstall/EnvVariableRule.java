package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

 /**
 * <PRE>
 * Class used to edit a scripts environment variable.
 * Edits can only be made to shell scripts and files with the
 * syntax of the environment variables consistent with V=value, 
 * Where there is no blank space on either side of the "equals" sign.
 * This type of configuration is consistent with shell scripts.
 * </PRE>
 */
 public class EnvVariableRule extends Rule
 				   implements RuleNameConstants
{
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/EnvVariableRule.java#2 $$Change: 651448 $";
		
	protected HashMap mRuleArgs = new HashMap();
	/**
	 * default constructor
	 */
	public EnvVariableRule () {
	}

	/**
	 * run the EnvVariableRule class
	 */
	void run() throws RuleFailedException {
		// Keys match the ones parseRuleArgs stores; a missing argument makes get return null and
		// trips the check below.
		String targetFile = (String) mRuleArgs.get("target_file");
		String variable = (String) mRuleArgs.get("variable");
		String newValue = (String) mRuleArgs.get("new_value");
		BufferedReader in = null;
		PrintWriter out = null;
		boolean skipped = false; 
		boolean written = false;
		
		if (( targetFile == null) ||
			(variable == null) ||
			(newValue == null)
		   ) {
			throw new RuleFailedException("EnvVariableRule requires "+
					"both fromFile and toFile arguments to be non null."); 
		} 
		
		// The "=" in the search key stops a line holding only the variable name from matching, and a
		// match must not follow a name character, so MY_VAR= is not taken for VAR=.
		String lookFor = variable + '=';
		try {
			   
			in = new BufferedReader(new FileReader(targetFile));
			// The edited copy goes to a sibling ".edit" file so the target stays untouched until
			// every line has been written.
			out = new PrintWriter(new FileWriter(targetFile + ".edit"));
			String line = in.readLine();
			String outLine = "";
			while (null != line ) {
				int whereIsIt = line.indexOf(lookFor);
				while (whereIsIt > 0 && Character.isJavaIdentifierPart(line.charAt(whereIsIt - 1)))
					whereIsIt = line.indexOf(lookFor, whereIsIt + 1);
				if (whereIsIt != -1) {
					// This search covers the whole line, so newValue appearing anywhere on it,
					// even inside another value, counts as already present.
					int alreadyThere = line.indexOf(newValue);
					if ( alreadyThere != -1 ) {
						skipped = true;
						PatchReporter.report("Edit skipped: " + lookFor + newValue + 
								" already in " + targetFile + " no edits necessary");
						// Returning here leaves a partial ".edit" file; the finally block closes
						// both streams and, because skipped is set, leaves the target and its
						// ".BAK" untouched.
						return;
					}
					// Finds the first "=" on the line, not the one at whereIsIt; with V=value
					// these are the same.
					int equals = line.indexOf("=");
					outLine = line.substring(0, equals + 1);
					// The new value is put in front of the old one, not in place of it: A=x with
					// new value y becomes A=yx.
					outLine += newValue;
					outLine +=
									line.substring(equals + 1, line.length());

					System.out.println("Env: line changed: " +
							   outLine);
					out.println(outLine);
				}
				else
					out.println(line);

				line = in.readLine();
				// Every matching line is edited, not just the first one.
				outLine = "";

			}
			written = true;

		} catch( FileNotFoundException fnfe ) {
			throw new RuleFailedException("EnvVariable: target file " + fnfe.getMessage() + "not found");
		} catch( IOException ioe ) {
			throw new RuleFailedException("Unknown IO exception: " + ioe.getMessage() );
		} catch( FileUtilsException fue ) {
			throw new RuleFailedException("Error creating " + targetFile + " file: " + fue.getMessage());
		} catch( Exception e ) {
			throw new RuleFailedException("Env Variable Rule failed: " + e.getMessage() );
		} finally {
			// The writer must be closed and flushed before the ".edit" file is copied over the
			// target below.
			try {
				if (out != null)
					out.close();
			} catch ( Exception e ) {
				throw new RuleFailedException("Env Variable Rule failed: error closing " + targetFile + ".edit" + ".  Unknown Exception: " + e.getMessage() );
			}

			try {
				if (in != null)
					in.close();
			} catch ( IOException ioe) {
				throw new RuleFailedException("Env Variable Rule failed: error closing " + targetFile + ".  Unknown IO Exception: " + ioe.getMessage() );
			}

			// Back up the source file, then replace it with the edited copy, only once every line
			// was read and written
			if( !skipped && written ) {	
				// Order matters: the ".BAK" copy has to exist before the target is overwritten.
				FileUtils.copyFile(targetFile, targetFile + ".BAK");
				FileUtils.copyFile(targetFile + ".edit", targetFile);
				FileUtils.delete(targetFile + ".edit");
			}
		}
	}
	
	/**
	 * Parses the rule arguments for this instance of the EnvVariableRule
	 * instance.
	 */
	
	protected void parseRuleArgs(Element pRuleElement, Config productConfig, Config dynamoConfig) {

		// Parser used for its XML helper methods
		XMLParserBase dummyXMLParser = new ConfigXMLParser();
		
		// Retrieve the rule args from the DOM Element
	    String tempTargetFile = dummyXMLParser.parseFirstChildElement(pRuleElement, "target_file");
    	String tmpVariable = dummyXMLParser.parseFirstChildElement(pRuleElement, "variable");
    	String tmpNewValue = dummyXMLParser.parseFirstChildElement(pRuleElement, "new_value");

		// Parse the above three arguments in case they have config tokens in them
		String targetFile = productConfig.configStringSubst(tempTargetFile);
		// The target path is substituted from the product config, but the variable and value come
		// from the Dynamo config.
		String variable = dynamoConfig.configStringSubst(tmpVariable);
    	String newValue = dynamoConfig.configStringSubst(tmpNewValue);

		/* Set the values in the hashmap. */
		mRuleArgs.put("target_file",targetFile);
		mRuleArgs.put("variable",variable);
		mRuleArgs.put("new_value", newValue);
	}
	
	
	public String getRuleName() {
		return "Environment Variable";
	}

	public String toString() {
		// Each call puts in the current time, so two reports of the same rule differ.
		String curTime = Calendar.getInstance().getTime().toString();
		String argName = null;
		
		String retVal = "Rule Report: " + curTime + "\n<set_env_variable>\n";
		// HashMap iteration order is undefined, so the argument tags can come out in any order.
		Iterator it = mRuleArgs.keySet().iterator();
		while (it.hasNext()) {
			argName = it.next().toString();
			retVal += ("    <" + argName + ">" + mRuleArgs.get(argName) + "</" + argName + ">\n");
		}
		return retVal;
	}
}

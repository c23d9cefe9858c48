package atg.road.patchinstall;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Writes a message to a file.
 * 
 */
public class EchoRule extends Rule implements RuleNameConstants {

    protected HashMap mRuleArgs = new HashMap();
	
    // write the message to the file
    void run() throws RuleFailedException {
	String toFile   = (String) mRuleArgs.get("to_file");
	String message  = (String) mRuleArgs.get("message");
	String fileMode = (String) mRuleArgs.get("file_mode");
	
	boolean appendMode=false;

	// Any value other than overwrite or append leaves append off. file_mode must be non-null,
	// which parseRuleArgs makes sure of.
	if (fileMode.compareToIgnoreCase("overwrite") == 0) {
	    appendMode = false;
	} else if (fileMode.compareToIgnoreCase("append") == 0) {
	    appendMode = true;
	}
	try {
	    // Any of these failures is reported and swallowed, so run() never throws
	    // RuleFailedException.
	    OutputStream os = new FileOutputStream(toFile, appendMode);
	    PrintStream   ps = new PrintStream(os);
	    ps.println(message);
	    os.close();
	} catch (FileNotFoundException fnf) {
	    PatchReporter.report("FIle not found: "+fnf.getMessage());
	} catch (IOException ioe) {
	    PatchReporter.report("An IO error occurred: "+ioe.getMessage());
	}
    }


    /**
     * Returns the name of the rule.
     */
    String getRuleName() {
	return "Echo";
    }
	

    /**
     * Parses the top level element for the arguments to the command.
     * The top level element for the XML schema should have the following
     * structure:
     * <p>
     * <pre>
     * &lt;echo&gt;
     *  &lt;message&gt;message to write&lt;/message&gt;
     *  &lt;to_file&gt;file to write&lt;/to_file&gt;
     *  &lt;file_mode&gt;overwrite or append&lt;/file_mode&gt;
     * &lt;/echo&gt;
     * </pre>
     * @param pRuleElement The top level element to an echo element. It should
     * correspond to the &lt;echo&gt; in the above structure.
     * @exception RuleSkippedException The file mode is invalid
     */
    protected void parseRuleArgs(Element pRuleElement, Config productConfig,
				 Config        dynamoConfig)
	throws RuleFailedException, RuleSkippedException {	
	
	// create a dummy config xml parser for using the 
	// XML parser utility methods
	XMLParserBase dummyXMLParser = new ConfigXMLParser();
	
	// parse the to_file and message values
	String tempToFile  = 
	    dummyXMLParser.parseFirstChildElement(pRuleElement, "to_file");
	String tempMessage = 
	    dummyXMLParser.parseFirstChildElement(pRuleElement, "message");
	
	// substitute any variable names 
	String toFile  = dynamoConfig.configStringSubst(tempToFile);
	String message = dynamoConfig.configStringSubst(tempMessage);
	
	// parse file mode
	String fileMode = 
	    dummyXMLParser.parseFirstChildElement(pRuleElement, "file_mode");
	
	// Validation happens at parse time, so a bad mode skips the rule before run() is called.
	if ((fileMode.compareToIgnoreCase("OVERWRITE") != 0) &&
	    (fileMode.compareToIgnoreCase("APPEND")    != 0)) {
	    throw new RuleSkippedException("Invalid <file_mode> value.");
	}
	mRuleArgs.put("to_file",  toFile);
	mRuleArgs.put("message",  message);
	mRuleArgs.put("file_mode",fileMode);
    }
    

    public String toString() {
	String retString = "";
	retString = retString.concat("<echo>\n");
	// No timestamp, unlike the other rules' reports. The fields come out in a fixed order.
	retString = retString.concat("  <to_file>"  + mRuleArgs.get("to_file")   + "</to_file>\n");
	retString = retString.concat("  <message>"  + mRuleArgs.get("message")   + "</message>\n");
	retString = retString.concat("  <file_mode>"+ mRuleArgs.get("file_mode") + "</file_mode>\n");
	return retString;
    }
    
    
    public static void main(String args[]) {
	
    }
}

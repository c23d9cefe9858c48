/*
 * Changes file permissions as an install rule by running /bin/chmod. parseRuleArgs must run first:
 * it reads the options, modes and target_file children of the rule element, expands a $(name)
 * reference in the target through the product Config, and stores all three in mRuleArgs. run then
 * reads them back and runs the command, and toString prints them as an XML-like report with a
 * timestamp.
 */
package atg.road.patchinstall;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class ChmodRule extends Rule 
  implements RuleNameConstants
{

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ChmodRule.java#2 $$Change: 651448 $";

  /**
   * Keyed by "options", "modes" and "targetFile"; filled only by parseRuleArgs and read by run and
   * toString.
   */
  protected HashMap mRuleArgs = new HashMap();

  void run() throws RuleFailedException {
    String options    = null;
    String modes      = null;
    String targetFile = null;

    options = (String)mRuleArgs.get("options");
    modes = (String)mRuleArgs.get("modes");
    targetFile = (String)mRuleArgs.get("targetFile");

    // Options may be absent, but modes and the target are both required.
    if (targetFile != null && modes != null) {

      Runtime runtime = Runtime.getRuntime();
      Process process = null;

      try {
        // A target that does not exist is skipped, and the rule ends without any error.
        if (FileUtils.exists(targetFile)) {
          process = runtime.exec("/bin/chmod " + options + " " + modes + " " + targetFile);
          // Blocks until chmod finishes; any exit code other than zero fails the rule.
          int exitCode = process.waitFor();
          if (exitCode != 0)
            throw new RuleFailedException("chmod failed. targetFile=" + targetFile);

        }
      }
      catch (FileUtilsException fue) {
        throw new RuleFailedException("Error accesssing " + targetFile + ": " + fue.getMessage());
      }
      catch (IOException ioe) {
        throw new RuleFailedException("Command failed:" + ioe.getMessage());
      }
      catch (InterruptedException inte) {
        throw new RuleFailedException("Command interrupted:" + inte.getMessage());
      }
      catch (Exception e) {
        throw new RuleFailedException("Chmod Rule failed: " + e.getMessage());
      }
    } else 
      throw new RuleFailedException("chmod rule requires both targetFile and modes arguments to be non null.");
  }

  protected void parseRuleArgs(Element pRuleElement, 
                               Config productConfig, 
                               Config dynamoConfig) {

    // The parser is used only for its child-element lookup helper, not to read a file.
    XMLParserBase dummyXMLParser = new ConfigXMLParser();

    String   options        = null;
    String   modes          = null;
    String   tempTargetFile = null;
    String   targetFile     = null;

    options =        dummyXMLParser.parseFirstChildElement(pRuleElement, "options");
    modes =          dummyXMLParser.parseFirstChildElement(pRuleElement, "modes");
    tempTargetFile = dummyXMLParser.parseFirstChildElement(pRuleElement, "target_file");
    // Only the first $(name) is replaced, with that system environment value, so
    // "$(dasRoot)/bin/x" becomes the dasRoot value followed by "/bin/x".
    targetFile = productConfig.configStringSubst(tempTargetFile);
    mRuleArgs.put("options", options);
    mRuleArgs.put("modes", modes);
    mRuleArgs.put("targetFile", targetFile);
  }

  public String getRuleName() {
    return "Change Permission";
  }

  public String toString() {
    String curTime = Calendar.getInstance().getTime().toString();
    String argName = null;
    String retVal = "Rule Report: " + curTime + "\n" + "<chmod>\n";
    // Arguments are listed in HashMap order, which need not match their order in the rule element.
    Iterator it = mRuleArgs.keySet().iterator();
    while (it.hasNext()) {
      argName = it.next().toString();
      retVal += "    <" + argName + ">" + mRuleArgs.get(argName) +
        "</" + argName + ">\n";
    }
    return retVal ;
  }

}

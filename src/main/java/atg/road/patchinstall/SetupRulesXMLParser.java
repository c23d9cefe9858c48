/*
 * Reads a setup-rules XML file with product and Dynamo configuration files and turns it into
 * per-product, per-platform rule lists held in a static ProdRuleMap. xmlRead must run first: it
 * parses all three files, copies Dynamo system environment entries the product config lacks, then
 * for each product element builds a RuleList from every rules child through parseTheseRules. That
 * method picks a Rule class by tag name in GetChildRule and lets each rule parse its own
 * arguments. Only products installed at a matching version, plus EPILOGUE, are kept;
 * printAllRules, productsNeedConfig and runAllRules delegate to that map.
 */
package atg.road.patchinstall;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SetupRulesXMLParser
    extends XMLParserBase
    implements XMLConstants, ConfigXMLConstants, SetupRulesXMLConstants
{

    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/SetupRulesXMLParser.java#2 $$Change: 651448 $";

    private static final String CONFIGURATION = "configuration";

    /**
     * Static, so all instances share one map and each constructor call replaces it with an empty
     * one.
     */
    private static ProdRuleMap mProdRuleMap;

    /**
     * Static config paths, overwritten by each xmlRead call.
     */
    private static String mProdConfFile = null;
    private static String mDynConfFile = null;

    /**
     * Public and set by xmlRead; parseTheseRules hands both to every rule, so it needs xmlRead's
     * values to be in place.
     */
    public Config mProductConfig = null;
    public Config mDynamoConfig = null;

    /**
     * Class constructor which initializes class variables
    */

    public SetupRulesXMLParser() 
    {    
        // Reports the configuration check and starts with an empty static rule map.
        PatchReporter.report("Checking configuration...");
        mProdRuleMap = new ProdRuleMap();
    }
    
    /**
     * Builds a fresh, unparsed Rule from the element's tag name by exact, case-sensitive match; an
     * unknown tag is reported and gives null, which parseTheseRules skips.
     */
    protected Rule GetChildRule(Element pRuleElement) {
        Rule retValRule = null;
        String ruleTagName = pRuleElement.getNodeName();

        if (ruleTagName.compareTo(CP_FILE) == 0) 
            retValRule = new CopyFileRule();
        else if (ruleTagName.compareTo(CP_DIR) == 0) 
            retValRule = new CopyDirRule();
        else if (ruleTagName.compareTo(SHORTCUT) == 0)
              retValRule = new ShortcutRule();
        else if (ruleTagName.compareTo(CHMOD) == 0) 
            retValRule = new ChmodRule();
        else if (ruleTagName.compareTo(DEL_DIR) == 0)
            retValRule = new DeleteDirRule();
        else if (ruleTagName.compareTo(EMPTY_CONTENTS) == 0)
            retValRule = new EmptyContentsRule();
        else if (ruleTagName.compareTo(J2EE_DEPLOY) == 0) 
            retValRule = new J2EEDeployRule();
        else if (ruleTagName.compareTo(J2EE_REDEPLOY_INSTALLED) == 0)
            retValRule = new J2EERedeployInstalledRule();
        else if (ruleTagName.compareTo(SET_ENV_VAR) == 0)
            retValRule = new EnvVariableRule();
        else if (ruleTagName.compareTo(J2EE_REDEPLOY_INSTALLED) == 0)
            retValRule = new J2EERedeployInstalledRule();        
        else if (ruleTagName.compareTo(ECHO) == 0)
            retValRule = new EchoRule();
        else if (ruleTagName.compareTo(IF) == 0)
            retValRule = new IFRule();
        else 
            PatchReporter.report("Rule: Rule " + ruleTagName + " not currently implemented");

        return retValRule;
    }

    /**
     * Declared to throw IllegalArgumentException, which arises when a rules element has a platform
     * other than All, Win32 or a UNIX-family name.
     */
    public void xmlRead(String pSetupRules, String pProdConfFile, String pDynConfFile)
        throws java.lang.IllegalArgumentException
    {
        mProdConfFile = pProdConfFile;
        mDynConfFile = pDynConfFile;

        /* read in the rules */
        try {
            // A SAX parse error ends the process with exit status 1 instead of returning.
            super.xmlReader(pSetupRules);
        }
        catch (SAXException e) {
            PatchReporter.report("Error parsing config file: " +
                                 e.getMessage());
            System.exit(1);
        }


        // set the configuration file endodings to UTF-8
        XMLEncodingUTF8Setter encodingSetter = new XMLEncodingUTF8Setter();
        // Done before either ConfigXMLParser reads the same two files.
        encodingSetter.setEncoding(mProdConfFile);
        encodingSetter.setEncoding(mDynConfFile);

        // read in the product configuration file
        ConfigXMLParser productParser = new ConfigXMLParser();
        productParser.xmlReader(mProdConfFile);
        mProductConfig = productParser.getConfig();

        // read in the dynamo configuration file
        ConfigXMLParser dynParser = new ConfigXMLParser();
        dynParser.xmlReader(mDynConfFile);
        mDynamoConfig = dynParser.getConfig();

        // Product values take priority: each Dynamo key, trimmed, is copied only when the product
        // config returns null for it, so Dynamo appServer=A with product appServer unset makes the
        // product config report A.
        Map dynamoSysEnvs = mDynamoConfig.getSystemEnvsMap();

        // get the keys for the system envs map
        Set dynamoKeys = dynamoSysEnvs.keySet();

        // copy dynamo system envs the product config does not define yet
        if (! dynamoKeys.isEmpty()) {
            Iterator it = dynamoKeys.iterator();
            while (it.hasNext()) {
                // get the key
                String key = it.next().toString().trim();
                // use product config to try to get the key value
                String value = mProductConfig.getSysEnv(key);
                // if value is null add it to the product config system envs map
                if (value == null) {
                    mProductConfig.addSystemEnvs(key, mDynamoConfig.getSysEnv(key));
                }
            }
        }


        /* get the platform and application Server from the config */
        PatchReporter.report("Platform is " +
                             mProductConfig.getSysEnv("platform"));
        // appServer is optional and reported only when present.
        String appServer = mProductConfig.getSysEnv("appServer");
        if (appServer != null)
            PatchReporter.report("Application Server is "+
                                 appServer);

        // Rules are read from the rules_template element and its product children.
        Element element = parseOneTag(mDoc, RULES_TEMPLATE);

        List nodeList = parseMultipleTags(element, "product");

        Iterator nodeIter = nodeList.iterator();
        while (nodeIter.hasNext()) {
            Element prodelement = (Element)nodeIter.next();

            String prodName = parseFirstChildElement(prodelement, "name");
            String prodVersion = parseFirstChildElement(prodelement,
                                                        "version");

            // Holds separate All, UNIX and Win32 lists for this product.
            ProdRuleList currProduct = new ProdRuleList(prodName,
                                                        prodVersion);

            List ruleElementList = parseMultipleTags(prodelement, RULES);

            Iterator ruleIter = ruleElementList.iterator();
            while (ruleIter.hasNext()) 
            {
                Element ruleElement = (Element)ruleIter.next();
                // A missing platform attribute gives an empty string, which matches no branch
                // below and throws IllegalArgumentException.
                String rulesPlatform = ruleElement.getAttribute("platform");
                RuleList tmpRuleList = new RuleList();
  
                // if this is a conditional rule tag, handle it first
                String ruleTagName = ruleElement.getNodeName();
                // For an if element, the then children are parsed first; on success,
                // parseTheseRules below also runs on the if element itself.
                if (ruleTagName.compareTo(IF) == 0)
                {
                    PatchReporter.report("if conditional encountered");
                    Rule ifRule = new IFRule();
                    try {
                        ifRule.parseRuleArgs(ruleElement, mProductConfig, mDynamoConfig);
                        Element thenElement = parseOneTag(ruleElement, THEN);
                        PatchReporter.report("if succeeded");
                        parseTheseRules(thenElement, tmpRuleList);
                    } catch (RuleSkippedException rse) {
                        PatchReporter.report("Skipping Rule: " + ifRule.getRuleName() + " " + rse.getMessage());
                        // continue drops this rules element, so no list is stored for its
                        // platform.
                        continue;
                    } catch (RuleFailedException rfe) {
                        PatchReporter.report("Rule Failed: " + ifRule.getRuleName() + " "+ rfe.getMessage());
                        continue;
                    }
                }
                parseTheseRules(ruleElement, tmpRuleList);


                // Case is ignored; UNIX, SunOS, HP-UX, AIX and Linux all fill the single UNIX
                // list, and a later rules element for the same platform group replaces an earlier
                // list.
                if (rulesPlatform.compareToIgnoreCase("All") == 0)
                    currProduct.mAllRuleList = tmpRuleList;
                else if
                    (rulesPlatform.compareToIgnoreCase("UNIX") == 0 ||
                     rulesPlatform.compareToIgnoreCase("SunOS") == 0 ||
                     rulesPlatform.compareToIgnoreCase("HP-UX") == 0 ||
                     rulesPlatform.compareToIgnoreCase("AIX") == 0 ||
                     rulesPlatform.compareToIgnoreCase("Linux") == 0)
                    currProduct.mUNIXRuleList = tmpRuleList;
                else if (rulesPlatform.compareToIgnoreCase("Win32") == 0)
                    currProduct.mWin32RuleList = tmpRuleList;
                else
                    throw new IllegalArgumentException("platform must be "+
                                                       "Win32, UNIX or All");

            }

            // A product is kept only when installed with the identical version string, keyed
            // name+version, e.g. "X"+"2.0" gives "X2.0"; otherwise an EPILOGUE product, in any
            // case, is kept under name+"0.0". Any exception here, such as a null installed map,
            // exits with status 1.
            try {
                Map installedProducts = mProductConfig.getInstalledProducts();
                if (installedProducts.containsKey(prodName) &&
                    ((String)installedProducts.get(prodName)).equals(prodVersion)) {
                    mProdRuleMap.put(prodName+prodVersion, currProduct);
                }
                else {
                    if (prodName.compareToIgnoreCase("EPILOGUE") == 0) {
                        mProdRuleMap.put(prodName+"0.0", currProduct);
                    }
                }
            }
            catch (Exception e) {
                PatchReporter.report("ERROR: Problem checking if "+
                                     prodName + " " + prodVersion+
                                     " is installed and configured");
                System.exit(1);
            }
            

        }
    }

    /**
     * Walks only direct element children in document order and appends each rule whose arguments
     * parse; skipped or failed rules are reported and left out, so the list can end up empty.
     */
    public void parseTheseRules(Element ruleElement, RuleList tmpRuleList)
    {
        NodeList ruleNodeList = ruleElement.getChildNodes();
        for (int nodeCtr=0; nodeCtr < ruleNodeList.getLength(); nodeCtr++) 
        {
            if(ruleNodeList.item(nodeCtr).getNodeType() == Node.ELEMENT_NODE) 
            {
                Element currentRuleElement =
                    (Element)ruleNodeList.item(nodeCtr);
                // check if this rule is an if statements
                if (currentRuleElement.getNodeName().compareTo(IF) == 0)
                {
                    PatchReporter.report("if conditional encountered");
                    Rule ifRule = new IFRule();
                    try {
                        ifRule.parseRuleArgs(currentRuleElement, mProductConfig, mDynamoConfig);
                        Element thenElement = parseOneTag(currentRuleElement, THEN);
                        PatchReporter.report("if succeeded");
                        parseTheseRules(thenElement, tmpRuleList);
                    } catch (RuleSkippedException rse) {
                        PatchReporter.report("Skipping Rule: " + ifRule.getRuleName() + " " + rse.getMessage());
                        // A skipped or failed condition drops the if and everything under it.
                        continue;
                    } catch (RuleFailedException rfe) {
                        PatchReporter.report("Rule Failed: " + ifRule.getRuleName() + " "+ rfe.getMessage());
                        continue;
                    }                    
                }

                // After a successful if, control reaches here too, so GetChildRule builds a second
                // IFRule for the same element and parses it again.
                Rule currentRule = GetChildRule(currentRuleElement);
                if (currentRule != null) {
                    try {
                        currentRule.parseRuleArgs(currentRuleElement,
                                                  mProductConfig,
                                                  mDynamoConfig);
                        // Added only once parseRuleArgs returns normally.
                        tmpRuleList.add(currentRule);
                    } catch (RuleSkippedException rse) {
                        PatchReporter.report("Skipping Rule: " +
                                             currentRule.getRuleName() +
                                             " " + rse.getMessage());
                    } catch (RuleFailedException rfe) {
                        PatchReporter.report("Rule Failed: " +
                                             currentRule.getRuleName()+ 
                                             " "+ rfe.getMessage());                    
                    }
                }
            }
        }
    }

    public void printAllRules() 
    {
        // Delegates to the map filled by xmlRead.
        mProdRuleMap.printAll();
    }

    public boolean productsNeedConfig()
    {
        return mProdRuleMap.productsNeedConfig();
    }

    public void runAllRules()
    {
        try {
            // An IllegalStateException from the map ends the process with status 1; other runtime
            // exceptions propagate.
            mProdRuleMap.runAllRules();
        }
        catch (IllegalStateException ise) {
            PatchReporter.report("ERROR: " +
                                 ise.getMessage());
            System.exit(1);
        }
    }
}

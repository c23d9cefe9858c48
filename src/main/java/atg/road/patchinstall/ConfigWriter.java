package atg.road.patchinstall;

/**
 * Creates a ConfigXML file from a property file.
 * The property file represents the different levels within the configXML file with
 * the first column corresponding to the level on the XML file.  Current acceptable
 * levels are shown below:
 *      
 *      Level               Constant
 *    systemEnv           (Config.SYSTEM_ENV)
 *    install             (Config.INSTALL)
 *
 * The delmiter between level, tag, and value is currently "="
 *
 * Calling Syntax:
 *
 *   CLASSPATH=<standard classpath to run>
 *   ConfigWriter <configuration-properties-file> <output-config.xml> [input-config.xml]
 *
**/


public class ConfigWriter implements ConfigXMLConstants {

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ConfigWriter.java#2 $$Change: 651448 $";

  public static void main(String args[]) {

    String propFile = "";
    String xmlFileOut = "";
    String xmlFileIn = "";

    // Property file and output path are required; without them usage is printed and the process
    // exits with status 1.
    try {
      propFile = args[0];
      xmlFileOut = args[1];
    } catch (ArrayIndexOutOfBoundsException e) {
      usage();
      System.exit(1);
    }
    try {
      xmlFileIn = args[2];  // allow for an optional config.xml to be specified
    } catch (ArrayIndexOutOfBoundsException e) {
      xmlFileIn ="";  // implies one is not specified
    }

    try {
      ConfigWriter.buildConfigXMLFile( propFile, xmlFileOut, xmlFileIn);
    } catch (Exception e) {
      // Output message and exit with failure
      System.err.println("Error creating config.xml file: " + xmlFileOut + " " + e.getMessage());
      System.exit(1);
    }
  }

  /**
     * Builds config.xml file from property file.
     * @param propFileName
     * @param xmlFileNameOut
     * @param xmlFileNameIn
     */
  public static void buildConfigXMLFile(String propFileName, String xmlFileNameOut, String xmlFileNameIn) {
    // Every product read from the property file starts out as not configured.
    Boolean       configureValue = new Boolean(false);     // default value to be plugged into config.xml for each product
    String        level = "";
    String        tag = "";
    String        value = "";
    Config        config = null;
    
    // Check if a config.xml is specified. 
    if ( xmlFileNameIn.equals("")) {
      config = new Config();
    } else {    // we need to parse cofig.xml if its not new.
      ConfigXMLParser xmlParser = new ConfigXMLParser();
      try {
        xmlParser.xmlReader(xmlFileNameIn);
      } catch (ConfigXMLParserNoProductInstalledException e) {
	// do nothing, this is a possibility with the ConfigWriter tool
      } catch (Exception e) {
	throw new RuntimeException("Error parsing config.xml file: " + xmlFileNameIn + " " + e.getMessage());
      }

      try {
        config = xmlParser.getConfig();
        // Builds the existing DOM elements before properties are merged; update later rebuilds the
        // document from scratch.
        config.createDOM("install");
        config.addChildElements();
      } catch (Exception e) {
	throw new RuntimeException( "Error parsing config.xml file:" + xmlFileNameIn + " " + e.getMessage());
      }
    }
    try {

      ConfigPropertiesFile configPropFile = new ConfigPropertiesFile(propFileName);

      // read through config xml properties file to construct config.xml file
      while (configPropFile.getNext()) {
        level = configPropFile.getLevel();
        tag = configPropFile.getTag();
        value = configPropFile.getValue();
        if ( level.equals(SYSTEM_ENV)) {
          // A patchLevel tag that is already present throws, which aborts the whole run.
          config.addSystemEnvs(tag, value);
        } else if (level.equals(INSTALL)) {
          config.addInstalledProducts (tag, value);
          // Default the configure value to be false, indicates the product is not
          // currently being configured via a configXML file name and context
          // root desired value
          config.addConfiguredProducts(tag + value, configureValue);
        } else
          System.err.println("Unknown level tag: " + level);
      }
    } catch (Exception e) {
      throw new RuntimeException("Error reading config xml properties file: " + propFileName + " " + e.getMessage());
    }
    try {
      config.update(xmlFileNameOut);
    } catch (Exception e) {
      throw new RuntimeException("Error updating config.xml file: " + xmlFileNameOut + " " + e.getMessage());
    }
  }

  public static void usage() {
    System.err.println("usage: ConfigWriter configuration-properties-file output-config.xml [input-config.xml]");
  }
}

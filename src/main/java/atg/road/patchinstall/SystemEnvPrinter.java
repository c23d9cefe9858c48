/*
 * Prints one system environment value from the product configuration XML for the key given after
 * "--element". The value is written to standard output. getElement first reads the properties
 * file, which names the product config file. It then converts that file to UTF-8 if needed and
 * parses it, keeping the parsed Config in a field. Any failure on the way prints a message and
 * exits with status 1.
 */
package atg.road.patchinstall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * Prints system environment variables.
 */
public class SystemEnvPrinter implements PatchConstants, XMLConstants
{
  /**
   * Interface fields are implicitly final; this declaration hides the CLASS_VERSION that both
   * implemented interfaces carry, so unqualified uses here are not ambiguous.
   */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/SystemEnvPrinter.java#2 $$Change: 651448 $";

  private static final String ELEMENT_PARAM = "--element";

  private static final String PROPERTIES_FILE = "config/InstallPatch.properties";

  private String mElementName = null;
  private String mProductConfigFile = null;
  private Config mDynamoConfigInfo = null;

  protected String getElement(String pElementName)
  {
    // Order matters: parseConfigXML builds its path from mProductConfigFile, which only
    // loadProperties sets. Both methods exit the process on error, so mDynamoConfigInfo is set
    // when the lookup runs.
    loadProperties();
    parseConfigXML();
    return mDynamoConfigInfo.getSysEnv(pElementName);
  }

  // Get the product config file name from the properties file.

  private void loadProperties()
  {
    PatchInstallProperties prop = new PatchInstallProperties();

    try
    {
      prop.load(PROPERTIES_FILE);

      mProductConfigFile = prop.getProperty("productConfig");
    }
    catch (FileNotFoundException fnfe)
    {
      System.out.print("Error accessing file: ");
      System.out.println(fnfe.getMessage());
      System.exit(1);
    }
    catch (IOException ioe)
    {
      System.out.print("Error reading file: ");
      System.out.println(ioe.getMessage());
      System.exit(1);
    }
    catch (MissingResourceException mre)
    {
      System.out.print("Error: ");
      System.out.print(PROPERTIES_FILE);
      System.out.println(" missing property \"" + mre.getKey() + "\"");
      System.exit(1);
    }
  }

  // Parse product configuration file provided by the xml parser

  private void parseConfigXML()
  {
    try
    {
      PatchEnvironment patchEnv = new PatchEnvironment();

      String configFile = patchEnv.getInstallRootDir() + File.separator + mProductConfigFile; 

      XMLEncodingUTF8Setter encodingSetter = new XMLEncodingUTF8Setter();
      // Rewrites the file in place before parsing, unless it already holds UTF-8 multi-byte
      // sequences.
      encodingSetter.setEncoding(configFile);

      ConfigXMLParser config = new ConfigXMLParser();
      config.xmlReader(configFile);
      mDynamoConfigInfo = config.getConfig();
      
      if(mDynamoConfigInfo.getSysEnv("dynamoRoot") != null)
        patchEnv.setDynamoRootDir(mDynamoConfigInfo.getSysEnv("dynamoRoot"));
    }
    catch (Exception e)
    {
      System.out.println("Error: " + e.getMessage());
      System.exit(1);
    }
  }

  public static void main(String[] args)
  {
    SystemEnvPrinter sysEnvPrinter = new SystemEnvPrinter();

    String usage = "Usage: SystemEnvPrinter --element (element name)";

    if (args.length < 1 || args.length > 2)
    {
      System.err.println(usage);
      System.exit(1);
    }

    // The flag is matched ignoring case, so "--ELEMENT name" works, but a lone "--element" falls
    // through to usage.
    if (args[0].equalsIgnoreCase(ELEMENT_PARAM) && args.length == 2)
    {
      // print adds no newline, and a key missing from the config prints the text "null".
      System.out.print(sysEnvPrinter.getElement(args[1]));
    }
    else
    {
      System.err.println(usage);
      System.exit(1);
    }
  }
}

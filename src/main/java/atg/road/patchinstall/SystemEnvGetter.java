package atg.road.patchinstall;

import java.io.FileNotFoundException;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * Retrieves system env values from a config file.
 */
public class SystemEnvGetter
{
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/SystemEnvGetter.java#2 $$Change: 651448 $";

  private ConfigXMLParser m_config;

  public static void main(String[] args)
  {
    String usage = "Usage: SystemEnvGetter config-file system-env-key";

    // make sure there are two parameters
    if (args.length != 2)
    {
      System.err.println(usage);
      System.exit(1);
    }

    // pull the values out of the command line parameters
    String configFile = args[0];
    String sysEnvKey = args[1];

    String value = "";
    try
    {
      // On failure the process exits with status 1 and prints nothing to stdout, so callers can
      // rely on the exit code.
      value = getSystemEnvVariable(configFile, sysEnvKey);
    }
    catch (Exception e)
    {
      System.err.println("Error getting key " + sysEnvKey + " from config file " + configFile);
      System.err.println(e.getMessage());
      System.exit(1);
    }

    // send the value back to stdout for whoever is calling this utility
    System.out.println(value);

  }

  /**
   * Any failure, including the missing-file and missing-key cases, is rewrapped as a
   * RuntimeException whose message starts with "Error parsing:" and carries the original message.
   */
  public static String getSystemEnvVariable(String configFile, String sysEnvKey)
  {
    try
    {
      ConfigXMLParser myConfig;
      myConfig = new ConfigXMLParser();

      // Checked before parsing so a wrong path is reported as "not found" rather than as a parser
      // error.
      if (!FileUtils.exists(configFile))
        throw new FileNotFoundException("Error: config file " + configFile + " not found");

      myConfig.xmlReader(configFile);

      // Get value, may be null if the key is not present
      String sysEnvValue = myConfig.getConfig().getSysEnv(sysEnvKey);

      // A null value means the key is absent; an empty string is still returned as a valid value.
      if (sysEnvValue == null)
        throw new RuntimeException("Error: systemEnv key " + sysEnvKey + " not found");

      return sysEnvValue;
    }
    catch (Exception e)
    {
      throw new RuntimeException("Error parsing: " + configFile + " " + e.getMessage());
    }
  }
}

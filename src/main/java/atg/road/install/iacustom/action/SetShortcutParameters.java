package atg.road.install.iacustom.action;

import atg.road.patchinstall.Config;
import atg.road.patchinstall.ConfigXMLConstants;
import atg.road.patchinstall.ConfigXMLParser;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

//******************************************************************************
/**
* File:    SetShortcutParameters.java
* Class:   SetShortcutParameters
*
* Description:
* 
* Determine the start command, start in directory, and listen port based
* on the type of server selected by the user.
*/
public class SetShortcutParameters extends CustomCodeAction implements ConfigXMLConstants
{
  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/SetShortcutParameters.java#2 $$Change: 651448 $";


  // dynamo executables
  private static final String DYNAMO_START_SCRIPT = "startDynamo.bat";

  // script executables
  private static final String WEBLOGIC_START_SCRIPT = "startDynamoOnWebLogic.cmd";
  private static final String WEBSPHERE_START_SCRIPT = "startDynamoEvalOnWebSphere.bat";
  /**
   * The trailing "-j " is part of the command; jBossHome is appended directly after it.
   */
  private static final String JBOSS_START_SCRIPT = "startDynamoOnJBOSS.bat";

  //**************************************************************************
  // true for debugging statements
  private static final boolean DEBUG = true;

  //**************************************************************************
  // constructor
  public SetShortcutParameters()
  {
  }

  //**************************************************************************
  // Installer calls this method during install to allow the action to
  //  perform its installation duties.
  public void install ( InstallerProxy ip )
    throws InstallException
  {
    // IA Variables:
    //   IA_VAR_ATG_SHORTCUT_CREATE_SHORTCUTS_FLAG
    //   IA_VAR_ATG_SHORTCUT_START_COMMAND
    //   IA_VAR_ATG_SHORTCUT_START_IN_DIR
    //   IA_VAR_ATG_SHORTCUT_LISTEN_PORT
    //   IA_VAR_ATG_CONFIG_XML_FILE

    String startCommand = "";
    String startInDirectory = "";
    String createShortcuts = "false";
    String scriptDir = "";
    String listenPort = "";
    String jBossHome = "";

    // retrieve paths from IA Engine
    String xmlFileName = ip.substitute("$ATG_CONFIG_XML_FILE$");

    Config config = null;
    ConfigXMLParser xmlParser = new ConfigXMLParser();

    try
    {
      //obtain the configuration information from the xmlFile
      xmlParser.xmlReader(xmlFileName, "systemEnv");
      config = xmlParser.getConfig();

      //create the DOM document
      config.createDOM("install");

      //parse the xml file and retrieve all the necessary information
      config.addChildElements();

      //determine the appServer type and set the appropriate variables
      String appServer = config.getSysEnv("appServer");
      // Each branch sets the start command, the working directory and a fixed default listen port
      // for that server type.
      if (appServer.compareToIgnoreCase("das") == 0)
      {
        // Setup shortcuts for DAS
        createShortcuts = "true";
        scriptDir = config.getSysEnv("rootDir");
        startCommand = scriptDir + "\\home\\bin\\" + DYNAMO_START_SCRIPT;
        // Quotes keep a path that contains spaces as one argument.
        startCommand = enclosePathInQuotes(startCommand);
        startInDirectory = scriptDir + "\\home";
        listenPort = "8840";
      }
      else if (appServer.compareToIgnoreCase("weblogic") == 0)
      {
        // setup shortcuts for weblogic
        createShortcuts = "true";
        scriptDir = config.getSysEnv("weblogicDomain");
        startCommand = scriptDir + "\\" + WEBLOGIC_START_SCRIPT;
        startCommand = enclosePathInQuotes(startCommand);
        startInDirectory = scriptDir;
        listenPort = "7001";
      }
      else if (appServer.compareToIgnoreCase("websphere") == 0 || 
               appServer.compareToIgnoreCase("websphere-portal") == 0)
      {
        createShortcuts = "true";
        scriptDir = config.getSysEnv("websphereHome");
        String node = config.getSysEnv("websphereNodeName");
        String server = config.getSysEnv("websphereServerName");
        //determine the command to run on the start menu
        startCommand = scriptDir + "\\bin\\" + WEBSPHERE_START_SCRIPT;
        // Only the script path is quoted; the node and server names follow it as separate
        // arguments.
        startCommand = enclosePathInQuotes(startCommand) + " " + node + " " + server;
        startInDirectory = scriptDir + "\\bin";
        listenPort = "9080";
      }
      else if (appServer.compareToIgnoreCase("websphere-cluster") == 0)
      {
        // no dynamo start menu shortcuts for a WebSphere cluster
    	createShortcuts = "false";
      }
      else if (appServer.compareToIgnoreCase("JBoss") == 0)
      {
        //setup shortcuts for JBoss
        createShortcuts = "true";
        scriptDir = config.getSysEnv("rootDir");
        jBossHome = config.getSysEnv("jBossHome");
        startCommand = scriptDir + "\\home\\bin\\" + JBOSS_START_SCRIPT;
        // Only the script path is quoted; the -j and -c arguments follow it.
        startCommand = enclosePathInQuotes(startCommand) + " -j " + jBossHome + " -c atg ";
        startInDirectory = scriptDir + "\\home";
        listenPort = "8080";
      }
      else
      {
        String errMsg =
          "Error: SetShorcutParameters: invalid app server: " + appServer +
          " in: " + xmlFileName;
        System.err.println(errMsg);
        // This is caught by the handler below and wrapped again, so the message appears twice in
        // the text.
        throw new NonfatalInstallException(errMsg);
      }

      // report the shortcut parameters
      if (DEBUG)
      {
        System.out.println("SetShortcutParameters: createShorcuts = " + createShortcuts);
        System.out.println("SetShortcutParameters: startCommand = " + startCommand);
        System.out.println("SetShortcutParameters: startInDirectory = " + startInDirectory);
        System.out.println("SetShortcutParameters: listenPort = " + listenPort);
      }

      // store the properties as variables
      ip.setVariable("$ATG_SHORTCUT_CREATE_SHORTCUTS_FLAG$", createShortcuts);
      ip.setVariable("$ATG_SHORTCUT_START_COMMAND$", startCommand);
      ip.setVariable("$ATG_SHORTCUT_START_IN_DIR$", startInDirectory);
      ip.setVariable("$ATG_SHORTCUT_LISTEN_PORT$", listenPort);
      
      // set the selected application server
      ip.setVariable("$IA_VAR_SELECTED_APP_SERVER$", appServer);
    }
    catch (Exception e)
    {
      String errMsg =
          "Error: SetShortcutParameters: error creating shortcuts:" +
          xmlFileName + " " + e.getMessage();
      System.err.println(errMsg);
      throw new NonfatalInstallException(errMsg);
    }
  }

  //**************************************************************************
  //Ignore.
  public void uninstall(UninstallerProxy up)
    throws InstallException
  {
  }

	public String getInstallStatusMessage(){
		return null;
	}
	
  //**************************************************************************
  //Ignore.
	public String getUninstallStatusMessage(){
		return null;
	}

  //**************************************************************************
  private String enclosePathInQuotes(String path)
  {
    return "\""+path+"\"";
  }
}

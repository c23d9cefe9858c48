/*
 * Reads the appServer entry from an existing config.xml and maps it to the display name the
 * installer uses for $SELECTED_APP_SERVER$, also copying dasRoot into $ATG_DAS_ROOT$ when the
 * server is DAS. A missing file, an unreadable file or an unknown server name is logged through
 * InstallReporter and raised as a nonfatal install error, and in those cases neither variable is
 * set. InstallReporter is initialised first so that those errors can be logged.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.PlatformInstallConstants;
import atg.road.patchinstall.Config;
import atg.road.patchinstall.ConfigXMLConstants;
import atg.road.patchinstall.ConfigXMLParser;
import atg.road.patchinstall.FileUtils;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

//******************************************************************************
/**
* File: 	SetIAVariablesForMaintMode.java
* Class: 	SetIAVariablesForMaintMode
*
* Description:
* Custom Install Action for the Platform installer. Sets the selected app server
* and DAS root InstallAnywhere Variables from an existing config.xml for
* maintenance mode.
* 
*/
public class SetIAVariablesForMaintMode extends CustomCodeAction
  implements PlatformInstallConstants, ConfigXMLConstants
{
  public static String	CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/SetIAVariablesForMaintMode.java#2 $$Change: 651448 $";


  // true for debugging statements
  private static final boolean DEBUG = true;

  //**************************************************************************
  /**
  * Installer calls this method during installation to allow the action to 
  * perform its installation duties.
  */
  public void install ( InstallerProxy ip )
    throws InstallException
  {
    // IA Variables:
    //    IA_VAR_SELECTED_APP_SERVER
    //    IA_VAR_ATG_DAS_ROOT
    //    IA_VAR_ATG_DYN_CONFIG_XML_FILE
    
    InstallReporter.init(ip, SetIAVariablesForMaintMode.class.getName());
    
    // Retrieve Paths from IA engine
    String configXMLFileName = ip.substitute("$ATG_DYN_CONFIG_XML_FILE$");

    // make sure the xml file exists
    if (!FileUtils.exists(configXMLFileName))
    {
      String errMsg = "unable to find config.xml file " + configXMLFileName;
      InstallReporter.logError(errMsg);
      // The check happens before any parsing, so a wrong path is reported with this message rather
      // than with the generic read error below.
      throw new NonfatalInstallException(errMsg);
    }

    String appServer = "";
    String selectedAppServer = "";
    // All three start empty; dasRoot stays empty for every server except DAS, so $ATG_DAS_ROOT$ is
    // written as an empty string in those cases.
    String dasRoot = "";

    try 
    {
      ConfigXMLParser configParser = new ConfigXMLParser();
      configParser.xmlReader(configXMLFileName);
      Config config = configParser.getConfig();
      appServer = config.getSysEnv("appServer");
      
      // Matching ignores case, so DAS or WebLogic in the file map the same as the lower-case
      // names; a null appServer makes this call throw, which also ends in the read-error handler.
      if (appServer.equalsIgnoreCase("das"))
      {
          selectedAppServer = "ATG DAS";
          dasRoot = config.getSysEnv("dasRoot");
      } 
      else if (appServer.equalsIgnoreCase("websphere"))
      {
        selectedAppServer = "IBM WebSphere";
      }
      else if (appServer.equalsIgnoreCase("websphere-cluster"))
      {
    	  selectedAppServer = "IBM WebSphere - cluster";
      }
      else if (appServer.equalsIgnoreCase("weblogic"))
      {
        selectedAppServer = "Oracle BEA WebLogic";
      }
      else if (appServer.equalsIgnoreCase("jboss"))
      {
        selectedAppServer = "JBoss";
      }
      else
      {
        String errMsg = "unknown value for appServer: " + appServer;
        InstallReporter.logError(errMsg);
        // This exception is thrown inside the try, so the catch below also receives it, logs a
        // second message and rethrows it as an unable-to-read error with this text appended.
        throw new NonfatalInstallException(errMsg);
      }
    }
    catch (Exception e)
    {
        String errMsg = "unable to read config.xml file " + 
                        configXMLFileName + "\n" +
                        e.getMessage();
        InstallReporter.logError(errMsg);
        throw new NonfatalInstallException(errMsg);
    }
    
    // Reached only after a known server was mapped, so both variables are written together.
    ip.setVariable("$SELECTED_APP_SERVER$", selectedAppServer);
    ip.setVariable("$ATG_DAS_ROOT$",dasRoot);
  }

  //**************************************************************************
  //Ignore.
  public void uninstall(UninstallerProxy up)
    throws InstallException
  {
  }
  
  //**************************************************************************
  //Ignore.
  public String getUninstallStatusMessage(){
		return null;
  }
//**************************************************************************
  //Ignore.
  	public String getInstallStatusMessage(){
				return null;
  }

}

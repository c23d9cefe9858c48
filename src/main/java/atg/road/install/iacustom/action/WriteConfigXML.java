/*
 * Builds config.xml from a properties file when the installer runs it, reading both paths from
 * InstallAnywhere variables and handing the writing to ConfigWriter. Any failure is logged and
 * turned into a fatal install error, and the install status message is Writing config.xml.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.patchinstall.ConfigWriter;
import atg.road.patchinstall.ConfigXMLConstants;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class WriteConfigXML extends CustomCodeAction implements ConfigXMLConstants
{
  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/WriteConfigXML.java#2 $$Change: 651448 $";

  public static final String INSTALL_MSG = "Writing config.xml";
  public static final boolean DEBUG = true;

  public void install(InstallerProxy ip) throws InstallException 
  {
    // IA Variables:
    //   IA_VAR_ATG_CONFIG_XML_PROPERTIES_FILE
    //   IA_VAR_ATG_CONFIG_XML_FILE

    InstallReporter.init(ip, WriteConfigXML.class.getName());
    
    // retrieve Paths from IA engine
    String configPropertiesFile  = ip.substitute("$ATG_CONFIG_XML_PROPERTIES_FILE$");
    // Both paths are logged before the build, so the log shows them even when writing fails.
    String configXMLFile       = ip.substitute("$ATG_CONFIG_XML_FILE$");

    InstallReporter.logInfo("config xml file = " + configXMLFile + "\nconfig xml properties file = " + configPropertiesFile);
    
    try
    {
      // call the construction method in Config Writer
      ConfigWriter.buildConfigXMLFile(configPropertiesFile, configXMLFile, configXMLFile);
    }
    catch (Exception e)
    {
        String errMsg = "error writing " + configXMLFile + "\n" +
                        e.getMessage();
        InstallReporter.logError(errMsg);
      // Every exception from the build, checked or not, becomes a FatalInstallException carrying
      // the target path and the cause's message.
      throw new FatalInstallException(errMsg);
    }
  }
  
  public void uninstall(UninstallerProxy up) throws InstallException 
  {
  }
  
  public String getUninstallStatusMessage()
  {
	  return "";
  }
  public String getInstallStatusMessage()
  {
	  return INSTALL_MSG;
  }
}

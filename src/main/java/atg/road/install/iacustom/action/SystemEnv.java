/*
 * Copies every systemEnv entry of a config.xml into InstallAnywhere variables, naming each one by
 * a prefix plus the entry's key. install and uninstall run the same steps on their own proxy: read
 * the config path and prefix, check the file, parse it, then set one variable per map entry. A
 * blank config path is a nonfatal error, while a path to a missing file is fatal.
 */
package atg.road.install.iacustom.action;

import atg.road.patchinstall.ConfigXMLParser;
import atg.road.patchinstall.FileUtils;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Iterator;
import java.util.Map;

public class SystemEnv extends CustomCodeAction
{
  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/SystemEnv.java#2 $$Change: 651448 $";

  // default value for IA_VAR_SYSTEM_ENV_PREFIX, unless it is set from outside
  public static final String DEFAULT_SYSTEM_ENV_PREFIX = "SYS_ENV_";

  // IA Variables used by this action
  public static final String IA_VAR_SYSTEM_ENV_PREFIX   = "$ATG_SYSTEM_ENV_PREFIX$";
  public static final String IA_VAR_CONFIG_XML_FILE     = "$ATG_CONFIG_XML_FILE$";

  public void install ( InstallerProxy ip )
    throws InstallException
  {
    // IA Variables:
    //   IA_VAR_ATG_CONFIG_XML_FILE
    //   IA_VAR_SYSTEM_ENV_PREFIX 
    // Retrieve Path from IA engine
    String configFile = ip.substitute(IA_VAR_CONFIG_XML_FILE);
    // Without a config path there is nothing to read, so the action stops with a nonfatal error
    // before reading the prefix.
    if ( configFile.equals("") ) {
      throw  new NonfatalInstallException ("$ATG_CONFIG_XML_FILE$" +
		                         "isn't specified.");
    }
    String prefix = ip.substitute(IA_VAR_SYSTEM_ENV_PREFIX);
    // An empty prefix falls back to SYS_ENV_, so an entry appServer becomes the variable
    // SYS_ENV_appServer.
    if ( prefix.equals("")) {
	prefix = DEFAULT_SYSTEM_ENV_PREFIX;
    }
	
    if (!FileUtils.exists(configFile)) {
     throw new FatalInstallException("Error: config file "+
                                      configFile+ " not found");
    }
    // Use ConfigXMLParser to parse the config.xml file
    ConfigXMLParser configParser = new ConfigXMLParser();
    configParser.xmlReader(configFile);
    Map envs= configParser.getConfig().getSystemEnvsMap();
    // A config with no systemEnv entries sets no variables and returns without output.
    if ( envs == null || envs.isEmpty()) 
	return;
    Iterator it = envs.keySet().iterator();
    while( it.hasNext()) {
	Object key= it.next();
 	Object value=  envs.get( key);
	System.out.println("DEBUG: "+prefix+ key + "=" + value);
    	// Each pair is also printed to standard output, and the value is stored as the object the
    	// map holds.
    	ip.setVariable(prefix+ key,  value );
     }
  }

  /**
   * Repeats install against the uninstaller proxy, so the same prefixed variables exist while
   * uninstalling; the checks and the fatal and nonfatal errors are the same.
   */
  public void uninstall ( UninstallerProxy up )
    throws InstallException
  {
    // IA Variables:
    //   IA_VAR_ATG_CONFIG_XML_FILE
    //   IA_VAR_SYSTEM_ENV_PREFIX 
    // Retrieve Path from IA engine
    String configFile = up.substitute(IA_VAR_CONFIG_XML_FILE);
    if ( configFile.equals("") ) {
      throw  new NonfatalInstallException ("$ATG_CONFIG_XML_FILE$" +
		                         "isn't specified.");
    }

    String prefix = up.substitute(IA_VAR_SYSTEM_ENV_PREFIX);
    if ( prefix.equals("")) {
	prefix = DEFAULT_SYSTEM_ENV_PREFIX;
    }
	
    if (!FileUtils.exists(configFile)) {
     throw new FatalInstallException("Error: config file "+
                                      configFile+ " not found");
    }
    // Use ConfigXMLParser to parse the config.xml file
    ConfigXMLParser configParser = new ConfigXMLParser();
    configParser.xmlReader(configFile);
    Map envs= configParser.getConfig().getSystemEnvsMap();
    if ( envs == null || envs.isEmpty()) 
	return;
    Iterator it = envs.keySet().iterator();
    while( it.hasNext()) {
	Object key= it.next();
 	Object value=  envs.get( key);
	System.out.println("DEBUG: "+prefix+ key + "=" + value);
    	up.setVariable(prefix+ key,  value );
     }

  }

  //**************************************************************************
  //Ignore.
  public String getUninstallStatusMessage(){
		return "";
  }

  
  //**************************************************************************
  //Ignore.
  public String getInstallStatusMessage(){
		return "";
  }
}

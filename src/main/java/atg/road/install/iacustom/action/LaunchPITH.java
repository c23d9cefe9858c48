/*
 * Reads the PITH setup-rules, Dynamo-config, product-config and log file paths from
 * InstallAnywhere variables at install time and passes them, with J2EE deployment switched on, to
 * PostInstall.invoke; uninstall does nothing and both status messages are empty.
 */
package atg.road.install.iacustom.action;

import atg.road.patchinstall.PostInstall;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LaunchPITH extends CustomCodeAction
{
  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/LaunchPITH.java#2 $$Change: 651448 $";


  public static final boolean DEBUG = true;

  public void install ( InstallerProxy ip )
    throws InstallException
  {
    // IA Variables:
    //   IA_VAR_ATG_PITH_SETUP_RULES_FILE
    //   IA_VAR_ATG_PITH_DYNAMO_CONFIG_FILE
    //   IA_VAR_ATG_PITH_PRODUCT_CONFIG_FILE
    //   IA_VAR_ATG_PITH_LOG_FILE

    String setupRules = ip.substitute("$ATG_PITH_SETUP_RULES_FILE$");
    String dynamoConfig = ip.substitute("$ATG_PITH_DYNAMO_CONFIG_FILE$");
    String productConfig = ip.substitute("$ATG_PITH_PRODUCT_CONFIG_FILE$");
    String logFile = ip.substitute("$ATG_PITH_LOG_FILE$");
    // Fixed to true, so every run asks PostInstall for the J2EE deploy step; no IA variable can
    // turn it off.
    boolean doJ2EEDeploy = true;

    // DEBUG is a constant true, so these values are always echoed to standard output before the
    // call.
    if (DEBUG) {
      System.out.println("LaunchPITH: calling invoke method");
      System.out.println(" - setupRules: " + setupRules);
      System.out.println(" - dynamoConfig: " + dynamoConfig);
      System.out.println(" - productConfig: " + productConfig);
      System.out.println(" - logFile: " + logFile);
      System.out.println(" - doJ2EEDeploy: " + doJ2EEDeploy);
    }
    // Nothing here catches what invoke throws, so it leaves install as it is.
    PostInstall.invoke(setupRules, dynamoConfig, productConfig, logFile, doJ2EEDeploy);

  }

  public void uninstall(UninstallerProxy up)
    throws InstallException
  {
  }
  public String getUninstallStatusMessage(){
		return "";
  }
	
  public String getInstallStatusMessage(){
		return "";
  }

}

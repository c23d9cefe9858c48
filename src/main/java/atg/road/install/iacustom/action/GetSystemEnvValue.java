/*
 * Looks up a system environment entry in a config XML file. Both the file path and the key are
 * read from installer variables, and the lookup is done by SystemEnvGetter.getSystemEnvVariable.
 * The result is stored in $ATG_SYS_ENV_VALUE$, and each step is echoed to standard output. Any
 * exception is printed to standard error and rethrown as a NonfatalInstallException.
 */
package atg.road.install.iacustom.action;

import atg.road.patchinstall.SystemEnvGetter;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * <p/>
 * GetSystemEnvValue
 */

public class GetSystemEnvValue extends CustomCodeAction
{

    public static String CLASS_VERSION =
        "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/GetSystemEnvValue.java#2 $$Change: 651448 $";

    private static final boolean DEBUG = true;


    /**
     * install sets the  variable
     * equal to the value specified in the system element
     */
    public void install(InstallerProxy ip)
        throws InstallException
    {

        String configFile = ip.substitute("$ATG_CONFIG_XML_FILE$");
        String sysEnvKey = ip.substitute("$ATG_SYS_ENV_KEY$");
        String  value = "";


        System.out.println("GetSystemEnvValue: getting key " + sysEnvKey + " from " + configFile);

        try
        {
            System.out.println("-----GetSystemEnvValue: getting " + sysEnvKey);

            // If the lookup throws, setVariable is skipped and $ATG_SYS_ENV_VALUE$ keeps whatever
            // value it had before.
            value = SystemEnvGetter.getSystemEnvVariable(configFile,sysEnvKey);

            System.out.println("-----GetSystemEnvValue: value is " + value);

            ip.setVariable("$ATG_SYS_ENV_VALUE$", value);

            System.out.println("GetSystemEnvValue: key: " + sysEnvKey  + " = " + value);

        }
        catch (Exception e)
        {
            System.err.println("Error: GetSystemEnvValue: " + e.getMessage());
            // The cause's message is carried into the exception so the installer can show it.
            throw new NonfatalInstallException ("Error: GetSystemEnvValue " + e.getMessage());

        }
    }


    /**
     * Does nothing; no installer variable is changed on uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerProxy)
        throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return null;
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }
}

/*
 * Installer custom action that decides whether the running JVM is 64-bit and publishes "Linux 64
 * Bit" or "Linux 32 Bit", plus the raw sun.arch.data.model and java.vm.name values, as installer
 * variables.
 */
package atg.road.install.iacustom.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CheckLinuxVM  extends CustomCodeAction
{
  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/CheckLinuxVM.java#2 $$Change: 651448 $";

  private InstallerProxy mProxy;

  /**
   * Trusts sun.arch.data.model when it reads "64" or "32". Only when the property is absent (the
   * "?" default) does it search java.vm.name, case-insensitively, for "64". Any other value counts
   * as 32-bit.
   */
  public static boolean is64bitVM()
  {
    String bits = System.getProperty("sun.arch.data.model","?");
    if (bits.equals("64"))
    {
      return true;
    }
    else if (bits.equals("?"))
    {
      String vmname = System.getProperty("java.vm.name");
      return (vmname.toLowerCase().indexOf("64")>=0);
    }
    else if (bits.equals("32"))
    {
      return false;
    }
    return false;
  }

  public static final String INSTALLED_VM_32 = "Linux 32 Bit";
  public static final String INSTALLED_VM_64 = "Linux 64 Bit";
  public void install(InstallerProxy ip) throws InstallException
  {
    String installVM = "";
    mProxy = ip;

    if (is64bitVM() == true) {
      installVM = INSTALLED_VM_64;
    } else {
      installVM = INSTALLED_VM_32;
    }
    ip.setVariable("$ATG_VM_BIT$", installVM);
    // The same "?" default is published when the property is absent.
    ip.setVariable("$ATG_SUN_ARCH_MODEL$", System.getProperty("sun.arch.data.model","?"));
    ip.setVariable("$ATG_JAVA_VM_NAME$", System.getProperty("java.vm.name"));
  }

  public void uninstall(UninstallerProxy up) throws InstallException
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

/*
 * Reads DAS/META-INF/MANIFEST.MF under the install directory and copies its ATG-Client-Class-Path
 * main attribute into the $ATG_CLIENT_PATH_ORIG$ installer variable. A missing or unreadable
 * manifest is printed and logged but not thrown, and in that case the variable is left unchanged.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.jar.Manifest;

public class GetATGClientClassPath extends CustomCodeAction
{

    public static String CLASS_VERSION =
        "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/GetATGClientClassPath.java#2 $$Change: 651448 $";

    /**
     * <code>getInstallStatusMessage</code>
     *
     * @return a <code>String</code>
     */
    public String getInstallStatusMessage()
    {
        return null;
    }

    /**
     * <code>getUninstallStatusMessage</code>
     *
     * @return a <code>String</code>
     */
    public String getUninstallStatusMessage()
    {
        return null;
    }

    /**
     * <code>install</code>
     *
     * @param ip an <code>InstallerProxy</code>
     */
    public void install(InstallerProxy ip)
    {
      Manifest mf = null;

      InstallReporter.init(ip, GetATGClientClassPath.class.getName());

      // With $USER_INSTALL_DIR$ set to /opt/atg on a Unix system this gives
      // /opt/atg/DAS/META-INF/MANIFEST.MF.
      String path_to_manifest = ip.substitute("$USER_INSTALL_DIR$")
                                   + File.separator
                                   + "DAS"
                                   + File.separator
                                   + "META-INF"
                                   + File.separator
                                   + "MANIFEST.MF";

      // try-with-resources closes the stream whether parsing succeeds or fails.
      try (FileInputStream in = new FileInputStream(path_to_manifest))
      {
        mf = new Manifest(in);
      }
      catch (FileNotFoundException e1)
      {
        e1.printStackTrace();
        InstallReporter.logError("Manifest file " + path_to_manifest
                                 + "was not found " + e1.getMessage());

      }
      catch (IOException e1)
      {
        e1.printStackTrace();
        InstallReporter.logError(e1.getMessage());
      }

      // mf stays null when reading failed, so the variable is set only after a successful parse.
      if (mf != null)
      {
        // Attributes.getValue returns null when the manifest has no such attribute, so the value
        // passed may be null.
        ip.setVariable("$ATG_CLIENT_PATH_ORIG$", mf.getMainAttributes().getValue("ATG-Client-Class-Path"));
      }
    }

    /**
     * <code>uninstall</code>
     *
     * @param uninstallerProxy an <code>UninstallerProxy</code>
     */

    public void uninstall(UninstallerProxy uninstallerProxy)
        throws InstallException
    {
    }

}

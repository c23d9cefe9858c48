/*
 * Finds the JBoss version by opening bin/run.jar under the JBoss home and reading the
 * Implementation-Version attribute of its manifest. The first five characters are split on dots
 * and checked against JBOSS_VERSION by InstallUtils.parseAppServerVersion, and the same five
 * characters become $ATG_JBOSS_VERSION$ when accepted. It also sets $ATG_JBOSS_HOME_SPACE$ to true
 * when the home path contains a space. The jar is closed in a finally block.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class GetJBossVersion extends CustomCodeAction implements PlatformInstallConstants {

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException {

        JarFile jarFile = null;
        Manifest manifest = null;


        InstallReporter.init(ip, GetJBossVersion.class.getName());

        try {
            jarFile = new JarFile(ip.substitute("$ATG_JBOSS_HOME$") + File.separator + "bin" + File.separator + "run.jar");
            manifest = jarFile.getManifest();
            Attributes attribute = manifest.getMainAttributes();

            // For Implementation-Version 5.1.0.GA the cut gives "5.1.0" and the parts
            // ["5","1","0"].
            String[] digs = attribute.getValue("Implementation-Version").substring(0, 5).split("\\.");
            if(InstallUtils.parseAppServerVersion(digs, JBOSS_VERSION)){
            ip.setVariable("$ATG_JBOSS_VERSION$", attribute.getValue("Implementation-Version").substring(0, 5));
            }
            // Runs whether or not the version was accepted, but an IOException earlier in the
            // block skips it.
            if (ip.substitute("$ATG_JBOSS_HOME$").contains(" "))
            {
               ip.setVariable("$ATG_JBOSS_HOME_SPACE$", "true");
            }
        } catch (IOException e) {
            e.printStackTrace();
            InstallReporter.logError(e.getMessage());
        } finally {
            // Closes the jar on both paths; a failure to close is only printed.
            try {
                if (jarFile != null)
                    jarFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void uninstall(UninstallerProxy uninstallerProxy)
            throws InstallException {
    }

}

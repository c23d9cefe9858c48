/*
 * Reads the WebLogic release level from registry.xml under the BEA home, parsed with the Xerces
 * DOM parser with external entities turned off. The level and ServicePackLevel attributes of the
 * first release element are joined with a dot and split into parts. $ATG_BEA_VERSION$ is set only
 * when InstallUtils.parseAppServerVersion accepts those parts against WL_VERSION. Parse and I/O
 * errors are logged and the variable is left unset.
 */
package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import org.apache.xerces.parsers.DOMParser;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetBEAVersion extends CustomCodeAction implements PlatformInstallConstants{

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException {



        InstallReporter.init(ip, GetBEAVersion.class.getName());
        DOMParser parser = new DOMParser();
        try{
           // external entities are not resolved
           parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
           parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           // The file read is <BEA home>/registry.xml; setFeature failures above are SAXExceptions
           // and land in the same catch.
           parser.parse(ip.substitute("$ATG_BEA_HOME$") + File.separator  + "registry.xml");
        // Get maindocument and its list.
           Document doc = parser.getDocument();
           NodeList listOftags = doc.getElementsByTagName("release");
           Node productNode = listOftags.item(0);
           Element productElement = (Element)productNode;

           // For level 10.3 and ServicePackLevel 2 this gives ["10","3","2"]; a missing attribute
           // reads as "", so 10.3 alone gives "10.3." and split drops the trailing empty part,
           // leaving ["10","3"].
           String[] digs = (productElement.getAttribute("level") + "." + productElement.getAttribute("ServicePackLevel") ).split("\\.");
           if (InstallUtils.parseAppServerVersion(digs, WL_VERSION)) {
            ip.setVariable("$ATG_BEA_VERSION$", productElement.getAttribute("level") + "." + productElement.getAttribute("ServicePackLevel"));
            }
        }
        catch (SAXException e) {
            // Errors are reported only; install returns normally without setting the version
            // variable.
            e.printStackTrace();
            InstallReporter.logError(e.getMessage());
        } catch(IOException e){System.out.println("Problem with parsing registry.xml "); InstallReporter.logError(e.toString());}

    }

    public void uninstall(UninstallerProxy uninstallerProxy)
            throws InstallException {
    }

}

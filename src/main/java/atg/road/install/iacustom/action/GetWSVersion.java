/*
 * Reads the WebSphere version from properties/version/WAS.product under the WebSphere home. The
 * file is parsed with a JAXP DocumentBuilder that has external entities disabled. The text of the
 * first version element inside the first product element is trimmed and split on dots, then
 * checked against WAS_VERSION by InstallUtils.parseAppServerVersion. When the check passes, the
 * trimmed text is stored in $ATG_WS_VERSION$. A failed parse is printed and install returns
 * without setting anything.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetWSVersion extends CustomCodeAction implements PlatformInstallConstants {

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException {

        InstallReporter.init(ip, GetWSVersion.class.getName());

        // With a WebSphere home of /opt/WAS on a Unix system this gives
        // /opt/WAS/properties/version/WAS.product.
        String path = ip.substitute("$ATG_WS_HOME$") + File.separator + "properties" + File.separator + "version" + File.separator + "WAS.product";

        File file = new File(path);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;

        // external entities are not resolved
        try {
            // A failure to set these features is only printed, and parsing continues with the
            // factory's defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }
        // Entity references stay as reference nodes in the tree instead of being replaced by their
        // text.
        dbf.setExpandEntityReferences(false);

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }
        Document doc = null;

        try {
            doc = db.parse(file);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // doc is still null when parsing failed, so no version variable is set.
        if (doc == null) {
            return;
        }

        NodeList mainList = doc.getElementsByTagName("product");
        Node myNode = mainList.item(0);

        // Element.getElementsByTagName searches every descendant, so the version element may be
        // nested at any depth under product.
        NodeList myNodeList = ((Element) myNode).getElementsByTagName("version");

        Element versionElement = (Element) myNodeList.item(0);

        NodeList versionList = versionElement.getChildNodes();
        String[] digs = versionList.item(0).getNodeValue().trim().split("\\.");
        if (InstallUtils.parseAppServerVersion(digs, WAS_VERSION))
        // if valid WS version set it
        {
         // The variable gets the whole trimmed string, not the split parts.
         ip.setVariable("$ATG_WS_VERSION$", versionList.item(0).getNodeValue().trim());
        }
    }

    public void uninstall(UninstallerProxy uninstallerProxy)
            throws InstallException {
    }

}

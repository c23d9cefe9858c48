/*
 * Works out which search version an install holds by reading installconfig/config.xml under the
 * install directory, and stores the answer in $SEARCH_VERSION$. The product element's version
 * decides first; below 9.1, the last systemEnv patchLevel can still raise it to 9.1 and set
 * $SEARCH_PATCH_90P2$. Any parse or other failure sets the version to none instead of throwing.
 */
package atg.road.install.iacustom.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseSearchConfig extends CustomCodeAction {
	
	public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/ParseSearchConfig.java#2 $$Change: 651448 $";
	
	public String getInstallStatusMessage() 
	{
		return null;
	}
	
	public String getUninstallStatusMessage() 
	{
		return null;
	}
	
	public void install(InstallerProxy ip) throws InstallException 
	{				
		String installPath = ip.substitute("$USER_INSTALL_DIR$");
		try
		{
			String patchNumber = null;
			
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities while reading config.xml
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// The path is built with forward slashes; a missing file or bad XML lands in the catch
			// blocks below, which set $SEARCH_VERSION$ to none.
			Document doc = docBuilder.parse (new File(installPath+"/"+"installconfig"+"/"+"config.xml"));

			doc.getDocumentElement().normalize();
			NodeList listOftags = doc.getElementsByTagName("product");
			// Only the first product element is read; if there is none, getAttribute fails on the
			// null node and the Throwable handler records none.
			Node productNode = listOftags.item(0);
		
			Element productElement = (Element)productNode;
			String version = productElement.getAttribute("version");
			// The version needs at least a major and a minor part, e.g. 9.0 gives 9 and 0; a
			// single number fails on values[1] and ends as none.
			String[] values = version.split("\\.");
			
			int majVer = Integer.parseInt(values[0]);
			int minVer = Integer.parseInt(values[1]);
			
			//Version 9.1 or greater (2007.x excluded) is reported as 9.1
			if ((majVer == 9 && minVer >= 1) || (majVer > 9 && majVer != 2007)) {
				ip.setVariable("$SEARCH_VERSION$", "9.1");
				return;
			}
			
			NodeList systemEnvTags = doc.getElementsByTagName("systemEnv");
			Node systemEnvNode = systemEnvTags.item(0);

			if (systemEnvNode.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element systemEnvElement = (Element) systemEnvNode;
				 
				NodeList patchList = systemEnvElement.getElementsByTagName("patchLevel");
				if (patchList.getLength() != 0)
				{
					// When there are several patchLevel elements the last one wins, and the text
					// of its first child is taken as the patch number.
					Element patchLevelElement = (Element)patchList.item(patchList.getLength() - 1);
					NodeList patchLevelText = patchLevelElement.getChildNodes();
	                patchNumber = patchLevelText.item(0).getNodeValue().trim();
	                String[] patch_values = patchNumber.split("\\.");   
					majVer = Integer.parseInt(patch_values[0]);
					
					String strMinVer = patch_values[1];
	
					// The minor part is tested character by character: for 9.0p2 the split gives
					// 0p2, whose first digit 0 fails and whose third character 2 passes, so the
					// install counts as 9.1 with the 9.0 patch 2 flag.
					if ((majVer > 9 && majVer != 2007) || ((majVer == 9) && ((Character.getNumericValue(strMinVer.charAt(0)) >= 1) || (Character.getNumericValue(strMinVer.charAt(2)) >= 2)))) {
						ip.setVariable("$SEARCH_VERSION$", "9.1");
						ip.setVariable("$SEARCH_PATCH_90P2$", "true");
						return;
					}
				}
			}
			//if the version is less than 9.1 the product version is passed on unchanged.
			ip.setVariable("$SEARCH_VERSION$", version);			
		}
		catch (SAXParseException err) {
			ip.setVariable("$SEARCH_VERSION$", "none");
			System.out.println ("** Parsing error" + ", line " 
			     + err.getLineNumber () + ", uri " + err.getSystemId ());
			System.out.println(" " + err.getMessage ());
		} catch (SAXException e) {
			ip.setVariable("$SEARCH_VERSION$", "none");
			Exception  x = e.getException ();
			((x == null) ? e : x).printStackTrace ();
		} catch (Throwable t) {
			ip.setVariable("$SEARCH_VERSION$", "none");
			t.printStackTrace ();
		}
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
	}
}

package atg.road.install.iacustom.common;

import atg.road.patchinstall.XMLParserBase;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collects WebSphere profiles from profileRegistry.xml into a map from name to path.
 */
public class WASProfileXMLParser extends XMLParserBase
{
    public static String CLASS_VERSION =
		"$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/common/WASProfileXMLParser.java#2 $$Change: 651448 $";

	
	/**
	 * Profiles are added to the caller's map; existing entries with the same name are overwritten.
	 */
	public void parseFile( File pFile, Map pProfilesMap)
	{
		try 
		{
			// Call XMLReader of the XMLParserBase class.
			xmlReader(pFile.getAbsolutePath() );
			
			// Get the document's root XML node
			Element element = mDoc.getDocumentElement();
			NodeList nodelist = element.getChildNodes();
			if ( nodelist != null )
				for (int i = 0; i < nodelist.getLength(); i++)
				{	
					// Skips whitespace text between elements; comment nodes have no attributes and
					// fall through the null check.
					if ( nodelist.item(i).getNodeType() != Node.TEXT_NODE )
					{
						NamedNodeMap namednodemap = nodelist.item(i).getAttributes();
						
						if ( namednodemap != null )
						{
							// An element missing either attribute throws, which ends parsing of
							// the rest of the file.
							String profileName = namednodemap.getNamedItem("name").getNodeValue().toString();
							String profilePath  = namednodemap.getNamedItem("path").getNodeValue().toString();

							// Check if there is a valid "bin" directory in that profile
							File profPath = new File(profilePath+"/"+"bin"); 
							// Only profiles whose bin directory exists on disk are kept.
							if  (profPath.exists())
							{
								// Add this valid profile to the map.
								pProfilesMap.put( profileName, profilePath);
							}
						}
					}
				}
		}
	 	catch ( Exception e )
		{
	 		// Every failure is swallowed, so the map may be left partly filled.
	 		System.out.println("Problem in profileRepositry.xml parsing");
	 	}
	}
}

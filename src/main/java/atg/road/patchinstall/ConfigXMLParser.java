package atg.road.patchinstall;

import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class parses the config.xml file.
 * <P> The file looks like this:
 * <PRE> <code>
 * <?xml version="1.0" standalone="no" ?>
 * <BR><!DOCTYPE config SYSTEM "config.dtd">
 * <BR><config> 
 * <BR>  <systemEnv>
 * <BR>      <systemEnvVar1>value1</systemEnvVar1> 
 * <BR>      <systemEnvVar2>value1</systemEnvVar2> 
 * <BR>      :
 * <BR>      :           
 * <BR>      <systemEnvVarN>valueN</systemEnvVarN> 
 * <BR>  </systemEnv> 
 * <BR>  <install>
 * <BR>      <product name="product name1" version="version1">
 * <BR>          <configure>TRUE</configure>
 * <BR>      </product>
 * <BR>      <product name="product name1" version="version1">
 * <BR>          <configure>FALSE</configure>
 * <BR>      </product>
 * <BR>      :
 * <BR>      :           
 * <BR>  </install> 
 * <BR></config>
 * </code> </PRE>
 */
public class ConfigXMLParser extends XMLParserBase implements ConfigXMLConstants {
	/**
	 * Revision marker string; parsing never reads it.
	 */
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ConfigXMLParser.java#2 $$Change: 651448 $";	
	
	/**
	 * Created once per parser and filled by each read, so reading twice adds to the same Config.
	 */
	private Config mConfig = null;

	public ConfigXMLParser() {
		mConfig = new Config();
	}

	/* 
	 * @see XMLParserBase#xmlReader(String)
	 */
	public void xmlReader(String pXMLFile) {
		// by default we want all ConfigXMLParser to parseAll. so we do parseAll.
		xmlElementReader(pXMLFile, null);
	} // xmlReader
	

	/**
	 * Either parse all elements or one element -- systemEnv or install.
	 * @param pXMLFile Name of the file.
	 * @param pElementTag Name of xml tag we want to parse. Null means all elements
	 * @exception RuntimeException Could not parse the file.
	 */
	public void xmlReader(String pXMLFile, String pElementTag) {
		// A tag other than null, "systemEnv" or "install" still parses the file but fills nothing.
		xmlElementReader(pXMLFile, pElementTag);		
	} // xmlReader
	
	
	// see xmlReader signatures above.
	private void xmlElementReader(String pXMLFile, String pElementTag) {
		try {
			// Must run first: the read methods below search mDoc, which this call sets.
			super.xmlReader(pXMLFile);
		}
		catch (SAXException e) {
			throw 
				new RuntimeException("Error parsing config file: " + e.getMessage());
		}

		// systemEnv is read before install, so a missing systemEnv element throws before any
		// product is added.
		if (pElementTag==null || pElementTag.equals("systemEnv")) {
			readSystemEnv();
		}

		if (pElementTag==null || pElementTag.equals("install")) {
			readInstalledProduct();					
		}			
	}

	/**
	 * Populate the Config object with all the installed products.
	 * @exception ConfigXMLParserMissingElementException There is not exactly
	 * one config element.
	 * @exception ConfigXMLParserNoProductInstalledException There is no 
	 * install section or no product in it.
	 */
	private void readInstalledProduct() 
		throws ConfigXMLParserMissingElementException,
			   ConfigXMLParserNoProductInstalledException
	{
		NodeList node_list = null;
		Element element = null;
		
		// check for top element
		node_list = mDoc.getElementsByTagNameNS("*", "config");
		if (node_list.getLength() == 0) {
			// Both zero and several config elements are errors; exactly one is required.
			throw new ConfigXMLParserMissingElementException("Error: missing 'config' element.");
		} else if (node_list.getLength() != 1) {
			throw new ConfigXMLParserMissingElementException("Error: " + 
											   "1" +
											   " '" + 
											   "config" + 
											   "' element expected, " +
											   node_list.getLength() + " '" +
											   "config" + 
											   "' elements found."
											   );
		}
		
		element = (Element) node_list.item(0);
														 
		// check for 'install' element
		node_list = element.getElementsByTagNameNS("*", "install");
		// Zero or several install elements are both reported as "no product installed".
		if (node_list.getLength() != 1) {
			throw new ConfigXMLParserNoProductInstalledException("Error: no " +
											   "product installed.");
		} else {
			element = (Element) node_list.item(0);
		} 

		// get all product in local install
		node_list = element.getElementsByTagNameNS("*", "product");
		if (node_list.getLength() == 0) {
			throw new ConfigXMLParserNoProductInstalledException("Error: no " +
											   "product installed.");
		} else {
			for (int i = 0; i < node_list.getLength(); i++) {
				element = (Element) node_list.item(i);
				// get product name
				String name =
					element.getAttribute("name");

				// get product version 
				String version =
					element.getAttribute("version");

				// skip products without name or version
				if (name.equals("") || version.equals("")) continue;

				// add this product to config object
				mConfig.addInstalledProducts(name,version);

				// add this product to ConfiguredProducts
				Boolean configured = new Boolean(super.parseFirstChildElement(element, "configure"));
				// The key is name and version joined with no separator, e.g. "Foo" + "1.0" gives
				// "Foo1.0".
				mConfig.addConfiguredProducts(name + version, configured);
			}
		} // if (node_list.getLength() == 0)
														 
	} // readInstalledProduct

	/**
	 * Populate the Config object with all the system environment variables.
	 * @exception ConfigXMLParserMissingElementException There is not exactly
	 * one systemEnv element.
	 */

	private void readSystemEnv() 
		throws ConfigXMLParserMissingElementException, 
			   ConfigXMLParserNoProductInstalledException
	{
		
		// Never filled or read.
		TreeSet env_names_and_values = new TreeSet();
		String name = null, value = null;
		NodeList node_list = null;
		Element element = null;
		
		// check for top element
		node_list = mDoc.getElementsByTagNameNS("*", "systemEnv"); 
		if (node_list.getLength() == 0) {
			throw new ConfigXMLParserMissingElementException("Error: missing 'systemEnv' element.");
		} else if (node_list.getLength() != 1) {
			throw new ConfigXMLParserMissingElementException("Error: " + 
											   "1" +
											   " '" + 
											   "systemEnv" + 
											   "' element expected, " +
											   node_list.getLength() + " '" +
											   "systemEnv" + 
											   "' elements found."
											   );
		}

		element = (Element) node_list.item(0);

		node_list = element.getChildNodes();

		// Only direct children count. Text and comment nodes leave name empty and are dropped by
		// the check below.
		for(int i = 0; i < node_list.getLength(); i++) {
			name = "";
			value = "";
			if(node_list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				element = (Element)node_list.item(i);
				name = element.getTagName();
				// Only the first child is used, and only when it is text. An element whose first
				// child is a comment gets no value.
				if (element.hasChildNodes() && 
					(element.getFirstChild().getNodeType() == 
					 Node.TEXT_NODE)) {
					Node node = element.getFirstChild();
					value = node.getNodeValue();
				}
			}			
			// Variables with an empty value are not added.
			if(!name.equals("") && !value.equals("")) {
				mConfig.addSystemEnvs(name, value);
			}
		}				
	} // readSystemEnv

	/**
	 * Accessor for the Config object.
	 */
	public Config getConfig() {
		return mConfig;
	}


	/**
	 * unit test
	 */
	static public void main(String[] args) {
		ConfigXMLParser parser = new ConfigXMLParser();
		try {
			// Relative Windows-style path, so this only works from a matching working directory.
			parser.xmlReader("..\\..\\home\\InstallConfig\\config.xml");
			parser.mConfig.print();
			parser.mConfig.createDOM("install");
			parser.mConfig.addChildElements();
			parser.mConfig.update("..\\..\\home\\InstallConfig\\config-test.xml");
		}
		catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		}
	}

} // ConfigXMLParser

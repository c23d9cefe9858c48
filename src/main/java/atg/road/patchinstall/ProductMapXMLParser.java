package atg.road.patchinstall;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProductMapXMLParser extends XMLParserBase{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ProductMapXMLParser.java#2 $$Change: 651448 $";


    private static final String DEFAULT_NS = "*";
    private static final String PRODUCT_MAP = "productMap";
    private static final String PRODUCT = "product";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String MODULE = "module";
    private static final String FILE = "file";

    private ProductMap mProductMap = new ProductMap();

    private String mName = "";
    private String mVersion = "";

    public void xmlReader(String pXMLFile) {

        try {
            super.xmlReader(pXMLFile);
        }
        catch (SAXException e) {
            // SAX errors become unchecked so callers need not declare them.
            throw new RuntimeException("Error parsing config file: " +
                                       e.getMessage());
        }
    
        // Runs only after the base class has loaded mDoc.
        readProductMap();
    }

    /**
     * Method to read in the productMap element. Verify that there is only 1
     * productMap element declared, then call method to read in the products.
     */

    private void readProductMap() throws RuntimeException {
        NodeList nodelist =
            mDoc.getElementsByTagNameNS(DEFAULT_NS, PRODUCT_MAP);

        // verify that the productMap node exists in the XML
        if (nodelist.getLength() == 0)
            throw new RuntimeException("Error: missing '" + PRODUCT_MAP + "' element.");
        // Exactly one productMap element is accepted; zero is reported separately above.
        if (nodelist.getLength() != 1)
            throw new RuntimeException("Error: 1 '" + PRODUCT_MAP +
                                       "' element expected, " + nodelist.getLength()+
                                       " '" + PRODUCT_MAP + "' elements found.");

        readProducts((Element)nodelist.item(0));
    }

    /**
     * Method to read in the product information. Get the name, version and
     * modules associated with that product. Each product is mapped to a set of
     * modules.
     */

    private void readProducts(Element pElement) {
        // getElementsByTagNameNS searches all descendants, so nested product elements are picked
        // up too.
        NodeList nodelist =
            pElement.getElementsByTagNameNS(DEFAULT_NS, PRODUCT);

        if (nodelist.getLength() == 0)
            throw new RuntimeException("Error: no product mapping.");

        for (int i = 0; i < nodelist.getLength(); i++) {
            Element element = (Element) nodelist.item(i);
            // getAttribute returns an empty string, not null, when the attribute is absent.
            mName = element.getAttribute(NAME);
            mVersion = element.getAttribute(VERSION);

            // modules are only read when both name and version are set
            if (!mName.equals("") && !mVersion.equals(""))
                readModules(element);

            // Files are read for every product, even when modules were skipped.
            readFiles(element);
        }
    }

    /**
     * Method to read in the modules associated a certain product and version.
     */

    private void readModules(Element pElement) {
        NodeList nodelist =
            pElement.getElementsByTagNameNS(DEFAULT_NS, MODULE);

        // Every named and versioned product must list at least one module, or the whole parse
        // fails.
        if (nodelist.getLength() == 0)
            throw new RuntimeException("Error: no module mapping.");

        for (int i = 0; i < nodelist.getLength(); i++) {
            Element element = (Element)nodelist.item(i);

            // Only the first child is read, so a module whose text is preceded by a comment or
            // element is ignored.
            if (element.hasChildNodes()) {
                if (element.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    Node text = element.getFirstChild();
                    String value = text.getNodeValue();
                    // instantiate the product and module mapped for later use
                    mProductMap.addModule(mName, mVersion, value);
                }
            }
        }
    }

    /**
     * Method to read in the files associated a certain product and version.
     */

    private void readFiles(Element pElement) {
        NodeList nodelist =
            pElement.getElementsByTagNameNS(DEFAULT_NS, FILE);

        for (int i = 0; i < nodelist.getLength(); i++) {
            Element element = (Element)nodelist.item(i);

            if (element.hasChildNodes()) {
                if (element.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    Node text = element.getFirstChild();
                    String value = text.getNodeValue();
                    // instantiate the product and file mapped for later use
                    mProductMap.addFile(mName, mVersion, value);
                }
            }
        }
    }

    public ProductMap getProductMap() {
        return mProductMap;
    }

    public static void main(String[] args) {
        ProductMapXMLParser parser = new ProductMapXMLParser();
        try {
            parser.xmlReader("productMap.xml");

            System.out.println("Product mapping");
            parser.mProductMap.print();
        } catch (Exception e) {
            System.out.println("Error: "+e.getMessage());
        }
    }
}

package atg.road.patchinstall;

import org.apache.xerces.parsers.DOMParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class provides functionality used by other classes to parse XML configuration files.
 * 
 */
public abstract class XMLParserBase implements XMLConstants {

    /**
     * Walks a parsed XML configuration document. Child lookups use getElementsByTagNameNS with
     * "*", so they match elements of the given local name in any namespace and at any depth below
     * the parent, not only direct children.
     */
    public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/XMLParserBase.java#2 $$Change: 651448 $$";
    
    //------------------------------------
    // member variables
    //------------------------------------
    protected Document mDoc = null;

    //-------------------------------------
    // method: getDocument
    //-------------------------------------
    /**
     * Returns the current document
     * @return Document
     */
    public Document getDocument() {
        return mDoc;
    }
    
    //--------------------------------------------------------------------------
    // xmlReader - builds the configuration tree from the XML or configuration
    //      file passed in
    //--------------------------------------------------------------------------
    /**
     * @param pXMLFile the XML file
     */
    protected void xmlReader(String pXMLFile)
        throws SAXException
    {
        String uri = pXMLFile;
        // A string like "C:foo" or "c:\\x" has a drive letter, not a URI scheme. It is turned into
        // a file URI so the parser does not read "C" as the scheme.
        if (uri.length() >= 2 && uri.charAt(1) == ':') {
            char chr0 = uri.charAt(0); 
            if ((chr0 >= 'a' && chr0 <= 'z') || (chr0 >= 'A' && chr0 <= 'Z')) {
                // Windows drive letter singled out (and treated as a file)
                uri = getFileURI(uri);
            } 
        } else if (uri.indexOf(':') == -1) {
            // uri without a scheme is also a File
            uri = getFileURI(uri); 
        }
        // Configure the Parser
        DOMParser parser = new DOMParser();
        // External entities are turned off, so a configuration file cannot pull in other files or
        // URLs during parsing.
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        // Parse the Document and Retrieve the Tree
        try {
            parser.parse(uri);
            
            mDoc = parser.getDocument();
        }
        catch (IOException e) {
            // IOException is wrapped in an unchecked exception, while SAXException still
            // propagates to the caller.
            throw new RuntimeException("Error accessing config file : " + e.getMessage());
        }
    }
    
    /**
     * @param path the file path
     * @return the URI form of path
     */
    private String getFileURI(String path) {
        File file = new File(path);
        // Relative paths resolve against the current working directory, for example "conf.xml"
        // becomes "file:/work/dir/conf.xml".
        return file.toURI().toString();
    }

    
    //--------------------------------
    // parseChildElements
    //--------------------------------
    
    /**
     * Get the Set of values from multiple elements of the given name
     * from the parent element. Unlike the two-argument variant, no
     * exception is thrown when no such element exists; an empty Set
     * is returned instead.
     *
     * @param  pParentElement the parent Element containing the child
     * @param  pChildElementName the name of the child element(s) of interest
     * @param  pIsRestore not used
     * @return a set of their values stripped of whitespaces
     */
    protected Set parseChildElements(Element pParentElement, String pChildElementName, boolean pIsRestore)
        throws XMLParserException
    {
        // The TreeSet sorts and removes duplicate values, so document order is lost. For example,
        // "b", "a", "b" gives [a, b].
        Set set = new TreeSet();
        String value = "";
        Node child;
        Element elem;
        
        // Get the element(s) of the given name in the parent
        NodeList nodelist = pParentElement.getElementsByTagNameNS("*", pChildElementName);
        
        // Get the children from them
        for (int i = 0; i < nodelist.getLength(); i++) {
            elem = (Element) nodelist.item(i);
            // Only a text node in first position counts. An element that begins with a comment,
            // CDATA or a child element is skipped even if text follows it.
            if (elem.hasChildNodes() && elem.getFirstChild().getNodeType() == Node.TEXT_NODE)
            {
                child = elem.getFirstChild();
                value = child.getNodeValue().trim();
                // Blank or whitespace-only values are left out, so the set may be empty even when
                // matching elements exist.
                if (!value.equals(""))
                    set.add(value);
            }
        }
        
        return set;
        
    }//end of parseChildElements()
    
    //--------------------------------
   /**
     * Get the Set of values from multiple elements of the given name
     * from the parent element.
     *
     * 
     * @param pParentElement the parent Element containing the child
     * @param pChildElementName the name of the child element(s) of interest
     * @return a set of their values stripped of whitespaces
     * @exception XMLParserException if the element pChildElementName can't
     *                 be found in the pParentElement
     */
    protected Set parseChildElements(Element pParentElement, String pChildElementName)
            throws XMLParserException {
        Set set = new TreeSet();
        String value = "";
        Node child;
        Element elem;

        // Get the element(s) of the given name in the parent
        NodeList nodelist =
            pParentElement.getElementsByTagNameNS("*", pChildElementName);

        // With this overload, having no matching element is an error. An existing element with no
        // text still just yields an empty set.
        if (nodelist.getLength() == 0) {
            // None found
            throw new XMLParserException("Error: missing '" + pChildElementName
                    + "' element in, '" + pParentElement.getTagName()
                    + "' element.");
        }

        // Get the children from them
        for (int i = 0; i < nodelist.getLength(); i++) {
            elem = (Element) nodelist.item(i);
            if (elem.hasChildNodes()
                    && elem.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                child = elem.getFirstChild();
                value = child.getNodeValue().trim();
                if (!value.equals(""))
                    set.add(value);
            }
        }

        return set;

    }// end parseChildElements()
    
    
   
   //--------------------------------
   /**
    * Get the List of values from multiple elements of the given name
    * from the parent element, the order of the elements is maintained.
    * Elements without a text value contribute an empty string.
    *
    * @param  pParentElement the parent Element containing the child
    * @param  pChildElementName the name of the child element(s) of interest
    * @return a list of their values stripped of whitespaces
    * @exception XMLParserException if the element pChildElementName can't
    *                 be found in the pParentElement
    */
   protected List parseOrderedChildElementsNoValue(Element pParentElement, String pChildElementName)
           throws XMLParserException {
       // Unlike the Set variants, this keeps document order and duplicates. Each matched element
       // adds exactly one entry, so list positions line up with the elements.
       List list = new LinkedList();
       String value = "";
       Node child;
       Element elem;

       // Get the element(s) of the given name in the parent
       NodeList nodelist =
           pParentElement.getElementsByTagNameNS("*", pChildElementName);

       if (nodelist.getLength() == 0) {
           // None found
           throw new XMLParserException("Error: missing '" + pChildElementName
                   + "' element in, '" + pParentElement.getTagName()
                   + "' element.");
       }
       
     // Get the children from them
       for (int i = 0; i < nodelist.getLength(); i++) {
           elem = (Element) nodelist.item(i);
           if (elem.hasChildNodes()
                   && elem.getFirstChild().getNodeType() == Node.TEXT_NODE) {
               child = elem.getFirstChild();
               value = child.getNodeValue().trim();
           } else {  
               // Any element that lacks leading text still adds a placeholder, so the list length
               // always equals the number of matches.
               value = "";
           }
           list.add(value);
       }

       return list;
   }
   //--------------------------------
   
    /**
     * Find the child element of the given name from the parent element, and 
     * get it's value.
     */
    protected String parseChildElement(Element pParentElement, 
                                       String pChildElementName)
    {
        String value = "";
        Element elem;
        Node child;

        // Get the element of the given name in the parent
        // There can only be one.
        NodeList nodelist = pParentElement.getElementsByTagNameNS("*", pChildElementName);
        int nodeLength = nodelist.getLength();
        // Exactly one match is required. Because matching reaches all depths, a same-named element
        // nested deeper also counts toward the total.
        if (nodeLength == 0) {
            // None found
            throw new XMLParserException("Error: missing '" + pChildElementName +
                                         "' element");
        } else if (nodeLength != 1) {
            // too many
            throw new XMLParserException("Error: 1 '" + pChildElementName + 
                                         "' element expected, " + nodeLength + 
                                         " found.");
        }

        // Get the child from it
        elem = (Element)nodelist.item(0);
        if (elem.hasChildNodes() && elem.getFirstChild().getNodeType() == Node.TEXT_NODE)
        {
            child = elem.getFirstChild();
            // This value is not trimmed, unlike the multi-element readers, so surrounding
            // whitespace is kept.
            value = child.getNodeValue();
        }

        return value;

    }//end of parseChildElement()    
    

   //--------------------------------
    /**
     * Find the first child element of the given name from the parent element, and 
     * get it's value.
     */
    protected String parseFirstChildElement(Element pParentElement, 
                                       String pChildElementName)
    {
        String value = "";
        Element elem;
        Node child;

        // Get the elements of the given name in the parent
        NodeList nodelist = pParentElement.getElementsByTagNameNS("*", pChildElementName);
        int nodeLength = nodelist.getLength();
        // Any extra matches are ignored, and the first one in document order is used.
        if (nodeLength == 0) {
            // None found
            throw new XMLParserException("Error: missing '" + pChildElementName +
                                         "' element");
        } 

        // Get the child from the first one
        elem = (Element)nodelist.item(0);
        if (elem.hasChildNodes() && elem.getFirstChild().getNodeType() == Node.TEXT_NODE)
        {
            child = elem.getFirstChild();
            // This value is also returned untrimmed. An element with no leading text returns "".
            value = child.getNodeValue();
        }

        return value;

    }//end of parseFirstChildElement()          
    //-------------------------------------
    // Get the element for the given tag name, for only one element
    //-------------------------------------
    protected Element parseOneTag(Document pParentElement, String pChildElementName) {

        // Get the element of the given name in the parent
        // There can only be one.
        NodeList nodelist = pParentElement.getElementsByTagNameNS("*", pChildElementName);

        // On a Document, the search covers the entire tree, so "at the root" means anywhere in the
        // document.
        if (nodelist.getLength() == 0) {
            // None found
            throw new XMLParserException("Error: missing '" + pChildElementName + "' element at the root.");
        } else if (nodelist.getLength() > 1) { // more than one
            throw new XMLParserException("Error: more than one '" + pChildElementName + "' element at the root.");
        }

        return (Element) nodelist.item(0);
    }

    //-------------------------------------
    // Get the child element for the given tag name, for only one element
    //-------------------------------------
    protected Element parseOneTag(Element pParentElement,
            String pChildElementName) throws XMLParserException {

        // Get the element of the given name in the parent
        // There can only be one.
        NodeList nodelist =
            pParentElement.getElementsByTagNameNS("*", pChildElementName);

        if (nodelist.getLength() == 0) {
            // None found
            throw new XMLParserException("Error: missing '" + pChildElementName
                    + "' element in, '" + pParentElement.getTagName()
                    + "' element.");
        } else if (nodelist.getLength() > 1) { // more than one
            throw new XMLParserException("Error: more than one '"
                    + pChildElementName + "' element in '"
                    + pParentElement.getTagName() + "' element ");
        }

        return (Element) nodelist.item(0);
    }//end of parseOneTag()

    //-------------------------------------
    // Get the child elements for the given tag name, for a given element
    //-------------------------------------
    protected List parseMultipleTags(Element pParentElement,
            String pChildElementName) {
        List elementList = new ArrayList();

        // Get the elements of the given name in the parent
        NodeList nodelist =
            pParentElement.getElementsByTagNameNS("*", pChildElementName);

        // Having no match is an error, so a non-null return always has at least one element, in
        // document order.
        if (nodelist.getLength() == 0) {
            // None found
            throw new XMLParserException("Error: missing '" + pChildElementName
                    + "' element in, '" + pParentElement.getTagName()
                    + "' element.");
        }

        else {
            for (int nodeCount = 0; nodeCount < nodelist.getLength(); nodeCount++) {
                Element element = (Element) nodelist.item(nodeCount);
                elementList.add(element);
            }
        }

        return elementList;
    }//end of parseMultipleTags()
    


    //-------------------------------------
    // Get the boolean value whether a tag exists or not
    //-------------------------------------
    protected boolean doesTagExist(Element parentElement, String tagToCheck) {

        // Get the elements of the given name in the parent
        // Returns true if any descendant at any depth has this local name, in any namespace.
        NodeList nodelist = parentElement.getElementsByTagNameNS("*", tagToCheck);

        if (nodelist.getLength() == 0) {
            // No elements of this name; return false
            return false;
        }
        return true;

    }//end of doesTagExist()
    //-------------------------------------
}//end of XMLParserBase class.

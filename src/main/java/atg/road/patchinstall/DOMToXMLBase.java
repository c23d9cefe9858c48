package atg.road.patchinstall;

import org.apache.xerces.dom.DOMImplementationImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A base class that provides some functionalities to handle XML DOM.
 */
public abstract class DOMToXMLBase implements XMLConstants {
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/DOMToXMLBase.java#2 $$Change: 651448 $";	
	
	private DOMImplementation mDomImpl = null;

	// document we parsed 
	protected Document mOldDoc = null;

	// document we create, it will be used to create XML file
	protected Document mNewDoc = null;

	// root element of the parsed document
	protected Element mOldRootElement = null;

	// root element of the created document
	protected Element mNewRootElement = null;

	/**
	 * The "*" argument is passed as the namespace URI of the root element.
	 */
	public void createDOM(String pRootElementName) {
		DOMImplementation domImpl = new DOMImplementationImpl();
		mNewDoc = domImpl.createDocument("*", pRootElementName, null);
		mNewRootElement = mNewDoc.getDocumentElement();		
	}

	public Document getDocument() {
		return mNewDoc;
	}

	/** 
	 * Import the first element with name pName from mOldDoc into mNewDoc.
	 *
	 * WARNING: always check the existence before calling this method, otherwise,
	 * you may get an exception
	 *
	 * @param pName Name of the node you want to get.
	 * @return The imported node, owned by mNewDoc
	 * @exception DOMException The node could not be imported.
	 */
	protected Node importNode(String pName) throws DOMException {
		// Matches at any depth in the old root and any namespace. The first match in document
		// order is used.
		NodeList nodelist = mOldRootElement.getElementsByTagNameNS("*", pName);
		// item(0) is null when there is no match, so call nodeExists first.
		Element element = (Element) nodelist.item(0); // top element
		// Deep copy: the whole subtree is imported, and the result is not yet attached to mNewDoc.
		return mNewDoc.importNode(element, true);
	} 
	
	/** 
	 * Check for the existence of elements with name pName in mOldDoc. 
	 *
	 * @param pName Name of the node you want to check.
	 * @return true if at least one such element exists
	 */
	protected boolean nodeExists(String pName) {
		boolean retval = true;						
		NodeList nodelist = mOldRootElement.getElementsByTagNameNS("*", pName);
		// Matches at any depth and any namespace, the same search importNode uses.
		if (nodelist.getLength() == 0) {			
			retval = false;
		}
		return retval;
	} 

	/** 
	 * Create a node named pName for mNewDoc. It returns the new node
	 *
	 * @param pName Name of the element we want to create.
	 * @return The new created element.
	 */
	protected Element createNewElement(String pName) {
		return mNewDoc.createElement(pName);
	} 

	/** 
	 * Create a node named pName with the text pValue for mNewDoc.
	 *
	 * @param pName Name of the element we want to create.
	 * @param pValue Text content of the element.
	 * @return The new created element.
	 * @exception DOMException The element could not be created.
	 */
	protected Element createNewElement(String pName, String pValue) throws DOMException {
		Element elementName = mNewDoc.createElement(pName);
		Text elementValue = mNewDoc.createTextNode(pValue);
		elementName.appendChild(elementValue);
		return elementName;
	} 
	
	/** 
	 * Create a node named pName for mNewDoc. The attributes of this node 
	 * comes from pAttributes.
	 *
	 * @param pName Name of the element we want to create.
	 * @param pAttributes Attributes of the element we want to create.
	 * @return The new created element.
	 */
	protected Element createNewElementWithAttributes(String pName, Map pAttributes) {
		Element elementName = mNewDoc.createElement(pName);		
		Set attributeNames = pAttributes.keySet();
		Iterator it = attributeNames.iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			// Every value must be a String, or the cast throws ClassCastException.
			elementName.setAttribute(name, (String) pAttributes.get(name));			
		}
		return elementName;
	} 

	/**
	 * Check and get the (sub) element based on its tag name:
	 *  - if the element exists, return it;
	 *  - if not, add the element in the mNewDoc and return it;
	 *
	 * @param pName The tag name of the element.
	 * @return The Element we need.
	 * @exception DOMException Something is wrong with the passed-in argument.
	 */
	protected Element getElement(String pName) throws DOMException {
		// Searches all descendants, not only direct children, so a nested element with this name
		// is returned instead of a new one.
		NodeList nodelist = mNewRootElement.getElementsByTagName(pName);
		Element element = null;
		if (nodelist.getLength() == 0) {
			// A missing element is always appended as a direct child of the new root.
			element = (Element) 
				mNewRootElement.appendChild(createNewElement(pName));							
		} else {
			element = (Element) nodelist.item(0);
		} 
		return element;
	}

	// handler for adding child elements to mNewDoc
	abstract void addChildElements();
} // DOMToXMLBase

package atg.road.patchinstall;

import org.apache.xerces.dom.DOMImplementationImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts the DOM document read from PatchConfig.xml into a new
 * installpatch document and adds elements to it.
 */
public class PatchConfigXMLConverter
  extends DOMToXMLBase
  implements PatchConfigXMLConstants, InstallPatchXMLConstants
{
public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfigXMLConverter.java#2 $$Change: 651448 $";

  public PatchConfigXMLConverter (Document pDoc)
  {
    mOldDoc = pDoc;
  }


  /**
   * Converts the DOM document read from PatchConfig.xml to a new DOM
   * document structure with an installpatch root element.
   */
  public void convertDOM ()
  throws DOMException
  {
    // first get the old root element.
    mOldRootElement = mOldDoc.getDocumentElement();

    // Using xerces create a new installpatch element as the root of the 
    // new document structure.
    DOMImplementation domImpl = new DOMImplementationImpl();
    // The root element is named installpatch and, as the comments below describe, receives the
    // product element plus optional newModules and message elements.
    mNewDoc = domImpl.createDocument("*" , "installpatch", null);
    // using the new document retrieve its root element.
    mNewRootElement = mNewDoc.getDocumentElement();

    // Create the product element and import products & its child elements.
    mNewRootElement.appendChild( importNode("product") );
    
    //Performs the same for newModules element (for backward compatibility).
    if ( nodeExists("newModules") ) 
    {
      mNewRootElement.appendChild( importNode("newModules") );
    }
    
    // Including a message to be displayed at the end of an install 
    // cycle is optional.
    if ( nodeExists("message") ) 
    {
      mNewRootElement.appendChild( importNode("message") );
    }

    return;
  }
  

  /**
   * Adds elements from a selected product or the project's directory
   * to the product element.
   * @param pName -- child element tag name.
   * @param pValue -- value to be placed between the child element tags.
   */
  public void addProductInfo (String pName, String pValue)
  throws DOMException
  {
    Element productElement = getElement("product");
    // Child elements are appended, so calling this twice with the same name leaves two elements.
    productElement.appendChild( createNewElement(pName, pValue) );
  }


  /** 
   * Method to add file elements to a category element.
   * @param pCategory -- name of the category element, eg. remove
   * @param pFiles -- a set containing file names 
   * to be added to the category element.
   */
  public void addCommonFiles(String pCategory, Set pFiles)
  throws DOMException
  {
    Element categoryElement = getElement(pCategory);
    Object[] files = pFiles.toArray();
    
    // Files are appended in the set's iteration order, with each name trimmed.
    for(int i=0; i<files.length; i++)
    {
      // append file elements to category
      categoryElement.appendChild(
       createNewElement("file", files[i].toString().trim()));
    }
  }


  /** 
   * Method to add jar files and the '.class' files that appear in them
   * as new jarFile and class elements of a category element.
   * @param pCategory name of the category element
   * @param pJarFiles map of jar file names to sets of class files in them.
   */
  public void addClassFiles(String pCategory, Map pJarFiles)
  throws DOMException
  {
    Element categoryElement = getElement(pCategory);
    Iterator it = pJarFiles.keySet().iterator();
    
    while (it.hasNext())
    {
      String jarFile = it.next().toString();
      // The map must hold a Set for each key; any other value type throws ClassCastException.
      Set classes = (Set) pJarFiles.get(jarFile);
      // create jarFile element
      Element jarFileElement = createNewElement("jarFile");
      jarFileElement.setAttribute("file", jarFile);
      
      Iterator classFiles = classes.iterator();
      while (classFiles.hasNext())
      {
        // append class element
        jarFileElement.appendChild(
          createNewElement("class", classFiles.next().toString().trim()));  
      }
      categoryElement.appendChild(jarFileElement);
    }
  }


  /** 
   * Sets the dir attribute of the category element and adds the
   * jar and class files as addClassFiles(String, Map) does.
   * 
   * @param pCategory name of the category element
   * @param pJarFiles map of jar file names to sets of class files in them.
   * @param pDir -- value of the dir attribute.
   */
  public void addClassFiles(String pCategory, Map pJarFiles, String pDir)
  {
    Element categoryElement = getElement(pCategory);
    // The dir attribute is set before the jar elements are added, on the same element that
    // getElement returns.
    categoryElement.setAttribute("dir", pDir);
    addClassFiles(pCategory, pJarFiles);
    return;    
  }

  
  /** 
   * Method to add an element to the restore element.
   * @param pName -- not used.
   * @param pValue -- the name of the element to be added to the
   * restore element.
   */
  public void addRestoreTag(String pName, String pValue)
  throws DOMException
  {
    Element restoreElement = getElement("restore");
    // The element named by pValue is appended under restore; the pName argument is ignored.
    Element restoreSubElement = getElement(pValue);
    
    restoreElement.appendChild(restoreSubElement);
    
    return;
  }
  
  
  // Here as a place holder.  addChildElements() not needed in this subclass.
  @Override
  void addChildElements ()
  {
  }


  public static void main(String[] args)
  {
    // Test harness
    PatchConfigXMLParser config = new PatchConfigXMLParser();
    config.parseXMLFile("patchconfig.xml");

    // Retrieve the parsed document
    Document oldDoc = config.getDocument();
    // create the new builder object
    PatchConfigXMLConverter converter = new PatchConfigXMLConverter(oldDoc);
    // convert the DOM document structure
    converter.convertDOM();

    // add product elements to the new document
    String value = "2150";
    converter.addProductInfo("patchBuild", value);
    value = "234567";
    converter.addProductInfo("patchChange", value);

    // create and add a remove element to the new document
    TreeSet rem1 = new TreeSet();
    rem1.add("file1");
    rem1.add("file2");
    rem1.add("file3");
    TreeSet rem2 = new TreeSet();
    rem2.add("file4");
    rem2.add("file5");
    rem2.add("file6");
    // Both calls append to the same remove element, giving six file elements.
    converter.addCommonFiles("remove", rem1);
    converter.addCommonFiles("remove", rem2);
    
    // get the new document structure
    Document newDoc = converter.getDocument();
    
    XMLFileWriter writer = new XMLFileWriter(newDoc, "installpatch-test.xml"); 
    writer.write();
  }
}

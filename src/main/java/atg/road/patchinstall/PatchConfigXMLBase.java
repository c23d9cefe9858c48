package atg.road.patchinstall;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base class for parsing PatchConfig.xml.
 * 
 * The constructor passes in a PatchConfigBase object that is populated 
 * by the parsing methods found here.
 */
public abstract class PatchConfigXMLBase 
  extends XMLParserBase
  implements XMLConstants
{
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfigXMLBase.java#2 $$Change: 651448 $";

  private static final String NEWLINE = "\n";

  protected PatchConfigBase mConfig;
  protected Element mRootElement;

  /**
   * Constructor passes in the PatchConfig object being populated 
   * by an XML parser.
   * 
   * @param pConfig A PatchConfig object.
   */
  public PatchConfigXMLBase (PatchConfigBase pConfig)
  {
    mConfig = pConfig;
    mRootElement = null;
  }
  
  
  /**
   * Reads and parses PatchConfig.xml and checks the name of its root
   * element.  Must be called before any of the parse methods are called.
   * 
   * @param pXMLFile Name of PatchConfig.xml file.
   * @param pRootElement Name of the expected root element.
   * @throws RuntimeException If XML file is incorrect or has not been loaded.
   */
  public void xmlReader (String pXMLFile, String pRootElement)
  throws RuntimeException
  {
    try
    {
      super.xmlReader(pXMLFile);
    }
    catch (SAXException e)
    {
      throw new RuntimeException("Error parsing config file: " + e.getMessage());
    }
    
    // Only reached after the parse succeeded, so mDoc holds the document just read; a SAXException
    // is rethrown unchecked with only its message.
    mRootElement = mDoc.getDocumentElement();

    // Verify right document type.
    if (!mRootElement.getTagName().equals(pRootElement))
    {
        throw new RuntimeException("Error: wrong document, expected '" + pRootElement + "' document, got '" +
                                   mRootElement.getTagName() + "'.");
    }
    
    return;
  }

  
  /**
   * Verifies that super.xmlReader() has been called and that the
   * root element has been initialized.
   * 
   * @throws RuntimeException if root element is null.
   */
  protected void checkRootElement()
  throws RuntimeException
  {
    // Every parse method calls this first, so calling one before xmlReader fails with a clear
    // message instead of a NullPointerException on mRootElement.
    if (mRootElement == null)
    {
      throw new RuntimeException("Error: root element not initialized. Initialize with xmlReader() first.");
    }
    
    return;
  }
  
  
  /**
   * Parses the product element.  Also passes off parsing of the 
   * patchableBuilds and optionalPatches elements.
   * 
   * @throws RuntimeException If the XML in PatchConfig.xml is incorrect.
   */
  protected void parseProductInfo ()
  throws RuntimeException
  {
    String value = "";
    String attrName = "";
    String attrVers = "";

    checkRootElement();

    // The "*" namespace matches product elements in any namespace and at any depth; only the first
    // match in document order is used.
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", "product");
    if (nodelist.getLength() == 0)
    {
      throw new RuntimeException("Error: missing 'product' element.");
    }

    Element element = (Element) nodelist.item(0);
    attrName = element.getAttribute("name");
    attrVers = element.getAttribute("version");

    // getAttribute returns "" for an absent attribute, so this catches both a missing and an empty
    // name or version.
    if (attrName.equals("") || attrVers.equals(""))
    {
        throw new RuntimeException("Error: product element malformed, missing attribute(s)");
    }

    mConfig.setProductName(attrName);
    mConfig.setVersion(attrVers);

    value = parseChildElement(element, "dirName");
    if (!value.equals(""))
    {
      mConfig.setRootDir(value);
    }
    else
    {
      throw new RuntimeException("Error: empty dirName element.");
    }

    value = parseChildElement(element, "patchNumber");
    if (!value.equals(""))
    {
      // A value such as "3.2" is split into patch number "3" and fix-pack number "2"; with no dot
      // the fix-pack number is never set.
      int indexOfDot = value.indexOf(".");
      if ( indexOfDot != -1)
      {
        // The patch number and the fix-pack number are separated
        // by a dot (.)
        String[] fixPackLevels = value.split("\\.");
        // Any text past a second dot is dropped, so "3.2.1" still gives "3" and "2". A value
        // ending in a dot such as "3." splits into one element and index 1 throws.
        mConfig.setPatchNumber( fixPackLevels[0] );
        mConfig.setFixPackNumber( fixPackLevels[1] );
      }
      else
      {
        // Only a patch number is given.
        mConfig.setPatchNumber(value);
      }
    }
    else
    {
      throw new RuntimeException("Error: empty patchNumber element.");
    }

    // These look only beneath the product element, so patchableBuilds and optionalPatches placed
    // elsewhere are not found.
    parsePatchableBuilds(element);
    parseOptionalPatches(element);

    return;
  }
  
  /**
   * Parses the newProducts element.
   * Adds product names, versions, and their modules to the PatchConfig object.
   * 
   * @throws RuntimeException If the XML in PatchConfig.xml is incorrect.
   */
  protected void parseNewProducts ()
  throws RuntimeException
  {
    Element element;
    
    checkRootElement();
    
    // Form a NodeList of newProducts elements, throw exception if
    // more than one is found.

    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", "newProducts");
    int nodeLength = nodelist.getLength();
    // newProducts is optional; zero means nothing to add, and more than one is an error.
    if (nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: 1 'newProducts" + 
       "' element expected, " + nodeLength + "  found.");
    }

    element = (Element) nodelist.item(0);
    parseProduct(element);
    return;
  }
  
  
  /**
   * Parses the newModules element.
   * Adds product names, versions, and their modules to the PatchConfig object.
   * 
   * @throws RuntimeException If the XML in PatchConfig.xml is incorrect.
   */
  protected void parseNewModules ()
  {
    Element element;
    
    checkRootElement();
    
    // Form a NodeList of newModules elements, throw exception if 
    // more than one is found.
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", "newModules");
    int nodeLength = nodelist.getLength();
    // newModules is optional, with the same at-most-one rule as newProducts.
    if(nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: 1 'newModules" + 
       "' element expected, " + nodeLength + "  found.");
    }
    
    // Initialize an element to the one element in nodelist.
    element = (Element) nodelist.item(0);
    
    parseProduct(element);
    return;
  }
  
  
  /**
   * Parses the localized element.
   * 
   * @throws RuntimeException If the XML in PatchConfig.xml is incorrect.
   */
  protected void parseLocalized ()
  throws RuntimeException
  {
    String attrDir = "";
    
    checkRootElement();
    
    // retrieve the localized element; appears optional
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", "localized");

    int nodeLength = nodelist.getLength();
    // localized is optional, but once present it must carry a dir attribute and at least one
    // locale element.
    if(nodeLength == 0)
    {
      return;
    }
    // Throw exception if 2 or more localized elements.
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: 1 'localized" + 
        "' element expected, " + nodeLength + "  found.");
    }
    
    Element element = (Element) nodelist.item(0);
    attrDir = element.getAttribute("dir");

    if (!attrDir.equals(""))
    {
      mConfig.setLocalizedSourceDir(attrDir);
    }
    else
    {
      throw new RuntimeException("Error: 'dir" + 
        "' attribute missing for localized element.");
    }

    // form a NodeList of the locale element(s).
    nodelist = element.getElementsByTagNameNS("*", "locale");
    if (nodelist.getLength() != 0)
    {
      parseLocale(nodelist); 
    }
    else
    {
      throw new RuntimeException("Error: 'locale" + 
        "' element missing for localized element.");
    }

    return;
  }
  
  
  /**
   * Parses the message element of PatchConfig.xml.
   *
   * @throws RuntimeException If the XML in PatchConfig.xml is incorrect.
   */
  protected void parseMessage ()
  {
    List list;
    Iterator it;

    checkRootElement();

    // form a NodeList of the message elements, throw exception if
    // more than one message element.
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", "message");
    int nodeLength = nodelist.getLength();
    if (nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: 1 'message" + 
        "' element expected, " + nodeLength + "  found.");
    }

    // retrieve the message element
    Element element = (Element) nodelist.item(0);
    // Line order is kept, and each line gets a trailing newline so the message is built up line by
    // line.
    list = parseOrderedChildElementsNoValue(element, "line");
    it = list.iterator();
    
    while (it.hasNext())
    {
      mConfig.appendMessage((String)it.next() + NEWLINE);
    }
    
    return;
  }

  
  /**
   * Helper method for parseNewModules() and parseNewProducts().  Iterates
   * through the product elements of the parent Element passed in and pulls
   * the product names, versions, and their modules from them.  These are
   * added to the PatchConfigBase as new products or new modules, depending
   * on the parent element.
   * 
   * @param pParentElement Either a newModules or newProducts DOM element.
   */
  private void parseProduct (Element pParentElement)
  {
    Element element;
    // Matches product elements at any depth below the parent, not only its direct children.
    NodeList nodelist = pParentElement.getElementsByTagNameNS("*", "product");
    String attrName, attrVers;
    Set set;

    for (int i = 0, n = nodelist.getLength(); i < n; i++)
    {
      element = (Element) nodelist.item(i);
      attrName = element.getAttribute("name");
      attrVers = element.getAttribute("version");
      set = parseChildElements(element, "module");
      
      // A product without a name, a version, or at least one module is skipped without an error.
      if (!attrName.equals("") && !attrVers.equals("") && !set.isEmpty())
      {
        // The parent's tag name decides whether the entry is a new product or a new module; any
        // other tag adds nothing.
        if (pParentElement.getTagName().equals("newProducts"))
        {
          mConfig.addNewProduct(attrName, attrVers, set);
        }
        else if (pParentElement.getTagName().equals("newModules"))
        {
          mConfig.addNewModule(attrName, attrVers, set);
        }
      }
    }
    
    return;
  }


  /**
   * Helper method used by parseLocalized to save localized file names
   * of each locale in the PatchConfigBase.
   * 
   * @param pNodelist the locale elements of the localized element.
   */
  private void parseLocale (NodeList pNodelist)
  {
    Element element;
    String localeName;

    for (int i = 0, n = pNodelist.getLength(); i < n; i++)
    {
      Node node = pNodelist.item(i);
      element = (Element) node;

      // Save the locale
      localeName = element.getAttribute("name").trim();
      // Locales with a blank name are skipped, along with all of their file entries.
      if (!localeName.equals(""))
      {
        TreeSet set = new TreeSet();
        // The cast assumes parseChildElements returns a TreeSet; the empty set made on the line
        // above is replaced and never used.
        set = (TreeSet) parseChildElements(element, "file");

        // Add locale file names to PatchConfigBase.
        Iterator it = set.iterator();
        while (it.hasNext())
        {
          mConfig.addLocalizedFile(localeName, (String) it.next());
        }
      }
    }

    return;
  }
  
  /**
  * Determine the base level of the product to be patched from the
  * build elements of the patchableBuilds element.
  * @param pElement the DOM element
  */
 private void parsePatchableBuilds(Element pElement)
 throws RuntimeException
 {
   // Form a NodeList of patchableBuilds element, throw exception if 
   // it is missing or there is more than one.
   NodeList nodelist = pElement.getElementsByTagNameNS("*", "patchableBuilds");
   
   // patchableBuilds is required under product, and only one is allowed.
   if (nodelist.getLength() == 0)
   {
     throw new RuntimeException("Error: missing 'patchableBuilds' element.");
   }
   else if (nodelist.getLength() != 1)
   {
     throw new RuntimeException("Error: 1 'patchableBuilds' element expected, "
         + nodelist.getLength() + " '" + "localized" + "' elements found.");
   }
   
   // Initialize an element to the one element in nodelist.
   pElement = (Element) nodelist.item(0);
   
   // build a list of build child elements.
   nodelist = pElement.getElementsByTagNameNS("*", "build");
   for (int i = 0; i < nodelist.getLength(); i++)
   {
     pElement = (Element) nodelist.item(i);
     String baseValue = parseChildElement(pElement, "baseLevel");
     String productConfigPath = parseChildElement(pElement, "product_config_path");
     // The config path is recorded for every build, even one whose baseLevel is blank.
     mConfig.addProductConfigPath(productConfigPath);
     
     // Builds with a blank baseLevel add no patchable build.
     if (!baseValue.trim().equals(""))
     {
       String patchValue;
       // patchLevel is optional, so a RuntimeException from the lookup is treated as an empty
       // value and the build is added with its base level only.
       try
       {
          patchValue = parseChildElement(pElement, "patchLevel");
       }
       catch (RuntimeException e)
       {
          patchValue = "";
       }
       if (patchValue.trim().equals(""))
       {
         mConfig.addPatchableBuild(baseValue);
       }
       else
       {
         mConfig.addPatchableBuild(baseValue, patchValue);
       }
     }
   }

   return;
 }

 /**
  * parse optionalPatches elements
  * @param pElement
  */
 private void parseOptionalPatches(Element pElement)
 {

   Set set;

   // form a NodeList of the optionalPatches element, throw exception if more
   // than one.
   NodeList nodelist = pElement.getElementsByTagNameNS("*", "optionalPatches");
   // optionalPatches is optional; when present its patchLevel values are added as optional
   // patches.
   if (nodelist.getLength() == 0)
   {
     return;
   }
   else if (nodelist.getLength() > 1)
   {
     throw new RuntimeException("Error: 1 'optionalPatches"
         + "' element expected, " + nodelist.getLength() + " '" + "localized"
         + "' elements found.");
   }

   // Initialize an element to the one element in nodelist.
   pElement = (Element) nodelist.item(0);

   set = parseChildElements(pElement, "patchLevel");

    // retrieve the patchLevel elements
   Iterator i = set.iterator();

   while (i.hasNext())
   {
     mConfig.addOptionalPatch((String)i.next());
   }

   return;
 }


}

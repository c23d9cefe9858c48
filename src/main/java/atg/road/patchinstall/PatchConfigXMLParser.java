package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses PatchConfig.xml, generating a PatchConfig object as it does so.
 */
public class PatchConfigXMLParser 
extends PatchConfigXMLBase
implements PatchConfigXMLConstants 
{
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfigXMLParser.java#2 $$Change: 651448 $";

  // Config object being built.
  private PatchConfig mConfig;


  public PatchConfigXMLParser()
  {
    super(new PatchConfig());
    // The same object is kept as a PatchConfig so subclass-only adders and getters can be used
    // without casting each time.
    mConfig = (PatchConfig) super.mConfig; 
  }


  /**
   * Parse the XML file pXMLFile and load it into mDoc.  Call each of the more
   * specific parsing methods, iterating through the data with 
   * parse*Elements() and extracting each DOM Element's value with
   * parse*().  Fill in member variables of a PatchConfig object with 
   * these values.
   * 
   * @param pXMLFile
   */
  public void parseXMLFile(String pXMLFile)
  {
    // Every later step relies on the root element loaded here, so it must run first.
    super.xmlReader(pXMLFile, PATCHCONFIG);
    // parseProductInfo throws when product or a required value is missing, so the remaining
    // sections are then never parsed.
    this.parseProductInfo();
    this.parseIgnoreChangeLists();
    this.parseIgnore();
    this.parseNoExpandJar();
    this.parseForceAdd();
    this.parseForceRemove();
    this.parseLocalized();
    
    return;
  }

  /**
   * Gets the files listed in the forceAdd element of the XML.
   * @return a Set of XML element's String values.
   */
  public Set getForceAddFiles ()
  {
    return mConfig.getForceAddFiles();
  }
  
  
  /**
   * Gets the files listed in the forceRemove element of PatchConfig.xml.
   * @return a Set of the XML element's String values.
   */
  public Set getForceRemoveFiles ()
  {
    return mConfig.getForceRemoveFiles();
  }
  
  /**
   * Gets the change lists listed in the ignoreChangeLists element of the XML.
   * @return a Set of change lists.
   */
  public Set getIgnoreChangeLists()
  {
    return mConfig.getIgnoreChangeLists();
  }
  
  
  /**
   * Gets the files listed in the ignore element of PatchConfig.xml.
   * @return a Set of simple file names, eg. "install.html".
   */
  public Set getIgnoreFiles ()
  {
    return mConfig.getIgnoreFiles();
  }
  
  
  /**
   * Gets the directories listed in the ignore element of PatchConfig.xml.
   * @return a Set of simple directory names, eg. "pub".
   */
  public Set getIgnoreDirs ()
  {
    return mConfig.getIgnoreDirs();
  }

  
  /**
   * Gets the directories listed in the noExpandJar element of PatchConfig.xml.
   * @return a Set of simple directory names, eg. "src/jars".
   */
  public Set getNoExpandJarDirs()
  {
    return mConfig.getNoExpandJarDirs();
  }

  
  /**
   * Gets the files listed in the noExpandJar element of PatchConfig.xml.
   * @return a Set of simple file names, eg. "Merchant.jar".
   */
  public Set getNoExpandJarFiles()
  {
    return mConfig.getNoExpandJarFiles();
  }
  
  @Override
  public String toString ()
  {
    return mConfig.toString();
  }
  
  /**
   * Parse the ignoreChangeLists element of PatchConfig.xml.
   * If it exists, add its change lists to the PatchConfig object.
   * <pre>
   * Example:
   *      &lt;ignoreChangeLists&gt;
   *        &lt;changeList&gt;2004-06-30&lt;/changeList&gt;
   *        &lt;changeList&gt;2004-09-30&lt;/changeList&gt;
   *      &lt;/ignoreChangeLists&gt;
   * </pre>
   *
   */
  private void parseIgnoreChangeLists ()
  {
    TreeSet set = null;
    
    checkRootElement();

    // form a NodeList of the ignoreChangeLists elements
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", IGNORE_CHANGE);
    int nodeLength = nodelist.getLength();
    if(nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: expected 1 ignoreChangeLists element, got " + nodeLength + ".");
    }

    Element element = (Element) nodelist.item(0);
    // The cast assumes parseChildElements returns a TreeSet, so change lists come back sorted and
    // without duplicates.
    set = (TreeSet) parseChildElements(element, CHANGE_LIST);

    // retrieve the change List elements
    if (!set.isEmpty())
    {
      Iterator i = set.iterator();
      while (i.hasNext())
      {
        mConfig.addIgnoreChangeList(i.next().toString());
      }
    }
  }
  
  
  /**
   * Parse the ignore element of PatchConfig.xml.
   * If it exists, add its file names and dirs to the PatchConfig object.
   * <pre>
   * Example:
   *    &lt;ignore&gt;
   *      &lt;dir&gt;pub&lt;/dir&gt;
   *      &lt;dir&gt;CONFIG/pub&lt;/dir&gt;
   *      &lt;file&gt;install.html&lt;/file&gt;
   *      &lt;file&gt;install.txt&lt;/file&gt;
   *    &lt;/ignore&gt;
   * </pre>
   *
   */
  private void parseIgnore ()
  {
    TreeSet set = null;

    checkRootElement();

    // Form a NodeList of the ignore element.
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", IGNORE);
    int nodeLength = nodelist.getLength();
    if (nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: expected 1 ignore element, got " + nodeLength + ".");
    }

    // Retreive the one ignore element.
    Element element = (Element) nodelist.item(0);

    // Form a NodeList of file elements in ignore.
    nodelist = element.getElementsByTagNameNS("*", "file");

    // If there were any, add them to the ignore file Set.
    if (nodelist.getLength() > 0)
    {
      set = (TreeSet) parseChildElements(element, "file");
      Iterator i = set.iterator();
      while (i.hasNext())
        mConfig.addIgnoreFile(i.next().toString());
    }

    // Form a NodeList of dir elements in ignore.
    nodelist = element.getElementsByTagNameNS("*", "dir");

    // If there were any, add them to the ignore dir Set.
    if (nodelist.getLength() > 0)
    {
      set = (TreeSet) parseChildElements(element, "dir");
      Iterator i = set.iterator();
      while (i.hasNext())
        mConfig.addIgnoreDir(i.next().toString());
    }

    return;
  }
  
  
  /**
   * Parse the noExpandJar element of PatchConfig.xml.
   * If it exists, add its file and directory names to the PatchConfig object.
   * <pre>
   * Example:
   *    &lt;noExpandJar&gt;
   *      &lt;dir&gt;pub&lt;/dir&gt;
   *      &lt;file&gt;Merchant.jar&lt;/file&gt;
   *      &lt;file&gt;ATG2000.jar&lt;/file&gt;
   *    &lt;/noExpandJar&gt;
   * </pre>
   *
   */
  private void parseNoExpandJar()
  {
    TreeSet set = null;
    
    checkRootElement();

    // Form a NodeList of the noExpandJar element.
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", NO_EXPAND_JAR);
    int nodeLength = nodelist.getLength();
    if (nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: expected 1 noExpandJar element, got " + nodeLength + ".");
    }

    // Retreive the one noExpandJar element.
    Element element = (Element) nodelist.item(0);

    // Form a NodeList of file elements in noExpandJar.
    nodelist = element.getElementsByTagNameNS("*", "file");

    // If there were any, add them to the noExpandJar file Set.
    if (nodelist.getLength() > 0)
    {
      set = (TreeSet) parseChildElements(element, "file");
      Iterator i = set.iterator();
      while (i.hasNext())
        mConfig.addNoExpandJarFile(i.next().toString());
    }

    // Form a NodeList of dir elements in noExpandJar.
    nodelist = element.getElementsByTagNameNS("*", "dir");

    // If there were any, add them to the noExpandJar dir Set.
    if (nodelist.getLength() > 0)
    {
      set = (TreeSet) parseChildElements(element, "dir");
      Iterator i = set.iterator();
      while (i.hasNext())
        mConfig.addNoExpandJarDir(i.next().toString());
    }

    return;
    
  }
  
  /**
   * Parse the forceAdd element of PatchConfig.xml.
   * If it exists, add its file names to the PatchConfig object.
   * <pre>
   * Example:
   *      &lt;forceAdd&gt;
   *        &lt;file&gt;xml.xsl&lt;/file&gt;
   *        &lt;file&gt;walrus.jar&lt;/file&gt;
   *      &lt;/forceAdd&gt;
   * </pre>
   *
   */
  private void parseForceAdd ()
  {
    TreeSet set = null;

    checkRootElement();

    // form a NodeList of the forceAdd elements
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", FORCE_ADD);
    int nodeLength = nodelist.getLength();
    if (nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: expected 1 forceAdd element, got " + nodeLength + ".");
    }

    Element element = (Element) nodelist.item(0);
    set = (TreeSet) parseChildElements(element, "file");

    // retrieve the file elements
    if (!set.isEmpty())
    {
      Iterator i = set.iterator();
      while (i.hasNext())
      {
        mConfig.addForceAddFile(i.next().toString());
      }
    }
  }
  
  /**
   * Parse the forceRemove element of PatchConfig.xml.
   * If it exists, add its file names to the PatchConfig object.
   * <pre>
   * Example:
   *      &lt;forceRemove&gt;
   *        &lt;file&gt;ATG2000.keystore&lt;/file&gt;
   *        &lt;file&gt;Merchant.keystore&lt;/file&gt;
   *      &lt;/forceRemove&gt;
   * </pre>
   *
   */
  private void parseForceRemove ()
  {
    TreeSet set = null;
    
    checkRootElement();

    // form a NodeList of the forceRemove elements
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*", FORCE_REMOVE);
    int nodeLength = nodelist.getLength();
    if(nodeLength == 0)
    {
      return;
    }
    else if (nodeLength != 1)
    {
      throw new RuntimeException("Error: expected 1 forceRemove element, got " + nodeLength + ".");
    }

    Element element = (Element) nodelist.item(0);
    set = (TreeSet) parseChildElements(element, "file");

    // retrieve the file elements
    if (!set.isEmpty())
    {
      Iterator i = set.iterator();
      while (i.hasNext())
      {
        mConfig.addForceRemoveFile(i.next().toString());
      }
    }
  }
  

  public static void main(String[] args)
  {
    // Test harness
    PatchConfigXMLParser parser = new PatchConfigXMLParser();

    try
    {
      parser.parseXMLFile("patchconfig.xml");
      // This prints through PatchConfig.toString; a parse error prints only its message.
      System.out.println(parser.mConfig);
    }
    catch (Exception e)
    {
      System.out.println("Error: " + e.getMessage());
    }
  }
}

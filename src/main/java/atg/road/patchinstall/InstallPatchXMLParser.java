/*
 * Reads an installpatch.xml document into an InstallPatchConfig value object that this class and
 * its base class share as mConfig. parseXMLFile loads the document with the expected root tag,
 * then runs one section parser after another in a fixed order, each adding to the same config.
 * Each section parser finds its element by local name in any namespace, returns quietly when the
 * section is absent, and throws XMLParserException when there is more than one. The two-argument
 * form reads only the remove and newFile sections, for a patch that was installed before.
 * getInstallPatchConfig hands back the filled config.
 */
package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class parses the installpatch.xml.
 */

public class InstallPatchXMLParser
   extends PatchConfigXMLBase implements PatchConfigXMLParserMode, InstallPatchXMLConstants {

  /** version information. 
   * @version$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/InstallPatchXMLParser.java#2 $$Change: 651448 $ */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/InstallPatchXMLParser.java#2 $$Change: 651448 $";

  /** A value object contains the information for install patch
      specified in installpatch.xml. */
  private InstallPatchConfig mConfig;

  /**
   * Constructor.
   */
  public InstallPatchXMLParser() {
    super(new InstallPatchConfig());
    // The cast gives typed access to the same object the base class holds, so values set by either
    // class end up in one config.
    mConfig = (InstallPatchConfig)super.mConfig;
  }

  /**
   * parse installpatch.xml file
   * @param pXMLFile installPatchFile
   */
  public void parseXMLFile(String pXMLFile) {
    // Loading comes first because every section parser below reads mRootElement.
    xmlReader(pXMLFile, INSTALL_PATCH);
    // The order matters for parseRestoredFiles, which builds its tag names from
    // mConfig.getVersion() and so runs after the product info has been read.
    parseProductInfo();
    parseNewProducts();
    parseNewModules();
    parseModifiedClass();
    parseLocalized();
    parseRemove();
    parseUpdate();
    parseMessage();
    parseRestoredFiles();
    parseNewFile();
  }
  
  /**
   * parse installpatch.xml file for previous install.
   * @param pXMLFile installPatchFile
   */
  public void parseXMLFile(String pXMLFile, boolean pIsPrevPatchInstall) {
    xmlReader(pXMLFile, INSTALL_PATCH);
    // When the flag is false, the document is loaded but nothing is added to the config.
    if(pIsPrevPatchInstall)
      {
        parseRemove();
        parseNewFile();
      }
  }

  /**
   * parse Product info for installpatch.xml file
   * <installpatch>
   *   <patchBuild></patchBuild>
   *   <patchChange></patchChange>
   *   ...
   * </installpatch>
   */
  protected void parseProductInfo() throws XMLParserException
  {
    // Parsing version info
    super.parseProductInfo();
    // patchBuild
    String value = parseChildElement(mRootElement, "patchBuild");
    // An empty result leaves the config's current value unchanged rather than overwriting it with
    // an empty string.
    if (!value.equals("")) {
      mConfig.setPatchBuild(value);
    }

    // patchChange
     value = parseChildElement(mRootElement, "patchChange");
    if (!value.equals("")) {
      mConfig.setPatchChangeList(value);
    }
  }

/**
   * parse classes for installpatch.xml
   */
  private void parseModifiedClass() throws XMLParserException
  {
    String attrDir = "";
    checkRootElement();
    // The "*" namespace matches the local name in any namespace, and the search covers every
    // descendant of the root, not only its direct children.
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*",CLASSES);
    if(nodelist.getLength() == 0)
      return;
    if(nodelist.getLength() != 1)
      throw new XMLParserException("Error: 1 '"+CLASSES+"' element expected, "
                                   + nodelist.getLength() + " '"+"localized"
                                   + "' elements found.");
    Element element = (Element)nodelist.item(0);
    // DOM getAttribute returns an empty string when the attribute is missing, so the equals test
    // covers both a missing and an empty dir.
    attrDir = element.getAttribute("dir");
    if(attrDir.equals("") )
      throw new XMLParserException("Error: 'dir' attribute missing for classes element.");
    else 
      mConfig.setModifiedClassSourceDir(attrDir);
    nodelist = element.getElementsByTagNameNS("*",JARFILE);
    if(nodelist.getLength() == 0)
      throw new XMLParserException("Error: 'jarFile' element missing for classes element.");
    // Mode 1 sends the classes to addModifiedClass; any other mode sends them to addDeletedClass.
    parseJarFiles(nodelist,1);
    
  }
  
  /**
   * For each jarFile element, takes the trimmed file attribute and skips blank ones, then adds
   * every class text under that jar name. For example, <jarFile
   * file="a.jar"><class>x/Y.class</class></jarFile> in mode 1 gives addModifiedClass("a.jar",
   * "x/Y.class").
   */
  private void parseJarFiles(NodeList pNodelist, int pMode)
  {
    for(int i = 0;i<pNodelist.getLength();i++)
      {
        Node node = pNodelist.item(i);
        Element element = (Element)node;
        String jarfile = element.getAttribute("file").trim();
        if(jarfile.equals("") )
          continue;
        // The cast requires parseChildElements to return a TreeSet at run time, so classes come
        // out in sorted order with duplicates merged.
        Set set = (TreeSet)parseChildElements(element, CLASS);
        Iterator it = set.iterator();
        while (it.hasNext()) 
          {
            // The mode is checked again for each class, and each pass of the loop takes exactly
            // one element from the iterator.
            if(pMode == 1)
              mConfig.addModifiedClass(jarfile,it.next().toString());
            else
              mConfig.addDeletedClass(jarfile,it.next().toString());
          }
      }
  }
  
  /**
   * parse restore element for installpatch.xml
   */
  private void parseRestoredFiles() throws XMLParserException
  {
    String restoreTagName="";
    checkRootElement();
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*",RESTORE);
    if(nodelist.getLength() == 0)
      return;
    if(nodelist.getLength() != 1)
      throw new XMLParserException("Error: 1 '"+RESTORE+"' element expected, "
                                   + nodelist.getLength() + " '"+"localized"
                                   + "' elements found.");
    Element element = (Element)nodelist.item(0);
    NodeList childNode = element.getChildNodes();
    
    // Only element children of restore are handled. Text and comment nodes fall through the
    // switch.
    for(int i=0; i<childNode.getLength(); i++)
      {
        switch(childNode.item(i).getNodeType())
          {
            case Node.ELEMENT_NODE:
              // The child's local name is searched again across all descendants of restore, and
              // the child's full node name is passed on as the tag.
              nodelist = element.getElementsByTagNameNS("*",childNode.item(i).getLocalName());
              if(nodelist.getLength() == 0)
                throw new XMLParserException("Error: 'restore' element missing for classes element.");
              parsePrevRestoredFiles(nodelist,childNode.item(i).getNodeName());
          }
      }
  }
  
  private void parsePrevRestoredFiles(NodeList pNodelist,String pRestoreTag)
  {
    Element element;
    Node node = pNodelist.item(0);
    element = (Element)node;
    element.getAttribute("file").trim();
    Set set = (TreeSet)parseChildElements(element, "file",true);
    Iterator it = set.iterator();
    // Keeps the part of the tag after the last underscore and puts the version in front of it.
    // With version "10.0.3", tag "restore_p2" becomes "10.0.3p2". With no underscore, lastIndexOf
    // gives -1, so the whole name is kept and "orig" becomes "10.0.3orig".
    pRestoreTag = mConfig.getVersion()+pRestoreTag.substring(pRestoreTag.lastIndexOf('_')+1,pRestoreTag.length());
    mConfig.addPrevRestoredTag(pRestoreTag);
    
    while(it.hasNext())
      it.next().toString();
    // The file entries and the outer jar names go into one set, which is recorded under the
    // rebuilt tag.
    set.addAll(parseJarFile(pNodelist, pRestoreTag));
    mConfig.addPrevRestoredFiles(pRestoreTag,set);
  }
  
    /**
     * Reads only the first element of the list. It collects the outer jar name of each non-blank
     * jarFile file attribute into a sorted set without duplicates. String.split treats
     * JAR_DELIMITER as a regular expression.
     */
    private Set parseJarFile(NodeList pNodelist, String pRestoreTag)
  {
    Set set = new TreeSet();
    Element element;
    Node node = pNodelist.item(0);
    element = (Element)node;
    NodeList nodelist = element.getElementsByTagNameNS("*",JARFILE);
    for(int i = 0;i<nodelist.getLength();i++)
      {
        node = nodelist.item(i);
        element = (Element)node;
        String jarfile = element.getAttribute("file").trim();
        if(jarfile.equals("") )
          continue;
        // Only the outermost archive of a nested name is kept in the previous patch's orig/.
        set.add(jarfile.split(JarUtils.JAR_DELIMITER)[0]);
      }
    return set;
  }

  
  /**
   * parse remove element for installpatch.xml
   */
  private void parseRemove()
  {
    checkRootElement();
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*",REMOVE);
    if(nodelist.getLength() == 0)
      return;
    if(nodelist.getLength() != 1)
      throw new XMLParserException("Error: 1 '"+CLASSES+"' element expected, "
                                   + nodelist.getLength() + " '"+REMOVE
                                   + "' elements found.");
    
    Element element = (Element)nodelist.item(0);
    // The file list is optional. A parse exception here is ignored so that the jarFile part of
    // remove is still read.
    try
      {
        Set set = parseChildElements(element, "file");
        Iterator it = set.iterator();
        while(it.hasNext())
          mConfig.addRemovedFiles(it.next().toString());
      }
    catch(XMLParserException e)
      {
        //Patch has no removed file section
      }
    nodelist = element.getElementsByTagNameNS("*",JARFILE);
    if(nodelist.getLength() == 0)
      // patch has no removed jar file section
      return;
    // Mode 2 records the listed classes as deleted from their jars.
    parseJarFiles(nodelist,2);
    
  }
  
  /**
   * parse update for installpatch.xml
   */
  private void parseUpdate() 
  {
    checkRootElement();
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*",UPDATE);
    if(nodelist.getLength() == 0)
      return;
    if(nodelist.getLength() != 1)
      throw new XMLParserException("Error: 1 '"+CLASSES+"' element expected, "
                                   + nodelist.getLength() + " '"+UPDATE
                                   + "' elements found.");
    
    Element element = (Element)nodelist.item(0);
    // Unlike remove and newFile, an exception from parseChildElements is not caught here, so it
    // propagates out of parseXMLFile.
    Set set = parseChildElements(element, "file");
    Iterator it = set.iterator();
    while(it.hasNext())
      {
        String filename = it.next().toString();
        mConfig.addUpdateTagFiles(filename);
      }
  }
  
  /**
   * parse newFile for installpatch.xml
   */
  private void parseNewFile()
  {
    checkRootElement();
    NodeList nodelist = mRootElement.getElementsByTagNameNS("*",NEWFILE);
    if(nodelist.getLength() == 0)
      return;
    if(nodelist.getLength() != 1)
      throw new XMLParserException("Error: 1 '"+CLASSES+"' element expected, "
                                   + nodelist.getLength() + " '"+NEWFILE
                                   + "' elements found.");
    
    Element element = (Element)nodelist.item(0);
    try
      {
        // The file list is optional, as it is in parseRemove.
        Set set = parseChildElements(element, "file");
        Iterator it = set.iterator();
        while(it.hasNext())
          mConfig.addNewFiles(it.next().toString());
      }
    catch(XMLParserException e)
      {
        //Patch has no new file section
      }
  }
  
  /**
   * Returns the live config object, so any later parse on this parser changes what the caller
   * holds.
   */
  public InstallPatchConfig getInstallPatchConfig()
  {
    return mConfig;
  }
  
  /** 
   * @param args String[]
   */
  public static void main(String[] args) {
    InstallPatchXMLParser parser = new InstallPatchXMLParser();
    try {
      // The relative path is resolved against the current working directory. Any failure is
      // printed as a single error line.
      parser.parseXMLFile("config/installpatch.xml");
      System.out.println("installpatch.xml content");
      System.out.println(parser.mConfig);
      
    }
    catch (Exception e) {
      System.out.println("Error: " + e.getMessage());
    }

  }
  
}

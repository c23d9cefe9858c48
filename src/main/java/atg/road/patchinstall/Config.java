package atg.road.patchinstall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents the config.xml file.    
 */

public class Config extends DOMToXMLBase implements XMLConstants, ConfigXMLConstants{

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/Config.java#2 $$Change: 651448 $";

  /**
   * Configured and installed products.
   */
  private Map mConfiguredProducts;
  private Map mInstalledProducts = new HashMap();

  /**
   * System Environment Variables.
   */
  private Map mSystemEnvs;

  /**
   * Patch levels.
   */
  private TreeSet mPatchLevels;

  /**
   * Document
   */
  private Document mDocument;

  /**
   * Default Constructor.
   *
   */
  public Config() {
    mConfiguredProducts = new HashMap();
    mSystemEnvs = new HashMap();
    mPatchLevels = new TreeSet();
  }

  /**
   * Returns System Environment Map.
   * @return Map
   */
  public Map getSystemEnvsMap() {
    return mSystemEnvs;
  }

  /**
   * Returns System Environment variable for a specific property.
   * @param String
   * @return String
   */
  public String getSysEnv(String pSysEnvVar) {
    return (String) mSystemEnvs.get(pSysEnvVar);
  }

  /**
   * Returns Installed Products.
   * @return Map
   */
  public Map getInstalledProducts() {
    return mInstalledProducts;
  }

  /**
   * Returns Configured Products.
   * @return Map
   */
  public Map getConfiguredProducts() {
    return mConfiguredProducts;
  }

  /**
   * Replaces only the first $(name) occurrence. For example, "$(rootDir)/bin" with rootDir set to
   * "/opt" gives "/opt/bin"; an unknown name inserts the text "null".
   */
  public String configStringSubst(String pVictimString) {

    int    lbCheck     = pVictimString.indexOf("$(");
    int    ubCheck     = 0; 
    int    lowerBound  = 0;
    int    upperBound  = 0;
    String leftTrim    = "";
    String configVar    = "";
    String rightTrim   = "";

    // Return, no substitution required
    if (lbCheck == -1) 
      return pVictimString;

    lowerBound = lbCheck + 2;

    // Get the trailing paren...ensure it exists
    ubCheck = pVictimString.indexOf(")", lowerBound);
    // An opening "$(" with no later ")" is treated as a malformed config file.
    if (ubCheck == -1)
      throw new RuntimeException ("No closing parens in config.xml variable substitution!");
    upperBound = ubCheck;

    leftTrim  = pVictimString.substring(0,  lowerBound - 2);
    configVar = pVictimString.substring(lowerBound, upperBound);
    rightTrim = pVictimString.substring(upperBound + 1, pVictimString.length());

    return leftTrim + getSysEnv(configVar) + rightTrim;
  }

  /**
   * Adds to Installed Products.
   * @param String, String
   */
  public void addInstalledProducts(String pKey, String pValue) {
    mInstalledProducts.put(pKey, pValue);
  }

  /**
   * Adds to Configured Products.
   * @param String, Boolean
   */
  public void addConfiguredProducts(String pKey, Boolean pValue) {
    mConfiguredProducts.put(pKey, pValue);
  }

  /**
   * Adds to System Environment variables.
   * @param String, String
   */
  public void addSystemEnvs(String pKey, String pValue) {
    // Check to see if we are adding patch level, which requires special
    // treatment.
    if (pKey.equals("patchLevel")) {
      if (!mPatchLevels.add(new PatchLevel(pValue))) {
        throw new RuntimeException("Warning: PatchLevel value '"+pValue+"' is duplicated.");
      }
    }
    else {
      mSystemEnvs.put(pKey, pValue);
    }
  }

  /**
   * Compares specified patch level with the current patch level.
   * @param String patchLevel
   * @return int  (0 if the patchlevels are equal; greater than 0 if the specified patchlevel
   * is higher than the current patchlevel; less than 0 if the specified patchlevel
   * is less than the current patchlevel.)
   */
  public int comparePatchLevel(String pPatchLevel) {
    // If there are no patchlevels recorded then we now that we have a greater
    // patchlevel.
    // 
    if (mPatchLevels.isEmpty()) {
      return 1;
    } else {
      PatchLevel patchLevel = new PatchLevel(pPatchLevel);
      // Compares against the highest stored level, the last in sort order.
      return patchLevel.compareTo(mPatchLevels.last());
    }
  }
  /**
   * Adds patchlevel to patch level list.
   * @param String patchLevel
   * @return boolean  true if successful 
   */
  public boolean addPatchLevel(String pPatchLevel) {
    PatchLevel patchLevel = new PatchLevel(pPatchLevel);
    return mPatchLevels.add(patchLevel);
  }

  /**
   * Returns last patch level
   * @return String  patch level
   */
  public String getLastPatchLevel() {
    if (mPatchLevels.isEmpty())
      return null;
    return mPatchLevels.last().toString();
  }

  /**
   * Returns true if last patch level is a fix pack
   * @return boolean  is last patch level a fix pack
   */
  public boolean isLastPatchFixpack () {
    if (mPatchLevels.isEmpty())
      return false;

    // a non-fixpack will always have a fixpack version of 0.
    return (((PatchLevel)(mPatchLevels.last())).getFixPackVersion() != 0)? true : false;
  }

  /**
   * Gets patch level size.
   * @return int  number of patch levels
   */
  public int getPatchLevelSize () {
    return mPatchLevels.size();
  }

  /**
   * Gets patch level.
   * @return Set  patch levels
   */
  public Set getPatchLevel () {
    return mPatchLevels;
  }

  /**
   * Removes last patch level from the patch level list.
   * @return boolean  true if it successfully removed.
   */
  public boolean removeLastPatchLevel() {
    // Throws NoSuchElementException when no levels are recorded.
    return mPatchLevels.remove(mPatchLevels.last());
  }

  /**
   * Prints the content of config object.
   */
  public void print() {	
    System.out.println("Installed Products");
    Set keys = mInstalledProducts.keySet();
    Iterator iterator = keys.iterator();
    String key = null;
    while(iterator.hasNext()) {
      key = (String)iterator.next();
      System.out.println(key + " : " + mInstalledProducts.get(key));
    }
    System.out.println("System Environment");
    keys = mSystemEnvs.keySet();
    iterator = keys.iterator();
    key = null;
    while(iterator.hasNext()) {
      key = (String)iterator.next();
      System.out.println(key + " : " + mSystemEnvs.get(key));
    }

  }

  /**
   * Adds the child elements in XML file.
   */
  public void addChildElements() {

    // Add install and systemEnv to config element
    mNewRootElement.appendChild(createNewElement(INSTALL));
    mNewRootElement.appendChild(createNewElement(SYSTEM_ENV));
    addInstallElement();
    addSystemEnvElement();
  }

  /**
   * Adds install element to XML file.
   */
  private void addInstallElement() {
    Element element = getElement(INSTALL);
    Element productElement;
    Boolean  tempConfigure;
    String name = null;
    String version = null;
    String configure = null;
    Map attributes = new TreeMap();
    Set keys = mInstalledProducts.keySet();
    Iterator iterator = keys.iterator();

    while(iterator.hasNext()) {
      name = (String)iterator.next();
      version = (String)mInstalledProducts.get(name);
      // The configured-products key is name concatenated with version; every installed product
      // needs such an entry or unboxing throws NullPointerException.
      tempConfigure  = (Boolean) mConfiguredProducts.get(name + version);
      configure = tempConfigure.booleanValue()? "true" : "false";
      attributes.put("name", name);
      attributes.put("version", version);
      productElement = createNewElementWithAttributes("product", attributes);
      productElement.appendChild(createNewElement(CONFIGURE, configure));
      element.appendChild(productElement);
      attributes.clear();
    }
  }

  /**
   * Adds systemEnv element to XML file.
   */
  private void addSystemEnvElement() {
    Element element = getElement(SYSTEM_ENV);
    String key = null;
    Set keys = mSystemEnvs.keySet();
    Iterator it = keys.iterator();
    
    while(it.hasNext()) {
      key = (String)it.next();
      element.appendChild(createNewElement(key, (String)mSystemEnvs.get(key)));
    }
    // Patch levels are written after the other values, in ascending order, each as its own
    // patchLevel element.
    it = mPatchLevels.iterator();  // add patchLevels
    while(it.hasNext()) {
      element.appendChild(createNewElement("patchLevel", it.next().toString()));
    } 
  }

  /**
   * Writes the configuration to the xml file.
   * @param String fileName
   */

  public void update (String pFilename) {
    // Creat a new document and add all the nodes
    createDOM("config");
    addChildElements();
    XMLFileWriter writer = new XMLFileWriter(mNewDoc, pFilename);
    // Then call the xmlwriter to write file.
    writer.write();
  }
}

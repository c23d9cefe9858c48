package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class contains all the list of installed modules
 * from fileProdctMap and customer installation ATG version
 */
public class InstalledModules{
  /** version information. */
  public static String CLASS_VERSION =
    "";

  private Config mDynamoConfigInfo;
  private ProductMap mProductMap;
  private Set mInstalledModules;

  /**
   * Create InstalledModules information based on mDynamoConfigInfo
   * and fileProductMap
   * @param pDynamoConfigInfo Config
   */
  public InstalledModules(Config pDynamoConfigInfo, ProductMap pProductMap)
  {
    mDynamoConfigInfo = pDynamoConfigInfo;
    mProductMap = pProductMap;
    mInstalledModules = new TreeSet();
    loadInstalledModulesInfo();
  }

   /**
   * @return mInstalledModules Set modules
   */
  public Set getInstalledModule()
  {
    return mInstalledModules;
  }
  
  /**
   * Get all installed module information
   */
  private void loadInstalledModulesInfo()
  {
    // Each entry maps a product name to its version, and both are needed to look up the product's
    // modules.
    Set installedProducts = mDynamoConfigInfo.getInstalledProducts().entrySet();
    Set installedModules;
    Iterator it = installedProducts.iterator();
    Map.Entry entry;
    // iterate all the installed products from config.xml
    while(it.hasNext()){
      entry = (Map.Entry)it.next();
      installedModules = mProductMap.getModule((String)entry.getKey(), (String)entry.getValue());
      // A product missing from the product map is reported and skipped, so the module set can be
      // partial instead of the load failing.
      if(installedModules != null){
        mInstalledModules.addAll(installedModules);
      } else{
        PatchReporter.report("Product "+entry.getKey()+" "+entry.getValue()+" not found in productMap.xml");
      }
    }
  }
}

package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class contains all the list of installed files in the current Dynamo
 */
public class InstalledFiles {
  /** version information. */
  public static String CLASS_VERSION =
    "";

  private Config mDynamoConfigInfo;
  private ProductMap mProductMap;
  private Set mInstalledFiles;

  /**
   * Create InstalledFIle information based on mDynamoConfigInfo
   * and fileProductMap
   * @param pDynamoConfigInfo Config
   */
  public InstalledFiles(Config pDynamoConfigInfo, ProductMap pProductMap)
  {
    mDynamoConfigInfo = pDynamoConfigInfo;
    mProductMap = pProductMap;
    mInstalledFiles = new TreeSet();
    loadInstalledFilesInfo();
  }

   /**
   * @return installed files Set
   */
  public Set getInstalledFile()
  {
    return mInstalledFiles;
  }
  
  /**
   * Get all installed file information
   */
  private void loadInstalledFilesInfo()
  {
    // Each entry maps a product name to its version, and both are needed to look up the product's
    // files.
    Set installedProducts = mDynamoConfigInfo.getInstalledProducts().entrySet();
    Set installedFiles;
    Iterator it = installedProducts.iterator();
    Map.Entry entry;
    // iterate all the installed products from config.xml
    while(it.hasNext()){
      entry = (Map.Entry)it.next();
      installedFiles = mProductMap.getFile((String)entry.getKey(), (String)entry.getValue());
      // A product missing from the product map is reported and skipped, so the set can be partial
      // instead of the load failing.
      if(installedFiles != null){
        mInstalledFiles.addAll(installedFiles);
      } else{
        PatchReporter.report("Product "+entry.getKey()+" "+entry.getValue()+" not found in productMap.xml");
      }
    }
  }
}

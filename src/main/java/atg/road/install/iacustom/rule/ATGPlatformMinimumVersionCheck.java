package atg.road.install.iacustom.rule;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.patchinstall.Config;
import atg.road.patchinstall.ConfigXMLParser;
import atg.road.patchinstall.PatchLevel;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Installer rule that reports true when the installed product's version is below what the
 * configured valid versions allow, and true also when the check cannot be made.
 */
public class ATGPlatformMinimumVersionCheck extends CustomCodeRule{
  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/rule/ATGPlatformMinimumVersionCheck.java#2 $$Change: 651448 $";

  Config mProductConfig = null;
  String mConfigXMLFile = null;
  String mProduct = null;
  PatchLevel mValidVersions[];
  String mInstalledVersionString = null;
  boolean mTestMode = false;

  Map mInstalledProductMap = null;

  // maps a current product name to the names it was installed under before
  static private Map cNewOldProductMap;
  static{
    String newASEName = "ATG Adaptive Scenario Engine";
    String [] oldASENames = new String [] {"ATG Relationship Management module"};
    cNewOldProductMap = new HashMap();
    cNewOldProductMap.put(newASEName, oldASENames);
  }

  public boolean evaluateRule(){
    // Obtain input from service parameters
    mProduct = ruleProxy.substitute("$ATG_PARAM_MINVER_PRODUCT$");
    // Versions may be separated by commas, spaces or both; an empty parameter yields no versions,
    // and compareVersions then returns false.
    StringTokenizer st = new StringTokenizer(ruleProxy.substitute("$ATG_PARAM_MINVER_PRODUCT_VERSION$"), ", ");
    mValidVersions = new PatchLevel[st.countTokens()];
    if (mValidVersions.length > 0) {
      for (int i = 0; i < mValidVersions.length; i++) {
        mValidVersions[i] = new PatchLevel(st.nextToken());
      }
    }


    // initialize InstallReporter. this is to be called first before any InstallReporter.log*(..)
    InstallReporter.init(ruleProxy, ATGPlatformMinimumVersionCheck.class.getName());


    // Read in the patch config file
    mConfigXMLFile = ruleProxy.substitute("$ATG_PARAM_MINVER_CONFIG_XML_FILE$");

    InstallReporter.logInfo("mConfigXMLFIle="+mConfigXMLFile);

    ConfigXMLParser productConfigXMLParser = new ConfigXMLParser();
    try{
      productConfigXMLParser.xmlReader(mConfigXMLFile);
    } catch(Exception e) {
      // Dont prevent user from installing just because there is an unforeseen
      // problem with the xml file.  We expect that the product being checked is
      // not already installed
      InstallReporter.logInfo("Unable to parse "+mConfigXMLFile+" :"+e+" Returning true.");
      // A config file that cannot be parsed is treated as the product not being installed, so the
      // rule passes.
      return true;
    }

    mProductConfig = productConfigXMLParser.getConfig();

    // Check to see if the product has been installed
    mInstalledProductMap = mProductConfig.getInstalledProducts();
    // The product also counts as installed when it is recorded under one of its old names from
    // cNewOldProductMap.
    if(!mInstalledProductMap.containsKey(mProduct) && !matchOldPlatformName(mProduct)){
      InstallReporter.logInfo("Product not installed.  Returning true.");
      return true;
    }

    return compareVersions();

  }

  /**
   * Checks whether the product is installed under one of its older names.
   *
   * @param mProduct the current product name
   * @return true if one of the product's old names is among the installed products
   */
  private boolean matchOldPlatformName(String pProduct) {
    // if Platform name is null, return false
    if(null==pProduct) return false;
    // if its null or empty, obviously there will no old name so dont bother
    if(cNewOldProductMap==null || cNewOldProductMap.isEmpty()) return false;
    // the product has no known old names, nothing to do here
    if(!cNewOldProductMap.containsKey(pProduct)) return false;
    // A product listed with no old names is treated the same as one not listed at all.
    String[] oldNames =(String[]) cNewOldProductMap.get(pProduct);
    if(oldNames==null || oldNames.length==0) return false;
    for(int i=0;i<oldNames.length;i++){
      // return true as soon as a match is found, there is no point continuing the loop
      if(mInstalledProductMap.containsKey(oldNames[i])) return true;
    }
    return false;
  }

  /**
   * Compares the installed version with the configured valid versions.
   * Returns true if the installed version is below the lowest valid version,
   * false if it equals a valid version or is at or above the highest one.
   * For a version that falls between two valid versions, the result depends on
   * whether the neighbouring valid versions share the same major version.
   *
   * @return boolean
   */
  boolean compareVersions(){
    // Validate that there is something to compare
    if(mValidVersions.length==0)
      return false;

    // A missing version is treated like an unreadable file: the rule passes rather than blocking
    // the install.
    mInstalledVersionString = getInstalledVersion();
    if(mInstalledVersionString==null){
      // Dont prevent user from installing just because there is an unforeseen
      // problem with the xml file.  We expect that the product being checked is
      // not already installed
      InstallReporter.logError("Can't fetch version of installed product");
      return true;
    }

    // With exactly one valid version the sort and neighbour logic below is skipped and the check
    // is a plain "below minimum" test.
    PatchLevel installedVersion = new PatchLevel(mInstalledVersionString);
    // Case for single entry
    if(mValidVersions.length==1){
     if(installedVersion.compareTo(mValidVersions[0])<0)
        return true;
     else
       return false;
    }

    // Arrays.binarySearch needs a sorted array; this uses the natural order (compareTo)
    Arrays.sort(mValidVersions);

    // if version is less than the lowest version, return true
    if(installedVersion.compareTo(mValidVersions[0])<0)// < lowest version
      return true;
    // if version is equal or greater than highest version, return false
    else if(installedVersion.compareTo(mValidVersions[mValidVersions.length-1])>=0)// >=highest version
      return false;

    // Only valid after the sort above; ties are possible if the list holds duplicates, and any
    // matching index still means false.
    int index = Arrays.binarySearch(mValidVersions, installedVersion);
    // an exact match with a valid version returns false
    if(index>=0)
      return false;

    // the installed version lies strictly between two valid versions
    int insertPoint = (-index) -1;
    // The range checks above make the insert point lie between 1 and length-1, so both neighbours
    // exist.
    PatchLevel lessVersion = mValidVersions[insertPoint-1];
    PatchLevel greaterVersion = mValidVersions[insertPoint];
    // both neighbours share the major version: only true when minor and maintenance
    // match the higher neighbour
    if(lessVersion.getMajorVersion()==greaterVersion.getMajorVersion()){
      // Example: valid 9.0.0 and 9.1.0, installed 9.1.0 with a lower patch level than 9.1.0
      // returns true; an installed 9.0.5 returns false.
      if(installedVersion.getMinorVersion()==greaterVersion.getMinorVersion() &&
         installedVersion.getMaintenanceVersion()==greaterVersion.getMaintenanceVersion()
        )
        return true;
    }
    // the installed version is still in the lower neighbour's major range
    else if(lessVersion.getMajorVersion() == installedVersion.getMajorVersion()){
      // Example: valid 9.1.0 and 10.0.0, installed 9.2.0 stays in the 9.x range and passes.
      return false;
    }
    else{
      // the installed version falls into a new major range
      return true;
    }

    // Reached only when the neighbours share a major version and the installed minor or
    // maintenance value differs from the higher neighbour.
    return false;
  }


  private String getInstalledVersion(){
    // prefer the last patch level, since the saved product version may not reflect applied patches
    String version = mProductConfig.getLastPatchLevel();

    // A null last patch level falls back to the product's own entry, which is null when the
    // product was found only under an old name.
    if(version == null) {
      // fall back to the version recorded for the installed product
      version = (String)mInstalledProductMap.get(mProduct);
    }
    return version;
   }
}

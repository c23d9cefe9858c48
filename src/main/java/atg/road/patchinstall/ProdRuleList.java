package atg.road.patchinstall;

/**
 * Holds a single product's list of PostInstall rules.
 */

public class ProdRuleList
{
  /** The version string of the class. */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ProdRuleList.java#2 $$Change: 651448 $";

  /** Product Name - e.g. Commerce, Portal, DPS */
  final String mName;
  
  /** Product Version - e.g. 2005.2 */
  final String mVersion;
  
  /** Rules to execute on all platforms. */
  RuleList mAllRuleList;
  
  /** Rules to execute on unix platforms */
  RuleList mUNIXRuleList;
  
  /** Rules to execute on windows (Win32) platforms.*/
  RuleList mWin32RuleList;
  
  /**
   * Public Constructor.
   */
  public ProdRuleList(String pName, String pVersion)
  {
    // Name and version are fixed; the three rule lists start empty and are filled by whoever holds
    // the package-private fields.
    mName = pName;
    mVersion = pVersion;
    mAllRuleList = new RuleList();
    mUNIXRuleList = new RuleList();
    mWin32RuleList = new RuleList();
  }

  /** 
   * Returns the Product Name.
   */
  public String getName()
  {
    return mName;
  }
  
  /** 
   * Returns the Product Version.
   */
  public String getVersion()
  {
    return mVersion;
  }

  /** 
   * Returns the RuleList for rules to execute on all platforms.
   */
  public RuleList getAllRuleList()
  {
    return mAllRuleList;
  }

  /** 
   * Returns the RuleList for rules to execute on Win32 platform.
   */
  public RuleList getWin32RuleList()
  {
    return mWin32RuleList;
  }

  /** 
   * Returns the RuleList for rules to execute on unix platforms.
   */
  public RuleList getUNIXRuleList()
  {
    return mUNIXRuleList;
  }

  /**
   * Returns a String represenatatin of this object for printing.
   */
  public String toString()
  {
    return "Product Name: " + getName() + " Version: " + getVersion();
  }

  /**
   * Test method
   */
  public static void main(String[] args)
  {
    new ProdRuleList("Commerce","5.61");
  }

}

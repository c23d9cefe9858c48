package atg.road.patchinstall;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Holds a collection of ProdRuleLists.
 * Extends TreeMap to hold ProdRuleList elements for one or more products.
 */

class ProdRuleMap extends TreeMap
{
  /** The version string of the class. */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ProdRuleMap.java#2 $$Change: 651448 $";

  public String mPlatform;  // Win32 | unix

  /**
  * Constructor.
  */
  public ProdRuleMap()
  {
  }

  /**
   * Adds given ProductRuleList to this map.
   * Uses the product name and version as the key.
   */
  public void add( ProdRuleList pCurrentProduct) throws ClassCastException
  {
    // The key is name and version joined with no separator, so "A"+"1.0" and "A1"+".0" collide and
    // the later add replaces the earlier one.
    String modKey = pCurrentProduct.getName() + pCurrentProduct.getVersion();

    super.put( modKey, pCurrentProduct );
  }

  /**
   * Returns the requested ProdRuleList
   * Uses the product name and version as the key.
   */
  public ProdRuleList get(String pKey)
  {
    // Keys are name+version strings; an unknown key returns null.
    return (ProdRuleList) super.get(pKey);
  }


  /**
   * Returns true if there are any products to be configured, false otherwise.
   */
  public boolean productsNeedConfig()
  {
    boolean retval = true;
    if (keySet().isEmpty())
    {
        retval = false;
    }

    return retval;
  }

  /**
   * Traverses the productRuleList in the productRuleMap and runs all of the individual
   * ProdRuleList objects.
   * <P>
   * If a rule fails, it throws a RuleFailedException and allows processing to continue.
   * This exception is caught here and the error is logged.  The configuration then continues.
   */
  public void runAllRules() throws IllegalStateException
  {
    // Products run in key order, since TreeMap sorts the String keys.
    Iterator products;                // An iterator over the product list

    String product;                   // The name of the product we are currently working on
    ProdRuleList currProduct;         // An object which contains a rulelist for a a given product
    boolean rulesHaveRun;             // true if any rules have been run for this product, otherwise false 

    String thisPlatform;

    // Create an iterator for the product rule list
    products = keySet().iterator();

    // Loop through the list of products
    while (products.hasNext())
    {
      rulesHaveRun = false;  // assume nothing has been run
      product = (String) products.next();
      currProduct = get(product);

      // Log the product we are working on
      PatchReporter.report(currProduct.toString());

      try
      {
        // Run rules for 'All' platforms, if any
        if (!currProduct.mAllRuleList.isEmpty())
        {
          PatchReporter.report("Running 'All' platform rules");
          currProduct.mAllRuleList.runAll();
          rulesHaveRun = true;
        }
        
        // Run rules for the current platform
        thisPlatform = System.getProperty("os.name");
        if (thisPlatform.compareTo("SunOS") == 0 ||
            thisPlatform.compareTo("HP-UX") == 0 ||
            thisPlatform.compareTo("AIX") == 0 || 
            thisPlatform.compareTo("Linux") == 0)
        {
          // If there are UNIX rules, run them.  
          if (!currProduct.mUNIXRuleList.isEmpty())
          {
            PatchReporter.report("Running 'UNIX' platform rules");
            currProduct.mUNIXRuleList.runAll();
            rulesHaveRun = true;
          }
        }
        else if ((thisPlatform.equals("Windows 2003")) ||
                  (thisPlatform.equals("Windows Vista")) ||
                  (thisPlatform.equals("Windows 7")) ||
                  (thisPlatform.equals("Windows Server 2003")) ||
                  (thisPlatform.equals("Windows Server 2008")) ||
                  (thisPlatform.equals("Windows Server 2008 R1")) ||
                  (thisPlatform.equals("Windows Server 2008 R2")) ||
                  (thisPlatform.equals("Windows 2000")) ||
                  (thisPlatform.equals("Windows XP")) ||
                  (thisPlatform.equals("Windows NT")))
        {
          // If there are Win32 rules, run them.
          if (!currProduct.mWin32RuleList.isEmpty())
          {
            PatchReporter.report("Running 'Win32' platform rules");
            currProduct.mWin32RuleList.runAll();
            rulesHaveRun = true;
          }
        }
        else
        {
          // Not caught below, so it stops the remaining products too. It is thrown after the 'All'
          // rules of the current product have already run.
          throw new IllegalStateException("Current platform: " + thisPlatform + " is not supported.");
        }
        
        if (!rulesHaveRun)
          PatchReporter.report("No rules to run");
      }
      catch (RuleFailedException rfe)
      {
        PatchReporter.report(product + " rule failed: " +
                                             rfe.getMessage());
      }

    }

    // When we get here we are finished with the ruleset.
    PatchReporter.report("Done running configuration rules.");

  }

  /**
   * Prints all products and their associated rules.
   */
  public void printAll()
  {
    String printKey;                  // The current product we are working on
    Iterator prodrulemap_it;          // An iterator over our product rule list

    // Create the Iterator:
    prodrulemap_it = keySet().iterator();

      // Loop through the list and print each product with its rulelists
    while (prodrulemap_it.hasNext())
    {
      printKey = (String) prodrulemap_it.next();  // Get the key
      ProdRuleList currProduct = get(printKey);

      // Print this product and its rulelist
      PatchReporter.report(currProduct.toString());
      PatchReporter.report("Printing 'All' platform rules");
      currProduct.mAllRuleList.printAll();
      PatchReporter.report("Printing 'UNIX' platform rules");
      currProduct.mUNIXRuleList.printAll();
      PatchReporter.report("Printing 'Win32' platform rules");
      currProduct.mWin32RuleList.printAll();
    }

  }

  /**
   * Test method
   */
  public static void main(String[] args)
  {
    ProdRuleMap myProdRuleMap = new ProdRuleMap();
    ProdRuleList testProduct = new ProdRuleList("Commerce","5.61");

    myProdRuleMap.add( testProduct );

  }

}

/*
 * Holds the release's products in static fields. The constructor parses the dependency XML through
 * a shared parser and keeps only products that list no required OS or one contained in the os.name
 * system property. It then stores that filtered list, which every static query reads. Until a
 * constructor runs, they see the fresh ATGProductList from initialisation. alreadyInstalled and
 * notAlreadyInstalled read installed display names from a config XML and turn them back into
 * Products through fromDisplayNames. That method looks names up in
 * ATGProductList.mReleaseProductList rather than in this class's filtered list.
 */
package atg.road.install.iacustom.common;

import atg.road.patchinstall.Config;
import atg.road.patchinstall.ConfigXMLParser;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReleaseProductList {
    /**
     * One parser serves every construction and its list isn't cleared between reads, so a second
     * constructor call filters the products of both reads together.
     */
    private static ProductDependencyXMLParser pdXMLParser = new ProductDependencyXMLParser();
    private static ATGProductList mProductList = new ATGProductList();

    public ReleaseProductList(String xmlFile) {
        pdXMLParser.xmlRead(xmlFile);
        mProductList = pdXMLParser.getReleaseProductList();
        
        ATGProductList filteredList = new ATGProductList();
        // Matching is a case-sensitive substring test: an os.name of Windows 10 matches a required
        // entry Windows, but not windows.
        String osName = System.getProperty("os.name");
        Iterator pli = mProductList.iterator();
        while (pli.hasNext())
        {
          Product product = (Product)pli.next();
          List OSesList = product.getRequiredOSes();
          Iterator required_os_i = OSesList.iterator();
          if (required_os_i.hasNext())
          {
            while (required_os_i.hasNext())
            {
              if (osName.contains((String)required_os_i.next()))
              {
                filteredList.add(product);
                // Stops at the first match, so a product listing both Win and Windows is added
                // only once on Windows.
                break;
              }
            }
          }
          else
          {
            // if no required_os entries, show for all Oses
            filteredList.add(product);
         }
        }
        // The static list is replaced only after filtering, and from here on the static methods
        // see the new list.
        mProductList = filteredList;
        
        System.out.println("ReleasedProductList: " + mProductList.toIAString());
    }

    public static ATGProductList getAllProductsList() {
        return mProductList;
    }

    public static Set displayNamesToSet() {
        // LinkedHashSet keeps the list's order and drops repeated display names.
        return new LinkedHashSet(mProductList.displayNamesToVector());
    }

    public static Set toSet() {
        return new LinkedHashSet(mProductList.toVector());
    }

    public String toIAString() {
        return mProductList.toIAString();
    }

    public Product findByDisplayName(String displayName) {
        return mProductList.findByDisplayName(displayName);
    }

    public Product findByShortName(String shortName) {
        return mProductList.findByShortName(shortName);
    }

    public static String[] allDisplayNames() {
        return mProductList.getDisplayNames();
    }

    public static String[] allShortNames() {
        return mProductList.getShortNames();
    }

    /**
     * Indices are positions in the current filtered list, so what each one picks depends on the OS
     * and on which construction ran last.
     */
    public static ATGProductList fromIndices(int[] indices) 
    {
      Product aProduct = new Product();
      ATGProductList apList = new ATGProductList();
      for (int counter=0; counter<indices.length;counter++)
      {
        System.out.println("ReleasedProductList->fromindices: indices[counter]=" + indices[counter]);
        aProduct = (Product)mProductList.get(indices[counter]);
        System.out.println("Product.getShortName()=" + aProduct.getShortName());
        apList.add(aProduct);
      }
      return apList;
    }

    public static ATGProductList fromDisplayNames(Object[] displayNames) {

        ATGProductList apList = new ATGProductList();
        Product pd = new Product();

        // An empty array is rejected, so callers holding no names have to check first, as
        // notAlreadyInstalled does.
        if (displayNames.length == 0) {
            throw new RuntimeException("The ATGProductList must be instantiated with a list of product display names!");
        }

        for (int counter = 0; counter < displayNames.length; counter++) {
            if (!(displayNames[counter] instanceof String)) {
                throw new RuntimeException("Internal Error - Invalid display list object type!");
            }
            pd = ATGProductList.mReleaseProductList.findByDisplayName((String)displayNames[counter]);
            // Each product lands at the same position as its name in the input array.
            apList.add(counter, pd);
        }
        return apList;
    }

    public static ATGProductList alreadyInstalled(String configXMLFile)
    {
      ConfigXMLParser cp = new ConfigXMLParser();
      cp.xmlReader(configXMLFile);
      Config cfg = cp.getConfig();
      Map installedProducts = cfg.getInstalledProducts();
      Set installedProductNames = installedProducts.keySet();
      // When the config lists no installed products, the array is empty and fromDisplayNames
      // throws.
      return ReleaseProductList.fromDisplayNames(installedProductNames.toArray());
    }

    public static ATGProductList notAlreadyInstalled(String configXMLFile)
    {
   //get the list of packages already installed
      ConfigXMLParser cp = new ConfigXMLParser();
      cp.xmlReader(configXMLFile);
      Config cfg = cp.getConfig();
      Map installedProducts = cfg.getInstalledProducts();
      Set installedProductNames = installedProducts.keySet();
      System.out.println("installedProductNames=" + installedProductNames);
      // displayNamesToSet builds a new set, so the removeAll below leaves mProductList untouched.
      Set remainingProductNames = displayNamesToSet();
      System.out.println("remainingProductNames=" + remainingProductNames);
      // Removal is by exact display name. With release names A, B, C and B installed, the
      // remaining set is A, C in release order.
      remainingProductNames.removeAll(installedProductNames);
      System.out.println("after removeall: remainingProductNames=" + remainingProductNames);
  
      //if all packages are installed, return an empty product list
      if(remainingProductNames.size() == 0)
        return new ATGProductList();
      
      //otherwise, return the list of products to be installed
      return ReleaseProductList.fromDisplayNames(remainingProductNames.toArray());

  }
}

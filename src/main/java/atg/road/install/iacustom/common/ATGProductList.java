package atg.road.install.iacustom.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Container class for multiple Products
 *
 * We assume this will always contain single copies of any object type represented by Product
 * For example, there is a hard assumption that there will be ONLY one product
 * that has the short name "Portal" and only one product that has the short name
 * "PubPortlet1". More importantly, there should NEVER be more than one packaging
 * of any one product represented in this class.
 *
 */
public class ATGProductList extends ArrayList
{
  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/common/ATGProductList.java#2 $"
      + "$Change: 651448 $";

  /**
   * Shared by every ATGProductList, so the first initializeReleaseProductList call fixes the
   * release list for the whole run.
   */
  public static ReleaseProductList mReleaseProductList;

  /**
   * Constructor
   */
  public ATGProductList()
  {
    super();
  }

  /**
   * Copy Constructor
   * @param pPL ATGProductList
   */
  public ATGProductList( ATGProductList pPL )
  {
    super( pPL );
  }

  /**
   * return the products that are required for this list of products, but have not
   * already been listed.
   *
   * This method looks at the DEPENDENCY list for the required products, and
   * NOT at the package
   *
   * @return ATGProductList containing only those products that are dependencies, but not themselves listed
   */
  public ATGProductList getAdditionalRequiredProducts()
  {
    // Products come back in the order their dependencies are first met, and each short name
    // appears at most once.
    ATGProductList neededProducts = new ATGProductList();

    // Loop over all products in this list(self)
    for (Iterator pIt = iterator(); pIt.hasNext(); )
    {
      // get next product
      Product currProduct = (Product) pIt.next();

      // get list of required product short names from this product
      List reqProducts = currProduct.getRequiredProducts();

      // loop over all short names in the dependency list
      for (Iterator rIt = reqProducts.iterator(); rIt.hasNext(); )
      {
        String currDep = (String) rIt.next();
        // if the short name of the product matches a product in this list,
        // or is already in our neededProducts list, skip this entry,
        // otherwise, get the product corresponding to this shortname from
        // the ReleaseProductList, and add it to our neededProducts list

        if (findByShortName(currDep) == null && neededProducts.findByShortName(currDep) == null)
        {
          // A short name that is not in the release list gives null, which is not added.
          Product depProduct = ReleaseProductList.getAllProductsList().findByShortName(currDep);
          if (depProduct != null)
            neededProducts.add(depProduct);
        }
      }
    }

    return neededProducts;
  }

  /**
   * Only the first call builds the list. Later calls keep the existing list and ignore their
   * xmlFile argument.
   */
  public void initializeReleaseProductList( String xmlFile )
  {
    if ( mReleaseProductList == null )
    {
      mReleaseProductList = new ReleaseProductList( xmlFile );
    }
  }
  /**
   * Returns a string representation of the short names of the list contained by this
   * object
   * @return String representation of the short names of the objects in the list
   */
  public String toIAString()
  {
    Product pd = new Product(); // for inspecting loop
    String IAString = "";       // return string

    // get an iterator to run through the current contents of this
    // ATGProductList object
    Iterator it = iterator();

    // if it has no next, we had an empty list, so return an
    // empty string
    if (!it.hasNext()) return "";

    // Since this list has to have at least on product in it, we know
    // the iterator will have at least one item when we call next().
    pd = (Product) it.next();

    // initialize the return string by adding the short name of the
    // first item in the list
    IAString = IAString + pd.getShortName();

    // Add in the short names from the rest of the products in the list
    while (it.hasNext())
    {
      // append a comma to existing string
      IAString = IAString + ",";
      // get the next product
      pd = (Product) it.next();
      // append short name of product to string
      IAString = IAString + pd.getShortName();
    }
    return IAString;
  }

  /**
   * Returns a Swing - compatible (ie, DefaultListModel) object of the
   * display names of the objects in this object's list
   * @return DefaultListModel of the display names of the Products in this list
   */
  public DefaultListModel toDefaultListModel()
  {
    DefaultListModel swingProductList = new DefaultListModel();
    Product pd = new Product(); // for inspecting loop

    // We use a loop instead of an iterator to make sure
    // that each product name always ends up in the proper
    // position in the list
    for (int counter = 0; counter < size(); counter++)
    {
      // get the product from this list
      pd = (Product) get(counter);
      // add the display name of the product to the default list model instance
      swingProductList.addElement(pd.getDisplayName());
    }

    return swingProductList;
  }

  /**
   * Return an array of strings containing the shortNames of the Products in the
   * list in the same order in the array as they appeared in the list
   * @return array of shortName Strings
   */
  public String[] getShortNames()
  {
    Product pd = new Product(); // for inspecting loop
    String[] tmpArray = new String[size()];

    for (int counter = 0; counter < size(); counter++)
    {
      // get the product from this list
      pd = (Product) get(counter);
      // add the short name of the product to the array of string
      tmpArray[counter] = pd.getShortName();
    }

    return tmpArray;
  }

  /**
   * Return an array of strings containing the daisplayNames of the Products in the
   * list in the same order in the array as they appeared in the list
   * @return array of displayName Strings
   */
  public String[] getDisplayNames()
  {
    Product pd = new Product(); // for inspecting loop
    String[] tmpArray = new String[size()];

    for (int counter = 0; counter < size(); counter++)
    {
      // get the product from this list
      pd = (Product) get(counter);
      // add the display name of the product to the array of string
      tmpArray[counter] = pd.getDisplayName();
    }

    return tmpArray;
  }

  /**
   * Return a vector of the short names of the list contained by this object.
   * THIS VECTOR CAN BE PASSED AS THE RETURN VALUE TO THE IA VARIABLE
   * $CHOSEN_INSTALL_BUNDLE_LIST$ to tell the installer what to install!
   * @return Vector of String showing the short names of the Products in this ATGProductList
   */
  public Vector toVector()
  {
    Product pd = new Product(); // for inspecting loop
    Vector tmpVector = new Vector();

    for (int counter = 0; counter < size(); counter++)
    {
      // get the product from this list
      pd = (Product) get(counter);
      // add the short name of the product to the vector of string
      tmpVector.add(counter, pd.getShortName());
    }

    return tmpVector;
  }
  
  /**
   * Return a vector of the display names of the list contained by this object.
   * @return Vector of String showing the display names of the Products in this ATGProductList
   */
  public Vector displayNamesToVector()
  {
    Product pd = null; // for inspecting loop
    Vector tmpVector = new Vector();

    for (int counter = 0; counter < size(); counter++)
    {
      // get the product from this list
      System.out.println( "displayNamesToVector: Adding #" + counter + ": " + get(counter).getClass() );
      pd = (Product) get(counter);
      System.out.println(pd.getDisplayName());
      // add the display name of the product to the vector of string
      tmpVector.add(counter, pd.getDisplayName());
    }

    return tmpVector;
  }


  /**
   * Searches  this  ATGProductList for a Product with the
   * provided shortName Method will return the first product with a matchng shortName
   * If there are multiple Products with the same short name, use
   * findByDisplayName()
   * @param shortName short name to search for
   * @return Product with matching shortName, or null if none is found
   */
  public Product findByShortName(String shortName)
  {
    Iterator sIt = iterator();
    Product curProd = new Product();
    while (sIt.hasNext())
    {
      curProd = (Product) sIt.next();
      if (curProd.getShortName().equals(shortName))
      {
        // we have found a match, so return this product and break from
        // the loop
        return curProd;
      }
    }
    // if we got here, we have NOT found the product,
    // so return null
    return null;
  }

  /**
   * Searches  this  ATGProductList for a Product with the
   * provided displayName. Method will return the first product with a matching displayName
   *
   * @param displayName display name to search for
   * @return Product with matching displayName, or null if none is found
   */
  public Product findByDisplayName(String displayName)
  {
    Iterator sIt = iterator();
    Product curProd = new Product();
    while (sIt.hasNext())
    {
      curProd = (Product) sIt.next();
      if (curProd.getDisplayName().equals(displayName))
      {
        // we have found a match, so return this product and break from
        // the loop
        return curProd;
      }
    }
    // if we got here, we have NOT found the product,
    // so return null
    return null;
  }


  /**
   * Reads a dependency file from a fixed path and prints the full product list, then one product's
   * list and its missing dependencies.
   */
  public static void main(String[] args)
  {
    ATGProductList pList = new ATGProductList();
    pList.initializeReleaseProductList( "c:\\productDependency.xml" );

    System.out.println("Master product list - shortnames: " + pList.mReleaseProductList.toIAString());

    ATGProductList pl1 = new ATGProductList();
    pl1.initializeReleaseProductList("C:\\productDependency.xml");
    pl1.add(pl1.mReleaseProductList.findByShortName("Portal"));
    System.out.println(pl1.toIAString());
    System.out.println(pl1.getAdditionalRequiredProducts().toIAString());
  }

  /**
   * Builds a new list from positions in this list, in the order given. An index outside
   * 0..size()-1 throws IndexOutOfBoundsException.
   */
  public ATGProductList fromIndices(int[] indices)
  {
    Product aProduct = new Product();
    ATGProductList apList = new ATGProductList();

    for( int counter = 0; counter < indices.length; counter++ )
    {
      System.out.println("ATGProductList->fromindices: indices[counter]=" + indices[counter]);
      aProduct = (Product) get( indices[counter] );
      System.out.println("Product.getShortName()=" + aProduct.getShortName());
      apList.add(aProduct);
    }
    return apList;
  }

}

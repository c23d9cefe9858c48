/*
 * Collects, for each product name and version, a sorted set of module names and a sorted set of
 * file names, filled one entry at a time and read back as whole sets. Each add method looks up or
 * creates a Product in the scratch field mProduct, adds the entry, then addProduct stores it under
 * the name-plus-version key and clears the field. The getters and print read through the same key.
 */
package atg.road.patchinstall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ProductMap {
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ProductMap.java#2 $$Change: 651448 $";

    /**
     * Raw map from the key name+version to its Product; name "X" and version "2.0" give key
     * "X2.0".
     */
    private Map mProducts = new HashMap();
    /**
     * Scratch product set by the add methods and by print; addProduct stores it and resets it to
     * null.
     */
    private Product mProduct = null;

    public void addModule(String pProduct, String pVersion, String pModule) {
        mProduct = getProduct(pProduct, pVersion);
        if (mProduct == null) {
            mProduct = new Product(pProduct, pVersion);
        }
        // The TreeSet drops a module already present, so repeated calls are harmless.
        mProduct.addModule(pModule);
        // For an existing product this re-puts the same object under the same key.
        addProduct();
    }

    public void addFile(String pProduct, String pVersion, String pFile) {
        mProduct = getProduct(pProduct, pVersion);
        if (mProduct == null) {
            mProduct = new Product(pProduct, pVersion);
        }
        mProduct.addFile(pFile);
        addProduct();
    }

    public Set getModule(String pProduct, String pVersion) {
        Product product = getProduct(pProduct, pVersion);
        if (product != null) {
            return product.getModule();
        }
        // No match yields null rather than an empty set.
        return null;
    }

    public Set getFile(String pProduct, String pVersion) {
        Product product = getProduct(pProduct, pVersion);
        if (product != null)
            return product.getFile();

        return null;
    }

    private void addProduct() {
        // Requires mProduct to be set first; a null one throws NullPointerException here.
        mProducts.put(mProduct.getName()+mProduct.getVersion(), mProduct);
        mProduct = null;
    }

    /**
     * Method to return a matching product based on name and version
     */

    private Product getProduct(String pProduct, String pVersion) {
        String key = pProduct+pVersion;
        if (mProducts.containsKey(key)) {
            return (Product)mProducts.get(key);
        }
        return null;
    }

  /**
   * Utility method for displaying the product map on the screen
   */
    public void print() {
        // Keys come in HashMap order, unsorted; only modules are printed, never files.
        Set keys = mProducts.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            String key = (String)keyIter.next();
            mProduct = (Product)mProducts.get(key);
            System.out.println("Product name: "+mProduct.getName());
            System.out.println("Product version: "+mProduct.getVersion());
            Set modules = mProduct.getModule();
            Iterator moduleIter = modules.iterator();
            while (moduleIter.hasNext()) {
                System.out.println("module: "+moduleIter.next());
            }
        }
    }
    
    /**
     * TreeSets keep modules and files in natural string order with duplicates collapsed.
     */
    class Product {
        private String mName;
        private String mVersion;
        private Set mModules;
        private Set mFiles;

        public Product() {
            mName = "";
            mVersion = "";
            mModules = new TreeSet();
            mFiles = new TreeSet();
        }

        public Product(String pProduct, String pVersion) {
            // new String copies each argument and throws NullPointerException for a null one.
            mName = new String(pProduct);
            mVersion = new String(pVersion);
            mModules = new TreeSet();
            mFiles = new TreeSet();
        }

        public String getName() {
            return mName;
        }

        public void setName(String pName) {
            mName = pName;
        }

        public String getVersion() {
            return mVersion;
        }

        public void setVersion(String pVersion) {
            mVersion = pVersion;
        }

        public void addModule(String pModule) {
            mModules.add(pModule);
        }

        public void addFile(String pFile) {
            mFiles.add(pFile);
        }

        public void removeModule(String pModule) {
            mModules.remove(pModule);
        }

        public Set getModule() {
            // Returns the stored set itself, so changes made by a caller alter the product.
            return mModules;
        }

        public Set getFile() {
            return mFiles;
        }
    }
}

/*
 * Represents one installable product: a display name, a short name, and lists of required product
 * names and required OS names that the add methods fill after construction. Equality ignores the
 * order of required products and ignores required OSes entirely. Hashing and ordering use only the
 * short name, so products that are equal hash alike.
 */
package atg.road.install.iacustom.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Product implements Comparable {
    private String mDisplayName;
    private String mShortName;
    private List mRequiredProducts;
    private List mRequiredOSes;

    /**
     * Returns the live list, not a copy, so whatever a caller adds or removes changes this product
     * and its equality.
     */
    public List getRequiredProducts() {
        return this.mRequiredProducts;
    }

    public List getRequiredOSes() {
        return this.mRequiredOSes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Product)) {
            return false;
        }
        Product pd = (Product)o;

        // Sorted copies are compared, so order doesn't affect equality and neither list changes.
        List otherRequired = new ArrayList(pd.getRequiredProducts());
        // Collections.sort needs mutually comparable elements. addRequiredProduct adds Strings,
        // which sort in natural String order, so [PORTAL, CA] and [CA, PORTAL] both become [CA,
        // PORTAL].
        List required = new ArrayList(getRequiredProducts());
        Collections.sort(otherRequired);
        Collections.sort(required);

        // getShortName and getDisplayName never return null, so these comparisons can't throw. Two
        // products whose names were both set to null compare equal through the placeholder text.
        if (!pd.getShortName().equals(getShortName())) {
            return false;
        }
        if (!pd.getDisplayName().equals(getDisplayName())) {
            return false;
        }
        if (!otherRequired.equals(required)) {
            return false;
        }
        return true;
    }

    /**
     * Equal products have the same short name, so they hash alike.
     */
    @Override
    public int hashCode() {
        return getShortName().hashCode();
    }

    /**
     * Orders by short name alone, so two products with one short name but different display names
     * compare as 0 while equals returns false.
     */
    public int compareTo(Object o) {
        if (!(o instanceof Product)) {
            throw new ClassCastException("An ATGProductList must be composed of Products!");
        }
        Product pd = (Product)o;

        // String.compareTo orders by UTF-16 code unit, so uppercase sorts before lowercase and
        // Zeta comes before alpha.
        return getShortName().compareTo(pd.getShortName());
    }

    public String getDisplayName() {
        // A null name set through setDisplayName reads back as placeholder text, never as null.
        if (this.mDisplayName == null) {
            return "null displayname";
        }
        return this.mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getShortName() {
        if (this.mShortName == null) {
            return "null shortname";
        }
        return this.mShortName;
    }

    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }

    public void addRequiredProduct(String rp) {
        this.mRequiredProducts.add(rp);
    }

    public void addRequiredOS(String OS) {
        this.mRequiredOSes.add(OS);
    }
    
    /**
     * Names start empty rather than null, so the placeholders appear only after a setter is given
     * null.
     */
    public Product() {
        mDisplayName = "";
        mShortName = "";
        mRequiredProducts = new ArrayList();
        mRequiredOSes     = new ArrayList();
    }
}

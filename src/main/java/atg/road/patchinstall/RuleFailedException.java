/*
 * Checked exception that can also carry the name of the product whose rule failed.
 */
package atg.road.patchinstall;

public class RuleFailedException
    extends Exception
{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/RuleFailedException.java#2 $$Change: 651448 $";

    private String mProduct;

    public RuleFailedException() {}
    
    public RuleFailedException(String pMsg)
    {
        super(pMsg);
    }
    
    public RuleFailedException(String pMsg, String pProduct)
        {
        super(pMsg);
        mProduct = pProduct;
    }

    /**
     * Never returns null: without a product it returns an empty string.
     */
    public String getProduct() {
        if (mProduct != null)
            return mProduct;
        else
            return "";
    }

}

package atg.road.patchinstall;

/**
 * <code>ATGProductNameConstants</code> contains ATG product names
 * to be used when the full name of the product is needed for
 * printing and logging.
 **/
public interface ATGProductNameConstants
{
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ATGProductNameConstants.java#2 $$Change: 651448 $";

  /** ATG Publishing product name */
  public static final String PUBLISHING_NAME = "ATG Publishing module";
  /** ATG EcoVida product name */
  public static final String ECOVIDA_NAME = "ATG Demonstration Application";
  /** ATG BusinessCommerce product name */
  public static final String BUSINESS_COMMERCE_NAME = "ATG Business Commerce module";
  /** ATG BusinessCommerce Demo product name */
  public static final String BUSINESS_COMMERCE_DEMO_NAME = "ATG Business Commerce Reference Application";
  /** ATG ConsumerCommerce product name */
  public static final String CONSUMER_COMMERCE_NAME = "ATG Consumer Commerce module";
  /** ATG ConsumerCommerce Demo product name */
  public static final String CONSUMER_COMMERCE_DEMO_NAME = "ATG Consumer Commerce Reference Application";
  /** ATG Relationship Management product name */
  public static final String RM_NAME = "ATG Relationship Management module";
  /** ATG Relationship Management Demo product name */
  public static final String RM_DEMO_NAME = "ATG Relationship Management Demo";
  /** ATG Portal product name */
  public static final String PORTAL_NAME = "ATG Portal module";
}

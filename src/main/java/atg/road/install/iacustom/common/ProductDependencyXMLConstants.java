/*
 * Tag names in the nesting the parser walks. A product_dependency root holds product elements,
 * each with short_name, display_name and a depends_on block whose required_product and required_os
 * entries carry their names in product_name and os_name.
 */
package atg.road.install.iacustom.common;

/**
 * Element names in the product dependency XML, as the parser reads them.
 */
public interface ProductDependencyXMLConstants
{
  public static final String PRODUCT_DEPENDENCY = "product_dependency";
  public static final String PRODUCT            = "product";
  public static final String DISPLAY_NAME       = "display_name";
  public static final String SHORT_NAME         = "short_name";
  public static final String DEPENDS_ON         = "depends_on";
  public static final String REQUIRED_PRODUCT   = "required_product";
  public static final String REQUIRED_OS        = "required_os";
  public static final String OS_NAME            = "os_name";
  public static final String PRODUCT_NAME       = "product_name";
  public static final String PRODUCT_VERSION    = "product_version";
}

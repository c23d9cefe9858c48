/*
 * Holds the localization keys that ProductSelectionPanel, which implements this interface, passes
 * to getLocalizedIAString for its label, button and dialog text; each key is the IA_RESOURCE
 * string plus a dot and a name.
 */
package atg.road.install.iacustom.ui;

/**
 * Defines the text constants for the product selection panel
 */
public interface ProductSelectionUIConstants
{

  /** The version ID string. */
  public static final String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/ProductSelectionUIConstants.java#2 $" +
    "$Change: 651448 $";
  
  public static final String IA_RESOURCE = "_ia.PRODUCT_SELECTION";

  public static final String TITLE = "_ia.PRODUCT_SELECTION.title";
  public static final String PANEL_INFO = "_ia.PRODUCT_SELECTION.panelInfo";
  /**
   * Labels the button of both warning dialogs raised by okToContinue.
   */
  public static final String OK_BUTTON_TEXT = "_ia.PRODUCT_SELECTION.okButtonText";
  
  public static final String SELECT_ALL_BUTTON_TEXT = "_ia.PRODUCT_SELECTION.selectAllButtonText";

  public static final String NO_PRODUCTS_SELECTED_ERROR_MSG =
    "_ia.PRODUCT_SELECTION.noProductsSelectedErrorMsg";
  /**
   * Heads the warning in okToContinue, followed by one indented line per additionally required
   * product.
   */
  public static final String PRODUCT_DEPENDENCIES_ERROR_MSG =
    "_ia.PRODUCT_SELECTION.productDependenciesErrorMsg";
  public static final String ERROR_DIALOG_TITLE = "_ia.PRODUCT_SELECTION.errorDialogTitle";

  public static final String PRODUCT_SELECTION_PROMPT = "_ia.PRODUCT_SELECTION.productSelectionPrompt";
}

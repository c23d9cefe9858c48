/*
 * Holds installer variable names, each wrapped in dollar signs; passing one to a proxy's
 * substitute call returns its current value, and the fields are implicitly public static final, so
 * implementers use them unqualified.
 */
package atg.road.install.iacustom.common;

 public interface ACIInstallConstants
 {
   static final String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/common/ACIInstallConstants.java#2 $$Change: 651448 $";

   // InstallAnywhere variables
   static final String IA_VAR_FM_INSTALL_DIR        = "$FM_INSTALL_DIR$";
   static final String IA_VAR_SDK_INSTALL_DIR       = "$SDK_INSTALL_DIR$";
   static final String IA_VAR_SERVER_INSTALL_DIR    = "$SERVER_INSTALL_DIR$";
   static final String IA_VAR_ATG_PRODUCT_NAME_SHORT = "$ATG_PRODUCT_NAME_SHORT$";
   static final String IA_VAR_ATG_INSTALL_LOG       = "$ATG_INSTALL_LOG$";
   static final String IA_VAR_COGNOS_FOLDER         = "$COGNOS_FOLDER$";
   static final String IA_VAR_DOCUMENTATION_FOLDER  = "$ATG_DOCUMENTATION_FOLDER$";
   static final String IA_VAR_ACI_SHORTCUT_DIR      = "$ATG_SHORTCUT_DIR$";
   /**
    * The constant's name differs from the variable it holds: the installation root is read from
    * the user install directory variable.
    */
   static final String IA_VAR_ACI_ROOT              = "$USER_INSTALL_DIR$";
   /**
    * A vector of short names from ATGProductList.toVector can be returned as this variable's
    * value.
    */
   static final String IA_VAR_SELECTED_PRODUCTS     = "$CHOSEN_INSTALL_BUNDLE_LIST$";
   static final String IA_VAR_SHORTCUTS_DIR         = "$USER_SHORTCUTS$";
   static final String IA_VAR_WINNT_DIR             = "$WIN_WINDOWS$";
   /**
    * InstallReporter joins this directory and the log name variable with the file separator to
    * build the log path.
    */
   static final String IA_VAR_IA_TEMP_DIR           = "$INSTALLER_TEMP_DIR$";
   static final String IA_VAR_ATG_VERSION           = "$ATG_VERSION$";

 }

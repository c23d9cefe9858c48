/*
 * Element names for the setup-rules XML and a few platform and server names. RULES_TEMPLATE is the
 * root, product elements hold rules elements, and each rule child's tag is matched exactly and
 * case-sensitively in SetupRulesXMLParser to choose its Rule class.
 */
package atg.road.patchinstall;

public interface SetupRulesXMLConstants {
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/SetupRulesXMLConstants.java#2 $$Change: 651448 $";

    // Tags
    public static final String RULES_TEMPLATE = "rules_template";
    public static final String RULES      = "rules";
    public static final String CP_FILE    = "copy_file";
    public static final String CP_DIR     = "copy_dir";
    public static final String SHORTCUT   = "shortcut";
    public static final String CHMOD      = "chmod";
    public static final String DEL_DIR    = "delete_dir";
    public static final String ECHO       = "echo";
    public static final String IF         = "if";
    /**
     * A then element sits inside an if element; its children are parsed only when the if's
     * arguments parse without exception.
     */
    public static final String THEN       = "then";
    public static final String EMPTY_CONTENTS = "empty_contents";
    public static final String J2EE_DEPLOY = "j2ee_deploy";
    public static final String J2EE_REDEPLOY_INSTALLED = "j2ee_redeploy_installed";
    public static final String SET_ENV_VAR = "set_env_variable";

    public static final String DAS = "DAS";
    public static final String WEBLOGIC = "weblogic";
    public static final String WEBSPHERE = "websphere";
}

/*
 * Human-readable rule names returned by getRuleName, as ShortcutRule does with SHORTCUT_NAME, and
 * printed in the parser's skip and failure reports; they differ from the XML tag names in
 * SetupRulesXMLConstants that pick a rule class.
 */
package atg.road.patchinstall;

public interface RuleNameConstants
{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/RuleNameConstants.java#2 $$Change: 651448 $";

    /**
     * Values are free text with spaces, so they serve display, not lookup.
     */
    public static final String CHMOD_NAME        = "Change Permission";
    public static final String CP_DIR_NAME       = "Copy Directory";
    public static final String CP_FILE_NAME      = "Copy File";
    public static final String DEL_DIR_NAME      = "Delete Dir";
    public static final String ECHO_NAME         = "Echo";
    public static final String EMPTY_CONTENTS_NAME = "Empty Contents";
    public static final String ENV_VAR_NAME      = "Environment Variable";
    public static final String IF_NAME           = "If";
    public static final String J2EE_DEPLOY_NAME  = "J2EE Deploy";
    public static final String J2EE_REDEPLOY_NAME  = "J2EE Redeploy";
    public static final String J2EE_PUB_REDEPLOY_NAME = "J2EE Redeploy For Publishing";
    public static final String SHORTCUT_NAME     = "Short Cut";
}

/*
 * Shared constants for the installer's custom steps: relative directory paths joined with the
 * running platform's File.separator, default ports and server names for each application server,
 * the display strings for the app-server choice, the dollar-wrapped names of IA variables, integer
 * codes for kinds of validation, and version numbers for three servers. As interface fields they
 * are all implicitly public static final and need no instance. Classes read them by implementing
 * the interface or by qualified name. Nothing here holds run-time state or needs calls in any
 * order.
 */
package atg.road.install.iacustom.common;

import java.io.File;

public interface PlatformInstallConstants {

	public static final String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/common/PlatformInstallConstants.java#3 $$Change: 655295 $";


	/**
	 * Relative path whose separator is filled in when the interface initialises, since
	 * File.separator is not a compile-time constant. On Unix-like systems it reads
	 * home/installconfig, and on Windows home\installconfig.
	 */
	public static final String PLATFORM_INSTALLCONFIG = "home" + File.separator + "installconfig";
	/**
	 * A bare file name with no directory part, so any directory has to be joined to it.
	 */
	public static final String PLATFORM_CONFIG_XML    = "config.xml";

	// port number valid range.
	public static final int MIN_PORT_VALUE = 0;
	/**
	 * Both ends are inclusive bounds used by the port checks.
	 */
	public static final int MAX_PORT_VALUE = 65535;

	// Default Port numbers for WebLogic, WebSphere, Jboss
	public static final String DEFAULT_WEBLOGIC_LISTEN_PORT = "7001";
	/**
	 * Default ports are kept as strings, unlike the int bounds above. They have to be parsed
	 * before they can be checked against MIN_PORT_VALUE and MAX_PORT_VALUE.
	 */
	public static final String DEFAULT_WEBSPHERE_LISTEN_PORT = "9080";
	public static final String DEFAULT_JBOSS_LISTEN_PORT = "8080";

	public static final String DEFAULT_WEBSPHERE_SERVER_NAME = "server1";
	/**
	 * The three DAS defaults 8830, 8840 and 8860 all differ, so the admin, listen and RMI defaults
	 * never share a port.
	 */
	public static final String DEFAULT_DAS_ADMIN_PORT = "8830";
	public static final String DEFAULT_DAS_LISTEN_PORT = "8840";
	public static final String DEFAULT_RMI_PORT = "8860";

	// WebSphere & WebLogic related constants
	public static final String DEFAULT_WS_CELLS_SUB_DIR = "profiles"+File.separator+"default"+File.separator+"config"+File.separator+"cells";
	/**
	 * Three directory levels deep, built with File.separator like the cells path above.
	 */
	public static final String WL_DEFAULT_DOMAIN_SUB_DIR = "user_projects" + File.separator + "domains" + File.separator + "base_domain";
	/**
	 * A single directory name with no separator, so it needs no per-platform joining.
	 */
	public static final String WL_DEFAULT_WL_HOME_SUB_DIR = "wlserver_10.3";

	/**
	 * The cells path above spells out the profile name default itself rather than using this
	 * constant, so changing one leaves the other as it is.
	 */
	public static final String DEFAULT_WS_PROFILE_NAME 	= "default";
	public static final String DEFAULT_WS_PR_XMLFILE 	= "profileRegistry.xml";
	/**
	 * Bare names with no separator, unlike the *_SUB_DIR paths, so whoever builds a path from them
	 * supplies the separators.
	 */
	public static final String DEFAULT_WS_CELLS_DIR     = "cells";
	public static final String DEFAULT_WS_NODES_DIR     = "nodes";
	public static final String DEFAULT_WS_SERVER_DIR    = "servers";


	// Selected app server choice keys
	public static final String  SELECTED_APP_SERVER_VALUE_DAS              = "ATG DAS";
	/**
	 * IBM WebSphere is a prefix of the cluster choice below, so a startsWith or contains test
	 * against it also matches IBM WebSphere - cluster. Only an exact equals keeps the two apart.
	 */
	public static final String  SELECTED_APP_SERVER_VALUE_WAS              = "IBM WebSphere";
	public static final String  SELECTED_APP_SERVER_VALUE_WAS_CLUSTER      = "IBM WebSphere - cluster";
	public static final String  SELECTED_APP_SERVER_VALUE_WL               = "Oracle BEA WebLogic";
	public static final String  SELECTED_APP_SERVER_VALUE_JBOSS            = "JBoss";


	/**
	 * Each IA_VAR_ value is a variable name wrapped in dollar signs, not the variable's value,
	 * which has to be looked up under this name.
	 */
	public static final String  IA_VAR_MARKETING_NAME_RM         	    = "$ATG_MARKETING_NAME_RM$";

	// The following IA user variables store product short names
	public static final String  IA_VAR_PRODUCT_NAME_CA         	        = "$ATG_PRODUCT_NAME_CA$";
	public static final String  IA_VAR_PRODUCT_NAME_PORTAL       	    = "$ATG_PRODUCT_NAME_PORTAL$";
	public static final String  IA_VAR_PRODUCT_NAME_COMMERCE       	= "$ATG_PRODUCT_NAME_COMMERCE_SHORTCUT$";

	// The following IA user variables are used to store application server ports, 
	// BEA Directories etc. 
	public static final String  IA_VAR_ADMIN_PORT                       = "$ATG_ADMIN_PORT$";
	public static final String  IA_VAR_LISTEN_PORT                      = "$ATG_LISTEN_PORT$";
	public static final String  IA_VAR_RMI_PORT                     	= "$ATG_RMI_PORT$";
	public static final String  IA_VAR_DAS_ROOT                     	= "$ATG_DAS_ROOT$";
	public static final String  IA_VAR_BEA_HOME                         = "$ATG_BEA_HOME$";
	public static final String  IA_VAR_BEA_VERSION                      = "$ATG_BEA_VERSION$";
	/**
	 * A separate name from IA_VAR_BEA_VERSION above, so the two variables can hold different
	 * values.
	 */
	public static final String  IA_VAR_INSTALLED_BEA_VERSION            = "$INSTALLED_BEA_VERSION$";
	public static final String  IA_VAR_WL_HOME                          = "$ATG_WL_HOME$";
	public static final String  IA_VAR_WL_DOMAIN                        = "$ATG_WL_DOMAIN$";
	public static final String  IA_VAR_JDK_HOME                         = "$ATG_JDK_HOME$";
	public static final String  IA_VAR_WS_HOME                          = "$ATG_WS_HOME$";
	public static final String  IA_VAR_WS_VERSION                       = "$ATG_WS_VERSION$";
	public static final String  IA_VAR_WS_SERVER                        = "$ATG_WS_SERVER$";
	public static final String  IA_VAR_WS_NODE                          = "$ATG_WS_NODE$";
	public static final String  IA_VAR_WS_LISTEN                        = "$ATG_WS_LISTEN$";
	/**
	 * Two distinct variable names, one for the config XML file and one for the DYN config XML
	 * file, so setting one doesn't set the other.
	 */
	public static final String	IA_VAR_CONFIG_XML                  		= "$ATG_CONFIG_XML_FILE$";
	public static final String	IA_VAR_DYN_CONFIG_XML                  	= "$ATG_DYN_CONFIG_XML_FILE$";
	public static final String	IA_VAR_ATG_RESOURCE_DIR                 = "$ATG_RESOURCE_DIRECTORY$";
	public static final String	IA_VAR_TOOLS_SHORTCUT_DIR_NAME          = "$ATG_TOOLS_SHORTCUT_DIR_NAME$";
	public static final String	IA_VAR_DOC_SHORTCUT_DIR_NAME          	= "$ATG_DOC_SHORTCUT_DIR_NAME$";
	public static final String	IA_VAR_ATG_SHORTCUT_DIR                 = "$ATG_SHORTCUT_DIR$";

	public static final String  IA_VAR_WS_CELL_LIST                     = "$ATG_WS_CELL_LIST$";
	public static final String  IA_VAR_WS_CELL                          = "$ATG_WS_CELL$";
	public static final String  IA_VAR_WS_PROFILE                       = "$ATG_WS_PROFILE$";

	public static final String	IA_VAR_SELECTED_APP_SERVER              = "$SELECTED_APP_SERVER$";

	public static final String  IA_VAR_JBOSS_HOME                       = "$ATG_JBOSS_HOME$";
	/**
	 * These three JBoss home variables differ only in their suffix, and each is its own name, so
	 * setting one doesn't set the others.
	 */
	public static final String  IA_VAR_JBOSS_HOME_SPACE                 = "$ATG_JBOSS_HOME_SPACE$";
	public static final String  IA_VAR_JBOSS_HOME_SLASH                 = "$ATG_JBOSS_HOME_SLASH$";
	public static final String  IA_VAR_JBOSS_VERSION                    = "$ATG_JBOSS_VERSION$";

	
	public static final String  IA_VAR_IS_MAINT_MODE                    = "$IS_MAINTENANCE_MODE$";


	public static final String	IA_VAR_ATG_INSTALL_LOG                  = "$ATG_INSTALL_LOG$";
	public static final String  IA_VAR_WS_PROFILE_PATH                  = "$ATG_WS_PROFILE_PATH$";


	// The following identify IA shell variables.

	public static final String IA_VAR_DYNAMO_ROOT          = "$USER_INSTALL_DIR$";
	/**
	 * Shell-variable names carry no ATG_ prefix, unlike the user variables above.
	 */
	public static final String IA_VAR_SELECTED_PRODUCTS    = "$CHOSEN_INSTALL_BUNDLE_LIST$";
	public static final String IA_VAR_SHORTCUTS_DIR        = "$USER_SHORTCUTS$";

	public static final String IA_VAR_WINNT_DIR            = "$WIN_WINDOWS$";

	public static final String IA_VAR_IA_TEMP_DIR          = "$INSTALLER_TEMP_DIR$";

	public static final String IA_VAR_ATG_VERSION          = "$ATG_VERSION$";

	/**
	 * Validation codes run 1 through 13 with no gaps or repeats, and none is 0. A new kind needs a
	 * fresh number, so that a check choosing by code can't confuse two kinds.
	 */
	public static final int VALID_DYNAMO_ROOT                  = 1;
	public static final int VALID_PORT_INT                     = 2;
	public static final int VALID_PORT_STRING                  = 3;
	public static final int VALID_BEA_HOME                     = 4;
	public static final int VALID_WEBLOGIC_DOMAIN              = 5;
	public static final int VALID_JDK_HOME                     = 6;
	public static final int VALID_WEBSPHERE_HOME               = 7;
	public static final int VALID_WEBSPHERE_NODE_STRING        = 8;
	public static final int VALID_WEBSPHERE_SERVER_STRING      = 9;
	public static final int VALID_WEBSPHERE_CELL               = 10;
	public static final int VALID_WEBLOGIC_HOME                = 11;
	public static final int VALID_JBOSS_HOME                   = 12;
	public static final int VALID_WEBSPHERE_PROFILE            = 13;



	public static final String IA_VAR_IS_WARNING               = "$ATG_IS_WARNING$" ;
	/**
	 * Version numbers held as int arrays, major part first: JBoss 5.0.0, WebLogic 10.3.2,
	 * WebSphere 7.0.0.7. The WebSphere array has four parts and the others three, so code
	 * comparing against them can't assume a fixed length.
	 */
	public static final int JBOSS_VERSION[] = { 5, 0, 0 };
	public static final int WL_VERSION[]    = {10,3,2};
	public static final int WAS_VERSION[]   = {7,0,0,7};	
	/**
	 * Unlike the int arrays above, this holds a variable name, not a version.
	 */
	public static final String IA_MIN_JDK_VERSION		   = "$ATG_JDK_MIN_VERSION$";

}

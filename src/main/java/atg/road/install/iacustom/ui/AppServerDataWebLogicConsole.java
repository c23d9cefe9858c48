/*
 * Prompts at the console, in a fixed order, for BEA home, WebLogic home, domain, JDK home, listen
 * port and RMI port, storing each answer in mAppServerData through promptAndStoreValue. The
 * WebLogic home, domain and JDK defaults are all built from the stored BEA home answer, so that
 * prompt must come first. After the last prompt, the six answers are copied into installer
 * variables and registered for replay under one section label.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.io.File;

/**
 * Console that captures WebLogic specific data
*/
public class AppServerDataWebLogicConsole extends ATGConsole
		implements PlatformInstallConstants, WebLogicUIConstants {

	public static String CLASS_VERSION =
			"$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";
	
	/**
	 * Passed to the superclass constructor as this console's name.
	 */
	private static final String UI_NAME = AppServerDataWebLogicConsole.class.getName();	

    public AppServerDataWebLogicConsole() {
		super(UI_NAME);
    }

    /**
     * If a prompt throws PreviousRequestException, the method exits before any installer variable
     * is set or registered.
     */
    public void executeConsoleAction() throws PreviousRequestException {
		String beaHomePrompt = getLocalizedIAString("_ia.WEBLOGICUI.beaHomePrompt");
    	String wlHomePrompt = getLocalizedIAString("_ia.WEBLOGICUI.weblogicHomePrompt");
    	String listenPortPrompt  = getLocalizedIAString("_ia.WEBLOGICUI.listenPortPrompt");
    	String rmiPortPrompt = getLocalizedIAString("_ia.WEBLOGICUI.rmiPortPrompt");        
    	String wlDomainPrompt = getLocalizedIAString("_ia.WEBLOGICUI.beaDomainPrompt");       
    	String jdkHomePrompt = getLocalizedIAString("_ia.WEBLOGICUI.jdkHomePrompt");
    	
		String beaHomeErrorMessage = getLocalizedIAString("_ia.WEBLOGICUI.beaHomeErrorMsg");			
		String wlHomeErrorMessage = getLocalizedIAString("_ia.WEBLOGICUI.weblogicHomeErrorMsg");			
		String wlDomainErrorMessage = getLocalizedIAString("_ia.WEBLOGICUI.beaDomainErrorMsg");			
		String listenPortErrorMessage = getLocalizedIAString("_ia.WEBLOGICUI.listenPortErrorMsg");			
		String rmiPortErrorMessage = getLocalizedIAString("_ia.WEBLOGICUI.rmiPortErrorMsg");			
		String jdkHomeErrorMessage = getLocalizedIAString("_ia.WEBLOGICUI.jdkHomeErrorMsg");			

    	// The only prompt given no default value.
    	promptAndStoreValue("BEA_HOME", beaHomePrompt, VALID_BEA_HOME, beaHomeErrorMessage);
    	
    	// The default is BEA home plus a fixed subdirectory; for example, /opt/bea on Unix gives
    	// /opt/bea/wlserver_10.3.
    	String defaultWlHome = (String) mAppServerData.get("BEA_HOME")
    		+ File.separator + "wlserver_10.3";
    	promptAndStoreValue("WEBLOGIC_HOME",wlHomePrompt, defaultWlHome , VALID_WEBLOGIC_HOME, wlHomeErrorMessage);    
 
    	// For example, /opt/bea gives /opt/bea/user_projects/domains/base_domain.
    	String defaultWlDomain = (String) mAppServerData.get("BEA_HOME")
    		+ File.separator + "user_projects" + File.separator + "domains"
    		+ File.separator + "base_domain";
    	promptAndStoreValue("BEA_DOMAIN", wlDomainPrompt, defaultWlDomain, VALID_WEBLOGIC_DOMAIN, wlDomainErrorMessage);
    	
    	
//    	 Retrieve JDK HOME
    	 String defaultJDKHome = null;
       	 // If BEA home is not a directory, defaultJDKHome stays null and the JDK prompt is called
       	 // with a null default.
       	 try {
    		 File file = new File( (String) mAppServerData.get("BEA_HOME") );
    		 if (file.isDirectory()) {
    			 String[] files = file.list();
    			 int jdkCount=0;
    			 // Each entry whose name begins with "jdk" counts toward jdkCount; defaultJDKHome ends
    			 // up holding the last one found.
    			 for (int i = 0; i < files.length; i++) { 
    				 if (files[i].startsWith("jdk")) {
    					 defaultJDKHome = (String)(mAppServerData.get("BEA_HOME")) + File.separator + files[i];
    					 jdkCount++;
    				 }
    			 }
    			 // For example, a single entry jdkA yields /opt/bea/jdkA, while two matching
    			 // entries make jdkCount 2 and select the fixed name instead.
    			 if (defaultJDKHome==null || jdkCount>1) {
       				 //If no jdk is found or more than 1 is found we pick the default jdk v1.5.0_04
    				 defaultJDKHome = (String)(mAppServerData.get("BEA_HOME")) + File.separator + "jdk150_04";
    			 }
    		 }
    	 }
    	 catch (NullPointerException e) {
    		 System.out.println("Invalid BEA Home" + e);
			 defaultJDKHome = (String)(mAppServerData.get("BEA_HOME")) + File.separator + "jdk150_04";
    	 }       		
    	 promptAndStoreValue("JDK_HOME", jdkHomePrompt, defaultJDKHome, VALID_JDK_HOME, jdkHomeErrorMessage);

    	 // Both port prompts default to constants and are checked against the same
    	 // VALID_PORT_STRING rule.
    	 promptAndStoreValue("BEA_LISTEN_PORT", listenPortPrompt, DEFAULT_WEBLOGIC_LISTEN_PORT, VALID_PORT_STRING, listenPortErrorMessage);
    	 promptAndStoreValue("RMI_PORT", rmiPortPrompt, DEFAULT_RMI_PORT, VALID_PORT_STRING , rmiPortErrorMessage);
    	 	
    	 // Each variable is set to the value stored under its mAppServerData key.
    	 consoleProxy.setVariable( "$ATG_BEA_HOME$", mAppServerData.get("BEA_HOME"));
    	 consoleProxy.setVariable( "$ATG_WL_HOME$", mAppServerData.get("WEBLOGIC_HOME"));
    	 consoleProxy.setVariable( "$ATG_WL_DOMAIN$", mAppServerData.get("BEA_DOMAIN") );
    	 consoleProxy.setVariable( "$ATG_LISTEN_PORT$", mAppServerData.get("BEA_LISTEN_PORT") );
    	 consoleProxy.setVariable( "$ATG_RMI_PORT$", mAppServerData.get("RMI_PORT") );
    	 consoleProxy.setVariable( "$ATG_JDK_HOME$", mAppServerData.get("JDK_HOME") );
    	
    	 // For replay installer
    	 ReplayVariableService rvs = (ReplayVariableService) consoleProxy.getService(ReplayVariableService.class);
    	 String sectionLabel = "WebLogic Console";
    	 rvs.register("$ATG_BEA_HOME$", sectionLabel);
    	 rvs.register("$ATG_WL_HOME$", sectionLabel);
    	 rvs.register("$ATG_WL_DOMAIN$", sectionLabel);
    	 rvs.register("$ATG_LISTEN_PORT$", sectionLabel);
    	 rvs.register("$ATG_RMI_PORT$", sectionLabel);
    	 rvs.register("$ATG_JDK_HOME$", sectionLabel);
       
    
    }
    
    /**
     * The console supplies an empty title string.
     */
    public String getTitle() {
    	return "";
    }    
}

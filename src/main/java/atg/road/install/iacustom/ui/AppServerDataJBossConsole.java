/*
 * Collects JBoss settings in console mode: the JBoss and JDK home directories, each checked
 * against its own pattern, and the listen and RMI ports, which come with defaults and are checked
 * against VALID_PORT_STRING. Each answer is kept in mAppServerData under a short key, copied into
 * a $-delimited installer variable, and then registered with the ReplayVariableService under one
 * section label so a replay can supply the same values.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;

public class AppServerDataJBossConsole extends ATGConsole implements PlatformInstallConstants, JBossUIConstants {

  public static String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  private static final String UI_NAME = AppServerDataJBossConsole.class.getName();

  public AppServerDataJBossConsole() {
    super(UI_NAME);
  }

    public void executeConsoleAction()
        throws PreviousRequestException
    {
        // Get UI Strings
        String jBossHomePrompt         = getLocalizedIAString("_ia.JBOSSUI.jBossHomePrompt");
        String jdkHomePrompt           = getLocalizedIAString("_ia.JBOSSUI.jdkHomePrompt");
        String listenPortPrompt        = getLocalizedIAString("_ia.JBOSSUI.listenPortPrompt");
        String rmiPortPrompt           = getLocalizedIAString("_ia.JBOSSUI.rmiPortPrompt");

        String jBossHomeErrorMsg        = getLocalizedIAString("_ia.JBOSSUI.jBossHomeErrorMsg");
        String jdkHomeErrorMsg          = getLocalizedIAString("_ia.JBOSSUI.jdkHomeErrorMsg");
        String listenPortErrorMsg       = getLocalizedIAString("_ia.JBOSSUI.listenPortErrorMsg");
        String rmiPortErrorMsg          = getLocalizedIAString("_ia.JBOSSUI.rmiPortErrorMsg");

        // Get Data from the User
        promptAndStoreValue("JBOSS_HOME", jBossHomePrompt, VALID_JBOSS_HOME, jBossHomeErrorMsg);
        promptAndStoreValue("JDK_HOME", jdkHomePrompt, VALID_JDK_HOME, jdkHomeErrorMsg);

        // Unlike the home prompts, these calls pass a fifth argument, the default port shown to
        // the user.
        promptAndStoreValue("LISTEN_PORT", listenPortPrompt, DEFAULT_JBOSS_LISTEN_PORT, VALID_PORT_STRING, listenPortErrorMsg);
        promptAndStoreValue("RMI_PORT", rmiPortPrompt, DEFAULT_RMI_PORT, VALID_PORT_STRING, rmiPortErrorMsg);

        // Save the values to the Dynamo Proxy so we can remember them
        consoleProxy.setVariable("$ATG_JBOSS_HOME$", mAppServerData.get("JBOSS_HOME"));
        consoleProxy.setVariable("$ATG_JDK_HOME$", mAppServerData.get("JDK_HOME"));
        consoleProxy.setVariable("$ATG_LISTEN_PORT$", mAppServerData.get("LISTEN_PORT"));
        consoleProxy.setVariable("$ATG_RMI_PORT$", mAppServerData.get("RMI_PORT"));

        // Register them in the Replay Service so we can play them back
        ReplayVariableService rvs = (ReplayVariableService)consoleProxy.getService(ReplayVariableService.class);
        String sectionLabel = "JBoss Console";
        rvs.register("$ATG_JBOSS_HOME$", sectionLabel);
        rvs.register("$ATG_JDK_HOME$", sectionLabel);
        rvs.register("$ATG_LISTEN_PORT$", sectionLabel);
        rvs.register("$ATG_RMI_PORT$", sectionLabel);
    }
}

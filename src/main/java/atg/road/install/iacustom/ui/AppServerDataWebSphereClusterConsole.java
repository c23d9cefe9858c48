/*
 * Runs the console-mode steps that collect a WebSphere home, then a profile chosen from those
 * found under that home, then a cell chosen from that profile's cells. Each answer is stored in
 * mAppServerData under its key and read back to drive the next InstallUtils lookup. If no profile
 * or cell list can be built, it prints two error lines, waits for Enter and throws
 * PreviousRequestException so the wizard returns a step. Once all three answers are in, it copies
 * them to installer variables and registers them for replay.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;

/**
 * This class runs the console that gathers the WebSphere home, profile
 * and cell data, and checks for validity.
 *
 */
public class AppServerDataWebSphereClusterConsole extends ATGConsole implements PlatformInstallConstants, WebSphereUIConstants 
{

  public static String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: jsmith $";

  private static final String UI_NAME = AppServerDataWebSphereClusterConsole.class.getName();

  /**
   * Default constructor.
   *
   */
  public AppServerDataWebSphereClusterConsole()
  {
    super(UI_NAME);
  }

 
  /**
   * The main console action.
   *
   * @exception PreviousRequestException when installer has to go back a frame in the wizard.
   */
  @Override
  public void executeConsoleAction() throws PreviousRequestException 
  {
    //localized strings
    String webSphereHomePrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomePrompt");
    String webSphereProfilePrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfilePrompt");
    String webSphereCellPrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereCellPrompt");

    String webSphereHomeErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeErrorMsg");
    String webSphereProfileErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfileErrorMsg");
    String webSphereCellErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereCellErrorMsg");
    String webSphereHomeProfileErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeProfileErrorMsg");
    String webSphereHomeCellErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeCellErrorMsg");

    //initial prompt
    promptAndStoreValue("WEBSPHERE_HOME", webSphereHomePrompt, VALID_WEBSPHERE_HOME, webSphereHomeErrorMessage);
	// promptAndStoreValue leaves the answer in mAppServerData under WEBSPHERE_HOME, and it is read
	// back here to look up profiles.
	String wasHome = (String) mAppServerData.get("WEBSPHERE_HOME");

    String[] profiles = InstallUtils.getWebSphereProfilesStringArray(wasHome);
    //means not valid home dir. if null...
    if(profiles == null)                                                                
    {
      mCu.wprintln(webSphereHomeProfileErrorMessage);
      mCu.wprintln(webSphereHomeErrorMessage);
      mCu.enterToContinue();
      throw new PreviousRequestException();
    }

    mCu.wprintln("\n");
    createChoiceListAndStoreValue("WEBSPHERE_PROFILE", webSphereProfilePrompt, profiles, VALID_WEBSPHERE_PROFILE, webSphereProfileErrorMessage);
    String selectedProfile = (String) mAppServerData.get("WEBSPHERE_PROFILE");                             //saving this value for later.

    // Cells depend on both the home and the profile picked above, so this lookup must come after
    // the profile choice.
    String[] cells = InstallUtils.getWebSphereCellStringArray(wasHome, selectedProfile);
    //means not valid home dir+profile...
    if(cells == null)
    {
      mCu.wprintln(webSphereHomeCellErrorMessage);
      mCu.wprintln(webSphereHomeErrorMessage);
      mCu.enterToContinue();
      throw new PreviousRequestException();
    }

    mCu.wprintln("\n");
    createChoiceListAndStoreValue("WEBSPHERE_CELL", webSphereCellPrompt, cells, VALID_WEBSPHERE_CELL, webSphereCellErrorMessage);

    // Installer variables are set only after all three prompts complete; an earlier
    // PreviousRequestException leaves them unchanged.
    consoleProxy.setVariable("$ATG_WS_HOME$", mAppServerData.get("WEBSPHERE_HOME"));
    consoleProxy.setVariable("$ATG_WS_CELL$", mAppServerData.get("WEBSPHERE_CELL"));
    consoleProxy.setVariable("$ATG_WS_PROFILE$", mAppServerData.get("WEBSPHERE_PROFILE"));

    ReplayVariableService rvs =
      (ReplayVariableService) consoleProxy.getService(ReplayVariableService.class);
    String sectionLabel = "WebSphereCluster Console";

    // Each variable is registered under the section label "WebSphereCluster Console" with the
    // replay variable service, after its value has been set above.
    rvs.register("$ATG_WS_HOME$", sectionLabel);
    rvs.register("$ATG_WS_CELL$", sectionLabel);
    rvs.register("$ATG_WS_PROFILE$", sectionLabel);
  }

  /**
   * Needed to to comply with ATGConsole.
   */
  @Override
  public String getTitle()
  {
    return "";
  }


}

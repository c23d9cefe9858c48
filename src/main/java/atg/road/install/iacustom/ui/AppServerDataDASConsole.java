/*
 * Runs the console step that asks for the DAS root directory: it loads localized prompt and error
 * text, has promptAndStoreValue read the answer and check it against VALID_DYNAMO_ROOT, then
 * copies the value kept in mAppServerData into the installer variable ATG_DAS_ROOT.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.PreviousRequestException;

public class AppServerDataDASConsole extends ATGConsole implements PlatformInstallConstants, DASUIConstants {

  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/AppServerDataDASConsole.java#2 $$Change: 651448 $";

  private static final String UI_NAME = AppServerDataDASConsole.class.getName();

  public AppServerDataDASConsole() {
    super(UI_NAME);
  }

    public void executeConsoleAction()
        throws PreviousRequestException
    {
        // Get UI Strings
        String dasRootPrompt           = getLocalizedIAString("_ia.DASUI.dasRootPrompt");
        getLocalizedIAString("_ia.DASUI.adminPortPrompt");

        String dasRootErrorMessage = getLocalizedIAString("_ia.DASUI.dasRootErrorMsg");
        getLocalizedIAString("_ia.DASUI.adminPortErrorMsg");

        // Get Data from the User
        promptAndStoreValue("DAS_ROOT", dasRootPrompt, VALID_DYNAMO_ROOT, dasRootErrorMessage);

        // Save variables
        consoleProxy.setVariable("ATG_DAS_ROOT", mAppServerData.get("DAS_ROOT"));
  }



  public String getTitle() {
    return "";
  }

}

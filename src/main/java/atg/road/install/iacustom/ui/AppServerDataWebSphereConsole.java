/*
 * Runs the text-mode counterpart of the server data panels: it prompts for the home directory, a
 * profile, node, server, profile path and the listen and RMI ports, then copies the answers into
 * installer variables. executeConsoleAction collects answers in mAppServerData through the
 * inherited prompt helpers and reads back each one it needs for the next step. Profiles come from
 * parsing the profile XML file that InstallUtils locates under the home into a name-to-path map;
 * node and server names are then looked up from the chosen profile's cell directory. With no
 * profiles it throws PreviousRequestException. All seven variables are finally registered with the
 * replay variable service.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;
import atg.road.install.iacustom.common.WASProfileXMLParser;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

public class AppServerDataWebSphereConsole extends ATGConsole
  implements PlatformInstallConstants, WebSphereUIConstants
{
  public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/AppServerDataWebSphereConsole.java#2 $$Change: 651448 $";
  private static final String UI_NAME = AppServerDataWebSphereConsole.class.getName();

  public AppServerDataWebSphereConsole()
  {
    super(UI_NAME);
  }

  @Override
  public void executeConsoleAction() throws PreviousRequestException
  {
    String webSphereHomePrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomePrompt");
    String listenPortPrompt = getLocalizedIAString("_ia.WEBSPHEREUI.listenPortPrompt");
    String webSphereNodePrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereNodePrompt");
    String webSphereServerPrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereServerPrompt");
    String rmiPortPrompt = getLocalizedIAString("_ia.WEBSPHEREUI.rmiPortPrompt");

    String jdkHomePrompt = getLocalizedIAString("_ia.WEBSPHEREUI.jdkHomePrompt");

    String webSphereHomeErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeErrorMsg");

    String webSphereNodeErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereNodeErrorMsg");
    String webSphereServerErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereServerErrorMsg");
    String rmiPortErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.rmiPortErrorMsg");
    String jdkHomeErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.jdkHomeErrorMsg");

    String listenPortErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.listenPortErrorMsg");

    String webSphereHomeProfileErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereHomeProfileErrorMsg");

    String webSphereProfilePrompt = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfilePrompt");

    String webSphereProfileErrorMessage = getLocalizedIAString("_ia.WEBSPHEREUI.webSphereProfileErrorMsg");

    // Offered as the default node name when none is found in the profile; it is derived from the
    // local host name below.
    String defaultWSNodeName = "";

    try
    {
      // default node name is the local host name without its domain part
      InetAddress localMachine = InetAddress.getLocalHost();
      String fqdn = localMachine.getHostName();
      // Only the part before the first dot is kept: a host name a.b.c gives a, and a name without
      // a dot is used whole.
      if (fqdn.indexOf('.') < 0)
        defaultWSNodeName = fqdn;
      else {
        defaultWSNodeName = fqdn.substring(0, fqdn.indexOf('.'));
      }
    }
    catch (UnknownHostException uhe) {
      // When the local host cannot be resolved, the default becomes this fixed placeholder.
      defaultWSNodeName = "hostname_unknown";
    }

    // The answer must land in mAppServerData under WEBSPHERE_HOME, because the next line reads it
    // from there to locate the profile XML.
    promptAndStoreValue("WEBSPHERE_HOME", webSphereHomePrompt, VALID_WEBSPHERE_HOME, webSphereHomeErrorMessage);

    String wasHome = (String)this.mAppServerData.get("WEBSPHERE_HOME");
    File XMLFile = InstallUtils.getWSStandardProfileXMLFile(wasHome);

    // parseFile fills the map from the XML; keys are profile names and values their directory
    // paths, as the profilePath lookup below relies on. A TreeMap keeps the names in sorted order.
    Map profileMap = new TreeMap();
    WASProfileXMLParser XMLFileParser = new WASProfileXMLParser();
    XMLFileParser.parseFile(XMLFile, profileMap);

    String[] profiles = InstallUtils.getWebSphereProfilesStringArray(profileMap.keySet());
    // With no profiles the home is unusable: both messages are printed, the user presses Enter,
    // and the exception leaves executeConsoleAction before anything else is stored.
    if (profiles.length == 0)
    {
      this.mCu.wprintln(webSphereHomeProfileErrorMessage);
      this.mCu.wprintln(webSphereHomeErrorMessage);
      this.mCu.enterToContinue();
      throw new PreviousRequestException();
    }

    this.mCu.wprintln("\n");
    createChoiceListAndStoreValue("WEBSPHERE_PROFILE", webSphereProfilePrompt, profiles, VALID_WEBSPHERE_PROFILE, webSphereProfileErrorMessage);

    String selectedProfile = (String)this.mAppServerData.get("WEBSPHERE_PROFILE");

    // Fallback profile path, home/profiles/default, passed to storeValue as the default.
    String DEFAULT_WEBSPHERE_PROFILE_PATH = wasHome + File.separator + "profiles" + File.separator + "default";

    // Path of the chosen profile, taken from the map parsed above.
    String profilePath = (String)profileMap.get(selectedProfile);

    String WSNode = null;
    String WSServerName = null;

    // Node and server are looked up from the profile's cell directory. If either the cell or node
    // directory is missing, both stay unset and the console asks for them, offering the defaults
    // below.
    String WSCellDir = InstallUtils.getWebSphereCellDir(new File(profilePath));
    if (!WSCellDir.equals("")) {
      String WSNodePath = InstallUtils.getWebSphereNodeDir(WSCellDir);
      if (!WSNodePath.equals("")) {
        WSNode = new File(WSNodePath).getName();
        WSServerName = InstallUtils.getWebSphereServerName(WSNodePath);

        this.mCu.wprintln("WebSphere Selected Profile    " + selectedProfile);
        this.mCu.wprintln("WebSphere Node Name    " + WSNode);
        this.mCu.wprintln("WebSphere Server Name  " + WSServerName);
      }

    }

    // The node default comes from the host name computed above and the server default is
    // DEFAULT_WEBSPHERE_SERVER_NAME; the detected values, possibly null, are passed alongside.
    storeValue("WEBSPHERE_NODE", webSphereNodePrompt, defaultWSNodeName, WSNode, VALID_WEBSPHERE_NODE_STRING, webSphereNodeErrorMessage);

    storeValue("WEBSPHERE_SERVER", webSphereServerPrompt, DEFAULT_WEBSPHERE_SERVER_NAME, WSServerName, VALID_WEBSPHERE_SERVER_STRING, webSphereServerErrorMessage);

    storeValue("WEBSPHERE_PROFILE_PATH", webSphereServerPrompt, DEFAULT_WEBSPHERE_PROFILE_PATH, profilePath, VALID_WEBSPHERE_SERVER_STRING, webSphereServerErrorMessage);

    promptAndStoreValue("LISTEN_PORT", listenPortPrompt, DEFAULT_WEBSPHERE_LISTEN_PORT, VALID_PORT_STRING, listenPortErrorMessage);

    promptAndStoreValue("RMI_PORT", rmiPortPrompt, DEFAULT_RMI_PORT, VALID_PORT_STRING, rmiPortErrorMessage);

    // Installer variables are set only after every prompt has finished, from the values stored in
    // mAppServerData.
    this.consoleProxy.setVariable("$ATG_WS_HOME$", this.mAppServerData.get("WEBSPHERE_HOME"));

    this.consoleProxy.setVariable("$ATG_WS_NODE$", this.mAppServerData.get("WEBSPHERE_NODE"));

    this.consoleProxy.setVariable("$ATG_WS_SERVER$", this.mAppServerData.get("WEBSPHERE_SERVER"));

    this.consoleProxy.setVariable("$ATG_LISTEN_PORT$", this.mAppServerData.get("LISTEN_PORT"));

    this.consoleProxy.setVariable("$ATG_RMI_PORT$", this.mAppServerData.get("RMI_PORT"));

    this.consoleProxy.setVariable("$ATG_WS_PROFILE$", this.mAppServerData.get("WEBSPHERE_PROFILE"));

    this.consoleProxy.setVariable("$ATG_WS_PROFILE_PATH$", this.mAppServerData.get("WEBSPHERE_PROFILE_PATH"));

    ReplayVariableService rvs = (ReplayVariableService)this.consoleProxy.getService(ReplayVariableService.class);

    String sectionLabel = "WebSphere Console";
    rvs.register("$ATG_WS_HOME$", sectionLabel);
    rvs.register("$ATG_WS_NODE$", sectionLabel);
    rvs.register("$ATG_WS_SERVER$", sectionLabel);
    rvs.register("$ATG_LISTEN_PORT$", sectionLabel);
    rvs.register("$ATG_RMI_PORT$", sectionLabel);
    rvs.register("$ATG_WS_PROFILE$", sectionLabel);
    rvs.register("$ATG_WS_PROFILE_PATH$", sectionLabel);
  }

  /**
   * Returns an empty title.
   */
  @Override
  public String getTitle()
  {
    return "";
  }
}

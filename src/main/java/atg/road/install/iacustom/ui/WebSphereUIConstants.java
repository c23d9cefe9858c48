/*
 * Holds the resource keys for the WebSphere settings panel, all under the "_ia.WEBSPHEREUI"
 * prefix. They cover the title and info text, browse and directory-chooser text, a
 * configuration-type label with single-machine and cluster radio-button texts, and an error dialog
 * title and general message. Home, server, node, cell, profile, listen port and RMI port each have
 * a label, prompt and error key. JDK home has only a prompt and an error key. Three more error
 * keys cover the profile path and home paired with cell or profile.
 */
package atg.road.install.iacustom.ui;

public interface WebSphereUIConstants
{
  /**
   * The shared prefix. Every other key here is this prefix followed by "." and a suffix.
   */
  public static final String IA_RESOURCE = "_ia.WEBSPHEREUI";

  public static final String TITLE = "_ia.WEBSPHEREUI.title";

  public static final String PANEL_INFO = "_ia.WEBSPHEREUI.panelInfo";

  public static final String RMI_PORT_LABEL = 
    "_ia.WEBSPHEREUI.rmiPortLabel";

  public static final String LISTEN_PORT_LABEL = 
    "_ia.WEBSPHEREUI.listenPortLabel";

  /**
   * Key suffixes here spell "webSphere" with a capital S, so resource entries must match that
   * spelling exactly.
   */
  public static final String WEBSPHERE_HOME_LABEL = 
    "_ia.WEBSPHEREUI.webSphereHomeLabel";

  public static final String WEBSPHERE_SERVER_LABEL = 
    "_ia.WEBSPHEREUI.webSphereServerLabel";

  public static final String WEBSPHERE_NODE_LABEL = 
    "_ia.WEBSPHEREUI.webSphereNodeLabel";

  public static final String BROWSE_BUTTON_TEXT = 
    "_ia.WEBSPHEREUI.browseButtonText";

  public static final String DIRECTORY_CHOOSER_BUTTON_TEXT = 
    "_ia.WEBSPHEREUI.directoryChooserButtonText";

  public static final String DIRECTORY_CHOOSER_TITLE = 
    "_ia.WEBSPHEREUI.directoryChooserTitle";

  /**
   * The label for a choice between the two radio buttons whose text keys follow.
   */
  public static final String WEBSPHERE_CONFIG_TYPE_LABEL = 
    "_ia.WEBSPHEREUI.webSphereConfigTypeLabel";

  public static final String WEBSPHERE_SINGLE_MACHINE_RADIO_BUTTON_TEXT = 
    "_ia.WEBSPHEREUI.webSphereSingleMachineRadioButtonText";

  public static final String WEBSPHERE_CLUSTER_RADIO_BUTTON_TEXT = 
    "_ia.WEBSPHEREUI.webSphereClusterRadioButtonText";

  /**
   * The constant is named TEXT, but the key suffix is okButtonLabel.
   */
  public static final String OK_BUTTON_TEXT = 
    "_ia.WEBSPHEREUI.okButtonLabel";

  public static final String WEBSPHERE_CELL_LABEL = 
    "_ia.WEBSPHEREUI.webSphereCellLabel";

  public static final String WEBSPHERE_PROFILE_LABEL = 
    "_ia.WEBSPHEREUI.webSphereProfileLabel";

  public static final String LISTEN_PORT_PROMPT = 
    "_ia.WEBSPHEREUI.listenPortPrompt";

  public static final String WEBSPHERE_HOME_PROMPT = 
    "_ia.WEBSPHEREUI.webSphereHomePrompt";

  public static final String WEBSPHERE_SERVER_PROMPT = 
    "_ia.WEBSPHEREUI.webSphereServerPrompt";

  public static final String WEBSPHERE_NODE_PROMPT = 
    "_ia.WEBSPHEREUI.webSphereNodePrompt";

  public static final String RMI_PORT_PROMPT = 
    "_ia.WEBSPHEREUI.rmiPortPrompt";

  /**
   * JDK home has a prompt key and an error key but no label key in this interface.
   */
  public static final String JDK_HOME_PROMPT = 
    "_ia.WEBSPHEREUI.jdkHomePrompt";

  public static final String WEBSPHERE_CELL_PROMPT = 
    "_ia.WEBSPHEREUI.webSphereCellPrompt";

  public static final String WEBSPHERE_PROFILE_PROMPT = 
    "_ia.WEBSPHEREUI.webSphereProfilePrompt";

  public static final String ERROR_MSG = 
    "_ia.WEBSPHEREUI.errorMsg";

  /**
   * The title for the dialog that shows the error messages.
   */
  public static final String ERROR_DIALOG_TITLE = 
    "_ia.WEBSPHEREUI.errorDialogTitle";

  public static final String WEBSPHERE_HOME_ERROR_MSG = 
    "_ia.WEBSPHEREUI.webSphereHomeErrorMsg";

  public static final String WEBSPHERE_NODE_ERROR_MSG = 
    "_ia.WEBSPHEREUI.webSphereNodeErrorMsg";

  public static final String WEBSPHERE_SERVER_ERROR_MSG = "_ia.WEBSPHEREUI.webSphereServerErrorMsg";

  public static final String LISTEN_PORT_ERROR_MSG = 
    "_ia.WEBSPHEREUI.listenPortErrorMsg";

  public static final String RMI_PORT_ERROR_MSG = 
    "_ia.WEBSPHEREUI.rmiPortErrorMsg";

  public static final String JDK_HOME_ERROR_MSG = 
    "_ia.WEBSPHEREUI.jdkHomeErrorMsg";

  public static final String WEBSPHERE_CELL_ERROR_MSG = 
    "_ia.WEBSPHEREUI.webSphereCellErrorMsg";

  public static final String WEBSPHERE_PROFILE_ERROR_MSG = 
    "_ia.WEBSPHEREUI.webSphereProfileErrorMsg";

  /**
   * This key is separate from WEBSPHERE_PROFILE_ERROR_MSG, so a profile path problem can have its
   * own message.
   */
  public static final String WEBSPHERE_PROFILE_PATH_ERROR_MSG = "_ia.WEBSPHEREUI.webSphereProfilePathErrorMsg";

  /**
   * This and the next key pair the home setting with the cell and with the profile, each as its
   * own message entry.
   */
  public static final String WEBSPHERE_HOME_CELL_ERROR_MSG = 
    "_ia.WEBSPHEREUI.webSphereHomeCellErrorMsg";

  public static final String WEBSPHERE_HOME_PROFILE_ERROR_MSG = "_ia.WEBSPHEREUI.webSphereHomeProfileErrorMsg";
}

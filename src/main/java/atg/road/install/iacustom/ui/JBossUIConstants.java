/*
 * Resource-bundle keys for the JBoss screen's title, labels, prompts, chooser text and error
 * messages. Each key is IA_RESOURCE, a dot and a suffix. Interface fields are implicitly public
 * static final, and these are compile-time constants.
 */
package atg.road.install.iacustom.ui;

public interface JBossUIConstants {

  String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/JBossUIConstants.java#2 $$Change: 651448 $";

  /** IA resource bundle identifier */ 
  String IA_RESOURCE = "_ia.JBOSSUI";
  
  String TITLE = IA_RESOURCE + ".title";
  String PANEL_INFO = IA_RESOURCE + ".panelInfo";
  /**
   * Suffixes are case-sensitive: this resolves to "_ia.JBOSSUI.jBossHomeLabel", with a lowercase
   * j.
   */
  String JBOSS_HOME_LABEL = IA_RESOURCE + ".jBossHomeLabel";
  String RMI_PORT_LABEL = IA_RESOURCE + ".rmiPortLabel";
  String LISTEN_PORT_LABEL = IA_RESOURCE + ".listenPortLabel";
  String JDK_HOME_LABEL = IA_RESOURCE + ".jdkHomeLabel";
  String BROWSE_BUTTON_TEXT = IA_RESOURCE + ".browseButtonText";
  String DIRECTORY_CHOOSER_TITLE = IA_RESOURCE + ".directoryChooserTitle";
  String DIRECTORY_CHOOSER_BUTTON_TEXT = IA_RESOURCE + ".directoryChooserButtonText";
  /**
   * The constant's name and its key suffix differ: this key ends in okButtonLabel, not
   * okButtonText.
   */
  String OK_BUTTON_TEXT = IA_RESOURCE + ".okButtonLabel";
  String JBOSS_HOME_PROMPT = IA_RESOURCE + ".jBossHomePrompt";
  String RMI_PORT_PROMPT = IA_RESOURCE + ".rmiPortPrompt";
  String LISTEN_PORT_PROMPT = IA_RESOURCE + ".listenPortPrompt";
  String JDK_HOME_PROMPT = IA_RESOURCE + ".jdkHomePrompt";
  String ERROR_MSG = IA_RESOURCE + ".errorMsg";
  String ERROR_DIALOG_TITLE = IA_RESOURCE + ".errorDialogTitle";
  String JBOSS_HOME_ERROR_MSG = IA_RESOURCE + ".jBossHomeErrorMsg";
  String RMI_PORT_ERROR_MSG = IA_RESOURCE + ".rmiPortErrorMsg";
  String LISTEN_PORT_ERROR_MSG = IA_RESOURCE + ".listenPortErrorMsg";
  String JDK_HOME_ERROR_MSG = IA_RESOURCE + ".jdkHomeErrorMsg";
}

/*
 * Holds the resource keys for the WebLogic settings panel, all under the "_ia.WEBLOGICUI" prefix.
 * They cover the panel title and info, button and directory-chooser text, and an error dialog
 * title and general message. Each of six settings (BEA home, WebLogic home, domain, JDK home,
 * listen port and RMI port) has its own label, prompt and error-message key.
 */
package atg.road.install.iacustom.ui;

/**
 * Contains constants only, so implementing classes can refer to these keys without qualifying
 * them.
 */
public interface WebLogicUIConstants
{
  /**
   * The shared prefix. Every other key here is this prefix followed by "." and a suffix.
   */
  public static final String IA_RESOURCE = "_ia.WEBLOGICUI";

  public static final String TITLE = "_ia.WEBLOGICUI.title";

  public static final String PANEL_INFO = "_ia.WEBLOGICUI.panelInfo";

  public static final String RMI_PORT_LABEL = 
    "_ia.WEBLOGICUI.rmiPortLabel";

  public static final String LISTEN_PORT_LABEL = 
    "_ia.WEBLOGICUI.listenPortLabel";

  public static final String BEA_HOME_LABEL = 
    "_ia.WEBLOGICUI.beaHomeLabel";

  public static final String WEBLOGIC_HOME_LABEL = 
    "_ia.WEBLOGICUI.weblogicHomeLabel";

  public static final String WEBLOGIC_DOMAIN_LABEL = 
    "_ia.WEBLOGICUI.weblogicDomainLabel";

  public static final String JDK_HOME_LABEL = 
    "_ia.WEBLOGICUI.jdkHomeLabel";

  public static final String BROWSE_BUTTON_TEXT = 
    "_ia.WEBLOGICUI.browseButtonText";

  /**
   * This key is separate from BROWSE_BUTTON_TEXT, so the two buttons can have different wording.
   */
  public static final String DIRECTORY_CHOOSER_BUTTON_TEXT = 
    "_ia.WEBLOGICUI.directoryChooserButtonText";

  public static final String DIRECTORY_CHOOSER_TITLE = 
    "_ia.WEBLOGICUI.directoryChooserTitle";

  /**
   * The constant is named TEXT, but the key suffix is okButtonLabel; the resource must use the key
   * spelling.
   */
  public static final String OK_BUTTON_TEXT = 
    "_ia.WEBLOGICUI.okButtonLabel";

  public static final String BEA_HOME_PROMPT = 
    "_ia.WEBLOGICUI.beaHomePrompt";

  public static final String WEBLOGIC_HOME_PROMPT = 
    "_ia.WEBLOGICUI.weblogicHomePrompt";

  /**
   * The domain prompt key uses "beaDomain", while the matching label key uses "weblogicDomain".
   */
  public static final String BEA_DOMAIN_PROMPT = 
    "_ia.WEBLOGICUI.beaDomainPrompt";

  public static final String JDK_HOME_PROMPT = 
    "_ia.WEBLOGICUI.jdkHomePrompt";

  public static final String LISTEN_PORT_PROMPT = 
    "_ia.WEBLOGICUI.listenPortPrompt";

  public static final String RMI_PORT_PROMPT = 
    "_ia.WEBLOGICUI.rmiPortPrompt";

  /**
   * A general error message, separate from the per-setting error keys that follow.
   */
  public static final String ERROR_MSG = 
    "_ia.WEBLOGICUI.errorMsg";

  public static final String BEA_HOME_ERROR_MSG = 
    "_ia.WEBLOGICUI.beaHomeErrorMsg";

  public static final String WEBLOGIC_HOME_ERROR_MSG = 
    "_ia.WEBLOGICUI.weblogicHomeErrorMsg";

  public static final String BEA_DOMAIN_ERROR_MSG = 
    "_ia.WEBLOGICUI.beaDomainErrorMsg";

  public static final String LISTEN_PORT_ERROR_MSG = 
    "_ia.WEBLOGICUI.listenPortErrorMsg";

  public static final String RMI_PORT_ERROR_MSG = 
    "_ia.WEBLOGICUI.rmiPortErrorMsg";

  public static final String JDK_HOME_ERROR_MSG = 
    "_ia.WEBLOGICUI.jdkHomeErrorMsg";

  public static final String ERROR_DIALOG_TITLE = 
    "_ia.WEBLOGICUI.errorDialogTitle";
}

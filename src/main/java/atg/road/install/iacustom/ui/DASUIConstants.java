/*
 * Resource-bundle keys for the DAS screen's title, labels, prompts, chooser text and error
 * messages. Each key is IA_RESOURCE, a dot and a suffix. All are compile-time constants, so
 * classes that use them may hold inlined copies and must be recompiled if a key changes.
 */
package atg.road.install.iacustom.ui;

public interface DASUIConstants {

  /** IA resource bundle identifier */ 
  public final static String IA_RESOURCE = "_ia.DASUI";
  
  public final static String TITLE = IA_RESOURCE + ".title";
  public final static String PANEL_INFO = IA_RESOURCE + ".panelInfo";
  public final static String ADMIN_PORT_LABEL = IA_RESOURCE + ".adminPortLabel";
  public final static String RMI_PORT_LABEL = IA_RESOURCE + ".rmiPortLabel";
  public final static String DAS_ROOT_LABEL = IA_RESOURCE + ".dasRootLabel";
  public final static String BROWSE_BUTTON_TEXT = IA_RESOURCE + ".browseButtonText";
  public final static String DIRECTORY_CHOOSER_TITLE = IA_RESOURCE + ".directoryChooserTitle";
  public final static String DIRECTORY_CHOOSER_BUTTON_TEXT = IA_RESOURCE + ".directoryChooserButtonText";
  /**
   * The constant's name and its key suffix differ: this key ends in okButtonLabel, not
   * okButtonText.
   */
  public final static String OK_BUTTON_TEXT = IA_RESOURCE + ".okButtonLabel";
  public final static String DAS_ROOT_PROMPT = IA_RESOURCE + ".dasRootPrompt";
  public final static String ADMIN_PORT_PROMPT = IA_RESOURCE + ".adminPortPrompt";
  public final static String ERROR_MSG = IA_RESOURCE + ".errorMsg";
  public final static String ERROR_DIALOG_TITLE = IA_RESOURCE + ".errorDialogTitle";
  public final static String ADMIN_PORT_ERROR_MSG = IA_RESOURCE + ".adminPortErrorMsg";
  public final static String DAS_ROOT_ERROR_MSG = IA_RESOURCE + ".dasRootErrorMsg";
}

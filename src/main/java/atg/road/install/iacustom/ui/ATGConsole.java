package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.InstallUtils;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.HashMap;

/**
 * Base for console-mode installer steps; subclasses collect answers into mAppServerData by key.
 */
public abstract class ATGConsole extends CustomCodeConsoleAction
{
  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/ATGConsole.java#2 $$Change: 651448 $";

  protected HashMap mAppServerData = new HashMap();
  protected ConsoleUtils mCu = null;
  protected String mUIName = "";

  /**
   * Constructor
   */
  public ATGConsole(String pUIName)
  {
    mUIName = pUIName;
  }
  
  public ATGConsole() {
    this("ATGConsole");
  }
  

  /**
   * Setup method to be called before anything else
   * to ensure we have the data we need to work with.
   *
   * @return true if everything is set up properly
   */
  public boolean setup()
  {
    // setup must run before any prompt method, because they all use mCu.
    mCu = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
    InstallReporter.init(consoleProxy,mUIName);
    InstallReporter.logInfo("consoleProxy = " + consoleProxy.toString()); 
    return true;
  }

  /**
   * Executes the console item.
   *
   * @exception PreviousRequestException
   */
  public abstract void executeConsoleAction()
    throws PreviousRequestException;

  public void promptAndStoreValue(String hashKey,
				      String prompt,
				      int validator,
				      String errorMessage)
    throws PreviousRequestException
  {
    String tmpValue = null;

    // prompt and get value
    tmpValue = mCu.promptAndGetValue(prompt);

    // loop until validated...
    while (!InstallUtils.validate(tmpValue, validator))
    {
      mCu.wprintln(errorMessage);
      tmpValue = mCu.promptAndGetValue(prompt);
    }

    // store value
    mAppServerData.put(hashKey, tmpValue);
  }
  
  /**
   * Stores whatever the user typed, with no validation.
   */
  public void promptAndStoreValue(String hashKey,String prompt) throws PreviousRequestException {
      String tmpValue = null;

      // prompt and get value
      tmpValue = mCu.promptAndGetValue(prompt);
      // store value
      mAppServerData.put(hashKey, tmpValue);
    }

  public void promptAndStoreValue(String hashKey,
				      String prompt,
				      String defaultValue,
				      int validator,
				      String errorMessage)
    throws PreviousRequestException
  {
    String tmpValue = null;

    // prompt and get value
    tmpValue = mCu.promptAndGetValueWithDefaultValue(prompt,
							 defaultValue);

    // loop until validated...
    while (!InstallUtils.validate(tmpValue, validator))
    {
      mCu.wprintln(errorMessage);
      tmpValue = mCu.promptAndGetValueWithDefaultValue(prompt,
							   defaultValue);
    }

    // store value
    mAppServerData.put(hashKey, tmpValue);
  }

  /**
   * Starts from pOrigValue and prompts only when that value fails validation.
   */
  public void storeValue(String hashKey,
			     String prompt,
			     String defaultValue,
			     String pOrigValue,
			     int validator,
			     String errorMessage)
    throws PreviousRequestException
  {
    String tmpValue = pOrigValue;

    // loop until validated...
    while (!InstallUtils.validate(tmpValue, validator))
    {
      mCu.wprintln(errorMessage);
      tmpValue = mCu.promptAndGetValueWithDefaultValue(prompt,
							   defaultValue);
    }

    // store value
    mAppServerData.put(hashKey, tmpValue);
  }


  public void createChoiceListAndStoreValue(String pHashKey,
					    String pPrompt,
					    String[] pChoices,
					    int pValidator,
					    String pErrorMessage)
    throws PreviousRequestException
  {
    // An index outside pChoices leaves selection null, which is then passed to the validator
    // below.
    int selectionIndex = mCu.createChoiceListAndGetValue(pPrompt, pChoices);
    String selection = null;
    try
    {
      selection = pChoices[selectionIndex];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Note: This shouldn't happen
      InstallReporter.logError("[" + pHashKey + "]: Invalid selection: index = "
	+ selectionIndex);
    }
    while (!InstallUtils.validate(selection, pValidator))
    {
      mCu.wprintln(pErrorMessage);
      // once again...
      selectionIndex = mCu.createChoiceListAndGetValue(pPrompt,  pChoices);
      // The retry checks bounds itself, so a bad index becomes null instead of throwing.
      selection = (selectionIndex >= 0 && selectionIndex < pChoices.length)
	? pChoices[selectionIndex] : null;
    }

    // once validated -- store the value
    mAppServerData.put(pHashKey, selection);
  }


  /**
   * Returns the localized string for the given IA string resource.
   *
   * @param IAResource the name of the IA string resource
   * @return the localized string, or an error text if the resource is not found
   */
  public String getLocalizedIAString(String IAResource){
    // A missing resource returns an error text in place of the value, so callers always get a
    // non-null string.
    String localized = cccp.getValue(IAResource);
    if(localized==null){
    localized = "Resource not found:"+IAResource;
    InstallReporter.logError(localized);
    }
    return localized;
  }
  
  public String getTitle() {
  return "";
  }
  
}

package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallReporter;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * This custom action is used to present a prompt with a yes no
 * answer from the user for a console mode install
 */


public class PromptYesNoConsole
  extends CustomCodeConsoleAction
{
  public static final String CLASS_VERSION = 
    "$Change: 651448 $" +
    "$DateTime: 2011/06/07 13:55:45 $" +
    "$Author: jdoe $";

  // variables from which this action draws its parameters

  // Replay variable names for the messages that we'll use
  private static final String IA_VAR_PROMPT_RESOURCE_KEY = 
    "$ATG_YES_NO_PROMPT_RESOURCE_KEY$";

  // Replay variable used to provide a name for where the results will be
  // stored. Can be left blank if desired, in which case the name 
  // $ATG_YES_NO_RESULT$ will be used. The variable to hold this name should be $ATG_YES_NO_PROMPT_RESULTS_VAR_NAME$.
  // We'll leave off the enclosing $ signs, as they will be added when we reference this_var 
  private static final String IA_VAR_RESULTS_VAR_NAME = 
    "$ATG_YES_NO_PROMPT_RESULTS_VAR_NAME$";

  // Replay variable names for the yes and no values that we are going to store.
  // These are used to set the values to be stored when yes and no are chosen.
  private static final String IA_VAR_YES_VALUE = "$ATG_YES_VALUE$";
  private static final String IA_VAR_NO_VALUE = "$ATG_NO_VALUE$";

  // Defaults used in the event that no IA variable name for the results variable has been defined.
  private static final String DEFAULT_IA_VAR_RESULT = "$ATG_YES_NO_RESULT$";

  // Default values for the returned variable, if no values are available in the passed IA variables.
  private static final String DEFAULT_YES_VALUE = "yes";
  private static final String DEFAULT_NO_VALUE = "no";

  // for log msgs
  private static final String UI_NAME = PromptYesNoConsole.class.getName();
  private ConsoleUtils mCu = null;
  private CustomCodeConsoleProxy mConsoleProxy = null;

  /**
   * Initializes instance variables.
   */
  public boolean setup()
  {
    // The stored proxy is the one every later call in executeConsoleAction uses. setup must
    // therefore run before the action executes.
    mConsoleProxy = cccp;
    mCu = (ConsoleUtils)(consoleProxy.getService(ConsoleUtils.class));
    InstallReporter.init(mConsoleProxy,UI_NAME);
    InstallReporter.logInfo( "consoleProxy = "+ consoleProxy.toString() );
    return true;
  }
	
	
  //----------------------------------------
  // public methods 
  //----------------------------------------
  //---
  //executeConsoleAction
  //---
  public void executeConsoleAction() throws PreviousRequestException
  {
    String prompt = "";
    String promptResourceKey = "";
    String result = "";
    String yesValue = "";
    String noValue = "";
    String resultsVar = "";

    // The variable holds a bare name without $ signs. The signs are added here so that setVariable
    // receives a full variable reference.
    resultsVar = mConsoleProxy.substitute( IA_VAR_RESULTS_VAR_NAME );
    if ( resultsVar.equals("") == true )
      {
	// we couldnt find a name for the variable to store the results in, use the default
	resultsVar = DEFAULT_IA_VAR_RESULT;
      } 
    else
      {
	resultsVar = "$"+resultsVar+"$";
      }	
		
    promptResourceKey = mConsoleProxy.substitute( IA_VAR_PROMPT_RESOURCE_KEY );
    // The substituted key is looked up as a resource. A null result means the key was not found,
    // and the prompt then shows the missing key instead of failing.
    prompt = mConsoleProxy.getValue( promptResourceKey );
    if ( prompt == null )
      {
	// we couldnt find the prompt resource
	prompt = "resource not found:" + promptResourceKey;
	InstallReporter.logError( prompt );
      } 
		
    // use the values in the yes/no values parameters if they've been stored

    yesValue = mConsoleProxy.substitute(IA_VAR_YES_VALUE);
    noValue = mConsoleProxy.substitute(IA_VAR_NO_VALUE);
				
    // An empty substitution means the variable was never set, so the default values "yes" and "no"
    // apply.
    if ( yesValue.equals("") == true )
      {
	yesValue = DEFAULT_YES_VALUE;
      } // we couldnt find a value for the variable to store when the user selects "yes"

    if ( noValue.equals("") == true )
      {
	noValue = DEFAULT_NO_VALUE;
      } // we couldnt find a value for the variable to store when the user selects "no"
		
    //------
    // now we have the prompt, let's present it and see what the response is
    //------

    if (mCu.promptAndYesNoChoice( prompt ) == true)
      {
	result = yesValue;
      } 
    else
      {
	result = noValue;
      } // response was "no"

	 	
    InstallReporter.logInfo( "setting variable " + resultsVar + " to " + result );

    // The result is stored under the resolved variable name, which later install steps can test.
    mConsoleProxy.setVariable( resultsVar, result );

  } // end of executeConsoleAction method 
	
	
} // end of PromptYesNoConsole class definition

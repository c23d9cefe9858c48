package atg.road.patchinstall;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Redeploys J2EE applications, based on what apps are installed.
 *
 */
public class J2EERedeployInstalledRule extends J2EEDeployRuleBase implements RuleNameConstants,
                                                                             ConfigXMLConstants,
                                                                             SetupRulesXMLConstants,
                                                                             ATGProductNameConstants
{
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/J2EERedeployInstalledRule.java#2 $$Change: 651448 $";

  ////////////////////////////////////////
  //
  //  Fields, Constructors, Initializers
  //
  ////////////////////////////////////////

  protected HashMap mRuleArgs = new HashMap();


  ////////////////////////////////////////
  //
  //  Installer Methods
  //
  ////////////////////////////////////////

  /**
   * Parses args based on installed products, rather than the rule args themselves.
   *
   * @param pRuleElement XML Element of this rule
   * @param productConfig The product configuration
   * @param dynamoConfig  The ATG configuration
   */
  protected void parseRuleArgs (Element pRuleElement, Config productConfig,
                                Config dynamoConfig)
    throws RuleFailedException, RuleSkippedException
  {
    Set productSet = productConfig.getInstalledProducts().keySet();
    mJ2EEDeployArgs = "";

    if (productSet.contains ("ATG Relationship Management module"))
    {
      // optimize the deploy args for the environment with which the server will execute

      String appServer = dynamoConfig.getSysEnv("appServer");

      // The comparison ignores case, so "WebSphere" and "websphere" both get " -dyn" without "
      // -sqljms".
      if(appServer.compareToIgnoreCase("websphere") == 0)
      {
        mJ2EEDeployArgs = " -dyn";
      }
      else
      {
        mJ2EEDeployArgs = " -dyn -sqljms";
      }
    }

    if (productSet.contains ("ATG Relationship Management Demo"))
    {
      // Every later step appends to the value set above; if the module is absent, the arguments
      // start empty.
      mJ2EEDeployArgs += " -quincyfunds";
    }

    if (productSet.contains ("ATG Consumer Commerce Reference Application"))
    {
      mJ2EEDeployArgs += " -pioneer";
    }

    if (productSet.contains ("ATG Business Commerce Reference Application"))
    {
      mJ2EEDeployArgs += " -motorprise";
    }

    // installing either ATG Consumer Commerce Reference Application or ATG Business Commerce Reference Application
    // or select both will result in one installation of CSR module.
    if (productSet.contains ("ATG Consumer Commerce Reference Application")
            || productSet.contains("ATG Business Commerce Reference Application"))
    {
      // The flag is added once even when both reference applications are installed, so " -csr"
      // never appears twice.
      mJ2EEDeployArgs += " -csr";
    }

    if (productSet.contains ("ATG Portal module"))
    {
      mJ2EEDeployArgs += " -portals -installApplication Portal/ppa/ppa.ear";
    }

    // There are three cases for Publishing installs, all predicated upon there
    // being an Publishing module installed 
    if (productSet.contains ("ATG Publishing module"))
    {
     //  (1) Publishing install over an ATG Demonstration Application installation
      //     will require an ecovida application deployment
     if (productSet.contains ("ATG Demonstration Application"))
        mJ2EEDeployArgs += " -publishing.ecovida -ecovida";
     //  (2) Publishing installation over an ATG Business Commerce installation
     //     requires a dcs application deployment
     else if (productSet.contains ("ATG Business Commerce module"))
        mJ2EEDeployArgs += " -publishing.dcs";
     //  (3) Plain old vanilla publishing deployment
     else
        mJ2EEDeployArgs += " -publishing.base";
    }

    // The base class runs after the deploy args are built here, so it sees the complete string.
    super.parseRuleArgs (pRuleElement, productConfig, dynamoConfig);

    // Saved under this key so toString can report the final deploy arguments.
    mRuleArgs.put ("j2ee_deploy_args", mJ2EEDeployArgs);

  } // parseRuleArgs


  /**
   * @return Name of this rule.
   */
  public String getRuleName ()
  {
    return "j2ee_redeploy_installed";
  }


  /**
   * Return a string representing this rule and it's contents.
   */
  public String toString ()
  {
    // Each report is stamped with the time it was built, so two calls give different text.
    String curTime = Calendar.getInstance().getTime().toString();
    String argName = null;
    String retVal = "Rule Report: " + curTime + "\n<j2ee_redeploy_installed>\n";

    // HashMap order is not fixed, so the argument tags may come out in any order.
    Iterator it = mRuleArgs.keySet().iterator();
    while(it.hasNext())
    {
      argName = it.next().toString();
      retVal += "    <" + argName + ">" +
                mRuleArgs.get(argName) +
                "</" + argName + ">\n";
    }

    return retVal;
  }


  ////////////////////////////////////////
  //
  //  Util Methods
  //
  ////////////////////////////////////////


  public static void main (String[] pArgs)
  {
    new J2EERedeployInstalledRule();
  }


 
}

package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.ATGProductList;
import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.PlatformInstallConstants;
import atg.road.install.iacustom.common.Product;
import atg.road.install.iacustom.common.ReleaseProductList;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.io.File;
import java.util.Iterator;

/**
 * Console for ProductSelectionPanel replacement
 */
public class ProductSelectionConsole extends ATGConsole
implements PlatformInstallConstants, ProductSelectionUIConstants
{
  public static String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  /** name of UI component */
  private static final String UI_NAME = ProductSelectionConsole.class.getName();

  /** Constructor.. */
  public ProductSelectionConsole()
  {
    super(UI_NAME);
  }

  public void executeConsoleAction()
  throws PreviousRequestException
  {
    // get a reference to the ATGProductList with all available
    // products listed
    String iaTempDir = cccp.substitute("$INSTALLER_TEMP_DIR$");
    
    // need to choose which list of displayed products for the selection
    // list
    
    ATGProductList displayedProductList = new ATGProductList();
    // Loads the release product list from the installer temp dir before cccp is null-checked
    // below.
    displayedProductList.initializeReleaseProductList(iaTempDir + File.separator + "productDependency.xml");
            
    // Need not proceed without console
    if (cccp == null) { 
      String errMsg = "console not initialized";

      InstallReporter.logError(errMsg);
      throw new RuntimeException(errMsg);
    }

    String userInstallDir = cccp.substitute("$USER_INSTALL_DIR$");
    String configXMLPath = userInstallDir + File.separator + "home" + File.separator + "installconfig" + File.separator + "config.xml";
    
    // Maintenance mode offers only products not yet recorded as installed in config.xml.
    if (isMaintenanceInstall()) {
      // customize candidate list of products for installation so that we
      // filter out any that were already selected from a previous install
      mCu.wprintln("Existing ATG installation found at default location " +
                         userInstallDir + "\n");
      InstallReporter.logInfo("maint fork: configXMLPath=" + configXMLPath);
      // remove from the displayedProductList all products marked as already installed
      displayedProductList = ATGProductList.mReleaseProductList.notAlreadyInstalled(configXMLPath);

      // Nothing left to offer, so the install aborts with status 0.
      if (displayedProductList.size() == 0) {
        //if there are no remaining products in the new list, then tell the user and exit
        mCu.wprintln("No products to install! Aborting.");
        cccp.abortInstallation(0);
      }

      // ask the user if they want to proceed with the maintenance install
      // if they do not, then abort the installation
      ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
      // A "no" answer ends the install rather than returning to an earlier panel.
      if (!cu.promptAndYesNoChoice("Proceed with install?")) {

        cccp.abortInstallation(0);
      }
    }
    else {
      // A fresh install offers every release product.
      displayedProductList = ATGProductList.mReleaseProductList.getAllProductsList();
    }


    InstallReporter.logInfo("displayedProductList.size()=" + displayedProductList.size());

    // by default every product is selected; the choice list takes
    // 1-based defaults [1..max], while selections are handled as
    // 0-based indices [0..max-1] afterwards.
    int[] productDefaults = new int[displayedProductList.size()];
    // The choice list takes 1-based defaults: with 3 products, UI defaults are {1,2,3} and
    // selection defaults {0,1,2}.
    int[] productUIDefaults = new int[displayedProductList.size()];
    for (int counter=0; counter < displayedProductList.size(); counter++) 
    {
      InstallReporter.logInfo("generating UI defaults: counter+1=" + (counter+1) + "\ngenerating selection defaults: counter=" + counter);
      productUIDefaults[counter] = counter+1;
      productDefaults[counter] = counter;
    }
    
    String prompt = getLocalizedIAString("_ia.PRODUCT_SELECTION.productSelectionPrompt");
    int[] selectedProductIndices =
      mCu.createChoiceListAndGetMultipleValuesWithDefaults(prompt, 
                                                           displayedProductList.displayNamesToVector(),
                                                           productUIDefaults);
    // if null was returned, then no selection was made and default values must be used
    if (selectedProductIndices == null) {
      // A null result means no choice was made, so every product is selected.
      selectedProductIndices = productDefaults;
    }
    else {
      // log information about the selected products if we selected any
      String prodMsg = "";
      for (int pi=0; pi < selectedProductIndices.length; pi++) {
        prodMsg = prodMsg + "selectedProductIndices[" + pi + "]=" + selectedProductIndices[pi] + "\n";
      }
      InstallReporter.logInfo(prodMsg);
    }

    InstallReporter.logInfo("before generate displayed product list from indices: selectedProductIndices length=" + selectedProductIndices.length);

    ATGProductList selectedProductList = null;
    
    // Indices refer to the list that was shown: the filtered list in maintenance mode, the full
    // release list otherwise.
    if (isMaintenanceInstall()) {
      selectedProductList = displayedProductList.fromIndices(selectedProductIndices);
    }
    else {
      selectedProductList = ATGProductList.mReleaseProductList.fromIndices(selectedProductIndices);
    }

    InstallReporter.logInfo("Selected products: " + selectedProductList.toIAString());
    // get list of products already installed, if any
    ATGProductList candidateProductList = new ATGProductList(selectedProductList);;

    // Installed products are added only to the candidate list for dependency checks, not to the
    // selection stored in the IA variable.
    if (isMaintenanceInstall()) {
      ATGProductList alreadyInstalled = new ATGProductList();
      alreadyInstalled = ReleaseProductList.alreadyInstalled(configXMLPath);
      InstallReporter.logInfo("Already installed products:" + alreadyInstalled.toIAString());

     Iterator aIt = alreadyInstalled.iterator();
     String prodMsg = "about to add() product: ";
     while (aIt.hasNext()) {
      Product aip = (Product) aIt.next();
      prodMsg = prodMsg + aip.getShortName() + "\n";
      candidateProductList.add(aip);
     }
     
     InstallReporter.logInfo(prodMsg);
    }


    // validate the selection in light of previously installed products,
    // if we are dealing with a maintenance install
    InstallReporter.logInfo("Candidate list before addlProducts:" + candidateProductList.toIAString());
    // Products that the candidates need but do not include; any entry blocks continuing.
    ATGProductList addlRequiredProducts = candidateProductList.getAdditionalRequiredProducts();
    InstallReporter.logInfo("addlProducts: " + addlRequiredProducts.toIAString() + "\naddlProducts.size()=" +
                      addlRequiredProducts.size());
    if (addlRequiredProducts.size() > 0) {
      String requiredProductsErrMsg = getLocalizedIAString("_ia.PRODUCT_SELECTION.productDependenciesErrorMsg") + "\n\n";
      Product rP = new Product();
      Iterator aIt = addlRequiredProducts.iterator();
      while (aIt.hasNext()) {
        rP = (Product) aIt.next();
        requiredProductsErrMsg = requiredProductsErrMsg + "    " + rP.getDisplayName() + "\n";
      }
      mCu.wprintln(requiredProductsErrMsg);
      mCu.enterToContinue();
      // missing required products, so go back to the previous panel
      throw new PreviousRequestException();
    }


    // set chosenInstallBundles IA variable to the results of toIAString(ATGProductList)
    InstallReporter.logInfo("about to set IA variable with: " + selectedProductList.toIAString());
    InstallerResources installerResources = (InstallerResources) cccp.getService(InstallerResources.class);
    // Only the user's new selection is written, never the already installed products.
    installerResources.setChosenInstallBundles(selectedProductList.toIAString());
    
    // make variable replayable
    ReplayVariableService rvs =
     (ReplayVariableService) consoleProxy.getService(ReplayVariableService.class);

    // Registers the feature list so a replayed install reuses this selection.
    rvs.register("$CHOSEN_INSTALL_FEATURE_LIST$", "Product Selection Console");   
    
    
  }
  
  public boolean isMaintenanceInstall()
  {
    
    String iaVarIsMaintMode = cccp.substitute("$IS_MAINTENANCE_MODE$");
    // Matches "TRUE" in any case; any other value means a fresh install.
    if (iaVarIsMaintMode.equalsIgnoreCase("TRUE")) {
      return(true);
    }
    else {
      return(false);
    }
    
  }

}

package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.ATGProductList;
import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.PlatformInstallConstants;
import atg.road.install.iacustom.common.Product;
import atg.road.install.iacustom.common.ReleaseProductList;

import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class is the GUI panel used by the custom installer to present a list of 
 * installable ATG products.
 * 
 * <p>The products presented in the panel's JList are read from the product
 * dependency file in the installer temp directory. During a maintenance install
 * only the products that are not already installed are listed.
 *
 * <p>The proxy method okToContinue is invoked to handle user input and verify its validity.
 */


public class ProductSelectionPanel
  extends ATGPanel
  implements PlatformInstallConstants,
	     ProductSelectionUIConstants
{
  public static final String CLASS_VERSION = 
    "$Change: 651448 $" +
    "$DateTime: 2011/06/07 13:55:45 $" +
    "$Author: jdoe $";

  public static final String UI_NAME = ProductSelectionPanel.class.getName();

  // display settings of the product list
  private static final int SCROLL_PANE_VISIBLE_ROW_COUNT = 10;
  private static final Dimension SCROLL_PANE_DISPLAY_SIZE = 
    new Dimension(350, 100);
	
  private JList mProductJList; 
  private JScrollPane mProductListScrollPane; 
  private JLabel mPanelInfo;
  private JButton mSelectAllButton; // this button is used 
  // to programmatically select all members of the product list.
  private int mNumberOfSelectableProducts; 
    // this is set every time the product list is rebuilt. 
	
  private String mUserInstallDir = "";

  public ProductSelectionPanel()
  {
    super(UI_NAME);	
  } // end of ProductSelectionPanel constructor

  //----------------------------------------
  // Abstract methods in the superclass
  //----------------------------------------
    
  /**
   * Initialize UI elements that will be added to the panel.
   */
  protected void initializeUI() throws RuntimeException
  {
    // try to detect whether the value of variable USER_INSTALL_DIR has been changed,
    // error handling for this change is in case the user modified the USER_INSTALL_DIR
    // near the beginning of this installation.
	
    String iaVarUserInstallDir = mProxy.substitute("$USER_INSTALL_DIR$");
    // The list is rebuilt whenever the install directory differs from the value seen on the last
    // call. The field starts empty, so the first call always records the directory and builds the
    // list.
    if ( iaVarUserInstallDir.equals(mUserInstallDir) == false ) // value changed
      {
	// Clearing the list makes the block below run again. That block re-reads config.xml from the
	// new directory, so the list cannot stay tied to an old location.
	mProductJList = null; // force recreation of the product list
	mUserInstallDir = iaVarUserInstallDir ; // save new value of USER_INSTALL_DIR
      } // end of if user install dir has changed
	
    // When the directory has not changed, the existing JList and its selection are kept. Going
    // back to this panel and forward again therefore keeps the user's choices.
    if (mProductJList == null)
      {

        // get path info for reading product metadata
	
        // get $INSTALLER_TEMP_DIR$ where all meta-data files are located
        String iaTempDir = mProxy.substitute("$INSTALLER_TEMP_DIR$");

        // This list is replaced in both branches below, so it only matters for the file read done
        // here.
        ATGProductList displayedProductList = new ATGProductList();
        displayedProductList.initializeReleaseProductList(iaTempDir+File.separator+"productDependency.xml");
        // mProxy has already been used above, so a null proxy would fail before reaching this
        // check.
        if (mProxy != null) 
	  {
	    ;
	  } 
        else 
	  {
	    String errMsg = "panel not properly initialized";
	    InstallReporter.logError(errMsg);
	    throw new RuntimeException(errMsg);
	  }

	// ATTENTION we need to determine which version of this panel we want
	// when performing a maintenance install, we want to exclude items in the displayed
	// list corresponding products that are already present on the system?
	// maybe we should have a separate panel for that?
	// when doing a regular install, we want to omit products that are present
	// on disk, and provide a checkbox for each row to check in order to
	// remove the product?
	// This could be ugly, I think. 
	
	// ATTENTION - what about the case where we re-install one more of the products that
	// were installed earlier?
	
        // The path is built from the saved field, which equals the current $USER_INSTALL_DIR$
        // after the check above.
        String configXMLPath = mUserInstallDir + File.separator + "home" + File.separator + "installconfig" + File.separator + "config.xml";

	// add products that are not already installed
        if ( isMaintenanceInstall() )
	  {
            displayedProductList = ReleaseProductList.notAlreadyInstalled(configXMLPath);
            // Maintenance mode with nothing left to install has nothing to show, so the installer
            // is aborted with a warning.
            if ( displayedProductList.size() == 0 )
              {
                getWarningWindow("No Products to Install", "Error: All installable products have already been installed!", "Click to Exit installer");
                mProxy.abortInstallation(0);
              } // user tried to run maint mode with all installable products already installed

	  } // end of if maintenance install
	else
	  {
            displayedProductList = ReleaseProductList.getAllProductsList();
	  }
	
        // The count is taken from the same array that fills the list. The select-all handler
        // relies on the two matching: every index from 0 to count-1 must be a valid row.
        mNumberOfSelectableProducts = displayedProductList.getDisplayNames().length;
        mProductJList = new JList(displayedProductList.getDisplayNames());
        // Multiple-interval selection lets the select-all button highlight every row at once.
        mProductJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
        // set the number of rows in the product list that are visible at one time.
			
        mProductJList.setVisibleRowCount(SCROLL_PANE_VISIBLE_ROW_COUNT);

      } // end of if product JList has not already been instantiated
		
  } // end of initializeUI 
    	
    
  /**
   * Add the UI elements in index order to the panel.
   */
  protected void addUIElements()
  {		
    int currentRow = 0; // 0-based
    GridBagConstraints gbc;

    //---------------------------------------------
    // add the information label at the top of the panel
    //---------------------------------------------

    mPanelInfo = getNewPanelInfoLabel(getLocalizedIAString(PANEL_INFO));			
    add(mPanelInfo);

    // increment the current row after placing something there.
    currentRow = 6;					


    //----------------------------------------		
    // add the list of products presented for selection
    //----------------------------------------		

    mProductListScrollPane = new JScrollPane(mProductJList);
    // The preferred size is 350x100 pixels. The visible row count set in initializeUI affects only
    // the list's own preferred viewport size.
    mProductListScrollPane.setPreferredSize(SCROLL_PANE_DISPLAY_SIZE);
    mProductListScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The list is placed at row 6, below the info label, and spans the remaining columns. It
    // stretches horizontally but not vertically.
    mGridbag.setConstraints(mProductListScrollPane, gbc);		
    add(mProductListScrollPane);

    // increment the current row after placing something there.
    currentRow ++;					

    //----------------------------------------		
    // add the "select all" button
    //----------------------------------------		

    mSelectAllButton = new JButton(getLocalizedIAString(SELECT_ALL_BUTTON_TEXT));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 2, 10, 2);
    // The button is anchored to the right edge and does not fill its cell.
    gbc.anchor = GridBagConstraints.EAST;
    mGridbag.setConstraints(mSelectAllButton, gbc);
			
    // add an action listener to the button.
			
    mSelectAllButton.addActionListener(new ActionListener() 
      {
	// This reads the count stored by the most recent list rebuild. The count and the list
	// therefore always come from the same build. With 3 products, indices {0, 1, 2} are selected.
	public void actionPerformed(ActionEvent e) 
	{
	  //----------------------------------------------
	  // create an int array of indices referencing each 
	  // selectable product
	  //----------------------------------------------
	  int selectedIndices[] = new int[mNumberOfSelectableProducts];
	  for (int i=0 ; i < mNumberOfSelectableProducts; i++ ) 
	    {
	      selectedIndices[i] = i;
	    } // end of int array of indices initialization loop
	  
	  // now programmatically add these elements to the selection.
	  
	  mProductJList.setSelectedIndices(selectedIndices);
				
	} // end of actionPerformed method
      } // end of definition of inner class
	 ); // end of add action listener method call
			

    add(mSelectAllButton);

    /*
      ATTENTION
      we should probably place some controls here that allow the user to 
      browse to file names, when this proves desirable.
      ATTENTION
    */
		
  } // end of addUIElements() method 

  /**
   * Verify that the product selection input is valid and 
   * allow the user to continue. If the input is valid, store the
   * chosen install bundles and return true. 
   * If the data is invalid, display a warning panel and return false.
   */
  public boolean okToContinue() 
  {
    // error messages etc, in case we need to report them.
    String errDialogTitle = getLocalizedIAString(ERROR_DIALOG_TITLE);
    String okButtonText = getLocalizedIAString(OK_BUTTON_TEXT);		
    String noProductsErrMsg = getLocalizedIAString(NO_PRODUCTS_SELECTED_ERROR_MSG);
    String productDependenciesErrMsg = getLocalizedIAString(PRODUCT_DEPENDENCIES_ERROR_MSG);

    // cases where the selection isnt good:
    // 0. no products selected.
    // 1. selected products require other products.

    //----------------------------------------------
    // case 0. no products selected.
    //----------------------------------------------
    if (mProductJList.isSelectionEmpty() == true) 
      {
	getWarningWindow(errDialogTitle, noProductsErrMsg, okButtonText); 			
			
	return false;
      } // end of if nothing was selected 

    // get the selected products from the product list object 
	
    ATGProductList selectedProductList = new ATGProductList();
    // The returned list replaces the empty one created just above. The list stored for
    // installation at the end is built from this selection.
    selectedProductList = ReleaseProductList.fromDisplayNames(mProductJList.getSelectedValues());

    // The candidate is a separate list. Adding installed and required products to it leaves
    // selectedProductList holding only what the user picked.
    ATGProductList candidateProductList = new ATGProductList(selectedProductList);
    InstallReporter.logInfo("CandidateProductList(from sel product list) = " + candidateProductList.toIAString());

    // ATTENTION we need to handle the backward case, so that
    // upon a backward, we dont add the already installed to the list.
	
    if ( isMaintenanceInstall() )
      {
        ATGProductList alreadyInstalled = new ATGProductList();
        String configXMLPath = mUserInstallDir + File.separator + "home" + File.separator 
	  + "installconfig" + File.separator + "config.xml";
        // Products already on disk count as satisfying dependencies. Without adding them, the
        // check below would report them as missing.
        alreadyInstalled = ReleaseProductList.alreadyInstalled(configXMLPath);

        InstallReporter.logInfo( "maint fork: configXMLPath="+configXMLPath+"\nAlready Installed="+alreadyInstalled.size() );

        Iterator aIt = alreadyInstalled.iterator();
        Product rP = new Product();
        while ( aIt.hasNext() )
	  {
	    rP = (Product)aIt.next();
	    candidateProductList.add(rP);
	  } // end of for all installed elements
      } // end of if maintenance install
	
    InstallReporter.logInfo( "after maint fork: candidateProductsList after processing:" + 
			     candidateProductList.toIAString() );


    //----------------------------------------------
    // case 1. selected products require other products.
    //----------------------------------------------

    // call method getAdditionalRequiredProducts on the candidate
    // product list to find the products that still need to be installed.
	
    ATGProductList addlRequiredProducts = candidateProductList.getAdditionalRequiredProducts();

    InstallReporter.logInfo( "addlRequiredProducts = "+addlRequiredProducts.toIAString() ); 


    // if there are additional products, add these to the candidate list and tell the user
    if ( addlRequiredProducts.size() > 0 ) // at least one product is dependent on another.
      {
	// construct an error string to display
	String depErrString =  productDependenciesErrMsg + "\n\n";
	Product rP = new Product();

        Iterator aIt = addlRequiredProducts.iterator();
        while ( aIt.hasNext() )
	  {
	    rP = (Product) aIt.next();
	    // The candidate list is rebuilt on every call, so adding to it here has no effect after
	    // this method returns false.
	    candidateProductList.add(rP);
	    depErrString += "    " + rP.getDisplayName() + "\n";
	  } // end of for all additional required elements

		
	getWarningWindow(errDialogTitle, depErrString, okButtonText); 			
			
	return false;
      } // end of if additional required products

    InstallReporter.logInfo( "CandidateProductList(after addl required products) = " + 
			     candidateProductList.toIAString() );

    // store the chosen install bundles into the InstallerResources class
    InstallerResources installerResources = (InstallerResources) mProxy.getService(InstallerResources.class);
    // Only the user's selection is stored. Products that were already installed are not installed
    // again.
    installerResources.setChosenInstallBundles(selectedProductList.toIAString());

    ReplayVariableService rvs = (ReplayVariableService)mProxy.getService(ReplayVariableService.class);
    // $CHOSEN_INSTALL_FEATURE_LIST$
    rvs.register("$CHOSEN_INSTALL_FEATURE_LIST$","Product Selection Panel");

    return true; 
  } // end of okToContinue method

  public boolean isMaintenanceInstall()
  {
    String iaVarIsMaintMode = mProxy.substitute("$IS_MAINTENANCE_MODE$");
    InstallReporter.logInfo( "IA Var maint mode = "+iaVarIsMaintMode );

    // Any case of "true" counts as maintenance mode. An empty or unset value means a regular
    // install.
    if (iaVarIsMaintMode.equalsIgnoreCase("TRUE"))
      {
	return true;
      }
    else
      {
	return false;
      }
	
  } // end of isMaintenanceInstall method
	
} // end of ProductSelectionPanel class

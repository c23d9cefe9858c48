package atg.road.install.iacustom.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class is the second pass GUI panel used by the custom installer to present a pair
 * of product lists for manipulation by the user in order to select
 * the products that the user wants to install.
 * 
 * <p>The first pane lists the installable products, the second pane the products
 * selected for installation. The buttons between the panes move the products selected
 * in one pane to the other.
 */


public class TwoPaneProductSelectionPanel
  extends ATGPanel
{
  public static final String CLASS_VERSION = 
    "$Change: 651448 $" +
    "$DateTime: 2011/06/07 13:55:45 $" +
    "$Author: jdoe $";

  public static final String UI_NAME = "TwoPaneProductSelectionPanel";
  
  // display settings of the product lists and buttons
  public static final int DEFAULT_SCROLL_PANE_VISIBLE_ROW_COUNT = 10;
  private static final Dimension SCROLL_PANE_DISPLAY_SIZE = 
    new Dimension(170, 100);
  private static final Dimension BUTTON_SIZE = new Dimension(40,55);
	
  public DefaultListModel mInstallableProductsList;
  public DefaultListModel mSelectedProductsList;
  public JList mInstallableProductsJList; 
  public JList mSelectedProductsJList; 
  public JScrollPane mInstallableProductsScrollPane; 
  public JScrollPane mSelectedProductsScrollPane; 
  public JLabel mMessageText;
  public JButton mAddProductToSelectedListButton; 
  public JButton mRemoveProductFromSelectedListButton; 
  public JPanel mButtonsPanel; 

  /**
   * This is a fixed list of names that is not read from product metadata.
   */
  public String[] mProductDisplayNames = 
  {
    "Relationship Management",
    "Portals",
    "Publishing",
    "Business Commerce",
    "Consumer Commerce"
  };
  

  public TwoPaneProductSelectionPanel()
  {
    super(UI_NAME);	

    mInstallableProductsList = new DefaultListModel();
    mSelectedProductsList = new DefaultListModel();

    int i;
    for ( i = 0; i < mProductDisplayNames.length; i++ )
      {
	mInstallableProductsList.addElement(mProductDisplayNames[i]);
      }

  } // end of TwoPaneProductSelectionPanel constructor

	
  //----------------------------------------
  // Abstract methods in the superclass
  //----------------------------------------
    
  /**
   * Initialize UI elements that will be added to the panel.
   */
  protected void initializeUI()
  {
		
  } // end of initializeUI 
    	
    
  /**
   * Add the UI elements in index order to the panel.
   */
  protected void addUIElements()
  {		
    int currentRow = 0; // 0-based
    GridBagConstraints gbc;
   
    //---------------------------------------------
    // add the label at the top of the panel
    //---------------------------------------------

    mMessageText = getNewPanelInfoLabel("Please select products to install.");			
    add(mMessageText);

    // increment the current row after placing something there.
    currentRow = 6;					


    //----------------------------------------		
    // add the list of products available for installation
    //----------------------------------------		

    mInstallableProductsJList = new JList(mInstallableProductsList);
    mInstallableProductsJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
    // set the number of rows in the product list that are visible at one time.
		
    mInstallableProductsJList.setVisibleRowCount
      (DEFAULT_SCROLL_PANE_VISIBLE_ROW_COUNT);
    mInstallableProductsScrollPane = new JScrollPane(mInstallableProductsJList);
    mInstallableProductsScrollPane.setPreferredSize(SCROLL_PANE_DISPLAY_SIZE);

    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.WEST;
    mGridbag.setConstraints(mInstallableProductsScrollPane, gbc);		
    add(mInstallableProductsScrollPane);


    //----------------------------------------		
    // add the buttons used to install and remove products from the lists
    //----------------------------------------		

    mButtonsPanel = new JPanel(new GridLayout(2, 1));
    mAddProductToSelectedListButton = new JButton(">"); 
    mAddProductToSelectedListButton.addActionListener
      (new ActionListener() 
	{
	  // moves the products selected on the left to the selected list
	  public void actionPerformed(ActionEvent e) 
	  {
	    moveSelectedProducts(mInstallableProductsJList, mInstallableProductsList, mSelectedProductsList);
	  } // end of actionPerformed method
	} // end of definition of inner class
       ); // end of add action listener method call
    mAddProductToSelectedListButton.setPreferredSize(BUTTON_SIZE);


    mButtonsPanel.add(mAddProductToSelectedListButton); 


    mRemoveProductFromSelectedListButton = new JButton("<");  
    mRemoveProductFromSelectedListButton.addActionListener
      (new ActionListener() 
	{
	  // moves the products selected on the right back to the installable list
	  public void actionPerformed(ActionEvent e) 
	  {
	    moveSelectedProducts(mSelectedProductsJList, mSelectedProductsList, mInstallableProductsList);
	  } // end of actionPerformed method
	} // end of definition of inner class
       ); // end of add action listener method call
    mRemoveProductFromSelectedListButton.setPreferredSize(BUTTON_SIZE);
    mButtonsPanel.add(mRemoveProductFromSelectedListButton); 




    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    // The columns run 0 for the installable list, 1 for the buttons and 2 for the selected list,
    // all on the same row.
    gbc.gridx = 1;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.CENTER;
    mGridbag.setConstraints(mButtonsPanel, gbc);
		
    add(mButtonsPanel);
				

    //----------------------------------------		
    // add the list of products selected for installation
    //----------------------------------------		

    mSelectedProductsJList = new JList(mSelectedProductsList);
    mSelectedProductsJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
    // set the number of rows in the product list that are visible at one time.
		
    mSelectedProductsJList.setVisibleRowCount
      (DEFAULT_SCROLL_PANE_VISIBLE_ROW_COUNT);
    mSelectedProductsScrollPane = new JScrollPane(mSelectedProductsJList);
    mSelectedProductsScrollPane.setPreferredSize(SCROLL_PANE_DISPLAY_SIZE);

    gbc = new GridBagConstraints();
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = currentRow;
    gbc.gridheight = 1;
    // The selected list spans the remaining columns, which closes the row of the grid bag layout.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.EAST;
    mGridbag.setConstraints(mSelectedProductsScrollPane, gbc);		
    add(mSelectedProductsScrollPane);


		
    /*
      ATTENTION
      we should probably place some controls here that allow the user to 
      browse to file names, when this proves desirable.
      ATTENTION
    */
		
  } // end of addUIElements() method 

  /**
   * Moves the products selected in pFromJList from pFrom to the end of pTo.
   */
  private void moveSelectedProducts(JList pFromJList, DefaultListModel pFrom, DefaultListModel pTo)
  {
    Object[] products = pFromJList.getSelectedValuesList().toArray();
    for (int i = 0; i < products.length; i++)
      {
	pFrom.removeElement(products[i]);
	pTo.addElement(products[i]);
      }
  }

} // end of TwoPaneProductSelectionPanel class

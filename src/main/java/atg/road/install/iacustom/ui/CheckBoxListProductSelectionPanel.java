package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.PlatformInstallConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * CheckBox - based container for the UI multiple selection checkbox list.
 * Shows a message and the choices specified by the object's properties.
 */
public class CheckBoxListProductSelectionPanel 
  extends ATGPanel 
  implements PlatformInstallConstants
{
  /**
   * $Change: 651448 $$DateTime: 2011/06/07 13:55:45 $
   */
  public static final String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  

   /** key into UI properties.  useful if you create multiple instances of this Panel */ 
   public static final String UI_NAME = "ProductSelectionPanel";

   /** number of installable products to display in the scroll pane */
   public static final int SCROLL_PANE_DISPLAY_SIZE = 10;

   /**
    * Holds one JCheckBox per display name; the renderer and click handler cast each element.
    */
   public DefaultListModel mProductList;
   public JList mInstallableProductsJList;
   public JScrollPane mInstallableProductsScrollPane;
   public JLabel mMessageText;

   /**
    * Order here sets list order and the output order in okToContinue.
    */
   public String[] mProductDisplayNames = {"Relationship Management", "Portals", "Publishing", "Business Commerce", "Consumer Commerce"};


  /**
   * Create the panel.
   */
   public CheckBoxListProductSelectionPanel ()
   {
      super(UI_NAME);

      mProductList = new DefaultListModel();

      // Built in the constructor so the model exists before addUIElements wraps it in a
      // CheckBoxList.
      for (int i =0; i < mProductDisplayNames.length; i++) {
        JCheckBox productCheckBox = new JCheckBox(mProductDisplayNames[i]);
        mProductList.addElement(productCheckBox);
      }
   }
   
   /**
    * Only here to disable ATGPanel superclass functionality
    */
   protected void initializeUI()
   {
   }
   

   /**
    * Adds UI elements to the panel.
    */ 
   protected void addUIElements()
   {  
      // Tracks the GridBag row of the next element.
      int currentRow = 0;

      //------------------------ 
      // Message text (info message at top that explains UI screen)
      mMessageText =
         getNewPanelInfoLabel("Please select products to install.");
      
      add(mMessageText);

      // Row 6 leaves rows above free below the message label.
      currentRow = 6;

      //------------------------
      // JList-based CheckBoxList
      mInstallableProductsJList = new CheckBoxList(mProductList);
      mInstallableProductsJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Ten visible rows exceeds the five products, but the scroll pane's preferred size below
      // fixes the actual height.
      mInstallableProductsJList.setVisibleRowCount(SCROLL_PANE_DISPLAY_SIZE);
      mInstallableProductsScrollPane = new JScrollPane(mInstallableProductsJList);
      mInstallableProductsScrollPane.setPreferredSize(new Dimension(200, 125));
      
      
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridx = 0;
      // Places the list in row 6 as set above.
      gbc.gridy = currentRow;
      gbc.gridheight = 1;
      // REMAINDER makes the scroll pane take the rest of its row.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets = new Insets(10, 2, 10, 2);

      // Constraints must be set on the layout before add, or the pane takes default placement.
      mGridbag.setConstraints(mInstallableProductsScrollPane, gbc);
      
      add(mInstallableProductsScrollPane);
   }

   /**
    * Prints the user selected products to standard out
    */
  public boolean okToContinue()
  {
    System.out.println("--------------------------");
    System.out.println("Selected products: ");
    Enumeration e = mProductList.elements();

    while (e.hasMoreElements()) {
      JCheckBox checkbox = (JCheckBox) e.nextElement();

      System.out.println(checkbox.getText() + ": " + checkbox.isSelected());
    }

    // Never blocks; the listing is only printed.
    return(true);
  }
}

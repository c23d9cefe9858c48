/*
 * Holds one private Swing checkbox field; the class declares nothing else that reads or sets it.
 */
package atg.road.install.iacustom.ui;

import javax.swing.JCheckBox;

/**
 * CheckBoxListItem.java
 */
public class CheckBoxListItem {
  /**
   * $Change: 651448 $$DateTime: 2011/06/07 13:55:45 $
   */
  public static final String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  
  private JCheckBox mCheckBox;
  
}

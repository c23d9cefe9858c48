package atg.road.install.iacustom.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * CheckBox-based implementation of <code>ListCellRenderer</code> for use
 * with JList.
 */
public class DefaultCheckBoxListCellRenderer
  implements ListCellRenderer
{
  /**
   * Not read within this class.
   */
  public static final String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

 /**
  * Returns the list value's checkbox, configured for display.
  */
  public Component getListCellRendererComponent
    (JList pList,
     Object pValue,
     int pIndex,
     boolean pIsSelected, 
     boolean pCellHasFocus)
  {
    JCheckBox checkbox = (JCheckBox) pValue;

    checkbox.setFont(pList.getFont());
    // List selection shows as white text on red, unselected as black on white.
    checkbox.setBackground(pIsSelected ? Color.red : Color.white);
    checkbox.setForeground(pIsSelected ? Color.white : Color.black);
    // The check mark is left as the checkbox's own state, which CheckBoxList toggles on a click.
    checkbox.setEnabled(checkbox.isEnabled());
    checkbox.setText(checkbox.getText());
    // A null border lets the checkbox fill its cell.
    checkbox.setBorder(null);

    // The model's own checkbox is returned and reused, so the settings above change that shared
    // object.
    return checkbox;
  }
}

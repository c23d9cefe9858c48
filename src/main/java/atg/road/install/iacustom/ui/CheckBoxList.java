package atg.road.install.iacustom.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;

/**
 * CheckBoxList.java
 */
public class CheckBoxList extends JList {
  /**
   * $Change: 651448 $$DateTime: 2011/06/07 13:55:45 $
   */
  public static final String CLASS_VERSION = "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";
  
  /**
   * Constructs a JList that displays JCheckBox objects
   *
   * @param pListModel model for displayed objects
   */
  public CheckBoxList(DefaultListModel pListModel) {
    super(pListModel);

    setCellRenderer(new DefaultCheckBoxListCellRenderer());
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent pEvent) {
        // Map the click point to a row; an empty list gives a negative index, and a click below
        // the last row gives that row, whose bounds don't hold the point.
        int index = locationToIndex(new Point(pEvent.getX(), pEvent.getY()));
        
        // Ignore clicks that hit no row.
        if (index < 0 || !getCellBounds(index, index).contains(pEvent.getPoint())) { return; }

        // The model must hold only JCheckBox elements, or this cast fails.
        JCheckBox checkbox = (JCheckBox) getModel().getElementAt(index);
        boolean selected = checkbox.isSelected();
        ((JCheckBox)getModel().getElementAt(index)).setSelected(!selected);

        // Toggling the stored checkbox fires no model event, so the list is repainted explicitly.
        repaint();
      }
    });
  }




}

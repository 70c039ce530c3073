/*
 * Renders each list entry as an opaque label showing an OptionsListItem's text and icon, with its
 * row height taken from the icon and its colors from the list's selection or normal palette.
 */
package caltaren.zabus.view.utils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for the item list
 *
 */
public class TextIconListRenderer extends JLabel implements ListCellRenderer {

    public static final int EXTRA_SPACE = 5;

    public TextIconListRenderer() {
        // Opacity is needed for the background colors set per cell to be painted.
        setOpaque(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(LEADING);
    }

    /**
     * @return this
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        OptionsListItem selectedItem = (OptionsListItem) value;
        if (selectedItem == null) {
            setText("");
            return this;
        }

        //setting item values
        setText(selectedItem.getText());
        setIcon(selectedItem.getIcon());
        // Width stays the label's current width; height is icon height plus EXTRA_SPACE, so a
        // 16-pixel icon gives a 21-pixel row.
        setPreferredSize(new Dimension(getWidth(), selectedItem.getIcon().getIconHeight() + EXTRA_SPACE));

        //setting selection colors
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // The same label instance serves every cell.
        return this;
    }
}

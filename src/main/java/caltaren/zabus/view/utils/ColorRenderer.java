package caltaren.zabus.view.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer komórki tabeli z kolorem (Color): komórka jest wypełniona tym kolorem, a podpowiedź
 * pokazuje jego składowe RGB. Z ramką (isBordered) zaznaczona komórka dostaje obwódkę w kolorze
 * zaznaczenia tabeli, a niezaznaczona w kolorze tła tabeli, tak że kolor nie styka się z siatką.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

    /**
     * Off by default: the border is never touched and stays the label's own.
     */
    private final boolean isBordered;
    private Border unselectedBorder = null;
    private Border selectedBorder = null;

    public ColorRenderer(boolean isBordered) {
        this.isBordered = isBordered;
        // Bez nieprzezroczystości tło (czyli sam kolor) nie byłoby malowane.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A value that is not a Color fails this cast. Null passes and leaves the cell without a
        // tooltip.
        Color color = (Color) value;
        setBackground(color);
        if (isBordered) {
            if (isSelected) {
                // Each border is built on first use and then reused, so later changes to the
                // table's selection or background colour are not picked up.
                if (selectedBorder == null) {
                    selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
                }
                setBorder(selectedBorder);
            } else {
                if (unselectedBorder == null) {
                    unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
                }
                setBorder(unselectedBorder);
            }
        }
        // The tooltip is set or cleared on every call because the same label paints every cell.
        // Otherwise it would keep the previous cell's text.
        if (color != null) {
            setToolTipText("RGB: " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
        } else {
            setToolTipText(null);
        }
        return this;
    }
}

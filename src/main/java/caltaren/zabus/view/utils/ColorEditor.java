package caltaren.zabus.view.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edytor komórki tabeli z kolorem (Color). Kliknięcie komórki otwiera okno wyboru koloru
 * (JColorChooser); zatwierdzenie zapisuje wybrany kolor do modelu, anulowanie zostawia stary.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private static final String EDIT = "edit";

    private Color currentColor;
    /** Czy w ostatnio otwartym oknie wyboru naciśnięto OK. */
    private boolean chosen;
    /** Przycisk wyglądający jak komórka; jego kliknięcie otwiera okno wyboru. */
    private final JButton button;
    private final JColorChooser colorChooser;
    private final JDialog dialog;

    public ColorEditor() {
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        // Without a border, the button shows only its background and looks like a filled colour
        // cell.
        button.setBorderPainted(false);

        colorChooser = new JColorChooser();
        // Okno tworzone raz; OK wywołuje actionPerformed z innym poleceniem niż EDIT.
        dialog = JColorChooser.createDialog(button, "Wybierz kolor", true, colorChooser, this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (EDIT.equals(e.getActionCommand())) {
            // Przycisk w komórce: pokaż okno z bieżącym kolorem. Okno jest modalne, więc po
            // powrocie wybór jest już znany (OK ustawia currentColor i chosen poniżej).
            chosen = false;
            button.setBackground(currentColor);
            // An empty cell keeps whatever colour the chooser last held as its starting colour.
            if (currentColor != null) {
                colorChooser.setColor(currentColor);
            }
            dialog.setLocationRelativeTo(button);
            dialog.setVisible(true);
            // Tylko zatwierdzony wybór trafia do modelu; anulowanie kończy edycję bez zmiany.
            if (chosen) {
                fireEditingStopped();
            } else {
                fireEditingCanceled();
            }
        } else {
            // OK w oknie wyboru koloru.
            currentColor = colorChooser.getColor();
            chosen = true;
        }
    }

    @Override
    public Object getCellEditorValue() {
        // The colour confirmed with OK, or otherwise the value the cell had when editing began.
        return currentColor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The cell value must be a Color or null; any other type throws ClassCastException.
        currentColor = (Color) value;
        button.setBackground(currentColor);
        return button;
    }
}

package caltaren.zabus.view.utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Split button: the main part runs the selected item of its drop-down list, the arrow beside it
 * opens the list. The list holds radio items (one of them is selected); choosing an item selects
 * it and runs its action at once.
 */
public class DropDownButton extends JPanel {

    private final JButton mainButton;
    private final BasicArrowButton arrowButton;
    private final JPopupMenu popupMenu;
    /**
     * Not final: removeAllRadioButtonItem replaces the group, because ButtonGroup has no way to
     * clear itself.
     */
    private ButtonGroup buttonGroup;

    public DropDownButton() {
        mainButton = new JButton();
        arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
        popupMenu = new JPopupMenu();
        buttonGroup = new ButtonGroup();

        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        add(mainButton);
        add(arrowButton);

        mainButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mainButtonActionPerformed(evt);
            }
        });
        arrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showPopup();
            }
        });
    }

    /**
     * Runs the selected item; with no item selected the list is opened so the user can choose.
     */
    private void mainButtonActionPerformed(ActionEvent evt) {
        JRadioButtonMenuItem selected = getSelectedItem();
        if (selected != null) {
            // Fires the item's action as if it were chosen from the list. Delay 0 skips the
            // visible press.
            selected.doClick(0);
        } else if (popupMenu.getComponentCount() > 0) {
            // With an empty list the main button does nothing.
            showPopup();
        }
    }

    private void showPopup() {
        // The list opens under the left edge of the main button, not under the arrow.
        popupMenu.show(mainButton, 0, mainButton.getHeight());
    }

    /**
     * @return the selected radio item, or null if none is selected
     */
    public JRadioButtonMenuItem getSelectedItem() {
        // ButtonGroup.getSelection returns only the model, so the item itself is found by
        // scanning.
        Enumeration<AbstractButton> items = buttonGroup.getElements();
        while (items.hasMoreElements()) {
            AbstractButton item = items.nextElement();
            if (item.isSelected()) {
                // The cast holds because addRadioButtonItem is the only way items join the group.
                return (JRadioButtonMenuItem) item;
            }
        }
        return null;
    }

    /**
     * Adds an item to the drop-down list. If it comes selected while another item is already
     * selected, the earlier one stays selected (ButtonGroup rule).
     */
    public void addRadioButtonItem(JRadioButtonMenuItem item) {
        buttonGroup.add(item);
        popupMenu.add(item);
    }

    /**
     * Empties the drop-down list.
     */
    public void removeAllRadioButtonItem() {
        popupMenu.removeAll();
        // Items removed from the list stay in the old group, so a later selection among new items
        // cannot deselect them.
        buttonGroup = new ButtonGroup();
    }

    public void setText(String text) {
        mainButton.setText(text);
    }

    public String getText() {
        return mainButton.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // JPanel.setEnabled does not reach its children, so both buttons are switched by hand.
        for (Component c : getComponents()) {
            c.setEnabled(enabled);
        }
    }
}

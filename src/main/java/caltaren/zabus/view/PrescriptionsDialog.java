/*
 * Dialog listing the current user's prescriptions in a single-selection table. loadPrescriptions
 * fetches the list through PrescriptionController for CurrentUser's ID, installs a new
 * PrescriptionsTableModel and optionally selects a row. The Show button, or a double click on a
 * row, opens AddEditPrescriptionDialog at the selected row index. When that modal dialog closes,
 * the list is reloaded and the row it reports is selected again. The Show button's enabled state
 * follows the table selection.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.PrescriptionController;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.utils.PrescriptionsTableModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lista recept wystawionych przez zalogowanego lekarza (wszystkim pacjentom), od najstarszej.
 * Wybraną receptę otwiera AddEditPrescriptionDialog, w którym można przechodzić po całej liście i
 * drukować recepty ponownie.
 */
public class PrescriptionsDialog extends JDialog {

    /**
     * Loaded once for the class with JComponent's default locale. The static getter lets other
     * code use the same texts.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/PrescriptionsDialogBundle", JComponent.getDefaultLocale());

    /**
     * Backs the current table model and is replaced by each reload.
     */
    private List<Prescription> prescriptions;

    private JScrollPane prescriptionsScrollPane;
    private JTable prescriptionsTable;
    private JButton showButton;
    private JButton closeButton;

    public PrescriptionsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Must run before loadPrescriptions, which uses the table and the Show button created
        // here.
        initComponents();
        setTitle(bundle.getString("dialog_title"));
        // -1 leaves no row selected when the dialog first opens.
        loadPrescriptions(-1);
    }

    public static ResourceBundle getResourceBundle() {
        return bundle;
    }

    /**
     * Wczytuje recepty lekarza i zaznacza wiersz o podanym indeksie (gdy istnieje).
     */
    private void loadPrescriptions(int selectedIndex) {
        // Fetched again on every load, so changes made in the prescription dialog appear in the
        // table.
        prescriptions = PrescriptionController.getInstance().getUserPrescriptions(CurrentUser.getCurrentUser().getID());
        // A new model resets the table's columns and selection, so the column width and selection
        // are applied again after it.
        prescriptionsTable.setModel(new PrescriptionsTableModel(prescriptions));
        // 22-cyfrowy numer recepty potrzebuje szerszej kolumny
        prescriptionsTable.getColumnModel().getColumn(1).setPreferredWidth(220);
        // Guards the index reported by the prescription dialog. For example, with 3 prescriptions,
        // index 3 or -1 selects nothing.
        if (selectedIndex >= 0 && selectedIndex < prescriptions.size()) {
            prescriptionsTable.setRowSelectionInterval(selectedIndex, selectedIndex);
            prescriptionsTable.scrollRectToVisible(prescriptionsTable.getCellRect(selectedIndex, 0, true));
        }
        // Sets the button state directly, because replacing the model does not always produce a
        // selection event.
        showButton.setEnabled(prescriptionsTable.getSelectedRow() >= 0);
    }

    /**
     * Otwiera zaznaczoną receptę. Wiersze tabeli mają tę samą kolejność co lista recept lekarza w
     * oknie recepty, więc indeks wiersza wskazuje w nim tę samą receptę.
     */
    private void showSelectedPrescription() {
        int row = prescriptionsTable.getSelectedRow();
        // getSelectedRow is -1 when no row is selected, for example after a double click below the
        // last row.
        if (row < 0) {
            return;
        }
        // The row index is passed as the starting prescription. This relies on both lists having
        // the same order.
        AddEditPrescriptionDialog dialog = new AddEditPrescriptionDialog((Frame) getOwner(), true, row);
        dialog.setLocationRelativeTo(this);
        // The dialog is created modal, so this call returns only after it is closed.
        dialog.setVisible(true);
        // Reselects the prescription that was last shown in the dialog.
        loadPrescriptions(dialog.getSelectedIndex());
    }

    private void showButtonActionPerformed(ActionEvent evt) {
        showSelectedPrescription();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void initComponents() {

        prescriptionsScrollPane = new JScrollPane();
        prescriptionsTable = new JTable();
        showButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        prescriptionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        prescriptionsTable.setName("prescriptionsTable"); // NOI18N
        prescriptionsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // The first click of a double click has already selected the row, so the selected
                // row is the one that was clicked.
                if (evt.getClickCount() == 2) {
                    showSelectedPrescription();
                }
            }
        });
        prescriptionsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                showButton.setEnabled(prescriptionsTable.getSelectedRow() >= 0);
            }
        });
        prescriptionsScrollPane.setName("prescriptionsScrollPane"); // NOI18N
        prescriptionsScrollPane.setViewportView(prescriptionsTable);

        showButton.setText(bundle.getString("label_pokaz"));
        showButton.setName("showButton"); // NOI18N
        showButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showButtonActionPerformed(evt);
            }
        });

        closeButton.setText(bundle.getString("label_zamknij"));
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The table fills the width, and the two buttons sit in a row below it, aligned to the
        // right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(prescriptionsScrollPane, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(showButton)
                        .addComponent(closeButton)));
        // Gives both buttons the size of the larger one.
        layout.linkSize(showButton, closeButton);
        // Extra height goes to the table, and the buttons keep their preferred height on a shared
        // baseline.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(prescriptionsScrollPane, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(showButton)
                        .addComponent(closeButton)));

        pack();
    }
}

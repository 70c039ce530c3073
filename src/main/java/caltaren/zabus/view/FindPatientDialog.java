/*
 * Filters the main window's records table in place as the user types into seven search fields, and
 * does no lookup of its own. Every field shares one document listener that calls applyFilter.
 * applyFilter turns the non-empty fields into criteria, installs a new RowFilter on the given
 * table and shows how many rows remain. Clear empties the fields, and through the same listener
 * this ends with the filter removed. Close and the window's close box clear the fields, remove the
 * filter and only hide the dialog, so the same instance can be shown again.
 */
package caltaren.zabus.view;

import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.SimpleDocumentListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Wyszukiwanie pacjentów: nie pobiera danych z bazy, tylko filtruje wiersze tabeli rekordów
 * głównego okna (RecordsTableModel) według wpisanych pól. Filtr działa na bieżąco podczas
 * pisania i jest zdejmowany przy zamknięciu okna.
 */
public class FindPatientDialog extends javax.swing.JDialog {

    /** Kolumny RecordsTableModel, po których się szuka. */
    private static final int COL_NR = 0;
    /**
     * These are model column indexes, read through RowFilter.Entry, so they must follow the
     * records model's column order, not the order of the visible columns.
     */
    private static final int COL_FIRSTNAME = 1;
    private static final int COL_LASTNAME = 2;
    private static final int COL_PESEL = 3;
    /**
     * Column 4 of the records model has no field here and is never filtered on.
     */
    private static final int COL_CITY = 5;
    private static final int COL_STREET = 6;
    private static final int COL_PHONE = 7;

    /**
     * Same bundle as the patient add/edit dialog, in the default Swing locale; every label and
     * button text here comes from it.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/AddEditPatientDialogBundle",
            JComponent.getDefaultLocale());

    /** Tabela rekordów głównego okna, której wiersze są filtrowane. */
    private final JXTable recordsTable;

    /** Creates new form FindPatientDialog */
    public FindPatientDialog(java.awt.Frame parent, JXTable recordsTable, boolean modal) {
        super(parent, modal);
        // The dialog keeps a reference to the caller's table and sets its row filter directly, so
        // the filtering shows in the main window while this dialog is open.
        this.recordsTable = recordsTable;
        initComponents();
        lateInitComponents();
    }

    private void lateInitComponents() {
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());
        // Każda zmiana w którymkolwiek polu od razu przelicza filtr.
        SimpleDocumentListener listener = new SimpleDocumentListener() {
            @Override
            public void onChange(DocumentEvent e) {
                applyFilter();
            }
        };
        // The same listener instance is registered on all seven fields.
        for (JTextField field : new JTextField[]{nrTF, nameTF, surnameTF, peselTF, cityTF, streetTF, phoneTF}) {
            field.getDocument().addDocumentListener(listener);
        }
        // Starts blank, to match the unfiltered table.
        countLabel.setText(" ");
    }

    /**
     * Buduje filtr z niepustych pól: numer kartoteki musi się zgadzać dokładnie, pozostałe pola
     * wystarczy, że są zawarte w wartości kolumny (bez rozróżniania wielkości liter). Wszystkie
     * warunki muszą być spełnione naraz. Gdy wszystkie pola są puste, filtr jest zdejmowany.
     */
    private void applyFilter() {
        // Each criterion is a pair of a boxed Integer model column and the trimmed, lowercased
        // text to look for.
        final List<Object[]> criteria = new ArrayList<Object[]>();
        addCriterion(criteria, COL_FIRSTNAME, nameTF);
        addCriterion(criteria, COL_LASTNAME, surnameTF);
        addCriterion(criteria, COL_PESEL, peselTF);
        addCriterion(criteria, COL_CITY, cityTF);
        addCriterion(criteria, COL_STREET, streetTF);
        addCriterion(criteria, COL_PHONE, phoneTF);
        // The record number is kept apart from the other fields because it is compared exactly and
        // is not lowercased.
        final String nr = nrTF.getText().trim();

        // With nothing entered, the filter is removed instead of being replaced by one that
        // accepts every row.
        if (criteria.isEmpty() && nr.isEmpty()) {
            recordsTable.setRowFilter(null);
            countLabel.setText(" ");
            return;
        }
        // A new filter object is installed on every change; it captures only the criteria and nr
        // built by this call.
        recordsTable.setRowFilter(new RowFilter<TableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
                if (!nr.isEmpty()) {
                    Object value = entry.getValue(COL_NR);
                    // Only the input is trimmed before an exact text comparison, so 12 matches a
                    // cell value of 12 but not 123 or 012, and a null cell never matches.
                    if (value == null || !nr.equals(value.toString())) {
                        return false;
                    }
                }
                for (Object[] c : criteria) {
                    Object value = entry.getValue((Integer) c[0]);
                    // Uses a substring test on the lowercased cell, so the input kow matches both
                    // Kowalski and Nowakowska; a null cell rejects the row.
                    if (value == null || !value.toString().toLowerCase(Locale.getDefault()).contains((String) c[1])) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Read after setRowFilter, getRowCount gives the number of rows left in the view, and that
        // number fills the find.count format.
        countLabel.setText(String.format(bundle.getString("find.count"), recordsTable.getRowCount()));
    }

    private void addCriterion(List<Object[]> criteria, int column, JTextField field) {
        // Trimming makes a field holding only spaces count as empty, and lowercasing in the
        // default locale matches the way cell values are lowercased inside the filter.
        String text = field.getText().trim().toLowerCase(Locale.getDefault());
        if (!text.isEmpty()) {
            // The column is boxed to Integer here and cast back inside the filter.
            criteria.add(new Object[]{column, text});
        }
    }

    private void clearFields() {
        // Each setText fires the document listener, so the filter is recomputed once per field
        // while they empty, and the last one removes it.
        for (JTextField field : new JTextField[]{nrTF, nameTF, surnameTF, peselTF, cityTF, streetTF, phoneTF}) {
            field.setText("");
        }
        // Puts the cursor back in the first-name field, ready for a new search.
        nameTF.requestFocusInWindow();
    }

    /** Zamknięcie okna zdejmuje filtr, żeby tabela rekordów znów pokazywała wszystkich. */
    private void doClose() {
        clearFields();
        // Clearing the fields already ends with no filter through the listener; setting null here
        // leaves the table unfiltered either way.
        recordsTable.setRowFilter(null);
        // The dialog is only hidden, not disposed, so the caller can show the same instance again
        // with its listeners in place.
        setVisible(false);
    }

    private void initComponents() {

        titleLabel = new org.jdesktop.swingx.JXLabel();
        nrLabel = new javax.swing.JLabel();
        nrTF = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        nameTF = new javax.swing.JTextField();
        surnameLabel = new javax.swing.JLabel();
        surnameTF = new javax.swing.JTextField();
        peselLabel = new javax.swing.JLabel();
        peselTF = new javax.swing.JTextField();
        cityLabel = new javax.swing.JLabel();
        cityTF = new javax.swing.JTextField();
        streetLabel = new javax.swing.JLabel();
        streetTF = new javax.swing.JTextField();
        phoneLabel = new javax.swing.JLabel();
        phoneTF = new javax.swing.JTextField();
        countLabel = new javax.swing.JLabel();
        clearButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        // The default close action is turned off and the window listener below sends closing to
        // doClose, so the filter is removed however the dialog is closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("find.title"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose();
            }
        });

        titleLabel.setText(bundle.getString("find.intro"));
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        titleLabel.setName("titleLabel"); // NOI18N

        nrLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nrLabel.setText(bundle.getString("label.id"));
        nrTF.setName("nrTF"); // NOI18N

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nameLabel.setText(bundle.getString("label.name"));
        nameTF.setName("nameTF"); // NOI18N

        surnameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        surnameLabel.setText(bundle.getString("label.lastname"));
        surnameTF.setName("surnameTF"); // NOI18N

        peselLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        peselLabel.setText(bundle.getString("doc.pesel"));
        peselTF.setName("peselTF"); // NOI18N

        cityLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        cityLabel.setText(bundle.getString("label.city"));
        cityTF.setName("cityTF"); // NOI18N

        streetLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        streetLabel.setText(bundle.getString("label.street"));
        streetTF.setName("streetTF"); // NOI18N

        phoneLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        phoneLabel.setText(bundle.getString("label.phone"));
        phoneTF.setName("phoneTF"); // NOI18N

        countLabel.setName("countLabel"); // NOI18N

        clearButton.setText(bundle.getString("find.button.clear"));
        clearButton.setName("clearButton"); // NOI18N
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Clears the search but leaves the dialog open.
                clearFields();
            }
        });

        closeButton.setText(bundle.getString("find.button.close"));
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The labels are right-aligned in one column and the fields share a second column that
        // stretches with the dialog; the count and the buttons take the last row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(nrLabel)
                            .addComponent(nameLabel)
                            .addComponent(surnameLabel)
                            .addComponent(peselLabel)
                            .addComponent(cityLabel)
                            .addComponent(streetLabel)
                            .addComponent(phoneLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(nrTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(nameTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(surnameTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(peselTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(cityTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(streetTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(phoneTF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(countLabel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        // There is one baseline-aligned row per label and field, in the same order as the
        // horizontal columns, followed by the row with the count and the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nrLabel)
                    .addComponent(nrTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(surnameLabel)
                    .addComponent(surnameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(peselLabel)
                    .addComponent(peselTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cityLabel)
                    .addComponent(cityTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(streetLabel)
                    .addComponent(streetTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneLabel)
                    .addComponent(phoneTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(countLabel)
                    .addComponent(clearButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );

        pack();
    }

    private javax.swing.JLabel cityLabel;
    private javax.swing.JTextField cityTF;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel countLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameTF;
    private javax.swing.JLabel nrLabel;
    private javax.swing.JTextField nrTF;
    private javax.swing.JLabel peselLabel;
    private javax.swing.JTextField peselTF;
    private javax.swing.JLabel phoneLabel;
    private javax.swing.JTextField phoneTF;
    private javax.swing.JLabel streetLabel;
    private javax.swing.JTextField streetTF;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JTextField surnameTF;
    private org.jdesktop.swingx.JXLabel titleLabel;
}

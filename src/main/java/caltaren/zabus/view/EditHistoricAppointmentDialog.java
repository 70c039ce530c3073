/*
 * Shows a dialog that lists a patient's later appointments, each with a checkbox ticked at the
 * start, so that a tooth-state change made on an earlier visit can be carried forward. The
 * constructor stores the appointment list and the two tooth lists, fills the selection array and
 * builds the table, whose model reads that list and array directly. Accept commits any open
 * checkbox edit and closes with the flag set, while the other button or the window's close box
 * leaves the flag false. Afterwards the caller reads isAkceptacja and, if it is true, calls
 * getSelectedAppointments, which rewrites the tooth list of each ticked appointment and returns
 * those appointments.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Tooth;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Po zmianie stanu zebow na wizycie, po ktorej pacjent ma kolejne wizyty, pyta, na ktore z tych
 * wizyt przeniesc zmiane. Zeby zmienione zastepuja na wybranych wizytach zeby o tym samym numerze,
 * a zeby przywrocone jako zdrowe sa z nich usuwane. Wybrane wizyty (juz zmienione) zwraca
 * getSelectedAppointments, gdy isAkceptacja jest true.
 */
public class EditHistoricAppointmentDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = 3310258829141960728L;
    /**
     * Loaded once for the class; a missing bundle, or a missing key read later through getString,
     * fails with MissingResourceException while the dialog is being built.
     */
    private static final ResourceBundle bundle = ResourceBundle
            .getBundle("caltaren/zabus/internationalization/EditHistoricAppointmentBundle");
    /**
     * Used only by the date column of the table model, which shows an empty cell instead when an
     * appointment has no date.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Read by index from both the table model and getSelectedAppointments, so it must not be null
     * and must keep its size after construction, because the selected array is sized from it only
     * once.
     */
    private final List<Appointment> futureAppointments;
    private final List<Tooth> changedTeeth;
    private final List<Tooth> healthyTeeth;
    /**
     * Holds one flag per entry of futureAppointments at the same index; the checkbox column reads
     * and writes it, and getSelectedAppointments filters by it.
     */
    private final boolean[] selected;
    /**
     * Stays false unless the accept button closes the dialog, so the current-only button and the
     * window's close box both report no acceptance.
     */
    private boolean akceptacja;
    private JButton acceptButton;
    private JButton currentOnlyButton;
    private JLabel infoLabel;
    private JScrollPane jScrollPane1;
    private JXTable appointmentsTable;
    private JLabel teethLabel;

    /**
     * Creates new form EditHistoricAppointmentDialog
     *
     * @param futureAppointments pozniejsze wizyty pacjenta wraz ze stanami zebow
     * @param changedTeeth zeby zmienione na biezacej wizycie
     * @param healthyTeeth zeby, ktore na biezacej wizycie wrocily do stanu zdrowego
     */
    public EditHistoricAppointmentDialog(Frame parent, boolean modal, List<Appointment> futureAppointments,
            List<Tooth> changedTeeth, List<Tooth> healthyTeeth) {
        super(parent, modal);
        this.futureAppointments = futureAppointments;
        // Null tooth lists become empty lists, so the label text and the removeAll/addAll steps
        // never meet null.
        this.changedTeeth = changedTeeth != null ? changedTeeth : new ArrayList<Tooth>();
        this.healthyTeeth = healthyTeeth != null ? healthyTeeth : new ArrayList<Tooth>();
        // Domyslnie zmiana przechodzi na wszystkie pozniejsze wizyty.
        selected = new boolean[futureAppointments.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = true;
        }
        // The components must exist before teethLabel gets its text on the next line.
        initComponents();
        // The changed teeth fill the first placeholder of the teeth_info pattern and the healthy
        // teeth fill the second; an empty list shows the bundle's none text.
        teethLabel.setText(MessageFormat.format(bundle.getString("teeth_info"),
                toothNumbers(this.changedTeeth), toothNumbers(this.healthyTeeth)));
    }

    /**
     * Joins the diagram numbers with a comma and a space, so teeth at indexes 0 and 8 give "18,
     * 21"; an empty list returns the none text instead.
     */
    private String toothNumbers(List<Tooth> teeth) {
        if (teeth.isEmpty()) {
            return bundle.getString("none");
        }
        StringBuilder sb = new StringBuilder();
        for (Tooth tooth : teeth) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(toothName(tooth.getToothNumber()));
        }
        return sb.toString();
    }

    /**
     * Numer zeba na diagramie z indeksu w ToothManager: 0..31 stale (po 8 w cwiartce, od 18 do
     * 48), 32..51 mleczne (po 5, od 55 do 85).
     */
    private static String toothName(int index) {
        // Any index above the last permanent index is treated as a milk tooth and is counted from
        // the first milk index, so both sets start their first quarter at zero.
        boolean milk = index > ToothManager.MAX_PERMAMENT_INDEX;
        int inJaw = milk ? index - ToothManager.MIN_MILK_INDEX : index;
        int perQuarter = milk ? 5 : 8;
        int quarter = inJaw / perQuarter;
        int n = inJaw % perQuarter;
        // Even quarters count down and odd quarters count up: permanent index 0 gives prefix 1 and
        // 8-0, i.e. 18; index 16 gives 38; index 24 gives 41; the first milk index gives prefix 5
        // and 5-0, i.e. 55.
        return String.valueOf((milk ? 5 : 1) + quarter) + (quarter % 2 == 0 ? perQuarter - n : n + 1);
    }

    /**
     * true, gdy uzytkownik zatwierdzil przeniesienie zmian.
     */
    public boolean isAkceptacja() {
        return akceptacja;
    }

    /**
     * Zaznaczone wizyty ze stanami zebow uzupelnionymi o zmiane z biezacej wizyty.
     */
    public List<Appointment> getSelectedAppointments() {
        // Only ticked rows are returned, in the order of futureAppointments.
        List<Appointment> result = new ArrayList<Appointment>();
        for (int i = 0; i < futureAppointments.size(); i++) {
            if (selected[i]) {
                Appointment appointment = futureAppointments.get(i);
                // The appointment's tooth list is copied before it is edited, and a null list is
                // treated as empty.
                List<Tooth> tooths = appointment.getTooths() != null
                        ? new ArrayList<Tooth>(appointment.getTooths()) : new ArrayList<Tooth>();
                // Tooth.equals porownuje numer zeba, wiec usuwane sa zeby o tych samych numerach.
                tooths.removeAll(changedTeeth);
                // Teeth restored to health are only dropped, while changed teeth are removed and
                // then added back from the current visit, so for each changed number the current
                // visit's tooth replaces any earlier ones.
                tooths.removeAll(healthyTeeth);
                tooths.addAll(changedTeeth);
                // The appointment objects themselves are modified, so the caller's list already
                // holds the new tooth states before anything is saved.
                appointment.setTooths(tooths);
                result.add(appointment);
            }
        }
        return result;
    }

    /**
     * The flag is set before hiding, so it is ready when a modal setVisible(true) call returns to
     * the caller.
     */
    private void doClose(boolean accepted) {
        akceptacja = accepted;
        setVisible(false);
        dispose();
    }

    private void initComponents() {
        infoLabel = new JLabel();
        teethLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        appointmentsTable = new JXTable();
        acceptButton = new JButton();
        currentOnlyButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("title"));

        infoLabel.setText(bundle.getString("info"));
        infoLabel.setName("infoLabel");

        teethLabel.setName("teethLabel");

        // The model reads futureAppointments and selected, which the constructor set before it
        // called initComponents.
        appointmentsTable.setModel(new AppointmentsTableModel());
        appointmentsTable.setName("appointmentsTable");
        // Sorting is off, so the rows stay in the order of futureAppointments.
        appointmentsTable.setSortable(false);
        appointmentsTable.getColumnModel().getColumn(0).setMaxWidth(80);
        jScrollPane1.setViewportView(appointmentsTable);

        acceptButton.setText(bundle.getString("accept"));
        acceptButton.setName("acceptButton");
        acceptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        currentOnlyButton.setText(bundle.getString("current_only"));
        currentOnlyButton.setName("currentOnlyButton");
        currentOnlyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                currentOnlyButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The labels, the table and a right-aligned pair of buttons share one column that
        // stretches with the dialog.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(infoLabel)
                                .addComponent(teethLabel)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(acceptButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(currentOnlyButton)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(infoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(teethLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(acceptButton)
                                .addComponent(currentOnlyButton))
                        .addContainerGap()));
        pack();
    }

    private void acceptButtonActionPerformed(ActionEvent evt) {
        // A checkbox that is still in edit mode is committed to selected first; otherwise the last
        // click could be lost when the dialog closes.
        if (appointmentsTable.isEditing()) {
            appointmentsTable.getCellEditor().stopCellEditing();
        }
        doClose(true);
    }

    private void currentOnlyButtonActionPerformed(ActionEvent evt) {
        // Closes with akceptacja left false, so the caller gets no appointments to change.
        doClose(false);
    }

    /**
     * Pozniejsze wizyty: pole wyboru, data, cel i opis wizyty.
     */
    private class AppointmentsTableModel extends AbstractTableModel {

        private static final long serialVersionUID = -6690231946711504813L;

        /**
         * There are four headers; column 0 is the editable checkbox and the other three are
         * read-only text.
         */
        private final String[] columns = {
                bundle.getString("column_selected"),
                bundle.getString("column_date"),
                bundle.getString("column_purpose"),
                bundle.getString("column_description")};

        @Override
        public int getRowCount() {
            return futureAppointments.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Returning Boolean for column 0 makes the table draw and edit that column as a
            // checkbox.
            return columnIndex == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Appointment appointment = futureAppointments.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return selected[rowIndex];
                case 1:
                    return appointment.getDate() != null ? dateFormat.format(appointment.getDate()) : "";
                case 2:
                    return appointment.getVisitPurpose();
                default:
                    // Column 3, and any higher index, falls through to the description.
                    return appointment.getDescription();
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // Any value other than Boolean.TRUE, null included, unticks the row.
                selected[rowIndex] = Boolean.TRUE.equals(aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
    }
}

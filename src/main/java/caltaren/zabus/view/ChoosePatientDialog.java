/*
 * A modal chooser for picking an existing patient from a table or choosing to add a new one. The
 * caller fills it with setPatients and reads the result through getChoosen after it closes. A
 * table model built in the constructor backs a sortable, single-selection table. The choose button
 * or a double-click stores the selected row's patient in choosen, while the new patient button
 * clears it. Both buttons and the window close button only hide the dialog, so the same instance
 * can be refilled and shown again.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.view.utils.SimpleRecordsTableModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTable;

/**
 * Przy dodawaniu wizyty dla nowego pacjenta pokazuje pacjentow o tym samym imieniu i nazwisku:
 * mozna wybrac istniejacego albo dodac nowego. getChoosen zwraca wybranego pacjenta albo null
 * (nowy pacjent, zamkniecie okna).
 */
public class ChoosePatientDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = -4925011683217453962L;
    private static final ResourceBundle addGeneralVisitBundle = ResourceBundle
            .getBundle("caltaren/zabus/internationalization/AddGeneralVisitBundle");
    /**
     * Created before initComponents because initComponents installs it on the table. It starts
     * with an empty patient array and five columns named from the bundle.
     */
    private SimpleRecordsTableModel tableModel;
    /**
     * Result of the last choice. Null means add a new patient, and it also stays null when the
     * window is closed without a choice.
     */
    private Patient choosen;
    private JButton chooseButton;
    private JLabel infoLabel;
    private JScrollPane jScrollPane1;
    private JButton newPatientButton;
    private JXTable patientsTable;

    /**
     * Creates new form ChoosePatientDialog
     */
    public ChoosePatientDialog(Frame parent, boolean modal) {
        super(parent, modal);
        tableModel = new SimpleRecordsTableModel(new Patient[0], new String[]{
                addGeneralVisitBundle.getString("name"),
                addGeneralVisitBundle.getString("surname"),
                addGeneralVisitBundle.getString("birthday"),
                addGeneralVisitBundle.getString("city"),
                addGeneralVisitBundle.getString("street")});
        initComponents();
        patientsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double-click on a row acts as the choose button. The event passed on is null, which is
        // harmless because the handler does not read it.
        patientsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && patientsTable.getSelectedRow() != -1) {
                    chooseButtonActionPerformed(null);
                }
            }
        });
    }

    /**
     * Ustawia pacjentow do wyboru i kasuje poprzedni wybor; zaznaczony jest pierwszy z nich.
     */
    public void setPatients(Patient[] patients) {
        // Clearing the previous choice first means a reused dialog cannot return a patient from an
        // earlier search.
        choosen = null;
        tableModel.setContent(patients);
        // With at least one patient, the first row is preselected so choose works at once. With an
        // empty array nothing is selected and choose does nothing. The array must not be null,
        // since its length is read.
        if (patients.length > 0) {
            patientsTable.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Wybrany pacjent albo null, gdy ma zostac dodany nowy.
     */
    public Patient getChoosen() {
        return choosen;
    }

    /**
     * Hides rather than disposes, so the caller can still read getChoosen and show the dialog
     * again.
     */
    private void doClose() {
        setVisible(false);
    }

    private void initComponents() {
        infoLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        patientsTable = new JXTable();
        chooseButton = new JButton();
        newPatientButton = new JButton();

        // Closing the window hides it like the buttons do, without touching choosen. The caller
        // therefore gets whatever setPatients or the last action left, which after setPatients
        // alone is null.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(addGeneralVisitBundle.getString("choose_patient_title"));

        infoLabel.setText(addGeneralVisitBundle.getString("choose_patient_text"));
        infoLabel.setName("infoLabel");

        patientsTable.setModel(tableModel);
        patientsTable.setName("patientsTable");
        jScrollPane1.setViewportView(patientsTable);

        chooseButton.setText(addGeneralVisitBundle.getString("choose"));
        chooseButton.setName("chooseButton");
        chooseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseButtonActionPerformed(evt);
            }
        });

        newPatientButton.setText(addGeneralVisitBundle.getString("add_new_patient"));
        newPatientButton.setName("newPatientButton");
        newPatientButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newPatientButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(infoLabel)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(chooseButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(newPatientButton)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(infoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(chooseButton)
                                .addComponent(newPatientButton))
                        .addContainerGap()));
        pack();
    }

    /**
     * Without a selected row the click is ignored and the dialog stays open.
     */
    private void chooseButtonActionPerformed(ActionEvent evt) {
        int row = patientsTable.getSelectedRow();
        if (row != -1) {
            // The table can be sorted, so the view row is converted to a model row first. For
            // example, after sorting by surname, view row 0 may be model row 3; using 0 directly
            // would return the wrong patient.
            choosen = tableModel.get(patientsTable.convertRowIndexToModel(row));
            doClose();
        }
    }

    /**
     * Explicitly clears choosen so the caller treats the result as a new patient.
     */
    private void newPatientButtonActionPerformed(ActionEvent evt) {
        choosen = null;
        doClose();
    }
}

/*
 * Runs a Swing dialog for browsing, issuing, printing and deleting prescriptions, either for one
 * patient or across all of the current user's prescriptions. A 1-based position field walks a list
 * loaded from PrescriptionController. Positions 1 to the list size show stored prescriptions, and
 * size + 1 is the slot for a new one, filled with an empty prescription fetched according to the
 * NFZ checkbox and the category combo. Choosing an entry in the print drop-down validates the
 * provider header and patient data, saves the prescription when in edit mode, and opens a
 * PrintingDialog with a document class picked from the NFZ flag and version. Control enabled
 * states follow editMode and the checkbox, and listeners on the checkbox and category combo fetch
 * a fresh empty prescription when either changes.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.PrescriptionController;
import caltaren.zabus.dao.PrescriptionHeader;
import caltaren.zabus.dao.PrescriptionHeaderController;
import caltaren.zabus.dao.PrescriptionPSettingsController;
import caltaren.zabus.dao.PrescriptionPrintingSettings;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.PrintingDialog;
import caltaren.zabus.printing.doc.PrescriptionDocument;
import caltaren.zabus.printing.doc.PrescriptionDocumentVersion1;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.DropDownButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Each constructor builds the controls first, then adds listeners and the real category items, and
 * only then loads prescriptions, because the loaders fill those controls and read their state.
 */
public class AddEditPrescriptionDialog extends JDialog {

    /**
     * Every label and message comes from this bundle for JComponent's default locale; a missing
     * key makes getString throw MissingResourceException where it is used.
     */
    private final ResourceBundle addEditPrescriptionDialogBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/AddEditPrescriptionDialogBundle", JComponent.getDefaultLocale());
    /**
     * Null when the second constructor is used; showPrescription then takes the patient from each
     * prescription it displays.
     */
    private Patient patient;
    private User user;
    /**
     * The prescription being shown or prepared: a list entry when browsing, or the empty
     * prescription from initPrescriptionNumber in the new slot, which is null when none is
     * returned.
     */
    private Prescription prescription;
    /**
     * Holds either the patient's or the user's prescriptions, depending on the constructor;
     * position p reads element p - 1.
     */
    private List<Prescription> prescriptionList;
    /**
     * 1-based position in prescriptionList: 1 to the list size are stored entries and size + 1 is
     * the new-prescription slot. For example, with 3 stored entries, 4 means a new prescription is
     * being written.
     */
    private Integer prescriptionGridId;
    /**
     * True while the current prescription is editable and will be saved on print; only setEditMode
     * changes it.
     */
    private boolean editMode;
    /**
     * Shared options object; buttonPrintSaveActionPerformed writes the chosen settings id into it,
     * and validateFields and setUpPrintSaveButton read it back.
     */
    private SysOptions options = ZabusControler.getSysOptions();
    /**
     * Drop-down whose radio items each carry a printing settings id as their action command;
     * setUpPrintSaveButton refills it.
     */
    private DropDownButton buttonPrintSave;
    /**
     * Holds Rp or Rpw once initCategoryAvailability has run; its enabled state also decides
     * whether its own listener acts.
     */
    private JComboBox categoryAvailabilityComboBox;
    private JButton jButton1;
    private JButton jButtonDelete;
    private JButton jButtonNew;
    private JButton jButtonNext;
    private JButton jButtonPrevious;
    /**
     * Decides whether the prescription is NFZ: it picks which empty prescription is requested,
     * which printing settings are offered, and whether branch and category are saved.
     */
    private JCheckBox jCheckBoxNFZ;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabelPrescriptionNumber;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;
    private JTextField jTextFieldDataWyst;
    private JXDatePicker jxDatePickerDataReal;

    /**
     * Opens the dialog for one patient. The index is 0-based and stored 1-based, so 0 shows the
     * first list entry, and null opens straight into a new prescription. With archive set, New and
     * Delete are hidden, though a null index still prepares a new prescription.
     */
    public AddEditPrescriptionDialog(java.awt.Frame parent, boolean modal, Patient patient, Integer prescriptionGridId, boolean archive) {
        super(parent, modal);
        setTitle(addEditPrescriptionDialogBundle.getString("dialog_title"));
        this.patient = patient;
        // Adding 1 turns the caller's 0-based index into the 1-based position; null is kept and
        // later means a new prescription.
        this.prescriptionGridId = prescriptionGridId != null ? Integer.valueOf(prescriptionGridId + 1) : null;
        this.user = CurrentUser.getCurrentUser();
        initComponents();
        lateInitComponents();
        // The category combo gets its real items and listener before any prescription is loaded,
        // since initNewPrescription and the NFZ listener read its selected item.
        initCategoryAvailability();

        if (archive) {
            jButtonNew.setVisible(false);
            jButtonDelete.setVisible(false);
        }
        // Runs last, after every control and listener exists, because it fills them and may fetch
        // an empty prescription.
        initPatientPrescriptions();
    }

    /**
     * Opens the dialog over all of the current user's prescriptions with no fixed patient, so New
     * and Delete are always hidden. The index must be non-null, since updateNavigationArea unboxes
     * it.
     */
    public AddEditPrescriptionDialog(java.awt.Frame parent, boolean modal, Integer prescriptionGridId) {
        super(parent, modal);
        setTitle(addEditPrescriptionDialogBundle.getString("dialog_title"));
        this.prescriptionGridId = prescriptionGridId != null ? Integer.valueOf(prescriptionGridId + 1) : null;
        this.user = CurrentUser.getCurrentUser();
        initComponents();
        lateInitComponents();
        initCategoryAvailability();
        jButtonNew.setVisible(false);
        jButtonDelete.setVisible(false);
        initPrescriptions();
    }

    /**
     * Replaces the initial items with Rp and Rpw and selects Rp before the listener is attached,
     * so this setup does not request a prescription.
     */
    private void initCategoryAvailability() {
        categoryAvailabilityComboBox.removeAllItems();
        categoryAvailabilityComboBox.addItem("Rp"); //NOI18N
        categoryAvailabilityComboBox.addItem("Rpw"); //NOI18N
        categoryAvailabilityComboBox.setSelectedItem("Rp"); //NOI18N                        
        categoryAvailabilityComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // setSelectedItem also fires this listener, as in showPrescription. Calls made
                // while the combo is disabled are ignored, so only a choice made with the combo
                // enabled fetches a new empty prescription for the chosen category.
                if (!categoryAvailabilityComboBox.isEnabled()) {
                    return;
                }
                initPrescriptionNumber(categoryAvailabilityComboBox.getSelectedItem().toString());
            }
        });
    }

    /**
     * Builds every control with GroupLayout and initial text that later calls overwrite. It must
     * run before any other setup, because all other methods use these fields.
     */
    private void initComponents() {

        jButtonNext = new JButton();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jComboBox1 = new JComboBox<>();
        jComboBox2 = new JComboBox<>();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator3 = new JSeparator();
        jButtonDelete = new JButton();
        jButtonNew = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel7 = new JLabel();
        jLabelPrescriptionNumber = new JLabel();
        jLabel8 = new JLabel();
        jTextFieldDataWyst = new JTextField();
        jTextArea2 = new JTextArea();
        jButtonPrevious = new JButton();
        jButton1 = new JButton();
        jxDatePickerDataReal = new JXDatePicker();
        buttonPrintSave = new DropDownButton();
        categoryAvailabilityComboBox = new JComboBox<>();
        jCheckBoxNFZ = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // The icon must be on the classpath: getResource returns null otherwise, and ImageIcon
        // cannot be built from null.
        jButtonNext.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16forward.png")));
        // Starts disabled; updateNavigationArea later decides it from the position and the count.
        jButtonNext.setEnabled(false);
        jButtonNext.setName("jButtonNext"); // NOI18N
        jButtonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        // Overwritten with the real position and count by updateNavigationArea.
        jLabel1.setText("Recepta 1/1"); // NOI18N
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setName("jLabel1"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        // The choices are fixed here. X is the value a new prescription starts with, and
        // showPrescription selects a stored value only when it equals one of these strings.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "X"}));
        jComboBox1.setName("jComboBox1"); // NOI18N

        // Fixed choices as well; X again marks a new prescription, and stored values must match
        // these strings to be selected.
        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"IW", "IB", "ZK", "PO", "AZ", "NB", "X"}));
        jComboBox2.setName("jComboBox2"); // NOI18N

        jLabel2.setText(addEditPrescriptionDialogBundle.getString("label_oddzial_nfz"));
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText(addEditPrescriptionDialogBundle.getString("label_uprawnienia"));
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel6.setText(addEditPrescriptionDialogBundle.getString("label_data_realizacji_do_dnia"));
        jLabel6.setName("jLabel6"); // NOI18N

        jSeparator3.setName("jSeparator3"); // NOI18N

        jButtonDelete.setText(addEditPrescriptionDialogBundle.getString("label_usun"));
        // Stays disabled until setDeleteButton finds the shown prescription eligible.
        jButtonDelete.setEnabled(false);
        jButtonDelete.setName("jButtonDelete"); // NOI18N
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jButtonNew.setText(addEditPrescriptionDialogBundle.getString("label_nowa"));
        jButtonNew.setName("jButtonNew"); // NOI18N
        jButtonNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNewActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        jLabel7.setText(addEditPrescriptionDialogBundle.getString("label_nr_recepty"));
        jLabel7.setName("jLabel7"); // NOI18N

        // Overwritten with HTML text by initPrescriptionNumber or showPrescription.
        jLabelPrescriptionNumber.setText("00000000000000000000"); // NOI18N
        jLabelPrescriptionNumber.setName("jLabelPrescriptionNumber"); // NOI18N

        jLabel8.setText(addEditPrescriptionDialogBundle.getString("label_data_wystawienia"));
        jLabel8.setName("jLabel8"); // NOI18N

        // Display only: fillPrescription takes the current time at save and does not read this
        // field.
        jTextFieldDataWyst.setEditable(false);
        jTextFieldDataWyst.setHorizontalAlignment(SwingConstants.CENTER);
        jTextFieldDataWyst.setText("00.00.0000"); // NOI18N
        jTextFieldDataWyst.setMinimumSize(new Dimension(70, 20));
        jTextFieldDataWyst.setName("jTextFieldDataWyst"); // NOI18N
        jTextFieldDataWyst.setPreferredSize(new Dimension(70, 20));

        // Read-only patient block. It is disabled with black disabled text so it stays readable,
        // and it is not focusable; its initial text is replaced whenever a prescription is shown
        // or started.
        jTextArea2.setBackground(UIManager.getDefaults().getColor("Button.light"));
        jTextArea2.setColumns(20);
        jTextArea2.setEditable(false);
        jTextArea2.setFont(new Font("Tahoma", 0, 11));
        jTextArea2.setRows(5);
        jTextArea2.setText("Jan Nowak\nul. Lipowa 13\n00-000 Warszawa\n\nPESEL 77062703568"); // NOI18N
        jTextArea2.setAutoscrolls(false);
        jTextArea2.setBorder(null);
        jTextArea2.setDisabledTextColor(new Color(0, 0, 0));
        jTextArea2.setEnabled(false);
        jTextArea2.setFocusable(false);
        jTextArea2.setName("jTextArea2"); // NOI18N

        jButtonPrevious.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16previous.png")));
        jButtonPrevious.setName("jButtonPrevious"); // NOI18N
        jButtonPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPreviousActionPerformed(evt);
            }
        });

        jButton1.setText(addEditPrescriptionDialogBundle.getString("label_zamknij"));
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jxDatePickerDataReal.setMaximumSize(new Dimension(90, 20));
        jxDatePickerDataReal.setMinimumSize(new Dimension(90, 20));
        jxDatePickerDataReal.setName("jxDatePickerDataReal"); // NOI18N
        jxDatePickerDataReal.setPreferredSize(new Dimension(90, 20));

        buttonPrintSave.setName("buttonPrintSave"); // NOI18N

        // These initial items are removed by initCategoryAvailability.
        categoryAvailabilityComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        categoryAvailabilityComboBox.setName("categoryAvailabilityComboBox"); // NOI18N

        // jCheckBoxNFZ
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/AddEditPrescriptionDialogBundle");
        // This bundle is looked up with the JVM default locale, while the field bundle uses
        // JComponent's default locale; the two agree unless those locales differ.
        jCheckBoxNFZ.setText(bundle.getString("jCheckBoxNFZ"));
        jCheckBoxNFZ.setName("jCheckBoxNFZ"); // NOI18N

        // Horizontally, the rows are the navigation arrows, the checkbox, the number, the patient
        // block beside the two combos, the category, the text, the dates and the button row. The
        // 419-pixel widths set the preferred width of the stretching rows.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(buttonPrintSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(27, 27, 27)
                        .addComponent(jButtonDelete)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButtonNew)
                        .addPreferredGap(ComponentPlacement.RELATED, 109, Short.MAX_VALUE)
                        .addComponent(jButton1))
                    .addComponent(jSeparator3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel8)
                            .addComponent(jTextFieldDataWyst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED, 132, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel6)
                            .addComponent(jxDatePickerDataReal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabelPrescriptionNumber))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jTextArea2, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2))
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jComboBox1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(categoryAvailabilityComboBox, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jButtonPrevious)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBoxNFZ)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jButtonNext)))))
                .addContainerGap())
        );
        // Stacks the same rows from top to bottom; the text area's scroll pane is the only
        // component allowed to grow vertically from its 139-pixel preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonNext)
                        .addComponent(jButtonPrevious))
                    .addComponent(jLabel1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jCheckBoxNFZ)
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jLabelPrescriptionNumber))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextArea2, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))))
                .addGap(12, 12, 12)
                .addComponent(categoryAvailabilityComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jLabel8))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldDataWyst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jxDatePickerDataReal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonDelete)
                        .addComponent(jButtonNew)
                        .addComponent(jButton1))
                    .addComponent(buttonPrintSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // pack sizes the dialog to the layout's preferred size, and setResizable(false) above
        // keeps it at that size.
        pack();
    }

    /**
     * Moves back one position and leaves edit mode. Position 0 is reached only through the delete
     * path: deleting the only entry leaves position 1, which becomes 0 here and opens a new
     * prescription. With 3 entries, deleting the 3rd leaves position 2, which is shown.
     */
    private void jButtonPreviousActionPerformed(ActionEvent evt) {                                                
        // Decrements before updating, so the label and arrows reflect the new position.
        updateNavigationArea(--prescriptionGridId, prescriptionList.size());
        // Going back leaves the new slot, so New is offered again.
        jButtonNew.setEnabled(true);
        setEditMode(false);
        if (prescriptionGridId > 0) {
            showPrescription();
        } else {
            initNewPrescription();
        }
    }                                               

    /**
     * Next is enabled only below the list size, so the incremented position always stays within
     * the list.
     */
    private void jButtonNextActionPerformed(ActionEvent evt) {                                            
        updateNavigationArea(++prescriptionGridId, prescriptionList.size());
        showPrescription();
    }                                           

    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        dispose();
    }                                        

    private void jButtonNewActionPerformed(ActionEvent evt) {                                           
        // Jumps to the new slot at list size + 1, where Next is off because the position exceeds
        // the count.
        updateNavigationArea(prescriptionList.size() + 1, prescriptionList.size());
        jButtonNew.setEnabled(false);
        jButtonDelete.setEnabled(false);
        initNewPrescription();
    }                                          

    /**
     * Asks for confirmation with the nie button as the default, then has the controller clear the
     * user's last prescription. On success the final list entry is dropped and the previous entry,
     * or a new slot, is shown. If the controller reports nothing cleared, nothing changes and no
     * message appears; a SQLException is only logged.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {                                              
        // The message names the NFZ number, or a bundle text for a non-NFZ prescription, plus the
        // issue date formatted with Prescription.sdf.
        String komunikat = String.format(addEditPrescriptionDialogBundle.getString("message_delete"),
                prescription.isNfz() ? prescription.getPrescriptionNumber() : addEditPrescriptionDialogBundle.getString("message_recepta_poza_nfz"),
                Prescription.sdf.format(prescription.getDataWyst()));

        int decyzja = JOptionPane.showOptionDialog(this, komunikat,
                addEditPrescriptionDialogBundle.getString("title_usuwanie_recepy"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                new String[]{addEditPrescriptionDialogBundle.getString("tak"), addEditPrescriptionDialogBundle.getString("nie")},
                addEditPrescriptionDialogBundle.getString("nie"));

        // YES_OPTION is 0, which with custom options means the first button, the tak text.
        if (decyzja == JOptionPane.YES_OPTION) {
            try {
                // Clears by user id, not by the shown prescription's id; setDeleteButton enables
                // Delete only when the shown prescription is the one the controller reports as the
                // user's last.
                boolean cleared = PrescriptionController.getInstance().clearLastPrescription(user.getID());
                if (cleared) {
                    // The list is not reloaded: its final entry is removed, and the
                    // previous-button handler shifts the position back.
                    prescriptionList.remove(prescriptionList.size() - 1);
                    jButtonPreviousActionPerformed(evt);
                    JOptionPane.showMessageDialog(this, addEditPrescriptionDialogBundle.getString("message_recepta_usunieta"),
                            addEditPrescriptionDialogBundle.getString("title_potwierdzenie"), JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (SQLException ex) {
                Logger.getLogger(AddEditPrescriptionDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Handles a choice from the print drop-down. In edit mode the form is copied into the
     * prescription and saved, and the dialog leaves edit mode. A stored prescription is only
     * printed again.
     */
    private void buttonPrintSaveActionPerformed(ActionEvent evt) {
        // Parsing throws NumberFormatException on a non-numeric command; setUpPrintSaveButton sets
        // every command to a settings id.
        Integer settingsId = new Integer(evt.getActionCommand());
        // Stored before validation, because validateFields loads the printing settings through
        // this default.
        options.setDefaultSettingsId(settingsId);

        if (validateFields()) {
            if (editMode) {
                fillPrescription();
                // The returned id marks the prescription as saved; the print step below requires
                // it to be non-null.
                Integer prescriptionId = PrescriptionController.getInstance().addPrescription(prescription);
                prescription.setPrescriptionId(prescriptionId);
                setEditMode(false);
                // Runs after the id is set, so a prescription just saved today as the user's last
                // can be deleted straight away.
                setDeleteButton();
                jButtonNew.setEnabled(true);
                // After saving, the new prescription follows the last entry of the list, which is
                // not reloaded yet, so its position is the list size + 1.
                prescriptionGridId = prescriptionList.size() + 1;
            }

            // Printing is skipped when the prescription has no id, as when the save returned none.
            if (prescription.getPrescriptionId() != null) {
                AbstractDocument doc;

                // Version 0 NFZ prescriptions print with PrescriptionDocument; every other case,
                // including all non-NFZ ones, uses PrescriptionDocumentVersion1.
                if (prescription.isNfz() && prescription.getVersion() == 0) {
                    doc = new PrescriptionDocument(patient, prescription, JComponent.getDefaultLocale());
                } else {
                    doc = new PrescriptionDocumentVersion1(patient, prescription, JComponent.getDefaultLocale());
                }

                doc.setDocumentName(String.format(addEditPrescriptionDialogBundle.getString("label_recepta_dla"),
                        patient.getFirstName(), patient.getLastName()));

                // The dialog is modal, so the code below runs only after it closes.
                PrintingDialog dialog = new PrintingDialog((Frame) getOwner(), true, doc);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);

                // When a prescription was just saved, the list is reloaded after printing so that
                // it includes it. The navigation then points at the last entry.
                if (prescriptionGridId > prescriptionList.size()) {
                    prescriptionList = PrescriptionController.getInstance().getPatientPrescriptions(patient.getID());
                    // After the reload the new entry is last. With 3 entries before saving, the
                    // list now has 4 and the label reads 4/4, matching the position set at save.
                    updateNavigationArea(prescriptionList.size(), prescriptionList.size());
                }
            }
        }
    }

    /**
     * Collects one line per missing item for the chosen printing settings and returns true only
     * when there are none. Header lines are checked only when the settings print a header, and
     * patient fields only when they print patient data. When patient data is missing, the user can
     * edit the patient, and validation then runs again.
     */
    private boolean validateFields() {
        StringBuilder errors = new StringBuilder();
        boolean missingPatientData = false;

        // Uses the default settings id that buttonPrintSaveActionPerformed has just stored.
        PrescriptionPrintingSettings prescriptionPrintingSettings = PrescriptionPSettingsController.getInstance().getPrescriptionPSettings(options.getDefaultSettingsId());

        int userId = -1;
        userId = CurrentUser.getCurrentUser().getID();
        PrescriptionHeader prescriptionHeader = PrescriptionHeaderController.getInstance().getPrescriptionHeader(userId);
        if (prescriptionPrintingSettings.isHeader()) {
            if (prescriptionHeader == null) {
                errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_dane_swiadczeniodawcy")).append("\n");
            } else {
                if ((prescriptionHeader.getLine1() == null || prescriptionHeader.getLine1().trim().equals(""))
                        && (prescriptionHeader.getLine2() == null || prescriptionHeader.getLine2().trim().equals(""))) {
                    errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_nazwa_swiadczeniodawcy")).append("\n");
                }
                if ((prescriptionHeader.getLine3() == null || prescriptionHeader.getLine3().trim().equals(""))
                        && (prescriptionHeader.getLine4() == null || prescriptionHeader.getLine4().trim().equals(""))) {
                    errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_adres_swiadczeniodawcy")).append("\n");
                }
            }
        }

        if (prescriptionPrintingSettings.isPatientData()) {
            if (patient.getFirstName() == null || patient.getFirstName().trim().equals("")) {
                errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_imie_pacjenta")).append("\n");
                missingPatientData = true;
            }
            if (patient.getLastName() == null || patient.getLastName().trim().equals("")) {
                errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_nazwisko_pacjenta")).append("\n");
                missingPatientData = true;
            }
            if (patient.getPesel() == null || patient.getPesel().trim().equals("")) {
                errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_pesel_pacjenta")).append("\n");
                missingPatientData = true;
            }
            // The address counts as missing if any one of street, city or city code is null or
            // blank.
            if (patient.getStreet() == null || patient.getStreet().trim().equals("") || patient.getCity() == null || patient.getCity().trim().equals("") || patient.getCityCode() == null || patient.getCityCode().trim().equals("")) {
                errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_adres_pacjenta")).append("\n");
                missingPatientData = true;
            }
            if (patient.getBirthDay() == null) {
                errors.append("- ").append(addEditPrescriptionDialogBundle.getString("text_data_urodzenia_pacjenta")).append("\n");
                missingPatientData = true;
            }
        }

        // A null prescription with NFZ checked means initPrescriptionNumber got no empty
        // prescription back.
        if (prescription == null && jCheckBoxNFZ.isSelected()) {
            errors.append("- ").append(addEditPrescriptionDialogBundle.getString("message_pula_wyczerpana")).append("\n");
        }

        // An empty builder means no errors; the intro line and a blank line are added only when
        // there are some.
        if (!errors.toString().equals("")) {
            errors.insert(0, addEditPrescriptionDialogBundle.getString("text_uzupelnij_dane") + "\n\n");
            errors.append("\n");
            if (missingPatientData) {
                // Only patient data can be fixed from here, so only that case offers the edit
                // button; header-only errors just show a message.
                int option = JOptionPane.showOptionDialog(this, errors, addEditPrescriptionDialogBundle.getString("title_blad"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
                        new String[]{"Edytuj dane pacjenta", "Anuluj"}, "Edytuj dane pacjenta");
                if (option == JOptionPane.YES_OPTION) {
                    editPatient();
                    // Validates again from the start with the edited patient, so the user may be
                    // asked repeatedly until the data is complete or they cancel. Any other
                    // answer, including closing the dialog, returns false.
                    return validateFields();
                }
            } else {
                JOptionPane.showMessageDialog(this, errors, addEditPrescriptionDialogBundle.getString("title_blad"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the form into the current prescription, which must be non-null. Branch and category
     * are written only for NFZ prescriptions, so a non-NFZ one keeps the values it came with. The
     * issue date is the moment of saving and can differ from the date shown when the form opened.
     */
    private void fillPrescription() {
        boolean nfz = jCheckBoxNFZ.isSelected();
        prescription.setPatientId(patient.getID());
        if (nfz) {
            prescription.setOddzialNFZ(jComboBox1.getSelectedItem().toString());
        }
        prescription.setUprawnienia(jComboBox2.getSelectedItem().toString());
        prescription.setTresc(jTextArea1.getText());
        prescription.setDataWyst(GregorianCalendar.getInstance().getTime());
        prescription.setDataRealizacji(jxDatePickerDataReal.getDate());
        if (nfz) {
            prescription.setCategoryAvailability(categoryAvailabilityComboBox.getSelectedItem().toString());
        }
        prescription.setNfz(jCheckBoxNFZ.isSelected());
    }

    /**
     * Loads the patient's list without edit mode, then shows the given position or, with no
     * position, starts a new prescription.
     */
    private void initPatientPrescriptions() {
        setEditMode(false);
        prescriptionList = PrescriptionController.getInstance().getPatientPrescriptions(patient.getID());
        if (prescriptionGridId != null) {
            updateNavigationArea(prescriptionGridId, prescriptionList.size());
            showPrescription();
        } else {
            initNewPrescription();
        }
    }

    /**
     * Loads every prescription of the current user. No patient is set, so showPrescription takes
     * it from each entry.
     */
    private void initPrescriptions() {
        setEditMode(false);
        prescriptionList = PrescriptionController.getInstance().getUserPrescriptions(user.getID());
        updateNavigationArea(prescriptionGridId, prescriptionList.size());
        showPrescription();
    }

    /**
     * Resets the form for a new prescription in the slot after the list and asks
     * initPrescriptionNumber for an empty one. The NFZ box is cleared first, so that request takes
     * the unchecked branch, and the box's final state comes from the prescription received.
     * setSelected does not fire the checkbox's action listener, so these calls trigger no second
     * request.
     */
    private void initNewPrescription() {
        prescriptionGridId = prescriptionList.size() + 1;
        updateNavigationArea(prescriptionGridId, prescriptionList.size());

        jCheckBoxNFZ.setSelected(false);

        // Age is taken at today's date, while showPrescription uses the stored issue date.
        int wiekInt = getPatientAge(patient.getBirthDay(), GregorianCalendar.getInstance().getTime());
        // The age is appended only below 18: a patient whose 18th birthday is tomorrow gets ", 17
        // lat", and from that birthday on no suffix. A null birth date gives 0 and so adds ", 0
        // lat".
        String wiekStr = wiekInt < 18 ? ", " + wiekInt + " lat" : "";

        jTextArea2.setText(new StringBuilder().append(patient.getFirstName()).append(" ").append(patient.getLastName()).append(wiekStr).append("\n")
                .append(patient.getStreet()).append("\n")
                .append(patient.getCityCode() != null ? patient.getCityCode() : "")
                .append(" ").append(patient.getCity()).append("\n")
                .append("PESEL  ").append(patient.getPesel()).toString());

        // X marks that nothing has been chosen yet in either combo.
        jComboBox1.setSelectedItem("X");
        jComboBox2.setSelectedItem("X");
        jTextArea1.setText("");
        jTextFieldDataWyst.setText(Prescription.sdf.format(GregorianCalendar.getInstance().getTime()));
        // There is no realization date until the user picks one; otherwise it is saved as null.
        jxDatePickerDataReal.setDate(null);
        // This assigns a new prescription object or null. The line after it reads isNfz on that
        // result when it is not null.
        initPrescriptionNumber(categoryAvailabilityComboBox.getSelectedItem().toString());
        jCheckBoxNFZ.setSelected(prescription != null && prescription.isNfz());
        jButtonDelete.setEnabled(false);

        // Runs after the checkbox has its final state, because it enables the NFZ combos and
        // builds the print menu from that state.
        setUpPrescriptionControls();
    }

    /**
     * The branch and category combos can be edited only for an NFZ prescription in edit mode; the
     * print menu is rebuilt to match the checkbox.
     */
    private void setUpPrescriptionControls() {
        boolean state = jCheckBoxNFZ.isSelected() && editMode;
        jComboBox1.setEnabled(state);
        categoryAvailabilityComboBox.setEnabled(state);
        setUpPrintSaveButton();
    }

    /**
     * Asks the controller for an empty prescription for the current user and patient, choosing the
     * call by the NFZ checkbox; only the checked-box call receives the category. A result turns on
     * edit mode and shows its number in bold, or a red bundle text for non-NFZ. A null result
     * leaves the mode as it was, shows a red bundle text and enables the category combo so another
     * category can be tried through its listener. On SQLException the prescription field keeps its
     * old value and the error is logged.
     */
    private void initPrescriptionNumber(String categoryAvailability) {
        try {
            if (jCheckBoxNFZ.isSelected()) {
                prescription = PrescriptionController.getInstance().getEmptyPrescription(user.getID(), patient.getID(), categoryAvailability);
            } else {
                prescription = PrescriptionController.getInstance().getEmptyNfzPrescription(user.getID(), patient.getID());
            }

            if (prescription != null) {
                setEditMode(true);
                if (prescription.isNfz()) {
                    jLabelPrescriptionNumber.setText("<html><b>" + prescription.getPrescriptionNumber() + "</b></html>");
                } else {
                    jLabelPrescriptionNumber.setText("<html><b><font color='red'>" + addEditPrescriptionDialogBundle.getString("message_recepta_poza_nfz") + "</font></b></html>");
                }
                // Preselects the branch stored on the empty prescription. A non-null value that is
                // not among the combo's items leaves the selection unchanged.
                jComboBox1.setSelectedItem(prescription.getOddzialNFZ());
            } else {
                categoryAvailabilityComboBox.setEnabled(true);
                jLabelPrescriptionNumber.setText("<html><b><font color='red'>" + addEditPrescriptionDialogBundle.getString("message_pula_wyczerpana") + "</font></b></html>");
            }
        } catch (SQLException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Displays the entry at the current position. Past the end of the list, the current
     * prescription field is shown as it is and must be non-null. The patient switches to the
     * prescription's own when none is set or the ids differ, as in the user-wide view. Every
     * control is filled from the prescription, and then Delete and the NFZ controls are set for
     * it.
     */
    private void showPrescription() {
        // Position p maps to index p - 1, so position 3 reads element 2 and needs at least 3
        // entries.
        if (prescriptionList.size() > prescriptionGridId - 1) {
            prescription = prescriptionList.get(prescriptionGridId - 1);

            if (patient == null || patient.getID() != prescription.getPatientId()) {
                patient = prescription.getPatient();
            }

        }

        if (prescription.isNfz()) {
            jLabelPrescriptionNumber.setText("<html><b>" + prescription.getPrescriptionNumber() + "</b></html>");
        } else {
            jLabelPrescriptionNumber.setText("<html><b><font color='red'>" + addEditPrescriptionDialogBundle.getString("message_recepta_poza_nfz") + "</font></b></html>");
        }

        // Age is taken on the issue date, so the shown age stays what it was when the prescription
        // was issued.
        int wiekInt = getPatientAge(patient.getBirthDay(), prescription.getDataWyst());
        String wiekStr = wiekInt < 18 ? ", " + wiekInt + " lat" : "";

        jTextArea2.setText(new StringBuilder().append(patient.getFirstName()).append(" ").append(patient.getLastName()).append(wiekStr).append("\n")
                .append(patient.getStreet()).append("\n")
                .append(patient.getCityCode() != null ? patient.getCityCode() : "")
                .append(" ").append(patient.getCity()).append("\n")
                .append("PESEL  ").append(patient.getPesel()).toString());

        // Branch and category are set only for NFZ prescriptions; for others the combos keep their
        // previous selections.
        if (prescription.isNfz()) {
            jComboBox1.setSelectedItem(prescription.getOddzialNFZ());
        }
        jComboBox2.setSelectedItem(prescription.getUprawnienia());
        jTextArea1.setText(prescription.getTresc());
        jTextFieldDataWyst.setText(Prescription.sdf.format(prescription.getDataWyst()));
        jxDatePickerDataReal.setDate(prescription.getDataRealizacji());
        if (prescription.isNfz()) {
            categoryAvailabilityComboBox.setSelectedItem(prescription.getCategoryAvailability());
        }
        // Set in code, so the checkbox's action listener does not run and no new empty
        // prescription is fetched.
        jCheckBoxNFZ.setSelected(prescription.isNfz());

        setDeleteButton();
        setUpPrescriptionControls();
    }

    /**
     * Enables or disables all editable inputs together. setUpPrescriptionControls narrows the
     * NFZ-only combos afterwards, so it must follow this call when the checkbox may be off.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        jTextArea1.setEnabled(editMode);
        jComboBox1.setEnabled(editMode);
        jComboBox2.setEnabled(editMode);
        jxDatePickerDataReal.setEnabled(editMode);
        categoryAvailabilityComboBox.setEnabled(editMode);
        jCheckBoxNFZ.setEnabled(editMode);
    }

    /**
     * Writes the position label and sets the arrows: Previous needs a position above 1, and Next a
     * position below the count. At 2 of 3 both are on, at the new slot 4 of 3 only Previous is on,
     * and at 1 of 0 neither is.
     */
    private void updateNavigationArea(int selectedNumber, int prescriptionCount) {
        jLabel1.setText(addEditPrescriptionDialogBundle.getString("label_recepta")
                + selectedNumber + "/" + prescriptionCount);
        jButtonPrevious.setEnabled(selectedNumber > 1);
        jButtonNext.setEnabled(selectedNumber < prescriptionCount);
    }

    /**
     * Returns the patient's age in whole years on the issue date: the difference of the years,
     * less one while that year's birthday has not yet come. For example, born 15.08.2010 and
     * issued 10.08.2024 gives 13; issued 15.08.2024 gives 14. A null issue date means today, and a
     * null birth date gives 0.
     */
    public static int getPatientAge(Date dataUrodzin, Date dataWystawienia) {
        if (dataWystawienia == null) {
            dataWystawienia = GregorianCalendar.getInstance().getTime();
        }
        if (dataUrodzin != null) {
            Calendar urCal = GregorianCalendar.getInstance();
            Calendar wystCal = GregorianCalendar.getInstance();
            urCal.setTime(dataUrodzin);
            wystCal.setTime(dataWystawienia);
            // Both calendars use the default time zone, so years, months and days are compared in
            // local time.
            int age = wystCal.get(Calendar.YEAR) - urCal.get(Calendar.YEAR);
            if (wystCal.get(Calendar.MONTH) < urCal.get(Calendar.MONTH)
                    || (wystCal.get(Calendar.MONTH) == urCal.get(Calendar.MONTH)
                    && wystCal.get(Calendar.DATE) < urCal.get(Calendar.DATE))) {
                age--;
            }
            return age;
        } else {
            return 0;
        }
    }

    /**
     * Converts the 1-based position back to the 0-based index the constructors take, so
     * constructing with 4 returns 4; in the new slot it returns the list size. The position is
     * unboxed and must be non-null.
     */
    public int getSelectedIndex() {
        return prescriptionGridId - 1;
    }

    /**
     * Finishes setup that needs the shared objects: the date format, the first print menu, the
     * button text and the NFZ checkbox listener. The first menu is built while the box is
     * unchecked, so it lists the non-NFZ settings.
     */
    private void lateInitComponents() {
        // The realization date picker parses and shows dates in the same format used for issue
        // dates.
        jxDatePickerDataReal.setFormats(new DateFormat[]{Prescription.sdf});
        setUpPrintSaveButton();
        buttonPrintSave.setText(addEditPrescriptionDialogBundle.getString("label_drukuj"));

        jCheckBoxNFZ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reapplies the current mode's enabled states, undoing any narrowing from
                // setUpPrescriptionControls, before a new empty prescription is requested for the
                // changed checkbox.
                setEditMode(editMode);
                initPrescriptionNumber(categoryAvailabilityComboBox.getSelectedItem().toString());
                // Must follow the request, which may turn on edit mode or set the prescription to
                // null.
                setUpPrescriptionControls();
                setUpPrintSaveButton();
            }
        });
    }

    /**
     * Rebuilds the print menu from the NFZ or non-NFZ printing settings, matching the checkbox.
     * Each item's action command is its settings id, and choosing an item runs
     * buttonPrintSaveActionPerformed with that id. An item starts selected when its id equals the
     * default or the non-NFZ default id, or when it is the only setting.
     */
    private void setUpPrintSaveButton() {
        ActionListener drukujListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                buttonPrintSaveActionPerformed(e);
            }
        };
        buttonPrintSave.removeAllRadioButtonItem();

        boolean isNfz = jCheckBoxNFZ.isSelected();
        List<PrescriptionPrintingSettings> settingsList;
        if (isNfz) {
            settingsList = PrescriptionPSettingsController.getInstance().getPrescriptionNfzPSettingsList();
        } else {
            settingsList = PrescriptionPSettingsController.getInstance().getPrescriptionNoNfzPSettingsList();
        }

        for (PrescriptionPrintingSettings settings : settingsList) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(settings.getName());
            item.addActionListener(drukujListener);
            item.setActionCommand("" + settings.getSettingsId());
            if (settings.getSettingsId() == options.getDefaultSettingsId() || settings.getSettingsId() == options.getDefaultNoNfzSettingsId() || settingsList.size() == 1) {
                item.setSelected(true);
            }
            buttonPrintSave.addRadioButtonItem(item);
        }

    }

    /**
     * Enables Delete only when the shown prescription's id equals the id the controller returns as
     * the user's last, and its issue date formats to the same text as now under Prescription.sdf.
     * If that id is 57, prescription 57 issued today enables it, and one issued on an earlier day
     * does not. On SQLException the button keeps its previous state and the error is logged.
     */
    private void setDeleteButton() {
        try {
            int lastId = PrescriptionController.getInstance().getLastPrescriptionId(user.getID());

            String dataWystStr = Prescription.sdf.format(prescription.getDataWyst());
            String nowStr = Prescription.sdf.format(GregorianCalendar.getInstance().getTime());

            if (prescription.getPrescriptionId() == lastId && dataWystStr.equals(nowStr)) {
                jButtonDelete.setEnabled(true);
            } else {
                jButtonDelete.setEnabled(false);
            }
        } catch (SQLException ex) {
            Logger.getLogger(AddEditPrescriptionDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the patient editor modally on the current patient. A return status of 1 takes the
     * edited patient, stamps it with the current date, the original id and the login from options,
     * and saves it. Only a successful save replaces the patient field and relinks the
     * prescription. Database or user errors are logged and leave the patient unchanged, so
     * validateFields reports the same gaps again.
     */
    private void editPatient() {
        AddEditPatientDialog2 addEditpatientDialog = new AddEditPatientDialog2((Frame) this.getParent(), true);
        addEditpatientDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.editPatient);
        addEditpatientDialog.setPatient(patient);
        addEditpatientDialog.setLocationRelativeTo(this);
        addEditpatientDialog.setVisible(true);

        if (addEditpatientDialog.getReturnStatus() == 1) {
            Patient editedPatient = addEditpatientDialog.getPatient();
            editedPatient.setDate(new Date());
            // The id is copied from the current patient, so the update targets the existing
            // record.
            editedPatient.setID(patient.getID());
            editedPatient.setLogin(ZabusControler.getSysOptions().getLogin());
            try {
                PatientController.getInstance().updatePatient(editedPatient);
                patient = editedPatient;
                prescription.setPatientId(patient.getID());
            } catch (DatabaseException ex) {
                Logger.getLogger(AddEditPrescriptionDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (UserException ex) {
                Logger.getLogger(AddEditPrescriptionDialog.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
    }
}

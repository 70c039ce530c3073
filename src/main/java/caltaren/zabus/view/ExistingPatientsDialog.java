/*
 * Shows a read-only table of existing patients whose records resemble a patient who is about to be
 * added, and lets the user answer yes or no. The constructor first builds an empty table model,
 * then the components, then the styling and the default button. setPatients later replaces the
 * rows held by that model. Every way of closing goes through doClose, which stores RESULT_YES or
 * RESULT_NO before hiding and disposing, and the caller reads getResult once the dialog has
 * closed.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.SimpleRecordsTableModel;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * Okno pokazywane przed dodaniem pacjenta, gdy w bazie są już pacjenci o tym samym imieniu i
 * nazwisku albo numerze PESEL. Użytkownik decyduje, czy mimo to dodać nowego pacjenta; wynik
 * odczytuje się przez getResult() po zamknięciu okna.
 */
public class ExistingPatientsDialog extends javax.swing.JDialog {

    /** Użytkownik chce dodać pacjenta mimo podobnych rekordów. */
    public static final int RESULT_YES = 0;
    /** Użytkownik rezygnuje z dodania (także zamknięcie okna). */
    public static final int RESULT_NO = 1;

    /**
     * Uses the same bundle as the add/edit patient dialog, in the default Swing locale, for the
     * title, the column headers and the button texts.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/AddEditPatientDialogBundle",
            JComponent.getDefaultLocale());

    /**
     * Created in earlyInitComponents and handed to the table, so setPatients only has to change
     * the model's content.
     */
    private SimpleRecordsTableModel tableModel;
    /** Dopóki nie wybrano "tak", wynikiem jest rezygnacja. */
    private int result = RESULT_NO;

    /** Creates new form ExistingPatientsDialog */
    public ExistingPatientsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Model musi istnieć przed initComponents, który podaje go tabeli.
        earlyInitComponents();
        initComponents();
        // lateInitComponents styles components that exist only after initComponents, so the order
        // of these three calls matters.
        lateInitComponents();
    }

    private void earlyInitComponents() {
        // Five headers, in the order first name, last name, birth date, city and street.
        String[] columns = {bundle.getString("existing.column.name"),
            bundle.getString("existing.column.lastname"),
            bundle.getString("existing.column.birthdate"),
            bundle.getString("existing.column.city"),
            bundle.getString("existing.column.street")};
        // The model starts with no rows until setPatients supplies some.
        tableModel = new SimpleRecordsTableModel(new Patient[0], columns);
    }

    private void lateInitComponents() {
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());
        // Only one row can be selected at a time.
        patientsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Enter triggers the no button, so pressing Enter by accident cancels the addition rather
        // than confirming it.
        getRootPane().setDefaultButton(noButton);
    }

    /**
     * Ustawia listę znalezionych podobnych pacjentów.
     *
     * @param patients pacjenci o tym samym imieniu i nazwisku lub numerze PESEL
     */
    public void setPatients(Patient[] patients) {
        // Replaces the rows shown in the table through the model it was given in initComponents.
        tableModel.setContent(patients);
    }

    /**
     * @return RESULT_YES, gdy użytkownik potwierdził dodanie, w przeciwnym razie RESULT_NO
     */
    public int getResult() {
        return result;
    }

    private void doClose(int result) {
        // The result is stored before hiding, so a caller waiting in a modal setVisible(true) can
        // read it as soon as that call returns.
        this.result = result;
        setVisible(false);
        dispose();
    }

    private void initComponents() {

        titleLabel = new org.jdesktop.swingx.JXLabel();
        infoLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        patientsTable = new org.jdesktop.swingx.JXTable();
        yesButton = new javax.swing.JButton();
        noButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("existing.title"));
        // Closing through the window frame counts as no; the result is set here before the
        // DISPOSE_ON_CLOSE operation disposes the window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(RESULT_NO);
            }
        });

        titleLabel.setText(bundle.getString("existing.title"));
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        titleLabel.setName("titleLabel"); // NOI18N

        infoLabel.setText(bundle.getString("existing.info"));
        infoLabel.setName("infoLabel"); // NOI18N

        patientsTable.setModel(tableModel);
        // The table is view-only: rows can still be selected, but cells cannot be edited.
        patientsTable.setEditable(false);
        patientsTable.setName("patientsTable"); // NOI18N
        jScrollPane1.setViewportView(patientsTable);

        yesButton.setText(bundle.getString("existing.button.yes"));
        yesButton.setName("yesButton"); // NOI18N
        yesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // This is the only place that produces RESULT_YES.
                doClose(RESULT_YES);
            }
        });

        noButton.setText(bundle.getString("existing.button.no"));
        noButton.setName("noButton"); // NOI18N
        noButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClose(RESULT_NO);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The title label spans the full width, while the info text, the table and the
        // right-aligned buttons sit inside container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(infoLabel, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(yesButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(noButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(infoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(yesButton)
                    .addComponent(noButton))
                .addContainerGap())
        );

        pack();
    }

    private javax.swing.JLabel infoLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton noButton;
    private org.jdesktop.swingx.JXTable patientsTable;
    private org.jdesktop.swingx.JXLabel titleLabel;
    private javax.swing.JButton yesButton;
}

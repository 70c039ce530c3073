/*
 * Builds the reminder dialog around a patient table. The patient array is wrapped in a
 * ReminderTableModel and shown in a sortable JXTable. In that table the user can remove rows
 * through a popup menu or toggle all of them. Send hands the model's remaining wrappers and
 * finishRunner to a ReminderOldThread. Cancel, or closing the window, starts finishRunner on a new
 * thread instead. Either button records a result code in exitResult, which callers read through
 * getExitResult after the dialog is hidden.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.reminder.ReminderOldThread;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.ReminderTableModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * Dialog przeznaczony do wybrania, którym z osób należy wysłać przypomnienie o
 * wizycie.
 */
public class ReminderDialog extends JDialog {

    /**
     * Loaded once for the class in the default component locale; every key read below must exist
     * in it, or getString throws MissingResourceException.
     */
    private static final ResourceBundle mainViewBundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/MainViewBundle", JComponent.getDefaultLocale());
    public static final int RESULT_CANCEL = -1;
    public static final int RESULT_SEND = 0;

    /**
     * Starts as cancel, so the result stays RESULT_CANCEL unless the Send button runs.
     */
    private int exitResult = RESULT_CANCEL;
    private ReminderTableModel tableModel;
    // uruchamiany po anulowaniu albo przekazywany do wątku wysyłki
    private Runnable finishRunner;

    /**
     * Toggle state for checkButton; starting false means the first click calls turnAll(true).
     */
    private boolean allSelected;

    /**
     * Field initializers run before the constructor body, so this action already exists when
     * initComponents attaches it to the popup menu item.
     */
    private Action removeFromListAction = new RemoveFromListAction("Usuń z listy",
            "Usuń z listy wybranych pacjentów");

    /** Tworzy nowy Dialog wysyłki przypomnień */
    public ReminderDialog(Frame parent, Patient[] patients,
                          boolean modal, boolean doEmail, boolean doSms,
                          Runnable finishRunner, boolean canSend) {
        super(parent, modal);
        // Must run before initComponents, because initComponents binds reminderTable to
        // tableModel, which this call creates.
        myInit(patients, doEmail, doSms);
        initComponents();

        // Overrides the setSortable(false) made in initComponents; once sorting is on, view row
        // order can differ from model order, which is why the removal action converts indices.
        reminderTable.setSortable(true);

        // Assigned after the components are built; this is safe because only the button and window
        // handlers read it.
        this.finishRunner = finishRunner;
        allSelected = false;
        // wiersze wskazane przez EditableHighlighter modelu są podświetlane na szaro
        reminderTable.setHighlighters(new Highlighter[]{
                new ColorHighlighter(tableModel.new
                EditableHighlighter(), Colors.Gray.alpha(0.5f), reminderTable.getForeground())});

        // The empty-list check comes after this, so with no patients Send stays disabled even when
        // canSend is true.
        sendButton.setEnabled(canSend);
        if(patients.length == 0) {
            checkButton.setEnabled(false);
            sendButton.setEnabled(false);
        }

        // Only a user close request fires windowClosing; doClose hides and disposes directly, so
        // the cancel button path does not start finishRunner a second time here.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitResult = RESULT_CANCEL;
                cancelReminders();
            }
        });
    }

    private void myInit(Patient[] patients, boolean doEmail, boolean doSms) {
        // Gives the header text for the nine model columns in order; the notification-time header
        // is a fixed string rather than a bundle key.
        String[] columnNames = {
                mainViewBundle.getString("table_name"),
                mainViewBundle.getString("table_surname"),
                mainViewBundle.getString("table_birthday"),
                mainViewBundle.getString("table_city"),
                mainViewBundle.getString("table_street"),
                "Czas powiadamiania",
                mainViewBundle.getString("table_last_visit"),
                mainViewBundle.getString("table_email"),
                mainViewBundle.getString("table_sms")};
        tableModel = new ReminderTableModel(patients, columnNames, doEmail, doSms);
    }

    /**
     * Stores the result before hiding, so a caller blocked on a modal setVisible(true) reads the
     * final code once that call returns.
     */
    private void doClose(int result) {
        exitResult = result;
        setVisible(false);
        dispose();
    }

    /**
     * Podaje czy dialog wysyłania przypomnień zwrócił że nastąpia akceptacja wysłania
     */
    public int getExitResult() {
        return exitResult;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        tablePopupMenu = new JPopupMenu();
        jMenuItem1 = new JMenuItem();
        introLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        reminderTable = new JXTable();
        cancelButton = new JButton();
        sendButton = new JButton();
        checkButton = new JButton();

        tablePopupMenu.setName("tablePopupMenu"); // NOI18N

        jMenuItem1.setAction(removeFromListAction);
        jMenuItem1.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16remove.png"))); // NOI18N
        jMenuItem1.setName("jMenuItem1"); // NOI18N
        tablePopupMenu.add(jMenuItem1);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(mainViewBundle.getString("remindment"));

        introLabel.setText(mainViewBundle.getString("reminder_intro_text"));
        introLabel.setName("introLabel"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        reminderTable.setModel(tableModel);
        // Right-clicking the table opens the popup holding the remove-from-list action.
        reminderTable.setComponentPopupMenu(tablePopupMenu);
        reminderTable.setName("reminderTable"); // NOI18N
        reminderTable.setSortable(false);
        jScrollPane1.setViewportView(reminderTable);

        cancelButton.setText(mainViewBundle.getString("button_cancel"));
        cancelButton.setName("cancelButton");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        sendButton.setText(mainViewBundle.getString("button_send"));
        sendButton.setName("sendButton");
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        checkButton.setText(mainViewBundle.getString("select_all"));
        checkButton.setName("checkButton");
        checkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the label and table stretch from a width of 586. The button row is
        // trailing-aligned, and its gap of at least 331 before Send absorbs extra width.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
                    .addComponent(introLabel, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(checkButton)
                        .addPreferredGap(ComponentPlacement.RELATED, 331, Short.MAX_VALUE)
                        .addComponent(sendButton)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // Vertically, the table keeps its 311-pixel preferred height, and the flexible gap above
        // the baseline-aligned button row takes any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(introLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(sendButton)
                    .addComponent(checkButton))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reads the model's wrappers at click time, so rows removed through the popup are not passed
     * on; finishRunner is handed to the thread rather than run here.
     */
    private void sendReminders() {
        ReminderTableModel.PatientWrapper[] patients = tableModel.getPatients();
        ReminderOldThread thread = new ReminderOldThread(patients, finishRunner);
        thread.execute();
    }

    private void cancelReminders() {
        // Runs finishRunner on a separate thread, so it does not execute on the event dispatch
        // thread that delivered the click or close event.
        new Thread(finishRunner).start();
    }

    private void sendButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
        // Starts sending before the dialog is disposed; the thread receives the wrapper array, not
        // the table.
        sendReminders();
        doClose(RESULT_SEND);
    }//GEN-LAST:event_sendButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        cancelReminders();
        doClose(RESULT_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void checkButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkButtonActionPerformed
        // Flips the select-all state and then records it. For example, the first click sends true
        // and stores true, and the second click sends false and stores false. Individual row edits
        // do not update allSelected.
        tableModel.turnAll(!allSelected);
        allSelected = !allSelected;
    }//GEN-LAST:event_checkButtonActionPerformed

    /**
     * Removes the selected rows from the table. It also clears each removed patient's old-reminder
     * flag through AppointmentController.
     */
    private class RemoveFromListAction extends AbstractAction {

        public RemoveFromListAction(String text, String desc) {
            super(text);
            putValue(Action.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // These are view indices, which may be sorted.
            int[] selRows = reminderTable.getSelectedRows();
            if (selRows == null || selRows.length == 0) {
                return;
            }
            List<ReminderTableModel.PatientWrapper> patientWraps =
                    new ArrayList<ReminderTableModel.PatientWrapper>(selRows.length);
            List<Patient> toDel = new ArrayList<Patient>(selRows.length);
            // Converts each view row to its model row before lookup. For example, after sorting,
            // view row 0 may map to model row 3. Every wrapper is collected before any removal, so
            // deleting rows cannot shift indices mid-loop.
            for (int row : selRows) {
                ReminderTableModel.PatientWrapper pw = tableModel.get(reminderTable.convertRowIndexToModel(row));
                patientWraps.add(pw);
                toDel.add(pw.getPatient());
            }
            // The patients' flag is set to false first, and only then are the same wrappers
            // removed from the model.
            AppointmentController.getInstance().setPatientSendOldReminds(toDel, false);
            tableModel.removePatients(patientWraps);
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton cancelButton;
    private JButton checkButton;
    private JLabel introLabel;
    private JMenuItem jMenuItem1;
    private JScrollPane jScrollPane1;
    private JXTable reminderTable;
    private JButton sendButton;
    private JPopupMenu tablePopupMenu;
    // End of variables declaration//GEN-END:variables
}

package caltaren.zabus.view;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.factory.PatientGuiFactory;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.AppointmentHistory;
import caltaren.zabus.dao.AppointmentHistoryController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.printing.PrintVisits;
import caltaren.zabus.printing.PrintingCalendar;
import caltaren.zabus.printing.PrintingDialog;
import caltaren.zabus.printing.doc.AgreementProsthesisToothHealingDocument;
import caltaren.zabus.printing.doc.AgreementToothHealingDocument;
import caltaren.zabus.printing.doc.HistoryListDocument;
import caltaren.zabus.printing.doc.Oswiadczenie2Document;
import caltaren.zabus.printing.doc.OswiadczenieDocument;
import caltaren.zabus.printing.doc.PatientAuthorization;
import caltaren.zabus.printing.doc.PatientListDocument;
import caltaren.zabus.printing.doc.ToothDiagramDocument;
import caltaren.zabus.printing.doc.VisitsDocument;
import caltaren.zabus.reminder.ReminderThread;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.options.OptionsDialog;
import caltaren.zabus.view.teeth.PenController;
import caltaren.zabus.view.teeth.UsedToothStates;
import caltaren.zabus.view.utils.MonthChangeController;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import org.jdesktop.swingx.JXMonthView;

public class zabusView extends JFrame {

    private ZabusControler controler;

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;


    private ToothManager toothManager;
    private ToothMenuManager toothMenuManager;
    private SelectionControler selectionControler;

    private CalendarPanel calendarPanel;

    private JTabbedPane mainTabbedPane;

    private JXMonthView monthView;

    private JMenuItem printAgreementProsthesis;
    private JMenu schedulerMenu;

    private javax.swing.ButtonGroup toggleButtons;
    private javax.swing.JPanel toothPanel;

    private javax.swing.JList visitsList;

    private static final Logger LOGGER = Log.getLogger();

    /**
     * Prints the sickness history of the selected patient after warning when there are no
     * appointments.
     */
    private class PrintGeneralSicknessHistoryAction extends AbstractAction {

        public PrintGeneralSicknessHistoryAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Appointment[] appointments = AppointmentController.getInstance()
                        .findAppointmentsByPatient(selectionControler.getSelectedPatientFromDb());
                // An empty history shows a warning and prints nothing; the same message key is
                // reused by the general tooth diagram action.
                if (appointments.length == 0) {
                    JOptionPane.showMessageDialog(zabusView.this,
                            mainViewBundle.getString("print_sickness_history_none"),
                            mainViewBundle.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                printSicknessHistory(appointments);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                ExceptionDisplayer.showAppointmentException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Prints the sickness history of the selected patient with no empty check before printing.
     */
    private class PrintSicknessHistoryAction extends AbstractAction {

        public PrintSicknessHistoryAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Appointment[] appointments = AppointmentController.getInstance()
                        .findAppointmentsByPatient(selectionControler.getSelectedPatientFromDb());
                printSicknessHistory(appointments);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                ExceptionDisplayer.showAppointmentException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    private void printToothDiagram(Appointment appointment, UsedToothStates toothStates) {
        Patient patient = selectionControler.getSelectedPatientFromDb();
        User user = CurrentUser.getCurrentUser();
        // The print profile check runs after the patient is read but before any document is built;
        // on failure nothing is printed.
        if (!checkPrintProfileIdForUser(user)) {
            return;
        }
        String createDate = PatientGuiFactory.getCreateDateAsString(patient);
        ToothDiagramDocument doc = new ToothDiagramDocument(
                toothPanel,
                patient,
                appointment,
                toothStates,
                user,
                JComponent.getDefaultLocale(),
                createDate);

        // The document name is built from the patient's first and last names, separated by a
        // space.
        doc.setDocumentName("Diagram Zębowy dla " +
                patient.getFirstName() + " " + patient.getLastName());
        PrintingDialog dialog = new PrintingDialog(this, true, doc);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Prints the tooth diagram for the first appointment of the selected patient, setting the
     * milk-tooth view first.
     */
    private class PrintGeneralToothDiagramAction extends AbstractAction {

        public PrintGeneralToothDiagramAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Appointment[] appointments = AppointmentController.getInstance()
                        .findAppointmentsByPatient(selectionControler.getSelectedPatientFromDb());
                if (appointments.length == 0) {
                    JOptionPane.showMessageDialog(zabusView.this,
                            mainViewBundle.getString("print_sickness_history_none"),
                            mainViewBundle.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Only the first appointment returned is printed, and the print is silently
                // skipped when that slot is null.
                if (appointments[0] == null) return;

                // The milk-tooth setting is applied and the first appointment is shown before the
                // tooth states are read, so the printed diagram matches that visit rather than
                // whatever the panel showed before.
                boolean hasMilkTooths = PatientController.getInstance()
                        .getMilkTooths(selectionControler.getSelectedPatientId());
                toothManager.setMilkToothsVisible(hasMilkTooths);
                selectionControler.showToothForPrint(appointments[0]);

                UsedToothStates toothStates = toothManager.getUsedToothStates();
                printToothDiagram(appointments[0], toothStates);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                ExceptionDisplayer.showAppointmentException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Prints the tooth diagram for the visit selected in the list.
     */
    private class PrintToothDiagramAction extends AbstractAction {

        public PrintToothDiagramAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Printing uses the visit selected in the list and the tooth states currently shown;
            // with no selection the action does nothing.
            Appointment appointment =
                    (Appointment) visitsList.getSelectedValue();
            if (appointment == null) {
                return;
            }
            UsedToothStates toothStates = toothManager.getUsedToothStates();
            printToothDiagram(appointment, toothStates);
        }
    }

    /**
     * Builds a root canal agreement for one named tooth and shows it in a modal print dialog.
     */
    private void printAgreement(Patient patient, String toothName) {
        User user = CurrentUser.getCurrentUser();
        if (!checkPrintProfileIdForUser(user)) {
            return;
        }
        AgreementToothHealingDocument doc = new AgreementToothHealingDocument(
                user,
                toothName,
                JComponent.getDefaultLocale(),
                patient);

        doc.setDocumentName("Zgoda na leczenie kanałowe dla " +
                patient.getFirstName() + " " + patient.getLastName());
        PrintingDialog dialog = new PrintingDialog(this, true, doc);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Builds a prosthesis agreement for the patient and shows it in a modal print dialog.
     */
    private void printAgreementProsthesis(Patient patient) {

        User user = CurrentUser.getCurrentUser();
        if (!checkPrintProfileIdForUser(user)) {
            return;
        }
        AgreementProsthesisToothHealingDocument doc = new AgreementProsthesisToothHealingDocument(
                user,
                JComponent.getDefaultLocale(),
                patient);
        doc.setDocumentName("Zgoda na leczenie protetyczne dla " +
                patient.getFirstName() + " " + patient.getLastName());

        PrintingDialog dialog = new PrintingDialog(this, true, doc);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    private class PrintAgreementAction extends AbstractAction {

        public PrintAgreementAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            boolean canUseDiagram = false;
            // The diagram can be used to pick a tooth only while tab index 1 is selected.
            if (mainTabbedPane.getSelectedIndex() == 1) {
                canUseDiagram = true;
            }
            final ToothChooseDialog dialog =
                    new ToothChooseDialog(zabusView.this, canUseDiagram, true);
            dialog.setLocationRelativeTo(zabusView.this);
            // The dialog result is read in windowClosed, so printing happens only after the dialog
            // is disposed and only on OK.
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    if (dialog.getResult() == JOptionPane.OK_OPTION) {
                        String toothName = dialog.getToothName();
                        Patient patient = selectionControler.getSelectedPatientFromDb();
                        printAgreement(patient, toothName);
                    }
                }
            });
            dialog.setVisible(true);

        }
    }

    private class PrintAgreemenProsthesistAction extends AbstractAction {

        public PrintAgreemenProsthesistAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Patient patient = selectionControler.getSelectedPatientFromDb();
            printAgreementProsthesis(patient);
        }

    }

    private class PrintPatientListAction extends AbstractAction {

        public PrintPatientListAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // The list holds either all patients or a restricted set, depending on the
                // allPatientsVisible system option.
                Patient[] patients = PatientController.getInstance()
                        .getPatients(ZabusControler.getSysOptions().isAllPatientsVisible());
                // The user check comes after the patient query, so a failed query is logged before
                // any profile check.
                User user = CurrentUser.getCurrentUser();
                if (!checkPrintProfileIdForUser(user)) {
                    return;
                }
                PatientListDocument doc = new PatientListDocument(
                        patients,
                        user,
                        JComponent.getDefaultLocale());
                doc.setDocumentName("Kartoteka pacjentów");

                PrintingDialog dialog = new PrintingDialog(zabusView.this, true, doc);
                dialog.setLocationRelativeTo(zabusView.this);
                dialog.setVisible(true);
            } catch (PatientException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (DatabaseException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Asks for doctors and a date range, then prints the visit register for them.
     */
    private class PrintVisitsAction extends AbstractAction {
        public PrintVisitsAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            try {
                PrintVisits pv = new PrintVisits(zabusView.this, true);
                pv.setLocationRelativeTo(zabusView.this);
                pv.setVisible(true);

                // Cancelling the visit selection dialog ends the action before any user or date is
                // read.
                if (pv.wasCanceled()) return ;

                User[] doctors = pv.getSelectedUser();
                java.util.Date dateFrom = pv.getDateFrom();
                java.util.Date dateTo = pv.getDateTo();

                // Every selected doctor must pass the print profile check; the first one that
                // fails ends the whole action and no document is built.
                for (User doctor : doctors) {
                    if (!checkPrintProfileIdForUser(doctor)) {
                        return;
                    }
                }
                VisitsDocument doc = new VisitsDocument(
                        JComponent.getDefaultLocale(),
                        doctors,
                        dateFrom,
                        dateTo);
                doc.setDocumentName("Księga przyjęć");

                PrintingDialog pd = new PrintingDialog(zabusView.this, true, doc);
                pd.setLocationRelativeTo(zabusView.this);
                pd.setVisible(true);

            } catch (UserException ex) {
                ExceptionDisplayer.showUserException(zabusView.this,
                        mainViewBundle.getString("generic_load_db_error"), ex);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("generic_load_db_error"), ex);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                ExceptionDisplayer.showGenericError(zabusView.this, ex.getMessage());
            }
        }
    }


    private class PrintHistoryPatientAction extends AbstractAction {
        public PrintHistoryPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The print profile check comes first, so no history is read when the user may not
            // print.
            User user = CurrentUser.getCurrentUser();
            if (!checkPrintProfileIdForUser(user)) {
                return;
            }
            Patient patient = selectionControler.getSelectedPatientFromDb();
            AppointmentHistory[] history = AppointmentHistoryController.getInstance()
                    .getHistoryForPatient(patient);
            HistoryListDocument doc = new HistoryListDocument(
                    history,
                    patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Historia wizyt pacjenta");
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true,
                    doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    private class PrintOswiadcz extends AbstractAction {
        public PrintOswiadcz(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The print profile of the current user is checked before the patient statement is
            // built.
            if (!checkPrintProfileIdForUser(CurrentUser.getCurrentUser())) {
                return;
            }
            Patient patient = selectionControler.getSelectedPatientFromDb();
            OswiadczenieDocument doc = new OswiadczenieDocument(patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Oświadczenie pacjenta");
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    private class PrintOswiadcz2 extends AbstractAction {

        public PrintOswiadcz2(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The print profile of the current user is checked before the guardian statement is
            // built.
            if (!checkPrintProfileIdForUser(CurrentUser.getCurrentUser())) {
                return;
            }
            Patient patient = selectionControler.getSelectedPatientFromDb();
            Oswiadczenie2Document doc = new Oswiadczenie2Document(patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Oświadczenie opiekuna");
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    private class PrintCalendarDayAction extends AbstractAction {
        public PrintCalendarDayAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            User user = CurrentUser.getCurrentUser();

            if (!checkPrintProfileIdForUser(user)) {
                return;
            }
            PrintingCalendar cal = new PrintingCalendar(zabusView.this, true);
            // The chosen day from the month view is used only on tab index 3; on any other tab
            // today's date is used.
            if (mainTabbedPane.getSelectedIndex() == 3) {
                cal.setDate(monthView.getSelectionDate());
            } else {
                cal.setDate(new java.util.Date());
            }
            cal.setLocationRelativeTo(zabusView.this);
            cal.setVisible(true);
        }

    }

    private class PrintPatientAuthorizationAction extends AbstractAction {
        public PrintPatientAuthorizationAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // This action prints without any print profile check, unlike the other document
            // actions.
            Patient patient = selectionControler.getSelectedPatientFromDb();
            PatientAuthorization doc = new PatientAuthorization(
                    patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Upoważnienie osoby bliskiej");
            PrintingDialog dialog = new PrintingDialog(zabusView.this, true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    /**
     * Shows options; on a database change the application exits, otherwise views are refreshed.
     */
    private class ShowOptionsAction extends AbstractAction {

        public ShowOptionsAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The reminder thread is stopped before the options dialog opens, and it is not
            // restarted anywhere in this method on either branch.
            ReminderThread.stopThread(false);
            OptionsDialog dialog = new OptionsDialog(zabusView.this,
                    true,
                    controler);
            dialog.setLocationRelativeTo(dialog.getParent());
            dialog.setVisible(true);
            if (dialog.isDatabaseChanged()) {
                JOptionPane.showMessageDialog(
                        zabusView.this,
                        mainViewBundle.getString("restart_after_db_change"),
                        mainViewBundle.getString("warning"),
                        JOptionPane.WARNING_MESSAGE);
                // A database change takes effect only on restart, so current work is saved first
                // and the process then exits with status 0 instead of refreshing views against the
                // old connection.
                saveBeforeExit(true);
                zabusView.this.setVisible(false);
                zabusView.this.dispose();
                System.exit(0);
            } else {
                // refresh the views with the possibly changed options
                toothMenuManager.makeMenus();
                toothMenuManager.refreshImplantIcon();
                toggleButtons.clearSelection();
                PenController.getInstance().clearPen();
                // Tab index 1 is the tooth diagram tab; tooth controls are enabled only while a
                // visit is selected in the list.
                if (mainTabbedPane.getSelectedIndex() == 1) {
                    toothPanel.repaint();
                    selectionControler.setToothControls(!visitsList.isSelectionEmpty());
                } else if (mainTabbedPane.getSelectedIndex() == 3) {
                    monthView.setUnselectableDates(new java.util.Date[]{});
                    // An empty selection is replaced by the first selectable day from the first
                    // displayed day, so the calendar panel below always gets a date.
                    if (monthView.isSelectionEmpty()) {
                        monthView.setSelectionDate(
                                MonthChangeController.getFirstSelectable(
                                        monthView.getFirstDisplayedDay(), monthView));
                    }
                    // The calendar panel may not have been created yet, so it is updated only when
                    // it exists.
                    if (calendarPanel != null) {
                        calendarPanel.setDate(monthView.getSelectionDate());
                        calendarPanel.disableDays();
                    }
                }
                // This is called with a null event; it runs whatever tab is showing, and the
                // scheduler menu is then put back on the menu bar when tab 3 is active.
                recordsTabComponentShown(null);
                if (mainTabbedPane.getSelectedIndex() == 3) {
                    updateMenuBarWith(schedulerMenu);
                }
            }
        }
    }

    private class ShowUserManagementAction extends AbstractAction {
        public ShowUserManagementAction(String text, String desc) {

            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {


            // The user management dialog is modal, so this returns only after it closes.
            ManageUsersDialog dialog = new ManageUsersDialog(zabusView.this, true);
            dialog.setLocationRelativeTo(dialog.getParent());
            dialog.setVisible(true);
        }
    }

    /**
     * Shows reminders for patients returned by findOldPatients.
     */
    private class ShowOldPatientsAction extends AbstractAction {
        public ShowOldPatientsAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sending is possible when either email or SMS reminders are enabled; both flags and
            // this result go to the dialog.
            SysOptions options = ZabusControler.getSysOptions();
            boolean doRemindEmail = options.getDoRemindEmail();
            boolean doRemindSms = options.getDoRemindSms();
            boolean canSend = (doRemindEmail || doRemindSms);
            Patient[] oldPatients = AppointmentController.getInstance().findOldPatients();

            // nothing to do once the reminder dialog finishes
            Runnable finishRunner = new Runnable() {
                public void run() {
                }
            };

            ReminderDialog dialog = new ReminderDialog(zabusView.this,
                    oldPatients, true, doRemindEmail, doRemindSms, finishRunner, canSend);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }
    }

    private class RemoveVisitAction extends AbstractAction {


        public RemoveVisitAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Appointment appointment = (Appointment) visitsList.getSelectedValue();
            deleteGeneralVisit(appointment.getID());
        }
    }

}

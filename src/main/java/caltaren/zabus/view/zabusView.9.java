package caltaren.zabus.view;
import caltaren.calendar.gui.factory.PatientGuiFactory;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.ArchiveController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DaoMoveException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.enums.DialogMode;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.printing.PrintingDialog;
import caltaren.zabus.printing.doc.PatientCardDocument;
import caltaren.zabus.printing.doc.SicknessHistoryDocument;
import caltaren.zabus.reminder.SendSMS;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.proxy.ReminderProxyThread;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.utils.RecordsTableModel;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class zabusView extends JFrame {

    private static final Logger LOGGER = Log.getLogger();

    /** Main i18n resource bundle */
    static final ResourceBundle mainViewBundle =
            ResourceBundleFactory.mainViewBundle;

    /**
     * Dialog z oknem dodania wizyty
     */
    private AddPatientVisitDialog addPatientVisitDialog;

    /**
     * Model dla listy pacjentów
     */
    private RecordsTableModel recordsModel;

    /**
     * Klasa kontrolująca wybór konkretnego pacjenta oraz załadowanie jego
     * danych w konkretnym view.
     */
    private SelectionControler selectionControler;

    private JTabbedPane mainTabbedPane;

    private JPopupMenu printPopupMenu;

    private JList visitsList;

    /**
     * Pozwala na dodanie wizyty pacjenta dla zaznaczonego w calendarTable
     * pacjenta
     *
     * @param owner właściciel
     * @param text nazwa
     * @param desc opis
     */
    public void addPatientVisit(Frame owner, String text, String desc) {
        //ustaw ostani zaznaczony ząb w liście zawierającej informacje o pacjencie w sprawie dodawania wizyty z powrotem w liście wszystkich zębów                        
        selectionControler.saveCurrentTeeth();

        //pierw trzeba się upewnić, ze są jakieś daty lekarzy...
        if (getZabusViewFrame().getCalendarPanel().getDoctorCount() == 0) {
            JOptionPane.showMessageDialog(getZabusViewFrame(), "Brak lekarzy na liście.", "", JOptionPane.INFORMATION_MESSAGE);
        } else {
            //utwórz dialog do dodania wizyty
            addPatientVisitDialog = new AddPatientVisitDialog(owner, true,
                    ZabusControler.getSysOptions().getLogin(), false);
            addPatientVisitDialog.setDialogMode(DialogMode.ADD);
            addPatientVisitDialog.setCurrentTime();
            addPatientVisitDialog.showFullDates();
            addPatientVisitDialog.setLocationRelativeTo(addPatientVisitDialog.getParent());
            addPatientVisitDialog.setVisible(true);
            // A return status of 1 means the dialog was confirmed; any other value leaves
            // everything unchanged.
            if (addPatientVisitDialog.getReturnStatus() == 1) {
                if (addPatientVisitDialog.getAppointment() != null) {
                    Appointment appointment = addPatientVisitDialog.
                            getAppointment();
                    appointment.setCreator(ZabusControler.getSysOptions().getLogin());
                    appointment.setPatient(selectionControler.
                            getSelectedPatientFromDb());
                    appointment.setDescription("");
                    try {
                        // The new appointment's id exists only after the insert returns; the
                        // calendar panels and the SMS reminder below both key on it, so it must be
                        // set before either is used.
                        int visitid = AppointmentController.getInstance().addAppointment(appointment);
                        appointment.setID(visitid);
                        // Set before adding to the panels so the calendar does not reload this
                        // visit a second time on the next refresh.
                        getCalendarPanel().notRefreshVisit = true;
                        getCalendarPanel().addAppointmentToPanels(appointment);
                        SysOptions opt = ZabusControler.getSysOptions();
                        // Reminders are scheduled only when a proxy channel is enabled, at least
                        // one notification kind is on, and the visit lies strictly in the future;
                        // a visit at or before the current instant gets no reminder.
                        if ((opt.getEmailUseProxy()
                                || opt.getSmsUseDirectProxy())
                                && (opt.getDoNotifySms() || opt.getDoNotifyEmail())
                                && (appointment.getDate().compareTo(GregorianCalendar.getInstance().getTime()) > 0)) {
                            // The message is informational only; execution continues into the
                            // reminder code with a null patient.
                            if (appointment.getPatient() == null) {
                                JOptionPane.showMessageDialog(this, "Straszliwy bład!");
                            }
                            //jakaś data do przodu wiec można ustawić wysylanie wiadomości
                            Long appointmentId = null;
                            // With the direct SMS proxy the reminder is sent at once and its
                            // outcome stored on the appointment; otherwise the task is queued for
                            // the proxy thread instead.
                            if (opt.getSmsUseDirectProxy()) {
                                if (ReminderUtil.isPatientSmsReminderAvailable(appointment.getPatient())) {
                                    try {
                                        SendSMS sendSMS = SendSMS.getInstance();
                                        // The appointment id is widened from int to long for the
                                        // SMS API; it is declared outside the try so the error log
                                        // can include it, and it stays null if the failure happens
                                        // before this line.
                                        appointmentId = ((Integer) appointment.getID()).longValue();
                                        if (sendSMS.sendDirectSMSReminder(appointmentId, appointment.getDate())) {
                                            Log.getLogger().config("WYSLANO SMS!!!");
                                            AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), true);
                                        } else {
                                            Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");
                                            AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), false);
                                        }
                                    } catch (Exception ex) {
                                        String error = "Error during sending sms message for appointment id=" + appointmentId;
                                        LOGGER.log(Level.SEVERE, error, ex);
                                        ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError,
                                                ErrorType.SmsOther);
                                    }
                                }
                            } else {
                                ReminderProxyThread.addNotifyTask(appointment);
                            }
                        }
                        // Tab index 1 is the patient tab; pending note and tooth edits are saved
                        // before the visit list is rebuilt, otherwise they would be lost when the
                        // new appointment is selected.
                        if (mainTabbedPane.getSelectedIndex() == 1) {
                            selectionControler.saveNoteChanges();
                            selectionControler.saveCurrentTeethAndClear();

                            selectionControler.setSelectedAppointment(appointment);
                            makePatientVisits(selectionControler.
                                    getSelectedPatientFromDb());
                            selectionControler.returnSelectionToPatientTab();
                            selectionControler.loadAppointmentDataInPatientTab();
                        } else {
                            selectionControler.setSelectedAppointment(appointment);
                        }
                    } catch (AppointmentException ex) {
                        ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    } catch (UserException ex) {
                        ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    } catch (PatientException ex) {
                        ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    } catch (DatabaseException ex) {
                        ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    }
                    // Runs whether or not saving succeeded, so the patient tab always reflects the
                    // database state.
                    selectionControler.loadPatientDataInPatientTab(false);
                }
            }
        }
    }

    /**
     * Akcja wprowadzenia zmian w edytowanej wizycie
     */
    private class EditVisitAction extends AbstractAction {

        /**
         * Konstruktor akcji zmiany wizyty
         *
         * @param text tekst akcji
         * @param desc opis akcji
         */
        public EditVisitAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Log.getLogger().info("Edycja wizyty z pacjenta");
            // Forces the calendar to reload this visit, unless it is cleared again below after a
            // successful update on a non-month panel.
            getCalendarPanel().mustRefreshVisit = true;

            Appointment current =
                    (Appointment) visitsList.getSelectedValue();

            // Nothing to edit when no visit is selected in the list.
            if (current == null) {
                return;
            }
            if (zabusView.getZabusViewFrame().getCalendarPanel().getDoctorCount() == 0) {
                JOptionPane.showMessageDialog(zabusView.getZabusViewFrame(), "Brak lekarzy na liście.", "", JOptionPane.INFORMATION_MESSAGE);
            } else {
                //utwórz dialog do edycji wizyty
                addPatientVisitDialog = new AddPatientVisitDialog(null, true,
                        current.getLogin(), true);

                addPatientVisitDialog.setDialogMode(DialogMode.EDIT);
                addPatientVisitDialog.setAppointment(current);
                addPatientVisitDialog.showFullDates();
                addPatientVisitDialog.setLocationRelativeTo(addPatientVisitDialog.getParent());
                addPatientVisitDialog.setVisible(true);

                if (addPatientVisitDialog.getReturnStatus() == 1) {
                    if (addPatientVisitDialog.getAppointment() != null) {

                        Appointment appointment =
                                addPatientVisitDialog.getAppointment();
                        // The edited values are copied onto the selected instance rather than
                        // replacing it, so the id, patient and list entry remain the same object.
                        current.setCreator(ZabusControler.getSysOptions().getLogin());
                        current.setDate(appointment.getDate());
                        current.setDuration(appointment.getDuration());
                        current.setLogin(appointment.getLogin());
                        // The tooth list comes from the current selection state, not from the
                        // dialog.
                        current.setTooths(selectionControler.getCurrentToothList());
                        current.setIdDoctor(appointment.getIdDoctor());
                        try {
                            //zapis wizyty do bazy!!
                            AppointmentController.getInstance().
                                    updateAppointment(current);
                            if (getCalendarPanel().isNotMonthPanel()) {
                                getCalendarPanel().notRefreshVisit = true;
                            }
                            //update wysłania SMS-ów

                            SysOptions opt = ZabusControler.getSysOptions();
                            // The reminder condition checks the dialog's new date, which was
                            // already copied to current, so both point to the same time.
                            if ((opt.getEmailUseProxy()
                                    || opt.getSmsUseDirectProxy())
                                    && (opt.getDoNotifySms() || opt.getDoNotifyEmail())
                                    && (appointment.getDate().compareTo(GregorianCalendar.getInstance().getTime()) > 0)) {
                                if (current.getPatient() == null) {
                                    JOptionPane.showMessageDialog(zabusView.this, "Nieznany pacjent (null).");
                                }
                                //jakaś data do przodu wiec można ustawić wysylanie wiadomości
                                Long appointmentId = null;
                                if (opt.getSmsUseDirectProxy()) {
                                    if (ReminderUtil.isPatientSmsReminderAvailable(current.getPatient())) {
                                        try {
                                            SendSMS sendSMS = SendSMS.getInstance();
                                            appointmentId = ((Integer) current.getID()).longValue();
                                            //usuń z kolejki (o ile jest)
                                            if (sendSMS.removeDirectSMSReminder(appointmentId)) {
                                                Log.getLogger().config("USUNIETO SMS!!!");
                                            }
                                            if (sendSMS.sendDirectSMSReminder(appointmentId, current.getDate())) {
                                                AppointmentController.getInstance().updateReminderSmsSent(current.getID(), true);
                                                Log.getLogger().config("WYSLANO SMS!!!");
                                            } else {
                                                AppointmentController.getInstance().updateReminderSmsSent(current.getID(), false);
                                                Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");
                                            }
                                        } catch (Exception ex) {
                                            String error = "Error during sending or removing sms message for appointment id=" + appointmentId;
                                            LOGGER.log(Level.SEVERE, error, ex);
                                            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError,
                                                    ErrorType.SmsOther);
                                        }
                                    }
                                } else {
                                    // The old proxy task is cancelled before a new one is queued,
                                    // so only one reminder exists for the visit.
                                    ReminderProxyThread.cancelNotifyTask(current);
                                    ReminderProxyThread.addNotifyTask(current);
                                }
                            }

                        } catch (AppointmentException ex) {
                            ExceptionDisplayer.showAppointmentException(zabusView.this, mainViewBundle.getString("edit_visit_error"), ex);
                            Log.getLogger().log(Level.SEVERE, null, ex);
                        } catch (UserException ex) {
                            ExceptionDisplayer.showUserException(zabusView.this, mainViewBundle.getString("edit_visit_error"), ex);
                            Log.getLogger().log(Level.SEVERE, null, ex);
                        } catch (DatabaseException ex) {
                            ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("edit_visit_error"), ex);
                            Log.getLogger().log(Level.SEVERE, null, ex);
                        }

                        // The visit list and patient tab are reloaded even after a failed update,
                        // discarding the unsaved in-memory changes from view.
                        makePatientVisits(selectionControler.
                                getSelectedPatientFromDb());
                        selectionControler.loadPatientDataInPatientTab(false);
                    }
                }
            }
        }
    }

    /**
     * Akcja przeniesienia pacjenta do archiwum
     */
    private class MoveToArchiveAction extends AbstractAction {

        /**
         * Konstruktor akcji przeniesienia do archiwum
         *
         * @param text opis
         * @param desc skrót
         */
        public MoveToArchiveAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON,
                    getImageIcon("caltaren/zabus/view/resources/16download.png"));
            putValue(
                    AbstractAction.LARGE_ICON_KEY,
                    getImageIcon("caltaren/zabus/view/resources/24download.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Date currDate = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(currDate);
            // Only visits from tomorrow onward count as future ones; for example, on the 10th the
            // search starts on the 11th at the same time of day, and a null end date leaves it
            // open.
            c.add(Calendar.DATE, 1);
            currDate = c.getTime();
            Appointment[] futureAppointments = null;
            try {
                futureAppointments =
                        AppointmentController.getInstance().
                        findPatientAppointmentsBetween(
                        selectionControler.getSelectedPatientId(), currDate, null);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("move_patient_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            Object[] options = {mainViewBundle.getString("button_move"),
                mainViewBundle.getString("button_cancel")};
            String dialogText = mainViewBundle.getString("dialog_move_patient_text");
            if (futureAppointments != null && futureAppointments.length > 0) {
                dialogText += "<br>"
                        + mainViewBundle.getString("dialog_move_remove_visits");
            }
            int choice = JOptionPane.showOptionDialog(zabusView.this,
                    dialogText,
                    mainViewBundle.getString("dialog_move_patient_title"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, //do not use a custom Icon
                    options, //the titles of buttons
                    options[1]); //default button title
            if (choice == JOptionPane.OK_OPTION) {
                try {
                    // Future visits are deleted before archiving; if deletion throws, the patient
                    // is not moved.
                    if (futureAppointments != null && futureAppointments.length > 0) {
                        AppointmentController.getInstance().removeAppointments(futureAppointments);
                    }
                    ArchiveController.getInstance().
                            moveToArchive(selectionControler.getSelectedPatientId());
                    // The row is removed from the model only after the database move succeeded,
                    // then the selection is cleared because the index no longer points to this
                    // patient.
                    recordsModel.remove(selectionControler.getSelectedIndex());
                    selectionControler.setSelectedPatient(null);
                } catch (DaoMoveException ex) {
                    ExceptionDisplayer.showMoveException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (DatabaseException ex) {
                    ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (AppointmentException ex) {
                    ExceptionDisplayer.showAppointmentException(zabusView.this, mainViewBundle.getString("remove_visit_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }

            }
        }
    }

    /**
     * Akcja przeniesienia pacjenta z archiwum
     */
    private class MoveFromArchive extends AbstractAction {

        /**
         * Konstruktor akcji przeniesienia z archiwum
         *
         * @param text opis
         * @param desc skrót
         */
        public MoveFromArchive(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON, getImageIcon(
                    "caltaren/zabus/view/resources/16undo.png"));
            putValue(
                    AbstractAction.LARGE_ICON_KEY,
                    getImageIcon("caltaren/zabus/view/resources/24undo.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Object[] options = {mainViewBundle.getString("button_move"),
                mainViewBundle.getString("button_cancel")};
            int choice = JOptionPane.showOptionDialog(zabusView.this,
                    mainViewBundle.getString("dialog_move_patient_text"),
                    mainViewBundle.getString("dialog_move_patient_title"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, //do not use a custom Icon
                    options, //the titles of buttons
                    options[1]); //default button title
            // Reuses the same dialog text and title as moving into the archive, with Cancel as the
            // default.
            if (choice == JOptionPane.OK_OPTION) {
                try {
                    ArchiveController.getInstance().
                            moveFromArchive(selectionControler.getSelectedPatientId());
                    // Restoring a patient removes it from the archive list currently shown.
                    recordsModel.remove(selectionControler.getSelectedIndex());
                    selectionControler.setSelectedPatient(null);
                } catch (DaoMoveException ex) {
                    ExceptionDisplayer.showMoveException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (DatabaseException ex) {
                    ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Akcja włączenia trybu archiwum
     */
    private class EnableArchiveAction extends AbstractAction {

        /**
         * Konstruktor akcji włączenia archiwum
         *
         * @param text opis
         * @param desc opis
         */
        public EnableArchiveAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON, getImageIcon(
                    "caltaren/zabus/view/resources/16archive.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            try {
                // The archive mode is switched before the controls so the controls match the
                // loaded data; if loading throws, the controls stay as they were.
                setArchiveMode(true);
                setArchiveControlls(true);
                getCalendarPanel().repaintPanel();
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("enable_archive_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Akcja wyłączenia trybu archiwum
     */
    private class DisableArchiveAction extends AbstractAction {

        /**
         * Konstruktor akcji wyłączenia archiwum
         *
         * @param text opis
         * @param desc opis
         */
        public DisableArchiveAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON,
                    getImageIcon("caltaren/zabus/view/resources/16folder.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            try {
                setArchiveMode(false);
                setArchiveControlls(false);
                getCalendarPanel().repaintPanel();
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("disable_archive_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Dropdown menu drukowania dokumentów
     */
    private class PrintAction extends AbstractAction {

        /**
         * Konstruktor akcji drukowania
         *
         * @param text opis
         * @param desc opis
         */
        public PrintAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Appointment patientAppointment =
                    (Appointment) visitsList.getSelectedValue();
            if (patientAppointment != null) {
                // Notes for the selected visit are saved before the print menu opens so printed
                // documents include the latest text.
                selectionControler.saveNoteChanges();
            }
            // The popup is shown at the top-left corner of the component that fired the action.
            printPopupMenu.show((Component) e.getSource(), 0, 0);
        }
    }
    
    /**
     * Printing requires a footer profile; without one the user is told by name and false is
     * returned so the caller stops.
     */
    private boolean checkPrintProfileIdForUser(User user) {
        if (user.getPrintingFooterProfileId() == null) {
            Object[] args = { user.getFirstName()+" "+ user.getLastName()};
            JOptionPane.showMessageDialog(this, new MessageFormat(mainViewBundle.getString("user_has_no_printing_footer_profile"))
                    .format(args), mainViewBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Metoda drukowania karty pacjenta
     */
    private class PrintPatientCardAction extends AbstractAction {

        /**
         * Konstruktor drukowania karty pacjenta
         *
         * @param text nazwa
         * @param desc opis
         */
        public PrintPatientCardAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Patient patient =
                    selectionControler.getSelectedPatientFromDb();
            User user =  CurrentUser.getCurrentUser();

            // Stops before building the document when the current user has no footer profile.
            if (!checkPrintProfileIdForUser(user)) {
                return;
            }

            String createDate = PatientGuiFactory.getCreateDateAsString(patient);
            PatientCardDocument doc = new PatientCardDocument(patient,
                    user,
                    JComponent.getDefaultLocale(),
                    createDate);
            doc.setDocumentName("Karta pacjenta - "+ patient.getFirstName() +" "+patient.getLastName());
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }
    }

    /**
     * Metoda drukowania historii choroby podale wizyt
     *
     * @param appointments wizyty do wydrukowania
     */
    private void printSicknessHistory(Appointment[] appointments) {
        // An empty or null array shows a warning instead of a document.
        if (appointments != null && appointments.length > 0) {
            // The patient is taken from the first visit; all visits are expected to belong to that
            // one patient.
            Patient patient = appointments[0].getPatient();
            User user = CurrentUser.getCurrentUser();
            if (!checkPrintProfileIdForUser(user)) {
                return;
            }
            String createDate = PatientGuiFactory.getCreateDateAsString(patient);
            SicknessHistoryDocument doc = new SicknessHistoryDocument(appointments,
                    user, JComponent.getDefaultLocale(), createDate);
            doc.setDocumentName("Historia choroby dla "+patient.getFirstName()+" "+patient.getLastName());
            PrintingDialog dialog = new PrintingDialog(this,
                    true, doc);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(this, mainViewBundle.getString("print_sickness_history_none"),
                    mainViewBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
        }
    }
}

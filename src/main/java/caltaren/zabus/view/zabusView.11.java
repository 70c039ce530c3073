package caltaren.zabus.view;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Photo;
import caltaren.zabus.dao.PhotoController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.enums.DialogMode;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.SendSMS;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.proxy.ReminderProxyThread;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.Thumbnail;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.utils.AppointmentListModel;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.jdesktop.swingx.JXMonthView;

public class zabusView extends JFrame {

    private static final Logger LOGGER = Log.getLogger();
    private AddPatientVisitDialog addPatientVisitDialog;
    private MonthChangeControler monthChangeControler;
    private SelectionControler selectionControler;
    private CalendarPanel calendarPanel;
    private JMenuItem addGeneralVisit;
    private ImageGallery imageGallery;
    private JTabbedPane mainTabbedPane;
    private JXMonthView monthView;
    private JTextArea notesTextArea;
    private JList visitsList;

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;

    private class AddGeneralVisit extends AbstractAction {

        public AddGeneralVisit(String pText, String pDesc) {
            super(pText);
            putValue(SHORT_DESCRIPTION, pDesc);
        }

        public void actionPerformed(ActionEvent e) {
            if (getZabusViewFrame().getCalendarPanel().getDoctorCount() == 0) {
                JOptionPane.showMessageDialog(getZabusViewFrame(), "Brak lekarzy na liście.", "", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            addGeneralVisit(true);
        }
    }

    public Appointment[] reverse(Appointment[] pAppointments) {
        // Arrays.asList is a view backed by the passed array, so Collections.reverse also reverses
        // the caller's array in place; the returned array is a fresh copy. Example: [a, b, c]
        // gives [c, b, a] and leaves the argument as [c, b, a] too. An empty array yields an empty
        // array.
        List<Appointment> list = Arrays.asList(pAppointments);
        Collections.reverse(list);
        return list.toArray(new Appointment[0]);
    }

    public void addGeneralVisit(boolean visit) {
        Log.getLogger().info("Dodawanie wizyty. Przygotowanie okna.");
        AddGeneralVisitDialog addGeneralVisitDialog;
        try {
            addGeneralVisitDialog = getAddGeneralVisitDialog();
            addGeneralVisitDialog.setVisitMode(visit);
            Date selectedDate = validateSelectedDate();
            // Returning while the dialog is already visible keeps a second call from resetting its
            // contents during an open edit.
            if ((selectedDate == null) || addGeneralVisitDialog.isVisible()) {
                return;
            }

            // A visit date stored in DateFactory takes priority over the month view selection and
            // is cleared straight away, so it applies to one dialog opening only. It is read after
            // validateSelectedDate, so it bypasses the past-date check.
            if (DateFactory.getVisitDate() != null) {
                selectedDate = DateFactory.getVisitDate().getTime();
                DateFactory.setVisitDate(null);
            }
            addGeneralVisitDialog.clearContent();
            CurrentUser.getCurrentUser();
            // The schedule owner is the login picked in DateFactory when one is set, otherwise the
            // logged-in user's login. The appointments listed in the dialog belong to that user.
            String loginCuntext = (DateFactory.getSelectedLogin() == null) ? ZabusControler.getSysOptions().getLogin() : DateFactory.getSelectedLogin();
            User user = UserController.getInstance().findUserByLogin(loginCuntext);
            Appointment[] appointments = AppointmentController.getInstance().findAppointmentsByDate(selectedDate, Long.valueOf(user.getID()));
            // The reversed order is the order in which the dialog receives the day's appointments.
            appointments = reverse(appointments);
            addGeneralVisitDialog.setDate(selectedDate, appointments);
            addGeneralVisitDialog.setLocationRelativeTo(this);
            addGeneralVisitDialog.setContextLogin(DateFactory.getSelectedLogin());
            // The dialog is expected to be modal, since getAppointment is read right after
            // setVisible returns. A null appointment means the user cancelled and nothing is
            // stored.
            addGeneralVisitDialog.setVisible(true);

            Appointment appointment = addGeneralVisitDialog.getAppointment();
            if (appointment != null) {
                appointment.setCreator(ZabusControler.getSysOptions().getLogin());
                // The id comes from the database insert and must be set before the panels and the
                // reminder use the appointment, because the SMS reminder is keyed by that id.
                int id = AppointmentController.getInstance().addAppointment(appointment);
                appointment.setID(id);
                // This flag is set before addAppointmentToPanels, which keeps the panel from
                // reloading visits while the new appointment is added by hand.
                getCalendarPanel().notRefreshVisit = true;
                getCalendarPanel().addAppointmentToPanels(appointment);
                getCalendarPanel().repaintPanel();

                if (appointment.isVisitMode()) {
                    /* send reminder to patient if user want */
                    SysOptions opt = ZabusControler.getSysOptions();
                    // Reminders are only sent when a proxy channel is enabled and at least one
                    // notify kind (SMS or email) is on. The direct SMS proxy takes precedence;
                    // otherwise the task goes to ReminderProxyThread.
                    if ((opt.getEmailUseProxy() || opt.getSmsUseDirectProxy())
                            && (opt.getDoNotifySms() || opt.getDoNotifyEmail())) {
                        Long appointmentId = null;
                        if (opt.getSmsUseDirectProxy()) {
                            if (ReminderUtil.isPatientSmsReminderAvailable(appointment.getPatient())) {
                                try {
                                    SendSMS sendSMS = SendSMS.getInstance();
                                    appointmentId = Long.valueOf(appointment.getID());
                                    // The send result is stored in the reminder-sent flag either
                                    // way, so a failed send is recorded as false rather than left
                                    // unset.
                                    if (sendSMS.sendDirectSMSReminder(appointmentId, appointment.getDate())) {
                                        AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), true);
                                        Log.getLogger().config("WYSLANO SMS!!!");
                                    } else {
                                        AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), false);
                                        Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");
                                    }
                                } catch (Exception ex) {
                                    String error = "Error during sending sms message for appointment id=" + appointmentId;
                                    LOGGER.log(Level.SEVERE, error, ex);
                                    ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                                }
                            }
                        } else {
                            ReminderProxyThread.addNotifyTask(appointment);
                        }
                    }
                }

                // Tab index 3 is compared literally; reordering the tabs changes which view gets
                // refreshed here.
                if (mainTabbedPane.getSelectedIndex() == 3) {
                    calendarPanel.reloadVisits(true);
                    refreshScheduler(selectedDate);
                    monthChangeControler.refreshIfVisible(selectedDate);
                }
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
    }

    /**
     * This edits a task (a non-visit appointment) in a fresh modal dialog. The original creator
     * and id are copied onto the result so the update overwrites the same record. It does not
     * touch reminders.
     */
    public void editTask(int pVisitId) {
        try {
            AddGeneralVisitDialog addGeneralVisitDialog;
            Log.getLogger().info("Edycja zadania z terminarza ");
            addGeneralVisitDialog = new AddGeneralVisitDialog(this, true);
            Appointment[] appointments = new Appointment[1];
            appointments[0] = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            addGeneralVisitDialog.setVisitMode(false);
            // The array holds only the edited task, so the dialog shows just this entry for its
            // date and owner login.
            addGeneralVisitDialog.setDate(appointments[0].getDate(), appointments, appointments[0].getLogin());
            addGeneralVisitDialog.setTask(appointments[0]);
            addGeneralVisitDialog.setLocationRelativeTo(this);
            addGeneralVisitDialog.setVisible(true);

            Appointment appointment = addGeneralVisitDialog.getAppointment();
            if (appointment != null) {
                appointment.setCreator(appointments[0].getCreator());
                appointment.setID(appointments[0].getID());
                AppointmentController.getInstance().updateAppointment(appointment);
                getCalendarPanel().repaintPanel();
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This edits a patient visit. Only the login, date, duration and purpose are copied from the
     * dialog result onto the stored record. The teeth data is left unchanged because
     * updateAppointmentWithoutTooths is used.
     */
    public void editGeneralVisit(int pVisitId) {
        try {
            Log.getLogger().info("Edycja wizyty z terminarza");
            Appointment current = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            addPatientVisitDialog = new AddPatientVisitDialog(this, true, current.getLogin(), true);
            addPatientVisitDialog.setDialogMode(DialogMode.EDIT);
            addPatientVisitDialog.setAppointment(current);
            addPatientVisitDialog.showFullDates();
            addPatientVisitDialog.setLocationRelativeTo(addPatientVisitDialog.getParent());
            addPatientVisitDialog.setVisible(true);
            // Return status 1 is the confirm result; any other status, or a null appointment,
            // leaves the record untouched.
            if (addPatientVisitDialog.getReturnStatus() == 1 && addPatientVisitDialog.getAppointment() != null) {
                Appointment appointment = addPatientVisitDialog.getAppointment();
                current.setCreator(ZabusControler.getSysOptions().getLogin());
                current.setLogin(appointment.getLogin());
                current.setDate(appointment.getDate());
                current.setDuration(appointment.getDuration());
                current.setVisitPurpose(appointment.getVisitPurpose());
                // A second copy is fetched before the panels change so that the panel entry at the
                // old position can be removed by its stored state.
                Appointment oldAppointment = AppointmentController.getInstance().findAppointmentByID(pVisitId);
                oldAppointment.setIdDoctor(current.getIdDoctor());
                AppointmentController.getInstance().updateAppointmentWithoutTooths(current);

                Date date = monthView.getSelectionDate();
                // Day and week panels are updated in place. The edited visit is re-added only when
                // its new date falls in the shown day or the same week of the same year; otherwise
                // it simply disappears from view. Other panels are fully refreshed.
                if (getCalendarPanel().isNotMonthPanel()) {
                    getCalendarPanel().notRefreshVisit = true;
                    appointment.setID(pVisitId);
                    Patient patient = PatientController.getInstance().findPatientByAppointmentId(appointment.getID());
                    appointment.setPatient(patient);
                    getCalendarPanel().removeAppointmentFromPanels(oldAppointment);
                    appointment.setIdDoctor(addPatientVisitDialog.getIdSelectedDoctor());
                    Calendar appointmentCalendar = Calendar.getInstance();
                    appointmentCalendar.setTime(appointment.getDate());
                    Calendar actualCalendar = Calendar.getInstance();
                    actualCalendar.setTime(monthView.getSelectionDate());

                    if (getCalendarPanel().isDayPanel()
                            && actualCalendar.get(GregorianCalendar.DAY_OF_YEAR) == appointmentCalendar.get(GregorianCalendar.DAY_OF_YEAR)
                            && actualCalendar.get(GregorianCalendar.YEAR) == appointmentCalendar.get(GregorianCalendar.YEAR)) {
                        getCalendarPanel().addAppointmentToPanels(appointment);
                    } else if (getCalendarPanel().isWeekPanel()
                            && actualCalendar.get(GregorianCalendar.WEEK_OF_YEAR) == appointmentCalendar.get(GregorianCalendar.WEEK_OF_YEAR)
                            && actualCalendar.get(GregorianCalendar.YEAR) == appointmentCalendar.get(GregorianCalendar.YEAR)) {
                        getCalendarPanel().addAppointmentToPanels(appointment);
                    }
                } else {
                    refreshScheduler(date);
                    monthChangeControler.refreshIfVisible(date);
                }

                /* zmiana terminu wizyty - usunięcie zadania / powiadomienia i utworzenie nowego */
                SysOptions opt = ZabusControler.getSysOptions();
                // Reminders are rescheduled only when the new date is still in the future. For the
                // direct SMS proxy the old SMS is removed before a new one is sent for the same
                // id; for the thread proxy the task is cancelled and re-added.
                if ((opt.getEmailUseProxy() || opt.getSmsUseDirectProxy())
                        && (opt.getDoNotifySms() || opt.getDoNotifyEmail()) 
                        && appointment.getDate().compareTo(GregorianCalendar.getInstance().getTime()) > 0) {
                    
                    appointment.setPatient(current.getPatient());
                    Long appointmentId = null;
                    if (opt.getSmsUseDirectProxy()) {
                        if (ReminderUtil.isPatientSmsReminderAvailable(current.getPatient())) {
                            try {
                                SendSMS sendSMS = SendSMS.getInstance();
                                appointmentId = Long.valueOf(current.getID());

                                // A false return from removal is not an error, since there may
                                // have been no earlier SMS queued.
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
                                ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                            }
                        }
                    } else {
                        ReminderProxyThread.cancelNotifyTask(current);
                        ReminderProxyThread.addNotifyTask(current);
                    }
                }
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The record is removed from the panels and the database first; the reminder cancel and list
     * cleanup follow. A failure in the cleanup block is only logged, so the deletion itself
     * stands.
     */
    public void deleteGeneralVisit(int pVisitId) {
        try {
            Appointment appointment = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            getCalendarPanel().removeAppointmentFromPanels(appointment);
            AppointmentController.getInstance().removeAppointment(appointment.getID());
            monthChangeControler.refreshIfVisible(appointment.getDate());

            // Both refresh flags are set before refreshScheduler so that the scheduler refresh
            // does not reload visits that were just edited by hand.
            getCalendarPanel().mustRefreshVisit = false;
            getCalendarPanel().notRefreshVisit = true;
            refreshScheduler(appointment.getDate());

            /* usuniecie powiadomienia */
            SysOptions opt = ZabusControler.getSysOptions();
            // Notifications are cancelled only for future visits, because past ones have nothing
            // pending. The SMS branch also needs the patient to have SMS reminders available;
            // otherwise the thread proxy task is cancelled.
            if ((opt.getSmsUseDirectProxy() || (opt.getEmailUseProxy() && opt.getDoNotifyEmail())) 
                 &&  appointment.getDate().after( new Date() ) ) { // zgloszenia tylko dla przyszlosci
                Long appointmentId = null;
                if (opt.getSmsUseDirectProxy() && ReminderUtil.isPatientSmsReminderAvailable(appointment.getPatient())) {
                    try {
                        SendSMS sendSMS = SendSMS.getInstance();
                        appointmentId = Long.valueOf(appointment.getID());

                        if (sendSMS.removeDirectSMSReminder(appointmentId)) {
                            Log.getLogger().config("USUNIETO SMS!!!");
                        }
                    } catch (Exception ex) {
                        String error = "Error during remove sms message for appointment id=" + appointmentId;
                        LOGGER.log(Level.SEVERE, error, ex);
                        ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                    }
                } else {
                    ReminderProxyThread.cancelNotifyTask(appointment);
                }

            }

            try {
                if (appointment != null) {
                    ((AppointmentListModel) this.visitsList.getModel()).remove(appointment);
                }
                this.visitsList.clearSelection();
                selectionControler.saveCurrentTeethAndClear();
                selectionControler.setSelectedAppointment(null);
                notesTextArea.setText(null);
            } catch (Exception ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("remove_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
        	ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("remove_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the month view selection, or null after showing an error when nothing is selected or
     * the day is before today and historic visits are disabled. Both HOUR_OF_DAY and HOUR/AM_PM
     * are cleared so that midnight today is the cutoff; a selection on today therefore passes.
     */
    private Date validateSelectedDate() {
        Calendar current = GregorianCalendar.getInstance();
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.HOUR, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        current.set(Calendar.AM_PM, Calendar.AM);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, JComponent.getDefaultLocale());

        Date date = monthView.getSelectionDate();
        String errString = null;

        if (date == null) {
            errString = mainViewBundle.getString("no_date_error");
        } else if (date.compareTo(current.getTime()) < 0 && !ZabusControler.getSysOptions().getHistoricVisits()) {
            errString = dateFormat.format(date) + "\n" + mainViewBundle.getString("past_date_error");
        }

        if (errString != null) {
            JOptionPane.showMessageDialog(this, errString, mainViewBundle.getString("no_time_error"), JOptionPane.ERROR_MESSAGE);
        }

        return (errString == null) ? date : null;
    }

    private JFileChooser addImageFC;

    private class AddImageAction extends AbstractAction {

        public AddImageAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // The chooser is created lazily and reused, so it remembers the last folder between
            // uses. Only the image extensions are offered, because the all-files filter is
            // disabled.
            if (addImageFC == null) {
                addImageFC = new JFileChooser();
                addImageFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
                addImageFC.setAcceptAllFileFilterUsed(false);
                FileNameExtensionFilter filter = new FileNameExtensionFilter(mainViewBundle.getString("photos"), "gif", "jpeg", "jpg", "png", "bmp");
                addImageFC.addChoosableFileFilter(filter);
            }
            int returnVal = addImageFC.showOpenDialog(zabusView.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = addImageFC.getSelectedFile();
                if (!addImage(file, selectionControler.getSelectedPatientFromDb())) {
                    showImageErrorMessage();
                }
            }
        }
    }

    /**
     * The thumbnail is stored first as a photo with no patient, and its id is linked to the full
     * photo. If the second insert fails, the thumbnail record remains. A null thumbnail (an
     * unreadable image) returns false without any database writes.
     */
    private boolean addImage(File filePath, Patient patient) {
        try {
            BufferedImage thumb = Thumbnail.makeThumb(filePath.getAbsolutePath(), 150, 100);
            if (thumb == null) {
                return false;
            }
            // Every upload writes to the same thumb.png in the program temp folder, overwriting
            // the previous file, so the insert must read it before the next upload.
            File thumbPath = new File(FoldersController.getInstance().getProgramTemp(), "thumb.png");
            ImageIO.write(thumb, "png", thumbPath);

            Photo thumbPhoto = new Photo(thumbPath.getAbsolutePath(), "thumb.png");

            PhotoController phCtrl = PhotoController.getInstance();
            int thumbId = phCtrl.insertImage(null, thumbPhoto, ZabusControler.getSysOptions().getLogin());
            thumbPhoto.setId(thumbId);

            Photo photo = new Photo();
            photo.setFileName(filePath.getAbsolutePath());
            photo.setDescription(filePath.getName());
            photo.setThumbId(thumbId);
            int photoId = phCtrl.insertImage(patient, photo, ZabusControler.getSysOptions().getLogin());
            photo.setId(photoId);
            imageGallery.addThumb(thumb, photo, true);
            return true;
        } catch (PhotoException ex) {
        	ExceptionDisplayer.showPhotoException(this, mainViewBundle.getString("add_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
        	ExceptionDisplayer.showIOException(this, mainViewBundle.getString("add_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
        return false;
    }

    private class RemoveImageAction extends AbstractAction {

        public RemoveImageAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            removeImage();
        }
    }

    /**
     * The database record is removed before the gallery thumbnail, so a PhotoException leaves the
     * thumbnail still shown.
     */
    private void removeImage() {
        try {
            Photo photo = imageGallery.getSelectedPhoto();
            PhotoController.getInstance().removeImage(photo);
            imageGallery.removeSelectedThumb();
        } catch (PhotoException ex) {
        	ExceptionDisplayer.showPhotoException(this, mainViewBundle.getString("remove_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }
}

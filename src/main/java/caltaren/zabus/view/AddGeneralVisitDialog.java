/*
 * A Swing dialog that builds one Appointment, either a patient visit or a doctor's task, for a
 * chosen day, start and end time, timetable user and optional visit purpose. The caller configures
 * it through setVisitMode, setDate and optionally setTask or setContextLogin, then shows it.
 * setDate reads the doctor's working hours and slot length from the calendar panel's CalendarUser
 * list and suggests a free start time. On Add, converToAppointment checks the time range against
 * stored appointments, then checks the patient or task title, and keeps the result for
 * getAppointment. DateFactory's static selected login, visit time, visit date and full-date flag
 * carry state between the calendar view and this dialog.
 */
package caltaren.zabus.view;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.service.CalendarService;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.PeselValidator;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.AppointmentHelper;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.DateTuple;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.SimpleDocumentListener;
import caltaren.zabus.view.utils.SimpleRecordsTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * doClose only hides the dialog and never disposes it, so one instance can be reset with
 * clearContent and reconfigured with setVisitMode and setDate before each showing. The result
 * stays in convertedAppointment until the next conversion, cancel or clearContent.
 */
public class AddGeneralVisitDialog extends javax.swing.JDialog {

    /**
     * Locale short time style, used for the working-hours range in the date label and for the
     * times of a colliding appointment in the error message.
     */
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(
            DateFormat.SHORT, JComponent.getDefaultLocale());
    /**
     * Day-month-year pattern for the visit day shown in the date label.
     */
    private static final DateFormat dayFormat = new SimpleDateFormat(
            "dd-MM-yyyy");
    /**
     * Source of every localized string read through getString; a key that is absent from the
     * bundle makes ResourceBundle throw at the moment it is read.
     */
    private final static ResourceBundle addGeneralVisitBundle = ResourceBundle
            .getBundle("caltaren/zabus/internationalization/AddGeneralVisitBundle");
    /**
     * Cached once in the constructor. Only the login stamped on a newly created patient is read
     * from it; the other option checks call ZabusControler.getSysOptions() again.
     */
    private SysOptions options;
    /**
     * Tab indices of patientSelectionPane. They must match the order of the addTab calls in
     * initComponents: existing patient, then new patient, then add task.
     */
    private static int SELECT_PATIENT_TAB = 0;
    private static int NEWTAB = 1;
    private static int ADD_TASK_TAB = 2;
    /**
     * The day the appointment is built for, stored by reference in setDate. setTask writes into
     * this same Date object, so setDate must run before setTask, and the Date that was passed to
     * setDate changes with it.
     */
    private Date currentDate;
    /**
     * Visit length in minutes, loaded by initDates from the selected user's scheduler. With
     * breakLength it sets the begin spinner's step and is passed to the free-slot search.
     */
    private int visitLength;
    /**
     * Break length in minutes that follows each visit. With a 20 minute visit and a 10 minute
     * break, a slot is 30 minutes and the begin spinner steps by 1,800,000 ms.
     */
    private int breakLength;
    /**
     * Built in earlyInitComponents before initComponents binds it to patientsTable. Its rows are
     * Patient objects, and selectAllPatients and fastSearch replace them.
     */
    private SimpleRecordsTableModel tableModel;
    /**
     * The appointment produced by the last successful conversion. It is set to null on cancel, on
     * failed validation and in clearContent, so getAppointment returns null unless Add or a
     * double-click succeeded.
     */
    private Appointment convertedAppointment;
    /**
     * Id zadania zmienianego w oknie (setTask); to zadanie nie koliduje samo ze sobą.
     */
    private int editedTaskId = -1;
    /**
     * Created lazily on the first new-patient entry whose name matches stored patients, and reused
     * on later calls.
     */
    private ChoosePatientDialog choosePatientDialog = null;
    /**
     * Last login passed to setContextLogin; kept only for getContextLogin.
     */
    private String contextLogin;
    /**
     * Set only by the two-argument setDate. timetableActionPerformed needs it to reload the day
     * when another timetable user is picked; while it is null, a change of user only records the
     * login.
     */
    private Date lastSelectedDate;
    /**
     * Login that timetableActionPerformed last acted on. Selecting the same login again returns
     * early, which stops programmatic reselection from reloading the day.
     */
    private String oldLogin;
    /**
     * Visit time captured from DateFactory by the two-argument setDate. When the timetable
     * switches back to orginalLoginValue, the three-argument setDate restores it so the clicked
     * time comes back. clearContent resets it.
     */
    private String orginalBeginTimeSPValue;
    private String orginalLoginValue;
    /**
     * True while building a patient visit, false for a task. It picks which validation
     * converToAppointment runs and which auto-complete doClose removes.
     */
    private boolean visitMode;
    /**
     * Task titles loaded in setVisitMode for task mode and shown by taskTitleAutoComplete in
     * taskTitleCombo.
     */
    private EventList taskTitle;
    private AutoCompleteSupport taskTitleAutoComplete;
    /**
     * Visit purposes shown by visitPurposesAutoComplete in visitPurposeCombo. The constructor
     * starts it empty, and setVisitMode reloads it from AppointmentController.
     */
    private EventList visitPurposes;
    private AutoCompleteSupport visitPurposesAutoComplete;
    private JButton addButton;
    private JPanel addTaskPanel;
    private JSpinner beginTimeSP;
    private JButton cancelButton;
    private JSpinner endTimeSP;
    private JLabel hourLabel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTextField nameTF;
    private JTextField newNameTF;
    private JTextField newPeselTF;
    private JTextField newSurnameTF;
    private JTabbedPane patientSelectionPane;
    private JXTable patientsTable;
    /**
     * Enabled only while the mobile phone field holds non-blank text. Its state becomes the SMS
     * reminder flag of a new patient.
     */
    private JCheckBox powiadamiajCheckBox;
    private JTextField surnameTF;
    private JComboBox taskTitleCombo;
    private JLabel telLabel;
    private JLabel telLabel1;
    private JTextField telefonHomeTxt;
    private JTextField telefonTxt;
    /**
     * Holds User objects, and every reader casts its items to User. Reception operators get all
     * timetable users except admin; any other operator gets only their own entry, with the combo
     * disabled.
     */
    private JComboBox timetable;
    private JXLabel titleLabel;
    private JComboBox visitPurposeCombo;

    /**
     * Creates new form AddGeneralVisitDialog
     */
    public AddGeneralVisitDialog(Frame parent, boolean modal) {
        // Build order matters: earlyInitComponents creates tableModel, which initComponents binds
        // to the table, and lateInitComponents needs the widgets that initComponents creates.
        super(parent, modal);
        options = ZabusControler.getSysOptions();
        earlyInitComponents();
        initComponents();
        lateInitComponents();
        // Set after lateInitComponents, so the dialog starts in visit mode until a caller calls
        // setVisitMode.
        visitMode = true;
        // An empty list is installed at first so visitPurposesAutoComplete is never null;
        // setVisitMode replaces it with the stored purposes.
        visitPurposes = new BasicEventList<>();
        visitPurposesAutoComplete = AutoCompleteSupport
                .install(visitPurposeCombo, visitPurposes);

        ((AbstractDocument) ((JTextField) visitPurposeCombo.getEditor()
                .getEditorComponent()).getDocument())
                .setDocumentFilter(new DocumentUtils.LengthFilter(128, true));
    }

    /**
     * Visit mode enables the two patient tabs and disables the task tab; task mode does the
     * reverse. Each mode then selects its first usable tab. The auto-complete supports are rebuilt
     * on every call, so the lists reflect the current database, and the constructor must have run
     * first because visitPurposesAutoComplete is dereferenced without a null check.
     */
    public void setVisitMode(boolean visitMode) {
        this.visitMode = visitMode;
        patientSelectionPane.setEnabledAt(SELECT_PATIENT_TAB, visitMode);
        patientSelectionPane.setEnabledAt(NEWTAB, visitMode);
        patientSelectionPane.setEnabledAt(ADD_TASK_TAB, !visitMode);
        if (!visitMode) {
            patientSelectionPane.setSelectedIndex(ADD_TASK_TAB);
        } else {
            patientSelectionPane.setSelectedIndex(SELECT_PATIENT_TAB);
        }
        // Task titles are reloaded only in task mode, because only the task tab shows
        // taskTitleCombo.
        if (!visitMode) {
            taskTitle = AppointmentController.getInstance()
                    .getAllTaskTitleToAutoCompleteBox();
            // The null check covers the first task-mode call, before any task-title support
            // exists. The old support is removed before a new one is installed on the same combo.
            if (taskTitleAutoComplete != null
                    && taskTitleAutoComplete.isInstalled()) {
                taskTitleAutoComplete.uninstall();
            }
            taskTitleAutoComplete = AutoCompleteSupport.install(taskTitleCombo,
                    taskTitle);
        }

        // Visit purposes are reloaded in both modes, because visitPurposeCombo sits in the date
        // panel that both modes share.
        visitPurposes = AppointmentController.getInstance()
                .getAllVisitPurposesToAutoCompleteBox();
        if (visitPurposesAutoComplete.isInstalled()) {
            visitPurposesAutoComplete.uninstall();
        }
        visitPurposesAutoComplete = AutoCompleteSupport
                .install(visitPurposeCombo, visitPurposes);
        ((AbstractDocument) ((JTextField) visitPurposeCombo.getEditor()
                .getEditorComponent()).getDocument())
                .setDocumentFilter(new DocumentUtils.LengthFilter(128, true));
    }

    /**
     * ustawia elementy interfejsu przed initComponents
     */
    private void earlyInitComponents() {
        // Column headers come from the bundle; their order must match what SimpleRecordsTableModel
        // shows for each Patient. The empty Patient array leaves the table empty until the first
        // search or selectAllPatients.
        String[] columns = new String[]{
                addGeneralVisitBundle.getString("name"),
                addGeneralVisitBundle.getString("surname"),
                addGeneralVisitBundle.getString("birthday"),
                addGeneralVisitBundle.getString("city"),
                addGeneralVisitBundle.getString("street")};
        tableModel = new SimpleRecordsTableModel(new Patient[0], columns);
    }

    private void lateInitComponents() {
        // Single selection keeps getPatient and validatePatient working with exactly one row.
        patientsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        patientsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click acts like Add: it closes only if conversion and validation
                // succeed. Otherwise the error dialogs already shown leave the dialog open.
                if (e.getClickCount() == 2 && converToAppointment()) {
                    doClose();
                }
            }
        });

        ((AbstractDocument) newNameTF.getDocument())
                .setDocumentFilter(new DocumentUtils.LengthFilter(50, true));
        ((AbstractDocument) newSurnameTF.getDocument())
                .setDocumentFilter(new DocumentUtils.LengthFilter(50, true));
        ((AbstractDocument) newPeselTF.getDocument())
                .setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(11));
        ((AbstractDocument) telefonTxt.getDocument())
                .setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(20));
        ((AbstractDocument) telefonHomeTxt.getDocument())
                .setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(20));
        ((AbstractDocument) telefonTxt.getDocument())
                .setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(20));

        // The title bar gets a black background painter with black text colour from the project's
        // Colors and GraphicUtils helpers.
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());

        // The end spinner steps by one minute (60,000 ms) and has no bounds yet; setSpinnerEdges
        // and updateEndSpinner set them later.
        endTimeSP.setModel(
                new SpinnerHourModel(new Date(), 60000L, null, null, null));
        endTimeSP.setEditor(new HourTextField(endTimeSP));
        // The begin spinner is linked to endTimeSP through its model. Its step here is a
        // placeholder that initDates replaces with the visit-plus-break length once a calendar
        // panel exists.
        beginTimeSP.setModel(new SpinnerHourModel(new Date(), 80000000L,
                (Date) null, (Date) null, endTimeSP));
        beginTimeSP.setEditor(new HourTextField(beginTimeSP));

        // Each change of the start moves the end spinner's minimum to the new start, so the end
        // cannot be set before the start.
        beginTimeSP.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateEndSpinner();
            }
        });
        // An emptied PESEL field gets its default colour back here, because onPeselChange leaves
        // the colour unchanged for empty text.
        newPeselTF.getDocument()
                .addDocumentListener(new SimpleDocumentListener() {
                    @Override
                    public void onChange(DocumentEvent e) {
                        if (newPeselTF.getText().length() == 0) {
                            setDefaultTextFieldColor(newPeselTF);
                        }
                        onPeselChange(newPeselTF.getText());
                    }
                });
        // The name and surname fields share the same search behaviour, and each typed or deleted
        // character runs a database search through fastSearch.
        nameTF.getDocument().addDocumentListener(
                new AddGeneralVisitDialog.SearchListener());
        surnameTF.getDocument().addDocumentListener(
                new AddGeneralVisitDialog.SearchListener());
        // The selection changes only when the enabled state flips. Typing the first digit enables
        // and ticks the box, and clearing the field disables and unticks it. A manual untick
        // survives further typing because the enabled state no longer changes.
        telefonTxt.getDocument()
                .addDocumentListener(new SimpleDocumentListener() {

                    @Override
                    public void onChange(DocumentEvent e) {
                        boolean b = powiadamiajCheckBox.isEnabled();
                        powiadamiajCheckBox.setEnabled(!telefonTxt.getText().
                                trim().isEmpty());
                        if (b != powiadamiajCheckBox.isEnabled()) {
                            powiadamiajCheckBox.setSelected(!telefonTxt.getText().
                                    trim().isEmpty());
                        }
                    }
                });
        // Adding the first item to an empty combo selects it and fires timetableActionPerformed.
        // That only records oldLogin here, because lastSelectedDate is still null.
        try {
            User operator = CurrentUser.getCurrentUser();
            if (operator.isReception()) {
                List<User> users = UserController.getInstance().getUsersOnTimeTableWithoutAdmin();
                for (User u : users) {
                    timetable.addItem(u);
                }
                timetable.setEnabled(true);
            } else {
                timetable.addItem(operator);
                timetable.setEnabled(false);
            }
        } catch (DatabaseException ex) {
            // If the user lookup fails, the error is logged and the combo may stay empty.
            // initDates below still runs.
            Logger.getLogger(AddGeneralVisitDialog.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Logger.getLogger(AddGeneralVisitDialog.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
        // Loads slot lengths for DateFactory's selected login, or for the first doctor in the
        // calendar panel.
        initDates();
    }

    /**
     * Limits both spinners to 00:00 through 23:59 on the calendar day of defaultTime. Spinner
     * values sit on the epoch day set up in dateChanged, and converToAppointment reads only their
     * hour and minute, so only the time of day matters.
     */
    private void setSpinnerEdges(final Date defaultTime) {
        Calendar minCal = GregorianCalendar.getInstance();
        minCal.setTime(defaultTime);
        minCal.set(Calendar.HOUR_OF_DAY, 0);
        minCal.set(Calendar.MINUTE, 0);
        Date minTime = minCal.getTime();
        Calendar maxCal = GregorianCalendar.getInstance();
        maxCal.setTime(defaultTime);
        maxCal.set(Calendar.HOUR_OF_DAY, 23);
        maxCal.set(Calendar.MINUTE, 59);
        Date maxTime = maxCal.getTime();
        ((SpinnerHourModel) beginTimeSP.getModel()).setMaxValue(maxTime);
        ((SpinnerHourModel) beginTimeSP.getModel()).setMinValue(minTime);
        ((SpinnerHourModel) endTimeSP.getModel()).setMaxValue(maxTime);
        ((SpinnerHourModel) endTimeSP.getModel()).setMinValue(minTime);
    }

    public String getContextLogin() {
        return contextLogin;
    }

    /**
     * Selects the first timetable entry whose login matches; with no match the selection is left
     * as it was. setSelectedIndex fires the combo's action event, so timetableActionPerformed may
     * reload the day for that user.
     */
    public void setContextLogin(String contextLogin) {
        this.contextLogin = contextLogin;
        int items = timetable.getItemCount();
        for (int i = 0; i < items; i++) {
            User u = (User) timetable.getItemAt(i);
            if (u.getLogin().equals(contextLogin)) {
                timetable.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Klasa służąca do obsługi szybkiego wyszukiwania pacjenta.
     */
    private class SearchListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            if (e.getLength() > 0) {
                fastSearch();
            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (e.getLength() > 0) {
                fastSearch();
            }
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            if (e.getLength() > 0) {
                fastSearch();
            }
        }
    }

    /**
     * Entry point from the calendar view. It saves the day and the login and visit time chosen
     * there, then delegates with a null login, so the three-argument form and its helpers fall
     * back to DateFactory's selected login.
     */
    public void setDate(Date currentDate, Appointment[] apointments) {
        lastSelectedDate = currentDate;
        oldLogin = DateFactory.getSelectedLogin();
        orginalLoginValue = DateFactory.getSelectedLogin();
        orginalBeginTimeSPValue = DateFactory.getVisitTime();
        setDate(currentDate, apointments, null);
    }

    /**
     * Works in a fixed order: restore the original time when returning to the original login,
     * choose a default timetable user if DateFactory has none, load slot lengths, load working
     * hours and spinner bounds, then pick the start. The start is the first free slot from the
     * working-day begin when no visit time is pending, otherwise the pending time. A pending time
     * with the full-date flag set is moved to the first free slot from that time.
     */
    public void setDate(Date currentDate, Appointment[] appointments,
                        String login) {
        // This runs only when the timetable returns to the login captured by the two-argument
        // call. For that call itself login is null, so the check fails and the visit time already
        // in DateFactory is used.
        if (orginalLoginValue != null && orginalLoginValue.equals(login)) {
            DateFactory.setVisitTime(orginalBeginTimeSPValue);
        }
        // DateFactory had no selected login. A user who may view timetables gets their own entry;
        // anyone else gets the first entry, and any pending visit time is cleared. Selecting an
        // entry fires timetableActionPerformed, which may re-enter setDate for that user before
        // this call continues.
        if (orginalLoginValue == null) {
            if (CurrentUser.getCurrentUser().isViewTimetable()) {
                for (int i = 0; i < timetable.getItemCount(); i++) {
                    if (CurrentUser.getCurrentUser().getLogin().equals(
                            ((User) timetable.getItemAt(i)).getLogin())) {
                        timetable.setSelectedIndex(i);
                        DateFactory.setSelectedLogin(CurrentUser.getCurrentUser().getLogin());
                        break;
                    }
                }
            } else {
                timetable.setSelectedIndex(0);
                DateFactory
                        .setSelectedLogin(((User) timetable.getSelectedItem())
                                .getLogin());
                DateFactory.setVisitTime(null);
            }
        }
        // Stored by reference; converToAppointment later copies this day into the appointment.
        this.currentDate = currentDate;
        // Must run before the free-slot search below, because it sets visitLength and breakLength
        // for this login.
        initDates(login);
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(currentDate);
        DateTuple dateTuple = dateChanged(cal, login);
        Calendar timeCal = GregorianCalendar.getInstance();

        // Starts from the epoch instant so the value matches the spinner convention, where only
        // hour and minute are meaningful.
        timeCal.setTime(new Date(0));

        if (DateFactory.getVisitTime() == null) {
            Calendar emptyCal = GregorianCalendar.getInstance();
            // Searches for a free start from the working-day begin, using the visit and break
            // lengths and the day's appointments. A null result means no free slot was found, and
            // the start falls back to the working-day begin.
            Date emptyDate = AppointmentHelper.getFirstEmptyDateAsc(
                    currentDate, dateTuple.beginDate, null, visitLength,
                    breakLength, appointments);

            if (emptyDate == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timeCal.getTime());
                Calendar calStart = Calendar.getInstance();
                calStart.setTime(dateTuple.beginDate);
                calendar.set(Calendar.HOUR_OF_DAY,
                        calStart.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, calStart.get(Calendar.MINUTE));
                emptyCal.setTime(calendar.getTime());
            } else {
                emptyCal.setTime(emptyDate);
            }

            timeCal.set(Calendar.HOUR_OF_DAY, emptyCal.get(Calendar.HOUR_OF_DAY));
            timeCal.set(Calendar.MINUTE, emptyCal.get(Calendar.MINUTE));

        } else {
            // A pending visit date is consumed once: it seeds timeCal and is cleared. Its hour and
            // minute are then replaced by the visit time.
            if (DateFactory.getVisitDate() != null) {
                timeCal.setTime(DateFactory.getVisitDate().getTime());
                DateFactory.setVisitDate(null);
            }
            // The visit time is resolved for the weekday of DateFactory's actual date and must
            // have the form hours:minutes. For "9:30", split yields "9" and "30", so the start
            // becomes 09:30. Any other shape throws when parsed.
            String visitTime = CalendarService.formattedVisitTimeByDate(
                    DateFactory.getVisitTime(), DateFactory.getActualDate().
                    get(Calendar.DAY_OF_WEEK));
            // Cleared right away, so the next opening without a click falls back to the automatic
            // free slot.
            DateFactory.setVisitTime(null);
            timeCal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(visitTime.split(":")[0]));
            timeCal.set(Calendar.MINUTE, Integer.valueOf(visitTime.split(":")[1]));

            // With the full-date flag set, the pending time is treated as a starting point and a
            // free slot is searched from there. When none is found, timeCal keeps the pending
            // time.
            if (DateFactory.isFullDate()) {
                Calendar tmp = Calendar.getInstance();
                Date emptyDate = AppointmentHelper.getFirstEmptyDateAsc(
                        currentDate, timeCal.getTime(), null, visitLength,
                        breakLength, appointments);
                if (emptyDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(timeCal.getTime());
                    Calendar calStart = Calendar.getInstance();
                    calStart.setTime(dateTuple.beginDate);
                    calendar.set(Calendar.HOUR_OF_DAY,
                            calStart.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, calStart.get(Calendar.MINUTE));
                    tmp.setTime(calendar.getTime());
                } else {
                    tmp.setTime(emptyDate);
                    timeCal.set(Calendar.HOUR_OF_DAY, tmp.get(Calendar.HOUR_OF_DAY));
                    timeCal.set(Calendar.MINUTE, tmp.get(Calendar.MINUTE));
                }
            }
        }
        // The flag affects this call only.
        DateFactory.setFullDate(false);
        // Setting the start fires the begin listener, which raises the end spinner's minimum to
        // this time.
        beginTimeSP.setValue(timeCal.getTime());
    }

    /**
     * Ustawia opis pod date_panelem
     *
     * @param begin               godzina początku dnia pracy
     * @param end                 godzina końca dnia pracy
     * @param visitDurationMinute czas trwania wizyty w minutach
     */
    private void setDateLabel(Date begin, Date end, int visitDurationMinute) {
        // Formats the default duration as hours:minutes with two-digit padding: 90 gives "01:30",
        // 45 gives "00:45" and 605 gives "10:05". The label text embeds br and b markup, and the
        // visit day comes from DateFactory's actual date, not from currentDate.
        String visitTime = "";

        if ((visitDurationMinute / 60) < 10) {
            visitTime = "0" + (visitDurationMinute / 60);
        } else {
            visitTime = "" + (visitDurationMinute / 60);
        }
        if ((visitDurationMinute % 60) < 10) {
            visitTime += ":0" + visitDurationMinute % 60;
        } else {
            visitTime += ":" + visitDurationMinute % 60;
        }
        StringBuilder sb = new StringBuilder(15);
        sb.append(addGeneralVisitBundle.getString("hour")).append(" ")
                .append('(').append(timeFormat.format(begin)).append(" - ")
                .append(timeFormat.format(end)).append(')')
                .append("<br/><b>Dzień wizyty</b> ").
                append(dayFormat.format(DateFactory.getActualDate().getTime())).
                append("<br/><b>Domyślny czas trwania</b> (").
                append(visitTime).append(')');
        hourLabel.setText(sb.toString());
    }

    /**
     * Obsługuje zdarzenie zmiany daty
     *
     * @param cal   Calendar zawierający datę
     * @return początek i koniec dnia pracy lekarza w danym dniu
     */
    private DateTuple dateChanged(Calendar cal, String login) {
        // Without a calendar panel there is no doctor data, so null is returned and the spinners
        // and label are left untouched.
        if (zabusView.getZabusViewFrame().getCalendarPanel() == null) {
            return null;
        }
        // Both calendars start at the epoch instant, so only the hour and minute set below carry
        // meaning, matching the spinner convention.
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTimeInMillis(0);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(0);
        Collection<CalendarUser> users = zabusView.getZabusViewFrame().
                getCalendarPanel().getDoctors().values();
        CalendarUser selectedUser = null;
        if (login == null) {
            login = DateFactory.getSelectedLogin();
        }
        // The first user in the collection's iteration order is the default, and a user whose
        // login matches replaces it. For users A, B and C, login "B" selects B, while an unknown
        // login selects A.
        int i = 0;
        for (CalendarUser cu : users) {
            if (i == 0) {
                selectedUser = cu;
            }
            if (cu.getLogin().equals(login)) {
                selectedUser = cu;
                break;
            }
            i++;
        }
        try {

            // The weekday of cal selects which scheduler day supplies the begin and end hour and
            // minute.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getSunday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getSunday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getSunday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getSunday().getEndMinute());
                    break;
                case Calendar.MONDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getMonday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getMonday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().
                            getMonday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getMonday().getEndMinute());
                    break;
                case Calendar.TUESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getTuesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getTuesday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getTuesday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getTuesday().getEndMinute());
                    break;
                case Calendar.WEDNESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getWednesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getWednesday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getWednesday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getWednesday().getEndMinute());
                    break;
                case Calendar.THURSDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getThursday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getThursday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getThursday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getThursday().getEndMinute());
                    break;
                case Calendar.FRIDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getFriday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getFriday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getFriday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getFriday().getEndMinute());
                    break;
                case Calendar.SATURDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getSaturday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().
                            getSaturday().getBeginMinute());

                    endDate.set(Calendar.HOUR_OF_DAY, selectedUser.
                            getScheduler().getSaturday().getEndHour());
                    endDate.set(Calendar.MINUTE, selectedUser.getScheduler().

                            getSaturday().getEndMinute());
                    break;
            }
        } catch (NullPointerException e) {
            beginDate.set(Calendar.HOUR_OF_DAY, 8);
            beginDate.set(Calendar.MINUTE, 0);

            endDate.set(Calendar.HOUR_OF_DAY, 16);
            endDate.set(Calendar.MINUTE, 0);
        }
        // The spinner bounds follow the working-day date, and the start is put at the working-day
        // begin before the label shows the hours and the default duration. The duration is break
        // plus visit, so a 20 minute visit with a 10 minute break shows "00:30".
        setSpinnerEdges(beginDate.getTime());
        beginTimeSP.setValue(beginDate.getTime());
        setDateLabel(
                beginDate.getTime(),
                endDate.getTime(),
                selectedUser.getScheduler().getBreakLength() + selectedUser.
                getScheduler().getVisitLength());

        return new DateTuple(beginDate.getTime(), endDate.getTime());
    }

    private void initDates() {
        initDates(null);
    }

    /**
     * Uses the same user lookup as dateChanged: the matching login, otherwise the first doctor. It
     * returns with the lengths unchanged when there is no calendar panel.
     */
    private void initDates(String login) {
        if (zabusView.getZabusViewFrame().getCalendarPanel() == null) {
            return;
        }
        Collection<CalendarUser> users = zabusView.getZabusViewFrame()
                .getCalendarPanel().getDoctors().values();
        CalendarUser selectedUser = null;
        if (login == null) {
            login = DateFactory.getSelectedLogin();
        }
        int i = 0;
        for (CalendarUser cu : users) {
            if (i == 0) {
                selectedUser = cu;
            }
            if (cu.getLogin().equals(login)) {
                selectedUser = cu;
                break;
            }
            i++;
        }
        visitLength = selectedUser.getScheduler().getVisitLength();
        breakLength = selectedUser.getScheduler().getBreakLength();
        ((SpinnerHourModel) beginTimeSP.getModel()).setChangeLength((visitLength
                + breakLength)
                * 60000);
    }

    /**
     * Ustawia minimum.
     */
    private void updateEndSpinner() {
        Date date = (Date) beginTimeSP.getValue();
        SpinnerHourModel sdm = (SpinnerHourModel) endTimeSP.getModel();
        // A clone is stored, so later changes to the begin spinner's Date object do not move the
        // end spinner's minimum.
        sdm.setMinValue((Date) date.clone());
    }

    /**
     * Czyści pola.
     */
    public void clearContent() {
        // Clears the fields and reloads the full patient list.
        clearContent(true);
    }

    /**
     * Czyści pola.
     */
    public void clearContent(boolean showAllPatient) {
        // Clearing the name fields fires SearchListener when they held text, the PESEL field gets
        // its default colour back, and an emptied phone field disables and unticks the reminder
        // box.
        taskTitleCombo.getEditor().setItem(null);
        newNameTF.setText("");
        newSurnameTF.setText("");
        newPeselTF.setText("");
        telefonTxt.setText("");
        telefonHomeTxt.setText("");
        nameTF.setText("");
        surnameTF.setText("");

        // Pass false to keep the table as it is and skip the background reload.
        if (showAllPatient) {
            selectAllPatients();
        }
        // Clearing the original login and visit time lets the next two-argument setDate capture
        // fresh values from DateFactory.
        convertedAppointment = null;
        orginalBeginTimeSPValue = null;
        orginalLoginValue = null;

    }

    /**
     * Selektuje wszystkich pacjentów.
     */
    private void selectAllPatients() {
        // The load runs on a background thread. done runs on the event thread, where the table is
        // refilled and its first row selected. Whether every patient or only a subset is fetched
        // depends on the all-patients-visible option.
        SwingWorker<Patient[], Boolean> swingWorker = new SwingWorker<Patient[], Boolean>() {
            @Override
            protected Patient[] doInBackground() throws Exception {
                return PatientController.getInstance().getPatients(
                        ZabusControler.getSysOptions()
                                .isAllPatientsVisible());
            }

            @Override
            protected void done() {
                try {
                    Patient[] patients = get();
                    tableModel.setContent(patients);
                    if (patients.length != 0)
                        patientsTable.getSelectionModel().setSelectionInterval(
                                0, 0);

                } catch (InterruptedException ex) {
                    Logger.getLogger(zabusView.class.getName()).log(
                            Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(zabusView.class.getName()).log(
                            Level.SEVERE, null, ex);
                }
            }
        };
        swingWorker.execute();
    }

    /**
     * Szybete wyszukiwanie w tabel.
     */
    private void fastSearch() {
        // Searches by trimmed first and last name; the three other criteria are passed as empty
        // strings. The first row is selected only when nothing is selected, so a selected row
        // index stays in place after the content changes.
        try {
            Patient[] result = PatientController.getInstance()
                    .findPatientsByName(nameTF.getText().trim(),
                            surnameTF.getText().trim(), "", "", "",
                            ZabusControler.getSysOptions()
                                    .isAllPatientsVisible());
            tableModel.setContent(result);
            if (result.length != 0
                    && patientsTable.getSelectedRow() == -1) {
                patientsTable.getSelectionModel().setSelectionInterval(0,
                        0);
            }
        } catch (DatabaseException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sprawdza dostępność terminu w terminarzu
     */
    private boolean validateAppointmentDates(Appointment appointment) {
        // The appointment is valid only when start and end differ and no stored appointment for
        // the same day and timetable user overlaps it. Database errors also make it invalid, but
        // show no message.
        boolean isValid = true;

        if (appointment.getDate().equals(appointment.getDuration())) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            addGeneralVisitBundle
                                    .getString("error_equal_dates")
                                    + addGeneralVisitBundle
                                    .getString("error_date_zero_time"),
                            addGeneralVisitBundle.getString("error"),
                            JOptionPane.ERROR_MESSAGE);

            isValid = false;
        } else {
            // Sprawdznie terminu
            try {
                User user = (User) timetable.getSelectedItem();
                // The user ID is turned into a string and parsed as a Long for the lookup by day
                // and doctor.
                Appointment[] appointmentsTab = AppointmentController
                        .getInstance().findAppointmentsByDate(
                                appointment.getDate(),
                                Long.valueOf(String.valueOf(user.getID())));
                // An existing entry is accepted only if it starts before the new start and ends no
                // later than it, or starts no earlier than the new end and ends after it. Touching
                // edges are allowed: 09:00–09:30 beside a new 09:30–10:00 passes. The task being
                // edited is skipped.
                if (appointmentsTab != null && appointmentsTab.length > 0) {
                    // The check stops at the first collision. For example, a stored 09:00–09:30
                    // entry and a new 09:15–09:45 entry match neither accepted case, so the error
                    // names that entry's patient, when it has one, and its times.
                    for (Appointment app : appointmentsTab) {
                        if (app.getID() == editedTaskId || (app.getDate().before(appointment.getDate()) && app
                                .getDuration().compareTo(
                                        appointment.getDate()) <= 0)
                                || (app.getDate().compareTo(
                                appointment.getDuration()) >= 0 && app
                                .getDuration().after(
                                        appointment.getDuration()))) {
                            // Brak kolizji terminów.
                        } else {
                            StringBuilder sb = new StringBuilder(30);
                            sb.append(addGeneralVisitBundle
                                    .getString("error_date_invalid"));
                            sb.append("\n");
                            if (app.getPatient() != null) {
                                sb.append(app.getPatient().getFirstName());
                                sb.append(" ");
                                sb.append(app.getPatient().getLastName());
                            }
                            sb.append(" ");
                            sb.append(timeFormat.format(app.getDate()));
                            sb.append(" - ");
                            sb.append(timeFormat.format(app.getDuration()));
                            JOptionPane.showMessageDialog(this, sb.toString(),
                                    addGeneralVisitBundle.getString("error"),
                                    JOptionPane.ERROR_MESSAGE);
                            isValid = false;
                            break;
                        }
                    }
                }
            } catch (DatabaseException ex) {
                isValid = false;
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException aEx) {
                isValid = false;
                Log.getLogger().log(Level.SEVERE, null, aEx);
            }
        }
        return isValid;
    }

    /**
     * Pobiera aktualnie wybranego Pacjenta. W przypadku wskazania nowego
     * pacjenta, Zostanie ona dodana do bazy danych. Jeśli pacjent nie zostanie
     * wybrany zwracane jest null
     *
     * @return null lub Pacjent
     */
    private Patient getPatient() {
        // Returns null after a database or patient error. converToAppointment then fails without a
        // further message.
        Patient patient = null;
        if (patientSelectionPane.getSelectedIndex() == NEWTAB) {
            try {
                String name = newNameTF.getText().trim();
                String surname = newSurnameTF.getText().trim();
                String pesel = newPeselTF.getText().trim();
                String telephone = telefonTxt.getText().trim();
                String telephoneHome = telefonHomeTxt.getText().trim();

                // The parent was given as a Frame to the constructor, so this cast holds.
                if (choosePatientDialog == null) {
                    choosePatientDialog = new ChoosePatientDialog(
                            (Frame) this.getParent(), true);
                }
                PatientController ptnCtrl = PatientController.getInstance();
                // If the new name matches stored patients, the user can pick one of them instead
                // of creating a duplicate. Closing the chooser without a choice leaves patient
                // null, and a new record is created.
                Patient[] patients = ptnCtrl.findPatientsByName(name, surname,
                        "", "", "", ZabusControler.getSysOptions()
                                .isAllPatientsVisible());
                if (patients.length > 0) {
                    choosePatientDialog.setPatients(patients);
                    choosePatientDialog.setLocationRelativeTo(this);
                    choosePatientDialog.setVisible(true);
                    patient = choosePatientDialog.getChoosen();
                }
                if (patient == null) {
                    patient = new Patient();
                    patient.setFirstName(name);
                    patient.setLastName(surname);
                    patient.setPesel(pesel);
                    patient.setLogin(options.getLogin());
                    // The mobile number and its SMS reminder flag are set together and only when a
                    // number was typed. An empty home phone is left unset.
                    if (telephone != null && !telephone.trim().isEmpty()) {
                        patient.setPhoneNumber(telephone);
                        patient.setReminderSms(powiadamiajCheckBox.isSelected());
                    }
                    if (telephoneHome != null && !telephoneHome.trim().isEmpty()) {
                        patient.setPhoneHomeNumber(telephoneHome);
                    }
                    // With automatic numbering enabled, the next patient number is requested
                    // before the insert.
                    if (ZabusControler.getSysOptions().getAutoCompletePatientNr()) {
                        patient.setNr(PatientController.getInstance().getNextPatienetNr());
                    }

                    // The patient is stored at this point, before the appointment exists; the
                    // returned ID is put on the object so the appointment refers to the saved row.
                    int id = PatientController.getInstance().addPatient(patient);
                    patient.setID(id);
                }
            } catch (DatabaseException ex) {
                patient = null;
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (PatientException ex) {
                patient = null;
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (UserException ex) {
                patient = null;
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        } else {
            // View and model rows can differ when the JXTable is sorted or filtered, so the view
            // row is converted. This relies on validatePatient having confirmed a row is selected.
            int index = patientsTable.convertRowIndexToModel(patientsTable
                    .getSelectedRow());
            patient = tableModel.get(index);
        }
        return patient;

    }

    /**
     * Uses the look-and-feel default text-field background; if there is none, the field keeps its
     * colour.
     */
    private void setDefaultTextFieldColor(JTextField field) {
        if (field != null) {
            Color color = (Color) UIManager.get("TextField.background");
            if (color != null) {
                field.setBackground(color);
            }
        }
    }

    /**
     * Metoda obsługująca zdarzenie onChange dla elementu newPeselTF
     */
    protected void onPeselChange(String value) {
        // A valid PESEL gets the default background and a non-empty invalid one turns red. Partial
        // input such as 10 digits stays red until it is complete and valid. Empty text leaves the
        // colour to the document listener.
        if (PeselValidator.isValid(value.trim())) {
            Color color = (Color) UIManager.get("TextField.background");
            if (color != null) {
                newPeselTF.setBackground(color);
            }
        } else if (!value.equals("")) {
            newPeselTF.setBackground(Color.RED);
        }

    }

    /**
     * Sprawdza poprawności danych i informuje o błędach.
     *
     * @return true jeśli wszystko poprawne
     */
    private boolean validatePatient() {
        // The first failing rule wins: name, then surname, then PESEL length, then phone length.
        // Only the PESEL length is enforced, so an empty value or 11 digits pass while 10 digits
        // fail; the red colour from onPeselChange does not block saving.
        String errMsg = null;
        if (patientSelectionPane.getSelectedIndex() == NEWTAB) {
            String name = newNameTF.getText().trim();
            String surname = newSurnameTF.getText().trim();
            if (name.isEmpty()) {
                errMsg = addGeneralVisitBundle.getString("error_no_name");
            } else if (surname.isEmpty()) {
                errMsg = addGeneralVisitBundle.getString("error_no_surname");
            } else if (newPeselTF.getText().trim().length() > 0
                    && newPeselTF.getText().trim().length() != 11) {
                errMsg = addGeneralVisitBundle
                        .getString("validation_pesel_length");
            } else if (telefonTxt.getText().trim().length() > 20) {
                errMsg = addGeneralVisitBundle
                        .getString("validation_phone_toolong");
            }
        } else {
            // On the existing-patient tab, a row must be selected.
            int index = patientsTable.getSelectedRow();
            if (index == -1) {
                errMsg = addGeneralVisitBundle
                        .getString("error_no_patient_selected");
            }
        }
        if (errMsg != null) {
            JOptionPane.showMessageDialog(this, errMsg,
                    addGeneralVisitBundle.getString("error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return errMsg == null;
    }

    /**
     * Ustawia pola okna na podstawie istniejącego zadania.
     */
    public void setTask(Appointment pAppointment) {
        try {
            // Storing the ID lets validateAppointmentDates skip this task, so moving it within its
            // own time does not count as a collision.
            editedTaskId = pAppointment.getID();
            // The task's day is copied into the Date that setDate stored, which therefore must not
            // be null.
            currentDate.setTime(pAppointment.getDate().getTime());
            // Begin and end are rebuilt on the epoch day with seconds at zero, matching the
            // spinner convention. Begin is set first so its listener raises the end minimum before
            // the end value is set.
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(Calendar.HOUR_OF_DAY, pAppointment.getDate().getHours());
            cal.set(Calendar.MINUTE, pAppointment.getDate().getMinutes());
            cal.set(Calendar.SECOND, 0);
            beginTimeSP.setValue(cal.getTime());
            Calendar cal2 = GregorianCalendar.getInstance();
            cal2.setTimeInMillis(0);
            cal2.set(Calendar.HOUR_OF_DAY, pAppointment.getDuration().getHours());
            cal2.set(Calendar.MINUTE, pAppointment.getDuration().getMinutes());
            cal2.set(Calendar.SECOND, 0);
            endTimeSP.setValue(cal2.getTime());
            taskTitleCombo.getEditor().setItem(pAppointment.getOrganizerDescription());
            visitPurposeCombo.getEditor().setItem(pAppointment.getVisitPurpose());
            // The timetable entry is matched by login, not by object identity, because the combo
            // holds User objects loaded separately. Selecting it fires timetableActionPerformed.
            User user = UserController.getInstance().findUserByID(pAppointment.getIdDoctor());
            for (int i = 0; i < timetable.getItemCount(); i++) {
                if (user.getLogin().equals(((User) timetable.getItemAt((i))).getLogin())) {
                    timetable.setSelectedIndex(i);
                    break;
                }
            }
            addButton.setText("Zmień");
        } catch (DatabaseException ex) {
            Logger.getLogger(AddGeneralVisitDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Logger.getLogger(AddGeneralVisitDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Konwertuje przerobione dane na appointment
     */
    private boolean converToAppointment() {
        // The day comes from currentDate, and the hour and minute come from the spinners. With
        // begin 09:30 and end 10:00 on day D, the date is D 09:30:00 and the duration field holds
        // the end instant D 10:00:00, not a length.
        User selectedUser = (User) timetable.getSelectedItem();
        Appointment appointment = new Appointment();
        Calendar monthCal = GregorianCalendar.getInstance();
        monthCal.setTime(currentDate); // wybrany dzień z widoku
        Calendar beginTime = GregorianCalendar.getInstance();
        beginTime.setTime((Date) beginTimeSP.getValue()); // wybrana godzina
        // widoku
        Calendar endTime = GregorianCalendar.getInstance();
        endTime.setTime((Date) endTimeSP.getValue()); // wybrana godzina
        // widoku
        Calendar beginCal = (Calendar) monthCal.clone();
        beginCal.set(Calendar.HOUR_OF_DAY, beginTime.get(Calendar.HOUR_OF_DAY));
        beginCal.set(Calendar.MINUTE, beginTime.get(Calendar.MINUTE));
        monthCal.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
        monthCal.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
        beginCal.set(Calendar.SECOND, 0);
        monthCal.set(Calendar.SECOND, 0);
        appointment.setDate(beginCal.getTime());
        appointment.setDuration(monthCal.getTime());
        appointment.setLogin(selectedUser.getLogin());
        appointment.setIdDoctor(selectedUser.getID());
        // The visit purpose is set only when the editor holds non-blank text; otherwise it is not
        // set.
        if (visitPurposeCombo.getEditor().getItem() != null
                && !visitPurposeCombo.getEditor().getItem().toString().trim()
                .isEmpty()) {
            appointment.setVisitPurpose(visitPurposeCombo.getEditor().
                    getItem().toString().trim());
        }
        // A null title in the editor throws on toString, and the catch stores an empty title. In
        // task mode validTaskField rejects that.
        try {
            appointment.setOrganizerDescription(
                    taskTitleCombo.getEditor().getItem().toString()
                    .trim());
        } catch (Exception ex) {
            appointment.setOrganizerDescription("");
        }
        appointment.setVisitMode(visitMode);

        // The time check runs first. In visit mode the form check must pass before getPatient
        // runs, because getPatient may insert a new patient into the database.
        boolean isValid = validateAppointmentDates(appointment);
        if (visitMode) {
            if (isValid) {
                isValid = validatePatient();
            }
            if (isValid) {
                Patient patient = getPatient();
                if (patient == null) {
                    isValid = false;
                } else {
                    appointment.setPatient(patient);
                }
            }
        } else {
            /**
             * validacja zadania
             */
            isValid = isValid && validTaskField();
        }
        // A failed validation clears any earlier result, so getAppointment never returns a stale
        // appointment.
        convertedAppointment = isValid ? appointment : null;
        return isValid;
    }

    /**
     * Sprawdza czy pole z tytuułem zadania nie jest puste
     *
     * @return true jeśli pole nie jest puste
     */
    private boolean validTaskField() {
        // A null editor item and blank text are both rejected, and an error message is shown.
        boolean valid = false;
        if (taskTitleCombo.getEditor().getItem() != null) {
            valid = !taskTitleCombo.getEditor().getItem().toString().trim()
                    .isEmpty();
        }
        if (!valid) {
            JOptionPane.showMessageDialog(this,
                    addGeneralVisitBundle.getString("error_task_title"),
                    addGeneralVisitBundle.getString("error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return valid;
    }

    /**
     * Zwraca wygenerowane spotkanie.
     */
    public Appointment getAppointment() {
        return convertedAppointment;
    }

    /**
     * Wykonywane przy zamykaniu.
     */
    private void doClose() {
        // Resetting to the first timetable entry fires timetableActionPerformed, so setDate can
        // run again while the dialog is hidden. The auto-complete supports are removed so the next
        // setVisitMode can install new ones on the same combos.
        setVisible(false);
        timetable.setSelectedIndex(0);
        if (!visitMode && taskTitleAutoComplete.isInstalled()) {
            taskTitleAutoComplete.uninstall();
        }
        if (visitPurposesAutoComplete.isInstalled()) {
            visitPurposesAutoComplete.uninstall();
        }

    }

    /**
     * Creates and lays out every widget in GroupLayout and wires the buttons and combos to the
     * handlers below. tableModel must already exist.
     */
    private void initComponents() {
        cancelButton = new JButton();
        addButton = new JButton();
        titleLabel = new JXLabel();
        jPanel3 = new JPanel();
        hourLabel = new JLabel();
        jLabel8 = new JLabel();
        beginTimeSP = new JSpinner();
        jLabel9 = new JLabel();
        endTimeSP = new JSpinner();
        jLabel7 = new JLabel();
        timetable = new JComboBox();
        visitPurposeCombo = new JComboBox<String>();
        jLabel13 = new JLabel();
        patientSelectionPane = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        patientsTable = new JXTable();
        jLabel5 = new JLabel();
        nameTF = new JTextField();
        jLabel6 = new JLabel();
        surnameTF = new JTextField();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        newNameTF = new JTextField();
        newSurnameTF = new JTextField();
        jLabel10 = new JLabel();
        telefonTxt = new JTextField();
        telLabel = new JLabel();
        telefonHomeTxt = new JTextField();
        telLabel1 = new JLabel();
        powiadamiajCheckBox = new JCheckBox();
        jLabel14 = new JLabel();
        newPeselTF = new JTextField();
        addTaskPanel = new JPanel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        taskTitleCombo = new JComboBox();

        // Cancel and Add call the handlers further down, which reset or produce
        // convertedAppointment before closing.
        cancelButton.setText(addGeneralVisitBundle.getString("cancel"));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        addButton.setText(addGeneralVisitBundle.getString("add"));
        addButton.setName("addButton");
        addButton.setSelected(true);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        // The title icon is taken from the Swing Application Framework resource map for this
        // class.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(AddGeneralVisitDialog.class);
        titleLabel.setIcon(resourceMap.getIcon("24add_visit.icon")); // NOI18N
        titleLabel.setText(addGeneralVisitBundle.getString("add_visit"));
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        titleLabel.setName("titleLabel");

        jPanel3.setBorder(new DropShadowBorder());
        jPanel3.setName("jPanel3");

        hourLabel.setText(addGeneralVisitBundle.getString("hour"));
        hourLabel.setName("hourLabel");

        jLabel8.setText(addGeneralVisitBundle.getString("hour_begining"));
        jLabel8.setName("jLabel8");

        beginTimeSP.setName("beginTimeSP");

        jLabel9.setText(addGeneralVisitBundle.getString("hour_ending"));
        jLabel9.setName("jLabel9");

        endTimeSP.setName("endTimeSP");

        // In the Font constructor, 1 is Font.BOLD; for the alignment setters, 4 is
        // SwingConstants.RIGHT.
        jLabel7.setFont(new Font("Tahoma", 1, 11));
        jLabel7.setHorizontalAlignment(4);
        jLabel7.setText("Terminarz:");
        jLabel7.setHorizontalTextPosition(4);
        jLabel7.setName("jLabel7");

        timetable.setName("timetable");
        // Only the action listener does real work for the timetable; the item listener calls an
        // empty handler.
        timetable.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                timetableItemStateChanged(evt);
            }
        });
        timetable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                timetableActionPerformed(evt);
            }
        });

        visitPurposeCombo.setName("visitPurposeCombo");
        visitPurposeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                visitPurposeComboItemStateChanged(evt);
            }
        });
        visitPurposeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                visitPurposeComboActionPerformed(evt);
            }
        });

        jLabel13.setFont(new Font("Tahoma", 1, 11));
        jLabel13.setHorizontalAlignment(4);
        jLabel13.setText("Cel wizyty:");
        jLabel13.setHorizontalTextPosition(4);
        jLabel13.setName("jLabel13");


        // The date panel puts the hours label on the left, the begin and end spinners in the
        // middle, and the timetable and visit purpose combos on the right.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout
                .setHorizontalGroup(jPanel3Layout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                Alignment.TRAILING,
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(hourLabel,
                                                GroupLayout.DEFAULT_SIZE, 160,
                                                Short.MAX_VALUE)
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addGap(10,
                                                                                10,
                                                                                10)
                                                                        .addComponent(
                                                                                jLabel8))
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                jLabel9)))
                                        .addPreferredGap(
                                                ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(
                                                                beginTimeSP,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                endTimeSP,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(jLabel7)
                                                        .addComponent(
                                                                timetable,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                214,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(jLabel13)
                                                        .addComponent(
                                                                visitPurposeCombo,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                214,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap()));
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(
                                                                hourLabel,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                46,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                jLabel13)
                                                                                        .addComponent(
                                                                                                jLabel7)
                                                                                        .addComponent(
                                                                                                beginTimeSP,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel8))
                                                                        .addGap(3,
                                                                                3,
                                                                                3)
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                visitPurposeCombo,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                timetable,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                endTimeSP,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel9))))
                                        .addContainerGap(
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)));

        patientSelectionPane.setName("patientSelectionPane");

        jPanel2.setName("jPanel2");

        jLabel4.setText(addGeneralVisitBundle
                .getString("find_existing_text"));
        jLabel4.setName("jLabel4");

        jScrollPane1.setName("jScrollPane1");

        // Binding the model here depends on earlyInitComponents having created tableModel.
        patientsTable.setModel(tableModel);
        patientsTable.setName("patientsTable");
        jScrollPane1.setViewportView(patientsTable);
        // This sets the column selection mode; lateInitComponents sets single row selection on the
        // table itself.
        patientsTable.getColumnModel().getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jLabel5.setText(addGeneralVisitBundle.getString("name"));
        jLabel5.setName("jLabel5");

        nameTF.setColumns(15);
        nameTF.setName("nameTF");

        jLabel6.setText(addGeneralVisitBundle.getString("surname"));
        jLabel6.setName("jLabel6");

        surnameTF.setColumns(15);
        surnameTF.setName("surnameTF");


        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout
                .setHorizontalGroup(jPanel2Layout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(
                                                                jScrollPane1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                771,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jLabel4,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                771,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                Alignment.TRAILING,
                                                                jPanel2Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel5,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                104,
                                                                                Short.MAX_VALUE)
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                nameTF,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                263,
                                                                                Short.MAX_VALUE)
                                                                        .addGap(18,
                                                                                18,
                                                                                18)
                                                                        .addComponent(
                                                                                jLabel6,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                113,
                                                                                Short.MAX_VALUE)
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                surnameTF,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                249,
                                                                                Short.MAX_VALUE)))
                                        .addContainerGap()));
        jPanel2Layout
                .setVerticalGroup(jPanel2Layout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel4)
                                        .addPreferredGap(
                                                ComponentPlacement.RELATED)
                                        .addComponent(jScrollPane1,
                                                GroupLayout.PREFERRED_SIZE,
                                                254,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(
                                                                Alignment.BASELINE)
                                                        .addComponent(jLabel6)
                                                        .addComponent(jLabel5)
                                                        .addComponent(
                                                                surnameTF,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                nameTF,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap(
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)));

        // Tab index 0, matching SELECT_PATIENT_TAB.
        patientSelectionPane
                .addTab(addGeneralVisitBundle.getString("existing_patient"),
                        jPanel2);

        jPanel1.setName("jPanel1");

        jLabel1.setText(addGeneralVisitBundle.getString("new_patient_text"));
        jLabel1.setName("jLabel1");

        jLabel2.setHorizontalAlignment(4);
        jLabel2.setText(addGeneralVisitBundle.getString("name"));
        jLabel2.setName("jLabel2");

        jLabel3.setHorizontalAlignment(4);
        jLabel3.setText(addGeneralVisitBundle.getString("surname"));
        jLabel3.setName("jLabel3");

        newNameTF.setName("newNameTF");

        newSurnameTF.setName("newSurnameTF");

        jLabel10.setHorizontalAlignment(4);
        jLabel10.setText("Telefon");
        jLabel10.setName("jLabel10");

        telefonTxt.setName("telefonTxt");

        telLabel.setHorizontalAlignment(4);
        telLabel.setText("Telefon domowy");
        telLabel.setName("telLabel");

        telefonHomeTxt.setName("telefonHomeTxt"); // NOI18N

        telLabel1.setHorizontalAlignment(4);
        telLabel1.setText("Powiadamiaj");
        telLabel1.setName("telLabel1");

        // Starts disabled; the phone listener enables it once a mobile number is typed.
        powiadamiajCheckBox.setEnabled(false);
        powiadamiajCheckBox.setName("powiadamiajCheckBox");

        jLabel14.setHorizontalAlignment(4);
        jLabel14.setText(addGeneralVisitBundle.getString("pesel"));
        jLabel14.setName("jLabel14");

        newPeselTF.setName("newPeselTF");


        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(jLabel1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                771,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.LEADING)
                                                                                        .addGroup(
                                                                                                jPanel1Layout
                                                                                                        .createParallelGroup(
                                                                                                                Alignment.TRAILING)
                                                                                                        .addComponent(
                                                                                                                jLabel10,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                130,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addComponent(
                                                                                                                telLabel1,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                130,
                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                        .addComponent(
                                                                                                jLabel14,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                130,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel3,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                130,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel2,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                130,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                telLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                130,
                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.RELATED)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                telefonHomeTxt,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                629,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                telefonTxt,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                629,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                newPeselTF,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                629,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                newSurnameTF,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                629,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                newNameTF,
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                629,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                powiadamiajCheckBox)))).addContainerGap()));
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel1)
                                        .addGap(19, 19, 19)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addGap(93,
                                                                                93,
                                                                                93)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                telefonTxt,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel10)))
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                newNameTF,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel2))
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.UNRELATED)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                newSurnameTF,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel3))
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.UNRELATED)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                newPeselTF,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel14))))
                                        .addPreferredGap(
                                                ComponentPlacement.UNRELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                Alignment.BASELINE)
                                                        .addComponent(
                                                                telefonHomeTxt,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(telLabel))
                                        .addPreferredGap(
                                                ComponentPlacement.UNRELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(
                                                                powiadamiajCheckBox)
                                                        .addComponent(telLabel1))
                                        .addContainerGap(98, Short.MAX_VALUE)));

        // Tab index 1, matching NEWTAB.
        patientSelectionPane.addTab(addGeneralVisitBundle
                .getString("new_patient"), jPanel1);

        addTaskPanel.setName("addTaskPanel");

        jLabel11.setText("Dodaj zadanie dla wybranego lekarza");
        jLabel11.setName("jLabel11");

        jLabel12.setText("Tytuł zadania");
        jLabel12.setName("jLabel12");

        taskTitleCombo.setName("taskTitleCombo");


        GroupLayout addTaskPanelLayout = new GroupLayout(addTaskPanel);
        addTaskPanel.setLayout(addTaskPanelLayout);
        addTaskPanelLayout
                .setHorizontalGroup(addTaskPanelLayout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                addTaskPanelLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                addTaskPanelLayout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(jLabel11)
                                                        .addGroup(
                                                                addTaskPanelLayout
                                                                        .createSequentialGroup()
                                                                        .addGap(60,
                                                                                60,
                                                                                60)
                                                                        .addComponent(
                                                                                jLabel12)
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                taskTitleCombo,
                                                                                0,
                                                                                513,
                                                                                Short.MAX_VALUE)))
                                        .addContainerGap(102,
                                                GroupLayout.PREFERRED_SIZE)));
        addTaskPanelLayout
                .setVerticalGroup(addTaskPanelLayout
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                addTaskPanelLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel11)
                                        .addGap(18, 18, 18)
                                        .addGroup(
                                                addTaskPanelLayout
                                                        .createParallelGroup(
                                                                Alignment.BASELINE)
                                                        .addComponent(jLabel12)
                                                        .addComponent(
                                                                taskTitleCombo,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap(251, Short.MAX_VALUE)));

        jLabel11.getAccessibleContext().setAccessibleName("addTaskLabel");

        // Tab index 2, matching ADD_TASK_TAB; setVisitMode enables it only in task mode.
        patientSelectionPane.addTab("Dodaj zadanie", addTaskPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(617, Short.MAX_VALUE)
                        .addComponent(addButton).addGap(18, 18, 18).addComponent(cancelButton).addContainerGap())
                .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addComponent(patientSelectionPane, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanel3,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                        .addComponent(patientSelectionPane, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(cancelButton)
                                .addComponent(addButton))
                        .addContainerGap()));

        patientSelectionPane.getAccessibleContext().setAccessibleName(
                addGeneralVisitBundle.getString("new_patient"));

        // Sizes the dialog to the preferred sizes of the layout.
        pack();
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // The dialog stays open when conversion fails, so the user can fix the fields shown in the
        // error dialogs.
        if (converToAppointment()) {
            doClose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Clearing the result first means getAppointment returns null after a cancel.
        convertedAppointment = null;
        doClose();
    }

    private void timetableActionPerformed(ActionEvent evt) {
        // Reloads the day for the newly chosen timetable user. The same login returns early, and a
        // change before any setDate only records the login.
        User user = (User) timetable.getSelectedItem();
        if (user.getLogin().equals(oldLogin)) {
            return;
        }
        oldLogin = user.getLogin();
        if (lastSelectedDate == null) {
            return;
        }
        Date selectedDate = lastSelectedDate;
        Appointment[] appointments = null;
        try {
            appointments = AppointmentController.getInstance()
                    .findAppointmentsByDate(selectedDate, Long.valueOf(user.getID()));
        } catch (DatabaseException ex) {
            Logger.getLogger(AddGeneralVisitDialog.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            Logger.getLogger(AddGeneralVisitDialog.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
        // Arrays.asList is backed by the array, so reversing the list reorders the array itself;
        // toArray then copies it in reverse of the order the controller returned.
        List<Appointment> list = Arrays.asList(appointments);
        Collections.reverse(list);
        appointments = list.toArray(new Appointment[0]);
        // The login is passed on, so setDate loads that user's hours and slot lengths and can
        // restore the original visit time when returning to the original login.
        setDate(selectedDate, appointments, user.getLogin());

    }

    /**
     * Registered in initComponents but performs no action.
     */
    private void visitPurposeComboActionPerformed(ActionEvent evt) {

    }

    /**
     * Registered in initComponents but performs no action.
     */
    private void visitPurposeComboItemStateChanged(ItemEvent evt) {

    }

    /**
     * Registered in initComponents but performs no action; timetable changes are handled in
     * timetableActionPerformed.
     */
    private void timetableItemStateChanged(ItemEvent evt) {

    }

}

/*
 * Collects a patient visit slot: a day from the month view, a doctor from the combo, begin and end
 * times from two hour spinners, and a free-text purpose. Picking a day or a doctor runs
 * selectionChanged. It reloads that doctor's appointments for the day into dayAppointments and
 * userVisit, refreshes the work-hours label and the MiniDayPanel, and in add mode proposes the
 * first free begin time. The spinners carry only hour and minute on the epoch day. When OK is
 * pressed, convertToAppointment merges them with the selected day, checks past-day and collision
 * rules against dayAppointments, and stores the result in convertedAppointment. Callers construct
 * the dialog, may call setAppointment or setCurrentTime and showFullDates, show it, then read
 * getReturnStatus and getAppointment.
 */
package caltaren.zabus.view;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.gui.panel.mini.MiniDayPanel;
import caltaren.calendar.service.CalendarService;
import caltaren.calendar.service.SchedulerService;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.enums.DialogMode;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.AppointmentHelper;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.GraphicUtils;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jdesktop.swingx.calendar.DateSelectionModel;
import org.jdesktop.swingx.event.DateSelectionEvent;
import org.jdesktop.swingx.event.DateSelectionListener;

/**
 * Okno dodania (DialogMode.ADD) albo zmiany terminu (DialogMode.EDIT) wizyty pacjenta: dzien w
 * kalendarzyku, lekarz z terminarza, godziny i cel wizyty. Obok widac dzien wybranego lekarza
 * (MiniDayPanel). Po zamknieciu getReturnStatus zwraca RET_OK, a getAppointment termin do
 * zapisania (bez pacjenta i tworcy, ktore ustawia wolajacy).
 */
public class AddPatientVisitDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = -1467102539711690145L;
    /**
     * Okno zamknieto bez zapisu.
     */
    public static final int RET_CANCEL = 0;
    /**
     * Termin zatwierdzono; getAppointment zwraca go.
     */
    public static final int RET_OK = 1;
    /**
     * Source of every visible text here: titles, labels, button captions and error messages.
     */
    private static final ResourceBundle addGeneralVisitBundle = ResourceBundle
            .getBundle("caltaren/zabus/internationalization/AddGeneralVisitBundle");
    /**
     * Short time format in the default component locale, used only to print the colliding visit's
     * hours in the collision error.
     */
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(
            DateFormat.SHORT, JComponent.getDefaultLocale());
    /**
     * Day format shown in the work-hours label and in the past-date error.
     */
    private static final DateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
    private static final ImageIcon ADD_ICON = new ImageIcon(
            AddPatientVisitDialog.class.getResource("/caltaren/zabus/view/resources/24add_visit.png"));
    /**
     * Changes only in doClose. Closing through the window frame uses DISPOSE_ON_CLOSE and skips
     * doClose, so that path leaves RET_CANCEL.
     */
    private int returnStatus = RET_CANCEL;
    /**
     * Decides whether a day or doctor change overwrites the begin time with a proposal (ADD) or
     * keeps it (EDIT), and which texts setDialogMode shows.
     */
    private DialogMode dialogMode;
    /**
     * Read once in the constructor; supplies the historic-visits switch and the settings for the
     * full-days calculation.
     */
    private SysOptions options;
    /**
     * Null unless setAppointment was called. Its ID is skipped in the collision check, its ID,
     * patient and description are copied into the result, and its original day passes the
     * past-date check.
     */
    private Appointment editedAppointment;
    /**
     * Written only by convertToAppointment (null when validation fails) and cleared by Cancel.
     * This is what getAppointment returns.
     */
    private Appointment convertedAppointment;
    /**
     * Wizyty wybranego lekarza w wybranym dniu, rosnaco wg godziny (kolizje, wolne terminy).
     */
    private Appointment[] dayAppointments = new Appointment[0];
    /**
     * Te same wizyty dla MiniDayPanel, ktory czyta je przy kazdym rysowaniu.
     */
    private List<Visit> userVisit = new ArrayList<Visit>();
    /**
     * Becomes true on the first showFullDates call. From then on, the firstDisplayedDay listener
     * recomputes the flags each time the months are scrolled.
     */
    private boolean fullDatesShown;
    /**
     * Known purposes from AppointmentController, loaded once per dialog, that back the
     * autocomplete list.
     */
    private EventList<String> visitPurposes;
    /**
     * Kept so doClose can uninstall the autocomplete before the dialog is disposed.
     */
    private AutoCompleteSupport<String> visitPurposesAutoComplete;
    private JButton cancelButton;
    /**
     * Value is a Date whose day part is the epoch day; only its hour and minute mean anything.
     */
    private JSpinner beginTimeSP;
    private JSpinner endTimeSP;
    private JComboBox<CalendarUser> doctorCombo;
    private JLabel doctorLabel;
    private JLabel hourLabel;
    private JLabel beginLabel;
    private JLabel endLabel;
    private JLabel purposeLabel;
    private JPanel datePanel;
    private MiniDayPanel miniDayPanel;
    private JScrollPane miniDayScrollPane;
    private JXMonthView monthView;
    private JButton okButton;
    private JXLabel titleLabel;
    private JComboBox<String> visitPurposeCombo;

    /**
     * Creates new form AddPatientVisitDialog
     *
     * @param login login lekarza wybieranego na starcie (lekarz wizyty albo zalogowany
     * uzytkownik); gdy nie ma go w terminarzu, wybrany jest pierwszy lekarz
     * @param editMode true dla zmiany istniejacej wizyty (tryb poczatkowy okna)
     */
    public AddPatientVisitDialog(Frame parent, boolean modal, String login, boolean editMode) {
        // initComponents must run before lateInitComponents and setDialogMode, because both
        // dereference the widgets it creates.
        super(parent, modal);
        options = ZabusControler.getSysOptions();
        initComponents();
        lateInitComponents(login);
        // Runs last so the final pack sizes the window with the mode's button caption.
        setDialogMode(editMode ? DialogMode.EDIT : DialogMode.ADD);
    }

    private void lateInitComponents(String login) {
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());
        // Days flagged by showFullDates are drawn in this colour.
        monthView.setFlaggedDayForeground(Colors.Blue.color());
        // Single selection, so getSelectionDate gives the one day that loadDay, proposeBeginTime
        // and convertToAppointment use.
        monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
        monthView.setFirstDayOfWeek(Calendar.MONDAY); // as the week view

        // Lekarze terminarza w kolejnosci kalendarza. Recepcja wybiera dowolnego, pozostali
        // uzytkownicy zostaja przy lekarzu podanym przez wolajacego.
        boolean found = false;
        // The combo's action listener is registered further down, so adding and preselecting
        // doctors here does not trigger selectionChanged.
        for (CalendarUser user : zabusView.getZabusViewFrame().getCalendarPanel().getDoctors().values()) {
            doctorCombo.addItem(user);
            // Only the first doctor whose login equals the given one is preselected, and doctors
            // with a null login never match. With no match, the combo keeps the first added doctor
            // selected.
            if (!found && user.getLogin() != null && user.getLogin().equals(login)) {
                doctorCombo.setSelectedItem(user);
                found = true;
            }
        }
        // When the login matched, non-reception users cannot switch doctor. When it did not match,
        // the combo stays enabled whatever the role.
        doctorCombo.setEnabled(CurrentUser.getCurrentUser().isReception() || !found);

        // Krok poczatku i odstep konca od poczatku to wizyta z przerwa wybranego lekarza.
        endTimeSP.setModel(new SpinnerHourModel(new Date(0), 60000L, null, null, null));
        endTimeSP.setEditor(new HourTextField(endTimeSP));
        // The end spinner's model is built first because the begin model receives endTimeSP as its
        // last constructor argument. Its one-minute step is replaced by updateLengths once a
        // doctor is known.
        beginTimeSP.setModel(new SpinnerHourModel(new Date(0), 60000L, null, null, endTimeSP));
        beginTimeSP.setEditor(new HourTextField(beginTimeSP));
        // Must follow both setModel calls: setSpinnerEdges casts getModel() to SpinnerHourModel,
        // which fails on a JSpinner's default number model.
        setSpinnerEdges();
        // Each change of the begin time, whether typed, stepped or set by code, raises the end
        // spinner's minimum to the new begin.
        beginTimeSP.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateEndSpinner();
            }
        });

        visitPurposes = AppointmentController.getInstance().getAllVisitPurposesToAutoCompleteBox();
        // AutoCompleteSupport makes the combo editable and filters it against visitPurposes. The
        // next statement caps the editor text with DocumentUtils.LengthFilter(128, true).
        visitPurposesAutoComplete = AutoCompleteSupport.install(visitPurposeCombo, visitPurposes);
        ((AbstractDocument) ((JTextField) visitPurposeCombo.getEditor()
                .getEditorComponent()).getDocument())
                .setDocumentFilter(new DocumentUtils.LengthFilter(128, true));

        monthView.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {
            @Override
            public void valueChanged(DateSelectionEvent e) {
                // Intermediate events while the user is still adjusting are ignored, so the day is
                // reloaded once per final choice.
                if (!e.isAdjusting()) {
                    selectionChanged();
                }
            }
        });
        // Registered unconditionally but acts only after showFullDates has been called once.
        monthView.addPropertyChangeListener("firstDisplayedDay", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (fullDatesShown) {
                    showFullDates();
                }
            }
        });
        // A doctor change takes the same path as a day change: new step length, reload of that
        // doctor's day, and in add mode a new proposed begin time.
        doctorCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectionChanged();
            }
        });
        // Sets the begin step for the preselected doctor. No day is loaded yet, so the mini day
        // stays empty until a day is selected.
        updateLengths();
    }

    /**
     * Tryb okna: tytul i napis przycisku zatwierdzenia.
     */
    public void setDialogMode(DialogMode pDialogMode) {
        dialogMode = pDialogMode;
        // Any mode other than EDIT, null included, gets the add texts.
        if (DialogMode.EDIT.equals(dialogMode)) {
            setTitle(addGeneralVisitBundle.getString("patient_visit_edit_title"));
            titleLabel.setText(addGeneralVisitBundle.getString("patient_visit_edit_title"));
            okButton.setText(addGeneralVisitBundle.getString("change"));
        } else {
            setTitle(addGeneralVisitBundle.getString("patient_visit_add_title"));
            titleLabel.setText(addGeneralVisitBundle.getString("patient_visit_add_title"));
            okButton.setText(addGeneralVisitBundle.getString("add"));
        }
        // Repacks because the OK caption width differs between modes.
        pack();
    }

    public DialogMode getDialogMode() {
        return dialogMode;
    }

    /**
     * Dzisiejszy dzien i pierwszy wolny termin wybranego lekarza od teraz (nie wczesniej niz od
     * poczatku jego pracy).
     */
    public void setCurrentTime() {
        Date today = new Date();
        // The selection goes through the month view's selection listener, which reloads the day.
        // proposeBeginTime is then called directly, because selectionChanged skips it in EDIT
        // mode.
        monthView.setSelectionDate(today);
        // Pages the month view to the month holding today.
        monthView.ensureDateVisible(today);
        proposeBeginTime();
    }

    /**
     * Ustawia okno na termin zmienianej wizyty: lekarza, dzien, godziny i cel.
     */
    public void setAppointment(Appointment pAppointment) {
        editedAppointment = pAppointment;
        // Matches the doctor by id. When the appointment carries doctor id 0, it matches by login
        // instead. If nothing matches, the current doctor stays selected.
        for (int i = 0; i < doctorCombo.getItemCount(); i++) {
            CalendarUser user = doctorCombo.getItemAt(i);
            if (user.getId() == pAppointment.getIdDoctor()
                    || (pAppointment.getIdDoctor() == 0 && user.getLogin().equals(pAppointment.getLogin()))) {
                doctorCombo.setSelectedIndex(i);
                break;
            }
        }
        // Day and doctor are set before the times. In ADD mode the resulting selectionChanged
        // proposes a begin time that the next line overwrites.
        monthView.setSelectionDate(pAppointment.getDate());
        monthView.ensureDateVisible(pAppointment.getDate());
        // Begin is set before end: the begin listener first raises the end minimum, and only then
        // is the end value written.
        beginTimeSP.setValue(toSpinnerTime(pAppointment.getDate()));
        // getDuration holds the end date-time, not a length, as the setDuration(endCal.getTime())
        // call in convertToAppointment shows.
        endTimeSP.setValue(toSpinnerTime(pAppointment.getDuration()));
        // Written into the editor text rather than chosen from the list, so a purpose missing from
        // visitPurposes still appears.
        visitPurposeCombo.getEditor().setItem(pAppointment.getVisitPurpose());
    }

    /**
     * Oznacza w kalendarzyku dni bez wolnego terminu w pokazywanych miesiacach (jak kalendarzyk
     * okna glownego) i odswieza je przy przewijaniu miesiecy.
     */
    public void showFullDates() {
        // Set before the null check, so once months become displayed, the scroll listener can fill
        // in the flags.
        fullDatesShown = true;
        Date first = monthView.getFirstDisplayedDay();
        Date last = monthView.getLastDisplayedDay();
        // Null while the month view has no displayed range yet; nothing is flagged then.
        if (first == null || last == null) {
            return;
        }
        // The lengths come from the global options, not from the selected doctor, so the flags do
        // not change when the doctor combo changes.
        long visitLength = AppointmentHelper.calcVisitLength(options);
        long breakLength = AppointmentHelper.calcBreakLength(options);
        List<Date> fullDates = AppointmentHelper.getFullDates(first, last, options, visitLength, breakLength);
        // Replaces the previous flags, so days no longer full lose their marker after a scroll.
        monthView.setFlaggedDates(fullDates.toArray(new Date[0]));
    }

    /**
     * RET_OK po zatwierdzeniu poprawnego terminu, inaczej RET_CANCEL.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Termin z okna (dzien, godziny, lekarz, cel) albo null po anulowaniu.
     */
    public Appointment getAppointment() {
        return convertedAppointment;
    }

    /**
     * Id lekarza wybranego w oknie.
     */
    public int getIdSelectedDoctor() {
        CalendarUser user = getSelectedUser();
        // -1 when the combo is empty, which happens only if the calendar panel returned no
        // doctors.
        return user == null ? -1 : (int) user.getId();
    }

    /**
     * Lekarz wybrany w oknie (dla MiniDayPanel).
     */
    public CalendarUser getSelectedUser() {
        return (CalendarUser) doctorCombo.getSelectedItem();
    }

    /**
     * Wizyty wybranego lekarza w wybranym dniu (dla MiniDayPanel).
     */
    public List<Visit> getUserVisit() {
        // loadDay replaces this list with a new one instead of refilling it, so a caller keeping
        // an old reference sees stale visits.
        return userVisit;
    }

    public JXMonthView getMonthView() {
        return monthView;
    }

    /**
     * Zmiana dnia albo lekarza: wczytuje jego wizyty i godziny pracy; przy dodawaniu proponuje
     * pierwszy wolny termin.
     */
    private void selectionChanged() {
        // Order matters: the step length follows the new doctor first, and loadDay fills
        // dayAppointments before proposeBeginTime searches it for a gap.
        updateLengths();
        loadDay();
        if (!DialogMode.EDIT.equals(dialogMode)) {
            proposeBeginTime();
        }
    }

    /**
     * Krok godziny poczatku to dlugosc wizyty z przerwa wybranego lekarza.
     */
    private void updateLengths() {
        // Example: a 20-minute length gives a begin step of 20 × 60000 = 1,200,000 ms, so each
        // arrow press moves the begin time by 20 minutes.
        CalendarUser user = getSelectedUser();
        if (user != null) {
            ((SpinnerHourModel) beginTimeSP.getModel()).setChangeLength(
                    SchedulerService.getUserVisitLength(user) * 60000L);
        }
    }

    private void loadDay() {
        Date day = monthView.getSelectionDate();
        CalendarUser user = getSelectedUser();
        List<Visit> visits = new ArrayList<Visit>();
        // Starts empty so a missing day or doctor, or a failed load, leaves an empty day rather
        // than the previous doctor's visits.
        Appointment[] appointments = new Appointment[0];
        if (day != null && user != null) {
            try {
                appointments = AppointmentController.getInstance().findAppointmentsByDate(day, user.getId());
                // Sorted by Appointment's own ordering before being converted and before being
                // scanned for gaps and collisions.
                Arrays.sort(appointments);
                for (Appointment appointment : appointments) {
                    visits.add(CalendarService.convertAppointmentToVisit(appointment));
                }
            } catch (DatabaseException ex) {
                // Errors are only logged. The day then looks empty, and no collision can be
                // detected against it.
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
        // Both fields are swapped together after the load, so the painted visits and the ones used
        // for validation are the same set.
        dayAppointments = appointments;
        userVisit = visits;
        updateHourLabel(day, user);
        // Repaint is needed because MiniDayPanel pulls getUserVisit when it paints.
        miniDayPanel.repaint();
    }

    private void updateHourLabel(Date day, CalendarUser user) {
        StringBuilder sb = new StringBuilder("<html>");
        if (day != null && user != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            // Calendar.DAY_OF_WEEK constant (SUNDAY = 1 … SATURDAY = 7), passed as is to
            // SchedulerService.
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            sb.append("<b>").append(addGeneralVisitBundle.getString("visit_day")).append("</b> ")
                    .append(dayFormat.format(day)).append("<br/><b>")
                    .append(addGeneralVisitBundle.getString("work_hours")).append("</b> ");
            int startHour = SchedulerService.getUserStartHour(user, dayOfWeek);
            // A start hour of 0 is treated as a day off, here and in proposeBeginTime.
            if (startHour == 0) {
                sb.append(addGeneralVisitBundle.getString("day_off"));
            } else {
                sb.append(SchedulerService.convertTime(startHour)).append(':')
                        .append(SchedulerService.convertTime(SchedulerService.getUserStartMinute(user, dayOfWeek)))
                        .append(" - ")
                        .append(SchedulerService.convertTime(SchedulerService.getUserEndHour(user, dayOfWeek)))
                        .append(':')
                        .append(SchedulerService.convertTime(SchedulerService.getUserEndMinute(user, dayOfWeek)));
                // Dzien zaczyna sie w MiniDayPanel o 7:00, godzina ma 60 pikseli.
                int y = ((startHour - 7 + 24) % 24) * 60;
                // Examples: start hour 9 gives (9-7+24)%24 = 2, y = 120; start hour 6 gives
                // (6-7+24)%24 = 23, y = 1380, near the panel's end. The rectangle is one viewport
                // high so the start hour is brought into view.
                miniDayPanel.scrollRectToVisible(
                        new Rectangle(0, y, 1, miniDayScrollPane.getViewport().getHeight()));
            }
        }
        // With no day or doctor, the label becomes just "<html>" and shows nothing.
        hourLabel.setText(sb.toString());
    }

    /**
     * Pierwszy wolny termin lekarza w wybranym dniu, szukany od poczatku jego pracy (dzis: nie
     * wczesniej niz od biezacej godziny); bez wolnego miejsca zostaje poczatek pracy.
     */
    private void proposeBeginTime() {
        Date day = monthView.getSelectionDate();
        CalendarUser user = getSelectedUser();
        // Without a day or doctor, the begin spinner keeps its value.
        if (day == null || user == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // begin and end are copies of the selected day; only their hour and minute are replaced
        // below.
        Calendar begin = Calendar.getInstance();
        begin.setTime(day);
        Calendar end = Calendar.getInstance();
        end.setTime(day);
        int startHour = SchedulerService.getUserStartHour(user, dayOfWeek);
        if (startHour == 0) {
            // Dzien wolny lekarza: bez godzin pracy zostaje 8:00-16:00 jak w AddGeneralVisitDialog.
            begin.set(Calendar.HOUR_OF_DAY, 8);
            begin.set(Calendar.MINUTE, 0);
            end.set(Calendar.HOUR_OF_DAY, 16);
            end.set(Calendar.MINUTE, 0);
        } else {
            begin.set(Calendar.HOUR_OF_DAY, startHour);
            begin.set(Calendar.MINUTE, SchedulerService.getUserStartMinute(user, dayOfWeek));
            end.set(Calendar.HOUR_OF_DAY, SchedulerService.getUserEndHour(user, dayOfWeek));
            end.set(Calendar.MINUTE, SchedulerService.getUserEndMinute(user, dayOfWeek));
        }
        Calendar now = Calendar.getInstance();
        // Example with work 8:00-16:00: today at 10:37 the search starts at 10:37; today at 17:00,
        // or on another day, it starts at 8:00. Seconds of the current time are not copied.
        if (isSameDay(now, begin) && now.after(begin) && now.before(end)) {
            begin.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            begin.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        }
        // Per-doctor lengths in minutes, converted to ms, unlike the global lengths used by
        // showFullDates.
        long visitLength = user.getScheduler().getVisitLength() * 60000L;
        long breakLength = user.getScheduler().getBreakLength() * 60000L;
        Date emptyDate = AppointmentHelper.getFirstEmptyDateAsc(day, begin.getTime(), end.getTime(),
                visitLength, breakLength, dayAppointments);
        // Setting the value fires the begin listener, so the end minimum follows the proposal.
        beginTimeSP.setValue(toSpinnerTime(emptyDate != null ? emptyDate : begin.getTime()));
    }

    /**
     * Granice obu spinnerow: 00:00-23:59 (wartosci spinnerow leza w dniu 1970-01-01).
     */
    private void setSpinnerEdges() {
        Calendar minCal = Calendar.getInstance();
        // Both bounds sit on the epoch day in the default time zone, the same day toSpinnerTime
        // puts values on, so comparing with them compares times only.
        minCal.setTimeInMillis(0);
        minCal.set(Calendar.HOUR_OF_DAY, 0);
        minCal.set(Calendar.MINUTE, 0);
        Calendar maxCal = Calendar.getInstance();
        maxCal.setTimeInMillis(0);
        maxCal.set(Calendar.HOUR_OF_DAY, 23);
        maxCal.set(Calendar.MINUTE, 59);
        ((SpinnerHourModel) beginTimeSP.getModel()).setMinValue(minCal.getTime());
        ((SpinnerHourModel) beginTimeSP.getModel()).setMaxValue(maxCal.getTime());
        ((SpinnerHourModel) endTimeSP.getModel()).setMinValue(minCal.getTime());
        ((SpinnerHourModel) endTimeSP.getModel()).setMaxValue(maxCal.getTime());
    }

    /**
     * Koniec nie moze byc przed poczatkiem. Sam koniec przesuwa model poczatku (polaczony
     * spinner): poczatek + wizyta z przerwa, jak w AddGeneralVisitDialog.
     */
    private void updateEndSpinner() {
        Date begin = (Date) beginTimeSP.getValue();
        SpinnerHourModel endModel = (SpinnerHourModel) endTimeSP.getModel();
        // The clone gives the end model its own Date instance, separate from the begin spinner's
        // value.
        endModel.setMinValue((Date) begin.clone());
    }

    /**
     * Godzina i minuta podanej daty w dniu 1970-01-01, jak pozostale wartosci spinnerow.
     */
    private static Date toSpinnerTime(Date pDate) {
        // Example: a visit at 14:35 on any day becomes 14:35 on the epoch day. The source's
        // seconds and milliseconds are not copied.
        Calendar source = Calendar.getInstance();
        source.setTime(pDate);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        return cal.getTime();
    }

    private static boolean isSameDay(Calendar pFirst, Calendar pSecond) {
        // Times of day are ignored. Matching day-of-year in different years is ruled out by the
        // year check.
        return pFirst.get(Calendar.YEAR) == pSecond.get(Calendar.YEAR)
                && pFirst.get(Calendar.DAY_OF_YEAR) == pSecond.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Sklada termin z wybranego dnia i godzin; zwraca false (z komunikatem), gdy termin jest
     * niepoprawny.
     */
    private boolean convertToAppointment() {
        Date day = monthView.getSelectionDate();
        CalendarUser user = getSelectedUser();
        // The same no-date message is shown when no doctor is selected.
        if (day == null || user == null) {
            showError(addGeneralVisitBundle.getString("error_no_date"));
            return false;
        }
        Calendar beginTime = GregorianCalendar.getInstance();
        beginTime.setTime((Date) beginTimeSP.getValue());
        Calendar endTime = GregorianCalendar.getInstance();
        endTime.setTime((Date) endTimeSP.getValue());
        // Only hour and minute come from the spinners. Seconds and milliseconds are zeroed so
        // stored times are whole minutes and comparisons with other visits are exact.
        Calendar beginCal = GregorianCalendar.getInstance();
        beginCal.setTime(day);
        beginCal.set(Calendar.HOUR_OF_DAY, beginTime.get(Calendar.HOUR_OF_DAY));
        beginCal.set(Calendar.MINUTE, beginTime.get(Calendar.MINUTE));
        beginCal.set(Calendar.SECOND, 0);
        beginCal.set(Calendar.MILLISECOND, 0);
        // Cloned from beginCal, so the end always lands on the same day. An end earlier than the
        // begin, for example 23:30 to 00:15, stays on that day and fails the end-after-begin
        // check.
        Calendar endCal = (Calendar) beginCal.clone();
        endCal.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
        endCal.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));

        Appointment appointment = new Appointment();
        appointment.setDate(beginCal.getTime());
        appointment.setDuration(endCal.getTime());
        appointment.setLogin(user.getLogin());
        appointment.setIdDoctor((int) user.getId());
        appointment.setVisitMode(true);
        Object purpose = visitPurposeCombo.getEditor().getItem();
        // A blank or whitespace-only purpose leaves the purpose unset; otherwise it is stored
        // trimmed.
        if (purpose != null && !purpose.toString().trim().isEmpty()) {
            appointment.setVisitPurpose(purpose.toString().trim());
        }
        // In edit mode the result keeps the original's ID, patient and description. Only day,
        // hours, doctor and purpose come from the dialog.
        if (editedAppointment != null) {
            appointment.setID(editedAppointment.getID());
            appointment.setPatient(editedAppointment.getPatient());
            appointment.setDescription(editedAppointment.getDescription());
        }

        // The && stops after the first failing check, so at most one error box appears, and the
        // past-date rule is checked first.
        boolean isValid = validatePastDate(beginCal) && validateAppointmentDates(appointment);
        // Null on failure, so getAppointment never returns a slot that failed validation.
        convertedAppointment = isValid ? appointment : null;
        return isValid;
    }

    /**
     * Dzien sprzed dzisiejszego tylko przy wlaczonych wizytach historycznych (jak przy dodawaniu
     * wizyty w terminarzu); przy zmianie wizyty dotyczy to tylko zmienionego dnia.
     */
    private boolean validatePastDate(Calendar pBegin) {
        Calendar today = GregorianCalendar.getInstance();
        // Today at midnight: only days before today are past. Example: a 10:00 begin chosen at
        // 15:00 today passes.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (!pBegin.before(today) || options.getHistoricVisits()) {
            return true;
        }
        // An edited visit may keep its own past day even with historic visits off; moving it to
        // another past day is rejected.
        if (editedAppointment != null) {
            Calendar old = GregorianCalendar.getInstance();
            old.setTime(editedAppointment.getDate());
            if (isSameDay(old, pBegin)) {
                return true;
            }
        }
        // The message names the rejected day.
        showError(dayFormat.format(pBegin.getTime()) + "\n" + addGeneralVisitBundle.getString("error_past_date"));
        return false;
    }

    /**
     * Koniec po poczatku i brak kolizji z inna wizyta lekarza w tym dniu (styk jest dozwolony).
     * Zmieniana wizyta nie koliduje sama ze soba.
     */
    private boolean validateAppointmentDates(Appointment appointment) {
        // Equal times are rejected as well, since after() is strict.
        if (!appointment.getDuration().after(appointment.getDate())) {
            showError(addGeneralVisitBundle.getString("error_equal_dates")
                    + addGeneralVisitBundle.getString("error_date_zero_time"));
            return false;
        }
        // Checked only against the day and doctor last loaded by loadDay, which a day or doctor
        // change keeps in step with the current selection.
        for (Appointment app : dayAppointments) {
            // The edited visit is matched by ID, so moving it within its own old slot is not a
            // collision.
            if (editedAppointment != null && app.getID() == editedAppointment.getID()) {
                continue;
            }
            // Touching is allowed. Example against 9:00-9:20: a new 9:20-9:40 gives before = true
            // and passes; a new 9:10-9:30 gives both false and is rejected.
            boolean before = app.getDuration().compareTo(appointment.getDate()) <= 0;
            boolean after = app.getDate().compareTo(appointment.getDuration()) >= 0;
            if (!before && !after) {
                StringBuilder sb = new StringBuilder(30);
                sb.append(addGeneralVisitBundle.getString("error_date_invalid"));
                sb.append("\n");
                // The colliding visit is named by its patient, otherwise by its organizer
                // description, otherwise only by its hours.
                if (app.getPatient() != null) {
                    sb.append(app.getPatient().getFirstName());
                    sb.append(" ");
                    sb.append(app.getPatient().getLastName());
                } else if (app.getOrganizerDescription() != null) {
                    sb.append(app.getOrganizerDescription());
                }
                sb.append(" ");
                sb.append(timeFormat.format(app.getDate()));
                sb.append(" - ");
                sb.append(timeFormat.format(app.getDuration()));
                showError(sb.toString());
                // Stops at the first collision found, so only one conflicting visit is reported.
                return false;
            }
        }
        return true;
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, addGeneralVisitBundle.getString("error"),
                JOptionPane.ERROR_MESSAGE);
    }

    private void doClose(int retStatus) {
        returnStatus = retStatus;
        // The isInstalled guard keeps a second close from uninstalling the autocomplete again.
        if (visitPurposesAutoComplete.isInstalled()) {
            visitPurposesAutoComplete.uninstall();
        }
        // Hiding lets a caller blocked in a modal setVisible return and read the status and
        // appointment.
        setVisible(false);
        dispose();
    }

    private void initComponents() {
        titleLabel = new JXLabel();
        datePanel = new JPanel();
        monthView = new JXMonthView();
        doctorLabel = new JLabel();
        doctorCombo = new JComboBox<CalendarUser>();
        hourLabel = new JLabel();
        beginLabel = new JLabel();
        beginTimeSP = new JSpinner();
        endLabel = new JLabel();
        endTimeSP = new JSpinner();
        purposeLabel = new JLabel();
        visitPurposeCombo = new JComboBox<String>();
        // The panel receives this dialog; getSelectedUser and getUserVisit are documented as its
        // sources.
        miniDayPanel = new MiniDayPanel(this);
        // updateHourLabel scrolls this pane so the doctor's start hour is in view.
        miniDayScrollPane = new JScrollPane(miniDayPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        okButton = new JButton();
        cancelButton = new JButton();

        // A frame close disposes without doClose, so returnStatus stays RET_CANCEL.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        titleLabel.setIcon(ADD_ICON);
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        titleLabel.setName("titleLabel");

        datePanel.setBorder(new DropShadowBorder());
        datePanel.setName("datePanel");

        monthView.setBoxPaddingX(4);
        monthView.setBoxPaddingY(4);
        // Traversable lets the user page months, which changes firstDisplayedDay and refreshes the
        // full-day flags once they are on.
        monthView.setShowingWeekNumber(true);
        monthView.setTraversable(true);
        monthView.setName("monthView");

        doctorLabel.setFont(doctorLabel.getFont().deriveFont(doctorLabel.getFont().getStyle() | java.awt.Font.BOLD));
        doctorLabel.setText(addGeneralVisitBundle.getString("doctor"));
        doctorLabel.setName("doctorLabel");
        doctorCombo.setName("doctorCombo");

        // Dwa wiersze jak po wybraniu dnia, zeby pack() od razu zostawil na nie miejsce.
        hourLabel.setText("<html><b>" + addGeneralVisitBundle.getString("visit_day") + "</b><br/><b>"
                + addGeneralVisitBundle.getString("work_hours") + "</b>");
        hourLabel.setName("hourLabel");

        beginLabel.setText(addGeneralVisitBundle.getString("hour_begining"));
        beginLabel.setName("beginLabel");
        beginTimeSP.setName("beginTimeSP");
        endLabel.setText(addGeneralVisitBundle.getString("hour_ending"));
        endLabel.setName("endLabel");
        endTimeSP.setName("endTimeSP");

        purposeLabel.setFont(purposeLabel.getFont().deriveFont(purposeLabel.getFont().getStyle() | java.awt.Font.BOLD));
        purposeLabel.setText(addGeneralVisitBundle.getString("visit_purpose"));
        purposeLabel.setName("purposeLabel");
        visitPurposeCombo.setName("visitPurposeCombo");

        // Each wheel or arrow step scrolls the mini day by 16 pixels.
        miniDayScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        miniDayScrollPane.setName("miniDayScrollPane");

        // Placeholder caption; setDialogMode replaces it from the constructor.
        okButton.setText(addGeneralVisitBundle.getString("add"));
        okButton.setName("okButton");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(addGeneralVisitBundle.getString("cancel"));
        cancelButton.setName("cancelButton");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout datePanelLayout = new GroupLayout(datePanel);
        datePanel.setLayout(datePanelLayout);
        // One column: month view, doctor, work-hours label, begin and end rows with right-aligned
        // labels, then the purpose. Combo and label width is 260, spinner width 70.
        datePanelLayout.setHorizontalGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(datePanelLayout.createSequentialGroup().addContainerGap()
                        .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(monthView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(doctorLabel)
                                .addComponent(doctorCombo, 0, 260, Short.MAX_VALUE)
                                .addComponent(hourLabel, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                                .addGroup(datePanelLayout.createSequentialGroup()
                                        .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(beginLabel)
                                                .addComponent(endLabel))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(beginTimeSP, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(endTimeSP, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                                .addComponent(purposeLabel)
                                .addComponent(visitPurposeCombo, 0, 260, Short.MAX_VALUE))
                        .addContainerGap()));
        datePanelLayout.setVerticalGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(datePanelLayout.createSequentialGroup().addContainerGap()
                        .addComponent(monthView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(doctorLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(doctorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(hourLabel)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(beginLabel)
                                .addComponent(beginTimeSP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(endLabel)
                                .addComponent(endTimeSP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(purposeLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(visitPurposeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Title across the top, the date column and a 280-wide mini day side by side, and OK and
        // Cancel right-aligned below.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(datePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(miniDayScrollPane, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addGap(18, 18, 18)
                        .addComponent(cancelButton)
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(datePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(miniDayScrollPane, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(okButton)
                                .addComponent(cancelButton))
                        .addContainerGap()));
        // First pack; setDialogMode packs again after setting the mode's texts.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // On an invalid slot the error has already been shown and the dialog stays open for
        // correction.
        if (convertToAppointment()) {
            doClose(RET_OK);
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Clears any slot built earlier, so getAppointment returns null after Cancel.
        convertedAppointment = null;
        doClose(RET_CANCEL);
    }
}

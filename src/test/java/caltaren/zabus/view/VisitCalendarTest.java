/*
 * Books, moves and deletes a doctor's visits and tasks through the main window's calendar methods
 * and the visit dialogs. The database holds a reception user, a doctor on the timetable and one
 * patient. Setup logs in as reception, builds the view on the event thread and marks the doctor's
 * column as selected; all tests share this state. Dates come from at, which counts from a Monday
 * at least two days ahead, so tests that use different day offsets do not see each other's
 * entries. Reads of Swing state and waits on results go through await, which runs a probe on the
 * event thread until it gives a result.
 */
package caltaren.zabus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.service.CalendarService;
import caltaren.calendar.util.DateUtil;
import caltaren.zabus.TestDatabase;
import caltaren.zabus.TestGui;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.persistence.SysOptions;

import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Terminarz przez metody glownego okna i ich okna (AddGeneralVisitDialog, AddPatientVisitDialog):
 * recepcja zapisuje, przenosi i usuwa wizyte lekarza (grafik domyslny pn-pt 8-16), a okna
 * odrzucaja kolizje terminow i koniec nie pozniejszy niz poczatek.
 */
public class VisitCalendarTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used by hours to print a begin and an end as HH:mm in the default time zone.
     */
    private static final SimpleDateFormat HOURS = new SimpleDateFormat("HH:mm");
    private static zabusView view;
    private static int doctorId;
    private static Patient patient;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        SysOptions options = SysOptions.getInstance();
        options.loadRemoteProps();
        // The old-patient reminder is switched off before the view is built.
        options.setShowOldPatientReminder(false);
        UserController.getInstance().addUser(new User("recepcja", "r", "Ewa", "Nowicka", true, false, 0x3366cc, false));
        User doctor = new User("lekarz", "l", "Jan", "Lekarz", false, true, 0xcc3333, false);
        // The doctor is placed at timetable position 0. The id returned by addUser is kept because
        // the lookups of visits and the CalendarService queries filter by it.
        doctor.setOrderInViewTimetable(0);
        doctorId = UserController.getInstance().addUser(doctor);
        TestDatabase.login("recepcja");
        // The login is set both in the test database helper and in SysOptions.
        options.setLogin("recepcja");
        patient = new Patient();
        patient.setFirstName("Anna");
        patient.setLastName("Nowak");
        patient.setLogin("recepcja");
        // addPatient returns the new id, which is stored on the patient object that book attaches
        // to its visits.
        patient.setID(PatientController.getInstance().addPatient(patient));
        SwingUtilities.invokeAndWait(() -> view = new zabusView(ZabusControler.getInstance()));
        DateFactory.setSelectedLogin("lekarz"); // kolumna lekarza kliknieta w terminarzu
    }

    @AfterClass
    public static void tearDown() throws Exception {
        TestGui.closeAll();
        TestDatabase.close(null);
    }

    @Test
    public void visitIsBookedShownMovedAndDeleted() throws Exception {
        // The visit dialog is opened on day offset 0 with 10:00 typed as the begin time.
        AddGeneralVisitDialog add = openAdd(0, true);
        time(add, "beginTimeSP", "10:00");
        click(add, "addButton");
        // Waits until exactly one entry exists that day; the assert then shows that it ends at
        // 10:30 and belongs to the patient added in setUp.
        Appointment booked = await(() -> visits(0).length == 1 ? visits(0)[0] : null);
        assertEquals("10:00-10:30 Nowak", hours(booked) + " " + booked.getPatient().getLastName());
        Calendar shown = Calendar.getInstance(); // widoki dnia i tygodnia czytaja przez CalendarService
        shown.setTime(at(0, "08:00"));
        // The calendar's current date is moved to the booked day so the day and week queries cover
        // it.
        DateFactory.setActualDate(shown);
        assertEquals(booked.getID(), CalendarService.getDoctorVisitsByDate(doctorId, StateBrowse.DAY).get(0).getId());
        assertEquals(1, CalendarService.getDoctorVisitsByDate(doctorId, StateBrowse.WEEK).size());

        // invokeLater rather than invokeAndWait, so the test thread goes on to find the dialog
        // with TestGui.window without waiting for the call to return.
        SwingUtilities.invokeLater(() -> view.editGeneralVisit(booked.getID()));
        AddPatientVisitDialog edit = TestGui.window(AddPatientVisitDialog.class, null);
        time(edit, "beginTimeSP", "11:00");
        // Picking day offset 1 in the dialog's own month view moves the visit to that day.
        SwingUtilities.invokeAndWait(() -> edit.getMonthView().setSelectionDate(at(1, "08:00")));
        click(edit, "okButton");
        Appointment moved = await(() -> visits(1).length == 1 ? visits(1)[0] : null);
        // The same id now runs 11:00-11:30, so moving the begin time kept the 30 minute length.
        assertEquals(booked.getID() + " 11:00-11:30", moved.getID() + " " + hours(moved));
        // The old day is empty, so the visit was moved and not copied.
        assertEquals(0, visits(0).length);

        SwingUtilities.invokeAndWait(() -> view.deleteGeneralVisit(moved.getID()));
        // deleteGeneralVisit ran through invokeAndWait, so the entry is already gone when this
        // check runs.
        assertEquals(0, visits(1).length);
    }

    @Test
    public void dialogsRefuseOverlapAndEndNotAfterBegin() throws Exception {
        // Day offset 7 gets visits at 10:00-10:30 and 11:00-11:30 and a task at 12:00-12:30.
        book(7, "10:00", "10:30", true);
        int second = book(7, "11:00", "11:30", true);
        int task = book(7, "12:00", "12:30", false);
        AddGeneralVisitDialog add = openAdd(7, true);
        time(add, "beginTimeSP", "10:15");
        // A begin at 10:15 falls inside the 10:00-10:30 visit.
        refused(add, "addButton", "koliduje z inną wizytą");
        time(add, "beginTimeSP", "09:00");
        time(add, "endTimeSP", "08:30"); // koniec przed poczatkiem zostaje na poczatku
        refused(add, "addButton", "taka sama jak godzina rozpoczęcia");
        close(add);
        // A task at 10:00 also collides with the visit there, and the error names that visit's
        // patient.
        AddGeneralVisitDialog addTask = openAdd(7, false);
        time(addTask, "beginTimeSP", "10:00");
        title(addTask, "Telefon do hurtowni");
        refused(addTask, "addButton", "Anna Nowak");
        close(addTask);

        SwingUtilities.invokeLater(() -> view.editGeneralVisit(second));
        AddPatientVisitDialog edit = TestGui.window(AddPatientVisitDialog.class, null);
        time(edit, "beginTimeSP", "10:15");
        // Moving the second visit to 10:15 overlaps the first one.
        refused(edit, "okButton", "koliduje z inną wizytą");
        time(edit, "beginTimeSP", "10:30");
        // With the begin at 10:30, an end of 10:00 is refused with the same message as on the add
        // dialog.
        time(edit, "endTimeSP", "10:00");
        refused(edit, "okButton", "taka sama jak godzina rozpoczęcia");
        // styk z poprzednia wizyta i nachodzenie na wlasny dawny termin sa dozwolone
        time(edit, "endTimeSP", "11:15");
        click(edit, "okButton");
        // Waits until the stored entry reads 10:30-11:15: it touches the end of the first visit
        // and covers part of its own former 11:00-11:30 slot.
        await(() -> "10:30-11:15".equals(hours(AppointmentController.getInstance().findAppointmentByID(second))));
        // zmiana samego tytulu zadania: nie koliduje z wlasnym terminem
        SwingUtilities.invokeLater(() -> view.editTask(task));
        // Opening a task for editing shows the add dialog again; here its title contains Zmień.
        AddGeneralVisitDialog editTask = TestGui.window(AddGeneralVisitDialog.class, "Zmień");
        title(editTask, "Zamówić wiertła");
        click(editTask, "addButton");
        await(() -> "Zamówić wiertła".equals(AppointmentController.getInstance().findAppointmentByID(task).getOrganizerDescription()));
        // Still three entries on the day, so none of the refused attempts were saved.
        assertEquals(3, visits(7).length);
    }

    @Test
    public void weekStartsOnMondayInTheProgramsLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("pl")); // jak ZabusControler: jezyk z SysOptions.getLang(), bez kraju
        try {
            Calendar sunday = Calendar.getInstance();
            // The test sets a Sunday; the week range asserted below starts on the Monday six days
            // earlier, and the first day of the week is the 7th.
            sunday.set(2026, Calendar.DECEMBER, 13, 9, 0);
            assertEquals("7 Grudzień - 13 Grudzień 2026", DateUtil.getWeekRange(sunday));
            assertEquals("niedziela, 13 Grudzień 2026", DateUtil.getDay(sunday));
            assertEquals(7, DateUtil.getFirstDayOfCurrentWeek(sunday).get(Calendar.DAY_OF_MONTH));
        } finally {
            // The previous default locale is restored even when an assert fails, because the
            // locale is shared by the JVM.
            Locale.setDefault(before);
        }
    }

    @Test(timeout = 20000)
    public void clickedHourIsOfferedInAnyTimeZone() {
        TimeZone before = TimeZone.getDefault();
        // UTC is forced so the result must not depend on the machine's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // For the selected doctor, who has a schedule, a click at 12:05 on a Monday is offered
            // as 12:00.
            assertEquals("12:00", CalendarService.formattedVisitTimeByDate("12:05", Calendar.MONDAY));
            // uzytkownik spoza terminarza nie ma grafiku: godzina zostaje taka, jak kliknieta
            DateFactory.setSelectedLogin("recepcja");
            assertEquals("12:05", CalendarService.formattedVisitTimeByDate("12:05", Calendar.MONDAY));
        } finally {
            // The selected login and the time zone are restored in finally, because other tests
            // rely on the doctor's column being selected.
            DateFactory.setSelectedLogin("lekarz");
            TimeZone.setDefault(before);
        }
    }

    /** Poniedzialek co najmniej dwa dni po dzisiejszym plus days dni, godzina hhmm. */
    private static Date at(int days, String hhmm) {
        Calendar cal = Calendar.getInstance();
        // Calendar days run from SUNDAY = 1 to SATURDAY = 7, so the bracket equals 7 minus today's
        // day and lies between 0 and 6. Adding 2 gives a shift of 2 to 8 days that always lands on
        // a Monday. For example, on a Wednesday (4) the shift is 2 + 3 = 5, and on a Monday it is
        // 2 + 5 = 7.
        cal.add(Calendar.DAY_OF_YEAR, 2 + (Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + days);
        // hhmm must have the form HH:mm: the hour is read from characters 0-1 and the minutes from
        // character 3 on.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
        // Seconds and milliseconds are zeroed so the values compare exactly with the HH:mm times
        // read back.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** Wpis zapisany przez kontroler jak przez okno; zwraca jego id. */
    private static int book(int days, String from, String to, boolean visit) throws Exception {
        Appointment appointment = new Appointment();
        appointment.setDate(at(days, from));
        // The duration field is given the end time as a Date; hours prints it as the end.
        appointment.setDuration(at(days, to));
        appointment.setLogin("lekarz");
        appointment.setCreator("recepcja");
        appointment.setVisitMode(visit);
        appointment.setPatient(visit ? patient : null);
        appointment.setOrganizerDescription(visit ? "" : "Zamówić materiały");
        int id = AppointmentController.getInstance().addAppointment(appointment);
        return visit ? id : visits(days)[0].getID(); // id zadania nie jest zwracane: najpozniejszy wpis
    }

    /** Wpisy lekarza w dniu, od najpozniejszego. */
    private static Appointment[] visits(int days) throws Exception {
        // Any time of the day selects the whole day; the doctor id is passed boxed as a Long.
        return AppointmentController.getInstance().findAppointmentsByDate(at(days, "08:00"), Long.valueOf(doctorId));
    }

    private static String hours(Appointment appointment) {
        return HOURS.format(appointment.getDate()) + "-" + HOURS.format(appointment.getDuration());
    }

    /** Dzien zaznaczony w kalendarzyku i "Dodaj wizyte"/"Dodaj zadanie" terminarza. */
    private static AddGeneralVisitDialog openAdd(int days, boolean visit) throws Exception {
        // The day is selected and the call waits for it before addGeneralVisit runs, so the dialog
        // opens on that day.
        SwingUtilities.invokeAndWait(() -> view.getMonthView().setSelectionDate(at(days, "08:00")));
        SwingUtilities.invokeLater(() -> view.addGeneralVisit(visit));
        AddGeneralVisitDialog dialog = TestGui.window(AddGeneralVisitDialog.class, null);
        if (visit) {
            JTable patients = TestGui.named(dialog, "patientsTable", JTable.class);
            // For a visit, waits until the patients table has a selected row, so a patient is
            // chosen before any button is pressed.
            await(() -> patients.getSelectedRow() >= 0);
        }
        return dialog;
    }

    /** Godzina wpisana w pole spinnera jak przez uzytkownika. */
    private static void time(Container dialog, String spinner, String hhmm) throws Exception {
        // The spinner's editor is assumed to be a JSpinner.DefaultEditor, whose text field takes
        // the typed time.
        JFormattedTextField field = ((JSpinner.DefaultEditor) TestGui.named(dialog, spinner, JSpinner.class).getEditor()).getTextField();
        await(() -> {
            // setText and commitEdit run on the event thread through await. commitEdit moves the
            // text into the spinner's model, and a parse error comes back as an exception from
            // await.
            field.setText(hhmm);
            field.commitEdit();
            return true;
        });
    }

    private static void title(Container dialog, String text) throws Exception {
        JComboBox<?> combo = TestGui.named(dialog, "taskTitleCombo", JComboBox.class);
        // The combo's editor component is assumed to be a JTextField, so the title is typed as
        // free text.
        TestGui.type((JTextField) combo.getEditor().getEditorComponent(), text);
    }

    /** Przycisk okna daje komunikat bledu z podanym tekstem; okno zostaje otwarte. */
    private static void refused(Container dialog, String button, String error) throws Exception {
        click(dialog, button);
        // The error dialog is confirmed with OK, and its text must contain the expected fragment;
        // the visit dialog stays open for the next attempt.
        String message = TestGui.answer("Błąd", "OK");
        assertTrue(message, message.contains(error));
    }

    private static void click(Container dialog, String button) throws Exception {
        TestGui.click(TestGui.named(dialog, button, JButton.class));
    }

    private static void close(AddGeneralVisitDialog dialog) throws Exception {
        click(dialog, "cancelButton");
        // Waits until the dialog is no longer showing before the test continues.
        await(() -> !dialog.isShowing());
    }

    /** Czeka do 15 s, az proba w watku okien da wynik inny niz null i false. */
    private static <T> T await(Callable<T> probe) throws Exception {
        // 150 tries with 100 ms pauses give the wait of about 15 s.
        for (int i = 0; i < 150; i++) {
            FutureTask<T> check = new FutureTask<T>(probe);
            // The probe runs on the event thread, and invokeAndWait returns only after it has
            // finished, so get does not block.
            SwingUtilities.invokeAndWait(check);
            // null and Boolean.FALSE mean not yet; any other value, such as an Appointment or
            // true, ends the wait. An exception thrown by the probe escapes from get and ends the
            // wait at once.
            if (check.get() != null && !Boolean.FALSE.equals(check.get())) {
                return check.get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not reached in 15 s");
    }
}

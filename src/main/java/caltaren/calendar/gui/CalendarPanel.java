package caltaren.calendar.gui;

import caltaren.calendar.concurrent.RefreshDayHourPanel;
import caltaren.calendar.concurrent.RefreshVisitRunnable;
import caltaren.calendar.concurrent.RefreshableHour;
import caltaren.calendar.concurrent.RefreshableVisit;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.gui.constant.VisitAction;
import caltaren.calendar.gui.panel.ToolbarPanel;
import caltaren.calendar.gui.panel.day.DayPanel;
import caltaren.calendar.gui.panel.month.MonthPanel;
import caltaren.calendar.gui.panel.week.WeekPanel;
import caltaren.calendar.service.CalendarService;
import caltaren.calendar.util.DateUtil;
import caltaren.zabus.dao.Appointment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXMonthView;

/**
 * Terminarz okna glownego: pasek narzedzi (ToolbarPanel) z naglowkami oraz widok miesiaca,
 * tygodnia albo dnia dla zaznaczonych lekarzy. Panel ma uklad absolutny, a rozmiar ustawia mu
 * wlasciciel przez resizeCalendar. Dzialania uzytkownika, ktore dotycza reszty okna (przewijanie
 * miesiecy, wybor dnia, akcje na wizytach), trafiaja do metod next, back, today, clickMonthDay i
 * doVisitAction, nadpisywanych przez okno glowne.
 */
public class CalendarPanel extends JPanel {

    private static final long serialVersionUID = 5016271953215783145L;

    /**
     * Powiekszenie widoku dnia i tygodnia (wysokosc doby = 1440 * zoom pikseli). Panele licza
     * minute jako calkowite (wysokosc godziny / 60) pikseli i rysuja wolne terminy w krokach tej
     * wielkosci, wiec godzina musi miec co najmniej 60 pikseli takze po odjeciu ramek: stad zapas
     * 0.05 ponad kolejne poziomy 1, 2 i 3 (przy samym 1.0 krok wynosi 0 i rysowanie sie zapetla).
     */
    private static final float MIN_ZOOM = 1.05f;
    /**
     * MIN_ZOOM plus two ZOOM_STEPs, which gives three levels: 1.05, 2.05 and 3.05.
     */
    private static final float MAX_ZOOM = 3.05f;
    private static final float ZOOM_STEP = 1f;

    /**
     * Ustawiane przed zmianami wprowadzonymi w bazie z innego miejsca niz kalendarz: nastepne
     * setDate wczytuje wizyty ponownie takze wtedy, gdy dzien sie nie zmienil (takze liczniki
     * widoku miesiaca).
     */
    public boolean mustRefreshVisit;

    /**
     * Ustawiane, gdy wizyte dodano lub usunieto z paneli recznie (addAppointmentToPanels,
     * removeAppointmentFromPanels): nastepne odswiezenie (setDate, repaintPanel) nie wczytuje
     * widoku dnia/tygodnia z bazy, tylko go przerysowuje. Flaga jest zuzywana przy tym
     * odswiezeniu; przy ponownym pokazaniu kalendarza (setActive(true)) jest kasowana.
     */
    public boolean notRefreshVisit;

    private Map<Long, CalendarUser> users;
    private int width;
    private int height;
    /**
     * Only setZoom changes this. zoomIn and zoomOut keep it between MIN_ZOOM and MAX_ZOOM.
     */
    private float zoom = MIN_ZOOM;
    private boolean active;

    private ToolbarPanel toolbarPanel;
    private MonthPanel monthPanel;
    private WeekPanel weekPanel;
    private DayPanel dayPanel;

    public CalendarPanel(Map<Long, CalendarUser> pUsers, int pWidth, int pHeight, JXMonthView monthView) {
        users = pUsers;
        width = pWidth;
        height = pHeight;
        // With no layout manager every child keeps the bounds it was given. A new size reaches the
        // children only through resizeCalendar.
        setLayout(null);
        setBounds(0, 0, width, height);
        setDoubleBuffered(true);

        // All three views must exist before showPanel, which switches and reloads every one of
        // them.
        createToolbar(monthView);
        createMonthPanel();
        weekPanel = new WeekPanel(users, width, height, zoom);
        dayPanel = new DayPanel(users, width, height, zoom);

        add(toolbarPanel);
        add(toolbarPanel.getDayLabel());
        add(toolbarPanel.getWeekLabels());
        add(toolbarPanel.getMonthLabel());
        add(monthPanel);
        add(weekPanel.getWeekScrollPane());
        add(dayPanel.getDayScrollPane());

        // Kalendarz startuje w widoku miesiaca (stan poczatkowy paska narzedzi).
        showPanel(StateBrowse.MONTH);

        // Odswiezanie wizyt zmienionych na innych stanowiskach i przesuwanie znacznika godziny.
        new RefreshVisitRunnable(this).execute();
        Thread hourThread = new Thread(new RefreshDayHourPanel(this), "RefreshDayHourPanel");
        // A daemon thread, so the hour refresher does not keep the JVM running after the window
        // closes. Each new CalendarPanel starts its own thread.
        hourThread.setDaemon(true);
        hourThread.start();
    }

    private void createToolbar(JXMonthView monthView) {
        toolbarPanel = new ToolbarPanel(width, monthView, this) {

            private static final long serialVersionUID = 2260458271829166547L;

            @Override
            protected void monthClick() {
                showPanel(StateBrowse.MONTH);
            }

            @Override
            protected void weekClick() {
                showPanel(StateBrowse.WEEK);
            }

            @Override
            protected void dayClick() {
                showPanel(StateBrowse.DAY);
            }

            @Override
            protected void nextClick(boolean pReload) {
                // Bez pReload wolajacy (przewijanie miesiecy w oknie glownym) sam odswieza
                // kalendarz; powrot do next() zapetlilby przewijanie.
                if (pReload) {
                    reloadVisiblePanel();
                    CalendarPanel.this.next();
                }
            }

            @Override
            protected void backClick(boolean pReload) {
                if (pReload) {
                    reloadVisiblePanel();
                    CalendarPanel.this.back();
                }
            }

            @Override
            protected void todayClick() {
                // Widok miesiaca przerysowal juz repaintMonth.
                if (isNotMonthPanel()) {
                    reloadVisiblePanel();
                }
                CalendarPanel.this.today();
            }

            @Override
            protected int getSelectedDay() {
                return monthPanel.getSelectedDay();
            }

            @Override
            protected void repaintMonth() {
                monthPanel.updateNotes(users, DateFactory.getActualDate());
            }

            @Override
            protected Map<Long, CalendarUser> getCurrentUsers() {
                return users;
            }
        };
    }

    private void createMonthPanel() {
        monthPanel = new MonthPanel(users, width, height) {

            private static final long serialVersionUID = -3617012851347418011L;

            @Override
            protected void showDay(int pDay) {
                toolbarPanel.showDay(pDay);
            }

            @Override
            protected void showWeekPanel(int pWeek) {
                toolbarPanel.showWeek(pWeek);
            }

            @Override
            protected void clickDay(Calendar pDate) {
                // Kopia: panel dnia trzyma swoj Calendar, a data wspolna jest potem przesuwana.
                Calendar date = (Calendar) pDate.clone();
                DateFactory.setActualDate(date);
                clickMonthDay(pDate);
            }

            @Override
            protected void doVisitAction(int pVisitId, VisitAction pVisitAction) {
                CalendarPanel.this.doVisitAction(pVisitId, pVisitAction);
            }
        };
    }

    /**
     * Pokazuje widok dla stanu paska narzedzi i wczytuje do niego wizyty dla biezacej daty.
     */
    private void showPanel(StateBrowse pState) {
        // Exactly one view and its matching header are visible at a time.
        monthPanel.setVisible(pState == StateBrowse.MONTH);
        weekPanel.getWeekScrollPane().setVisible(pState == StateBrowse.WEEK);
        dayPanel.getDayScrollPane().setVisible(pState == StateBrowse.DAY);
        toolbarPanel.getMonthLabel().setVisible(pState == StateBrowse.MONTH);
        toolbarPanel.getWeekLabels().setVisible(pState == StateBrowse.WEEK);
        toolbarPanel.getDayLabel().setVisible(pState == StateBrowse.DAY);
        // Zoom applies only to the day and week views.
        toolbarPanel.zoomEnabled(pState != StateBrowse.MONTH);
        if (pState == StateBrowse.WEEK) {
            // showWeek paska narzedzi nie wypelnia naglowka dni tygodnia.
            toolbarPanel.updateLabels();
        }
        reloadPanel(pState);
        revalidate();
        repaint();
    }

    private void reloadPanel(StateBrowse pState) {
        if (pState == StateBrowse.MONTH) {
            monthPanel.updateNotes(users, DateFactory.getActualDate());
            monthPanel.reloadVisits(false);
        } else if (pState == StateBrowse.WEEK) {
            weekPanel.changeDate();
        } else {
            dayPanel.changeDate();
        }
    }

    private void reloadVisiblePanel() {
        reloadPanel(toolbarPanel.getStateBrowse());
    }

    /**
     * Ustawia dzien wybrany w kalendarzyku okna glownego: zaznacza go w widoku miesiaca i
     * wczytuje wizyty widoku dnia/tygodnia (chyba ze zostaly wlasnie zmienione recznie, zob.
     * notRefreshVisit).
     */
    public void setDate(Date pDate) {
        if (pDate == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(pDate);
        Calendar actual = DateFactory.getActualDate();
        // A null shared date counts as a change. Only year and day of year are compared, so a
        // different time on the same day is not a change.
        boolean dateChanged = actual == null || !isSameDay(actual, cal);
        // Compares year and month. For example, 31 January to 1 February counts as a month change.
        boolean monthChanged = actual == null
                || actual.get(Calendar.YEAR) != cal.get(Calendar.YEAR)
                || actual.get(Calendar.MONTH) != cal.get(Calendar.MONTH);
        if (dateChanged) {
            DateFactory.setActualDate(cal);
        }
        // Must run before monthPanel.setDate, which is the call that redraws the month view with
        // the new counters.
        if (monthChanged || mustRefreshVisit) {
            monthPanel.reloadVisits(true);
        }
        monthPanel.setDate(pDate);
        if (isNotMonthPanel()) {
            // The skip holds only for the same day. Moving to another day always reloads from the
            // database.
            if (notRefreshVisit && !dateChanged) {
                repaint();
            } else {
                reloadVisiblePanel();
            }
        }
        // Naglowek dnia pokazuje liczbe wizyt, wiec w widoku dnia jest odswiezany zawsze.
        if (dateChanged || isDayPanel()) {
            toolbarPanel.updateLabels();
            revalidate();
        }
        // Both flags are cleared on every call with a non-null date, even when nothing was
        // reloaded. A null date returns early and keeps them.
        notRefreshVisit = false;
        mustRefreshVisit = false;
    }

    /**
     * Odswieza widoczny widok z bazy: liczniki miesiaca albo wizyty dnia/tygodnia wraz z
     * naglowkiem.
     */
    public void repaintPanel() {
        StateBrowse state = toolbarPanel.getStateBrowse();
        if (state == StateBrowse.MONTH) {
            reloadPanel(state);
        } else {
            // This consumes only notRefreshVisit. mustRefreshVisit is left for the next setDate.
            if (notRefreshVisit) {
                notRefreshVisit = false;
            } else {
                reloadPanel(state);
            }
            toolbarPanel.updateLabels();
        }
        // Naglowki dodaja etykiety na nowo; bez walidacji nie zostalyby rozmieszczone.
        revalidate();
        repaint();
    }

    /**
     * Dodaje wizyte do widocznego widoku dnia albo tygodnia, jesli wypada w pokazywanym dniu lub
     * tygodniu i jej lekarz jest zaznaczony. Liczniki miesiaca zostana przeliczone przy nastepnym
     * setDate.
     */
    public void addAppointmentToPanels(Appointment pAppointment) {
        // The month counters are marked stale even in month view and for visits not shown, before
        // the early return below.
        monthPanel.reloadVisits(true);
        if (!isNotMonthPanel()) {
            return;
        }
        Calendar visitCal = Calendar.getInstance();
        visitCal.setTime(pAppointment.getDate());
        Calendar actual = DateFactory.getActualDate();
        Visit visit = CalendarService.convertAppointmentToVisit(pAppointment);
        // Only the day header shows a visit count, so only the day branch updates the labels. A
        // visit outside the shown day or week is only counted.
        if (isDayPanel() && isSameDay(actual, visitCal)) {
            dayPanel.addVisit(visit, pAppointment.getIdDoctor());
            toolbarPanel.updateLabels();
            revalidate();
        } else if (isWeekPanel() && isSameWeek(actual, visitCal)) {
            weekPanel.addVisit(visit, pAppointment.getIdDoctor());
        }
        repaint();
    }

    /**
     * Zdejmuje wizyte z widocznego widoku dnia albo tygodnia, jesli jest w nim pokazana.
     */
    public void removeAppointmentFromPanels(Appointment pAppointment) {
        if (pAppointment == null) {
            return;
        }
        monthPanel.reloadVisits(true);
        if (isDayPanel()) {
            dayPanel.deleteVisitFromPanel(pAppointment);
            toolbarPanel.updateLabels();
            revalidate();
        } else if (isWeekPanel() && isShown(weekPanel.getWeekContentPanel(), pAppointment)) {
            weekPanel.deleteVisitFromPanel(pAppointment);
        }
        repaint();
    }

    /**
     * Czy wizyta jest wsrod wizyt wczytanych do panelu (panel tygodnia nie sprawdza tego sam).
     */
    private boolean isShown(RefreshableVisit pPanel, Appointment pAppointment) {
        // The map is keyed by the doctor id as Long. The probe Visit below carries only the id, so
        // the match relies on Visit equality taking the id into account.
        List<Visit> visits = pPanel.getActualDoctorVisit().get(Long.valueOf(pAppointment.getIdDoctor()));
        if (visits == null) {
            return false;
        }
        Visit visit = new Visit();
        visit.setId(pAppointment.getID());
        return visits.contains(visit);
    }

    /**
     * Przy true nastepne setDate przerysuje widok miesiaca z nowymi licznikami wizyt.
     */
    public void reloadVisits(boolean pReload) {
        monthPanel.reloadVisits(pReload);
    }

    /**
     * Wylacza w widoku miesiaca dni tygodnia, w ktore terminarz nie przyjmuje (opcje).
     */
    public void disableDays() {
        monthPanel.checkDays();
    }

    /**
     * Nowy wybor lekarzy (UsersPanel, opcje): wszystkie widoki i naglowki sa budowane od nowa.
     */
    public void setUsers(Map<Long, CalendarUser> pUsers) {
        users = pUsers;
        dayPanel.changeUsers(users);
        weekPanel.changeUsers(users);
        monthPanel.updateNotes(users, DateFactory.getActualDate());
        toolbarPanel.resizePanel(width);
        toolbarPanel.updateLabels();
        revalidate();
        repaint();
    }

    public Map<Long, CalendarUser> getDoctors() {
        return users;
    }

    /**
     * Liczba zaznaczonych (pokazywanych) lekarzy.
     */
    public int getDoctorCount() {
        // Counts the selected doctors on every call by filtering the whole map.
        return getActiveDoctor().size();
    }

    /**
     * Zaznaczeni lekarze w kolejnosci kolumn kalendarza.
     */
    public List<CalendarUser> getActiveDoctor() {
        List<CalendarUser> activeDoctors = new ArrayList<CalendarUser>();
        for (CalendarUser user : users.values()) {
            if (user.isSelected()) {
                activeDoctors.add(user);
            }
        }
        return activeDoctors;
    }

    public ToolbarPanel getToolbarPanel() {
        return toolbarPanel;
    }

    /**
     * Widok, w ktorym trzeba przesuwac zaznaczenie biezacej godziny, albo null w widoku miesiaca.
     */
    public RefreshableHour getRefreshableHour() {
        if (isDayPanel()) {
            return dayPanel;
        } else if (isWeekPanel()) {
            return weekPanel;
        }
        return null;
    }

    /**
     * Panel z wizytami, ktore odswieza RefreshVisitRunnable, albo null w widoku miesiaca.
     */
    public RefreshableVisit getRefreshableVisit() {
        if (isDayPanel()) {
            return dayPanel.getDayHourPanel();
        } else if (isWeekPanel()) {
            return weekPanel.getWeekContentPanel();
        }
        return null;
    }

    public boolean isDayPanel() {
        return toolbarPanel.getStateBrowse() == StateBrowse.DAY;
    }

    public boolean isWeekPanel() {
        return toolbarPanel.getStateBrowse() == StateBrowse.WEEK;
    }

    public boolean isNotMonthPanel() {
        return toolbarPanel.getStateBrowse() != StateBrowse.MONTH;
    }

    /**
     * Czy zakladka terminarza jest pokazana; tylko wtedy dziala odswiezanie wizyt w tle.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean pActive) {
        // Zmiany reczne z innych zakladek nie zawsze trafiaja do paneli; po powrocie do terminarza
        // wizyty sa wczytywane od nowa.
        if (pActive && !active) {
            // This runs only on the switch from hidden to shown. Repeated setActive(true) calls
            // keep the flag.
            notRefreshVisit = false;
        }
        active = pActive;
    }

    /**
     * Dopasowuje kalendarz do nowego rozmiaru obszaru w oknie glownym.
     */
    public void resizeCalendar(int pWidth, int pHeight) {
        // The same size does nothing, so repeated resize events do not relayout every view.
        if (pWidth == width && pHeight == height) {
            return;
        }
        width = pWidth;
        height = pHeight;
        setBounds(0, 0, width, height);
        toolbarPanel.resizePanel(width);
        monthPanel.resizePanel(width, height);
        weekPanel.resizePanel(width, height);
        dayPanel.resizePanel(width, height, false);
        revalidate();
        repaint();
    }

    public void zoomIn() {
        // Clamped, so pressing it again at 3.05 stays at 3.05.
        setZoom(Math.min(MAX_ZOOM, zoom + ZOOM_STEP));
    }

    public void zoomOut() {
        setZoom(Math.max(MIN_ZOOM, zoom - ZOOM_STEP));
    }

    public void resetZoom() {
        setZoom(MIN_ZOOM);
    }

    public boolean isMaximumZoom() {
        // The 0.01 margin absorbs float rounding. At 3.05, 4.05 > 3.06 means maximum. At 2.05,
        // 3.05 is not above 3.06.
        return zoom + ZOOM_STEP > MAX_ZOOM + 0.01f;
    }

    public boolean isMinimumZoom() {
        // At 1.05, 0.05 < 1.04 means minimum. At 2.05, 1.05 is not below 1.04.
        return zoom - ZOOM_STEP < MIN_ZOOM - 0.01f;
    }

    private void setZoom(float pZoom) {
        zoom = pZoom;
        dayPanel.setZoom(zoom);
        weekPanel.setZoom(zoom);
        // The scroll panes are revalidated so their scroll range follows the new day height.
        weekPanel.revalidate();
        weekPanel.getWeekScrollPane().revalidate();
        dayPanel.getDayScrollPane().revalidate();
        repaint();
    }

    private static boolean isSameDay(Calendar pFirst, Calendar pSecond) {
        // The year is checked as well, because DAY_OF_YEAR repeats every year. Each Calendar is
        // read in its own time zone.
        return pFirst.get(Calendar.YEAR) == pSecond.get(Calendar.YEAR)
                && pFirst.get(Calendar.DAY_OF_YEAR) == pSecond.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Tydzien liczony od pierwszego dnia tygodnia, tak jak w widoku tygodnia (DateUtil).
     */
    private static boolean isSameWeek(Calendar pFirst, Calendar pSecond) {
        return isSameDay(DateUtil.getFirstDayOfCurrentWeek(pFirst), DateUtil.getFirstDayOfCurrentWeek(pSecond));
    }

    /**
     * Przewiniecie kalendarza do przodu przyciskiem paska narzedzi (data wspolna juz przesunieta).
     */
    protected void next() {
    }

    /**
     * Przewiniecie kalendarza do tylu przyciskiem paska narzedzi.
     */
    protected void back() {
    }

    /**
     * Przycisk "dzisiaj" paska narzedzi.
     */
    protected void today() {
    }

    /**
     * Klikniecie dnia w widoku miesiaca.
     */
    protected void clickMonthDay(Calendar pDate) {
    }

    /**
     * Akcja na wizycie wybrana w widoku miesiaca (np. dodanie wizyty w danym dniu).
     */
    protected void doVisitAction(int pVisitId, VisitAction pVisitAction) {
    }
}

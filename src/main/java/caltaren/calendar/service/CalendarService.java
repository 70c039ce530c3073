/*
 * Turns persistence-layer appointments and users into the calendar's own objects: an Appointment
 * becomes a Visit, and a User becomes a CalendarUser whose Scheduler holds the visit and break
 * lengths in minutes and a begin/end time for each enabled weekday. It also builds per-user
 * visit-count strings for a date, loads a doctor's visits for the actual date or its week, and
 * snaps a clicked hour:minute onto the selected doctor's grid of visit slots. The lookups by
 * selected login read the doctor map held by the view frame and the login from DateFactory.
 * Schedule times and click times are both set on the epoch day, so comparing them depends only on
 * hour and minute. Data-layer exceptions are logged, and the caller gets an empty or partial
 * result.
 */
package caltaren.calendar.service;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.DayWorkInfo;
import caltaren.calendar.dto.Patient;
import caltaren.calendar.dto.Scheduler;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.util.DateUtil;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.zabusView;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Service with main funcionalities used by calendar
 */
public class CalendarService {

    /**
     * Converts {@link Appointment} to {@link Visit}
     *
     * @param appointment appointment to convert
     * @return visit
     */
    public static Visit convertAppointmentToVisit(Appointment appointment) {

        // The patient is filled only in visit mode, and it is attached to the visit only in that
        // mode, so in other modes this empty object is simply dropped.
        Patient patient = new Patient();
        if (appointment.isVisitMode()) {
            patient.setId(appointment.getPatient().getID());
            patient.setName(appointment.getPatient().getFirstName() + " " + appointment.getPatient().getLastName());
            patient.setEmail(appointment.getPatient().getEmail());
            patient.setPhone(appointment.getPatient().getPhoneNumber());
        }
        Date dateFrom = appointment.getDate();
        Calendar from = Calendar.getInstance();
        from.setTime(dateFrom);
        // The value read as the duration is used as the end time: only its hour and minute go into
        // hourTo/minuteTo, and its date part is ignored.
        Date dateTo = appointment.getDuration();
        Calendar to = Calendar.getInstance();
        to.setTime(dateTo);

        Visit visit = new Visit();
        visit.setHourFrom(from.get(Calendar.HOUR_OF_DAY));
        visit.setMinuteFrom(from.get(Calendar.MINUTE));
        visit.setHourTo(to.get(Calendar.HOUR_OF_DAY));
        visit.setMinuteTo(to.get(Calendar.MINUTE));
        // The visit date keeps the full start timestamp, while the separate hour and minute fields
        // hold the same start time.
        visit.setDate(from.getTime());
        visit.setDayNumber(DateUtil.getCurrentDayOfWeek(from));
        visit.setId(appointment.getID());
        visit.setDescription(appointment.getDescription());
        visit.setVisitMode(appointment.isVisitMode());
        visit.setVisitPurpose(appointment.getVisitPurpose());
        // Entries that are not in visit mode have no patient; the organizer description is shown
        // as their display name instead.
        if (visit.isVisitMode()) {
            visit.setPatient(patient);
        } else {
            visit.setDisplayName(appointment.getOrganizerDescription());
        }

        return visit;
    }

    /**
     * Converts {@link User} to {@link CalendarUser}
     *
     * @param user user to convert
     * @return calendar user
     */
    public static CalendarUser convertUserToCalendarUser(User user) {
        // The display name is first and last name joined by one space.
        CalendarUser calendarUser = new CalendarUser(user.getFirstName() + " " + user.getLastName());
        calendarUser.setId(user.getID());
        calendarUser.setLogin(user.getLogin());
        calendarUser.setReception(user.isReception());
        // The stored int is passed to Color(int), which reads its low 24 bits as RGB and makes the
        // colour fully opaque.
        calendarUser.setColor(new Color(user.getTimeTableColor()));
        // Whether the user starts as selected comes from the system options, looked up by both id
        // and login.
        calendarUser.setSelected(ZabusControler.getSysOptions().getSelectedUser(user.getID(), user.getLogin()));

        //Calendar settings
        Scheduler scheduler = new Scheduler();
        //Visit and Break lengths
        String[] visitTime = user.getSchedulerLength().split(":");
        // The "H:MM" setting is turned into minutes, e.g. "1:30" gives 60 + 30 = 90. A value with
        // no colon or with non-digits throws a runtime exception that is not caught in this
        // method.
        int visitT = Integer.parseInt(visitTime[0]) * 60;
        visitT += Integer.parseInt(visitTime[1]);
        scheduler.setVisitLength(visitT);

        // The break length is parsed the same way, e.g. "0:05" gives 5 minutes.
        String breakTime[] = user.getSchedulerBreak().split(":");
        int breakT = Integer.parseInt(breakTime[0]) * 60;
        breakT += Integer.parseInt(breakTime[1]);
        scheduler.setBreakLength(breakT);

        //Setting monday
        if (user.isSchedulerMonEnabled()) {
            // Only enabled days get a DayWorkInfo; disabled days are never set on the scheduler.
            // "08:30" gives begin hour 8 and begin minute 30, and the end time is parsed the same
            // way.
            DayWorkInfo mon = new DayWorkInfo();
            String[] begin = user.getSchedulerMonBegin().split(":");
            mon.setBeginHour(Integer.parseInt(begin[0]));
            mon.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerMonEnd().split(":");
            mon.setEndHour(Integer.parseInt(end[0]));
            mon.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setMonday(mon);
        }
        //Setting tuesday
        if (user.isSchedulerTueEnabled()) {
            DayWorkInfo tue = new DayWorkInfo();
            String[] begin = user.getSchedulerTueBegin().split(":");
            tue.setBeginHour(Integer.parseInt(begin[0]));
            tue.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerTueEnd().split(":");
            tue.setEndHour(Integer.parseInt(end[0]));
            tue.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setTuesday(tue);
        }
        //Setting wednesday
        if (user.isSchedulerWedEnabled()) {
            DayWorkInfo wed = new DayWorkInfo();
            String[] begin = user.getSchedulerWedBegin().split(":");
            wed.setBeginHour(Integer.parseInt(begin[0]));
            wed.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerWedEnd().split(":");
            wed.setEndHour(Integer.parseInt(end[0]));
            wed.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setWednesday(wed);
        }
        //Setting thursday
        if (user.isSchedulerThuEnabled()) {
            DayWorkInfo thu = new DayWorkInfo();
            String[] begin = user.getSchedulerThuBegin().split(":");
            thu.setBeginHour(Integer.parseInt(begin[0]));
            thu.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerThuEnd().split(":");
            thu.setEndHour(Integer.parseInt(end[0]));
            thu.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setThursday(thu);
        }
        //Setting friday
        if (user.isSchedulerFriEnabled()) {
            DayWorkInfo fri = new DayWorkInfo();
            String[] begin = user.getSchedulerFriBegin().split(":");
            fri.setBeginHour(Integer.parseInt(begin[0]));
            fri.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerFriEnd().split(":");
            fri.setEndHour(Integer.parseInt(end[0]));
            fri.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setFriday(fri);
        }
        //Setting saturday
        if (user.isSchedulerSatEnabled()) {
            DayWorkInfo sat = new DayWorkInfo();
            String[] begin = user.getSchedulerSatBegin().split(":");
            sat.setBeginHour(Integer.parseInt(begin[0]));
            sat.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerSatEnd().split(":");
            sat.setEndHour(Integer.parseInt(end[0]));
            sat.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setSaturday(sat);
        }
        //Setting sunday
        if (user.isSchedulerSunEnabled()) {
            DayWorkInfo sun = new DayWorkInfo();
            String[] begin = user.getSchedulerSunBegin().split(":");
            sun.setBeginHour(Integer.parseInt(begin[0]));
            sun.setBeginMinute(Integer.parseInt(begin[1]));
            String[] end = user.getSchedulerSunEnd().split(":");
            sun.setEndHour(Integer.parseInt(end[0]));
            sun.setEndMinute(Integer.parseInt(end[1]));
            scheduler.setSunday(sun);
        }
        calendarUser.setScheduler(scheduler);
        return calendarUser;
    }

    /**
     * Returns list of users shown on the time table, without admin
     *
     * @return list of users
     */
    public static List<CalendarUser> getUsers() {
        // The checked exceptions can only come from the user query, so on a database or user error
        // the list comes back empty.
        ArrayList<CalendarUser> calendarUsers = new ArrayList<CalendarUser>();
        try {
            List<User> users = UserController.getInstance().getUsersOnTimeTableWithoutAdmin();
            for (User user : users) {
                calendarUsers.add(convertUserToCalendarUser(user));
            }
        } catch (DatabaseException daEx) {
            Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during getting users", daEx);
        } catch (UserException usEx) {
            Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during getting users", usEx);
        }
        return calendarUsers;
    }

    /**
     * Builds a comma-separated list of visit counts for the day of pCalendar, one count per
     * selected user, in the iteration order of the map's values. In MONTH mode the list is HTML: a
     * gray localized label, then each count in bold in that user's colour. In other modes the
     * counts are plain text. When pSecondCalendar is given, each user's count for that date
     * follows right after the first one and is always wrapped in coloured font markup.
     */
    public static String getPatientVisitsCount(Map<Long, CalendarUser> pUsers, Calendar pCalendar, Calendar pSecondCalendar, StateBrowse pStateBrowse) {
        String visitCount = "";
        try {
            if (StateBrowse.MONTH == pStateBrowse) {
                visitCount += "<html><span style='color:gray;'>";
                visitCount += ResourceFactory.getResource("calendar.gui.service.doctorservice.visit") + " </span>";
            }
            int visitsCount = 0;
            boolean selected = false;
            for (CalendarUser user : pUsers.values()) {
                if (user.isSelected()) {
                    selected = true;
                    java.awt.Color c = user.getColor();
                    // The count comes from the appointment controller for this user and the
                    // calendar's date.
                    visitsCount = AppointmentController.getInstance().findAppointmentsByDateRev(pCalendar.getTime(), user.getId());
                    String colorrgb = null;
                    if (StateBrowse.MONTH == pStateBrowse) {
                        colorrgb = String.format("rgb(%d,%d,%d)", c.getRed(),
                                c.getGreen(), c.getBlue());
                        visitCount += "<font style='font-weight:bold;text-align:italic;color:" + colorrgb + ";'>";
                        visitCount += visitsCount + "</font>, ";
                    } else {
                        visitCount += visitsCount + ", ";
                    }
                    // For users A and B, a second date gives the order A1, A2, B1, B2, so each
                    // user's two counts stay next to each other.
                    if (pSecondCalendar != null) {
                        visitsCount = AppointmentController.getInstance().findAppointmentsByDateRev(pSecondCalendar.getTime(), user.getId());
                        colorrgb = String.format("rgb(%d,%d,%d)", c.getRed(),
                                c.getGreen(), c.getBlue());
                        visitCount += "<font style='font-weight:bold;text-align:italic;color:" + colorrgb + ";'>";
                        visitCount += visitsCount + "</font>, ";
                    }
                }
            }
            // With no selected user the result is empty, and in MONTH mode the HTML wrapper is not
            // added either.
            if (!selected) {
                return "";
            }
            // Removes the trailing ", " left by the last count, e.g. "3, 5, " becomes "3, 5". If a
            // lookup fails part-way, this step is skipped and the partial string keeps its
            // trailing separator.
            visitCount = visitCount.substring(0, visitCount.length() - 2);
        } catch (DatabaseException daEx) {
            Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during getting visits", daEx);
        } catch (AppointmentException apEx) {
            Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during getting visits", apEx);
        }
        // In MONTH mode the closing tag is added even after a logged error, so the label always
        // ends up in a complete HTML block.
        if (StateBrowse.MONTH == pStateBrowse) {
            return visitCount + "&nbsp;</html>";
        }
        return visitCount;
    }

    /**
     * Same as the four-argument form with no second date, so each selected user gets exactly one
     * count.
     */
    public static String getPatientVisitsCount(Map<Long, CalendarUser> pUsers, Calendar pCalendar, StateBrowse pStateBrowse) {
        return getPatientVisitsCount(pUsers, pCalendar, null, pStateBrowse);
    }

    /**
     * Loads the visits of user pId around DateFactory's actual date. WEEK mode covers a seven-day
     * range, and any other mode covers only the actual date. Appointments are converted in the
     * order the controller returns them.
     */
    public static List<Visit> getDoctorVisitsByDate(long pId, StateBrowse pStateBrowse) {
        ArrayList<Visit> visits = new ArrayList<Visit>();
        try {
            Appointment[] appointments;
            if (StateBrowse.WEEK.equals(pStateBrowse)) {
                Calendar firstDayOfWeekCal = Calendar.getInstance();
                Calendar lastDayOfWeekCal = Calendar.getInstance();
                // If getCurrentDayOfWeek gives n, the range starts n days before the actual date
                // and ends six days after that start. For example, with the actual date on the
                // 15th and n = 2, the range runs from the 13th to the 19th. Both ends keep the
                // actual date's time of day.
                int currentDayOfWeek = DateUtil.getCurrentDayOfWeek(DateFactory.getActualDate());
                firstDayOfWeekCal.setTime(DateFactory.getActualDate().getTime());
                firstDayOfWeekCal.add(Calendar.DAY_OF_YEAR, -currentDayOfWeek);
                lastDayOfWeekCal.setTime(firstDayOfWeekCal.getTime());
                lastDayOfWeekCal.add(Calendar.DAY_OF_YEAR, 6);
                appointments = AppointmentController.getInstance().findAppointmentsBetween(firstDayOfWeekCal.getTime(), lastDayOfWeekCal.getTime(), pId);
            } else {
                // Outside WEEK mode, only appointments on the actual date are fetched.
                appointments = AppointmentController.getInstance().findAppointmentsByDate(DateFactory.getActualDate().getTime(), pId);
            }
            for (Appointment appointment : appointments) {
                Visit visit = CalendarService.convertAppointmentToVisit(appointment);
                visits.add(visit);
            }
        } catch (DatabaseException daEx) {
            Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during getting visits for user", daEx);
        } catch (AppointmentException apEx) {
            Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during getting visits for user", apEx);
        }
        // Errors can only come from the find calls, which run before any conversion, so a failure
        // returns an empty list.
        return visits;
    }

    /**
     * Based on string from/to hours and time difference between scheduled
     * visits returns string representation of hour:minute Example: based on 8:00
     * and 10:32 and scheduled 0:10 returns 10:30
     *
     * @param pVisitTime clicked time as hour:minute string
     * @param dayOfWeek day of week used to find the schedule begin
     * @return string
     */
    public static String formattedVisitTimeByDate(String pVisitTime, int dayOfWeek) {
        // A null time is returned unchanged as null.
        if (pVisitTime != null) {
            // "10:32" splits into hour "10" and minute "32". The hour is parsed outside the try,
            // so a bad hour throws. A bad or missing minute is only logged, and the minute keeps
            // its value from the epoch time.
            String[] timeTable = pVisitTime.split(":");
            Calendar clickTime = GregorianCalendar.getInstance();
            // The click is set on the epoch day as the schedule begin is, so both share a base.
            clickTime.setTimeInMillis(0);
            clickTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeTable[0]));
            try {
                clickTime.set(Calendar.MINUTE, Integer.parseInt(timeTable[1]));
            } catch (Exception e) {
                Logger.getLogger(CalendarService.class.getName()).log(Level.SEVERE, "Error during transform string to date", e);
            }
            // The grid starts at the selected doctor's begin time for this weekday, or at 8:00
            // when no schedule is found.
            Calendar beginDateCalendar = getVisitBeginDateByDay(dayOfWeek);
            // The step is visit plus break length. Without a positive step neither loop below
            // ends, so the clicked time is returned as it is.
            int visitLength = getVisitLength();
            if (visitLength <= 0) {
                return pVisitTime;
            }
            int hour;
            int minute;
            // When the click is before the day begins, the begin time steps back until it is
            // strictly earlier than the click. With a begin of 8:00, a 20-minute step and a click
            // at 7:30, 7:40 is not earlier but 7:20 is, so "07:20" is returned. A click exactly on
            // a slot, e.g. 7:40, also yields the slot before it, 7:20.
            if (beginDateCalendar.after(clickTime)) {
                while (true) {
                    beginDateCalendar.add(Calendar.MINUTE, -visitLength);
                    if (beginDateCalendar.before(clickTime)) {
                        break;
                    }
                }
                hour = beginDateCalendar.get(Calendar.HOUR_OF_DAY);
                minute = beginDateCalendar.get(Calendar.MINUTE);
                // Hour and minute are zero-padded to two digits, e.g. 7 and 5 become "07:05".
                return (hour >= 10 ? hour + "" : "0" + hour)
                        + ":" + (minute >= 10 ? minute + "" : "0" + minute);
            } else {
                // When the click is at or after the begin time, the grid steps forward until it
                // passes the click and then steps back once, giving the latest slot at or before
                // the click. With a begin of 8:00, a 20-minute step (15 visit + 5 break) and a
                // click at 9:05, the grid passes 8:20, 8:40 and 9:00, stops at 9:20, and steps
                // back to "09:00". A click at exactly 9:00 also gives "09:00".
                while (true) {
                    beginDateCalendar.add(Calendar.MINUTE, visitLength);
                    if (beginDateCalendar.after(clickTime)) {
                        break;
                    }
                }
                beginDateCalendar.add(Calendar.MINUTE, -visitLength);
                hour = beginDateCalendar.get(Calendar.HOUR_OF_DAY);
                minute = beginDateCalendar.get(Calendar.MINUTE);
                return (hour >= 10 ? hour + "" : "0" + hour)
                        + ":" + (minute >= 10 ? minute + "" : "0" + minute);
            }
        }
        return pVisitTime;
    }

    /**
     * Finds the doctor whose login matches (the selected login when login is null) among the
     * doctors shown in the calendar panel; the first match is used. It returns that doctor's begin
     * time for the given Calendar weekday, set on the epoch day.
     */
    public static Calendar getVisitBeginDateByDay(int day, String login) {
        Collection<CalendarUser> users = zabusView.getZabusViewFrame().getCalendarPanel().getDoctors().values();
        CalendarUser selectedUser = null;
        if (login == null) {
            login = DateFactory.getSelectedLogin();
        }
        for (CalendarUser cu : users) {
            if (login.equals(cu.getLogin())) {
                selectedUser = cu;
                break;
            }
        }
        Calendar beginDate = Calendar.getInstance();
        // The epoch base matches the one used for click times, so a day value outside
        // SUNDAY..SATURDAY leaves this base time unchanged.
        beginDate.setTimeInMillis(0);
        try {
            switch (day) {
                case Calendar.SUNDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getSunday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getSunday().getBeginMinute());
                    break;
                case Calendar.MONDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getMonday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getMonday().getBeginMinute());
                    break;
                case Calendar.TUESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getTuesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getTuesday().getBeginMinute());
                    break;
                case Calendar.WEDNESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getWednesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getWednesday().getBeginMinute());
                    break;
                case Calendar.THURSDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getThursday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getThursday().getBeginMinute());
                    break;
                case Calendar.FRIDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getFriday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getFriday().getBeginMinute());
                    break;
                case Calendar.SATURDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getSaturday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getSaturday().getBeginMinute());
                    break;
            }
        } catch (NullPointerException e) {
            beginDate.set(Calendar.HOUR_OF_DAY, 8);
            beginDate.set(Calendar.MINUTE, 0);
        }
        return beginDate;
    }

    /**
     * Same lookup as the login form, always using the currently selected login.
     */
    public static Calendar getVisitBeginDateByDay(int day) {
        Collection<CalendarUser> users = zabusView.getZabusViewFrame().getCalendarPanel().getDoctors().values();
        CalendarUser selectedUser = null;
        for (CalendarUser cu : users) {
            if (DateFactory.getSelectedLogin().equals(cu.getLogin())) {
                selectedUser = cu;
                break;
            }
        }
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTimeInMillis(0);
        try {
            switch (day) {
                case Calendar.SUNDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getSunday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getSunday().getBeginMinute());
                    break;
                case Calendar.MONDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getMonday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getMonday().getBeginMinute());
                    break;
                case Calendar.TUESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getTuesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getTuesday().getBeginMinute());
                    break;
                case Calendar.WEDNESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getWednesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getWednesday().getBeginMinute());
                    break;
                case Calendar.THURSDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getThursday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getThursday().getBeginMinute());
                    break;
                case Calendar.FRIDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getFriday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getFriday().getBeginMinute());
                    break;
                case Calendar.SATURDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, selectedUser.getScheduler().getSaturday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, selectedUser.getScheduler().getSaturday().getBeginMinute());
                    break;
            }
        } catch (NullPointerException e) {
            beginDate.set(Calendar.HOUR_OF_DAY, 8);
            beginDate.set(Calendar.MINUTE, 0);
        }
        return beginDate;
    }

    /**
     * Passes a null login to the two-argument lookup, so it gives the selected doctor's begin time
     * for the day, with the same 8:00 fallback.
     */
    public static Calendar getVisitEndDateByDay(int day) {
        return getVisitBeginDateByDay(day, null);
    }

    /**
     * Returns the grid step in minutes: visit length plus break length of the doctor matching the
     * selected login, e.g. 15 + 5 = 20. If no doctor matches or the doctor has no scheduler, it
     * returns 0, and formattedVisitTimeByDate then returns the click time unchanged.
     */
    private static int getVisitLength() {
        try {
            Collection<CalendarUser> users = zabusView.getZabusViewFrame().getCalendarPanel().getDoctors().values();
            CalendarUser selectedUser = null;

            for (CalendarUser cu : users) {
                if (DateFactory.getSelectedLogin().equals(cu.getLogin())) {
                    selectedUser = cu;
                    break;
                }
            }
            int visitLength = selectedUser.getScheduler().getVisitLength();
            int breakLength = selectedUser.getScheduler().getBreakLength();

            return visitLength + breakLength;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Same weekday switch as the lookups by login, but uses the given user directly; a null user
     * or an unset weekday gives 8:00 on the epoch day.
     */
    public static Calendar getVisitBeginDateByDayAndDoctor(int day, CalendarUser user) {
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTimeInMillis(0);
        try {
            switch (day) {
                case Calendar.SUNDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getSunday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getSunday().getBeginMinute());
                    break;
                case Calendar.MONDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getMonday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getMonday().getBeginMinute());
                    break;
                case Calendar.TUESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getTuesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getTuesday().getBeginMinute());
                    break;
                case Calendar.WEDNESDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getWednesday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getWednesday().getBeginMinute());
                    break;
                case Calendar.THURSDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getThursday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getThursday().getBeginMinute());
                    break;
                case Calendar.FRIDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getFriday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getFriday().getBeginMinute());
                    break;
                case Calendar.SATURDAY:
                    beginDate.set(Calendar.HOUR_OF_DAY, user.getScheduler().getSaturday().getBeginHour());
                    beginDate.set(Calendar.MINUTE, user.getScheduler().getSaturday().getBeginMinute());
                    break;
            }
        } catch (NullPointerException e) {
            beginDate.set(Calendar.HOUR_OF_DAY, 8);
            beginDate.set(Calendar.MINUTE, 0);
        }
        return beginDate;
    }
}

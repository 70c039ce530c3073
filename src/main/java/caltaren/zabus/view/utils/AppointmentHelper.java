package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.logging.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;

/**
 * Klasa narzędziowa ułatwiająca znalezienie wolnego miejsca lub dnia.
 *
 */
public class AppointmentHelper {

    /**
     * Oblicza długość wizyty
     * @param options
     * @return Długość wizyty w milisekundach
     */
    public static long calcVisitLength(SysOptions options) {
        // Only hour and minute of the stored date are used, so 1:30 gives 5,400,000 ms; seconds
        // and the date part are ignored.
        Calendar lenghtCal = GregorianCalendar.getInstance();
        lenghtCal.setTime(options.getLengthDate());

        long visitLength = /* godziny */
                lenghtCal.get(Calendar.HOUR_OF_DAY) * 3600 * 1000
                + /* minuty */ lenghtCal.get(Calendar.MINUTE) * 60
                * 1000; /* millisekundy */
        return visitLength;
    }

    /**
     * Oblicza długość przerwy
     * @param options
     * @return Długość przerwy w milisekundach
     */
    public static long calcBreakLength(SysOptions options) {
        Calendar breakCal = GregorianCalendar.getInstance();
        breakCal.setTime(options.getBreakDate());
        // Same rule as the visit length: 0:15 gives 900,000 ms.
        long breakLength =
                /* godziny */ breakCal.get(Calendar.HOUR_OF_DAY) * 3600 * 1000
                + /* minuty */ breakCal.get(Calendar.MINUTE) * 60 * 1000;
        return breakLength;
    }

    /**
     * Szuka pierwszego wolnego okna w dniu "date" na co najmniej wizytę o
     * długości (visitLength + breakLength). Wyszukiwanie odbywa sie od "beginTime"
     * do "endTime", a jeżeli "endTime" jest null, do końca dnia.
     * Metoda działa tylko na posortowanych wizytach.
     *
     *
     * @param date Data docelowa
     * @param beginTime Godzina Od
     * @param endTime Godzina Do
     * @param visitLength
     * @param breakLength
     * @param visits
     * @return Dostępna data lub null jeżeli nie ma takiej.
     */
    public static Date getFirstEmptyDateAsc(Date date, Date beginTime, Date endTime, long visitLength,
            long breakLength, Appointment[] visits) {

        Date emptyDate = null;
        Calendar tempBeginCal = GregorianCalendar.getInstance();
        tempBeginCal.setTime(beginTime);
        Calendar beginCal = GregorianCalendar.getInstance();
        beginCal.setTime(date);
        // Takes the day from date and only the hour and minute from beginTime; seconds and
        // milliseconds of date remain.
        beginCal.set(Calendar.HOUR_OF_DAY, tempBeginCal.get(Calendar.HOUR_OF_DAY));
        beginCal.set(Calendar.MINUTE, tempBeginCal.get(Calendar.MINUTE));

        Calendar endCal = GregorianCalendar.getInstance();
        endCal.setTime(date);
        if (endTime != null) {
            Calendar tempEndCal = GregorianCalendar.getInstance();
            tempEndCal.setTime(endTime);
            endCal.set(Calendar.HOUR_OF_DAY, tempEndCal.get(Calendar.HOUR_OF_DAY));
            endCal.set(Calendar.MINUTE, tempEndCal.get(Calendar.MINUTE));
        } else {
            /* Ustawiam na koncowa godzine dnia */
            endCal.set(Calendar.HOUR_OF_DAY, endCal.getMaximum(Calendar.HOUR_OF_DAY));
            endCal.set(Calendar.MINUTE, endCal.getMaximum(Calendar.MINUTE));
        }

        /* Przeszukaj tablice wizyt */
        if (visits.length != 0) {
            // firstDate is the start of the current gap; it moves to the end of each visit that is
            // passed.
            Date firstDate = beginCal.getTime();
            for (int i = 0; i < visits.length; i++) {
                // Visits starting before the window only push the gap start forward if they end
                // after the window start.
                if (visits[i].getDate().before(beginCal.getTime())) {
                    /* Wizyta zaczyna sie przed godzina Od */
                    if (visits[i].getDuration().after(beginCal.getTime())) {
                        /* Wizyta nachodzi na datę Od */
                        firstDate = visits[i].getDuration();
                    }
                } else {
                    /* Wizyta wychodzi poza przedzial => przerwij */
                    if (visits[i].getDate().after(endCal.getTime())) {
                        break;
                    }
                    /* Wizyta jest juz miedzy parametrami */
                    Date lastDate = visits[i].getDate(); // czas do kiedy jest pusto

                    /* Sprawdzanie czy jest dziura miedzy lastDate a firstDate */
                    if (lastDate.getTime() - firstDate.getTime() >= (visitLength + breakLength)) {
                        /* Miejsce jest wystarczajacych rozmiarow */
                        emptyDate = firstDate;
                        break;
                    } else {
                        firstDate = visits[i].getDuration();
                    }
                }
            }
            // The tail gap up to the window end only needs the visit length, with no break.
            if (emptyDate == null) {
                /* Ostatnia wizytka jest wczesniej niz koniec */
                if (endCal.getTime().getTime() - firstDate.getTime()
                        >= visitLength) {
                    /* Jest miejsce */
                    emptyDate = firstDate;
                }
            }
        }
        return emptyDate;
    }

    /**
     * Szuka pierwszego wolnego okna w dniu "date" na co najmniej wizytę o
     * długości (visitLength + breakLength), przeglądając wizyty od ostatniej.
     * Górną granicą jest "endTime", a jeżeli "endTime" jest null, koniec dnia.
     * Metoda działa tylko na posortowanych wizytach.
     *
     *
     * @param date Data docelowa
     * @param beginTime Godzina Od
     * @param endTime Godzina Do
     * @param visitLength
     * @param breakLength
     * @param visits
     * @return Dostępna data lub null jeżeli nie ma takiej.
     */
    public static Date getFirstEmptyDateDesc(Date date, Date beginTime, Date endTime, long visitLength,
            long breakLength, Appointment[] visits) {

        Date emptyDate = null;
        Calendar tempBeginCal = GregorianCalendar.getInstance();
        tempBeginCal.setTime(beginTime);
        Calendar beginCal = GregorianCalendar.getInstance();
        beginCal.setTime(date);
        beginCal.set(Calendar.HOUR_OF_DAY, tempBeginCal.get(Calendar.HOUR_OF_DAY));
        beginCal.set(Calendar.MINUTE, tempBeginCal.get(Calendar.MINUTE));

        Calendar endCal = GregorianCalendar.getInstance();
        endCal.setTime(date);
        if (endTime != null) {
            Calendar tempEndCal = GregorianCalendar.getInstance();
            tempEndCal.setTime(endTime);
            endCal.set(Calendar.HOUR_OF_DAY, tempEndCal.get(Calendar.HOUR_OF_DAY));
            endCal.set(Calendar.MINUTE, tempEndCal.get(Calendar.MINUTE));
        } else {
            /* Ustawiam na koncowa godzine dnia */
            endCal.set(Calendar.HOUR_OF_DAY, endCal.getMaximum(Calendar.HOUR_OF_DAY));
            endCal.set(Calendar.MINUTE, endCal.getMaximum(Calendar.MINUTE));
        }

        /* Przeszukaj tablice wizyt */
        if (visits.length != 0) {
            Date firstDate = beginCal.getTime();
            // Walks the visits from the last to the first with the same gap tests as the ascending
            // search, so firstDate takes the end of whichever visit was passed most recently.
            for (int i = visits.length - 1; i >= 0; i--) {
                if (visits[i].getDate().before(beginCal.getTime())) {
                    /* Wizyta zaczyna sie przed godzina Od */
                    if (visits[i].getDuration().after(beginCal.getTime())) {
                        /* Wizyta nachodzi na datę Od */
                        firstDate = visits[i].getDuration();
                    }
                } else {
                    /* Wizyta wychodzi poza przedzial => przerwij */
                    if (visits[i].getDate().after(endCal.getTime())) {
                        break;
                    }
                    /* Wizyta jest juz miedzy parametrami */
                    Date lastDate = visits[i].getDate(); // czas do kiedy jest pusto

                    /* Sprawdzanie czy jest dziura miedzy lastDate a firstDate */
                    if (lastDate.getTime() - firstDate.getTime() >= (visitLength + breakLength)) {
                        /* Miejsce jest wystarczajacych rozmiarow */
                        emptyDate = firstDate;
                        break;
                    } else {
                        firstDate = visits[i].getDuration();
                    }
                }
            }
            if (emptyDate == null) {
                /* Ostatnia wizytka jest wczesniej niz koniec */
                if (endCal.getTime().getTime() - firstDate.getTime()
                        >= visitLength) {
                    /* Jest miejsce */
                    emptyDate = firstDate;
                }
            }
        }
        return emptyDate;
    }

    /**
     * Zwraca pełne dni między datami, czyli dni, w których nie ma już
     * miejsca na kolejną wizytę.
     *
     * @param beginDate Data Od
     * @param endDate Data Do
     * @param options Opcje systemowe
     * @param visitLength Długość wizyty
     * @param breakLength Długość przerwy
     * @return Pełne dni.
     */
    public static List<Date> getFullDates(Date beginDate, Date endDate, SysOptions options,
            long visitLength, long breakLength) {
        // 31 is only the starting capacity, one month of days; the list grows as needed.
        List<Date> fullDates = new ArrayList<Date>(31);
        try {
            boolean satEnabled = options.getScheduleInSat();
            boolean sunEnabled = options.getScheduleInSun();
            AppointmentController appCtrl = AppointmentController.getInstance();
            // Only days that already have appointments are checked; days with none are never
            // reported as full.
            Date[] occupiedDates = appCtrl.findDatesWithAppointments(beginDate, endDate);

            Calendar usedCal = GregorianCalendar.getInstance();
            Calendar beginTimeCal = GregorianCalendar.getInstance();
            Calendar endTimeCal = GregorianCalendar.getInstance();
            Calendar tempCalBeg = GregorianCalendar.getInstance();
            Calendar tempCalEnd = GregorianCalendar.getInstance();

            for (Date usedDate : occupiedDates) {
                /* Czy sobota i soboty nie ma w opcjach? */
                usedCal.setTime(usedDate);

                // Saturdays and Sundays are skipped unless scheduling on them is enabled in the
                // options.
                if ((usedCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || satEnabled)
                        && (usedCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || sunEnabled)) {

                    beginTimeCal.setTime(usedDate);
                    endTimeCal.setTime(usedDate);

                    // The working hours for that weekday come from the options; only their hour
                    // and minute are used.
                    switch (usedCal.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            tempCalBeg.setTime(options.getSunBeginDate());
                            tempCalEnd.setTime(options.getSunEndDate());
                            break;
                        case Calendar.MONDAY:
                            tempCalBeg.setTime(options.getMonBeginDate());
                            tempCalEnd.setTime(options.getMonEndDate());
                            break;
                        case Calendar.TUESDAY:
                            tempCalBeg.setTime(options.getTueBeginDate());
                            tempCalEnd.setTime(options.getTueEndDate());
                            break;
                        case Calendar.WEDNESDAY:
                            tempCalBeg.setTime(options.getWedBeginDate());
                            tempCalEnd.setTime(options.getWedEndDate());
                            break;
                        case Calendar.THURSDAY:
                            tempCalBeg.setTime(options.getThuBeginDate());
                            tempCalEnd.setTime(options.getThuEndDate());
                            break;
                        case Calendar.FRIDAY:
                            tempCalBeg.setTime(options.getFriBeginDate());
                            tempCalEnd.setTime(options.getFriEndDate());
                            break;
                        case Calendar.SATURDAY:
                            tempCalBeg.setTime(options.getSatBeginDate());
                            tempCalEnd.setTime(options.getSatEndDate());
                            break;
                    }

                    beginTimeCal.set(Calendar.HOUR_OF_DAY, tempCalBeg.get(Calendar.HOUR_OF_DAY));
                    beginTimeCal.set(Calendar.MINUTE, tempCalBeg.get(Calendar.MINUTE));

                    endTimeCal.set(Calendar.HOUR_OF_DAY, tempCalEnd.get(Calendar.HOUR_OF_DAY));
                    endTimeCal.set(Calendar.MINUTE, tempCalEnd.get(Calendar.MINUTE));


                    // Expects the visits of the day in descending order: index 0 is treated as the
                    // latest visit and the last index as the earliest.
                    Appointment[] visitsInDay = appCtrl.findAppointmentsBetween(
                            new Timestamp(beginTimeCal.getTime().getTime()),
                            new Timestamp(endTimeCal.getTime().getTime()));

                    if (visitsInDay.length != 0) {
                        /* Sprawdzam czy jest pelny dzien */
                        Date lastDate = endTimeCal.getTime();
                        boolean full = true;
                        // Gap after the latest visit up to the end of work needs only the visit
                        // length.
                        if (lastDate.getTime() - visitsInDay[0].getDuration().getTime() >= visitLength) {
                            /* Jest wystarczajaco miejsca na wizyte - niepelny */
                            full = false;
                        }
                        lastDate = visitsInDay[0].getDate();

                        if (full) {
                            for (int x = 1; x < visitsInDay.length; x++) {
                                // Gaps between neighbouring visits need visit plus break, e.g. 30
                                // + 10 = 40 minutes.
                                if (lastDate.getTime() - visitsInDay[x].getDuration().getTime() >= visitLength + breakLength) {
                                    /* Jest wystarczajaco miejsca na wizyte - niepelny */
                                    full = false;
                                    break;
                                }
                                lastDate = visitsInDay[x].getDate();
                            }
                        }

                        /* Sprawdzam ile mnie od ostatniej wizyty */
                        if (full) {
                            // Gap from the start of work to the earliest visit needs only the
                            // visit length.
                            if (visitsInDay[visitsInDay.length - 1].getDate().getTime()
                                    - beginTimeCal.getTime().getTime() >= visitLength) {
                                full = false;
                            }
                        }

                        if (full) {
                            fullDates.add(usedDate);
                        }
                    }
                }
            }
        } catch (DatabaseException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
        return fullDates;
    }
}

package caltaren.calendar.util;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.gui.constant.Day;
import caltaren.calendar.gui.constant.Month;

import java.util.Calendar;

public class DateUtil {
    /**
     * Builds a label such as "28 December 2015 - 3 January 2016"; the year after the first date is
     * shown only when the week spans two years.
     */
    public static String getWeekRange(Calendar pCalendar) {
        Calendar firstDayOfWeekCal = Calendar.getInstance();
        Calendar lastDayOfWeekCal = Calendar.getInstance();

        /* Get current day of week */
        int currentDayOfWeek = getCurrentDayOfWeek(pCalendar);
        /* Get first day of week */
        firstDayOfWeekCal.setTime(pCalendar.getTime());
        // Steps back by the offset from Monday, so the result is that Monday. The time of day is
        // kept from the input.
        firstDayOfWeekCal.add(Calendar.DAY_OF_YEAR, -currentDayOfWeek);
        /* Get last day of week */
        lastDayOfWeekCal.setTime(firstDayOfWeekCal.getTime());
        // The last day is always six days after the first, so the range covers seven days.
        lastDayOfWeekCal.add(Calendar.DAY_OF_YEAR, 6);

        StringBuilder dateBuff = new StringBuilder();
        dateBuff.append(firstDayOfWeekCal.get(Calendar.DAY_OF_MONTH));
        dateBuff.append(" ");
        // Indexes Month by Calendar.MONTH (0 = January), so the enum must list its twelve months
        // in calendar order.
        dateBuff.append(ResourceFactory.getResource(Month.values()[firstDayOfWeekCal.get(Calendar.MONTH)].getMonthName()));
        if(!(lastDayOfWeekCal.get(Calendar.YEAR) == (firstDayOfWeekCal.get(Calendar.YEAR))))
        {
            dateBuff.append(" ");
            dateBuff.append(firstDayOfWeekCal.get(Calendar.YEAR));
        }
        dateBuff.append(" - ");
        dateBuff.append(lastDayOfWeekCal.get(Calendar.DAY_OF_MONTH));
        dateBuff.append(" ");
        dateBuff.append(ResourceFactory.getResource(Month.values()[lastDayOfWeekCal.get(Calendar.MONTH)].getMonthName()));
        dateBuff.append(" ");
        dateBuff.append(lastDayOfWeekCal.get(Calendar.YEAR));

        return dateBuff.toString();
    }

    /**
     * Returns a new Calendar; the argument itself is not moved.
     */
    public static Calendar getFirstDayOfCurrentWeek(Calendar pDate) {
        Calendar firstDayOfWeekCal = Calendar.getInstance();
        /* Get current day of week */
        int currentDayOfWeek = getCurrentDayOfWeek(pDate);
        /* Get first day of week */
        firstDayOfWeekCal.setTime(pDate.getTime());
        firstDayOfWeekCal.add(Calendar.DAY_OF_YEAR, -currentDayOfWeek);
        return firstDayOfWeekCal;
    }

    public static String getDay(Calendar pCalendar) {
        int currentDayOfWeek = getCurrentDayOfWeek(pCalendar);
        // Indexes Day by the offset from Monday, the first value of the enum.
        String dayName = ResourceFactory.getResource(Day.values()[currentDayOfWeek].getDayName());
        StringBuilder dateBuff = new StringBuilder();
        dateBuff.append(dayName.toLowerCase());
        dateBuff.append(", ");
        dateBuff.append(pCalendar.get(Calendar.DAY_OF_MONTH));
        dateBuff.append(" ");
        dateBuff.append(ResourceFactory.getResource(Month.values()[pCalendar.get(Calendar.MONTH)].getMonthName()));
        dateBuff.append(" ");
        dateBuff.append(pCalendar.get(Calendar.YEAR));
        return dateBuff.toString();
    }

	/*Return the current day of week based on Day.java enum maping (->Day)*/
    public static int getCurrentDayOfWeek(Calendar pCalendar) {
        // Weeks start on Monday whatever the locale. Adding 7 before % 7 keeps the result in 0..6.
        // Example: Sunday (1) gives (1 + 7 - 2) % 7 = 6.
        return (pCalendar.get(Calendar.DAY_OF_WEEK) + 7 - Calendar.MONDAY) % 7;
    }
}

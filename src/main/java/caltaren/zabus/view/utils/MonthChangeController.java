package caltaren.zabus.view.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdesktop.swingx.JXMonthView;

public class MonthChangeController {

    //metoda pomocnicza - szuka pierwszego dnia miesiąca podanej daty, który można wybrać,
    //przesuwając datę do przodu o jeden dzień
    public static Date getFirstSelectable(Date date, JXMonthView monthView) {
        // Works in the default time zone and locale calendar.
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);

        Calendar monthCal = GregorianCalendar.getInstance();
        //ustawianie roku i miesiąca
        monthCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);

        Date sDate = monthCal.getTime();
        // Loops without bound if the month view marks every following day unselectable; the result
        // may fall in a later month.
        while (monthView.isUnselectableDate(sDate)) {
            monthCal.add(Calendar.DAY_OF_MONTH, 1);
            sDate = monthCal.getTime();
        }

        return sDate;
    }
}

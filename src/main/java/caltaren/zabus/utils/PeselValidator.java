package caltaren.zabus.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Sprawdzanie numeru PESEL: 11 cyfr, cyfra kontrolna i poprawna data urodzenia zapisana w
 * pierwszych sześciu cyfrach (RRMMDD, stulecie zakodowane w miesiącu).
 */
public class PeselValidator {

    /** Wagi kolejnych cyfr przy liczeniu cyfry kontrolnej. */
    private static final int[] WEIGHTS = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};

    private PeselValidator() {
    }

    /**
     * Czy podany tekst jest poprawnym numerem PESEL.
     *
     * @param pesel numer do sprawdzenia (bez spacji)
     * @return true, jeśli numer ma 11 cyfr, zgodną cyfrę kontrolną i istniejącą datę urodzenia
     */
    public static boolean isValid(String pesel) {
        if (pesel == null || pesel.length() != 11) {
            return false;
        }
        for (int i = 0; i < 11; i++) {
            if (!Character.isDigit(pesel.charAt(i))) {
                return false;
            }
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += WEIGHTS[i] * (pesel.charAt(i) - '0');
        }
        // Example: a weighted sum of 101 gives (10 - 1) % 10 = 9. A sum ending in 0 gives 0, not
        // 10.
        int control = (10 - sum % 10) % 10;
        if (control != pesel.charAt(10) - '0') {
            return false;
        }
        // Only the first six digits are read for the date.
        return getBirthDate(pesel) != null;
    }

    /**
     * Data urodzenia zapisana w numerze PESEL. Do miesiąca dodaje się 80 dla lat 1800-1899, 0 dla
     * 1900-1999, 20 dla 2000-2099, 40 dla 2100-2199 i 60 dla 2200-2299.
     *
     * @param pesel numer PESEL (co najmniej 6 pierwszych cyfr)
     * @return data urodzenia (północ) albo null, gdy cyfry nie tworzą istniejącej daty
     */
    public static Date getBirthDate(String pesel) {
        if (pesel == null || pesel.length() < 6) {
            return null;
        }
        int year;
        int month;
        int day;
        try {
            year = Integer.parseInt(pesel.substring(0, 2));
            month = Integer.parseInt(pesel.substring(2, 4));
            day = Integer.parseInt(pesel.substring(4, 6));
        } catch (NumberFormatException ex) {
            return null;
        }
        // Checked from the highest offset down: month 92 means December of the 1800s, and 32 means
        // December of the 2000s. Months 00 and 13-20, or 33-40, fail the range check below.
        if (month > 80) {
            year += 1800;
            month -= 80;
        } else if (month > 60) {
            year += 2200;
            month -= 60;
        } else if (month > 40) {
            year += 2100;
            month -= 40;
        } else if (month > 20) {
            year += 2000;
            month -= 20;
        } else {
            year += 1900;
        }
        if (month < 1 || month > 12 || day < 1) {
            return null;
        }
        // The day is checked against the real month length, leap years included: 29 February 1900
        // is rejected, 29 February 2000 accepted.
        Calendar cal = new GregorianCalendar(year, month - 1, 1);
        if (day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        cal.set(Calendar.DAY_OF_MONTH, day);
        // The time is midnight in the default time zone.
        return cal.getTime();
    }
}

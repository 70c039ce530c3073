/*
 * Constant lists of day numbers grouped by weekday, plus one more list named FREEDAYS.
 */
package caltaren.calendar.gui.panel.month;

import java.util.Arrays;
import java.util.List;

/**
 * Klasa zawierająca liste dnia tygodni podzielonych na kategori
 */
public class MonthDayModel {

    /**
     * Each weekday list holds five numbers seven apart, from 1 for MONDAYS up to 7 for SUNDAYS, so
     * the seven lists split 1 to 35 with no overlap.
     */
    public static final List<Integer> MONDAYS = Arrays.asList(1, 8, 15, 22, 29);
    public static final List<Integer> TUESDAYS = Arrays.asList(2, 9, 16, 23, 30);
    public static final List<Integer> WEDNESDAYS = Arrays.asList(3, 10, 17, 24, 31);
    public static final List<Integer> THURSDAYS = Arrays.asList(4, 11, 18, 25, 32);
    public static final List<Integer> FRIDAYS = Arrays.asList(5, 12, 19, 26, 33);
    public static final List<Integer> SATURDAYS = Arrays.asList(6, 13, 20, 27, 34);
    public static final List<Integer> SUNDAYS = Arrays.asList(7, 14, 21, 28, 35);
    /**
     * Unlike the weekday lists, these numbers are eight apart, running from 8 to 40.
     */
    public static final List<Integer> FREEDAYS = Arrays.asList(8, 16, 24, 32, 40);
}

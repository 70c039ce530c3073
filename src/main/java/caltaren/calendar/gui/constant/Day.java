/*
 * Lists the seven weekdays starting with Monday, so ordinal() runs from MONDAY=0 to SUNDAY=6; each
 * carries a message key string rather than display text.
 */
package caltaren.calendar.gui.constant;

public enum Day {

    MONDAY("calendar.gui.constant.day.monday"),
    TUESDAY("calendar.gui.constant.day.thuesday"),
    WEDNESDAY("calendar.gui.constant.day.wednesday"),
    THURSDAY("calendar.gui.constant.day.thursday"),
    FRIDAY("calendar.gui.constant.day.friday"),
    SATURDAY("calendar.gui.constant.day.saturday"),
    SUNDAY("calendar.gui.constant.day.sunday");

    private String dayName;

    Day(final String pDayName) {

        this.dayName = pDayName;
    }

    public String getDayName() {

        return dayName;
    }


}

/*
 * Lists the twelve months in calendar order, each with a message key string rather than display
 * text; ordinal() runs from JANUARY=0 to DECEMBER=11, the same numbering java.util.Calendar uses
 * for months.
 */
package caltaren.calendar.gui.constant;

public enum Month {

    JANUARY("calendar.gui.constant.month.january"),
    FEBRUARY("calendar.gui.constant.month.february"),
    MARCH("calendar.gui.constant.month.march"),
    APRIL("calendar.gui.constant.month.april"),
    MAY("calendar.gui.constant.month.may"),
    JUNE("calendar.gui.constant.month.june"),
    JULY("calendar.gui.constant.month.july"),
    AUGUST("calendar.gui.constant.month.august"),
    SEPTEMBER("calendar.gui.constant.month.september"),
    OCTOBER("calendar.gui.constant.month.october"),
    NOVEMBER("calendar.gui.constant.month.november"),
    DECEMBER("calendar.gui.constant.month.december");

    private String monthName;

    Month(String pMonthName) {
        this.monthName = pMonthName;
    }

    /**
     * Returns the key given to the constructor, for example calendar.gui.constant.month.may for
     * MAY.
     */
    public String getMonthName() {

        return monthName;
    }
}

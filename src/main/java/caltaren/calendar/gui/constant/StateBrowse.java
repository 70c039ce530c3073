/*
 * Names the three browsing spans: a day, a week or a month.
 */
package caltaren.calendar.gui.constant;

public enum StateBrowse {

    DAY,
    WEEK,
    MONTH;

}

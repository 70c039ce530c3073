/*
 * Holds one day's working hours as four separate ints (begin and end hour and minute) and formats
 * them into a label.
 */
package caltaren.calendar.dto;

/**
 * Godziny pracy lekarza w jednym dniu tygodnia.
 */
public class DayWorkInfo {

    /**
     * All four fields start at 0 and the setters accept any int without checks, so valid ranges
     * are up to the callers.
     */
    private int beginHour;
    private int beginMinute;
    private int endHour;
    private int endMinute;

    public int getBeginHour() {
        return beginHour;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public int getBeginMinute() {
        return beginMinute;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    /**
     * Godziny pracy jako "(HH:mm - HH:mm)".
     */
    public String getLabel() {
        // %02d pads each value to two digits: begin 8:5 and end 16:30 give "(08:05 - 16:30)";
        // negative values or values above 99 print unpadded.
        return String.format("(%02d:%02d - %02d:%02d)", beginHour, beginMinute, endHour, endMinute);
    }
}

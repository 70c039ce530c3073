/*
 * Data holder for a weekly work schedule, with one DayWorkInfo per weekday plus a visit length and
 * a break length. It has only getters and setters with no checks, so values are stored exactly as
 * given.
 */
package caltaren.calendar.dto;

public class Scheduler {
    
    /**
     * Each day stays null until its setter is called, and a null passed to a setter is stored as
     * is.
     */
    private DayWorkInfo monday;
    private DayWorkInfo tuesday;
    private DayWorkInfo wednesday;
    private DayWorkInfo thursday;
    private DayWorkInfo friday;
    private DayWorkInfo saturday;
    private DayWorkInfo sunday;
    /**
     * No range check, so zero or negative lengths are kept unchanged.
     */
    private int visitLength;
    private int breakLength;

    public int getBreakLength() {
	return breakLength;
    }

    public void setBreakLength(int breakLength) {
	this.breakLength = breakLength;
    }

    public int getVisitLength() {
	return visitLength;
    }

    public void setVisitLength(int visitLength) {
	this.visitLength = visitLength;
    }
    
    public DayWorkInfo getFriday() {
	return friday;
    }

    public void setFriday(DayWorkInfo friday) {
	this.friday = friday;
    }
    
    public DayWorkInfo getMonday() {
	return monday;
    }

    public void setMonday(DayWorkInfo monday) {
	this.monday = monday;
    }

    public DayWorkInfo getSaturday() {
	return saturday;
    }

    public void setSaturday(DayWorkInfo saturday) {
	this.saturday = saturday;
    }

    public DayWorkInfo getSunday() {
	return sunday;
    }

    public void setSunday(DayWorkInfo sunday) {
	this.sunday = sunday;
    }

    public DayWorkInfo getThursday() {
	return thursday;
    }

    public void setThursday(DayWorkInfo thursday) {
	this.thursday = thursday;
    }

    public DayWorkInfo getTuesday() {
	return tuesday;
    }

    public void setTuesday(DayWorkInfo tuesday) {
	this.tuesday = tuesday;
    }

    public DayWorkInfo getWednesday() {
	return wednesday;
    }

    public void setWednesday(DayWorkInfo wednesday) {
	this.wednesday = wednesday;
    }
    
}

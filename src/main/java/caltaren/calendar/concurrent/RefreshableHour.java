/*
 * Receives the new hour of day, 0 to 23, each time an hour boundary passes.
 */
package caltaren.calendar.concurrent;

public interface RefreshableHour {
    
    public void refreshHourPanel(int actualHour);
    
}

/*
 * Tells the calendar panel's hour view each time a new hour starts. run() first sleeps until the
 * next full hour, then advances a wrapped hour counter and passes it to whatever RefreshableHour
 * the panel returns at that moment. After that it repeats every hour until interrupts stop it.
 */
package caltaren.calendar.concurrent;

import caltaren.calendar.gui.CalendarPanel;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RefreshDayHourPanel implements Runnable {
    
    private CalendarPanel calendarPanel;
    private int actualHour;
    
    /**
     * One hour in milliseconds, 3,600,000, which fits in int arithmetic.
     */
    private static final long HOUR = 1000 * 60 * 60;
    
    public RefreshDayHourPanel(CalendarPanel calendarPanel) {
	this.calendarPanel = calendarPanel;
    }
    
    private void refreshHourPanel() {
        
        // Counter is wrapped, so after 23 it returns to 0.
        actualHour = (actualHour + 1) % 24;
        
        // A null RefreshableHour only skips the call; the counter has already advanced, so it
        // stays in step with the clock.
        if(calendarPanel.getRefreshableHour() != null) {
            calendarPanel.getRefreshableHour().refreshHourPanel(actualHour);
        }
    }
    
    @Override
    public void run() {
	
	// Truncating to the start of the current hour makes the later add land exactly on the next
	// full hour.
	Calendar cal = Calendar.getInstance();
	cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
	
	// Seeds the counter with the current hour, so the first refreshHourPanel call reports the hour
	// that the first sleep ends in.
	actualHour = cal.get(Calendar.HOUR_OF_DAY);
	
	// wait until the start of the next full hour
	cal.add(Calendar.HOUR_OF_DAY, 1);
	// Example: at 14:37:20 the calendar holds 14:00, is moved to 15:00, and the sleep is about 22
	// minutes 40 seconds.
	long timeToSpeep = cal.getTimeInMillis() - System.currentTimeMillis();
	
	// An interrupt here is only logged, so the first refresh runs early, and it does not count
	// toward the loop's limit.
	try {
	    Thread.sleep(timeToSpeep);
	} catch (InterruptedException ex) {
	    Logger.getLogger(RefreshDayHourPanel.class.getName()).log(Level.SEVERE, null, ex);
	}
        
        refreshHourPanel();
	
	// Interrupts in the hourly loop are counted and the count is never reset, so the third one
	// ends run() and no further hours are reported.
	int errorCount = 0;
	
	for(;;) {
	    try {
		Thread.sleep(HOUR);
                refreshHourPanel();
            } catch (InterruptedException ex) {
		errorCount++;
                Logger.getLogger(RefreshDayHourPanel.class.getName()).
					log(Level.SEVERE, null, ex);
		if(errorCount == 3) {
		    return;
		}
            }
	}
    }
    
}

/*
 * Static holder for calendar selection state: the current date, a chosen visit time and date, a
 * full-date flag and a selected login. Every value is a static field, so all callers read and
 * overwrite one shared copy.
 */
package caltaren.calendar.date;

import java.util.Calendar;

public class DateFactory {
    
    private static Calendar actualDate = Calendar.getInstance();
    private static String visitTime;
    private static Calendar visitDate;
    private static boolean fullDate;
    private static String selectedLogin;
    
    static {
        // Milliseconds are zeroed here and in setActualDate.
        actualDate.set(Calendar.MILLISECOND, 0);
    }
    
    public static void setActualDate(Calendar pActualDate) {
	// A null argument is stored unchanged; a non-null one is modified in place and stored itself,
	// so the caller's Calendar and the stored one are the same object.
	if(pActualDate != null)
	    pActualDate.set(Calendar.MILLISECOND, 0);
        actualDate = pActualDate;
    }
    
    public static Calendar getActualDate() {
	return actualDate;
    }

    public static void setVisitTime(String pVisitTime) {
	visitTime = pVisitTime;
    }
    
    public static String getVisitTime() {
	return visitTime;
    }
    
    public static void setVisitDate(Calendar pVisitDate) {
	visitDate = pVisitDate;
    }

    public static Calendar getVisitDate() {
	return visitDate;
    }

    public static boolean isFullDate() {
        return fullDate;
    }

    public static void setFullDate(boolean fullDate) {
        DateFactory.fullDate = fullDate;
    }

    public static String getSelectedLogin() {
        return selectedLogin;
    }

    public static void setSelectedLogin(String aSelectedLogin) {
        selectedLogin = aSelectedLogin;
    }
    
    
}

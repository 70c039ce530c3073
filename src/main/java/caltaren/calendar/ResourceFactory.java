/*
 * Loads the calendar resource bundle once, for Swing's default component locale, and looks up
 * strings by key; an unknown key throws MissingResourceException.
 */
package caltaren.calendar;

import java.util.ResourceBundle;

import javax.swing.JComponent;

public class ResourceFactory {
    
    private static final ResourceBundle CALENDAR_BUNDLE = ResourceBundle.getBundle(
	    "incomtech/calendar/i18n/CalendarBundle",
	    JComponent.getDefaultLocale());
    
    public static String getResource(String pKey) {
	return CALENDAR_BUNDLE.getString(pKey);
    }
    
}

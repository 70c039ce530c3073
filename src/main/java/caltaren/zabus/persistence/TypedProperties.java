/*
 * Keeps settings as text in Properties and converts them on each read and write. Integers and
 * booleans are stored as their string form and dates as epoch milliseconds. Every typed setter
 * goes through setOrRemove, so passing null deletes the key instead of storing a text "null".
 */
package caltaren.zabus.persistence;

import java.util.Date;
import java.util.Properties;

/**
 * Ustawienia tekstowe z typowanym odczytem i zapisem. Daty sa zapisywane jako liczba
 * milisekund. Odczyt brakujacego albo niepoprawnego klucza daje null.
 */
public class TypedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public Integer getPropertyInt(String key) {
        String value = getProperty(key);
        if (value == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first, so " 15 " reads as 15; text like "15a" or a
            // value beyond the int range gives null, and the two-argument overload then returns
            // its default.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public int getPropertyInt(String key, int def) {
        Integer value = getPropertyInt(key);
        return value == null ? def : value;
    }

    public void setPropertyInt(String key, Integer value) {
        setOrRemove(key, value);
    }

    public Boolean getPropertyBoolean(String key) {
        String value = getProperty(key);
        // Boolean.valueOf gives true only for "true" in any letter case, so a key holding "yes" or
        // "1" reads as false, not null, and the default is not used.
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    public boolean getPropertyBoolean(String key, boolean def) {
        Boolean value = getPropertyBoolean(key);
        return value == null ? def : value;
    }

    public void setPropertyBoolean(String key, Boolean value) {
        setOrRemove(key, value);
    }

    public Date getPropertyDate(String key) {
        String value = getProperty(key);
        if (value == null) {
            return null;
        }
        try {
            return new Date(Long.parseLong(value.trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public void setPropertyDate(String key, Date value) {
        // A date is stored as its getTime() value, the text that getPropertyDate parses back with
        // Long.parseLong.
        setOrRemove(key, value == null ? null : value.getTime());
    }

    /**
     * A null value removes the key, so a later read returns null or the caller's default.
     */
    private void setOrRemove(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            setProperty(key, String.valueOf(value));
        }
    }
}

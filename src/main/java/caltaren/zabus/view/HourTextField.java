/*
 * Spinner editor that shows and accepts only the hour and minute of the spinner's Date value.
 * HourFormatter formats the value with the pattern HH:mm. When parsing, it copies the date of the
 * spinner's current value and replaces the hour and minute, so editing the text never moves the
 * value to another day.
 */
package caltaren.zabus.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Edytor JSpinner-a z SpinnerHourModel: pokazuje i przyjmuje sama godzine w postaci HH:mm.
 * Wpisana godzina zmienia tylko godzine i minute biezacej wartosci modelu (data zostaje), a
 * wartosc wpisana poza granicami modelu jest przycinana przez model.
 */
public class HourTextField extends JSpinner.DefaultEditor {

    private static final long serialVersionUID = 2049913405182117395L;

    /**
     * Kept so that the formatter can read the spinner's current value while it parses typed text.
     */
    private final JSpinner spinner;

    public HourTextField(JSpinner spinner) {
        super(spinner);
        this.spinner = spinner;
        JFormattedTextField textField = getTextField();
        // Installing a formatter factory built from one HourFormatter makes the field use that
        // formatter for both display and editing.
        textField.setFormatterFactory(new DefaultFormatterFactory(new HourFormatter()));
        textField.setEditable(true);
        textField.setColumns(4);
        textField.setHorizontalAlignment(JTextField.RIGHT);
        // Wartosc ustawiona w konstruktorze DefaultEditor nie miala jeszcze formatera.
        textField.setValue(spinner.getValue());
    }

    /**
     * Zamiana Date <-> "HH:mm"; tekst "H:mm" i "H" tez jest przyjmowany.
     */
    private class HourFormatter extends DefaultFormatter {

        private static final long serialVersionUID = 7429460012937216405L;

        HourFormatter() {
            // Typed characters are inserted, not overwritten. Text is turned into a value only
            // when the field commits, not after every keystroke, so a partly typed "1" does not
            // move the spinner.
            setOverwriteMode(false);
            setCommitsOnValidEdit(false);
            setValueClass(Date.class);
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            // A null value is shown as an empty field.
            if (value == null) {
                return "";
            }
            return new SimpleDateFormat("HH:mm").format((Date) value);
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            // "7:30" gives ["7","30"] and "7" gives ["7"]. ":" gives an empty array and is
            // rejected. "1:2:3" gives three parts and is rejected. "8:" drops the trailing empty
            // part and is read as 8:00.
            String[] parts = text.trim().split(":");
            if (parts.length == 0 || parts.length > 2) {
                throw new ParseException(text, 0);
            }
            int hour;
            int minute = 0;
            try {
                // Empty or non-numeric text makes parseInt throw, which becomes a ParseException.
                // For example, "" or "7:xx" is rejected.
                hour = Integer.parseInt(parts[0].trim());
                if (parts.length == 2) {
                    minute = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException ex) {
                throw new ParseException(text, 0);
            }
            // Only 0–23 hours and 0–59 minutes pass, so "24:00" and "7:60" are rejected instead of
            // rolling over into the next hour or day.
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                throw new ParseException(text, 0);
            }
            Calendar cal = Calendar.getInstance();
            Object current = spinner.getValue();
            // If the current value is not a Date, the calendar keeps the current date from
            // getInstance.
            if (current instanceof Date) {
                cal.setTime((Date) current);
            }
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are zeroed so that the result is exactly the typed hour and
            // minute.
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTime();
        }
    }
}

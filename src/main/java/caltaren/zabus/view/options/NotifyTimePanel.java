/*
 * Panel that edits how far ahead of a visit a reminder goes out and the daily hours in which it
 * may be sent. setValues fills the controls, and the getters read them back. The lead time is a
 * number in a text field plus a unit list, mapped to and from a Calendar field constant by list
 * index through TIME_UNITS. The two hours are spinners holding full Date values, of which only
 * hour and minute count. getValidationError checks both parts and returns a bundle message or
 * null, leaving it to the caller to show the message and to decide whether to read the getters.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.view.utils.DocumentUtils;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.AbstractDocument;

/**
 * Czas wysylki przypomnien, wspolny dla kart e-mail i SMS: wyprzedzenie przed wizyta (w dniach
 * albo godzinach, zapisywane jako pole kalendarza) i godziny, w ktorych wolno wysylac, tak jak
 * odczytuja je SendMail, SendSMS i watki przypomnien.
 */
class NotifyTimePanel extends javax.swing.JPanel
{
    /**
     * Loaded once for the class; every label and validation message below is looked up here, and
     * getString throws MissingResourceException for an absent key.
     */
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    /**
     * Jednostki wyprzedzenia wysylki w kolejnosci pozycji listy.
     */
    private static final int[] TIME_UNITS = {Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};

    /**
     * Package-private, so only other classes in the options package can build this panel.
     */
    NotifyTimePanel()
    {
        // Must run first, because it creates every component that the following lines configure.
        initComponents();
        ((AbstractDocument)sendTimeTF.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(3));
        // Replaces the default number model that initComponents gave each spinner, so after this
        // getValue returns a Date, which the getters below rely on.
        initTimeSpinner(startHourSpin);
        initTimeSpinner(endHourSpin);
    }

    /**
     * Missing send hours are shown as 00:00 to 23:59, the window SendMail and SendSMS use until
     * hours are set; an unknown unit is shown as days.
     */
    void setValues(int sendTime, int calendarUnit, Date start, Date end)
    {
        // The number is shown as given; a negative stored value appears as typed and is then
        // rejected by getValidationError.
        sendTimeTF.setText(String.valueOf(sendTime));
        // Example: Calendar.HOUR_OF_DAY selects index 1 (hours), while Calendar.DAY_OF_MONTH, or
        // any other constant such as Calendar.MINUTE, selects index 0 (days).
        sendTimeUnitCB.setSelectedIndex(calendarUnit == TIME_UNITS[1] ? 1 : 0);
        // A null start becomes today's date at 00:00 from timeOfDay; the date part is irrelevant
        // because only hour and minute are compared later.
        startHourSpin.setValue(start != null ? start : timeOfDay(0, 0));
        // A null end becomes today at 23:59, the last minute that minutesOfDay can return (23 * 60
        // + 59 = 1439).
        endHourSpin.setValue(end != null ? end : timeOfDay(23, 59));
    }

    /**
     * Returns -1 for an empty or non-numeric field, which getValidationError reports as an error.
     */
    int getSendTime()
    {
        // Example: " 12 " gives 12 after trimming, while "" or "abc" gives -1.
        return parseNumber(sendTimeTF.getText());
    }

    /**
     * Converts the selected list position back to the Calendar constant that setValues received.
     */
    int getSendTimeUnit()
    {
        // This relies on the list items built in initComponents being in TIME_UNITS order: index 0
        // gives DAY_OF_MONTH and index 1 gives HOUR_OF_DAY.
        return TIME_UNITS[sendTimeUnitCB.getSelectedIndex()];
    }

    /**
     * The returned Date carries whatever day the spinner holds; readers should use only its hour
     * and minute.
     */
    Date getStartHour()
    {
        // The cast holds only because initTimeSpinner installed a SpinnerDateModel before this can
        // be called.
        return (Date) startHourSpin.getValue();
    }

    /**
     * Same as getStartHour: only the time of day in the returned Date is meaningful.
     */
    Date getEndHour()
    {
        // Like the start spinner, this holds a Date only because of initTimeSpinner.
        return (Date) endHourSpin.getValue();
    }

    /**
     * The send time is always stored, so it must be a number; the hours are compared by the time
     * of day only.
     *
     * @return the message for the user, or null when the values can be saved
     */
    String getValidationError()
    {
        // Zero passes this check; only the -1 that parseNumber returns for empty or invalid text,
        // or an explicitly negative number, fails it.
        if(getSendTime() < 0)
        {
            // The time check is returned first, so the user sees one message at a time.
            return optionsPanelsBundle.getString("notify_validation_time");
        }
        // Example: 08:00 (480) to 20:00 (1200) passes. 20:00 to 08:00 fails, and so do two equal
        // times, so a window that runs past midnight cannot be entered.
        if(minutesOfDay(getStartHour()) >= minutesOfDay(getEndHour()))
        {
            return optionsPanelsBundle.getString("notify_validation_hours");
        }
        // Null means both the lead time and the hours are acceptable.
        return null;
    }

    // liczba z pola tekstowego albo -1, gdy pole jest puste lub niepoprawne
    static int parseNumber(String text)
    {
        // The only failure caught is the NumberFormatException that Integer.parseInt throws.
        try
        {
            // Trimming accepts surrounding spaces. A value beyond the int range, such as
            // "99999999999", throws NumberFormatException like any other bad text.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex)
        {
            // -1 lies below every valid lead time, so getValidationError rejects it.
            return -1;
        }
    }

    // dzisiejsza data z podana godzina i minuta
    private static Date timeOfDay(int hour, int minute)
    {
        // The instance starts at the current moment in the default time zone, so the result keeps
        // today's date and only the fields set below change.
        Calendar cal = Calendar.getInstance();
        // Uses the 24-hour field, so hour 23 means 11 p.m. regardless of AM/PM.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the Date holds exactly the requested minute, the
        // same resolution the HH:mm editor shows.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Example: timeOfDay(23, 59) gives today at 23:59:00.000.
        return cal.getTime();
    }

    // liczba minut od polnocy
    private static int minutesOfDay(Date date)
    {
        // Uses the default time zone, the same one timeOfDay uses, so a time built there reads
        // back unchanged here.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Example: 08:30 gives 8 * 60 + 30 = 510; the date and the seconds are ignored.
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    // pole czasu edytowane jak w kreatorze (godzina:minuta)
    private static void initTimeSpinner(JSpinner spinner)
    {
        // The no-argument model starts at the current time and has no bounds, so stepping past
        // midnight moves the date, which minutesOfDay then ignores.
        SpinnerDateModel model = new SpinnerDateModel();
        // Arrow steps change the value by one minute instead of the model's default field, the day
        // of month.
        model.setCalendarField(Calendar.MINUTE);
        spinner.setModel(model);
        // The editor shows and parses hours and minutes on a 24-hour clock; seconds are not shown.
        spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        sendTimeTF = new javax.swing.JTextField();
        sendTimeUnitCB = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        startHourSpin = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        endHourSpin = new javax.swing.JSpinner();

        // The titled border frames the whole panel with a localized heading.
        setBorder(javax.swing.BorderFactory.createTitledBorder(optionsPanelsBundle.getString("notify_time_title")));
        setName("timePanel"); // NOI18N

        jLabel1.setText(optionsPanelsBundle.getString("notify_send_before"));
        jLabel1.setName("jLabel1"); // NOI18N

        // Three columns fit the short whole numbers this field is meant to hold.
        sendTimeTF.setColumns(3);
        sendTimeTF.setName("sendTimeTF"); // NOI18N

        // The order of these two items must stay days, then hours, to match TIME_UNITS, because
        // the getters and setters translate by index.
        sendTimeUnitCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { optionsPanelsBundle.getString("notify_unit_days"), optionsPanelsBundle.getString("notify_unit_hours") }));
        sendTimeUnitCB.setName("sendTimeUnitCB"); // NOI18N

        jLabel2.setText(optionsPanelsBundle.getString("notify_send_before_visit"));
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText(optionsPanelsBundle.getString("notify_hours_from"));
        jLabel3.setName("jLabel3"); // NOI18N

        startHourSpin.setName("startHourSpin"); // NOI18N

        jLabel4.setText(optionsPanelsBundle.getString("notify_hours_to"));
        jLabel4.setName("jLabel4"); // NOI18N

        endHourSpin.setName("endHourSpin"); // NOI18N

        // Two rows: lead time with its unit and text, then the from–to hours.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sendTimeTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sendTimeUnitCB, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startHourSpin, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endHourSpin, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each row is baseline-aligned so labels, field and spinners line up on their text.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(sendTimeTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sendTimeUnitCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(startHourSpin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(endHourSpin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSpinner endHourSpin;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    /**
     * Holds the lead time as text; it is converted to a number only when read by getSendTime.
     */
    private javax.swing.JTextField sendTimeTF;
    /**
     * Its selected index, not its text, is what getSendTimeUnit uses.
     */
    private javax.swing.JComboBox sendTimeUnitCB;
    /**
     * Its model becomes a SpinnerDateModel only once the constructor has called initTimeSpinner.
     */
    private javax.swing.JSpinner startHourSpin;
    // End of variables declaration//GEN-END:variables
}

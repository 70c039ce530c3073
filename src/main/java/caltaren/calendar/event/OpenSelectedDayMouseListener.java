/*
 * Opens the day named on a clicked label. It parses the day of month from the second
 * space-separated word of the label text and switches the toolbar to that day. It then moves the
 * month view selection to that day, keeping the month and year.
 */
package caltaren.calendar.event;

import caltaren.zabus.view.zabusView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JLabel;

public class OpenSelectedDayMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        JLabel clickedLabel = (JLabel)e.getComponent();
        int dayNumber = Integer.parseInt(clickedLabel.getText().split(" ")[1]);
        zabusView.getZabusViewFrame().getCalendarPanel().getToolbarPanel().showDay(dayNumber);
        Calendar cal = Calendar.getInstance();
        cal.setTime(zabusView.getZabusViewFrame().getMonthView().getSelectionDate());
        cal.set(Calendar.DAY_OF_MONTH, dayNumber);
        zabusView.getZabusViewFrame().getMonthView().setSelectionDate(cal.getTime());
    }

}

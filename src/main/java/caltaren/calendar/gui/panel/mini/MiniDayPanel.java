/*
 * Draws one day as a vertical timeline for the user selected in the owning visit dialog. The top
 * edge is 7:00 and each hour takes a twenty-fourth of the panel height. Every repaint clears all
 * child components and rebuilds them: hour and half-hour labels in a 50-pixel left column, a
 * background fill for the user's working hours on the selected weekday, ten-minute grid lines, one
 * label per visit from the dialog, and narrow markers splitting the working hours into
 * visit-length slots. Offsets are hourLine times hours since 7 plus minutes times minuteLine, so
 * at the preferred height of 1440 one minute is one pixel.
 */
package caltaren.calendar.gui.panel.mini;

import caltaren.calendar.ColorFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.DayWorkInfo;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.service.SchedulerService;
import caltaren.zabus.converter.TimeConverter;
import caltaren.zabus.view.AddPatientVisitDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MiniDayPanel extends JPanel {

    private AddPatientVisitDialog parent;
    /**
     * Holds the panel's background as it was before the constructor switched it to
     * ColorFactory.OFF_HOUR. drawWorkHour paints working hours and the hour column in this color,
     * so only non-working time keeps the off-hour shade.
     */
    private Color color;

    public MiniDayPanel(AddPatientVisitDialog parent) {
        this.parent = parent;

        // Must run before the setBackground below, otherwise the saved color would already be the
        // off-hour one.
        color = getBackground();
        setBackground(ColorFactory.OFF_HOUR);
    }

    public void drawHourPanel(Graphics g, int width) {

        // For each of 24 rows this adds a "30" label at the row's midpoint and an hour label on
        // the row's top line. Labels are 15 px tall and shifted up 7 px so the text sits on the
        // line; at height 1440, row i starts at 60*i and its "30" label at 60*i+23.
        for (int i = 0; i < 24; i++) {

            int hourLine = this.getHeight() / 24;
            int minuteLine = hourLine / 2;

            int minuteInHourLine = hourLine * i;

            // Row 0 is hour 7, so labels count upward from 7; the text itself comes from
            // TimeConverter.
            JLabel hourLabel = new JLabel(TimeConverter.convertHourToString(7 + i));
            JLabel halfLabel = new JLabel("30");
            halfLabel.setOpaque(true);
            halfLabel.setBounds((width / 2) - 2, (minuteInHourLine - 7 + minuteLine), 17, 15);
            this.add(halfLabel);

            hourLabel.setOpaque(true);
            hourLabel.setBounds((width / 2) - 16, minuteInHourLine - 7, 32, 15);
            // The top row's hour label would start 7 px above the panel edge, so only rows 1 to 23
            // get one.
            if (i != 0) {
                this.add(hourLabel);
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {

        // Labels added in the previous paint are dropped here and everything below re-adds them,
        // so children do not pile up across repaints.
        this.removeAll();

        super.paintComponent(g);

        CalendarUser selectedUser = parent.getSelectedUser();

        // Width of the left column for hour labels; the grid lines, visits and work-hour fill all
        // start at this x.
        int hourPanelWidth = 50;

        drawHourPanel(g, hourPanelWidth);


        // The work-hour fill is drawn before the grid so that the lines stay visible on top of it.
        drawWorkHour(g, selectedUser, hourPanelWidth);
        g.setColor(Color.BLACK);

        int hourLine = this.getHeight() / 24;
        // Six steps per hour give ten-minute spacing: at height 1440, hourLine 60 gives minuteLine
        // 10.
        int minuteLine = hourLine / 6;

        g.drawLine(hourPanelWidth - 1, 0, hourPanelWidth - 1, this.getHeight());

        // In each row, steps 1, 2, 4 and 5 get light lines right of the hour column. Step 3 (half
        // past) gets a black line starting mid-column, and step 6 (the next full hour) a red line
        // across the whole width, column included.
        for (int i = 0; i < 24; i++) {
            g.setColor(new Color(122, 138, 153).brighter());
            int minuteInHourLine = hourLine * i;
            g.drawLine(hourPanelWidth, minuteInHourLine + minuteLine, this.getWidth(), minuteInHourLine + minuteLine);
            g.drawLine(hourPanelWidth, minuteInHourLine + 2 * minuteLine, this.getWidth(),
                    minuteInHourLine + 2 * minuteLine);
            g.drawLine(hourPanelWidth, minuteInHourLine + 4 * minuteLine, this.getWidth(),
                    minuteInHourLine + 4 * minuteLine);
            g.drawLine(hourPanelWidth, minuteInHourLine + 5 * minuteLine, this.getWidth(),
                    minuteInHourLine + 5 * minuteLine);

            g.setColor(Color.BLACK);
            g.drawLine(hourPanelWidth / 2, minuteInHourLine + 3 * minuteLine, this.getWidth(),
                    minuteInHourLine + 3 * minuteLine);

            g.setColor(Color.RED);
            g.drawLine(0, minuteInHourLine + 6 * minuteLine, this.getWidth(),
                    minuteInHourLine + 6 * minuteLine);

        }
        // Visits become child labels; Swing paints children after paintComponent, so they appear
        // above the grid.
        for (Visit visit : parent.getUserVisit()) {
            printVisitToPanel(visit, hourPanelWidth);
        }
        printFreeTimeBlock(selectedUser, hourPanelWidth);
        g.setColor(Color.BLACK);
    }

    private void printFreeTimeBlock(CalendarUser user, int hourPanelWidth) {
        // Without a selected date in the month view there is no weekday to look up, so nothing is
        // drawn.
        if (parent.getMonthView().getSelectionDate() == null) {
            return;
        }

        Calendar actualDate = Calendar.getInstance();
        actualDate.setTime(parent.getMonthView().getSelectionDate());
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and SchedulerService receives
        // that number.
        int actualDay = actualDate.get(Calendar.DAY_OF_WEEK);

        int startHour = SchedulerService.getUserStartHour(user, actualDay);
        // A start hour of 0 is treated as no working hours on that weekday.
        if (startHour == 0) {
            return;
        }

        int hourLine = this.getHeight() / 24;
        // Pixels per minute: 1 at the preferred height (hourLine 60). Integer division makes it 0
        // once hourLine drops below 60.
        int minuteLine = hourLine / 60;

        int startMinute = SchedulerService.getUserStartMinute(user, actualDay);
        int endHour = SchedulerService.getUserEndHour(user, actualDay);
        int endMinute = SchedulerService.getUserEndMinute(user, actualDay);

        // Slot length scaled by minuteLine. It is added as minutes to cal and as pixels to start,
        // and the two agree only when minuteLine is 1.
        int stop = SchedulerService.getUserVisitLength(user) * minuteLine;
        // y of the end of the working day, measured from the 7:00 top edge like every other offset
        // here.
        int end = hourLine * ((endHour - 7) % 24);
        end += (endMinute * minuteLine);
        int startW = hourPanelWidth;
        int stopW = 10;

        Calendar cal = Calendar.getInstance();
        // Only the hour and minute of cal are used. Anchoring it at the epoch gives a fixed base
        // before those two fields are set, and cal.add below carries minutes over into hours.
        cal.setTimeInMillis(0);
        cal.set(Calendar.HOUR_OF_DAY, startHour);
        cal.set(Calendar.MINUTE, startMinute);
        int start;
        // Draws one marker per slot: start is recomputed from cal, then cal is advanced by the
        // slot length to get the end time for the tooltip and the height. Example with hourLine
        // 60, minuteLine 1, hours 8:00-9:00 and a 20-minute slot: end is 120, markers go at y 60,
        // 80 and 100, then start reaches 120 and the loop ends. Being a do-while, it always draws
        // at least one marker.
        do {
            start = hourLine * ((cal.get(Calendar.HOUR_OF_DAY) - 7) % 24);
            start += (cal.get(Calendar.MINUTE) * minuteLine);

            // The tooltip is HTML, so the later "<br/>" puts the user's name on a second line
            // under the time range.
            String tooltip = "<html>Godzina: "
                    + SchedulerService.convertTime(cal.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + SchedulerService.convertTime(cal.get(Calendar.MINUTE));
            cal.add(Calendar.MINUTE, stop);
            tooltip = tooltip
                    + " - "
                    + SchedulerService.convertTime(cal.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + SchedulerService.convertTime(cal.get(Calendar.MINUTE));
            tooltip = tooltip + "<br/>Doktor: " + user.getName();
            int stopH = hourLine * ((cal.get(Calendar.HOUR_OF_DAY) - 7) % 24);
            stopH += (cal.get(Calendar.MINUTE) * minuteLine);
            // stopH becomes the marker height: the pixel distance from the slot start to the slot
            // end.
            stopH -= start;
            JLabel label = new JLabel();
            label.setToolTipText(tooltip);
            label.setBackground(user.getColor());
            label.setBounds(startW, start, stopW, stopH);
            label.setOpaque(true);
            label.setBorder(BorderFactory.createLineBorder(Color.black));
            label.setVisible(true);
            this.add(label);
            // This only feeds the loop condition; the next iteration takes start from cal again.
            start = start + stop;
        } while (start < end);

    }

    private JLabel printVisitToPanel(Visit visit, int hourPanelWidth) {
        // Wrapping the text in a fixed-width HTML table cell makes the tooltip wrap instead of
        // growing into one long line.
        String tooltip = "<html><table><td width='300'>" + visit.toString() + this.parent.getSelectedUser().toString() + "</td></table></html>";

        int hourLine = this.getHeight() / 24;
        // Same mapping as elsewhere: at hourLine 60 and minuteLine 1, a 9:30-10:15 visit gives
        // start 150 and height 195-150 = 45.
        int start = hourLine * ((visit.getHourFrom() - 7) % 24);
        int stop = hourLine * ((visit.getHourTo() - 7) % 24);
        int minuteLine = hourLine / 60;
        start += visit.getMinuteFrom() * minuteLine;
        stop += visit.getMinuteTo() * minuteLine;
        stop -= start;

        // Visit labels fill the whole width to the right of the hour column.
        int stopW = this.getWidth() - hourPanelWidth;

        JLabel visitLabel = new JLabel();
        visitLabel.setText("  " + visit.getLabel());
        // Text is placed left of any icon only when the visit has no description.
        if (visit.getDescription() == null || "".equals(visit.getDescription())) {
            visitLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        visitLabel.setBackground(parent.getSelectedUser().getColor());
        visitLabel.setBounds(hourPanelWidth, start, stopW, stop);
        visitLabel.setOpaque(true);
        visitLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        visitLabel.setVisible(true);

        this.add(visitLabel);

        return visitLabel;
    }

    @Override
    public Dimension getPreferredSize() {
        // 1440 is 24*60, so at this height hourLine is 60 and the minute-based offsets map one
        // minute to one pixel.
        return new Dimension(246, 1440);
    }

    /**
     * y of the working-day start, measured from the 7:00 top edge.
     */
    private int beginWorkHour(int hourLine, int minuteLine, DayWorkInfo day) {
        int begin = hourLine * ((day.getBeginHour() - 7) % 24);
        begin += day.getBeginMinute() * minuteLine;
        return begin;
    }

    /**
     * Returns the height of the working-hour block, end y minus the given begin y, not an absolute
     * end position.
     */
    private int endWorkHour(int hourLine, int minuteLine, DayWorkInfo day, int begin) {
        int end = hourLine * ((day.getEndHour() - 7) % 24);
        end += day.getEndMinute() * minuteLine;
        return end - begin;
    }

    private void drawWorkHour(Graphics g, CalendarUser cu, int hourPanelWidth) {
        int hourLine = this.getHeight() / 24;
        int minuteLine = hourLine / 60;


        Calendar actualCal = Calendar.getInstance();

        if (parent.getMonthView().getSelectionDate() == null) {
            return;
        } else {
            actualCal.setTime(parent.getMonthView().getSelectionDate());
        }

        int actualDay = actualCal.get(Calendar.DAY_OF_WEEK);

        g.setColor(color);
        int begin = 0, end = 0;

        // Case labels follow Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday. A day with
        // no DayWorkInfo leaves begin and end at 0.
        switch (actualDay) {
            case 1:
                if (cu.getScheduler().getSunday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getSunday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getSunday(), begin);
                }
                break;
            case 2:
                if (cu.getScheduler().getMonday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getMonday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getMonday(), begin);
                }
                break;
            case 3:
                if (cu.getScheduler().getTuesday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getTuesday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getTuesday(), begin);
                }
                break;
            case 4:
                if (cu.getScheduler().getWednesday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getWednesday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getWednesday(), begin);
                }
                break;
            case 5:
                if (cu.getScheduler().getThursday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getThursday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getThursday(), begin);
                }
                break;
            case 6:
                if (cu.getScheduler().getFriday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getFriday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getFriday(), begin);
                }
                break;
            case 7:
                if (cu.getScheduler().getSaturday() != null) {
                    begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getSaturday());
                    end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getSaturday(), begin);
                }
                break;
            default:
                break;
        }

        // Fills the working hours from the hour column to the right edge in the saved default
        // color, padded by a pixel in height. The second fill then repaints the hour column in the
        // same color.
        g.fillRect(hourPanelWidth, begin + 1, this.getWidth(), end + 1);
        g.setColor(color);
        g.fillRect(0, 0, hourPanelWidth, this.getHeight());
    }
}

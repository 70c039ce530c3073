/*
 * Header strip for the day view, with a fixed caption on the left and two stacked rows on the
 * right: per-user visit text and one coloured strip per active doctor. The owning CalendarPanel
 * supplies the doctor count and the active doctor list, which getDoctorLine and prepareColorPanel
 * use to size and colour the strips. Both rows stay empty until setDayLabel rebuilds them, and
 * resizePanel adjusts the widths when the view is resized.
 */
package caltaren.calendar.gui.label;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.border.AbstractBorderFactory;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DayLabel extends JPanel {

    private static final long serialVersionUID = 9176991335944036972L;
    private int width = 848;
    private int height = 27;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private JPanel topPanel;
    private JPanel colorPanel;
    private CalendarPanel calendarPanel;

    /**
     * Uses absolute positioning at y 40 with a 27-pixel height; the right panel starts after the
     * 94-pixel left caption and is 110 pixels narrower than the whole strip.
     */
    public DayLabel(int pWidth, CalendarPanel calendarPanel) {
        width = pWidth;
        setBounds(0, 40, width, height);
        setLayout(null);
        setBorder(AbstractBorderFactory.getTopLeftRightBorder().getNormalBorder());
        this.calendarPanel = calendarPanel;

        // LEFT PANEL
        leftPanel = new JPanel();
        leftPanel.setLayout(null);
        leftPanel.setBounds(1, 1, 94, height - 2);

        JLabel dayLabel = new JLabel(ResourceFactory.getResource("calendar.gui.panel.day.daylabel"));
        dayLabel.setBounds(1, 1, 94, height - 2);
        dayLabel.setHorizontalAlignment(JLabel.CENTER);
        dayLabel.setVerticalAlignment(JLabel.CENTER);
        leftPanel.add(dayLabel);
        add(leftPanel);
        // RIGHT PANEL
        rightPanel = new JPanel();
        rightPanel.setBounds(96, 1, width - 110, height - 1);
        rightPanel.setLayout(new GridLayout(2, 1, 1, 1));

        topPanel = new JPanel();
        rightPanel.add(topPanel);
        colorPanel = new JPanel();
        rightPanel.add(colorPanel);
        add(rightPanel);
        setVisible(true);
    }

    /**
     * pAdditionalText holds one comma-separated entry per selected user, in the map's iteration
     * order; the counter advances only for selected users, so fewer entries than selected users
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setDayLabel(String pAdditionalText, Map<Long, CalendarUser> pUsers) {
        String[] visits = pAdditionalText.split(",");
        topPanel.removeAll();

        if (pUsers.isEmpty()) {
            topPanel.setLayout(null);
        } else {
            // Columns are sized for all users, selected or not.
            topPanel.setLayout(new GridLayout(1, pUsers.size(), 1, 1));
        }
        int i = 0;
        for (CalendarUser calendarUser : pUsers.values()) {
            if (calendarUser.isSelected()) {
                JLabel label = new JLabel(calendarUser.getName() + ": " + visits[i++]);
                topPanel.add(label);
            }

        }
        // The colour row is rebuilt from CalendarPanel's current doctors, not from pUsers.
        prepareColorPanel();
        repaint();
    }

    /**
     * The right panel is resized on every call and keeps the same 110-pixel margin as in the
     * constructor.
     */
    public void resizePanel(int pWidth) {
        if (width != pWidth) {
            width = pWidth;
            setSize(width, height);
        }

        rightPanel.setSize(pWidth - 110, height);
    }

    /**
     * Width in pixels of one doctor's colour strip: the strip area (width minus 115) divided by
     * the doctor count, or the whole area when there are no doctors, which avoids dividing by
     * zero; e.g. width 848 with 3 doctors gives 733 / 3 = 244.
     */
    public int getDoctorLine() {
        if (calendarPanel.getDoctorCount() == 0) {
            return width - 115;
        }
        return (width - 115) / calendarPanel.getDoctorCount();
    }

    private void prepareColorPanel() {

        colorPanel.removeAll();
        colorPanel.setLayout(null);

        if (calendarPanel.getDoctorCount() == 0) {
            return;
        }

        // The active doctor list must hold at least getDoctorCount entries, since the loop indexes
        // it up to that count.
        List<CalendarUser> users = calendarPanel.getActiveDoctor();
        int localDoctorCount = calendarPanel.getDoctorCount();
        int doctorLine = getDoctorLine();

        for (int j = 0; j < localDoctorCount; j++) {
            JLabel l = new JLabel();
            l.setBackground(users.get(j).getColor());
            // Strips sit side by side at x = doctorLine * j, so with a 244-pixel line doctor index
            // 2 starts at 488.
            l.setBounds(doctorLine * j, 3, doctorLine, height);
            l.setOpaque(true);
            l.setVisible(true);

            int currentDayOfWeek = DateFactory.getActualDate().get(Calendar.DAY_OF_WEEK);
            CalendarUser user = users.get(j);
            String hourWork = "(wolne)";

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the tooltip shows
            // that day's schedule label, or the default text when the doctor has no schedule for
            // the day.
            switch (currentDayOfWeek) {
                case 1:
                    if (user.getScheduler().getSunday() != null) {
                        hourWork = user.getScheduler().getSunday().getLabel();
                    }
                    break;
                case 2:
                    if (user.getScheduler().getMonday() != null) {
                        hourWork = user.getScheduler().getMonday().getLabel();
                    }
                    break;
                case 3:
                    if (user.getScheduler().getTuesday() != null) {
                        hourWork = user.getScheduler().getTuesday().getLabel();
                    }
                    break;
                case 4:
                    if (user.getScheduler().getWednesday() != null) {
                        hourWork = user.getScheduler().getWednesday().getLabel();
                    }
                    break;
                case 5:
                    if (user.getScheduler().getThursday() != null) {
                        hourWork = user.getScheduler().getThursday().getLabel();
                    }
                    break;
                case 6:
                    if (user.getScheduler().getFriday() != null) {
                        hourWork = user.getScheduler().getFriday().getLabel();
                    }
                    break;
                case 7:
                    if (user.getScheduler().getSaturday() != null) {
                        hourWork = user.getScheduler().getSaturday().getLabel();
                    }
                    break;
            }
            l.setToolTipText(user.getName() + " " + hourWork);
            colorPanel.add(l);
        }
    }
}

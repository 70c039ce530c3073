/*
 * Builds a one-row week header: seven centred day-name labels above a strip of coloured per-doctor
 * blocks for each day. A caller must invoke setWeekLabels to fill in the text. That call bolds
 * today's label when the shown week is the current one, then rebuilds the colour strip from the
 * CalendarPanel's doctor count and active doctors. resizePanel stores a new width and rebuilds the
 * strip. getDayLine and getDoctorLine return the base pixel widths the strip starts from, using
 * the doctor count cached by the last rebuild.
 */
package caltaren.calendar.gui.label;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.event.OpenSelectedDayMouseListener;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.border.AbstractBorderFactory;
import caltaren.calendar.gui.constant.Day;
import caltaren.calendar.util.DateUtil;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WeekLabels extends JPanel {

	private static final long serialVersionUID = 9176991335944036972L;
	private JLabel mondayLabel;
	private JLabel tuesdayLabel;
	private JLabel wednesdayLabel;
	private JLabel thursdayLabel;
	private JLabel fridayLabel;
	private JLabel saturdayLabel;
	private JLabel sundayLabel;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JPanel colorPanel;

	/**
	 * Current total width, updated by resizePanel; every layout step splits width minus 115 across
	 * the seven days.
	 */
	private int width = 848;
	private int height = 27;
	
	private CalendarPanel calendarPanel;
	
	/**
	 * Cached by prepareColorPanel; until the first rebuild it is 0, so getDayLine returns the
	 * undivided day width and getDoctorLine returns 0.
	 */
	private int doctorCount = 0;
	
	public WeekLabels(int pWidth, CalendarPanel calendarPanel) {
		width = pWidth;
		// Absolute positioning: every child gets explicit bounds, and the panel starts hidden
		// until a caller shows it.
		setLayout(null);
		setBounds(0,40,width-100,height);
		setBorder(AbstractBorderFactory.getTopLeftRightBorder().getNormalBorder());
		setVisible(false);
		
		this.calendarPanel = calendarPanel;
		
		leftPanel = new JPanel();
		leftPanel.setLayout(null);
		leftPanel.setBounds(1, 1, 94, 10);
		JLabel left = new JLabel();
		leftPanel.add(left);
		JPanel topDayPanel = new JPanel();
		rightPanel = new JPanel();
		topDayPanel.setLayout(new GridLayout(1,7,1,1));
		rightPanel.setBounds(96,1,width-114,height-1);
		// Two stacked rows: the day labels on top, the colour strip below.
		rightPanel.setLayout(new GridLayout(2,1,1,1));
		mondayLabel = new JLabel();
		mondayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(mondayLabel);
		tuesdayLabel = new JLabel();
		tuesdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(tuesdayLabel);
		wednesdayLabel = new JLabel();
		wednesdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(wednesdayLabel);
		thursdayLabel = new JLabel();
		thursdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(thursdayLabel);
		fridayLabel = new JLabel();
		fridayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(fridayLabel);
		saturdayLabel = new JLabel();
		saturdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(saturdayLabel);
		sundayLabel = new JLabel();
		sundayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topDayPanel.add(sundayLabel);
		
		mondayLabel.addMouseListener(new OpenSelectedDayMouseListener());		
		tuesdayLabel.addMouseListener(new OpenSelectedDayMouseListener());		
		wednesdayLabel.addMouseListener(new OpenSelectedDayMouseListener());
		thursdayLabel.addMouseListener(new OpenSelectedDayMouseListener());
		fridayLabel.addMouseListener(new OpenSelectedDayMouseListener());
		saturdayLabel.addMouseListener(new OpenSelectedDayMouseListener());
		sundayLabel.addMouseListener(new OpenSelectedDayMouseListener());		
		
		rightPanel.add(topDayPanel);
		
		colorPanel = new JPanel();
		
		rightPanel.add(colorPanel);

				
		add(leftPanel);
		add(rightPanel);
	}
	
	/**
	 * Day width rounded down to a multiple of the doctor count so each doctor gets an equal
	 * whole-pixel column; e.g. width 848 with 3 doctors: 733 / 7 = 104, 104 / 3 = 34, result 102.
	 */
	public int getDayLine() {
		if (doctorCount == 0) {
			return (width - 115) / 7;
		} else {
			int personLine = ((width - 115) / 7) / doctorCount;
			return personLine * doctorCount;
		}
	}
	
	/**
	 * Per-doctor column width; for the 102-pixel day above with 3 doctors this is 34.
	 */
	public int getDoctorLine() {
		if (doctorCount == 0) {
			return 0;
		} else {
			return getDayLine() / doctorCount;
		}	
	}

	/**
	 * Rebuilds the colour strip from scratch: refreshes doctorCount, drops the old labels and
	 * places one opaque label per doctor per day, coloured with that doctor's colour and with a
	 * tooltip of the name and that weekday's schedule. The users list needs at least doctorCount
	 * entries.
	 */
	private void prepareColorPanel() {
		doctorCount = calendarPanel.getDoctorCount();
		colorPanel.removeAll();
		colorPanel.setLayout(null);
		List<CalendarUser> users = calendarPanel.getActiveDoctor();
		int dayLine = getDayLine();
		int doctorLine = getDoctorLine();

		// spread the leftover pixels over the days and the last doctors of each day
		int leftPixels = width - 115 - (dayLine * 7);
		// Round the leftover down to a multiple of 7 so every day gets the same extra; in the
		// example 733 - 714 = 19 becomes 14, i.e. 2 per day.
		while ((leftPixels % 7) > 0) {
			leftPixels--;
		}
		int pixelsPerDay = leftPixels / 7;
		int affectedUser = Integer.MAX_VALUE;
		int pixelsPerUser = 0;
		// Extra pixels are handed out only when at least 2 per day remain; otherwise affectedUser
		// stays at Integer.MAX_VALUE and no doctor widens. With 0 doctors the leftover is under 7,
		// so pixelsPerDay is 0 and this branch is skipped.
		if (pixelsPerDay > 1) {
			affectedUser = 0;
			// Count the leading doctors that keep the base width so the rest split the extra
			// evenly: 2 % 3 fails and 2 % 2 passes, so doctor 0 stays at 34, doctors 1 and 2 get
			// 35, and the day fills 104. The loop ends at the latest when one doctor is left.
			while ((pixelsPerDay % (doctorCount - affectedUser)) > 0) {
				affectedUser++;
			}
			pixelsPerUser = pixelsPerDay / (doctorCount - affectedUser);
			dayLine += pixelsPerDay;
		}
		
		for (int i = 0; i < 7; i++) {
			int dayBetweenDayLine = dayLine * i;
			for (int j = 0; j < doctorCount; j++) {
				JLabel label = new JLabel();
				label.setBackground(users.get(j).getColor());
				int labelX = doctorLine * j;
				int labelWidth = doctorLine;
				// Doctors from affectedUser onward are shifted past the narrower ones and widened
				// by pixelsPerUser.
				if (j >= affectedUser) {
					labelWidth = doctorLine + pixelsPerUser;
					labelX = (doctorLine * affectedUser) + ((j - affectedUser) * (doctorLine + pixelsPerUser));
				}
				label.setBounds(dayBetweenDayLine + labelX, 3, labelWidth, height);
				label.setOpaque(true);
				label.setVisible(true);
				CalendarUser user = users.get(j);
				// Placeholder text shown when the doctor has no schedule entry for that weekday.
				String hourWork = "(wolne)";
				switch (i) {
				case 0:
					if (user.getScheduler().getMonday() != null) {
						hourWork = user.getScheduler().getMonday().getLabel();
					}
					break;
				case 1:
					if (user.getScheduler().getTuesday() != null) {
						hourWork = user.getScheduler().getTuesday().getLabel();
					}
					break;
				case 2:
					if (user.getScheduler().getWednesday() != null) {
						hourWork = user.getScheduler().getWednesday().getLabel();
					}
					break;
				case 3:
					if (user.getScheduler().getThursday() != null) {
						hourWork = user.getScheduler().getThursday().getLabel();
					}
					break;
				case 4:
					if (user.getScheduler().getFriday() != null) {
						hourWork = user.getScheduler().getFriday().getLabel();
					}
					break;
				case 5:
					if (user.getScheduler().getSaturday() != null) {
						hourWork = user.getScheduler().getSaturday().getLabel();
					}
					break;
				case 6:
					if (user.getScheduler().getSunday() != null) {
						hourWork = user.getScheduler().getSunday().getLabel();
					}
					break;
				}
				label.setToolTipText(user.getName() + " " + hourWork);
				colorPanel.add(label);
			}
		}
	}
	
	/**
	 * Bolds the label when the date held by DateFactory falls in the current week and year,
	 * otherwise resets it to plain.
	 */
	private void boldActualDay(JLabel label) {
		boolean actualWeek = (DateFactory.getActualDate().get(Calendar.WEEK_OF_YEAR) == Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)) &&
				(Calendar.getInstance().get(Calendar.YEAR) == DateFactory.getActualDate().get(Calendar.YEAR));
		if (actualWeek) {
			Font newLabelFont = new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize());
			label.setFont(newLabelFont);
		} else {
			Font newLabelFont = new Font(label.getFont().getName(), Font.PLAIN, label.getFont().getSize());
			label.setFont(newLabelFont);
		}
	}
	
	public final void setWeekLabels(Calendar actualCal) {
		// Steps one day per label from the start of actualCal's week; Calendar.add carries across
		// month and year ends.
		Calendar cal = DateUtil.getFirstDayOfCurrentWeek(actualCal);
		mondayLabel.setText(ResourceFactory.getResource(Day.MONDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		tuesdayLabel.setText(ResourceFactory.getResource(Day.TUESDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		wednesdayLabel.setText(ResourceFactory.getResource(Day.WEDNESDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		thursdayLabel.setText(ResourceFactory.getResource(Day.THURSDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		fridayLabel.setText(ResourceFactory.getResource(Day.FRIDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		saturdayLabel.setText(ResourceFactory.getResource(Day.SATURDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		sundayLabel.setText(ResourceFactory.getResource(Day.SUNDAY.getDayName()) + " " + cal.get(Calendar.DAY_OF_MONTH));

		// Only today's weekday label is passed on for bolding.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		switch(day) {
		case Calendar.SUNDAY: boldActualDay(sundayLabel); break;
		case Calendar.MONDAY:boldActualDay(mondayLabel); break;
		case Calendar.TUESDAY:boldActualDay(tuesdayLabel); break;
		case Calendar.WEDNESDAY:boldActualDay(wednesdayLabel); break;
		case Calendar.THURSDAY:boldActualDay(thursdayLabel); break;
		case Calendar.FRIDAY:boldActualDay(fridayLabel); break;
		case Calendar.SATURDAY:boldActualDay(saturdayLabel); break;
		}
		// Runs last so the strip reflects the doctors active at this moment.
		prepareColorPanel();
	}
	
	/**
	 * Resizes only when the width changes, but always rebuilds the strip so a changed doctor set
	 * is picked up.
	 */
	public void resizePanel(int pWidth) {
		if (width != pWidth) {
			width = pWidth;
			setSize(width, height);
			rightPanel.setSize(width - 114, height - 1);
		}
		prepareColorPanel();
	}
}

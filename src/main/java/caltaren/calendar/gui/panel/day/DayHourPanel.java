/*
 * Draws one day as a grid of 24 hour rows, counted from hour 7, with one column per selected user,
 * and lays visits and bookable slots on it as absolutely positioned labels. The constructor loads
 * each selected user's visits for the day into a cache keyed by user id. Each paint then fills the
 * working hours, draws the grid lines and rebuilds every label from that cache. changeDate and
 * changeUsers reload the cache, while addVisitToPanel and removeVisitFromPanel edit it in place so
 * later repaints keep the change. Column order is the iteration order of the users map, shared by
 * painting, labels and getDoctorLoginByOrder.
 */
package caltaren.calendar.gui.panel.day;

import caltaren.calendar.ColorFactory;
import caltaren.calendar.concurrent.RefreshableVisit;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.DayWorkInfo;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.event.DayMouseListener;
import caltaren.calendar.event.VisitMouseListener;
import caltaren.calendar.gui.ToolTipabled;
import caltaren.calendar.gui.VisitLabel;
import caltaren.calendar.gui.border.AbstractBorderFactory;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.service.CalendarService;
import caltaren.calendar.service.SchedulerService;
import caltaren.calendar.util.UserUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

public class DayHourPanel extends JPanel implements ToolTipabled, RefreshableVisit {

	private static final long serialVersionUID = -7871148474739289272L;

	private Map<Long, CalendarUser> users;
	private int doctorCount;
	private DayPanel mainPanel;
	private Map<Integer, JLabel> visits;
	private Map<Long, List<Visit>> doctorVisit;

	/**
	 * One label shared by every instance; it is re-added after each removeAll so it stays a child
	 * of the panel.
	 */
	private static final JLabel toolTip = new JLabel();
	private static final ImageIcon UNFILLED_DESCRIPTION_ICON = new ImageIcon(
			DayPanel.class.getResource("/caltaren/zabus/view/resources/note_del.png"));
	private static final int TOP_BORDER = 1;
	private Color color;
	public static boolean toolTipMenu = true;

	public DayHourPanel(DayPanel parent, Map<Long, CalendarUser> _users, int _doctorCount) {
		this.mainPanel = parent;
		// Keeps the default background before OFF_HOUR replaces it, so drawWorkHour can paint
		// working hours in the normal colour over the off-hour background.
		color = getBackground();
		setBackground(ColorFactory.OFF_HOUR);
		setBorder(getMatteBorder());
		setDoubleBuffered(true);

		doctorCount = _doctorCount;
		users = _users;
		visits = new HashMap<Integer, JLabel>();
		doctorVisit = new HashMap<Long, List<Visit>>();
		// Must come after users is assigned, because it reads which users are selected.
		preperVisit();
		toolTip.setOpaque(true);
		toolTip.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		// Entering the panel itself hides the shared tooltip.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				toolTip.setVisible(false);
				toolTip.repaint();
			}
		});
		add(toolTip);
		addMouseListener(new DayMouseListener());

	}

	/**
	 * Counts only selected users, so i is a column index; returns null when fewer than i + 1 users
	 * are selected.
	 */
	public String getDoctorLoginByOrder(int i) {
		int j = 0;
		for (CalendarUser cu : users.values()) {
			if (!cu.isSelected()) {
				continue;
			}
			if (j == i) {
				return cu.getLogin();
			}
			j++;
		}
		return null;
	}

	/**
	 * Fetches fresh lists from CalendarService into a new map and leaves the cache in doctorVisit
	 * untouched.
	 */
	@Override
	public Map<Long, List<Visit>> getDoctorVisit() {
		Map<Long, List<Visit>> doctorVisit = new HashMap<Long, List<Visit>>();
		for (CalendarUser user : users.values()) {
			if (user.isSelected()) {
				List<Visit> visits = CalendarService.getDoctorVisitsByDate(user.getId(), StateBrowse.DAY);
				doctorVisit.put(user.getId(), visits);
			}
		}
		return doctorVisit;
	}

	/**
	 * Adds one list per selected user to the cache; unselected users get no entry, and callers
	 * clear the cache first.
	 */
	private void preperVisit() {
		for (CalendarUser user : users.values()) {
			if (user.isSelected()) {
				List<Visit> visits = CalendarService.getDoctorVisitsByDate(user.getId(), StateBrowse.DAY);
				doctorVisit.put(user.getId(), visits);

			}
		}
	}

	/**
	 * 20 px of the width are left out before splitting, e.g. width 820 with 2 doctors gives 400 px
	 * columns; with no doctors the whole remainder is one column.
	 */
	public int getDoctorLine() {
		if (doctorCount == 0) {
			return getWidth() - 20;
		}
		return (getWidth() - 20) / doctorCount;
	}

	public boolean isDoctorSelected() {
		return doctorCount != 0;
	}

	/**
	 * Vertical offset of the start time, e.g. 9:30 with 60 px per hour and 1 px per minute gives
	 * 60 * 2 + 30 = 150.
	 */
	private int beginWorkHour(int hourLine, int minuteLine, DayWorkInfo day) {
		int begin = hourLine * ((day.getBeginHour() - 7) % 24);
		begin += day.getBeginMinute() * minuteLine;
		return begin;
	}

	/**
	 * Returns the height of the working block, not its end position.
	 */
	private int endWorkHour(int hourLine, int minuteLine, DayWorkInfo day, int begin) {
		int end = hourLine * ((day.getEndHour() - 7) % 24);
		end += day.getEndMinute() * minuteLine;
		return end - begin;
	}

	private void drawWorkHour(Graphics g, CalendarUser cu, int count) {
		int doctorLine = getDoctorLine();

		// A height of 1440 gives 60 px per hour and 1 px per minute; under 60 px per hour the
		// integer division makes minuteLine 0, so minutes add no offset.
		int hourLine = getHeight() / 24;
		int minuteLine = hourLine / 60;

		int begin = 0, end = 0;
		// The weekday of DateFactory's current date chooses which day of the scheduler is used; a
		// day with no schedule leaves begin and end at 0.
		int actualDay = DateFactory.getActualDate().get(Calendar.DAY_OF_WEEK);
		g.setColor(color);

		switch (actualDay) {
		case Calendar.MONDAY:
			if (cu.getScheduler().getMonday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getMonday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getMonday(), begin);
			}
			break;
		case Calendar.TUESDAY:
			if (cu.getScheduler().getTuesday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getTuesday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getTuesday(), begin);
			}
			break;
		case Calendar.WEDNESDAY:
			if (cu.getScheduler().getWednesday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getWednesday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getWednesday(), begin);
			}
			break;
		case Calendar.THURSDAY:
			if (cu.getScheduler().getThursday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getThursday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getThursday(), begin);
			}
			break;
		case Calendar.FRIDAY:
			if (cu.getScheduler().getFriday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getFriday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getFriday(), begin);
			}
			break;
		case Calendar.SATURDAY:
			if (cu.getScheduler().getSaturday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getSaturday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getSaturday(), begin);
			}
			break;
		case Calendar.SUNDAY:
			if (cu.getScheduler().getSunday() != null) {
				begin = beginWorkHour(hourLine, minuteLine, cu.getScheduler().getSunday());
				end = endWorkHour(hourLine, minuteLine, cu.getScheduler().getSunday(), begin);
			}
			break;
		default:
			break;
		}

		// Columns start at doctorLine * count; the height passed is the block length plus
		// TOP_BORDER.
		g.fillRect(doctorLine * count, begin + TOP_BORDER, doctorLine, end + TOP_BORDER);
	}

	/**
	 * Working hours are filled first so the grid lines are drawn over them, and labels are rebuilt
	 * last.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int doctorLine = getDoctorLine();
		int count = 0;

		for (CalendarUser cu : users.values()) {
			if (cu.isSelected()) {
				drawWorkHour(g, cu, count);
				count++;
			}
		}

		// Keeps finishLine at one column width when nobody is selected.
		int localDoctorCount = doctorCount == 0 ? 1 : doctorCount;
		g.setColor(Color.BLACK);
		g.drawLine(0, TOP_BORDER, 0, getHeight());
		g.setColor(Color.ORANGE);
		// Separators start at column 1 because the left edge already has its own black line.
		for (int j = 1; j < doctorCount; j++) {
			g.drawLine(doctorLine * j, TOP_BORDER, doctorLine * j, getHeight());
		}
		int hourLine = getHeight() / 24;
		// Splits each hour into six parts, e.g. 60 px per hour gives lines at 10, 20, 30, 40, 50
		// and 60 px.
		int minuteLine = hourLine / 6;

		int finishLine = doctorLine * localDoctorCount;
		g.setColor(Color.BLACK);
		// Top border
		g.drawLine(1, 1, finishLine, TOP_BORDER);

		for (int i = 0; i < 24; i++) {
			g.setColor(new Color(122, 138, 153).brighter());
			int minuteInHourLine = 1 + hourLine * i;
			g.drawLine(1, minuteInHourLine + minuteLine, finishLine, minuteInHourLine + minuteLine);
			g.drawLine(1, minuteInHourLine + 2 * minuteLine, finishLine, minuteInHourLine + 2 * minuteLine);
			g.drawLine(1, minuteInHourLine + 4 * minuteLine, finishLine, minuteInHourLine + 4 * minuteLine);
			g.drawLine(1, minuteInHourLine + 5 * minuteLine, finishLine, minuteInHourLine + 5 * minuteLine);
			g.setColor(Color.BLACK);
			// The third line marks the half hour in black.
			g.drawLine(1, minuteInHourLine + 3 * minuteLine, finishLine, minuteInHourLine + 3 * minuteLine);
			g.setColor(Color.RED);
			// The sixth line is the hour boundary, drawn in red.
			g.drawLine(1, minuteInHourLine + 6 * minuteLine, finishLine, minuteInHourLine + 6 * minuteLine);

		}
		// Runs on every paint, so the children are replaced on each repaint.
		printAllVisit();
		g.setColor(Color.BLACK);
		g.drawLine(finishLine, TOP_BORDER, finishLine, getHeight());
	}

	/**
	 * removeAll also drops the shared tooltip, so it is added back first; the column index only
	 * advances for users that have a cached list.
	 */
	public void printAllVisit() {
		removeAll();
		add(toolTip);
		int i = 0;
		for (CalendarUser user : users.values()) {
			if (user.isSelected()) {
				List<Visit> visits = doctorVisit.get(user.getId());
				if (visits == null) {
					continue;
				}
				for (Visit visit : visits) {
					printVisitToPanel(visit, user, i);
				}
				i++;
			}
		}
		// Slot strips are added after the visit labels.
		printAllFreeTimeBlock();
	}

	private void printAllFreeTimeBlock() {
		int i = 0;
		for (CalendarUser user : users.values()) {
			if (user.isSelected()) {
				printFreeTimeBlock(user, i);
				i++;
			}
		}
	}

	private void printFreeTimeBlock(CalendarUser user, int userOrder) {
		int actualDay = DateFactory.getActualDate().get(Calendar.DAY_OF_WEEK);
		int startHour = SchedulerService.getUserStartHour(user, actualDay);
		// A start hour of 0 is taken as no schedule for that day, and nothing is drawn.
		if (startHour == 0) {
			return;
		}

		int hourLine = getHeight() / 24;
		int minuteLine = hourLine / 60;
		int startMinute = SchedulerService.getUserStartMinute(user, actualDay);
		int endHour = SchedulerService.getUserEndHour(user, actualDay);
		int endMinute = SchedulerService.getUserEndMinute(user, actualDay);
		// Visit length in minutes (the calendar step) and in pixels.
		int visitLength = SchedulerService.getUserVisitLength(user);
		// Pixel length of one slot, used only to decide when the loop stops.
		int stop = visitLength * minuteLine;

		int end = hourLine * ((endHour - 7) % 24);
		end += endMinute * minuteLine;

		int startW = getDoctorLine() * userOrder;
		// Slots are a 10 px strip at the left edge of the user's column.
		int stopW = 10;
		// An epoch-based calendar is used only for clock arithmetic, so adding minutes rolls over
		// into the next hour.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, startMinute);
		int start;
		// With 60 px per hour, 1 px per minute, 20-minute visits and hours 9:00 to 10:00 (end
		// 180), slots start at 120, 140 and 160; after the third, 161 + 20 = 181 is not below 180,
		// so exactly three slots are made. At least one slot is always added.
		do {
			start = hourLine * ((cal.get(Calendar.HOUR_OF_DAY) - 7) % 24);
			start += cal.get(Calendar.MINUTE) * minuteLine;
			String tooltip = "<html>" + "Godzina: " + SchedulerService.convertTime(cal.get(Calendar.HOUR_OF_DAY)) + ":"
					+ SchedulerService.convertTime(cal.get(Calendar.MINUTE));
			cal.add(Calendar.MINUTE, visitLength);
			tooltip += " - " + SchedulerService.convertTime(cal.get(Calendar.HOUR_OF_DAY)) + ":"
					+ SchedulerService.convertTime(cal.get(Calendar.MINUTE));
			tooltip += "<br/>Doktor: " + user.getName();
			int stopH = hourLine * ((cal.get(Calendar.HOUR_OF_DAY) - 7) % 24);
			stopH += cal.get(Calendar.MINUTE) * minuteLine;
			stopH -= start;
			// Shifts the label down one pixel so it sits below the grid line.
			start += 1;

			JLabel label = new VisitLabel(toolTip);
			label.setToolTipText(tooltip);
			label.setBackground(user.getColor());
			label.setBounds(startW, start, stopW, stopH);
			label.setOpaque(true);
			label.setBorder(BorderFactory.createLineBorder(Color.black));
			label.setVisible(true);
			add(label);

			// start is recomputed from cal at the top of each pass, so this sum only feeds the
			// loop condition.
			start += stop;
		} while (start < end);
	}

	/**
	 * Height is end offset minus start offset, e.g. 9:00 to 9:30 at 60 px per hour gives 150 - 120
	 * = 30 px, placed at y 121 across the whole column.
	 */
	private JLabel printVisitToPanel(Visit visit, CalendarUser user, int i) {
		String tooltip = "<html><table><td width='300'>" + visit.toString() + user.toString() + "</td></table></html>";
		int hourLine = getHeight() / 24;
		int start = hourLine * ((visit.getHourFrom() - 7) % 24);
		int stop = hourLine * ((visit.getHourTo() - 7) % 24);
		int minuteLine = hourLine / 60;

		start += visit.getMinuteFrom() * minuteLine;
		stop += visit.getMinuteTo() * minuteLine;
		stop -= start;
		start += 1;
		int startW = getDoctorLine() * i;
		int stopW = getDoctorLine();

		VisitLabel visitLabel = new VisitLabel(toolTip);
		visitLabel.setText("  " + visit.getLabel());

		// Visits in visit mode with a null or empty description get the icon, with the text placed
		// to its left.
		if (visit.isVisitMode() && (visit.getDescription() == null || "".equals(visit.getDescription())))
		{
			visitLabel.setIcon(UNFILLED_DESCRIPTION_ICON);
			visitLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		visitLabel.setToolTipText(tooltip);
		visitLabel.setBackground(user.getColor());
		visitLabel.setBounds(startW, start, stopW, stop);
		visitLabel.setOpaque(true);
		visitLabel.addMouseListener(new VisitMouseListener(visit, this, user.getLogin()));
		visitLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		visitLabel.setVisible(true);

		add(visitLabel);
		// Keyed by visit id so removeVisitFromPanel can find the label; a later label with the
		// same id replaces the earlier one.
		visits.put(visit.getId(), visitLabel);
		return visitLabel;
	}

	private MatteBorder getMatteBorder() {
		return AbstractBorderFactory.getBottomBorder().getOnClickBorder();
	}

	/**
	 * Old labels are hidden before the map is cleared, then the cache is reloaded and the repaint
	 * rebuilds labels from it.
	 */
	public void changeDate() {
		removeAll();
		add(toolTip);
		for (JLabel visit : visits.values()) {
			visit.setVisible(false);
			visit.repaint();
		}
		visits.clear();
		doctorVisit.clear();
		preperVisit();
		repaint();
	}

	/**
	 * The column count is recomputed from the new map before the reload.
	 */
	public void changeUsers(Map<Long, CalendarUser> users) {
		this.users = users;
		doctorCount = UserUtil.getActiveUsers(this.users);
		changeDate();
	}

	public float getZoom() {
		return mainPanel.getZoom();
	}

	/**
	 * Shows the label at once and appends the visit to the cached list so later repaints keep it;
	 * the user must already have a list in the cache, or get returns null.
	 */
	@Override
	public synchronized void addVisitToPanel(Visit visit, CalendarUser user, int i) {
		JLabel visitLabel = printVisitToPanel(visit, user, i);
		visitLabel.repaint();
		List<Visit> visits = doctorVisit.get(user.getId());
		visits.add(visit);

	}

	@Override
	public void removeVisitFromPanel(int visitId, long doctorId) {
		JLabel visit = visits.get(visitId);
		if (visit != null) {
			visit.setVisible(false);
			visit.repaint();
			List<Visit> visits = doctorVisit.get(doctorId);
			// Returning straight after the removal keeps the for-each loop from going on over a
			// list that has just changed.
			for (Visit v : visits) {
				if (v.getId() == visitId) {
					visits.remove(v);
					return;
				}
			}
		}
	}

	@Override
	public JLabel getToolTip() {
		return toolTip;
	}

	/**
	 * Returns the live cache, unlike getDoctorVisit, so changes made by the caller affect what is
	 * painted.
	 */
	@Override
	public Map<Long, List<Visit>> getActualDoctorVisit() {
		return doctorVisit;
	}

}

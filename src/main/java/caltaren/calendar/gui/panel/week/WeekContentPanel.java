/*
 * Draws one week as seven day columns, each split into one sub-column per selected user, over 24
 * hour rows whose top row is hour 7. At construction and on every changeDate, visits for the
 * selected users are loaded from CalendarService into the doctorVisit cache. Each paint shades
 * working hours, draws the grid, then rebuilds a VisitLabel for every cached visit. Sub-column
 * order everywhere is the iteration order of the selected entries of users. WeekPanel.addVisit,
 * printAllVisit, drawWorkHour and getDoctorLoginByOrder therefore agree only while that order is
 * stable.
 */
package caltaren.calendar.gui.panel.week;

import caltaren.calendar.ColorFactory;
import caltaren.calendar.concurrent.RefreshableVisit;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.DayWorkInfo;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.event.VisitMouseListener;
import caltaren.calendar.event.WeekMouseListener;
import caltaren.calendar.gui.ToolTipabled;
import caltaren.calendar.gui.VisitLabel;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.service.CalendarService;
import caltaren.calendar.util.UserUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WeekContentPanel extends JPanel implements ToolTipabled, RefreshableVisit {

	private int doctorCount;

	private Map<Long, CalendarUser> users;

	/**
	 * Label currently on the panel for each visit id; printVisitToPanel replaces the entry on
	 * every repaint, and changeDate hides and clears them all.
	 */
	private Map<Integer, JLabel> visits;

	/**
	 * Cache of visits per user id, filled only for selected users; addVisitToPanel and
	 * removeVisitFromPanel edit these lists in place so the next repaint reflects them.
	 */
	private Map<Long, List<Visit>> doctorVisit;

	private static final JLabel toolTip = new JLabel();

	private static final int TOP_BORDER = 1;

	/**
	 * The panel's default background, captured before it is replaced by OFF_HOUR; drawWorkHour
	 * fills working hours with it so they stand apart from off hours.
	 */
	private Color color;

	public static boolean toolTipMenu = true;

	private WeekPanel mainPanel;

	public WeekContentPanel(WeekPanel parent, int doctorCount, Map<Long, CalendarUser> users) {
		super();
		this.mainPanel = parent;
		color = this.getBackground();
		this.setBackground(ColorFactory.OFF_HOUR);
		this.doctorCount = doctorCount;
		this.users = users;
		visits = new HashMap<Integer, JLabel>();
		doctorVisit = new HashMap<Long, List<Visit>>();
		this.addMouseListener(new WeekMouseListener());
		preperVisit();
		toolTip.setOpaque(true);
		toolTip.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				toolTip.setVisible(false);
				toolTip.repaint();
			}
		});
		this.add(toolTip);
	}

	/**
	 * Queries CalendarService afresh and returns a new map, leaving the doctorVisit cache
	 * untouched.
	 */
	@Override
	public Map<Long, List<Visit>> getDoctorVisit() {
		Map<Long, List<Visit>> doctorVisit = new HashMap<Long, List<Visit>>();
		for (CalendarUser user : users.values()) {
			if (user.isSelected()) {
				List<Visit> visits = CalendarService.getDoctorVisitsByDate(user.getId(),
						StateBrowse.WEEK);
				doctorVisit.put(user.getId(), visits);
			}
		}
		return doctorVisit;
	}

	private void preperVisit() {
		for (CalendarUser user : users.values()) {
			if (user.isSelected()) {
				List<Visit> visits = CalendarService.getDoctorVisitsByDate(user.getId(),
						StateBrowse.WEEK);
				doctorVisit.put(user.getId(), visits);
			}
		}
	}

	/**
	 * Width of one day column: 20 pixels are held back and the rest split over seven days, e.g.
	 * width 720 gives 700 / 7 = 100.
	 */
	public int getDayLine() {
		int personLine;
		if (doctorCount == 0) {
			personLine = ((this.getWidth() - 20) / 7);
			return personLine;
		}
		personLine = ((this.getWidth() - 20) / 7);
		return personLine;
	}

	/**
	 * Width of one user's sub-column, e.g. 100 / 3 = 33 for three users; with no users it returns
	 * 0 instead of dividing by zero.
	 */
	public int getDoctorLine() {
		if (doctorCount == 0) {
			return 0;
		}
		return getDayLine() / doctorCount;
	}

	/**
	 * Maps column index 0 to 6, Monday first, to java.util.Calendar day constants (MONDAY = 2
	 * through SUNDAY = 1); any other index throws IndexOutOfBoundsException.
	 */
	public final int getDayIndex(

	int pIndex) {
		List<Integer> values = Arrays.asList(2, 3, 4, 5, 6, 7, 1);
		return values.get(pIndex);
	}

	/**
	 * Pixel offset of the working-day start, with row 0 at hour 7 and hourLine / 60 whole pixels
	 * per minute; at height 1440, 08:30 gives 60 * 1 + 30 * 1 = 90.
	 */
	private int beginWorkHour(int hourLine, int minuteLine, DayWorkInfo day) {
		int begin = hourLine * ((day.getBeginHour() - 7) % 24);
		begin += day.getBeginMinute() * minuteLine;
		return begin;
	}

	private int endWorkHour(int hourLine, int minuteLine, DayWorkInfo day, int begin) {
		int end = hourLine * ((day.getEndHour() - 7) % 24);
		end += day.getEndMinute() * minuteLine;
		return end - begin;
	}

	/**
	 * Shades one user's working hours in every scheduled day at sub-column count. The first
	 * affectedUser users are doctorLine wide and later ones pixelsPerUser wider, so x adds the
	 * widened widths of those past affectedUser; with affectedUser at Integer.MAX_VALUE nothing is
	 * widened.
	 */
	private void drawWorkHour(Graphics g, CalendarUser cu, int count, int affectedUser, int pixelsPerUser,
			int pixelsPerDay){
		
		int dayLine = getDayLine() + pixelsPerDay;
		int doctorLine = getDoctorLine();
		int doctorLine2=doctorLine;
		int rectX = 0;
		if (count > affectedUser) {
			doctorLine2+=pixelsPerUser;
			rectX = affectedUser * doctorLine + (count - affectedUser) * (doctorLine2);

		} else {
			rectX = count * doctorLine;
		}

		// Whole pixels per minute: hourLine / 60 is 0 when the panel is shorter than 1440 pixels,
		// and minutes then add nothing.
		int hourLine = (this.getHeight()) / 24;
		int minuteLine = hourLine / 60;
		g.setColor(color);
		
		
		int begin=0;
		int end=0;

		// the week starts on Monday, so Sunday is the last column
		if (cu.getScheduler().getSunday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getSunday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getSunday(), begin);
			g.fillRect(dayLine * 6 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}
		if (cu.getScheduler().getMonday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getMonday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getMonday(), begin);
			g.fillRect(dayLine * 0 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}

		if (cu.getScheduler().getTuesday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getTuesday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getTuesday(), begin);
			g.fillRect(dayLine * 1 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}

		if (cu.getScheduler().getWednesday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getWednesday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getWednesday(), begin);
			g.fillRect(dayLine * 2 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}

		if (cu.getScheduler().getThursday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getThursday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getThursday(), begin);
			g.fillRect(dayLine * 3 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}

		if (cu.getScheduler().getFriday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getFriday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getFriday(), begin);
			g.fillRect(dayLine * 4 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}

		if (cu.getScheduler().getSaturday() != null) {
			begin = this.beginWorkHour(hourLine, minuteLine, cu.getScheduler().getSaturday());
			end = this.endWorkHour(hourLine, minuteLine, cu.getScheduler().getSaturday(), begin);
			g.fillRect(dayLine * 5 + rectX, begin + TOP_BORDER, doctorLine2, end + TOP_BORDER);

		}
	}

	/**
	 * Paints in layers: working-hour shading, column lines, hour grid, then visit labels recreated
	 * by printAllVisit.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int dayLine = getDayLine();
		int doctorLine = getDoctorLine();
		int finishLine = 7 * dayLine;
		// leftPixels is the remainder of the usable width over seven columns, trimmed to a
		// multiple of 7 before being spread per day; e.g. width 730 gives dayLine 101, remainder
		// 3, trimmed to 0, so pixelsPerDay is 0.
		int leftPixels = (this.getWidth()) - 20 - finishLine;
		while (leftPixels % 7 > 0) {
			leftPixels--;
		}
		int pixelsPerDay = 0;
		pixelsPerDay = leftPixels / 7;
		
		dayLine += pixelsPerDay;
		finishLine += leftPixels;
		int affectedUser = Integer.MAX_VALUE;
		int pixelsPerUser = 0;
		if (pixelsPerDay > 1) {
			affectedUser = 0;
			int activeUsers = 0;
			for (CalendarUser cu : users.values()) {
				if (cu.isSelected()) {
					activeUsers++;
				}
			}
			// Lowers the user count until it divides pixelsPerDay evenly; affectedUser counts the
			// drops and marks where the wider sub-columns begin.
			while (pixelsPerDay % activeUsers > 0) {
				activeUsers--;
				affectedUser++;
			}
			pixelsPerUser = pixelsPerDay / activeUsers;
		}
		int count = 0;
		for (CalendarUser cu : users.values()) {
			if (cu.isSelected()) {
				drawWorkHour(g, cu, count, affectedUser, pixelsPerUser, pixelsPerDay);
				count++;
			}
		}
		g.setColor(Color.BLACK);
		for (int i = 0; i < 7; i++) {
			int x;
			int dayBetweenDayLine = dayLine * i;

			g.setColor(Color.ORANGE);
			for (int j = 0; j < doctorCount; j++) {
				x = doctorLine * j;
				if (j > affectedUser) {
					x = (affectedUser) * doctorLine + (doctorLine + pixelsPerUser) * (j - affectedUser);
				}
				g.drawLine(dayBetweenDayLine + x, TOP_BORDER, dayBetweenDayLine + x, this.getHeight());
			}
			g.setColor(Color.BLACK);
			g.drawLine(dayBetweenDayLine, TOP_BORDER, dayBetweenDayLine, this.getHeight());
		}
		int hourLine = this.getHeight() / 24;
		// Grid steps are tenths of an hour; at hourLine 60 they are 10 pixels: light lines at 10,
		// 20, 40 and 50 minutes, black at 30, red at the hour's end.
		int minuteLine = hourLine / 6;

		g.setColor(Color.BLACK);
		g.drawLine(1, 1, finishLine, 1);

		for (int i = 0; i < 24; i++) {

			g.setColor(new Color(122, 138, 153).brighter());
			int minuteInHourLine = hourLine * i + 1;
			g.drawLine(1, minuteInHourLine + minuteLine, finishLine, minuteInHourLine + minuteLine);

			g.drawLine(1, minuteInHourLine + 2 * minuteLine, finishLine, minuteInHourLine + 2 * minuteLine);

			g.drawLine(1, minuteInHourLine + 4 * minuteLine, finishLine, minuteInHourLine + 4 * minuteLine);
			g.drawLine(1, minuteInHourLine + 5 * minuteLine, finishLine, minuteInHourLine + 5 * minuteLine);

			g.setColor(Color.BLACK);
			g.drawLine(1, minuteInHourLine + 3 * minuteLine, finishLine, minuteInHourLine + 3 * minuteLine);

			g.setColor(Color.RED);
			g.drawLine(1, minuteInHourLine + 6 * minuteLine, finishLine, minuteInHourLine + 6 * minuteLine);

		}
		g.setColor(Color.BLACK);
		g.drawLine(finishLine, 1, finishLine, this.getHeight());

		printAllVisit();
	}

	/**
	 * Removes every child, re-adds the tooltip, and places a label for each cached visit of each
	 * selected user. i is the user's sub-column, counted in users.values() order. A selected user
	 * with no cached list is skipped without advancing i.
	 */
	public void printAllVisit() {
		this.removeAll();
		this.add(toolTip);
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
	}

	/**
	 * Hides the label and removes the first matching visit from the user's cached list; the break
	 * leaves the loop right after remove, so the iterator is not advanced over a modified list.
	 */
	@Override
	public void removeVisitFromPanel(int visitId, long doctorId) {
		JLabel visit = visits.get(visitId);
		visit.setVisible(false);
		visit.repaint();
		List<Visit> visits = doctorVisit.get(doctorId);
		for (Visit v : visits) {
			if (v.getId() == visitId) {
				visits.remove(v);
				break;
			}
		}
	}

	/**
	 * Shows the label at once and appends the visit to the user's cached list so later repaints
	 * keep it; the user must already have a list in doctorVisit.
	 */
	@Override
	public void addVisitToPanel(Visit visit, CalendarUser user, int i) {

		JLabel visitLabel = printVisitToPanel(visit, user, i);
		visitLabel.repaint();

		List<Visit> visits = doctorVisit.get(user.getId());
		visits.add(visit);
	}

	/**
	 * Row 0 is hour 7 as in beginWorkHour; stop becomes the label height once start is subtracted.
	 * The absolute bounds work because WeekPanel gives this panel a null layout.
	 */
	private JLabel printVisitToPanel(Visit visit, CalendarUser user, int i) {
		String tooltip = "<html><table>" + "<td width='300'>" + visit.toString() + user.toString() + "</td></table></html>";
		int hourLine = this.getHeight() / 24;
		int start = hourLine * ((visit.getHourFrom() - 7) % 24);
		int stop = hourLine * ((visit.getHourTo() - 7) % 24);
		int minuteLine = hourLine / 60;
		start += visit.getMinuteFrom() * minuteLine;
		stop += visit.getMinuteTo() * minuteLine;
		stop -= start;
		start += TOP_BORDER;
		int startW = visit.getDayNumber() * getDayLine();
		startW += getDoctorLine() * i;

		int stopW = getDoctorLine();
		// The last sub-column also takes the pixels lost to integer division, e.g. dayLine 100 and
		// three users give widths 33, 33 and 34.
		if (i + 1 == doctorCount) {
			int lastDoctor = getDayLine() % doctorCount;
			stopW += lastDoctor;
		}

		VisitLabel visitLabel = new VisitLabel(toolTip);
		visitLabel.setToolTipText(tooltip);
		visitLabel.setBackground(user.getColor());
		visitLabel.setBounds(startW, start, stopW, stop);
		visitLabel.setOpaque(true);
		visitLabel.addMouseListener(new VisitMouseListener(visit, this, user.getLogin()));
		visitLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		visitLabel.setVisible(true);
		this.add(visitLabel);
		visits.put(visit.getId(), visitLabel);
		return visitLabel;
	}

	/**
	 * Hides and forgets every label, reloads the cache from CalendarService, and lets repaint
	 * rebuild the labels from the new data.
	 */
	public void changeDate() {
		this.removeAll();
		this.add(toolTip);
		for (JLabel visit : visits.values()) {
			visit.setVisible(false);
			visit.repaint();
		}
		visits.clear();
		doctorVisit.clear();
		preperVisit();
		repaint();
	}

	public void changeUsers(Map<Long, CalendarUser> users) {
		this.users = users;
		doctorCount = UserUtil.getActiveUsers(this.users);
		changeDate();
	}

	/**
	 * Login of the user in the given sub-column, counting selected users in users.values() order;
	 * null when there are fewer selected users.
	 */
	public String getDoctorLoginByOrder(int orderNumber) {
		int i = 0;
		for (CalendarUser cu : users.values()) {
			if (cu.isSelected()) {
				if (i == orderNumber) {
					return cu.getLogin();
				}
				i++;
			}
		}
		return null;
	}

	@Override
	public JLabel getToolTip() {
		return toolTip;
	}

	@Override
	public Map<Long, List<Visit>> getActualDoctorVisit() {
		return doctorVisit;
	}

	public float getZoom(){
		return mainPanel.getZoom();
	}
}

/*
 * Builds the day view: a fixed split pane with an hour column on the left and a DayHourPanel on
 * the right, inside a vertical-only scroll pane that wraps this panel and is handed out by
 * getDayScrollPane. The preferred height is 1440 times the zoom, so zoom changes stretch the grid
 * and the scroll range. Visit additions and deletions, date changes and user changes are checked
 * against the users map and then passed on to the DayHourPanel.
 */
package caltaren.calendar.gui.panel.day;

import caltaren.calendar.concurrent.RefreshableHour;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.gui.border.AbstractBorderFactory;
import caltaren.calendar.gui.panel.HoursPanel;
import caltaren.calendar.util.UserUtil;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.utils.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;

public class DayPanel extends JPanel implements RefreshableHour {

	private static final long serialVersionUID = 3177544431324725670L;

	private static final int START_HOUR = 7;
	private JPanel leftComponent;
	private JScrollPane dayScrollPane;

	private Map<Long, CalendarUser> users;
	private int width = 848;

	private int height = 512;
	private int maxHeight = 1440;
	private DayHourPanel dayHourPanel;
	private float zoom;

	public DayPanel(Map<Long, CalendarUser> _users, final int _width, final int _height, final float _zoom) {
		users = _users;
		width = _width;
		height = _height - 65;
		zoom = _zoom;
		setLayout(new BorderLayout(0, 0));
		setDoubleBuffered(true);

		// At zoom 0.5 the preferred height is 720 px; the scroll pane width stays fixed because
		// horizontal scrolling is off.
		setPreferredSize(new Dimension(width, (int) (maxHeight * zoom)));
		createSplitPane();
		// The scroll pane wraps this panel, so callers must add getDayScrollPane to their layout,
		// not this panel.
		dayScrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		dayScrollPane.setBounds(0, 67, width, height);
		dayScrollPane.setDoubleBuffered(true);

		dayScrollPane.getVerticalScrollBar().setUnitIncrement(16);
	}

	public boolean deleteVisitFromPanel(Appointment appointment) {
		// The doctor id is turned into a long through its string form; the result is true whenever
		// the doctor is known, even if no label exists for the visit.
		CalendarUser calendarUser = users.get(Long.parseLong(appointment.getIdDoctor() + ""));
		if (calendarUser == null) {
			return false;
		}
		dayHourPanel.removeVisitFromPanel(appointment.getID(),
				Long.parseLong(appointment.getIdDoctor() + ""));
		return true;
	}

	public boolean addVisit(Visit newVisit, int userId) {

		CalendarUser calendarUser = users.get(Long.parseLong(userId + ""));
		if (calendarUser == null || !calendarUser.isSelected()) {
			return false;
		}
		// Position among selected users in map order, matching the column DayHourPanel draws for
		// that user.
		int index = 0;
		for (CalendarUser cu : users.values()) {
			if (!cu.isSelected()) {
				continue;
			}
			if (calendarUser.getId() == cu.getId()) {
				break;
			}
			index++;
		}

		UserUtil.getActiveUsers(users);
		dayHourPanel.addVisitToPanel(newVisit, calendarUser, index);

		return true;
	}

	private void createSplitPane() {
		JSplitPane splitPane = new JSplitPane();
		// Disabled with a 1 px divider fixed at 94 px, so the hour column cannot be resized by
		// dragging.
		splitPane.setEnabled(false);
		splitPane.setDividerLocation(94);
		splitPane.setDividerSize(1);
		add(splitPane);

		leftComponent = new HoursPanel(START_HOUR, 1);
		splitPane.setLeftComponent(leftComponent);
		leftComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				// dayHourPanel is read when the mouse enters, by which time it has been assigned
				// below.
				dayHourPanel.getToolTip().setVisible(false);
				dayHourPanel.getToolTip().repaint();
			}
		});
		int activeUsers = UserUtil.getActiveUsers(users);
		dayHourPanel = new DayHourPanel(this, users, activeUsers);
		// A null layout lets the setBounds calls on visit labels place them exactly.
		dayHourPanel.setLayout(null);
		splitPane.setRightComponent(dayHourPanel);
		dayHourPanel.setVisible(true);
	}

	@Override
	public MatteBorder getBorder() {
		return AbstractBorderFactory.getBottomBorder().getNormalBorder();
	}

	public JScrollPane getDayScrollPane() {
		return dayScrollPane;
	}

	public void resizePanel(int pWidth, int pHeight, boolean refreshNeed) {
		// Nothing happens unless the size changed; refreshNeed also reloads visits for the current
		// date.
		if (width != pWidth || pHeight != height) {
			width = pWidth;
			height = pHeight - 65;
			setPreferredSize(new Dimension(width, (int) (maxHeight * zoom)));
			dayScrollPane.setSize(new Dimension(width, height));
			if (refreshNeed) {
				changeDate();
			}
		}
	}

	@Override
	public void refreshHourPanel(int hourToRefresh) {
		Log.getLogger().info("Zmiana godziny " + (hourToRefresh - 1) + " na " + hourToRefresh);
		leftComponent.repaint();
		repaint();
	}

	public void changeDate() {
		dayHourPanel.changeDate();
	}

	public void changeUsers(Map<Long, CalendarUser> users) {
		this.users = users;
		dayHourPanel.changeUsers(users);

	}

	public DayHourPanel getDayHourPanel() {
		return dayHourPanel;
	}

	/**
	 * revalidate lets the scroll pane pick up the new preferred height.
	 */
	public void setZoom(float _zoom) {
		zoom = _zoom;
		setPreferredSize(new Dimension(width, (int) (maxHeight * zoom)));

		leftComponent.repaint();
		dayHourPanel.repaint();
		repaint();
		revalidate();
	}

	/**
	 * Package-private so DayHourPanel can read the zoom through its parent.
	 */
	float getZoom() {
		return zoom;
	}
}

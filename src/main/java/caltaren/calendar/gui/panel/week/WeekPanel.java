/*
 * Builds the week view: this panel sits inside a scroll pane that scrolls only vertically. It
 * holds a fixed split pane with 24 hour rows from 07:00 on the left and a WeekContentPanel on the
 * right. The preferred height is 24 * 60 * zoom, so zoom 1 gives 1440 pixels, 60 per hour. Visit
 * additions and deletions are passed to the content panel. addVisit finds the sub-column by
 * counting selected users in the same order the content panel draws them.
 */
package caltaren.calendar.gui.panel.week;

import caltaren.calendar.ColorFactory;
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
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.MatteBorder;

public class WeekPanel extends JPanel implements RefreshableHour {

	private static final long serialVersionUID = 4170478171761487128L;

	private static final int START_HOUR = 7;

	private JPanel leftComponent;

	private JScrollPane weekScrollPane;

	private Map<Long, CalendarUser> users;

	private static final int HOURS = 24;

	private int width = 848;

	private int height = 512;

	/**
	 * One pixel per minute of a day at zoom 1, multiplied by zoom for the preferred height.
	 */
	private int maxHeight = 24 * 60;

	private WeekContentPanel weekPanelHouer;

	private float zoom;

	private JSplitPane splitPane;

	public WeekPanel(Map<Long, CalendarUser> pUsers, int pWidth, int pHeight, float _zoom) {
		users = pUsers;
		width = pWidth;
		height = pHeight - 65;
		zoom = _zoom;
		this.setLayout(new BorderLayout(0, 0));
		this.setDoubleBuffered(true);
		setPreferredSize(new Dimension(width, (int) (maxHeight * zoom)));
		createSplitPane();
		// This panel itself becomes the scroll pane's view, so getWeekScrollPane returns the
		// component that holds the whole week view.
		weekScrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		weekScrollPane.setBounds(0, 67, width, height);
		weekScrollPane.setDoubleBuffered(true);
		weekScrollPane.getVerticalScrollBar().setUnitIncrement(16);
	}
	
	
	/**
	 * Returns false, drawing nothing, for an unknown or unselected user. index counts selected
	 * users before the target in users.values() order, matching the sub-columns of
	 * WeekContentPanel.printAllVisit.
	 */
	public boolean addVisit(Visit newVisit, int userId) {
		CalendarUser calendarUser = users.get(Long.parseLong(userId+""));
		if(calendarUser==null){
			return false;
		}else if(!calendarUser.isSelected()){
			return false;
		}else{
			int index=0;
			for (CalendarUser cu : users.values()) {
				if(!cu.isSelected()){
					continue;
				}
				if(calendarUser.getId()==cu.getId()){
					break;
				}else{
					index++;
				}
			}
			weekPanelHouer.addVisitToPanel(newVisit,calendarUser, index);
			return true;
		}

	}

	

	/**
	 * Checks only that the doctor is in the map, not that it is selected; the content panel hides
	 * the label and drops the visit from its cache.
	 */
	public boolean deleteVisitFromPanel(Appointment appointment) {
		CalendarUser calendarUser = users.get(Long.parseLong(appointment.getIdDoctor()+""));
		if(calendarUser==null){
			return false;
		}
		weekPanelHouer.removeVisitFromPanel(appointment.getID(), Long.parseLong(appointment.getIdDoctor()+""));
		return true;
	}

	// Tworzenie panelu podzielonego, bedacego podstawa kalendarza
	private void createSplitPane() {

		splitPane = new JSplitPane();
		// A disabled split pane with a one-pixel divider at x = 94 keeps the hour column at a
		// fixed width, matching the 94 used by resizePanel.
		splitPane.setEnabled(false);
		splitPane.setDividerLocation(95-1);
		splitPane.setDividerSize(1);
		this.add(splitPane);

		leftComponent = new HoursPanel(START_HOUR, 1);
		splitPane.setLeftComponent(leftComponent);

		// weekPanelHouer is read when an event arrives, after it is assigned below; entering the
		// hour column hides the shared tooltip.
		leftComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				weekPanelHouer.getToolTip().setVisible(false);
				weekPanelHouer.getToolTip().repaint();
			}
		});

		int activeUsers=UserUtil.getActiveUsers(users);
		weekPanelHouer = new WeekContentPanel(this, activeUsers, users);
		// The null layout lets WeekContentPanel place visit labels with setBounds.
		weekPanelHouer.setLayout(null);
		splitPane.setRightComponent(weekPanelHouer);
		weekPanelHouer.setVisible(true);
		Calendar hourCalendar = Calendar.getInstance();
		hourCalendar.set(Calendar.HOUR_OF_DAY, START_HOUR);
		hourCalendar.set(Calendar.MINUTE, 0);

		// Adds rows from 07:00 through 06:00, since Calendar.add rolls past midnight; the row
		// matching the hour at build time gets ACTUAL_HOUR.
		for (int i = 0; i < HOURS; i++) {
			JPanel hourPanel = new JPanel(true);
			hourPanel.setBorder(getMatteBorder());
			hourPanel.setLayout(null);
			JLabel time = new JLabel(DateFormat.getTimeInstance(DateFormat.SHORT).format(
					hourCalendar.getTime().getTime()));
			time.setBounds(0, 0, 100, 20);
			hourPanel.add(time);
			int hour = hourCalendar.get(Calendar.HOUR_OF_DAY);
			int actualHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour == actualHour) {
				hourPanel.setBackground(ColorFactory.ACTUAL_HOUR);

			}

			leftComponent.add(hourPanel);
			hourCalendar.add(Calendar.HOUR, 1);
		}
		
	}

	public MatteBorder getMatteBorder() {
		return AbstractBorderFactory.getBottomBorder().getNormalBorder();
	}

	public JScrollPane getWeekScrollPane() {
		return weekScrollPane;
	}

	/**
	 * Acts only when the size changed; the content panel gets the width minus the 94-pixel hour
	 * column.
	 */
	public void resizePanel(int pWidth, int pHeight) {
		if (width != pWidth || pHeight != height) {
			width = pWidth;
			height = pHeight - 65;

			setPreferredSize(new Dimension(width, (int) (maxHeight * zoom)));
			weekScrollPane.setSize(new Dimension(width, height));
			splitPane.setDividerLocation(94);
			weekPanelHouer.setPreferredSize(new Dimension(width - 94, height));
			weekPanelHouer.setMaximumSize(new Dimension(width - 94, height));
			weekPanelHouer.setMinimumSize(new Dimension(width - 94, height));
		}

	}

	@Override
	public void refreshHourPanel(int hourToRefresh) {
		Log.getLogger().info("Zmiana godziny " + (hourToRefresh - 1) + " na " + hourToRefresh);
		leftComponent.repaint();
		this.repaint();
	}

	public void changeDate() {

		weekPanelHouer.changeDate();

	}

	public void changeUsers(Map<Long, CalendarUser> users) {

		this.users = users;
		weekPanelHouer.changeUsers(users);

	}

	public WeekContentPanel getWeekContentPanel() {
		return weekPanelHouer;
	}

	/**
	 * Only the preferred height changes; WeekContentPanel derives its pixels per hour from its
	 * actual height.
	 */
	public void setZoom(float _zoom) {

		zoom = _zoom;		
		setPreferredSize(new Dimension(width, (int) (maxHeight * zoom)));
	}
	
	float getZoom() {
		return zoom;
	}

}

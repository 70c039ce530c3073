package caltaren.calendar.gui.panel;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.constant.Month;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.gui.label.DayLabel;
import caltaren.calendar.gui.label.MonthLabels;
import caltaren.calendar.gui.label.WeekLabels;
import caltaren.calendar.service.CalendarService;
import caltaren.calendar.util.DateUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXMonthView;

/**
 * Toolbar of the calendar view. Holds the browse state (month, week or day) and moves the shared
 * date in DateFactory; subclasses react through the empty click hooks.
 */
public class ToolbarPanel extends JPanel
{
	private static final long serialVersionUID = -545091427873808227L;
	protected JLabel currentDateLabel;
	private ButtonGroup buttonsGroup;
	protected StateBrowse stateBrowse;
	private DayLabel dayLabelPanel;
	private WeekLabels weekLabelsPanel;
	private JToggleButton monthButton;
	private MonthLabels monthLabelsPanel;
	private JToggleButton dayButton;
	private JToggleButton weekButton;
	private int width = 850;
	private int height = 40;
	private CalendarPanel calendarPanel;
	private JButton zoomButton;
	private JButton zoomOutButton;
	private JButton zoomInButton;
	
	/**
	 * Constructor with the navigation, day, week, month and zoom options
	 * @param pWidth
	 */
	public ToolbarPanel(int pWidth, JXMonthView monthView, CalendarPanel calendarPanel)
	{
		width = pWidth;
		setBounds(0, 0, width, height);
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		stateBrowse = StateBrowse.MONTH;
		buttonsGroup = new ButtonGroup();
		this.calendarPanel = calendarPanel;
		
		// Order matters: FlowLayout places components in the order they are added, and
		// createLabels must run before any call to updateDayLabels or updateLabels.
		createTodayButton(monthView);
		createBackButton();
		createNextButton();
		createCurrentDateLabel();
	    createDayButton();
		createWeekButton();
		createMonthButton();
		createZoomButtons();
	    // The day, week and month label panels are only created here and never added to this
	    // toolbar; callers get them through the getters.
	    createLabels();
		// This replaces the shared DateFactory date with now, so building a toolbar resets any
		// date chosen before.
		setCurrentDate();
	}	
	
	/**
	 * Show the month or the week labels and hide the day label
	 */
	protected void updateDayLabels(boolean pIsForMonth)
	{
		if (pIsForMonth)
		{
			monthLabelsPanel.setVisible(true);
			weekLabelsPanel.setVisible(false);
		}
		else
		{
			monthLabelsPanel.setVisible(false);
			weekLabelsPanel.setVisible(true);
		}
		dayLabelPanel.setVisible(false);
	}
	
	/**
	 * Show the day label with the given patient visits text
	 * @param pVisitsText
	 */
	protected void updateDayLabels(String pVisitsText)
	{
		weekLabelsPanel.setVisible(false);
		monthLabelsPanel.setVisible(false);
		dayLabelPanel.setDayLabel(pVisitsText, getCurrentUsers());
		dayLabelPanel.setVisible(true);
	}
	
	/**
	 * Create the month button in toolbar option menu
	 */
	private void createMonthButton()
	{
		monthButton = new JToggleButton(ResourceFactory.getResource("calendar.gui.panel.toolbarpanel.month"));
		monthButton.setSelected(true);
		add(monthButton);
		buttonsGroup.add(monthButton);
		monthButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
				showMonth();
			}
		});
	}
	
	/**
	 * Create the week button in toolbar option menu
	 */
	private void createWeekButton()
	{
		weekButton = new JToggleButton(ResourceFactory.getResource("calendar.gui.panel.toolbarpanel.week"));
		add(weekButton);
		buttonsGroup.add(weekButton);
		weekButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
				showWeek();
			}
		});
	}
	
	/**
	 * Create the day button in toolbar option menu
	 */
	private void createDayButton()
	{
		dayButton = new JToggleButton(ResourceFactory.getResource("calendar.gui.panel.toolbarpanel.day"));
		add(dayButton);
		buttonsGroup.add(dayButton);
		dayButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
 				showDay();
			}
		});
	}

	/**
	 * Create the label with the current date in format month year (in words)
	 */
	private void createCurrentDateLabel()
	{
		currentDateLabel = new JLabel();
		currentDateLabel.setHorizontalAlignment(JLabel.CENTER);
		currentDateLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
		currentDateLabel.setPreferredSize(new Dimension(300, 16));
		
		Calendar currentDateTmp = Calendar.getInstance();
		// Calendar.MONTH is zero-based (January is 0), so it indexes Month.values() directly; this
		// relies on Month declaring its twelve values in calendar order.
		String monthName = ResourceFactory.getResource(Month.values()[currentDateTmp.get(Calendar.MONTH)].getMonthName());
		String date = monthName + " " + currentDateTmp.get(Calendar.YEAR);
		setCurrentDateLabel(date);
				
		add(currentDateLabel);
	}
	
	/**
	 * Create the button for moving on calendar in a forward direction
	 */
	private void createNextButton()
	{
		JButton nextButton = new JButton(">");
	    add(nextButton);
	    
	    nextButton.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e)
	      {
	    	  updateView(1, true);
	      }
	    });
	}

	/**
	 * Create the button for moving on calendar in a backward direction
	 */
	private void createBackButton()
	{
		JButton backButton = new JButton("<");
		add(backButton);
	    
	    backButton.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e)
	      {
	    	  updateView(-1, true);
	      }
	    });
	}

	/**
	 * Create three buttons for zooming day visits
	 */
	private void createZoomButtons()
	{
		add(Box.createRigidArea(new Dimension(15, 0)));
		
		zoomOutButton = new JButton(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16zoomout.png")));
		zoomOutButton.setSelected(false);
		add(zoomOutButton);
		// A JButton added to a ButtonGroup still fires its action; no button in the group keeps a
		// selected state afterwards.
		buttonsGroup.add(zoomOutButton);
		zoomOutButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
				calendarPanel.zoomOut();
				setUpZoomButtons();
			}
		});
		
		zoomButton = new JButton(ResourceFactory.getResource("calendar.gui.panel.toolbarpanel.zoom"));
		zoomButton.setSelected(false);
		add(zoomButton);
		buttonsGroup.add(zoomButton);
		zoomButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
				calendarPanel.resetZoom();
				setUpZoomButtons();
			}
		});
		
		zoomInButton = new JButton(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16zoomin.png")));
		zoomInButton.setSelected(false);
		add(zoomInButton);
		buttonsGroup.add(zoomInButton);
		zoomInButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
				calendarPanel.zoomIn();
				setUpZoomButtons();
			}
		});
		
		// Sets the first enabled state of the zoom buttons; calendarPanel must already be
		// assigned, so the constructor sets it before this runs.
		setUpZoomButtons();
	}
	
	/**
	 * Enable/Disable zoom buttons depending of the current calendar state
	 */
	private void setUpZoomButtons()
	{
		zoomInButton.setEnabled(!calendarPanel.isMaximumZoom());
		zoomOutButton.setEnabled(!calendarPanel.isMinimumZoom());
	}
	
	/**
	 * Update calendar view
	 * @param pValue 1 will jump to the next view while including -1 for back to the 
	 * 	last view. 
	 * @param pReload When true calendar view is refreshed.
	 */
	public void updateView(int pValue, boolean pReload)
	{
		// The date moves before the hook runs, so backClick and nextClick already see the new
		// date. Only the sign of pValue is used for the hook; 0 moves nothing and still calls
		// nextClick.
		moveCalendar(pValue);
		if (pValue < 0)
		{
			backClick(pReload);
		}
		else
		{
			nextClick(pReload);
		}
	}

	/**
	 * Update calendar view to the given date
	 * @param pMonth A negative value calls backClick, otherwise nextClick is called
	 * @param pDate
	 * @param pReload When true calendar view is refreshed.
	 */
	public void updateView(int pMonth, Date pDate, boolean pReload)
	{
		// Unlike the other overload, the date is set exactly and not moved; pMonth only chooses
		// which hook runs.
		setCurrentDate(pDate);
		this.updateLabels();
		if (pMonth < 0)
		{
			backClick(pReload);
		}
		else
		{
			nextClick(pReload);
		}
	}
	/**
	 * Create the today button in toolbar option menu
	 */
	private void createTodayButton(JXMonthView monthView)
	{
		JButton todayButton = new JButton(ResourceFactory.getResource("calendar.gui.panel.toolbarpanel.today"));
		add(todayButton);
		

		todayButton.addActionListener(new ActionListener()
		{
 			public void actionPerformed(ActionEvent e)
			{
				// The date is reset to now before the state branch, so every branch formats today.
				setCurrentDate();
 				
 				if(stateBrowse == StateBrowse.MONTH)
 				{
 					updateDayLabels(true);
 					String monthName = Month.values()[DateFactory.getActualDate().get(Calendar.MONTH)].getMonthName();
 	 				setCurrentDateLabel(ResourceFactory.getResource(monthName) + " " + DateFactory.getActualDate().get(Calendar.YEAR));
 	 				repaintMonth();
			 	}
			 	else if(stateBrowse == StateBrowse.WEEK)
			 	{
			 		updateDayLabels(false);
			 		// Only the text changes here; the week label panel is redrawn by updateLabels,
			 		// which this branch does not call.
			 		setCurrentDateLabel(DateUtil.getWeekRange(DateFactory.getActualDate()));
			 		
			 	}
			 	else if(stateBrowse == StateBrowse.DAY)
			 	{
			 		updateLabels();
			 		
	 				setCurrentDateLabel(DateUtil.getDay(DateFactory.getActualDate()));
			 	}
 				
 				todayClick();
			}
		});
	}
	
	/**
	 * Set the current date label in the same panel
	 * @param pDateLabel
	 */
	private void setCurrentDateLabel(String pDateLabel)
	{
		currentDateLabel.setText(pDateLabel);
	}
	
	/**
	 * Create all the labels for every state
	 */
	private void createLabels()
	{
		dayLabelPanel = new DayLabel(width, calendarPanel);
		weekLabelsPanel = new WeekLabels(width, calendarPanel);
		monthLabelsPanel = new MonthLabels(width);
	}
	
	/**
	 * Get the label for week state
	 * @return
	 */
	public WeekLabels getWeekLabels()
	{
		return weekLabelsPanel;
	}
	
	/**
	 * The label for day state
	 * @return
	 */
	public DayLabel getDayLabel()
	{
		return dayLabelPanel;
	}
	
	/**
	 * Get the label for month state
	 * @return
	 */
	public MonthLabels getMonthLabel()
	{
		return monthLabelsPanel;
	}
	
	/**
	 * Set the current date
	 */
	public final void setCurrentDate()
	{
		DateFactory.setActualDate(Calendar.getInstance());
			
		// The value read here is discarded; the call only makes Calendar compute its fields.
		DateFactory.getActualDate().get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Set the current date
	 * @param pDate
	 */
	public final void setCurrentDate(Date pDate)
	{
		// Changes the shared Calendar in place, so anything holding DateFactory.getActualDate()
		// sees the new time.
		DateFactory.getActualDate().setTime(pDate);
	}
	
	/**
	 * Set the current day
	 * @param pDay
	 */
	public void setCurrentDay(int pDay)
	{
		// The date is reset to now first, so pDay always counts within the current month. Calendar
		// is lenient by default, so a value past the end rolls into the next month, for example 32
		// in January gives February 1.
		setCurrentDate();
		DateFactory.getActualDate().set(Calendar.DAY_OF_MONTH, pDay);
	}

	/**
	 * Show the selected day
	 * @param pDay
	 */
	public void showDay(int pDay)
	{
		// Unlike setCurrentDay, this keeps the month and year already shown and only changes the
		// day.
		DateFactory.getActualDate().set(Calendar.DAY_OF_MONTH, pDay);
		dayButton.setSelected(true);
		showDay();
	}

	/**
	 * Show the selected week
	 * @param pWeek
	 */
	public void showWeek(int pWeek)
	{
		Calendar cal = Calendar.getInstance();
		// clear() drops the time and every field set from now, so the resulting date comes only
		// from week and year. The day inside the week follows the Calendar defaults for the
		// locale.
		cal.clear();
		cal.set(Calendar.WEEK_OF_YEAR, pWeek);
		// The year comes from the shared date, so a week number is taken from the year now shown.
		cal.set(Calendar.YEAR, DateFactory.getActualDate().get(Calendar.YEAR));
		DateFactory.getActualDate().setTime(cal.getTime());
		weekButton.setSelected(true);
		showWeek();
	}

	/**
	 * State of month
	 */
	private void showMonth()
	{
		dayButton.setEnabled(true);
 		weekButton.setEnabled(true);
 		// The button for the active state is disabled, so it cannot be clicked again until another
 		// view is chosen.
 		monthButton.setEnabled(false);

 		stateBrowse = StateBrowse.MONTH;
 		String monthName = Month.values()[DateFactory.getActualDate().get(Calendar.MONTH)].getMonthName();
 		setCurrentDateLabel(ResourceFactory.getResource(
 				monthName) + " " + DateFactory.getActualDate().get(Calendar.YEAR));
 		
 		updateDayLabels(true);
 		monthClick();
	}

	/**
	 * State of week
	 */
	private void showWeek()
	{
		dayButton.setEnabled(true);
 		weekButton.setEnabled(false);
 		monthButton.setEnabled(true);
 
 		stateBrowse = StateBrowse.WEEK;
 		setCurrentDateLabel(DateUtil.getWeekRange(DateFactory.getActualDate()));
 		updateDayLabels(false);
 		weekClick();
	}

	/**
	 * State of day
	 */															
	public void showDay()
	{
		dayButton.setEnabled(false);
 		weekButton.setEnabled(true);
 		monthButton.setEnabled(true);
 		// Needed because showDay() is also called from code, not only from a click on the button.
 		dayButton.setSelected(true);

 		stateBrowse = StateBrowse.DAY;
 		setCurrentDateLabel(DateUtil.getDay(DateFactory.getActualDate()));
 		// In DAY state this refreshes the day label with the visit count for the date.
 		updateLabels();
 		dayClick();
	}

	/**
	 * Move the current date by one month, week or day depending on the state
	 * @param pOperator
	 */
	private void moveCalendar(int pOperator)
	{
		// Month view
		if(stateBrowse == StateBrowse.MONTH)
		{
			// With lenient Calendar, adding months clamps the day: from January 31, +1 gives
			// February 28 or 29, and the original day is not restored later.
			DateFactory.getActualDate().add(Calendar.MONTH, 1 * pOperator );
		}
		// Week view
		else if(stateBrowse == StateBrowse.WEEK)
		{
			// A week moves as 7 days, so the weekday stays the same: from Monday 3 March, +1 gives
			// Monday 10 March.
			DateFactory.getActualDate().add(Calendar.DAY_OF_MONTH, 7 * pOperator);
		}
		// Day view
		else if(stateBrowse == StateBrowse.DAY)
		{
			DateFactory.getActualDate().add(Calendar.DAY_OF_MONTH, 1 * pOperator);
		}

		updateLabels();
	}
	
	/**
	 * Update the label with the current date
	 */
	public void updateLabels()
	{
		// Month view
		if(stateBrowse == StateBrowse.MONTH)
		{
			String monthName = Month.values()[DateFactory.getActualDate().get(Calendar.MONTH)].getMonthName();
			currentDateLabel.setText(ResourceFactory.getResource(monthName) + " " + DateFactory.getActualDate().get(Calendar.YEAR));
		}
		// Week view
		else if(stateBrowse == StateBrowse.WEEK)
		{
			currentDateLabel.setText(DateUtil.getWeekRange(DateFactory.getActualDate()));
			weekLabelsPanel.setWeekLabels(DateFactory.getActualDate());
			weekLabelsPanel.repaint();
		}
		// Day view
		else if(stateBrowse == StateBrowse.DAY)
		{
			currentDateLabel.setText(DateUtil.getDay(DateFactory.getActualDate()));
			// The visit count is fetched for the users from getCurrentUsers(); this base class
			// returns null there, and subclasses override it.
			updateDayLabels(CalendarService.getPatientVisitsCount(
				getCurrentUsers(), DateFactory.getActualDate(), stateBrowse));
		}
	}
	
	/**
	 * Get the actual state
	 * @return
	 */
	public StateBrowse getStateBrowse()
	{
		return stateBrowse;
	}

	/**
	 * Action performed when click on notepad button in toolbar menu
	 */
	protected void notepadClick()
	{
		
	}
	
	/**
	 * Action performed when click on month button in toolbar menu 
	 */
	protected void monthClick()
	{
		
	}

	/**
	 * Action performed when click on week button in toolbar menu
	 */
	protected void weekClick()
	{
		
	}

	/**
	 * Action performed when click on day button in toolbar menu
	 */
	protected void dayClick()
	{
		
	}

	/**
	 * Action performed when click on next button in toolbar menu
	 * @param pReload Reload flag passed by updateView
	 */
	protected void nextClick(boolean pReload)
	{
		
	}

	/**
	 * Action performed when click on back button in toolbar menu
	 * @param pReload Reload flag passed by updateView
	 */
	protected void backClick(boolean pReload)
	{
		
	}

	/**
	 * Action performed when click on today button in toolbar menu
	 */
	protected void todayClick()
	{
		
	}
	
	/**
	 * On month browse, get the current selected day
	 * @return
	 */
	protected int getSelectedDay()
	{
		// Base value when no day is selected; subclasses override it.
		return -1;
	}

	/**
	 * Repaint the month view
	 */
	protected void repaintMonth()
	{
		
	}
	
	/**
	 * Return the current users
	 * @return
	 */
	protected Map<Long, CalendarUser> getCurrentUsers()
	{
		return null;
	}
	
	/**
	 * Resize the panel and its labels to the given width
	 * @param pWidth
	 */
	public void resizePanel(int pWidth)
	{
		// setSize only runs when the width changes, but the label panels are always resized.
		if (width != pWidth)
		{
			width = pWidth; 
			setSize(width, height);
		}
		
		// Null checks allow calls before createLabels has run, for example from layout during
		// construction.
		if (dayLabelPanel != null)
		{
			dayLabelPanel.resizePanel(pWidth);
		}
		if (weekLabelsPanel != null)
		{
			weekLabelsPanel.resizePanel(pWidth);
		}
		if (monthLabelsPanel != null)
		{
			monthLabelsPanel.resizePanel(pWidth);
		}
	}
	
	/**
	 * Turns the zoom controls on or off. When enabling, the limits of calendarPanel still decide
	 * the state of zoom in and zoom out, so at the maximum or minimum zoom that button stays
	 * disabled.
	 */
	public void zoomEnabled(boolean b)
	{
		zoomButton.setEnabled(b);
		if (b)
		{
			setUpZoomButtons();
		}
		else
		{
			zoomInButton.setEnabled(false);
			zoomOutButton.setEnabled(false);
		}
	}
}

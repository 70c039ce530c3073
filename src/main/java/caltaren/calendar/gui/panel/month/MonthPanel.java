package caltaren.calendar.gui.panel.month;

import caltaren.calendar.ColorFactory;
import caltaren.calendar.ResourceFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.border.AbstractBorderFactory;
import caltaren.calendar.gui.constant.DaysInMonth;
import caltaren.calendar.gui.constant.VisitAction;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.ZabusControler;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Mesicni panel.
 */
public class MonthPanel extends JPanel {

	/**
	 * The grid is 5 rows of 8 panels. The first column holds week numbers, so 5 panels are week
	 * panels and the remaining 35 are day panels.
	 */
	private static final long serialVersionUID = -2900999690699041364L;
	private int selectedDay;
	private Map<Long, CalendarUser> users;
	
	private MonthDayPanel [] dayPanels = new MonthDayPanel[35];
	private MonthDayPanel [] weekPanels = new MonthDayPanel[5];
	
	private int year, month;
	
	/** This is the number of panels we skip before start instantiating DayPanels. */
	private int leadGap = 0;
	
	private Calendar miniCalendarDate;
	private boolean reload;
	
	private int width = 850;
    private int height = 512;

	/**
	 * Konstruktor.
	 *
	 */
	public MonthPanel(Map<Long, CalendarUser> pUsers, int pWidth, int pHeight) {
		users = pUsers;
		width = pWidth;
		// The top 67 pixels are left for the component placed above. setBounds starts at that
		// offset, so the panel's height is reduced by the same amount.
		height = pHeight - 67;
		selectedDay = Calendar.getInstance().get(Calendar.DATE);
		setBounds(0,67,width, height);
		setBorder(AbstractBorderFactory.getTopLeftBottomRightBorder().getNormalBorder());
		setDoubleBuffered(true);
		setLayout(new GridLayout(5,8,0,0));
		int i = 0;
		int y = 0;

		/* The first panel of each grid row shows the week number. */
		for(int k=1; k <= 40; k++) {
			
			MonthDayPanel dayPanel = new MonthDayPanel(getBorder(k), isFreeDay(k)) {
				
				private static final long serialVersionUID = -5202420034671306936L;

				@Override
				protected void clearBorders() {
					MonthPanel.this.clearRedBorder();
				}
				
				@Override
				protected void selectDay() {
					MonthPanel.this.selectedDay = day;
				}
				
				@Override
				protected void showDayPanel() {
					MonthPanel.this.showDay(MonthPanel.this.getSelectedDay());
				}
				
				@Override
				protected void showWeekPanel(int pWeek) {
					MonthPanel.this.showWeekPanel(pWeek);
				}
				
				@Override
				protected void click(Calendar pDate) {
					MonthPanel.this.clickDay(pDate);
				}

				@Override
				protected void doVisitAction(int pVisitId, VisitAction pVisitAction) {
					MonthPanel.this.doVisitAction(pVisitId, pVisitAction);
				}
			};
			
			add(dayPanel);
			// Positions 1, 9, 17, 25 and 33 start a grid row and become week-number panels. Every
			// other position fills dayPanels in row order, 7 per row.
			if (k % 8 == 1) {
				dayPanel.setPanelWithNumber();
				weekPanels[y++] = dayPanel;
			} else {
				dayPanels[i++] = dayPanel;
			}						
		}		
		repaint();
		setVisible(true);
	}

	/**
	 * This method implements DayMonthPanel.showDay() in objet extending
	 * MonthPanel there.
	 * @param pDay
	 */
	protected void showDay(int pDay) { }
	
	/**
	 * This method implement WeekPanel.showWeekPanel in objet extending
	 * MonthPanel there.
	 * @param pWeek Week of a year which e want to show.
	 */
	protected void showWeekPanel(int pWeek) { }

	/**
	 * Metoda ktera na zaklade pozice panelu v gridu vraci jeho border.
	 * @param pPanelNum Pozice panelu.
	 * @return
	 */
	public final AbstractBorderFactory getBorder(int pPanelNum) {
		// Positions that are multiples of 8 are the last column and get a right edge. Position 40
		// is the bottom-right corner, and positions 32 and above lie in the bottom row.
		if (pPanelNum % 8 == 0 && pPanelNum != 40) {
			return AbstractBorderFactory.getTopLeftRightBorder();
		} else
		if (pPanelNum == 40) {
			return AbstractBorderFactory.getTopLeftBottomRightBorder();
		} else
		if (pPanelNum >= 32) {
			return AbstractBorderFactory.getTopLeftBottomBorder();
		} else {
			return AbstractBorderFactory.getTopLeftBorder();
		}

	}
	
	/**
	 * Metoda ktera na zaklade pozice panelu v gridu urci si je panel volnym dnem a vrati
	 * true nebo false.
	 * @param pPanelNum Pozice panelu.
	 * @return True, kdyz je volny.
	 */
	public final boolean isFreeDay(int pPanelNum) {
		return MonthDayModel.FREEDAYS.contains(pPanelNum);
	}
	
	/**
	 * Metoda nastavi rok a mesic. Rok ctena jako "2013" a mesic jako "0".
	 * Rok a mesic by mel nastavovat prvni zavolana metoda.
	 * @param pYear "Rok" Rok na jaky se nastaveno MonthPanel.
	 * @param pMonth "Mesic" mesic na jaky se nastaveno MonthPanel.
	 */
	private void setYYMM(int pYear, int pMonth) {
		year = pYear;
		month = pMonth;
	}
	
	/**
	 * Metoda prekresli mesic. Prekreslime podle data, ktere je mu nastavene. V tomto pripade je nastaveno
	 * automaticky aktualni datum nebo normalni kliknuti.
	 * @param pDate Datum prekresleni mesice.
	 */
	public void repaintMonth(Calendar pDate) {
		// Calendar months are zero-based, so January is 0 and February is 1. This matches the
		// month == 1 leap-year check below.
		setYYMM(pDate.get(Calendar.YEAR), pDate.get(Calendar.MONTH));
		
		Calendar tmpCal = Calendar.getInstance();
		// clear() drops the time and day fields, so tmpCal points at the 1st of the month. Each
		// week label is then read 7 days apart from that date. Week numbering follows the default
		// locale's rules.
		tmpCal.clear();
		tmpCal.set(Calendar.YEAR, pDate.get(Calendar.YEAR));
		tmpCal.set(Calendar.MONTH, pDate.get(Calendar.MONTH));

		/* Set the week numbers. */
		for (MonthDayPanel weekPanel : weekPanels) {
			weekPanel.getLabel().setForeground(ColorFactory.DISABLED_DAY);				
			int weekOfYear = tmpCal.get(Calendar.WEEK_OF_YEAR);
			tmpCal.add(Calendar.DATE, 7);
			weekPanel.getLabel().setText(Integer.toString(weekOfYear++));
		}		
		
		// DAY_OF_WEEK is 1 for Sunday, so leadGap is 0 for Sunday, 1 for Monday, and so on.
		// Example: a month starting on Wednesday gives leadGap 3, which puts day 1 at index 2, the
		// third day column.
		leadGap = new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK)-1;
		
		int daysInMonth = DaysInMonth.getDaysForMonth(month);				
        
        if(isLeap(pDate.get(Calendar.YEAR)) && month == 1) {
            daysInMonth++;
        }
		
		// Every day panel is reset first. Panels with no day then keep an empty label, and
		// disableDayPanels and enableDayPanels rely on that empty label to skip them.
		for(int i = 0; i < dayPanels.length; i++) {
			dayPanels[i].clear();
			dayPanels[i].setNormalBorder();
			dayPanels[i].setEnabled(false);
			dayPanels[i].getLabel().setText("");
			dayPanels[i].getVisitLabel().setText("");
			dayPanels[i].setBackground(dayPanels[i].getDefaultBackgroundColor());
		}
		
		/** Skip fill up emty panels with alien days right to last day in month. */
		for(int i = 0; i < daysInMonth; i ++) {			
			
			int index = leadGap + i - 1;
			
			// A month starting on Sunday gives index -1 for day 1. Day 1 is moved to index 6, the
			// last column of the first row. Setting leadGap to 7 shifts every later day one row
			// down. Day 2 then lands at index 7.
			if(index < 0) {
			    index = 6;
			    leadGap = 7;
			}

			MonthDayPanel monthDayPanel;
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.setTime(pDate.getTime());

			// Only 35 day panels exist. A day that falls past them shares the panel exactly one
			// row up, which already shows a day number. Example: a 31-day month starting on Sunday
			// has leadGap 7. Day 30 gets index 35 and is placed on index 28, which holds day 23.
			// The panel's date stays the earlier day, and the later day becomes its second date.
			if(index >= dayPanels.length) {			
				
				/* Days past the last grid row share a panel one row up. */
				index = leadGap + i - 1 - 7; // 7 dana v tydnu
				monthDayPanel = dayPanels[index];
				int value = Integer.parseInt(monthDayPanel.getLabel().getText());
				monthDayPanel.setDayModel(value, i + 1);
				myCalendar.set(Calendar.DATE, value);

			} else {
                
			  	monthDayPanel = dayPanels[index];
			  	monthDayPanel.setDayModel(i + 1);
			  	myCalendar.set(Calendar.DATE, i + 1);
			  	
			}
			
			/** Here add the visit into this DayMonthPanel */
			monthDayPanel.setEnabled(true);
			monthDayPanel.setDate(myCalendar);
		     
			// The visit label is filled later on the event thread, after the grid update in
			// progress. The lambda can capture monthDayPanel because the variable is assigned only
			// once in this iteration.
			SwingUtilities.invokeLater(new Runnable () {
				@Override
				public void run(){
					monthDayPanel.setVisitLabel(users);
				}
			});
			
		}
		
		// This runs after the dates are set, because it matches panels through getDate() and
		// getSecondDate().
		updateFromMiniCalendarDate(pDate);
		this.repaint();
	}
	
	/**
	 * Kontrola ktere dny v tydnu jsou nastavene jako aktivni.
	 */
	public void checkDays() {		
		SysOptions options = ZabusControler.getSysOptions();
		if (!options.getScheduleInMon()) {
			disableDayPanels(MonthDayModel.MONDAYS);
		} else {
			enableDayPanels(MonthDayModel.MONDAYS);
		}
		if (!options.getScheduleInTue()) {
			disableDayPanels(MonthDayModel.TUESDAYS);
		} else {
			enableDayPanels(MonthDayModel.TUESDAYS);
		}
		if (!options.getScheduleInWed()) {
			disableDayPanels(MonthDayModel.WEDNESDAYS);
		} else {
			enableDayPanels(MonthDayModel.WEDNESDAYS);
		}
		if (!options.getScheduleInThu()) {
			disableDayPanels(MonthDayModel.THURSDAYS);
		} else {
			enableDayPanels(MonthDayModel.THURSDAYS);
		}
		if (!options.getScheduleInFri()) {
			disableDayPanels(MonthDayModel.FRIDAYS);
		} else {
			enableDayPanels(MonthDayModel.FRIDAYS);
		}
		if (!options.getScheduleInSat()) {
			disableDayPanels(MonthDayModel.SATURDAYS);
		} else {
			enableDayPanels(MonthDayModel.SATURDAYS);
		}
		if (!options.getScheduleInSun()) {
			disableDayPanels(MonthDayModel.SUNDAYS);
		} else {
			enableDayPanels(MonthDayModel.SUNDAYS);
		}
	}
	
	/**
	 * Smaze cerveny border kdykoliv se clikne na jinem panelu.
	 */
	public void clearRedBorder() {
		for (MonthDayPanel dayPanel : dayPanels) {
			dayPanel.setNormalBorder();
		}
		this.repaint();
	}
	
	/**
	 * Metoda finkce kdyz rok je prestupny.
	 * @param year Rok.
	 * @return True kdyz je prestupny rok, jinak false.
	 */
	public boolean isLeap(int year) {
	    // Gregorian rule: a year divisible by 4 is a leap year, except century years, which must
	    // be divisible by 400. Example: 2000 is a leap year, 1900 is not.
	    if((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
	        return true;
        } else {
            return false;
        }
	}
	
	/**
	 * Metoda vrati vybrany den podle prvniho kliknuti na panel.
	 * @return Den na ktery se zrovna naposledy kliklo.
	 */
	public int getSelectedDay() {
		return this.selectedDay;
	}
	
	/**
	 * Metoda deaktivuje panely podle seznamu dnu v tydnu.
	 * @param pDays Seznam dnu v tydnu ktere rikaji ktere panely jsou aktivni.
	 */
	private void disableDayPanels(List<Integer> pDays) {
		
		for (Integer integer : pDays) {
			int day = integer;
			// Entries in pDays are 1-based panel positions, so index day - 1 is used. Positions
			// beyond the 35 panels are ignored.
			if (day - 1 < dayPanels.length) {
				MonthDayPanel monthDayPanel = dayPanels[day - 1];
				// Panels with an empty label are outside the current month and are left unchanged.
				if (!monthDayPanel.getLabel().getText().equals("")) {
					monthDayPanel.setEnabled(false);
					monthDayPanel.setNormalBorder();
					monthDayPanel.getLabel().setForeground(ColorFactory.DISABLED_DAY);
					monthDayPanel.getVisitLabel().setText(ResourceFactory.getResource("calendar.gui.panel.month.month.monthpanel.freeday") + " ");
					monthDayPanel.getVisitLabel().setForeground(ColorFactory.DISABLED_DAY);
				}
				
			}
		}
	}
	
	/**
	 * Metoda aktivuje panely podle dnu dnu v tydnu.
	 * @param pDays Seznam dnu v tydnu ktere rikaji ktere panely jsou aktivni.
	 */
	private void enableDayPanels(List<Integer> pDays) {
		
		for (Integer integer : pDays) {
			int day = integer;
			if (day - 1 < dayPanels.length) {
				MonthDayPanel monthDayPanel = dayPanels[day - 1];
				if (!monthDayPanel.getLabel().getText().equals("")) {
					monthDayPanel.setEnabled(true);
					// Re-enabled panels get their visit text back, since a previous disable call
					// replaced it with the free-day text.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							monthDayPanel.setVisitLabel(users);
						}
					});
						
				}
				
			}
		}
	}
	
	/**
	 * Aktualizuje vypis poznamek. 
	 * @param pUsers Seznam uzivatelu ktery si muzeme nastavit ze se budou zobrazovat.
	 * @param pActualDate Aktualni datum mesice na ktery klikneme.
	 */
	public void updateNotes(Map<Long, CalendarUser> pUsers, Calendar pActualDate) {
		users = pUsers;
		// The month is redrawn first so the dates and labels match pActualDate. checkDays runs
		// last because it reads the label text that repaintMonth writes.
		repaintMonth(pActualDate);
		for (final MonthDayPanel monthDayPanel: dayPanels) {				
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					monthDayPanel.setVisitLabel(pUsers);
				}
			});
		}
		checkDays();
	}
		
	/**
	 * Metoda ktera nacte do tabu datum prvniho dne v aktualnim mesici.
	 * @param pDate Datum prvniho dne v myMinicalenddaru.
	 */
	public void setDate(Date pDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(pDate);
		miniCalendarDate = calendar;		
		// reload is consumed here. The grid is rebuilt and visits reloaded only if
		// reloadVisits(true) was called since the last setDate; otherwise only the selection
		// moves.
		if (reload) {
			repaintMonth(miniCalendarDate);
			clearRedBorder();
		}
		updateFromMiniCalendarDate(miniCalendarDate);
		if (reload) { 
			/** Tady se musi inicializovat visit. */
			for (final MonthDayPanel monthDayPanel : dayPanels) {
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						monthDayPanel.setVisitLabel(users);
					}
				});		
			}
		}
		// Resetting reload makes later setDate calls within the same month skip the full redraw.
		reload = false;
	}
		
	/**
	 * Metoda ktera upravuje mesicni panely jako by to byl od vidini v myMinicalendar panel.
	 * @param pDate Datum prvniho dne v myMinicalenddaru.
	 */
	private void updateFromMiniCalendarDate(Calendar pDate) {
		int monthFromClick = pDate.get(Calendar.MONTH);
		int dayFromClick = pDate.get(Calendar.DATE);		
		for (MonthDayPanel monthDayPanel : dayPanels) {
			if (monthDayPanel.getDate() != null) {
				monthDayPanel.setNormalBorder();
				int yearTmp = monthDayPanel.getDate().get(Calendar.YEAR);
				int monthTmp = monthDayPanel.getDate().get(Calendar.MONTH);
				int dayTmp = monthDayPanel.getDate().get(Calendar.DATE);
				// The selected day is matched on month and day only, so the year is not compared.
				if (monthFromClick == monthTmp && dayFromClick == dayTmp) {
					monthDayPanel.setBackground(monthDayPanel.getDefaultBackgroundColor());
					monthDayPanel.clickPanel();
				}
				if (monthTmp == Calendar.getInstance().get(Calendar.MONTH) 
						&& yearTmp == Calendar.getInstance().get(Calendar.YEAR)
						&& dayTmp == Calendar.getInstance().get(Calendar.DATE)) {
					monthDayPanel.setActualDay();
				}
				
				// A panel holding two days, as at the end of a long month, is also matched on its
				// second date.
				if (monthDayPanel.getSecondDate() != null) {
					monthTmp = monthDayPanel.getSecondDate().get(Calendar.MONTH);
					dayTmp = monthDayPanel.getSecondDate().get(Calendar.DATE);				
					if (monthFromClick == monthTmp && dayFromClick == dayTmp) {
						monthDayPanel.setBackground(monthDayPanel.getDefaultBackgroundColor());
						monthDayPanel.clickPanel();
					}
				}
				if (monthTmp == Calendar.getInstance().get(Calendar.MONTH) 
						&& yearTmp == Calendar.getInstance().get(Calendar.YEAR)
						&& dayTmp == Calendar.getInstance().get(Calendar.DATE)) {
					monthDayPanel.setActualDay();
				}
				
			}
		}
	}
	
	/**
	 * Metoda ktera nastavi nebo zrusi reload Visit.
	 * Pokud rezervace zmeni datum z mesice na mesic jina se vzdy musi znovu
	 * nastavit Visit.
	 * @param pReload Nastavena nebo zrusena reload Visit.
	 */
	public void reloadVisits(boolean pReload) {
		reload = pReload;
	}

	/**
	 * Metoda ktera se zavola kdyz klikne na den MonthDayPanel.
	 * @param pDate Datum na ktery sme klikli.
	 */
	protected void clickDay(Calendar pDate) { }
	
	/**
	 * Nastavuje co se ma udelat podle typu operace s visit panelem.
	 * Jestli se ma vymazat, opravit ro nebo jenom zobrazit.
	 * @param pVisitId Id visitu do db.
	 * @param pVisitAction Typ operace Show, Delete nebo Edit.
	 */
	protected void doVisitAction(int pVisitId, VisitAction pVisitAction) { }
	
	/**
	 * Metoda ktera rozsiri pacenel na definovanou size.
	 * @param pWidth Sirka panelu.
	 * @param pHeight Vyska panelu.
	 */
	public void resizePanel(int pWidth, int pHeight) {
		// Nothing is done when the size is unchanged. The 67-pixel top offset is taken off the
		// height, as in the constructor.
		if (this.width != pWidth || this.height != pHeight) {
			this.width = pWidth;
			this.height = pHeight - 67;
			this.setSize(new Dimension (this.width, this.height));
		}
	}
	
}

/*
 * Shows one cell of the month grid: a large centred day number (or "d/d2" when the cell stands for
 * two dates) and a bottom-right count of patient visits. Mouse handling switches among the normal,
 * focus and click borders from the border factory, and the clicked flag keeps the click border
 * while the pointer moves. A click calls clearBorders, selectDay and click(date), and a double
 * click also calls showDayPanel. A popup menu offers an add-visit item per day that updates
 * DateFactory and calls doVisitAction. The protected hooks have empty bodies here, so their
 * behavior comes from overriding them, and setDate must run before setVisitLabel or getSecondDate.
 */
package caltaren.calendar.gui.panel.month;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.border.AbstractBorderFactory;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.gui.constant.VisitAction;
import caltaren.calendar.gui.listener.VisitListener;
import caltaren.calendar.service.CalendarService;
import caltaren.zabus.view.utils.ConfigurationInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Displays month days.
 */
public class MonthDayPanel extends JPanel implements MouseListener, ActionListener {

    private static final long serialVersionUID = 2806573252486959192L;
    private AbstractBorderFactory borderFactory;
    private JLabel dayLabel;
    private JLabel visitLabel;
    private boolean freeDay;
    /**
     * Built by setDayModel; it must exist before an enabled panel receives a popup trigger.
     */
    private JPopupMenu popupMenu;
    private Color defaultBackgroundColor;
    /**
     * Day of month shown in the cell; clear() resets it to 0.
     */
    protected int day;
    /**
     * Second day of month for a two-date cell; 0 means a single date, which getSecondDate and
     * setVisitLabel both check.
     */
    private int secondDay;
    private Calendar date;
    /**
     * While true, mouseEntered and mouseExited leave the border alone so the click border stays.
     */
    private boolean clicked = false;
    /**
     * Set by setPanelWithNumber; such a panel, when disabled, answers a double click by opening
     * the week view for its number.
     */
    private boolean panelWithNumber;

    /**
     * @param pFreeDay Boolean flag showing if <code>this</code> object
     *                 is free day in month (sundays, saturdays) or working day
     */
    public MonthDayPanel(final AbstractBorderFactory pBorderFactory,
            final boolean pFreeDay) {
        super();
        this.freeDay = pFreeDay;
        this.panelWithNumber = false;
        this.borderFactory = pBorderFactory;
        this.defaultBackgroundColor = Color.WHITE;

        initComponents();
    }

    /**
     * Initialize components
     * (dayNumber - free day)
     */
    private void initComponents() {
        // Panels start disabled, so clicks, hover borders, popups and visit counts are ignored
        // until the owner enables them.
        setEnabled(false);
        addMouseListener(this);

        setLayout(new BorderLayout(0, 0));
        setDoubleBuffered(true);
        setBorder(borderFactory.getNormalBorder());

        createDayLabel();
        createVisitLabel();
    }

    private void createVisitLabel() {
        visitLabel = new JLabel();
        visitLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        visitLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.add(visitLabel, BorderLayout.SOUTH);
    }

    private void createDayLabel() {
        dayLabel = new JLabel("");
        dayLabel.setFont(new Font("SansSerif", Font.BOLD, 30));
        dayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Free days, per the constructor flag, get a red number.
        if (freeDay) {
            dayLabel.setForeground(Color.RED);
        }
        this.add(dayLabel);
    }

    public void setDate(Calendar pDate) {
        date = pDate;
        // The passed Calendar itself is changed, not a copy, so the caller's object is moved to
        // midnight too; milliseconds are left untouched.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
    }

    public Calendar getDate() {
        return date;
    }

    public void clear() {
        // Resets the day numbers and the date; the labels keep their current text.
        day = 0;
        date = null;
        secondDay = 0;
    }

    public Calendar getSecondDate() {
        if (secondDay == 0) {
            return null;
        } else {
            // A copy of date moved to secondDay in the same month; date must already be set, since
            // it is read here.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, secondDay);
            return calendar;
        }
    }

    /**
     * Set day number and popup menu
     */
    public void setDayModel(final int pDay) {
        day = pDay;
        dayLabel.setText(Integer.toString(pDay));
        // Each call builds a fresh menu with one add-visit item for this day.
        createPopupMenu();
    }

    public void setDayModel(final int pDay, int pSecondDay) {
        this.day = pDay;
        this.secondDay = pSecondDay;
        dayLabel.setText(Integer.toString(pDay) + "/" + Integer.toString(pSecondDay));
        // regeneratePopupMenu first calls removeAll on the existing menu, so the single-day
        // setDayModel must already have created one.
        regeneratePopupMenu();
    }

    public void setActualDay() {
        clicked = true;

        // A fixed pink background marks the current day. The click border is applied only when the
        // panel is enabled, though clicked is set either way.
        setBackground(new Color(255, 166, 166));
        if (isEnabled()) {
            setBorder(borderFactory.getOnClickBorder());
        }
    }

    public void setNormalBorder() {
        clicked = false;
        setBorder(borderFactory.getNormalBorder());
    }

    public void clickPanel() {
        clicked = true;
        setBorder(borderFactory.getOnClickBorder());
    }

    public void actionPerformed(final ActionEvent pEvent) {
    }

    /**
     * Mouse Listening
     */
    public void mouseClicked(final MouseEvent pEvent) {
        // Order matters here. clearBorders runs before this panel takes the click border, so a
        // clearing override cannot undo it. click(date) runs before showDayPanel on a double
        // click.
        if (isEnabled()) {
            clearBorders();
            clicked = true;
            setBorder(borderFactory.getOnClickBorder());
            selectDay();
            click(date);
            if (pEvent.getClickCount() == 2) {
                showDayPanel();
            }
        } else if (panelWithNumber && pEvent.getClickCount() == 2) {
            // The label text must be a plain integer here; a "d/d2" label would make
            // Integer.valueOf throw NumberFormatException.
            showWeekPanel(Integer.valueOf(dayLabel.getText()));
        }
    }

    public void mouseEntered(final MouseEvent pEvent) {
        // The hover border applies only to enabled panels that are not holding the click border.
        if (isEnabled() && !clicked) {
            setBorder(borderFactory.getOnFocusBorder());
        }
    }

    public void mouseExited(final MouseEvent pEvent) {
        if (isEnabled() && !clicked) {
            setBorder(borderFactory.getNormalBorder());
        }
    }

    public void mousePressed(final MouseEvent pEvent) {
        // Press and release are both checked because Swing reports the popup trigger on press on
        // some platforms and on release on others; archive mode turns the menu off.
        if (!ConfigurationInfo.getInstance().isIsArchiveMode()) {
            showPopup(pEvent);
        }
    }

    public void mouseReleased(final MouseEvent pEvent) {
        if (!ConfigurationInfo.getInstance().isIsArchiveMode()) {
            showPopup(pEvent);
        }
    }

    public JLabel getLabel() {
        return dayLabel;
    }

    public JLabel getVisitLabel() {
        return visitLabel;
    }

    public Color getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setVisitLabel(Map<Long, CalendarUser> pUsers) {
        // Counts are shown only on enabled panels. For a two-date cell the range runs from date to
        // a copy set to secondDay, otherwise only date is passed; the text comes from
        // CalendarService for the month view.
        if (isEnabled()) {
            if (secondDay != 0) {
                Calendar tmpCalendar = Calendar.getInstance();
                tmpCalendar.setTime(date.getTime());
                tmpCalendar.set(Calendar.DAY_OF_MONTH, secondDay);
                visitLabel.setText(CalendarService.getPatientVisitsCount(pUsers, date, tmpCalendar, StateBrowse.MONTH));
            } else {
                visitLabel.setText(CalendarService.getPatientVisitsCount(pUsers, date, StateBrowse.MONTH));
            }
        }
    }

    private void createPopupMenu() {
        popupMenu = new JPopupMenu();
        popupMenu.add(getVisitMenuItem(day));
    }

    private void regeneratePopupMenu() {
        popupMenu.removeAll();
        // The old menu is emptied, then replaced. With two days the menu shows one submenu per day
        // number, each holding its own add-visit item.
        popupMenu = new JPopupMenu();
        JMenu day1MenuItem = new JMenu(String.valueOf(day));
        JMenu day2MenuItem = new JMenu(String.valueOf(secondDay));

        day1MenuItem.add(getVisitMenuItem(day));
        day2MenuItem.add(getVisitMenuItem(secondDay));

        popupMenu.add(day1MenuItem);
        popupMenu.add(day2MenuItem);
    }

    private JMenuItem getVisitMenuItem(int pDay) {
        JMenuItem menuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.month.month.monthdaypanel.add"));
        // The listener is built with pDay, and doAction receives a day. It clears DateFactory's
        // visit time and date, moves the actual date to that day, then calls click and
        // doVisitAction(-1, VisitAction.ADD) on this panel.
        menuItem.addActionListener(new VisitListener(pDay) {

            @Override
            protected void doAction(int pDay) {
                DateFactory.setVisitTime(null);
                DateFactory.setVisitDate(null);
                Calendar calendar = DateFactory.getActualDate();
                calendar.set(Calendar.DAY_OF_MONTH, pDay);
                DateFactory.setActualDate(calendar);
                MonthDayPanel.this.click(calendar);
                MonthDayPanel.this.doVisitAction(-1, VisitAction.ADD);
            }
        });

        return menuItem;
    }

    private void showPopup(final MouseEvent pEvent) {
        // Disabled panels get no popup. clicked is set after showing so the click border survives
        // the pointer leaving.
        if (pEvent.isPopupTrigger() && isEnabled()) {
            clearBorders();
            setBorder(borderFactory.getOnClickBorder());
            popupMenu.show(pEvent.getComponent(), pEvent.getX(), pEvent.getY());
            clicked = true;
        }
    }

    public void setPanelWithNumber() {
        panelWithNumber = true;
    }

    /*
     * Metoda wywoływana przy dwóch kliknięciach w panele dnia
     */
    protected void showDayPanel() {
    }

    /*
     * Metoda wywoływana przy dwóch kliknięciach w panele numeru tygodnia
     */
    protected void showWeekPanel(int pWeek) {
    }

    /*
     * Metoda służąca do kasowania obramowań przy zaznaczaniu panela
     */
    protected void clearBorders() {
    }

    /*
     * Metoda wywoływana przy zaznaczaniu dnia
     */
    protected void selectDay() {
    }

    /*
     * Metoda wywoływana przy kliknięciu panela z wybraną datą
     */
    protected void click(Calendar pDate) {
    }

    /*
     * Metoda służąca do wykonania akcji na wizycie
     */
    protected void doVisitAction(int pVisitId, VisitAction pVisitAction) {
    }
}

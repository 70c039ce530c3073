/*
 * Turns presses on the week grid into a pending visit. mousePressed derives the time from y, and
 * the weekday column and doctor sub-column from x. It stores the time, the date and, when allowed,
 * the doctor login in DateFactory, and on a right press it shows one shared add menu. The static
 * WeekContentPanel.toolTipMenu flag is false while the menu is shown, and every action and a
 * cancel set it back to true.
 */
package caltaren.calendar.event;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.gui.panel.week.WeekContentPanel;
import caltaren.calendar.util.DateUtil;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.utils.ConfigurationInfo;
import caltaren.zabus.view.zabusView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class WeekMouseListener extends MouseAdapter {

    private JPopupMenu popupMenuAdd;

    public WeekMouseListener() {
        popupMenuAdd = createPopupMenu();
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // The listener must be registered on a WeekContentPanel, since the cast fails for any
        // other component.
        WeekContentPanel panel = (WeekContentPanel) me.getComponent();
        float zoom = panel.getZoom();
        int hour = panel.getHeight()/24;
        // the hour grid starts at 7:00 and wraps around midnight
        int hourTime = (me.getY()/hour + 7) % 24;
        // As in the day view, 960 px gives 40 px rows, so y = 130 at zoom 1 gives 10:10.
        int minuteTime = (int)((me.getY() % hour) / zoom);
        // The time is stored unpadded, for example 10:5 for five past ten.
        DateFactory.setVisitTime(hourTime+":"+minuteTime);
        Calendar actualCal = DateFactory.getActualDate();
        // columns start on Monday, one column per day
        actualCal.add(Calendar.DAY_OF_YEAR, -DateUtil.getCurrentDayOfWeek(actualCal));
        int day = me.getX();
        // The day column width must not be zero, because it divides x before any check. With 140
        // px columns, x = 300 gives day 2, the third column after the week start.
        day = day / panel.getDayLine();
        actualCal.add(Calendar.DAY_OF_WEEK, day);
        DateFactory.setVisitDate(actualCal);
        // This is the offset inside the day column: x = 300 leaves 20 px, which with 35 px doctor
        // columns gives doctor 0.
        int doctor = me.getX() % panel.getDayLine();
        // A zero doctor width ends the press once the date and time are stored, with no login
        // change and no menu.
        if(panel.getDoctorLine() == 0) {
            return;
        }
        doctor = doctor / panel.getDoctorLine();
        String login = panel.getDoctorLoginByOrder(doctor);
        String currentLogin = CurrentUser.getCurrentUser().getLogin();
        boolean reception = CurrentUser.getCurrentUser().isReception();
        // Reception users may act in any doctor column and other users only in their own; a null
        // login never equals the current one.
        boolean enabledMenu = (reception || currentLogin.equals(login));
        if(login != null && (enabledMenu)) {
            DateFactory.setSelectedLogin(login);
        }
        if(SwingUtilities.isRightMouseButton(me)) {
           showAddPopupMenu(me, enabledMenu);
        }
    }

    /**
     * Only archive mode is checked before the menu is shown. The disabledMenu value becomes each
     * item's enabled state as it is.
     */
    private void showAddPopupMenu(MouseEvent me, boolean disabledMenu) {
        if(!ConfigurationInfo.getInstance().isIsArchiveMode()) {
            WeekContentPanel.toolTipMenu = false;
            ((WeekContentPanel)me.getComponent()).getToolTip().setVisible(false);
            ((WeekContentPanel)me.getComponent()).repaint();
            for(Component item : popupMenuAdd.getComponents()) {
                item.setEnabled(disabledMenu);
            }
            popupMenuAdd.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    /**
     * Builds the same three items as the day view, but each resets the week flag instead of the
     * day flag.
     */
    private JPopupMenu createPopupMenu() {
        JPopupMenu popupMenuAdd = new JPopupMenu();
        JMenuItem addMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.month.month.monthdaypanel.add.full.to.hour"));
        addMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                zabusView.getZabusViewFrame().addGeneralVisit(true);
                WeekContentPanel.toolTipMenu = true;
            }
        });
        JMenuItem addMenuItem1 = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.add.full"));
        addMenuItem1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Clears the pressed time so the dialog opens without it, whereas the first item
                // keeps it.
                DateFactory.setVisitTime(null);
                zabusView.getZabusViewFrame().addGeneralVisit(true);
                WeekContentPanel.toolTipMenu = true;
            }
        });

        JMenuItem addTaskMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.add.task"));
        addTaskMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                zabusView.getZabusViewFrame().addGeneralVisit(false);
                WeekContentPanel.toolTipMenu = true;
            }
        });

        popupMenuAdd.add(addMenuItem);
        popupMenuAdd.add(addMenuItem1);
        popupMenuAdd.add(addTaskMenuItem);
        popupMenuAdd.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            }

            // Only a cancel resets the flag here, because a chosen item resets it in its own
            // action.
            public void popupMenuCanceled(PopupMenuEvent event) {
                WeekContentPanel.toolTipMenu = true;
            }
        });
        return popupMenuAdd;
    }

}

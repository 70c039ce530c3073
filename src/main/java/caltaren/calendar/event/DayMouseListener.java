/*
 * Turns presses on the day hour grid into a pending visit. mousePressed derives the clicked time
 * and doctor column from pixel coordinates and stores them, with the current date, in DateFactory.
 * On a right press it shows one shared add menu. The static DayHourPanel.toolTipMenu flag is
 * cleared while the menu is shown, and every menu action and a cancel set it back to true.
 */
package caltaren.calendar.event;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.date.DateFactory;
import caltaren.calendar.gui.panel.day.DayHourPanel;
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

public class DayMouseListener extends MouseAdapter {

    /**
     * Built once in the constructor and reused for every press; only the enabled state of its
     * items changes between shows.
     */
    private JPopupMenu popupMenuAdd;

    public DayMouseListener() {
        popupMenuAdd = createPopupMenu();
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // The listener must be registered on a DayHourPanel, since the cast fails for any other
        // component.
        DayHourPanel panel = (DayHourPanel) me.getComponent();
        float zoom = panel.getZoom();
        int hour = panel.getHeight()/24;
        // the hour grid starts at 7:00 and wraps around midnight
        int hourTime = (me.getY()/hour + 7) % 24;
        // With a 960 px panel the rows are 40 px, so y = 130 at zoom 0.5 gives hour (130/40 + 7) %
        // 24 = 10 and minute (130 % 40) / 0.5 = 20.
        int minuteTime = (int)((me.getY() % hour) / zoom);
        // The time is stored unpadded as hour:minute, so five past ten becomes 10:5.
        DateFactory.setVisitTime(hourTime+":"+minuteTime);
        Calendar actualCal = DateFactory.getActualDate();
        DateFactory.setVisitDate(actualCal);
        int doctor = me.getX();
        // A zero doctor column width ends the press here: the time and date stay set, but no login
        // is chosen and no menu opens.
        if(panel.getDoctorLine() == 0) {
            return;
        }
        doctor = doctor / panel.getDoctorLine();
        String login = panel.getDoctorLoginByOrder(doctor);
        String currentLogin = CurrentUser.getCurrentUser().getLogin();
        boolean reception = CurrentUser.getCurrentUser().isReception();
        // Reception users may act in any column and other users only in their own; a null login
        // never equals the current one.
        boolean enabledMenu = (reception || currentLogin.equals(login));
        if(login != null && (enabledMenu)) {
            DateFactory.setSelectedLogin(login);
        }
        // Only a right press opens the menu.
        if(SwingUtilities.isRightMouseButton(me)) {
           showAddPopupMenu(me, enabledMenu);
        }
    }

    /**
     * Shows the menu only outside archive mode and only when a doctor is selected. The
     * disabledMenu value becomes each item's enabled state as it is, so true enables all three
     * items.
     */
    private void showAddPopupMenu(MouseEvent me, boolean disabledMenu) {
        if(!ConfigurationInfo.getInstance().isIsArchiveMode() &&
                ((DayHourPanel)me.getComponent()).isDoctorSelected()) {
            DayHourPanel.toolTipMenu = false;
            ((DayHourPanel)me.getComponent()).getToolTip().setVisible(false);
            ((DayHourPanel)me.getComponent()).repaint();
            for(Component item : popupMenuAdd.getComponents()) {
                item.setEnabled(disabledMenu);
            }
            popupMenuAdd.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    private JPopupMenu createPopupMenu() {
        JPopupMenu popupMenuAdd = new JPopupMenu();
        JMenuItem addMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.month.month.monthdaypanel.add.full.to.hour"));
        addMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Keeps the time stored by the last press.
                zabusView.getZabusViewFrame().addGeneralVisit(true);
                DayHourPanel.toolTipMenu = true;
            }
        });
        JMenuItem addMenuItem1 = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.add.full"));
        addMenuItem1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Clears the stored time before the dialog opens, so this entry does not carry the
                // pressed hour.
                DateFactory.setVisitTime(null);
                zabusView.getZabusViewFrame().addGeneralVisit(true);
                DayHourPanel.toolTipMenu = true;
            }
        });

        JMenuItem addTaskMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.add.task"));
        addTaskMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                zabusView.getZabusViewFrame().addGeneralVisit(false);
                DayHourPanel.toolTipMenu = true;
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
                DayHourPanel.toolTipMenu = true;
            }
        });
        return popupMenuAdd;
    }

}

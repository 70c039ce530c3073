/*
 * Handles presses on one visit or task shown in a calendar panel. The constructor caches the
 * visit, its id and the owning doctor's login, then builds a popup menu once, choosing visit or
 * task actions from visit.isVisitMode() at that moment. A double left press in visit mode selects
 * the visit, and a right press shows the menu. The menu items are enabled only for reception users
 * or the owning doctor. Both DayHourPanel.toolTipMenu and WeekContentPanel.toolTipMenu are cleared
 * while the menu is shown, and each action and a cancel reset them.
 */
package caltaren.calendar.event;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.gui.ToolTipabled;
import caltaren.calendar.gui.panel.day.DayHourPanel;
import caltaren.calendar.gui.panel.week.WeekContentPanel;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.utils.ConfigurationInfo;
import caltaren.zabus.view.zabusView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Event listener for visit. Support edit, delete and display popup menu
 */
public class VisitMouseListener extends MouseAdapter {
    
    /**
     * Copied from the visit at construction and used for selection and by every menu action.
     */
    private int visitId;
    private Visit visit;
    private JPopupMenu popupMenu;
    /**
     * Must implement ToolTipabled, because its tooltip is hidden before a selection or before the
     * menu is shown.
     */
    private Component parent;
    /**
     * Compared with the current user's login to decide whether the menu items are enabled.
     */
    private String doctorLogin;

    public VisitMouseListener(Visit visit, Component parent, String doctorLogin) {
        this.visitId = visit.getId();
        this.parent = parent;
        this.doctorLogin = doctorLogin;
        this.visit = visit;
        // Created last, because createPopupMenu reads this.visit and visitId.
        this.popupMenu = createPopupMenu();
    }

    /**
     * MousePressed listener. On double click selects the visit, on right click shows popup menu
     */
    public void mousePressed(MouseEvent me) {
        String currentLogin = CurrentUser.getCurrentUser().getLogin();
        boolean reception = CurrentUser.getCurrentUser().isReception();
        // Reception users may act on any visit, and other users only on visits whose doctorLogin
        // matches their own login.
        boolean enabledMenu = (reception || currentLogin.equals(doctorLogin));
        // Only a press with a click count of exactly 2 selects the visit; the first press of a
        // double click has a count of 1 and does nothing for the left button.
        if(visit.isVisitMode() && me.getClickCount() == 2 && !SwingUtilities.isRightMouseButton(me)) {
            ((ToolTipabled)this.parent).getToolTip().setVisible(false);
            zabusView.getZabusViewFrame().selectVisits(visitId);
        } else if(SwingUtilities.isRightMouseButton(me)) {
            showPopupMenu(me, enabledMenu);
        }
    }
    
    /**
     * Does nothing in archive mode. The disabledMenu value becomes each item's enabled state as it
     * is, so true enables edit and delete.
     */
    private void showPopupMenu(MouseEvent me, boolean disabledMenu) {
        if(!ConfigurationInfo.getInstance().isIsArchiveMode()) {
            // Clears the static flags of both panels; the menu actions and a cancel set them back
            // to true.
            DayHourPanel.toolTipMenu = false;
            WeekContentPanel.toolTipMenu = false;
            for(Component item : this.popupMenu.getComponents()) {
                item.setEnabled(disabledMenu);
            }
            ((ToolTipabled)this.parent).getToolTip().setVisible(false);
            ((ToolTipabled)this.parent).getToolTip().repaint();
            this.popupMenu.show(me.getComponent(), me.getX(), me.getY());
        }
        
    }
    
    /**
     * Creates popup menu for visit. Contains actions edit and delete.
     */
    private JPopupMenu createPopupMenu() {
        // The labels and handlers are fixed here, so a later change in visit mode does not alter a
        // menu that already exists.
        JPopupMenu popupMenuAdd = new JPopupMenu();
        JMenuItem editMenuItem;
        if(this.visit.isVisitMode()) {
            editMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.edit"));
            editMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    zabusView.getZabusViewFrame().editGeneralVisit(visitId);
                    DayHourPanel.toolTipMenu = true;
                    WeekContentPanel.toolTipMenu = true;
                }
            });
        } else {
            editMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.edit.task"));
            editMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    zabusView.getZabusViewFrame().editTask(visitId);
                    DayHourPanel.toolTipMenu = true;
                    WeekContentPanel.toolTipMenu = true;
                }
            });
        }
        
        JMenuItem deleteMenuItem;
        if(this.visit.isVisitMode()) {
            deleteMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.delete"));
            deleteMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Object[] options = {ResourceFactory.getResource("calendar.gui.panel.yes"),
                                                    ResourceFactory.getResource("calendar.gui.panel.no")};
                    // The default is options[0], and YES_OPTION is 0, so only the first (yes)
                    // button deletes; choosing no or closing the dialog leaves the visit.
                    int result = JOptionPane.showOptionDialog(null,
                            ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.delete.question"),
                            ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.delete.title"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                    if (result == JOptionPane.YES_OPTION) {
                        zabusView.getZabusViewFrame().deleteGeneralVisit(visitId);
                    }
                    // The flags are reset whatever the answer.
                    DayHourPanel.toolTipMenu = true;
                    WeekContentPanel.toolTipMenu = true;
                }
            });
        } else {
            
            // Differs from the visit branch only in its label key: the question, the title and the
            // call to deleteGeneralVisit are the same.
            deleteMenuItem = new JMenuItem(ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.delete.task"));
            deleteMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Object[] options = {ResourceFactory.getResource("calendar.gui.panel.yes"),
                                                    ResourceFactory.getResource("calendar.gui.panel.no")};
                    int result = JOptionPane.showOptionDialog(null,
                            ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.delete.question"),
                            ResourceFactory.getResource("calendar.gui.panel.day.dayhourpanel.delete.title"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                    if (result == JOptionPane.YES_OPTION) {
                        zabusView.getZabusViewFrame().deleteGeneralVisit(visitId);
                    }
                    
                    DayHourPanel.toolTipMenu = true;
                    WeekContentPanel.toolTipMenu = true;
                }
            });
        }

        popupMenuAdd.add(editMenuItem);
        popupMenuAdd.add(deleteMenuItem);
        popupMenuAdd.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            }

            // A cancel resets both flags when no item is chosen, because a chosen item resets them
            // in its own action.
            public void popupMenuCanceled(PopupMenuEvent event) {
                DayHourPanel.toolTipMenu = true;
                WeekContentPanel.toolTipMenu = true;
            }
        });
        return popupMenuAdd;
    }
    
}

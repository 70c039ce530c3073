package caltaren.zabus.view;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.DaoUtils;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.SerialChecker;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.teeth.PenController;
import caltaren.zabus.view.teeth.PenType;
import caltaren.zabus.view.teeth.RemoveToothController;
import caltaren.zabus.view.teeth.ToothComponent;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.utils.ConfigurationInfo;
import caltaren.zabus.view.utils.MonthChangeController;
import caltaren.zabus.view.utils.RecordsTableModel;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import org.jdesktop.swingx.JXMonthView;

public class zabusView extends JFrame {

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    private Action moveToArchiveAction;
    private Action moveFromArchiveAction;
    private Action minimizeAppAction;
    private Action showOldPatientsAction;
    private Action enableArchiveAction;
    private Action disableArchiveAction;
    private RecordsTableModel recordsModel;
    private ToothManager toothManager;
    private MonthChangeControler monthChangeControler;
    private ToothMenuManager toothMenuManager;
    private ToothStringSelector toothStringSelector;
    private SelectionControler selectionControler;    
    private CalendarPanel calendarPanel;
    private ToothPopup popup = new ToothPopup(this);

    private int lastToothNumber;
    boolean enabledEditAppointment = false;
    private JPopupMenu printPopupMenu3;
    private JButton archiveButton;
    private JMenuItem archiveItem;
    private JMenuItem archiveItem2;
    private JMenuItem archiveSelectItem;
    private JPopupMenu crownPM;
    private JPopupMenu edgePM;
    private JTextField fastSearchTF;
    private JMenu imagesMenu;
    private JToggleButton implantButton;
    private JPanel jPanel4;
    private JToggleButton koronaButton;
    private JToggleButton krawedzButton;
    private JMenuBar mainMenuBar;
    private JTabbedPane mainTabbedPane;
    private JXMonthView monthView;
    private JToggleButton obszarButton;
    private JMenu patientMenu;
    private JPopupMenu platePM;
    private JPopupMenu printGeneralPopupMenu;
    private JPopupMenu printPopupMenu;
    private JToggleButton protezaButton;
    private JMenu recordsMenu;
    private JPopupMenu regionPM;
    private JPopupMenu removeToothPM;
    private JMenu schedulerMenu;
    private JPanel toothPanel;
    private JToggleButton usunZabButton;
    private JList visitsList;

    private void updateMenuBarWith(JMenu menu) {
        // Always replaces the menu at index 2, so the bar must already hold at least three menus,
        // and the slot at index 2 is the one swapped per tab. The call throws
        // IndexOutOfBoundsException otherwise.
        this.mainMenuBar.remove(2);
        this.mainMenuBar.add(menu, 2);
        this.mainMenuBar.updateUI();
    }

    private void obszarButtonDefault() {
        obszarButton.setIcon(null);
        obszarButton.setHorizontalAlignment(SwingConstants.CENTER);
        obszarButton.setText(mainViewBundle.getString("tooth_markplace"));
    }

    /**
     * Archive mode flips every archive control to the opposite action: in archive mode they move
     * patients out, otherwise they move them in. Showing old patients is only allowed outside
     * archive mode.
     */
    private void setArchiveControlls(boolean archEnabled) {
        if (archEnabled) {
            archiveButton.setAction(moveFromArchiveAction);
            archiveItem.setAction(moveFromArchiveAction);
            archiveItem2.setAction(moveFromArchiveAction);
            archiveSelectItem.setAction(disableArchiveAction);

        } else {
            archiveButton.setAction(moveToArchiveAction);
            archiveItem.setAction(moveToArchiveAction);
            archiveItem2.setAction(moveToArchiveAction);
            archiveSelectItem.setAction(enableArchiveAction);
        }
        showOldPatientsAction.setEnabled(!archEnabled);
        // The selection is cleared because the listed visits belong to the database that was just
        // left.
        visitsList.clearSelection();
    }

    /**
     * Swaps the live connection between the main and archive databases. Repeated calls with the
     * current mode return early, so the connections are not closed and reopened for nothing.
     */
    private void setArchiveMode(boolean isEnabled) throws DatabaseException {
        if (isEnabled == isArchive) {
            return;
        }

        // The flag and the stored configuration are set before any connection is touched, so a
        // DatabaseException thrown later leaves the mode recorded as switched.
        isArchive = isEnabled;
        ConfigurationInfo.getInstance().setIsArchiveMode(isArchive);

        // Both connections are closed first, so only the one chosen below stays open.
        // Database.getInstance() is then reconnected to either the archive or the main store.
        Database.getInstance().closeConnection();
        Database.getArchInstance().closeConnection();

        if (isEnabled) {
            // Users are copied before connecting to the archive, so the logged-in user also exists
            // in the archive database.
            UserController.getInstance().copyUserBetweenDb();
            DaoUtils.connectToArchiveDB(Database.getInstance());
        } else {
            DaoUtils.connectToDB(Database.getInstance());
        }

        // Going back to the first tab and reloading the records forces the patient list to come
        // from the newly connected database. Clearing the selected patient drops any patient that
        // belonged to the other store.
        mainTabbedPane.setSelectedIndex(0);

        recordsTabComponentShown(null);
        selectionControler.setSelectedPatient(null);
    }

    private void obszarButtonStateChanged(ChangeEvent evt) {
        if (obszarButton.isSelected() == false) {
            obszarButtonDefault();

        }
    }

    private void obszarButtonKeyPressed(KeyEvent evt) {
        if (obszarButton.isEnabled()) {
            obszarButton.setSelected(true);
            regionPM.show(evt.getComponent(), 0, 0);

        }
    }

    private void implantButtonActionPerformed(ActionEvent evt) {
        PenController.getInstance().setToothTypePen(ToothType.Implant);
    }

    private void protezaButtonDefault() {
        protezaButton.setText(mainViewBundle.getString("tooth_prosthesis"));
        protezaButton.setIcon(null);
        protezaButton.setHorizontalAlignment(SwingConstants.CENTER);
    }

    private void protezaButtonKeyPressed(KeyEvent evt) {
        if (protezaButton.isEnabled()) {
            protezaButton.setSelected(true);
            platePM.show(evt.getComponent(), 0, 0);

        }
    }

    private void protezaButtonMousePressed(MouseEvent evt) {
        if (protezaButton.isEnabled()) {
            protezaButton.setSelected(true);
            platePM.show(evt.getComponent(), evt.getX(), evt.getY());
        } else {
            showInfoAldAppointment();
        }
    }

    private void usunZabButtonMousePressed(MouseEvent evt) {
        if (usunZabButton.isEnabled()) {
            usunZabButton.setSelected(true);
            removeToothPM.show(evt.getComponent(), evt.getX(), evt.getY());
        } else {
            showInfoAldAppointment();
        }
    }

    private void implantButtonMousePressed(MouseEvent evt) {
        if (implantButton.isEnabled() == false) {
            showInfoAldAppointment();
        }
    }

    private void protezaButtonStateChanged(ChangeEvent evt) {
        if (protezaButton.isSelected() == false) {
            protezaButtonDefault();

        }
    }

    private void koronaButtonDefault() {
        koronaButton.setText(mainViewBundle.getString("tooth_crown"));
        koronaButton.setIcon(null);
        koronaButton.setHorizontalAlignment(SwingConstants.CENTER);
    }

    private void koronaButtonStateChanged(ChangeEvent evt) {
        if (koronaButton.isSelected() == false) {
            koronaButtonDefault();
        }
    }

    private void koronaButtonMousePressed(MouseEvent evt) {
        if (koronaButton.isEnabled()) {
            koronaButton.setSelected(true);
            crownPM.show(evt.getComponent(), evt.getX(), evt.getY());
        } else {
            showInfoAldAppointment();
        }
    }

    private void koronaButtonKeyPressed(KeyEvent evt) {
        if (koronaButton.isEnabled()) {
            koronaButton.setSelected(true);
            crownPM.show(evt.getComponent(), 0, 0);

        }
    }

    private void formWindowClosing(WindowEvent evt) {
        saveBeforeExit(true);
    }

    private void obszarButtonMousePressed(MouseEvent evt) {
        if (obszarButton.isEnabled()) {
            obszarButton.setSelected(true);
            regionPM.show(evt.getComponent(), evt.getX(), evt.getY());
        } else {
            showInfoAldAppointment();
        }
    }

    private void implantButtonStateChanged(ChangeEvent evt) {
        if (implantButton.isSelected()) {
            implantButton.setIcon(toothMenuManager.getImplantIcon());
            implantButton.setHorizontalAlignment(SwingConstants.LEADING);

        } else {
            implantButton.setIcon(null);
            implantButton.setHorizontalAlignment(SwingConstants.CENTER);

        }
    }

    /**
     * Starting from the given month, moves by direction months until MonthChangeController finds a
     * selectable day, then selects and scrolls to it. If no month ever has a selectable day, this
     * loops forever. A direction of 0 never advances either, so it also loops forever.
     */
    private Date setDateAndShowResult(Date date, int direction) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        Date dateToSelect = null;
        // step month by month until a selectable day is found
        while (true) {
            dateToSelect = MonthChangeController.getFirstSelectable(cal.getTime(), this.monthView);
            if (dateToSelect != null) {
                break;
            }
            cal.add(Calendar.MONTH, direction);
        }
        this.monthView.setSelectionDate(dateToSelect);
        this.monthView.ensureDateVisible(dateToSelect);
        return dateToSelect;
    }

    /**
     * Moves the selection by value months. If the target month has no selectable day, the search
     * continues in the same direction, so -1 from March may land on January. calendarPanel is
     * null-checked before updateView but not before repaintPanel, so a null panel throws at the
     * end.
     */
    private void rollMonthView(int value, boolean reloadcalendar) {
        if (monthView.getSelectionDate() != null) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(monthView.getSelectionDate());
            cal.add(Calendar.MONTH, value);
            Date dateToSelect = setDateAndShowResult(cal.getTime(), value);
            cal.setTime(dateToSelect);
            if (reloadcalendar) {
                if (calendarPanel != null) {
                    calendarPanel.getToolbarPanel().updateView(value, cal.getTime(), false);
                }
            }
        }
        calendarPanel.repaintPanel();
    }

    private void monthBackButtonActionPerformed(ActionEvent evt) {
        rollMonthView(-1, true);
    }

    private void monthForwardButtonActionPerformed(ActionEvent evt) {
        rollMonthView(1, true);
    }

    /**
     * Today is selected only when the month view allows it. Otherwise the previous selection
     * stays, and the calendar panel is set to that date instead.
     */
    private void monthTodayButtonActionPerformed(ActionEvent evt) {
        Date date = new Date();
        if (monthView.isUnselectableDate(date) == false) {
            monthView.setSelectionDate(date);
            monthView.ensureDateVisible(date);
            monthChangeControler.setMonthFromDate(date);
        }
        if (this.calendarPanel != null) {
            this.calendarPanel.reloadVisits(true);

            this.calendarPanel.setDate(monthView.getSelectionDate());
            calendarPanel.disableDays();
        }
    }

    /**
     * A right (meta) click opens the tooth popup. Otherwise a visible popup is closed first and
     * nothing is drawn. Drawing happens only when editing is enabled.
     */
    private void toothPanelMouseClicked(MouseEvent evt) {
        System.out.println("@@@@@@ CLICK");
        if (evt.isMetaDown()) {

            System.out.println("PPM PPM PPM ");
            showPopUp(evt.getPoint());
        } else if (popup.isVisible()) {
            popup.setVisible(false);
            lastToothNumber = 0;
        } else if (enabledEditAppointment) {
            // Without a selected visit only a message is shown. Processing still continues below,
            // so the tooth-string selection and drawing are not blocked by it.
            if (visitsList.getSelectedIndex() == -1) {
                JOptionPane.showMessageDialog(null, "Nie jest mo\u017cliwe oznaczenie diagramu bez wcze\u015bniejszego dodania wizyty, prosz\u0119 doda\u0107 wizyt\u0119 pacjentowi.", "Modyfikacja diagramu", JOptionPane.INFORMATION_MESSAGE);
            }
            System.out.println("AAAAAAAAA");
            // While a tooth string is being picked for a dialog, the first click on a permanent
            // tooth ends the pick. Clicks on milk teeth are ignored and the pick stays open.
            if (toothStringSelector.getSelectNext()) {
                System.out.println("BBBBBBBBB");
                Point p = evt.getPoint();
                Component canBeTooth = toothPanel.getComponentAt(p.x, p.y);
                if (canBeTooth instanceof ToothComponent) {
                    System.out.println("canBeTooth instanceof ToothComponent");
                    ToothComponent tooth = (ToothComponent) canBeTooth;
                    if (!ToothManager.isMilkTooth(tooth)) {
                        System.out.println("!ToothManager.isMilkTooth(tooth");
                        toothStringSelector.setSelectFinished();
                        String toothString = ToothManager.getToothString(tooth);
                        toothStringSelector.returnToDialog(toothString);
                    }
                }

            }
            System.out.println("CCCCCCCCCCCCCCCC");
            if (PenController.getInstance().getPenType() != PenType.None) {
                System.out.println("PenController.getInstance().getPenType() != PenType.None");

                Point p = evt.getPoint();
                Component canBeTooth = toothPanel.getComponentAt(p.x, p.y);
                if (canBeTooth instanceof ToothComponent) {
                    System.out.println("canBeTooth instanceof ToothComponent222222");
                    ToothComponent tooth = (ToothComponent) canBeTooth;
                    //translating point
                    Point realPoint = new Point();
                    realPoint.x = p.x - tooth.getX();
                    realPoint.y = p.y - tooth.getY();

                    tooth.consumeClik(realPoint);
                    selectionControler.addClickedTooth(tooth);

                    List<ToothComponent> toothsToChange = new ArrayList<ToothComponent>();

                    // In the remove states the same click is applied to the arch, the jaw or all
                    // teeth related to the clicked one. In any other state only the clicked tooth
                    // changes.
                    switch (RemoveToothController.getInstance().getState()) {
                        case removeArk:
                            toothsToChange = toothManager.getToothsArk(tooth);
                            break;
                        case removeAll:
                            toothsToChange = toothManager.getToothsAll(tooth);
                            break;
                        case removeJaw:
                            toothsToChange = toothManager.getToothsJaw(tooth);
                            break;
                        default:
                            break;
                    }

                    for (ToothComponent tmpTooth : toothsToChange) {
                        // The clicked tooth was already handled above, so it is skipped by id to
                        // avoid applying the click twice.
                        if (tmpTooth.getId() == tooth.getId()) {
                            continue;
                        }
                        // Other teeth receive the point relative to the clicked tooth, not their
                        // own origin.
                        tmpTooth.consumeClikByReference(realPoint, tooth);
                        selectionControler.addClickedTooth(tmpTooth);
                    }
                }
            }
        } else {
            showInfoAldAppointment();
        }
    }
    private boolean isArchive = false;

    private void closeItemActionPerformed(ActionEvent evt) {
        saveBeforeExit(true);
        setVisible(false);

        System.exit(0);
    }

    private void krawedzButtonDefault() {
        krawedzButton.setText("Kraw\u0119d\u017a");
        krawedzButton.setIcon(null);
        krawedzButton.setHorizontalAlignment(SwingConstants.CENTER);
    }

    private void krawedzButtonStateChanged(ChangeEvent evt) {
        if (krawedzButton.isSelected() == false) {
            krawedzButtonDefault();
        }

    }

    /**
     * Toggles milk-teeth visibility for the selected patient, using the tooth manager's current
     * state as the value to invert.
     */
    private void hideMilkToothButtonActionPerformed(ActionEvent evt) {

        boolean isVisible = toothManager.isMilkToothsVisible();
        selectionControler.setMilkTeethVisible(selectionControler.getSelectedPatientId(), !isVisible);
        selectionControler.setMilkToothControls(!isVisible);
    }

    private void printButton3ActionPerformed(ActionEvent evt) {
        printPopupMenu3.show((Component) evt.getSource(), 0, 0);
    }

    /**
     * Unsaved note edits are stored before the print menu opens, so printouts include them.
     */
    private void printButton2ActionPerformed(ActionEvent evt) {
        selectionControler.saveNoteChanges();

        printPopupMenu.show((Component) evt.getSource(), 0, 0);
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        printGeneralPopupMenu.show((Component) evt.getSource(), 0, 0);
    }

    private void aboutItemActionPerformed(ActionEvent evt) {
        AboutDialog ad = new AboutDialog(this, true);
        ad.setLocationRelativeTo(this);
        ad.setVisible(true);
    }

    /**
     * A return status of 1 means a serial was entered. It is stored in the system options, then
     * the application saves its state and exits so the new serial takes effect on the next start.
     */
    private void trialMenuItemActionPerformed(ActionEvent evt) {
        SerialDialog sd = new SerialDialog(this, true, new SerialChecker(), false);
        sd.pack();
        sd.setLocationRelativeTo(this);
        sd.setVisible(true);

        if (sd.getReturnStatus() == 1) {
            SysOptions sysOptions = ZabusControler.getSysOptions();
            sysOptions.setSerialData(sd.getDane());
            sysOptions.setSerialNumber(sd.getSerial());
            JOptionPane.showMessageDialog(this, mainViewBundle.getString("trial_serial_msg"),
                    mainViewBundle.getString("success"),
                    JOptionPane.INFORMATION_MESSAGE);
            saveBeforeExit(true);
            setVisible(false);
            dispose();
            System.exit(0);
        }
    }

    private void logoutItemActionPerformed(ActionEvent evt) {
    }

    /**
     * Showing the window means it is no longer minimized to the tray, so the tray icon is removed.
     * Reminders are started each time the window is shown.
     */
    private void formComponentShown(ComponentEvent evt) {
        MinimazeAppAction minAppAction = ((MinimazeAppAction) this.minimizeAppAction);
        minAppAction.removeTrayIcon();
        initReminders();
    }

    private void krawedzButtonKeyPressed(KeyEvent evt) {
        if (krawedzButton.isEnabled()) {
            krawedzButton.setSelected(true);
            edgePM.show(evt.getComponent(), 0, 0);
        }
    }

    private void krawedzButtonMousePressed(MouseEvent evt) {
        if (krawedzButton.isEnabled()) {
            krawedzButton.setSelected(true);
            edgePM.show(evt.getComponent(), evt.getX(), evt.getY());
        } else {
            showInfoAldAppointment();
        }
    }

    /**
     * Closing a menu without choosing an entry leaves the button without an icon, so the pen is
     * cleared. Note that the crown menu checks the edge button's icon, not the crown button's.
     */
    private void regionPMPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        if (obszarButton.getIcon() == null) {
            PenController.getInstance().clearPen();

        }
    }

    private void platePMPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        if (protezaButton.getIcon() == null) {
            PenController.getInstance().clearPen();

        }
    }

    private void crownPMPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        if (krawedzButton.getIcon() == null) {
            PenController.getInstance().clearPen();

        }
    }

    private void edgePMPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
    }

    /**
     * With an empty search box, all patients are loaded off the event thread, and the model and
     * selection are updated in done() on the event thread. A failed load is only logged and the
     * table keeps its old content. With search text present, the filtered search runs
     * synchronously instead.
     */
    private void recordsTabComponentShown(ComponentEvent evt) {
        updateMenuBarWith(recordsMenu);
        this.calendarPanel.setActive(false);

        if (this.fastSearchTF.getText().trim().isEmpty()) {
            SwingWorker<Patient[], Boolean> swingWorker = new SwingWorker<Patient[], Boolean>() {

                @Override
                protected Patient[] doInBackground() throws Exception {
                    return getAllPatients();
                }

                @Override
                protected void done() {
                    try {
                        Patient[] patients = this.get();
                        recordsModel.setContent(patients);
                        selectionControler.returnSelectionInRecordsTab();
                    } catch (InterruptedException ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ExecutionException ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };
            swingWorker.execute();
        } else {
            fastSearch();
            selectionControler.returnSelectionInRecordsTab();

        }
    }

    private void patientTabComponentShown(ComponentEvent evt) {
        this.calendarPanel.setActive(false);
        updateMenuBarWith(patientMenu);
        selectionControler.loadPatientDataInPatientTab(true);
        selectionControler.setMilkToothControls();
        selectionControler.returnSelectionToPatientTab();
        selectionControler.loadAppointmentDataInPatientTab();
        setVisitNavigation(selectionControler.appointment);
        
    }

    /**
     * Leaving the patient tab forces notes and teeth to be saved before the teeth are cleared, so
     * edits are not lost when switching tabs.
     */
    private void patientTabComponentHidden(ComponentEvent evt) {
        this.calendarPanel.setActive(false);
        selectionControler.saveNoteChangesByForce();        
        selectionControler.saveCurrentTeethAndClear();
        popup.setVisible(false);
        
    }

    private void imagesTabComponentShown(ComponentEvent evt) {
        updateMenuBarWith(imagesMenu);
        this.calendarPanel.setActive(false);
        loadPatientPhotos(selectionControler.getSelectedPatientId());
    }

    private void schedulerTabComponentShown(ComponentEvent evt) {
        this.calendarPanel.setActive(true);
        updateMenuBarWith(schedulerMenu);
        boolean reload = true;
        Date currentDate;
        // The inner check is always false here because the outer check already proved a selection
        // exists. Only an empty selection triggers the search for the first selectable day from
        // today onward.
        if (!monthView.isSelectionEmpty()) {
            if (monthView.isSelectionEmpty()) {
                currentDate = setDateAndShowResult(new Date(), 1);
                reload = false;
            } else {
             currentDate = monthView.getSelectionDate();
            }
        } else {
            currentDate = setDateAndShowResult(new Date(), 1);
            reload = false;
        }
        this.monthView.setSelectionDate(currentDate);
        refreshScheduler(currentDate);
        monthChangeControler.setMonthFromDate(currentDate);
        monthChangeControler.forceRefresh();


    }

    private void printAgreementItemActionPerformed(ActionEvent evt) {

    }

    /**
     * The calendar is sized to the panel's current bounds. It is skipped until a calendar panel
     * exists.
     */
    private void jPanel4ComponentResized(ComponentEvent evt) {
        if (this.calendarPanel != null) {
            Rectangle bounds = this.jPanel4.getBounds();
            this.calendarPanel.resizeCalendar((int) bounds.getWidth(), (int) bounds.getHeight());
        }
    }

    private void addGeneralVisitButtonActionPerformed(ActionEvent evt) {
        Log.getLogger().info("Dodanie wizyty. Dolny przycisk.");
        // With no doctors, nothing is prepared. Otherwise the user's own login is used if they can
        // view the timetable, or else the first doctor in the map's iteration order.
        if (getCalendarPanel().getDoctorCount() == 0) {
            return;
        }

        if (CurrentUser.getCurrentUser().isViewTimetable()) {
            DateFactory.setSelectedLogin(CurrentUser.getCurrentUser().getLogin());
        } else {
            DateFactory.setSelectedLogin(((CalendarUser) getCalendarPanel().getDoctors().values().iterator().next()).getLogin());
        }
        DateFactory.setVisitTime(null);
    }
}

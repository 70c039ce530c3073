package caltaren.zabus.view;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.UsersPanel;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.gui.constant.VisitAction;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.calendar.util.DateUtil;
import caltaren.ewus.factory.ButtonFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.gui.component.NotifyTrayComponent;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.utils.AppointmentListModel;
import caltaren.zabus.view.utils.RecordsTableModel;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class zabusView extends JFrame {

    private ZabusControler controler;
    /** Translation message bundle */
    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    private final static ResourceBundle controlerBundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/ControlerBundle",
            JComponent.getDefaultLocale());
    // Actions
    private Action showPatientAction;
    private Action addPatientAction;
    private Action editPatientAction;
    private Action findPatientAction;
    private Action addPatientScheduleAction;
    private Action moveToArchiveAction;
    private Action moveFromArchiveAction;
    private Action printPatientCardAction;
    private Action printSicknessHistoryAction;
    private Action printToothDiagramAction;
    private Action printAgreementAction;
    private Action showOptionsAction;
    private Action printAction;
    private Action removeVisitAction;
    private Action addImageAction;
    private Action removeGeneralVisitAction;
    private Action editGeneralVisitAction;
    private Action editVisitAction;
    private Action addGeneralVisitAction;
    private Action removeImageAction;
    private Action openImageAction;
    private Action addPatientImageAction;
    private Action printGeneralSicknessHistoryAction;
    private Action printGeneralToothDiagramAction;
    private Action addSimiliarPatientAction;
    private Action minimizeAppAction;
    private Action logoutAction;
    private Action showUserManagementAction;
    private Action showOldPatientsAction;
    private Action magFitImageAction;
    private Action magOrgSizeImageAction;
    private Action updateAppAction;
    private Action newFeatureAction;
    private Action enableArchiveAction;
    private Action disableArchiveAction;
    private Action printPatientListAction;
    private Action printHistoryPatientAction;
    private Action printPatientAuthorization;
    private Action printOswiadczAction;
    private Action printOswiadcz2Action;
    private Action printCalendar;
    private Action printAgreementProsthesisAction;
    private Action prescriptionViewAction;
    private Action prescriptionListAction;
    private ZoomInImageAction zoomInImageAction;
    private ZoomOutImageAction zoomOutImageAction;
    // Other screen
    private AddEditPatientDialog2 _addEditDialog;
    private FindPatientDialog findPatientDialog;
    private AddPatientVisitDialog addPatientVisitDialog;
    private AddGeneralVisitDialog _addGeneralVisitDialog;
    // Models
    private RecordsTableModel recordsModel;
    private AppointmentListModel patientAppointmentListModel;
    private Timer timeShower;
    private JLabel timeLabel;
    private JFileChooser addImageFC;
    private Desktop desktop;
    private ToothManager toothManager;
    private MonthChangeControler monthChangeControler;
    private ToothMenuManager toothMenuManager;
    private ToothStringSelector toothStringSelector;
    private SelectionControler selectionControler;
    private NotifyTrayComponent notifyTrayComponent;
    private JList toothAppointments;
    private boolean isArchive = false;
    private static Frame zabusViewFrame;
    private CalendarPanel calendarPanel;
    private caltaren.calendar.gui.UsersPanel usersPanel;
    public static JLabel loggeduser = new JLabel();
    private javax.swing.JMenuItem showEwusHistoryMenuItem = new JMenuItem();
    private javax.swing.JMenuItem changeEwusPasswordMenuItem = new JMenuItem();
    private int lastToothNumber;
    public boolean mouseIsOnPopup = true;
    private ToothPopup popup = new ToothPopup(this);
    private boolean isMyOldAppointment = false;
    private boolean isEditOldAppointment = false;
    boolean enabledEditAppointment = false;
    private JMenuItem printHistoryPatientItem;
    private JMenuItem printCalendarItem;
    private JMenuItem printCalendarItem2;
    private JMenuItem printCalendarItem3;
    private JMenuItem printCalendarItem4;
    private JMenuItem printCalendarItem5;
    private JMenuItem printCalendarItem6;
    private JMenuItem printCalendarItem7;
    private JMenuItem printPatientAuthorizationItem;
    private JMenuItem printOswiadczItem;
    private JMenuItem printOswiadczItem2;
    private JMenuItem printOswiadczItem3;
    private JMenuItem printOswiadczItem4;
    private JMenuItem printOswiadczItem5;
    private JMenuItem printOswiadczItem6;
    private JMenuItem printOswiadczItem7;
    private JMenuItem printOswiadczItem8;
    private JMenuItem printOswiadcz2Item;
    private JMenuItem printOswiadcz2Item2;
    private JMenuItem printOswiadcz2Item3;
    private JMenuItem printOswiadcz2Item4;
    private JMenuItem printOswiadcz2Item5;
    private JMenuItem printOswiadcz2Item6;
    private JMenuItem printOswiadcz2Item7;
    private JMenuItem printOswiadcz2Item8;
    private JButton printButton3;
    private JPopupMenu printPopupMenu3;
    private JMenu printMenu3;
    private JButton prevButton;
    private JButton nextButton;
    private JLabel prevLabel;
    private JLabel nextLabel;
    private JTextField timeVisitLabel;
    private Appointment[] listaWizytDzis;
    private boolean canPrint = false;
    private JMenuItem OptionsItem;
    private JMenuItem aboutItem;
    private JMenuItem addGeneralVisit;
    private JMenuItem addGeneralVisit1;
    private JButton addGeneralVisitButton;
    private JButton addImageButton;
    private JMenuItem addImageItem;
    private JButton addPatientButton;
    private JMenuItem addPatientImage2;
    private JMenuItem addPatientImage3;
    private JMenuItem addPatientImageItem;
    private JMenuItem addPatientItem;
    private JMenuItem addPatientItem2;
    private JMenuItem addSimiliarPatientItem;
    private JButton archiveButton;
    private JMenuItem archiveItem;
    private JMenuItem archiveItem2;
    private JMenuItem archiveSelectItem;
    private JButton clearSearch;
    private JMenuItem closeItem;
    private JMenuItem copyItem;
    private JPopupMenu crownPM;
    private JMenu customMenu;
    private JMenuItem cutItem;
    private JPopupMenu edgePM;
    private JMenu editMenu;
    private JButton editPatientButton;
    private JButton editPatientButton2;
    private JMenuItem editPatientItem;
    private JMenuItem editPatientItem2;
    private JMenuItem editPatientItem3;
    private JMenuItem editVisit3;
    private JMenuItem editVisitItem;
    private JComboBox fastSearchCB;
    private JLabel fastSearchLabel;
    private JTextField fastSearchTF;
    private JMenu fileMenu;
    private JButton findPatientButton;
    private JMenuItem findPatientItem;
    private JMenuItem findPatientItem2;
    private JMenu helpMenu;
    private JToggleButton hideMilkToothButton;
    private JButton imageButton;
    private ImageGallery imageGallery;
    private JMenu imagesMenu;
    private JXPanel imagesTab;
    private JXLabel imagesTabTitleLabel;
    private JToggleButton implantButton;
    private JToolBar itemsToolBar;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator10;
    private JToolBar.Separator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JToolBar.Separator jSeparator7;
    private JToolBar.Separator jSeparator8;
    private JSeparator jSeparator9;
    private JTabbedPane jTabbedPane1;
    private JToolBar jToolBar2;
    private JToolBar jToolBar3;
    private JXPanel jXPanel1;
    private JXPanel jXPanel2;
    private JToggleButton koronaButton;
    private JToggleButton krawedzButton;
    private JMenuItem licenseItem;
    private JMenuItem logoutItem;
    private JButton magFitImageButton;
    private JMenuItem magFitImageItem;
    private JMenuItem magOrgSizeImagItem;
    private JButton magOrgSizeImageButton;
    private JMenuBar mainMenuBar;
    private JTabbedPane mainTabbedPane;
    private JMenuItem minimizeItem;
    private JButton monthBackButton;
    private JButton monthForwardButton;
    private JButton monthTodayButton;
    private JXMonthView monthView;
    private JTextArea notesTextArea;
    private JToggleButton obszarButton;
    private JButton openImageButton;
    private JMenuItem openImageItem;
    private JMenuItem pasteItem;
    private JLabel patientHeaderDescription;
    private JPanel patientHeaderPanel;
    private JLabel patientHeaderTitle;
    private JButton patientImageButton;
    private JMenu patientMenu;
    private JPopupMenu patientSchedulePopupMenu;
    private JXPanel patientTab;
    private JPopupMenu platePM;
    private JButton prescriptionsButton;
    private JList prescriptionsList;
    private JMenuItem printAgreementItem;
    private JMenuItem printAgreementItem2;
    private JMenuItem printAgreementItem3;
    private JMenuItem printAgreementItem4;
    private JMenuItem printAgreementItem5;
    private JMenuItem printAgreementProsthesis;
    private JMenuItem printAgreementProsthesis3;
    private JMenuItem printAgreementProsthesis5;
    private JButton printButton;
    private JButton printButton2;
    private JPopupMenu printGeneralPopupMenu;
    private JMenuItem printGeneralSicknessHistoryItem;
    private JMenuItem printGeneralToothDiagramItem;
    private JMenu printMenu;
    private JMenu printMenu2;
    private JMenu printMenuItem2;
    private JMenuItem printPatientCardItem;
    private JMenuItem printPatientCardItem1;
    private JMenuItem printPatientCardItem2;
    private JMenuItem printPatientCardItem3;
    private JMenuItem printPatientCardItem4;
    private JMenuItem printPatientListItem;
    private JMenuItem printPatientListItem2;
    private JMenuItem printPatientListItem3;
    private JMenuItem printPatientListItem4;
    private JPopupMenu printPopupMenu;
    private JMenuItem printProsthesisAgreement2;
    private JMenuItem printSicknessHistoryItem;
    private JMenuItem printSicknessHistoryItem2;
    private JMenuItem printSicknessHistoryItem3;
    private JMenuItem printSicknessHistoryItem4;
    private JMenuItem printToothDiagramItem;
    private JMenuItem printToothDiagramItem2;
    private JMenuItem printToothDiagramItem3;
    private JMenuItem printToothDiagramItem4;
    private JToggleButton protezaButton;
    private JToolBar recordsBar;
    private JMenu recordsMenu;
    private JPopupMenu recordsPopupMenu;
    private JXPanel recordsTab;
    private JXLabel recordsTabTitleLabel;
    private JXTable recordsTable;
    private JPopupMenu regionPM;
    private JButton removeImageButton;
    private JMenuItem removeImageItem;
    private JPopupMenu removeToothPM;
    private JMenuItem removeVisit3;
    private JMenuItem removeVisitItem;
    private JButton scheduleButton;
    private JButton scheduleButton2;
    private JMenuItem schedulePatientItem;
    private JMenuItem schedulePatientItem2;
    private JMenuItem schedulePatientItem3;
    private JMenu schedulerMenu;
    private JPopupMenu schedulerPopupMenu;
    private JXPanel schedulerTab;
    private JXLabel schedulerTabTitleLabel;
    private JButton showPatientButton;
    private JMenuItem showPatientMenuItem;
    private JMenuItem showPatientMenuItem2;
    private JLabel sicknessLabel;
    private ButtonGroup toggleButtons;
    private JMenu toolsMenu;
    private JToggleButton toothNumberButton;
    private JPanel toothPanel;
    private JMenuItem trialMenuItem;
    private JToggleButton usunZabButton;
    private JList visitsList;
    private JMenuItem zoomInImageItem;
    private JToggleButton zoomInImageTButton;
    private JMenuItem zoomOutImageItem;
    private JToggleButton zoomOutImageTButton;
    private JMenuItem printVisitsItem;
    private JMenuItem printVisitsItem2;
    private JMenuItem printVisitsItem3;
    private JMenuItem printVisitsItem4;
    private JMenuItem printVisitsItem5;
    private PrintVisitsAction printVisitsAction;
    private boolean canPrintVisits;

    /**
     * Returns the frame set by the most recent constructor call, or null if no zabusView has been
     * built yet.
     */
    public static zabusView getZabusViewFrame() {
        return (zabusView) zabusViewFrame;
    }

    /**
     * Builds the main window; the order of the steps matters. myInitComponents and initComponents
     * must create the widgets before initToothStates, initDefaultLook and databaseInit use them.
     * toothManager is created only after initComponents has made toothPanel, and it must exist
     * before showToothNumber runs near the end.
     */
    public zabusView(ZabusControler parent) {
        this.controler = parent;
        // Published before the widgets are built, so getZabusViewFrame already returns this
        // instance while later steps run. Only the last constructed frame is kept.
        zabusViewFrame = this;
        // Print rights are read once here from the current user; later changes to that user's
        // rights take effect only in a new window.
        this.canPrint = CurrentUser.getCurrentUser().getCanPrint();
        this.canPrintVisits = CurrentUser.getCurrentUser().getCanPrintVisits();

        this.myInitComponents();
        this.initComponents();
        this.initToothStates();
        this.initDefaultLook();
        this.databaseInit();
        this.myLateInitComponents();
        // The cast needs toothPanel to be a ToothPanel instance; any other JPanel here throws
        // ClassCastException.
        this.toothManager = new ToothManager((ToothPanel) toothPanel);
        this.toothNumberButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // Each click flips the current visibility, so the button toggles numbers on and
                // off rather than setting a fixed state.
                toothManager.setToothNumberVisible(!toothManager.isToothNumberVisible());
            }
        });
        initDbBackup();
        this.initPostgressDBPing();

        this.toothStringSelector = new ToothStringSelector();
        // Must run after initComponents, because initCalendar reads jPanel4's bounds and adds
        // panels into jPanel4 and jPanel8.
        this.initCalendar();
        notesTextArea.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A note can only be attached to a chosen visit; with no visit selected (index -1)
                // the user is told to add a visit first.
                if (visitsList.getSelectedIndex() == -1) {
                    JOptionPane.showMessageDialog(null,
                            "Nie jest możliwe dodanie notatki bez wcześniejszego dodania wizyty, proszę dodać wizytę pacjentowi.",
                            "Dodanie notatki",
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    showInfoAldAppointment();
                }
            }
        });
        this.jButton1 = ButtonFactory.createEWusButton(this.jButton1, null, this.patientHeaderTitle, this.patientHeaderDescription);
        //ewusHistoria
        showEwusHistoryMenuItem.setText("eWUŚ historia");
        showEwusHistoryMenuItem.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/ewusMenuItem.png")));
        showEwusHistoryMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The dialog is owned by the shared static frame and opened with isArchive as it
                // stands at click time, not at construction.
                EWusXmlHistoryDialog dialog = new EWusXmlHistoryDialog(zabusViewFrame, isArchive);

                // The position is set before pack(), so it is based on the dialog's unpacked size.
                // Packing first would centre the final size.
                dialog.setLocationRelativeTo(dialog.getParent());
                dialog.pack();
                dialog.setVisible(true);
            }
        });
        this.toolsMenu.add(showEwusHistoryMenuItem);
        changeEwusPasswordMenuItem.setText("Zmiana hasła eWUŚ");
        changeEwusPasswordMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/changeEwusPasswordMenuItem.png")));
        changeEwusPasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                ChangeEwusPasswordDialog dialog = new ChangeEwusPasswordDialog(zabusViewFrame, isArchive);

                dialog.setLocationRelativeTo(dialog.getParent());

                dialog.pack();
                dialog.setVisible(true);
            }
        });
        this.toolsMenu.add(changeEwusPasswordMenuItem);
        // Runs after toothManager exists, so the stored per-user preference replaces whatever the
        // click listener or default left.
        this.showToothNumber();
        // A floor for the window size; the frame can't be shrunk below 1000 x 705 pixels.
        this.setMinimumSize(new Dimension(1000, 705));
        // These calls rely on canPrint and canPrintVisits, set at the top of the constructor.
        enableDisablePrintPatientsList();
        setupPrintVisits();
        enableDisablePrintVisits();
    }

    /**
     * Applies the current user's tooth-number preference. The toggle button is selected when
     * numbers are hidden, so its state is the inverse of the flag (show true gives the button
     * unselected).
     */
    public void showToothNumber() {
        boolean show = CurrentUser.getCurrentUser().isShowToothNumber();
        toothNumberButton.setSelected(!show);
        toothManager.setToothNumberVisible(show);
    }

    /**
     * Builds the user list and calendar and wires the calendar's navigation to the month view and
     * monthChangeControler. monthChangeControler and monthView must already be set, because the
     * overridden callbacks use them.
     */
    private void initCalendar() {
        // When the selected users change, the calendar is refreshed with the new map. The callback
        // refers to calendarPanel, which is assigned just below, so it must not fire before that
        // assignment.
        usersPanel = new UsersPanel() {

            @Override
            protected void updatePanels(Map<Long, CalendarUser> pUsers) {
                calendarPanel.setUsers(pUsers);
            }
        };
        // jPanel4 must already be laid out; if it has no size yet, the calendar gets a width and
        // height of 0.
        Rectangle bounds = jPanel4.getBounds();
        // Resets the shared current date to now, so a new calendar always opens on today.
        DateFactory.setActualDate(Calendar.getInstance());
        calendarPanel = new CalendarPanel(usersPanel.getUsers(), (int) bounds.getWidth(), (int) bounds.getHeight(), monthView) {

            @Override
            protected void next() {
                // In month mode the month view rolls by one month. In other modes it only syncs to
                // the date the panel already holds.
                if (StateBrowse.MONTH.equals(this.getToolbarPanel().getStateBrowse())) {
                    rollMonthView(1, false);
                } else {
                    Calendar cal = DateFactory.getActualDate();
                    if (StateBrowse.WEEK.equals(this.getToolbarPanel().getStateBrowse())) {
                        // In week mode the selection moves to the first day of that week, so the
                        // month view highlights the week start rather than the exact day.
                        cal = DateUtil.getFirstDayOfCurrentWeek(cal);
                    }
                    zabusView.this.monthView.setSelectionDate(cal.getTime());
                    zabusView.this.monthView.ensureDateVisible(cal.getTime());
                    // Keeps the month shown elsewhere in the window in step with the newly
                    // selected date.
                    monthChangeControler.setMonthFromDate(cal.getTime());
                }
            }

            @Override
            protected void back() {
                if (StateBrowse.MONTH.equals(this.getToolbarPanel().getStateBrowse())) {
                    // Mirror of next(): the month view rolls back one month; otherwise it syncs to
                    // the panel's current date.
                    rollMonthView(-1, false);
                } else {
                    Calendar cal = DateFactory.getActualDate();
                    if (StateBrowse.WEEK.equals(this.getToolbarPanel().getStateBrowse())) {
                        cal = DateUtil.getFirstDayOfCurrentWeek(cal);
                    }
                    zabusView.this.monthView.setSelectionDate(cal.getTime());
                    zabusView.this.monthView.ensureDateVisible(cal.getTime());
                    monthChangeControler.setMonthFromDate(cal.getTime());
                }
            }

            @Override
            protected void today() {
                Calendar cal = DateFactory.getActualDate();
                // Calendar.MONTH is zero-based, so January is passed as 0.
                monthChangeControler.setMonth(cal.get(Calendar.MONTH));
                // Unlike next() and back(), here the snap to the week's first day happens in MONTH
                // mode, not WEEK mode.
                if (StateBrowse.MONTH.equals(calendarPanel.getToolbarPanel().getStateBrowse())) {
                    cal = DateUtil.getFirstDayOfCurrentWeek(cal);
                }
                zabusView.this.monthView.setSelectionDate(cal.getTime());
                zabusView.this.monthView.ensureDateVisible(cal.getTime());
            }

            @Override
            protected void clickMonthDay(Calendar pDate) {
                zabusView.this.monthView.setSelectionDate(pDate.getTime());
                zabusView.this.monthView.ensureDateVisible(pDate.getTime());
                monthChangeControler.setMonthFromDate(pDate.getTime());
            }

            @Override
            protected void doVisitAction(int pVisitId, VisitAction pVisitAction) {
                // With no doctors shown, every visit action is ignored, since a visit can't be
                // tied to anyone.
                if (zabusView.this.getCalendarPanel().getDoctorCount() == 0) {
                    return;
                }
                // ADD does not use pVisitId; the other actions pass it on. An unknown action does
                // nothing.
                if (VisitAction.ADD.equals(pVisitAction)) {
                    zabusView.this.addGeneralVisit(true);
                } else if (VisitAction.MODIFY.equals(pVisitAction)) {
                    zabusView.this.editGeneralVisit(pVisitId);
                } else if (VisitAction.DELETE.equals(pVisitAction)) {
                    zabusView.this.deleteGeneralVisit(pVisitId);
                } else if (VisitAction.SELECT.equals(pVisitAction)) {
                    zabusView.this.selectVisits(pVisitId);
                }
            }
        };
        // Both panels are added only after calendarPanel exists, so usersPanel's callback has a
        // calendar to update.
        jPanel8.add(usersPanel);
        jPanel4.add(calendarPanel);
    }
}

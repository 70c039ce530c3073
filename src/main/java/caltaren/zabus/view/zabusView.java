package caltaren.zabus.view;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.UsersPanel;
import caltaren.calendar.gui.constant.StateBrowse;
import caltaren.calendar.gui.constant.VisitAction;
import caltaren.calendar.gui.factory.PatientGuiFactory;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.calendar.util.DateUtil;
import caltaren.ewus.factory.ButtonFactory;
import caltaren.zabus.MissingImageFileExceptions;
import caltaren.zabus.backup.BackupThread;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.AppointmentHistory;
import caltaren.zabus.dao.AppointmentHistoryController;
import caltaren.zabus.dao.ArchiveController;
import caltaren.zabus.dao.DaoUtils;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabasePingThread;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Photo;
import caltaren.zabus.dao.PhotoController;
import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.PrescriptionController;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.dao.ToothController;
import caltaren.zabus.dao.ToothStore;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DaoMoveException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.enums.DialogMode;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.feature.FeatureAction;
import caltaren.zabus.gui.component.NotifyTrayComponent;
import caltaren.zabus.opinion.view.OpinionsDialog;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.printing.PrintVisits;
import caltaren.zabus.printing.PrintingCalendar;
import caltaren.zabus.printing.PrintingDialog;
import caltaren.zabus.printing.doc.AgreementProsthesisToothHealingDocument;
import caltaren.zabus.printing.doc.AgreementToothHealingDocument;
import caltaren.zabus.printing.doc.HistoryListDocument;
import caltaren.zabus.printing.doc.Oswiadczenie2Document;
import caltaren.zabus.printing.doc.OswiadczenieDocument;
import caltaren.zabus.printing.doc.PatientAuthorization;
import caltaren.zabus.printing.doc.PatientCardDocument;
import caltaren.zabus.printing.doc.PatientListDocument;
import caltaren.zabus.printing.doc.SicknessHistoryDocument;
import caltaren.zabus.printing.doc.ToothDiagramDocument;
import caltaren.zabus.printing.doc.VisitsDocument;
import caltaren.zabus.reminder.ReminderThread;
import caltaren.zabus.reminder.SendMail;
import caltaren.zabus.reminder.SendSMS;
import caltaren.zabus.reminder.SmsServerSettings;
import caltaren.zabus.reminder.SmsSettings;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.enums.ServerType;
import caltaren.zabus.reminder.proxy.ReminderProxyThread;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.trial.TrialController;
import caltaren.zabus.utils.ByteUtils;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.SerialChecker;
import caltaren.zabus.utils.SilentExceptionTrap;
import caltaren.zabus.utils.Thumbnail;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.errors.FileErrorsDisplayer;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.options.OptionsDialog;
import caltaren.zabus.view.teeth.PenController;
import caltaren.zabus.view.teeth.PenType;
import caltaren.zabus.view.teeth.RemoveToothController;
import caltaren.zabus.view.teeth.RemoveToothType;
import caltaren.zabus.view.teeth.ToothComponent;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.UsedToothStates;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.ToothStatesControler;
import caltaren.zabus.view.utils.AppointmentHelper;
import caltaren.zabus.view.utils.AppointmentListModel;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.ConfigurationInfo;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.IconMaker;
import caltaren.zabus.view.utils.MonthChangeController;
import caltaren.zabus.view.utils.PatientAppointmentRenderer;
import caltaren.zabus.view.utils.PrescriptionRenderer;
import caltaren.zabus.view.utils.RecordsTableModel;
import caltaren.zabus.view.utils.ThemeController;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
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
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultEditorKit;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.auth.LoginService;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.event.DateSelectionEvent;
import org.jdesktop.swingx.event.DateSelectionListener;

/**
 * The application's main frame.
 */
public class zabusView extends JFrame {

    private ZabusControler controler;
    /** Translation message bundle */
    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    /**
     * The bundle is loaded once per class using the default component locale at class-load time.
     * Changing the default locale later does not affect these strings.
     */
    private final static ResourceBundle controlerBundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/ControlerBundle",
            JComponent.getDefaultLocale());
    private static final Logger LOGGER = Log.getLogger();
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
    /**
     * Dialog z oknem dodania wizyty
     */
    private AddPatientVisitDialog addPatientVisitDialog;
    private AddGeneralVisitDialog _addGeneralVisitDialog;
    // Models
    /**
     * Model dla listy pacjentów
     */
    private RecordsTableModel recordsModel;
    /** Model do listy wizyty */
    private AppointmentListModel patientAppointmentListModel;
    private Timer timeShower;
    private JLabel timeLabel;
    private JFileChooser addImageFC;
    private Desktop desktop;
    private ToothManager toothManager;
    private MonthChangeControler monthChangeControler;
    private ToothMenuManager toothMenuManager;
    private ToothStringSelector toothStringSelector;
    /**
     * Klasa kontrolująca wybór konkretnego pacjenta oraz załadowanie jego
     * danych w konkretnym view.
     */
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
        // Print rights are read here from the current user and again at each login from the
        // logout tab; later changes to that user's rights take effect at the next login.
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

    /** Inicjalizuje wlasnosci pomocnicze zwiazane z zebami. */
    private void initToothStates() {

        // Tooth states are loaded before the menus are built, since makeMenus may depend on them.
        ToothStatesControler.getInstance().loadFromDB();

        Color implantColor = ToothStore.getInstance().getImplantColor();
        // Keeps the built-in implant colour when no colour is stored.
        if (implantColor != null) {
            ToothType.Implant.setColor(implantColor);
        }

        toothMenuManager = new ToothMenuManager();
        toothMenuManager.makeMenus();
    }

    private void initDefaultLook() {
        ImageIcon icon = getImageIcon("caltaren/zabus/view/resources/mainicon.png");
        if (icon != null) {
            this.setIconImage(icon.getImage());
        }

        SysOptions options = ZabusControler.getSysOptions();

        // A minimized state is not restored, so the window never opens iconified.
        int state = options.getLastFrameState();
        if (state != JFrame.ICONIFIED) {
            setExtendedState(state);
        }

        // Position and size are restored only for a window that was not maximized in both
        // directions; a stored width or height of 0 keeps the default size.
        if (state != JFrame.MAXIMIZED_BOTH) {
            this.setLocation(options.getLastFramePositonX(), options.getLastFramePositionY());
            Dimension lastSize = new Dimension(options.getLastFrameWidth(), options.getLastFrameHeigth());
            if (!(lastSize.height == 0 || lastSize.width == 0)) {
                this.setSize(lastSize);
            }
        }

        int daysLeft = TrialController.getInstance().getDaysLeft();

        // The remaining trial days go in the title only when no registration data exists and the
        // trial reports a day count; -1 means no count. With 12 days left the title becomes
        // "IncomDENT :: " followed by the bundle pattern filled with 12.
        if (!ZabusControler.getSysOptions().isRegisterDataAvailable() && daysLeft != -1) {
            MessageFormat formatter = new MessageFormat("");
            formatter.setLocale(JComponent.getDefaultLocale());
            formatter.applyPattern(mainViewBundle.getString("trial_time_left"));
            String output = formatter.format(new Object[]{daysLeft});
            setTitle("IncomDENT :: " + output);
        }

    }

    /** Returns an ImageIcon or null */
    private static ImageIcon getImageIcon(String path) {
        // Loads through the class loader so the path is resolved against the classpath root,
        // without a leading slash.
        URL url = zabusView.class.getClassLoader().getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        }
        return null;
    }

    /**
     * The patient-list items share one flag so all copies in the different menus stay in step.
     */
    private void enableDisablePrintPatientsList() {
        jMenuItem3.setEnabled(canPrint);
        printPatientListItem.setEnabled(canPrint);
        printPatientListItem2.setEnabled(canPrint);
        printPatientListItem3.setEnabled(canPrint);
        printPatientListItem4.setEnabled(canPrint);

    }
    
    private void enableDisablePrintVisits(){
        printVisitsItem.setEnabled(canPrintVisits);
        printVisitsItem2.setEnabled(canPrintVisits);
        printVisitsItem3.setEnabled(canPrintVisits);
        printVisitsItem4.setEnabled(canPrintVisits);
        printVisitsItem5.setEnabled(canPrintVisits);
    }
    
    /**
     * A Swing component can sit in only one container, so each menu gets its own item; all five
     * share one action and its enabled state.
     */
    private void setupPrintVisits(){
        printVisitsItem = new JMenuItem(printVisitsAction);
        printVisitsItem2 = new JMenuItem(printVisitsAction);
        printVisitsItem3 = new JMenuItem(printVisitsAction);
        printVisitsItem4 = new JMenuItem(printVisitsAction);
        printVisitsItem5 = new JMenuItem(printVisitsAction);
        
        printMenuItem2.add(printVisitsItem);
        
        printPopupMenu.add(printVisitsItem2);
        
        printGeneralPopupMenu.add(printVisitsItem3);
        
        printMenu.add(printVisitsItem4);
        
        printMenu2.add(printVisitsItem5);
    
    }

    /** Inicjalizuje komponenty specyficzne dla tej aplikacji. */
    private void myInitComponents() {

        showPatientAction = new ShowPatientAction(mainViewBundle.getString("action_show"), mainViewBundle.getString("action_show_patient"));
        addPatientAction = new AddPatientAction(mainViewBundle.getString("action_add"), mainViewBundle.getString("action_add_patient"));
        addSimiliarPatientAction = new AddSimilarPatientAction(mainViewBundle.getString("action_add_similiar"), mainViewBundle.getString("action_add_similiar_long"));
        editPatientAction = new EditPatientAction(mainViewBundle.getString("action_edit"), mainViewBundle.getString("action_edit_patient"));
        findPatientAction = new FindPatientAction(mainViewBundle.getString("action_find"), mainViewBundle.getString("action_find_patient"));
        addPatientScheduleAction = new AddPatientScheduleAction(this, mainViewBundle.getString("action_add_visit"), mainViewBundle.getString("action_add_visit_long"));
        showOptionsAction = new ShowOptionsAction(mainViewBundle.getString("action_options"), mainViewBundle.getString("action_options_long"));
        moveToArchiveAction = new MoveToArchiveAction(mainViewBundle.getString("action_archive"), mainViewBundle.getString("action_move_to_archive_long"));
        moveFromArchiveAction = new MoveFromArchive(mainViewBundle.getString("action_dearchive"), mainViewBundle.getString("action_move_from_archive_long"));
        printPatientCardAction = new PrintPatientCardAction(mainViewBundle.getString("action_patient_card"), mainViewBundle.getString("action_patient_card_long"));
        printSicknessHistoryAction = new PrintSicknessHistoryAction(mainViewBundle.getString("action_sickness_history"), mainViewBundle.getString("action_sickness_history_long"));
        printGeneralSicknessHistoryAction = new PrintGeneralSicknessHistoryAction(mainViewBundle.getString("action_sickness_history"), mainViewBundle.getString("action_sickness_history_long"));
        printToothDiagramAction = new PrintToothDiagramAction(mainViewBundle.getString("action_tooth_diagram"), mainViewBundle.getString("action_tooth_diagram_long"));
        printGeneralToothDiagramAction = new PrintGeneralToothDiagramAction(mainViewBundle.getString("action_tooth_diagram"), mainViewBundle.getString("action_tooth_diagram_long"));
        // Must be created before setupPrintVisits, which builds menu items from this action.
        printVisitsAction = new PrintVisitsAction(mainViewBundle.getString("action_visits"), mainViewBundle.getString("action_visits"));
        
        printAction = new PrintAction(mainViewBundle.getString("action_print"), mainViewBundle.getString("action_print_long"));
        removeVisitAction = new RemoveVisitAction(mainViewBundle.getString("action_delete_visit"), mainViewBundle.getString("action_delete_visit_long"));
        addImageAction = new AddImageAction(mainViewBundle.getString("action_photos"), mainViewBundle.getString("action_photos_long"));
        editVisitAction = new EditVisitAction(mainViewBundle.getString("action_edit_visit"), mainViewBundle.getString("action_edit_visit_long"));
        addGeneralVisitAction = new AddGeneralVisit(mainViewBundle.getString("action_add"), mainViewBundle.getString("action_add_visit"));
        removeImageAction = new RemoveImageAction(mainViewBundle.getString("action_delete"), mainViewBundle.getString("action_delete_photo"));
        openImageAction = new OpenImageAction(mainViewBundle.getString("action_open"), mainViewBundle.getString("action_open_photo"));
        addPatientImageAction = new AddPatientImageAction(mainViewBundle.getString("action_add_photo"), mainViewBundle.getString("action_add_photo"));
        minimizeAppAction = new MinimazeAppAction(mainViewBundle.getString("action_minimize"), mainViewBundle.getString("action_minimize"));
        logoutAction = new LogoutAction(mainViewBundle.getString("action_logout"), mainViewBundle.getString("action_logout"));
        printAgreementAction = new PrintAgreementAction(mainViewBundle.getString("action_print_agreement"), mainViewBundle.getString("action_print_agreement"));
        printAgreementProsthesisAction = new PrintAgreemenProsthesistAction(mainViewBundle.getString("action_print_agreement_prosthesis"), mainViewBundle.getString("action_print_agreement_prosthesis"));
        showOldPatientsAction = new ShowOldPatientsAction(mainViewBundle.getString("action_show_old_patients"), mainViewBundle.getString("action_show_old_patients"));
        magFitImageAction = new MagFitImageAction(mainViewBundle.getString("action_magfit_image"), mainViewBundle.getString("action_magfit_image_long"));
        magOrgSizeImageAction = new MagOrgSizeImageAction(mainViewBundle.getString("action_magorgsize_image"), mainViewBundle.getString("action_magorgsize_image_long"));
        updateAppAction = new UpdateAppAction(mainViewBundle.getString("action_update"), mainViewBundle.getString("action_update_long"));
        newFeatureAction = new FeatureAction(mainViewBundle.getString("action_new_feature"), mainViewBundle.getString("action_new_feature_long"));
        zoomInImageAction = new ZoomInImageAction(mainViewBundle.getString("action_zoomin_image"), mainViewBundle.getString("action_zoomin_image_long"));
        zoomOutImageAction = new ZoomOutImageAction(mainViewBundle.getString("action_zoomout_image"), mainViewBundle.getString("action_zoomout_image_long"));
        enableArchiveAction = new EnableArchiveAction(mainViewBundle.getString("action_enable_archive"), mainViewBundle.getString("action_enable_archive_long"));
        disableArchiveAction = new DisableArchiveAction(mainViewBundle.getString("action_disable_archive"), mainViewBundle.getString("action_disable_archive_long"));
        printPatientListAction = new PrintPatientListAction("Drukuj ca\u0142\u0105 kartotek\u0119", "Drukuj ca\u0142\u0105 kartotek\u0119");
        printHistoryPatientAction = new PrintHistoryPatientAction("Drukuj histori\u0119 zmian dla pacjenta", "Drukuj histori\u0119 zmian dla pacjenta");
        printOswiadczAction = new PrintOswiadcz("Drukuj o\u015bwiadczenie pacjenta", "Drukuj o\u015bwiadczenie pacjenta");
        printOswiadcz2Action = new PrintOswiadcz2("Drukuj o\u015bwiadczenie opiekuna", "Drukuj o\u015bwiadczenie opiekuna");
        printCalendar = new PrintCalendarDayAction("Drukuj dzienny grafik", "Drukuj dzienny grafik");

        printPopupMenu3 = new JPopupMenu();
        printPatientAuthorization = new PrintPatientAuthorizationAction("Upowa\u017cnienie osoby bliskiej", "Upowa\u017cnienie osoby bliskiej");
        prescriptionViewAction = new PrescriptionViewEditAction(mainViewBundle.getString("action_prescriptions"), mainViewBundle.getString("action_prescriptions_long"));
        prescriptionListAction = new PrescriptionListAction(this, mainViewBundle.getString("action_prescriptions_list"), mainViewBundle.getString("action_prescriptions_list_long"));

        patientAppointmentListModel = new AppointmentListModel();
        monthChangeControler = new MonthChangeControler();
        selectionControler = new SelectionControler();


        // Desktop stays null when the platform cannot open files, and code that uses it has to
        // check for null.
        desktop = null;
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            if (!desktop.isSupported(Desktop.Action.OPEN)) {
                desktop = null;
            }
        }
    }

    private void showInfoAldAppointment() {
        // Any exception here, such as a visit without a login or date, is swallowed and no dialog
        // is shown.
        try {
            boolean isAppointmentToday = false;
            Appointment app_today = null;

            // Scans every visit in the list; when the current user has several visits today the
            // last one in list order wins.
            for (int i = 0; i < visitsList.getModel().getSize(); i++) {
                Appointment a = (Appointment) visitsList.getModel().getElementAt(i);
                if (a.getLogin().equals(CurrentUser.getCurrentUser().getLogin())) {
                    if (appointmentIsToday(a)) {
                        isAppointmentToday = true;
                        app_today = a;
                    }

                }
            }

            String opcja3 = "";
            if (isAppointmentToday) {
                opcja3 = "Przejdz do dzisiejszej wizyty";
            } else {
                opcja3 = "Dodaj now\u0105 wizyt\u0119";
            }

            // Only a read-only visit of the current user can be unlocked; a visit of another user
            // gets a dialog with no unlock option.
            if (isMyOldAppointment && !enabledEditAppointment) {
                Appointment appointment = (Appointment) visitsList.getSelectedValue();

                String[] options = {mainViewBundle.getString("ok"),
                    "Rozumiem - w\u0142\u0105cz edycj\u0119",
                    opcja3};

                int n = JOptionPane.showOptionDialog(null,
                        "Znajdujesz sie w trybie podgladu wizyty historycznej - " + new SimpleDateFormat("dd MMMMM yyyy").format(appointment.getDate()),
                        "Edycja wizyty",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[0]);

                // Option index 1 is the unlock choice; it switches on the same controls that
                // refreshPatientContent disabled and marks the old visit as being edited.
                if (n == 1) {
                    enabledEditAppointment = true;

                    obszarButton.setEnabled(enabledEditAppointment);
                    implantButton.setEnabled(enabledEditAppointment);
                    protezaButton.setEnabled(enabledEditAppointment);
                    koronaButton.setEnabled(enabledEditAppointment);
                    krawedzButton.setEnabled(enabledEditAppointment);
                    usunZabButton.setEnabled(enabledEditAppointment);
                    notesTextArea.setEnabled(enabledEditAppointment);

                    toothPanel.setBackground(Color.WHITE);
                    toothPanel.setToolTipText("");

                    isEditOldAppointment = true;
                    System.out.println("563 true");
                } else if (n == 2) {
                    if (isAppointmentToday) {
                        setSelectedAppointment(app_today);
                    } else {
                        addPatientVisit(this, mainViewBundle.getString("action_add_visit"), mainViewBundle.getString("action_add_visit_long"));
                    }


                    isEditOldAppointment = false;
                    System.out.println("572 false");
                } else {
                    isEditOldAppointment = false;
                    System.out.println("574 false");

                }

            } else if (!isMyOldAppointment && !enabledEditAppointment) {
                String[] options = {mainViewBundle.getString("ok"),
                    opcja3};

                int n = JOptionPane.showOptionDialog(null,
                        "Znajdujesz sie w trybie podgladu wizyty innego lekarza",
                        "Edycja wizyty",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[0]);
                // In this dialog the jump/add choice sits at index 1, because there is no unlock
                // option.
                if (n == 1) {
                    if (isAppointmentToday) {
                        setSelectedAppointment(app_today);
                    } else {
                        addPatientVisit(this, mainViewBundle.getString("action_add_visit"), mainViewBundle.getString("action_add_visit_long"));
                    }


                }
                isEditOldAppointment = false;
                System.out.println("591 false");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Compares calendar year, month and day in the default time zone, so a visit earlier today
     * still counts as today; the time of day is ignored.
     */
    private boolean appointmentIsToday(Appointment in) {
        Date dzis = new Date();
        return in.getDate().getYear()==dzis.getYear() && in.getDate().getMonth()==dzis.getMonth() && in.getDate().getDate()==dzis.getDate();
    }

    /**
     * Creates the modal dialog on first use and reuses the same instance on later calls.
     */
    private AddGeneralVisitDialog getAddGeneralVisitDialog() {
        if (_addGeneralVisitDialog == null) {

            _addGeneralVisitDialog = new AddGeneralVisitDialog(this, true);

        }

        return _addGeneralVisitDialog;
    }

    /**
     * Creates the modal patient dialog once and reuses it; callers reset its mode before every
     * show because the instance keeps state from the last use.
     */
    private AddEditPatientDialog2 getAddEditDialog() {

        if (_addEditDialog == null) {

            _addEditDialog = new AddEditPatientDialog2(this, true);

        }

        return _addEditDialog;
    }

    private void refreshPatientContent(JList visitsList) {

        Appointment appointment = (Appointment) visitsList.getSelectedValue();
        // No selection, for example after the list is cleared, leaves the panel unchanged.
        if (appointment == null) {
            return;
        }

        // Without a logged-in user there is no login to compare against, so the controls keep
        // whatever enabled state the previous selection left them in.
        if (CurrentUser.getCurrentUser() == null) {
            return;
        }

        String currentLogin = CurrentUser.getCurrentUser().getLogin();

        // A visit is editable only by its own author on the day it is dated, unless the user has
        // the edit-all-data right; reception users get the edit and remove menu items without
        // being able to change the tooth diagram or notes.
        enabledEditAppointment = (appointment.getLogin().equals(currentLogin) && appointmentIsToday(appointment)) || CurrentUser.getCurrentUser().isEditAllData();
        editVisit3.setEnabled(enabledEditAppointment || CurrentUser.getCurrentUser().isReception());
        removeVisit3.setEnabled(enabledEditAppointment || CurrentUser.getCurrentUser().isReception());

        obszarButton.setEnabled(enabledEditAppointment);
        implantButton.setEnabled(enabledEditAppointment);
        protezaButton.setEnabled(enabledEditAppointment);
        koronaButton.setEnabled(enabledEditAppointment);
        krawedzButton.setEnabled(enabledEditAppointment);
        usunZabButton.setEnabled(enabledEditAppointment);
        notesTextArea.setEnabled(enabledEditAppointment);

        // Marks a visit of the current user from another day; showInfoAldAppointment uses this
        // flag to offer unlocking the diagram instead of only jumping to today's visit.
        if (appointment.getLogin().equals(currentLogin) && !appointmentIsToday(appointment)) {
            isMyOldAppointment = true;
        } else {
            isMyOldAppointment = false;
        }
        if (enabledEditAppointment) {
            toothPanel.setBackground(Color.WHITE);
            toothPanel.setToolTipText("");
        } else {
            toothPanel.setBackground(Color.lightGray);

            if (isMyOldAppointment) {
                toothPanel.setToolTipText("Diagram wizyty historycznej - " + new SimpleDateFormat("dd MMMMM yyyy").format(appointment.getDate()));
            } else {
                toothPanel.setToolTipText("Diagram wizyty innego lekarza");
            }
        }

    }

    private class TimeShowListener implements ActionListener {

        private DateFormat dateFormat;
        private DateFormat timeFormat;
        private Date date;
        private StringBuilder sb;

        public TimeShowListener() {
            super();
            dateFormat = DateFormat.getDateInstance(DateFormat.LONG, JComponent.getDefaultLocale());
            timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, JComponent.getDefaultLocale());
            date = new Date();
            // The builder is sized from one sample formatting so it rarely has to grow. The extra
            // 5 covers the separating space and the two trailing spaces.
            sb = new StringBuilder(timeFormat.format(date).length() + dateFormat.format(date).length() + 5);

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            date = new Date();
            // A single builder is reused on every tick so the once-a-second timer does not
            // allocate a new buffer each time.
            sb.delete(0, sb.length());
            sb.append(timeFormat.format(date)).append(' ').append(dateFormat.format(date)).append("  ");
            timeLabel.setText(sb.toString());
        }
    }

    private void myLateInitComponents() {
        if (!ZabusControler.getSysOptions().isArchiveDatabaseOK()) {
            archiveSelectItem.setEnabled(false);
        }

        // The row sorter must exist before the saved sort order is applied below, because
        // setSortOrder works through it.
        recordsTable.setAutoCreateRowSorter(true);
        recordsTable.setHorizontalScrollEnabled(true);
        SysOptions options = ZabusControler.getSysOptions();
        String columnsSort = options.getColumnsSort();
        if (columnsSort != null && !"".equals(columnsSort)) {
            String columnsSortInfo[] = columnsSort.split(",");
            // The stored sort setting is "columnName,ORDER", where ORDER must be a SortOrder
            // constant name such as ASCENDING. A value without a comma throws
            // ArrayIndexOutOfBoundsException, and an unknown order name throws
            // IllegalArgumentException.
            recordsTable.setSortOrder(columnsSortInfo[0], SortOrder.valueOf(columnsSortInfo[1]));
        }
        recordsTable.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, ThemeController.getTableRowHighlightBackgroundColor(), ThemeController.getTableRowHighlightForegroundColor()));


        findPatientDialog = new FindPatientDialog(this, recordsTable, false);

        notesTextArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        selectionControler.updatePatientControls();
        selectionControler.setToothControls(false);
        monthView.setFlaggedDayForeground(Colors.Blue.color());


        visitsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Reacting only after adjusting ends avoids reloading patient content for every
                // intermediate selection during a drag.
                if (!e.getValueIsAdjusting()) {
                    setPatientVisitControls(!visitsList.isSelectionEmpty());
                    selectionControler.setToothControls(!visitsList.isSelectionEmpty());
                    refreshPatientContent(visitsList);
                }
            }
        });
        // Applies the initial enabled state once, because the listener only fires on later
        // changes.
        setPatientVisitControls(!visitsList.isSelectionEmpty());

        visitsList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    Appointment appointment = (Appointment) visitsList.getSelectedValue();
                    if (appointment != null) {
                        // A clone is passed so the month view does not keep a reference to the
                        // appointment's own mutable Date.
                        monthView.setSelectionDate((Date) appointment.getDate().clone());
                        monthView.ensureDateVisible(appointment.getDate());
                        // Tab index 3 is assumed to be the scheduler tab. Reordering the tabs
                        // changes which tab this opens.
                        mainTabbedPane.setSelectedIndex(3);
                        if (calendarPanel != null) {
                            Calendar calendar = Calendar.getInstance();
                            // Clearing the calendar first means no field from the current time
                            // survives; setTime then overrides all of them with the appointment's
                            // date.
                            calendar.clear();
                            calendar.setTime(appointment.getDate());

                            DateFactory.setActualDate(calendar);
                            calendarPanel.getToolbarPanel().showDay();
                        }
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {

                // The same three steps run on mouse release and on key release, so choosing a
                // visit by mouse or by keyboard behaves the same way. Pending note edits are saved
                // before the selected appointment is switched, so they are stored against the
                // previous appointment.
                Appointment appointment = (Appointment) visitsList.getSelectedValue();
                if (appointment != null) {
                    selectionControler.saveNoteChanges();
                    selectionControler.setSelectedAppointment(appointment);
                    selectionControler.loadAppointmentDataInPatientTab();
                }

            }

        });
        visitsList.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {

                Appointment appointment = (Appointment) visitsList.getSelectedValue();
                if (appointment != null) {
                    selectionControler.saveNoteChanges();
                    selectionControler.setSelectedAppointment(appointment);
                    selectionControler.loadAppointmentDataInPatientTab();
                }

            }
        });

        // Printing the sickness history starts disabled. The model listener below keeps it enabled
        // exactly while the visits list has entries.
        printSicknessHistoryAction.setEnabled(false);
        visitsList.getModel().addListDataListener(new ListDataListener() {

            @Override
            public void intervalAdded(ListDataEvent e) {
                if (!printSicknessHistoryAction.isEnabled()) {
                    printSicknessHistoryAction.setEnabled(true);
                }
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // Removing entries disables printing only when the list has become empty.
                if (visitsList.getModel().getSize() == 0) {
                    printSicknessHistoryAction.setEnabled(false);
                }
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                if (visitsList.getModel().getSize() == 0) {
                    printSicknessHistoryAction.setEnabled(false);
                } else {
                    printSicknessHistoryAction.setEnabled(true);
                }
            }
        });

        Date now = new Date();
        monthView.setSelectionDate(now);
        monthChangeControler.setInitial(now);
        monthView.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {

            @Override
            public void valueChanged(DateSelectionEvent e) {
                // Only a finished selection is acted on. Intermediate events fired while the user
                // drags across days are ignored so the scheduler is not reloaded repeatedly.
                if ((e.getEventType() == DateSelectionEvent.EventType.DATES_SET || e.getEventType() == DateSelectionEvent.EventType.ADJUSTING_STOPPED) && !e.isAdjusting()) {
                    // An empty selection is replaced with the first selectable day of the shown
                    // month, so some day is always selected and the scheduler always has a date.
                    if (e.getSelection().size() == 0) {
                        Date firstDate = monthView.getFirstDisplayedDay();
                        Date dateToSelect = MonthChangeController.getFirstSelectable(firstDate, monthView);

                        monthView.setSelectionDate(dateToSelect);
                        monthView.ensureDateVisible(dateToSelect);

                    } else {
                        Date selected = (Date) e.getSelection().first();
                        // If the selected day already equals the shared actual date, the scheduler
                        // is left alone. This also stops a loop when other code sets both the date
                        // and the selection.
                        if (selected.equals(DateFactory.getActualDate().getTime())) {
                            return;
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(selected);
                        DateFactory.setActualDate(cal);
                        calendarPanel.getToolbarPanel().updateLabels();
                        calendarPanel.repaintPanel();
                        refreshScheduler(selected);
                    }
                }
            }
        });
        final JFrame parentFrame = this;
        prescriptionsList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {

                    Prescription prescription = (Prescription) prescriptionsList.getSelectedValue();
                    if (prescription != null) {
                        AddEditPrescriptionDialog addEditPrescriptionDialog = new AddEditPrescriptionDialog(parentFrame, true, selectionControler.getSelectedPatientFromDb(), prescriptionsList.getSelectedIndex(), isArchive);
                        addEditPrescriptionDialog.setLocationRelativeTo(parentFrame);
                        addEditPrescriptionDialog.setVisible(true);
                        // The dialog is modal, so this line runs only after it closes. The
                        // patient's prescriptions are then reloaded and the index reported by the
                        // dialog is selected.
                        makePatientPrescriptions(prescription.getPatientId(), addEditPrescriptionDialog.getSelectedIndex());
                    }
                }
            }

        });

        notesTextArea.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Only events that really insert, remove or change characters mark the note as
                // changed. Zero-length events are ignored.
                if (e.getLength() > 0) {
                    selectionControler.setNoteChanged(true);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (e.getLength() > 0) {
                    selectionControler.setNoteChanged(true);
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (e.getLength() > 0) {
                    selectionControler.setNoteChanged(true);
                }
            }
        });


        fastSearchCB.setModel(new DefaultComboBoxModel(new String[]{mainViewBundle.getString("fastsearch_name"),
                    mainViewBundle.getString("fastsearch_surname"), mainViewBundle.getString("fastsearch_nr"),
                    mainViewBundle.getString("fastsearch_phone"), mainViewBundle.getString("fastsearch_pesel")}));
        // Restores the last used search field. The stored index must be between 0 and 4 to match
        // the five entries above.
        fastSearchCB.setSelectedIndex(ZabusControler.getSysOptions().getFastSearchLastEl());
        // Changing the search field reruns the search on the current text right away. ItemListener
        // also fires on deselection, so one choice can start the search twice.
        fastSearchCB.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

                fastSearch();

            }
        });

        fastSearchTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Zero-length document events do not trigger a search. Clearing the field still
                // does, because a removal has a non-zero length.
                if (e.getLength() != 0) {

                    fastSearch();

                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (e.getLength() != 0) {
                    fastSearch();
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (e.getLength() != 0) {
                    fastSearch();
                }
            }
        });



        imageGallery.setListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    if (imageGallery.getSelectedPhoto() == null) {
                        setImageControls(false);
                    } else {
                        setImageControls(true);
                    }
                }
            }
        });
        setImageControls(false);

        imageGallery.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {


                // An active zoom mode takes priority over a double-click opening the image.
                // Zoom-in is checked before zoom-out.
                if (zoomInImageAction.isDoZoom()) {
                    imageGallery.zoomIn(e.getPoint());
                } else if (zoomOutImageAction.isDoZoom()) {
                    imageGallery.zoomOut(e.getPoint());
                } else if (e.getClickCount() == 2) {
                    // The action does not use its event, so null is passed.
                    openImageAction.actionPerformed(null);
                }
            }
        });

        // Any exception while adding the logged-user label is swallowed, so it cannot stop the
        // rest of the window setup.
        try {
            mainMenuBar.add(Box.createHorizontalGlue());
            mainMenuBar.add(loggeduser);
        } catch (Exception ex) {
        }
        timeLabel = new JLabel();
        // Each glue takes a share of the free space, which pushes the user label and the clock
        // toward the right end of the menu bar.
        mainMenuBar.add(Box.createHorizontalGlue());
        mainMenuBar.add(timeLabel);

        // The label is refreshed every 1000 ms. An initial delay of 0 fills it immediately instead
        // of leaving it blank for the first second.
        timeShower = new Timer(1000, new TimeShowListener());

        timeShower.setInitialDelay(0);

        timeShower.start();

        notifyTrayComponent = new NotifyTrayComponent(mainMenuBar);
        
        printPatientAuthorizationItem = new javax.swing.JMenuItem();
        printPatientAuthorizationItem.setAction(printPatientAuthorization);
        printPopupMenu.add(printPatientAuthorizationItem);

        printHistoryPatientItem = new javax.swing.JMenuItem();
        printHistoryPatientItem.setAction(printHistoryPatientAction);
        printPopupMenu.add(printHistoryPatientItem);
        printOswiadczItem = new javax.swing.JMenuItem();
        printOswiadczItem.setAction(printOswiadczAction);
        printPopupMenu.add(printOswiadczItem);

        printOswiadcz2Item = new javax.swing.JMenuItem();
        printOswiadcz2Item.setAction(printOswiadcz2Action);
        printPopupMenu.add(printOswiadcz2Item);


        printCalendarItem = new javax.swing.JMenuItem();
        printCalendarItem.setAction(printCalendar);
        printGeneralPopupMenu.add(printCalendarItem);

        // The same Action instance is attached to menu items in several menus. Enabling, disabling
        // or renaming that action affects all of those items together.
        printOswiadczItem8 = new javax.swing.JMenuItem();
        printOswiadczItem8.setAction(printOswiadczAction);
        printGeneralPopupMenu.add(printOswiadczItem8);

        printOswiadcz2Item8 = new javax.swing.JMenuItem();
        printOswiadcz2Item8.setAction(printOswiadcz2Action);
        printGeneralPopupMenu.add(printOswiadcz2Item8);

        printCalendarItem2 = new javax.swing.JMenuItem();
        printCalendarItem2.setAction(printCalendar);
        printPopupMenu3.add(printCalendarItem2);

        printOswiadczItem2 = new javax.swing.JMenuItem();
        printOswiadczItem2.setAction(printOswiadczAction);
        printPopupMenu3.add(printOswiadczItem2);

        printOswiadcz2Item2 = new javax.swing.JMenuItem();
        printOswiadcz2Item2.setAction(printOswiadcz2Action);
        printPopupMenu3.add(printOswiadcz2Item2);

        printButton3 = new JButton();
        printButton3.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24fileprint.png")));
        printButton3.setText(mainViewBundle.getString("action_print"));
        printButton3.setToolTipText(mainViewBundle.getString("action_print_long"));
        printButton3.setFocusable(false);
        printButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButton3ActionPerformed(evt);
            }
        });
        jToolBar2.add(printButton3);

        printCalendarItem3 = new JMenuItem();
        printCalendarItem3.setAction(printCalendar);
        printMenuItem2.add(printCalendarItem3);

        printOswiadczItem3 = new JMenuItem();
        printOswiadczItem3.setAction(printOswiadczAction);
        printMenuItem2.add(printOswiadczItem3);

        printOswiadcz2Item3 = new JMenuItem();
        printOswiadcz2Item3.setAction(printOswiadcz2Action);
        printMenuItem2.add(printOswiadcz2Item3);

        printCalendarItem5 = new JMenuItem();
        printCalendarItem5.setAction(printCalendar);
        printMenu.add(printCalendarItem5);

        printOswiadczItem5 = new JMenuItem();
        printOswiadczItem5.setAction(printOswiadczAction);
        printMenu.add(printOswiadczItem5);

        printOswiadcz2Item5 = new JMenuItem();
        printOswiadcz2Item5.setAction(printOswiadcz2Action);
        printMenu.add(printOswiadcz2Item5);

        printCalendarItem4 = new JMenuItem();
        printCalendarItem4.setAction(printCalendar);
        printMenu2.add(printCalendarItem4);

        printOswiadczItem4 = new JMenuItem();
        printOswiadczItem4.setAction(printOswiadczAction);
        printMenu2.add(printOswiadczItem4);

        printOswiadcz2Item4 = new JMenuItem();
        printOswiadcz2Item4.setAction(printOswiadcz2Action);
        printMenu2.add(printOswiadcz2Item4);

        printCalendarItem6 = new JMenuItem();
        printCalendarItem6.setAction(printCalendar);
        printPopupMenu.add(printCalendarItem6);

        printMenu3 = new JMenu();
        printMenu3.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16fileprint.png")));
        // Only the first character of the bundle's mnemonic string is used. An empty string would
        // throw StringIndexOutOfBoundsException.
        printMenu3.setMnemonic(mainViewBundle.getString("action_print_mnemonic").charAt(0));
        printMenu3.setText(mainViewBundle.getString("menu_print"));

        printCalendarItem7 = new JMenuItem();
        printCalendarItem7.setAction(printCalendar);
        printMenu3.add(printCalendarItem7);

        printOswiadczItem7 = new JMenuItem();
        printOswiadczItem7.setAction(printOswiadczAction);
        printMenu3.add(printOswiadczItem7);

        printOswiadcz2Item7 = new JMenuItem();
        printOswiadcz2Item7.setAction(printOswiadcz2Action);
        printMenu3.add(printOswiadcz2Item7);

        schedulerMenu.add(printMenu3);


        // The label holds only spaces and serves as a fixed-width spacer in front of the visit
        // navigation controls.
        JLabel l = new JLabel("                     ");
        Font font = new Font("SansSerif", Font.BOLD, 16);
        prevButton = new JButton("");
        nextButton = new JButton("");
        prevLabel = new JLabel("0");
        nextLabel = new JLabel("0");
        timeVisitLabel = new JTextField("");
       
        
        prevButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24previous.png")));
        nextButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24forward.png")));
        prevButton.setToolTipText("Poprzednia wizyta");
        nextButton.setToolTipText("Nast\u0119pna wizyta");
        // Both navigation buttons start disabled and show a count of "0" beside them, until other
        // code enables them.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        
        // setSelectVisits is called with 2 for previous, 1 for next and 3 for a click on the time
        // field.
        prevButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {        
                setSelectVisits(2);                                         
            }
        });
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {                
                setSelectVisits(1);                                           
            }
        });
        
        timeVisitLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {      
                setSelectVisits(3);
            }
        });
        
        timeVisitLabel.setEditable(false);
        timeVisitLabel.setBackground(Color.WHITE);
        // Setting equal minimum and maximum sizes keeps the time field 120 by 25 pixels wide in
        // the toolbar, so it does not stretch.
        timeVisitLabel.setMaximumSize(new Dimension(120, 25));
    
        timeVisitLabel.setMinimumSize(new Dimension(120, 25));
        timeVisitLabel.setHorizontalAlignment(JTextField.CENTER);
        timeVisitLabel.setFont(font);
        
        prevLabel.setFont(font);
        nextLabel.setFont(font);
        itemsToolBar.add(l);
        itemsToolBar.add(prevLabel);
        itemsToolBar.add(prevButton);
        itemsToolBar.add(timeVisitLabel);
        itemsToolBar.add(nextButton);
        itemsToolBar.add(nextLabel);
        
        // java.util.Timer runs its task on a background thread, not on the Swing event thread,
        // unlike the Swing Timer used for the clock.
        java.util.Timer timerx = new java.util.Timer();

        // Every minute, colour the visit field by whether the selected appointment is running, over or upcoming
        timerx.schedule(new TimerTask() {

            @Override
            public void run() {                
                Date d = new Date();
                if(selectionControler.appointment != null){
                // getDuration() is compared as the appointment's end time. Green means now is
                // between start and end, orange means both are past, and blue means both are still
                // ahead.
                if(selectionControler.appointment.getDate().before(d) && selectionControler.appointment.getDuration().after(d) ){
                    timeVisitLabel.setBackground(Color.green);
                }else if(selectionControler.appointment.getDate().before(d) && selectionControler.appointment.getDuration().before(d)){
                    timeVisitLabel.setBackground(Color.orange);
                }else if(selectionControler.appointment.getDuration().after(d) && selectionControler.appointment.getDate().after(d) ){
                    timeVisitLabel.setBackground(Color.blue);
                } else {
                    // The white branch covers the remaining cases, including now being exactly on
                    // the start or end instant.
                    timeVisitLabel.setBackground(Color.white);
                }
                }
            }
        },1000,60000);
        
    }

    /**
     * <p>Dodaje wiadomość na TrayIcon</p>
     * 
     * @param date Data
     * @param ex Wyjątek
     * @param msgType Typ wiadomości
     * @param errorType Typ 'error'
     */
    public synchronized void addNotifyMessage(final Date date, final Exception ex, final NotifyErrorType msgType, final ErrorType errorType) {
        // Tray updates must run on the Swing event thread, so calls from the reminder, ping or
        // backup threads are queued with invokeLater and calls already on that thread run at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    final Date date2 = date;
                    final Exception ex2 = ex;
                    final NotifyErrorType msgType2 = msgType;
                    final ErrorType errorType2 = errorType;
                    notifyTrayComponent.addMsg(date2, ex2, msgType2, errorType2);
                }
            });


        } else {
            final NotifyErrorType msgType2 = msgType;
            final ErrorType errorType2 = errorType;
            notifyTrayComponent.addMsg(date, ex, msgType2, errorType2);
        }

    }

    /** USTAWIA NAZWY KOLUMN I MODEL TABELI PACJENTOW
     */
    private void databaseInit() {

        String no = mainViewBundle.getString("table_nr");
        String name = mainViewBundle.getString("table_name");
        String surname = mainViewBundle.getString("table_surname");
        String pesel = mainViewBundle.getString("table_pesel");
        String borndate = mainViewBundle.getString("table_birthday");
        String city = mainViewBundle.getString("table_city");
        String street = mainViewBundle.getString("table_street");
        String phone = mainViewBundle.getString("table_phone");
        String email = mainViewBundle.getString("table_email");
        String doctor = mainViewBundle.getString("table_physician");

        String[] columnNames = new String[]{no, name, surname, pesel, borndate,
            city, street, phone, email, doctor};

        recordsModel = new RecordsTableModel(new Patient[0], columnNames);

        recordsTable.setModel(recordsModel);
        recordsTable.setColumnSequence(ZabusControler.getSysOptions().getColumnsLayout());
        setColumnsWidths(ZabusControler.getSysOptions().getColumnsWidths());//ustawia wczesniej zapamietane szerokosci kolumn listy pacjentow;
        recordsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        recordsTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click opens tab 1 only when a patient is selected.
                if (e.getClickCount() == 2 && selectionControler.isSelectedPatient()) {
                    mainTabbedPane.setSelectedIndex(1);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A press outside any row is ignored; otherwise exactly that row is selected and
                // passed to the controller before the click handler runs.
                int row = recordsTable.rowAtPoint(e.getPoint());
                if (row == -1) {
                    return;
                }
                recordsTable.clearSelection();
                recordsTable.addRowSelectionInterval(row, row);

                int i = recordsTable.getSelectedRow();
                selectionControler.setSelectedPatient(i);
            }
        });
        recordsTable.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Key navigation changes the row without a mouse press, so the selection is synced
                // after every key release.
                int i = recordsTable.getSelectedRow();
                selectionControler.setSelectedPatient(i);
            }
        });
    }

    private void configureEmailSms(SysOptions options) {
        SendMail sendMail = SendMail.getInstance();
        sendMail.setSmtpHostName(options.getEmailHost());
        sendMail.setSmtpAuthUser(options.getEmailLogin());
        sendMail.setSmtpAuthPasswd(options.getEmailPass());
        sendMail.setSender(options.getEmailSender());
        sendMail.setPort(options.getEmailPort());
        sendMail.config(options);
        
        Date start = options.getSendEmailStartHour();
        Date end = options.getSendEmailEndHour();
        // Send hours are set only when both ends are present; otherwise whatever SendMail already
        // has is kept.
        if(start != null && end != null){
            sendMail.setSendHours(start, end);
        }

        SendSMS sendSms = SendSMS.getInstance();
        int smsServerId = options.getSmsServer();
        // A server id of -1 means a custom URL with no predefined server type; the login, password
        // and flags below apply only to known types.
        if (smsServerId == -1) {
            sendSms.setUrl(options.getSmsUrl());
            sendSms.setSMSSerwer(null);
        } else {
            ServerType type = ServerType.getById(smsServerId);
            SmsSettings setting = SmsServerSettings.getSmsSettings(type);
            sendSms.setUrl(setting.getUrl());
            sendSms.setLogin(options.getSmsLogin());
            if (type == ServerType.SMS_API) {
                try {
                    // Only the SMS_API server gets the password as a lowercase-free hex string of
                    // its MD5 digest; all other servers receive it as stored. getBytes() uses the
                    // platform default charset, so non-ASCII passwords can hash differently
                    // between machines.
                    MessageDigest md5 = MessageDigest.getInstance("md5");
                    final byte[] md5Bytes = md5.digest(options.getSmsPass().getBytes());
                    String passwd = ByteUtils.getHexString(md5Bytes);
                    sendSms.setPassword(passwd);
                } catch (UnsupportedEncodingException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (NoSuchAlgorithmException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }

            } else {
                sendSms.setPassword(options.getSmsPass());
            }
            sendSms.setFlash(options.getSmsFlash());
            sendSms.setSender(options.getSmsSender());
            sendSms.setEco(options.getSmsEco());
            sendSms.setSMSSerwer(type);
        }
        
        Date startSms = options.getSendSmsStartHour();
        Date endSms = options.getSendSmsEndHour();
        if(startSms != null && endSms != null){
            sendSms.setSendHours(startSms, endSms);
        }
        sendSms.config(options);
    }

    /** KONFIGURUJE I URUCHAMIA WATKI WYSYLAJACE PRZYPOMNIENIA O WIZYTACH */
    public void setupNotifyThreads() {
        SysOptions opt = ZabusControler.getSysOptions();
        configureEmailSms(opt);
        // proxySms is never set to true here, so SMS always goes through the direct
        // ReminderThread; email goes through the proxy thread when its option is on.
        boolean proxySms = false, directSms = false, proxyEmail = false, directEmail = false;

        if (opt.getDoNotifyEmail()) {
            if (opt.getEmailUseProxy()) {
                proxyEmail = true;
            } else {
                directEmail = true;
            }
        }

        if (opt.getDoNotifySms()) {
            directSms = true;
        }

        if (directSms || directEmail) {
            // A running thread is stopped first so a repeat call restarts it with the current
            // options rather than starting a second one.
            if (ReminderThread.isStarted()) {
                ReminderThread.stopThread(false);
            }

            ReminderThread.startThread(directSms, directEmail);
        }
        if (proxySms || proxyEmail) {
            if (ReminderProxyThread.isStarted()) {
                ReminderProxyThread.stopThread(false);
            }
            ReminderProxyThread.startThread();
        }

    }

    /**
     * <p>Uruchamia wątki powiadomień, a jeżeli w ustawieniach włączono
     * przypomnienia o dawnych pacjentach, wyszukuje ich w tle i wyświetla
     * okno przypomnienia</p>
     */
    private void initReminders() {
        setupNotifyThreads();

        final SysOptions options = ZabusControler.getSysOptions();
        boolean reminderOn = options.getShowOldPatientReminder(); //sprawdzamy czy jest wlaczone w opcjach przypomnienie o dawnych pacjentach

        if (reminderOn) {
            //wyszukiwanie robimy w tle
            SwingWorker<Patient[], Boolean> checkerThread = new SwingWorker<Patient[], Boolean>() {

                @Override
                protected Patient[] doInBackground() throws Exception {
                    Patient[] oldPatients = AppointmentController.getInstance().findOldPatients();
                    return oldPatients;
                }

                @Override
                protected void done() {
                    try {
                        final Patient[] oldPatients = get();
                        final boolean doRemindEmail = options.getDoRemindEmail();
                        final boolean doRemindSms = options.getDoRemindSms();
                        // The dialog is told whether any reminder channel is enabled, so it can
                        // allow sending only then.
                        final boolean canSend = doRemindEmail || doRemindSms;
                        if (oldPatients != null && oldPatients.length != 0) {
                            EventQueue.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    Runnable finishRunner = new Runnable() {

                                        @Override
                                        public void run() {
                                            //nic do zrobienia po zamknieciu okna
                                        }
                                    };
                                    ReminderDialog wd = new ReminderDialog(zabusView.this, oldPatients, true, doRemindEmail, doRemindSms, finishRunner, canSend);
                                    wd.setLocationRelativeTo(zabusView.this);
                                    wd.setVisible(true);
                                }
                            });
                        }
                    } catch (InterruptedException ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ExecutionException ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };
            checkerThread.execute();
        } //END IF
    }

    private void initDbBackup() {
        SysOptions options = ZabusControler.getSysOptions();
        if (options.getBackupEnabled()) {
            BackupThread.startThread(options);
        }
    }

    private void initPostgressDBPing() {
        DatabasePingThread.startThread();
    }

    /**
     * <p>Uruchamia weryfikację dostępności nowszej wersji aplikacji</p>
     *
     * @param onStartup czy rutyna uruchomiona przy starcie programu
     */
    public void checkForUpdate(boolean onStartup) {
        // Without registration data a manual check just shows a message, while a start-up check
        // returns silently.
        if (!ZabusControler.getSysOptions().isRegisterDataAvailable() && !onStartup) {
            JOptionPane.showMessageDialog(this, "Aktualizacje programu nie są dostępne w wersji ograniczonej czasowo", "Informacja", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // On start-up the check runs only when updates are enabled; a manual check runs
        // regardless. The wait dialog is shown only for manual checks.
        if (ZabusControler.getSysOptions().isRegisterDataAvailable()
                && (ZabusControler.getSysOptions().getUpdateEnabled() || !onStartup)) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    UpdateWaitDialog uwd = new UpdateWaitDialog(zabusView.this, true);
                    SwingWorker updateTask = new UpdateTask(uwd, zabusView.this, onStartup);

                    updateTask.execute();
                    if (!onStartup) {
                        uwd.setLookingForUpdateState();
                        uwd.setLocationRelativeTo(zabusView.this);
                        uwd.setVisible(true);
                    }
                }
            });

        }
    }

    /**
     * <p>Metoda wywoływana po zmianach w bazie. Odświeża zakładkę listy
     * pacjentów albo na nią przełącza</p>
     */
    public void onDbChange() {
        // Tab 0 is the patient list; if it is already selected it is refreshed directly, since
        // selecting it again fires no change.
        if (mainTabbedPane.getSelectedIndex() == 0) {
            recordsTabComponentShown(null);
        } else {
            mainTabbedPane.setSelectedIndex(0);
        }
    }

    /**
     * <p>Ustawia guziki przejścia do wizyty wcześniejszej i następnej, ilość
     * pozostałych wizyt oraz godziny wybranej wizyty</p>
     */
    public void setVisitNavigation(Appointment _ap) {
        Date now = new Date();

        if (_ap != null) {
            try {
                // aktualna wizyta
                Appointment ap = AppointmentController.getInstance().findAppointmentByID(_ap.getID());

                // czy wizyta jest z dzisiejszej daty i dla zalogowanego uzytkownika ?
                if ((ap.getDate().getYear() == now.getYear()) && (ap.getDate().getMonth() == now.getMonth()) && (ap.getDate().getDate() == now.getDate()) && ap.getLogin().equals(CurrentUser.getCurrentUser().getLogin())) {
                    // tak
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    // The end time comes from getDuration(), which this code treats as the end
                    // moment of the visit, not a length; the colour checks below compare it with
                    // now in the same way.
                    timeVisitLabel.setText(zero(ap.getDate().getHours()) + ":" + zero(ap.getDate().getMinutes()) + "-" + zero(ap.getDuration().getHours()) + ":" + zero(ap.getDuration().getMinutes()));

                    // Green when the visit is under way, orange when it has ended, blue when it
                    // has not started; any other mix, such as a start at exactly now, stays white.
                    if (ap.getDate().before(now) && ap.getDuration().after(now)) {
                        timeVisitLabel.setBackground(Color.green);
                    } else {
                        if (ap.getDate().before(now) && ap.getDuration().before(now)) {
                            timeVisitLabel.setBackground(Color.orange);
                        } else {
                            if (ap.getDuration().after(now) && ap.getDate().after(now)) {
                                timeVisitLabel.setBackground(Color.blue);
                            } else {
                                timeVisitLabel.setBackground(Color.white);
                            }
                        }
                    }

                    // przygotuj dane do okreslenia poprzedniej i następnej wizyty
                    // wybierz wszytkie wizyty wybranego lekarza na dzień którego dotyczy wybrana wizyta
                    long id_doctor = ap.getIdDoctor();
                    // The list is kept in a field because setSelectVisits walks it later; it holds
                    // every visit of this doctor on that day, in the order the controller returns.
                    listaWizytDzis = AppointmentController.getInstance().findOnlyAppointmentsByDate(ap.getDate(), id_doctor);

                    // czy jest więcej wizyt na dziś?
                    if (listaWizytDzis.length > 1) {
                        //wybierz ww wizytę z listy dla dnia dzisiejszego
                        for (int i = 0; i < listaWizytDzis.length; i++) {
                            if (listaWizytDzis[i].getID() == ap.getID()) {

                                //jezeli to pierwsza wizyta na liscie, wylacz guzik nastepnej wizyty
                                nextLabel.setText(Integer.toString(i));
                                if (i == 0) {
                                    nextButton.setEnabled(false);
                                } else {
                                    //czy nast wizyt jest więcej niż 6?
                                    if (i > 6) {
                                        nextLabel.setText("6+");
                                    }
                                }
                                //jezeli to ostatnia wizyta na liscie, wylacz guzik poprzedniej wizyty
                                prevLabel.setText(Integer.toString((listaWizytDzis.length - i - 1)));
                                if ((listaWizytDzis.length - i - 1) == 0) {
                                    prevButton.setEnabled(false);
                                } else {
                                    if (listaWizytDzis.length - i - 1 > 6) {
                                        prevLabel.setText("6+");
                                    }
                                }
                            }
                        }
                    } else {
                        // dzis najwyzej jedna wizyta
                        prevButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        prevLabel.setText("0");
                        nextLabel.setText("0");
                        timeVisitLabel.setText("");
                        timeVisitLabel.setBackground(Color.white);
                    }

                } else {
                    // nie
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    prevLabel.setText("0");
                    nextLabel.setText("0");
                    timeVisitLabel.setText("");
                    timeVisitLabel.setBackground(Color.white);

                }

            } catch (DatabaseException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            prevLabel.setText("0");
            nextLabel.setText("0");
            timeVisitLabel.setText("");
            timeVisitLabel.setBackground(Color.white);
        }
    }

    private String zero(int _in) {
        String out;
        // Pads hours and minutes to two digits, e.g. 7 becomes "07"; values of 10 or more are
        // unchanged.
        if (_in < 10) {
            out = "0" + _in;
        } else {
            out = _in + "";
        }
        return (out);
    }

    private void setSelectVisits(int flaga) {

        try {
            // Pending note edits are saved before the selection moves, so they are not lost when
            // another visit loads.
            this.selectionControler.saveNoteChanges();
            // Flag 3 picks the visit under way now, 1 the previous entry in listaWizytDzis and 2
            // the next one; other values do nothing. It relies on setVisitNavigation having filled
            // the list first.
            if (flaga == 3) {
                System.out.println("Wyszukiwanie wizyty obecnej");
                // wyszukaj wizyte, ktora wlasnie trwa
                Date now = new Date();
                // If no visit is under way the loop ends without a change; only the first matching
                // visit is selected.
                for (int i = 0; i < listaWizytDzis.length; i++) {
                    // czy wizyta jest aktualna?
                    if (listaWizytDzis[i].getDate().before(now) && listaWizytDzis[i].getDuration().after(now)) {
                        // tak
                        // więc ją wybierz
                        selectVisits(listaWizytDzis[i].getID());
                        //zmien zakładke na pacjenta
                        patientTabComponentShown(null);
                        return;
                    }
                }
            } else {
                // wyszukaj nr ID nastepnej/poprzedniej wizyty i ją wybierz
                //wybierz ww wizytę z listy dla dnia dzisiejszego
                for (int i = 0; i < listaWizytDzis.length; i++) {
                    if (listaWizytDzis[i].getID() == this.selectionControler.getAppointmentId()) {
                        // Index i - 1 or i + 1 falls outside the list at the first or last entry;
                        // the disabled buttons guard that, and the catch-all below only logs it.
                        if (flaga == 1) {
                            // poprzdnia
                            selectVisits(listaWizytDzis[i - 1].getID());
                            //zmien zakładke na pacjenta
                            patientTabComponentShown(null);
                            return;
                        } else {
                            if (flaga == 2) {
                                // kolejna
                                selectVisits(listaWizytDzis[i + 1].getID());
                                //zmien zakładke na pacjenta
                                patientTabComponentShown(null);
                                return;
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }

    }

    public void selectVisits(int pVisitId) {
        try {
            Appointment appointment = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            if (appointment != null) {
                mainTabbedPane.setSelectedIndex(1);
                selectionControler.setSelectedPatient(appointment.getPatient());
                selectionControler.setSelectedAppointment(appointment);
                selectionControler.loadAppointmentDataInPatientTab();
                setVisitNavigation(appointment);
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("select_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("select_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }

    }

    private void saveLocationAndSize() {
        SysOptions options = ZabusControler.getSysOptions();
        options.setLastFramePositionX(getX());
        options.setLastFramePositionY(getY());
        options.setLastFrameHeight(getHeight());
        options.setLastFrameWidth(getWidth());
        options.setLastFrameState(getExtendedState());
    }

    private Patient[] getAllPatients() {
        Patient[] patientsTab = null;
        try {
            patientsTab = PatientController.getInstance().getPatients(ZabusControler.getSysOptions().isAllPatientsVisible());
        } catch (DatabaseException ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("get_all_patient_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } finally {
            // Any failure yields an empty array, so callers never get null.
            if (patientsTab == null) {
                patientsTab = new Patient[0];
            }
        }
        return patientsTab;
    }

    private String[] getColumnLayout(Locale lang) {
        String[] result = new String[recordsTable.getColumnCount()];
        for (int i = 0; i < recordsTable.getColumnCount(); i++) {
            String name = (String) recordsTable.getColumnExt(i).getIdentifier();
            if (lang != null) {
                // Saved layout identifiers are translated between the Polish and English headers
                // so a layout stored under one language still matches the other; names not listed
                // pass through unchanged.
                if ("pl".equals(lang.toString())) {
                    if ("Name".equals(name))
                         name="Imię";
                    if ("No".equals(name))
                         name="Nr";
                    if ("City".equals(name))
                         name="Miasto";
                    if ("Birthday".equals(name))
                         name="Data urodzenia";
                    if ("Phone".equals(name))
                         name="Telefon";
                    if ("Street".equals(name))
                         name="Ulica";
                    if ("Surname".equals(name))
                         name="Nazwisko";
                } else if ("en".equals(lang.toString())) {
                    if ("Imię".equals(name))
                            name = "Name";
                    if("Nr".equals(name))
                        name = "No";
                    if("Miasto".equals(name))
                        name = "City";
                    if("Data urodzenia".equals(name))
                        name = "Birthday";
                    if("Telefon".equals(name))
                        name = "Phone";
                    if("Ulica".equals(name))
                        name = "Street";
                    if("Nazwisko".equals(name))
                        name = "Surname";
                    
                }
            }
            result[i] = name;
        }
        return result;
    }

    private void setColumnsWidths(int[] widths) {
        // A stored width of 0 in the first column is raised to 5; other zero or negative widths
        // keep the table's default.
        if (widths[0] == 0) {
            widths[0] = 5;
        }
        //ostatnia kolumna ma co najmniej 170 px szerokosci
        widths[widths.length - 1] = Math.max(170, widths[widths.length - 1]);
        for (int i = 0; i < widths.length; i++) {
            if (widths[i] > 0) {
                recordsTable.getColumn(i).setPreferredWidth(widths[i]);
            }
        }
    }

    private int[] getColumnsWidths() {
        int[] result = new int[recordsTable.getColumnCount()];
        for (int i = 0; i < recordsTable.getColumnCount(); i++) {
            result[i] = recordsTable.getColumn(i).getWidth();
        }
        return result;

    }

    private void fastSearch() {
        int selection = fastSearchCB.getSelectedIndex();
        String phrase = fastSearchTF.getText().trim();
        PatientController ptnCtrl = PatientController.getInstance();

        try {
            // The flag is passed on as the visibility option itself; the ternary adds nothing.
            boolean patientActive = ZabusControler.getSysOptions().isAllPatientsVisible() ? true : false;
            Patient[] result;
            // Combo index 0 searches by the first name field, 1 by the second, 2 to 4 by the three
            // criterion fields; any other index falls to the last one.
            if (selection == 0) {
                result = ptnCtrl.findPatientsByName(phrase, "", "", "", "", patientActive);
            } else if (selection == 1) {
                result = ptnCtrl.findPatientsByName("", phrase, "", "", "", patientActive);
            } else if (selection == 2) {
                result = ptnCtrl.findPatientsByCriterions(phrase, "", "");
            } else if (selection == 3) {
                result = ptnCtrl.findPatientsByCriterions("", phrase, "");
            } else {
                result = ptnCtrl.findPatientsByCriterions("", "", phrase);
            }
            recordsModel.setContent(result);
            // The first hit is selected so the patient tab has a patient; an empty result clears
            // the selection.
            if (result.length != 0) {
                recordsTable.setRowSelectionInterval(0, 0);
                selectionControler.setSelectedPatient(0);
            } else {
                recordsTable.getSelectionModel().clearSelection();
                selectionControler.setSelectedPatient(null);
            }
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("fast_search_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("fast_search_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    // odświeża notatki dla wskazanej wizyty
    private void refreshNotes(int appointmentId) {
        Appointment app;

        // znajduje wizytę i pokazuje jej opis
        try {
            app = AppointmentController.getInstance().findAppointmentByID(appointmentId);
            // A missing appointment leaves the previous notes text on screen and is only reported
            // through the silent trap.
            if (app == null) {
                // wizyty nie ma w bazie - zgłoszenie cichego błędu
                SilentExceptionTrap silent = new SilentExceptionTrap("RefreshNotes - appointmentId wskazuje na wizytę której nie ma w bazie");
                silent.setBackTrace();
                silent.send();
            } else {
                notesTextArea.setText(app.getDescription());
            }

            // po odświeżeniu notatek resetuje flagę zmiany notatki
            selectionControler.setNoteChanged(false);

        } catch (DatabaseException ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void saveNotes(int appointmentId) {
        Appointment app;
        String causeChange;

        // dla wizyty historycznej pytanie o przyczynę zmiany
        if (isEditOldAppointment) {
            causeChange = JOptionPane.showInputDialog(this, "Przyczyna wprowadzenia zmian w historii choroby:", "Edycja wizyty historycznej", JOptionPane.PLAIN_MESSAGE);
            // A null answer means the dialog was cancelled; nothing is saved then. An empty answer
            // still saves, with an empty cause.
            if (causeChange == null) {
                return;
            }
        } else {
            // Current appointments need no cause, so an empty string is passed to the update.
            causeChange = "";
        }

        // znajduje wizytę i zapisuje jej opis
        try {
            app = AppointmentController.getInstance().findAppointmentByID(appointmentId);
            if (app != null) {
                try {
                    app.setDescription(notesTextArea.getText());
                } catch (Exception ex) {
                    app.setDescription("");
                }
                // Saves the note together with the cause of change; a missing appointment is
                // skipped without any report.
                AppointmentController.getInstance().updateAppointmentNote(app, causeChange);
                // Repaints the calendar only after a successful update, so it reflects the saved
                // note.
                calendarPanel.repaintPanel(); // odświeża kalendarzyk
            }

        } catch (DatabaseException ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // odświeża scheduler ustawiając datę
    private void refreshScheduler(Date date) {

        // odświerzam kalendarzyk
        calendarPanel.disableDays(); // przerobić na obsługiwane jako listener
        calendarPanel.setDate(date);
    }
    // wspólna metoda dla disable/enable wszystkich buttonów obsługi obrazka

    /**
     * Włącza lub wyłącza akcje panelu obrazka; usuwanie tylko poza archiwum.
     *
     * @param isEnabled
     */
    private void setImageControls(boolean isEnabled) {
        // Opening an image needs a desktop; without one the open action stays disabled even when
        // the controls are enabled.
        if (desktop != null && isEnabled) {
            openImageAction.setEnabled(true);
        } else {
            openImageAction.setEnabled(false);
        }
        // Removing an image is never allowed in archive mode, whatever isEnabled says.
        removeImageAction.setEnabled(isEnabled && !isArchive);
        magFitImageAction.setEnabled(isEnabled);
        magOrgSizeImageAction.setEnabled(isEnabled);
        zoomInImageAction.setEnabled(isEnabled);
        zoomOutImageAction.setEnabled(isEnabled);

    }

    /**
     * disable/enable scheduler visit buttons
     *
     * @param isEnabled
     */
    private void setSchedulerControls(boolean isEnabled) {
        // In archive mode the edit and remove actions stay disabled regardless of isEnabled.
        editGeneralVisitAction.setEnabled(isEnabled && !isArchive);
        removeGeneralVisitAction.setEnabled(isEnabled && !isArchive);
    }

    /**
     * disable/enable patient visit buttons and notes editing
     *
     * @param isEnabled
     */
    private void setPatientVisitControls(boolean isEnabled) {
        editVisitAction.setEnabled(isEnabled && !isArchive);
        removeVisitAction.setEnabled(isEnabled && !isArchive);
        // Notes become read-only in archive mode as well as when visit controls are disabled.
        notesTextArea.setEditable(isEnabled && !isArchive);
    }

    // nagłówek pacjenta i informacja o alergii
    private void makePatientScreen(Patient patient) {
        PatientGuiFactory.createPatientHeaderContent(patient, patientHeaderTitle, patientHeaderDescription, mainViewBundle);
        String label = PatientGuiFactory.createAlergyLabel(patient, mainViewBundle);
        sicknessLabel.setText(label);
    }

    private void makePatientVisits(Patient patient) {
        Appointment[] appointmentsTable;
        try {
            appointmentsTable = AppointmentController.getInstance().findAppointmentsByPatient(patient);
            patientAppointmentListModel.setContent(appointmentsTable);
        } catch (DatabaseException ex) {
            // Database and appointment errors are both shown to the user and logged; the list
            // model then keeps its previous content.
            ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("patient_visits_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(zabusView.this, mainViewBundle.getString("patient_visits_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    private void makePatientPrescriptions(int patientId, int selectedIndex) {
        // fills prescriptions list and sets proper selection on the list
        List<Prescription> prescriptions = PrescriptionController.getInstance().getPatientPrescriptions(patientId);
        prescriptionsList.setListData(prescriptions.toArray());
        // The selection is restored only when the index still fits the refreshed list; -1 or an
        // index past the end leaves the list unselected.
        if (selectedIndex >= 0 && selectedIndex < prescriptionsList.getModel().getSize()) {
            prescriptionsList.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Przygotowuje wybór numerów zębów dla wskazanego okna dialogowego.
     * @param dialogToReturn 
     */
    public void willChooseToothString(ToothChooseDialog dialogToReturn)
    {
        // The dialog to return to is set before preparing the selector, so the choice is delivered
        // to this dialog.
        toothStringSelector.setSelectNext(dialogToReturn);
		toothStringSelector.prepareToChose();
    }

    /**
     * Builds the whole component tree: popup menus, the four main tabs (records, patient, images,
     * scheduler) and the menu bar, then packs the frame. Each setAction call reads the current
     * value of an Action field, so those fields must already be assigned when this runs. Assigning
     * an Action afterwards does not reach items that were already built, and a null Action leaves
     * an item without text or behaviour.
     */
    private void initComponents() {
        // A Swing component can have only one parent. Every menu, popup and toolbar therefore gets
        // its own item instance, and those instances share one Action. Enabling or disabling the
        // Action updates all of its copies at once.
        recordsPopupMenu = new JPopupMenu();
        showPatientMenuItem = new JMenuItem();
        addSimiliarPatientItem = new JMenuItem();
        addPatientItem = new JMenuItem();
        editPatientItem = new JMenuItem();
        findPatientItem = new JMenuItem();
        archiveItem = new JMenuItem();
        jSeparator3 = new JSeparator();
        schedulePatientItem = new JMenuItem();
        addPatientImageItem = new JMenuItem();
        printMenuItem2 = new JMenu();
        printPatientCardItem4 = new JMenuItem();
        printToothDiagramItem4 = new JMenuItem();
        printSicknessHistoryItem4 = new JMenuItem();
        printAgreementItem4 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        schedulerPopupMenu = new JPopupMenu();
        addGeneralVisit = new JMenuItem();
        editVisitItem = new JMenuItem();
        removeVisitItem = new JMenuItem();
        printPopupMenu = new JPopupMenu();
        printPatientCardItem = new JMenuItem();
        printToothDiagramItem = new JMenuItem();
        printSicknessHistoryItem = new JMenuItem();
        printAgreementItem = new JMenuItem();
        printAgreementProsthesis = new JMenuItem();
        printPatientListItem = new JMenuItem();
        printGeneralPopupMenu = new JPopupMenu();
        printPatientCardItem1 = new JMenuItem();
        printGeneralToothDiagramItem = new JMenuItem();
        printGeneralSicknessHistoryItem = new JMenuItem();
        printAgreementItem2 = new JMenuItem();
        printProsthesisAgreement2 = new JMenuItem();
        printPatientListItem2 = new JMenuItem();
        recordsMenu = new JMenu();
        showPatientMenuItem2 = new JMenuItem();
        addPatientItem2 = new JMenuItem();
        editPatientItem2 = new JMenuItem();
        findPatientItem2 = new JMenuItem();
        archiveItem2 = new JMenuItem();
        jSeparator4 = new JSeparator();
        schedulePatientItem2 = new JMenuItem();
        addPatientImage2 = new JMenuItem();
        printMenu = new JMenu();
        printPatientCardItem2 = new JMenuItem();
        printToothDiagramItem2 = new JMenuItem();
        printSicknessHistoryItem2 = new JMenuItem();
        printAgreementItem3 = new JMenuItem();
        printAgreementProsthesis3 = new JMenuItem();
        printPatientListItem3 = new JMenuItem();
        patientMenu = new JMenu();
        editPatientItem3 = new JMenuItem();
        schedulePatientItem3 = new JMenuItem();
        jSeparator5 = new JSeparator();
        addPatientImage3 = new JMenuItem();
        printMenu2 = new JMenu();
        printPatientCardItem3 = new JMenuItem();
        printToothDiagramItem3 = new JMenuItem();
        printSicknessHistoryItem3 = new JMenuItem();
        printAgreementItem5 = new JMenuItem();
        printAgreementProsthesis5 = new JMenuItem();
        printPatientListItem4 = new JMenuItem();
        schedulerMenu = new JMenu();
        addGeneralVisit1 = new JMenuItem();
        patientSchedulePopupMenu = new JPopupMenu();
        editVisit3 = new JMenuItem();
        removeVisit3 = new JMenuItem();
        toggleButtons = new ButtonGroup();
        imagesMenu = new JMenu();
        openImageItem = new JMenuItem();
        addImageItem = new JMenuItem();
        removeImageItem = new JMenuItem();
        jSeparator9 = new JSeparator();
        magFitImageItem = new JMenuItem();
        magOrgSizeImagItem = new JMenuItem();
        zoomInImageItem = new JMenuItem();
        zoomOutImageItem = new JMenuItem();
        regionPM = new JPopupMenu();
        platePM = new JPopupMenu();
        crownPM = new JPopupMenu();
        edgePM = new JPopupMenu();
        removeToothPM = new JPopupMenu();
        mainTabbedPane = new JTabbedPane();
        recordsTab = new JXPanel();
        recordsBar = new JToolBar();
        jLabel1 = new JLabel();
        showPatientButton = new JButton();
        addPatientButton = new JButton();
        editPatientButton = new JButton();
        findPatientButton = new JButton();
        archiveButton = new JButton();
        jSeparator1 = new JToolBar.Separator();
        scheduleButton = new JButton();
        patientImageButton = new JButton();
        printButton = new JButton();
        jScrollPane1 = new JScrollPane();
        recordsTable = new JXTable();
        jPanel7 = new JPanel();
        fastSearchLabel = new JLabel();
        fastSearchCB = new JComboBox<>();
        fastSearchTF = new JTextField();
        clearSearch = new JButton();
        recordsTabTitleLabel = new JXLabel();
        patientTab = new JXPanel();
        jXPanel1 = new JXPanel();
        itemsToolBar = new JToolBar();
        jLabel2 = new JLabel();
        editPatientButton2 = new JButton();
        scheduleButton2 = new JButton();
        prescriptionsButton = new JButton();
        jSeparator2 = new JToolBar.Separator();
        imageButton = new JButton();
        printButton2 = new JButton();
        jSeparator7 = new JToolBar.Separator();
        hideMilkToothButton = new JToggleButton();
        toothNumberButton = new JToggleButton();
        jPanel1 = new JPanel();
        jPanel6 = new JPanel();
        obszarButton = new JToggleButton();
        implantButton = new JToggleButton();
        protezaButton = new JToggleButton();
        koronaButton = new JToggleButton();
        krawedzButton = new JToggleButton();
        usunZabButton = new JToggleButton();
        jScrollPane4 = new JScrollPane();
        notesTextArea = new JTextArea();
        jPanel5 = new JPanel();
        sicknessLabel = new JLabel();
        jTabbedPane1 = new JTabbedPane();
        jScrollPane2 = new JScrollPane();
        visitsList = new JList<>();
        jScrollPane5 = new JScrollPane();
        prescriptionsList = new JList<>();
        toothPanel = new ToothPanel();
        patientHeaderPanel = new JPanel();
        jButton1 = new JButton();
        jLabel5 = new JLabel();
        patientHeaderTitle = new JLabel();
        patientHeaderDescription = new JLabel();
        imagesTab = new JXPanel();
        jToolBar3 = new JToolBar();
        jLabel4 = new JLabel();
        openImageButton = new JButton();
        addImageButton = new JButton();
        removeImageButton = new JButton();
        jSeparator8 = new JToolBar.Separator();
        magFitImageButton = new JButton();
        magOrgSizeImageButton = new JButton();
        jSeparator10 = new JToolBar.Separator();
        zoomInImageTButton = new JToggleButton();
        zoomOutImageTButton = new JToggleButton();
        imageGallery = new ImageGallery();
        imagesTabTitleLabel = new JXLabel();
        schedulerTab = new JXPanel();
        jPanel2 = new JPanel();
        jToolBar2 = new JToolBar();
        jLabel3 = new JLabel();
        addGeneralVisitButton = new JButton();
        jPanel3 = new JPanel();
        jPanel8 = new JPanel();
        jXPanel2 = new JXPanel();
        monthView = new JXMonthView();
        monthBackButton = new JButton();
        monthForwardButton = new JButton();
        monthTodayButton = new JButton();
        jPanel4 = new JPanel();
        schedulerTabTitleLabel = new JXLabel();
        mainMenuBar = new JMenuBar();
        fileMenu = new JMenu();
        minimizeItem = new JMenuItem();
        logoutItem = new JMenuItem();
        archiveSelectItem = new JMenuItem();
        jSeparator6 = new JSeparator();
        closeItem = new JMenuItem();
        editMenu = new JMenu();
        cutItem = new JMenuItem();
        copyItem = new JMenuItem();
        pasteItem = new JMenuItem();
        customMenu = new JMenu();
        toolsMenu = new JMenu();
        OptionsItem = new JMenuItem();
        jMenuItem1 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        helpMenu = new JMenu();
        licenseItem = new JMenuItem();
        aboutItem = new JMenuItem();
        jMenuItem6 = new JMenuItem();
        trialMenuItem = new JMenuItem();

        // setAction copies the Action's properties, including its icon, onto the item. The icon
        // must be set after setAction, or the Action's icon would replace it.
        showPatientMenuItem.setAction(showPatientAction);
        // Class.getResource returns null when the file is not on the classpath, and the ImageIcon
        // constructor then fails. This icon is read directly rather than from resourceMap, so its
        // path must match the package layout exactly.
        this.showPatientMenuItem.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/16show.png"))); // NOI18N
        recordsPopupMenu.add(showPatientMenuItem);

        addSimiliarPatientItem.setAction(addSimiliarPatientAction);
        // Requires a started Application instance. The map resolves keys such as "16add.icon"
        // against zabusView's resource properties, and it is reused for every icon and font below.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(zabusView.class);
        addSimiliarPatientItem.setIcon(resourceMap.getIcon("16add.icon")); // NOI18N
        recordsPopupMenu.add(addSimiliarPatientItem);

        addPatientItem.setAction(addPatientAction);
        addPatientItem.setIcon(resourceMap.getIcon("16add.icon")); // NOI18N
        recordsPopupMenu.add(addPatientItem);

        editPatientItem.setAction(editPatientAction);
        editPatientItem.setIcon(resourceMap.getIcon("16edit.icon")); // NOI18N
        recordsPopupMenu.add(editPatientItem);

        findPatientItem.setAction(findPatientAction);
        findPatientItem.setIcon(resourceMap.getIcon("16find.icon")); // NOI18N
        recordsPopupMenu.add(findPatientItem);

        // The archive item keeps whatever icon moveToArchiveAction provides, because no setIcon
        // follows.
        archiveItem.setAction(moveToArchiveAction);
        recordsPopupMenu.add(archiveItem);
        recordsPopupMenu.add(jSeparator3);

        schedulePatientItem.setAction(addPatientScheduleAction);
        schedulePatientItem.setIcon(resourceMap.getIcon("16add_visit.icon")); // NOI18N
        recordsPopupMenu.add(schedulePatientItem);

        addPatientImageItem.setAction(addPatientImageAction);
        addPatientImageItem.setIcon(resourceMap.getIcon("16image.icon")); // NOI18N
        recordsPopupMenu.add(addPatientImageItem);

        // The popup's print submenu uses the General tooth-diagram and sickness-history actions.
        // The patient-tab print popup, built further down, uses the per-patient ones instead.
        printMenuItem2.setIcon(resourceMap.getIcon("16print.icon")); // NOI18N
        printMenuItem2.setText(mainViewBundle.getString("menu_print")); // NOI18N

        printPatientCardItem4.setAction(printPatientCardAction);
        printMenuItem2.add(printPatientCardItem4);

        printToothDiagramItem4.setAction(printGeneralToothDiagramAction);
        printMenuItem2.add(printToothDiagramItem4);

        printSicknessHistoryItem4.setAction(printGeneralSicknessHistoryAction);
        printMenuItem2.add(printSicknessHistoryItem4);

        printAgreementItem4.setAction(printAgreementAction);
        printMenuItem2.add(printAgreementItem4);

        // The same printPatientListAction also backs printPatientListItem, printPatientListItem2,
        // printPatientListItem3 and printPatientListItem4.
        jMenuItem3.setAction(printPatientListAction);
        printMenuItem2.add(jMenuItem3);

        recordsPopupMenu.add(printMenuItem2);

        addGeneralVisit.setAction(addGeneralVisitAction);
        addGeneralVisit.setIcon(resourceMap.getIcon("16add_visit.icon")); // NOI18N
        schedulerPopupMenu.add(addGeneralVisit);

        editVisitItem.setAction(editGeneralVisitAction);
        editVisitItem.setIcon(resourceMap.getIcon("16edit_visit.icon")); // NOI18N
        schedulerPopupMenu.add(editVisitItem);

        removeVisitItem.setAction(removeGeneralVisitAction);
        removeVisitItem.setIcon(resourceMap.getIcon("16remove.icon")); // NOI18N
        schedulerPopupMenu.add(removeVisitItem);

        printPatientCardItem.setAction(printPatientCardAction);
        printPopupMenu.add(printPatientCardItem);

        printToothDiagramItem.setAction(printToothDiagramAction);
        printPopupMenu.add(printToothDiagramItem);

        printSicknessHistoryItem.setAction(printSicknessHistoryAction);
        printPopupMenu.add(printSicknessHistoryItem);

        // This item fires two things per click: the Action itself and
        // printAgreementItemActionPerformed. The other printAgreementItem copies fire only the
        // Action.
        printAgreementItem.setAction(printAgreementAction);
        printAgreementItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                printAgreementItemActionPerformed(evt);
            }
        });
        printPopupMenu.add(printAgreementItem);

        printAgreementProsthesis.setAction(printAgreementProsthesisAction);
       // This is a second bundle, loaded by base name from its own path rather than taken from
       // mainViewBundle. Only the prosthesis-agreement texts and the opinion item read it.
       final  ResourceBundle bundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/MainViewBundle"); // NOI18N
        // setText must come after setAction, or the Action's name would overwrite this label.
        printAgreementProsthesis.setText(bundle.getString("action_print_agreement_prosthesis")); // NOI18N
        printPopupMenu.add(printAgreementProsthesis);
        // The accessible name is a fixed identifier, not a translated text, so it stays the same
        // in every locale.
        printAgreementProsthesis.getAccessibleContext().setAccessibleName("printAgreementProsthesis"); // NOI18N

        printPatientListItem.setAction(printPatientListAction);
        printPopupMenu.add(printPatientListItem);

        // printGeneralPopupMenu mirrors printPopupMenu. The difference is that its tooth-diagram
        // and sickness-history entries use the General actions.
        printPatientCardItem1.setAction(printPatientCardAction);
        printGeneralPopupMenu.add(printPatientCardItem1);

        printGeneralToothDiagramItem.setAction(printGeneralToothDiagramAction);
        printGeneralPopupMenu.add(printGeneralToothDiagramItem);

        printGeneralSicknessHistoryItem.setAction(printGeneralSicknessHistoryAction);
        printGeneralPopupMenu.add(printGeneralSicknessHistoryItem);

        printAgreementItem2.setAction(printAgreementAction);
        printGeneralPopupMenu.add(printAgreementItem2);

        printProsthesisAgreement2.setAction(printAgreementProsthesisAction);
        printProsthesisAgreement2.setText(bundle.getString("action_print_agreement_prosthesis")); // NOI18N
        printGeneralPopupMenu.add(printProsthesisAgreement2);
        printProsthesisAgreement2.getAccessibleContext().setAccessibleName("printProsthesisAgreement2"); // NOI18N

        printPatientListItem2.setAction(printPatientListAction);
        printGeneralPopupMenu.add(printPatientListItem2);

        recordsMenu.setText(mainViewBundle.getString("menu_records")); // NOI18N

        showPatientMenuItem2.setAction(showPatientAction);
        this.showPatientMenuItem2.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/16show.png"))); // NOI18N
        recordsMenu.add(showPatientMenuItem2);

        addPatientItem2.setAction(addPatientAction);
        addPatientItem2.setIcon(resourceMap.getIcon("16add.icon")); // NOI18N
        // charAt(0) needs a non-empty bundle value. An empty value throws
        // StringIndexOutOfBoundsException during construction, and only the first character is
        // used as the mnemonic.
        addPatientItem2.setMnemonic(mainViewBundle.getString("action_add_mnemonic").charAt(0));
        recordsMenu.add(addPatientItem2);

        editPatientItem2.setAction(editPatientAction);
        editPatientItem2.setIcon(resourceMap.getIcon("16edit.icon")); // NOI18N
        editPatientItem2.setMnemonic(mainViewBundle.getString("action_edit_mnemonic").charAt(0));
        recordsMenu.add(editPatientItem2);

        findPatientItem2.setAction(findPatientAction);
        findPatientItem2.setIcon(resourceMap.getIcon("16find.icon")); // NOI18N
        findPatientItem2.setMnemonic(mainViewBundle.getString("action_find_mnemonic").charAt(0));
        recordsMenu.add(findPatientItem2);

        archiveItem2.setAction(moveToArchiveAction);
        recordsMenu.add(archiveItem2);
        recordsMenu.add(jSeparator4);

        schedulePatientItem2.setAction(addPatientScheduleAction);
        schedulePatientItem2.setIcon(resourceMap.getIcon("16add_visit.icon")); // NOI18N
        schedulePatientItem2.setMnemonic(mainViewBundle.getString("action_add_visit_mnemonic").charAt(0));
        recordsMenu.add(schedulePatientItem2);

        addPatientImage2.setAction(addPatientImageAction);
        addPatientImage2.setIcon(resourceMap.getIcon("16image.icon")); // NOI18N
        addPatientImage2.setMnemonic(mainViewBundle.getString("action_add_photo_mnemonic").charAt(0));
        recordsMenu.add(addPatientImage2);

        printMenu.setIcon(resourceMap.getIcon("16print.icon")); // NOI18N
        printMenu.setMnemonic(mainViewBundle.getString("action_print_mnemonic").charAt(0));
        printMenu.setText(mainViewBundle.getString("menu_print")); // NOI18N

        printPatientCardItem2.setAction(printPatientCardAction);
        printMenu.add(printPatientCardItem2);

        // The records menu prints through the General actions, like the records popup.
        printToothDiagramItem2.setAction(printGeneralToothDiagramAction);
        printMenu.add(printToothDiagramItem2);

        printSicknessHistoryItem2.setAction(printGeneralSicknessHistoryAction);
        printMenu.add(printSicknessHistoryItem2);

        printAgreementItem3.setAction(printAgreementAction);
        printMenu.add(printAgreementItem3);

        printAgreementProsthesis3.setAction(printAgreementProsthesisAction);
        printAgreementProsthesis3.setText(bundle.getString("action_print_agreement_prosthesis")); // NOI18N
        printMenu.add(printAgreementProsthesis3);
        printAgreementProsthesis3.getAccessibleContext().setAccessibleName("printAgreementProsthesis3"); // NOI18N

        printPatientListItem3.setAction(printPatientListAction);
        printMenu.add(printPatientListItem3);

        recordsMenu.add(printMenu);

        // The patient menu's print submenu, built below, uses the per-patient tooth-diagram and
        // sickness-history actions.
        patientMenu.setText(mainViewBundle.getString("menu_patient")); // NOI18N

        editPatientItem3.setAction(editPatientAction);
        editPatientItem3.setIcon(resourceMap.getIcon("16edit.icon")); // NOI18N
        editPatientItem3.setMnemonic(mainViewBundle.getString("action_edit_mnemonic").charAt(0));
        patientMenu.add(editPatientItem3);

        schedulePatientItem3.setAction(addPatientScheduleAction);
        schedulePatientItem3.setIcon(resourceMap.getIcon("16add_visit.icon")); // NOI18N
        schedulePatientItem3.setMnemonic(mainViewBundle.getString("action_add_visit_mnemonic").charAt(0));
        patientMenu.add(schedulePatientItem3);
        patientMenu.add(jSeparator5);

        addPatientImage3.setAction(addPatientImageAction);
        addPatientImage3.setIcon(resourceMap.getIcon("16image.icon")); // NOI18N
        addPatientImage3.setMnemonic(mainViewBundle.getString("action_add_photo_mnemonic").charAt(0));
        patientMenu.add(addPatientImage3);

        printMenu2.setIcon(resourceMap.getIcon("16print.icon")); // NOI18N
        printMenu2.setMnemonic(mainViewBundle.getString("action_print_mnemonic").charAt(0));
        printMenu2.setText(mainViewBundle.getString("menu_print")); // NOI18N

        printPatientCardItem3.setAction(printPatientCardAction);
        printMenu2.add(printPatientCardItem3);

        // This is the per-patient action, the same one printPopupMenu uses. It is not the General
        // action that the records menus use.
        printToothDiagramItem3.setAction(printToothDiagramAction);
        printMenu2.add(printToothDiagramItem3);

        printSicknessHistoryItem3.setAction(printSicknessHistoryAction);
        printMenu2.add(printSicknessHistoryItem3);

        printAgreementItem5.setAction(printAgreementAction);
        printMenu2.add(printAgreementItem5);

        printAgreementProsthesis5.setAction(printAgreementProsthesisAction);
        printAgreementProsthesis5.setText(bundle.getString("action_print_agreement_prosthesis")); // NOI18N
        printMenu2.add(printAgreementProsthesis5);
        printAgreementProsthesis5.getAccessibleContext().setAccessibleName("printAgreementProsthesis5"); // NOI18N

        printPatientListItem4.setAction(printPatientListAction);
        printMenu2.add(printPatientListItem4);

        patientMenu.add(printMenu2);

        // Keys with a "_mnemonic" suffix hold a single letter, and only their first character is
        // read.
        schedulerMenu.setMnemonic(mainViewBundle.getString("menu_scheduler_mnemonic").charAt(0));
        schedulerMenu.setText(mainViewBundle.getString("menu_scheduler")); // NOI18N

        addGeneralVisit1.setAction(addGeneralVisitAction);
        addGeneralVisit1.setIcon(resourceMap.getIcon("16add_visit.icon")); // NOI18N
        addGeneralVisit1.setMnemonic(mainViewBundle.getString("action_add_mnemonic").charAt(0));
        schedulerMenu.add(addGeneralVisit1);

        // The visit actions in the patient's visits-list popup (editVisitAction and
        // removeVisitAction) are separate from the scheduler popup's General visit actions.
        editVisit3.setAction(editVisitAction);
        editVisit3.setIcon(resourceMap.getIcon("16edit_visit.icon")); // NOI18N
        patientSchedulePopupMenu.add(editVisit3);

        removeVisit3.setAction(removeVisitAction);
        removeVisit3.setIcon(resourceMap.getIcon("16remove.icon")); // NOI18N
        patientSchedulePopupMenu.add(removeVisit3);

        // The key spelling "menu_mages" must match the bundle entry exactly.
        imagesMenu.setMnemonic(mainViewBundle.getString("menu_mages_mnemonic").charAt(0));
        imagesMenu.setText(mainViewBundle.getString("menu_mages")); // NOI18N

        openImageItem.setAction(openImageAction);
        openImageItem.setIcon(resourceMap.getIcon("16run.icon")); // NOI18N
        openImageItem.setMnemonic(mainViewBundle.getString("action_open_mnemonic").charAt(0));
        imagesMenu.add(openImageItem);

        addImageItem.setAction(addImageAction);
        addImageItem.setIcon(resourceMap.getIcon("16add.icon")); // NOI18N
        addImageItem.setMnemonic(mainViewBundle.getString("action_add_mnemonic").charAt(0));
        imagesMenu.add(addImageItem);

        removeImageItem.setAction(removeImageAction);
        removeImageItem.setIcon(resourceMap.getIcon("16remove.icon")); // NOI18N
        removeImageItem.setMnemonic(mainViewBundle.getString("action_delete_mnemonic").charAt(0));
        imagesMenu.add(removeImageItem);
        imagesMenu.add(jSeparator9);

        magFitImageItem.setAction(magFitImageAction);
        magFitImageItem.setIcon(resourceMap.getIcon("12magfit.icon")); // NOI18N
        imagesMenu.add(magFitImageItem);

        magOrgSizeImagItem.setAction(magOrgSizeImageAction);
        magOrgSizeImagItem.setIcon(resourceMap.getIcon("12mag1.icon")); // NOI18N
        imagesMenu.add(magOrgSizeImagItem);

        // zoomInImageAction and zoomOutImageAction are typed as ZoomInImageAction and
        // ZoomOutImageAction, not as plain Action. They are shared by these menu items and by the
        // toggle buttons on the images toolbar.
        zoomInImageItem.setAction(zoomInImageAction);
        zoomInImageItem.setIcon(resourceMap.getIcon("16zoomin.icon")); // NOI18N
        imagesMenu.add(zoomInImageItem);

        zoomOutImageItem.setAction(zoomOutImageAction);
        zoomOutImageItem.setIcon(resourceMap.getIcon("16zoomout.icon")); // NOI18N
        imagesMenu.add(zoomOutImageItem);

        // Only the moment of closing is handled; opening and cancelling do nothing. The close
        // handler therefore runs whether the user picked an entry or dismissed the menu.
        regionPM.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                regionPMPopupMenuWillBecomeInvisible(evt);
            }
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        platePM.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                platePMPopupMenuWillBecomeInvisible(evt);
            }
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        crownPM.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                crownPMPopupMenuWillBecomeInvisible(evt);
            }
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        edgePM.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                edgePMPopupMenuWillBecomeInvisible(evt);
            }
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        // Closing the window ends the JVM. The windowClosing listener registered below still runs
        // first, so any work done there finishes before the exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("IncomDENT");
        // The frame cannot be shrunk below 1000 by 740 pixels, even though the content layout asks
        // for about 882 by 686.
        setMinimumSize(new java.awt.Dimension(1000, 740));
        setName("mainFrame"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // The componentShown event fires each time the frame becomes visible, not only the first
        // time.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // Each tab panel reports componentShown when its tab is selected, which is how tab
        // switches are detected.
        recordsTab.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                recordsTabComponentShown(evt);
            }
        });

        // The toolbar is fixed in place so the GroupLayout rows below keep their order.
        recordsBar.setFloatable(false);
        recordsBar.setRollover(true);

        // OR-ing in BOLD keeps any italic style the label font already has.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText(" " + mainViewBundle.getString(
                "label_patient") + "   "); // NOI18N
        recordsBar.add(jLabel1);

        showPatientButton.setAction(showPatientAction);
        this.showPatientButton.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/24show.png"))); // NOI18N
        // Toolbar buttons must not take focus. This keeps focus in the text component the user was
        // working in, so the Edit menu's cut, copy and paste actions still target it after a
        // toolbar click.
        showPatientButton.setFocusable(false);

        recordsBar.add(showPatientButton);

        addPatientButton.setAction(addPatientAction);
        addPatientButton.setIcon(resourceMap.getIcon("24add.icon")); // NOI18N
        addPatientButton.setFocusable(false);
        recordsBar.add(addPatientButton);

        editPatientButton.setAction(editPatientAction);
        editPatientButton.setIcon(resourceMap.getIcon("24edit.icon")); // NOI18N
        editPatientButton.setFocusable(false);
        recordsBar.add(editPatientButton);

        findPatientButton.setAction(findPatientAction);
        findPatientButton.setIcon(resourceMap.getIcon("24find.icon")); // NOI18N
        findPatientButton.setFocusable(false);
        recordsBar.add(findPatientButton);

        archiveButton.setAction(moveToArchiveAction);
        archiveButton.setFocusable(false);
        // This is the only records-toolbar button without an icon set here, so it gets a fixed 31
        // by 31 preferred size.
        archiveButton.setPreferredSize(new java.awt.Dimension(31, 31));
        recordsBar.add(archiveButton);
        recordsBar.add(jSeparator1);

        scheduleButton.setAction(addPatientScheduleAction);
        scheduleButton.setIcon(resourceMap.getIcon("24add_visit.icon")); // NOI18N
        scheduleButton.setFocusable(false);
        recordsBar.add(scheduleButton);

        patientImageButton.setAction(addPatientImageAction);
        patientImageButton.setIcon(resourceMap.getIcon("24image.icon")); // NOI18N
        patientImageButton.setFocusable(false);
        recordsBar.add(patientImageButton);

        // The print button has no Action; its text, tooltip and behaviour are wired by hand.
        // printButtonActionPerformed decides what to print.
        printButton.setIcon(resourceMap.getIcon("24print.icon")); // NOI18N
        printButton.setText(mainViewBundle.getString("action_print")); // NOI18N
        printButton.setToolTipText(mainViewBundle.getString("action_print_long")); // NOI18N
        printButton.setFocusable(false);
        printButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });
        recordsBar.add(printButton);

        jScrollPane1.setOpaque(false);

        // The model starts with no rows and no columns.
        recordsTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }));
        // Right-clicking the table opens recordsPopupMenu, so the popup acts on the table's
        // selection.
        recordsTable.setComponentPopupMenu(recordsPopupMenu);
        jScrollPane1.setViewportView(recordsTable);

        jPanel7.setOpaque(false);

        fastSearchLabel.setText(mainViewBundle.getString("fastsearch_intro")); // NOI18N

        // The clear button has no text, only this icon. If the resource is missing, the
        // constructor fails.
        clearSearch.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/delete.png"))); // NOI18N
        clearSearch.setToolTipText("Skasuj tekst");
        clearSearch.setContentAreaFilled(false);
        clearSearch.setDefaultCapable(false);
        clearSearch.setFocusable(false);
        clearSearch.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                clearSearchActionPerformed(evt);
            }
        });

        // Horizontal row: label, then a combo box fixed at 117 px, an 18 px gap, a clear button
        // fixed at 29 px, and a text field that takes all remaining width (preferred 599 px).
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(fastSearchLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fastSearchCB, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(clearSearch, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fastSearchTF, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)));
        // All four controls share one row. The label and combo box are baseline-aligned, and the
        // button and text field may stretch vertically from 24 px.
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(clearSearch, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 24, Short.MAX_VALUE)
                .addComponent(fastSearchTF, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fastSearchLabel)
                .addComponent(fastSearchCB)))
                .addContainerGap()));

        clearSearch.getAccessibleContext().setAccessibleName("clearSearch"); // NOI18N

        recordsTabTitleLabel.setIcon(resourceMap.getIcon("recordsTabTitleLabel.icon")); // NOI18N
        recordsTabTitleLabel.setText(mainViewBundle.getString("records.tab.tooltip")); // NOI18N
        recordsTabTitleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter()
        );
        recordsTabTitleLabel.setFont(recordsTabTitleLabel.getFont().deriveFont(
                recordsTabTitleLabel.getFont().getStyle() | java.awt.Font.BOLD));

        GroupLayout recordsTabLayout = new GroupLayout(recordsTab);
        recordsTab.setLayout(recordsTabLayout);
        // Width 877 is only the preferred width of each full-width row. Short.MAX_VALUE lets every
        // row grow with the window.
        recordsTabLayout.setHorizontalGroup(
                recordsTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(recordsBar, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE)
                .addComponent(recordsTabTitleLabel, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE)
                .addGroup(recordsTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 853, Short.MAX_VALUE)
                .addContainerGap())
                .addGroup(recordsTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        // Top to bottom: title, a table that takes the spare height (preferred 549 px), a 25 px
        // search row, and a 33 px toolbar.
        recordsTabLayout.setVerticalGroup(
                recordsTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, recordsTabLayout.createSequentialGroup()
                .addComponent(recordsTabTitleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 549, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(recordsBar, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)));

        // Tabs are added in the order records, patient, images, scheduler, which also sets their
        // indexes.
        mainTabbedPane.addTab(mainViewBundle.getString("records.tab"), resourceMap.getIcon("16news.tabicon"), recordsTab, mainViewBundle.getString("records.tab.tooltip")); // NOI18N

        // The patient tab has handlers for both shown and hidden; leaving the tab runs
        // patientTabComponentHidden.
        patientTab.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                patientTabComponentHidden(evt);
            }

            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                patientTabComponentShown(evt);
            }
        });

        itemsToolBar.setFloatable(false);
        itemsToolBar.setRollover(true);

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel2.setText(" " + mainViewBundle.getString(
                "label_patient") + "   "); // NOI18N
        itemsToolBar.add(jLabel2);

        editPatientButton2.setAction(editPatientAction);
        editPatientButton2.setIcon(resourceMap.getIcon("24edit.icon")); // NOI18N
        editPatientButton2.setFocusable(false);
        itemsToolBar.add(editPatientButton2);

        scheduleButton2.setAction(addPatientScheduleAction);
        scheduleButton2.setIcon(resourceMap.getIcon("24add_visit.icon")); // NOI18N
        scheduleButton2.setFocusable(false);
        itemsToolBar.add(scheduleButton2);

        prescriptionsButton.setAction(prescriptionViewAction);
        this.prescriptionsButton.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/24prescription_new.png"))); // NOI18N
        // The bundle key name is kept as written. A fixed 127 by 31 size keeps the button from
        // resizing with its text.
        prescriptionsButton.setText(mainViewBundle.getString("button_wystaw_recepte")); // NOI18N
        prescriptionsButton.setFocusable(false);
        prescriptionsButton.setMaximumSize(new java.awt.Dimension(127, 31));
        prescriptionsButton.setMinimumSize(new java.awt.Dimension(127, 31));
        prescriptionsButton.setPreferredSize(new java.awt.Dimension(127, 31));
        itemsToolBar.add(prescriptionsButton);
        itemsToolBar.add(jSeparator2);

        imageButton.setAction(addPatientImageAction);
        imageButton.setIcon(resourceMap.getIcon("24image.icon")); // NOI18N
        imageButton.setFocusable(false);
        itemsToolBar.add(imageButton);

        printButton2.setIcon(resourceMap.getIcon("24print.icon")); // NOI18N
        printButton2.setText(mainViewBundle.getString("action_print")); // NOI18N
        printButton2.setToolTipText(mainViewBundle.getString("action_print_long")); // NOI18N
        printButton2.setFocusable(false);
        printButton2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                printButton2ActionPerformed(evt);
            }
        });
        itemsToolBar.add(printButton2);
        itemsToolBar.add(jSeparator7);

        // This toggle button keeps its own selected state, and hideMilkToothButtonActionPerformed
        // runs on each click.
        hideMilkToothButton.setIcon(resourceMap.getIcon("hideMilkToothButton.icon")); // NOI18N
        hideMilkToothButton.setText(mainViewBundle.getString("button_milktooth")); // NOI18N
        hideMilkToothButton.setFocusable(false);
        hideMilkToothButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                hideMilkToothButtonActionPerformed(evt);
            }
        });
        itemsToolBar.add(hideMilkToothButton);

        // These label and the sickness label below are fixed strings, not bundle lookups, so they
        // do not follow the locale.
        toothNumberButton.setText("Ukryj numery");
        toothNumberButton.setFocusable(false);
        toothNumberButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Equal minimum, maximum and preferred sizes fix the button at 91 by 31 pixels.
        toothNumberButton.setMaximumSize(new java.awt.Dimension(91, 31));
        toothNumberButton.setMinimumSize(new java.awt.Dimension(91, 31));
        toothNumberButton.setPreferredSize(new java.awt.Dimension(91, 31));
        toothNumberButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        itemsToolBar.add(toothNumberButton);

        // Disabling a JPanel does not disable its children; the buttons and notes inside stay
        // usable.
        jPanel1.setEnabled(false);

        jPanel6.setBorder(BorderFactory.createTitledBorder(null, mainViewBundle.getString("colors_tab_title"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION)); // NOI18N

        // All six tooth-mode toggle buttons share this group, so at most one can be selected at a
        // time. Selecting one deselects the previous one and fires that button's stateChanged
        // handler as well.
        toggleButtons.add(obszarButton);
        obszarButton.setText(mainViewBundle.getString("tooth_markplace")); // NOI18N
        // The action command is the translated label. Code that compares the command must compare
        // against the same bundle value, not a fixed string.
        obszarButton.setActionCommand(mainViewBundle.getString("tooth_markplace")); // NOI18N
        // The right-click menu is separate from the left-click selection. mousePressed and
        // keyPressed are handled on top of the group's toggle behaviour.
        obszarButton.setComponentPopupMenu(regionPM);
        obszarButton.setMaximumSize(new java.awt.Dimension(103, 26));
        obszarButton.setPreferredSize(new java.awt.Dimension(103, 26));
        obszarButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                obszarButtonMousePressed(evt);
            }
        });
        obszarButton.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                obszarButtonStateChanged(evt);
            }
        });
        obszarButton.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                obszarButtonKeyPressed(evt);
            }
        });

        // The implant button has no popup menu and no mouse or key handlers. It reacts only to
        // changes of state and to action events.
        toggleButtons.add(implantButton);
        implantButton.setText(mainViewBundle.getString("tooth_implant")); // NOI18N
        implantButton.setMaximumSize(new java.awt.Dimension(69, 26));
        implantButton.setPreferredSize(new java.awt.Dimension(69, 26));
        implantButton.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                implantButtonStateChanged(evt);
            }
        });
        implantButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                implantButtonActionPerformed(evt);
            }
        });

        toggleButtons.add(protezaButton);
        protezaButton.setText(mainViewBundle.getString("tooth_prosthesis")); // NOI18N
        protezaButton.setComponentPopupMenu(platePM);
        protezaButton.setMaximumSize(new java.awt.Dimension(69, 26));
        protezaButton.setPreferredSize(new java.awt.Dimension(69, 26));
        protezaButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                protezaButtonMousePressed(evt);
            }
        });
        protezaButton.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                protezaButtonStateChanged(evt);
            }
        });
        protezaButton.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                protezaButtonKeyPressed(evt);
            }
        });

        toggleButtons.add(koronaButton);
        koronaButton.setText(mainViewBundle.getString("tooth_crown")); // NOI18N
        koronaButton.setComponentPopupMenu(crownPM);
        koronaButton.setMaximumSize(new java.awt.Dimension(67, 26));
        koronaButton.setPreferredSize(new java.awt.Dimension(67, 26));
        koronaButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                koronaButtonMousePressed(evt);
            }
        });
        koronaButton.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                koronaButtonStateChanged(evt);
            }
        });
        koronaButton.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                koronaButtonKeyPressed(evt);
            }
        });

        toggleButtons.add(krawedzButton);
        krawedzButton.setText(mainViewBundle.getString("tooth_scale")); // NOI18N
        krawedzButton.setComponentPopupMenu(edgePM);
        krawedzButton.setMaximumSize(new java.awt.Dimension(67, 26));
        krawedzButton.setPreferredSize(new java.awt.Dimension(67, 26));
        krawedzButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                krawedzButtonMousePressed(evt);
            }
        });
        krawedzButton.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                krawedzButtonStateChanged(evt);
            }
        });
        krawedzButton.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                krawedzButtonKeyPressed(evt);
            }
        });

        // The remove-tooth button has mouse and change handlers but no key handler, unlike the
        // other buttons that have popup menus.
        toggleButtons.add(usunZabButton);
        usunZabButton.setText(mainViewBundle.getString("tooth_remove")); // NOI18N
        usunZabButton.setComponentPopupMenu(removeToothPM);
        usunZabButton.setMaximumSize(new java.awt.Dimension(87, 26));
        usunZabButton.setPreferredSize(new java.awt.Dimension(87, 26));
        usunZabButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                usunZabButtonMousePressed(evt);
            }
        });
        usunZabButton.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                usunZabStateChanged(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // The crown, prosthesis, implant and region buttons each span the full width (preferred
        // 221 px). The edge and remove buttons share one row of 98 px plus 121 px.
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(koronaButton, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(krawedzButton, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(usunZabButton, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
                .addComponent(protezaButton, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                .addComponent(implantButton, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                .addComponent(obszarButton, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE))
                .addContainerGap()));
        // The stretchable 21 px gap above the last row absorbs any extra height, keeping the upper
        // four buttons packed together.
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(obszarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(implantButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(protezaButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(koronaButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(krawedzButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(usunZabButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));

        jScrollPane4.setBorder(BorderFactory.createTitledBorder(null, mainViewBundle.getString("notes_tab_title"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION)); // NOI18N

        // Twenty columns by five rows is only the starting preferred size. The scroll pane and
        // layout decide the real size.
        notesTextArea.setColumns(20);
        notesTextArea.setFont(resourceMap.getFont("notesTextArea.font")); // NOI18N
        // Lines wrap at word boundaries, so the notes never scroll horizontally.
        notesTextArea.setLineWrap(true);
        notesTextArea.setRows(5);
        notesTextArea.setWrapStyleWord(true);
        // The enclosing scroll pane carries the titled border, so the text area has none of its
        // own.
        notesTextArea.setBorder(null);
        jScrollPane4.setViewportView(notesTextArea);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                .addComponent(jPanel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        sicknessLabel.setText("Choroby pacjenta");
        sicknessLabel.setVerticalAlignment(SwingConstants.TOP);
        sicknessLabel.setBorder(BorderFactory.createTitledBorder(null, mainViewBundle.getString("sicknesses_panel_title"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION)); // NOI18N

        visitsList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The list model is the patientAppointmentListModel field as it stands now. It must be
        // assigned before this method, and replacing the field later does not change the list.
        visitsList.setModel(patientAppointmentListModel
        );
        // With single selection, the visit popup's edit and remove actions only ever see one
        // selected visit.
        visitsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        visitsList.setCellRenderer(new PatientAppointmentRenderer());
        visitsList.setComponentPopupMenu(patientSchedulePopupMenu);
        jScrollPane2.setViewportView(visitsList);

        // Visits come first and prescriptions second in this inner tabbed pane.
        jTabbedPane1.addTab(mainViewBundle.getString("visit_panel_title"), jScrollPane2); // NOI18N

        prescriptionsList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        prescriptionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        prescriptionsList.setCellRenderer(new PrescriptionRenderer());
        jScrollPane5.setViewportView(prescriptionsList);

        jTabbedPane1.addTab(mainViewBundle.getString("prescriptions_panel_title"), jScrollPane5); // NOI18N

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addComponent(sicknessLabel, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addComponent(sicknessLabel, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)));

        toothPanel.setBackground(new java.awt.Color(255, 255, 255));
        toothPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // The 400 by 500 preferred size is also the size the layout keeps, because the toothPanel
        // entries use PREFERRED_SIZE as their maximum.
        toothPanel.setPreferredSize(new java.awt.Dimension(400, 500));
        toothPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                toothPanelMouseClicked(evt);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                toothPanelMouseEntered(evt);
            }
        });
        // Mouse motion is tracked on top of clicks and entry, so handlers can react while the
        // pointer hovers.
        toothPanel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                toothPanelMouseMoved(evt);
            }
        });
        // No layout manager is used, so any child added to toothPanel must be given explicit
        // bounds or it will not appear.
        toothPanel.setLayout(null);

        patientHeaderPanel.setBackground(new java.awt.Color(102, 102, 102));

        // The 48 by 48 preferred size is overridden here: the header layout fixes the button at 76
        // px wide.
        jButton1.setText("jButton1");
        jButton1.setPreferredSize(new java.awt.Dimension(48, 48));

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/48kuzer.png"))); // NOI18N

        // These texts are placeholders shown until the header is filled in with patient data.
        patientHeaderTitle.setText("titleHeader");

        patientHeaderDescription.setText("patientHeaderDescription");

        GroupLayout patientHeaderPanelLayout = new GroupLayout(patientHeaderPanel);
        patientHeaderPanel.setLayout(patientHeaderPanelLayout);
        patientHeaderPanelLayout.setHorizontalGroup(
                patientHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(patientHeaderPanelLayout.createSequentialGroup()
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(patientHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(patientHeaderDescription, GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE)
                .addComponent(patientHeaderTitle, GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)));
        patientHeaderPanelLayout.setVerticalGroup(
                patientHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, patientHeaderPanelLayout.createSequentialGroup()
                .addComponent(patientHeaderTitle, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(patientHeaderDescription, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE));

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        // Notes and sickness panels stretch on either side. The tooth panel between them stays at
        // its preferred width.
        jXPanel1Layout.setHorizontalGroup(
                jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(toothPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(itemsToolBar, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE)
                .addComponent(patientHeaderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The three columns are trailing-aligned in one row under an 18 px gap; the toolbar is
        // fixed at 33 px.
        jXPanel1Layout.setVerticalGroup(
                jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel1Layout.createSequentialGroup()
                .addComponent(patientHeaderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jPanel5, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(toothPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itemsToolBar, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)));

        GroupLayout patientTabLayout = new GroupLayout(patientTab);
        patientTab.setLayout(patientTabLayout);
        patientTabLayout.setHorizontalGroup(
                patientTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jXPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        patientTabLayout.setVerticalGroup(
                patientTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jXPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        mainTabbedPane.addTab(mainViewBundle.getString("patient.tab"), resourceMap.getIcon("patient.tabIcon"), patientTab, mainViewBundle.getString("patient.tab.tooltip")); // NOI18N

        imagesTab.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                imagesTabComponentShown(evt);
            }
        });

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | java.awt.Font.BOLD));
        // This label is a fixed string, unlike the other toolbar labels, which come from the
        // bundle.
        jLabel4.setText(" Zdjęcie:     "); // NOI18N
        jToolBar3.add(jLabel4);

        openImageButton.setAction(openImageAction);
        openImageButton.setIcon(resourceMap.getIcon("24run.icon")); // NOI18N
        openImageButton.setFocusable(false);
        jToolBar3.add(openImageButton);

        addImageButton.setAction(addImageAction);
        addImageButton.setIcon(resourceMap.getIcon("24add.icon")); // NOI18N
        addImageButton.setFocusable(false);
        jToolBar3.add(addImageButton);

        removeImageButton.setAction(removeImageAction);
        removeImageButton.setIcon(resourceMap.getIcon("24remove.icon")); // NOI18N
        removeImageButton.setFocusable(false);
        jToolBar3.add(removeImageButton);
        jToolBar3.add(jSeparator8);

        magFitImageButton.setAction(magFitImageAction);
        magFitImageButton.setIcon(resourceMap.getIcon("24magfit.icon")); // NOI18N
        magFitImageButton.setFocusable(false);
        jToolBar3.add(magFitImageButton);

        magOrgSizeImageButton.setAction(magOrgSizeImageAction);
        this.magOrgSizeImageButton.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/24mag1.png"))); // NOI18N
        magOrgSizeImageButton.setFocusable(false);
        jToolBar3.add(magOrgSizeImageButton);
        jToolBar3.add(jSeparator10);

        // These are toggle buttons rather than plain buttons, so the zoom modes appear as selected
        // or not selected.
        zoomInImageTButton.setAction(zoomInImageAction);
        zoomInImageTButton.setIcon(resourceMap.getIcon("24zoomin.icon")); // NOI18N
        zoomInImageTButton.setFocusable(false);
        jToolBar3.add(zoomInImageTButton);

        zoomOutImageTButton.setAction(zoomOutImageAction);
        zoomOutImageTButton.setIcon(resourceMap.getIcon("24zoomout.icon")); // NOI18N
        zoomOutImageTButton.setFocusable(false);
        jToolBar3.add(zoomOutImageTButton);

        imagesTabTitleLabel.setIcon(resourceMap.getIcon("imagesTabTitleLabel.icon")); // NOI18N
        imagesTabTitleLabel.setText(mainViewBundle.getString("photos.tab.tooltip")); // NOI18N
        imagesTabTitleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter()
        );
        imagesTabTitleLabel.setFont(imagesTabTitleLabel.getFont().deriveFont(
                imagesTabTitleLabel.getFont().getStyle() | java.awt.Font.BOLD));

        GroupLayout imagesTabLayout = new GroupLayout(imagesTab);
        imagesTab.setLayout(imagesTabLayout);
        imagesTabLayout.setHorizontalGroup(
                imagesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jToolBar3, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE)
                .addComponent(imagesTabTitleLabel, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE)
                .addGroup(imagesTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imageGallery, GroupLayout.DEFAULT_SIZE, 853, Short.MAX_VALUE)
                .addContainerGap()));
        // The gallery takes all spare height (preferred 579 px). The toolbar sits at the bottom at
        // its preferred height.
        imagesTabLayout.setVerticalGroup(
                imagesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, imagesTabLayout.createSequentialGroup()
                .addComponent(imagesTabTitleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(imageGallery, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jToolBar3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        mainTabbedPane.addTab(mainViewBundle.getString("photos.tab"), resourceMap.getIcon("16image.icon"), imagesTab, mainViewBundle.getString("photos.tab.tooltip")); // NOI18N

        schedulerTab.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                schedulerTabComponentShown(evt);
            }
        });

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel3.setText(" " + mainViewBundle.getString(
                "label_visit") + "     "); // NOI18N
        jToolBar2.add(jLabel3);

        addGeneralVisitButton.setAction(addGeneralVisitAction);
        addGeneralVisitButton.setIcon(resourceMap.getIcon("24add_visit.icon")); // NOI18N
        addGeneralVisitButton.setFocusable(false);
        jToolBar2.add(addGeneralVisitButton);

        // jPanel8 contains only layout gaps and no children; its content size is 205 by 338.
        jPanel8.setAutoscrolls(true);
        jPanel8.setPreferredSize(new java.awt.Dimension(205, 370));

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 205, Short.MAX_VALUE));
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 338, Short.MAX_VALUE));

        jXPanel2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // Four pixels of padding per day box, with leading and trailing days from neighbouring
        // months and week numbers shown. Weeks start on Monday, as in the week view.
        monthView.setFirstDayOfWeek(Calendar.MONDAY);
        monthView.setBoxPaddingX(4);
        monthView.setBoxPaddingY(4);
        monthView.setName("monthView"); // NOI18N
        monthView.setShowingLeadingDays(true);
        monthView.setShowingTrailingDays(true);
        monthView.setShowingWeekNumber(true);
        monthView.setTodayBackground(java.awt.Color.white);

        monthBackButton.setIcon(resourceMap.getIcon("24previous.icon")); // NOI18N
        monthBackButton.setBorderPainted(false);
        monthBackButton.setContentAreaFilled(false);
        monthBackButton.setFocusPainted(false);
        monthBackButton.setFocusable(false);
        // Minimum and maximum sizes are 24 by 24, but the preferred size is 35 by 24. The layout
        // uses the preferred size.
        monthBackButton.setMaximumSize(new java.awt.Dimension(24, 24));
        monthBackButton.setMinimumSize(new java.awt.Dimension(24, 24));
        monthBackButton.setPreferredSize(new java.awt.Dimension(35, 24));
        monthBackButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                monthBackButtonActionPerformed(evt);
            }
        });

        monthForwardButton.setIcon(resourceMap.getIcon("24forward.icon")); // NOI18N
        monthForwardButton.setBorderPainted(false);
        monthForwardButton.setContentAreaFilled(false);
        monthForwardButton.setFocusPainted(false);
        monthForwardButton.setFocusable(false);
        monthForwardButton.setMaximumSize(new java.awt.Dimension(24, 24));
        monthForwardButton.setMinimumSize(new java.awt.Dimension(24, 24));
        monthForwardButton.setPreferredSize(new java.awt.Dimension(35, 24));
        monthForwardButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                monthForwardButtonActionPerformed(evt);
            }
        });

        // The today button is the only month-navigation button that still takes focus.
        monthTodayButton.setText(mainViewBundle.getString("today")); // NOI18N
        monthTodayButton.setBorderPainted(false);
        monthTodayButton.setContentAreaFilled(false);
        monthTodayButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                monthTodayButtonActionPerformed(evt);
            }
        });

        GroupLayout jXPanel2Layout = new GroupLayout(jXPanel2);
        jXPanel2.setLayout(jXPanel2Layout);
        // The month view is at least its preferred size (200 px) and may grow. The
        // back/today/forward row sits beneath it, with the today button taking the slack.
        jXPanel2Layout.setHorizontalGroup(
                jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel2Layout.createSequentialGroup()
                .addComponent(monthBackButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(monthTodayButton, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(monthForwardButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(monthView, GroupLayout.PREFERRED_SIZE, 200, Short.MAX_VALUE));
        jXPanel2Layout.setVerticalGroup(
                jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel2Layout.createSequentialGroup()
                .addComponent(monthView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(monthBackButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(monthForwardButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(monthTodayButton))));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jXPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jXPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                .addContainerGap()));

        // jPanel4 is an empty 630 by 585 area; its resize handler runs on every size change.
        jPanel4.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jPanel4ComponentResized(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 630, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 585, Short.MAX_VALUE));

        schedulerTabTitleLabel.setIcon(resourceMap.getIcon("schedulerTabTitleLabel.icon")); // NOI18N
        schedulerTabTitleLabel.setText(mainViewBundle.getString("scheduler.tab.tooltip")); // NOI18N
        schedulerTabTitleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter()
        );
        schedulerTabTitleLabel.setFont(schedulerTabTitleLabel.getFont().deriveFont(schedulerTabTitleLabel.getFont().getStyle() | java.awt.Font.BOLD));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The left column keeps its preferred width, and jPanel4 takes all remaining width.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                .addComponent(jToolBar2, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE)
                .addComponent(schedulerTabTitleLabel, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(schedulerTabTitleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jToolBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        GroupLayout schedulerTabLayout = new GroupLayout(schedulerTab);
        schedulerTab.setLayout(schedulerTabLayout);
        schedulerTabLayout.setHorizontalGroup(
                schedulerTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        schedulerTabLayout.setVerticalGroup(
                schedulerTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        mainTabbedPane.addTab(mainViewBundle.getString("scheduler.tab"), resourceMap.getIcon("schedulerTab.TabConstraints.tabIcon"), schedulerTab, mainViewBundle.getString("scheduler.tab.tooltip")); // NOI18N

        mainMenuBar.setBorder(null);

        fileMenu.setText(mainViewBundle.getString("mainmenu_file")); // NOI18N

        minimizeItem.setAction(minimizeAppAction);
        minimizeItem.setIcon(resourceMap.getIcon("16minimize.icon")); // NOI18N
        minimizeItem.setMnemonic(mainViewBundle.getString("action_minimize_mnemonic").charAt(0));
        fileMenu.add(minimizeItem);

        // The logout item fires both logoutAction and logoutItemActionPerformed on each click.
        logoutItem.setAction(logoutAction);
        logoutItem.setIcon(resourceMap.getIcon("16logout.icon")); // NOI18N
        logoutItem.setMnemonic(mainViewBundle.getString("action_logout_mnemonic").charAt(0));
        logoutItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                logoutItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutItem);

        // This item keeps its own icon from enableArchiveAction, because no setIcon follows.
        archiveSelectItem.setAction(enableArchiveAction);
        fileMenu.add(archiveSelectItem);
        fileMenu.add(jSeparator6);

        // The close item has no Action; its behaviour is only closeItemActionPerformed.
        closeItem.setIcon(resourceMap.getIcon("16close.icon")); // NOI18N
        closeItem.setText(mainViewBundle.getString("menu_close")); // NOI18N
        closeItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeItemActionPerformed(evt);
            }
        });
        fileMenu.add(closeItem);

        mainMenuBar.add(fileMenu);

        editMenu.setText(mainViewBundle.getString("mainmenu_edit")); // NOI18N

        // DefaultEditorKit actions act on the text component that has, or last had, focus. They do
        // nothing useful without one.
        cutItem.setAction(new DefaultEditorKit.CutAction());
        // CTRL_MASK is used as the modifier, so the shortcuts are Ctrl+X, Ctrl+C and Ctrl+V on
        // every platform.
        cutItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
        cutItem.setIcon(resourceMap.getIcon("16cut.icon")); // NOI18N
        cutItem.setText(mainViewBundle.getString("menu_cut")); // NOI18N
        editMenu.add(cutItem);

        copyItem.setAction(new DefaultEditorKit.CopyAction());
        copyItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        copyItem.setIcon(resourceMap.getIcon("16copy.icon")); // NOI18N
        copyItem.setText(mainViewBundle.getString("menu_copy")); // NOI18N
        editMenu.add(copyItem);

        pasteItem.setAction(new DefaultEditorKit.PasteAction());
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        pasteItem.setIcon(resourceMap.getIcon("16paste.icon")); // NOI18N
        pasteItem.setText(mainViewBundle.getString("menu_paste")); // NOI18N
        editMenu.add(pasteItem);

        mainMenuBar.add(editMenu);

        // The menu text is a fixed string, not a bundle lookup.
        customMenu.setText("jMenu1"); // NOI18N
        mainMenuBar.add(customMenu);

        toolsMenu.setText(mainViewBundle.getString("menu_tools")); // NOI18N

        OptionsItem.setAction(showOptionsAction);
        OptionsItem.setIcon(resourceMap.getIcon("16settings.icon")); // NOI18N
        OptionsItem.setMnemonic(mainViewBundle.getString("action_options_mnemonic").charAt(0));
        toolsMenu.add(OptionsItem);

        jMenuItem1.setAction(showOldPatientsAction);
        jMenuItem1.setIcon(resourceMap.getIcon("16reminder.icon")); // NOI18N
        toolsMenu.add(jMenuItem1);

        jMenuItem4.setAction(prescriptionListAction);
        this.jMenuItem4.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/16kfm.png"))); // NOI18N
        toolsMenu.add(jMenuItem4);

        jMenuItem2.setAction(updateAppAction);
        jMenuItem2.setIcon(resourceMap.getIcon("16update.icon")); // NOI18N
        toolsMenu.add(jMenuItem2);

        jMenuItem5.setAction(newFeatureAction);
        // The icon set on the next line replaces this one, so only the classpath file is shown.
        jMenuItem5.setIcon(resourceMap.getIcon("16update.icon")); // NOI18N
        this.jMenuItem5.setIcon(new ImageIcon(this.getClass().getResource(
                                "/caltaren/zabus/view/resources/16update.png"))); // NOI18N
        toolsMenu.add(jMenuItem5);

        mainMenuBar.add(toolsMenu);

        helpMenu.setText(mainViewBundle.getString("menu_help")); // NOI18N

        licenseItem.setText(mainViewBundle.getString("menu_license")); // NOI18N
        // The license item has no listener and stays disabled.
        licenseItem.setEnabled(false);
        helpMenu.add(licenseItem);

        aboutItem.setText(mainViewBundle.getString("menu_about")); // NOI18N
        aboutItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutItem);

        // The text comes from the second bundle, loaded at the top of this method.
        jMenuItem6.setText(bundle.getString("menu_opinion")); // NOI18N
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The dialog is created on a later event-queue turn rather than inside the click
                // handler.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog has no owner and is modal. setVisible blocks this Runnable
                        // until the dialog closes, and it is centred on the screen.
                        OpinionsDialog opinionDialog = new OpinionsDialog(null, true);
                        opinionDialog.setLocationRelativeTo(null);
                        opinionDialog.setVisible(true);
                    }
                });
            }
        });
        helpMenu.add(jMenuItem6);

        trialMenuItem.setText(mainViewBundle.getString("trialitem_text")); // NOI18N
        trialMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                trialMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(trialMenuItem);

        mainMenuBar.add(helpMenu);

        setJMenuBar(mainMenuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabbed pane fills the whole content pane in both directions (preferred 882 by 686).
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 882, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE));

        // pack sizes the frame from the preferred sizes above, but never below the minimum of 1000
        // by 740 set earlier.
        pack();
    }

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
        } else if (toothStringSelector.getSelectNext()) {
            // While a tooth string is being picked for a dialog, the first click on a permanent
            // tooth ends the pick, whether or not the visit can be edited. Clicks on milk teeth
            // are ignored and the pick stays open.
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
        } else if (enabledEditAppointment) {
            // Without a selected visit only a message is shown. Processing still continues below,
            // so drawing is not blocked by it.
            if (visitsList.getSelectedIndex() == -1) {
                JOptionPane.showMessageDialog(null, "Nie jest mo\u017cliwe oznaczenie diagramu bez wcze\u015bniejszego dodania wizyty, prosz\u0119 doda\u0107 wizyt\u0119 pacjentowi.", "Modyfikacja diagramu", JOptionPane.INFORMATION_MESSAGE);
            }
            System.out.println("AAAAAAAAA");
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
     * cleared.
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
        if (koronaButton.getIcon() == null) {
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

    private void showPopUp(Point p) {
        try {
            Component canBeTooth = toothPanel.getComponentAt(p.x, p.y);
            int x = p.x;
            int y = p.y;
            if (canBeTooth instanceof ToothComponent) {
                ToothComponent tooth = (ToothComponent) canBeTooth;
                int toothNumber = tooth.getId();
                // The lookup and filter run when the pointer reaches a different tooth or the
                // popup is hidden; over the same tooth with the popup shown it is just repainted.
                // (lastToothNumber 0 is also tooth 0's id, and it is not reset everywhere the popup
                // is hidden, so it alone cannot tell.)
                if (toothNumber != lastToothNumber || !popup.isVisible()) {
                    toothAppointments = new JList();
                    popup.setVisible(false);
                    AppointmentController appointmentController = AppointmentController.getInstance();
                    Patient currentPatient = selectionControler.getSelectedPatientFromDb();
                    // With no selected patient the method returns before lastToothNumber is
                    // updated, so the next move over the same tooth tries the lookup again.
                    if (currentPatient == null) {
                        Log.getLogger().log(Level.SEVERE, null, new Exception("pacjent == null w akcji szukania wizyt pacjenta"));
                        return;
                    }
                    Appointment[] appointments = appointmentController.findAppointmentsByPatientTooth(currentPatient, toothNumber);
                    System.out.println("ZNALEZIONE WIZYTY DLA ZEBA == " + appointments.length);
                    List<Appointment> apps = new LinkedList<Appointment>();
                    // Keep only the visits in which the state of this tooth changed
                    Tooth _tState = new Tooth(new LinkedList(), ToothType.Zab, -1, -1, new LinkedList(), new LinkedList(), new LinkedList(), new LinkedList(), toothNumber);
                    // Arrays.asList wraps the array rather than copying it, so reversing this list
                    // also reverses the appointments array in place; the loop therefore walks
                    // visits in the opposite order from the controller's result.
                    List<Appointment> reversAppointments = Arrays.asList(appointments);
                    Collections.reverse(reversAppointments);
                    for (Appointment app : reversAppointments) {
                        List<Tooth> _tooths = ToothController.getInstance().getTooths(app.getID());
                        for (Tooth _tooth : _tooths) {
                            if (_tooth.getToothNumber() == toothNumber) {
                                // The first visit that records this tooth is kept unless its state
                                // equals the blank baseline built above with ToothType.Zab, the -1
                                // values and empty lists.
                                if (!_tooth.compare(_tState)) {
                                    apps.add(app);
                                }
                                // The baseline moves to this visit's tooth whether or not it was
                                // kept, so each visit is compared only with the visit just before
                                // it in walk order, not with the first state.
                                _tState = _tooth;
                                // Only the first record matching this tooth number in a visit is
                                // compared; any later record for the same tooth in that visit is
                                // ignored.
                                break;
                            }
                        }
                    }
                        System.out.println("ZNALEZIONE WIZYTY DLA ZEBA (pofiltrze) == " + apps.size());
                    // Reversing the filtered list restores the order the controller returned, so
                    // the popup lists visits in the same order as the query.
                    Collections.reverse(apps);
                    AppointmentListModel model = new AppointmentListModel();
                    model.setContent(apps.toArray(new Appointment[]{}));
                    toothAppointments.setModel(model);
                    lastToothNumber = toothNumber;
                    if (toothAppointments.getModel().getSize() > 0) {
                        popup.setListAppointments(toothAppointments);

                        // The popup is kept inside the tooth panel: near the right edge it is
                        // pulled left so its right side sits 5 pixels inside, otherwise it is
                        // shifted 3 pixels left of the pointer. For example, a panel 400 wide, a
                        // popup 150 wide and x = 300 gives x = 245.
                        if (x > toothPanel.getWidth() - popup.getWidth()) {
                            x = toothPanel.getWidth() - popup.getWidth() - 5;
                        } else {
                            x = x - 3;
                        }

                        // The same rule applies vertically: near the bottom the popup's lower side
                        // sits 5 pixels inside the panel, otherwise it opens 3 pixels above the
                        // pointer.
                        if (y > toothPanel.getHeight() - popup.getHeight()) {
                            y = toothPanel.getHeight() - popup.getHeight() - 5;
                        } else {
                            y = y - 3;
                        }

                        popup.setLocation(x, y);
                        // The popup is added to the tooth panel itself, so the coordinates set
                        // above are panel coordinates.
                        toothPanel.add(popup);
                        popup.setVisible(true);
                        popup.repaint();
                        // Marks the pointer as being over the popup, so leaving the tooth panel to
                        // enter the popup does not hide it.
                        mouseIsOnPopup = true;
                    } else {
                        popup.setVisible(false);
                        // With no visits for this tooth, lastToothNumber goes back to 0 so the
                        // tooth is checked again on the next hover.
                        lastToothNumber = 0;
                        mouseIsOnPopup = false;
                    }

                } else {
                    popup.repaint();
                }
            } else {
                popup.setVisible(false);
                lastToothNumber = 0;
            }
        } catch (Exception ex) {

            Log.getLogger().log(Level.SEVERE, null, ex);
        }

    }

    public void setSelectedAppointment(Appointment appointment) {
        selectionControler.saveNoteChanges();
        selectionControler.setSelectedAppointment(appointment);
        selectionControler.loadAppointmentDataInPatientTab();
        // Selects the matching entry in the visit list by ID; the list is not assumed to hold the
        // same instance, and if the ID appears more than once the last match wins.
        for (int i = 0; i < visitsList.getModel().getSize(); i++) {
            Appointment a = (Appointment) visitsList.getModel().getElementAt(i);
            if (a.getID() == appointment.getID()) {
                visitsList.setSelectedIndex(i);
            }
        }
        // Clearing lastToothNumber makes the next hover reload the tooth popup, which may differ
        // after the selection change.
        lastToothNumber = 0;
    }

    private void toothPanelMouseExited(java.awt.event.MouseEvent evt) {
        // When mouseIsOnPopup is set, leaving the panel is taken as moving onto the popup, so the
        // popup stays open.
        if (!mouseIsOnPopup) {
            popup.setVisible(false);
            lastToothNumber = 0;
            System.out.println("Hiden popup");
        }

    }

    /**
     * Only hides the popup; showing it is left to showPopUp. Moving to another tooth or off any
     * tooth closes it and resets lastToothNumber.
     */
    private void toothPanelMouseMoved(java.awt.event.MouseEvent evt) {
        if (popup.isVisible()) {
            Point p = evt.getPoint();
            Component canBeTooth = toothPanel.getComponentAt(p.x, p.y);
            int x = p.x;
            int y = p.y;
            if (canBeTooth instanceof ToothComponent) {
                ToothComponent tooth = (ToothComponent) canBeTooth;
                int toothNumber = tooth.getId();
                if (toothNumber != lastToothNumber) {
                    popup.setVisible(false);
                    lastToothNumber = 0;
                }
            } else {
                popup.setVisible(false);
                lastToothNumber = 0;
            }
        }
    }

    private void toothPanelMouseEntered(java.awt.event.MouseEvent evt) {
        System.out.println("MOUSE ENTERED!!!");
        System.out.println("MOUSE ENTERED!!!");
        System.out.println("MOUSE ENTERED!!!");
    }

    private void clearSearchActionPerformed(java.awt.event.ActionEvent evt) {

        if (fastSearchTF != null) {
            fastSearchTF.setText("");
        }
    }

    private void usunZabStateChanged(javax.swing.event.ChangeEvent evt) {
        if (!usunZabButton.isSelected()) {
            usunZabButtonDefault();
        }
    }

    private void usunZabButtonDefault() {
        usunZabButton.setText(mainViewBundle.getString("tooth_remove"));
        krawedzButton.setIcon(null);
        krawedzButton.setHorizontalAlignment(SwingConstants.CENTER);
        RemoveToothController.getInstance().setState(RemoveToothType.removeTooth);
    }

    /**
     * Saves current preferences and layout, disconnects from database.
     *
     * @param disconnect should the database connection be closed
     */
    public void saveBeforeExit(boolean disconnect) {
        Logger logger = Logger.getLogger(zabusView.class.getName());
        logger.log(Level.INFO, "Saving user preferences before application close.");
        // Clears the shared static label before the user is logged out at the end of this method.
        zabusView.loggeduser.setText("");
        SysOptions options = ZabusControler.getSysOptions();
        options.setColumnsLayout(getColumnLayout(options.getLang()));
        options.setColumnsWidth(getColumnsWidths());
        options.setFastSearchLastEl(fastSearchCB.getSelectedIndex());
        // The sort is stored as "identifier,order"; with no sorted column an empty string is
        // saved.
        String info = "";
        if (recordsTable.getSortedColumn() != null) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(recordsTable.getSortedColumn().getIdentifier()).append(',');
            buffer.append(recordsTable.getSortOrder(recordsTable.getSortedColumn().getIdentifier()));
            info = buffer.toString();
        }
        options.setColumnsSort(info);
        // Remote properties are flushed before the database connections may be closed below.
        options.flushRemoteProps();
        saveLocationAndSize();
        // Tab index 1 is the patient tab; its teeth and note edits are saved only when it is open,
        // and this must happen before the connection is closed.
        if (mainTabbedPane.getSelectedIndex() == 1) {
            Database.getInstance();
            selectionControler.saveCurrentTeeth();
            selectionControler.saveNoteChanges();
        }
        if (disconnect) {
            Database db = Database.getInstance();
            // The ping thread is stopped before the connections close, so it does not ping a
            // closed connection.
            DatabasePingThread.stopThread();
            if (db.isConnected()) {
                db.closeConnection();
            }
            if (Database.getArchInstance().isConnected()) {
                Database.getArchInstance().closeConnection();
            }
        }
        // Logout runs whether or not the connections were closed.
        CurrentUser.logout();
    }

    private class ShowPatientAction extends AbstractAction {

        public ShowPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Patient currentPatient = selectionControler.getSelectedPatientFromDb();
            // The show action must not open the dialog without a patient, so a missing selection
            // is logged with a stack trace and the action ends.
            if (currentPatient == null) {
                Log.getLogger().log(Level.SEVERE, null, new Exception("pacjent == null w akcji edycji pacjenta"));
                return;
            }
            AddEditPatientDialog2 addEditDialog = getAddEditDialog();
            addEditDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.showPatient);
            addEditDialog.setPatient(currentPatient);
            addEditDialog.setLocationRelativeTo(addEditDialog.getParent());
            addEditDialog.setVisible(true);
        }
    }

    /**
     * Sets the creation date and the login from the system options, then stores the patient and
     * writes the new database ID back into it. On failure the error is shown and logged, and the
     * patient keeps its previous ID.
     */
    public void addPatientToDB(Patient patient){
        patient.setDate(new Date());
        patient.setLogin(ZabusControler.getSysOptions().getLogin());
        try {
            int id = PatientController.getInstance().addPatient(patient);
            patient.setID(id);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("add_patient_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("add_patient_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_patient_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Assumes the new row shows up as the last view row; it converts that row to a model index and
     * uses it for both table selection and the selection controller.
     */
    void addPatientToRecordsModel(Patient patient) {
        recordsModel.add(patient);
        int index = recordsTable.convertRowIndexToModel(recordsTable.getRowCount() - 1);
        recordsTable.getSelectionModel().setSelectionInterval(index, index);
        recordsTable.scrollRowToVisible(index);
        selectionControler.setSelectedPatient(index);
    }

    private class AddPatientAction extends AbstractAction {

        public AddPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AddEditPatientDialog2 addEditDialog = getAddEditDialog();
            addEditDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.addPatient);
            addEditDialog.setLocationRelativeTo(addEditDialog.getParent());
            addEditDialog.setVisible(true);
            // Return status 1 means the dialog was confirmed; any other value adds nothing.
            if (addEditDialog.getReturnStatus() == 1) {
                Patient patient = addEditDialog.getPatient();
                addPatientToDB(patient);

                // The patient is written to the database first and only then put into the
                // displayed records model.
                addPatientToRecordsModel(patient);
            }
        }
    }

    private class AddSimilarPatientAction extends AbstractAction {

        public AddSimilarPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AddEditPatientDialog2 addEditDialog = getAddEditDialog();
            addEditDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.addSimilarPatient);
            addEditDialog.setPatient(selectionControler.getSelectedPatientFromDb());
            addEditDialog.setLocationRelativeTo(addEditDialog.getParent());
            addEditDialog.setVisible(true);
            if (addEditDialog.getReturnStatus() == 1) {
                Patient patient = addEditDialog.getPatient();
                addPatientToDB(patient);
                recordsModel.add(patient);
                int index = recordsTable.convertRowIndexToModel(recordsTable.getRowCount() - 1);
                recordsTable.getSelectionModel().setSelectionInterval(index, index);
                recordsTable.scrollRowToVisible(index);
                selectionControler.setSelectedPatient(index);
            }
        }
    }

    public class EditPatientAction extends AbstractAction {

        public EditPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Patient currentPatient = selectionControler.getSelectedPatientFromDb();
            // runEditDialog returns the unchanged patient when the dialog is cancelled or the
            // update fails, and null when no patient was selected.
            Patient patient = runEditDialog(currentPatient);
            // On the patient tab the selection controller is refreshed; on the list tab the table
            // row is replaced, and row 0 is used when nothing is selected.
            if (mainTabbedPane.getSelectedIndex() == 1) {
                selectionControler.updateSelectedPatient(patient);
                selectionControler.loadPatientDataInPatientTab(false);
            } else if (mainTabbedPane.getSelectedIndex() == 0) {
                int index = selectionControler.getSelectedIndex();
                if (index >= 0) {
                    recordsModel.set(index, patient);
                } else {
                    recordsModel.set(0, patient);
                }
            }
        }

        public Patient runEditDialog(Patient currentPatient) {
            try {
                if (currentPatient == null) {
                    Log.getLogger().log(Level.SEVERE, null, new Exception("pacjent == null w akcji edycji pacjenta"));
                    return null;
                }
                AddEditPatientDialog2 addEditDialog = getAddEditDialog();
                addEditDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.editPatient);
                addEditDialog.setPatient(currentPatient);
                addEditDialog.setLocationRelativeTo(addEditDialog.getParent());
                addEditDialog.setVisible(true);
                if (addEditDialog.getReturnStatus() == 1) {
                    Patient patient = addEditDialog.getPatient();
                    // The date is reset and the ID is copied from the original, so the update
                    // targets the existing record.
                    patient.setDate(new Date());
                    patient.setID(currentPatient.getID());
                    PatientController.getInstance().updatePatient(patient);
                    return patient;
                }
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("edit_patient_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (UserException ex) {
                ExceptionDisplayer.showUserException(zabusView.this, mainViewBundle.getString("edit_patient_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            return currentPatient;
        }
    }

    private class FindPatientAction extends AbstractAction {

        public FindPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Positions the search dialog relative to the patient dialog's parent; calling
            // getAddEditDialog here creates that dialog if it does not exist yet.
            findPatientDialog.setLocationRelativeTo(getAddEditDialog().getParent());
            findPatientDialog.setVisible(true);
        }
    }

    private class AddPatientScheduleAction extends AbstractAction {

        private Frame owner;
        private String text;
        private String desc;

        public AddPatientScheduleAction(Frame owner, String text, String desc) {
            super(text);
            this.owner = owner;
            this.text = text;
            this.desc = desc;
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addPatientVisit(owner, text, desc);
        }
    }

    private void loadPatientPhotos(int patientId) {
        // Thumbnails are cleared only when the patient changes; for the same patient, photos
        // already in the gallery are skipped, so reloading adds only new ones.
        if (selectionControler.getPatientPhotosId() != patientId) {
            imageGallery.clearThumbs();
        }
        PhotoController phCtrl = PhotoController.getInstance();
        Photo[] photos = phCtrl.findImagesByPatient(patientId);
        File imageFile = null;
        for (Photo photo : photos) {
            if (!imageGallery.containsPhoto(photo)) {
                try {
                    String thumbPath;
                    try {
                        thumbPath = phCtrl.getImageByID(photo.getThumbId());
                    } catch (MissingImageFileExceptions ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, ex.getMessage());
                        // If the user agrees, the photo and its thumbnail are deleted and skipped;
                        // otherwise a placeholder path from the exception is used.
                        if (FileErrorsDisplayer.showThumbImageNotFoundError(this, photo.getFileName())) {
                            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, "Deleting photo: {0}", photo.getId());
                            phCtrl.removeThumbImage(photo);
                            phCtrl.removeImage(photo);
                            continue;
                        }
                        thumbPath = ex.getMissingFileImageThumb();
                    }
                    imageFile = new File(thumbPath);
                    BufferedImage thumbImage = ImageIO.read(imageFile);
                    imageGallery.addThumb(thumbImage, photo, false);
                } catch (PhotoException ex) {
                    ExceptionDisplayer.showPhotoException(this, mainViewBundle.getString("load_photos_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    ExceptionDisplayer.showIOException(this, mainViewBundle.getString("load_photos_error"), ex, imageFile);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                    // An unreadable thumbnail still gets an entry with a null image, so the photo
                    // stays listed.
                    imageGallery.addThumb(null, photo, false);
                }
            }
        }
        // The first photo is selected only if nothing is selected yet, so an existing selection
        // survives a reload.
        if (!imageGallery.isEmpty() && !imageGallery.isImageSelected()) {
            imageGallery.setSelectedFirst();
        }
        imageGallery.setLoadingState(false);
        // Recording the patient ID last means the next call for the same patient keeps the current
        // thumbnails.
        selectionControler.setPatientPhotosId(patientId);
    }

    /**
     * Pozwala na dodanie wizyty pacjenta dla zaznaczonego w calendarTable
     * pacjenta
     *
     * @param owner właściciel
     * @param text nazwa
     * @param desc opis
     */
    public void addPatientVisit(Frame owner, String text, String desc) {
        //ustaw ostani zaznaczony ząb w liście zawierającej informacje o pacjencie w sprawie dodawania wizyty z powrotem w liście wszystkich zębów                        
        selectionControler.saveCurrentTeeth();

        //pierw trzeba się upewnić, ze są jakieś daty lekarzy...
        if (getZabusViewFrame().getCalendarPanel().getDoctorCount() == 0) {
            JOptionPane.showMessageDialog(getZabusViewFrame(), "Brak lekarzy na liście.", "", JOptionPane.INFORMATION_MESSAGE);
        } else {
            //utwórz dialog do dodania wizyty
            addPatientVisitDialog = new AddPatientVisitDialog(owner, true,
                    ZabusControler.getSysOptions().getLogin(), false);
            addPatientVisitDialog.setDialogMode(DialogMode.ADD);
            addPatientVisitDialog.setCurrentTime();
            addPatientVisitDialog.showFullDates();
            addPatientVisitDialog.setLocationRelativeTo(addPatientVisitDialog.getParent());
            addPatientVisitDialog.setVisible(true);
            // A return status of 1 means the dialog was confirmed; any other value leaves
            // everything unchanged.
            if (addPatientVisitDialog.getReturnStatus() == 1) {
                if (addPatientVisitDialog.getAppointment() != null) {
                    Appointment appointment = addPatientVisitDialog.
                            getAppointment();
                    appointment.setCreator(ZabusControler.getSysOptions().getLogin());
                    appointment.setPatient(selectionControler.
                            getSelectedPatientFromDb());
                    appointment.setDescription("");
                    try {
                        // The new appointment's id exists only after the insert returns; the
                        // calendar panels and the SMS reminder below both key on it, so it must be
                        // set before either is used.
                        int visitid = AppointmentController.getInstance().addAppointment(appointment);
                        appointment.setID(visitid);
                        // Set before adding to the panels so the calendar does not reload this
                        // visit a second time on the next refresh.
                        getCalendarPanel().notRefreshVisit = true;
                        getCalendarPanel().addAppointmentToPanels(appointment);
                        SysOptions opt = ZabusControler.getSysOptions();
                        // Reminders are scheduled only when a proxy channel is enabled, at least
                        // one notification kind is on, and the visit lies strictly in the future;
                        // a visit at or before the current instant gets no reminder.
                        if ((opt.getEmailUseProxy()
                                || opt.getSmsUseDirectProxy())
                                && (opt.getDoNotifySms() || opt.getDoNotifyEmail())
                                && (appointment.getDate().compareTo(GregorianCalendar.getInstance().getTime()) > 0)) {
                            // The message is informational only; execution continues into the
                            // reminder code with a null patient.
                            if (appointment.getPatient() == null) {
                                JOptionPane.showMessageDialog(this, "Straszliwy bład!");
                            }
                            //jakaś data do przodu wiec można ustawić wysylanie wiadomości
                            Long appointmentId = null;
                            // With the direct SMS proxy the reminder is sent at once and its
                            // outcome stored on the appointment; otherwise the task is queued for
                            // the proxy thread instead.
                            if (opt.getSmsUseDirectProxy()) {
                                if (ReminderUtil.isPatientSmsReminderAvailable(appointment.getPatient())) {
                                    try {
                                        SendSMS sendSMS = SendSMS.getInstance();
                                        // The appointment id is widened from int to long for the
                                        // SMS API; it is declared outside the try so the error log
                                        // can include it, and it stays null if the failure happens
                                        // before this line.
                                        appointmentId = ((Integer) appointment.getID()).longValue();
                                        if (sendSMS.sendDirectSMSReminder(appointmentId, appointment.getDate())) {
                                            Log.getLogger().config("WYSLANO SMS!!!");
                                            AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), true);
                                        } else {
                                            Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");
                                            AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), false);
                                        }
                                    } catch (Exception ex) {
                                        String error = "Error during sending sms message for appointment id=" + appointmentId;
                                        LOGGER.log(Level.SEVERE, error, ex);
                                        ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError,
                                                ErrorType.SmsOther);
                                    }
                                }
                            } else {
                                ReminderProxyThread.addNotifyTask(appointment);
                            }
                        }
                        // Tab index 1 is the patient tab; pending note and tooth edits are saved
                        // before the visit list is rebuilt, otherwise they would be lost when the
                        // new appointment is selected.
                        if (mainTabbedPane.getSelectedIndex() == 1) {
                            selectionControler.saveNoteChanges();
                            selectionControler.saveCurrentTeethAndClear();

                            selectionControler.setSelectedAppointment(appointment);
                            makePatientVisits(selectionControler.
                                    getSelectedPatientFromDb());
                            selectionControler.returnSelectionToPatientTab();
                            selectionControler.loadAppointmentDataInPatientTab();
                        } else {
                            selectionControler.setSelectedAppointment(appointment);
                        }
                    } catch (AppointmentException ex) {
                        ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    } catch (UserException ex) {
                        ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    } catch (PatientException ex) {
                        ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    } catch (DatabaseException ex) {
                        ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("add_visit_error"), ex);
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    }
                    // Runs whether or not saving succeeded, so the patient tab always reflects the
                    // database state.
                    selectionControler.loadPatientDataInPatientTab(false);
                }
            }
        }
    }

    /**
     * Akcja wprowadzenia zmian w edytowanej wizycie
     */
    private class EditVisitAction extends AbstractAction {

        /**
         * Konstruktor akcji zmiany wizyty
         *
         * @param text tekst akcji
         * @param desc opis akcji
         */
        public EditVisitAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Log.getLogger().info("Edycja wizyty z pacjenta");
            // Forces the calendar to reload this visit, unless it is cleared again below after a
            // successful update on a non-month panel.
            getCalendarPanel().mustRefreshVisit = true;

            Appointment current =
                    (Appointment) visitsList.getSelectedValue();

            // Nothing to edit when no visit is selected in the list.
            if (current == null) {
                return;
            }
            if (zabusView.getZabusViewFrame().getCalendarPanel().getDoctorCount() == 0) {
                JOptionPane.showMessageDialog(zabusView.getZabusViewFrame(), "Brak lekarzy na liście.", "", JOptionPane.INFORMATION_MESSAGE);
            } else {
                //utwórz dialog do edycji wizyty
                addPatientVisitDialog = new AddPatientVisitDialog(null, true,
                        current.getLogin(), true);

                addPatientVisitDialog.setDialogMode(DialogMode.EDIT);
                addPatientVisitDialog.setAppointment(current);
                addPatientVisitDialog.showFullDates();
                addPatientVisitDialog.setLocationRelativeTo(addPatientVisitDialog.getParent());
                addPatientVisitDialog.setVisible(true);

                if (addPatientVisitDialog.getReturnStatus() == 1) {
                    if (addPatientVisitDialog.getAppointment() != null) {

                        Appointment appointment =
                                addPatientVisitDialog.getAppointment();
                        // The edited values are copied onto the selected instance rather than
                        // replacing it, so the id, patient and list entry remain the same object.
                        current.setCreator(ZabusControler.getSysOptions().getLogin());
                        current.setDate(appointment.getDate());
                        current.setDuration(appointment.getDuration());
                        current.setLogin(appointment.getLogin());
                        // The tooth list comes from the current selection state, not from the
                        // dialog.
                        current.setTooths(selectionControler.getCurrentToothList());
                        current.setIdDoctor(appointment.getIdDoctor());
                        try {
                            //zapis wizyty do bazy!!
                            AppointmentController.getInstance().
                                    updateAppointment(current);
                            if (getCalendarPanel().isNotMonthPanel()) {
                                getCalendarPanel().notRefreshVisit = true;
                            }
                            //update wysłania SMS-ów

                            SysOptions opt = ZabusControler.getSysOptions();
                            // The reminder condition checks the dialog's new date, which was
                            // already copied to current, so both point to the same time.
                            if ((opt.getEmailUseProxy()
                                    || opt.getSmsUseDirectProxy())
                                    && (opt.getDoNotifySms() || opt.getDoNotifyEmail())
                                    && (appointment.getDate().compareTo(GregorianCalendar.getInstance().getTime()) > 0)) {
                                if (current.getPatient() == null) {
                                    JOptionPane.showMessageDialog(zabusView.this, "Nieznany pacjent (null).");
                                }
                                //jakaś data do przodu wiec można ustawić wysylanie wiadomości
                                Long appointmentId = null;
                                if (opt.getSmsUseDirectProxy()) {
                                    if (ReminderUtil.isPatientSmsReminderAvailable(current.getPatient())) {
                                        try {
                                            SendSMS sendSMS = SendSMS.getInstance();
                                            appointmentId = ((Integer) current.getID()).longValue();
                                            //usuń z kolejki (o ile jest)
                                            if (sendSMS.removeDirectSMSReminder(appointmentId)) {
                                                Log.getLogger().config("USUNIETO SMS!!!");
                                            }
                                            if (sendSMS.sendDirectSMSReminder(appointmentId, current.getDate())) {
                                                AppointmentController.getInstance().updateReminderSmsSent(current.getID(), true);
                                                Log.getLogger().config("WYSLANO SMS!!!");
                                            } else {
                                                AppointmentController.getInstance().updateReminderSmsSent(current.getID(), false);
                                                Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");
                                            }
                                        } catch (Exception ex) {
                                            String error = "Error during sending or removing sms message for appointment id=" + appointmentId;
                                            LOGGER.log(Level.SEVERE, error, ex);
                                            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError,
                                                    ErrorType.SmsOther);
                                        }
                                    }
                                } else {
                                    // The old proxy task is cancelled before a new one is queued,
                                    // so only one reminder exists for the visit.
                                    ReminderProxyThread.cancelNotifyTask(current);
                                    ReminderProxyThread.addNotifyTask(current);
                                }
                            }

                        } catch (AppointmentException ex) {
                            ExceptionDisplayer.showAppointmentException(zabusView.this, mainViewBundle.getString("edit_visit_error"), ex);
                            Log.getLogger().log(Level.SEVERE, null, ex);
                        } catch (UserException ex) {
                            ExceptionDisplayer.showUserException(zabusView.this, mainViewBundle.getString("edit_visit_error"), ex);
                            Log.getLogger().log(Level.SEVERE, null, ex);
                        } catch (DatabaseException ex) {
                            ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("edit_visit_error"), ex);
                            Log.getLogger().log(Level.SEVERE, null, ex);
                        }

                        // The visit list and patient tab are reloaded even after a failed update,
                        // discarding the unsaved in-memory changes from view.
                        makePatientVisits(selectionControler.
                                getSelectedPatientFromDb());
                        selectionControler.loadPatientDataInPatientTab(false);
                    }
                }
            }
        }
    }

    /**
     * Akcja przeniesienia pacjenta do archiwum
     */
    private class MoveToArchiveAction extends AbstractAction {

        /**
         * Konstruktor akcji przeniesienia do archiwum
         *
         * @param text opis
         * @param desc skrót
         */
        public MoveToArchiveAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON,
                    getImageIcon("caltaren/zabus/view/resources/16download.png"));
            putValue(
                    AbstractAction.LARGE_ICON_KEY,
                    getImageIcon("caltaren/zabus/view/resources/24download.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Date currDate = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(currDate);
            // Only visits from tomorrow onward count as future ones; for example, on the 10th the
            // search starts on the 11th at the same time of day, and a null end date leaves it
            // open.
            c.add(Calendar.DATE, 1);
            currDate = c.getTime();
            Appointment[] futureAppointments = null;
            try {
                futureAppointments =
                        AppointmentController.getInstance().
                        findPatientAppointmentsBetween(
                        selectionControler.getSelectedPatientId(), currDate, null);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("move_patient_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            Object[] options = {mainViewBundle.getString("button_move"),
                mainViewBundle.getString("button_cancel")};
            String dialogText = mainViewBundle.getString("dialog_move_patient_text");
            if (futureAppointments != null && futureAppointments.length > 0) {
                dialogText += "<br>"
                        + mainViewBundle.getString("dialog_move_remove_visits");
            }
            int choice = JOptionPane.showOptionDialog(zabusView.this,
                    dialogText,
                    mainViewBundle.getString("dialog_move_patient_title"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, //do not use a custom Icon
                    options, //the titles of buttons
                    options[1]); //default button title
            if (choice == JOptionPane.OK_OPTION) {
                try {
                    // Future visits are deleted before archiving; if deletion throws, the patient
                    // is not moved.
                    if (futureAppointments != null && futureAppointments.length > 0) {
                        AppointmentController.getInstance().removeAppointments(futureAppointments);
                    }
                    ArchiveController.getInstance().
                            moveToArchive(selectionControler.getSelectedPatientId());
                    // The row is removed from the model only after the database move succeeded,
                    // then the selection is cleared because the index no longer points to this
                    // patient.
                    recordsModel.remove(selectionControler.getSelectedIndex());
                    selectionControler.setSelectedPatient(null);
                } catch (DaoMoveException ex) {
                    ExceptionDisplayer.showMoveException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (DatabaseException ex) {
                    ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (AppointmentException ex) {
                    ExceptionDisplayer.showAppointmentException(zabusView.this, mainViewBundle.getString("remove_visit_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }

            }
        }
    }

    /**
     * Akcja przeniesienia pacjenta z archiwum
     */
    private class MoveFromArchive extends AbstractAction {

        /**
         * Konstruktor akcji przeniesienia z archiwum
         *
         * @param text opis
         * @param desc skrót
         */
        public MoveFromArchive(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON, getImageIcon(
                    "caltaren/zabus/view/resources/16undo.png"));
            putValue(
                    AbstractAction.LARGE_ICON_KEY,
                    getImageIcon("caltaren/zabus/view/resources/24undo.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Object[] options = {mainViewBundle.getString("button_move"),
                mainViewBundle.getString("button_cancel")};
            int choice = JOptionPane.showOptionDialog(zabusView.this,
                    mainViewBundle.getString("dialog_move_patient_text"),
                    mainViewBundle.getString("dialog_move_patient_title"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, //do not use a custom Icon
                    options, //the titles of buttons
                    options[1]); //default button title
            // Reuses the same dialog text and title as moving into the archive, with Cancel as the
            // default.
            if (choice == JOptionPane.OK_OPTION) {
                try {
                    ArchiveController.getInstance().
                            moveFromArchive(selectionControler.getSelectedPatientId());
                    // Restoring a patient removes it from the archive list currently shown.
                    recordsModel.remove(selectionControler.getSelectedIndex());
                    selectionControler.setSelectedPatient(null);
                } catch (DaoMoveException ex) {
                    ExceptionDisplayer.showMoveException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (DatabaseException ex) {
                    ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("move_patient_error"), ex);
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Akcja włączenia trybu archiwum
     */
    private class EnableArchiveAction extends AbstractAction {

        /**
         * Konstruktor akcji włączenia archiwum
         *
         * @param text opis
         * @param desc opis
         */
        public EnableArchiveAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON, getImageIcon(
                    "caltaren/zabus/view/resources/16archive.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            try {
                // The archive mode is switched before the controls so the controls match the
                // loaded data; if loading throws, the controls stay as they were.
                setArchiveMode(true);
                setArchiveControlls(true);
                getCalendarPanel().repaintPanel();
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("enable_archive_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Akcja wyłączenia trybu archiwum
     */
    private class DisableArchiveAction extends AbstractAction {

        /**
         * Konstruktor akcji wyłączenia archiwum
         *
         * @param text opis
         * @param desc opis
         */
        public DisableArchiveAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            putValue(
                    AbstractAction.SMALL_ICON,
                    getImageIcon("caltaren/zabus/view/resources/16folder.png"));
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            try {
                setArchiveMode(false);
                setArchiveControlls(false);
                getCalendarPanel().repaintPanel();
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("disable_archive_error"), ex);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Dropdown menu drukowania dokumentów
     */
    private class PrintAction extends AbstractAction {

        /**
         * Konstruktor akcji drukowania
         *
         * @param text opis
         * @param desc opis
         */
        public PrintAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Appointment patientAppointment =
                    (Appointment) visitsList.getSelectedValue();
            if (patientAppointment != null) {
                // Notes for the selected visit are saved before the print menu opens so printed
                // documents include the latest text.
                selectionControler.saveNoteChanges();
            }
            // The popup is shown at the top-left corner of the component that fired the action.
            printPopupMenu.show((Component) e.getSource(), 0, 0);
        }
    }
    
    /**
     * Printing requires a footer profile; without one the user is told by name and false is
     * returned so the caller stops.
     */
    private boolean checkPrintProfileIdForUser(User user) {
        if (user.getPrintingFooterProfileId() == null) {
            Object[] args = { user.getFirstName()+" "+ user.getLastName()};
            JOptionPane.showMessageDialog(this, new MessageFormat(mainViewBundle.getString("user_has_no_printing_footer_profile"))
                    .format(args), mainViewBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Metoda drukowania karty pacjenta
     */
    private class PrintPatientCardAction extends AbstractAction {

        /**
         * Konstruktor drukowania karty pacjenta
         *
         * @param text nazwa
         * @param desc opis
         */
        public PrintPatientCardAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        @Override
        /**
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Patient patient =
                    selectionControler.getSelectedPatientFromDb();
            User user =  CurrentUser.getCurrentUser();

            // Stops before building the document when the current user has no footer profile.
            if (!checkPrintProfileIdForUser(user)) {
                return;
            }

            String createDate = PatientGuiFactory.getCreateDateAsString(patient);
            PatientCardDocument doc = new PatientCardDocument(patient,
                    user,
                    JComponent.getDefaultLocale(),
                    createDate);
            doc.setDocumentName("Karta pacjenta - "+ patient.getFirstName() +" "+patient.getLastName());
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }
    }

    /**
     * Metoda drukowania historii choroby podale wizyt
     *
     * @param appointments wizyty do wydrukowania
     */
    private void printSicknessHistory(Appointment[] appointments) {
        // An empty or null array shows a warning instead of a document.
        if (appointments != null && appointments.length > 0) {
            // The patient is taken from the first visit; all visits are expected to belong to that
            // one patient.
            Patient patient = appointments[0].getPatient();
            User user = CurrentUser.getCurrentUser();
            if (!checkPrintProfileIdForUser(user)) {
                return;
            }
            String createDate = PatientGuiFactory.getCreateDateAsString(patient);
            SicknessHistoryDocument doc = new SicknessHistoryDocument(appointments,
                    user, JComponent.getDefaultLocale(), createDate);
            doc.setDocumentName("Historia choroby dla "+patient.getFirstName()+" "+patient.getLastName());
            PrintingDialog dialog = new PrintingDialog(this,
                    true, doc);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(this, mainViewBundle.getString("print_sickness_history_none"),
                    mainViewBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Prints the sickness history of the selected patient after warning when there are no
     * appointments.
     */
    private class PrintGeneralSicknessHistoryAction extends AbstractAction {

        public PrintGeneralSicknessHistoryAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Appointment[] appointments = AppointmentController.getInstance()
                        .findAppointmentsByPatient(selectionControler.getSelectedPatientFromDb());
                // An empty history shows a warning and prints nothing; the same message key is
                // reused by the general tooth diagram action.
                if (appointments.length == 0) {
                    JOptionPane.showMessageDialog(zabusView.this,
                            mainViewBundle.getString("print_sickness_history_none"),
                            mainViewBundle.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                printSicknessHistory(appointments);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                ExceptionDisplayer.showAppointmentException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Prints the sickness history of the selected patient with no empty check before printing.
     */
    private class PrintSicknessHistoryAction extends AbstractAction {

        public PrintSicknessHistoryAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Appointment[] appointments = AppointmentController.getInstance()
                        .findAppointmentsByPatient(selectionControler.getSelectedPatientFromDb());
                printSicknessHistory(appointments);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                ExceptionDisplayer.showAppointmentException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    private void printToothDiagram(Appointment appointment, UsedToothStates toothStates) {
        Patient patient = selectionControler.getSelectedPatientFromDb();
        User user = CurrentUser.getCurrentUser();
        // The print profile check runs after the patient is read but before any document is built;
        // on failure nothing is printed.
        if (!checkPrintProfileIdForUser(user)) {
            return;
        }
        String createDate = PatientGuiFactory.getCreateDateAsString(patient);
        ToothDiagramDocument doc = new ToothDiagramDocument(
                toothPanel,
                patient,
                appointment,
                toothStates,
                user,
                JComponent.getDefaultLocale(),
                createDate);

        // The document name is built from the patient's first and last names, separated by a
        // space.
        doc.setDocumentName("Diagram Zębowy dla " +
                patient.getFirstName() + " " + patient.getLastName());
        PrintingDialog dialog = new PrintingDialog(this, true, doc);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Prints the tooth diagram for the first appointment of the selected patient, setting the
     * milk-tooth view first.
     */
    private class PrintGeneralToothDiagramAction extends AbstractAction {

        public PrintGeneralToothDiagramAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Appointment[] appointments = AppointmentController.getInstance()
                        .findAppointmentsByPatient(selectionControler.getSelectedPatientFromDb());
                if (appointments.length == 0) {
                    JOptionPane.showMessageDialog(zabusView.this,
                            mainViewBundle.getString("print_sickness_history_none"),
                            mainViewBundle.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Only the first appointment returned is printed, and the print is silently
                // skipped when that slot is null.
                if (appointments[0] == null) return;

                // The milk-tooth setting is applied and the first appointment is shown before the
                // tooth states are read, so the printed diagram matches that visit rather than
                // whatever the panel showed before.
                boolean hasMilkTooths = PatientController.getInstance()
                        .getMilkTooths(selectionControler.getSelectedPatientId());
                toothManager.setMilkToothsVisible(hasMilkTooths);
                selectionControler.showToothForPrint(appointments[0]);

                UsedToothStates toothStates = toothManager.getUsedToothStates();
                printToothDiagram(appointments[0], toothStates);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                ExceptionDisplayer.showAppointmentException(zabusView.this,
                        mainViewBundle.getString("read_visits_for_print_error"), ex);
                caltaren.zabus.utils.logging.Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Prints the tooth diagram for the visit selected in the list.
     */
    private class PrintToothDiagramAction extends AbstractAction {

        public PrintToothDiagramAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Printing uses the visit selected in the list and the tooth states currently shown;
            // with no selection the action does nothing.
            Appointment appointment =
                    (Appointment) visitsList.getSelectedValue();
            if (appointment == null) {
                return;
            }
            UsedToothStates toothStates = toothManager.getUsedToothStates();
            printToothDiagram(appointment, toothStates);
        }
    }

    /**
     * Builds a root canal agreement for one named tooth and shows it in a modal print dialog.
     */
    private void printAgreement(Patient patient, String toothName) {
        User user = CurrentUser.getCurrentUser();
        if (!checkPrintProfileIdForUser(user)) {
            return;
        }
        AgreementToothHealingDocument doc = new AgreementToothHealingDocument(
                user,
                toothName,
                JComponent.getDefaultLocale(),
                patient);

        doc.setDocumentName("Zgoda na leczenie kanałowe dla " +
                patient.getFirstName() + " " + patient.getLastName());
        PrintingDialog dialog = new PrintingDialog(this, true, doc);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Builds a prosthesis agreement for the patient and shows it in a modal print dialog.
     */
    private void printAgreementProsthesis(Patient patient) {

        User user = CurrentUser.getCurrentUser();
        if (!checkPrintProfileIdForUser(user)) {
            return;
        }
        AgreementProsthesisToothHealingDocument doc = new AgreementProsthesisToothHealingDocument(
                user,
                JComponent.getDefaultLocale(),
                patient);
        doc.setDocumentName("Zgoda na leczenie protetyczne dla " +
                patient.getFirstName() + " " + patient.getLastName());

        PrintingDialog dialog = new PrintingDialog(this, true, doc);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    private class PrintAgreementAction extends AbstractAction {

        public PrintAgreementAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            boolean canUseDiagram = false;
            // The diagram can be used to pick a tooth only while tab index 1 is selected.
            if (mainTabbedPane.getSelectedIndex() == 1) {
                canUseDiagram = true;
            }
            final ToothChooseDialog dialog =
                    new ToothChooseDialog(zabusView.this, canUseDiagram, true);
            dialog.setLocationRelativeTo(zabusView.this);
            // The dialog result is read in windowClosed, so printing happens only after the dialog
            // is disposed and only on OK.
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    if (dialog.getResult() == JOptionPane.OK_OPTION) {
                        String toothName = dialog.getToothName();
                        Patient patient = selectionControler.getSelectedPatientFromDb();
                        printAgreement(patient, toothName);
                    }
                }
            });
            dialog.setVisible(true);

        }
    }

    private class PrintAgreemenProsthesistAction extends AbstractAction {

        public PrintAgreemenProsthesistAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Patient patient = selectionControler.getSelectedPatientFromDb();
            printAgreementProsthesis(patient);
        }

    }

    private class PrintPatientListAction extends AbstractAction {

        public PrintPatientListAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // The list holds either all patients or a restricted set, depending on the
                // allPatientsVisible system option.
                Patient[] patients = PatientController.getInstance()
                        .getPatients(ZabusControler.getSysOptions().isAllPatientsVisible());
                // The user check comes after the patient query, so a failed query is logged before
                // any profile check.
                User user = CurrentUser.getCurrentUser();
                if (!checkPrintProfileIdForUser(user)) {
                    return;
                }
                PatientListDocument doc = new PatientListDocument(
                        patients,
                        user,
                        JComponent.getDefaultLocale());
                doc.setDocumentName("Kartoteka pacjentów");

                PrintingDialog dialog = new PrintingDialog(zabusView.this, true, doc);
                dialog.setLocationRelativeTo(zabusView.this);
                dialog.setVisible(true);
            } catch (PatientException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (DatabaseException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Asks for doctors and a date range, then prints the visit register for them.
     */
    private class PrintVisitsAction extends AbstractAction {
        public PrintVisitsAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            try {
                PrintVisits pv = new PrintVisits(zabusView.this, true);
                pv.setLocationRelativeTo(zabusView.this);
                pv.setVisible(true);

                // Cancelling the visit selection dialog ends the action before any user or date is
                // read.
                if (pv.wasCanceled()) return ;

                User[] doctors = pv.getSelectedUser();
                java.util.Date dateFrom = pv.getDateFrom();
                java.util.Date dateTo = pv.getDateTo();

                // Every selected doctor must pass the print profile check; the first one that
                // fails ends the whole action and no document is built.
                for (User doctor : doctors) {
                    if (!checkPrintProfileIdForUser(doctor)) {
                        return;
                    }
                }
                VisitsDocument doc = new VisitsDocument(
                        JComponent.getDefaultLocale(),
                        doctors,
                        dateFrom,
                        dateTo);
                doc.setDocumentName("Księga przyjęć");

                PrintingDialog pd = new PrintingDialog(zabusView.this, true, doc);
                pd.setLocationRelativeTo(zabusView.this);
                pd.setVisible(true);

            } catch (UserException ex) {
                ExceptionDisplayer.showUserException(zabusView.this,
                        mainViewBundle.getString("generic_load_db_error"), ex);
            } catch (DatabaseException ex) {
                ExceptionDisplayer.showDatabaseException(zabusView.this,
                        mainViewBundle.getString("generic_load_db_error"), ex);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                ExceptionDisplayer.showGenericError(zabusView.this, ex.getMessage());
            }
        }
    }


    private class PrintHistoryPatientAction extends AbstractAction {
        public PrintHistoryPatientAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The print profile check comes first, so no history is read when the user may not
            // print.
            User user = CurrentUser.getCurrentUser();
            if (!checkPrintProfileIdForUser(user)) {
                return;
            }
            Patient patient = selectionControler.getSelectedPatientFromDb();
            AppointmentHistory[] history = AppointmentHistoryController.getInstance()
                    .getHistoryForPatient(patient);
            HistoryListDocument doc = new HistoryListDocument(
                    history,
                    patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Historia wizyt pacjenta");
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true,
                    doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    private class PrintOswiadcz extends AbstractAction {
        public PrintOswiadcz(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The print profile of the current user is checked before the patient statement is
            // built.
            if (!checkPrintProfileIdForUser(CurrentUser.getCurrentUser())) {
                return;
            }
            Patient patient = selectionControler.getSelectedPatientFromDb();
            OswiadczenieDocument doc = new OswiadczenieDocument(patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Oświadczenie pacjenta");
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    private class PrintOswiadcz2 extends AbstractAction {

        public PrintOswiadcz2(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The print profile of the current user is checked before the guardian statement is
            // built.
            if (!checkPrintProfileIdForUser(CurrentUser.getCurrentUser())) {
                return;
            }
            Patient patient = selectionControler.getSelectedPatientFromDb();
            Oswiadczenie2Document doc = new Oswiadczenie2Document(patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Oświadczenie opiekuna");
            PrintingDialog dialog = new PrintingDialog(zabusView.this,
                    true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    private class PrintCalendarDayAction extends AbstractAction {
        public PrintCalendarDayAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            User user = CurrentUser.getCurrentUser();

            if (!checkPrintProfileIdForUser(user)) {
                return;
            }
            PrintingCalendar cal = new PrintingCalendar(zabusView.this, true);
            // The chosen day from the month view is used only on tab index 3; on any other tab
            // today's date is used.
            if (mainTabbedPane.getSelectedIndex() == 3) {
                cal.setDate(monthView.getSelectionDate());
            } else {
                cal.setDate(new java.util.Date());
            }
            cal.setLocationRelativeTo(zabusView.this);
            cal.setVisible(true);
        }

    }

    private class PrintPatientAuthorizationAction extends AbstractAction {
        public PrintPatientAuthorizationAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // This action prints without any print profile check, unlike the other document
            // actions.
            Patient patient = selectionControler.getSelectedPatientFromDb();
            PatientAuthorization doc = new PatientAuthorization(
                    patient,
                    JComponent.getDefaultLocale());
            doc.setDocumentName("Upoważnienie osoby bliskiej");
            PrintingDialog dialog = new PrintingDialog(zabusView.this, true, doc);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }

    }

    /**
     * Shows options; on a database change the application exits, otherwise views are refreshed.
     */
    private class ShowOptionsAction extends AbstractAction {

        public ShowOptionsAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The reminder thread is stopped before the options dialog opens, and it is not
            // restarted anywhere in this method on either branch.
            ReminderThread.stopThread(false);
            OptionsDialog dialog = new OptionsDialog(zabusView.this,
                    true,
                    controler);
            dialog.setLocationRelativeTo(dialog.getParent());
            dialog.setVisible(true);
            if (dialog.isDatabaseChanged()) {
                JOptionPane.showMessageDialog(
                        zabusView.this,
                        mainViewBundle.getString("restart_after_db_change"),
                        mainViewBundle.getString("warning"),
                        JOptionPane.WARNING_MESSAGE);
                // A database change takes effect only on restart, so current work is saved first
                // and the process then exits with status 0 instead of refreshing views against the
                // old connection.
                saveBeforeExit(true);
                zabusView.this.setVisible(false);
                zabusView.this.dispose();
                System.exit(0);
            } else {
                // refresh the views with the possibly changed options
                toothMenuManager.makeMenus();
                toothMenuManager.refreshImplantIcon();
                toggleButtons.clearSelection();
                PenController.getInstance().clearPen();
                // Tab index 1 is the tooth diagram tab; tooth controls are enabled only while a
                // visit is selected in the list.
                if (mainTabbedPane.getSelectedIndex() == 1) {
                    toothPanel.repaint();
                    selectionControler.setToothControls(!visitsList.isSelectionEmpty());
                } else if (mainTabbedPane.getSelectedIndex() == 3) {
                    monthView.setUnselectableDates(new java.util.Date[]{});
                    // An empty selection is replaced by the first selectable day from the first
                    // displayed day, so the calendar panel below always gets a date.
                    if (monthView.isSelectionEmpty()) {
                        monthView.setSelectionDate(
                                MonthChangeController.getFirstSelectable(
                                        monthView.getFirstDisplayedDay(), monthView));
                    }
                    // The calendar panel may not have been created yet, so it is updated only when
                    // it exists.
                    if (calendarPanel != null) {
                        calendarPanel.setDate(monthView.getSelectionDate());
                        calendarPanel.disableDays();
                    }
                }
                // This is called with a null event; it runs whatever tab is showing, and the
                // scheduler menu is then put back on the menu bar when tab 3 is active.
                recordsTabComponentShown(null);
                if (mainTabbedPane.getSelectedIndex() == 3) {
                    updateMenuBarWith(schedulerMenu);
                }
            }
        }
    }

    private class ShowUserManagementAction extends AbstractAction {
        public ShowUserManagementAction(String text, String desc) {

            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {


            // The user management dialog is modal, so this returns only after it closes.
            ManageUsersDialog dialog = new ManageUsersDialog(zabusView.this, true);
            dialog.setLocationRelativeTo(dialog.getParent());
            dialog.setVisible(true);
        }
    }

    /**
     * Shows reminders for patients returned by findOldPatients.
     */
    private class ShowOldPatientsAction extends AbstractAction {
        public ShowOldPatientsAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sending is possible when either email or SMS reminders are enabled; both flags and
            // this result go to the dialog.
            SysOptions options = ZabusControler.getSysOptions();
            boolean doRemindEmail = options.getDoRemindEmail();
            boolean doRemindSms = options.getDoRemindSms();
            boolean canSend = (doRemindEmail || doRemindSms);
            Patient[] oldPatients = AppointmentController.getInstance().findOldPatients();

            // nothing to do once the reminder dialog finishes
            Runnable finishRunner = new Runnable() {
                public void run() {
                }
            };

            ReminderDialog dialog = new ReminderDialog(zabusView.this,
                    oldPatients, true, doRemindEmail, doRemindSms, finishRunner, canSend);
            dialog.setLocationRelativeTo(zabusView.this);
            dialog.setVisible(true);
        }
    }

    private class RemoveVisitAction extends AbstractAction {


        public RemoveVisitAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Appointment appointment = (Appointment) visitsList.getSelectedValue();
            deleteGeneralVisit(appointment.getID());
        }
    }

    private class AddGeneralVisit extends AbstractAction {

        public AddGeneralVisit(String pText, String pDesc) {
            super(pText);
            putValue(SHORT_DESCRIPTION, pDesc);
        }

        public void actionPerformed(ActionEvent e) {
            if (getZabusViewFrame().getCalendarPanel().getDoctorCount() == 0) {
                JOptionPane.showMessageDialog(getZabusViewFrame(), "Brak lekarzy na liście.", "", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            addGeneralVisit(true);
        }
    }

    public Appointment[] reverse(Appointment[] pAppointments) {
        // Arrays.asList is a view backed by the passed array, so Collections.reverse also reverses
        // the caller's array in place; the returned array is a fresh copy. Example: [a, b, c]
        // gives [c, b, a] and leaves the argument as [c, b, a] too. An empty array yields an empty
        // array.
        List<Appointment> list = Arrays.asList(pAppointments);
        Collections.reverse(list);
        return list.toArray(new Appointment[0]);
    }

    public void addGeneralVisit(boolean visit) {
        Log.getLogger().info("Dodawanie wizyty. Przygotowanie okna.");
        AddGeneralVisitDialog addGeneralVisitDialog;
        try {
            addGeneralVisitDialog = getAddGeneralVisitDialog();
            addGeneralVisitDialog.setVisitMode(visit);
            Date selectedDate = validateSelectedDate();
            // Returning while the dialog is already visible keeps a second call from resetting its
            // contents during an open edit.
            if ((selectedDate == null) || addGeneralVisitDialog.isVisible()) {
                return;
            }

            // A visit date stored in DateFactory takes priority over the month view selection and
            // is cleared straight away, so it applies to one dialog opening only. It is read after
            // validateSelectedDate, so it bypasses the past-date check.
            if (DateFactory.getVisitDate() != null) {
                selectedDate = DateFactory.getVisitDate().getTime();
                DateFactory.setVisitDate(null);
            }
            addGeneralVisitDialog.clearContent();
            CurrentUser.getCurrentUser();
            // The schedule owner is the login picked in DateFactory when one is set, otherwise the
            // logged-in user's login. The appointments listed in the dialog belong to that user.
            String loginCuntext = (DateFactory.getSelectedLogin() == null) ? ZabusControler.getSysOptions().getLogin() : DateFactory.getSelectedLogin();
            User user = UserController.getInstance().findUserByLogin(loginCuntext);
            Appointment[] appointments = AppointmentController.getInstance().findAppointmentsByDate(selectedDate, Long.valueOf(user.getID()));
            // The reversed order is the order in which the dialog receives the day's appointments.
            appointments = reverse(appointments);
            addGeneralVisitDialog.setDate(selectedDate, appointments);
            addGeneralVisitDialog.setLocationRelativeTo(this);
            addGeneralVisitDialog.setContextLogin(DateFactory.getSelectedLogin());
            // The dialog is expected to be modal, since getAppointment is read right after
            // setVisible returns. A null appointment means the user cancelled and nothing is
            // stored.
            addGeneralVisitDialog.setVisible(true);

            Appointment appointment = addGeneralVisitDialog.getAppointment();
            if (appointment != null) {
                appointment.setCreator(ZabusControler.getSysOptions().getLogin());
                // The id comes from the database insert and must be set before the panels and the
                // reminder use the appointment, because the SMS reminder is keyed by that id.
                int id = AppointmentController.getInstance().addAppointment(appointment);
                appointment.setID(id);
                // This flag is set before addAppointmentToPanels, which keeps the panel from
                // reloading visits while the new appointment is added by hand.
                getCalendarPanel().notRefreshVisit = true;
                getCalendarPanel().addAppointmentToPanels(appointment);
                getCalendarPanel().repaintPanel();

                if (appointment.isVisitMode()) {
                    /* send reminder to patient if user want */
                    SysOptions opt = ZabusControler.getSysOptions();
                    // Reminders are only sent when a proxy channel is enabled and at least one
                    // notify kind (SMS or email) is on. The direct SMS proxy takes precedence;
                    // otherwise the task goes to ReminderProxyThread.
                    if ((opt.getEmailUseProxy() || opt.getSmsUseDirectProxy())
                            && (opt.getDoNotifySms() || opt.getDoNotifyEmail())) {
                        Long appointmentId = null;
                        if (opt.getSmsUseDirectProxy()) {
                            if (ReminderUtil.isPatientSmsReminderAvailable(appointment.getPatient())) {
                                try {
                                    SendSMS sendSMS = SendSMS.getInstance();
                                    appointmentId = Long.valueOf(appointment.getID());
                                    // The send result is stored in the reminder-sent flag either
                                    // way, so a failed send is recorded as false rather than left
                                    // unset.
                                    if (sendSMS.sendDirectSMSReminder(appointmentId, appointment.getDate())) {
                                        AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), true);
                                        Log.getLogger().config("WYSLANO SMS!!!");
                                    } else {
                                        AppointmentController.getInstance().updateReminderSmsSent(appointment.getID(), false);
                                        Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");
                                    }
                                } catch (Exception ex) {
                                    String error = "Error during sending sms message for appointment id=" + appointmentId;
                                    LOGGER.log(Level.SEVERE, error, ex);
                                    ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                                }
                            }
                        } else {
                            ReminderProxyThread.addNotifyTask(appointment);
                        }
                    }
                }

                // Tab index 3 is compared literally; reordering the tabs changes which view gets
                // refreshed here.
                if (mainTabbedPane.getSelectedIndex() == 3) {
                    calendarPanel.reloadVisits(true);
                    refreshScheduler(selectedDate);
                    monthChangeControler.refreshIfVisible(selectedDate);
                }
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("add_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("add_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
        	ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("add_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This edits a task (a non-visit appointment) in a fresh modal dialog. The original creator
     * and id are copied onto the result so the update overwrites the same record. It does not
     * touch reminders.
     */
    public void editTask(int pVisitId) {
        try {
            AddGeneralVisitDialog addGeneralVisitDialog;
            Log.getLogger().info("Edycja zadania z terminarza ");
            addGeneralVisitDialog = new AddGeneralVisitDialog(this, true);
            Appointment[] appointments = new Appointment[1];
            appointments[0] = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            addGeneralVisitDialog.setVisitMode(false);
            // The array holds only the edited task, so the dialog shows just this entry for its
            // date and owner login.
            addGeneralVisitDialog.setDate(appointments[0].getDate(), appointments, appointments[0].getLogin());
            addGeneralVisitDialog.setTask(appointments[0]);
            addGeneralVisitDialog.setLocationRelativeTo(this);
            addGeneralVisitDialog.setVisible(true);

            Appointment appointment = addGeneralVisitDialog.getAppointment();
            if (appointment != null) {
                appointment.setCreator(appointments[0].getCreator());
                appointment.setID(appointments[0].getID());
                AppointmentController.getInstance().updateAppointment(appointment);
                getCalendarPanel().repaintPanel();
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This edits a patient visit. Only the login, date, duration and purpose are copied from the
     * dialog result onto the stored record. The teeth data is left unchanged because
     * updateAppointmentWithoutTooths is used.
     */
    public void editGeneralVisit(int pVisitId) {
        try {
            Log.getLogger().info("Edycja wizyty z terminarza");
            Appointment current = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            addPatientVisitDialog = new AddPatientVisitDialog(this, true, current.getLogin(), true);
            addPatientVisitDialog.setDialogMode(DialogMode.EDIT);
            addPatientVisitDialog.setAppointment(current);
            addPatientVisitDialog.showFullDates();
            addPatientVisitDialog.setLocationRelativeTo(addPatientVisitDialog.getParent());
            addPatientVisitDialog.setVisible(true);
            // Return status 1 is the confirm result; any other status, or a null appointment,
            // leaves the record untouched.
            if (addPatientVisitDialog.getReturnStatus() == 1 && addPatientVisitDialog.getAppointment() != null) {
                Appointment appointment = addPatientVisitDialog.getAppointment();
                current.setCreator(ZabusControler.getSysOptions().getLogin());
                current.setLogin(appointment.getLogin());
                current.setDate(appointment.getDate());
                current.setDuration(appointment.getDuration());
                current.setVisitPurpose(appointment.getVisitPurpose());
                // A second copy is fetched before the panels change so that the panel entry at the
                // old position can be removed by its stored state.
                Appointment oldAppointment = AppointmentController.getInstance().findAppointmentByID(pVisitId);
                oldAppointment.setIdDoctor(current.getIdDoctor());
                AppointmentController.getInstance().updateAppointmentWithoutTooths(current);

                Date date = monthView.getSelectionDate();
                // Day and week panels are updated in place. The edited visit is re-added only when
                // its new date falls in the shown day or the same week of the same year; otherwise
                // it simply disappears from view. Other panels are fully refreshed.
                if (getCalendarPanel().isNotMonthPanel()) {
                    getCalendarPanel().notRefreshVisit = true;
                    appointment.setID(pVisitId);
                    Patient patient = PatientController.getInstance().findPatientByAppointmentId(appointment.getID());
                    appointment.setPatient(patient);
                    getCalendarPanel().removeAppointmentFromPanels(oldAppointment);
                    appointment.setIdDoctor(addPatientVisitDialog.getIdSelectedDoctor());
                    Calendar appointmentCalendar = Calendar.getInstance();
                    appointmentCalendar.setTime(appointment.getDate());
                    Calendar actualCalendar = Calendar.getInstance();
                    actualCalendar.setTime(monthView.getSelectionDate());

                    if (getCalendarPanel().isDayPanel()
                            && actualCalendar.get(GregorianCalendar.DAY_OF_YEAR) == appointmentCalendar.get(GregorianCalendar.DAY_OF_YEAR)
                            && actualCalendar.get(GregorianCalendar.YEAR) == appointmentCalendar.get(GregorianCalendar.YEAR)) {
                        getCalendarPanel().addAppointmentToPanels(appointment);
                    } else if (getCalendarPanel().isWeekPanel()
                            && actualCalendar.get(GregorianCalendar.WEEK_OF_YEAR) == appointmentCalendar.get(GregorianCalendar.WEEK_OF_YEAR)
                            && actualCalendar.get(GregorianCalendar.YEAR) == appointmentCalendar.get(GregorianCalendar.YEAR)) {
                        getCalendarPanel().addAppointmentToPanels(appointment);
                    }
                    // Uses up the flag set above, as after adding a visit.
                    getCalendarPanel().repaintPanel();
                } else {
                    refreshScheduler(date);
                    monthChangeControler.refreshIfVisible(date);
                }

                /* zmiana terminu wizyty - usunięcie zadania / powiadomienia i utworzenie nowego */
                SysOptions opt = ZabusControler.getSysOptions();
                // Reminders are rescheduled only when the new date is still in the future. For the
                // direct SMS proxy the old SMS is removed before a new one is sent for the same
                // id; for the thread proxy the task is cancelled and re-added.
                if ((opt.getEmailUseProxy() || opt.getSmsUseDirectProxy())
                        && (opt.getDoNotifySms() || opt.getDoNotifyEmail()) 
                        && appointment.getDate().compareTo(GregorianCalendar.getInstance().getTime()) > 0) {
                    
                    appointment.setPatient(current.getPatient());
                    Long appointmentId = null;
                    if (opt.getSmsUseDirectProxy()) {
                        if (ReminderUtil.isPatientSmsReminderAvailable(current.getPatient())) {
                            try {
                                SendSMS sendSMS = SendSMS.getInstance();
                                appointmentId = Long.valueOf(current.getID());

                                // A false return from removal is not an error, since there may
                                // have been no earlier SMS queued.
                                if (sendSMS.removeDirectSMSReminder(appointmentId)) {
                                    Log.getLogger().config("USUNIETO SMS!!!");
                                }

                                if (sendSMS.sendDirectSMSReminder(appointmentId, current.getDate())) {
                                    AppointmentController.getInstance().updateReminderSmsSent(current.getID(), true);
                                    Log.getLogger().config("WYSLANO SMS!!!");
                                } else {
                                    AppointmentController.getInstance().updateReminderSmsSent(current.getID(), false);
                                    Log.getLogger().config("NIE WYSŁANO - błąd lub pominięto");

                                }
                            } catch (Exception ex) {
                                String error = "Error during sending or removing sms message for appointment id=" + appointmentId;
                                LOGGER.log(Level.SEVERE, error, ex);
                                ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                            }
                        }
                    } else {
                        ReminderProxyThread.cancelNotifyTask(current);
                        ReminderProxyThread.addNotifyTask(current);
                    }
                }
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("edit_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The record is removed from the panels and the database first; the reminder cancel and list
     * cleanup follow. A failure in the cleanup block is only logged, so the deletion itself
     * stands.
     */
    public void deleteGeneralVisit(int pVisitId) {
        try {
            Appointment appointment = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            getCalendarPanel().removeAppointmentFromPanels(appointment);
            AppointmentController.getInstance().removeAppointment(appointment.getID());
            monthChangeControler.refreshIfVisible(appointment.getDate());

            // Both refresh flags are set before refreshScheduler so that the scheduler refresh
            // does not reload visits that were just edited by hand.
            getCalendarPanel().mustRefreshVisit = false;
            getCalendarPanel().notRefreshVisit = true;
            refreshScheduler(appointment.getDate());

            /* usuniecie powiadomienia */
            SysOptions opt = ZabusControler.getSysOptions();
            // Notifications are cancelled only for future visits, because past ones have nothing
            // pending. The SMS branch also needs the patient to have SMS reminders available;
            // otherwise the thread proxy task is cancelled.
            if ((opt.getSmsUseDirectProxy() || (opt.getEmailUseProxy() && opt.getDoNotifyEmail())) 
                 &&  appointment.getDate().after( new Date() ) ) { // zgloszenia tylko dla przyszlosci
                Long appointmentId = null;
                if (opt.getSmsUseDirectProxy() && ReminderUtil.isPatientSmsReminderAvailable(appointment.getPatient())) {
                    try {
                        SendSMS sendSMS = SendSMS.getInstance();
                        appointmentId = Long.valueOf(appointment.getID());

                        if (sendSMS.removeDirectSMSReminder(appointmentId)) {
                            Log.getLogger().config("USUNIETO SMS!!!");
                        }
                    } catch (Exception ex) {
                        String error = "Error during remove sms message for appointment id=" + appointmentId;
                        LOGGER.log(Level.SEVERE, error, ex);
                        ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                    }
                } else {
                    ReminderProxyThread.cancelNotifyTask(appointment);
                }

            }

            try {
                if (appointment != null) {
                    ((AppointmentListModel) this.visitsList.getModel()).remove(appointment);
                }
                this.visitsList.clearSelection();
                selectionControler.saveCurrentTeethAndClear();
                selectionControler.setSelectedAppointment(null);
                notesTextArea.setText(null);
            } catch (Exception ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("remove_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
        	ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("remove_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the month view selection, or null after showing an error when nothing is selected or
     * the day is before today and historic visits are disabled. Both HOUR_OF_DAY and HOUR/AM_PM
     * are cleared so that midnight today is the cutoff; a selection on today therefore passes.
     */
    private Date validateSelectedDate() {
        Calendar current = GregorianCalendar.getInstance();
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.HOUR, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        current.set(Calendar.AM_PM, Calendar.AM);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, JComponent.getDefaultLocale());

        Date date = monthView.getSelectionDate();
        String errString = null;

        if (date == null) {
            errString = mainViewBundle.getString("no_date_error");
        } else if (date.compareTo(current.getTime()) < 0 && !ZabusControler.getSysOptions().getHistoricVisits()) {
            errString = dateFormat.format(date) + "\n" + mainViewBundle.getString("past_date_error");
        }

        if (errString != null) {
            JOptionPane.showMessageDialog(this, errString, mainViewBundle.getString("no_time_error"), JOptionPane.ERROR_MESSAGE);
        }

        return (errString == null) ? date : null;
    }

    private class AddImageAction extends AbstractAction {

        public AddImageAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // The chooser is created lazily and reused, so it remembers the last folder between
            // uses. Only the image extensions are offered, because the all-files filter is
            // disabled.
            if (addImageFC == null) {
                addImageFC = new JFileChooser();
                addImageFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
                addImageFC.setAcceptAllFileFilterUsed(false);
                FileNameExtensionFilter filter = new FileNameExtensionFilter(mainViewBundle.getString("photos"), "gif", "jpeg", "jpg", "png", "bmp");
                addImageFC.addChoosableFileFilter(filter);
            }
            int returnVal = addImageFC.showOpenDialog(zabusView.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = addImageFC.getSelectedFile();
                if (!addImage(file, selectionControler.getSelectedPatientFromDb())) {
                    showImageErrorMessage();
                }
            }
        }
    }

    /**
     * The thumbnail is stored first as a photo with no patient, and its id is linked to the full
     * photo. If the second insert fails, the thumbnail record remains. A null thumbnail (an
     * unreadable image) returns false without any database writes.
     */
    private boolean addImage(File filePath, Patient patient) {
        try {
            BufferedImage thumb = Thumbnail.makeThumb(filePath.getAbsolutePath(), 150, 100);
            if (thumb == null) {
                return false;
            }
            // Every upload writes to the same thumb.png in the program temp folder, overwriting
            // the previous file, so the insert must read it before the next upload.
            File thumbPath = new File(FoldersController.getInstance().getProgramTemp(), "thumb.png");
            ImageIO.write(thumb, "png", thumbPath);

            Photo thumbPhoto = new Photo(thumbPath.getAbsolutePath(), "thumb.png");

            PhotoController phCtrl = PhotoController.getInstance();
            int thumbId = phCtrl.insertImage(null, thumbPhoto, ZabusControler.getSysOptions().getLogin());
            thumbPhoto.setId(thumbId);

            Photo photo = new Photo();
            photo.setFileName(filePath.getAbsolutePath());
            photo.setDescription(filePath.getName());
            photo.setThumbId(thumbId);
            int photoId = phCtrl.insertImage(patient, photo, ZabusControler.getSysOptions().getLogin());
            photo.setId(photoId);
            imageGallery.addThumb(thumb, photo, true);
            return true;
        } catch (PhotoException ex) {
        	ExceptionDisplayer.showPhotoException(this, mainViewBundle.getString("add_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            ExceptionDisplayer.showUserException(this, mainViewBundle.getString("add_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
        	ExceptionDisplayer.showIOException(this, mainViewBundle.getString("add_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
        return false;
    }

    private class RemoveImageAction extends AbstractAction {

        public RemoveImageAction(String text, String desc) {
            super(text);
            putValue(SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            removeImage();
        }
    }

    /**
     * The database record is removed before the gallery thumbnail, so a PhotoException leaves the
     * thumbnail still shown.
     */
    private void removeImage() {
        try {
            Photo photo = imageGallery.getSelectedPhoto();
            PhotoController.getInstance().removeThumbImage(photo);
            PhotoController.getInstance().removeImage(photo);
            imageGallery.removeSelectedThumb();
        } catch (PhotoException ex) {
        	ExceptionDisplayer.showPhotoException(this, mainViewBundle.getString("remove_photo_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Keeps track of the selected patient and updates the controls that depend on it.
     */
    private class SelectionControler {

        private Patient selectedPatient = null;
        private int selectedPatientIndex = -1;
        private Appointment appointment = null;
        private boolean isNoteChanged = false;
        private ToothPatintingControler toothPatintingControler = new ToothPatintingControler();
        private int patientPhotosId = -1;

        /**
         * Replaces the selected patient and clears the selected appointment, so nothing from the
         * previous patient stays active. Passing null deselects and disables the patient-only
         * controls.
         */
        public void setSelectedPatient(Patient patient) {
            selectedPatient = patient;
            selectedPatientIndex = -1;
            setSelectedAppointment(null);
            updatePatientControls();
        }
        
        /**
         * Unlike setSelectedPatient, this keeps the current appointment selection and only
         * refreshes the patient and the controls that depend on it.
         */
        public void updateSelectedPatient(Patient patient) {
            selectedPatient = patient;
            selectedPatientIndex = -1;
            updatePatientControls();
        }

        public void setSelectedPatient(int index) {
            // -1 means nothing is selected in the table; the current patient and controls are left
            // unchanged.
            if (index == -1) {
                return;
            }

            // Table rows can be sorted or filtered, so the view row index is converted to a model
            // index before it is looked up in the records model.
            selectedPatientIndex = recordsTable.convertRowIndexToModel(index);
            selectedPatient = recordsModel.get(selectedPatientIndex);

            setSelectedAppointment(null);
            updatePatientControls();
        }

        public boolean isSelectedPatient() {
            return !(selectedPatient == null);
        }

        public int getPatientPhotosId() {
            return patientPhotosId;
        }

        public void setPatientPhotosId(int patientPhotosId) {
            this.patientPhotosId = patientPhotosId;
        }

        /**
         * Recomputes enabled states from two inputs: whether a patient is selected and whether the
         * archive view is shown. Actions that change data are turned off in archive mode; moving a
         * patient out of the archive is the only action that needs archive mode.
         */
        private void updatePatientControls() {
            boolean newState = selectedPatient != null;

            addPatientAction.setEnabled(!isArchive);
            addImageAction.setEnabled(!isArchive);
            addGeneralVisitAction.setEnabled(!isArchive);
            editVisitAction.setEnabled(!isArchive);
            removeVisitAction.setEnabled(!isArchive);
            showPatientAction.setEnabled(newState);
            addSimiliarPatientAction.setEnabled(newState && !isArchive);
            editPatientAction.setEnabled(newState && !isArchive);
            addPatientScheduleAction.setEnabled(newState && !isArchive);            
            moveFromArchiveAction.setEnabled(newState && isArchive);
            moveToArchiveAction.setEnabled(newState && !isArchive);
            
            // Archive controls are only ever disabled here, never re-enabled, so once the archive
            // database is reported as not OK they stay off.
            if (!ZabusControler.getSysOptions().isArchiveDatabaseOK()) {
                    archiveButton.setEnabled(false);
                    archiveItem.setEnabled(false);
                    archiveItem2.setEnabled(false);
            }
            printAction.setEnabled(newState);
            addPatientImageAction.setEnabled(newState && !isArchive);
            prescriptionViewAction.setEnabled(!isArchive);
            prescriptionListAction.setEnabled(!isArchive);
            // Tabs 1 and 2 depend on a selected patient. Tab order is fixed by index, so inserting
            // a tab earlier shifts which tabs get toggled.
            mainTabbedPane.setEnabledAt(1, newState);
            mainTabbedPane.setEnabledAt(2, newState);
            // The third menu is toggled only when the menu bar holds more than seven components;
            // with fewer, the menu at index 2 keeps its state.
            if(mainMenuBar.getComponentCount()>7){
                mainMenuBar.getComponent(2).setEnabled(newState);
            }
            printAgreementAction.setEnabled(newState);
            printAgreementProsthesisAction.setEnabled(newState);
            printGeneralSicknessHistoryAction.setEnabled(newState);
            printGeneralToothDiagramAction.setEnabled(newState);
            printPatientCardAction.setEnabled(newState);
            printSicknessHistoryAction.setEnabled(newState);
            printToothDiagramAction.setEnabled(newState);
            imageGallery.setLoadingState(true);
        }

        /**
         * Returns -1 when no patient is selected.
         */
        public int getSelectedPatientId() {
            int patientId = -1;

            if (selectedPatient != null) {
                patientId = selectedPatient.getID();
            }

            return patientId;
        }

        /**
         * The cached index is recomputed from the model on every call because sorting or reloading
         * can move the patient to another row.
         */
        public int getSelectedIndex() {
            selectedPatientIndex = recordsModel.searchFor(selectedPatient);
            
            return selectedPatientIndex;
        }

      public Patient getSelectedPatientFromDb() {
         Patient patient = null;
         if(selectedPatient != null) {
            try {
               patient = PatientController.getInstance().findPatientByID(selectedPatient.getID());
            } catch (DatabaseException ex) {
               ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("edit_patient_error"), ex);
               Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (PatientException ex) {
               Log.getLogger().log(Level.SEVERE, null, ex);
            }
         }
         return patient;
      }

      /** Przywraca zaznaczenie wybranego pacjenta w tabeli kartoteki */
      public void returnSelectionInRecordsTab() {
         if(selectedPatient != null) {
            //nie zmieniono wyboru, wówczas jest zapamiętywany index
            Patient patient = null;
            if(selectedPatientIndex != -1) {
               patient = recordsModel.get(selectedPatientIndex);
               if(patient != null && patient.getID() != selectedPatient.getID()) {
                  patient = null;
               }
            }
            int newIndex;
            if(patient == null) {
               int index = recordsModel.searchFor(selectedPatient);
               if(index != -1) {
                  newIndex = recordsTable.convertRowIndexToView(index);
               } else {
                  newIndex = -1;
               }
            } else {
               newIndex = recordsTable.convertRowIndexToView(selectedPatientIndex);
            }
            recordsTable.getSelectionModel().setSelectionInterval(newIndex, newIndex);
            recordsTable.scrollRowToVisible(newIndex);
         } else {
            recordsTable.getSelectionModel().setSelectionInterval(-1, -1);
         }
      }

      /**
       * Ustawia wybraną wizytę (nie robi nic więcej)
       * @param app = wybrana wizyta
       */
      public void setSelectedAppointment(Appointment app) {
         appointment = app;
      }
      /**
       * Wczytuje w zakładce grafiki i notatek dane wizyty (również wczytuje pustą wizytę)
       */
      public void loadAppointmentDataInPatientTab() {
         toothPatintingControler.setToothAppointment(appointment);
         if(appointment == null) {
            notesTextArea.setText("");
         } else {
            refreshNotes(appointment.getID());
         }
         isNoteChanged = false;
         refreshPatientContent(visitsList);
      }

      /**
       * Wczytuje wybranego pacjenta
       * @param doReaload = czy pacjent ma być ponownie wczytany z bazy danych
       */
      public void loadPatientDataInPatientTab(boolean doReaload) {
         if(doReaload) {
            selectedPatient = getSelectedPatientFromDb();
         }
         // wczytywanie do kontrolek formularza karty pacjenta
         makePatientScreen(selectedPatient);
         jButton1 = ButtonFactory.createEWusButton(jButton1, selectedPatient, patientHeaderTitle, patientHeaderDescription);
         makePatientVisits(selectedPatient);
         makePatientPrescriptions(selectedPatient.getID(), 0);

      }

      
      /** Przywraca zaznaczenie wybranej wizyty na liście wizyt (powrót do zakładki) */
      public void returnSelectionToPatientTab() {
         if(appointment != null) {
            int newIndex = patientAppointmentListModel.find(appointment);
            visitsList.setSelectedIndex(newIndex);
            visitsList.ensureIndexIsVisible(newIndex);
         } else {
            //brak wybranej wizyty - zaznaczamy pierwszą na liście
            if(visitsList.getModel().getSize() == 0) {
               visitsList.setSelectedIndex(-1);
               setSelectedAppointment(null);
            } else {
               visitsList.setSelectedIndex(0);
               setSelectedAppointment((Appointment) visitsList.getSelectedValue());
            }
         }
      }

      /**
       * Assumes an appointment is selected. Any failure, including a null appointment, is logged
       * and gives null.
       */
      public Appointment getSelectedAppointmentFromDb() {
         try {
            return AppointmentController.getInstance().findAppointmentByID(appointment.getID());
         } catch(Exception ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
         }
         return null;
      }

      public int getAppointmentId() {
         return appointment == null ? -1 : appointment.getID();
      }

      public void setNoteChanged(boolean isChanged) {
         this.isNoteChanged = isChanged;
      }

      /**
       * The edit-old flag is reset only when a note was actually saved. The forced variant below
       * always resets both flags.
       */
      public void saveNoteChanges() {
         if(isNoteChanged && appointment != null) {
            saveNotes(appointment.getID());
            isNoteChanged = false;
         isEditOldAppointment = false;
         }
      }

      public void saveNoteChangesByForce() {
         if(isNoteChanged && appointment != null) {
            saveNotes(appointment.getID());
         }
         isNoteChanged = false;
         isEditOldAppointment = false;
      }

      public boolean isNoteChanged() {
         return isNoteChanged;
      }

      public void setToothControls(boolean isEnabled) {
         toothPatintingControler.setControls(isEnabled);
      }
      public void setMilkToothControls() {
         toothPatintingControler.setMilkToothControls(selectedPatient.getID());
      }
      public void setMilkToothControls(boolean isVisible) {
         toothPatintingControler.setMilkToothControls(isVisible);
      }
      public void setMilkTeethVisible(int patientId, boolean isVisible) {
         toothPatintingControler.setMilkToothsVisible(patientId, isVisible);
      }

      public void saveCurrentTeeth() {
         toothPatintingControler.saveCurrentTooths();
      }

      /**
       * Setting a null appointment saves pending changes, clears the drawing and disables the
       * controls.
       */
      public void saveCurrentTeethAndClear() {
         toothPatintingControler.setToothAppointment(null);
      }

      /** Ustawia daną wizytę do drukowania zębów */
      public void showToothForPrint(Appointment app) {
         toothPatintingControler.setToothAppointment(app);
      }

      public void addClickedTooth(ToothComponent tooth) {
         toothPatintingControler.clickedTooth(tooth);
      }

      public List<Tooth> getCurrentToothList() {
         return toothPatintingControler.getCurrentToothList();
      }

      private class ToothPatintingControler {

         Appointment currentAppointment = null;
         List<Tooth> appointmentTooths;
         Set<ToothComponent> clickedTooths = new HashSet<ToothComponent>();

         public ToothPatintingControler() {
            appointmentTooths = null;
         }

         private void clickedTooth(ToothComponent tooth) {
            clickedTooths.add(tooth);
         }

         /**
          * Switching appointments flushes the old one first. The complete list is built, saved
          * only if a tooth was clicked, and cleared from the drawing before the next appointment's
          * teeth are loaded. Passing null flushes the appointment and disables the controls.
          */
         public void setToothAppointment(Appointment appointment) {
            if(appointment == null) {
               if(currentAppointment != null) {
                  List<Tooth> tooths = makeCompleteList();
                  if(!clickedTooths.isEmpty()) {
                     saveTooths(tooths);
                  }
                  clearTooth(tooths);
               }
               setControls(false);
            } else {
               if(currentAppointment == null) {
                  setControls(true);
                  loadTooths(appointment.getID());
               } else {
                  List<Tooth> tooths = makeCompleteList();
                  if(!clickedTooths.isEmpty()) {
                     saveTooths(tooths);
                  }
                  clearTooth(tooths);
                  loadTooths(appointment.getID());
               }
            }
            currentAppointment = appointment;
         }

         public void setMilkToothControls(boolean isVisible) {
            hideMilkToothButton.setSelected(!isVisible);
            toothManager.setMilkToothsVisible(isVisible);
         }

         public void setMilkToothControls(int patientId) {
            boolean isVisible =  PatientController.getInstance().getMilkTooths(patientId);
            setMilkToothControls(isVisible);
         }

         public void setMilkToothsVisible(int patientId, boolean isVisible) {
            PatientController.getInstance().setMilkTooths(patientId, isVisible);
         }

         public void saveCurrentTooths() {
            if(currentAppointment != null && !clickedTooths.isEmpty()) {
               List<Tooth> tooths = makeCompleteList();
               saveTooths(tooths);
            }
         }

         private void clearTooth(List<Tooth> tooths) {
            toothManager.clearTooths(tooths);
         }

         private void loadTooths(int appointmentId) {
            appointmentTooths = ToothController.getInstance().getTooths(appointmentId);
            toothManager.loadTooths(appointmentTooths);
         }

         /**
          * Before the appointment takes the new list, the teeth that were stored for it but are
          * absent from the new list are collected as healthy again. The loaded list itself is
          * changed by this, so the saved teeth are no longer held in memory afterwards.
          */
         private void saveTooths(List<Tooth> tooths) {
            AppointmentController appCtrl = AppointmentController.getInstance();
            List<Tooth> healthyTeeth = getHealthyAgainTeeth(appointmentTooths, tooths);
            currentAppointment.setTooths(tooths);
            List<Tooth> changedTeeth = getChangedTeeth(tooths);
            try {
               List<Appointment> appointmentsToSave = new ArrayList<Appointment>();
               List<Appointment> futureAppointments = appCtrl.getFutureAppointments(currentAppointment);
               // Only when later appointments exist does the user get a dialog to carry the
               // changes forward. If the dialog is rejected, only the current appointment is
               // written.
               if(futureAppointments.size() > 0) {
                  EditHistoricAppointmentDialog editHistAppDialog = new EditHistoricAppointmentDialog(
                     zabusViewFrame, true, futureAppointments, changedTeeth, healthyTeeth);
                  editHistAppDialog.setLocationRelativeTo(zabusViewFrame);
                  editHistAppDialog.setVisible(true);
                  if(editHistAppDialog.isAkceptacja()) {
                     appointmentsToSave = editHistAppDialog.getSelectedAppointments();
                  }
               }
               // The current appointment is always added last, after any later ones chosen in the
               // dialog.
               appointmentsToSave.add(currentAppointment);
               for(Appointment appointment : appointmentsToSave) {
                  appCtrl.updateAppointmentTooths(appointment);
               }
               // Clicked teeth are cleared only after every update succeeded. After a failure they
               // remain, so a later save tries again.
               clickedTooths.clear();
            } catch (AppointmentException ex) {
               Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (DatabaseException ex) {
               Log.getLogger().log(Level.SEVERE, null, ex);
            }
         }

         /**
          * Builds the full tooth state: stored teeth that the manager reports as changed, then
          * clicked components whose state changed. A clicked tooth that equals one already in the
          * list is not added twice. Stored teeth with no change are left out of the result.
          */
         private List<Tooth> makeCompleteList() {
            final List<Tooth> newList = new ArrayList<Tooth>();;
            // appointmentTooths is null until loadTooths has run, so this needs an appointment to
            // have been set first.
            for(Tooth tooth : appointmentTooths) {
               int number = tooth.getToothNumber();
               if(toothManager.isToothChanged(number)) {
                  Tooth newTooth = toothManager.getToothStateByIndex(number);
                  newTooth.setToothNumber(number);
                  newList.add(newTooth);
               }
            }
            for(ToothComponent toothComp : clickedTooths) {
               if(toothComp.isChanged()) {
                  Tooth newTooth = toothComp.getState();
                  newTooth.setToothNumber(toothComp.getId());
                  if(!newList.contains(newTooth)) {
                     newList.add(newTooth);
                  }
               }
            }
            return newList;
         }

         public List<Tooth> getCurrentToothList() {
            return makeCompleteList();
         }

         /**
          * Each shape button is enabled only if the tooth menu allows it and the view is not an
          * archive. With isEnabled false, every button is disabled whatever the menu says.
          * Disabling also drops the toggle selection and the current pen, so no tool remains
          * active.
          */
         private void setControls(boolean isEnabled) {
            toothPanel.setEnabled(isEnabled && !isArchive);
            if((!toothMenuManager.isObszarEnabled() && isEnabled) || isArchive) {
               obszarButton.setEnabled(false);
            } else {
               obszarButton.setEnabled(isEnabled);
            }
            implantButton.setEnabled(isEnabled && !isArchive);
            if((!toothMenuManager.isProtezaEnabled() && isEnabled) || isArchive) {
               protezaButton.setEnabled(false);
            } else {
               protezaButton.setEnabled(isEnabled);
            }
            if((!toothMenuManager.isKoronaEnabled() && isEnabled) || isArchive) {
               koronaButton.setEnabled(false);
            } else {
               koronaButton.setEnabled(isEnabled);
            }
            if((!toothMenuManager.isKrawedzEnabled() && isEnabled) || isArchive) {
               krawedzButton.setEnabled(false);
            } else {
               krawedzButton.setEnabled(isEnabled);
            }
            usunZabButton.setEnabled(isEnabled && !isArchive);
            if(isEnabled == false || isArchive) {
               toggleButtons.clearSelection();
               PenController.getInstance().clearPen();
            }
            refreshPatientContent(visitsList);
         }

         private List<Tooth> getChangedTeeth(List<Tooth> teethAfter) {
            List<Tooth> changedTeeth = new ArrayList<Tooth>();
            Iterator<ToothComponent> iterator = clickedTooths.iterator();
            while(iterator.hasNext()) {
               ToothComponent tc = iterator.next();
               for(Tooth tooth : teethAfter) {
                  if(tooth.getToothNumber() == tc.getId()) {
                     changedTeeth.add(tooth);
                  }
               }
            }
            return changedTeeth;
         }

         /**
          * Removes every tooth of the new state from the earlier list and returns that same list,
          * changed in place, not a copy. Removal goes by Tooth.equals, so what counts as the same
          * tooth depends on that method.
          */
         private List<Tooth> getHealthyAgainTeeth(List<Tooth> teethBefore, List<Tooth> teethAfter) {
            for(Tooth tooth : teethAfter) {
               teethBefore.remove(tooth);
            }
            return teethBefore;
         }

      }
    }
    
    private class PrescriptionViewEditAction extends AbstractAction {

        public PrescriptionViewEditAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            User user = CurrentUser.getCurrentUser();
            // The prescription dialog opens only if the current user passes the print profile
            // check.
            if(!checkPrintProfileIdForUser(user)){
                return;
            }
            addPrescription();
        }
        
        
    }

    private class PrescriptionListAction extends AbstractAction {
        private Frame parent;

        public PrescriptionListAction(Frame parent, String text, String desc) {
            super(text);
            this.parent = parent;
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            PrescriptionsDialog prescriptionsDialog = new PrescriptionsDialog(parent, true);
            prescriptionsDialog.setLocationRelativeTo(parent);
            prescriptionsDialog.setVisible(true);
        }
    }
    
    private void addPrescription() {
        AddEditPrescriptionDialog addEditPrescriptionDialog = new AddEditPrescriptionDialog(this, true,
                selectionControler.getSelectedPatientFromDb(), null, isArchive);
        addEditPrescriptionDialog.setLocationRelativeTo(this);
        addEditPrescriptionDialog.setVisible(true);
        // The patient is read again after the modal dialog closes, so the prescriptions list
        // reflects changes made in the dialog. The dialog's selected index decides which
        // prescription is highlighted.
        makePatientPrescriptions(selectionControler.getSelectedPatientFromDb().getID(), addEditPrescriptionDialog.getSelectedIndex());
    }

    /**
     * Opens a stored photo with the desktop's default application. A missing image file shows its
     * own error and stops early, and the file is opened only if it exists on disk.
     */
    private void openImage(Photo photo) {
        File imageFile = null;

        try {
            String fileName;
            try {
                fileName = PhotoController.getInstance().getImageByID(photo.getId());
            } catch (final MissingImageFileExceptions ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, ex.getMessage());
                FileErrorsDisplayer.showImageNotFoundError(zabusView.this, photo.getFileName(), 1);
                return;
            }
            imageFile = new File(fileName);

            if (imageFile.exists()) {
                desktop.open(imageFile);
            }
        } catch (IOException ex) {
            // imageFile can still be null here if the error happened before the file was created.
            ExceptionDisplayer.showIOException(zabusView.this, mainViewBundle.getString("photo_read_error"), ex, imageFile);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PhotoException ex) {
            ExceptionDisplayer.showPhotoException(zabusView.this, mainViewBundle.getString("photo_load_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    private class OpenImageAction extends AbstractAction {

        public OpenImageAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            Photo photo = imageGallery.getSelectedPhoto();
            if (photo != null) {
                openImage(photo);
            }
        }
    }

    private class AddPatientImageAction extends AbstractAction {

        public AddPatientImageAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // The chooser is created lazily and reused, so it remembers the last folder between
            // uses. Only image extensions are offered because the accept-all filter is turned off.
            if (addImageFC == null) {
                addImageFC = new JFileChooser();
                addImageFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
                addImageFC.setAcceptAllFileFilterUsed(false);
                FileNameExtensionFilter filter = new FileNameExtensionFilter(mainViewBundle.getString("photos"), "gif", "jpeg", "jpg", "png", "bmp");
                addImageFC.addChoosableFileFilter(filter);
            }

            int returnVal = addImageFC.showOpenDialog(zabusView.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = addImageFC.getSelectedFile();
                // addImage returning false is the only failure signal; any error is reported to
                // the user through the generic image message.
                if (!addImage(file, selectionControler.getSelectedPatientFromDb())) {
                    showImageErrorMessage();
                }
            }
        }
    }
    
    /**
     * Hides the main frame and puts an icon in the system tray. Clicking the icon shows the frame
     * again.
     */
    private class MinimazeAppAction extends AbstractAction {
        private TrayIcon trayIcon = null;

        public MinimazeAppAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        /**
         * Returns null when the tray icon resource is missing.
         */
        private TrayIcon initTryicon(){
            Image trayIconImage;
            TrayIcon tryIcon=null;

            URL mainIconUrl = zabusView.class.getClassLoader().getResource("caltaren/zabus/view/resources/trayicon.png");
            if (mainIconUrl != null) {
                trayIconImage = new ImageIcon(mainIconUrl).getImage();
            } else {
                return null;
            }
            tryIcon = new TrayIcon(trayIconImage, "IncomDENT");

            tryIcon.addActionListener(new ActionListener() {
                // regain focus when clicked on systray icon
                public void actionPerformed(ActionEvent e) {
                    zabusView.this.setVisible(true);
                }
            });
            return tryIcon;
        }
                
        public void removeTrayIcon(){
            if (SystemTray.isSupported()) {
                SystemTray.getSystemTray().remove(trayIcon);
            }
        }

        public void actionPerformed(ActionEvent e) {
            if (SystemTray.isSupported()) {

                // The tray icon is created once and reused; if the image resource was missing it
                // stays null and every attempt is retried.
                if(trayIcon==null)
                    trayIcon=initTryicon();

                // A null icon makes SystemTray.add throw NullPointerException. That is caught so
                // the frame stays visible instead of being hidden with no way back.
                try {
                    SystemTray.getSystemTray().add(trayIcon);
                    zabusView.this.setVisible(false);
                } catch (AWTException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch(NullPointerException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    private class MagFitImageAction extends AbstractAction {

        public MagFitImageAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            imageGallery.fitImageToSize();
        }
    }

    private class MagOrgSizeImageAction extends AbstractAction {

        public MagOrgSizeImageAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            imageGallery.extendImageToSize();
        }
    }
    
    /**
     * Zoom-in and zoom-out are exclusive modes: turning one on always turns the other off, and
     * both share the crosshair cursor.
     */
    private class ZoomInImageAction extends AbstractAction {
        private boolean doZoom;

        public ZoomInImageAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // A toggle button click follows the button's own state; any other source, such as a
            // menu item, always switches zoom on and syncs the toggle button.
            if(e.getSource() instanceof JToggleButton){
                JToggleButton src=(JToggleButton)e.getSource();
                if(src.isSelected()){
                    doZoom=true;
                    imageGallery.setImageCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                }
                else{
                    doZoom=false;
                    imageGallery.setImageCursor(null);                    
                }
            }
            else{
                doZoom=true;
                zoomInImageTButton.setSelected(true);
                imageGallery.setImageCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));                
            }
            zoomOutImageAction.turnOff();
        }
        
        public boolean isDoZoom(){
            return doZoom;
        }

        /**
         * Clears only the zoom flag and the button; the cursor is left to the action that is
         * turning on.
         */
        public void turnOff(){
            doZoom=false;
            zoomInImageTButton.setSelected(doZoom);
        }
    }

     /**
      * Mirror of ZoomInImageAction with the roles swapped.
      */
     private class ZoomOutImageAction extends AbstractAction {
        private boolean doZoom;

        public ZoomOutImageAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            if(e.getSource() instanceof JToggleButton){
                JToggleButton src=(JToggleButton)e.getSource();
                if(src.isSelected()){
                    doZoom=true;
                    imageGallery.setImageCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                }
                else{
                    doZoom=false;
                    imageGallery.setImageCursor(null);                    
                }
            }
            else{
                doZoom=true;
                zoomOutImageTButton.setSelected(true);
                imageGallery.setImageCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));                
            }
            zoomInImageAction.turnOff();
        }
        
        public boolean isDoZoom(){
            return doZoom;
        }

        public void turnOff(){
            doZoom=false;
            zoomOutImageTButton.setSelected(doZoom);
        }
    }

    private class UpdateAppAction extends AbstractAction {

        public UpdateAppAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            checkForUpdate(false);
        }
    }

    private class LogoutAction extends AbstractAction {
        /**
         * The blocking panel is built once and added as an extra tab on every logout, then removed
         * after a successful login.
         */
        private final JPanel blockPannel;
        
        public LogoutAction(String text, String desc) {
            super(text);
            putValue(AbstractAction.SHORT_DESCRIPTION, desc);
            blockPannel=new JPanel();
            blockPannel.setLayout(new BoxLayout(blockPannel, BoxLayout.PAGE_AXIS));
            blockPannel.add(Box.createVerticalStrut(40));
            Image iconImage=loadLogoutImage();
            JLabel textLabel=new JLabel(mainViewBundle.getString("login_message"),new ImageIcon(iconImage), JLabel.CENTER);
            textLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
            blockPannel.add(textLabel);
            JButton loginButton=new JButton(mainViewBundle.getString("login"));
            loginButton.addActionListener(new LoginListener());
            loginButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
            blockPannel.add(loginButton);
        }

        /**
         * Adds the login tab last and disables every tab before it, so only the login tab stays
         * usable. The menu indices 2 and 3 depend on the menu bar's fixed order.
         */
        private void turnOffInterface(){
            mainTabbedPane.add(mainViewBundle.getString("logging"), blockPannel);
            mainTabbedPane.setSelectedComponent(blockPannel);
            for (int i = 0; i < mainTabbedPane.getTabCount()-1; i++) {
                        mainTabbedPane.setEnabledAt(i, false);
            }
            logoutAction.setEnabled(false);
            mainMenuBar.getComponent(3).setEnabled(false);
            mainMenuBar.getComponent(2).setEnabled(false);
            archiveSelectItem.setEnabled(false);
            editMenu.setEnabled(false);
        }
        
        /**
         * Re-enables only tabs 0 and 3; tabs 1 and 2 stay off until a patient is selected, because
         * clearing the selection re-runs updatePatientControls. The login tab is selected away
         * before removal.
         */
        private void turnOnInterface(){
            mainTabbedPane.setEnabledAt(0, true);
            mainTabbedPane.setEnabledAt(3, true);
            mainMenuBar.getComponent(3).setEnabled(true);
            mainMenuBar.getComponent(2).setEnabled(true);
            mainTabbedPane.setSelectedIndex(0);
            mainTabbedPane.remove(blockPannel);
            selectionControler.setSelectedPatient(null);
            editMenu.setEnabled(true);
            logoutAction.setEnabled(true);
            // The archive selector comes back only while the archive database is OK.
            if(ZabusControler.getSysOptions().isArchiveDatabaseOK()){
                archiveSelectItem.setEnabled(true);
            }
        }
        
        /**
         * Returns null when the logout image resource is missing.
         */
        private Image loadLogoutImage() {
            Image logoutImage = null;

            URL rightImageUrl = zabusView.class.getClassLoader().getResource("caltaren/zabus/view/resources/128logout.png");
            if (rightImageUrl != null) {
                logoutImage = new ImageIcon(rightImageUrl).getImage();
            }
            
            return logoutImage;
        }
        
        private class LoginListener implements ActionListener{
            private SysOptions sysOptions;
            
            public LoginListener(){
                this.sysOptions=ZabusControler.getSysOptions();    
            }
            
            /**
             * Login and password are trimmed before they are checked. On success the untrimmed
             * name is stored as both the current and the last login.
             */
            private class DatabaseLoginService extends LoginService{

                @Override
                public boolean authenticate(String nodename, char[] password, String server) throws Exception {

                    UserController userCtr=UserController.getInstance();
                    UserExceptionCode code=userCtr.loginUser(nodename.trim(), (new String(password)).trim());
                    if(code==UserExceptionCode.OK){
                        sysOptions.setLogin(nodename);
                        sysOptions.setLastLogin(nodename);
                        return true;
                    }
                    
                    return false;
                }
            }
            
            /**
             * Shows the login pane. The result is handled only when the window closes: success
             * loads the current user and restores the interface, and failure only logs the status.
             */
            private void makeLogin(){
                    final CustomLoginPane frame=new CustomLoginPane(sysOptions, controlerBundle, "IncomDENT");
                    
                    frame.addWindowListener(new WindowAdapter(){

                    @Override
                    public void windowClosed(WindowEvent e){
                        Logger logger=Logger.getLogger(zabusView.class.getName());
                        if (frame.getStatus() == JXLoginPane.Status.SUCCEEDED) {
                            // If loading the user fails, the error is dropped and the interface is
                            // still turned back on, leaving the logged-user label unchanged.
                            try {
                                User user=CurrentUser.login(ZabusControler.getSysOptions().getLogin());
                                loggeduser.setText("Zalogowany użytkownik: "+user.getFirstName()+" "+user.getLastName());
                                loggeduser.revalidate();
                                // The print rights are those of the user now logged in.
                                canPrint = user.getCanPrint();
                                canPrintVisits = user.getCanPrintVisits();
                                enableDisablePrintPatientsList();
                                enableDisablePrintVisits();
                            } catch (Exception ex) {
                            }
                            turnOnInterface();
                            logger.log(Level.INFO, "Login succeeded: {0}", sysOptions.getLogin());
                        } else {
                            String loginInfo="Login failed: " + frame.getStatus();
                            logger.log(Level.INFO,loginInfo);
                         }                    
                    }
                    });

                    Runnable runer = new Runnable() {

                        @Override
                        public void run() {
                            frame.setVisible(true);
                        }
                    };

                    // Showing the pane is queued on the event thread instead of being done inside
                    // the current listener call.
                    EventQueue.invokeLater(runer);   
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                makeLogin();
            }
        }
        
        @Override
        public void actionPerformed(ActionEvent e){
            zabusView outerParrent=zabusView.this;
            Object[] options={mainViewBundle.getString("logout_yes"), mainViewBundle.getString("logout_no")};
            int n=JOptionPane.showOptionDialog(outerParrent, 
                                            mainViewBundle.getString("logout_warning"),
                                            mainViewBundle.getString("question"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,
                                            options,
                                            options[1]);
            
            // Index 0 is "yes". Any other choice, including closing the dialog (-1), cancels the
            // logout.
            if(n!=0){
                return;
            }
            
            // Pending data is saved before the interface is locked, so nothing unsaved stays
            // behind the login tab.
            outerParrent.saveBeforeExit(false);
            
            turnOffInterface();

        }
    }

   /**
    * Tracks the month shown in the calendar so that flagged dates, the days that are fully booked,
    * are recomputed only when the month changes. The value -1 means not yet set.
    */
   private class MonthChangeControler {

      private int currentMonth = -1;

      public MonthChangeControler() {
      }

      /**
       * Sets the month only once. Later calls do nothing while a month is already held.
       */
      public void setInitial(Date date) {
         if(currentMonth == -1) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            int month = cal.get(Calendar.MONTH);
            currentMonth = month;
         }
      }

      // odświeża oznaczone dni tylko przy zmianie miesiąca
      public void setMonth(int month) {
         if(currentMonth != month) {
            currentMonth = month;
            OnMonthChange();
         }
      }

      /** Ustawia miesiąc z aktualnej kontrolki najwyższego widoku */
      public void setMonthFromView() {
         if(!monthView.isSelectionEmpty()) {
            setMonthFromDate(monthView.getSelectionDate());
         }
      }

      public void setMonthFromDate(Date date) {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(date);
         int month = cal.get(Calendar.MONTH);
         setMonth(month);
      }

      /**
       * The date argument is ignored. Only the calendar's current selection is compared with the
       * tracked month.
       */
      public void refreshIfVisible(Date date) {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(monthView.getSelectionDate());
         int month = cal.get(Calendar.MONTH);
         if(month == currentMonth) {
            OnMonthChange();
         }
      }

      /**
       * Recomputes even if the month is unchanged and stores the month that was actually shown.
       */
      public void forceRefresh() {
         if(!monthView.isSelectionEmpty()) {
            currentMonth = OnMonthChange();
         }
      }

      /**
       * Works from the first to the last day of the selected month. For example, a February
       * selection in a leap year gives the range from the 1st to the 29th. Time of day is kept
       * from the selection date. Uses the calendar's selection, so callers check for an empty
       * selection first.
       */
      private int OnMonthChange() {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(monthView.getSelectionDate());
         int month = cal.get(Calendar.MONTH);
         cal.set(Calendar.DAY_OF_MONTH, 1);
         Date beginDate = cal.getTime();
         cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
         Date endDate = cal.getTime();

         long visitLength = AppointmentHelper.calcVisitLength(ZabusControler.getSysOptions());
         long breakLength = AppointmentHelper.calcBreakLength(ZabusControler.getSysOptions());
         List<Date> fullDates = AppointmentHelper.getFullDates(beginDate, endDate, ZabusControler.getSysOptions(), visitLength, breakLength);
         monthView.setFlaggedDates(fullDates.toArray(new Date[0]));
         return month;
      }
   }

   private class ToothStringSelector {

      private boolean doSelectNext = false;
      private ToothChooseDialog dialog = null;

      private static final int TIP_WIDTH = 150;
      private static final int TIP_HEIGHT = 60;

      public ToothStringSelector() {
      }

      public void setSelectNext(ToothChooseDialog dialogToReturn) {
         doSelectNext = true;
         dialog = dialogToReturn;
      }
      public void setSelectFinished() {
         doSelectNext = false;
      }
      public boolean getSelectNext() {
         return doSelectNext;
      }

      /**
       * Draws a semi-transparent red box centred over the tooth panel on the glass pane, with the
       * white prompt centred in it. The positions add the panel and tab offsets plus a fixed
       * 43-pixel vertical shift. Text height is centred using the font height, then moved down by
       * the ascent to reach the baseline.
       */
      private void createGlassTooltip() {
         JPanel panel = new JPanel() {
            @Override
            public void paintComponent(Graphics graph) {
               Graphics2D g = (Graphics2D) graph;
               g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
               g.setColor(new Color(1.0f, 0.0f, 0.0f, 0.7f));
               Point toothsLoc = toothPanel.getLocation();
               Point tabLoc = patientTab.getLocation();
               int posx = toothsLoc.x + tabLoc.x + (toothPanel.getWidth() - TIP_WIDTH) / 2;
               int posy = toothsLoc.y + tabLoc.y + 28 + 15 + (toothPanel.getHeight() - TIP_HEIGHT) / 2;
               String text = mainViewBundle.getString("tooltip_choose_tooth");
               g.setFont(new Font("Monospaced", 1, 18));

               int textW = g.getFontMetrics().stringWidth(text);
               int textH = g.getFontMetrics().getHeight();

               int textx = posx + (TIP_WIDTH - textW) / 2;
               int texty = posy + (TIP_HEIGHT - textH) / 2 + g.getFontMetrics().getAscent();

               g.fillRect(posx, posy, TIP_WIDTH, TIP_HEIGHT);
               g.setColor(Color.WHITE);
               g.drawString(text, textx, texty);
            }
         };
         panel.setOpaque(false);
         zabusView.this.setGlassPane(panel);
         panel.setVisible(true);
      }

      /**
       * While a tooth is being picked, tabs 0, 2 and 3 are disabled, so the user stays on the
       * patient tab. returnToDialog enables the same tabs again.
       */
      public void prepareToChose() {
         mainTabbedPane.setEnabledAt(0, false);
         mainTabbedPane.setEnabledAt(2, false);
         mainTabbedPane.setEnabledAt(3, false);
         zabusView.this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
         createGlassTooltip();
      }

      /**
       * Needs setSelectNext to have been called first, otherwise dialog is null. The glass pane is
       * hidden before the dialog is shown again.
       */
      public void returnToDialog(String toothName) {
         dialog.setToothName(toothName);
         mainTabbedPane.setEnabledAt(0, true);
         mainTabbedPane.setEnabledAt(2, true);
         mainTabbedPane.setEnabledAt(3, true);
         zabusView.this.setCursor(Cursor.getDefaultCursor());
         zabusView.this.getGlassPane().setVisible(false);
         dialog.setVisible(true);
      }

   }

    // Private class to unify and manage all the pop menus

    private class ToothMenuManager {

        private IconMaker iconMaker;
        private ImageIcon implantIcon = null;
        private boolean obszarEnabled, koronaEnabled, protezaEnabled, krawedzEnabled;

        /**
         * All four tool categories start enabled. They stay that way until makeMenus sets each
         * flag from the size of its state list.
         */
        public ToothMenuManager() {
            BufferedImage protoIcon = loadIcon();
            // Menu icons are cut from the 16px prototype image. The Rectangle (x=2, y=2, 12x12) is
            // the area of the prototype that IconMaker is given for the state colour.
            iconMaker = new IconMaker(protoIcon, new Rectangle(2, 2, 12, 12));
            implantIcon = iconMaker.makeicon(ToothType.Implant.getColor());
            krawedzEnabled = true;
            protezaEnabled = true;
            koronaEnabled = true;
            obszarEnabled = true;
        }

        public boolean isKoronaEnabled() {
            return koronaEnabled;
        }

        public boolean isKrawedzEnabled() {
            return krawedzEnabled;
        }

        public boolean isObszarEnabled() {
            return obszarEnabled;
        }

        public boolean isProtezaEnabled() {
            return protezaEnabled;
        }

        public ImageIcon getImplantIcon() {
            return implantIcon;
        }

        /**
         * Rebuilds the implant icon from the current Implant colour, since the icon made in the
         * constructor does not follow later colour changes.
         */
        public void refreshImplantIcon() {
            implantIcon = iconMaker.makeicon(ToothType.Implant.getColor());
        }

        /**
         * Returns null if the resource is missing or cannot be read. A read failure is logged at
         * SEVERE and does not propagate, so IconMaker may receive null.
         */
        private BufferedImage loadIcon() {
            BufferedImage image = null;
            InputStream is = zabusView.class.getClassLoader().getResourceAsStream(
                    "caltaren/zabus/view/resources/16proto.png");
            if (is != null) {
                try {
                    image = ImageIO.read(is);
                } catch (IOException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }
            }
            return image;
        }

        private void makeRemoveToothPM() {
            removeToothPM.removeAll();
            JMenuItem menuItem = new JMenuItem(controlerBundle.getString("remove_tooth"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeTooth,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);

            menuItem = new JMenuItem(controlerBundle.getString("remove_ark"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeArk,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);

            menuItem = new JMenuItem(controlerBundle.getString("remove_jaw"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeJaw,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);

            menuItem = new JMenuItem(controlerBundle.getString("remove_all"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeAll,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);
        }

        /**
         * Clears the target menu first, so repeated calls replace its items instead of appending
         * to them. Each item gets its own icon built from the state's colour, and that same icon
         * instance is later put on the toolbar button.
         */
        private void makePopupMenu(List<? extends State> states, JPopupMenu menu, PenType penType,
                                   JToggleButton button) {
            menu.removeAll();
            for (State state : states) {
                ImageIcon icon = iconMaker.makeicon(state.getColor());
                JMenuItem menuItem = new JMenuItem(state.getName(), icon);
                menuItem.addActionListener(new MenuItemListener(penType, state, icon, button));
                menu.add(menuItem);
            }
        }

        // Popup menu listener
        private class RemoveToothMenuItemListener implements ActionListener {

            private RemoveToothType rtType;
            private State pen;
            private ImageIcon icon;
            private JToggleButton src;

            public RemoveToothMenuItemListener(RemoveToothType rtType, JToggleButton src) {
                this.rtType = rtType;
                this.src = src;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Choosing a removal mode resets the tooth-type pen to Brak before the removal
                // state is set. This way the next click applies the removal rather than a
                // previously chosen tooth type.
                PenController.getInstance().setToothTypePen(ToothType.Brak);
                RemoveToothController.getInstance().setState(rtType);
                // Only the text and alignment change here. Any icon left on the button from an
                // earlier pen selection stays in place.
                src.setText(RemoveToothType.getName(rtType));
                src.setHorizontalAlignment(SwingUtilities.LEADING);
            }
        }

        // Popup menu listener
        private class MenuItemListener implements ActionListener {

            private PenType penType;
            private State pen;
            private ImageIcon icon;
            private JToggleButton src;

            public MenuItemListener(PenType penType, State pen, ImageIcon icon, JToggleButton src) {
                this.penType = penType;
                this.pen = pen;
                this.icon = icon;
                this.src = src;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The pen is set on the controller before the button shows the new name and icon,
                // so the label matches the active pen.
                PenController.getInstance().setPen(penType, pen);
                src.setText(pen.getName());
                src.setIcon(icon);
                src.setHorizontalAlignment(SwingUtilities.LEADING);
            }
        }

        /**
         * Rebuilds every tool popup from the current state lists. A category whose list is empty
         * keeps its previous menu contents, but its enabled flag turns false. Call this after the
         * state lists change so the menus and flags match.
         */
        public void makeMenus() {
            ToothStatesControler tsCtrl = ToothStatesControler.getInstance();

            List<? extends State> list = tsCtrl.getRegionsList();
            if (!list.isEmpty()) {
                makePopupMenu(list, regionPM, PenType.RegionPen, obszarButton);
            }
            // The flag follows the list, not whether a menu was built. An empty list leaves
            // regionPM as it was and reports the region tool as disabled.
            obszarEnabled = !list.isEmpty();

            list = tsCtrl.getCrownsList();
            if (!list.isEmpty()) {
                makePopupMenu(list, crownPM, PenType.CrownPen, koronaButton);
            }
            koronaEnabled = !list.isEmpty();

            list = tsCtrl.getPlatesList();
            if (!list.isEmpty()) {
                makePopupMenu(list, platePM, PenType.PlatePen, protezaButton);
            }
            protezaEnabled = !list.isEmpty();

            list = tsCtrl.getEdgesList();
            if (!list.isEmpty()) {
                makePopupMenu(list, edgePM, PenType.EdgePen, krawedzButton);
            }
            krawedzEnabled = !list.isEmpty();

            // The remove-tooth menu does not depend on the state lists, so it is rebuilt on every
            // call.
            makeRemoveToothPM();
        }
    }

    /**
     * Shows a modal error with a single localized OK button. Passing null as the parent centres
     * the dialog on the screen rather than on this frame.
     */
    public void showImageErrorMessage() {
        Object[] options = {controlerBundle.getString("ok")};

        JOptionPane.showOptionDialog(null, controlerBundle.getString("image_error_msg"),
                                     controlerBundle.getString("image_error"),
                                     JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                     options, options[0]);
    }

    public CalendarPanel getCalendarPanel() {
        return calendarPanel;
    }

    public UsersPanel getUsersPanel() {
        return usersPanel;
    }

    public JXMonthView getMonthView() {
        return monthView;
    }

    /**
     * The field is typed as Action, so this cast fails with ClassCastException if something other
     * than an EditPatientAction was stored.
     */
    public EditPatientAction getEditPatientAction() {
        return (EditPatientAction)editPatientAction;
    }
}

package caltaren.zabus.view;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.opinion.view.OpinionsDialog;
import caltaren.zabus.view.utils.AppointmentListModel;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.PatientAppointmentRenderer;
import caltaren.zabus.view.utils.PrescriptionRenderer;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.DefaultEditorKit;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

/**
 * The application's main frame.
 */
public class zabusView extends JFrame  {
     /**
      * One bundle shared by every instance. All user-visible texts in initComponents are looked up
      * here; a missing key throws MissingResourceException while the frame is being built.
      */
     final static ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
     
    //Visit actions
    private Action editVisitAction;
    private Action addGeneralVisitAction;
    private Action editGeneralVisitAction;
    private Action removeGeneralVisitAction;

    //Patient actions
    private Action showPatientAction;
    private Action addPatientAction;
    private Action editPatientAction;
    private Action findPatientAction;
    private Action moveToArchiveAction;
    
    //Scheduler actions
    //add visit to patient
    private Action addPatientScheduleAction;

     // Printing
    private Action printPatientCardAction;
    private Action printSicknessHistoryAction;
    private Action printToothDiagramAction;
    private Action printAgreementAction;
    private Action printAgreementProsthesisAction;
    private Action prescriptionViewAction;
    private Action prescriptionListAction;
    
    //other actions
    private Action showOptionsAction;
    private Action removeVisitAction;
     //Images
    private Action addImageAction;
    private ZoomInImageAction zoomInImageAction;
    private ZoomOutImageAction zoomOutImageAction;
    private Action removeImageAction;
    private Action openImageAction;
    private Action addPatientImageAction;

    private Action printGeneralSicknessHistoryAction;
    private Action printGeneralToothDiagramAction;
    private Action addSimiliarPatientAction;
    private Action minimizeAppAction;
    private Action logoutAction;
    private Action showOldPatientsAction;
    //Patient Image
    private Action magFitImageAction;
    private Action magOrgSizeImageAction;
    private Action updateAppAction;
    private Action newFeatureAction;
    private Action enableArchiveAction;
    private Action printPatientListAction;
    
    //Patient Appointment List Model
    private AppointmentListModel patientAppointmentListModel;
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
    private  ImageGallery imageGallery;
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
    private JButton printButton;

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
        // months and week numbers shown.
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
}

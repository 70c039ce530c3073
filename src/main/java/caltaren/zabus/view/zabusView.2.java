package caltaren.zabus.view;

import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.ToothStore;
import caltaren.zabus.feature.FeatureAction;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.trial.TrialController;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.state.ToothStatesControler;
import caltaren.zabus.view.utils.AppointmentListModel;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * The application's main frame.
 */
public class zabusView extends javax.swing.JFrame {

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;

    //Actions definitions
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
    private AppointmentListModel patientAppointmentListModel;
    private Desktop desktop;
    private MonthChangeControler monthChangeControler;
    private ToothMenuManager toothMenuManager;
    private SelectionControler selectionControler;
    private boolean isMyOldAppointment = false;
    private boolean isEditOldAppointment = false;

    boolean enabledEditAppointment = false;

    private JPopupMenu printPopupMenu3;
    private boolean canPrint = false;
    private JToggleButton implantButton;
    private JMenuItem jMenuItem3;
    private JToggleButton koronaButton;
    private JToggleButton krawedzButton;
    private JPopupMenu printGeneralPopupMenu;
    private JMenu printMenu;
    private JMenu printMenu2;
    private JMenu printMenuItem2;
    private JMenuItem printPatientListItem;
    private JMenuItem printPatientListItem2;
    private JMenuItem printPatientListItem3;
    private JMenuItem printPatientListItem4;
    private JPopupMenu printPopupMenu;
    private JMenuItem printVisitsItem;
    private JMenuItem printVisitsItem2;
    private JMenuItem printVisitsItem3;
    private JMenuItem printVisitsItem4;
    private JMenuItem printVisitsItem5;
    private PrintVisitsAction printVisitsAction;
    private boolean canPrintVisits;
    
    private class ShowPatientAction extends AbstractAction {

        public ShowPatientAction(String text, String desc) {
            super(text);
            putValue(Action.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            Patient currentPatient = selectionControler.getSelectedPatientFromDb();
            // The show action must not open the dialog without a patient, so a missing selection
            // is logged with a stack trace and the action ends.
            if (currentPatient == null) {
                Log.getLogger().log(Level.SEVERE, null, new Exception("pacjent == null w akcji edycji pacjenta"));
                return;
            }
            AddEditPatientDialog2 addEditDialog = zabusView.this.getAddEditDialog();
            addEditDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.showPatient);
            addEditDialog.setPatient(currentPatient);
            addEditDialog.setLocationRelativeTo(addEditDialog.getParent());
            addEditDialog.setVisible(true);
        }
    }

    private class AddPatientAction extends AbstractAction {

        public AddPatientAction(String text, String desc) {
            super(text);
            putValue(Action.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            AddEditPatientDialog2 addEditDialog = zabusView.this.getAddEditDialog();
            addEditDialog.setDialogMode(AddEditPatientDialog2.PatientDialogMode.addPatient);
            addEditDialog.setLocationRelativeTo(addEditDialog.getParent());
            addEditDialog.setVisible(true);

            // A return status of 1 means the dialog was confirmed; any other status adds nothing
            // to the database or the list model.
            if (addEditDialog.getReturnStatus() == 1) {
                Patient patient = addEditDialog.getPatient();
                addPatientToDB(patient);

                // The patient is written to the database first and only then put into the
                // displayed records model.
                addPatientToRecordsModel(patient);
            }

        }
    }

    private class FindPatientAction extends AbstractAction {

        public FindPatientAction(String text, String desc) {
            super(text);
            putValue(Action.SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // Positions the search dialog relative to the patient dialog's parent; calling
            // getAddEditDialog here creates that dialog if it does not exist yet.
            findPatientDialog.setLocationRelativeTo(getAddEditDialog().getParent());
            findPatientDialog.setVisible(true);
        }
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

}

package caltaren.zabus.view;

import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.MissingImageFileExceptions;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.Photo;
import caltaren.zabus.dao.PhotoController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.errors.FileErrorsDisplayer;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.utils.RecordsTableModel;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.auth.LoginService;

/**
 * The application's main frame.
 */
public class zabusView extends JFrame {

    final static ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    private final static ResourceBundle controlerBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle", JComponent.getDefaultLocale());    
    
    private Action showPatientAction;
    private Action addPatientAction;
    private Action editPatientAction;
    private Action addPatientScheduleAction;
    private Action moveToArchiveAction;
    private Action moveFromArchiveAction;
    private Action printPatientCardAction;
    private Action printSicknessHistoryAction;
    private Action printToothDiagramAction;
    private Action printAgreementAction;
    private Action printAction;
    private Action removeVisitAction;
    private Action addImageAction;
    private Action editVisitAction;
    private Action addGeneralVisitAction;
    private Action addPatientImageAction;
    private Action printGeneralSicknessHistoryAction;
    private Action printGeneralToothDiagramAction;
    private Action addSimiliarPatientAction;
    private Action logoutAction;
    private Action printAgreementProsthesisAction;
    private Action prescriptionViewAction;
    private Action prescriptionListAction;
    private ZoomInImageAction zoomInImageAction;
    private ZoomOutImageAction zoomOutImageAction;
    private RecordsTableModel recordsModel;
    private JFileChooser addImageFC;
    private Desktop desktop;
    private SelectionControler selectionControler;
    private boolean isArchive = false;
    public static JLabel loggeduser = new JLabel();
    private JButton archiveButton;
    private JMenuItem archiveItem;
    private JMenuItem archiveItem2;
    private JMenuItem archiveSelectItem;
    private JMenu editMenu;
    private ImageGallery imageGallery;
    private JMenuBar mainMenuBar;
    private JTabbedPane mainTabbedPane;
    private JXTable recordsTable;
    private JToggleButton zoomInImageTButton;
    private JToggleButton zoomOutImageTButton;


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
}

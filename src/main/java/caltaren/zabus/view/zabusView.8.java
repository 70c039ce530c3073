package caltaren.zabus.view;

import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.MissingImageFileExceptions;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabasePingThread;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Photo;
import caltaren.zabus.dao.PhotoController;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.dao.ToothController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.errors.FileErrorsDisplayer;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.teeth.RemoveToothController;
import caltaren.zabus.view.teeth.RemoveToothType;
import caltaren.zabus.view.teeth.ToothComponent;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.utils.AppointmentListModel;
import caltaren.zabus.view.utils.RecordsTableModel;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import org.jdesktop.swingx.JXTable;

public class zabusView extends javax.swing.JFrame {
    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;

    private FindPatientDialog findPatientDialog;
    private RecordsTableModel recordsModel;
    private SelectionControler selectionControler;
    private JList toothAppointments;
    public static  JLabel loggeduser = new JLabel();
    private int lastToothNumber;
    public boolean mouseIsOnPopup = true;
    private ToothPopup popup = new ToothPopup(this);

    private void showPopUp(Point p) {
        try {
            Component canBeTooth = toothPanel.getComponentAt(p.x, p.y);
            int x = p.x;
            int y = p.y;
            if (canBeTooth instanceof ToothComponent) {
                ToothComponent tooth = (ToothComponent) canBeTooth;
                int toothNumber = tooth.getId();
                // The lookup and filter run only when the pointer reaches a different tooth;
                // hovering over the same tooth just repaints the popup, so lastToothNumber must be
                // reset to 0 wherever the popup is hidden, or the same tooth would never show it
                // again.
                if (toothNumber != lastToothNumber) {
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

    private final static Logger LOGGER = Log.getLogger();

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

    private javax.swing.JComboBox fastSearchCB;
    private javax.swing.JTextField fastSearchTF;
    private ImageGallery imageGallery;
    private javax.swing.JToggleButton krawedzButton;
    private javax.swing.JTabbedPane mainTabbedPane;
    private JXTable recordsTable;
    private javax.swing.JPanel toothPanel;
    private javax.swing.JToggleButton usunZabButton;
    private javax.swing.JList visitsList;

}

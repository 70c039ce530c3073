package caltaren.zabus.view;

import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.factory.PatientGuiFactory;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.PrescriptionController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.utils.SilentExceptionTrap;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.utils.AppointmentListModel;
import java.awt.Desktop;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * The application's main frame.
 */
public class zabusView extends JFrame {

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    private CalendarPanel calendarPanel;
    private boolean isEditOldAppointment = false;
    private JTextArea notesTextArea;
    private JLabel patientHeaderDescription;
    private JLabel patientHeaderTitle;
    private JList prescriptionsList;
    private JLabel sicknessLabel;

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
    /**
     * ************************** Image Panel *****************************
     */
    // buttons image 
    private Action removeImageAction;
    private Action openImageAction;
    private Action magFitImageAction;
    private Action magOrgSizeImageAction;
    private ZoomInImageAction zoomInImageAction;
    private ZoomOutImageAction zoomOutImageAction;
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

    // tryb archiwum - bez edycji
    private boolean isArchive = false;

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

    private AppointmentListModel patientAppointmentListModel;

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

    // buttons actions support zabus
    private Action editGeneralVisitAction;
    private Action removeGeneralVisitAction;
    private Action removeVisitAction;
    private Action editVisitAction;
    private Desktop desktop;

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

	private ToothStringSelector toothStringSelector;
	private SelectionControler selectionControler;

}

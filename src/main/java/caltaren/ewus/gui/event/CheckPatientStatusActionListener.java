/*
 * Handles a click on the button that checks a patient's insurance status in eWUŚ. It first rejects
 * a patient without a PESEL number, and a user whose eWUŚ login, password or department is empty.
 * It then starts a wait dialog and queues the check on the Swing event thread. The check either
 * rereads a stored XML result, when the saved status marks incompatible personal data, or sends a
 * fresh request through the facade. The returned status sets the button's icon, border colour and
 * enabled state and is written into the patient's eWUŚ data. It may also raise a name-mismatch
 * dialog, an error popup or a password notification.
 */
package caltaren.ewus.gui.event;

import caltaren.calendar.gui.AroundButtonUI;
import caltaren.calendar.gui.factory.PatientGuiFactory;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.ewus.converter.ResponseConverter;
import caltaren.ewus.facade.EWusFacade;
import caltaren.ewus.factory.ButtonFactory;
import caltaren.ewus.model.CheckResponse;
import caltaren.ewus.model.PatientEWusRequest;
import caltaren.ewus.model.Status;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusPatient;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.base.PleaseWaitDialog;
import caltaren.zabus.view.zabusView;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Klasa obsugująca event przycisku sprawdzenia statusu pacjenta w portalu eWUŚ
 * 
 */
public class CheckPatientStatusActionListener implements ActionListener {

	private JButton button;
	/**
	 * Patient shown on the card. It is reassigned when the user edits the card from the mismatch
	 * dialog, so the steps that follow in the same check use the edited object.
	 */
	private Patient patient;
	/**
	 * Header labels, rebuilt here whenever the patient's name changes.
	 */
	private JLabel patientHeaderTitle;
	private JPanel	panel;
	private JLabel patientHeaderDescription;

	public CheckPatientStatusActionListener(JButton button, Patient patient, JLabel patientHeaderTitle, JLabel patientHeaderDescription) {
		this.button = button;
		this.patient = patient;
		this.patientHeaderTitle = patientHeaderTitle;
		this.patientHeaderDescription = patientHeaderDescription;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Log.getLogger().info("[Przycisk na GUI] Sprawdzenie status pacjenta w systemie eWUS (" + patient.getID() +")");
		
		// A null or empty PESEL ends the click with a popup, before any dialog or request is made.
		if(patient.getPesel()==null || "".equals(patient.getPesel())) {
			showPopupInfo("Pacjent nie ma podanego numeru PESEL.");
			return;
		}
		
		EWusProfile ewus = CurrentUser.getCurrentUser().geteWusProfileile();
		// All three credentials must be non-null and non-empty; if any one is missing, nothing is
		// sent.
		if(ewus.getLogin()==null || "".equals(ewus.getLogin()) || ewus.getPassword()==null || "".equals(ewus.getPassword()) || ewus.getDepartment()==null || "".equals(ewus.getDepartment())) { 
			showPopupInfo("Brak danych do połączenia się z systemem eWUŚ. Proszę zweryfikować dane do logowania eWUŚ w opcjach");
			return;
		}
		
		// The wait dialog is started before the work is queued and is stopped only after a
		// response exists.
		final PleaseWaitDialog dialog = new PleaseWaitDialog();
		dialog.start();
		
		// invokeLater runs the check on the event dispatch thread after this handler returns, so
		// every button and label change below happens on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				CheckResponse response;
				
				// The status stored for this patient decides whether eWUŚ is queried again or the
				// saved XML is reread.
				EWusPatient patientStatus = EWusController.getInstance().getStatusByPatientId(patient.getID());
				// przy niezgodnych danych osobowych status jest odczytywany z XML
				if(patientStatus.getStatus() == Status.OK_INCOMPATIBLE_DATA || patientStatus.getStatus() == Status.FAIL_INCOMPATIBLE_DATA) {
					response = EWusFacade.getInstance().checkStatusFromXml(patient);
				}
				else {
					PatientEWusRequest req = new PatientEWusRequest(patient.getID(), patient.getPesel(), patient.getFirstName(), patient.getLastName());
					// The fresh query is built from the ID, PESEL and names as held on the card.
					// The current user is passed along, whose eWUŚ profile was checked above.
					response = EWusFacade.getInstance().checkPatient(req, CurrentUser.getCurrentUser());
				}
				
				// The wait dialog is closed here, before the switch can open popups of its own.
				dialog.stop();
				
				Color color = null;
				
				switch (response.getStatus()) {
				case OK:
					button.setIcon(ButtonFactory.EWUS_IMAGE_EWUS);
					button.setDisabledIcon(ButtonFactory.EWUS_IMAGE_EWUS);
					color = ButtonFactory.EWUS_OK;
					
					// A confirmed answer, positive or negative, also carries the names known to
					// eWUŚ, so they are compared with the card before the button is locked.
					checkInvalidPersonalInfo(response);
					
					button.setEnabled(false);
					break;
				case FAIL:
					button.setIcon(ButtonFactory.EWUS_IMAGE_EWUS);
					button.setDisabledIcon(ButtonFactory.EWUS_IMAGE_EWUS);
					color = ButtonFactory.EWUS_FAIL;
					
					checkInvalidPersonalInfo(response);
					
					button.setEnabled(false);
					break;
				case NOT_IN_EWUS:
					button.setIcon(ButtonFactory.EWUS_IMAGE_EWUS);
					button.setDisabledIcon(ButtonFactory.EWUS_IMAGE_EWUS);
					color = ButtonFactory.EWUS_FAIL;
					
					showPopupInfo("Brak pacjenta w systemie eWUŚ");

					// zablokuje mozliwosci kolejnego sprawdzenia
					button.setEnabled(false);
					break;
				// NOT_VERIFIED and SYSTEM_ERROR leave the button's enabled state untouched, so
				// another check can be made.
				case NOT_VERIFIED:
					button.setIcon(ButtonFactory.EWUS_IMAGE_EWUS_NOT_FOUND);
					color = ButtonFactory.EWUS_NOT_VERIFIED;
					break;
				case SYSTEM_ERROR:
					button.setIcon(ButtonFactory.EWUS_IMAGE_EWUS_NOT_FOUND);
					color = ButtonFactory.EWUS_SYSTEM_ERROR;

					// The readable error text is pulled out of the raw XML of the failed response.
					String msg = ResponseConverter.getMessagesFromXmlSystemError(response.getXml());
					showPopupInfo("<html><b>Błąd systemu:</b> \n" + msg);
					break;
				}
				// The result is stored on the patient before the tooltip is built, because the
				// tooltip is made from the patient's eWUŚ data.
				patient.geteWusData().setStatus(response.getStatus());
				patient.geteWusData().setDate(response.getDate());
				button.setUI(new AroundButtonUI(color));
				button.setToolTipText(ButtonFactory.createTooltipForCheckEwusStatus(patient));
				
				// A notification is posted only when the reminder text exists and its first five
				// characters differ from the prefix [000].
				if (response.getPasswordReminderInfo() != null
						&& !response.getPasswordReminderInfo().substring(0, 5)
								.equals("[000]")) {
					zabusView
							.getZabusViewFrame()
							.addNotifyMessage(
									new Date(),
									new Exception(response
											.getPasswordReminderInfo()),
									NotifyErrorType.EWUS_INFO,
									ErrorType.EWUS_INFO);
				}
			}
		});
	}
	
	/**
	 * Compares the card's names with those returned by eWUŚ and, when they differ, lets the user
	 * pick which data to keep.
	 */
	private void checkInvalidPersonalInfo(CheckResponse response) {
		// Case is ignored, so "KOWALSKI" against "Kowalski" counts as a match. A mismatch in
		// either the first name or the surname opens the dialog.
		if(!patient.getFirstName().equalsIgnoreCase(response.getName()) || !patient.getLastName().equalsIgnoreCase(response.getSurname())) {

			Log.getLogger().info("Wykrycie rozbierzności danych osobowych pacenta (" + patient.getID() + ")");
			StringBuilder message = new StringBuilder();
			message.append("<html>Uwaga wykryto rozbieżność danych osobowych zapisanych w karcie pacjenta i eWUŚ.<br/> Proszę zweryfikować dane osobowe pacjenta i wskazać poprawne dane na poniższej liście: ");
			message.append("<br/><br/><b>Dane w karcie pacjenta:</b> ");
			message.append(patient.getFirstName());
			message.append(" ");
			message.append(patient.getLastName());
			message.append(" ("); 
			message.append(patient.getPesel());
			message.append(")<br/><br/><b>Dane w eWUS:</b> "); 
			message.append(response.getName());
			message.append(" ");
			message.append(response.getSurname()); 
			message.append(" ("); 
			message.append(response.getPesel());
			message.append(")<br/><br/>W przypadku wykrycia niepoprawnych danych osobowych w systemie eWUŚ<br/> pacjent powinien udać się do Oddziału NFZ w celu wyjaśnienia rozbieżności."); 
			
			// showOptionDialog returns the index of the chosen label: 0 takes the eWUŚ data, 1
			// keeps the card data, 2 opens the card editor. Closing the dialog gives -1, and then
			// nothing changes.
			int changeData = JOptionPane.showOptionDialog(zabusView.getZabusViewFrame(), message.toString(), "Komunikat", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { "Dane w eWUS","Dane z karty pacjenta", "Otwórz kartę pacjenta" }, "Dane w eWUS");

			if(changeData==0) {
				Log.getLogger().info("Zamiana imienia i nazwiska pacjenta (" + patient.getID() + ")");
				// The names are first saved as eWUŚ returned them. The in-memory copy is then
				// normalised and saved again with the whole patient below.
				PatientController.getInstance().updatePatientName(patient.getID(), response.getName(), response.getSurname());
				
				// The first letter is kept as given and the rest is lowercased, so "JAN" becomes
				// "J" + "an" = "Jan".
				String name = response.getName().substring(0, 1);
				name += (response.getName().substring(1).toLowerCase());
				patient.setFirstName(name);
				String surname = response.getSurname().substring(0, 1);
				surname += (response.getSurname().substring(1).toLowerCase());
				patient.setLastName(surname);
				
				PatientGuiFactory.createPatientHeaderContent(patient, patientHeaderTitle, patientHeaderDescription, ResourceBundleFactory.mainViewBundle);
				patientHeaderTitle.repaint();
				// A database or user error while saving is only logged. The header already shows
				// the new name.
				try {
					PatientController.getInstance().updatePatient(patient);
				} catch (DatabaseException ex) {
					Log.getLogger().log(Level.SEVERE, null, ex);
				} catch (UserException ex) {
					Log.getLogger().log(Level.SEVERE, null, ex);
				}
			} else if(changeData==2) {
				// The edit dialog returns the patient to keep, which replaces the field used by
				// the rest of this check.
				patient = zabusView.getZabusViewFrame().getEditPatientAction().runEditDialog(patient);
				PatientGuiFactory.createPatientHeaderContent(patient, patientHeaderTitle, patientHeaderDescription, ResourceBundleFactory.mainViewBundle);
				patientHeaderTitle.repaint();
			}
		}
	}
	
	/**
	 * A modal dialog whose only button is OK; the returned choice is ignored.
	 */
	private void showPopupInfo(String msg) {
		JOptionPane.showOptionDialog(zabusView.getZabusViewFrame(), msg, "Komunikat", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { "OK" }, "OK");
	}
}

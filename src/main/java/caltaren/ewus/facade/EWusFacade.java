/*
 * Runs eWUS insurance checks and password maintenance for a user's eWUS profile through the
 * eagerly created singleton. Each public check method logs in with `login`, queries the service
 * through `checkSinglePatient`, and logs out again. `checkSinglePatient` reclassifies the service
 * status by comparing names, and `addHistoryRow` records every result. Batch errors and password
 * reminders reach the user through `markSendError`, either as a tray notification or in the main
 * frame. History rows and notifications are attributed to the currently signed-in user, not
 * necessarily the user passed in.
 */
package caltaren.ewus.facade;

import caltaren.ewus.converter.ResponseConverter;
import caltaren.ewus.exception.EWusException;
import caltaren.ewus.factory.HistoryFactory;
import caltaren.ewus.model.AuthData;
import caltaren.ewus.model.CheckResponse;
import caltaren.ewus.model.PatientEWusRequest;
import caltaren.ewus.model.SimpleXmlHeader;
import caltaren.ewus.model.Status;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.gui.component.NotifyTrayComponent;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.zabusView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.selvalor.xml.ws.auth.PassExpiredExceptionMsg;

public class EWusFacade {
    static final private Logger logger = Log.getLogger();
    private static EWusFacade INSTANCE = new EWusFacade();
    private EWusFacade(){}
    public static EWusFacade getInstance()
    {
        return INSTANCE;
    }
    /**
     * Reads every credential from the user's eWUS profile. An empty care-provider or doctor
     * identifier becomes null, and a missing contractor type stays null, so the client receives
     * null rather than blank values.
     */
    private AuthData login(User user) throws EWusException
    {
        String login = user.geteWusProfileile().getLogin();
        String password = user.geteWusProfileile().getPassword();
        String domain = user.geteWusProfileile().getDepartment().getCode();
        String type = null;
        if(user.geteWusProfileile().getContractorType() != null)
            type = user.geteWusProfileile().getContractorType().toString();
        String idntSwd = user.geteWusProfileile().getCareProviderId();
        if("".equals(idntSwd)) idntSwd = null;
        String idntLek = user.geteWusProfileile().getDoctorId();
        if("".equals(idntLek)) idntLek = null;
        return EWusClientFacade.getInstance().login(login, password, domain, type, idntSwd, idntLek);
    }
    /**
     * A failed login whose cause is a password-expired message forces an immediate change. Any
     * other login failure is ignored, and the stored change date decides instead.
     */
    public String autoChangePassword(User user) throws EWusException
    {
        boolean passwordExpired = false;
        try
        {
            login(user);
        }
        catch(EWusException exp)
        {
            if(exp.getCause() instanceof PassExpiredExceptionMsg)
                passwordExpired = true;
        }
        EWusProfile profile = user.geteWusProfileile();
        if(passwordExpired)
        {
            return EWusClientFacade.getInstance().changePassword(profile, true).getChangePasswordReturn();
        }
        else
        {
            // The password counts as expired once four days have passed since the stored change
            // date. For example, a change date six days ago plus four gives two days ago, which is
            // before now, so expired is true.
            Calendar c = Calendar.getInstance();
            c.setTime(profile.getPasswordChangeDate());
            c.add(Calendar.DAY_OF_MONTH, 4);
            boolean expired = c.getTime().before(new Date());
            // The two dates are compared as day strings. A change date of today or earlier
            // triggers a change, passing the four-day expiry flag. A future change date skips the
            // change and the method returns null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String d1 = sdf.format(profile.getPasswordChangeDate());
            String d2 = sdf.format(new Date());
            if(d1.compareTo(d2) <= 0){ 
                return EWusClientFacade.getInstance().changePassword(profile, expired).getChangePasswordReturn();
            }
        }
        return null;
    }
    /**
     * A non-OK status with neither name nor surname in the reply becomes NOT_IN_EWUS. OK or FAIL
     * is marked incompatible when the requested first name or surname differs from the reply,
     * ignoring case. A null name in the reply counts as a mismatch. The result is stamped with the
     * current time and written to history.
     */
    private CheckResponse checkSinglePatient(AuthData auth, PatientEWusRequest patientEWusRequest) throws EWusException {
        CheckResponse resp = EWusClientFacade.getInstance().check(auth, patientEWusRequest.getPesel());
        if(resp.getStatus() != Status.OK && resp.getName() == null && resp.getSurname() == null){
            resp.setStatus(Status.NOT_IN_EWUS);
        }else 
        if(resp.getStatus() == Status.OK &&
                (!patientEWusRequest.getName().equalsIgnoreCase(resp.getName()) ||
                !patientEWusRequest.getSurname().equalsIgnoreCase(resp.getSurname()))){
            resp.setStatus(Status.OK_INCOMPATIBLE_DATA);
        }
        else if(resp.getStatus() == Status.FAIL &&
                (!patientEWusRequest.getName().equalsIgnoreCase(resp.getName()) ||
                !patientEWusRequest.getSurname().equalsIgnoreCase(resp.getSurname()))){
            resp.setStatus(Status.FAIL_INCOMPATIBLE_DATA);
        }
        resp.setDate(new Date());
        addHistoryRow(resp, patientEWusRequest);
        resp.setPasswordReminderInfo(auth.getPasswordReminderInfo());
        return resp;
    }
    public CheckResponse checkPatient(PatientEWusRequest patientEWusRequest, User user)
    {
        CheckResponse resp = null;
        AuthData auth = null;
        try
        {
            auth = login(user);
            resp = checkSinglePatient(auth, patientEWusRequest);
            // An incompatible result has already been recorded by `checkSinglePatient`. It is
            // turned back into plain OK or FAIL and recorded a second time, so history holds both
            // rows.
            if(Status.OK_INCOMPATIBLE_DATA == resp.getStatus()){
                resp.setStatus(Status.OK);
                addHistoryRow(resp, patientEWusRequest);
            } else if (Status.FAIL_INCOMPATIBLE_DATA == resp.getStatus()){
                resp.setStatus(Status.FAIL);
                addHistoryRow(resp, patientEWusRequest);
            }
            EWusClientFacade.getInstance().logout(auth);
        }
        catch (EWusException e)
        {
            logger.log(Level.SEVERE,e.getMessage(), e);
            // Logout is tried only if login succeeded, so a failed login leads straight to the
            // SYSTEM_ERROR response.
            if(auth != null) {
                try
                {
                    EWusClientFacade.getInstance().logout(auth);
                }
                catch (EWusException ex)
                {
                    logger.log(Level.SEVERE,e.getMessage(), e);
                }
            }
            // On any eWUS failure the caller still gets a response: SYSTEM_ERROR, XML built from
            // the error message, and its own history row.
            resp = new CheckResponse();
            resp.setDate(new Date());
            resp.setStatus(Status.SYSTEM_ERROR);
            resp.setXml(ResponseConverter.converMessagesToXmlSystemError(Status.SYSTEM_ERROR, e.getMessage()));
            addHistoryRow(resp, patientEWusRequest);
        }
        return resp;
    }
    public void checkPatientsByIds(List<Integer> ids, User user) {
        CheckResponse resp = null;
        AuthData auth = null;
        // One session serves the whole batch. If login fails, the user is notified and no patient
        // is checked.
        try {
            auth = login(user);
        } catch (EWusException e) {
            logger.log(Level.SEVERE, "[Blad podczas logowania do EWUS]" + e.getMessage(), e);
            markSendError("[Blad podczas logowania do EWUS]" + e.getMessage());
            return;
        }
        
        for (int pateintId : ids) {
            PatientEWusRequest req = null;
            try {
                Patient patient = PatientController.getInstance().findPatientByID(pateintId);
                // Patients whose stored status is OK, NOT_IN_EWUS, FAIL or either incompatible
                // status are skipped, as are those without a PESEL. A null, NOT_VERIFIED or
                // SYSTEM_ERROR status is checked again.
                if (Status.OK != patient.geteWusData().getStatus() &&
                    Status.NOT_IN_EWUS != patient.geteWusData().getStatus() &&
                    Status.FAIL != patient.geteWusData().getStatus() &&
                    Status.OK_INCOMPATIBLE_DATA != patient.geteWusData().getStatus() &&
                    Status.FAIL_INCOMPATIBLE_DATA != patient.geteWusData().getStatus() &&
                    (patient.getPesel() != null && !patient.getPesel().isEmpty())) {
                    req = new PatientEWusRequest(patient.getID(), patient.getPesel(), patient.getFirstName(), patient.getLastName());
                    resp = checkSinglePatient(auth, req);
                }
            } catch (DatabaseException ex) {
                logger.log(Level.SEVERE, "Błąd dostępu do bazy: " + ex.getMessage(), ex);
            } catch (PatientException ex) {
                logger.log(Level.SEVERE, "Błąd z pobraniem pacenta: " + ex.getMessage(), ex);
            } catch (EWusException e) {
                logger.log(Level.SEVERE, "Błąd eWUS " + e.getMessage(), e);
                // After an eWUS error the session is replaced by a fresh login as the current user
                // and the same request is tried once more. The later patients and the final logout
                // then use this new session. If that retry also fails, the user is notified and
                // the loop goes on.
                try {
                    auth = login(CurrentUser.getCurrentUser());
                    resp = checkSinglePatient(auth, req);
                }catch (EWusException ex) {
                    logger.log(Level.SEVERE, e.getMessage(), ex);
                    markSendError(e.getMessage());
                }
            }
        }
        try {
            EWusClientFacade.getInstance().logout(auth);
        } catch (EWusException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        
        // A password reminder from the session is shown to the user unless its first five
        // characters are "[000]".
        if(auth.getPasswordReminderInfo() != null && !auth.getPasswordReminderInfo().substring(0, 5).equals("[000]")){
            markSendError(auth.getPasswordReminderInfo());
        }
    }
    
    /**
     * Rebuilds a response from the patient's stored XML without contacting eWUS. The parse is
     * seeded with the patient's current status, and the stored request date is kept. A new history
     * row is appended each time this is called.
     */
    public CheckResponse checkStatusFromXml(Patient patient)
    {
        SimpleXmlHeader xmlHeader = EWusController.getInstance().getXMLByPatientId(patient.getID());
        CheckResponse resp = ResponseConverter.simpleXmlParser(xmlHeader.getXml(), patient.geteWusData().getStatus());
        resp.setDate(xmlHeader.getRequestDate());
        resp.setXml(xmlHeader.getXml());
        PatientEWusRequest patientEWusRequest = new PatientEWusRequest(patient.getID(), patient.getPesel(), patient.getFirstName(), patient.getLastName());
        addHistoryRow(resp,patientEWusRequest);
        return resp;
    }

    /**
     * A failed history write is only logged, so the response already built is returned unchanged.
     */
    private void addHistoryRow(CheckResponse resp, PatientEWusRequest patientEWusRequest) {
        try
        {
            EWusController.getInstance().addHistory(HistoryFactory.createHistoryRow(patientEWusRequest.getPatientId(), patientEWusRequest.getPesel(), resp.getXml(), resp.getStatus(), resp.getDate(),resp.getDn()));
        }
        catch(EWusException e)
        {
            logger.log(Level.SEVERE, "Błąd zapisu danych w bazie danych: " + e.getMessage(), e);
        }
    }
    private void markSendError(String msg) {
        msg = ResponseConverter.convertMsgToUtf8(msg);
        // Before the main frame exists, the message is queued in the tray's notification list.
        // Otherwise it goes straight to the frame.
        if(zabusView.getZabusViewFrame() == null){
            NotifyTrayComponent.notifyList.add( new NotifyTrayComponent.NotifyTrayItem(new Date()
                    , new Exception(msg),
                    NotifyErrorType.EWUS_ERROR, ErrorType.EWUS_ERROR));
        } else {
        zabusView.getZabusViewFrame().addNotifyMessage(new Date(), new Exception(msg), NotifyErrorType.EWUS_ERROR, ErrorType.EWUS_ERROR);
        }
    }

}

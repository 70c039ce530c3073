/*
 * Moves one patient with related records from the main database into the archive database inside a
 * transaction on both connections. moveTo reads the patient, visits with teeth, prescriptions,
 * prescription series, photos, authorizations and history through the getInstance controllers. It
 * then makes sure the city and each referenced user exist in the archive and inserts the patient
 * there to get a new id. The copied records are rewritten to that id and to archive user ids, and
 * finally the patient is removed from the main database. A failure rolls back both sides, and the
 * checked DAO errors are wrapped in DaoMoveException.
 */
package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DaoMoveException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.utils.logging.Log;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Kontroler operacji archiwizowania pacjenta
 */
public class ArchiveController {

    /** 
     * Obiekt rejestracji zdarzeń.
     */

    protected final Logger logger = Log.getLogger();
    protected static  ArchiveController instance = null;

    protected ArchiveController() {}

    /**
     * Jedynym sposobem tworzenie obiektów typu {@link ArchiveController} <br/>
     * @return instancja {@link ArchiveController}
     */
    public static ArchiveController getInstance() {
        if (instance == null) {
            instance = new ArchiveController();
        }
        return instance;
    }

    /**
     * Connects only when not yet connected, so an open connection is reused.
     */
    private void connectToArch(Database archDbCtr) throws DatabaseException {
        if(!archDbCtr.isConnected()) {
            DaoUtils.connectToArchiveDB(archDbCtr);
        }
    }

    private void connectToDb(Database dbCtr) throws DatabaseException {
        if(!dbCtr.isConnected()) {
            DaoUtils.connectToDB(dbCtr);
        }
    }

    private void moveTo(Database dbCtrSource, Database dbCtrDestination, int patientId) throws DaoMoveException, DatabaseException {
        try {
            // Autocommit is off on both connections so the copies and the delete commit or roll
            // back together. The finally block turns it back on.
            dbCtrSource.getConnection().setAutoCommit(false);
            dbCtrDestination.getConnection().setAutoCommit(false);

            dbCtrSource.beginTransaction();
            dbCtrDestination.beginTransaction();

            Patient patient = PatientController.getInstance().findPatientByID(patientId);
            String cityName = patient.getCity();
            User user = UserController.getInstance().findUserByLogin(patient.login);
            Appointment[] appointments = AppointmentController.getInstance().findAppointmentsByPatient(patient);

            // Series are fetched from the main database starting at the archive's largest series
            // id, or at 0 when the archive returns null.
            Integer lastSeriesId = PrescriptionSeriesController.getArchInstance().getMaxPrescriptionSeriesId();
            List<PrescriptionSeries> prescriptionSeries = PrescriptionSeriesController.getInstance().
                    getPrescriptionSeriesFromId(lastSeriesId!= null?lastSeriesId.intValue():0);

            List<Prescription> prescriptions = PrescriptionController.getInstance().getPatientPrescriptions(patientId);

            Authorization[] authorizations = AuthorizationController.getInstance().getAuthorizationForPatient(patient);
            AppointmentHistory[] history = AppointmentHistoryController.getInstance().getHistoryForPatient(patient);

            // Copying gives the visits new ids; history rows find their visit by the old one.
            Map<Integer, Appointment> appointmentsByOldId = new HashMap<Integer, Appointment>();
            ToothController toothCtr = ToothController.getInstance();
            for(Appointment app : appointments) {
                // Teeth are loaded by the visit's old id, and the map is filled while ids are
                // still the old ones.
                app.setTooths(toothCtr.getTooths(app.getID()));
                appointmentsByOldId.put(app.getID(), app);
            }

            Photo[] photos = PhotoController.getInstance().findPhotosAndThumbsByPatient(patientId);

            // -1 means the city is missing from the archive, so it is added first.
            if(CityController.getArchInstance().findCityByName(cityName) == -1)
                CityController.getArchInstance().addCity(cityName);

            // A user is copied only when its login is absent from the archive; an existing archive
            // user is reused.
            if(UserController.getArchInstance().findUserByLogin(user.getLogin()) == null)
                UserController.getArchInstance().moveUser(user);

            // Without a doctor id the doctor is neither copied nor remapped.
            if(patient.getDoctorId()!=null){
                User tmpDoctor = UserController.getInstance().findUserByID(patient.getDoctorId());
                if (tmpDoctor!=null){
                    if (UserController.getArchInstance().findUserByLogin(tmpDoctor.getLogin()) == null)
                        UserController.getArchInstance().moveUser(tmpDoctor);
                    // The doctor id is remapped to the archive's id, matched by login.
                    patient.setDoctorId(UserController.getArchInstance().findUserByLogin(tmpDoctor.getLogin()).getID());
                }
            }

            // addPatient returns the archive id. It replaces the patient's id, so every later copy
            // uses the archive patient.
            int id = PatientController.getArchInstance().addPatient(patient);
            patient.ID = id;

            // Each visit's login user and, when set, its creator must exist in the archive before
            // the visits are copied.
            for (Appointment appointment : appointments) {
                appointment.setPatient(patient);

                if(UserController.getArchInstance().findUserByLogin(appointment.getLogin()) == null)
                    UserController.getArchInstance().moveUser(UserController.getInstance().findUserByLogin(appointment.getLogin()));

                if (appointment.getCreator() != null && UserController.getArchInstance().findUserByLogin(appointment.getCreator()) == null)
                    UserController.getArchInstance().moveUser(UserController.getInstance().findUserByLogin(appointment.getCreator()));
            }

            for (Prescription prescription : prescriptions) {
                prescription.setPatientId(patient.ID);
            }

            // Copies run after the patient and users exist in the archive.
            AppointmentController.getArchInstance().copyAppointmets(appointments);
            PrescriptionSeriesController.getArchInstance().copyPrescriptionSeries(prescriptionSeries);
            PrescriptionController.getArchInstance().copyPrescriptions(prescriptions);
            PhotoController.getArchInstance().copyImages(patient, photos, patient.getLogin());

            // Authorizations and history rows go with the new patient id; a withdrawn
            // authorization keeps its withdrawal date, a history row its author, matched by login.
            for (Authorization auth : authorizations) {
                auth.setId_user(patient.ID);
                // Storing the inserted row's id on auth lets wycofajAuthorization act on the
                // archive row.
                auth.setID(AuthorizationController.getArchInstance().insertAuthorization(auth));
                if (auth.getStatus() == 0 && auth.getData_wycofiania() != null)
                    AuthorizationController.getArchInstance().wycofajAuthorization(auth);
            }
            for (AppointmentHistory entry : history) {
                // If the author no longer exists, id_user is kept unchanged.
                User author = UserController.getInstance().findUserByID(entry.getId_user());
                if (author != null) {
                    if (UserController.getArchInstance().findUserByLogin(author.getLogin()) == null)
                        UserController.getArchInstance().moveUser(author);
                    entry.setId_user(UserController.getArchInstance().findUserByLogin(author.getLogin()).getID());
                }
                // A row tied to old visit 17 gets the new id of that copied visit. A row with 0,
                // or with a visit not among this patient's, gets 0.
                Appointment visit = appointmentsByOldId.get(entry.getId_appointment());
                entry.setId_appointment(visit != null ? visit.getID() : 0);
                entry.setId_patient(patient.ID);
                // insertHistoryFull throws on failure, which ends in the SQLException rollback
                // below.
                AppointmentHistoryController.getArchInstance().insertHistoryFull(entry);
            }

            // The patient is removed only after all copies succeeded, so a failure up to here
            // leaves the source intact once rolled back.
            PatientController.getInstance().removePatient(patientId);
            // Recounted on the archive patient after its visits were copied.
            PatientController.getArchInstance().reCountLastAppointment(patient.ID);

            
            // Both transactions end only after every step above succeeded.
            dbCtrSource.endTransaction();
            dbCtrDestination.endTransaction();

        } catch (PhotoException ex) {
            dbCtrSource.rollback();
            dbCtrDestination.rollback();
            throw new DaoMoveException(ex);
        } catch (UserException ex) {
            dbCtrSource.rollback();
            dbCtrDestination.rollback();
            throw new DaoMoveException(ex);
        } catch (SQLException ex) {
            dbCtrSource.rollback();
            dbCtrDestination.rollback();
            throw new DaoMoveException(ex);
        } catch (AppointmentException ex) {
            dbCtrSource.rollback();
            dbCtrDestination.rollback();
            throw new DaoMoveException(ex);
        } catch (PatientException ex) {
            dbCtrSource.rollback();
            dbCtrDestination.rollback();
            throw new DaoMoveException(ex);
        } catch (DatabaseException | RuntimeException ex) {
            dbCtrSource.rollback();
            dbCtrDestination.rollback();
            throw ex;
        } finally {
            // Autocommit is restored on both connections whatever the outcome; a failure here is
            // only logged.
            try {
                dbCtrDestination.getConnection().setAutoCommit(true);
                dbCtrSource.getConnection().setAutoCommit(true);
            } catch (SQLException ex) {
                Logger.getLogger(ArchiveController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }


    }

    /**
     * Connects the archive database if needed, then runs moveTo with the main database as source.
     */
    public void moveToArchive(int patientId) throws DatabaseException, DaoMoveException {
        Database dbCtr, archDbCtr;

        dbCtr = Database.getInstance();
        archDbCtr = Database.getArchInstance();

            connectToArch(archDbCtr);

            moveTo(dbCtr, archDbCtr, patientId);

    }

    public void moveFromArchive(int patientId) throws DatabaseException, DaoMoveException {
        Database dbCtr, archDbCtr;

        dbCtr = Database.getInstance();
        archDbCtr = Database.getArchInstance();

            connectToDb(archDbCtr);

            moveTo(dbCtr, archDbCtr, patientId);

    }

}

/*
 * Stores, loads, searches and deletes patient records over JDBC, for either the main database or
 * the archive database, each through its own lazily created instance. Writes go through
 * setPatientData, which binds the patient's fields in the exact column order shared by the insert
 * and update statements, then a row in patients_doctor links the patient to an optional doctor.
 * Every read joins the patient with its user, city and doctor and turns each result row into a new
 * Patient through fillFullPatient. Date columns are written and read as formatted text when the
 * database is SQLite and as SQL dates otherwise. Most methods log an SQLException and return an
 * empty, null or default result instead of throwing it.
 */
package caltaren.zabus.dao;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.PatientExceptionCode;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One instance is bound to one Database and to the matching user and city controllers, chosen once
 * in the constructor, so main and archive data are never mixed through the same object.
 */
public class PatientController {
    
    /**
     * Used only on SQLite to read the id of the row just inserted, by taking the highest patientid
     * in the table.
     */
    protected final String LastInsertIDQuery = "SELECT max(\"patientid\") FROM \"patient\"";
    /**
     * Has 28 placeholders: setPatientData fills positions 1 to 27 and addPatient binds create_date
     * at position 28 with the index it returns.
     */
    protected final String CreatePatientQuery = "INSERT INTO \"patient\"(\"firstname\", \"lastname\", \"birthday\", \"cityid\", \"street\", \"phonenumber\", \"email\", \"alergie\", \"chorobaserca\", \"choroby\", \"zoltaczkadate\", \"chorobyinne\", \"przyjmowaneleki\", \"remindersms\", \"reminderemail\", \"data\", \"userid\", \"phonehomenumber\", \"wadyzgryzu\", \"reminderold\", \"reminderold_time\", \"pesel\", \"nr\", \"citycode\", \"gender\", \"zoltaczka_type\", \"document_type\", create_date) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Has no userid column, so setPatientData skips the user binding when update is true and its
     * 26 values leave position 27 for the patientid in the WHERE clause.
     */
    protected final String UpdatePatientQuery = "UPDATE \"patient\" SET \"firstname\" = ?, \"lastname\" = ?, \"birthday\" = ?, \"cityid\" = ?," +
                                        "\"street\" = ?, \"phonenumber\" = ?, \"email\" = ?, \"alergie\" = ?, \"chorobaserca\" = ?," +
                                        "\"choroby\" = ?, \"zoltaczkadate\" = ?, \"chorobyinne\" = ?, \"przyjmowaneleki\" = ?," +
                                        " \"remindersms\" = ?, \"reminderemail\" = ?, \"data\" = ?, \"phonehomenumber\" = ?, " +
                                        "\"wadyzgryzu\" = ?, \"reminderold\" = ?, \"reminderold_time\" = ?, \"pesel\" = ?, \"nr\" = ?, \"citycode\" = ?, \"gender\" = ?, \"zoltaczka_type\" = ? , \"document_type\" = ? WHERE \"patientid\" = ?";
    protected final String DeletePatientQuery = "DELETE FROM \"patient\" WHERE \"patientid\" = ?";
    protected final String DeleteAllPatientsQuery = "DELETE FROM \"patient\"";
    /**
     * Same join as the other patient reads, plus the appointment table, so one appointment id
     * resolves to its patient.
     */
    protected final String FindPatientByAppointmentIdQuery = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid "
            + "LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id JOIN appointment a ON p.patientid = a.patientid WHERE appointmentid = ?";
    /**
     * Inner joins on user and city mean a patient whose userid or cityid has no matching row is
     * not returned, while the left joins leave doctor_id and doctor NULL when no doctor is linked.
     */
    protected final String FindPatientByIDQuery = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid "
            + "LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id WHERE \"patientid\" = ?";
    /**
     * The pesel expression turns NULL into an empty string so a pattern of "%%" still matches
     * patients without a pesel.
     */
    protected final String FindPatientsByNameQuery = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid"
            + " LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id" 
            + " WHERE LOWER(p.firstname) LIKE LOWER(?) AND LOWER(p.lastname) LIKE LOWER(?) AND LOWER(p.street) LIKE LOWER(?)AND LOWER(case when pesel is null then '' else pesel end) LIKE LOWER(?)";
    /**
     * Matches on both names together, or on the pesel alone when the stored pesel is not empty; no
     * wildcards are added by the caller here.
     */
    protected final String FindPatientsByNameQuery2 = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid "
            + "LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id "
            + "WHERE (LOWER(p.firstname) LIKE LOWER(?) AND LOWER(p.lastname) LIKE LOWER(?)) OR (LOWER(p.pesel) LIKE LOWER(?) and p.pesel<>'')";
    /**
     * Ends with WHERE 1=1 so findPatientsByCriterions can append any number of clauses, each
     * beginning with AND.
     */
    protected final String FindPatientsByCriterionsQuery = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid "
            + "LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id WHERE 1=1 ";
    protected final String FindPatientsByNameWithCityQuery = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid "
            + "LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id WHERE LOWER(p.firstname) LIKE LOWER(?) AND LOWER(p.lastname) LIKE LOWER(?) AND LOWER(p.street) LIKE LOWER(?) AND LOWER(case when p.pesel is null then '' else p.pesel end) LIKE LOWER(?)AND LOWER(c.city) LIKE LOWER(?)";
    protected final String GetAllPatientsQuery = "SELECT u.login, p.*, c.city, pd.doctor_id, ud.firstname || ' ' || ud.lastname as doctor FROM \"patient\" p JOIN \"user\" u ON p.userid = u.userid JOIN \"city\" c ON p.cityid = c.cityid "
            + "LEFT OUTER JOIN patients_doctor pd ON pd.patient_id = p.patientid LEFT OUTER JOIN \"user\" ud ON ud.userid = pd.doctor_id";
    protected final String GetAllStreetsToAutoCompleteBox = "SELECT distinct p.street FROM \"patient\" p";
    protected final String CheckPatientsDoctorRelation = "SELECT COUNT(*) FROM patients_doctor WHERE patient_id = ?;";
    /**
     * Lists only cities used by at least one patient, newest city ids first.
     */
    protected final String GetAllCitiesToAutoCompleteBox = "SELECT distinct (c.city), c.cityid FROM \"city\" c WHERE (SELECT count(*) FROM \"patient\" p where p.cityid=c.cityid)>0 order by c.cityid desc";
    protected final String GetMilkToothsQuery = "SELECT p.milk_tooths FROM \"patient\" p WHERE p.patientid = ?";
    protected final String SetMilkToothsQuery = "UPDATE \"patient\" SET milk_tooths = ? WHERE patientid = ?";
    protected final String UPDATE_PATIENT_NAME = "UPDATE \"patient\" SET \"firstname\" = ?, \"lastname\" = ? WHERE patientid = ?";
    protected final String SET_ALL_PATIENT_REMINDER_SMS = "UPDATE \"patient\" SET \"remindersms\" = ? WHERE \"phonenumber\" is not null AND \"phonenumber\" !='' ";
    protected final String UPDATE_PATIENT_LAST_APPOINTMENT = "UPDATE \"patient\" SET \"last_appointment\" = ? WHERE \"patientid\" = ?";
    /**
     * Sets last_appointment to the newest appointment date of that patient; when the patient has
     * no appointments the subquery yields no row and the column becomes NULL.
     */
    protected final String UPDATE_RECALCULATE_PATIENT_LAST_APPOINTMENT = "UPDATE \"patient\" SET \"last_appointment\" = (SELECT a.data FROM \"appointment\" a WHERE a.patientid = patient.patientid ORDER BY a.data DESC LIMIT 1) WHERE \"patientid\" = ?";
    /**
     * The maximum card number; getNextPatienetNr adds one to it.
     */
    protected final String GetNextPatientNr = "SELECT max(p.nr) FROM \"patient\" p";
    protected final String DoPatientNumberExist = "SELECT p.nr FROM \"patient\" p where p.nr = ?";
    /**
     * Placeholder order is patient_id then doctor_id, the reverse of UpdatePatientsDoctor, which
     * updatePatient relies on when it picks the parameter positions.
     */
    protected final String AddPatientsDoctor = "INSERT INTO patients_doctor (patient_id, doctor_id) VALUES(?, ?);";
    protected final String UpdatePatientsDoctor = "UPDATE patients_doctor SET doctor_id = ? WHERE patient_id = ?;";
    protected final String RemovePatientsDoctor = "UPDATE patients_doctor SET doctor_id = null WHERE patient_id = ?;";
    
    /**
     * Lazily created in getInstance and then reused for the main database.
     */
    protected static PatientController instance = null;
    /**
     * Lazily created in getArchInstance and then reused for the archive database.
     */
    protected static PatientController archInstance =  null;    
    protected UserController userCtrl = null;
    private CityController cityCtrl = null;
    protected Database DBinstance = null;
    protected static final Logger logger = Log.getLogger();
    
    /**
     * isArchive selects the archive Database together with the archive user and city controllers,
     * so city lookups and user lookups hit the same database as the patient queries.
     */
    protected PatientController(boolean isArchive) {
        if(isArchive) {
            this.DBinstance = Database.getArchInstance();
            this.userCtrl = UserController.getArchInstance();
            this.cityCtrl = CityController.getArchInstance();
        } else {
            this.DBinstance = Database.getInstance();
            this.userCtrl = UserController.getInstance();
            this.cityCtrl = CityController.getInstance();
        }
    }
    protected PatientController() {
    	this(false);
    }    

    /**
     * Creates the main-database controller on first call and returns the same object afterwards.
     */
    public static PatientController getInstance(){
        if(PatientController.instance == null){
            PatientController.instance = new PatientController();
        }
        return PatientController.instance;
    }
    
    /**
     * Same as getInstance but for the archive database, kept in a separate static field so both
     * can exist at once.
     */
    public static PatientController getArchInstance(){
        if(PatientController.archInstance == null){
            PatientController.archInstance = new PatientController(true);
        }
        return PatientController.archInstance;
    }
    
    /**
     * Inserts the patient, reads back its generated id and then adds the patients_doctor link,
     * returning that id. It returns -1 when an SQLException occurs before the id is read; a
     * UserException from setPatientData propagates when the patient's login has no user.
     */
    public int addPatient(Patient patient) throws DatabaseException,PatientException, UserException {
    	int returnVal = -1;
        Log.getLogger().info("Dodanie pacjenta do bazy danych");
        // Packs the ten boolean flags into the ten-character string stored in the choroby column.
        String choroby = setChoroby(patient.isNadcisnienie(),patient.isCukrzyca(), patient.isAstma(), patient.isSkazaKrwotoczna(), patient.isEpilepsja(), patient.isZoltaczka(), patient.isGruzlica(), patient.isAIDS(), patient.isPrzeszczep(), patient.znieczulony);
        try {
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(CreatePatientQuery);
            // Binds the first 27 parameters and returns 28, the position of create_date.
            int index = setPatientData(ps, patient, choroby, false);
            
            // A patient without a creation date gets the current time, and the object itself is
            // updated so the caller sees the stored value.
            if(patient.getCreateDate()==null){
            	patient.setCreateDate(new Date());
            }
            
            // SQLite stores the date as text in Database.getDateFormat, while other databases get
            // a java.sql.Date built from the same millisecond value.
            if(DBinstance.sqlite){
                ps.setString(index++, Database.getDateFormat().format(patient.getCreateDate()));
            } else {
                ps.setDate(index++, new java.sql.Date(patient.getCreateDate().getTime()));
            }            
            ps.execute();
            ps.close();
            
            // On SQLite the newest id is taken as max(patientid); elsewhere currval of the patient
            // sequence returns the value this session's insert just drew from it.
            if (DBinstance.isSQLite()) {
	            ps =DBinstance.getConnection().prepareStatement(LastInsertIDQuery);
	            ResultSet rs = ps.executeQuery();
	            rs.next();
	            int id = rs.getInt(1);
	            ps.close();
	            returnVal = id;
            } else {
            	CallableStatement cs = DBinstance.getConnection().prepareCall("SELECT currval('patient_patientid_seq') AS id");
            	ResultSet rs = cs.executeQuery();
                if (rs.next()) {
                    returnVal = rs.getInt("id");
                }
            }
            // A link row is written even when no doctor is chosen, with a NULL doctor_id, so
            // updatePatient later finds an existing row and updates it.
            ps =DBinstance.getConnection().prepareStatement(AddPatientsDoctor);
            ps.setInt(1, returnVal);
            
            
            if (patient.getDoctorId() == null) {
                ps.setNull(2, java.sql.Types.INTEGER);
            } else {
                ps.setInt(2, patient.getDoctorId());
            }
            
            ps.execute();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
    	return returnVal;
    }    
    
    /**
     * Writes the flag for one patient; no rows change when the id does not exist, and failures are
     * only logged.
     */
    public void setMilkTooths(int patientId, boolean enabled) {
    	try {
			PreparedStatement ps =DBinstance.getConnection().prepareStatement(SetMilkToothsQuery);
			ps.setBoolean(1, enabled);
			ps.setInt(2, patientId);
			ps.execute();
		} catch (SQLException ex) {
			System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
		}
    }
    
    /**
     * Returns true when the patient is not found or the query fails, so callers get true as the
     * default.
     */
    public boolean getMilkTooths(int patientId) {
    	try {
			PreparedStatement ps =DBinstance.getConnection().prepareStatement(GetMilkToothsQuery);
			ps.setInt(1, patientId);
			ResultSet rs = ps.executeQuery();
			if(!rs.next()) return true;
			return rs.getBoolean("milk_tooths");
		} catch (SQLException ex) {
			System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
        return true;
		}
    }
    
    /**
     * Removes the patient's appointments, photos and prescriptions through their controllers
     * first, then the rows keyed by the id in patients_doctor, authorizationn and
     * appointment_history, and finally the patient row. Returns OK only when the last delete
     * removed a row; an SQLException or a missing patient gives PatientNotExists.
     */
    public PatientExceptionCode removePatient(int id) throws DatabaseException {
        Log.getLogger().info("Usunięcie pacjenta z bazy danych: "+id);
        AppointmentController appCtrl = AppointmentController.getInstance();
        appCtrl.removeAppointmentByPatientID(id);
        
        //Usunięcie zdjęć pacjenta
        PhotoController.getInstance().removeImagesByPatientID(id);
        
        //Usunięcie recept pacjenta
        PrescriptionController prescrCtrl = PrescriptionController.getInstance();
        prescrCtrl.removePrescriptions(id);
        
        try {
        	PreparedStatement ps = DBinstance.conn.prepareStatement("DELETE FROM patients_doctor WHERE patient_id = ?");
            ps.setInt(1, id);
            ps.executeUpdate();
            ps = DBinstance.conn.prepareStatement("DELETE FROM authorizationn WHERE user_id = ?");
            ps.setInt(1, id);
            ps.executeUpdate();
            ps = DBinstance.conn.prepareStatement("DELETE FROM appointment_history WHERE patient_id = ?");
            ps.setInt(1, id);
            ps.executeUpdate();
            
            ps = DBinstance.getConnection().prepareStatement(DeletePatientQuery);
            ps.setInt(1, id);
            if (ps.executeUpdate() > 0) {
                return PatientExceptionCode.OK;
            } else {
                return PatientExceptionCode.PatientNotExists;
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return PatientExceptionCode.PatientNotExists;
    }

    /**
     * Updates the patient row, then updates or creates its patients_doctor link. OK is returned
     * only when both the patient update and the link statement changed a row; otherwise, including
     * on SQLException, PatientNotExists is returned.
     */
    public PatientExceptionCode updatePatient(Patient patient) throws DatabaseException, UserException {
        Log.getLogger().info("Aktualizacja pacjenta id: "+patient.getID());
        String choroby = setChoroby(patient.isNadcisnienie(),patient.isCukrzyca(), patient.isAstma(), patient.isSkazaKrwotoczna(), patient.isEpilepsja(), patient.isZoltaczka(), patient.isGruzlica(), patient.isAIDS(), patient.isPrzeszczep(), patient.znieczulony);
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(UpdatePatientQuery);
            // Returns 27 for an update, the position of the patientid placeholder.
            int index = setPatientData(ps, patient, choroby, true);
            ps.setInt(index, patient.ID);
            if (ps.executeUpdate() > 0) {
            	// Counts existing links for this patient to decide between UPDATE and INSERT on
            	// patients_doctor.
            	ps = DBinstance.conn.prepareStatement(CheckPatientsDoctorRelation);
                ps.setInt(1, patient.getID());
                ResultSet rs = ps.executeQuery();
                boolean rowExists = false;
                
                while (rs.next()) {
                    // Reading the count through toString and Long.parseLong accepts whichever
                    // numeric Java type the driver returns for COUNT(*).
                    rowExists = Long.parseLong((rs.getObject(1).toString())) > 0;
                }
                // The two statements take their values in opposite order: UpdatePatientsDoctor is
                // (doctor_id, patient_id) and AddPatientsDoctor is (patient_id, doctor_id), which
                // is why positions 1 and 2 swap on rowExists.
                ps = DBinstance.conn.prepareStatement(rowExists ? UpdatePatientsDoctor : AddPatientsDoctor);
                
                if (patient.getDoctorId() == null) {
                    ps.setNull(rowExists ? 1 : 2, java.sql.Types.INTEGER);
                } else {
                    ps.setInt(rowExists ? 1 : 2, patient.getDoctorId());
                }
                // With an existing row the patient id goes to position 2 of the UPDATE; without
                // one it goes to position 1 of the INSERT.
                ps.setInt(!rowExists ? 1 : 2, patient.getID());
                
                if (ps.executeUpdate() > 0) {
                    return PatientExceptionCode.OK;
                }
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return PatientExceptionCode.PatientNotExists;
    }

    /**
     * Returns every patient regardless of owner.
     */
    public Patient[] getPatients() throws DatabaseException,PatientException {
        return getPatients(true);
    }
    
    /**
     * With allPatients false only patients whose userid matches the logged-in user are returned.
     * Rows that fail to load end the loop through the SQLException handler, and the patients read
     * so far are still returned.
     */
    public Patient[] getPatients(boolean allPatients) throws DatabaseException,PatientException {
        Patient patient = null;
        List<Patient> patients = new ArrayList<Patient>();
        try {
        	PreparedStatement ps;
        	if(allPatients) { 
        		Log.getLogger().info("Pobranie wszystkich pacjetów");
        		ps =DBinstance.getConnection().prepareStatement(GetAllPatientsQuery);
        	} else {
        		// Stays -1 when there is no current user, because the NullPointerException from
        		// user.getID() is caught and ignored, and the query then filters on userid -1.
        		int userId= -1;
        		User user = CurrentUser.getCurrentUser();
        		try {
        			userId = user.getID();
        		} catch (NullPointerException npe) {
        			
        		}
        		
        		Log.getLogger().info("Pobranie wszystkich pacjetów dla usera: "+userId);
        		ps =DBinstance.getConnection().prepareStatement(GetAllPatientsQuery + " WHERE p.userid = ?");
        		ps.setInt(1, userId);
        	}
            
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // fillFullPatient builds a fresh Patient for each row, so every list entry is a
                // separate object even though the same variable is passed in.
                patient = fillFullPatient(rs.getInt("patientid"), rs, patient);
                patients.add(patient);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        
        return patients.toArray(new Patient[0]);
    }

    public Patient[] findPatientsByName(String FirstName, String LastName, String City, String Street, String pesel, boolean allPatients) throws DatabaseException,PatientException {
    	return findPatientsByName(FirstName, LastName, City, Street, pesel, allPatients, false);
    }
    
    /**
     * Non-strict mode wraps each term in % so it matches anywhere, for example "an" becomes
     * "%an%"; strict mode passes the term as is, so LIKE compares the whole value, still
     * case-insensitively. city must not be null, since its length picks the query and the
     * parameter positions.
     */
    public Patient[] findPatientsByName(String firstName, String lastName, String city, String street, String pesel, boolean allPatients, boolean strict) throws DatabaseException,PatientException {
        Log.getLogger().log(Level.INFO, "Szukanie pacjenta po filtrze{0}",(strict?" !strict!":""));
        Patient patient = null;
        List<Patient> patients = new ArrayList<Patient>();
        try {
            PreparedStatement ps;
            
            // An empty city selects the query without the city condition, which has four
            // placeholders instead of five.
            if(city.length() == 0) {
                ps = DBinstance.getConnection().prepareStatement(FindPatientsByNameQuery+ (allPatients? "" : "AND p.userid = ?"));
            } else {
            	ps = DBinstance.getConnection().prepareStatement(FindPatientsByNameWithCityQuery + (allPatients? "" : "AND p.userid = ?"));
            }
           
            ps.setString(1, (strict?"":"%")+ firstName + (strict?"":"%"));
            ps.setString(2, (strict?"":"%")+ lastName + (strict?"":"%"));
            ps.setString(3, (strict?"":"%")+ street + (strict?"":"%"));
            // An empty pesel in non-strict mode becomes "%%" and, with the NULL-to-empty
            // expression in the query, matches every patient.
            ps.setString(4, (strict?"":"%")+ pesel + (strict?"":"%"));
            
            if(city.length() > 0) {
                ps.setString(5, (strict?"":"%")+ city + (strict?"":"%"));
            }
            
            if (!allPatients) {
            	User user = CurrentUser.getCurrentUser();
            	int userId = user.getID();
            	// The user filter is the last placeholder: position 5 without a city and 6 with
            	// one.
            	ps.setInt((city.length() > 0?6:5), userId);
            }
            
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                patient = fillFullPatient(rs.getInt("patientid"), rs, patient);
                patients.add(patient);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return patients.toArray(new Patient[0]);
    }
    
    /**
     * The terms are bound unchanged, so the caller must supply any % wildcards it wants.
     */
    public Patient[] findPatientsByName2(String firstName, String lastName, String pesel) throws DatabaseException,PatientException {
        Patient patient = null;
        List<Patient> patients = new ArrayList<Patient>();
        try {
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(FindPatientsByNameQuery2);
            ps.setString(1, firstName);
            ps.setString(2, lastName);
            ps.setString(3, pesel);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                patient = fillFullPatient(rs.getInt("patientid"), rs, patient);
                patients.add(patient);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return patients.toArray(new Patient[0]);

    }
    
    /**
     * Collects distinct non-null, non-blank streets into a Glazed Lists EventList; on failure the
     * list gathered so far is returned.
     */
    public EventList<String> getAllStreetsToAutoCompleteBox() {
        EventList<String> streets = new BasicEventList<String>();
        String street;
        Log.getLogger().info("Szukanie ulic do autouzupełniania");
        
        try {
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(GetAllStreetsToAutoCompleteBox);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                street = rs.getString(1);
                // Whitespace-only streets are skipped, but kept entries are added without
                // trimming.
                if(street!=null && !"".equals(street.trim())){
                    streets.add(street);
                }
            }
            rs.close();
            return streets;
        } catch (SQLException ex) {
            System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
            return streets;
        }
    }    
    
    /**
     * Same filtering as the street list, applied to the city name in column 1; cityid in column 2
     * is read only for the ordering.
     */
    public EventList<String> getAllCitiesToAutoCompleteBox() {
        EventList<String> cities = new BasicEventList<String>();
        String city;
        Log.getLogger().info("Szukanie miast do autouzupełniania");
        try {
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(GetAllCitiesToAutoCompleteBox);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                city = rs.getString(1);
                if(city!=null && !"".equals(city.trim())){
                    cities.add(city);
                }
            }
            rs.close();
            return cities;
        } catch (SQLException ex) {
            System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
            return cities;
        }
    }     
    /**
     * Each non-empty criterion adds one AND clause that matches values starting with it, and the
     * bindings below must follow the same order as the clauses. For example pNr "12" and an empty
     * phone and pesel bind "12%" at 1 and, when not all patients are visible, the current user's
     * id at 2.
     */
    public Patient[] findPatientsByCriterions(String pNr, String pPhoneNumber, String pesel) throws DatabaseException,PatientException {
    	Log.getLogger().info("Szukanie pacjenta po kryteriach");
        int idx = 1;
    	Patient patient = null;
    	// The system option decides whether the search is limited to the logged-in user's
    	// patients.
    	boolean isAll = ZabusControler.getSysOptions().isAllPatientsVisible();
    	
    	List<Patient> patients = new ArrayList<Patient>();
        try {
            String query = FindPatientsByCriterionsQuery;
            
            if(!"".equals(pNr)) {
                // nr is cast to text so the number can be matched by prefix with LIKE.
                query += "AND LOWER(CAST(p.nr AS varchar)) LIKE LOWER(?) ";
            }
            
            if(!"".equals(pPhoneNumber)) {
                query += "AND LOWER(p.phonenumber) LIKE LOWER(?) ";
            }
            
            if(!"".equals(pesel)) {
                query += "AND LOWER(CAST(p.pesel AS varchar)) LIKE LOWER(?) ";
            }            
            
            if(!isAll) {
            	query += "AND p.userid = ? ";
            }
            
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(query);
            
            // Only a trailing % is added, so these criteria are prefix matches, unlike the
            // substring matches in findPatientsByName.
            if(!"".equals(pNr)) {
                ps.setString(idx++, pNr+"%");
            }
            
            if(!"".equals(pPhoneNumber)) {
                ps.setString(idx++, pPhoneNumber+"%");
            }
            
            if(!"".equals(pesel)) {
                ps.setString(idx++, pesel+"%");
            }            
            
            if(!isAll) {
                int userId = CurrentUser.getCurrentUser().getID();
                ps.setInt(idx++, userId);
            }
            
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                patient = fillFullPatient(rs.getInt("patientid"), rs, patient);
                patients.add(patient);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return patients.toArray(new Patient[0]);
    }    

    /**
     * Returns null when no patient has the id or the query fails. Only this lookup attaches the
     * eWUŚ status from EWusController to the loaded patient.
     */
    public Patient findPatientByID(int id) throws DatabaseException,PatientException {
        Patient patient = null;
        Log.getLogger().info("Pobranie pacjenta o id: "+id);
        try {
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(FindPatientByIDQuery);
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                patient = fillFullPatient(id, rs, patient);
                patient.seteWusData(EWusController.getInstance().getStatusByPatientId(id));
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return patient;
    }    

    /**
     * Clears patients_doctor and then the patient table. The patient delete runs only when the
     * first delete removed at least one row, so with an empty patients_doctor table no patients
     * are deleted and PatientNotExists is returned.
     */
    public PatientExceptionCode removeAllPatients() throws DatabaseException{
        PreparedStatement ps;
        Log.getLogger().info("Usuniecie wszystkich pacjetów");
        try {
            ps = DBinstance.conn.prepareStatement("DELETE FROM patients_doctor");
            boolean allOk = ps.executeUpdate() > 0;
            
            if (allOk) {
	        	ps =DBinstance.getConnection().prepareStatement(DeleteAllPatientsQuery);
	            if (ps.executeUpdate() > 0) {
	                return PatientExceptionCode.OK;
	            }
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return PatientExceptionCode.PatientNotExists;
    }
    
    // Encodes the disease flags as a 10-character string of '0'/'1'
    private String setChoroby(boolean nadcisnienie, boolean cukrzyca, boolean astma ,boolean skazaKrwotoczna, boolean epilepsja, boolean zoltaczka, boolean gruzlica, boolean AIDS, boolean przeszczep, boolean znieczulony) {
        // setLength(10) fills the builder with ten '\0' characters, and each branch below
        // overwrites exactly one position, so the result always has length 10. For example only
        // astma and znieczulony set gives "0010000001".
        StringBuilder strBuilder = new StringBuilder(10);
        strBuilder.setLength(10);
        if(nadcisnienie)
            strBuilder.setCharAt(0, '1');
        else
            strBuilder.setCharAt(0, '0');
        if(cukrzyca)
            strBuilder.setCharAt(1, '1');
        else
            strBuilder.setCharAt(1, '0');
        if(astma)
            strBuilder.setCharAt(2, '1');
        else
            strBuilder.setCharAt(2, '0');
        if(skazaKrwotoczna)
            strBuilder.setCharAt(3, '1');
        else
            strBuilder.setCharAt(3, '0');
        if(epilepsja)
            strBuilder.setCharAt(4, '1');
        else
            strBuilder.setCharAt(4, '0');
        if(zoltaczka)
            strBuilder.setCharAt(5, '1');
        else
            strBuilder.setCharAt(5, '0');
        if(gruzlica)
            strBuilder.setCharAt(6, '1');
        else
            strBuilder.setCharAt(6, '0');
        if(AIDS)
            strBuilder.setCharAt(7, '1');
        else
            strBuilder.setCharAt(7, '0');
        if(przeszczep)
            strBuilder.setCharAt(8, '1');
        else
            strBuilder.setCharAt(8, '0');
        if(znieczulony)
            strBuilder.setCharAt(9, '1');
        else
            strBuilder.setCharAt(9, '0');
        
        return strBuilder.toString();
    }
    
    /**
     * The patient argument is ignored and replaced by a new Patient. It expects the choroby column
     * to hold at least ten characters, as setChoroby writes; a NULL or shorter value throws while
     * the row is read.
     */
    private Patient fillFullPatient(int id, ResultSet rs, Patient patient) throws SQLException {
        patient =  new Patient();
        patient.setID(id);
        
        // An absent or empty create_date leaves the creation date unset; on SQLite a value that
        // does not parse is logged and also left unset.
        if(rs.getString("create_date")!=null && !rs.getString("create_date").isEmpty()){
        	if (DBinstance.sqlite) {
        		try{
        			patient.setCreateDate(Database.getDateFormat().parse(rs.getString("create_date")));
        		} catch(ParseException ex){
	             	  logger.log(Level.SEVERE, "Błąd parsowania daty tworzenia karty ["+rs.getString("create_date")+"]", ex);
	            } catch(NumberFormatException ex){
	                 logger.log(Level.SEVERE, "Błąd parsowania daty tworzenia karty ["+rs.getString("create_date")+"]", ex);
	            }

        	} else {
        		patient.setCreateDate(rs.getDate("create_date"));
        	}
        }
        
        
        patient.setFirstName(rs.getString("firstname"));
        patient.setLastName(rs.getString("lastname"));
        // On SQLite dates come back as text and are parsed with the same Database.getDateFormat
        // that setPatientData writes with.
        if(DBinstance.sqlite){
        	String s = rs.getString("birthday");
            if(s!=null && !s.isEmpty()){
            	try{
            		patient.setBirthDay(Database.getDateFormat().parse(s));
            	} catch(ParseException ex){
             	  logger.log(Level.SEVERE, "Błąd parsowania daty urodzenia ["+s+"]", ex);
            } catch(NumberFormatException ex){
                 logger.log(Level.SEVERE, "Błąd parsowania daty urodzenia ["+s+"]", ex);
            }
            }
        } else {
        	patient.setBirthDay(rs.getDate("birthday"));
        }
        

        patient.setCity(rs.getString("city"));
        patient.setStreet(rs.getString("street"));
        patient.setPhoneNumber(rs.getString("phonenumber"));
        patient.setEmail(rs.getString("email"));
        patient.setAlergia(rs.getString("alergie"));
        patient.setChorobaSerca(rs.getString("chorobaserca"));
        patient.setDoc_type(rs.getString("document_type"));
          
        String choroby = rs.getString("choroby");
        if(choroby.charAt(0) == '1')
            patient.setNadcisnienie(true);
        if(choroby.charAt(1) == '1')
            patient.setCukrzyca(true);
        if(choroby.charAt(2) == '1')
            patient.setAstma(true);
        if(choroby.charAt(3) == '1')
            patient.setSkazaKrwotoczna(true);
        if(choroby.charAt(4) == '1')
            patient.setEpilepsja(true);
        // The zoltaczkadate column is read only when flag 5 is '1'; otherwise the patient keeps no
        // date even if the column holds one.
        if(choroby.charAt(5) == '1') {
            patient.setZoltaczka(true);
            if(DBinstance.sqlite){
            	String s = rs.getString("zoltaczkadate");
                if(s!=null && !s.isEmpty()){
             	  try{
             		 patient.setZoltaczkaData(Database.getDateFormat().parse(s));
             	  } catch(ParseException ex){
             		  logger.log(Level.SEVERE, "Błąd parsowania: zoltaczkadate ["+s+"]", ex);
             	  } catch(NumberFormatException ex){
             		  logger.log(Level.SEVERE, "Błąd parsowania: zoltaczkadate ["+s+"]", ex);
             	  }
                  
               }
            } else {
            	patient.setZoltaczkaData(rs.getDate("zoltaczkadate"));
            }
            
        }
        if(choroby.charAt(6) == '1')
            patient.setGruzlica(true);
        if(choroby.charAt(7) == '1')
            patient.setAIDS(true);
        if(choroby.charAt(8) == '1')
            patient.setPrzeszczep(true);
        if(choroby.charAt(9) == '1')
            patient.setZnieczulony(true);
        
        patient.setChoroby(rs.getString("chorobyinne"));
        patient.setPrzyjmowaneLeki(rs.getString("przyjmowaneleki"));
        patient.setReminderSms(rs.getBoolean("remindersms"));
        patient.setReminderEmail(rs.getBoolean("reminderemail"));
        
        if(DBinstance.sqlite){
        	String s = rs.getString("data");
            if(s!=null && !s.isEmpty()){
         	  try{
         		  patient.setDate(Database.getDateFormat().parse(s));
         	  } catch(ParseException ex){
         		  logger.log(Level.SEVERE, "Błąd parsowania: data ["+s+"]", ex);
         	  } catch(NumberFormatException ex){
         		  logger.log(Level.SEVERE, "Błąd parsowania: data ["+s+"]", ex);
         	  }
               
            }
        } else {
        	patient.setDate(rs.getDate("data"));
        }
        
        patient.setLogin(rs.getString("login"));
        
        patient.setPhoneHomeNumber(rs.getString("phonehomenumber"));
        patient.setWadyZgryzu(rs.getString("wadyzgryzu"));
        patient.setRemindOld(rs.getBoolean("reminderold"));
        patient.setRemindOldTime(rs.getString("reminderold_time"));
        patient.setPesel(rs.getString("pesel"));
        // JDBC getInt returns 0 for SQL NULL, so a missing card number is stored as null rather
        // than 0.
        int nr = rs.getInt("nr");
        if(nr==0) patient.setNr(null);
        else patient.setNr(nr);
        patient.setCityCode(rs.getString("citycode"));
        patient.setGender(Gender.fromDBString(rs.getString("gender")));
        patient.setZoltaczkaType(JaundiceType.fromDBString(rs.getString("zoltaczka_type")));
        // doctor_id is NULL when the left join finds no link or the link has no doctor; getInt
        // then gives 0, which is turned into null, and the doctor name is read only for a real id.
        patient.setDoctorId(rs.getInt("doctor_id"));
        
        if (patient.getDoctorId() == 0) {
            patient.setDoctorId(null);
        } else {
            patient.setDoctorName(rs.getString("doctor"));
        }
        
        
        return patient;
    }    

	/**
	 * Binds the columns shared by insert and update, in that order, starting at 1, and returns the
	 * next free position: 28 for an insert and 27 for an update. Any new column must be added here
	 * at the same place in both statements.
	 */
	private int setPatientData(PreparedStatement ps, Patient patient,
			String choroby, boolean update) throws UserException, SQLException,
			DatabaseException {
	
		int index = 1;
		ps.setString(index++, patient.getFirstName());
		ps.setString(index++, patient.getLastName());
       
		if(patient.getBirthDay()!=null){
		    if(DBinstance.sqlite){
		        ps.setString(index++, Database.getDateFormat().format(patient.getBirthDay()));
		    } else {
		        ps.setDate(index++, new java.sql.Date(patient.getBirthDay().getTime()));
		    }
		} else {
		    ps.setDate(index++, null);
		}
		
		// A null city is replaced by an empty string on the patient object itself before the
		// lookup.
		if(patient.getCity() == null) {
		    patient.city = "";
		}
		
		// Looks up the city id by name and creates the city when the lookup returns -1, so saving
		// a patient can add a city row.
		int id = cityCtrl.findCityByName(patient.getCity());
		if (id == -1) {
		    id = cityCtrl.addCity(patient.getCity());
		}
		
		ps.setInt(index++, id);
		// A null street is stored as an empty string instead of NULL.
		if(patient.street != null) {
		    ps.setString(index++, patient.getStreet());
		} else {
		    ps.setString(index++, "");
		}
		
		ps.setString(index++, patient.getPhoneNumber());
		ps.setString(index++, patient.getEmail());
		ps.setString(index++, patient.getAlergia());
		ps.setString(index++, patient.getChorobaSerca());
		ps.setString(index++, choroby);
		
		if(patient.getZoltaczkaData()!=null){
		    if(DBinstance.sqlite){
		        ps.setString(index++, Database.getDateFormat().format(patient.getZoltaczkaData()));
		    } else {
		        ps.setDate(index++, new java.sql.Date(patient.getZoltaczkaData().getTime()));
		    }
		} else {
		    ps.setDate(index++, null);
		}
		
		ps.setString(index++, patient.getChoroby());
		ps.setString(index++, patient.getPrzyjmowaneLeki());
		ps.setBoolean(index++, patient.isReminderSms());
		ps.setBoolean(index++, patient.isReminderEmail());
		if(patient.getDate()!=null){
		    if(DBinstance.sqlite){
		        ps.setString(index++, Database.getDateFormat().format(patient.getDate()));
		    } else {
		        ps.setDate(index++, new java.sql.Date(patient.getDate().getTime()));
		    }
		} else {
		    ps.setDate(index++, null);
		}
		
		// Only the insert has a userid column; the owning user is resolved from the patient's
		// login and a missing id ends the call with UserNotExists.
		if(!update) {
			Integer UserID = userCtrl.findUserByLogin(patient.getLogin()).getID();
			if(UserID == null) {
			    ps.close();
			    throw new UserException(UserExceptionCode.UserNotExists);
			}
			
			ps.setInt(index++, UserID);
		}
		
		ps.setString(index++, patient.phoneHomeNumber);
		ps.setString(index++, patient.wadyZgryzu);
		ps.setBoolean(index++, patient.remindOld);
		ps.setString(index++, patient.remindOldTime);
		ps.setString(index++, patient.pesel);
		
		// A null card number is stored as SQL NULL, which fillFullPatient reads back as null
		// through the 0 check.
		if(patient.nr!=null) {
		    ps.setInt(index++, patient.nr);
		} else {
		    ps.setNull(index++, java.sql.Types.INTEGER);
		}
		
		ps.setString(index++, patient.getCityCode());
		
		if(patient.getGender()!=null) {
		    ps.setString(index++, patient.getGender().toDBString());
		} else {
		    ps.setString(index++, null);
		}
		
		if(patient.getZoltaczkaType()!=null) {
		    ps.setString(index++, patient.getZoltaczkaType().toDBString());
		} else {
		    ps.setString(index++, null);
		}
	
		if(patient.getDoc_type()!=null) {
		    ps.setString(index++, patient.getDoc_type());
		} else {
		    ps.setString(index++, null);
		}
		return index;
	}
    
	/**
	 * Returns the highest card number plus one. On an empty table max yields one row with NULL,
	 * getInt gives 0 and the result is 1; for a maximum of 41 it is 42. It returns 0 only when no
	 * row comes back or the query fails.
	 */
	public int getNextPatienetNr(){
		PreparedStatement ps;
		try {
			ps = DBinstance.getConnection().prepareStatement(GetNextPatientNr);
			ResultSet rs = ps.executeQuery();
			
			if (!rs.next()) {
				return 0;
			}
			
			return rs.getInt(1)+1;
		} catch (SQLException ex) {
			System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
        return 0;
		}
	}
	
	/**
	 * True when at least one patient has the number; a failed query gives false.
	 */
	public boolean isPatientNumberUsed(int number) {
		try {
			PreparedStatement ps =DBinstance.getConnection().prepareStatement(DoPatientNumberExist);
			ps.setInt(1, number);
			ResultSet rs = ps.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
			
			return true;
		} catch (SQLException ex) {
			System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
        return false;
		}
	}

    /**
     * Returns null when the appointment does not exist or the query fails; this read does not load
     * the eWUŚ status.
     */
    public Patient findPatientByAppointmentId(int appointmentId) {
        Log.getLogger().info("Szukanie pacjenta po id wizyty: " + appointmentId);
        Patient patient = null;
        
        try {
            PreparedStatement ps =DBinstance.getConnection().prepareStatement(FindPatientByAppointmentIdQuery);
            
            ps.setInt(1, appointmentId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                patient = fillFullPatient(rs.getInt("patientid"),rs, patient);
            }
            
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return patient;
    }
	
	/**
	 * Turns on SMS reminders only for patients whose phonenumber is neither NULL nor empty.
	 */
	public void setAllReminderSms(){
		Log.getLogger().info("Ustawienie powiadamiania sms dla wszystkich pacjentów");
		try {
		     PreparedStatement ps =DBinstance.getConnection().prepareStatement(SET_ALL_PATIENT_REMINDER_SMS);
		     ps.setBoolean(1, true);
		     ps.execute();
		} catch (SQLException ex) {
		     System.err.println(ex.toString());
		     logger.log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Changes only the two name columns; an unknown id changes nothing and no result is reported.
	 */
	public void updatePatientName(int patientId, String firstName, String lastName) {
	Log.getLogger().info("Aktualiyacja imienia i naywiska pacjenta: "+patientId);
	try {
	     PreparedStatement ps =DBinstance.getConnection().prepareStatement(UPDATE_PATIENT_NAME);
	     ps.setString(1, firstName);
	     ps.setString(2, lastName);
	     ps.setInt(3, patientId);
	     ps.execute();
	} catch (SQLException ex) {
		 System.err.println(ex.toString());
		 logger.log(Level.SEVERE, null, ex);
		}		
	}

    /**
     * Stores the appointment's date and time: SQLite gets text in Database.getTimestampFormat,
     * other databases a Timestamp, so the time of day is kept, unlike the plain dates written
     * elsewhere.
     */
    void setLastAppointment(Appointment appointment){
        Log.getLogger().info("Aktualiyacja ostatniej wizyty: "+appointment.patient.ID);
	try {
	     PreparedStatement ps =DBinstance.getConnection().prepareStatement(UPDATE_PATIENT_LAST_APPOINTMENT);
	     if(DBinstance.sqlite){
                ps.setString(1, Database.getTimestampFormat().format(appointment.date));
	     } else {
                ps.setTimestamp(1, new Timestamp(appointment.date.getTime()));
	     }
             ps.setInt(2, appointment.patient.ID);
	     ps.executeUpdate();
	} catch (SQLException ex) {
		 System.err.println(ex.toString());
                 logger.log(Level.SEVERE, null, ex);
		}	
    }
    
    /**
     * Recomputes last_appointment from the appointment table for one patient, leaving NULL when
     * that patient has no appointments left.
     */
    void reCountLastAppointment(int ID){
        Log.getLogger().info("Rekalkulacja ostatniej wizyty pacjenta: "+ID);
        try {
	     PreparedStatement ps = DBinstance.getConnection().prepareStatement(UPDATE_RECALCULATE_PATIENT_LAST_APPOINTMENT);
	     ps.setInt(1, ID);
	     ps.executeUpdate();
	} catch (SQLException ex) {
		 System.err.println(ex.toString());
        logger.log(Level.SEVERE, null, ex);
		}	
    }
}

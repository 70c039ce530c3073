package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.utils.PrescriptionNumberValidator;
import caltaren.zabus.utils.logging.Log;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Kontroler do obsługi recept.
 * 
 */
public class PrescriptionController {
    private static final Logger logger = Log.getLogger();

    /**
     * Zapytanie zwracające wszystkie recepty należące do pacjenta.
     */
    private static final String GET_PATIENT_PRESCRIPTIONS_QUERY = "SELECT * FROM \"prescription\" WHERE \"patientId\" = ? ORDER BY \"dataWyst\"";
    /**
     * Zapytanie zwracające informacje o refundacji recepty z numerem id.
     */
    private static final String GET_PRESCRIPTIONS_NFZ_QUERY = "SELECT nfz FROM \"prescription\" WHERE \"prescriptionId\" = ? LIMIT 1";
    /**
     * Zapytanie zwracające oddział nfz ostatnio wystawionej recepty.
     */
    private static final String GET_PATIENT_ODDZIAL_NFZ_QUERY = "SELECT oddzialNFZ FROM \"prescription\" WHERE \"patientId\" = ? ORDER BY \"dataWyst\" DESC";
    /**
     * Zapytanie zwracające wszystkie recepty wystawione przez użytkownika.
     */
    private static final String GET_USER_PRESCRIPTIONS_QUERY = "SELECT pr.\"prescriptionId\", pr.\"seriesId\", pr.\"prescriptionNumber\", pr.\"userId\", "
            + "pr.\"patientId\", pr.\"oddzialNFZ\", pr.\"uprawnienia\", pr.\"choroby\", pr.\"tresc\", pr.\"dataWyst\", pr.\"dataRealizacji\", pr.version, pr.categoryAvailability, pr.nfz, "
            + "pa.\"firstname\", pa.\"lastname\" "
            + "FROM \"prescription\" pr, \"patient\" pa WHERE pr.\"userId\" = ? AND pr.\"patientId\" is not null AND pr.\"patientId\" = pa.\"patientid\" ORDER BY pr.\"dataWyst\"";
    /**
     * Zapytanie zwracające id ostatnio wystawionej recepty. 
     * 
     * @param  <code>int</code> Id użytkownika.
     */
    private static final String LAST_PRESCRIPTION_ID_QUERY = "SELECT MAX(prescriptionId) FROM PRESCRIPTION WHERE \"userId\" = ? AND \"patientId\" is not null";
    /**
     * Zapytanie zwracające informacje o następnej nie wykorzystanej recepcie.
     *  
     * @param <code>int</code> Id użytkownika.
     * @param <code>String</code> Dostępność.
     */
    private static final String NEXT_PRESCRIPTION_QUERY = "SELECT \"prescriptionId\", \"prescriptionNumber\", version, nfz FROM \"prescription\" "
            + "WHERE \"prescriptionId\" = (select min(\"prescriptionId\") from \"prescription\" where "
            		+ "\"userId\" = ? AND categoryAvailability = ? AND \"patientId\" is null)";
    /**
     * Zapytanie dodające informacje o pacjencie do wybranej na ekranie recepcie.
     */
    private static final String ADD_PRESCRIPTION_QUERY = "UPDATE \"prescription\" SET \"patientId\" = ?,"
    		+ "\"oddzialNFZ\" = ?, \"uprawnienia\" = ?, \"choroby\" = ?, \"tresc\" = ?,"
            + "\"dataWyst\" = ?, \"dataRealizacji\" = ?, nfz = ? WHERE \"prescriptionId\" = ?";
    /**
     * Zapytanie dodające informacje o archiwalnej recepcie.
     */
    private static final String ADD_ARCHIVED_PRESCRIPTION_QUERY = "INSERT INTO \"prescription\" "
            + "(\"seriesId\", \"prescriptionNumber\", \"userId\", \"patientId\", \"oddzialNFZ\", \"uprawnienia\", \"choroby\", \"tresc\","
            + "\"dataWyst\", \"dataRealizacji\", nfz) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Zapytanie dodające recepte bez refundacji.
     */
    private static final String ADD_NO_NFZ_PRESCRIPTION_QUERY = "INSERT INTO \"prescription\" "
            + "(\"seriesId\", \"prescriptionNumber\", \"userId\", \"patientId\", \"oddzialNFZ\", \"uprawnienia\", \"choroby\", \"tresc\","
            + "\"dataWyst\", \"dataRealizacji\", version, categoryAvailability, nfz) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Zapytanie czyszczące informacje o recepcie o numerze <code>id</code>.
     */
    private static final String CLEAR_PRESCRIPTION_QUERY = "UPDATE \"prescription\" SET \"patientId\" = null,"
            + "\"oddzialNFZ\" = null, \"uprawnienia\" = null, \"choroby\" = null, \"tresc\" = null,"
            + "\"dataWyst\" = null, \"dataRealizacji\" = null, nfz = null WHERE \"prescriptionId\" = ?";
    /**
     * Zapytanie usuwające rekord recepty o id.
     */
    private static final String DELETE_PRESCRIPTION_QUERY = "DELETE FROM  \"prescription\" " + " WHERE \"prescriptionId\" = ?";

    
    /**
     * Zapytanie dodające numer recepty do danego użytkownika.
     */
    private static final String ADD_NUMBER_PRESCRIPTION_QUERY = "INSERT INTO \"prescription\" "
    		+ "(\"seriesId\", \"prescriptionNumber\", \"userId\", version, categoryAvailability) VALUES (?, ?, ?, ?, ?)";
    
    /**
     * Zapytanie usuwające rekordy recept pacjenta.
     */
    private static final String  DELETE_PATIENT_PRESCRIPTIONS_QUERY = "DELETE FROM \"prescription\" WHERE patientId = ?";
    
    /**
     * Zapytanie zwracające informacje o ilości pozostałych recept w serii o numerze seriesId.
     */
    private static final String  GET_REMAINING_PRESCRIPTIONS_QUERY = "SELECT count(\"prescriptionId\") from \"prescription\" where \"seriesId\" = ? and \"patientId\" is null";
    
	protected Database dbInstance = null;

    /**
     * The archive flag chooses which Database instance every query of this object runs against.
     */
    protected PrescriptionController(boolean isArchive) {
        if (isArchive) {
            dbInstance = Database.getArchInstance();
        } else {
            dbInstance = Database.getInstance();
        }
    }

    protected PrescriptionController() {
        this(false);
    }
    
    protected static PrescriptionController instance = null;
    protected static PrescriptionController archInstance = null;

    /**
     * Lazy creation without synchronization: concurrent first calls can build two controllers.
     */
    public static PrescriptionController getInstance() {
        if (instance == null) {
            instance = new PrescriptionController();
        }
        return instance;
    }

    public static PrescriptionController getArchInstance() {
        if (archInstance == null) {
            archInstance = new PrescriptionController(true);
        }
        return archInstance;
    }

    /**
     * Metoda zwracająca listę recept pacjenta o numerze <code>patientId</code>.
     *
     * @param patientId numer id pacjenta.
     * @return lista z receptami.
     */
    public List<Prescription> getPatientPrescriptions(int patientId) {
        // On SQLException, a partial or empty list is returned rather than an error.
        List<Prescription> prescriptions = new ArrayList<>();
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_PATIENT_PRESCRIPTIONS_QUERY));
            ps.setInt(1, patientId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                prescriptions.add(preparePrescription(rs, false));
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return prescriptions;
    }
    
    /**
     * Metoda zwracająca listę wystawionych recept <code>prescriptions</code> 
     * przez lekarza  o numerze <code>userId</code>.
     * 
     * @param userId numer id lekarza
     * @return lista prescriptions z receptami.
     */
    public List<Prescription> getUserPrescriptions(int userId) {
        List<Prescription> prescriptions = new ArrayList<>();
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
            		DatabaseUtils.formatQuery(GET_USER_PRESCRIPTIONS_QUERY));
            ps.setInt(1, userId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                prescriptions.add(preparePrescription(rs, true));
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        
        return prescriptions;
    }

    /**
     * Columns 1..11 are read by position, so the SELECT must list prescriptionId..dataRealizacji
     * in the table order that both queries share. extended requires the joined firstname and
     * lastname columns.
     */
    private Prescription preparePrescription(ResultSet rs, boolean extended) throws SQLException {
        Prescription prescription = new Prescription();
        prescription.setPrescriptionId(rs.getInt(1));
        prescription.setSeriesId(rs.getInt(2));
        prescription.setPrescriptionNumber(rs.getString(3));
        prescription.setUserId(rs.getInt(4));
        // A NULL patientId reads as 0.
        prescription.setPatientId(rs.getInt(5));
        prescription.setOddzialNFZ(rs.getString(6));
        prescription.setUprawnienia(rs.getString(7));
        prescription.setChoroby(rs.getBoolean(8));
        prescription.setTresc(rs.getString(9));
        prescription.setDataWyst(rs.getDate(10));
        prescription.setDataRealizacji(rs.getDate(11));
        if(extended) {
            prescription.setImie(rs.getString("firstname"));
            prescription.setNazwisko(rs.getString("lastname"));
        }
        prescription.setVersion(rs.getInt("version"));
        prescription.setCategoryAvailability(rs.getString("categoryAvailability"));
        prescription.setNfz(rs.getBoolean("nfz"));
        return prescription;
    }
    
    /**
     * Metoda dodająca informacje o pacjencie do wybranej na ekranie recepcie
     * lub dodająca recepte bez refundacji.
     *
     * @param prescription
     * @return id lub null, w przypadku błędu
     */
    public Integer addPrescription(Prescription prescription) {
        try {
            PreparedStatement ps = null;
            if(prescription.isNfz()) {
                ps =  dbInstance.getConnection().prepareStatement(
                        DatabaseUtils.formatQuery(ADD_PRESCRIPTION_QUERY), Statement.RETURN_GENERATED_KEYS);
                setPrescriptionData(ps, prescription);
            }else {
                ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(ADD_NO_NFZ_PRESCRIPTION_QUERY),
                        Statement.RETURN_GENERATED_KEYS);
                setNoNfzPrescriptionData(ps, prescription);
            }
            // For the NFZ path this is an UPDATE of an existing empty row, so zero rows means the
            // prescription id did not match.
            if (ps.executeUpdate() <= 0) {
                return null;
            }
            
            // only for prescriptions noNfz id should be generated
            if(!prescription.isNfz()) {
                ResultSet generatedKeys = ps.getGeneratedKeys();
                if (generatedKeys.next()) {
                	prescription.setPrescriptionId(generatedKeys.getInt(1));
                }
                else {
                    throw new java.sql.SQLException("Creating no nfz prescription failed, no prescription id obtained.");
                }              
            }
            
        } catch (SQLException ex) {
        	System.err.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            return null;
        }
        
        return prescription.getPrescriptionId();
    }

    protected boolean addPrescriptionsNumbers(int seriesId, String beginNumber, String endNumber, int userId, String categoryAvailability) {
    	// Digits 1..19 of the start and end numbers form the running counter, so both must be at
    	// least 21 characters long; a non-numeric span throws NumberFormatException, which is not
    	// caught here.
    	Long actualSubNumber = new Long(beginNumber.substring(1, 20));
    	Long endSubNumber = new Long(endNumber.substring(1, 20));
    	String prefix = "0";
    	// Digit 20 of the start number is appended to every generated number, so the end number's
    	// digit 20 is never read.
    	String categoryAvailabilityNumber = beginNumber.substring(20,21);
    	try {
    		// Inclusive range, one insert per number: begin ...001 to end ...003 gives three rows.
    		// If the start is greater than the end, nothing is inserted and the method still
    		// returns true.
    		while (actualSubNumber <= endSubNumber) {
    			PreparedStatement ps = dbInstance.getConnection().prepareStatement(
    	        		DatabaseUtils.formatQuery(ADD_NUMBER_PRESCRIPTION_QUERY));
    			Prescription prescription = new Prescription();
    			prescription.setSeriesId(seriesId);
    			// The counter is printed without zero padding, so a "0" prefix plus a 19-digit
    			// counter with leading zeros yields a shorter string than the input span. The
    			// post-increment advances the counter only after the value has been used.
    			prescription.setPrescriptionNumber(PrescriptionNumberValidator.getFullNumber(prefix + actualSubNumber++ + categoryAvailabilityNumber));
    			prescription.setUserId(userId);
    			prescription.setVersion(2);
    			prescription.setCategoryAvailability(categoryAvailability);
    			setPrescriptionNumbersData(ps, prescription);
            	// Each row is inserted on its own with the connection's current commit mode, so a
            	// failure partway returns false but keeps the rows already inserted.
            	ps.execute();
            	ps.close();
    		}
		} catch (SQLException ex) {
			System.err.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            return false;
		}
    	
    	return true;
    }
    
    /**
     * Metoda zwraca id ostatnio wystawionej recepty użytkownika.
     * @param userId id użytkownika
     * @return id ostatniej recepty lub -1, gdy brak wyniku
     * @throws SQLException
     */
    public int getLastPrescriptionId(int userId) throws SQLException {
    	// MAX over no rows still returns one row holding SQL NULL, which getInt reads as 0, so -1
    	// is kept only if no row comes back at all.
    	int id = -1;
        PreparedStatement ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(LAST_PRESCRIPTION_ID_QUERY));
        ps.setInt(1, userId);
		ResultSet rs = ps.executeQuery();
		 if(rs.next()) {   
			 id =  rs.getInt(1);
	     }
        ps.close();
        return id;
    }
    
    /**
     * Metoda usuwa dane pacjenta z ostatnio dodanej recepty.
     * @return true - jeśli udało się usunąć dane z ostatniej recepty, false - w razie niepowodzenia.
     * @throws SQLException w razie problów z połączeniem z bazą danych.
     */
    public boolean clearLastPrescription(int userId) throws SQLException {
    	// Defaults to the clearing branch when the check finds no row, e.g. when
    	// getLastPrescriptionId returned -1.
    	boolean isNfz = true;
    	// The last id is the MAX id among assigned rows, not the most recent by date.
    	int lastId = getLastPrescriptionId(userId);
    	PreparedStatement psCheck = dbInstance.getConnection().prepareStatement(
        		DatabaseUtils.formatQuery(GET_PRESCRIPTIONS_NFZ_QUERY));
        psCheck.setInt(1, lastId);
		ResultSet rs = psCheck.executeQuery();
		 if(rs.next()) {
			 if(!rs.getBoolean(1)) {
				 isNfz  = false;
			 }
	     }
		 
		 rs.close();
		 psCheck.close();
    	
        PreparedStatement ps;
		// Numbered NFZ rows belong to a pre-loaded series, so only their patient data is nulled
		// and the number goes back to the pool. Rows without refundation were created on demand
		// and are deleted.
		if(isNfz) {
            ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(CLEAR_PRESCRIPTION_QUERY));
		}else {
            ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(DELETE_PRESCRIPTION_QUERY));
		}
		ps.setInt(1, lastId);
		
		if (ps.executeUpdate() > 0) {
			return true;
		}
		else return false;
    }

    private void setPrescriptionData(PreparedStatement ps, Prescription prescription) throws SQLException {
        ps.setInt(1, prescription.getPatientId());
        ps.setString(2, prescription.getOddzialNFZ());
        ps.setString(3, prescription.getUprawnienia());
        ps.setBoolean(4, prescription.isChoroby());
        ps.setString(5, prescription.getTresc());
        // getDataWyst must not be null, or this throws NullPointerException. The same applies in
        // the other setters and in copyPrescriptions.
        ps.setDate(6, new Date(prescription.getDataWyst().getTime()));
        ps.setDate(7, prescription.getDataRealizacji() != null ? new Date(prescription.getDataRealizacji().getTime()) : null);
        ps.setBoolean(8, prescription.isNfz());
        ps.setInt(9, prescription.getPrescriptionId());
    }
    
    /**
     * Series, number, branch, version and category are null because a prescription without
     * refundation takes no number from a series.
     */
    private void setNoNfzPrescriptionData(PreparedStatement ps, Prescription prescription) throws SQLException {
    	ps.setNull(1, Types.INTEGER);
    	ps.setNull(2, Types.VARCHAR);
    	ps.setInt(3, prescription.getUserId());
        ps.setInt(4, prescription.getPatientId());
        ps.setNull(5, Types.VARCHAR);
        ps.setString(6, prescription.getUprawnienia());
        ps.setBoolean(7, prescription.isChoroby());
        ps.setString(8, prescription.getTresc());
        ps.setDate(9, new Date(prescription.getDataWyst().getTime()));
        ps.setDate(10,
        		prescription.getDataRealizacji() != null ? new Date(prescription.getDataRealizacji().getTime()) : null);
        ps.setNull(11, Types.INTEGER);
        ps.setNull(12, Types.VARCHAR);
        ps.setBoolean(13, prescription.isNfz());
    }
    
    private void setPrescriptionNumbersData(PreparedStatement ps, Prescription prescription) throws SQLException {
    	ps.setInt(1, prescription.getSeriesId());
    	ps.setString(2, prescription.getPrescriptionNumber());
    	ps.setInt(3, prescription.getUserId());
    	ps.setInt(4, prescription.getVersion());
        ps.setString(5, prescription.getCategoryAvailability());
    }
    
    /**
     * Metoda pobiera nastepna pusta recepte.
     *
     * @return następna pusta recepta lub null, gdy brak wolnej recepty.
     * @throws java.sql.SQLException
     */
    public Prescription getEmptyPrescription(int userId, int patientId, String categoryAvailability) throws SQLException {
    	// entities nfz, userId, version have been fetched during this query

    	Prescription prescription = null;
        PreparedStatement ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(NEXT_PRESCRIPTION_QUERY));
        ps.setInt(1, userId);
        ps.setString(2, categoryAvailability);
		ResultSet rs = ps.executeQuery();
		 // NEXT_PRESCRIPTION_QUERY picks the lowest unassigned id, so numbers in a series are
		 // handed out in ascending order.
		 if(rs.next()) {
			 prescription = new Prescription();
			 prescription.setPrescriptionId(rs.getInt(1));
			 prescription.setPrescriptionNumber(rs.getString(2));
			 prescription.setUserId(userId);
			 prescription.setVersion(rs.getInt("version"));
			 prescription.setNfz(rs.getBoolean("nfz"));
	     }
		 
        ps.close();
        
        if(prescription != null) {
	        // The two-character NFZ branch code sits at a different offset in the number depending
	        // on the series version. Versions other than 1 and 2 leave the branch unset.
	        if(prescription.getVersion() == 1) {
	        	// fetching from dataBase - odzialNFZ entity
	        	prescription.setOddzialNFZ(getOddzialNFZ(patientId, prescription.getPrescriptionNumber().substring(0, 2)));
	        }else if (prescription.getVersion() == 2) {
	        	// fetching from dataBase - odzialNFZ entity
	        	prescription.setOddzialNFZ(getOddzialNFZ(patientId, prescription.getPrescriptionNumber().substring(2, 4)));
	        }
        }
		
        return prescription;
    }
    
    /**
     * Metoda pobiera recepte bez refundacji.
     *
     * @return nowa recepta bez refundacji.
     */
    public Prescription getEmptyNfzPrescription(int userId, int patientId) {
    	Prescription prescription = null;
		prescription = new Prescription();
		prescription.setUserId(userId);
		prescription.setPatientId(patientId);
		prescription.setNfz(false);
		
        return prescription;
    }
    
    /**
     * Metoda zwraca ilosc pozostałych recept w danej serii o id seriesId.
     * @param seriesId
     * @return null gdy brak wyniku, Integer ilosc recept w przeciwnym razie
     * @throws SQLException
     */
    public Integer getRemaining(int seriesId) throws SQLException {
    	PreparedStatement ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_REMAINING_PRESCRIPTIONS_QUERY));
        ps.setInt(1, seriesId);
		ResultSet rs = ps.executeQuery();
		 // count() always returns one row, so in practice null is not returned.
		 if(rs.next()) {
			 return rs.getInt(1);
	     }
		 
		return null;
    }
    
    /**
     * Metoda zwraca oddział NFZ ostatnio wystawionej recepty pacjenta 
     * lub jesli nie byla wystawiana zadna recepta to metoda ustala oddzial na podstawie numeru recepty.
     * 
     * @return String numer oddzialu
     * @throws java.sql.SQLException
     */
    private String getOddzialNFZ(int patientId, String defaultNFZId) throws SQLException {
    	PreparedStatement ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_PATIENT_ODDZIAL_NFZ_QUERY));
    	// Only the newest branch is needed; the query sorts by issue date descending.
    	ps.setMaxRows(1);
        ps.setInt(1, patientId);
		ResultSet rs = ps.executeQuery();
		 if(rs.next()) {
			String oddzial = rs.getString(1);
			if (oddzial != null) {
				return oddzial;
			}
	     }
		 
		// Used when the patient has no earlier prescription, or the newest one has no branch.
		return defaultNFZId;
    }
    /**
     * Metoda kopiująca recepty do bazy.
     *
     * @param prescriptions
     * @throws caltaren.zabus.dao.exceptions.DatabaseException
     * @throws caltaren.zabus.dao.exceptions.UserException
     */
    public void copyPrescriptions(List<Prescription> prescriptions) throws DatabaseException, UserException {
        try {
            // The batch of inserts is made with auto-commit off, so switching it back on commits
            // them. An SQLException is passed on as a DatabaseException, for the caller to roll
            // back.
            dbInstance.setAutoCommit(false);
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
            		DatabaseUtils.formatQuery(ADD_ARCHIVED_PRESCRIPTION_QUERY));
            
            for(Prescription prescription : prescriptions) {
                ps.setInt(1, prescription.getSeriesId());
                ps.setString(2, prescription.getPrescriptionNumber());
                ps.setInt(3, prescription.getUserId());
                ps.setInt(4, prescription.getPatientId());
                ps.setString(5, prescription.getOddzialNFZ());
                ps.setString(6, prescription.getUprawnienia());
                ps.setBoolean(7, prescription.isChoroby());
                ps.setString(8, prescription.getTresc());
                ps.setDate(9, new Date(prescription.getDataWyst().getTime()));
                ps.setDate(10,
                		prescription.getDataRealizacji() != null ? new Date(prescription.getDataRealizacji().getTime()) : null);
                ps.setBoolean(11, prescription.isNfz());
                ps.execute();
            }
            dbInstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
            throw new DatabaseException(ex.getMessage(), true, DatabaseExceptionCode.ConnectionBroken);
        }
    }
    
    /**
     * Metoda usuwająca recepty przypisane do pacjenta o id <code>patientID</code>.
     * @param patientID
     */
    public void removePrescriptions(int patientID) throws DatabaseException {
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
            		DatabaseUtils.formatQuery(DELETE_PATIENT_PRESCRIPTIONS_QUERY));
            
        	ps.setInt(1, patientID);
            ps.executeUpdate();        
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            throw new DatabaseException(ex.getMessage(), true, DatabaseExceptionCode.ConnectionBroken);
        }
    }
   
}

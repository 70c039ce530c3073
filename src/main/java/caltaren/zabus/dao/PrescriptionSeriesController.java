/*
 * Stores and reads ranges of prescription numbers against either the main or the archive database,
 * each range a prescription_series row holding a begin and end number for a user.
 * addPrescriptionSeries inserts a row, finds its id through getMaxPrescriptionSeriesId and hands
 * the range to PrescriptionController to create the single numbers. Both readers map rows with
 * preparePrescriptionSeries, which also asks PrescriptionController for the count of remaining
 * numbers in each series. copyPrescriptionSeries writes series read elsewhere into this
 * controller's database. Instances are lazily created singletons, one bound to each database.
 */
package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.utils.PrescriptionNumberValidator;
import caltaren.zabus.utils.logging.Log;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrescriptionSeriesController {

    private static final Logger logger = Log.getLogger();

    private static final String ADD_PRESCRIPTION_SERIES_QUERY =
            "INSERT INTO \"prescription_series\" " +
                    "(\"userId\", \"dateCreated\", \"beginNumber\", \"endNumber\", version) " +
                    "VALUES (?, ?, ?, ?, ?)";

    private static final String LAST_ID_QUERY =
            "SELECT max(\"seriesId\") FROM \"prescription_series\"";

    private static final String GET_PRESCRIPTION_SERIES_QUERY =
            "SELECT * FROM \"prescription_series\" WHERE \"userId\" = ? " +
                    "ORDER BY \"dateCreated\"";

    private static final String GET_PRESCRIPTION_SERIES_FROM_ID_QUERY =
            "SELECT * FROM \"prescription_series\" WHERE \"seriesId\" > ? " +
                    "ORDER BY \"dateCreated\"";

    private static final String ADD_ARCHIVED_PRESCRIPTION_SERIES_QUERY =
            "INSERT INTO \"prescription_series\" " +
                    "(\"userId\", \"dateCreated\", \"beginNumber\", \"endNumber\") " +
                    "VALUES (?, ?, ?, ?)";

    /**
     * Chosen once in the constructor; every query of this instance runs on this database's
     * connection.
     */
    protected Database dbInstance = null;
    /**
     * Created on the first getInstance or getArchInstance call and reused afterwards, so each
     * database gets one controller per call path.
     */
    protected static PrescriptionSeriesController instance = null;
    protected static PrescriptionSeriesController archInstance = null;

    /** Creates a new instance of PrescriptionSeriesController */
    protected PrescriptionSeriesController(boolean isArchive) {
        // true binds the archive database and false the main one; the no-argument constructor
        // passes false.
        if (isArchive) {
            dbInstance = Database.getArchInstance();
        } else {
            dbInstance = Database.getInstance();
        }
    }

    protected PrescriptionSeriesController() {
        this(false);
    }

    public static PrescriptionSeriesController getInstance() {
        if (instance == null) {
            instance = new PrescriptionSeriesController();
        }
        return instance;
    }

    public static PrescriptionSeriesController getArchInstance() {
        if (archInstance == null) {
            archInstance = new PrescriptionSeriesController(true);
        }
        return archInstance;
    }

    public boolean addPrescriptionSeries(String beginNumber, String endNumber, int userId) {
        Log.getLogger().info("Dodanie numerów recept");
        // Computed before the insert from beginNumber alone, then passed unchanged to
        // PrescriptionController.addPrescriptionsNumbers.
        String categoryAvailability = PrescriptionNumberValidator.getCategoryAvailability(beginNumber, 2);
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DatabaseUtils.formatQuery(ADD_PRESCRIPTION_SERIES_QUERY));
            // Version 2 is written for every series added here, while copied series leave the
            // version column out.
            setPrescriptionSeriesData(ps, beginNumber, endNumber, userId, 2);
            ps.execute();
            ps.close();

            // The new row's id is taken as the highest seriesId in the table, so this relies on
            // the row just inserted having the largest id.
            int seriesId = getMaxPrescriptionSeriesId();
            PrescriptionController.getInstance().addPrescriptionsNumbers(seriesId,
                    beginNumber, endNumber, userId, categoryAvailability);
            Log.getLogger().info("Numery dodane prawidłowo");
            return true;
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
            Log.getLogger().info("Błąd przy dodwaniu numerów");
            return false;
        }
    }

    /**
     * Parameter indexes 1 to 5 follow the column order of ADD_PRESCRIPTION_SERIES_QUERY: userId,
     * dateCreated, beginNumber, endNumber, version.
     */
    private void setPrescriptionSeriesData(PreparedStatement ps, String beginNumber, String endNumber,
            int userId, int version) throws SQLException {
        ps.setInt(1, userId);
        // The creation date is the current time, stored as a java.sql.Date.
        ps.setDate(2, new Date(GregorianCalendar.getInstance().getTime().getTime()));
        ps.setString(3, beginNumber);
        ps.setString(4, endNumber);
        ps.setInt(5, version);
    }

    /**
     * On an empty table MAX yields one row holding SQL NULL, which getInt reads as 0, so the
     * result is then 0 rather than null.
     */
    public Integer getMaxPrescriptionSeriesId() throws SQLException {
        PreparedStatement ps = dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(LAST_ID_QUERY));
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            int id = rs.getInt(1);
            ps.close();
            return id;
        }
        return null;
    }

    /**
     * Returns the user's series oldest first; on an SQLException it returns the rows read so far,
     * possibly none, instead of throwing.
     */
    public List<PrescriptionSeries> getPrescriptionSeries(int userId) {
        List<PrescriptionSeries> prescriptionSeriesList = new ArrayList<PrescriptionSeries>();
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DatabaseUtils.formatQuery(GET_PRESCRIPTION_SERIES_QUERY));
            ps.setInt(1, userId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                prescriptionSeriesList.add(preparePrescriptionSeries(rs));
            }
            rs.close();
            ps.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }

        return prescriptionSeriesList;

    }
    
    /**
     * Returns series whose seriesId is strictly greater than lastSeriesId, so 10 gives 11 and up,
     * sorted by creation date rather than by id; errors are handled as in getPrescriptionSeries.
     */
    public List<PrescriptionSeries> getPrescriptionSeriesFromId(int lastSeriesId) {
        List<PrescriptionSeries> prescriptionSeriesList = new ArrayList<PrescriptionSeries>();
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DatabaseUtils.formatQuery(GET_PRESCRIPTION_SERIES_FROM_ID_QUERY));
            ps.setInt(1, lastSeriesId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                prescriptionSeriesList.add(preparePrescriptionSeries(rs));
            }
            rs.close();
            ps.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }

        return prescriptionSeriesList;

    }

    /**
     * Reads columns by position, so it depends on the table's column order under SELECT *:
     * seriesId, userId, dateCreated, beginNumber, endNumber. Each row costs one further lookup for
     * its remaining count.
     */
    private PrescriptionSeries preparePrescriptionSeries(ResultSet rs) throws SQLException {
        PrescriptionSeries prescriptionSeries = new PrescriptionSeries();
        prescriptionSeries.setSeriesId(rs.getInt(1));
        prescriptionSeries.setUserId(rs.getInt(2));
        prescriptionSeries.setDateCreated(rs.getDate(3));
        prescriptionSeries.setBeginNumber(rs.getString(4));
        prescriptionSeries.setEndNumber(rs.getString(5));

        Integer pozostalo = PrescriptionController.getInstance().getRemaining(rs.getInt(1));
        prescriptionSeries.setRemainingNumbers(pozostalo);
        return prescriptionSeries;
    }

    /**
     * Copies the series into this controller's database without their ids or version, so the
     * target database assigns new ids. Auto-commit is switched off for the loop and switched back
     * on at the end. On JDBC, turning auto-commit back on commits the pending work. If an
     * SQLException occurs partway, it is passed on as a DatabaseException, for the caller to roll
     * back.
     */
    public void copyPrescriptionSeries(List<PrescriptionSeries> prescriptionSeriesList) throws DatabaseException {
        try {
            dbInstance.setAutoCommit(false);
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DatabaseUtils.formatQuery(ADD_ARCHIVED_PRESCRIPTION_SERIES_QUERY));
            for (PrescriptionSeries prescriptionSeries: prescriptionSeriesList) {
                ps.setInt(1, prescriptionSeries.getUserId());
                // dateCreated must be set on every series, since its time is read here to build
                // the java.sql.Date.
                ps.setDate(2, new Date(prescriptionSeries.getDateCreated().getTime()));
                ps.setString(3, prescriptionSeries.getBeginNumber());
                ps.setString(4, prescriptionSeries.getEndNumber());
                ps.execute();
            }
            dbInstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(PrescriptionSeriesController.class.getName()).log(Level.SEVERE, null, ex);
            throw new DatabaseException(ex.getMessage(), true, DatabaseExceptionCode.ConnectionBroken);
        }
    }
    
}

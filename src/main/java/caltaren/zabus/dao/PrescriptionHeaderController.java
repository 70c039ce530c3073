/*
 * Loads and saves the per-user prescription header (a contract number, five text lines and a text
 * setting) in the prescription_header table, keyed by userId. Two lazily created shared instances
 * exist, one bound to the main database and one to the archive database, and each sends every
 * query through that Database's connection. addPrescriptionHeader reads first and then either
 * updates or inserts, so through this path a user keeps at most one row. Both writes share one
 * parameter-binding helper whose order fits both statements. SQL errors are printed and logged,
 * then swallowed, so callers see null or no effect instead of an exception.
 */
package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrescriptionHeaderController {

    private final static Logger logger = Log.getLogger();

    private static final String GET_PRESCRIPTIONHEADER_QUERY = "SELECT * FROM \"prescription_header\" WHERE \"userId\" = ?";
    private static final String ADD_PRESCRIPTIONHEADER_QUERY = "INSERT INTO \"prescription_header\" (\"nrUmowy\", \"line1\", \"line2\", \"line3\", \"line4\", \"line5\"," +
            " \"ustawieniaTekstu\", \"userId\") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String UPDATE_PRESCRIPTIONHEADER_QUERY = "UPDATE \"prescription_header\" SET \"nrUmowy\" = ?, \"line1\" = ?, \"line2\" = ?, \"line3\" = ?," +
            " \"line4\" = ?, \"line5\" = ?, \"ustawieniaTekstu\" = ? WHERE \"userId\" = ?";

    /**
     * Each database gets its own cached instance, created on the first call of its getter and
     * reused afterwards.
     */
    protected static PrescriptionHeaderController instance = null;
    protected static PrescriptionHeaderController archInstance = null;
    protected Database dbInstance = null;

    /**
     * The database is chosen once at construction: true binds to the archive instance, false to
     * the main one.
     */
    protected PrescriptionHeaderController(boolean isArchive) {
        if (isArchive) {
            this.dbInstance = Database.getArchInstance();
        } else {
            this.dbInstance = Database.getInstance();
        }
    }

    protected PrescriptionHeaderController() {
        this(false);
    }

    public static PrescriptionHeaderController getInstance() {
        if (instance == null) {
            instance = new PrescriptionHeaderController();
        }
        return instance;
    }

    public static PrescriptionHeaderController getArchInstance() {
        if (archInstance == null) {
            archInstance = new PrescriptionHeaderController(true);
        }
        return archInstance;
    }

    /**
     * Returns the prescription header of the given user, or null if there is none.
     */
    public PrescriptionHeader getPrescriptionHeader(int userId) {
        PrescriptionHeader prescriptionHeader = null;
        // Only the first matching row is used. On an SQLException the method falls through and
        // returns null, the same as when no row exists.
        try (PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_PRESCRIPTIONHEADER_QUERY))) {
            ps.setInt(1, userId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                prescriptionHeader = preparePrescriptionHeader(rs);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }

        return prescriptionHeader;
    }

    /**
     * Works as insert-or-update. An existing header for the same userId is overwritten through
     * updatePrescriptionHeader, otherwise a new row is inserted. Errors are logged and not
     * rethrown, so the caller cannot tell whether the write happened.
     */
    public void addPrescriptionHeader(PrescriptionHeader prescriptionHeader) {
        try {
            if (getPrescriptionHeader(prescriptionHeader.getUserId()) != null) {
                updatePrescriptionHeader(prescriptionHeader);
            } else {
                PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(ADD_PRESCRIPTIONHEADER_QUERY));

                setPrescriptionHeaderData(ps, prescriptionHeader);

                ps.execute();
                ps.close();
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the userId when at least one row changed, and null when no row matches that userId
     * or the statement fails.
     */
    public Integer updatePrescriptionHeader(PrescriptionHeader prescriptionHeader) {
        try (PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(UPDATE_PRESCRIPTIONHEADER_QUERY))) {
            setPrescriptionHeaderData(ps, prescriptionHeader);

            if (ps.executeUpdate() <= 0) {
                return null;
            }

        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            return null;
        }

        return prescriptionHeader.getUserId();
    }

    /**
     * The eight placeholders fit both the ADD and UPDATE queries because userId is last in each:
     * it is the final INSERT column and also the WHERE condition of the UPDATE.
     */
    private void setPrescriptionHeaderData(PreparedStatement ps, PrescriptionHeader prescriptionHeader) throws SQLException {
            ps.setString(1, prescriptionHeader.getNrUmowy());
            ps.setString(2, prescriptionHeader.getLine1());
            ps.setString(3, prescriptionHeader.getLine2());
            ps.setString(4, prescriptionHeader.getLine3());
            ps.setString(5, prescriptionHeader.getLine4());
            ps.setString(6, prescriptionHeader.getLine5());
            ps.setString(7, prescriptionHeader.getUstawieniaTekstu());
            ps.setInt(8, prescriptionHeader.getUserId());
    }

    /**
     * Columns are read by position, not by name, so this relies on the table order being userId,
     * nrUmowy, the five lines, then ustawieniaTekstu. A reordered table would fill the wrong
     * fields.
     */
    private PrescriptionHeader preparePrescriptionHeader(ResultSet rs) throws SQLException {
        PrescriptionHeader prescriptionHeader = new PrescriptionHeader();
        prescriptionHeader.setUserId(rs.getInt(1));
        prescriptionHeader.setNrUmowy(rs.getString(2));
        prescriptionHeader.setLine1(rs.getString(3));
        prescriptionHeader.setLine2(rs.getString(4));
        prescriptionHeader.setLine3(rs.getString(5));
        prescriptionHeader.setLine4(rs.getString(6));
        prescriptionHeader.setLine5(rs.getString(7));
        prescriptionHeader.setUstawieniaTekstu(rs.getString(8));
        return prescriptionHeader;
    }

}

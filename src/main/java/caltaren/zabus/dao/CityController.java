package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for the city dictionary (table city: cityid, city) that patients refer to through
 * patient.cityid. One shared instance works on the main database and one on the archive
 * database.
 */
public class CityController {

    private static final Logger logger = Log.getLogger();

    private static final String FIND_CITY_BY_NAME_QUERY =
            "SELECT \"cityid\" FROM \"city\" WHERE \"city\" = ? ORDER BY \"cityid\"";
    private static final String ADD_CITY_QUERY =
            "INSERT INTO \"city\" (\"city\") VALUES (?)";

    /**
     * One controller per database; the archive flag is fixed at construction.
     */
    protected static CityController instance = null;
    protected static CityController archInstance = null;

    protected Database dbInstance = null;

    /**
     * The archive flag chooses which Database instance every query of this object runs against.
     * Statements use that instance's connection, so they join any transaction open on it.
     */
    protected CityController(boolean isArchive) {
        if (isArchive) {
            dbInstance = Database.getArchInstance();
        } else {
            dbInstance = Database.getInstance();
        }
    }

    protected CityController() {
        this(false);
    }

    /**
     * Lazy creation without synchronization: concurrent first calls can build two controllers.
     */
    public static CityController getInstance() {
        if (instance == null) {
            instance = new CityController();
        }
        return instance;
    }

    public static CityController getArchInstance() {
        if (archInstance == null) {
            archInstance = new CityController(true);
        }
        return archInstance;
    }

    /**
     * Returns the id of the city with exactly this name (case-sensitive), the lowest one if the
     * name occurs more than once. Returns -1 when there is no such city, when the name is null,
     * or when the query fails; a failure is only logged.
     */
    public int findCityByName(String name) {
        int id = -1;
        if (name == null) {
            return id;
        }
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(FIND_CITY_BY_NAME_QUERY);
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            // Only the first row is read; the ORDER BY makes it the lowest cityid.
            if (rs.next()) {
                id = rs.getInt(1);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            // Failure also yields -1, so a caller cannot tell a missing city from a database
            // error.
            logger.log(Level.SEVERE, null, ex);
        }
        return id;
    }

    /**
     * Inserts a city and returns its new id, read back by name so it works the same on SQLite and
     * PostgreSQL. The caller checks findCityByName first; this method does not. Returns -1 if the
     * insert fails; the failure is only logged.
     */
    public int addCity(String name) {
        Log.getLogger().info("Dodanie miasta do bazy danych");
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(ADD_CITY_QUERY);
            ps.setString(1, name);
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
            // Returns before the read-back, so a failed insert never reports the id of a city
            // already stored under that name.
            return -1;
        }
        // The read-back returns the lowest id for the name, so if the name was already stored, the
        // result is the older row, not the new one.
        return findCityByName(name);
    }
}

/*
 * Persists the tooth-diagram catalogues (edges, regions, crowns, plates) and key/value program
 * settings in SQL tables, and copies both between databases. Each catalogue has a base table
 * holding a default colour and a colour table holding per-user overrides, which the getters merge
 * for the current user. The setters treat the passed list as the complete desired set: stored rows
 * whose ids are missing from it are deleted, but only after the usage checks confirm nothing
 * references them. getAllToothData and getRawProgramProperties export rows as Pair(type name,
 * Object[]) with a fixed column layout, and injectData and injectProgramProperties replay exactly
 * that layout into another database. Writes are grouped in a transaction:
 * beginTransaction/endTransaction when db.sqlite is set, otherwise by turning auto-commit off and
 * back on.
 */
package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DBIntegrityException;
import caltaren.zabus.persistence.TypedProperties;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.exceptions.viewDatabaseException;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.SelectionMethod;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.StrokeType;
import caltaren.zabus.view.utils.Pair;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertiesController {
    
	/**
	 * Enum names are written as text into the properties.type column and used as the first element
	 * of exported Pairs, so renaming a constant orphans stored rows and breaks valueOf on exported
	 * data.
	 */
	public enum Types{REGION, REGION_COLOR, EDGE, EDGE_COLOR, CROWN, CROWN_COLOR, PLATE, PLATE_COLOR, OTHER, KEY_REMOTE_PROPS}
	
    /**
     * Both templates take the column name first and a placeholder list second; prepareINstatement
     * fills them in that order after they are spliced into a SELECT or DELETE.
     */
    protected final String WHERE_NOT_IN_SQL = "WHERE %s NOT IN (%s)";
    protected final String WHERE_IN_SQL = "WHERE %s IN (%s)";
	
    // EDGES SQL
    protected final String DELETE_EDGES_QUERY = "DELETE FROM edges %s;";
    /**
     * The DELETE templates end in "%s" so deleteByIds can splice in a WHERE IN clause; formatting
     * with an empty string would delete every row.
     */
    protected final String DELETE_EDGE_COLORS_QUERY = "DELETE FROM edge_colors %s;";
    /**
     * Column order here fixes the layout getData exports: id first, then the text columns, then
     * exactly four integer colour columns.
     */
    protected final String SELECT_ALL_EDGE_QUERY = "SELECT id, name, stroketype, red, green, blue, alpha FROM edges";
    protected final String INSERT_EDGE_QUERY = "INSERT INTO edges (name, stroketype, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?);";
    protected final String UPDATE_EDGE_WITH_COLOR_QUERY = "UPDATE edges SET name = ?, stroketype = ?, red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?;";
    protected final String UPDATE_EDGE_QUERY = "UPDATE edges SET name = ?, stroketype = ? WHERE id = ?;";
    /**
     * Takes an explicit id, unlike INSERT_EDGE_QUERY, so injectData can recreate rows with their
     * original keys and keep colour rows and tooth references pointing at the right edge.
     */
    protected final String INSERT_ALL_EDGE_QUERY = "INSERT INTO edges (id, name, stroketype, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?, ?);";    
    /**
     * Adds a colour override for one user and edge; setEdges writes one for the current user right
     * after inserting a new edge.
     */
    protected final String INSERT_EDGE_COLOR_QUERY = "INSERT INTO edge_colors (userid, edgeid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?);";    
    protected final String INSERT_ALL_EDGE_COLOR_QUERY = "INSERT INTO edge_colors (id, userid, edgeid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?, ?);";    
    /**
     * Matches on both userid and edgeid, so it touches only the given user's override; setColors
     * falls back to an insert when this updates no row.
     */
    protected final String UPDATE_EDGE_COLOR_QUERY = "UPDATE edge_colors SET r = ?, g = ?, b = ?, a=? WHERE userid = ? AND edgeid = ?;";    
    /**
     * getDataColors reads these columns by position, so the table's column order must match
     * INSERT_ALL_EDGE_COLOR_QUERY: id, userid, edgeid, r, g, b, a.
     */
    protected final String SELECT_EDGE_COLORS = "SELECT * FROM edge_colors;";
    /**
     * The LEFT JOIN keeps every edge even without an override for this user; color_id is then NULL
     * and the reader uses the base red, green, blue and alpha columns instead.
     */
    protected final String SELECT_EDGES_WITH_COLORS_QUERY = "SELECT e.id, e.name, e.stroketype, e.red, e.blue, e.green, e.alpha, ec.id color_id, ec.r, ec.g, ec.b, ec.a FROM edges e LEFT JOIN edge_colors ec ON (e.id = ec.edgeid AND userid = ?);";

    // REGIONS SQL
    protected final String DELETE_REGIONS_QUERY = "DELETE FROM regions %s;";
    protected final String DELETE_REGION_COLORS_QUERY = "DELETE FROM region_colors %s;";
    protected final String SELECT_ALL_REGION_QUERY = "SELECT id, name, selectionmethod, red, green, blue, alpha FROM regions";
    protected final String INSERT_REGION_QUERY = "INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?);";
    protected final String UPDATE_REGION_WITH_COLOR_QUERY = "UPDATE regions SET name=?, selectionmethod = ?, red=?, green=?, blue=?, alpha=? WHERE id = ?;";
    protected final String UPDATE_REGION_QUERY = "UPDATE regions SET name=?, selectionmethod = ? WHERE id = ?;";
    protected final String INSERT_ALL_REGION_QUERY = "INSERT INTO regions (id, name, selectionmethod, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?, ?);";    
    protected final String INSERT_REGION_COLOR_QUERY = "INSERT INTO region_colors (userid, regionid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?);";    
    protected final String INSERT_ALL_REGION_COLOR_QUERY = "INSERT INTO region_colors (id, userid, regionid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?, ?);";    
    protected final String UPDATE_REGION_COLOR_QUERY = "UPDATE region_colors SET r = ?, g = ?, b = ?, a=? WHERE userid = ? AND regionid = ?;";    
    protected final String SELECT_REGION_COLORS = "SELECT * FROM region_colors;";
    protected final String SELECT_REGIONS_WITH_COLORS_QUERY = "SELECT r.id, r.name, r.selectionmethod, r.red, r.blue, r.green, r.alpha, rc.id color_id, rc.r, rc.g, rc.b, rc.a FROM regions r LEFT JOIN  region_colors rc ON (r.id = rc.regionid AND rc.userid = ?);";

    // CROWNS SQL
    protected final String DELETE_CROWNS_QUERY = "DELETE FROM crowns %s;";
    protected final String DELETE_CROWN_COLORS_QUERY = "DELETE FROM crown_colors %s;";
    protected final String SELECT_ALL_CROWN_QUERY = "SELECT id, name, red, green, blue, alpha FROM crowns";
    protected final String INSERT_CROWNS_QUERY = "INSERT INTO crowns (name, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?);";
    protected final String UPDATE_CROWNS_WITH_COLOR_QUERY = "UPDATE crowns SET name = ?, red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?;";
    protected final String UPDATE_CROWNS_QUERY = "UPDATE crowns SET name = ? WHERE id = ?;";
    protected final String INSERT_ALL_CROWN_QUERY = "INSERT INTO crowns (id, name, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?);";
    protected final String INSERT_CROWNS_COLOR_QUERY = "INSERT INTO crown_colors (userid, crownid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?);";    
    protected final String INSERT_ALL_CROWNS_COLOR_QUERY = "INSERT INTO crown_colors (id, userid, crownid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?, ?);";    
    protected final String UPDATE_CROWNS_COLOR_QUERY = "UPDATE crown_colors SET r = ?, g = ?, b = ?, a=? WHERE userid = ? AND crownid = ?;";    
    protected final String SELECT_CROWN_COLORS = "SELECT * FROM crown_colors;";
    protected final String SELECT_CROWNS_WITH_COLORS_QUERY = "SELECT c.id, c.name, c.red, c.blue, c.green, c.alpha, cc.id color_id, cc.r, cc.g, cc.b, cc.a FROM crowns c LEFT JOIN crown_colors cc ON (c.id = cc.crownid AND cc.userid = ?);";

    // PLATES SQL
    protected final String DELETE_PLATES_QUERY = "DELETE FROM plates %s;";
    protected final String DELETE_PLATE_COLORS_QUERY = "DELETE FROM plate_colors %s;";
    protected final String SELECT_ALL_PLATE_QUERY = "SELECT id, name, red, green, blue, alpha FROM plates";
    protected final String INSERT_PLATES_QUERY = "INSERT INTO plates (name, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?);";
    protected final String UPDATE_PLATES_WITH_COLOR_QUERY = "UPDATE plates SET name = ?, red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?;";
    protected final String UPDATE_PLATES_QUERY = "UPDATE plates SET name = ? WHERE id = ?;";    
    protected final String INSERT_ALL_PLATE_QUERY = "INSERT INTO plates (id, name, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?);";
    protected final String INSERT_PLATES_COLOR_QUERY = "INSERT INTO plate_colors (userid, plateid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?);";    
    protected final String INSERT_ALL_PLATES_COLOR_QUERY = "INSERT INTO plate_colors (id, userid, plateid, r, g, b, a) VALUES (?, ?, ?, ?, ?, ?, ?);";    
    protected final String UPDATE_PLATES_COLOR_QUERY = "UPDATE plate_colors SET r = ?, g = ?, b = ?, a=? WHERE userid = ? AND plateid = ?;";    
    protected final String SELECT_PLATE_COLORS = "SELECT * FROM plate_colors;";
    protected final String SELECT_PLATES_WITH_COLORS_QUERY = "SELECT p.id, p.name, p.red, p.blue, p.green, p.alpha, pc.id color_id, pc.r, pc.g, pc.b, pc.a FROM plates p LEFT JOIN plate_colors pc ON(p.id = pc.plateid AND pc.userid = ?);";
    
    // PROPERTIES SQL
    protected final String SELECT_PROPERTIES_QUERY = "SELECT type, key, value FROM properties WHERE userid = ? AND type LIKE ?;";    
    /**
     * A separate statement is needed for global settings because "userid = ?" bound to NULL
     * matches no rows in SQL; only IS NULL does.
     */
    protected final String SELECT_PROPERTIES_NULL_USER_QUERY = "SELECT type, key, value FROM properties WHERE userid IS NULL AND type LIKE ?;";    
    protected final String SELECT_ALL_PROPERTIES_QUERY = "SELECT userid, type, key, value FROM properties;"; // do kopi    
    protected final String INSERT_PROPERTIES_QUERY = "INSERT INTO properties (userid, type, key, value) VALUES (?, ?, ?, ?);";
    protected final String DELETE_PROPERTIES_QUERY = "DELETE FROM properties WHERE userid = ? AND type LIKE ?;";
    protected final String DELETE_PROPERTIES_NULL_USER_QUERY = "DELETE FROM properties WHERE userid IS NULL AND type LIKE ?;";
    protected final String SELECT_PROPERTIES_ALL_QUERY = "SELECT userid, type, key, value FROM properties;";
    /**
     * Removes one key of one type, used to replace a single setting without touching its siblings.
     */
    protected final String DELETE_SINGLE_PROPERTIES_QUERY = "DELETE FROM properties WHERE userid = ? AND type LIKE ? AND key LIKE ?;";
    protected final String DELETE_SINGLE_PROPERTIES_NULL_USER_QUERY = "DELETE FROM properties WHERE userid IS NULL AND type LIKE ? AND key LIKE ?;";

    // CHECK SQL
    protected final String CHECK_TOOTH_REGION_FOR_AREA_RELATION = "SELECT Count(*) FROM \"tooth_region\" WHERE areaStateID = ?;";    
    /**
     * The same edge id is looked for in all four direction tables and the hits are summed, so
     * checkEdges binds that id to all four placeholders.
     */
    protected final String CHECK_TOOTH_EDGES_FOR_EDGE_RELATION = "SELECT Count(*) FROM ( " +
" SELECT * FROM \"tooth_edge_right\" WHERE \"right\" = ? UNION ALL" +
" SELECT * FROM \"tooth_edge_left\"  WHERE \"left\" = ? UNION ALL" +
" SELECT * FROM \"tooth_edge_up\"  WHERE up = ? UNION ALL" +
" SELECT * FROM \"tooth_edge_down\"  WHERE down = ?" +
") AS edges;";
    protected final String CHECK_APPOINTMENT_TOOTH_FOR_PLATE_RELATION = "SELECT Count(*) FROM \"appointment_tooth\" WHERE plateStateID = ?;";    
    protected final String CHECK_APPOINTMENT_TOOTH_FOR_CROWN_RELATION = "SELECT Count(*) FROM \"appointment_tooth\" WHERE crownStateID = ?;";    
    
    /**
     * Lazily created single instance shared by all callers.
     */
    private static PropertiesController instance = null;
    /**
     * Connection holder obtained once when the singleton is built; every query here goes through
     * its single connection, so the transaction state it carries is shared by all methods.
     */
    protected Database db = Database.getInstance();
    
    private PropertiesController() {   
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static PropertiesController getInstance() {
        if (null == instance) {
            instance = new PropertiesController();
        }
        return instance;
    }
    
    /**
     * Replaces one setting: deletes the (user, type, key) row, then inserts the new value, both in
     * one transaction so readers never see the key missing after a commit. A null userid stores a
     * global setting with a NULL user column.
     */
    void setProperties(Integer userid, PropertiesController.Types type, String key, String value) {
        try {
            // With db.sqlite set the Database helper manages the transaction; otherwise disabling
            // auto-commit starts one, and turning it back on at the end commits the pending
            // statements, as JDBC defines.
            if (db.sqlite)
                db.beginTransaction();
            else
                db.getConnection().setAutoCommit(false);

            // Usuwanie
            PreparedStatement ps;
            int i = 1;
            // Parameter positions shift by one depending on the branch: with a user, userid is 1,
            // type 2 and key 3; without one, type is 1 and key 2, which is why i is advanced
            // instead of using fixed indexes.
            if (null == userid) {
                ps = db.getConnection().prepareStatement(DELETE_SINGLE_PROPERTIES_NULL_USER_QUERY);
            }
            else {
                ps = db.getConnection().prepareStatement(DELETE_SINGLE_PROPERTIES_QUERY);
                ps.setInt(i++, userid);
            }
            ps.setString(i++, type.name());
            ps.setString(i++, key);
            ps.executeUpdate();
            ps.close();
            
            // Zapis
            ps = db.getConnection().prepareStatement(INSERT_PROPERTIES_QUERY);
            // The insert statement always has a userid slot, so a global setting binds an explicit
            // SQL NULL there.
            if (null == userid)
                ps.setNull(1, java.sql.Types.NULL);
            else
                ps.setInt(1, userid);
            ps.setString(2, type.name());
            ps.setString(3, key);
            ps.setString(4, value);
            ps.executeUpdate();
            ps.close();
            
            if (db.sqlite)
                db.endTransaction();
            else
                db.getConnection().setAutoCommit(true);                
        } catch (Exception ex) {
            // Errors are rolled back and logged but not rethrown, so callers get no signal that
            // the value was not saved.
            db.rollback();
            Logger logger = Logger.getLogger(PropertiesController.class.getName());
            logger.log(Level.SEVERE, "Error during saving application properties", ex);
        }
    }

    /**
     * Replaces the whole group of settings for one user and type: every existing row of that type
     * is deleted first, so keys absent from pProperties disappear from the database. An empty
     * pProperties therefore just clears the group.
     */
    public synchronized void setProperties(Integer userid, PropertiesController.Types type, Properties pProperties) {
        try {
            if (db.sqlite)
                db.beginTransaction();
            else
                db.getConnection().setAutoCommit(false);

            // Usuwanie
            PreparedStatement ps;
            int i = 1;
            if (null == userid) {
                ps = db.getConnection().prepareStatement(DELETE_PROPERTIES_NULL_USER_QUERY);
            }
            else {
                ps = db.getConnection().prepareStatement(DELETE_PROPERTIES_QUERY);
                ps.setInt(i++, userid);
            }
            // With a null user, type lands at position 1; with a user, it lands at position 2.
            ps.setString(i++, type.name());
            ps.executeUpdate();
            ps.close();
            
            // Zapis
            Enumeration e = pProperties.propertyNames();
            // One prepared insert is reused for every key: the user and type slots are bound once
            // and only key and value change per row.
            ps = db.getConnection().prepareStatement(INSERT_PROPERTIES_QUERY);
            if (null == userid)
                ps.setNull(1,  java.sql.Types.NULL);
            else
                ps.setInt(1, userid);
            ps.setString(2, type.name());
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String value = pProperties.getProperty(key);
                ps.setString(3, key);
                ps.setString(4, value);
                ps.executeUpdate();
            }
            ps.close();
            
            if (db.sqlite)
                db.endTransaction();
            else
                db.getConnection().setAutoCommit(true);                
        } catch (Exception ex) {
            db.rollback();
            Logger logger = Logger.getLogger(PropertiesController.class.getName());
            logger.log(Level.SEVERE, "Error during saving application properties", ex);
        }
    }
    
    /**
     * Convenience lookup of one key; returns null when the user has no row for that key, because
     * Properties.getProperty does so for a missing key.
     */
    String getProperties(int userid, PropertiesController.Types types, String key) {
        return getProperties(Integer.valueOf(userid), types).getProperty(key);
    }
    
    /**
     * Loads every key/value of one type for a user, or global ones when userid is null. It never
     * returns null: on a query error the error is logged and the empty or partly filled
     * TypedProperties is returned.
     */
    public synchronized TypedProperties getProperties(Integer userid, PropertiesController.Types type) {
        TypedProperties object = new TypedProperties();
        try {
            PreparedStatement ps;
            int i = 1;
            // Same index shifting as in setProperties: type goes to position 1 for global rows and
            // position 2 for a user's rows.
            if (null == userid){
                ps = db.getConnection().prepareStatement(SELECT_PROPERTIES_NULL_USER_QUERY);                
            }
            else {
                ps = db.getConnection().prepareStatement(SELECT_PROPERTIES_QUERY);                
                ps.setInt(i++, userid);
            }
            ps.setString(i++, type.name());

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Duplicate keys in the table collapse here, the last row read wins.
                object.setProperty(rs.getString("key"), rs.getString("value"));
            }
            rs.close();
            ps.close();
        } catch (Exception ex) {
            Logger logger = Logger.getLogger(PropertiesController.class.getName());
            logger.log(Level.SEVERE, "Error during loading application properties", ex);
        }
        return object;
    }

    /**
     * Replaces the four tooth catalogues with exported data from getAllToothData. All existing
     * rows are deleted first, then each Pair is inserted by its type name, inside one transaction.
     * The list must carry base rows before their colour rows, the order getAllToothData produces,
     * so that colour rows refer to ids that already exist.
     */
    public synchronized void injectData(List<Pair<String, Object>> pDataList) throws viewDatabaseException, DBIntegrityException {
        try {
            // 1. Usuniecie istniejacych danych
            if (db.sqlite)
                db.beginTransaction();
            else
                db.getConnection().setAutoCommit(false);
            // Passing null means "keep nothing", so every row of each table is removed; if any of
            // them is still referenced the delete helper throws DBIntegrityException and the whole
            // injection is rolled back.
            deleteCrowns(null);
            deleteEdges(null);
            deletePlates(null);
            deleteRegions(null);
            // 2. Insert danych dla nowej bazy
            for (Pair<String, Object> p: pDataList) {
                // valueOf throws IllegalArgumentException for a name that is not a Types constant;
                // names such as OTHER or KEY_REMOTE_PROPS match no case and are skipped.
                switch (PropertiesController.Types.valueOf(p.getFirst())) {
                    case EDGE:
                    case REGION:
                    case CROWN:
                    case PLATE:
                        insertData(p);
                        break;
                    case EDGE_COLOR:
                    case REGION_COLOR:
                    case CROWN_COLOR:
                    case PLATE_COLOR:
                        insertColors(p);
                        break;
                }
            }
            if (db.sqlite)
                db.endTransaction();
            else
                db.getConnection().setAutoCommit(true);    
        } catch (SQLException ex) {
            db.rollback();
            Logger logger = Logger.getLogger(PropertiesController.class.getName());
            logger.log(Level.SEVERE, "Error during injecting application properties", ex);
            // SQL failures are turned into the view-layer exception after rollback, while
            // integrity failures are rethrown unchanged so callers can tell "row in use" from a
            // database error.
            throw new viewDatabaseException("Błąd przy kopiowaniu ustawień diagramu");
        } catch (DBIntegrityException ex) {
            db.rollback();
            throw ex;
        }

    }

    /**
     * Saves the full list of edges. Unless onlyInsert is set, stored edges whose ids are not in
     * the list are deleted first, guarded by checkEdges. Entries with a null id are inserted, get
     * their generated id written back into the object, and get a colour row for the current user.
     * Entries with an id only have name and stroke type updated. Example: stored ids 1, 2, 3 and a
     * list holding ids 1 and 3 plus one new edge deletes 2, updates 1 and 3, and inserts the new
     * one.
     */
    void setEdges(List<EdgeState> edges, boolean onlyInsert) throws DBIntegrityException {
        try {
            if (db.sqlite)
                db.beginTransaction();
            else
                db.getConnection().setAutoCommit(false);
            
            // onlyInsert skips the deletion pass, leaving edges that are not in the list
            // untouched.
            if (!onlyInsert) {
                List<Integer> ids = new ArrayList<Integer>();
                for (int i = 0; i < edges.size(); i++) {
                    if (edges.get(i).getId() != null)
                        ids.add(edges.get(i).getId());
                }
                // This runs before any insert, so new entries, which still have null ids, are not
                // yet in the table and cannot be swept up by the NOT IN delete.
                deleteEdges(ids);
            }
            // Insert and update are chosen per entry by whether it already has a database id.
            for (int i = 0; i < edges.size(); i++) {
                if (edges.get(i).getId() == null) {
                    // RETURN_GENERATED_KEYS lets the new id be read back, which the colour insert
                    // below needs as its edgeid.
                    PreparedStatement ps = db.getConnection().prepareStatement(INSERT_EDGE_QUERY, PreparedStatement.RETURN_GENERATED_KEYS);
                    ps.setString(1, edges.get(i).getName());   
                    ps.setString(2, edges.get(i).getStrokeType().name());     
                    ps.setInt(3, edges.get(i).getColor().getRed());
                    ps.setInt(4, edges.get(i).getColor().getGreen());
                    ps.setInt(5, edges.get(i).getColor().getBlue());
                    ps.setInt(6, edges.get(i).getColor().getAlpha());
                    ps.executeUpdate();
                    // The generated id is written into the caller's EdgeState, so after this call
                    // the list reflects the stored ids.
                    ResultSet generatedKeys = ps.getGeneratedKeys();
                    if (generatedKeys.next()) {
                        edges.get(i).setId(generatedKeys.getInt(1));
                    }
                    ps.close();
                    // The colour is stored twice: as the base colour in the edges row and as the
                    // current user's override, so this user reads back exactly what was saved.
                    ps = db.getConnection().prepareStatement(INSERT_EDGE_COLOR_QUERY);
                    ps.setInt(1, CurrentUser.getCurrentUser().getID());
                    ps.setInt(2, edges.get(i).getId());     
                    ps.setInt(3, edges.get(i).getColor().getRed());
                    ps.setInt(4, edges.get(i).getColor().getGreen());
                    ps.setInt(5, edges.get(i).getColor().getBlue());
                    ps.setInt(6, edges.get(i).getColor().getAlpha());
                    ps.executeUpdate();
                    ps.close();
                }
                else {
                    // Existing edges keep both their base colour and override here; colour changes
                    // go through setColors.
                    PreparedStatement ps = db.getConnection().prepareStatement(UPDATE_EDGE_QUERY);
                    ps.setString(1, edges.get(i).getName());   
                    ps.setString(2, edges.get(i).getStrokeType().name());     
                    ps.setInt(3, edges.get(i).getId());
                    ps.executeUpdate();
                }
            }            
            
            // Commit point: nothing from the delete or write passes is visible to other
            // connections before this.
            if (db.sqlite)
                db.endTransaction();
            else
                db.getConnection().setAutoCommit(true);
        } catch (SQLException ex) {
            // Any SQL failure rolls back the deletes and inserts together and is reported as
            // DBIntegrityException carrying the driver's message.
            db.rollback();
            db.endTransaction();
            Logger logger = Logger.getLogger(PropertiesController.class.getName());
            logger.log(Level.SEVERE, "Error during injecting application properties", ex);
            throw new DBIntegrityException(ex.getMessage());
        } catch (DBIntegrityException ex) {
            db.rollback();
            db.endTransaction();
            throw ex;
        }
    }
    
    /**
     * Builds a placeholder list of size entries and fills both %s slots of sql. Example: size 3
     * with columnName "id" turns "WHERE %s IN (%s)" into "WHERE id IN (?, ?, ?)". When size is 0,
     * sql is returned with its %s slots still unfilled.
     */
    private String prepareINstatement(String sql, String columnName, int size){
        String s = "";
        for (int i = 1; i<size; i++) {
            s = s + "?, "; 
        }
        // The loop adds size-1 "?, " pieces; this adds the last "?" without a trailing comma.
        if (size > 0) {
            s = s + "?";
            return String.format(sql, columnName, s); 
        }           
        else 
            return sql;
    }

    /**
     * Returns every edge with the colour the current user sees. Returns null on a SQL error, but
     * an empty list when there are simply no edges, so callers must handle both.
     */
    List<EdgeState> getEdges() {
        try {  
            List<EdgeState> list = new ArrayList<>();
            PreparedStatement ps = db.getConnection().prepareStatement(SELECT_EDGES_WITH_COLORS_QUERY);
            ps.setInt(1, CurrentUser.getCurrentUser().getID());
            ps.execute();
            ResultSet rs = ps.getResultSet();
            // The join yields at most one row per edge for a single user, given at most one
            // override row per (user, edge), which setColors preserves by updating before
            // inserting.
            while (rs.next()) {                
                Color color = null;
                rs.getInt("color_id"); // read so that wasNull() refers to color_id
                if(!rs.wasNull())
                    color = new Color(rs.getInt("r"), rs.getInt("g"), rs.getInt("b"), rs.getInt("a"));
                else
                    color = new Color(rs.getInt("red"), rs.getInt("green"), rs.getInt("blue"), rs.getInt("alpha"));
                // StrokeType.valueOf requires the stored text to be an exact constant name, which
                // holds for rows written by setEdges via name().
                EdgeState es = new EdgeState(rs.getInt("id"), rs.getString("name"), color, StrokeType.valueOf(rs.getString("stroketype")));
                list.add(es);
            }
            rs.close();
            ps.close();
            return list;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }        
    }
    
    /**
     * Same flow as setEdges for crowns: optional delete of crowns missing from the list (guarded
     * by checkCrowns), insert with generated id plus current-user colour row for new ones,
     * name-only update for existing ones.
     */
    void setCrowns(List<State> crowns, boolean onlyInsert) throws DBIntegrityException {
            try {
                if (db.sqlite)
                    db.beginTransaction();
                else
                    db.getConnection().setAutoCommit(false);
            
                if (!onlyInsert) {
                    List<Integer> ids = new ArrayList<Integer>();
                    for (int i = 0; i < crowns.size(); i++) {
                        if (crowns.get(i).getId() != null)
                            ids.add(crowns.get(i).getId());
                    }
                    deleteCrowns(ids);
                }
                for (int i = 0; i < crowns.size(); i++) {
                    if (crowns.get(i).getId() == null) {
                        PreparedStatement ps = db.getConnection().prepareStatement(INSERT_CROWNS_QUERY, PreparedStatement.RETURN_GENERATED_KEYS);
                        ps.setString(1, crowns.get(i).getName());   
                        ps.setInt(2, crowns.get(i).getColor().getRed());
                        ps.setInt(3, crowns.get(i).getColor().getGreen());
                        ps.setInt(4, crowns.get(i).getColor().getBlue());
                        ps.setInt(5, crowns.get(i).getColor().getAlpha());
                        ps.executeUpdate();
                        ResultSet generatedKeys = ps.getGeneratedKeys();
                        if (generatedKeys.next()) {
                            crowns.get(i).setId(generatedKeys.getInt(1));
                        }
                        ps.close();
                        ps = db.getConnection().prepareStatement(INSERT_CROWNS_COLOR_QUERY);
                        ps.setInt(1, CurrentUser.getCurrentUser().getID());
                        ps.setInt(2, crowns.get(i).getId());     
                        ps.setInt(3, crowns.get(i).getColor().getRed());
                        ps.setInt(4, crowns.get(i).getColor().getGreen());
                        ps.setInt(5, crowns.get(i).getColor().getBlue());
                        ps.setInt(6, crowns.get(i).getColor().getAlpha());
                        ps.executeUpdate();
                        ps.close();
                    }
                    else {
                        // Only the name is changed for an existing crown; its base colour and
                        // override stay as they are.
                        PreparedStatement ps = db.getConnection().prepareStatement(UPDATE_CROWNS_QUERY);
                        ps.setString(1, crowns.get(i).getName());   
                        ps.setInt(2, crowns.get(i).getId());
                        ps.executeUpdate();
                    }
                }            

                if (db.sqlite)
                    db.endTransaction();
                else
                    db.getConnection().setAutoCommit(true); 
            } catch (SQLException ex) {
                db.rollback();
                db.endTransaction();
                Logger logger = Logger.getLogger(PropertiesController.class.getName());
                logger.log(Level.SEVERE, "Error during injecting application properties", ex);                  
                throw new DBIntegrityException(ex.getMessage());
            } catch (DBIntegrityException ex) {
                db.rollback();
                db.endTransaction();
                throw ex;
            }
    }  
    
    /**
     * Plate version of the setEdges flow; deletion of plates missing from the list is blocked by
     * checkPlates when an appointment tooth still references one.
     */
    void setPlates(List<State> plates, boolean onlyInsert) throws DBIntegrityException{
            try {
                if (db.sqlite)
                    db.beginTransaction();
                else
                    db.getConnection().setAutoCommit(false);
            
                if (!onlyInsert) {
                    List<Integer> ids = new ArrayList<Integer>();
                    for (int i = 0; i < plates.size(); i++) {
                        if (plates.get(i).getId() != null)
                            ids.add(plates.get(i).getId());
                    }
                    deletePlates(ids);
                }
                for (int i = 0; i < plates.size(); i++) {
                    if (plates.get(i).getId() == null) {
                        PreparedStatement ps = db.getConnection().prepareStatement(INSERT_PLATES_QUERY, PreparedStatement.RETURN_GENERATED_KEYS);
                        ps.setString(1, plates.get(i).getName());   
                        ps.setInt(2, plates.get(i).getColor().getRed());
                        ps.setInt(3, plates.get(i).getColor().getGreen());
                        ps.setInt(4, plates.get(i).getColor().getBlue());
                        ps.setInt(5, plates.get(i).getColor().getAlpha());
                        ps.executeUpdate();
                        ResultSet generatedKeys = ps.getGeneratedKeys();
                        if (generatedKeys.next()) {
                            plates.get(i).setId(generatedKeys.getInt(1));
                        }
                        ps.close();
                        ps = db.getConnection().prepareStatement(INSERT_PLATES_COLOR_QUERY);
                        ps.setInt(1, CurrentUser.getCurrentUser().getID());
                        ps.setInt(2, plates.get(i).getId());     
                        ps.setInt(3, plates.get(i).getColor().getRed());
                        ps.setInt(4, plates.get(i).getColor().getGreen());
                        ps.setInt(5, plates.get(i).getColor().getBlue());
                        ps.setInt(6, plates.get(i).getColor().getAlpha());
                        ps.executeUpdate();
                        ps.close();
                    }
                    else {
                        PreparedStatement ps = db.getConnection().prepareStatement(UPDATE_PLATES_QUERY);
                        ps.setString(1, plates.get(i).getName());   
                        ps.setInt(2, plates.get(i).getId());
                        ps.executeUpdate();
                    }
                }            

                if (db.sqlite)
                    db.endTransaction();
                else
                    db.getConnection().setAutoCommit(true); 
            } catch (SQLException ex) {
                db.rollback();
                db.endTransaction();
                Logger logger = Logger.getLogger(PropertiesController.class.getName());
                logger.log(Level.SEVERE, "Error during injecting application properties", ex);                    
                throw new DBIntegrityException(ex.getMessage());
            } catch (DBIntegrityException ex) {
                db.rollback();
                db.endTransaction();
                throw ex;
            }
    }    
    
    /**
     * Crowns with the current user's override colour where one exists, otherwise the base colour;
     * null on a SQL error.
     */
    List<State> getCrowns() {
        try {  
            List<State> list = new ArrayList<>();
            PreparedStatement ps = db.getConnection().prepareStatement(SELECT_CROWNS_WITH_COLORS_QUERY);
            ps.setInt(1, CurrentUser.getCurrentUser().getID());
            ps.execute();
            ResultSet rs = ps.getResultSet();
            while (rs.next()) {                
                Color color = null;
                rs.getInt("color_id"); // read so that wasNull() refers to color_id
                if(!rs.wasNull())
                    color = new Color(rs.getInt("r"), rs.getInt("g"), rs.getInt("b"), rs.getInt("a"));
                else
                    color = new Color(rs.getInt("red"), rs.getInt("green"), rs.getInt("blue"), rs.getInt("alpha"));
                State st = new State(rs.getInt("id"), rs.getString("name"), color);
                list.add(st);
            }
            rs.close();
            ps.close();
            return list;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }        
    }
    
    /**
     * Plates merged with the current user's colour overrides in the same way as getCrowns; null on
     * a SQL error.
     */
    List<State> getPlates() {
        try {  
            List<State> list = new ArrayList<>();
            PreparedStatement ps = db.getConnection().prepareStatement(SELECT_PLATES_WITH_COLORS_QUERY);
            ps.setInt(1, CurrentUser.getCurrentUser().getID());
            ps.execute();
            ResultSet rs = ps.getResultSet();
            while (rs.next()) {                
                Color color = null;
                rs.getInt("color_id"); // read so that wasNull() refers to color_id
                if(!rs.wasNull())
                    color = new Color(rs.getInt("r"), rs.getInt("g"), rs.getInt("b"), rs.getInt("a"));
                else
                    color = new Color(rs.getInt("red"), rs.getInt("green"), rs.getInt("blue"), rs.getInt("alpha"));
                State st = new State(rs.getInt("id"), rs.getString("name"), color);
                list.add(st);
            }
            rs.close();
            ps.close();
            return list;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }         
    }
    
    /**
     * Regions merged with the current user's colour overrides; null on a SQL error, empty list
     * when the table is empty.
     */
    List<AreaState> getRegions() {
        try {  
            List<AreaState> list = new ArrayList<>();
            PreparedStatement ps = db.getConnection().prepareStatement(SELECT_REGIONS_WITH_COLORS_QUERY);
            ps.setInt(1, CurrentUser.getCurrentUser().getID());
            ps.execute();
            ResultSet rs = ps.getResultSet();
            while (rs.next()) {                
                Color color = null;
                rs.getInt("color_id"); // read so that wasNull() refers to color_id
                if(!rs.wasNull())
                    color = new Color(rs.getInt("r"), rs.getInt("g"), rs.getInt("b"), rs.getInt("a"));
                else
                    color = new Color(rs.getInt("red"), rs.getInt("green"), rs.getInt("blue"), rs.getInt("alpha"));
                // SelectionMethod.valueOf needs the stored text to be a constant name, as written
                // by setRegions.
                AreaState st = new AreaState(rs.getInt("id"), rs.getString("name"), color, SelectionMethod.valueOf(rs.getString("selectionmethod")));
                list.add(st);
            }  
            rs.close();
            ps.close();
            return list;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }         
    }
    
    /**
     * Region version of the setEdges flow; the selection method is written on insert and on
     * update, while colours of existing regions are left to setColors.
     */
    void setRegions(List<AreaState> regions, boolean onlyInsert) throws DBIntegrityException {
        try {
                if (db.sqlite)
                    db.beginTransaction();
                else
                    db.getConnection().setAutoCommit(false);

                // The keep-list holds only regions that already have ids; every other stored
                // region is removed unless checkRegions finds it in tooth_region.
                if (!onlyInsert) {
                    List<Integer> ids = new ArrayList<Integer>();
                    for (int i = 0; i < regions.size(); i++) {
                        if (regions.get(i).getId() != null)
                            ids.add(regions.get(i).getId());
                    }
                    deleteRegions(ids);
                }
                for (int i = 0; i < regions.size(); i++) {
                    // A null id marks a region not yet stored; after the insert its generated id
                    // is set on the object and reused for the colour row.
                    if (regions.get(i).getId() == null) {
                        PreparedStatement ps = db.getConnection().prepareStatement(INSERT_REGION_QUERY, PreparedStatement.RETURN_GENERATED_KEYS);
                        ps.setString(1, regions.get(i).getName());   
                        ps.setString(2, regions.get(i).getSelectionMethod().name());
                        ps.setInt(3, regions.get(i).getColor().getRed());
                        ps.setInt(4, regions.get(i).getColor().getGreen());
                        ps.setInt(5, regions.get(i).getColor().getBlue());
                        ps.setInt(6, regions.get(i).getColor().getAlpha());
                        ps.executeUpdate();
                        ResultSet generatedKeys = ps.getGeneratedKeys();
                        if (generatedKeys.next()) {
                            regions.get(i).setId(generatedKeys.getInt(1));
                        }
                        ps.close();
                        ps = db.getConnection().prepareStatement(INSERT_REGION_COLOR_QUERY);
                        ps.setInt(1, CurrentUser.getCurrentUser().getID());
                        ps.setInt(2, regions.get(i).getId());     
                        ps.setInt(3, regions.get(i).getColor().getRed());
                        ps.setInt(4, regions.get(i).getColor().getGreen());
                        ps.setInt(5, regions.get(i).getColor().getBlue());
                        ps.setInt(6, regions.get(i).getColor().getAlpha());
                        ps.executeUpdate();
                        ps.close();                    
                    }
                    else {
                        PreparedStatement ps = db.getConnection().prepareStatement(UPDATE_REGION_QUERY);
                        ps.setString(1, regions.get(i).getName());   
                        ps.setString(2, regions.get(i).getSelectionMethod().name());
                        ps.setInt(3, regions.get(i).getId());
                        ps.executeUpdate();
                        ps.close();
                    }
                }

                if (db.sqlite)
                    db.endTransaction();
                else
                    db.getConnection().setAutoCommit(true);                 
            } catch (SQLException ex) {
                db.rollback();
                db.endTransaction();
                Logger logger = Logger.getLogger(PropertiesController.class.getName());
                logger.log(Level.SEVERE, "Error during injecting application properties", ex);                  
                throw new DBIntegrityException(ex.getMessage());
            } catch (DBIntegrityException ex) {
                db.rollback();
                db.endTransaction();
                throw ex;
            }        
    }
    
    /**
     * Saves the current user's colour for each item as an override, leaving the base colour
     * untouched. Each item must already have a database id, because getId() is unboxed to int. No
     * transaction is opened, so a failure partway leaves earlier items saved; errors are only
     * logged.
     */
    void setColors(List<? extends State> list, Types type) {
        int userId = CurrentUser.getCurrentUser().getID();
        try {
            int count = list.size();
            PreparedStatement ps = null;
            PreparedStatement psInsert = null;
            // Only the four base types select statements; any other Types value leaves both null
            // and the method does nothing.
            switch (type) {
                case EDGE:
                    ps = db.getConnection().prepareStatement(UPDATE_EDGE_COLOR_QUERY);
                    psInsert = db.getConnection().prepareStatement(INSERT_EDGE_COLOR_QUERY);
                    break;
                case REGION:
                    ps = db.getConnection().prepareStatement(UPDATE_REGION_COLOR_QUERY);
                    psInsert = db.getConnection().prepareStatement(INSERT_REGION_COLOR_QUERY);
                    break;
                case CROWN:
                    ps = db.getConnection().prepareStatement(UPDATE_CROWNS_COLOR_QUERY);
                    psInsert = db.getConnection().prepareStatement(INSERT_CROWNS_COLOR_QUERY);
                    break;
                case PLATE:
                    ps = db.getConnection().prepareStatement(UPDATE_PLATES_COLOR_QUERY);
                    psInsert = db.getConnection().prepareStatement(INSERT_PLATES_COLOR_QUERY);
                    break;
            }
            // Both statements are reused for every item, rebinding all their parameters each time.
            if (ps != null && psInsert != null) {
                for (int i = 0; i < count; i++) {
                    int id = list.get(i).getId();
                    Color color = list.get(i).getColor();
                    ps.setInt(1, color.getRed());
                    ps.setInt(2, color.getGreen());
                    ps.setInt(3, color.getBlue());
                    ps.setInt(4, color.getAlpha());
                    ps.setInt(5, userId);
                    ps.setInt(6, id);
                    // Upsert: the update changes the user's existing override, and a count of 0
                    // means the user has none yet, so one is inserted. Example: a user with no
                    // override for edge 4 gets 0 here and a new edge_colors row for (user, 4).
                    int p = ps.executeUpdate();
                    if (p == 0) {
                        psInsert.setInt(1, userId);
                        psInsert.setInt(2, id);
                        psInsert.setInt(3, color.getRed());
                        psInsert.setInt(4, color.getGreen());
                        psInsert.setInt(5, color.getBlue());
                        psInsert.setInt(6, color.getAlpha());
                        psInsert.executeUpdate();
                    }
                }
                ps.close();
                psInsert.close();
            }
        } catch (SQLException ex) {
            Logger logger = Logger.getLogger(PropertiesController.class.getName());
            logger.log(Level.SEVERE, "Error during updating colors", ex);                 
        }
    }
    
    /**
     * Exports all tooth catalogue rows for copying to another database, each base table followed
     * by its colour table, the order injectData needs so parents are inserted before their colour
     * rows.
     */
    public List<Pair<String, Object> > getAllToothData() throws viewDatabaseException {
        List<Pair<String, Object> > list = new ArrayList<> ();
            try {
                list.addAll(getData(PropertiesController.Types.EDGE));
                list.addAll(getDataColors(PropertiesController.Types.EDGE_COLOR));
                list.addAll(getData(PropertiesController.Types.REGION));
                list.addAll(getDataColors(PropertiesController.Types.REGION_COLOR));
                list.addAll(getData(PropertiesController.Types.CROWN));
                list.addAll(getDataColors(PropertiesController.Types.CROWN_COLOR));
                list.addAll(getData(PropertiesController.Types.PLATE));
                list.addAll(getDataColors(PropertiesController.Types.PLATE_COLOR));
                return list;
            } catch (SQLException ex) {
                Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, "Error durring geting  data to new database", ex);
                throw new viewDatabaseException("Błąd przy pobieraniu ustawień diagramu");
            }
    }

    /**
     * Reads every row of one base table into an Object[] of size columns: id as Integer, the text
     * columns as String, then four Integer colour values. Types other than the four base ones
     * return an empty list.
     */
    private List<Pair<String, Object> > getData(PropertiesController.Types type) throws SQLException {
        String select = null;
        List<Pair<String, Object> > list = new ArrayList<>();
        int size = 0;
        // size is the column count of the matching SELECT_ALL query: 7 for edges and regions (id,
        // name, style, four colours), 6 for crowns and plates (id, name, four colours).
        switch(type){
            case EDGE:
                select = SELECT_ALL_EDGE_QUERY;
                size = 7;
                break;
            case REGION:
                select = SELECT_ALL_REGION_QUERY;
                size = 7;
                break;
            case CROWN:
                select = SELECT_ALL_CROWN_QUERY;
                size = 6;
                break;
            case PLATE:
                select = SELECT_ALL_PLATE_QUERY;
                size = 6;
                break;
        }
        if (select != null) {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(select);
            psSelect.execute();
            ResultSet rs = psSelect.getResultSet();
            while (rs.next()) {
                Object[] obj = new Object[size];
                obj[0] = rs.getInt(1);
                // Positions 1 to size-5 are text. Example: size 7 reads columns 2 and 3 as
                // strings, size 6 reads only column 2.
                for (int i = 1; i<size-4; i++){
                    obj[i] = rs.getString(i+1);
                }
                // The last four positions are the colour channels, read as ints; column indexes
                // are 1-based, hence i+1.
                for (int i = size-4; i<size; i++){
                    obj[i] = rs.getInt(i+1);
                }
                list.add(new Pair<>(type.name(), obj));
            }
            rs.close();
            psSelect.close();
        }
        return list;
    }

    /**
     * Exports every row of one colour table as seven Integers in table column order, for all
     * users, not just the current one. Non-colour types return an empty list.
     */
    private List<Pair<String, Object> > getDataColors(PropertiesController.Types type) throws SQLException {
        String select = null;
        List<Pair<String, Object> > list = new ArrayList<>();
        switch(type){
            case EDGE_COLOR:
                select = SELECT_EDGE_COLORS;
                break;
            case REGION_COLOR:
                select = SELECT_REGION_COLORS;
                break;
            case CROWN_COLOR:
                select = SELECT_CROWN_COLORS;
                break;
            case PLATE_COLOR:
                select = SELECT_PLATE_COLORS;
                break;
        }
        if (select != null) {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(select);
            psSelect.execute();
            ResultSet rs = psSelect.getResultSet();
            while (rs.next()) {
                // Seven fixed slots match id, userid, owner id, r, g, b, a, the parameter order of
                // the INSERT_ALL colour queries.
                Object[] obj = new Object[7];
                obj[0] = rs.getInt(1);
                for (int i = 1; i<7; i++){
                    obj[i] = rs.getInt(i+1);
                }
                list.add(new Pair<>(type.name(), obj));
            }
            rs.close();
            psSelect.close();
        }
        return list;
    } 
    
    /**
     * Inserts one exported base row with its original id. The Object[] must follow getData's
     * layout; its length decides the split, so 7 binds two strings and 6 binds one before the four
     * colour ints.
     */
    private void insertData(Pair<String, Object> p) throws SQLException {
        PreparedStatement ps = null;
        switch(PropertiesController.Types.valueOf(p.getFirst())){
            case EDGE:
                ps = db.getConnection().prepareStatement(INSERT_ALL_EDGE_QUERY);
                break;
            case REGION:
                ps = db.getConnection().prepareStatement(INSERT_ALL_REGION_QUERY);
                break;
            case CROWN:
                ps = db.getConnection().prepareStatement(INSERT_ALL_CROWN_QUERY);
                break;
            case PLATE:
                ps = db.getConnection().prepareStatement(INSERT_ALL_PLATE_QUERY);
                break;
        }
        if (ps != null) {
            Object[] data = (Object[])p.getSecond();
            ps.setInt(1, (Integer)data[0]);
            // Mirrors getData: position 0 is the id, positions 1 to length-5 are strings, and a
            // wrong element type fails the cast at runtime.
            for (int i = 1; i<data.length-4; i++){
                ps.setString(i+1, (String)data[i]);
            }
            for (int i = data.length-4; i<data.length; i++){
                ps.setInt(i+1, (Integer)data[i]);
            }
            ps.executeUpdate();
            ps.close();
        }        
    }

    /**
     * Inserts one exported colour row with its original id; every element of the array must be an
     * Integer, bound in the same order getDataColors read them.
     */
    private void insertColors(Pair<String, Object> p) throws SQLException{
        PreparedStatement ps = null;
        switch(PropertiesController.Types.valueOf(p.getFirst())){
            case EDGE_COLOR:
                ps = db.getConnection().prepareStatement(INSERT_ALL_EDGE_COLOR_QUERY);
                break;
            case REGION_COLOR:
                ps = db.getConnection().prepareStatement(INSERT_ALL_REGION_COLOR_QUERY);
                break;
            case CROWN_COLOR:
                ps = db.getConnection().prepareStatement(INSERT_ALL_CROWNS_COLOR_QUERY);
                break;
            case PLATE_COLOR:
                ps = db.getConnection().prepareStatement(INSERT_ALL_PLATES_COLOR_QUERY);
                break;
        }
        if (ps != null) {
            Object[] data = (Object[])p.getSecond();
            ps.setInt(1, (Integer)data[0]);
            for (int i = 1; i<data.length; i++){
                ps.setInt(i+1, (Integer)data[i]);
            }
            ps.executeUpdate();
            ps.close();
        }        
    }

    /**
     * Exports every properties row, for all users, as Pair(type, {userid or null, type, key,
     * value}), the layout injectProgramProperties expects.
     */
    public List<Pair<String, Object> > getRawProgramProperties() throws viewDatabaseException {
        try {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(SELECT_ALL_PROPERTIES_QUERY);
            List<Pair<String, Object> > list = new ArrayList<> ();
            psSelect.execute();
            ResultSet rs = psSelect.getResultSet();
            while (rs.next()) {
                Object[] obj = new Object[4];
                int tmp = rs.getInt(1);
                // getInt returns 0 for a SQL NULL, so wasNull is checked to leave slot 0 null for
                // global settings instead of storing user 0.
                if (!rs.wasNull())
                    obj[0] = tmp;
                for (int i = 1; i<4; i++){
                    obj[i] = rs.getString(i+1);
                }
                // The Pair key is the type column text, read again by name.
                list.add(new Pair<>(rs.getString("type"), obj));
            }
            psSelect.close();
            return list;
            } catch (SQLException ex) {
                Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, "Error durring geting  properites table to new database", ex);
                throw new viewDatabaseException("Błąd przy pobieraniu ustawień programu");
            }
    }

    /**
     * Merges exported settings into this database: each incoming (user, type, key) row first has
     * its existing counterpart deleted, then all incoming rows are inserted, in one transaction.
     * Settings in this database that are not in the incoming list are kept.
     */
    public void injectProgramProperties(List<Pair<String, Object>> pDataList) throws viewDatabaseException {
        try {
            // 1. Usunięcie istniejących ustawień
            if (db.sqlite)
                db.beginTransaction();
            else
                db.getConnection().setAutoCommit(false);
            PreparedStatement ps_delete_not_null = db.getConnection().prepareStatement(DELETE_SINGLE_PROPERTIES_QUERY);
            PreparedStatement ps_delete_null = db.getConnection().prepareStatement(DELETE_SINGLE_PROPERTIES_NULL_USER_QUERY);
            // Both delete statements are prepared once and chosen per row, because a NULL user
            // needs the IS NULL form of the query.
            for (Pair<String, Object> p: pDataList) {
                PreparedStatement ps_delete = null;
                Object[] data = (Object[])p.getSecond();
                Integer userID = (Integer)data[0];
                if (userID == null) {
                    ps_delete = ps_delete_null;
                } else {
                    ps_delete = ps_delete_not_null;
                }
                if (ps_delete != null) {
                    // data is {userid, type, key, value}; the loop stops at length-1 so the value
                    // is not bound. For a global row type goes to position 1 and key to position
                    // 2.
                    if(userID == null) {
                        for (int i = 1; i<data.length-1; i++){
                            ps_delete.setString(i, (String)data[i]);
                        }
                    } else {
                        // With a user, userid takes position 1, pushing type to 2 and key to 3.
                        ps_delete.setInt(1, userID);
                        for (int i = 1; i<data.length-1; i++){
                            ps_delete.setString(i+1, (String)data[i]);
                        }
                    }
                    ps_delete.executeUpdate();
                }                
            }
            ps_delete_not_null.close();
            ps_delete_null.close();
            // 2. Insert danych dla nowej bazy
            PreparedStatement ps = db.getConnection().prepareStatement(INSERT_PROPERTIES_QUERY);
            if (ps != null) {
                for (Pair<String, Object> p: pDataList) {
                    Object[] data = (Object[])p.getSecond();
                    Integer userID = (Integer)data[0];
                    if (userID == null) {
                        ps.setNull(1, java.sql.Types.NULL);
                    } else {
                        ps.setInt(1, userID);
                    }
                    // Positions 2 to 4 receive type, key and value straight from the exported
                    // array.
                    for (int i = 1; i<data.length; i++){
                        ps.setString(i+1, (String)data[i]);
                    }
                    ps.executeUpdate();
                }
                ps.close();
            }
            if (db.sqlite)
                db.endTransaction();
            else
                db.getConnection().setAutoCommit(true);    
        } catch (SQLException ex) {
            db.rollback();
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, null, ex);
            throw new viewDatabaseException("Błąd przy kopiowaniu ustawień programu");
        }
    }
    
    /**
     * Returns the ids of rows in the table that are NOT in ids, that is, the rows a save would
     * remove. sql must be one of the SELECT_ALL queries, which have no %s. Example: ids [1, 3]
     * over stored 1, 2, 3, 4 gives [2, 4]; null or an empty list gives every stored id.
     */
    private List<Integer> revertIds(List<Integer> ids, String sql, String columnName) throws SQLException {
        List<Integer> ret = new ArrayList<>(); 
        int size = 0;
        if(ids != null)
            size = ids.size();
        // The NOT IN clause is appended to the plain SELECT, then its two %s slots are filled with
        // the column name and one placeholder per id.
        if (size > 0) {
            sql = sql + " " + WHERE_NOT_IN_SQL;
            sql = prepareINstatement(sql, columnName, size);
        }
        else {
            // The SELECT_ALL queries contain no %s, so this leaves the query unchanged and selects
            // every row.
            sql = String.format(sql, "");
        }
        PreparedStatement ps = db.getConnection().prepareStatement(sql);
        int k = 1;
        // Placeholders are bound in list order; k runs 1..size because JDBC parameters start at 1.
        for (int i = 0; i<size; i++) {
            ps.setInt(k++, ids.get(i));
        }
        ps.execute();
        ResultSet rs = ps.getResultSet();
        while(rs.next()) {
            ret.add(rs.getInt(columnName));
        }
        // The result is read by column name, so columnName must appear in the SELECT list.
        return ret; 
    }

    /**
     * Deletes the rows whose columnName value is in ids; a null or empty list executes nothing, so
     * it never falls back to deleting the whole table.
     */
    private void deleteByIds(String sql, String columnName, List<Integer> ids) throws SQLException {
        int size = 0;
        if(ids != null)
            size = ids.size();
        // The DELETE template's %s becomes the WHERE IN clause first, then prepareINstatement
        // fills its column and placeholder slots. Example: "DELETE FROM edges %s;" with 2 ids
        // becomes "DELETE FROM edges WHERE id IN (?, ?);".
        if (size > 0) {
            sql = String.format(sql, WHERE_IN_SQL);
            sql = prepareINstatement(sql, columnName, size);
            PreparedStatement ps = db.getConnection().prepareStatement(sql);
            int k = 1;
            for (int i = 0; i < size; i++) {
                ps.setInt(k++, ids.get(i));
            }
            ps.executeUpdate();
            ps.close();
        }    
    }
    
    /**
     * Deletes every edge not in ids (all edges when ids is null or empty), but only if none of
     * them is used by a tooth; otherwise nothing is deleted and DBIntegrityException is thrown.
     */
    private void deleteEdges(List<Integer> ids) throws SQLException, DBIntegrityException {
            List<Integer> idsRev = revertIds(ids, SELECT_ALL_EDGE_QUERY, "id");       
            if(checkEdges(idsRev)) {
                // Colour overrides are removed before their edges so no edge_colors row is left
                // pointing at a missing edge.
                deleteByIds(DELETE_EDGE_COLORS_QUERY, "edgeid", idsRev);
                deleteByIds(DELETE_EDGES_QUERY, "id", idsRev);
            } else {
                throw new DBIntegrityException("Krawędź jest w użyciu. Nie można jej usunąć.");
            }
    }
    
    /**
     * Region counterpart of deleteEdges, using checkRegions and removing region_colors rows before
     * regions.
     */
    private void deleteRegions(List<Integer> ids) throws SQLException, DBIntegrityException {
            List<Integer> idsRev = revertIds(ids, SELECT_ALL_REGION_QUERY, "id");      
            if(checkRegions(idsRev)) {
                deleteByIds(DELETE_REGION_COLORS_QUERY, "regionid", idsRev);
                deleteByIds(DELETE_REGIONS_QUERY, "id", idsRev);
            } else {
                throw new DBIntegrityException("Region jest w użyciu. Nie można go usunąć.");
            }
    }    
    
    /**
     * Crown counterpart of deleteEdges; any crown referenced by an appointment tooth blocks the
     * whole deletion.
     */
    private void deleteCrowns(List<Integer> ids) throws SQLException, DBIntegrityException {
            List<Integer> idsRev = revertIds(ids, SELECT_ALL_CROWN_QUERY, "id");      
            if(checkCrowns(idsRev)) {
                deleteByIds(DELETE_CROWN_COLORS_QUERY, "crownid", idsRev);
                deleteByIds(DELETE_CROWNS_QUERY, "id", idsRev);
            } else {
                throw new DBIntegrityException("Korona jest w użyciu. Nie można jej usunąć.");
            }
    }
      
    /**
     * Plate counterpart of deleteEdges; plate_colors rows are deleted before plates.
     */
    private void deletePlates(List<Integer> ids) throws SQLException, DBIntegrityException {
            List<Integer> idsRev = revertIds(ids, SELECT_ALL_PLATE_QUERY, "id");      
            if(checkPlates(idsRev)) {
                deleteByIds(DELETE_PLATE_COLORS_QUERY, "plateid", idsRev);
                deleteByIds(DELETE_PLATES_QUERY, "id", idsRev);
            } else {
                throw new DBIntegrityException("Proteza jest w użyciu. Nie można jej usunąć.");
            }
    }    
    
    /**
     * Returns true when no id in the list is referenced from tooth_region. A null or empty list
     * passes; the first referenced id, or any SQL error, returns false, so an error blocks a
     * deletion rather than allowing it.
     */
    public boolean checkRegions(List<Integer> ids) {
        if(ids == null)
            return true;
        
        try {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(CHECK_TOOTH_REGION_FOR_AREA_RELATION);
            for(int i = 0; i < ids.size(); i++) {
                psSelect.setInt(1, ids.get(i));
                psSelect.execute();
                ResultSet rs = psSelect.getResultSet();
                // A COUNT query always yields one row; the id is in use when that count is
                // non-zero.
                if(rs.next()){
                    int tmp = rs.getInt(1);
                    if(tmp != 0)
                        return false; // Found relation
                }
            }
            psSelect.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, "Error durring checking regions relations", ex);
            return false;
        }    
        
    }
    
    /**
     * Returns true when no listed plate id is referenced by appointment_tooth; null or empty
     * passes, and a SQL error returns false.
     */
    public boolean checkPlates(List<Integer> ids) {
        if(ids == null)
            return true;
        
        try {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(CHECK_APPOINTMENT_TOOTH_FOR_PLATE_RELATION);
            for(int i = 0; i < ids.size(); i++) {
                psSelect.setInt(1, ids.get(i));
                psSelect.execute();
                ResultSet rs = psSelect.getResultSet();
                if(rs.next()){
                    int tmp = rs.getInt(1);
                    if(tmp != 0)
                        return false; // Found relation
                }
            }
            psSelect.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, "Error durring checking regions relations", ex);
            return false;
        }  
        
    }
    
    
    /**
     * Same check for crowns against appointment_tooth.crownStateID; the first referenced id ends
     * the scan with false.
     */
    public boolean checkCrowns(List<Integer> ids) {
        if(ids == null)
            return true;
        
        try {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(CHECK_APPOINTMENT_TOOTH_FOR_CROWN_RELATION);
            for(int i = 0; i < ids.size(); i++) {
                psSelect.setInt(1, ids.get(i));
                psSelect.execute();
                ResultSet rs = psSelect.getResultSet();
                if(rs.next()){
                    int tmp = rs.getInt(1);
                    if(tmp != 0)
                        return false; // Found relation
                }
            }
            psSelect.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, "Error durring checking crowns relations", ex);
            return false;
        }          
    }
    
    /**
     * Edge check: an edge is in use if it appears in any of the four tooth_edge direction tables;
     * null or empty passes, and errors return false.
     */
    public boolean checkEdges(List<Integer> ids) {
        if(ids == null)
            return true;
        
        try {
            PreparedStatement psSelect = Database.getInstance().getConnection().prepareStatement(CHECK_TOOTH_EDGES_FOR_EDGE_RELATION);
            for(int i = 0; i < ids.size(); i++) {
                // The four placeholders are the four branches of the UNION ALL, each testing the
                // same id.
                psSelect.setInt(1, ids.get(i));
                psSelect.setInt(2, ids.get(i));
                psSelect.setInt(3, ids.get(i));
                psSelect.setInt(4, ids.get(i));
                psSelect.execute();
                ResultSet rs = psSelect.getResultSet();
                if(rs.next()){
                    int tmp = rs.getInt(1);
                    if(tmp != 0)
                        return false; // Found relation
                }
            }
            psSelect.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(PropertiesController.class.getName()).log(Level.SEVERE, "Error durring checking edge relations", ex);
            return false;
        }             
        
    }
            
}

/*
 * Manages one JDBC connection to either an SQLite file or a PostgreSQL database, with two lazily
 * created shared instances, one for the main data and one for the archive. A caller first connects
 * through createSQLite or createPostgreSQL, which sets the sqlite flag that later decides which
 * bundled SQL script or metadata query each method uses. checkDatabase then runs the lock,
 * schema-version and software-version checks and compares the existing tables with a bundled list.
 * checkDatabaseVersion, reached through it, stores dbVersion, which upgradeDatabase reads to pick
 * its steps, so the check must run before an upgrade. installDatabase, reinstallDatabase and
 * dropDatabase execute bundled scripts that are split into statements at blank lines.
 */
package caltaren.zabus.dao;

import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.utils.SoftwareVersion;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.postgresql.Driver;
import org.sqlite.Function;

/**
 * Holds the connection plus the flags describing it; the same class serves both the main and the
 * archive database, told apart only by the isArchive flag set through the package-private setter.
 */
public class Database{
    /**
     * Locale code shared by the timestamp formatter; the pattern itself uses only digits, so the
     * locale affects no month or day names here.
     */
    public final static String timestampFormatLocal = "pl";
    public final static String timestampFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Returns a new formatter on every call, so callers never share one SimpleDateFormat, which is
     * not thread-safe; for example 5 March 2021, 14:07:09 formats as "2021-03-05 14:07:09".
     */
    public static DateFormat getTimestampFormat(){
        return new SimpleDateFormat(timestampFormat,new Locale(timestampFormatLocal));
    }
    
    public final static String dateFormalLocale = "pl";
    public final static String dateFormat = "yyyy-MM-dd";
    /**
     * Same approach as getTimestampFormat but date only, so the same day formats as "2021-03-05".
     */
    public static DateFormat getDateFormat(){
        return new SimpleDateFormat(dateFormat,new Locale(dateFormalLocale));
    }
    
    //Store singleton instance of database for main database
    protected  static Database instance = null;
    
    //Store singleton instance of database for archive database
    protected  static Database archInstance = null;
    
    //Store connection to database
    protected Connection conn = null;
    
    //Is sqlite database driver support
    protected boolean sqlite = false;
    
    //Database name if postgres is used.
    protected String dbName = null;
    
    //Database file if sqlite is used.
    protected String dbFile = null;
    
    //Database version, -1 until read from the database.
    protected int dbVersion = -1;
    
    //Some static query
    protected static final String checkDatabaseVersionQuery = 
        "SELECT version FROM \"versions\" WHERE type LIKE 'db';";
    
    /**
     * Fallback query for schemas that still keep their version in a table named "version" instead
     * of a "db" row in "versions"; checkDatabaseVersion picks it when no "versions" table is
     * found.
     */
    protected static final String checkDatabaseVersionQueryOld = 
        "SELECT version FROM \"version\";";
    
    /**
     * Reads the "app" row that setSoftwareVersion writes, holding the software version packed into
     * a long.
     */
    protected static final String checkSoftwareVersionQuery = 
        "SELECT version FROM \"versions\" WHERE type LIKE 'app';";
    
    /**
     * Counts databases with the bound name in PostgreSQL's pg_catalog.pg_database;
     * checkArchivePostgresExists treats a count of exactly 1 as existing.
     */
    protected static final String checkArchvieDatabaseQuery = 
        "select count(*) from pg_catalog.pg_database where datname = ?;";
    
    /**
     * The %s is filled with the archive database name through String.format, because a database
     * name is an identifier and cannot be passed as a bound parameter.
     */
    protected static final String createArchiveDatabasePostgresQuery = 
        "CREATE DATABASE %s ENCODING = 'UTF8' LC_COLLATE = 'pl_PL.UTF-8' LC_CTYPE = 'pl_PL.UTF-8'";
    
    /**
     * Rows in the upgrade table mark the database as locked; app_random_id identifies which
     * running instance owns the lock.
     */
    protected static final String checkDbIsLockedQuery = 
        "SELECT app_random_id, start_time FROM upgrade;";
    
    /**
     * Removes only the lock rows matched against this instance's random id, so locks held by other
     * instances stay in place.
     */
    protected static final String removeDbLockQuery = 
        "DELETE FROM upgrade WHERE app_random_id LIKE ?;";
    
    protected static final String deleteSoftwareVersionQuery = 
        "DELETE FROM \"versions\" WHERE type LIKE 'app';";
    
    /**
     * Paired with the delete above: setSoftwareVersion removes all "app" rows first, so at most
     * one row holds the current software version.
     */
    protected static final String insertSoftwareVersionQuery = 
        "INSERT INTO \"versions\" (type, version) VALUES ('app', ?);";
    
    //Data logger
    protected static final Logger logger = Log.getLogger();
    
    //A archive - this database instances contains archive data
    private boolean isArchive = false;
    
    /**
     * Construktor.
     */
    protected Database(){
    }
    
    /**
     * Get singleton instance of Database
     * @return instance
     */
    public static Database getInstance(){
        // Created on first request; later calls return the same object, so every caller shares one
        // connection for the main database.
        if(instance==null)instance = new Database();
        return instance;
    }
    
    /**
     * Get singleton instance of Database for Archive
     * @return instance
     */
    public static Database getArchInstance(){
        // Kept separate from instance so the archive can hold its own connection to a different
        // file or database at the same time.
        if(archInstance==null) archInstance = new Database();
        return archInstance;
    }
    
    /**
     * Check if sqlite is used. Postgres is default.
     * @return 
     */
    public boolean isSQLite(){
        return this.sqlite;
    }
    
    /**
     * Check if connection object exists and is open
     * @return true if conn != null and not closed
     */
    public boolean isConnected(){
        // A connection that was never opened, or was cleared by closeConnection, counts as
        // disconnected without asking the driver.
        if(conn == null) return false;
        try {
            return !conn.isClosed();
        } catch (SQLException ex) {
            // A failure while asking the driver is logged and reported as disconnected rather than
            // thrown to the caller.
            logger.log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    /**
     * Connect or create database sqlite file.
     * @param filename sqlite file name
     * @return ReturnCode return code class
     */
    public DatabaseExceptionCode createSQLite(String filename){
        try {
            //Load JDBC sqlite driver
            Class.forName("org.sqlite.JDBC");
            
            //Connect to file
            conn = DriverManager.getConnection("jdbc:sqlite:/"+filename);
            
            // Each statement is committed on its own until beginTransaction turns this off.
            conn.setAutoCommit(true);
            
            //Add extra sql function
            Function.create(conn, "lower", new Function() {
                @Override
                protected void xFunc() throws SQLException {
                    // A NULL argument yields an empty string instead of NULL, so comparisons on
                    // lower(column) never see NULL.
                    if (value_text(0) == null) {
                        result("");
                    } else {
                        result(value_text(0).toLowerCase());
                    }
                }
            });
            
            //Add extra sql function
            Function.create(conn, "upper", new Function() {
                @Override
                protected void xFunc() throws SQLException {
                    if (value_text(0) == null) {
                        result("");
                    } else {
                        result(value_text(0).toUpperCase());
                    }
                }
            });
            
            // The sqlite flag and file name are recorded only after the driver, connection and
            // both functions succeed; any failure before this leaves them unchanged.
            this.sqlite = true;
            this.dbFile = filename;
            
            //Full success
        } catch (Exception ex) {
            // Every exception on this path, including a missing driver class, is reported to the
            // caller as CannotOpenFile.
            logger.log(Level.SEVERE, null, ex);
            return DatabaseExceptionCode.CannotOpenFile;
        }
        return DatabaseExceptionCode.OK;
    }
    
    /**
     * Connect to postgres SQL database
     * @param hostname server host/ip
     * @param username login
     * @param password password
     * @param db database name
     * @param ssl should connect with SSL encryption
     * @return ReturnCode return code class
     */
    public DatabaseExceptionCode createPostgreSQL(final String hostname, final String username, final String password, String db,boolean ssl, String applicationName){
        // The flag and database name are set before connecting, so they already describe
        // PostgreSQL even when the connection attempt fails.
        this.sqlite = false;
        this.dbName = db;
        try {
            // Registers the PostgreSQL driver explicitly instead of relying on class loading by
            // name as createSQLite does.
            DriverManager.registerDriver(new Driver());
            Properties props = new Properties();
            props.setProperty("user", username);
            props.setProperty("password",password);
            
            if(ssl==true){
                props.setProperty("ssl","true");
            }
            // Adds this instance's random id to the application name seen by the server; the same
            // id is what marks lock ownership in the upgrade table.
            props.setProperty("ApplicationName",applicationName+" "+ZabusControler.getSysOptions().getRandomId());
            conn = DriverManager.getConnection("jdbc:postgresql://"+hostname+"/"+db,props);
        } catch (Exception ex) {
            // Any failure, whether wrong credentials, an unreachable host or a missing database,
            // is reported to the caller as LoginIncorrect.
            logger.log(Level.SEVERE, null, ex);
            return DatabaseExceptionCode.LoginIncorrect;
        }
        return DatabaseExceptionCode.OK;
    }
   
    /**
     * Check if database is locked.
     * Sometimes if upgrade or something else dangrerous goiing on
     * program locks database so there is no posibility for other modifications
     * @return true if locked by another application instance
     * @throws java.sql.SQLException
     */
    public boolean checkDatabaseIsLocked() throws SQLException{
        boolean ret = false;

        // Lists every table the driver reports (all schemas for SQLite, only "public" for
        // PostgreSQL), just to see whether the database is empty.
        ResultSet tables = getDatabaseTablesResultSet();
        
        // An empty database cannot hold a lock, so it counts as unlocked.
        if (tables.next()==false) {
            ret = false;
        } else {
            if (checkIfTableExistsInDatabase("upgrade")) {
                PreparedStatement ps = getConnection().prepareStatement(checkDbIsLockedQuery);
                ResultSet rs = ps.executeQuery();
                // Only the first row is examined: a lock row owned by another instance id means
                // locked, while a row carrying this instance's own id leaves the database usable.
                if (rs.next()) { //If exists then is forced.
                    if(!rs.getString("app_random_id").equals(ZabusControler.getSysOptions().getRandomId())){
                        ret = true;
                    }
                }
                rs.close();
                ps.close();
            }else{
                ret = false;
            }
        }
        tables.close();
        return ret;
    }
    
    /**
     * Remove database lock
     * @throws SQLException 
     */
    public void removeDatabaseLock() throws SQLException{
        // Intended to run when this instance finishes, releasing only the lock rows it created
        // itself.
        PreparedStatement ps = getConnection().prepareStatement(removeDbLockQuery);
        ps.setString(1, ZabusControler.getSysOptions().getRandomId());
        ps.executeUpdate();
        ps.close();
    }
    
    /**
     * Compare database version with expected version
     * @return true if database has no tables or its version is not older than expected, false otherwise
     * @throws SQLException
     */
    public boolean checkDatabaseVersion() throws SQLException{
        boolean ret = true;
        // Starts with the older "version" table query and switches to the "versions" query only
        // when that table exists.
        String sql = checkDatabaseVersionQueryOld;
        
        ResultSet tables = getDatabaseTablesResultSet();
        
        // A database without tables needs installing rather than upgrading, so it passes and
        // dbVersion stays -1.
        if (tables.next()==false) {
            return true;
        }else{
            tables.close();
            if(checkIfTableExistsInDatabase("versions")){
                sql = checkDatabaseVersionQuery;
            }
        }
        
        PreparedStatement ps = getConnection().prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        if(rs.next()){
            // The stored version is kept in dbVersion for upgradeDatabase; for example a stored 40
            // against an expected 57 returns false, which checkDatabase reports as
            // DatabaseVersionError.
            this.dbVersion = rs.getInt("version");
            if(dbVersion<VersionChecker.getDatabaseVersionNumber()){
                ret = false;
            }
        }else{
            // A version table with no row is treated as an outdated schema.
            ret = false;
        }
        rs.close();
        ps.close();
        return ret;
    }
    
    /**
     * Set software version.
     * @throws SQLException 
     */
    public void setSoftwareVersion() throws SQLException{
        // Delete then insert, each run in its own statement; with auto-commit on they are
        // committed separately.
        PreparedStatement ps = getConnection().prepareStatement(deleteSoftwareVersionQuery);
        ps.executeUpdate();
        ps = getConnection().prepareStatement(insertSoftwareVersionQuery);
        // The software version is stored packed into a long by SoftwareVersion.toLong, the same
        // form that checkSoftwareVersion unpacks with fromLong.
        ps.setLong(1,VersionChecker.getSoftwareVersionNumber().toLong());
        ps.executeUpdate();
        ps.close();
    }
    
    /**
     * Check if software version matches to database
     * @return
     * @throws SQLException
     */
    public boolean checkSoftwareVersion() throws SQLException{
        boolean ret = true;
        // Schemas without a "versions" table have no stored software version to compare, so they
        // pass.
        if(this.checkIfTableExistsInDatabase("versions")==false){
            return true;
        }
        
        PreparedStatement ps = getConnection().prepareStatement(checkSoftwareVersionQuery);
        ResultSet rs = ps.executeQuery();
        if(rs.next()){
            SoftwareVersion appversion = SoftwareVersion.fromLong(rs.getLong("version"));
            // Fails only when the database was last written by a newer software version than this
            // one; an equal or older stored version passes.
            if(appversion.compareTo(VersionChecker.getSoftwareVersionNumber())>0){
                ret = false;
            }
        }else{
            // A missing "app" row also fails, so a schema with a "versions" table must have had
            // setSoftwareVersion run on it.
            ret = false;
        }
        ps.close();
        return ret;
    }
  
    /**
     * Check database state
     * @return 
     */
    public DatabaseState checkDatabase(){
        
        //Check is database is locked or incorrect version
        try {
            // The order matters: a lock from another instance is reported first, then an outdated
            // schema, then a newer software version; the version check also stores dbVersion.
            if(checkDatabaseIsLocked()) return DatabaseState.DatabaseIsLocked;
            if(checkDatabaseVersion()==false) return DatabaseState.DatabaseVersionError;
            if(checkSoftwareVersion() == false) return DatabaseState.DatabaseSoftwareError;
        } catch (SQLException ex) {
            // If any of these checks throws, the error is only printed and the table comparison
            // below still decides the result.
            System.out.println("checkDatabase : "+ex.getMessage());
        }

        //Else check if there is all tables
        
        BufferedReader reader = null;
        // The check resource lists the expected table names, one per line, for the connected
        // database type.
        if(sqlite){
            reader = new BufferedReader(new InputStreamReader(Database.class.getResourceAsStream("dbfiles/sqlite_check.sql")));
        }else{
            reader = new BufferedReader(new InputStreamReader(Database.class.getResourceAsStream("dbfiles/postgres_check.sql")));
        }
        
        DatabaseState state = DatabaseState.DatabaseNotExists;
        Set<String> set = new HashSet<>();
        try {
            ResultSet rs = getDatabaseTablesResultSet();
            while(rs.next()){
                // Table names are lowercased here and in the lookup below, so the comparison
                // ignores case.
                set.add(rs.getString("TABLE_NAME").toLowerCase());
            }
            rs.close();
            
            int goodTableCount = 0;
            int badTableCount = 0;
            
            String line;
            // Each line of the list is counted as present or missing; for example a list of 3
            // tables with 2 found gives 2 good and 1 bad.
            while ((line = reader.readLine()) != null) {
                if(set.contains(line.trim().toLowerCase())){
                    goodTableCount++;
                }else{
                    badTableCount++;
                }
            }
            // All listed tables present means OK; none present means a fresh database; a partial
            // match such as the 2-of-3 example means DatabaseError.
            if(goodTableCount>0 && badTableCount == 0) return DatabaseState.OK;
            if(goodTableCount == 0) return DatabaseState.DatabaseNotExists;
            return DatabaseState.DatabaseError;
            
        } catch (IOException ex) {
            System.out.println("IOException in checkDatabase : "+ex.getMessage());
            // A read or metadata failure falls back to DatabaseNotExists, set before the try.
            return state;
        } catch (SQLException ex) {
            System.out.println("SQLException in checkDatabase : "+ex.getMessage());
            return state;
        }
        
    }
    
    /**
     * Install basic database schema and data
     * @return 
     */
    public DatabaseExceptionCode installDatabase(){
        
        BufferedReader reader = null;
        if(sqlite){
            // The install script is chosen by the connection type set when connecting.
            reader = new BufferedReader(new InputStreamReader(Database.class.getResourceAsStream("dbfiles/sqlite.sql")));
        }else{
            reader = new BufferedReader(new InputStreamReader(Database.class.getResourceAsStream("dbfiles/postgres.sql")));
        }
        
        StringBuilder sqlcode = new StringBuilder();
        
        try {
            String line = null;
            // Lines are gathered into one statement until a blank line appears, and that blank
            // line triggers execution, so a statement must be followed by a blank line to run;
            // text after the last blank line is not executed.
            while ((line = reader.readLine()) != null) {
                if(line.trim().length() == 0){
                    try {
                        // Runs on the connection as it stands, so inside beginTransaction the
                        // whole install belongs to one uncommitted transaction.
                        PreparedStatement ps = conn.prepareStatement(sqlcode.toString());
                        ps.execute();
                        ps.close();
                        } catch (SQLException ex) {
                            Logger.getLogger(Database.class.getName()).log(
                                    Level.SEVERE, 
                                    (isArchive()?"Archive":"Main")+" database - "+
                                            "installDatabase : "+ex.getMessage()+"\nCode: "+sqlcode.toString(), ex);
                            // The first failing statement stops the install; statements already
                            // executed stay applied unless the caller rolls back.
                            return DatabaseExceptionCode.CannotCreateTables;
                        }
                    
                    // Clears the buffer so the next statement starts empty.
                    sqlcode.delete(0, sqlcode.length());
                }else{
                    // Lines are joined with CRLF so a statement can span several lines of the
                    // script.
                    sqlcode.append(line).append("\r\n");
                }
                
            }
            try {
                // Records the running software version after all schema statements succeed; a
                // failure here is only logged and the install still returns OK.
                this.setSoftwareVersion();
            } catch (SQLException ex) {
                Logger.getLogger(Database.class.getName()).log(
                        Level.SEVERE, 
                        (isArchive()?"Archive":"Main")+" database - "+
                                "installDatabase setVersion: "+ex.getMessage()+"\nCode: "+sqlcode.toString(), ex);
            }
        } catch (IOException ex) {
            Logger.getLogger(Database.class.getName()).log(
                    Level.SEVERE, 
                    (isArchive()?"Archive":"Main")+" database - "+
                            ""+ex.getMessage()+"\nCode: "+sqlcode.toString(), ex);
            // Failing to read the script returns CannotOpenFile.
            return DatabaseExceptionCode.CannotOpenFile;
        }
        
        
        return DatabaseExceptionCode.OK;
    }
    
    /**
     * Remove old tables and install from zero
     * @return 
     */
    public DatabaseExceptionCode reinstallDatabase(){
        // Drops first and then installs on the same connection; the result is that of
        // installDatabase, since dropDatabase reports nothing.
        dropDatabase();
        return installDatabase();
    }
    
    
    /**
     * Drop database
     */
    protected void dropDatabase(){

        BufferedReader reader = null;
        if(sqlite){
            // Drop scripts follow the same blank-line statement format as the install scripts.
            reader = new BufferedReader(new InputStreamReader(Database.class.getResourceAsStream("dbfiles/sqlite_drop.sql")));
        }else{
            reader = new BufferedReader(new InputStreamReader(Database.class.getResourceAsStream("dbfiles/postgres_drop.sql")));
        }
        
        StringBuilder sqlcode = new StringBuilder();
        
        int lineNr = 0;
        
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Counts lines read so an error message points at the blank line that triggered
                // the failing statement.
                lineNr++;
                if(line.trim().length() == 0){
                    try {
                        PreparedStatement ps = conn.prepareStatement(sqlcode.toString());
                        ps.execute();
                        ps.close();
                        } catch (SQLException ex) {
                            // Errors are printed and the loop continues, so dropping objects that
                            // do not exist does not stop the remaining drops.
                            System.out.println("Line "+lineNr+":"+ex.getMessage());
                        }
                    
                    sqlcode.delete(0, sqlcode.length());
                }else{
                    sqlcode.append(line).append("\r\n");
                }
                
            }
        } catch (IOException ex) {
        }
    }
    
    
    /**
     * Upgrade database to new version
     * @return 
     */
    public DatabaseExceptionCode upgradeDatabase(){
        
        //Check current version and if is less or equal than set then for example 1
        //update from 1 to 2.
        
        BackupMain backup = BackupMain.getInstance(ZabusControler.getSysOptions());
        
        // Each condition reads this.dbVersion, which this method itself never changes, so from the
        // version read by checkDatabaseVersion every later step also runs; for example a stored 55
        // runs the 55-to-56 and 56-to-57 steps, backing up as (55, 56) and then (55, 57), unless a
        // step changes the field.
        if(this.dbVersion<=7) {
            // Each upgrade step is preceded by a backup labelled with the version read at the
            // start and the step's target version.
            backup.doUpgradeBackup(dbVersion, 8);
            // The earliest steps take no argument, while the later ones receive this instance so
            // they work on its connection.
            DatabaseUpgrade.upgrade7to8();
        }
        
        if(this.dbVersion<=8){
            backup.doUpgradeBackup(dbVersion, 9);
            DatabaseUpgrade.upgrade8to9();
        }
        
        if(this.dbVersion<=9) {
            backup.doUpgradeBackup(dbVersion, 10);
            DatabaseUpgrade.upgrade9to10();
        }
        
        if(this.dbVersion<=10) {
            backup.doUpgradeBackup(dbVersion, 11);
            DatabaseUpgrade.upgrade10to11();
        }
        
        if(this.dbVersion<=11) {
            backup.doUpgradeBackup(dbVersion, 12);
            DatabaseUpgrade.upgrade11to12(this);
        }
       
        if(this.dbVersion<=12) {
            backup.doUpgradeBackup(dbVersion, 13);
            DatabaseUpgrade.upgrade12to13(this);
        }
        
        if(this.dbVersion<=13) {
            backup.doUpgradeBackup(dbVersion, 14);
            DatabaseUpgrade.upgrade13to14(this);
        }
        
        if(this.dbVersion<=14) {
            backup.doUpgradeBackup(dbVersion, 15);
            DatabaseUpgrade.upgrade14to15(this);
        }
        
        if(this.dbVersion<=15) {
            backup.doUpgradeBackup(dbVersion, 16);
            DatabaseUpgrade.upgrade15to16(this);
        }
        
        if(this.dbVersion<=16) {
            backup.doUpgradeBackup(dbVersion, 17);
            DatabaseUpgrade.upgrade16to17(this);
        }
        
        if(this.dbVersion<=17) {
            backup.doUpgradeBackup(dbVersion, 18);
            DatabaseUpgrade.upgrade17to18(this);
        }
        
        if(this.dbVersion<=18) {
            backup.doUpgradeBackup(dbVersion, 19);
            DatabaseUpgrade.upgrade18to19(this);
        }
        
        if(this.dbVersion<=19) {
            backup.doUpgradeBackup(dbVersion, 20);
            DatabaseUpgrade.upgrade19to20(this);
        }
        
        if(this.dbVersion<=20) {
            backup.doUpgradeBackup(dbVersion, 21);
            DatabaseUpgrade.upgrade20to21(this);
        }
        
        if(this.dbVersion<=21) {
            backup.doUpgradeBackup(dbVersion, 22);
            DatabaseUpgrade.upgrade21to22(this);
        }
        
        if(this.dbVersion<=22) {
            backup.doUpgradeBackup(dbVersion, 23);
            DatabaseUpgrade.upgrade22to23(this);
        }
        
        if(this.dbVersion<=23) {
            backup.doUpgradeBackup(dbVersion, 24);
            DatabaseUpgrade.upgrade23to24(this);
        }
        
        if(this.dbVersion<=24) {
            backup.doUpgradeBackup(dbVersion, 25);
            DatabaseUpgrade.upgrade24to25(this);
        }
        
        if(this.dbVersion<=25) {
            backup.doUpgradeBackup(dbVersion, 26);
            DatabaseUpgrade.upgrade25to26(this);
        }
        
        if(this.dbVersion<=26) {
            backup.doUpgradeBackup(dbVersion, 27);
            DatabaseUpgrade.upgrade26to27(this);
        }
        
        if(this.dbVersion<=27) {
            backup.doUpgradeBackup(dbVersion, 28);
            DatabaseUpgrade.upgrade27to28(this);
        }
        
        if(this.dbVersion<=28) {
            backup.doUpgradeBackup(dbVersion, 29);
            DatabaseUpgrade.upgrade28to29(this);
        }
        
        if(this.dbVersion<=29) {
            backup.doUpgradeBackup(dbVersion, 30);
            DatabaseUpgrade.upgrade29to30(this);
        }
        
        if(this.dbVersion<=30) {
            backup.doUpgradeBackup(dbVersion, 31);
            DatabaseUpgrade.upgrade30to31(this);
        }
        
        if(this.dbVersion<=31) {
            backup.doUpgradeBackup(dbVersion, 32);
            DatabaseUpgrade.upgrade31to32(this);
        }
        
        if(this.dbVersion<=32) {
            backup.doUpgradeBackup(dbVersion, 33);
            DatabaseUpgrade.upgrade32to33(this);
        }
        
        if(this.dbVersion<=33) {
            backup.doUpgradeBackup(dbVersion, 34);
            DatabaseUpgrade.upgrade33to34(this);
        }
        
        if(this.dbVersion<=34) {
            backup.doUpgradeBackup(dbVersion, 35);
            DatabaseUpgrade.upgrade34to35(this);
        }
        
        if(this.dbVersion<=35) {
            backup.doUpgradeBackup(dbVersion, 36);
            DatabaseUpgrade.upgrade35to36(this);
        }
        
        if(this.dbVersion<=36) {
            backup.doUpgradeBackup(dbVersion, 37);
            DatabaseUpgrade.upgrade36to37(this);
        }
        
        if(this.dbVersion<=37) {
            backup.doUpgradeBackup(dbVersion, 38);
            DatabaseUpgrade.upgrade37to38(this);
        }
        
        if(this.dbVersion<=38) {
            backup.doUpgradeBackup(dbVersion, 39);
            DatabaseUpgrade.upgrade38to39(this);
        }
        
        if(this.dbVersion<=39) {
            backup.doUpgradeBackup(dbVersion, 40);
            DatabaseUpgrade.upgrade39to40(this);
        }
        
        if(this.dbVersion<=40) {
            backup.doUpgradeBackup(dbVersion, 41);
            DatabaseUpgrade.upgrade40to41(this);
        }
        
        if(this.dbVersion<=41) {
            backup.doUpgradeBackup(dbVersion, 42);
            DatabaseUpgrade.upgrade41to42(this);
        }
        
        if(this.dbVersion<=42) {
            backup.doUpgradeBackup(dbVersion, 43);
            DatabaseUpgrade.upgrade42to43(this);
        }
        
        if(this.dbVersion<=43) {
            backup.doUpgradeBackup(dbVersion, 44);
            DatabaseUpgrade.upgrade43to44(this);
        }
        
        if(this.dbVersion<=44) {
            backup.doUpgradeBackup(dbVersion, 45);
            DatabaseUpgrade.upgrade44To45(this);
        }
        
        if(this.dbVersion<=45) {
            backup.doUpgradeBackup(dbVersion, 46);
            DatabaseUpgrade.upgrade45To46(this);
        }
        
        if(this.dbVersion<=46) {
            backup.doUpgradeBackup(dbVersion, 47);
            DatabaseUpgrade.upgrade46To47(this);
        }
        
        if(this.dbVersion<=47) {
            backup.doUpgradeBackup(dbVersion, 48);
            DatabaseUpgrade.upgrade47To48(this);
        }
        
        if(this.dbVersion<=48) {
            backup.doUpgradeBackup(dbVersion, 49);
            DatabaseUpgrade.upgrade48To49(this);
        }
        
        if(this.dbVersion<=49) {
            backup.doUpgradeBackup(dbVersion, 50);
            DatabaseUpgrade.upgrade49To50(this);
        }
        
        if(this.dbVersion<=50) {
            backup.doUpgradeBackup(dbVersion, 51);
            DatabaseUpgrade.upgrade50To51(this);
        }
        
        if(this.dbVersion<=51) {
            backup.doUpgradeBackup(dbVersion, 52);
            DatabaseUpgrade.upgrate51To52(this);
        }
        
        if(this.dbVersion<=52) {
            backup.doUpgradeBackup(dbVersion, 53);
            DatabaseUpgrade.upgrate52To53(this);
        }
        
        if(this.dbVersion<=53) {
            backup.doUpgradeBackup(dbVersion, 54);
            DatabaseUpgrade.upgrate53To54(this);
        }
        
        if(this.dbVersion<=54){
            backup.doUpgradeBackup(dbVersion, 55);
            DatabaseUpgrade.upgrate54To55(this);
        }
        
        if(this.dbVersion<=55){
            backup.doUpgradeBackup(dbVersion, 56);
            DatabaseUpgrade.upgrade55To56(this);
        }
        
        if(this.dbVersion<=56) {
            backup.doUpgradeBackup(dbVersion, 57);
            // Last step in the chain: a database already at 57 or above skips every block and
            // still gets the log line and OK.
            DatabaseUpgrade.upgrade56To57(this);
        }
        
        // The log line names the main or archive database according to the isArchive flag.
        Log.getLogger().log(Level.INFO,"{0} database has been updated.", ((!this.isArchive())?"Main":"Archive"));
        
        //All successfull. Return nice code
        return DatabaseExceptionCode.OK;
    }
    
    /**
     * Check if this instance is a instance of archive database schema
     * @return 
     */
    public boolean isArchive(){
        return isArchive;
    }
    /**
     * Package-private setter that marks this instance as the archive, which only changes log
     * labels within this class.
     */
    void isArchive(boolean b){
        isArchive = b;
    }
    
    /**
     * Close connection
     */
    public void closeConnection(){
        if (conn != null) {
            try {
                // The sqlite flag is cleared only when a connection existed; conn itself is
                // cleared either way.
                this.sqlite = false;
                conn.close();
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, null, ex);
            }
        }
        conn = null;
    }
    
    /**
     * Get database connection.
     * @return database connection
     */
    public Connection getConnection(){
        return this.conn;
    }
    
    void rollback(){
        try {
            // Discards statements run since beginTransaction; it only has an effect while
            // auto-commit is off.
            conn.rollback();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
            System.out.println("rollback : "+ex.getMessage());
        }
    }
    
    /**
     * Failures are logged and printed, not thrown, so callers cannot tell whether the mode
     * actually changed.
     */
    void setAutoCommit(boolean enable){
       try {
            conn.setAutoCommit(enable);
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, null, ex);
                System.out.println("setAutoCommit : "+ex.getMessage());
            }
    }
    
    /**
     * Turns off auto-commit so that following statements on the shared connection stay uncommitted
     * until endTransaction or rollback.
     */
    public void beginTransaction(){
        this.setAutoCommit(false);
    }
    
    /**
     * Turning auto-commit back on commits the open transaction, as JDBC requires when the mode
     * changes during a transaction.
     */
    public void endTransaction(){
        this.setAutoCommit(true);
    }

    /**
     * Check if archive database for sqlite exists
     * @return 
     */
    public boolean checkArchiveSqliteExists(){
        // Only checks that the configured archive file exists; its contents are not examined.
        File file = new File(ZabusControler.getSysOptions().getArchiveSqliteFilename());
        return file.exists();
    }
    
    /**
     * Check if archive database for postgres exists
     * @return 
     */
    public boolean checkArchivePostgresExists(){
        boolean ret = false;
        try {
            // Runs on this instance's connection, so it needs an open PostgreSQL connection; on an
            // SQLite connection pg_catalog is missing and the error path returns false.
            PreparedStatement ps = this.getConnection().prepareStatement(checkArchvieDatabaseQuery);
            ps.setString(1, ZabusControler.getSysOptions().getArchivePostgresDatabase());
            ResultSet rs = ps.executeQuery();
            if(rs.next()){
                int tmp = rs.getInt(1);
                // A database name is unique on a server, so the count is 0 or 1, and only 1 means
                // the archive exists.
                if(tmp == 1){
                    ret = true;
                }else{
                    ret = false;
                }
            }else{
                ret = false;
            }
            rs.close();
        } catch (SQLException ex) {
            // Any SQL error is logged as a warning and reported as "does not exist".
            ret = false;
            Logger loggerLocal = Logger.getLogger(ZabusControler.class.getName());
            loggerLocal.log(Level.WARNING,"Archive database problem:  {0}", ex.getMessage());
        }
        return ret;
    }
    
    /**
     * Create postgres arhcive database
     * @param db
     * @return 
     */
    public boolean createArchiveDatabasePostgres(Database db){
        try {
            // Uses this instance's connection, so it is called on an already connected database to
            // create the archive beside it; PostgreSQL refuses CREATE DATABASE inside a
            // transaction block, so auto-commit must be on.
            PreparedStatement ps = this.getConnection().prepareStatement(
                    String.format(createArchiveDatabasePostgresQuery,
                    ZabusControler.getSysOptions().getArchivePostgresDatabase()));
            ps.execute();
            // Returns true after executing; any SQL error is logged and returns false.
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    /**
     * The caller must close the returned result set; a null type list asks for objects of every
     * table type.
     */
    private ResultSet getDatabaseTablesResultSet() throws SQLException{
        DatabaseMetaData dmd = conn.getMetaData();
        ResultSet rs;
        
        // SQLite has no schemas, so no schema filter is given; PostgreSQL is limited to "public".
        if (sqlite) {
            rs = dmd.getTables(null, null, "%", null);
        } else {
            rs = dmd.getTables(null, "public", "%", null);
        }
        return rs;
    }
    
    /**
     * Same schema rule as getDatabaseTablesResultSet, but narrowed to one name and closed here,
     * returning whether any match was found.
     */
    private boolean checkIfTableExistsInDatabase(String tableName) throws SQLException{
        getConnection().getMetaData();
        ResultSet rs;
        DatabaseMetaData dmd = conn.getMetaData();
        if(sqlite){
            rs = dmd.getTables(null, null, tableName, null);
        }else{
            rs = dmd.getTables(null, "public", tableName, null);
        }
        // True when at least one matching table was reported.
        boolean ret = rs.next();
        rs.close();
        return ret;
    }
}

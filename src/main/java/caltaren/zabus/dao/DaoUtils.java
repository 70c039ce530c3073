/*
 * Opens and prepares the main or archive database according to the database type in the system
 * options: 1 selects SQLite, and 0, or for archive work any value other than 1, selects
 * PostgreSQL. connectToDB and connectToArchiveDB first create the connection and set the archive
 * flag on the Database. They then pass the resulting code to connect, which checks the database
 * state and installs or upgrades it when needed. Any non-null code that comes back is thrown as a
 * DatabaseException.
 */
package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.util.logging.Level;

public class DaoUtils{
    
    /**
     * Any type other than 1 is checked as PostgreSQL, so an unset or unknown type ends up in the
     * Postgres check.
     */
    public static boolean checkArchiveExists(Database db){
        // typ bazy 1 - SQLite
        if (ZabusControler.getSysOptions().getDbType().intValue() == 1) {
            return db.checkArchiveSqliteExists();
        }
        else{
            return db.checkArchivePostgresExists();
        }
    }
    
    public static boolean createArchiveDatabase(Database db){
        // For SQLite this reports success at once, without calling the database; only the
        // PostgreSQL path creates anything.
        if (ZabusControler.getSysOptions().getDbType().intValue() == 1) {
            return true;
        }
        else{
            return db.createArchiveDatabasePostgres(db);
        }
    }
    
    /**
     * The private constructor leaves only the static methods usable.
     */
    private DaoUtils(){}
    
    /**
     * Returns null when the database is ready. The state is checked only if the connection code is
     * OK; otherwise that code is returned unchanged, and a null code stays null.
     */
    private static DatabaseExceptionCode connect(Database db, DatabaseExceptionCode dbCode){
        DatabaseExceptionCode choosenEx =null;
        if(dbCode!=null&&(dbCode == DatabaseExceptionCode.OK)){
                DatabaseState state = db.checkDatabase();
                DatabaseExceptionCode dbex = null;
                // A locked database is reported as LockedForUpgrade with no upgrade or install
                // attempted.
                if(state==DatabaseState.DatabaseIsLocked){
                    dbex = choosenEx =  DatabaseExceptionCode.LockedForUpgrade;
                }
                else if(state==DatabaseState.DatabaseVersionError){
                    // For example, a version mismatch runs the upgrade, and an OK result from it
                    // makes the method return null.
                    dbex = db.upgradeDatabase();
                }
                else if((state==DatabaseState.OK)||(state==DatabaseState.DatabaseSoftwareError)){
                }                    
                else{
                    // Any remaining state, such as DatabaseNotExists or DatabaseError, leads to an
                    // install attempt.
                    dbex = db.installDatabase();
                }
                Log.getLogger().log(Level.INFO,"Database state: {0}", state.toString());
                // A non-OK code from the lock, upgrade or install is returned as the error.
                if(dbex!=null&&dbex != DatabaseExceptionCode.OK){
                    choosenEx = dbex;
                }
            }
        else{
            choosenEx = dbCode;
        }
        return choosenEx;
    };
    
    public static void connectToArchiveDB(Database db) throws DatabaseException{
        DatabaseExceptionCode dbCode = null;
        SysOptions options =  ZabusControler.getSysOptions();
        if (options.getDbType().intValue() == 1) {
            dbCode = db.createSQLite(options.getArchiveSqliteFilename());
        }
        else{
            dbCode = db.createPostgreSQL(
                    options.getArchivePostgresHost(),
                    options.getArchivePostgresUser(), 
                    options.getArchivePostgresPass(), 
                    options.getArchivePostgresDatabase(), 
                    options.getArchivePostgresSsl(), "incomDent - archive");

        }
        // The archive flag is set before connect, so the state check, upgrade or install run with
        // it in place.
        db.isArchive(true);
        DatabaseExceptionCode choosenEx = connect(db, dbCode);
        if(choosenEx!=null){
            throw new DatabaseException("Bład podczas połączenia z archiwum", false, choosenEx);
        }
    }
    
    public static boolean checkPostgreSQLDatabaseExists(){
        /* Sprawdzenie dostępności głównej i archiwalnej bazy danych postgresql */
        boolean ret = true;
        SysOptions options =  ZabusControler.getSysOptions();
        // typ bazy 0 - PostgreSQL
        if(options.getDbType().intValue()==0){
            PostgresqlChcker dbChecker = new PostgresqlChcker(
                   options.getPostgresHost(),options.getPostgresUser(), 
                            options.getPostgresPass(), options.getPostgresDatabase(), 
                            options.getPostgresSsl(),
                            "incomDent - main");
            // The main database is checked first; if it fails, the method returns false without
            // trying the archive.
            ret = dbChecker.check();
            if(!ret){
                return ret;
            }
            dbChecker = new PostgresqlChcker(
                   options.getArchivePostgresHost(),options.getArchivePostgresUser(), 
                            options.getArchivePostgresPass(), options.getArchivePostgresDatabase(), 
                            options.getArchivePostgresSsl(),
                            "incomDent - archive");
            ret = dbChecker.check();
        }
        // For any type other than 0 no check is made and true is returned.
        return ret;
    }
    
    public static void connectToDB(Database db) throws DatabaseException{
        DatabaseExceptionCode dbCode = null;
        SysOptions options =  ZabusControler.getSysOptions();
        if (options.getDbType().intValue() == 1) {
            dbCode = db.createSQLite(options.getSqliteFileName());
        }
        else if(options.getDbType().intValue()==0){
            dbCode = db.createPostgreSQL(
                    options.getPostgresHost(),
                    options.getPostgresUser(), 
                    options.getPostgresPass(), 
                    options.getPostgresDatabase(), 
                    options.getPostgresSsl(), "incomDent - main");
        }
        else{
            // With an unknown type dbCode stays null, so connect returns null and no
            // DatabaseException is thrown.
            System.out.println("Brak zapisanych danych co do rodzaju bazy danych");
        }
        db.isArchive(false);
        DatabaseExceptionCode choosenEx = connect(db, dbCode);
        if(choosenEx!=null){
            throw new DatabaseException("Bład podczas połączeniaz bazą danych", false, choosenEx);
        }
    }
    
}

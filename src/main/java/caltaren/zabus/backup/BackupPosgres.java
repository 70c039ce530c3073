/*
 * Backs up PostgreSQL databases as SQL text produced by the Dump class, gzipped into the backup
 * folder, once for the main database and once for the archive database. Both methods name the file
 * from the date pattern BackupMain passes in, and each opens and closes its own Dump connection.
 */
package caltaren.zabus.backup;

import caltaren.zabus.backup.db_tool.Dump;
import caltaren.zabus.view.ZabusControler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

public class BackupPosgres extends BackupMain {

    /**
     * Connection settings of the main database; the archive set starts at archiveHost.
     */
    private final String host;
    private final String user;
    private final String password;
    private final String database;
    private final Boolean ssl;
    private final String archiveHost;
    private final String archiveUser;
    private final String archivePassword;
    private final String archiveDatabase;
    private final Boolean archiveSsl;


    BackupPosgres(String postgresHost, String postgresUser, String postgresPass,String postgresDatabase, Boolean postgresSsl,
	    String archPostgresHost, String archPostgresUser, String archPostgresPass,String archPostgresDabase, Boolean archPostgresSsl      ) {
	host = postgresHost;
	user = postgresUser;
	password = postgresPass;
	database=postgresDatabase;
	ssl=postgresSsl;

	archiveHost = archPostgresHost;
	archiveUser = archPostgresUser;
	archivePassword = archPostgresPass;
	archiveDatabase=archPostgresDabase;
	archiveSsl=archPostgresSsl;
    }

    @Override
    protected void doBackup(String destName) throws IOException {
	Dump dump = new Dump(host, user, password,database,ssl,"incomDent - backup " + ZabusControler.getSysOptions().getRandomId());
	try {
	    // The whole SQL text is held as one String, then written UTF-8 encoded through a gzip
	    // stream with a 50 KB buffer.
	    String tmp = dump.getCreate();
	    SimpleDateFormat _sdf = new SimpleDateFormat(destName);
	    Calendar cal = Calendar.getInstance();
	    GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(backupPath + File.separatorChar + _sdf.format(cal.getTime()) + ".gz"), 50 * 1024);
	    out.write(tmp.getBytes("UTF-8"));
	    out.close();
	} catch (SQLException ex) {
	    Logger.getLogger("caltaren").log(Level.SEVERE, null, ex);
	} finally {
	    // Closes the Dump connection after both success and failure.
	    dump.closeConnection();
	}
    }

    @Override
    protected void doArchiveBackup(String destName) throws IOException {
	// Same steps as doBackup, using the archive connection settings.
	Dump dump = new Dump(archiveHost, archiveUser, archivePassword,archiveDatabase,archiveSsl,"incomDent - archive backup "+ZabusControler.getSysOptions().getRandomId());
	try {
	    String tmp = dump.getCreate();
	    SimpleDateFormat _sdf = new SimpleDateFormat(destName);
	    Calendar cal = Calendar.getInstance();
	    GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(backupPath + File.separatorChar + _sdf.format(cal.getTime()) + ".gz"), 50 * 1024);
	    out.write(tmp.getBytes("UTF-8"));
	    out.close();
	} catch (SQLException ex) {
	    Logger.getLogger("caltaren").log(Level.SEVERE, null, ex);
	} finally {
	    dump.closeConnection();
	}
    }

    @Override
    protected String getPrefix() {
	// The "pg_" prefix keeps these file names apart from the SQLite ones in the shared folder.
	return PREFIX_POSTGRES;
    }
}

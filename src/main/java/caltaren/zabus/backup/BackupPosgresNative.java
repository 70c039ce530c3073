/*
 * Backs up the main and archive PostgreSQL databases by running the external pg_dump tool into the
 * backup folder. The constructor splits optional ports off the host strings. doBackup and
 * doArchiveBackup pass their matching settings to one helper that starts pg_dump, reads its output
 * and waits for it to exit.
 */
package caltaren.zabus.backup;

import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.StreamCatcher;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

class BackupPosgresNative extends BackupMain {

    private final String _host;
    private final String _port;
    private final String _user;
    private final String _password;
    private final String _database;
    private final Boolean _ssl;
    private final String _archiveHost;
    private final String _archivePort;
    private final String _archiveUser;
    private final String _archivePassword;
    private final String _archiveDatabase;
    private final Boolean _archiveSsl;

    public BackupPosgresNative(String postgresHost, String postgresUser, String postgresPass,String postgresDatabase, Boolean postgresSsl,
	    String archivePostgresHost, String archivePostgresUser, String archivePostgresPass,String archivePostgresDatabase, Boolean archivePostgresSsl) {
	// host may be given as "host:port"; pg_dump takes the port separately
	_host = postgresHost.split(":")[0];
	// The port is taken only when the string splits into exactly two parts: "dbhost:5433" gives
	// port "5433", while "dbhost" gives the default "5432".
	String[]tmp = postgresHost.split(":");
	_port = tmp.length == 2 ?  tmp[1] : "5432";
	_user = postgresUser;
	_password = postgresPass;
	_database = postgresDatabase;
	_ssl = postgresSsl;
	// The archive host is split the same way; its port is read below.
	_archiveHost=archivePostgresHost.split(":")[0];
	_archiveUser=archivePostgresUser;
	_archivePassword=archivePostgresPass;
	_archiveDatabase = archivePostgresDatabase;
	_archiveSsl=archivePostgresSsl;
	tmp = archivePostgresHost.split(":");
	_archivePort=tmp.length == 2 ?  tmp[1] : "5432";
    }

    @Override
    protected String getPrefix() {
	return PREFIX_POSTGRES;
    }

    @Override
    protected void doBackup(String destName) throws IOException {
	_doBackup(destName,_host,_port,_user,_password,_database);
    }

    @Override
    protected void doArchiveBackup(String destName) throws IOException {
	_doBackup(destName,_archiveHost,_archivePort,_archiveUser,_archivePassword,_archiveDatabase);
    }

 private void _doBackup(String destName, String host, String port, String user, String password,String dbname) {
	// The name ends in ".gz" like the other backups, so BackupMain's patterns find and prune it.
	SimpleDateFormat _sdf = new SimpleDateFormat(destName);
	Calendar cal = Calendar.getInstance();
	String outputFileName = backupPath + File.separatorChar + _sdf.format(cal.getTime())+".gz";


	 String pgDumpCommand = FoldersController.getInstance().getPgDumpPath();
	 Runtime rt = Runtime.getRuntime();
	    try {
		// -F c writes pg_dump's custom format, -b includes large objects and -Z 9 sets maximum
		// compression; the envp array replaces the child's whole environment with PGPASSWORD
		// alone, keeping the password off the command line.
		Process proc = rt.exec(new String[]{pgDumpCommand, "-h", host, "-p", port, "-U" + user, "-F", "c", "-b", "-Z","9", "-f", outputFileName, dbname},
			new String[]{"PGPASSWORD=" + password});
		// Both output streams are read on their own threads, so pg_dump cannot stall on a full
		// pipe while waitFor blocks.
		StreamCatcher errorCatcher = new StreamCatcher(proc.getErrorStream(),Level.SEVERE);
		StreamCatcher outputCatcher = new StreamCatcher(proc.getInputStream(),Level.INFO);
		errorCatcher.start();
		outputCatcher.start();
		proc.waitFor();
	    } catch (InterruptedException ex) {
		Logger.getLogger(FoldersController.class.getName()).log(Level.SEVERE, null, ex);
		// The dump goes on to the end; the flag is kept so the backup thread stops after it.
		Thread.currentThread().interrupt();
	    } catch (IOException ex) {
		// An IOException, such as the program failing to start, is only logged, so this helper
		// never throws to doBackup.
		Logger.getLogger(FoldersController.class.getName()).log(Level.SEVERE, null, ex);
	    }
    }
}

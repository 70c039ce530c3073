/*
 * Backs up SQLite databases by gzipping a byte-for-byte copy of the main and archive database
 * files into the backup folder. Both overrides share the static _copyDatabase, and the empty
 * prefix makes the names start with "incomdent".
 */
package caltaren.zabus.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

/**
 * obsluguje backup bazy danych
 * @see BackupPosgres
 */
class BackupSQLite extends BackupMain {

    /**
     * File paths of the main and archive SQLite databases, set once by the constructor.
     */
    private String databasePath;
    private String archiveDatabasePath;

    
    protected BackupSQLite(String path,String archivePath) {
	databasePath = path;
	archiveDatabasePath=archivePath;
	
    }

    @Override
    protected void doBackup(String destName) throws IOException{
	_copyDatabase(databasePath, destName, backupPath);
    }

    @Override
    protected void doArchiveBackup(String destName) throws IOException{
	_copyDatabase(archiveDatabasePath, destName, backupPath);
    }

    protected static void _copyDatabase(String _databasePath,String destName, String _backupPath) throws IOException {
	SimpleDateFormat _sdf = new SimpleDateFormat(destName);
	Calendar cal = Calendar.getInstance();
	// The target name is the formatted destName plus ".gz", written through a gzip stream with a
	// 50 KB buffer.
	FileInputStream in = new FileInputStream(_databasePath);
	GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(_backupPath +File.separatorChar+ _sdf.format(cal.getTime()) + ".gz"), 50 * 1024);
	byte[] buf = new byte[4096];
	int bytesRead;
	// Reads 4 KB at a time until read returns -1; writing only bytesRead bytes keeps the last
	// partial chunk from being padded.
	while ((bytesRead = in.read(buf)) != -1) {
	    out.write(buf, 0, bytesRead);
	}
	in.close();
	out.close();
    }

    /**
     * @return the databasePath
     */
    private String getDatabasePath() {
	return databasePath;
    }

    /**
     * @param databasePath the databasePath to set
     */
    private void setDatabasePath(String databasePath) {
	this.databasePath = databasePath;
    }

    @Override
    protected String getPrefix() {
	return PREFIX_SQLITE;
    }
}

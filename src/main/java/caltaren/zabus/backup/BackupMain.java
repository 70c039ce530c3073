/*
 * Picks one backup implementation from the system options and runs hot, daily and monthly backups,
 * each pruning old files in the backup folder before writing new ones through the subclass's
 * doBackup and doArchiveBackup. File names come from SimpleDateFormat patterns with a per-database
 * prefix. Matching regular expressions find those files again, both for pruning and for the
 * once-per-day or once-per-month check. The single shared instance holds the backup folder, the
 * interval BackupThread sleeps between hot backups, and a running flag that each backup run sets
 * and clears.
 */
package caltaren.zabus.backup;

import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.FoldersController;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BackupMain {

    /**
     * Interval between hot backups; BackupThread multiplies it by 60,000 ms, so one unit means one
     * minute of sleep.
     */
    protected int hours;
    /**
     * Folder where every backup file is written and pruned; set once from the options when the
     * singleton is created.
     */
    protected String backupPath;

    public static boolean isNativePostgresAvailable(){
	return FoldersController.getInstance().pgDumpAvail();
    }

    /**
     * @return the running
     */
    public static boolean isRunning() {
	// Before the first getInstance call there is no backup object, so nothing can be running.
	if (instance == null)
	    return false;
	return instance.running;
    }
    protected boolean running = false;
    protected static BackupMain instance = null;
    final static String PREFIX_SQLITE = "";
    final static String PREFIX_POSTGRES = "pg_";

    /**
     * zwraca singleton backupu
     * @return singleton backupu
     */
    public static BackupMain getInstance(SysOptions options) {
	// Options are read only on the first call; later calls return the existing object even if
	// different options are passed.
	if (instance == null) {
	    // 1 - SQLite, 0 - PostgreSQL
	    if (options.getDbType().intValue() == 1) {
		instance = new BackupSQLite(options.getSqliteFileName(),options.getArchiveSqliteFilename());
		instance.setHours(options.getBackupHours());
		instance.setBackupPath(options.getBackupPath());
	    } else if (options.getDbType().intValue() == 0) {
		BackupMain tmp=null;
		// pg_dump is used only when native backup is enabled in the options and the tool is found;
		// otherwise the dump goes through the Dump class.
		if (options.getBackupNativeEnabled()  && FoldersController.getInstance().pgDumpAvail())
		    tmp = new BackupPosgresNative(
		    options.getPostgresHost(), options.getPostgresUser(), options.getPostgresPass(),options.getPostgresDatabase(),options.getPostgresSsl(),
		    options.getArchivePostgresHost(), options.getArchivePostgresUser(), options.getArchivePostgresPass(),options.getArchivePostgresDatabase(),options.getArchivePostgresSsl());
		else
		    tmp = new BackupPosgres(options.getPostgresHost(), options.getPostgresUser(), options.getPostgresPass(),options.getPostgresDatabase(),options.getPostgresSsl(),
		    options.getArchivePostgresHost(), options.getArchivePostgresUser(), options.getArchivePostgresPass(),options.getArchivePostgresDatabase(),options.getArchivePostgresSsl());
		instance = tmp;
		instance.setHours(options.getBackupHours());
		instance.setBackupPath(options.getBackupPath());
	    } else {
		// Any other database type code throws and leaves instance null, so a later call tries
		// again.
		throw new UnsupportedOperationException("Backup inicjalize");
	    }


	}
	return instance;
    }

    protected BackupMain() {
    }

    public void doUpgradeBackup( int fromVersion, int toVersion)
    {
	// The %d placeholders are filled before date formatting: from 3 to 4 gives a pattern ending in
	// 'backup_from_3_to_4', which SimpleDateFormat keeps as literal text.
	String name = String.format(UPGRADE_FILE_NAME_PATTERN, fromVersion, toVersion) ;
	try {
	    doBackup(name);
	} catch (IOException ex) {
	}
    }

    /**
     * Lists files whose whole name matches the regex, then deletes oldest-first by count and by
     * age; the array is listed once, and deleted entries are skipped later through exists().
     */
    protected void _cleanBackupPath(final String filePattern, int _maxFilesInDir, long _oldesFileDiff) {
	File f = new File(backupPath);
	File[] filesInDir = f.listFiles(new FilenameFilter() {

	    public boolean accept(File dir, String name) {
		if (name.matches(filePattern)) {
		    return true;
		}
		return false;
	    }
	});
	if (filesInDir == null || filesInDir.length == 0) {
	    return;
	}
	// A limit of -1 disables the count pass; with 23 matching files and a limit of 20 the loop
	// runs 3 times, each time deleting the currently oldest remaining file.
	if (_maxFilesInDir > -1) {
	    for (int i = 0; i < filesInDir.length - _maxFilesInDir; i++) {
		_removeOldestFile(filesInDir);
	    }

	}
	// Counts the files at least _oldesFileDiff ms old and deletes that many oldest files, which
	// are exactly those old files because both use lastModified; 0 skips this pass.
	if (_oldesFileDiff > 0) {
	    Long date = (new Date()).getTime();
	    int count = 0;
	    for (int i = 0; i < filesInDir.length; i++) {
		if (filesInDir[i].exists()) {
		    if (date - filesInDir[i].lastModified() >= _oldesFileDiff) {
			count++;
		    }
		}
	    }
	    for (int i = 0; i < count; i++) {
		_removeOldestFile(filesInDir);
	    }
	}
    }

    /**
     * The pattern is a date format whose quoted part is a regex, so formatting it with the current
     * time gives a regex for files of the current day or month; true if at least one such file
     * exists.
     */
    protected boolean checkBackupFilesExists(String pattern) {
	SimpleDateFormat _sdf = new SimpleDateFormat(pattern);
	Calendar cal = Calendar.getInstance();
	final String filePattern = _sdf.format(cal.getTime());
	File f = new File(backupPath);
	File[] filesInDir = f.listFiles(new FilenameFilter() {

	    public boolean accept(File dir, String name) {
		if (name.matches(filePattern)) {
		    return true;
		}
		return false;
	    }
	});
	if (filesInDir == null || filesInDir.length == 0) {
	    return false;
	}
	return true;
    }

    /**
     * Picks the existing file with the smallest lastModified, so repeated calls on the same array
     * move on to the next oldest; the returned time is not used by callers.
     */
    private Long _removeOldestFile(File[] filesInDir) {
	Long minMod = Long.MAX_VALUE;
	File oldestFile = null;
	for (File file : filesInDir) {
	    if (file.exists()) {
		Long lastMod = file.lastModified();
		if (lastMod < minMod) {
		    minMod = lastMod;
		    oldestFile = file;
		}
	    }
	}
	oldestFile.delete();
	return minMod;
    }

    /**
     * copyes 20 ostatnich plików bazy danych do katalogu backupu
     * @throws java.io.IOException
     */
    public void copyDatabase() throws IOException {
	// The flag is cleared in finally, so isRunning turns false again even when the backup throws.
	running = true;
	try {
	Logger.getLogger("caltaren").log(Level.INFO, "Starting hot backup");
	// Keeps at most 20 hot files per set and drops those older than 345,600,000 ms, which is 4
	// days; the main and archive sets are pruned separately, before the new file is added.
	_cleanBackupPath(HOT_FILE_NAME_SEARCH_PATTERN, 20, 24 * 1000 * 60 * 60 * 4);
	_cleanBackupPath(HOT_FILE_NAME_SEARCH_ARCHIVE_PATTERN, 20, 24 * 1000 * 60 * 60 * 4);
	// Hot backups have no existence check; the seconds in the name make each run a new file.
	doBackup(HOT_FILE_NAME_PATTERN);
	doArchiveBackup(HOT_FILE_NAME_ARCHIVE_PATTERN);
	Logger.getLogger("caltaren").log(Level.INFO, "Finished hot backup");
	} finally {
	    running = false;
	}
    }

    void doMonthlyBackup() throws IOException {
	running = true;
	try {
	Logger.getLogger("caltaren").log(Level.INFO, "Starting monthly backup");
	// Keeps the 12 newest monthly files; age 0 turns the age pass off.
	_cleanBackupPath(MONTHLY_FILE_NAME_SEARCH_PATTERN, 12, 0);
	_cleanBackupPath(MONTHLY_FILE_NAME_SEARCH_ARCHIVE_PATTERN, 12, 0);
	// Skipped when a monthly file dated this month already exists, so several start-ups in one
	// month make one copy.
	if (!checkBackupFilesExists(MONTHLY_FILE_NAME_EXIST_PATTERN)) {
	    doBackup(MONTHLY_FILE_NAME_PATTERN);
	}
	if (!checkBackupFilesExists(MONTHLY_FILE_NAME_ARCHIVE_EXIST_PATTERN)) {
	    doArchiveBackup(MONTHLY_FILE_NAME_ARCHIVE_PATTERN);
	}
	Logger.getLogger("caltaren").log(Level.INFO, "Finished monthly backup");
	} finally {
	    running = false;
	}
    }

    /**
     * tworzy codziennny backup
     * @throws java.io.IOException
     */
    public void doDailyBackup() throws IOException {
	running = true;
	try {
	Logger.getLogger("caltaren").log(Level.INFO, "Starting daily backup");
	// Keeps the 31 newest daily files, with no age limit.
	_cleanBackupPath(DAILY_FILE_NAME_SEARCH_PATTERN, 31, 0);
	_cleanBackupPath(DAILY_FILE_NAME_SEARCH_ARCHIVE_PATTERN, 31, 0);
	// Skipped when a daily file dated today already exists.
	if (!checkBackupFilesExists(DAILY_FILE_NAME_EXIST_PATTERN)) {
	    doBackup(DAILY_FILE_NAME_PATTERN);
	}
	if (!checkBackupFilesExists(DAILY_FILE_NAME_ARCHIVE_EXIST_PATTERN)) {
	    doArchiveBackup(DAILY_FILE_NAME_ARCHIVE_PATTERN);
	}
	Logger.getLogger("caltaren").log(Level.INFO, "Finished daily backup");
	} finally {
	    running = false;
	}
    }

    /**
     * Implementations write one file to backupPath, named by formatting destName with the current
     * time plus ".gz".
     */
    protected abstract void doBackup(String destName) throws IOException;

    protected abstract void doArchiveBackup(String destName) throws IOException;

    /**
     * Called by the field initializers below while BackupMain is being constructed, before
     * subclass fields are set, so it must not depend on instance state.
     */
    protected abstract String getPrefix();

    /**
     * @return the hours
     */
    public int getHours() {
	return hours;
    }

    /**
     * @param hours the hours to set
     */
    private void setHours(int hours) {
	this.hours = hours;
    }

    /**
     * @return the backupPath
     */
    public String getBackupPath() {
	return backupPath;
    }

    /**
     * @param backupPath the backupPath to set
     */
    private void setBackupPath(String backupPath) {
	this.backupPath = backupPath;
    }
    /**
     * Quoted text is literal to SimpleDateFormat: for PostgreSQL this gives "pg_incomdent_"
     * followed by date and time, and the subclasses append ".gz".
     */
    private final String HOT_FILE_NAME_PATTERN = "'" + getPrefix() + "incomdent'_yyyy_MM_dd HH_mm_ss";
    private final String HOT_FILE_NAME_ARCHIVE_PATTERN = "'" + getPrefix() + "incomdent_archive'_yyyy_MM_dd HH_mm_ss";
    /**
     * Requiring digits right after "incomdent_" keeps daily, monthly and archive names from
     * matching the hot pattern.
     */
    private final String HOT_FILE_NAME_SEARCH_PATTERN = getPrefix() + "incomdent_\\d{4}_\\d{2}_\\d{2} \\d{2}_\\d{2}_\\d{2}.gz";
    private final String HOT_FILE_NAME_SEARCH_ARCHIVE_PATTERN = getPrefix() + "incomdent_archive_\\d{4}_\\d{2}_\\d{2} \\d{2}_\\d{2}_\\d{2}.gz";
    private static final int MAX_FILES_HOT = 20;
    private final String DAILY_FILE_NAME_PATTERN = "'" + getPrefix() + "incomdent_daily'_yyyy_MM_dd HH_mm_ss";
    private final String DAILY_FILE_NAME_ARCHIVE_PATTERN = "'" + getPrefix() + "incomdent_archive_daily'_yyyy_MM_dd HH_mm_ss";
    private final String DAILY_FILE_NAME_SEARCH_PATTERN = getPrefix() + "incomdent_daily_\\d{4}_\\d{2}_\\d{2} \\d{2}_\\d{2}_\\d{2}.gz";
    private final String DAILY_FILE_NAME_SEARCH_ARCHIVE_PATTERN = getPrefix() + "incomdent_archive_daily_\\d{4}_\\d{2}_\\d{2} \\d{2}_\\d{2}_\\d{2}.gz";
    /**
     * The date part is formatted and the quoted regex for the time passes through unchanged, so
     * the result matches any time today.
     */
    private final String DAILY_FILE_NAME_EXIST_PATTERN = "'" + getPrefix() + "incomdent_daily'_yyyy_MM_dd' \\d{2}_\\d{2}_\\d{2}.gz'";
    private final String DAILY_FILE_NAME_ARCHIVE_EXIST_PATTERN = "'" + getPrefix() + "incomdent_archive_daily'_yyyy_MM_dd' \\d{2}_\\d{2}_\\d{2}.gz'";
    private static final int MAX_FILES_DAILY = 31;
    private static final int OLDEST_FILE_DIFF_DAILY = 0;
    private final String MONTHLY_FILE_NAME_PATTERN = "'" + getPrefix() + "incomdent_monthly'_yyyy_MM_dd HH_mm_ss";
    private final String MONTHLY_FILE_NAME_ARCHIVE_PATTERN = "'" + getPrefix() + "incomdent_archive_monthly'_yyyy_MM_dd HH_mm_ss";
    private final String MONTHLY_FILE_NAME_SEARCH_PATTERN = getPrefix() + "incomdent_monthly_\\d{4}_\\d{2}_\\d{2} \\d{2}_\\d{2}_\\d{2}.gz";
    private final String MONTHLY_FILE_NAME_SEARCH_ARCHIVE_PATTERN = getPrefix() + "incomdent_archive_monthly_\\d{4}_\\d{2}_\\d{2} \\d{2}_\\d{2}_\\d{2}.gz";
    /**
     * Here the day sits inside the quotes as \d{2}, so any day of the current month matches.
     */
    private final String MONTHLY_FILE_NAME_EXIST_PATTERN = "'" + getPrefix() + "incomdent_monthly'_yyyy_MM_'\\d{2} \\d{2}_\\d{2}_\\d{2}.gz'";
    private final String MONTHLY_FILE_NAME_ARCHIVE_EXIST_PATTERN = "'" + getPrefix() + "incomdent_archive_monthly'_yyyy_MM_'\\d{2} \\d{2}_\\d{2}_\\d{2}.gz'";
    private static final int MAX_FILES_MONTHLY = 12;
    private static final int OLDEST_FILE_DIFF_MONTHLY = 0;
    private static final int OLDEST_FILE_DIFF_HOT = 24 * 1000 * 60 * 60 * 4;
    private  final String UPGRADE_FILE_NAME_PATTERN = "'" + getPrefix() +"database_'_yyyy_MM_dd HH_mm_ss_'backup_from_%d_to_%d'";
}

/*
 * Holds the program's settings in two stores behind one lazily created instance. Machine-local
 * values (database connection, registration, window layout, backup and upgrade flags) live in a
 * java.util.prefs user node. Shared values (working hours, SMS and email notification settings,
 * display options) live in a TypedProperties map that is read from and written back through
 * PropertiesController. loadRemoteProps must run before any accessor that touches the shared map,
 * because that map starts out null. Many getters cache the first value they read in a field, and
 * the matching setters update that field and the store together, so both stay in step while
 * changes go through this class.
 */
package caltaren.zabus.persistence;

import caltaren.incomdent.persistence.MockPersistence;
import caltaren.zabus.autoupdate.MainConfiguration;
import caltaren.zabus.dao.PropertiesController;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.Helper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SysOptions {

	/**
	 * Names of child nodes of localPrefs; clearLocalPrefs removes both nodes entirely, together
	 * with every key under them.
	 */
	public static final String LOGINS_NODE = "logins";
	public static final String PASSES_NODE = "passes";
	private static final Logger logger = Logger.getLogger(SysOptions.class.getName());
	public static final String KEY_REMOTE_PROPS = "programProperties";
	public static final String DEFAULT_SQLITE_FILENAME = "database.db";
	/**
	 * Computed once when the class is loaded, by asking FoldersController; getBackupPath turns it
	 * into an absolute path when no backup path has been stored.
	 */
	public static final String DEAFULT_BACKUP_PATH = FoldersController.getInstance().getDefaultBackupFolder();
	/**
	 * Values stored under KEY_DBTYPE; getDbType returns DBTYPE_DEFAULT when nothing was stored
	 * yet, which is neither of the two concrete types.
	 */
	public static final int DBTYPE_POSGRES = 0;
	public static final int DBTYPE_SQLITE = 1;
	public static final int DBTYPE_DEFAULT = 2;
	private static final String KEY_DBTYPE = "dbType";
	private static final String KEY_FIRSTRUN = "firstRun";
	private static final String KEY_LANG = "lang";
	private static final String KEY_POSTGRES_DB = "postgresDatabase";
	private static final String KEY_POSTGRES_HOST = "postgresHost";
	private static final String KEY_POSTGRES_PASS = "postgresPass";
	private static final String KEY_POSTGRES_SSL = "postgresSsl";
	private static final String KEY_POSTGRES_USER = "postgresUser";
	private static final String KEY_SERIALDATA = "serialData";
	private static final String KEY_SERIALNUMER = "serialNumber";
	private static final String KEY_SQLITE_PATH = "sqliteFileName";
	private static final String KEY_LAST_LOGIN = "lastlogin";
	private static final String KEY_ARCHIVE_POSTGRES_DB = "postgresArchiveDatabase";
	private static final String KEY_ARCHIVE_POSTGRES_HOST = "postgresArchiveHost";
	private static final String KEY_ARCHIVE_POSTGRES_PASS = "postgresArchivePass";
	private static final String KEY_ARCHIVE_POSTGRES_SSL = "postgresArchiveSsl";
	private static final String KEY_ARCHIVE_POSTGRES_USER = "postgresArchiveUser";
	private static final String KEY_ARCHIVE_SQLITE_PATH = "postgresArchiveSqliteFilename";
	/**
	 * Child node of localPrefs holding window geometry, column order and widths, theme and
	 * fast-search settings; those keys are read and written there, not in localPrefs itself.
	 */
	private static final String NODE_LAYOUT_OPTIONS = "layoutnode";
	private static final String KEY_COLUMN_COUNT = "columncount"; // int - number of columns
	/**
	 * Suffixed with a zero-based index, so column 0 is stored as columnid0 and column 1 as
	 * columnid1. Reads are bounded by the count stored under KEY_COLUMN_COUNT.
	 */
	private static final String KEY_COLUMN_PREFIX = "columnid";

	private static final String KEY_FASTSEARCH_LASTEL = "fastserachlastel";
	private static final String KEY_FRAME_LAST_POSITION_X = "framelastpostionx";
	private static final String KEY_FRAME_LAST_POSITION_Y = "framelastpostiony";
	private static final String KEY_FRAME_LAST_WIDTH = "framelastwidth";
	private static final String KEY_FRAME_LAST_HEIGHT = "framelastheight";
	private static final String KEY_FRAME_LAST_STATE = "framelaststate";
	private static final String KEY_THEME_NUMBER = "themenumber";
	private static final String KEY_THEME_SUBSTANCE_NAME = "themesubstancename";
	/**
	 * All widths are held as one semicolon-terminated string such as "120;80;", not as one key per
	 * column.
	 */
	private static final String KEY_COLUMNS_WIDTHS = "columnsWidths";
	private static final String KEY_COLUMNS_SORT = "columnsSort";
	private static final String KEY_MOBILE_ENABLED = "mobileenabled";
	private static final String KEY_MOBILE_SERVER_PORT = "mobileserverport";
	private static final String KEY_BACKUP_ENABLED = "backupenabled";
	private static final String KEY_BACKUP_NATIVE_ENABLED = "backupnativeenabled";
	private static final String KEY_BACKUP_PATH = "backuppath";
	private static final String KEY_BACKUP_HOURS = "backuphours";
	private static final String KEY_REMIND_NEXT = "remindnext";
	private static final String KEY_SHOW_EXPIRED = "showexpired";
	private static final String KEY_RANDOMID = "randomid";
	private static final String KEY_UPGRADE_STATE = "upgradestate";
	private static final String KEY_LOCK_FOR_UPGRADE = "lockforupgrade";
	private static final String KEY_OLD_APPDATA = "appdata";
	private static final String KEY_SCHEDULE_MON = "scheduleMon";
	private static final String KEY_SCHEDULE_TUE = "scheduleTue";
	private static final String KEY_SCHEDULE_WED = "scheduleWed";
	private static final String KEY_SCHEDULE_THU = "scheduleThu";
	private static final String KEY_SCHEDULE_FRI = "scheduleFri";
	private static final String KEY_SCHEDULE_SAT = "scheduleSat";
	private static final String KEY_SCHEDULE_SUN = "schduleSun";
	private static final String KEY_MON_BEGIN_DATE = "monbegindate";
	private static final String KEY_MON_END_DATE = "monenddate";
	private static final String KEY_TUE_BEGIN_DATE = "tuebegindate";
	private static final String KEY_TUE_END_DATE = "tueenddate";
	private static final String KEY_WED_BEGIN_DATE = "wedbegindate";
	private static final String KEY_WED_END_DATE = "wedenddate";
	private static final String KEY_THU_BEGIN_DATE = "thubegindate";
	private static final String KEY_THU_END_DATE = "thuenddate";
	private static final String KEY_FRI_BEGIN_DATE = "fribegindate";
	private static final String KEY_FRI_END_DATE = "frienddate";
	private static final String KEY_SAT_BEGIN_DATE = "satbegindate";
	private static final String KEY_SAT_END_DATE = "satenddate";
	private static final String KEY_SUN_BEGIN_DATE = "sunbegindate";
	private static final String KEY_SUN_END_DATE = "sunenddate";
	private static final String KEY_LENGTH_DATE = "lengthdate";
	private static final String KEY_BREAK_DATE = "breakdate";
	private static final String KEY_NOTIFY_EMAIL = "notifyemail";
	private static final String KEY_NOTIFY_SMS = "notifysms";
	private static final String KEY_REMIND_EMAIL = "remindemail";
	private static final String KEY_REMIND_SMS = "remindsms";
	private static final String KEY_SMS_URL = "smsurl";
	private static final String KEY_SMS_SERVER = "smsserver";
	private static final String KEY_SMS_LOGIN = "smslogin";
	private static final String KEY_SMS_PASS = "smspass";
	private static final String KEY_SMS_FLASH = "smsflash";
	private static final String KEY_SMS_ECO = "smseco";
	private static final String KEY_SMS_SENDER = "smssender";
	private static final String KEY_SMS_SEND_TIME_UNITS = "smssendtimeunits";
	private static final String KEY_SMS_SEND_TIME = "smssendtime";
	private static final String KEY_EMIAL_HOST = "emailhost";
	private static final String KEY_EMAIL_USER = "emailuser";
	private static final String KEY_EMAIL_PASS = "emailpass";
	private static final String KEY_EMAIL_SENDER = "emailsender";
	private static final String KEY_EMAIL_SEND_TIME_UNITS = "emialsendtaimeunits";
	private static final String KEY_EMAIL_SEND_TIME = "emailsendtime";
	private static final String KEY_SMS_USE_DIRECT_PROXY = "smsusedirectproxy";
	private static final String KEY_EMAIL_USE_PROXY = "emailuseproxy";
	private static final String KEY_EMAIL_PORT = "emailport";
	private static final String KEY_PRINT_DATE_HEADER = "printdateheader";
	private static final String KEY_NOTIFY_SMS_TEXT = "notifysmstext";
	private static final String KEY_NOTIFY_EMAIL_TEXT = "notifyemialtext";
	private static final String KEY_NOTIFY_EMAIL_TITLE = "notifyemailtitle";
	private static final String KEY_REMIND_SMS_TEXT = "remindsmstext";
	private static final String KEY_REMIND_EMAIL_TEXT = "remindemialtext";
	private static final String KEY_REMIND_EMAIL_TITLE = "remindemailtitle";
	private static final String KEY_SEND_SMS_START_HOUR = "sendsmsstarthour";
	private static final String KEY_SEND_SMS_END_HOUR = "endsmsendhour";
	private static final String KEY_SEND_EMAIL_START_HOUR = "sendemailstarthour";
	private static final String KEY_SEND_EMAIL_END_HOUR = "sendemailendhour";
	private static final String KEY_UPDATE_ENABLED = "updateenabled";
	private static final String KEY_AUTOCOMPLETE_PATIENT_NR = "autocompletepatientnr";
	private static final String KEY_ALL_PATIENTS_VISIBLE = "allpatientsvisible";
	private static final String KEY_SHOW_OLD_PATIENT_REMINDER = "showoldpatientreminder";
	private static final String KEY_HISTORIC_VISITS = "historicvisits";
	private static final String KEY_SHOW_DOCTORS_VISITS = "showdoctorsvisits";
	private static final String KEY_PRESCRIPTION_PRINTING_SETTINGS = "prescriptionprintingsettings";
	private static final String KEY_PRESCRIPTION_NO_NFZ_PRINTING_SETTINGS = "prescriptionnonfzprintingsettings";
	/**
	 * Per-user prefixes: the user id is appended, so id 7 gives the keys calendarcolor7 and
	 * selecteduser7 in the shared map.
	 */
	private static final String KEY_CALENDAR_COLOR = "calendarcolor";
	private static final String KEY_SELECTED_USER = "selecteduser";
	private static final String KEY_DEFAULT_REMINDER_TIME = "defaultremindertime";
	private static final String KEY_DEFAULT_REMINDER_PERIOD = "defaultreminderperiod";
	/**
	 * Machine-local store; values put here stay with this computer and user account.
	 */
	private Preferences localPrefs;
	/**
	 * Shared settings map. It is null until loadRemoteProps or clearRemoteProps creates it, and it
	 * is only written back to the database by flushRemoteProps.
	 */
	private TypedProperties remoteProps;
	/**
	 * Cached copies of stored values. Null means not read yet, so the matching getter goes to the
	 * store on first use and afterwards returns the field.
	 */
	private Boolean firstRun;
	private Integer dbType;
	private String sqliteFileName;
	private String postgresHost;
	private String postgresUser;
	private String postgresPass;
	private String postgresDatabase;
	private Boolean postgresSsl;
	private Locale lang;
	private String serialData;
	private String serialNumber;
	private String lastLogin;
	private Boolean scheduleInMon;
	private Boolean scheduleInTue;
	private Boolean scheduleInWed;
	private Boolean scheduleInThu;
	private Boolean scheduleInFri;
	private Boolean scheduleInSat;
	private Boolean scheduleInSun;
	private Date monBeginDate;
	private Date monEndDate;
	private Date tueBeginDate;
	private Date tueEndDate;
	private Date wedBeginDate;
	private Date wedEndDate;
	private Date thuBeginDate;
	private Date thuEndDate;
	private Date friBeginDate;
	private Date friEndDate;
	private Date satBeginDate;
	private Date satEndDate;
	private Date sunBeginDate;
	private Date sunEndDate;
	private Date lengthDate;
	private Date breakDate;
	private Boolean doNotifyEmail;
	private Boolean doNotifySms;
	private Boolean doRemindEmail;
	private Boolean doRemindSms;
	private String smsUrl;
	private Integer smsServer;
	private String smsLogin;
	private String smsPass;
	private Boolean smsFlash;
	private Boolean smsEco;
	private String smsSender;
	private String emailHost;
	private String emailLogin;
	private String emailPass;
	private String emailSender;
	private String backupPath;
	/**
	 * Zero doubles as the not-yet-loaded marker; see getBackupHours.
	 */
	private int backupHours;
	private Boolean backupEnabled;
	private Boolean backupNativeEnabled;
	private Boolean updateEnabled;
	/**
	 * Login of the current session; kept only in memory and never written to either store.
	 */
	private transient String login = null;
	private String calendarColor;
	/**
	 * Set from outside through isArchiveDatabaseOK(boolean); kept in memory only and false until
	 * then.
	 */
	private boolean archiveDatabaseOK;
	private String randomId = null;
	/**
	 * The single shared instance, created by the first getInstance call and reused for every later
	 * call.
	 */
	private static SysOptions instance = null;

	public static SysOptions getInstance() {
		if (instance == null) {
			instance = new SysOptions();
		}
		return instance;
	}

	/**
	 * Binds the local store to the user preferences node for MockPersistence's package, so the
	 * settings live under that package path and not under this class's package. The shared map is
	 * left null until it is loaded.
	 */
	private SysOptions() {
		this.localPrefs = Preferences.userNodeForPackage(MockPersistence.class);
		this.remoteProps = null;
		this.backupHours = 0;
		this.backupEnabled = null;
	}

	public void loadRemoteProps() {
		// Fetches the shared map from the database through PropertiesController, passing null as
		// the first argument together with the remote-properties type.
		remoteProps = PropertiesController.getInstance().getProperties(null,
				PropertiesController.Types.KEY_REMOTE_PROPS);
		// A missing entry becomes an empty map, so later reads fall back to their defaults instead
		// of failing on null, and a later flushRemoteProps writes this map out.
		if (remoteProps == null) {
			remoteProps = new TypedProperties();
			logger.log(Level.INFO, "Application properties does not exists in database.");
		}
	}

	/**
	 * True both before loading (map still null) and when the stored map holds no keys.
	 */
	public boolean isRemotePropsEmpty() {
		if (remoteProps == null || remoteProps.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public void flushRemoteProps() {
		// Writes the whole map back in one call. Setters for shared values change only the
		// in-memory map, so their changes are not persisted unless this method runs afterwards.
		PropertiesController.getInstance().setProperties(null, PropertiesController.Types.KEY_REMOTE_PROPS,
				remoteProps);
	}

	public void flushLocalPrefs() {
		try {
			// Preferences may hold writes until its backing store syncs; flush forces them out
			// now. A failure is only logged, so the caller gets no signal that the write did not
			// happen.
			localPrefs.flush();
		} catch (BackingStoreException ex) {
			Logger.getLogger(SysOptions.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Leaves an empty map whether or not one was loaded; nothing reaches the database until
	 * flushRemoteProps.
	 */
	public void clearRemoteProps() {
		if (remoteProps == null) {
			remoteProps = new TypedProperties();
		} else {
			remoteProps.clear();
		}
	}

	public void clearLocalPrefs() {
		try {
			// keys() returns an array, so removing entries inside the loop does not disturb the
			// iteration. Registration data and the language survive the reset.
			for (String key : localPrefs.keys()) {
				if (!key.equals(KEY_SERIALNUMER)
						&& !key.equals(KEY_SERIALDATA)
						&& !key.equals(KEY_LANG)) {
					localPrefs.remove(key);
				}
			}
			// node() creates a missing child before removeNode deletes it, so these two calls work
			// whether or not any logins were ever saved.
			localPrefs.node(LOGINS_NODE).removeNode();
			localPrefs.node(PASSES_NODE).removeNode();
			// Only the two theme keys are kept in the layout node, so window geometry, column
			// layout and fast-search position return to their defaults.
			Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
			for (String key : p.keys()) {
				if (!key.equals(KEY_THEME_NUMBER) && !key.equals(KEY_THEME_SUBSTANCE_NAME)) {
					p.remove(key);
				}
			}
			// Flushed at once so that the reset reaches the backing store without waiting for a
			// later sync.
			localPrefs.flush();
		} catch (BackingStoreException ex) {
			Logger.getLogger(SysOptions.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Precedence is the cached field value, then the shared map, then def taken as epoch
	 * milliseconds, so def 0 gives 1 January 1970 UTC. The helper receives the field's value, not
	 * the field, so it cannot store what it read: the field stays null until the matching setter
	 * runs, and each get looks in remoteProps again. A new Date is returned, so a caller that
	 * changes it does not alter the cached object.
	 */
	private Date loadPropertyDate(String key, Date val, long def) {
		if (val == null) {
			val = remoteProps.getPropertyDate(key);
			if (val == null) {
				val = new Date(def);
			}
		}
		return new Date(val.getTime());
	}

	/**
	 * Same precedence as loadPropertyDate. The result is unboxed, so def must not be null; callers
	 * here pass true or false.
	 */
	private boolean loadPropertyBoolean(String key, Boolean val, Boolean def) {
		if (val == null) {
			val = remoteProps.getPropertyBoolean(key);
			if (val == null) {
				val = def;
			}
		}
		return val;
	}

	/**
	 * Same precedence for integers; getSmsServer uses -1 as its default, so a missing value is
	 * distinguishable from server 0.
	 */
	private int loadPropertyInt(String key, Integer val, int def) {
		if (val == null) {
			val = remoteProps.getPropertyInt(key);
			if (val == null) {
				val = def;
			}
		}
		return val;
	}

	/**
	 * Both parts must be present in local preferences; if either is absent, this is false.
	 */
	public boolean isRegisterDataAvailable() {
		return (getSerialNumber() != null) && (getSerialData() != null);
	}

	public Integer getDbType() {
		if (dbType == null) {
			// Read only once; later calls return the cached value even if the preference is
			// changed elsewhere through getPrefs.
			dbType = localPrefs.getInt(KEY_DBTYPE, DBTYPE_DEFAULT);
		}
		return dbType;
	}

	public void setDbType(Integer dbType) {
		// The field and the store are updated together; the argument is unboxed for putInt, so it
		// must not be null.
		this.dbType = dbType;
		localPrefs.putInt(KEY_DBTYPE, dbType);
	}

	public Boolean getFirstRun() {
		if (firstRun == null) {
			// A missing key counts as a first run; a stored false from setFirstRun ends that.
			firstRun = localPrefs.getBoolean(KEY_FIRSTRUN, true);
		}
		return firstRun;
	}

	public void setFirstRun(Boolean firstRun) {
		this.firstRun = firstRun;
		localPrefs.putBoolean(KEY_FIRSTRUN, firstRun);
	}

	public Locale getLang() {
		if (lang == null) {
			// Only the language code is stored, so a Locale with a country, e.g. de_AT, comes back
			// as plain de.
			String langStr = localPrefs.get(KEY_LANG, null);
			if (langStr == null) {
				// With no stored language, lang stays null and the store is read again on the next
				// call.
				lang = null;
			} else {
				lang = new Locale(langStr);
			}
		}
		return lang;
	}

	public void setLang(Locale lang) {
		this.lang = lang;
		// The code from getLanguage is stored, so lang must not be null.
		localPrefs.put(KEY_LANG, lang.getLanguage());
	}

	public String getPostgresDatabase() {
		// Null when never set; the value is cached after the first non-null read, and the other
		// connection getters below work the same way.
		if (postgresDatabase == null) {
			postgresDatabase = localPrefs.get(KEY_POSTGRES_DB, null);
		}
		return postgresDatabase;
	}

	public void setPostgresDatabase(String postgresDatabase) {
		this.postgresDatabase = postgresDatabase;
		// Preferences.put rejects a null value with NullPointerException, so this and the other
		// String setters on localPrefs need a non-null argument.
		localPrefs.put(KEY_POSTGRES_DB, postgresDatabase);
	}

	public String getPostgresHost() {
		if (postgresHost == null) {
			postgresHost = localPrefs.get(KEY_POSTGRES_HOST, null);
		}
		return postgresHost;
	}

	public void setPostgresHost(String postgresHost) {
		this.postgresHost = postgresHost;
		localPrefs.put(KEY_POSTGRES_HOST, postgresHost);
	}

	public String getPostgresPass() {
		if (postgresPass == null) {
			postgresPass = localPrefs.get(KEY_POSTGRES_PASS, null);
		}
		return postgresPass;
	}

	public void setPostgresPass(String postgresPass) {
		this.postgresPass = postgresPass;
		localPrefs.put(KEY_POSTGRES_PASS, postgresPass);
	}

	public Boolean getPostgresSsl() {
		if (postgresSsl == null) {
			// SSL is off unless a stored true is found.
			postgresSsl = localPrefs.getBoolean(KEY_POSTGRES_SSL, false);
		}
		return postgresSsl;
	}

	public void setPostgresSsl(Boolean postgresSsl) {
		this.postgresSsl = postgresSsl;
		localPrefs.putBoolean(KEY_POSTGRES_SSL, postgresSsl);
	}

	public String getPostgresUser() {
		if (postgresUser == null) {
			postgresUser = localPrefs.get(KEY_POSTGRES_USER, null);
		}
		return postgresUser;
	}

	public void setPostgresUser(String postgresUser) {
		this.postgresUser = postgresUser;
		localPrefs.put(KEY_POSTGRES_USER, postgresUser);
	}

	public String getCalendarColor(int pId) {
		// Stored per user id in the shared map, not locally; null when no color has been set for
		// that id.
		return remoteProps.getProperty(KEY_CALENDAR_COLOR + pId);
	}

	public void setCalendarColor(int pId, String pCalendarColor) {
		remoteProps.setProperty(KEY_CALENDAR_COLOR + pId, pCalendarColor);
	}

	public boolean getSelectedUser(int pId, String pUserLogin) {
		// An unset flag counts as selected only for the user who is logged in: with login u1 and
		// nothing stored, getSelectedUser(3, "u1") is true and getSelectedUser(4, "u2") is false.
		// A stored false wins even for the current user. pUserLogin must not be null.
		Boolean result = remoteProps.getPropertyBoolean(KEY_SELECTED_USER + pId);
		if (result == null && pUserLogin.equals(getLogin())) {
			return true;
		} else {
			return result == null ? false : result;
		}
	}

	public void setSelectedUser(int pId, boolean pSelected) {
		remoteProps.setPropertyBoolean(KEY_SELECTED_USER + pId, pSelected);
	}

	public String getSqliteFileName() {
		// No default is applied here; getDeafultSqlitePath computes a default location separately.
		if (sqliteFileName == null) {
			sqliteFileName = localPrefs.get(KEY_SQLITE_PATH, null);
		}
		return sqliteFileName;
	}

	public void setSqliteFileName(String sqliteFileName) {
		this.sqliteFileName = sqliteFileName;
		localPrefs.put(KEY_SQLITE_PATH, sqliteFileName);
	}

	public String getArchivePostgresDatabase() {
		// Archive settings are not cached: each call reads the store and, when no archive value is
		// stored, falls back to the main connection's value, so main database clinic gives
		// archive_clinic.
		return localPrefs.get(KEY_ARCHIVE_POSTGRES_DB, "archive_" + getPostgresDatabase());
	}

	public void setArchivePostgresDatabase(String value) {
		localPrefs.put(KEY_ARCHIVE_POSTGRES_DB, value);
	}

	public String getArchivePostgresHost() {
		// Defaults to the main host, so an archive on the same server needs no extra setting.
		return localPrefs.get(KEY_ARCHIVE_POSTGRES_HOST, getPostgresHost());
	}

	public void setArchivePostgresHost(String value) {
		localPrefs.put(KEY_ARCHIVE_POSTGRES_HOST, value);
	}

	public String getArchivePostgresPass() {
		// Falls back to the main password, and getArchivePostgresUser likewise falls back to the
		// main user.
		return localPrefs.get(KEY_ARCHIVE_POSTGRES_PASS, getPostgresPass());
	}

	public void setArchivePostgresPass(String value) {
		localPrefs.put(KEY_ARCHIVE_POSTGRES_PASS, value);
	}

	public String getArchivePostgresUser() {
		return localPrefs.get(KEY_ARCHIVE_POSTGRES_USER, getPostgresUser());
	}

	public void setArchivePostgresUser(String value) {
		localPrefs.put(KEY_ARCHIVE_POSTGRES_USER, value);
	}

	public Boolean getArchivePostgresSsl() {
		// The main SSL flag is read first and passed in as the default.
		return localPrefs.getBoolean(KEY_ARCHIVE_POSTGRES_SSL, getPostgresSsl());
	}

	public void setArchivePostgresSsl(boolean value) {
		localPrefs.putBoolean(KEY_ARCHIVE_POSTGRES_SSL, value);
	}

	/**
	 * Derives the archive file next to the main SQLite file: /data/app/database.db gives
	 * /data/app/archive_database.db. A bare file name has a null parent, and File then resolves
	 * the new name against the working directory. Returns null when no main SQLite file is set.
	 */
	private String getArchiveSqliteDefaultFilename() {
		if (getSqliteFileName() != null) {
			File dbFile = new File(getSqliteFileName());
			return new File(dbFile.getParentFile(), "archive_" + dbFile.getName()).getAbsolutePath();
		}
		return null;
	}

	public String getArchiveSqliteFilename() {
		// The default path is derived on every call, even when an archive path is stored.
		return localPrefs.get(KEY_ARCHIVE_SQLITE_PATH, getArchiveSqliteDefaultFilename());
	}

	public void setArchiveSqliteFilename(String value) {
		localPrefs.put(KEY_ARCHIVE_SQLITE_PATH, value);
	}

	public String getSerialData() {
		// Serial data, serial number and language are the top-level keys clearLocalPrefs keeps.
		if (serialData == null) {
			serialData = localPrefs.get(KEY_SERIALDATA, null);
		}
		return serialData;
	}

	public void setSerialData(String serialData) {
		this.serialData = serialData;
		localPrefs.put(KEY_SERIALDATA, serialData);
	}

	public String getSerialNumber() {
		if (serialNumber == null) {
			serialNumber = localPrefs.get(KEY_SERIALNUMER, null);
		}
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
		localPrefs.put(KEY_SERIALNUMER, serialNumber);
	}

	public String getLastLogin() {
		// Null before any login has been recorded; once read, the cached value is returned.
		if (lastLogin == null) {
			lastLogin = localPrefs.get(KEY_LAST_LOGIN, null);
		}
		return lastLogin;
	}

	public synchronized void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
		localPrefs.put(KEY_LAST_LOGIN, lastLogin);
	}

	public void setColumnsLayout(String[] columns) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		// The count is written first and then one key per column. Keys from a longer earlier
		// layout stay stored, but getColumnsLayout never reads past the new count: saving ["name",
		// "date"] after a three-column layout leaves columnid2 stored but unread.
		p.putInt(KEY_COLUMN_COUNT, columns.length);
		for (int i = 0; i < columns.length; i++) {
			p.put(KEY_COLUMN_PREFIX + i, columns[i]);
		}
	}

	public String[] getColumnsLayout() {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		// No stored layout gives count 0 and an empty array; a missing entry inside the range
		// reads as an empty string.
		int len = p.getInt(KEY_COLUMN_COUNT, 0);
		String[] result = new String[len];
		for (int i = 0; i < len; i++) {
			result[i] = p.get(KEY_COLUMN_PREFIX + i, "");
		}
		return result;
	}

	public void setColumnsWidth(int[] widths) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		StringBuilder sb = new StringBuilder();
		// Every width is followed by ';', so [120, 80] becomes "120;80;" and an empty array stores
		// "".
		for (int i = 0; i < widths.length; i++) {
			sb.append(widths[i]).append(';');
		}
		p.put(KEY_COLUMNS_WIDTHS, sb.toString());
	}

	public int[] getColumnsWidths() {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		String widthString = p.get(KEY_COLUMNS_WIDTHS, "");
		// split drops trailing empty strings, so "120;80;" gives two entries. With nothing stored,
		// "".split yields one empty entry, which fails to parse and becomes 0, so the result is
		// [0] rather than an empty array.
		String[] widths = widthString.split(";");
		int[] result = new int[widths.length];
		for (int i = 0; i < widths.length; i++) {
			try {
				// An unparsable entry becomes 0 instead of aborting the whole read.
				result[i] = Integer.parseInt(widths[i]);
			} catch (NumberFormatException e) {
				result[i] = 0;
			}
		}
		return result;
	}

	public void setColumnsSort(String pColumnsSort) {
		// The sort order goes to the shared map, unlike column order and widths, which stay in the
		// local layout node.
		remoteProps.setProperty(KEY_COLUMNS_SORT, pColumnsSort);
	}

	public String getColumnsSort() {
		return remoteProps.getProperty(KEY_COLUMNS_SORT);
	}

	public void setFastSearchLastEl(int i) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_FASTSEARCH_LASTEL, i);
	}

	public int getFastSearchLastEl() {
		// Window geometry, state and theme values below are read from the layout node on every
		// call, not cached, with 0 as the default when missing.
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_FASTSEARCH_LASTEL, 0);
	}

	public void setLastFramePositionX(int x) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_FRAME_LAST_POSITION_X, x);
	}

	public int getLastFramePositonX() {
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_FRAME_LAST_POSITION_X, 0);
	}

	public void setLastFramePositionY(int y) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_FRAME_LAST_POSITION_Y, y);
	}

	public int getLastFramePositionY() {
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_FRAME_LAST_POSITION_Y, 0);
	}

	public void setLastFrameWidth(int width) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_FRAME_LAST_WIDTH, width);
	}

	public int getLastFrameWidth() {
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_FRAME_LAST_WIDTH, 0);
	}

	public void setLastFrameHeight(int height) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_FRAME_LAST_HEIGHT, height);
	}

	public int getLastFrameHeigth() {
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_FRAME_LAST_HEIGHT, 0);
	}

	public void setLastFrameState(int state) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_FRAME_LAST_STATE, state);
	}

	public int getLastFrameState() {
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_FRAME_LAST_STATE, 0);
	}

	public void setThemeNumber(int number) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.putInt(KEY_THEME_NUMBER, number);
	}

	public int getThemeNumber() {
		// Theme number and theme name are the only layout keys that clearLocalPrefs keeps.
		return localPrefs.node(NODE_LAYOUT_OPTIONS).getInt(KEY_THEME_NUMBER, 0);
	}

	public void setThemeSubstanceName(String name) {
		Preferences p = localPrefs.node(NODE_LAYOUT_OPTIONS);
		p.put(KEY_THEME_SUBSTANCE_NAME, name);
	}

	public String getThemeSubstanceName() {
		// Null when no theme name has been stored.
		return localPrefs.node(NODE_LAYOUT_OPTIONS).get(KEY_THEME_SUBSTANCE_NAME, null);
	}

	public void setMobileServerPort(int port) {
		localPrefs.putInt(KEY_MOBILE_SERVER_PORT, port);
	}

	public int getMobileServerPort() {
		// Port 1655 is returned when none is stored.
		return localPrefs.getInt(KEY_MOBILE_SERVER_PORT, 1655);
	}

	public void setMobileEnabled(boolean isEnabled) {
		localPrefs.putBoolean(KEY_MOBILE_ENABLED, isEnabled);
	}

	public boolean getMobileEnabled() {
		// Off unless a stored true is found.
		return localPrefs.getBoolean(KEY_MOBILE_ENABLED, false);
	}

	public void setBackupPath(String path) {
		// The store is written before the cache, and the cache makes later reads skip the store.
		localPrefs.put(KEY_BACKUP_PATH, path);
		backupPath = path;
	}

	public String getBackupPath() {
		if (backupPath == null) {
			// The default is the absolute form of DEAFULT_BACKUP_PATH, resolved against the
			// working directory if that path is relative.
			backupPath = localPrefs.get(KEY_BACKUP_PATH, (new File(DEAFULT_BACKUP_PATH)).getAbsolutePath());
		}
		return backupPath;
	}

	public void setBackupHours(int hours) {
		localPrefs.putInt(KEY_BACKUP_HOURS, hours);
		backupHours = hours;
	}

	public int getBackupHours() {
		// Zero means not loaded, so a stored 0 is fetched from the store again on each call; the
		// default is 10.
		if (backupHours == 0) {
			backupHours = localPrefs.getInt(KEY_BACKUP_HOURS, 10);
		}
		return backupHours;
	}

	public void setBackupEnabled(boolean isEnabled) {
		localPrefs.putBoolean(KEY_BACKUP_ENABLED, isEnabled);
		backupEnabled = isEnabled;
	}

	public void setBackupNativeEnabled(boolean isEnabled) {
		localPrefs.putBoolean(KEY_BACKUP_NATIVE_ENABLED, isEnabled);
		backupNativeEnabled = isEnabled;
	}

	public boolean getBackupEnabled() {
		if (backupEnabled == null) {
			// Backups count as enabled when nothing is stored.
			backupEnabled = localPrefs.getBoolean(KEY_BACKUP_ENABLED, true);
		}
		return backupEnabled;
	}

	// true only when the value has been stored (both defaults are then ignored)
	public boolean wasBackupNativeUsed() {
		// With the key absent, the two reads return false and true and differ; once any value is
		// stored, both return it and the comparison is true.
		return localPrefs.getBoolean(KEY_BACKUP_NATIVE_ENABLED, false)
				== localPrefs.getBoolean(KEY_BACKUP_NATIVE_ENABLED, true);
	}

	public boolean getBackupNativeEnabled() {
		if (backupNativeEnabled == null) {
			// Unlike wasBackupNativeUsed, this cannot tell a stored false from a missing key; both
			// give false.
			backupNativeEnabled = localPrefs.getBoolean(KEY_BACKUP_NATIVE_ENABLED, false);
		}
		return backupNativeEnabled;
	}

	public void setRemindUpdateNextDate(Date data) {
		// Stored as epoch milliseconds; data must not be null.
		localPrefs.putLong(KEY_REMIND_NEXT, data.getTime());
	}

	public Date getRemindUpdateNextDate() {
		// A value that was never stored yields Date(0), the epoch, which precedes any current
		// date.
		return new Date(localPrefs.getLong(KEY_REMIND_NEXT, 0));
	}

	public void setShowRemindIfExpired(boolean doShow) {
		localPrefs.putBoolean(KEY_SHOW_EXPIRED, doShow);
	}

	public boolean getShowRemindIfExpired() {
		return localPrefs.getBoolean(KEY_SHOW_EXPIRED, true);
	}

	public Date getBreakDate() {
		// Kept in the shared map; unset gives Date(0).
		return loadPropertyDate(KEY_BREAK_DATE, breakDate, 0);
	}

	public void setBreakDate(Date breakDate) {
		this.breakDate = breakDate;
		// remoteProps must be loaded first, and only the in-memory map changes until
		// flushRemoteProps runs; the same holds for every setter that writes remoteProps.
		remoteProps.setPropertyDate(KEY_BREAK_DATE, breakDate);
	}

	public Date getLengthDate() {
		return loadPropertyDate(KEY_LENGTH_DATE, lengthDate, 0);
	}

	public void setLengthDate(Date lengthDate) {
		this.lengthDate = lengthDate;
		remoteProps.setPropertyDate(KEY_LENGTH_DATE, lengthDate);
	}

	public boolean getScheduleInFri() {
		// Monday to Friday default to scheduled (true), while Saturday and Sunday default to
		// false.
		return loadPropertyBoolean(KEY_SCHEDULE_FRI, scheduleInFri, true);
	}

	public void setScheduleInFri(boolean doSchedule) {
		this.scheduleInFri = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_FRI, doSchedule);
	}

	public boolean getScheduleInMon() {
		return loadPropertyBoolean(KEY_SCHEDULE_MON, scheduleInMon, true);
	}

	public void setScheduleInMon(boolean doSchedule) {
		this.scheduleInMon = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_MON, doSchedule);
	}

	public boolean getScheduleInThu() {
		return loadPropertyBoolean(KEY_SCHEDULE_THU, scheduleInThu, true);
	}

	public void setScheduleInThu(boolean doSchedule) {
		this.scheduleInThu = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_THU, doSchedule);
	}

	public boolean getScheduleInTue() {
		return loadPropertyBoolean(KEY_SCHEDULE_TUE, scheduleInTue, true);
	}

	public void setScheduleInTue(boolean doSchedule) {
		this.scheduleInTue = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_TUE, doSchedule);
	}

	public boolean getScheduleInWed() {
		return loadPropertyBoolean(KEY_SCHEDULE_WED, scheduleInWed, true);
	}

	public void setScheduleInWed(boolean doSchedule) {
		this.scheduleInWed = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_WED, doSchedule);
	}

	public boolean getScheduleInSat() {
		return loadPropertyBoolean(KEY_SCHEDULE_SAT, scheduleInSat, false);
	}

	public void setScheduleInSat(boolean doSchedule) {
		this.scheduleInSat = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_SAT, doSchedule);
	}

	public boolean getScheduleInSun() {
		return loadPropertyBoolean(KEY_SCHEDULE_SUN, scheduleInSun, false);
	}

	public void setScheduleInSun(boolean doSchedule) {
		this.scheduleInSun = doSchedule;
		remoteProps.setPropertyBoolean(KEY_SCHEDULE_SUN, doSchedule);
	}

	public Date getFriBeginDate() {
		// The per-day begin and end dates default to Date(0) when unset.
		return loadPropertyDate(KEY_FRI_BEGIN_DATE, friBeginDate, 0);
	}

	public void setFriBeginDate(Date friBeginDate) {
		this.friBeginDate = friBeginDate;
		remoteProps.setPropertyDate(KEY_FRI_BEGIN_DATE, friBeginDate);
	}

	public Date getFriEndDate() {
		return loadPropertyDate(KEY_FRI_END_DATE, friEndDate, 0);
	}

	public void setFriEndDate(Date friEndDate) {
		this.friEndDate = friEndDate;
		remoteProps.setPropertyDate(KEY_FRI_END_DATE, friEndDate);
	}

	public Date getMonBeginDate() {
		return loadPropertyDate(KEY_MON_BEGIN_DATE, monBeginDate, 0);
	}

	public void setMonBeginDate(Date monBeginDate) {
		this.monBeginDate = monBeginDate;
		remoteProps.setPropertyDate(KEY_MON_BEGIN_DATE, monBeginDate);
	}

	public Date getMonEndDate() {
		return loadPropertyDate(KEY_MON_END_DATE, monEndDate, 0);
	}

	public void setMonEndDate(Date monEndDate) {
		this.monEndDate = monEndDate;
		remoteProps.setPropertyDate(KEY_MON_END_DATE, monEndDate);
	}

	public Date getSatBeginDate() {
		return loadPropertyDate(KEY_SAT_BEGIN_DATE, satBeginDate, 0);
	}

	public void setSatBeginDate(Date satBeginDate) {
		this.satBeginDate = satBeginDate;
		remoteProps.setPropertyDate(KEY_SAT_BEGIN_DATE, satBeginDate);
	}

	public Date getSatEndDate() {
		return loadPropertyDate(KEY_SAT_END_DATE, satEndDate, 0);
	}

	public void setSatEndDate(Date satEndDate) {
		this.satEndDate = satEndDate;
		remoteProps.setPropertyDate(KEY_SAT_END_DATE, satEndDate);
	}

	public Date getSunBeginDate() {
		return loadPropertyDate(KEY_SUN_BEGIN_DATE, sunBeginDate, 0);
	}

	public void setSunBeginDate(Date sunBeginDate) {
		this.sunBeginDate = sunBeginDate;
		remoteProps.setPropertyDate(KEY_SUN_BEGIN_DATE, sunBeginDate);
	}

	public Date getSunEndDate() {
		return loadPropertyDate(KEY_SUN_END_DATE, sunEndDate, 0);
	}

	public void setSunEndDate(Date sunEndDate) {
		this.sunEndDate = sunEndDate;
		remoteProps.setPropertyDate(KEY_SUN_END_DATE, sunEndDate);
	}

	public Date getThuBeginDate() {
		return loadPropertyDate(KEY_THU_BEGIN_DATE, thuBeginDate, 0);
	}

	public void setThuBeginDate(Date thuBeginDate) {
		this.thuBeginDate = thuBeginDate;
		remoteProps.setPropertyDate(KEY_THU_BEGIN_DATE, thuBeginDate);
	}

	public Date getThuEndDate() {
		return loadPropertyDate(KEY_THU_END_DATE, thuEndDate, 0);
	}

	public void setThuEndDate(Date thuEndDate) {
		this.thuEndDate = thuEndDate;
		remoteProps.setPropertyDate(KEY_THU_END_DATE, thuEndDate);
	}

	public Date getTueBeginDate() {
		return loadPropertyDate(KEY_TUE_BEGIN_DATE, tueBeginDate, 0);
	}

	public void setTueBeginDate(Date tueBeginDate) {
		this.tueBeginDate = tueBeginDate;
		remoteProps.setPropertyDate(KEY_TUE_BEGIN_DATE, tueBeginDate);
	}

	public Date getTueEndDate() {
		return loadPropertyDate(KEY_TUE_END_DATE, tueEndDate, 0);
	}

	public void setTueEndDate(Date tueEndDate) {
		this.tueEndDate = tueEndDate;
		remoteProps.setPropertyDate(KEY_TUE_END_DATE, tueEndDate);
	}

	public Date getWedBeginDate() {
		return loadPropertyDate(KEY_WED_BEGIN_DATE, wedBeginDate, 0);
	}

	public void setWedBeginDate(Date wedBeginDate) {
		this.wedBeginDate = wedBeginDate;
		remoteProps.setPropertyDate(KEY_WED_BEGIN_DATE, wedBeginDate);
	}

	public Date getWedEndDate() {
		return loadPropertyDate(KEY_WED_END_DATE, wedEndDate, 0);
	}

	public void setWedEndDate(Date wedEndDate) {
		this.wedEndDate = wedEndDate;
		remoteProps.setPropertyDate(KEY_WED_END_DATE, wedEndDate);
	}

	public Boolean getDoNotifyEmail() {
		// Notifications and reminders by email or SMS are off unless a stored true is found; the
		// primitive result is boxed for the Boolean return type.
		return loadPropertyBoolean(KEY_NOTIFY_EMAIL, doNotifyEmail, false);
	}

	public void setDoNotifyEmail(Boolean doNotifyEmail) {
		this.doNotifyEmail = doNotifyEmail;
		remoteProps.setPropertyBoolean(KEY_NOTIFY_EMAIL, doNotifyEmail);
	}

	public Boolean getDoNotifySms() {
		return loadPropertyBoolean(KEY_NOTIFY_SMS, doNotifySms, false);
	}

	public void setDoNotifySms(Boolean doNotifySms) {
		this.doNotifySms = doNotifySms;
		remoteProps.setPropertyBoolean(KEY_NOTIFY_SMS, doNotifySms);
	}

	public Boolean getDoRemindEmail() {
		return loadPropertyBoolean(KEY_REMIND_EMAIL, doRemindEmail, false);
	}

	public void setDoRemindEmail(Boolean doRemindEmail) {
		this.doRemindEmail = doRemindEmail;
		remoteProps.setPropertyBoolean(KEY_REMIND_EMAIL, doRemindEmail);
	}

	public Boolean getDoRemindSms() {
		return loadPropertyBoolean(KEY_REMIND_SMS, doRemindSms, false);
	}

	public void setDoRemindSms(Boolean doRemindSms) {
		this.doRemindSms = doRemindSms;
		remoteProps.setPropertyBoolean(KEY_REMIND_SMS, doRemindSms);
	}

	public String getEmailHost() {
		if (emailHost == null) {
			// String settings from the shared map are cached once read; a null result is not
			// cached, so the map is asked again next time.
			emailHost = remoteProps.getProperty(KEY_EMIAL_HOST);
		}
		return emailHost;
	}

	public void setEmailHost(String emailHost) {
		this.emailHost = emailHost;
		remoteProps.setProperty(KEY_EMIAL_HOST, emailHost);
	}

	public String getEmailLogin() {
		if (emailLogin == null) {
			emailLogin = remoteProps.getProperty(KEY_EMAIL_USER);
		}
		return emailLogin;
	}

	public void setEmailLogin(String emailLogin) {
		this.emailLogin = emailLogin;
		remoteProps.setProperty(KEY_EMAIL_USER, emailLogin);
	}

	public String getEmailPass() {
		if (emailPass == null) {
			emailPass = remoteProps.getProperty(KEY_EMAIL_PASS);
		}
		return emailPass;
	}

	public void setEmailPass(String emailPass) {
		this.emailPass = emailPass;
		remoteProps.setProperty(KEY_EMAIL_PASS, emailPass);
	}

	public String getEmailSender() {
		if (emailSender == null) {
			emailSender = remoteProps.getProperty(KEY_EMAIL_SENDER);
		}
		return emailSender;
	}

	public void setEmailSender(String emailSender) {
		this.emailSender = emailSender;
		remoteProps.setProperty(KEY_EMAIL_SENDER, emailSender);
	}

	public String getSmsUrl() {
		if (smsUrl == null) {
			smsUrl = remoteProps.getProperty(KEY_SMS_URL);
		}
		return smsUrl;
	}

	public void setSmsUrl(String smsUrl) {
		this.smsUrl = smsUrl;
		remoteProps.setProperty(KEY_SMS_URL, smsUrl);
	}

	public int getSmsServer() {
		// Returns -1 when no server value is stored.
		return loadPropertyInt(KEY_SMS_SERVER, smsServer, -1);
	}

	public void setSmsServer(int server) {
		this.smsServer = server;
		remoteProps.setPropertyInt(KEY_SMS_SERVER, server);
	}

	public String getSmsLogin() {
		if (smsLogin == null) {
			smsLogin = remoteProps.getProperty(KEY_SMS_LOGIN);
		}
		return smsLogin;
	}

	public void setSmsLogin(String login) {
		this.smsLogin = login;
		remoteProps.setProperty(KEY_SMS_LOGIN, login);
	}

	public String getSmsPass() {
		if (smsPass == null) {
			smsPass = remoteProps.getProperty(KEY_SMS_PASS);
		}
		return smsPass;
	}

	public void setSmsPass(String pass) {
		this.smsPass = pass;
		remoteProps.setProperty(KEY_SMS_PASS, pass);
	}

	public boolean getSmsFlash() {
		return loadPropertyBoolean(KEY_SMS_FLASH, smsFlash, Boolean.FALSE);
	}

	public void setSmsFlash(boolean isFlash) {
		smsFlash = isFlash;
		remoteProps.setPropertyBoolean(KEY_SMS_FLASH, isFlash);
	}

	public boolean getSmsEco() {
		return loadPropertyBoolean(KEY_SMS_ECO, smsEco, Boolean.FALSE);
	}

	public void setSmsEco(boolean isECO) {
		this.smsEco = isECO;
		remoteProps.setPropertyBoolean(KEY_SMS_ECO, isECO);
	}

	public String getSmsSender() {
		if (smsSender == null) {
			smsSender = remoteProps.getProperty(KEY_SMS_SENDER);
		}
		return smsSender;
	}

	public void setSmsSender(String sender) {
		this.smsSender = sender;
		remoteProps.setProperty(KEY_SMS_SENDER, sender);
	}

	public boolean getUpdateEnabled() {
		// Updates count as enabled when nothing is stored.
		return loadPropertyBoolean(KEY_UPDATE_ENABLED, updateEnabled, Boolean.TRUE);
	}

	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
		remoteProps.setPropertyBoolean(KEY_UPDATE_ENABLED, updateEnabled);
	}

	public int getSmsSendTime() {
		// Not cached; read from the shared map on every call, with 2 when unset.
		return remoteProps.getPropertyInt(KEY_SMS_SEND_TIME, 2);
	}

	public void setSmsSendTime(int sendTime) {
		remoteProps.setPropertyInt(KEY_SMS_SEND_TIME, sendTime);
	}

	public int getSmsSendTimeUnit() {
		// Holds a java.util.Calendar field constant; DAY_OF_MONTH when unset. The email variant
		// below uses the same defaults.
		return remoteProps.getPropertyInt(KEY_SMS_SEND_TIME_UNITS, Calendar.DAY_OF_MONTH);
	}

	public void setSmsSendTimeUnit(int calUnit) {
		remoteProps.setPropertyInt(KEY_SMS_SEND_TIME_UNITS, calUnit);
	}

	public int getEmailSendTime() {
		return remoteProps.getPropertyInt(KEY_EMAIL_SEND_TIME, 2);
	}

	public void setEmailSendTime(int sendTime) {
		remoteProps.setPropertyInt(KEY_EMAIL_SEND_TIME, sendTime);
	}

	public int getEmailSendTimeUnit() {
		return remoteProps.getPropertyInt(KEY_EMAIL_SEND_TIME_UNITS, Calendar.DAY_OF_MONTH);
	}

	public void setEmailSendTimeUnit(int calUnit) {
		remoteProps.setPropertyInt(KEY_EMAIL_SEND_TIME_UNITS, calUnit);
	}

	public void setPrintDateHeader(String pFormat) {
		remoteProps.setProperty(KEY_PRINT_DATE_HEADER, pFormat);
	}

	public String getPrintDataHeader_OLD() {
		return remoteProps.getProperty(KEY_PRINT_DATE_HEADER);
	}

	public void setNotifySmsText(String pText) {
		remoteProps.setProperty(KEY_NOTIFY_SMS_TEXT, pText);
	}

	public String getNotifySmsText() {
		// Message texts and titles fall back to the empty string when unset.
		return remoteProps.getProperty(KEY_NOTIFY_SMS_TEXT, "");
	}

	public void setNotifyEmailText(String pText) {
		remoteProps.setProperty(KEY_NOTIFY_EMAIL_TEXT, pText);
	}

	public String getNotifyEmailText() {
		return remoteProps.getProperty(KEY_NOTIFY_EMAIL_TEXT, "");
	}

	public void setRemindSmsText(String pText) {
		remoteProps.setProperty(KEY_REMIND_SMS_TEXT, pText);
	}

	public String getRemindSmsText() {
		return remoteProps.getProperty(KEY_REMIND_SMS_TEXT, "");
	}

	public void setRemindEmailText(String pText) {
		remoteProps.setProperty(KEY_REMIND_EMAIL_TEXT, pText);
	}

	public String getRemindEmailText() {
		return remoteProps.getProperty(KEY_REMIND_EMAIL_TEXT, "");
	}

	public void setNotifyEmailTitle(String pTitle) {
		remoteProps.setProperty(KEY_NOTIFY_EMAIL_TITLE, pTitle);
	}

	public String getNotifyEmailTitle() {
		return remoteProps.getProperty(KEY_NOTIFY_EMAIL_TITLE, "");
	}

	public void setRemindEmailTitle(String pTitle) {
		remoteProps.setProperty(KEY_REMIND_EMAIL_TITLE, pTitle);
	}

	public String getRemindEmailTitle() {
		return remoteProps.getProperty(KEY_REMIND_EMAIL_TITLE, "");
	}

	public void setSendSmsStartHour(Date date) {
		remoteProps.setPropertyDate(KEY_SEND_SMS_START_HOUR, date);
	}

	public Date getSendSmsStartHour() {
		// No default is applied here: an unset hour is whatever getPropertyDate returns for a
		// missing key, which loadPropertyDate treats as null.
		return remoteProps.getPropertyDate(KEY_SEND_SMS_START_HOUR);
	}

	public void setSendSmsEndHour(Date date) {
		remoteProps.setPropertyDate(KEY_SEND_SMS_END_HOUR, date);
	}

	public Date getSendSmsEndHour() {
		return remoteProps.getPropertyDate(KEY_SEND_SMS_END_HOUR);
	}

	public void setSendEmailStartHour(Date date) {
		remoteProps.setPropertyDate(KEY_SEND_EMAIL_START_HOUR, date);
	}

	public Date getSendEmailStartHour() {
		return remoteProps.getPropertyDate(KEY_SEND_EMAIL_START_HOUR);
	}

	public void setSendEmailEndHour(Date date) {
		remoteProps.setPropertyDate(KEY_SEND_EMAIL_END_HOUR, date);
	}

	public Date getSendEmailEndHour() {
		return remoteProps.getPropertyDate(KEY_SEND_EMAIL_END_HOUR);
	}

	public boolean getSmsUseDirectProxy() {
		// Both proxy options are off when unset.
		return remoteProps.getPropertyBoolean(KEY_SMS_USE_DIRECT_PROXY, false);
	}

	public void setSmsUseDirectProxy(boolean value) {
		remoteProps.setPropertyBoolean(KEY_SMS_USE_DIRECT_PROXY, value);
	}

	public boolean getEmailUseProxy() {
		return remoteProps.getPropertyBoolean(KEY_EMAIL_USE_PROXY, false);
	}

	public void setEmailUseProxy(boolean value) {
		remoteProps.setPropertyBoolean(KEY_EMAIL_USE_PROXY, value);
	}

	public void setEmailPort(int port) {
		remoteProps.setPropertyInt(KEY_EMAIL_PORT, port);
	}

	public void setAutoCompletePatientNr(boolean value) {
		remoteProps.setPropertyBoolean(KEY_AUTOCOMPLETE_PATIENT_NR, value);
	}

	public boolean getAutoCompletePatientNr() {
		// Patient number autocompletion is on when unset.
		return remoteProps.getPropertyBoolean(KEY_AUTOCOMPLETE_PATIENT_NR, true);
	}

	public void setShowOldPatientReminder(boolean value) {
		remoteProps.setPropertyBoolean(KEY_SHOW_OLD_PATIENT_REMINDER, value);
	}

	public boolean getShowOldPatientReminder() {
		return remoteProps.getPropertyBoolean(KEY_SHOW_OLD_PATIENT_REMINDER, true);
	}

	public void setAllPatientsVisible(boolean pValue) {
		remoteProps.setPropertyBoolean(KEY_ALL_PATIENTS_VISIBLE, pValue);
	}

	public boolean isAllPatientsVisible() {
		// All patients are hidden by default; the other visit flags below default as written in
		// each call.
		return remoteProps.getPropertyBoolean(KEY_ALL_PATIENTS_VISIBLE, false);
	}

	public void setHistoricVisits(boolean pValue) {
		remoteProps.setPropertyBoolean(KEY_HISTORIC_VISITS, pValue);
	}

	public boolean getHistoricVisits() {
		return remoteProps.getPropertyBoolean(KEY_HISTORIC_VISITS, false);
	}

	public void setShowDoctorsVisits(boolean pValue) {
		remoteProps.setPropertyBoolean(KEY_SHOW_DOCTORS_VISITS, pValue);
	}

	public boolean getShowDoctorsVisits() {
		return remoteProps.getPropertyBoolean(KEY_SHOW_DOCTORS_VISITS, true);
	}

	public int getEmailPort() {
		// Defaults to 25, the standard SMTP port, when unset.
		return remoteProps.getPropertyInt(KEY_EMAIL_PORT, 25);
	}

	public Preferences getPrefs() {
		// Returns the local node itself, so callers can write keys this class does not define;
		// clearLocalPrefs removes those too, since it keeps only its own listed keys.
		return localPrefs;
	}

	public String getLogin() {
		return login;
	}

	public synchronized void setLogin(String login) {
		this.login = login;
	}

	public static File getDeafultSqlitePath() {
		// Prefers the per-user application data folder from FoldersController; an empty string
		// there falls back to an incomdent folder under the working directory.
		String currPath = FoldersController.getInstance().getProgramCommonAppDataPerUser();
		if (currPath.isEmpty()) {
			currPath = (new File(System.getProperty("user.dir"), "incomdent")).getAbsolutePath();
			if (currPath == null) {
				currPath = (new File(".")).getAbsolutePath();
			}
		}
		// The file name is always database.db inside the chosen folder.
		return new File(currPath, DEFAULT_SQLITE_FILENAME);
	}

	public Integer getDefaultSettingsId() {
		// Kept locally with id 2 when unset; the no-NFZ setting below keeps its own id with the
		// same default.
		return localPrefs.getInt(KEY_PRESCRIPTION_PRINTING_SETTINGS, 2);
	}

	public void setDefaultSettingsId(Integer defaultSettingsId) {
		localPrefs.putInt(KEY_PRESCRIPTION_PRINTING_SETTINGS, defaultSettingsId);
	}
	
	public Integer getDefaultNoNfzSettingsId() {
		return localPrefs.getInt(KEY_PRESCRIPTION_NO_NFZ_PRINTING_SETTINGS, 2);
	}

	public void setDefaultNoNfzSettingsId(Integer defaultSettingsId) {
		localPrefs.putInt(KEY_PRESCRIPTION_NO_NFZ_PRINTING_SETTINGS, defaultSettingsId);
	}
	
	public void setDefaultReminderTime(int value) {
		remoteProps.setPropertyInt(KEY_DEFAULT_REMINDER_TIME, value);
	}

	public int getDefaultReminderTime() {
		// Shared defaults for new reminders: time 6 and period 0 when unset.
		return remoteProps.getPropertyInt(KEY_DEFAULT_REMINDER_TIME, 6);
	}

	public void setDefaultReminderPeriod(int value) {
		remoteProps.setPropertyInt(KEY_DEFAULT_REMINDER_PERIOD, value);
	}

	public int getDefaultReminderPeriod() {
		return remoteProps.getPropertyInt(KEY_DEFAULT_REMINDER_PERIOD, 0);
	}

	/**
	 * This overload stores the flag; the value lives only in memory and is lost at exit.
	 */
	public void isArchiveDatabaseOK(boolean b) {
		this.archiveDatabaseOK = b;
	}

	public boolean isArchiveDatabaseOK() {
		return this.archiveDatabaseOK;
	}

	public String getRandomId() {
		// A missing cached value is read from local preferences, and only if none is stored is a
		// new one generated and saved, so one id persists for this preferences node.
		if (this.randomId == null) {
			this.randomId = localPrefs.get(KEY_RANDOMID, null);
			if (this.randomId == null) {
				this.randomId = Helper.gnerateRantomID();
				setRandomId(this.randomId);
			}
		}
		return this.randomId;
	}

	public void setRandomId(String s) {
		this.randomId = s;
		localPrefs.put(KEY_RANDOMID, s);
		// Flushed immediately, unlike the other local setters, so the id reaches the backing store
		// at once.
		flushLocalPrefs();
	}

	public void setLockForUpgrade(boolean b) {
		localPrefs.putBoolean(KEY_LOCK_FOR_UPGRADE, b);
	}

	public String getUpgradeState() {
		// Null when no upgrade state was ever recorded.
		return localPrefs.get(KEY_UPGRADE_STATE, null);
	}

	public void setUpgradeState(String s) {
		localPrefs.put(KEY_UPGRADE_STATE, s);
	}

	public boolean getLockForUpgrade() {
		return localPrefs.getBoolean(KEY_LOCK_FOR_UPGRADE, false);
	}

	public void setOldAppData(boolean b) {
		localPrefs.putBoolean(KEY_OLD_APPDATA, b);
	}

	public boolean getOldAppData() {
		// The default comes from MainConfiguration when nothing is stored locally.
		return localPrefs.getBoolean(KEY_OLD_APPDATA, MainConfiguration.getOldAppData());
	}

	void setUpgradeStateToFinished() {
		// The exact strings "finished" and "start" are what isUpgradeStateFinished compares
		// against.
		setUpgradeState("finished");
	}

	void setUpgradeStateToStart() {
		setUpgradeState("start");
	}

	boolean isUpgradeStateFinished() {
		String s = getUpgradeState();
		// A missing state counts as finished, so only a recorded "start" or any other string
		// reports an unfinished upgrade.
		return (s == null) || s.equals("finished");
	}

	public boolean isAppDataPerUser() {
		// True exactly when getOldAppData is false.
		return !getOldAppData();
	}
}

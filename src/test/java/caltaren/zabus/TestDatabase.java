package caltaren.zabus;

import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.dao.DaoUtils;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.User;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

import org.junit.Assume;

/**
 * Test databases made through the program's own path (SysOptions settings, then
 * DaoUtils.connectToDB: check, install or upgrade). PostgreSQL: address and account from the
 * system properties test.pg.host, test.pg.user, test.pg.pass (pom.xml); each database gets a
 * name of its own and is dropped by {@link #dropPostgres(String)}.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /** Settings of a fresh SQLite database in dir, with backups in dir/backup. */
    public static void useSqlite(File dir) throws ReflectiveOperationException {
        // The reset comes first so that the next BackupMain.getInstance builds its copier from the
        // settings set below, not from an earlier test's.
        freshBackup();
        SysOptions options = SysOptions.getInstance();
        options.setDbType(SysOptions.DBTYPE_SQLITE);
        options.setSqliteFileName(new File(dir, "database.db").getAbsolutePath());
        options.setBackupPath(new File(dir, "backup").getAbsolutePath());
    }

    /**
     * Settings of a fresh PostgreSQL database (skips the test where no server is set); the
     * database and its archive are created as Main does before connecting.
     *
     * @return the database name, for {@link #dropPostgres(String)}
     */
    public static String usePostgres(File dir) throws ReflectiveOperationException {
        String host = System.getProperty("test.pg.host");
        // A missing or empty host makes JUnit skip the test instead of failing it.
        Assume.assumeTrue("test.pg.host not set", host != null && !host.isEmpty());
        // The name is "zabus_test_" plus the first 12 lowercase hex digits of a random UUID with
        // its dashes removed, for example zabus_test_3f2a9c01b7de. Runs that share a server or
        // leave databases behind then do not clash.
        String name = "zabus_test_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        freshBackup();
        SysOptions options = SysOptions.getInstance();
        options.setDbType(SysOptions.DBTYPE_POSGRES);
        options.setPostgresHost(host);
        options.setPostgresUser(System.getProperty("test.pg.user"));
        // A missing password property becomes an empty password.
        options.setPostgresPass(System.getProperty("test.pg.pass", ""));
        options.setPostgresSsl(false);
        options.setPostgresDatabase(name);
        options.setBackupPath(new File(dir, "backup").getAbsolutePath());
        // A false result means the database is still absent. Failing here gives a clearer error
        // than a failure later inside connectToDB.
        if (!DaoUtils.checkPostgreSQLDatabaseExists()) {
            throw new IllegalStateException("cannot create " + name);
        }
        return name;
    }

    /** Connects the main database as the program does; a fresh one is installed. */
    public static Database connect() throws Exception {
        Database db = Database.getInstance();
        DaoUtils.connectToDB(db);
        return db;
    }

    /** A fresh SQLite database in dir, connected, with the seeded admin logged in. */
    public static Database sqlite(File dir) throws Exception {
        useSqlite(dir);
        Database db = connect();
        login("admin");
        return db;
    }

    /** A fresh PostgreSQL database, connected, with the seeded admin logged in. */
    public static String postgres(File dir) throws Exception {
        String name = usePostgres(dir);
        connect();
        login("admin");
        return name;
    }

    public static User login(String login) {
        return CurrentUser.login(login);
    }

    /** Closes both connections and drops the PostgreSQL database and its archive (name may be null). */
    public static void close(String pgName) throws SQLException {
        // Both singletons are closed even when pgName is null, so the next test connects from
        // scratch.
        CurrentUser.logout();
        Database.getInstance().closeConnection();
        Database.getArchInstance().closeConnection();
        if (pgName == null) {
            return;
        }
        // The session runs in the maintenance database, because PostgreSQL will not drop the
        // database a session is connected to.
        try (Connection conn = pgConnection("postgres"); Statement st = conn.createStatement()) {
            for (String name : new String[]{pgName, "archive_" + pgName}) {
                // DROP DATABASE fails while other sessions use the database. Those sessions are
                // ended first, sparing this one through pg_backend_pid.
                st.execute("SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = '"
                        + name + "' AND pid <> pg_backend_pid()");
                // IF EXISTS keeps a test that failed before creating its database from throwing
                // here as well.
                st.execute("DROP DATABASE IF EXISTS \"" + name + "\"");
            }
        }
    }

    /**
     * The host property goes into the URL as it is, so it may carry a port, as "host:port".
     */
    public static Connection pgConnection(String database) throws SQLException {
        Properties props = new Properties();
        props.setProperty("user", System.getProperty("test.pg.user"));
        props.setProperty("password", System.getProperty("test.pg.pass", ""));
        return DriverManager.getConnection(
                "jdbc:postgresql://" + System.getProperty("test.pg.host") + "/" + database, props);
    }

    /**
     * BackupMain (the copy before each upgrade step) is a singleton built from the settings of
     * its first call; each test stands for a separate run of the program, so it is reset.
     */
    public static void freshBackup() throws ReflectiveOperationException {
        // The private static field is cleared through reflection. Renaming it in BackupMain makes
        // this throw NoSuchFieldException.
        Field instance = BackupMain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

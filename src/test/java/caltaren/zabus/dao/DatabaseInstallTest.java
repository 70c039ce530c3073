package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.persistence.SysOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Instalacja, sprawdzenie i aktualizacja nowej bazy SQLite i PostgreSQL droga programu:
 * DaoUtils.connectToDB / connectToArchiveDB (checkDatabase, potem installDatabase albo
 * upgradeDatabase). Baza ma konczyc ze stanem OK w wersji z zabus.properties, a archiwum ma
 * powstac obok bazy glownej.
 *
 * PostgreSQL: adres i konto z wlasciwosci test.pg.host, test.pg.user, test.pg.pass (pom.xml);
 * kazde uruchomienie zaklada bazy o wlasnej nazwie i usuwa je na koniec.
 */
public class DatabaseInstallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String pgDatabase;

    @After
    public void tearDown() throws SQLException {
        Database.getInstance().closeConnection();
        Database.getArchInstance().closeConnection();
        if (pgDatabase != null) {
            try (Connection conn = pgConnection("postgres"); Statement st = conn.createStatement()) {
                for (String name : new String[]{pgDatabase, "archive_" + pgDatabase}) {
                    st.execute("SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = '"
                            + name + "' AND pid <> pg_backend_pid()");
                    st.execute("DROP DATABASE IF EXISTS \"" + name + "\"");
                }
            }
        }
    }

    @Test
    public void sqliteInstallsAndChecks() throws Exception {
        useSqlite();
        installAndCheck();
        File main = new File(SysOptions.getInstance().getSqliteFileName());
        File archive = new File(SysOptions.getInstance().getArchiveSqliteFilename());
        assertTrue("archive file " + archive, archive.isFile());
        assertEquals(main.getParentFile(), archive.getParentFile());
    }

    @Test
    public void sqliteUpgradesFromPreviousVersion() throws Exception {
        useSqlite();
        upgradeFromPreviousVersion();
    }

    @Test
    public void postgresInstallsAndChecks() throws Exception {
        usePostgres();
        installAndCheck();
        Database db = Database.getInstance();
        DaoUtils.connectToDB(db);
        assertTrue("archive database beside the main one", DaoUtils.checkArchiveExists(db));
    }

    @Test
    public void postgresUpgradesFromPreviousVersion() throws Exception {
        usePostgres();
        upgradeFromPreviousVersion();
    }

    /** Nowa baza: pierwsze polaczenie instaluje, kolejne tylko sprawdza; to samo dla archiwum. */
    private void installAndCheck() throws Exception {
        Database db = Database.getInstance();
        DaoUtils.connectToDB(db);
        assertCurrent(db);
        db.closeConnection();
        DaoUtils.connectToDB(db);
        assertCurrent(db);
        db.closeConnection();

        Database archive = Database.getArchInstance();
        DaoUtils.connectToArchiveDB(archive);
        assertCurrent(archive);
        archive.closeConnection();
        DaoUtils.connectToArchiveDB(archive);
        assertCurrent(archive);
    }

    /** Baza o wersje starsza: polaczenie przechodzi sciezka aktualizacji (ostatni krok). */
    private void upgradeFromPreviousVersion() throws Exception {
        int current = VersionChecker.getDatabaseVersionNumber();
        Database db = Database.getInstance();
        DaoUtils.connectToDB(db);
        try (Statement st = db.getConnection().createStatement()) {
            st.executeUpdate("UPDATE versions SET version = " + (current - 1) + " WHERE type = 'db'");
        }
        assertEquals(DatabaseState.DatabaseVersionError, db.checkDatabase());
        db.closeConnection();
        DaoUtils.connectToDB(db);
        assertCurrent(db);
    }

    private static void assertCurrent(Database db) throws SQLException {
        assertEquals(DatabaseState.OK, db.checkDatabase());
        assertTrue(db.checkDatabaseVersion());
        try (Statement st = db.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT version FROM versions WHERE type = 'db'")) {
            assertTrue(rs.next());
            assertEquals(VersionChecker.getDatabaseVersionNumber(), rs.getLong(1));
        }
    }

    private void useSqlite() throws Exception {
        freshBackup();
        SysOptions options = SysOptions.getInstance();
        options.setDbType(SysOptions.DBTYPE_SQLITE);
        options.setSqliteFileName(new File(folder.newFolder("db"), "database.db").getAbsolutePath());
        options.setBackupPath(folder.newFolder("backup").getAbsolutePath());
    }

    private void usePostgres() throws Exception {
        String host = System.getProperty("test.pg.host");
        Assume.assumeTrue("test.pg.host not set", host != null && !host.isEmpty());
        pgDatabase = "zabus_test_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        freshBackup();
        SysOptions options = SysOptions.getInstance();
        options.setDbType(SysOptions.DBTYPE_POSGRES);
        options.setPostgresHost(host);
        options.setPostgresUser(System.getProperty("test.pg.user"));
        options.setPostgresPass(System.getProperty("test.pg.pass", ""));
        options.setPostgresSsl(false);
        options.setPostgresDatabase(pgDatabase);
        options.setBackupPath(folder.newFolder("backup").getAbsolutePath());
        // Main wola to przed polaczeniem: zaklada brakujaca baze glowna i archiwum.
        assertTrue(DaoUtils.checkPostgreSQLDatabaseExists());
    }

    /**
     * BackupMain (kopia przed kazdym krokiem aktualizacji) to singleton budowany z ustawien
     * pierwszego wywolania; kazdy test udaje osobne uruchomienie programu, wiec go zeruje.
     */
    private static void freshBackup() throws ReflectiveOperationException {
        Field instance = BackupMain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Connection pgConnection(String database) throws SQLException {
        Properties props = new Properties();
        props.setProperty("user", System.getProperty("test.pg.user"));
        props.setProperty("password", System.getProperty("test.pg.pass", ""));
        return DriverManager.getConnection(
                "jdbc:postgresql://" + System.getProperty("test.pg.host") + "/" + database, props);
    }
}

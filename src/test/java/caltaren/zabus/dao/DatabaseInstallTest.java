/*
 * Runs the program's own connect path on a fresh database in a temporary folder, using SQLite or
 * PostgreSQL as chosen by useSqlite or usePostgres before each scenario. The shared helpers
 * installAndCheck, upgradeFromPreviousVersion and patientWithVisitRoundTrip hold the steps, so
 * each scenario runs the same way on both engines. assertCurrent is the common end check: the
 * state is OK and the 'db' row of the versions table holds the number VersionChecker reports. The
 * Database singletons are reused across connect and close cycles. pgDatabase carries a PostgreSQL
 * database name to tearDown.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.wizard.DbNextChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.wizard.ResultProgressHandle;

/**
 * Instalacja, sprawdzenie i aktualizacja nowej bazy SQLite i PostgreSQL droga programu:
 * DaoUtils.connectToDB / connectToArchiveDB (checkDatabase, potem installDatabase albo
 * upgradeDatabase). Baza ma konczyc ze stanem OK w wersji z zabus.properties, a archiwum ma
 * powstac obok bazy glownej.
 */
public class DatabaseInstallTest {

    /**
     * Gives each test a new directory for its database files, which JUnit deletes when the test
     * ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Name of the PostgreSQL database this test set up, filled by usePostgres or by the wizard
     * test; for SQLite tests it stays null.
     */
    private String pgDatabase;

    @After
    public void tearDown() throws SQLException {
        // Runs after every test and hands TestDatabase.close the PostgreSQL name, or null for
        // SQLite runs.
        TestDatabase.close(pgDatabase);
    }

    @Test
    public void sqliteInstallsAndChecks() throws Exception {
        useSqlite();
        installAndCheck();
        File main = new File(SysOptions.getInstance().getSqliteFileName());
        File archive = new File(SysOptions.getInstance().getArchiveSqliteFilename());
        assertTrue("archive file " + archive, archive.isFile());
        // Equal parent directories show that the archive file was created beside the main database
        // file.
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
        // installAndCheck ends with the main connection closed, so it is opened again before
        // asking whether the archive database exists.
        DaoUtils.connectToDB(db);
        assertTrue("archive database beside the main one", DaoUtils.checkArchiveExists(db));
    }

    /** Kreator, galaz zaawansowana: nowa nazwa bazy PostgreSQL; nieznany uzytkownik zostaje odrzucony. */
    @Test
    public void wizardMakesNewPostgresDatabase() throws Exception {
        // Assume skips the test, rather than failing it, when no PostgreSQL host is given through
        // the test.pg.host system property.
        Assume.assumeTrue(System.getProperty("test.pg.host") != null);
        // A hex nanoTime suffix gives a name that should not exist yet, so the wizard has to
        // create the database; keeping it in pgDatabase lets tearDown pass it on.
        pgDatabase = "zabus_test_wizard_" + Long.toHexString(System.nanoTime());
        // The map stands for the wizard's collected settings: sqliteRadio false selects the
        // PostgreSQL branch.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sqliteRadio", false);
        map.put("postgresHost", System.getProperty("test.pg.host"));
        map.put("postgresUser", "nieznany");
        map.put("postgresPass", "zle haslo");
        map.put("postgresData", pgDatabase);
        map.put("postgresSsl", false);
        // A one-element array lets the anonymous handle record the outcome, because it can only
        // capture effectively final locals: "OK" on finished, otherwise the failure message.
        final String[] result = new String[1];
        ResultProgressHandle handle = new ResultProgressHandle() {
            public void setBusy(String description) {
            }
            public void finished(Object done) {
                result[0] = "OK";
            }
            public void failed(String message, boolean canNavigateBack) {
                result[0] = message;
            }
        };
        new DbNextChecker(false).start(map, handle);
        // The assertion reads the result straight after start, so the test relies on start
        // reporting through the handle before it returns. If neither callback ran, result[0] is
        // null and contains throws.
        assertTrue(result[0], result[0].contains("LoginIncorrect"));

        // The second run reuses the same map and handle with real credentials; the password falls
        // back to an empty string when test.pg.pass is unset.
        map.put("postgresUser", System.getProperty("test.pg.user"));
        map.put("postgresPass", System.getProperty("test.pg.pass", ""));
        new DbNextChecker(false).start(map, handle);
        assertEquals("OK", result[0]);
        assertEquals(DatabaseState.OK, Database.getInstance().checkDatabase());
    }

    @Test
    public void postgresUpgradesFromPreviousVersion() throws Exception {
        usePostgres();
        upgradeFromPreviousVersion();
    }

    @Test
    public void sqlitePatientWithVisitRoundTrip() throws Exception {
        useSqlite();
        patientWithVisitRoundTrip();
    }

    @Test
    public void postgresPatientWithVisitRoundTrip() throws Exception {
        usePostgres();
        patientWithVisitRoundTrip();
    }

    /** Pacjent z wizyta zapisany przez kontrolery i odczytany z powrotem. */
    private void patientWithVisitRoundTrip() throws Exception {
        TestDatabase.connect();
        TestDatabase.login("admin");
        Patient patient = new Patient();
        patient.setFirstName("Jan");
        patient.setLastName("Kowalski");
        patient.setCity("Kraków");
        patient.setLogin("admin");
        // addPatient returns the generated id, and it is stored back so the visit and the later
        // lookup refer to the saved row.
        patient.setID(PatientController.getInstance().addPatient(patient));
        // The date is parsed in the default time zone, and the end comes 30 * 60 * 1000 =
        // 1,800,000 ms, or 30 minutes, later.
        Date from = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-03-04 10:30");
        Date to = new Date(from.getTime() + 30 * 60 * 1000);
        Appointment visit = new Appointment(null, from, to, "przegląd", null, patient, "admin", "admin", "");
        visit.setVisitMode(true);
        AppointmentController.getInstance().addAppointment(visit);

        Patient read = PatientController.getInstance().findPatientByID(patient.getID());
        assertEquals("Kowalski", read.getLastName());
        assertEquals("Kraków", read.getCity());
        Appointment[] visits = AppointmentController.getInstance().findAppointmentsByPatient(read);
        assertEquals(1, visits.length);
        assertEquals(from, visits[0].getDate());
        // getDuration is compared with the end Date, so the round trip must give back the end time
        // rather than a length.
        assertEquals(to, visits[0].getDuration());
        assertEquals("przegląd", visits[0].getDescription());
    }

    /** Nowa baza: pierwsze polaczenie instaluje, kolejne tylko sprawdza; to samo dla archiwum. */
    private void installAndCheck() throws Exception {
        Database db = Database.getInstance();
        // The first connection installs the empty database, and the second must find it current
        // and only check it. Closing in between makes the second call open a new connection.
        DaoUtils.connectToDB(db);
        assertCurrent(db);
        db.closeConnection();
        DaoUtils.connectToDB(db);
        assertCurrent(db);
        db.closeConnection();

        // The archive goes through the same install-then-check pair through its own instance and
        // connectToArchiveDB, and it is left open at the end.
        Database archive = Database.getArchInstance();
        DaoUtils.connectToArchiveDB(archive);
        assertCurrent(archive);
        archive.closeConnection();
        DaoUtils.connectToArchiveDB(archive);
        assertCurrent(archive);
    }

    /** Baza o wersje starsza: polaczenie przechodzi sciezka aktualizacji (ostatni krok). */
    private void upgradeFromPreviousVersion() throws Exception {
        // The stored 'db' version is lowered by one, for example 42 to 41, so the next connection
        // has to take the upgrade path for the last step.
        int current = VersionChecker.getDatabaseVersionNumber();
        Database db = Database.getInstance();
        DaoUtils.connectToDB(db);
        try (Statement st = db.getConnection().createStatement()) {
            st.executeUpdate("UPDATE versions SET version = " + (current - 1) + " WHERE type = 'db'");
        }
        // The mismatch must be detected before reconnecting, or the test would not show that the
        // upgrade ran.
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
            // The int from getDatabaseVersionNumber is widened to long for the comparison with the
            // column value.
            assertEquals(VersionChecker.getDatabaseVersionNumber(), rs.getLong(1));
        }
    }

    private void useSqlite() throws Exception {
        // SQLite files go into a "db" subfolder of the temporary directory.
        TestDatabase.useSqlite(folder.newFolder("db"));
    }

    private void usePostgres() throws Exception {
        // Keeps the name of the created PostgreSQL database so tearDown can close it.
        pgDatabase = TestDatabase.usePostgres(folder.getRoot());
    }
}

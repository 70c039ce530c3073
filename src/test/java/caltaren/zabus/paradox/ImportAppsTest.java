/*
 * Runs the CSV and Paradox import tools as separate JVM processes and checks the rows they leave
 * in a SQLite database. Each test first prepares a database through the program's own DAO layer,
 * closes it and copies it to the absolute path the tool opens. That path is kept in target, so
 * rows can query it and tearDown can delete it. run starts the tool in a temporary working folder
 * that holds its input files, then asserts a zero exit code with the tool's log as the failure
 * message. rows joins the first column of every result row into one list string for comparison.
 */
package caltaren.zabus.paradox;

import static org.junit.Assert.assertEquals;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Narzedzia importu uruchomione jak z wiersza polecen, w osobnej JVM z folderem roboczym
 * tymczasowym: sciezki z kodu (Windows) to tam nazwy plikow; baze SQLite Database.createSQLite
 * otwiera jako "/" + nazwa, czyli w katalogu glownym (test wymaga prawa zapisu do "/").
 * Tabele Paradox w resources (dwoch pacjentow, trzy wizyty) zrobione biblioteka pxlib.
 */
public class ImportAppsTest {

    /**
     * A leading slash before a Windows path: on a Unix-like system backslashes are not separators,
     * so Paths.get gives one file name directly under the root and the parent is "/".
     */
    private static final String CSV_DB = "/C:\\Documents and Settings\\All Users\\Dane aplikacji\\incomdent\\database.db";
    private static final String PRX_DB = "/C:\\medilum\\database.db";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Path of the copied database for the current test, used by rows and deleted in tearDown.
     */
    private Path target;

    @After
    public void tearDown() throws Exception {
        // Closes what TestDatabase opened before the copied database file is removed.
        TestDatabase.close(null);
        if (target != null) {
            Files.deleteIfExists(target);
        }
    }

    @Test
    public void csvImportAddsEveryRow() throws Exception {
        // With no patient added first, all three input lines, including the repeated Kowalski Jan,
        // are expected as separate rows in file order.
        programDatabase(CSV_DB, null);
        File work = folder.newFolder("csv");
        // The file name keeps its drive prefix and backslash, so it is a single file in the
        // working folder under the Windows path the tool reads.
        Files.write(new File(work, "c:\\pacjenci.TXT").toPath(), ("\"Kowalski\",\"Jan\",\"1980-05-01\",\"00-950\",\"Warszawa\",\"ul. Polna 1\",\"600100200\"\n"
                + "\"Nowak\",\"Zofia\",\"\",\"\",\"Krakow\",\"ul. Lipowa 2\",\"501502503\"\n"
                + "\"Kowalski\",\"Jan\",\"\",\"\",\"Gdansk\",\"\",\"\"\n").getBytes(StandardCharsets.UTF_8));
        run(CsvImportApp.class, work);
        // The third row ends in two spaces because street and phone come back as empty strings; a
        // NULL there would make the whole SQLite || expression NULL, while the empty birthday does
        // become NULL and shows through coalesce.
        assertEquals("[Kowalski Jan 1980-05-01 00-950 Warszawa ul. Polna 1 600100200, "
                + "Nowak Zofia null Krakow ul. Lipowa 2 501502503, Kowalski Jan null Gdansk  ]",
                rows("SELECT p.lastname || ' ' || p.firstname || ' ' || coalesce(p.birthday, 'null') || ' ' || c.city || ' '"
                        + " || p.street || ' ' || p.phonenumber FROM patient p JOIN city c ON c.cityid = p.cityid ORDER BY p.patientid"));
    }

    @Test
    public void paradoxImportKeepsPresentPatient() throws Exception {
        // Zofia Nowak is stored first and takes patientid 1, so the Paradox import has to match
        // her instead of inserting a second copy.
        programDatabase(PRX_DB, "Zofia Nowak");
        File work = folder.newFolder("prx");
        // The backslashed name becomes one directory in the working folder, standing for the
        // Windows folder the tool reads its tables from.
        File tables = new File(work, "C:\\medilum");
        tables.mkdir();
        for (String table : new String[]{"Patients.DB", "Visits.DB"}) {
            // A relative name is resolved against this class's package, so the tables sit in a
            // medilum folder beside the class in test resources.
            try (InputStream in = getClass().getResourceAsStream("medilum/" + table)) {
                Files.copy(in, new File(tables, table).toPath());
            }
        }
        run(PrxImportApp.class, work);
        // Zofia byla w bazie (id 1): nie dodana drugi raz; Jan dodany, adres z samych cyfr to telefon.
        assertEquals("[1 Zofia Nowak , 2 Jan Kowalski 600100200]",
                rows("SELECT patientid || ' ' || firstname || ' ' || lastname || ' ' || coalesce(phonenumber, '') FROM patient ORDER BY patientid"));
        // Bez opisu wizyty opisem jest jej cel.
        assertEquals("[2 2010-04-01 09:00:00 Kontrola, 2 2010-04-02 09:00:00 Wypelnienie 36, 1 2010-04-03 09:00:00 Przeglad]",
                rows("SELECT patientid || ' ' || data || ' ' || description FROM appointment ORDER BY data"));
    }

    /** Baza zalozona przez program (z pacjentem "Imie Nazwisko" albo bez), skopiowana pod nazwe narzedzia. */
    private void programDatabase(String name, String patient) throws Exception {
        // Assigned before the assumption, so tearDown has a path even when the test is skipped.
        target = Paths.get(name);
        // Skips instead of failing when the root directory cannot be written, since the tool's
        // database path resolves there.
        Assume.assumeTrue("zapis do /", Files.isWritable(target.getParent()));
        File dir = folder.newFolder("made");
        // Creates the program database inside dir; the copy below expects it under the name
        // database.db.
        TestDatabase.sqlite(dir);
        if (patient != null) {
            Patient p = new Patient();
            // The argument is split on its single space: "Zofia Nowak" gives first name Zofia and
            // last name Nowak.
            p.setFirstName(patient.split(" ")[0]);
            p.setLastName(patient.split(" ")[1]);
            p.setLogin("admin");
            PatientController.getInstance().addPatient(p);
        }
        // The test's connection is closed before the file is copied and handed to the tool
        // process.
        TestDatabase.close(null);
        Files.copy(new File(dir, "database.db").toPath(), target, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void run(Class<?> tool, File work) throws Exception {
        // The log lies beside the working folder, not inside it, so it stays apart from the tool's
        // input files.
        File log = new File(work.getParentFile(), tool.getSimpleName() + ".log");
        // The child uses this JVM's java binary, classpath, user.home and preferences root, so it
        // sees the same classes and stored settings, and starts the tool's main class by name.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + System.getProperty("user.home"),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-cp", System.getProperty("java.class.path"), tool.getName())
                .directory(work).redirectErrorStream(true).redirectOutput(log).start();
        // Waits at most two minutes; destroyForcibly then stops a hung tool, and a timeout is
        // reported as exit value -1 so the assertion fails with the log text as its message.
        boolean done = process.waitFor(2, TimeUnit.MINUTES);
        process.destroyForcibly();
        assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), 0, done ? process.exitValue() : -1);
    }

    private String rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        // Opens target directly through the SQLite JDBC driver, apart from TestDatabase, to see
        // what the tool wrote.
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + target);
                Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        // List.toString gives the "[a, b]" form the expected strings use; a NULL column value
        // appears as null.
        return rows.toString();
    }
}

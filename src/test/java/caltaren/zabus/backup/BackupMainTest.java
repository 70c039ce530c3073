/*
 * Tests backups as the program makes them on close. Each test builds a database through the
 * program's own controllers, runs BackupMain.copyDatabase, restores the file produced and compares
 * every table row by row with the state before. The SQLite copy is opened directly after
 * unzipping. The built-in PostgreSQL script is run through psql and the pg_dump output through
 * pg_restore, each into a freshly recreated empty database. keepsNewestCopies checks pruning with
 * hand-made files of chosen names and modification times.
 */
package caltaren.zabus.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.DaoUtils;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.persistence.SysOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Kopie bazy tak, jak robi je zamkniecie programu (BackupMain.copyDatabase z haka w Main): kopia
 * pliku SQLite, wbudowany zrzut PostgreSQL (Dump) i pg_dump; kazda odtworzona daje te same
 * wiersze. Do tego zasada trzymania najnowszych kopii.
 */
public class BackupMainTest {

    /**
     * Matches plain copy names: "incomdent_", then four digits, then anything, then ".gz".
     * "incomdent_2001_01_01 10_00_00.gz" matches, while "incomdent_daily_..." does not, because
     * "d" is not a digit.
     */
    private static final String HOT = "incomdent_\\d{4}.*\\.gz";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Name of the PostgreSQL test database; it stays null in the SQLite tests, and tearDown passes
     * it to TestDatabase.close either way.
     */
    private String pg;

    @After
    public void tearDown() throws Exception {
        TestDatabase.close(pg);
    }

    @Test
    public void sqliteCopyOpensWithSameRows() throws Exception {
        sqlite();
        Map<String, List<String>> before = rows(Database.getInstance().getConnection());
        // The restored copy is opened through its own JDBC URL, independent of the program's
        // connection that produced the before rows.
        try (Connection copy = DriverManager.getConnection("jdbc:sqlite:" + gunzip(backUp(false, HOT)))) {
            assertEquals(before, rows(copy));
        }
    }

    @Test
    public void builtInPostgresDumpLoadsWithSameRows() throws Exception {
        pg = TestDatabase.postgres(folder.getRoot());
        addPatient();
        Map<String, List<String>> before = rows(null);
        // haslo z apostrofem trafia do skryptu jako napis (serwer CI przyjmuje kazde haslo)
        SysOptions.getInstance().setPostgresPass("zab'us");
        File script = gunzip(backUp(false, "pg_" + HOT));
        recreateEmpty();
        // skrypt zaklada role i baze (juz sa), przelacza sie na nia (\c) i laduje tabele
        run("psql", "-q", "-d", "postgres", "-f", script.getPath());
        assertEquals(before, rows(null));
        // sekwencje ida dalej od odtworzonych wierszy: nastepny pacjent dostaje wolny numer
        try (Connection c = TestDatabase.pgConnection(pg); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT nextval('patient_patientid_seq') > max(patientid) FROM patient")) {
            assertTrue(rs.next() && rs.getBoolean(1));
        }
    }

    @Test
    public void pgDumpOutputRestoresWithSameRows() throws Exception {
        pg = TestDatabase.postgres(folder.getRoot());
        // The database is created before the assumption, so when pg_dump is missing and the test
        // is skipped, tearDown still closes it.
        Assume.assumeTrue("pg_dump not found", BackupMain.isNativePostgresAvailable());
        addPatient();
        Map<String, List<String>> before = rows(null);
        // The native dump goes to pg_restore as produced, without gunzip.
        File dump = backUp(true, "pg_" + HOT);
        recreateEmpty();
        run("pg_restore", "-d", pg, dump.getPath());
        assertEquals(before, rows(null));
    }

    /** copyDatabase usuwa kopie starsze niz 4 dni i najstarsze ponad 20, innych plikow nie rusza. */
    @Test
    public void keepsNewestCopies() throws Exception {
        sqlite();
        File dir = new File(SysOptions.getInstance().getBackupPath());
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // This file is 5 days old and matches HOT, so it falls past the 4-day limit. The daily
        // file is 40 days old, but its name does not match HOT, which shows that the rule leaves
        // it alone.
        File aged = file(dir, "incomdent_2001_01_01 10_00_00.gz", now - 5L * 24 * 3600 * 1000);
        File daily = file(dir, "incomdent_daily_2001_01_01 10_00_00.gz", now - 40L * 24 * 3600 * 1000);
        file(dir, hot(2), now - 60000);
        BackupMain backup = BackupMain.getInstance(SysOptions.getInstance());
        backup.copyDatabase();
        assertFalse("older than 4 days", aged.exists());
        assertTrue("other kind kept", daily.exists());
        // Two remain: hot(2), which is one minute old, and the copy just made.
        assertEquals(2, dir.list((d, n) -> n.matches(HOT)).length);

        // Adds hot(3) to hot(22): 20 files dated from now minus 57 s to now minus 38 s, so 22
        // plain copies exist before the second run. The expected 21 afterwards, without hot(2) and
        // hot(3), means the two oldest are removed.
        for (int i = 3; i <= 22; i++) {
            file(dir, hot(i), now - 60000 + i * 1000);
        }
        Thread.sleep(1100); // nowa kopia nie moze nosic nazwy (sekundy) pierwszej
        backup.copyDatabase();
        List<String> left = List.of(dir.list((d, n) -> n.matches(HOT)));
        assertEquals(21, left.size());
        assertFalse("two oldest removed", left.contains(hot(2)) || left.contains(hot(3)));
        assertTrue(left.contains(hot(4)));
    }

    private void sqlite() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        // Connecting the archive database mirrors program start-up before the test patient is
        // added.
        DaoUtils.connectToArchiveDB(Database.getArchInstance()); // jak Main.checkArchiveConnection
        addPatient();
    }

    private static void addPatient() throws Exception {
        Patient p = new Patient();
        p.setFirstName("Zofia");
        p.setLastName("Żółkiewska");
        p.setNr(PatientController.getInstance().getNextPatienetNr());
        p.setLogin("admin");
        assertTrue(PatientController.getInstance().addPatient(p) > 0);
    }

    /** Kopia przy zamknieciu programu wybranego rodzaju; zwraca jedyny plik o danej nazwie. */
    private static File backUp(boolean nativeDump, String pattern) throws Exception {
        // The native option is set before getInstance so that the right implementation is picked;
        // the assertion confirms BackupPosgresNative exactly when nativeDump is true.
        SysOptions options = SysOptions.getInstance();
        options.setBackupNativeEnabled(nativeDump);
        File dir = new File(options.getBackupPath());
        dir.mkdirs();
        TestDatabase.freshBackup();
        BackupMain backup = BackupMain.getInstance(options);
        assertEquals(nativeDump, backup instanceof BackupPosgresNative);
        backup.copyDatabase();
        // Requiring exactly one matching file makes a duplicate or missing copy fail here instead
        // of in the restore.
        File[] files = dir.listFiles((d, name) -> name.matches(pattern));
        assertEquals(1, files.length);
        return files[0];
    }

    private static File gunzip(File gz) throws Exception {
        // The output name is the input path without its final ".gz". Files.copy throws if that
        // file already exists.
        File out = new File(gz.getPath().replaceAll("\\.gz$", ""));
        try (InputStream in = new GZIPInputStream(new FileInputStream(gz))) {
            Files.copy(in, out.toPath());
        }
        return out;
    }

    /** Zamyka polaczenia programu i zaklada na miejscu bazy pusta baze o tej samej nazwie. */
    private void recreateEmpty() throws Exception {
        // The program's connections are closed first because PostgreSQL refuses to drop a database
        // that still has open sessions.
        TestDatabase.close(null);
        try (Connection c = TestDatabase.pgConnection("postgres"); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE \"" + pg + "\"");
            // template0 allows the UTF8 encoding to be set whatever encoding template1 has.
            st.execute("CREATE DATABASE \"" + pg + "\" ENCODING 'UTF8' TEMPLATE template0");
        }
    }

    private static void run(String... command) throws Exception {
        // test.pg.host must hold "host:port"; the part after the colon is passed as -p.
        String[] hostPort = System.getProperty("test.pg.host").split(":");
        List<String> cmd = new ArrayList<>(List.of(command[0], "-h", hostPort[0], "-p", hostPort[1],
                "-U", System.getProperty("test.pg.user")));
        // The connection options follow the program name and come before the caller's arguments;
        // for example run("psql", "-q", ...) becomes psql -h H -p P -U U -q ...
        cmd.addAll(List.of(command).subList(1, command.length));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("PGPASSWORD", System.getProperty("test.pg.pass"));
        Process p = pb.start();
        // Output is read fully before waitFor so the process cannot stall on a full pipe; that
        // output becomes the failure message when the exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    /** Wszystkie tabele bazy (null: bazy PostgreSQL testu): nazwa -> posortowane wiersze. */
    private Map<String, List<String>> rows(Connection conn) throws Exception {
        if (conn == null) {
            try (Connection c = TestDatabase.pgConnection(pg)) {
                return rows(c);
            }
        }
        Map<String, List<String>> tables = new TreeMap<>();
        try (ResultSet t = conn.getMetaData().getTables(null, null, "%", new String[]{"TABLE"})) {
            while (t.next()) {
                // SQLite reports a null schema, and PostgreSQL keeps the program's tables in
                // public; tables in any other schema are skipped.
                if (t.getString("TABLE_SCHEM") == null || t.getString("TABLE_SCHEM").equals("public")) {
                    tables.put(t.getString("TABLE_NAME"), new ArrayList<>());
                }
            }
        }
        for (Map.Entry<String, List<String>> table : tables.entrySet()) {
            try (Statement st = conn.createStatement();
                    ResultSet rs = st.executeQuery("SELECT * FROM \"" + table.getKey() + "\"")) {
                while (rs.next()) {
                    // Each row becomes its column values joined with '|', so (1, 'Zofia', NULL)
                    // gives "1|Zofia|null|". Sorting makes the comparison independent of row
                    // order, and the TreeMap of table names fixes the table order.
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.append(rs.getString(i)).append('|');
                    }
                    table.getValue().add(row.toString());
                }
            }
            table.getValue().sort(null);
        }
        // This check keeps two empty databases from comparing equal: the patient added by the test
        // must be present.
        assertTrue(tables.get("patient").toString(), tables.get("patient").toString().contains("Żółkiewska"));
        return tables;
    }

    private static String hot(int day) {
        return String.format("incomdent_2001_01_%02d 10_00_00.gz", day);
    }

    private static File file(File dir, String name, long modified) throws Exception {
        // Files.write creates a one-byte file, and setLastModified afterwards gives it the age
        // that the pruning rule sees.
        File f = Files.write(new File(dir, name).toPath(), new byte[1]).toFile();
        f.setLastModified(modified);
        return f;
    }
}

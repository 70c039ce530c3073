/*
 * Two SQLite tests. The first writes the current program mark, then overwrites the 'app' row of
 * versions through markApp with a newer and an older version. It checks how checkSoftwareVersion
 * and checkDatabase react, plus SoftwareVersion parsing and ordering. The second saves typed
 * settings under KEY_REMOTE_PROPS through PropertiesController and reads them back.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.persistence.TypedProperties;
import caltaren.zabus.utils.SoftwareVersion;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The foundation rules the database path rests on: the program version stored in a database
 * (SoftwareVersion as a long) keeps an older program off a database marked by a newer one, and
 * typed settings survive the properties table.
 */
public class VersionAndPropertiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws SQLException {
        TestDatabase.close(null);
    }

    @Test
    public void databaseMarkedByNewerProgramIsRefused() throws Exception {
        Database db = TestDatabase.sqlite(folder.getRoot());
        // The current mark must be written before it can be checked.
        db.setSoftwareVersion();
        assertTrue(db.checkSoftwareVersion());

        SoftwareVersion current = VersionChecker.getSoftwareVersionNumber();
        // The stored long must convert back to an equal version, or the marks written by markApp
        // could not be compared.
        assertEquals(current, SoftwareVersion.fromLong(current.toLong()));
        // Appending ".1" adds a component, so if current prints as 2.5 the mark becomes 2.5.1,
        // which ranks higher.
        markApp(db, SoftwareVersion.fromString(current + ".1"));
        assertFalse("newer program's mark", db.checkSoftwareVersion());
        // checkDatabase reports this case as DatabaseSoftwareError.
        assertEquals(DatabaseState.DatabaseSoftwareError, db.checkDatabase());
        markApp(db, SoftwareVersion.fromString("0.99"));
        assertTrue("older program's mark", db.checkSoftwareVersion());

        // Components compare as numbers, 10 > 9; as text "1.10" would sort before "1.9".
        assertTrue("numbers, not text", SoftwareVersion.fromString("1.10").compareTo(SoftwareVersion.fromString("1.9")) > 0);
        try {
            // A non-numeric part makes fromString throw NumberFormatException instead of producing
            // a version.
            SoftwareVersion.fromString("1.x");
            throw new AssertionError("1.x read as a version");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void typedSettingsSurviveThePropertiesTable() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        TypedProperties props = new TypedProperties();
        // A fixed millisecond instant makes the round-trip equality exact.
        Date date = new Date(1234567890000L);
        props.setPropertyDate("date", date);
        props.setPropertyBoolean("flag", false);
        props.setPropertyInt("port", 2525);
        props.setProperty("text", "Zażółć");
        PropertiesController.getInstance().setProperties(null, PropertiesController.Types.KEY_REMOTE_PROPS, props);

        TypedProperties read = PropertiesController.getInstance().getProperties(null, PropertiesController.Types.KEY_REMOTE_PROPS);
        assertEquals(date, read.getPropertyDate("date"));
        assertEquals(Boolean.FALSE, read.getPropertyBoolean("flag"));
        assertEquals(Integer.valueOf(2525), read.getPropertyInt("port"));
        assertEquals("Zażółć", read.getProperty("text"));
        // A value that doesn't parse as an int comes back as null rather than throwing.
        assertNull(read.getPropertyInt("text"));
        // The overload with a default returns 25 when the key is absent.
        assertEquals(25, read.getPropertyInt("missing", 25));
    }

    private static void markApp(Database db, SoftwareVersion version) throws SQLException {
        // The 'app' row holds the program version as the long from SoftwareVersion.toLong.
        try (PreparedStatement ps = db.getConnection().prepareStatement("UPDATE versions SET version = ? WHERE type = 'app'")) {
            ps.setLong(1, version.toLong());
            ps.executeUpdate();
        }
    }
}

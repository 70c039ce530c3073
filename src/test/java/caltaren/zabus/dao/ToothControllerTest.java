/*
 * Tests that the tooth chart of a visit survives a round trip through SQLite. Each database test
 * starts a fresh database and loads the seeded states through ToothStatesControler. It saves Tooth
 * lists under a visit id with AppointmentController.updateAppointmentTooths and reads them back
 * with ToothController.getTooths. The tests also cover saving a visit again, refusing to drop a
 * crown that is in use without losing later writes, and Tooth.compare on its own without a
 * database.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.exceptions.DBIntegrityException;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.SelectionMethod;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.ToothStatesControler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Stany zębów wizyty na SQLite drogą zabusView (ToothPatintingControler.saveTooths →
 * AppointmentController.updateAppointmentTooths → ToothController; odczyt przy otwarciu wizyty
 * przez ToothController.getTooths), ze stanami wczytanymi przez ToothStatesControler z ToothStore.
 */
public class ToothControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws SQLException {
        // Closes the program's connection after each test so the next one starts on its own fresh
        // database folder.
        TestDatabase.close(null);
    }

    @Test
    public void toothStatesOfVisitSavedReadBackAndReplaced() throws Exception {
        TestDatabase.sqlite(folder.newFolder("db"));
        ToothStatesControler states = ToothStatesControler.getInstance();
        states.loadFromDB();
        AreaState caries = find(states.getRegionsList(), "Próchnica");
        AreaState canal = find(states.getRegionsList(), "Wypełniony kanał");
        State crown = find(states.getCrownsList(), "Porcelanowa");
        State plate = find(states.getPlatesList(), "Akrylowa");
        EdgeState splint = find(states.getEdgesList(), "Szyna");

        // Arguments as used here: region list, tooth type, crown state id, plate state id, four
        // edge-id lists and tooth number; -1 marks no crown or plate. Each Region pairs a state id
        // with a region number, so region 5 carries the filled-canal state.
        Tooth filled = new Tooth(new ArrayList<Region>(Arrays.asList(new Region(caries.getId(), 0),
                new Region(canal.getId(), 5))), ToothType.Zab, crown.getId(), -1,
                ids(splint.getId()), ids(), ids(splint.getId()), ids(), 3);
        Tooth prosthesis = new Tooth(new ArrayList<Region>(), ToothType.Proteza, -1, plate.getId(),
                ids(), ids(), ids(), ids(), 14);
        Tooth implant = new Tooth(new ArrayList<Region>(), ToothType.Implant, -1, -1,
                ids(), ids(), ids(), ids(), 40);
        save(12, filled, prosthesis, implant);
        // Visit 13 holds its own tooth 3, so the later overwrite of visit 12 can be shown not to
        // touch other visits.
        save(13, new Tooth(new ArrayList<Region>(), ToothType.Brak, -1, -1, ids(), ids(), ids(), ids(), 3));

        // read sorts by tooth number, so indexes 0, 1 and 2 are teeth 3, 14 and 40.
        List<Tooth> read = read(12);
        assertEquals(3, read.size());
        Tooth tooth = read.get(0);
        assertEquals(3, tooth.getToothNumber());
        assertTrue("tooth 3 as saved", tooth.compare(filled));
        assertEquals(ToothType.Zab, tooth.getToothType());
        assertEquals(2, tooth.getRegions().size());
        // The first edge list comes back as the up edges and the third as the left edges.
        assertEquals(ids(splint.getId()), tooth.getUpEdgeIDs());
        assertEquals(ids(splint.getId()), tooth.getLeftEdgeIDs());
        assertEquals(ids(), tooth.getDownEdgeIDs());
        // stany odczytane wracają do wykresu przez swoje id
        assertEquals("Porcelanowa", states.getCrownStateById(tooth.getCrownStateID()).getName());
        assertEquals(SelectionMethod.OnlyRoot,
                states.getAreaStateById(regionState(tooth, 5)).getSelectionMethod());
        assertEquals(ToothType.Proteza, read.get(1).getToothType());
        assertEquals("Akrylowa", states.getPlateStateById(read.get(1).getPlateStateID()).getName());
        assertEquals(ToothType.Implant, read.get(2).getToothType());
        assertEquals(40, read.get(2).getToothNumber());

        // ponowny zapis tej wizyty (ząb 3 usunięty) zastępuje poprzedni, wiersze podrzędne też
        save(12, new Tooth(new ArrayList<Region>(), ToothType.Brak, -1, -1, ids(), ids(), ids(), ids(), 3));
        read = read(12);
        assertEquals(1, read.size());
        assertEquals(ToothType.Brak, read.get(0).getToothType());
        assertEquals(-1, read.get(0).getCrownStateID());
        // Counts of zero across the whole table work because visit 13's tooth has no regions or
        // edges, so any row left would belong to visit 12's old teeth.
        assertEquals(0, count("tooth_region"));
        assertEquals(0, count("tooth_edge_up") + count("tooth_edge_left"));
        assertEquals(1, read(13).size());
        // A visit with no saved teeth gives an empty list, not null.
        assertTrue(read(99).isEmpty());
    }

    /**
     * Zapis opcji Kolory z korona, ktora inne stanowisko wlasnie uzylo na wizycie: zapis jej nie
     * usuwa, a zapisy po odmowie zostaja w bazie.
     */
    @Test
    public void crownInUseIsRefusedAndLaterWritesStay() throws Exception {
        TestDatabase.sqlite(folder.newFolder("db"));
        ToothStatesControler.getInstance().loadFromDB();
        List<State> crowns = ToothStore.getInstance().getCrowns();
        // Removes the first crown from the list loaded from the store and uses it on visit 12.
        // setCrowns with the shortened list must then throw DBIntegrityException and leave the
        // visit's crown id unchanged.
        State crown = crowns.remove(0);
        save(12, new Tooth(new ArrayList<Region>(), ToothType.Zab, crown.getId(), -1, ids(), ids(), ids(), ids(), 3));
        try {
            ToothStore.getInstance().setCrowns(crowns);
            fail("korona w uzyciu usunieta");
        } catch (DBIntegrityException ex) {
            assertEquals(crown.getId(), (Integer) read(12).get(0).getCrownStateID());
        }
        int id = PatientController.getInstance().addPatient(PatientControllerTest.newPatient("Jan", "Lis", ""));
        // Closing and reconnecting makes findPatientByID read from the database file through a new
        // connection, so the patient is found only if the write made after the refusal was kept.
        Database.getInstance().closeConnection();
        TestDatabase.connect();
        assertNotNull("pacjent dodany po odmowie", PatientController.getInstance().findPatientByID(id));
    }

    /** Historia zeba (zabusView): ten sam zab z dwiema krawedziami to brak zmiany, brak jednej to zmiana. */
    @Test
    public void compareTakesEdgeListsAsSets() {
        Tooth two = new Tooth(new ArrayList<Region>(), ToothType.Zab, -1, -1, ids(1, 2), ids(), ids(), ids(), 3);
        assertTrue(two.compare(new Tooth(new ArrayList<Region>(), ToothType.Zab, -1, -1, ids(2, 1), ids(), ids(), ids(), 3)));
        assertFalse(new Tooth(new ArrayList<Region>(), ToothType.Zab, -1, -1, ids(1), ids(), ids(), ids(), 3).compare(two));
    }

    /**
     * Builds a bare Appointment carrying only the id and the teeth, which is all
     * updateAppointmentTooths needs here; a later call with the same id replaces the earlier
     * teeth.
     */
    private static void save(int appointmentId, Tooth... tooths) throws Exception {
        Appointment appointment = new Appointment();
        appointment.setID(appointmentId);
        appointment.setTooths(new ArrayList<Tooth>(Arrays.asList(tooths)));
        AppointmentController.getInstance().updateAppointmentTooths(appointment);
    }

    private static List<Tooth> read(int appointmentId) {
        List<Tooth> tooths = ToothController.getInstance().getTooths(appointmentId);
        Collections.sort(tooths, Comparator.comparingInt(Tooth::getToothNumber));
        return tooths;
    }

    /**
     * Returns the area state stored for the given region number, and fails the test when the tooth
     * has no such region.
     */
    private static int regionState(Tooth tooth, int regionId) {
        for (Region region : tooth.getRegions()) {
            if (region.getRegionID() == regionId) {
                return region.getAreaStateID();
            }
        }
        throw new AssertionError("no region " + regionId);
    }

    /**
     * Counts every row of the table across all visits.
     */
    private static int count(String table) throws SQLException {
        try (Statement st = Database.getInstance().getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT count(*) FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Wraps the values in a new ArrayList, so the result is mutable and compares equal, by
     * content, to the lists returned by the Tooth getters.
     */
    private static List<Integer> ids(Integer... ids) {
        return new ArrayList<Integer>(Arrays.asList(ids));
    }

    /**
     * Looks up a seeded state by its exact name; a missing or renamed state fails the test with
     * that name in the message.
     */
    private static <T extends State> T find(List<T> list, String name) {
        for (T state : list) {
            if (state.getName().equals(name)) {
                return state;
            }
        }
        throw new AssertionError("no state " + name);
    }
}

/*
 * Loads the tooth states from a fresh SQLite database and expects the first load to store the
 * defaults: 9 region, 3 plate, 4 crown and 2 edge states. The test then adds a region state and an
 * edge state through ToothStore, changes one crown colour, and loads again. The counts must show
 * that the defaults were not added twice, and each changed state must be found by its database id
 * with its new values. tearDown closes the database after each test.
 */
package caltaren.zabus.view.teeth.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.ToothStore;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Stany zębów na SQLite: pierwsze wczytanie (zabusView przy starcie) zapisuje stany domyślne,
 * każdy pod własnym id z bazy; stan dodany i kolor zmieniony w opcjach (drogą
 * OptionsColorsPanel.saveOptions) są po ponownym wczytaniu wybierane po id.
 */
public class ToothStatesControlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws SQLException {
        TestDatabase.close(null);
    }

    @Test
    public void defaultsStoredOnceAndStatesFromOptionsSelectedById() throws Exception {
        TestDatabase.sqlite(folder.newFolder("db"));
        ToothStatesControler ctrl = ToothStatesControler.getInstance();
        ctrl.loadFromDB();
        assertEquals(9, ctrl.getRegionsList().size());
        assertEquals(3, ctrl.getPlatesList().size());
        assertEquals(4, ctrl.getCrownsList().size());
        assertEquals(2, ctrl.getEdgesList().size());
        ToothStore store = ToothStore.getInstance();
        assertEquals(9, store.getRegions().size());
        // Looking up each stored region by its id gives the same name, so the controller holds the
        // ids assigned by the database.
        for (AreaState stored : store.getRegions()) {
            assertEquals(stored.getName(), ctrl.getAreaStateById(stored.getId()).getName());
        }

        // opcje: nowy stan regionu i nowa krawędź, kolor korony zmieniony przez użytkownika
        AreaState added = new AreaState("Nadwrażliwość", new Color(10, 20, 30), SelectionMethod.OnlyTooth);
        store.addRegions(new ArrayList<AreaState>(Arrays.asList(added)));
        assertNotNull(added.getId());
        EdgeState bridge = new EdgeState("Most", new Color(1, 2, 3), StrokeType.Straight);
        store.addEdges(new ArrayList<EdgeState>(Arrays.asList(bridge)));
        List<State> crowns = store.getCrowns();
        // Keeps the crown named Metalowa, one of the default crowns.
        State metal = null;
        for (State crown : crowns) {
            metal = "Metalowa".equals(crown.getName()) ? crown : metal;
        }
        metal.setColor(new Color(250, 240, 230));
        // The whole crown list is passed, including the crowns whose colour did not change.
        store.setCrownsColors(crowns);

        // ponowne wczytanie czyta bazę, nie dopisuje stanów domyślnych drugi raz
        ctrl.loadFromDB();
        // 10 is the 9 defaults plus the one added region.
        assertEquals(10, ctrl.getRegionsList().size());
        assertEquals(10, store.getRegions().size());
        AreaState read = ctrl.getAreaStateById(added.getId());
        assertEquals("Nadwrażliwość", read.getName());
        assertEquals(new Color(10, 20, 30), read.getColor());
        assertEquals(SelectionMethod.OnlyTooth, read.getSelectionMethod());
        assertEquals(StrokeType.Straight, ctrl.getEdgeStateById(bridge.getId()).getStrokeType());
        assertEquals(new Color(250, 240, 230), ctrl.getCrownStateById(metal.getId()).getColor());
        assertEquals("Metalowa", ctrl.getCrownStateById(metal.getId()).getName());
        // An id that matches no plate state gives null.
        assertNull(ctrl.getPlateStateById(99));
    }
}

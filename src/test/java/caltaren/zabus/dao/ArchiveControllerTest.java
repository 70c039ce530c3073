package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Przeniesienie pacjenta do bazy archiwum i z powrotem (ArchiveController), jak robi to okno
 * glowne: z archiwum przenosi sie w trybie archiwum, gdy glowne polaczenie wskazuje archiwum.
 */
public class ArchiveControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        TestDatabase.close(null);
    }

    @Test
    public void patientMovesToArchiveAndBack() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        int id = PatientController.getInstance().addPatient(
                PatientControllerTest.newPatient("Jan", "Kowalski", "44051401359"));

        ArchiveController.getInstance().moveToArchive(id);
        assertNull(PatientController.getInstance().findPatientByID(id));
        Patient[] archived = PatientController.getArchInstance().getPatients();
        assertEquals(1, archived.length);
        assertEquals("44051401359", archived[0].getPesel());
        assertEquals("Kraków", archived[0].getCity());
        assertTrue(archived[0].isCukrzyca());

        // Tryb archiwum jak zabusView.setArchiveMode(true): glowne polaczenie na archiwum.
        Database.getInstance().closeConnection();
        Database.getArchInstance().closeConnection();
        UserController.getInstance().copyUserBetweenDb();
        DaoUtils.connectToArchiveDB(Database.getInstance());
        ArchiveController.getInstance().moveFromArchive(archived[0].getID());
        assertEquals(0, PatientController.getInstance().getPatients().length);

        // Powrot do bazy glownej (setArchiveMode(false)): pacjent znow tam jest.
        Database.getInstance().closeConnection();
        Database.getArchInstance().closeConnection();
        DaoUtils.connectToDB(Database.getInstance());
        Patient[] back = PatientController.getInstance().getPatients();
        assertEquals(1, back.length);
        assertEquals("44051401359", back[0].getPesel());
        assertEquals("admin", back[0].getLogin());
    }
}

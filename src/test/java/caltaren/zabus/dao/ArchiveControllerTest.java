/*
 * Moves a patient from the main database into the archive database and back through
 * ArchiveController. It then checks that the patient, the authorization and the history entry come
 * back, and that nothing stays under the old id. The return trip needs the connection swap the
 * main window uses: both connections closed, users copied, and the main Database instance
 * reconnected to the archive. A second test, on PostgreSQL, checks that a doctor's footer profile
 * is copied with the doctor and that new archive profiles get ids past the copied one. tearDown
 * closes each test's database and drops it for PostgreSQL.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;

import java.util.Date;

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

    /**
     * Set only by the PostgreSQL test. JUnit makes a new instance per test, so it stays null in
     * the SQLite test and tearDown drops nothing there.
     */
    private String pgName;

    @After
    public void tearDown() throws Exception {
        TestDatabase.close(pgName);
    }

    @Test
    public void patientMovesToArchiveAndBack() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        // The city and the flag asserted after the move come from
        // PatientControllerTest.newPatient, so they show that those fields travel with the
        // patient.
        int id = PatientController.getInstance().addPatient(
                PatientControllerTest.newPatient("Jan", "Kowalski", "44051401359"));
        Authorization auth = new Authorization(); // upowaznienie i wpis historii jak z AuthorizationDialog
        // The authorization is linked to the patient through its id_user field.
        auth.setId_user(id);
        auth.setTyp("P");
        auth.setImie("Ewa");
        auth.setNazwisko("Kowalska");
        auth.setStatus(1);
        auth.setData_nadania(new Date());
        AuthorizationController.getInstance().insertAuthorization(auth);
        AppointmentHistory entry = new AppointmentHistory();
        // The history entry's author is the seeded admin, which is why the doctor text read back
        // later ends with (admin).
        entry.setId_user(UserController.getInstance().findUserByLogin("admin").getID());
        entry.setId_patient(id);
        entry.setData_zmiany(new Date());
        entry.setTyp("authorization");
        entry.setNew_value("Ewa Kowalska");
        AppointmentHistoryController.getInstance().insertHistoryFull(entry);

        // After the move the patient must be gone from the main database and be the only patient
        // in the archive.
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
        // Users are copied between the two closes and the reconnect, in the same order as the
        // archive mode the comment above names.
        UserController.getInstance().copyUserBetweenDb();
        DaoUtils.connectToArchiveDB(Database.getInstance());
        // The archive id is used here, not the original id. Moving the patient back empties the
        // archive, which the main instance now points at.
        ArchiveController.getInstance().moveFromArchive(archived[0].getID());
        assertEquals(0, PatientController.getInstance().getPatients().length);

        // Powrot do bazy glownej (setArchiveMode(false)): pacjent znow tam jest.
        Database.getInstance().closeConnection();
        Database.getArchInstance().closeConnection();
        // connectToDB points the main instance back at the main database.
        DaoUtils.connectToDB(Database.getInstance());
        Patient[] back = PatientController.getInstance().getPatients();
        assertEquals(1, back.length);
        assertEquals("44051401359", back[0].getPesel());
        // The login is still admin after both moves, so the patient's owning user is kept.
        assertEquals("admin", back[0].getLogin());
        // The count is returned as a String, so one authorization reads as "1".
        assertEquals("1", AuthorizationController.getInstance().countAuthorizationForPatient(back[0]));
        assertEquals("Ewa", AuthorizationController.getInstance().getNewAuthorizationForPatient(back[0]).getImie());
        AppointmentHistory[] history = AppointmentHistoryController.getInstance().getHistoryForPatient(back[0]);
        assertEquals(1, history.length);
        assertTrue(history[0].getDoktor(), history[0].getDoktor().endsWith("(admin)"));
        Patient old = new Patient(); // w bazie glownej nic nie zostaje pod dawnym id
        old.setID(id);
        // Both lengths must add up to zero, so the moves leave no authorization or history rows
        // under the old id.
        assertEquals(0, AuthorizationController.getInstance().getAuthorizationForPatient(old).length
                + AppointmentHistoryController.getInstance().getHistoryForPatient(old).length);
    }

    /** PostgreSQL: lekarz pacjenta trafia do archiwum z profilem stopki, na ktory wskazuje. */
    @Test
    public void doctorMovesToPostgresArchiveWithFooterProfile() throws Exception {
        pgName = TestDatabase.postgres(folder.getRoot());
        PrintingFooterSettings profile = PrintingFooterSettings.createEmpty();
        profile.setName("Gabinet Lis");
        PrintingFooterSettingsController.getInstance().addPrintingFoooterSettings(profile);
        User doctor = new User("lekarz1", "tajne1", "Ewa", "Lis", false, false, 0x3366cc, false);
        // The id is read back from the full list, and index 0 is the only footer profile in the
        // fresh database.
        doctor.setPrintingFooterProfileId(
                PrintingFooterSettingsController.getInstance().getListFull().get(0).getPrintingSettingsFooterId());
        UserController.getInstance().addUser(doctor);
        Patient patient = PatientControllerTest.newPatient("Jan", "Kowalski", "44051401359");
        patient.setLogin("lekarz1");
        ArchiveController.getInstance().moveToArchive(PatientController.getInstance().addPatient(patient));

        assertEquals(1, PatientController.getArchInstance().getPatients().length);
        PrintingFooterSettingsController archive = new PrintingFooterSettingsController(true);
        Integer archived = UserController.getArchInstance().findUserByLogin("lekarz1").getPrintingFooterProfileId();
        // The archived doctor's footer id must resolve in the archive, so the profile was copied
        // along with the doctor.
        assertEquals("Gabinet Lis", archive.getProfileById(archived).getName());
        archive.addPrintingFoooterSettings(PrintingFooterSettings.createEmpty()); // sekwencja za skopiowanym id
        // Two profiles are expected, the copied one and the new one, so the new insert got an id
        // of its own.
        assertEquals(2, archive.getListFull().size());
    }
}

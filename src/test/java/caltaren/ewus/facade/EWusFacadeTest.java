/*
 * Runs insurance checks through EWusFacade against a fresh SQLite database. The eWUS accounts and
 * the insured register are read from files whose paths are set in system properties. One insured
 * patient and one uninsured patient are checked, and the stored statuses and history headers are
 * then read back through EWusController. A wrong profile password must end in a system error and
 * leave the patient marked as not verified. The database and both properties must be set up before
 * the first check, and tearDown undoes them.
 */
package caltaren.ewus.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.ewus.converter.ResponseConverter;
import caltaren.ewus.model.CheckResponse;
import caltaren.ewus.model.PatientEWusRequest;
import caltaren.ewus.model.Status;
import caltaren.ewus.table.model.XmlHistoryHeader;
import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusDepartment;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.EwusMailPeriodType;
import caltaren.zabus.security.auth.CurrentUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sprawdzenie ubezpieczenia przez EWusFacade w zastepczej usludze eWUS (konta i rejestr z plikow):
 * ubezpieczony i nieubezpieczony PESEL trafiaja do historii EWusController jako biezacy status
 * pacjenta; zle haslo profilu jest odrzucone (blad systemu z komunikatem uslugi).
 */
public class EWusFacadeTest {

    /**
     * Holds the SQLite file, its backup directory and the two property files, and JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Clears both properties so that a later test does not pick up this test's account and
        // register files. It then logs out and closes both connections, and the null argument
        // means there is no PostgreSQL database to drop.
        System.clearProperty("ewus.stub.users");
        System.clearProperty("ewus.stub.insured");
        TestDatabase.close(null);
    }

    @Test
    public void checksInsuredAndUninsuredAndRefusesWrongPassword() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        System.setProperty("ewus.stub.users", write("users.properties", "lekarz1=Haslo123!\n"));
        // Register entries are separated by semicolons. The second entry has one more trailing
        // field than the first, and that patient is expected to check as FAIL below.
        System.setProperty("ewus.stub.insured", write("insured.txt", "80010112345;JAN;KOWALSKI\n75051567890;ANNA;NOWAK;0\n"));
        // The profile password equals the password in the users file for the same login, so the
        // first two checks are accepted.
        User user = userWithProfile("Haslo123!");

        int insured = patient("Jan", "Kowalski", "80010112345");
        int uninsured = patient("Anna", "Nowak", "75051567890");
        EWusFacade facade = EWusFacade.getInstance();
        assertEquals(Status.OK, facade.checkPatient(new PatientEWusRequest(insured, "80010112345", "Jan", "Kowalski"), user).getStatus());
        assertEquals(Status.FAIL, facade.checkPatient(new PatientEWusRequest(uninsured, "75051567890", "Anna", "Nowak"), user).getStatus());

        EWusController controller = EWusController.getInstance();
        assertEquals(Status.OK, controller.getStatusByPatientId(insured).getStatus());
        assertEquals(Status.FAIL, controller.getStatusByPatientId(uninsured).getStatus());
        // Historia potwierdzen (do wysylki) zawiera tylko sprawdzenie zakonczone ubezpieczeniem.
        List<XmlHistoryHeader> history = controller.getHistoryHeader(null, null);
        // There is one header, not two, because the uninsured check is stored as a status but not
        // as a history entry.
        assertEquals(1, history.size());
        assertEquals("80010112345", history.get(0).getPesel());
        assertTrue(controller.getXMLByPatientId(insured).getXml().contains("status_ubezp"));

        // Only the profile held by the user object is changed, and the same facade instance is
        // reused. The next refusal therefore comes from the password mismatch alone.
        user.geteWusProfileile().setPassword("zle");
        CheckResponse refused = facade.checkPatient(new PatientEWusRequest(insured, "80010112345", "Jan", "Kowalski"), user);
        assertEquals(Status.SYSTEM_ERROR, refused.getStatus());
        assertEquals("Nieprawidłowy login lub hasło.", ResponseConverter.getMessagesFromXmlSystemError(refused.getXml()));
        // A refused check overwrites the patient's earlier OK status.
        assertEquals(Status.NOT_VERIFIED, controller.getStatusByPatientId(insured).getStatus());
    }

    /** Profil eWUS zapisany przez EWusController, profil zalogowanego uzytkownika admin. */
    private static User userWithProfile(String password) throws Exception {
        EWusProfile profile = new EWusProfile();
        profile.setLogin("lekarz1");
        profile.setPassword(password);
        profile.setDepartment(EWusDepartment.MALOPOLSKI);
        profile.setAutoMailPeriod(EwusMailPeriodType.MONTHLY, true);
        EWusController.getInstance().createEwusProfile(profile);
        User admin = CurrentUser.getCurrentUser();
        admin.seteWusProfileile(EWusController.getInstance().getAllProfile().get(0));
        return admin;
    }

    /**
     * Returns the id from addPatient, which the requests and status lookups key on. The login
     * admin ties the patient to the seeded user.
     */
    private static int patient(String firstName, String lastName, String pesel) throws Exception {
        Patient p = new Patient();
        p.setFirstName(firstName);
        p.setLastName(lastName);
        p.setPesel(pesel);
        p.setLogin("admin");
        return PatientController.getInstance().addPatient(p);
    }

    /**
     * Returns an absolute path because the system properties are read as file locations.
     */
    private String write(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }
}

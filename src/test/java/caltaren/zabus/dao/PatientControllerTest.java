/*
 * Tests PatientController on a SQLite database in a temporary folder, following what the patient
 * window saves. setUp connects and then loads the settings stored in the database, as the program
 * does after connecting. newPatient builds a fully filled record owned by admin. The test adds a
 * patient, reads it back, edits it and runs the quick and similar-patient searches. Each test gets
 * a new folder and so a new database, which tearDown closes with null.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.exceptions.PatientExceptionCode;
import caltaren.zabus.persistence.SysOptions;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Karta pacjenta tak, jak zapisuje ja okno pacjenta (AddEditPatientDialog2 przez zabusView):
 * dodanie z wywiadem i przypomnieniami, edycja, wyszukiwanie szybkie i sprawdzenie podobnych.
 */
public class PatientControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        // Jak Main po polaczeniu: ustawienia zapisane w bazie (np. widocznosc wszystkich pacjentow).
        SysOptions.getInstance().loadRemoteProps();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.close(null);
    }

    /** Pacjent jak z okna: dane osobowe, wywiad, przypomnienia; wlasciciel to zalogowany admin. */
    static Patient newPatient(String firstName, String lastName, String pesel) {
        Patient p = new Patient();
        p.setFirstName(firstName);
        p.setLastName(lastName);
        p.setPesel(pesel);
        p.setDoc_type("Pesel");
        p.setCity("Kraków");
        p.setStreet("Długa 5");
        p.setCityCode("31-100");
        p.setGender(Gender.Men);
        // The number comes from getNextPatienetNr while the record is built, so in an empty
        // database the first patient gets 1.
        p.setNr(PatientController.getInstance().getNextPatienetNr());
        p.setPhoneNumber("600100200");
        p.setReminderSms(true);
        p.setAlergia("penicylina");
        p.setCukrzyca(true);
        p.setZoltaczka(true);
        p.setZoltaczkaType(JaundiceType.B);
        // The jaundice date and the registration date are the current time, so the test does not
        // assert them.
        p.setZoltaczkaData(new Date());
        p.setRemindOld(true);
        p.setRemindOldTime(DatabaseUtils.getMonthsInterval(6));
        p.setDate(new Date());
        p.setLogin("admin");
        return p;
    }

    @Test
    public void addEditAndFindPatient() throws Exception {
        PatientController ctrl = PatientController.getInstance();
        // A positive id shows that addPatient returned a generated key.
        int id = ctrl.addPatient(newPatient("Jan", "Kowalski", "44051401359"));
        assertTrue(id > 0);

        Patient read = ctrl.findPatientByID(id);
        assertEquals("Kowalski", read.getLastName());
        assertEquals("Kraków", read.getCity());
        assertEquals("44051401359", read.getPesel());
        assertEquals(Integer.valueOf(1), read.getNr());
        assertEquals(Gender.Men, read.getGender());
        assertEquals("penicylina", read.getAlergia());
        // newPatient never sets astma, so it must read back as false.
        assertTrue(read.isCukrzyca() && read.isZoltaczka() && !read.isAstma());
        assertEquals(JaundiceType.B, read.getZoltaczkaType());
        assertTrue(read.isReminderSms() && read.isRemindOld());
        assertEquals("admin", read.getLogin());

        // The edit is made on the object read back, which carries the id, so updatePatient changes
        // that same row.
        read.setLastName("Nowak");
        read.setAstma(true);
        read.setReminderSms(false);
        read.setCity("Tarnów");
        assertEquals(PatientExceptionCode.OK, ctrl.updatePatient(read));
        Patient edited = ctrl.findPatientByID(id);
        assertEquals("Nowak", edited.getLastName());
        assertEquals("Tarnów", edited.getCity());
        // cukrzyca is still true after the update, which shows that fields left unchanged survive
        // an edit.
        assertTrue(edited.isAstma() && edited.isCukrzyca());
        assertFalse(edited.isReminderSms());

        // The second patient has the same phone number and an empty PESEL, which the searches
        // below depend on.
        ctrl.addPatient(newPatient("Anna", "Nowakowska", ""));
        // Szybkie wyszukiwanie w oknie glownym: nazwisko (fragment), numer, telefon, PESEL.
        assertEquals(2, ctrl.findPatientsByName("", "nowak", "", "", "", true).length);
        assertEquals(id, ctrl.findPatientsByCriterions("1", "", "")[0].getID());
        // The prefix "600" matches both patients because newPatient gives them the same phone.
        assertEquals(2, ctrl.findPatientsByCriterions("", "600", "").length);
        // The PESEL prefix "4405" finds only the first patient, since the second has an empty
        // PESEL.
        assertEquals(id, ctrl.findPatientsByCriterions("", "", "4405")[0].getID());
        // Podobny pacjent przy dodawaniu: to samo imie i nazwisko albo ten sam PESEL.
        assertEquals(1, ctrl.findPatientsByName2("jan", "NOWAK", "").length);
        // A matching PESEL alone is enough when the names differ; with an empty PESEL the same
        // names find nobody.
        assertEquals(1, ctrl.findPatientsByName2("Piotr", "Zielinski", "44051401359").length);
        assertEquals(0, ctrl.findPatientsByName2("Piotr", "Zielinski", "").length);
    }
}

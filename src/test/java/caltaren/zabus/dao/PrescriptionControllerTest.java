/*
 * Two tests of prescriptions. The first registers, for the current user as doctor, a three-number
 * Rp series and a one-number Rpw series. It draws and saves Rp numbers until the pool is empty,
 * draws the Rpw number, adds a prescription with no number and reads the patient's and the
 * doctor's lists back. The second test needs no database and checks getFullNumber, isValid,
 * category reading and sequence order.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.PrescriptionNumberValidator;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Recepty na SQLite droga, ktora idzie okno recepty: seria numerow lekarza
 * (PrescriptionSeriesController), kolejny wolny numer (getEmptyPrescription), zapis
 * (addPrescription) i odczyt listy pacjenta oraz lekarza; do tego reguly numeru recepty.
 */
public class PrescriptionControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws SQLException {
        TestDatabase.close(null);
    }

    @Test
    public void issuesPrescriptionsWithNumbersFromSeries() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        // The current user stands in as the doctor who owns the series.
        int doctorId = CurrentUser.getCurrentUser().getID();
        Patient patient = new Patient();
        patient.setFirstName("Zofia");
        patient.setLastName("Kowalczyk");
        patient.setLogin("admin");
        patient.setDate(new Date());
        patient.setID(PatientController.getInstance().addPatient(patient));

        // cyfry 2-4 to zera i oddzial 07: licznik serii (Long) gubi zera wiodace
        String begin = PrescriptionNumberValidator.getFullNumber("000700000000000000011");
        String end = PrescriptionNumberValidator.getFullNumber("000700000000000000031");
        String rpw = PrescriptionNumberValidator.getFullNumber("000700000000000000052");
        PrescriptionSeriesController series = PrescriptionSeriesController.getInstance();
        // addPrescriptionSeries reports success with true.
        assertTrue(series.addPrescriptionSeries(begin, end, doctorId));
        // A series whose begin and end are the same holds exactly one Rpw number.
        assertTrue(series.addPrescriptionSeries(rpw, rpw, doctorId));

        PrescriptionController controller = PrescriptionController.getInstance();
        String[] issued = new String[3];
        for (int i = 0; i < 3; i++) {
            Prescription p = controller.getEmptyPrescription(doctorId, patient.getID(), "Rp");
            assertEquals("07", p.getOddzialNFZ());
            // jak AddEditPrescriptionDialog.fillPrescription
            p.setPatientId(patient.getID());
            p.setUprawnienia("IB");
            p.setTresc("Amoxicillinum 500 mg\n1 op.\nD.S. 2 x dziennie 1 kaps.");
            p.setDataWyst(new Date());
            p.setCategoryAvailability("Rp");
            p.setNfz(true);
            // A non-null result from addPrescription means the prescription was saved with the
            // drawn number.
            assertNotNull(controller.addPrescription(p));
            issued[i] = p.getPrescriptionNumber();
        }
        assertEquals(begin, issued[0]);
        assertEquals(PrescriptionNumberValidator.getFullNumber("000700000000000000021"), issued[1]);
        assertEquals(end, issued[2]);
        // A fourth Rp draw returns null once the three numbers are used; the Rpw series is
        // separate, so its draw still succeeds.
        assertNull("pula Rp wyczerpana", controller.getEmptyPrescription(doctorId, patient.getID(), "Rp"));
        assertEquals(rpw, controller.getEmptyPrescription(doctorId, patient.getID(), "Rpw").getPrescriptionNumber());

        // This prescription is saved without a number and read back with isNfz false.
        Prescription noNfz = controller.getEmptyNfzPrescription(doctorId, patient.getID());
        noNfz.setUprawnienia("X");
        noNfz.setTresc("Ibuprofenum 400 mg");
        noNfz.setDataWyst(new Date());
        assertNotNull(controller.addPrescription(noNfz));

        List<Prescription> read = controller.getPatientPrescriptions(patient.getID());
        // The patient list gives all four in issue order, the three numbered ones and then the one
        // without a number.
        assertEquals(4, read.size());
        assertEquals(begin, read.get(0).getPrescriptionNumber());
        assertEquals("Amoxicillinum 500 mg\n1 op.\nD.S. 2 x dziennie 1 kaps.", read.get(0).getTresc());
        assertEquals("Rp", read.get(0).getCategoryAvailability());
        assertEquals("07", read.get(0).getOddzialNFZ());
        assertTrue(read.get(0).isNfz());
        assertFalse(read.get(3).isNfz());
        assertNull(read.get(3).getPrescriptionNumber());
        List<Prescription> ofDoctor = controller.getUserPrescriptions(doctorId);
        assertEquals(4, ofDoctor.size());
        // Entry 2 of the doctor's list carries the patient's last name, so the list brings patient
        // data along.
        assertEquals("Kowalczyk", ofDoctor.get(2).getNazwisko());

        List<PrescriptionSeries> saved = series.getPrescriptionSeries(doctorId);
        assertEquals(begin, saved.get(0).getBeginNumber());
        assertEquals(Integer.valueOf(0), saved.get(0).getRemainingNumbers());
        // The Rpw series still has 1 left although its number was drawn at 571; that draw was
        // never saved, so getEmptyPrescription alone does not use up a number.
        assertEquals(Integer.valueOf(1), saved.get(1).getRemainingNumbers());
    }

    @Test
    public void numberRules() {
        String number = PrescriptionNumberValidator.getFullNumber("020700000000000000011");
        assertEquals(22, number.length());
        assertTrue(PrescriptionNumberValidator.isValid(number));
        assertEquals("Rp", PrescriptionNumberValidator.getCategoryAvailability(number, 2));
        // Category is read only for version 2 numbers; version 1 gives null.
        assertNull("kategorie zapisuja tylko numery w wersji 2",
                PrescriptionNumberValidator.getCategoryAvailability(number, 1));
        assertEquals("Rpw", PrescriptionNumberValidator.getCategoryAvailability(
                PrescriptionNumberValidator.getFullNumber("020700000000000000012"), 2));

        char check = number.charAt(21);
        // The check digit is raised by one modulo 10, so 9 becomes 0 and 3 becomes 4, which can
        // never match.
        String wrongCheck = number.substring(0, 21) + (char) ('0' + (check - '0' + 1) % 10);
        // Index 10 is replaced by '5', which leaves the old check digit wrong for the changed
        // body.
        String changedDigit = number.substring(0, 10) + '5' + number.substring(11);
        String unknownCategory = PrescriptionNumberValidator.getFullNumber("020700000000000000013");
        String notZeroFirst = PrescriptionNumberValidator.getFullNumber("120700000000000000011");
        for (String bad : new String[]{wrongCheck, changedDigit, unknownCategory, notZeroFirst,
                number.substring(1), number + "0", number.substring(0, 21) + "x", null}) {
            assertFalse(bad, PrescriptionNumberValidator.isValid(bad));
        }
        try {
            // A 22-character input is already a full number and must be refused with
            // IllegalArgumentException.
            PrescriptionNumberValidator.getFullNumber(number);
            throw new AssertionError("22 cyfry to juz pelny numer");
        } catch (IllegalArgumentException expected) {
            // oczekiwany
        }
        // Inputs ending 011 and 021 have neighbouring sequence numbers, so the sequence leaves out
        // the category and check digits.
        assertEquals(PrescriptionNumberValidator.getSequenceNumber(number) + 1,
                PrescriptionNumberValidator.getSequenceNumber(PrescriptionNumberValidator.getFullNumber("020700000000000000021")));
    }
}

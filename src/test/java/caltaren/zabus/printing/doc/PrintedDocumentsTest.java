/*
 * Builds each printable patient document over a fresh SQLite database holding one patient, a
 * footer profile and two visits, exports it to a PDF in a temporary folder and reads the text back
 * with iText's PdfReader and PdfTextExtractor. setUp stores the footer profile and links it to the
 * current user, then adds the patient and two half-hour visits one hour apart today, and reloads
 * the visits from the database. export joins the text of every page, one newline after each, and
 * the tests search it for patient data, visit descriptions and the footer name. A separate test
 * checks age counted in completed years, both in a printed document and in the prescription
 * dialog's helper.
 */
package caltaren.zabus.printing.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.AppointmentHistoryController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.PrintingFooterSettingsController;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.AddEditPrescriptionDialog;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drukowane dokumenty pacjenta z wizytami, zbudowane tak jak akcje drukowania okna glownego:
 * kazdy daje PDF (zapis do pliku i podglad w pamieci, PDFFile), a tekst PDF-u odczytany iTextem
 * zawiera dane pacjenta. Diagram zebow pominiety: ToothPanel wymaga okna glownego.
 */
public class PrintedDocumentsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The current user, given the stored footer profile and passed as the doctor to every document
     * that takes one.
     */
    private User doctor;
    private Patient patient;
    /**
     * Visits as read back from the database for the patient, not the objects built in setUp.
     */
    private Appointment[] visits;

    @Before
    public void setUp() throws Exception {
        TestDatabase.sqlite(folder.newFolder("db"));
        PrintingFooterSettings footer = PrintingFooterSettings.createEmpty();
        // This footer name is the text prescriptionDocument looks for on its page.
        footer.setName("Gabinet Usmiech");
        doctor = CurrentUser.getCurrentUser();
        // The id returned when the footer is stored becomes the user's footer profile.
        doctor.setPrintingFooterProfileId(PrintingFooterSettingsController.getInstance().addPrintingFoooterSettings(footer));
        patient = new Patient();
        patient.setFirstName("Zofia");
        patient.setLastName("Kowalczyk");
        patient.setPesel("85031512345");
        patient.setDoc_type("Pesel");
        patient.setStreet("ul. Lipowa 7");
        patient.setCityCode("00-950");
        patient.setCity("Warszawa");
        patient.setBirthDay(new Date(480000000000L));
        patient.setLogin("admin");
        patient.setDate(new Date());
        // The id returned by addPatient is written back so that lookups by this patient find the
        // stored row.
        patient.setID(PatientController.getInstance().addPatient(patient));
        Calendar start = Calendar.getInstance();
        // First visit at 10:00:00 today, the second at 11:00:00 after the loop adds an hour; each
        // ends 30 minutes later (30 * 60000 ms).
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        for (String description : new String[]{"Leczenie kanalowe 36", "Przeglad kontrolny"}) {
            Date end = new Date(start.getTimeInMillis() + 30 * 60000L);
            Appointment visit = new Appointment(new ArrayList<>(), start.getTime(), end, description, "", patient, "admin", "admin", "");
            visit.setVisitMode(true);
            AppointmentController.getInstance().addAppointment(visit);
            start.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Reloaded so that the documents get visits as the database holds them.
        visits = AppointmentController.getInstance().findAppointmentsByPatient(patient);
    }

    @After
    public void tearDown() throws SQLException {
        TestDatabase.close(null);
    }

    @Test
    public void eachDocumentTypeHoldsPatientData() throws Exception {
        // The same Polish locale and creation date string go to every document that takes them.
        Locale pl = new Locale("pl", "PL");
        String created = "2024-01-02";
        // VisitsDocument covers the span from the first visit to the second, and CalendarDay the
        // day of the first visit.
        AbstractDocument[] documents = {
            new PatientCardDocument(patient, doctor, pl, created),
            new SicknessHistoryDocument(visits, doctor, pl, created),
            new AgreementToothHealingDocument(doctor, "LD-36", pl, patient),
            new AgreementProsthesisToothHealingDocument(doctor, pl, patient),
            new OswiadczenieDocument(patient, pl),
            new Oswiadczenie2Document(patient, pl),
            new PatientAuthorization(patient, pl),
            new HistoryListDocument(AppointmentHistoryController.getInstance().getHistoryForPatient(patient), patient, pl),
            new PatientListDocument(PatientController.getInstance().getPatients(true), doctor, pl),
            new VisitsDocument(pl, new User[]{doctor}, visits[0].getDate(), visits[1].getDate()),
            new CalendarDay(pl, doctor, visits[0].getDate())};
        for (AbstractDocument document : documents) {
            String name = document.getClass().getSimpleName();
            // The class name serves as the document name and as the export file name, and it is
            // unique in the array, so each export gets its own file.
            document.setDocumentName(name);
            String text = export(document, name);
            // The failure message carries the whole extracted text, to show what was printed in
            // place of the surname.
            assertTrue(name + ": " + text, text.contains("Kowalczyk"));
            // CalendarDay is exempt from the PESEL check; every other document must show the
            // number.
            if (!(document instanceof CalendarDay)) {
                assertTrue(name + ": PESEL", text.contains("85031512345"));
            }
            // Only the two visit-based documents are checked for both visit descriptions.
            if (document instanceof SicknessHistoryDocument || document instanceof VisitsDocument) {
                assertTrue(name + ": wizyty", text.contains("Leczenie kanalowe 36") && text.contains("Przeglad kontrolny"));
            }
            // generatePdfFile renders the document again in memory for preview; it must have at
            // least one page.
            assertTrue(name + ": podglad", document.generatePdfFile().getNumPages() > 0);
        }
    }

    /**
     * Recepta rysuje pacjenta, leki i numer w obrazach komorek (tekst PDF-u ich nie zawiera);
     * tekstem sa tylko tytul dokumentu i stopka.
     */
    @Test
    public void prescriptionDocument() throws Exception {
        Prescription prescription = new Prescription();
        prescription.setUserId(doctor.getID());
        prescription.setPatientId(patient.getID());
        prescription.setUprawnienia("X");
        prescription.setTresc("Amoxicillinum 500 mg\n1 op.\nD.S. 2 x dziennie 1 kaps.");
        prescription.setDataWyst(new Date());
        prescription.setNfz(false);
        // The prescription takes the patient and the prescription record with its doctor and
        // patient ids.
        PrescriptionDocumentVersion1 document = new PrescriptionDocumentVersion1(patient, prescription, new Locale("pl", "PL"));
        document.setDocumentName("Recepta dla Zofia Kowalczyk");
        File file = folder.newFile("recepta.pdf");
        document.exportToPdf(file);
        // Read back from the file to check the page count, the Title metadata and the footer text.
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        assertEquals(1, reader.getNumberOfPages());
        // The document name set above is expected as the PDF's Title entry.
        assertEquals("Recepta dla Zofia Kowalczyk", reader.getInfo().get("Title"));
        // Only page 1 is read; the footer name from setUp must appear there as text.
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Gabinet Usmiech"));
        reader.close();
    }

    /** Wiek w latach ukonczonych: w dniu urodzin juz pelny, niemowle ma 0 lat (druki i recepta). */
    @Test
    public void ageCountsCompletedYears() throws Exception {
        Calendar birth = Calendar.getInstance();
        // Exactly 40 years before now, so the birthday falls today; the expected age of 40 shows
        // that a birthday counts as a completed year.
        birth.add(Calendar.YEAR, -40);
        patient.setBirthDay(birth.getTime());
        // Visits read back from the database carry their own patient objects, so the first visit
        // is given the one with the new birth date.
        visits[0].setPatient(patient);
        String text = export(new SicknessHistoryDocument(visits, doctor, new Locale("pl", "PL"), "2024-01-02"), "wiek");
        assertTrue(text, text.contains("wiek 40 lat"));
        // The prescription dialog's helper applies the same rule, comparing the birth date with
        // now.
        assertEquals(40, AddEditPrescriptionDialog.getPatientAge(birth.getTime(), new Date()));
        Calendar infant = Calendar.getInstance();
        // Two months old gives 0 completed years.
        infant.add(Calendar.MONTH, -2);
        assertEquals(0, AddEditPrescriptionDialog.getPatientAge(infant.getTime(), new Date()));
    }

    private String export(AbstractDocument document, String name) throws Exception {
        // TemporaryFolder.newFile refuses an existing name, so within one test each call needs a
        // different name.
        File file = folder.newFile(name + ".pdf");
        document.exportToPdf(file);
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        // PdfReader numbers pages from 1 up to getNumberOfPages inclusive.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }
}

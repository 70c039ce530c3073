/*
 * Builds a PDF consent form for one patient by writing a fixed sequence of titles, bold numbered
 * headings, text blocks, blank fill-in lines and right-aligned signature lines through the layout
 * helpers inherited from AbstractDocument. The constructor stores the patient and loads the
 * localized ResourceBundle, and writeContent later reads from both. writeContent overrides the
 * base-class hook and is not called within this class. Headings and statements come from bundle
 * keys, but the captions under the blanks and the signature lines are fixed Polish literals, so
 * they stay the same for every locale. The patient identity line is built by getPatientData from
 * whichever name and PESEL fields are present.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Generuje dokument pdf - zgoda pacjenta na wspólprace dentystą
 *
 */
public class PatientAuthorization extends AbstractDocument {
    /**
     * Patient whose name and PESEL fill the identity line; it may be null, and then getPatientData
     * yields an empty string.
     */
    private Patient patient;
    /**
     * Localized headings and statements, resolved once in the constructor for the given locale.
     */
    private final ResourceBundle resourceBundle;

    /**
     * Tworzy obiekt dokumentu pdf - zgoda pacjenta na wspólprace dentystą
     *
     * @param pPatient obiekt klasy Patient
     * @param pLocale  kod kraju
     */
    public PatientAuthorization(Patient pPatient, Locale pLocale) {
        super(pLocale);
        patient = pPatient;
        // getBundle throws MissingResourceException if no bundle matches this base name, so
        // construction fails before any content is written; each getString in writeContent
        // likewise throws if its key is absent.
        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/PatientAuthorization", pLocale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeContent() throws DocumentException {
        // 1
        addSpacingBefore(10);
        // toUpperCase() without an argument uses the JVM default locale, not pLocale, to
        // upper-case the title.
        addTitle(resourceBundle.getString("glowny_tytul").toUpperCase()
                , getFont(1, FontStyle.NORMAL), ElementAlignment.CENTER);
        addSpacingBefore(20);
        addParagraph(resourceBundle.getString("pkt_1"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        addSpacingBefore(4);
        // Patient identity line: for example, first name "A", last name "B" and PESEL "1" give "A
        // B, 1".
        addParagraph(getPatientData(), getFont(1, FontStyle.UNDERLINE), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_1"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(10);
        // Each separator with a small caption under it forms one blank line to fill in by hand;
        // the three pairs collect a close person's name, address, and phone or e-mail.
        addSeparator();
        addParagraph("Imię, Nazwisko", getFont(-4, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(10);
        addSeparator();
        addParagraph("Dane kontaktowe osoby bliskiej (adres)", getFont(-4, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(10);
        addSeparator();
        addParagraph("Dane kontaktowe osoby bliskiej (numer telefonu, e-mail)", getFont(-4, FontStyle.NORMAL),
                ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_2"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(12);
        // A dashed literal, right-aligned, serves as the signature line, with its caption below;
        // this pair recurs after every statement.
        addParagraph("---------------------------------------------------------------------------------------",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
        addParagraph("Data, czytelny podpis składającego oświadczenie",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);

        // 2
        addSpacingBefore(10);
        // Second section: a bold heading and its statement text, closed by its own signature line.
        addParagraph(resourceBundle.getString("pkt_2"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_3"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addSpacingBefore(10);
        addParagraph("---------------------------------------------------------------------------------------",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
        addParagraph("Data, czytelny podpis składającego oświadczenie",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);

        // 3
        addSpacingBefore(10);
        // Third section follows the same heading, statement and signature layout with keys pkt_3
        // and txt_4.
        addParagraph(resourceBundle.getString("pkt_3"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_4"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addSpacingBefore(10);
        addParagraph("---------------------------------------------------------------------------------------",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
        addParagraph("Data, czytelny podpis składającego oświadczenie",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);

        // A separator and the footnote text txt_5 close the first part of the form before the
        // second title begins.
        addSeparator();
        addParagraph(resourceBundle.getString("txt_5"), getFont(-5, FontStyle.NORMAL), ElementAlignment.LEFT);
        // 2
        addSpacingBefore(10);
        // The second part repeats the first part's close-person blanks and signature layout, using
        // its own keys: tytul_2, pkt_4 to pkt_6 and txt_6 to txt_9.
        addTitle(resourceBundle.getString("tytul_2").toUpperCase()
                , getFont(1, FontStyle.NORMAL), ElementAlignment.CENTER);
        addSpacingBefore(20);
        addParagraph(resourceBundle.getString("pkt_4"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_6"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(10);
        addSeparator();
        addParagraph("Imię, Nazwisko", getFont(-4, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(10);
        addSeparator();
        addParagraph("Dane kontaktowe osoby bliskiej (adres)", getFont(-4, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(10);
        addSeparator();
        addParagraph("Dane kontaktowe osoby bliskiej (numer telefonu, e-mail)", getFont(-4, FontStyle.NORMAL),
                ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_7"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(12);
        addParagraph("---------------------------------------------------------------------------------------",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
        addParagraph("Data, czytelny podpis składającego oświadczenie",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);

        // 5
        addSpacingBefore(10);
        addParagraph(resourceBundle.getString("pkt_5"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_8"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addSpacingBefore(10);
        addParagraph("---------------------------------------------------------------------------------------",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
        addParagraph("Data, czytelny podpis składającego oświadczenie",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);

        addSpacingBefore(10);
        addParagraph(resourceBundle.getString("pkt_6"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addParagraph(resourceBundle.getString("txt_9"), getFont(-2, FontStyle.NORMAL), ElementAlignment.LEFT);
        addSpacingBefore(4);
        addSpacingBefore(10);
        addParagraph("---------------------------------------------------------------------------------------",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
        addParagraph("Data, czytelny podpis składającego oświadczenie",
                getFont(-4, FontStyle.NORMAL), ElementAlignment.RIGHT);
    }

    /**
     * Joins the name parts and the PESEL, skipping any that are null. A separator is added only
     * before a present last name or PESEL. For example, a null first name, last name "B" and PESEL
     * "1" give " B, 1" with a leading space, and a null patient gives "".
     */
    private String getPatientData() {
        String data = "";
        if (patient != null) {
            if (patient.getFirstName() != null) {
                data += patient.getFirstName();
            }
            if (patient.getLastName() != null) {
                data += " ";
                data += patient.getLastName();
            }
            if (patient.getPesel() != null) {
                data += ", ";
                data += patient.getPesel();
            }
        }
        return data;
    }
}

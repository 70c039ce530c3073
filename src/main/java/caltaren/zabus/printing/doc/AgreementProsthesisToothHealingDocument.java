/*
 * Builds a printable consent form for prosthetic treatment. The constructor stores the doctor and
 * patient and loads a locale-specific text bundle. writeContent, an override of the
 * AbstractDocument hook, then lays out the form top to bottom: header, title, patient line,
 * consent paragraphs, a list of complications, closing statements and two signature lines. Apart
 * from the patient data, the dotted fill-in lines and the padding spaces, the wording comes from
 * the bundle by key. The default font size is set to 12 while the form is written and put back at
 * the end.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Utworzenie PDF daync z zawartosci AbstractDocument stworzonej w AgreementProsthesisToothHealingText_$lang(np pl)
 * 
 */
public class AgreementProsthesisToothHealingDocument extends AbstractDocument {

    /**
     * Loaded once in the constructor; getString throws MissingResourceException for any key the
     * bundle lacks, which stops writeContent.
     */
    private ResourceBundle resourceBundle;
    private User doctor;
    private Patient patient;

    public AgreementProsthesisToothHealingDocument(User pDoctor, Locale pLocale, Patient patient) {
        super(pLocale);
        // Inherited layout fields are set before any content is written, so they apply to this
        // form only.
        marginTop = 20;
        marginBottom = 20;
        doctor = pDoctor;
        this.patient = patient;
        addPageNumbers = true; // if true it add page numbers at footer
        // ResourceBundle picks the closest locale variant and falls back to the base bundle; if no
        // bundle is found at all, construction fails with MissingResourceException.
        resourceBundle = ResourceBundle.getBundle(
                "incomtech/zabus/printing/i18n/AgreementProsthesisToothHealingText", pLocale);
    }

    /**
     * Joins first name, last name and PESEL as "First Last, PESEL", skipping any null part; a null
     * patient gives "". For example, first "Jan", last null and PESEL "123" give "Jan, 123".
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

    @Override
    protected void writeContent() throws DocumentException {
        // Keeps the caller's default size so it can be put back after this form changes it to 12.
        float fontSize = getDefaultFontSize();
        setDefaultFontSize(12); // default font for document

        addHeaderData(doctor);

        addTitle(resourceBundle.getString("glowny_tytul").toUpperCase(), getFont(1, FontStyle.UNDERLINE),
                ElementAlignment.CENTER);

        addSpacingBefore(10);

        // The label and the patient data go into one bold paragraph, with a single space between
        // them.
        addParagraph(resourceBundle.getString("dane_pacjenta") + " " + getPatientData(), getFont(-2, FontStyle.BOLD),
                ElementAlignment.LEFT);
        addSpacingBefore(3);

        addParagraph(resourceBundle.getString("rodzaj_leczenia"), getFont(-2), ElementAlignment.JUSTIFIED);
        // A literal dotted line is printed as a blank for writing in the treatment type by hand.
        addParagraph(
                "............................................................................................................................................................................................................................................................................................................................................................................................................",
                getFont(-2), ElementAlignment.LEFT);

        addSpacingBefore(5);
        // replaceFirst swaps only the first #DOKTOR# marker for the doctor's name; any later
        // marker is printed as it stands.
        addParagraph(resourceBundle.getString("zgoda_1").replaceFirst("#DOKTOR#", addDoctorName(doctor)),
                getFont(-2), ElementAlignment.JUSTIFIED);

        addSpacingBefore(5);
        addParagraph(resourceBundle.getString("zgoda_2"), getFont(-2), ElementAlignment.JUSTIFIED);

        addSpacingBefore(5);
        addParagraph(resourceBundle.getString("poinformowany_o"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);

        // all complications are kept in one resource, one per line
        String text = resourceBundle.getString("powiklania");
        // The resource holds one complication per line; split drops trailing empty strings, so a
        // final newline adds no empty paragraph.
        String[] powiklaniaList = text.split("\n");
        for (int i = 0; i < powiklaniaList.length; i++) {
            // Each complication is its own paragraph with the last argument 0, followed by 4 units
            // of spacing.
            addParagraph(powiklaniaList[i], getFont(-2), ElementAlignment.JUSTIFIED, 0);
            addSpacingBefore(4);
        }

        addSpacingBefore(5);

        addParagraph(resourceBundle.getString("etap"), getFont(-2), ElementAlignment.JUSTIFIED);
        addSpacingBefore(5);

        addParagraph(resourceBundle.getString("do_wiadomosci"), getFont(-2), ElementAlignment.JUSTIFIED);

        addParagraph(resourceBundle.getString("przeczytane_zrozumiane"), getFont(-2), ElementAlignment.JUSTIFIED);

        addSpacingBefore(20);
        // The first pair prints dotted signature lines; the trailing spaces pad the left text to
        // shift it relative to the right one.
        addTextPair(
                "......................................................................                    ",
                getFont(-1),
                "....................................................................................", getFont(-2),
                ElementAlignment.CENTER);
        // Labels go under the dotted lines from the previous pair, padded the same way so they
        // line up.
        addTextPair(resourceBundle.getString("podpis_doktora") + "                          ", getFont(-1),
                resourceBundle.getString("podpis_pacjenta"), getFont(-2), ElementAlignment.CENTER);

        // restore earlier font size, because after method finishes , other document writeContent will use this changed one
        setDefaultFontSize(fontSize);
    }

}

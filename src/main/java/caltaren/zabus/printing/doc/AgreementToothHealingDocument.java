/*
 * Builds a printable consent form for treatment of one named tooth, the same way as the prosthesis
 * form. It uses its own bundle, and the tooth name is put into the first consent paragraph. The
 * patient data is printed as a separate paragraph under its label. Each complication line is
 * indented and spaced according to its index in the resource. writeContent sets the default font
 * size to 12 and puts the caller's size back at the end.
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
 * Utworzenie PDF daync z zawartosci AbstractDocument stworzonej w AgreementText_$lang(np pl)
 * 
 */
public class AgreementToothHealingDocument extends AbstractDocument {

    private ResourceBundle resourceBundle;
    private User doctor;
    private Patient patient;
    /**
     * Put in place of the #NR_ZAB# marker; it must not be null, because String.replaceFirst throws
     * NullPointerException for a null replacement.
     */
    private String toothName;

    public AgreementToothHealingDocument(User pDoctor, String pToothName, Locale pLocale, Patient patient) {
        super(pLocale);
        marginTop = 20;
        marginBottom = 20;
        doctor = pDoctor;
        toothName = pToothName;
        this.patient = patient;
        addPageNumbers = true; // if true it add page numbers at footer
        // Unlike the prosthesis form, this form reads its wording from the AgreementText bundle.
        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/AgreementText", pLocale);
    }

    /**
     * Builds "First Last, PESEL", skipping null parts; a null patient gives "".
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
        float fontSize = getDefaultFontSize();
        setDefaultFontSize(12); // default font for document

        addHeaderData(doctor);

        addTitle(resourceBundle.getString("glowny_tytul").toUpperCase(), getFont(1, FontStyle.UNDERLINE),
                ElementAlignment.CENTER);

        addSpacingBefore(10);

        addParagraph(resourceBundle.getString("dane_pacjenta"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);

        // The single-argument overload is used here, so the patient data does not take the bold
        // label font.
        addParagraph(getPatientData());
        addSpacingBefore(5);
        // The tooth marker is replaced before the doctor marker; each replaceFirst changes only
        // the first occurrence.
        addParagraph(resourceBundle.getString("zgoda_1").replaceFirst("#NR_ZAB#", toothName)
                .replaceFirst("#DOKTOR#", addDoctorName(doctor)),
                getFont(-2), ElementAlignment.JUSTIFIED);

        addSpacingBefore(5);
        addParagraph(resourceBundle.getString("zgoda_2"), getFont(-2), ElementAlignment.JUSTIFIED);

        addSpacingBefore(5);
        addParagraph(resourceBundle.getString("poinformowany_o"), getFont(-2, FontStyle.BOLD), ElementAlignment.LEFT);
        // The whole complication list is one resource value; the loop below lays it out line by
        // line.
        String text = resourceBundle.getString("powiklania");
        // lines are indented by their position in the resource
        String[] powiklaniaList = text.split("\n");
        for (int i = 0; i < powiklaniaList.length; i++) {
            // Indices 0–3 and 17–21 get indent 0 with spacing 2, indices 4–6 and 13–15 get indent
            // 20, and indices 7–12 get indent 40. An index matching no group is not printed, so a
            // 20-line resource prints indices 0–15 and 17–19.
            if (i == 0 || i == 1 || i == 2 || i == 3 || i == 17 || i == 18 || i == 19 || i == 20 || i == 21) {
                addParagraph(powiklaniaList[i], getFont(-2), ElementAlignment.JUSTIFIED, 0);
                addSpacingBefore(2);
            }
            if (i == 4 || i == 5 || i == 6 || i == 13 || i == 14 || i == 15) {
                addParagraph(powiklaniaList[i], getFont(-2), ElementAlignment.JUSTIFIED, 20);
                addSpacingBefore(4);
            }
            if (i == 7 || i == 8 || i == 9 || i == 10 || i == 11 || i == 12) {
                addParagraph(powiklaniaList[i], getFont(-2), ElementAlignment.JUSTIFIED, 40);
                addSpacingBefore(4);
            }
        }

        // Leaves space before the signature block, which is laid out as in the prosthesis form:
        // dotted lines first, then the padded labels.
        addSpacingBefore(20);
        addTextPair(
                "......................................................................                    ",
                getFont(-1),
                "....................................................................................", getFont(-2),
                ElementAlignment.CENTER);
        addTextPair(resourceBundle.getString("podpis_doktora") + "                          ", getFont(-1),
                resourceBundle.getString("podpis_pacjenta"), getFont(-2), ElementAlignment.CENTER);

        // restore earlier font size, because after method finishes , other document writeContent will use this
        // changed one
        setDefaultFontSize(fontSize);
    }
}

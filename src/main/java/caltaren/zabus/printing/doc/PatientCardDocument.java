/*
 * Builds a PDF patient card with page numbering switched on: a header for the doctor, a title, a
 * personal-data section and, when there is anything to show, a health section. writeContent runs
 * these steps in that order. Each section adds label/value rows only for values that
 * isValueNotEmpty accepts or for flags that are set, so fields that are absent leave no gaps. The
 * health section is gated by patientHasHealthInfo, and its list of systemic conditions is built
 * from the patient's boolean flags by getGeneralSicknessesInfo. The patient is dereferenced
 * without a null check, so it must be non-null.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Generuje dokument pdf dla karty pacjenta
 *
 */
public class PatientCardDocument extends AbstractDocument {
    private ResourceBundle resourceBundle;
    private Patient patient;
    private User doctor;
    /**
     * Font argument used only for the main title.
     */
    private final int MAIN_HEADER_FONT_INC = 6;
    /**
     * Creation date as a preformatted string; it is printed untrimmed as the last personal-data
     * row, and only when isValueNotEmpty accepts it.
     */
    private String createDate;

    /**
     * Tworzy obiekt dokumentu pdf dla karty pacjenta
     *
     * @param pPatient    obiekt klasy Patient
     * @param pDoctor     obiekt klasy User
     * @param pLocale     kod kraju
     * @param createDate data utworzenia dokumentu
     */
    public PatientCardDocument(Patient pPatient, User pDoctor, Locale pLocale, String createDate) {
        super(pLocale);
        patient = pPatient;
        doctor = pDoctor;
        this.createDate = createDate;
        // Inherited flag, switched on here and in PatientListDocument but not in
        // PatientAuthorization.
        addPageNumbers = true;
        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/PatientCard", pLocale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeContent() throws DocumentException {
        // The doctor header is written first, so the title and both sections follow it.
        addHeaderData(doctor);
        addSpacingBefore(20);
        addTitle(resourceBundle.getString("headerTitle")
                , getFont(MAIN_HEADER_FONT_INC, FontStyle.UNDERLINE)
                , ElementAlignment.CENTER);
        addPersonalData();
        addHealthData();
    }

    private void addPersonalData() throws DocumentException {
        addSpacingBefore(25);
        addParagraph(resourceBundle.getString("headerMainTitle")
                , getFont(2, FontStyle.UNDERLINE)
                , ElementAlignment.LEFT);
        addSpacingBefore(10);
        // The name row is always printed, unlike the optional rows below it.
        String name = patient.getFirstName() + " " + patient.getLastName();
        printPersonalData(resourceBundle.getString("patientName"), name, false);
        addSpacingBefore(5);
        // Each optional row follows one pattern: print the trimmed value only when isValueNotEmpty
        // accepts it, then add a gap of 5. Skipped fields therefore add no spacing.
        if (isValueNotEmpty(patient.getPesel())) {
            printPersonalData(resourceBundle.getString("pesel"), patient.getPesel().trim(), false);
            addSpacingBefore(5);
        }
        if (patient.getBirthDay() != null) {
            // getDateInstance(LONG) without a locale formats with the JVM default locale, not
            // pLocale, so the month name follows the JVM setting.
            String date = DateFormat.getDateInstance(DateFormat.LONG).format(patient.getBirthDay());
            printPersonalData(resourceBundle.getString("birthdate"), date, false);
            addSpacingBefore(5);
        }
        // The address row appears if either city or street is set; its text comes from
        // getFormattedPatientAddress.
        if (isValueNotEmpty(patient.getCity()) || isValueNotEmpty(patient.getStreet())) {
            String address = getFormattedPatientAddress(patient);
            printPersonalData(resourceBundle.getString("address"), address, false);
            addSpacingBefore(5);
        }
        if (isValueNotEmpty(patient.getPhoneNumber())) {
            printPersonalData(resourceBundle.getString("phoneNumber"), patient.getPhoneNumber().trim(), false);
            addSpacingBefore(5);
        }
        if (isValueNotEmpty(patient.getPhoneHomeNumber())) {
            printPersonalData(resourceBundle.getString("phoneHomeNumber"), patient.getPhoneHomeNumber().trim(), false);
            addSpacingBefore(5);
        }
        if (isValueNotEmpty(patient.getEmail())) {
            printPersonalData(resourceBundle.getString("email"), patient.getEmail().trim(), false);
            addSpacingBefore(5);
        }
        if (isValueNotEmpty(createDate)) {
            printPersonalData(resourceBundle.getString("createDate"), createDate, false);
            addSpacingBefore(5);
        }
    }

    private void addHealthData() throws DocumentException {
        // The whole health section, heading included, is omitted when patientHasHealthInfo finds
        // nothing to print.
        if (patientHasHealthInfo()) {
            addSpacingBefore(25);
            addParagraph(resourceBundle.getString("headerOtherTitle")
                    , getFont(2, FontStyle.UNDERLINE)
                    , ElementAlignment.LEFT);
            addSpacingBefore(10);

            if (isValueNotEmpty(patient.getAlergia())) {
                printHealthData(resourceBundle.getString("allergy"), patient.getAlergia().trim());
                addSpacingBefore(5);
            }

            if (isValueNotEmpty(patient.getChorobaSerca())) {
                printHealthData(resourceBundle.getString("heartDisease"), patient.getChorobaSerca().trim());
                addSpacingBefore(5);
            }

            if (isValueNotEmpty(patient.getPrzyjmowaneLeki())) {
                printHealthData(resourceBundle.getString("medication"), patient.getPrzyjmowaneLeki().trim());
                addSpacingBefore(5);
            }

            if (isValueNotEmpty(patient.getChoroby())) {
                printHealthData(resourceBundle.getString("otherDiseases"), patient.getChoroby().trim());
                addSpacingBefore(5);
            }

            if (isValueNotEmpty(patient.getWadyZgryzu())) {
                printHealthData(resourceBundle.getString("malocclusion"), patient.getWadyZgryzu().trim());
                addSpacingBefore(5);
            }

            // The anaesthesia flag carries no text, so the localized "yes" string is printed as
            // its value.
            if (patient.isZnieczulony()) {
                printHealthData(resourceBundle.getString("anaesthesia"), resourceBundle.getString("yes"));
                addSpacingBefore(5);
            }

            // Systemic conditions get a label row with an empty value, followed by a dash-bulleted
            // list of localized names; the 40 matches the argument used by printHealthData, and 30
            // is passed to addList.
            if (patientHasGeneralSicknessesInfo()) {
                addTextPairTable(
                        resourceBundle.getString("systemicDisease")
                        , getFont(0, FontStyle.NORMAL)
                        , ""
                        , getFont(0)
                        , 40);
                addList(getGeneralSicknessesInfo(), 30, "-", getFont(0));
                addSpacingBefore(5);
            }


        }
    }

    /**
     * Prints one label/value row using the same fonts and the same 40 argument as the
     * systemic-disease label row, so all health rows share one layout.
     */
    private void printHealthData(String pŁabel, String pText) throws DocumentException {
        addTextPairTable(
                pŁabel
                , getFont(0, FontStyle.NORMAL)
                , pText
                , getFont(0)
                , 40);
    }

    /**
     * Returns true when any of the ten boolean condition flags is set.
     */
    private boolean patientHasGeneralSicknessesInfo() {
        return (patient.isAIDS() || patient.isAstma() || patient.isCukrzyca()
                || patient.isEpilepsja() || patient.isGruzlica() || patient.isNadcisnienie()
                || patient.isPrzeszczep() || patient.isSkazaKrwotoczna() || patient.isZnieczulony()
                || patient.isZoltaczka());
    }

    /**
     * Decides whether addHealthData prints anything: true if any of the five free-text fields is
     * accepted by isValueNotEmpty or any flag in patientHasGeneralSicknessesInfo is set.
     */
    private boolean patientHasHealthInfo() {
        return (isValueNotEmpty(patient.getAlergia())
                || isValueNotEmpty(patient.getChorobaSerca())
                || isValueNotEmpty(patient.getChoroby())
                || isValueNotEmpty(patient.getPrzyjmowaneLeki())
                || isValueNotEmpty(patient.getWadyZgryzu())
                || patientHasGeneralSicknessesInfo());
    }

    /**
     * Collects localized names for the set flags in a fixed order, from asthma through
     * hypertension, then jaundice.
     */
    private String[] getGeneralSicknessesInfo() {
        List<String> sicknessesList = new ArrayList<>();
        if (patient.isAstma()) sicknessesList.add(resourceBundle.getString("asthma"));
        if (patient.isSkazaKrwotoczna()) sicknessesList.add(resourceBundle.getString("haemorrhagicDiathesis"));
        if (patient.isEpilepsja()) sicknessesList.add(resourceBundle.getString("epilepsy"));
        if (patient.isGruzlica()) sicknessesList.add(resourceBundle.getString("tb"));
        if (patient.isAIDS()) sicknessesList.add(resourceBundle.getString("aids"));
        if (patient.isPrzeszczep()) sicknessesList.add(resourceBundle.getString("graft"));
        if (patient.isCukrzyca()) sicknessesList.add(resourceBundle.getString("diabetes"));
        if (patient.isNadcisnienie()) sicknessesList.add(resourceBundle.getString("hypertension"));
        if (patient.isZoltaczka()) {
            String text = resourceBundle.getString("jaundice");
            if (patient.getZoltaczkaData() != null) {
                // Adding 1900 turns a years-since-1900 value, as Date.getYear returns, into the
                // calendar year: 85 becomes 1985, and the entry reads "(1985)" after the jaundice
                // label.
                text += " (" + String.valueOf(1900 + patient.getZoltaczkaData().getYear()) + ")";
            }
            sicknessesList.add(text);
        }
        // toArray with an empty array returns a new array sized to the list; with none of these
        // flags set, it is empty.
        return sicknessesList.toArray(new String[0]);
    }

}

/*
 * Builds the HTML text for a patient's header labels and for the allergy and medical summary from
 * a Patient record, with captions from the caller's ResourceBundle. createPatientHeaderContent
 * writes straight into two JLabels, while createAlergyLabel returns a string for the caller to
 * place. getCreateDateAsString supplies the card creation date for the header and falls back to
 * the database date of the patient's first appointment, formatting both with the class-wide
 * yyyy-MM-dd formatter. makeHeaderSicknes opens the diseases section, and createAlergyLabel closes
 * it.
 */
package caltaren.calendar.gui.factory;

import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.utils.logging.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JLabel;

public class PatientGuiFactory {

    /**
     * Shared by every call of getCreateDateAsString, so stored and fallback dates are both printed
     * as year-month-day.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Fills the title label with file number, name, age, PESEL, card creation date and doctor, and
     * the description label with address and phone; most optional fields are left out, along with
     * their separators, when null or blank.
     */
    public static void createPatientHeaderContent(Patient patient, JLabel patientHeaderTitle, JLabel patientHeaderDescription, ResourceBundle mainViewBundle) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        try {
            // Any exception thrown while reading the file number is swallowed, so the rest of the
            // header is still built.
            if (patient.getNr() != null) {
                sb.append("Nr kartoteki: ").append(patient.getNr().toString()).append(",&#32&#32&#32 ");
            }
        } catch (Exception ex) {
        }
        sb.append(patient.getFirstName()).append(" ").append(patient.getLastName());
        if (patient.getBirthDay() != null) {
            // Age comes from subtracting the birth year, month and day from today; Calendar.add
            // carries borrows, so a birth month later in the year than the current one pulls the
            // year back by one more, and the YEAR field left over is shown as the age.
            Calendar nowCal = GregorianCalendar.getInstance();
            Calendar birthCal = GregorianCalendar.getInstance();
            birthCal.setTime(patient.getBirthDay());
            nowCal.add(Calendar.YEAR, -birthCal.get(Calendar.YEAR));
            nowCal.add(Calendar.MONTH, -birthCal.get(Calendar.MONTH));
            nowCal.add(Calendar.DATE, -birthCal.get(Calendar.DATE));
            sb.append(",").append("&#32&#32&#32 ").append(nowCal.get(Calendar.YEAR)).append(" ").append(mainViewBundle.getString("patient_age"));

        }
        if (patient.getPesel() != null && !patient.getPesel().trim().isEmpty()) {
            sb.append("&#32&#32&#32 ").append("PESEL: ").append(patient.getPesel());
        }
        // The title is set again below after the creation date and doctor are appended, and that
        // second call replaces this text.
        patientHeaderTitle.setText(sb.toString());
        // May query the database when the patient has no stored creation date.
        String createDateStr = getCreateDateAsString(patient);
        sb.append("&#32&#32&#32 ").append("Data utworzenia karty: ").append(createDateStr);
        if (patient.getDoctorName() != null && !patient.getDoctorName().isEmpty()) {
            sb.append("&#32&#32&#32 ").append("Lekarz prowadzący: ").append(patient.getDoctorName());
        }
        patientHeaderTitle.setText(sb.toString());
        // The builder is reset, and the description label gets its own text built from the address
        // parts and the phone.
        sb = new StringBuilder();
        if (patient.getCityCode() != null && !patient.getCityCode().equals("")) {
            sb.append(patient.getCityCode());
        }
        if (patient.getCity() != null && !patient.getCity().equals("")) {
            if (sb.length() > 0) {
                sb.append(",&#32&#32&#32 ");
            }
            sb.append(patient.getCity());
        }
        if (patient.getStreet() != null && !patient.getStreet().equals("")) {
            if (sb.length() > 0) {
                sb.append(",&#32&#32&#32 ");
            }
            sb.append(patient.getStreet());
        }
        // The HTML prefix and the line break are added only when some address part exists; with no
        // address the description is just the phone text, without HTML.
        if (sb.length() > 0) {
            sb.insert(0, "<html>");
        }
        if (sb.length() != 0) {
            sb.append("<br>");
        }
        // The phone line is added whenever the number is non-null, even when it is empty.
        if (patient.getPhoneNumber() != null) {
            sb.append(mainViewBundle.getString("patient_phone")).append(": ")
                    .append(patient.getPhoneNumber());
        }
        patientHeaderDescription.setText(sb.toString());
    }

    /**
     * Returns an HTML summary in fixed order: allergies, a bold red diseases list, other diseases,
     * medicines taken, anaesthesia yes or no, then bite defects; every section except the
     * anaesthesia line appears only when its data is present.
     */
    public static String createAlergyLabel(Patient patient, ResourceBundle mainViewBundle) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        if (patient.getAlergia() != null) {
            sb.append("<b>").append(mainViewBundle.getString("patient_alergy")).append(":</b><br>").append(patient.getAlergia()).append("<br><br>");
        }
        // Records whether the diseases header is open: the first disease found writes the header,
        // later ones get a comma separator, and the closing tags below are written only when it is
        // true.
        boolean isSick = false;
        if (patient.isNadcisnienie()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_hypertension"));
            isSick = true;
        }
        if (patient.isCukrzyca()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_diabetes"));
            isSick = true;
        }
        if (patient.isAstma()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_asthma"));
            isSick = true;
        }
        if (patient.isSkazaKrwotoczna()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_hemorrhagic_diathesis"));
            isSick = true;
        }
        if (patient.isEpilepsja()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_epilepsy"));
            isSick = true;
        }
        if (patient.isZoltaczka()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_jaudice"));
            isSick = true;
            // Jaundice can also carry the year it occurred, as four digits, and its type after the
            // localized caption.
            if (patient.getZoltaczkaData() != null) {
                DateFormat dateFormatter = new SimpleDateFormat("yyyy");
                sb.append(" ").append("(").append(dateFormatter.format(patient.getZoltaczkaData())).append(")");
            }
            if (patient.getZoltaczkaType() != null) {
                sb.append(" ").append(mainViewBundle.getString("patient_jaudice_type")).append(" ").append(patient.getZoltaczkaType().toString());
            }

        }
        if (patient.isGruzlica()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_tuberculosis"));
            isSick = true;
        }
        if (patient.isAIDS()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_aids"));
            isSick = true;
        }
        if (patient.isPrzeszczep()) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_transplant"));
            isSick = true;
        }
        if (patient.getChorobaSerca() != null) {
            if (isSick) {
                sb.append(", ");
            } else {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append(mainViewBundle.getString("patient_heart_sicknes")).append(" ").append("(").append(patient.getChorobaSerca()).append(")");
            isSick = true;
        }

        // Other diseases open the header if no disease came before, and always start on a new line
        // after the list.
        if (patient.getChoroby() != null) {
            if (!isSick) {
                makeHeaderSicknes(sb, mainViewBundle);
            }
            sb.append("<br>").append(mainViewBundle.getString("patient_other")).append(" : ").append(patient.getChoroby());
            isSick = true;
        }
        // Closes the font and bold tags opened by makeHeaderSicknes.
        if (isSick) {
            sb.append("</font></b><br><br>");
        }
        if (patient.getPrzyjmowaneLeki() != null) {
            sb.append("<b>").append(mainViewBundle.getString("patient_medicines")).append(":</b><br>").append(patient.getPrzyjmowaneLeki()).append("<br><br>");
        }
        sb.append("<b>").append(mainViewBundle.getString("patient_anasthetized")).append(": </b>");
        if (patient.isZnieczulony()) {
            sb.append(mainViewBundle.getString("patient_yes").toUpperCase());
        } else {
            sb.append(mainViewBundle.getString("patient_no").toUpperCase());
        }
        if (patient.getWadyZgryzu() != null && !patient.getWadyZgryzu().isEmpty()) {
            sb.append("<br><br><b>").append(mainViewBundle.getString("patient_bite_defects")).append(" :</b><br>").append(patient.getWadyZgryzu());
        }
        return sb.toString();
    }

    /**
     * Returns the stored creation date, or else the date of the first appointment, as yyyy-MM-dd;
     * when neither exists, including when the lookup throws DatabaseException (logged as SEVERE),
     * the fixed placeholder text is returned.
     */
    public static String getCreateDateAsString(Patient patient) {
        String result = "Brak danych";
        if (patient.getCreateDate() != null) {
            result = sdf.format(patient.getCreateDate());
        } else {
            Date createDate = null;
            try {
                createDate = AppointmentController.getInstance().getFirstAppointmentbyPatientId(patient.getID());
            } catch (DatabaseException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            if (createDate != null) {
                result = sdf.format(createDate);
            }
        }
        return result;
    }

    /**
     * Opens a bold caption and a red font that stay open until createAlergyLabel appends the
     * closing tags.
     */
    private static void makeHeaderSicknes(StringBuilder sb, ResourceBundle mainViewBundle) {
        sb.append("<b>").append(mainViewBundle.getString("patient_sicknesses")).append(":<br><font color=red>");
    }
}

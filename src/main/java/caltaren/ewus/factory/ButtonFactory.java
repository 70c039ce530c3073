/*
 * Styles a patient's eWUS button from the status stored for that patient and builds its HTML
 * tooltip. The stored status is also copied onto the patient. OK, NOT_IN_EWUS and FAIL show the
 * eWUS icon on a colored ring and disable the button. The other statuses keep the button enabled
 * with the not-found icon, so a click can check again through the attached listener.
 */
package caltaren.ewus.factory;

import caltaren.calendar.gui.AroundButtonUI;
import caltaren.ewus.gui.event.CheckPatientStatusActionListener;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusPatient;
import caltaren.zabus.dao.Patient;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ButtonFactory {
    public static Color EWUS_OK = new Color(34, 177, 76);
    public static Color EWUS_FAIL = new Color(255, 0, 0);
    /**
     * Same RGB as the not-verified color; with the same icon, a system error and an unverified
     * status look alike.
     */
    public static Color EWUS_SYSTEM_ERROR = new Color(125, 125, 125);
    public static Color EWUS_NOT_VERIFIED = new Color(125, 125, 125);
    public static ImageIcon EWUS_IMAGE_EWUS = new ImageIcon(ButtonFactory.class.getResource("/caltaren/zabus/view/resources/ewus.png"));
    public static ImageIcon EWUS_IMAGE_EWUS_NOT_FOUND = new ImageIcon(ButtonFactory.class.getResource("/caltaren/zabus/view/resources/ewusNotFound.png"));
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static JButton createEWusButton(JButton button, final Patient selectedPatient, JLabel patientHeaderTitle, JLabel patientHeaderDescription) {
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setText(null);
        // Without a patient the button gets the unverified look but no tooltip and no listener,
        // and any listener it already had is left in place.
        if (selectedPatient == null) {
            button.setIcon(EWUS_IMAGE_EWUS_NOT_FOUND);
            button.setUI(new AroundButtonUI(EWUS_NOT_VERIFIED));
            return button;
        }        
        EWusPatient ewusInfo = EWusController.getInstance().getStatusByPatientId(selectedPatient.getID());
        selectedPatient.seteWusData(ewusInfo);
        // Default look for no stored status and for any status not handled by the switch below.
        button.setIcon(EWUS_IMAGE_EWUS_NOT_FOUND); 
        button.setUI(new AroundButtonUI(EWUS_NOT_VERIFIED));
        button.setEnabled(true);
        if (selectedPatient.geteWusData().getStatus() != null) switch (selectedPatient.geteWusData().getStatus()) {
            case OK:
                button.setIcon(EWUS_IMAGE_EWUS);
                // The disabled icon is set as well, so the colored eWUS icon still shows after the
                // button is disabled.
                button.setDisabledIcon(EWUS_IMAGE_EWUS);
                button.setUI(new AroundButtonUI(EWUS_OK));
                button.setEnabled(false);
                break;
            case NOT_IN_EWUS:
                button.setIcon(EWUS_IMAGE_EWUS);
                button.setDisabledIcon(EWUS_IMAGE_EWUS);
                button.setUI(new AroundButtonUI(EWUS_FAIL));
                button.setEnabled(false);
                break;
            case FAIL:
                button.setIcon(EWUS_IMAGE_EWUS);
                button.setDisabledIcon(EWUS_IMAGE_EWUS);
                button.setUI(new AroundButtonUI(EWUS_FAIL));
                button.setEnabled(false);
                break;
            case NOT_VERIFIED:
            case OK_INCOMPATIBLE_DATA:
            case FAIL_INCOMPATIBLE_DATA:
                button.setIcon(EWUS_IMAGE_EWUS_NOT_FOUND);
                button.setUI(new AroundButtonUI(EWUS_NOT_VERIFIED));
                break;
            case SYSTEM_ERROR:
                button.setIcon(EWUS_IMAGE_EWUS_NOT_FOUND);
                button.setUI(new AroundButtonUI(EWUS_SYSTEM_ERROR));
                break;
        }
        
        button.setToolTipText(createTooltipForCheckEwusStatus(selectedPatient));
        // Existing listeners are removed first, so calling this again on the same button does not
        // stack click handlers for earlier patients.
        for (ActionListener al : button.getActionListeners()) {
            button.removeActionListener(al);
        }
        button.addActionListener(new CheckPatientStatusActionListener(button, selectedPatient, patientHeaderTitle,patientHeaderDescription));
        return button;
    }
    /**
     * Expects eWUS data already set on the patient. Check date and description are added only when
     * a check date exists, and a status is then required for the description.
     */
    public static String createTooltipForCheckEwusStatus(Patient patient) {
        StringBuilder tooltip = new StringBuilder();
        tooltip.append("<html>Imię: ").append(patient.getFirstName());
        tooltip.append("<br/>Nazwisko: ").append(patient.getLastName());
        if (patient.geteWusData().getDate() != null) {
            tooltip.append("<br/>Data sprawdzania: ").append(sdf.format(patient.geteWusData().getDate()));
            tooltip.append("<br/>Opis: ").append(patient.geteWusData().getStatus().getDescription());
        }
        return tooltip.toString();
    }
}

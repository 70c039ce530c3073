/*
 * Renders a Prescription as an HTML label: the issue date in bold, then the prescription number
 * for NFZ prescriptions or a red localized notice for the others. The issuing user's name follows
 * when the user can be found. The user is looked up through UserController on every render, so
 * each repaint of a cell queries for it again.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;

import java.awt.Component;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PrescriptionRenderer extends JLabel implements ListCellRenderer {

    /**
     * Localized texts for this renderer, loaded once per instance for the default locale.
     */
    private final ResourceBundle prescriptionRendererBundle =
            ResourceBundle.getBundle("caltaren/zabus/internationalization/PrescriptionRendererBundle", JLabel.getDefaultLocale());

    public PrescriptionRenderer() {
        setOpaque(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(LEADING);

    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Prescription prescription = (Prescription) value;
        if (prescription == null) {
            setText("");
            return this;
        }

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        User user = null;
        try {
            // A DatabaseException or UserException is logged and leaves user null, so the cell is
            // still drawn, just without the name.
            user = UserController.getInstance().findUserByID(prescription.getUserId());
        } catch (DatabaseException ex) {
            Logger.getLogger(NeutralAppointmentRenderer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Logger.getLogger(NeutralAppointmentRenderer.class.getName()).log(Level.SEVERE, null, ex);
        }

        String text;
        if (prescription.isNfz()) {
            text = "<html><b>" + Prescription.sdf.format(prescription.getDataWyst()) + "</b> - "
                    + prescription.getPrescriptionNumber();
        } else {
            text = "<html><b>" + Prescription.sdf.format(prescription.getDataWyst()) + "</b> - <font color='red'>"
                    + prescriptionRendererBundle.getString("message_recepta_poza_nfz") + "</font>";
        }
        if (user != null) {
            // Null name parts become empty and the result is trimmed: a null first name with the
            // last name "B" yields " B", which becomes "B".
            String userName = (user.getFirstName() == null ? "" : user.getFirstName())
                    + (user.getLastName() == null ? "" : " " + user.getLastName());
            userName = userName.trim();

            text += " - <b>" + userName + "<b>";
        }
        setText(text + "</html>");

        return this;
    }
}

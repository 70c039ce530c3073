/*
 * Renders a Patient as an HTML label with the full name in bold and the birthday in the default
 * locale's long date form when it is known. A second line with city and street is added when
 * either one is non-empty. Colours follow the list's selection state, and one reused StringBuilder
 * builds each cell's text.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Patient;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PatientListRenderer extends JLabel implements ListCellRenderer{

    DateFormat dateFormat;
    StringBuilder sb;

    public PatientListRenderer(){
        setOpaque(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(LEADING);

        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, JComponent.getDefaultLocale());
        sb = new StringBuilder(30);
    }
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Patient patient = (Patient) value;
        if(value == null){
            setText("");
            return this;
        }
        if(isSelected){
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        sb.delete(0, sb.length());
        sb.append("<html>").append("<b>").append(patient.getFirstName())
                .append(" ").append(patient.getLastName()).append("</b>");
        if(patient.getBirthDay() != null){
            sb.append(" ").append(dateFormat.format(patient.getBirthDay()));
        }
        boolean isCity = (patient.getCity() != null && !patient.getCity().isEmpty());
        boolean isStreet = (patient.getStreet() != null && !patient.getStreet().isEmpty());
        // The second line appears only if the city or the street has text; with only a street such
        // as "Main 5" it reads " Main 5", with a leading space, because the separator belongs to
        // the street part.
        if(isCity || isStreet){
            sb.append("<br>");
            if(isCity){
                sb.append(patient.getCity());
            }
            if(isStreet){
                sb.append(" ").append(patient.getStreet());
            }
        }
        setText(sb.toString());

        return this;
    }

}

/*
 * Renders an Appointment in a JList as one HTML line: the patient's first and last name in bold
 * after three non-breaking spaces, then the appointment's date and duration values, each formatted
 * as a short time in the default locale. One label and one reused StringBuilder serve every cell,
 * so rendering has to stay on one thread, such as the Swing event thread.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Patient;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class NeutralAppointmentRenderer extends JLabel implements ListCellRenderer{

    DateFormat timeFormat;
    StringBuilder sb;

    public NeutralAppointmentRenderer(){
        setOpaque(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(LEADING);

        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, JComponent.getDefaultLocale());
        sb = new StringBuilder(20);
    }
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Appointment appointment = (Appointment) value;
        if(appointment == null){
            setText("");
            return this;
        }
        Patient patient = appointment.getPatient();

        // Empties the shared buffer first, or the text of the previous cell would be prefixed to
        // this one.
        sb.delete(0, sb.length());
        sb.append("<html><b>&nbsp;&nbsp;&nbsp;").append(patient.getFirstName())
                .append(" ").append(patient.getLastName()).append("</b>")
                .append(" ").append(timeFormat.format(appointment.getDate()))
                .append('-').append(timeFormat.format(appointment.getDuration()));
        setText(sb.toString());

        return this;
    }

}

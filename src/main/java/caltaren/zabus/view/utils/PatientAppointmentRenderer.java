/*
 * Renders a patient's Appointment as an HTML label: the date in long form, then the start and
 * duration values as short times. When the system options enable it and a doctor is set, the
 * doctor's name and login follow. Appointments dated before the current moment are drawn in a
 * colour derived from the list's selection background, and later ones use the list's normal and
 * selection colours. The label and its StringBuilder are reused for every cell.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.view.ZabusControler;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PatientAppointmentRenderer extends JLabel implements ListCellRenderer{

    DateFormat dateFormat;
    DateFormat timeFormat;
    StringBuilder sb;

    /**
     * Foreground for past appointments, computed from the first list rendered and kept after that.
     */
    Color oldColor = null;

    public PatientAppointmentRenderer(){
        setOpaque(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(LEADING);

        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, JComponent.getDefaultLocale());
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, JComponent.getDefaultLocale());
        sb = new StringBuilder(20);
    }
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Appointment appointment = (Appointment) value;
        if(appointment == null){
            setText("");
            return this;
        }
        
        if(oldColor == null){
            Color back  = list.getSelectionBackground();
            int color = back.getRGB();
            // XOR with 0xFFFFFF inverts the red, green and blue bytes, so a selection background
            // of 0x3399FF gives 0xCC6600; the Color(int) constructor then makes the colour opaque.
            color = color ^ 0xFFFFFF;
            oldColor = new Color(color);
        }

        // The comparison uses the clock at each render, so an appointment switches to the past
        // colour only when the list repaints after its start.
        if(appointment.getDate().before(new Date())){
            setForeground(oldColor);
            if(isSelected){
                setBackground(list.getSelectionBackground());
            }else{
                setBackground(list.getBackground());

            }
        }else{
            if(isSelected){
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
        }
        sb.delete(0, sb.length());
        Calendar calBegin = GregorianCalendar.getInstance();
        calBegin.setTime(appointment.getDate());
        Calendar calEnd= GregorianCalendar.getInstance();
        calEnd.setTime(appointment.getDuration());
        sb.append("<html><b>").append(dateFormat.format(appointment.getDate())).append("</b>")
                .append(" ").append(timeFormat.format(appointment.getDate()))
                .append('-').append(timeFormat.format(appointment.getDuration()));
        if(ZabusControler.getSysOptions().getShowDoctorsVisits() && appointment.getDoctor() != null){
            sb.append(" <b>").append((appointment.getDoctor().getFirstName()+" "+appointment.getDoctor().getLastName()).trim())
                    .append(" (").append(appointment.getDoctor().getLogin()).append(")<b>");
        }
        setText(sb.toString());

        return this;
    }

}

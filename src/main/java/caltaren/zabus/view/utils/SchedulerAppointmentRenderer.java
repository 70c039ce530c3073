/*
 * Renders one appointment per list cell as an HTML label. The first line shows the patient's name
 * and the time range in bold and large type, and the appointment description, if any, goes on the
 * next line. One JLabel and one StringBuilder are reused for every cell, so each call resets the
 * colors and text before the label is returned.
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
import javax.swing.SwingConstants;

public class SchedulerAppointmentRenderer extends JLabel implements ListCellRenderer
{

    DateFormat timeFormat;
    StringBuilder sb;

    public SchedulerAppointmentRenderer()
    {

	setOpaque(true);
	setVerticalAlignment(SwingConstants.CENTER);
	setHorizontalAlignment(SwingConstants.LEADING);

	// The short time style in the default locale is used for both the start and the end time.
	timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, JComponent.getDefaultLocale());

	sb = new StringBuilder(20);

    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
	boolean cellHasFocus)
    {

	Appointment appointment = (Appointment) value;

	// Colors are set before the null check, so an empty cell still shows the selection background.
	if (isSelected)
	{
	    setBackground(list.getSelectionBackground());
	    setForeground(list.getSelectionForeground());
	}
	else
	{
	    setBackground(list.getBackground());
	    setForeground(list.getForeground());
	}

	if (appointment==null) {
            setText("");
            return this;
        }
	
	Patient patient = appointment.getPatient();

	// The shared builder is cleared here, because the renderer is called for each cell in turn and
	// old text would otherwise carry over.
	sb.delete(0, sb.length());
	// The duration value is formatted with the same time format as the start date, so it shows as
	// a clock time after the dash.
	sb.append("<html><b><big>").append(patient.getFirstName()).append(" ").append(patient.getLastName()).append(" ").append(timeFormat.format(appointment.getDate())).append('-').append(timeFormat.format(appointment.getDuration())).append("</b></big>");

	if (appointment.getDescription() != null)
	{
	    sb.append("<br>").append(appointment.getDescription());
	}

	setText(sb.toString());

	return this;
    }
}

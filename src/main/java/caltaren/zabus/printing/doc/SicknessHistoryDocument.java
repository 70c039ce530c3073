/*
 * Prints one patient's appointment history as a PDF. It starts with the doctor's header data, then
 * an underlined, centred title from the resource bundle, then the patient data with the given
 * creation date. After that comes one justified paragraph per appointment. The patient is taken
 * from the first array element, so the constructor needs a non-empty array.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;

import java.util.Locale;
import java.util.ResourceBundle;

public class SicknessHistoryDocument extends AbstractDocument
{
	/**
	 * Size increment applied to the base font for the main title.
	 */
	private final int MAIN_HEADER_FONT_INC = 6;
	private ResourceBundle		resourceBundle;
	private User				doctor;
	private Appointment[]		appointments;
	private Patient			patient;
	private String createDate;
	
	
	/**
	 * Konstruktor
	 * 
	 * @param pAppointments	tablica {@link Appointment} obiektow
	 * @param pDoctor		{@link User} obiekt, tworzacy wydruk
	 * @param pLocale		Obiekt Locale, sluzacy do obslugi roznych wersji jezykowych
	 */
	public SicknessHistoryDocument(Appointment[] pAppointments, User pDoctor, Locale pLocale, String createDate)
	{
		super(pLocale);
		doctor = pDoctor;
		appointments = pAppointments;
		addPageNumbers = true;
		this.createDate = createDate;
		// An empty array throws ArrayIndexOutOfBoundsException here.
		patient = appointments[0].getPatient();
		resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/SicknessHistoryText", pLocale);
	}
	
	@Override
	protected void writeContent() throws DocumentException
    {
		addHeaderData(doctor);
		addSpacingBefore(20f);
		addTitle(resourceBundle.getString("headerTitle"), getFont(MAIN_HEADER_FONT_INC, FontStyle.UNDERLINE), ElementAlignment.CENTER);
		addSpacingBefore(25f);
		printMainPatientData(patient, resourceBundle, createDate);
		addSpacingBefore(10f);
		printAppointmentsData();
	}

	private void printAppointmentsData() throws DocumentException 
	{
		addParagraph(resourceBundle.getString("appointments"), getFont(0, FontStyle.NORMAL), ElementAlignment.JUSTIFIED);
		addSpacingBefore(15f);
		// Iterates from the last element down to index 0, so the array's last appointment is
		// printed first.
		for (int i = appointments.length - 1; i >=0 ; i--)
			printAppointmentData(appointments[i]);
	}

	private void printAppointmentData(Appointment pAppointment) throws DocumentException 
	{
		StringBuilder sb = new StringBuilder();
		sb.append(resourceBundle.getString("day")).append(" ").append(dateFormat.format(pAppointment.getDate()));
		sb.append(", ").append(resourceBundle.getString("description")).append(" ");
		// Appointments without a usable description get the bundle's noDescription text, so every
		// paragraph has the same shape.
		if (isValueNotEmpty(pAppointment.getDescription()))
			sb.append(pAppointment.getDescription());
		else
			sb.append(resourceBundle.getString("noDescription"));
		addParagraph(sb.toString(), getFont(0f), ElementAlignment.JUSTIFIED);
		addSpacingBefore(10f);
	}
	
}

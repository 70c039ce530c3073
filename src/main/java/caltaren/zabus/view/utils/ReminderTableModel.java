/*
 * Shows patients who are due a reminder and records, for each one, whether to send an email or SMS
 * reminder. Each Patient is wrapped in a PatientWrapper that holds two checkbox flags. Both flags
 * start false and are changed only through setValueAt or turnAll. The constructor decides which
 * checkbox columns exist, and getColumnCount, getColumnName, isCellEditable, getValueAt and
 * setValueAt all use the resulting emailCol and smsCol indices. EditableHighlighter reads the same
 * wrapped list to mark rows whose patient allows neither channel.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.DatabaseUtils;
import caltaren.zabus.dao.Patient;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Model wskazujący kogo przypomnieć
 *
 */
public class ReminderTableModel extends AbstractTableModel
{

    private static final int COL_FIRSTNAME = 0;
    private static final int COL_LASTNAME = 1;
    private static final int COL_BIRTHDAY = 2;
    private static final int COL_CITY = 3;
    private static final int COL_STREET = 4;
    private static final int COL_REMINDER_TIME = 5;
    private static final int COL_LAST_VISIT_DATE = 6;
    /**
     * Index of the last fixed column; the optional email and SMS checkbox columns are numbered
     * after it.
     */
    private static final int MIN_COL_INDEX = 6;
    private static final int COL_COUNT = 7;
    /**
     * Column index of the email checkbox, or -1 when the model was built without email; smsCol
     * works the same way.
     */
    private final int emailCol;
    private final int smsCol;
    private final int colCount;
    private List<PatientWrapper> model;
    private String[] columnNames;
    private static final DateFormat dateFormat = DateFormatFactory.getDateFormat(JComponent.getDefaultLocale());
    private static final ResourceBundle mainViewBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/MainViewBundle", //NOI18N
	JComponent.getDefaultLocale());

    public ReminderTableModel(Patient[] patients, String[] columnNames, boolean doEmail, boolean doSms)
    {
	makeModel(patients);
	this.columnNames = columnNames;
	// Example: email and SMS gives colCount 9, emailCol 7, smsCol 8; SMS only gives colCount 8 and
	// smsCol 7; neither gives just the 7 fixed columns.
	if (doEmail && doSms)
	{
	    colCount = MIN_COL_INDEX + 3;
	    emailCol = MIN_COL_INDEX + 1;
	    smsCol = MIN_COL_INDEX + 2;
	}
	else if (doEmail)
	{
	    colCount = MIN_COL_INDEX + 2;
	    emailCol = MIN_COL_INDEX + 1;
	    smsCol = -1;
	}
	else if (doSms)
	{
	    colCount = MIN_COL_INDEX + 2;
	    smsCol = MIN_COL_INDEX + 1;
	    emailCol = -1;
	}
	else
	{
	    emailCol = -1;
	    smsCol = -1;
	    colCount = MIN_COL_INDEX + 1;
	}
    }

    private void makeModel(Patient[] patients)
    {
	// Every patient gets a fresh wrapper with both flags false, so no reminder is selected until
	// the user or turnAll sets one.
	model = new ArrayList<PatientWrapper>(patients.length);
	for (Patient patient : patients)
	{
	    model.add(new PatientWrapper(patient));
	}
    }

    @Override
    public int getRowCount()
    {
	return model == null ? 0 : model.size();
    }

    @Override
    public int getColumnCount()
    {
	return colCount;
    }

    @Override
    public String getColumnName(int column)
    {
	// Headers are always taken from entries 7 and 8, whatever index the checkbox column has. With
	// SMS only, column 7 is labelled from columnNames[8], so columnNames needs at least 9 entries
	// even when a column is hidden.
	if (column == emailCol)
	{
	    return columnNames[MIN_COL_INDEX + 1];
	}
	else if (column == smsCol)
	{
	    return columnNames[MIN_COL_INDEX + 2];
	}
	else
	{
	    return columnNames[column];
	}
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	// A checkbox can be edited only if the patient has that reminder channel enabled, so a patient
	// without SMS cannot be ticked for an SMS reminder.
	if (columnIndex == emailCol && model.get(rowIndex).patient.isReminderEmail()
	    || columnIndex == smsCol && model.get(rowIndex).patient.isReminderSms())
	{
	    return true;
	}
	return false;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
	// Boolean makes the table draw checkboxes. Birthday is returned as a raw Date so the table's
	// date renderer formats it, while the last visit column is already formatted text.
	if (columnIndex == emailCol || columnIndex == smsCol)
	{
	    return Boolean.class;
	}
	else if (columnIndex == COL_BIRTHDAY)
	{
	    return Date.class;
	}
	else
	{
	    return String.class;
	}
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
	PatientWrapper patientWraped = model.get(rowIndex);
	Object object = null;
	switch (columnIndex)
	{
	    case COL_FIRSTNAME:
		object = patientWraped.patient.getFirstName();
		break;
	    case COL_LASTNAME:
		object = patientWraped.patient.getLastName();
		break;
	    case COL_BIRTHDAY:
		object = patientWraped.patient.getBirthDay();
		break;
	    case COL_CITY:
		object = patientWraped.patient.getCity();
		break;
	    case COL_STREET:
		object = patientWraped.patient.getStreet();
		break;
	    case COL_REMINDER_TIME:
		// A patient with no stored reminder interval shows an empty cell.
		if (patientWraped.patient.getRemindOldTime() == null)
		{
		    object = null;
		    break;
		}
		// The interval is split into a unit and a count. Months get the months suffix and every
		// other unit gets the weeks suffix, so 3 in months shows as "3 miesięcy".
		Pair<DatabaseUtils.IntervalType, Integer> p = DatabaseUtils.getInterval(patientWraped.patient.getRemindOldTime());
		if (p.getFirst() == DatabaseUtils.IntervalType.Months)
		{
		    object = p.getSecond() + " miesięcy";
		}
		else
		{
		    object = p.getSecond() + " tygodni";
		}
		break;
	    case COL_LAST_VISIT_DATE:
		// A patient with no last visit shows the localized text from the main view bundle instead
		// of a date.
		if (patientWraped.patient.getLastVisitDate() == null)
		{
		    object = mainViewBundle.getString("reminder_last_visit_never");
		}
		else
		{
		    object = dateFormat.format(patientWraped.patient.getLastVisitDate());
		}
		break;
	    default:
		// The checkbox columns have no fixed case because their index depends on the constructor,
		// so they are matched against emailCol and smsCol here.
		if (columnIndex == emailCol)
		{
		    object = patientWraped.remindEmail;
		}
		else if (columnIndex == smsCol)
		{
		    object = patientWraped.remindSms;
		}
		break;
	}
	return object;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
	if (columnIndex == emailCol)
	{
	    // Only the wrapper flag changes; the Patient itself is not modified.
	    model.get(rowIndex).remindEmail = (Boolean) aValue;
	}
	else if (columnIndex == smsCol)
	{
	    model.get(rowIndex).remindSms = (Boolean) aValue;
	}
    }

    /**
     * Zwraca pacjenta z wierszy
     *
     * @param row
     * @return Patient
     */
    public Patient getPatientAt(int row)
    {
	return model.get(row).patient;
    }

    public PatientWrapper[] getPatients()
    {
	return model.toArray(new PatientWrapper[0]);
    }

    public PatientWrapper get(int row)
    {
	return model.get(row);
    }

    /**
     * Usuń wybranych pacjentów z listy
     *
     * @param patients lista z pogranymi pacjentami
     */
    public void removePatients(List<PatientWrapper> patients)
    {
	// removeAll relies on PatientWrapper.equals, which compares only the wrapped patient, so a
	// wrapper is removed whatever its flags are.
	model.removeAll(patients);
	fireTableDataChanged();
    }

    /**
     * Zmień wszystkim daną kolumnę
     *
     * @param setState
     */
    public void turnAll(boolean setState)
    {
	// An empty list returns early, because firing an update for rows 0 to -1 would be meaningless.
	if (model.size() <= 0)
	{
	    return;
	}
	// A column that does not exist is always forced to false, so turnAll(true) cannot select a
	// channel the table does not show.
	boolean doEmail = (emailCol == -1 ? false : setState);
	boolean doSms = (smsCol == -1 ? false : setState);
	for (PatientWrapper patient : model)
	{
	    // Only patients who allow a channel have that flag changed, which matches the rule in
	    // isCellEditable.
	    if (patient.patient.isReminderEmail())
	    {
		patient.remindEmail = doEmail;
	    }
	    if (patient.patient.isReminderSms())
	    {
		patient.remindSms = doSms;
	    }
	}
	fireTableRowsUpdated(0, model.size() - 1);
    }

    public class EditableHighlighter implements HighlightPredicate
    {

	@Override
	public boolean isHighlighted(Component comp, ComponentAdapter compAdapt)
	{
	    // The adapter's row is used directly as an index into the wrapped list. The predicate
	    // returns true for patients who allow neither email nor SMS, so those rows get the
	    // highlight.
	    int modelRow = compAdapt.row;
	    Patient patient = model.get(modelRow).patient;
	    if (patient.isReminderSms() || patient.isReminderEmail())
	    {
		return false;
	    }
	    return true;
	}
    }

    /**
     * Pairs a patient with the two reminder choices made in this table. It is static, so a wrapper
     * does not depend on a model instance.
     */
    public static class PatientWrapper
    {

	private Patient patient;
	private boolean remindSms;
	private boolean remindEmail;

	public PatientWrapper(Patient patient)
	{
	    this.patient = patient;
	    remindEmail = false;
	    remindSms = false;
	}

	public Patient getPatient()
	{
	    return patient;
	}

	public void setPatient(Patient patient)
	{
	    this.patient = patient;
	}

	public boolean isRemindEmail()
	{
	    return remindEmail;
	}

	public void setRemindEmail(boolean remindEmail)
	{
	    this.remindEmail = remindEmail;
	}

	public boolean isRemindSms()
	{
	    return remindSms;
	}

	public void setRemindSms(boolean remindSms)
	{
	    this.remindSms = remindSms;
	}

	@Override
	public boolean equals(Object obj)
	{
	    if (obj == null)
	    {
		return false;
	    }
	    if (getClass() != obj.getClass())
	    {
		return false;
	    }
	    final PatientWrapper other = (PatientWrapper) obj;
	    // Two wrappers are equal when their patients are the same object or equal by
	    // Patient.equals, or both null. The flags are ignored, matching hashCode.
	    if (this.patient != other.patient && (this.patient == null || !this.patient.equals(other.patient)))
	    {
		return false;
	    }
	    return true;
	}

	@Override
	public int hashCode()
	{
	    int hash = 5;
	    hash = 83 * hash + (this.patient != null ? this.patient.hashCode() : 0);
	    return hash;
	}
    }
}

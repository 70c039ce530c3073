package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Patient;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

public class RecordsTableModel extends AbstractTableModel
{

    private static final int COL_NR = 0;
    private static final int COL_FIRSTNAME = 1;
    private static final int COL_LASTNAME = 2;
    private static final int COL_PESEL = 3;
    private static final int COL_BIRTHDAY = 4;
    private static final int COL_CITY = 5;
    private static final int COL_STREET = 6;
    private static final int COL_PHONE = 7;
    private static final int COL_EMAIL = 8;
    private static final int COL_DOCTOR = 9;
    private static final int COL_COUNT = 10;
    private static final DateFormat dateFormat = DateFormatFactory.getDateFormat(JComponent.getDefaultLocale());
    private List<Patient> model;
    private String[] columnNames;

    public RecordsTableModel(Patient[] patients, String[] columnNames)
    {
	// Copied into a new ArrayList because Arrays.asList is fixed-size and add/remove below would
	// throw on it.
	model = new ArrayList<>(Arrays.asList(patients));
	this.columnNames = columnNames;
    }

    @Override
    public int getRowCount()
    {
	return model == null ? 0 : model.size();
    }

    @Override
    public int getColumnCount()
    {
	// Fixed at 10, so columnNames must hold at least 10 entries or getColumnName throws.
	return COL_COUNT;
    }

    @Override
    public String getColumnName(int column)
    {
	return columnNames[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	return false;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
	switch (columnIndex)
	{
	    case COL_NR:
		return Integer.class;
	    case COL_BIRTHDAY:
	    case COL_CITY:
	    case COL_DOCTOR:
	    case COL_EMAIL:
	    case COL_FIRSTNAME:
	    case COL_LASTNAME:
	    case COL_PESEL:
	    case COL_PHONE:
	    case COL_STREET:
		return String.class;
	    default:
		return null;
	}
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
	Patient patient = model.get(rowIndex);
	Object object = null;
	switch (columnIndex)
	{
	    case COL_NR:
		object = patient.getNr();
		break;
	    case COL_FIRSTNAME:
		object = patient.getFirstName();
		break;
	    case COL_LASTNAME:
		object = patient.getLastName();
		break;
	    case COL_PESEL:
		object = patient.getPesel();
		break;
	    case COL_BIRTHDAY:
		if (patient.getBirthDay() != null)
		{
		    // Birthday is formatted to text here, which is why getColumnClass reports String for
		    // it rather than Date.
		    object = dateFormat.format(patient.getBirthDay());
		}
		break;
	    case COL_CITY:
		object = patient.getCity();
		break;
	    case COL_STREET:
		object = patient.getStreet();
		break;
	    case COL_PHONE:
		object = patient.getPhoneNumber();
		break;
	    case COL_EMAIL:
		object = patient.getEmail();
		break;
	    case COL_DOCTOR:
		object = patient.getDoctorName();
		break;
	}
	return object;
    }

    /**
     * Dodaj nowego pacjenta
     *
     * @param patient
     */
    public void add(Patient patient)
    {
	model.add(patient);
	// indexOf returns the first equal element, so if an equal patient is already in the list the
	// event points at that earlier row, not the appended one.
	int index = model.indexOf(patient);
	fireTableRowsInserted(index, index);
    }

    /**
     * Dodaj nowego pacjenta
     *
     * @param index
     * @param patient
     */
    public void addAt(int index, Patient patient)
    {
	model.add(index, patient);
	fireTableRowsInserted(index, index);
    }

    /**
     * Usuń pacjenta
     *
     * @param patient
     * @return true jeśli usunięto pacjenta
     */
    public boolean remove(Patient patient)
    {
	// The index is taken before removal; if the patient is absent it is -1 and a delete event for
	// row -1 is still fired.
	int index = model.indexOf(patient);
	boolean isRemoved = model.remove(patient);
	fireTableRowsDeleted(index, index);
	return isRemoved;
    }

    /**
     * Usuń pacjenta
     *
     * @param index
     * @return usunięty obiekt
     */
    public Patient remove(int index)
    {
	Patient removed = model.remove(index);
	fireTableRowsDeleted(index, index);
	return removed;
    }

    /**
     * Zmień pacjenta
     *
     * @param oldOne
     * @param newOne
     */
    public void set(Patient oldOne, Patient newOne)
    {
	// If oldOne is absent, index is -1 and set throws IndexOutOfBoundsException.
	int index = model.indexOf(oldOne);
	model.set(index, newOne);
	fireTableRowsUpdated(index, index);
    }

    /**
     * Zmień pacjenta
     *
     * @param index
     * @param newOne
     * @return stary pacjent zwrócony
     */
    public Patient set(int index, Patient newOne)
    {
	Patient oldOne = model.set(index, newOne);
	fireTableRowsUpdated(index, index);
	return oldOne;
    }

    /**
     * Zwróć pacjenta z danego indeksu
     *
     * @param index
     * @return czytany rekord
     */
    public Patient get(int index)
    {
	// Unlike remove and set, this returns null for any out-of-range index instead of throwing.
	if (model.isEmpty() || (index < 0 || index >= model.size()))
	{
	    return null;
	}
	return model.get(index);
    }

    /**
     * Informuj o zmianie modelu
     *
     * @param index
     */
    public void notifyUpdated(int index)
    {
	fireTableRowsUpdated(index, index);
    }

    /**
     * Czy model pusty
     *
     * @return ilość rekordów jest zero
     */
    public boolean isEmpty()
    {
	return model.isEmpty();
    }

    /**
     * Zwróć nazwy kolumn
     *
     * @return nazwy kolumn
     */
    public String[] getColumnNames()
    {
	return columnNames;
    }

    /**
     * Zwróć listę wszystkich pacjentów
     *
     * @return list pacjentów
     */
    public List<Patient> getContentAsList()
    {
	return model;
    }

    /**
     * Zwróc tablicę pacjentów
     *
     * @return tablica przetrzymywanych pacjentów
     */
    public Patient[] getContentAsArray()
    {
	return model.toArray(new Patient[0]);
    }

    /**
     * Ustaw nową zawartość tabeli
     *
     * @param content nowa zawartość
     */
    public void setContent(List<Patient> content)
    {
	// Replaces the list by reference; after this, setContent(Patient[]) clears and refills the
	// caller's list.
	model = content;
	fireTableDataChanged();
    }

    /**
     * Ustaw nową zawartość tabeli
     *
     * @param content nowa zawartość
     */
    public void setContent(Patient[] content)
    {
	model.clear();
	model.addAll(Arrays.asList(content));
	fireTableDataChanged();
    }

    /**
     * Wyszukaj pacjenta po ID
     *
     * @param patient czego szukamy
     * @return index pacjenta
     */
    public int searchFor(Patient patient)
    {
	int place = 0;
	for (Iterator<Patient> it = model.iterator(); it.hasNext();)
	{
	    Patient p = it.next();
	    // Compares IDs with ==, so the match does not rely on Patient.equals.
	    if (p.getID() == patient.getID())
	    {
		return place;
	    }
	    ++place;
	}
	return -1;
    }
}

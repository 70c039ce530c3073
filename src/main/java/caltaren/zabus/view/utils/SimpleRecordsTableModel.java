/*
 * Presents patients as a read-only table with five columns: first name, last name, birthday, city
 * and street. The patients are copied into the model's own ArrayList when it is built. setContent
 * refills that same list and tells the table the whole contents changed.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Pojedynczy table model pacjentów
 */
public class SimpleRecordsTableModel extends AbstractTableModel
{

    private static final int COL_FIRSTNAME = 0;
    private static final int COL_LASTNAME = 1;
    private static final int COL_BIRTHDAY = 2;
    private static final int COL_CITY = 3;
    private static final int COL_STREET = 4;
    private static final int COL_COUNT = 5;
    private List<Patient> model;
    private String[] columnNames;

    public SimpleRecordsTableModel(Patient[] patients, String[] columnNames)
    {
	// The array is copied into a modifiable ArrayList, so setContent can clear and refill it
	// later.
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
	return COL_COUNT;
    }

    @Override
    public String getColumnName(int column)
    {
	// columnNames must have at least five entries or the table throws when it asks for a header.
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
	// Birthday stays a Date so the table's default date renderer formats it; every other column is
	// text.
	if (columnIndex == COL_BIRTHDAY)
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
	Patient patient = model.get(rowIndex);
	Object object = null;
	switch (columnIndex)
	{
	    case COL_FIRSTNAME:
		object = patient.getFirstName();
		break;
	    case COL_LASTNAME:
		object = patient.getLastName();
		break;
	    case COL_BIRTHDAY:
		object = patient.getBirthDay();
		break;
	    case COL_CITY:
		object = patient.getCity();
		break;
	    case COL_STREET:
		object = patient.getStreet();
		break;
	}
	return object;
    }

    public Patient get(int index)
    {
	// List.get throws for an index out of range; no null is returned.
	return model.get(index);
    }

    public void setContent(Patient[] content)
    {
	model.clear();
	model.addAll(Arrays.asList(content));
	// One whole-table event covers both the clear and the refill, so the table redraws once.
	fireTableDataChanged();
    }
}

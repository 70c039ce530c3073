package caltaren.zabus.view.utils;

import caltaren.zabus.view.teeth.state.State;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StatesTableModel extends AbstractTableModel
{

    /**
     * Czy dane stanowią tymczasowy stan edycji wewnątrz zakładki mogą, ale nie
     * muszą być zmienione, ale nie muszą być zapisywane w bazie
     */
    public enum EditState
    {

	privateEdit, publicEdit
    }
    private static final int COL_NAME = 0;
    private static final int COL_COLOR = 1;
    private static final int COL_COUNT = 2;
    private String[] columnNames;
    private List<State> model;
    private List<State> addedStates = null;
    private boolean removedStates = false;
    private boolean colorChanged = false;
    private EditState editState = EditState.privateEdit;

    /**
     * Zwraca stan edycji
     *
     * @return stan edycji modelu
     */
    public EditState getEditState()
    {
	return editState;
    }

    /**
     * Ustaw stan edycji
     *
     * @param editState stan edycji modelu
     */
    public void setEditState(EditState editState)
    {
	this.editState = editState;
    }

    /**
     * Czy model ma zmienione kolory?
     *
     * @return zmienione kolory
     */
    public boolean isColorChanged()
    {
	return colorChanged;
    }

    /**
     * Czy model ma usunięte stany?
     *
     * @return usunięte stany
     */
    public boolean isRemovedStates()
    {
	return removedStates;
    }

    /**
     * Czy model ma w sobie dodane zmiany?
     *
     * @return lista dodanych stanów lub null
     *
     */
    public List<State> getAddedStates()
    {
	return addedStates;
    }

    public StatesTableModel(String[] columnNames, List<State> model)
    {
	// Exactly two headers are required, one for name and one for colour, matching COL_COUNT.
	if (columnNames.length != 2)
	{
	    throw new IllegalArgumentException("nieprawidłowe rozmiary parametrów");
	}
	this.columnNames = columnNames;
	this.model = model;
    }

    @Override
    public int getRowCount()
    {
	return model.size();
    }

    @Override
    public int getColumnCount()
    {
	return columnNames.length;
    }

    @Override
    public String getColumnName(int column)
    {
	return (column < 2 ? columnNames[column] : "");
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
	switch (columnIndex)
	{
	    case COL_NAME:
		return model.get(rowIndex).getName();
	    case COL_COLOR:
		return model.get(rowIndex).getColor();
	    default:
		return null;
	}
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
	switch (columnIndex)
	{
	    case COL_NAME:
		return String.class;
	    case COL_COLOR:
		return Color.class;
	    default:
		return null;
	}
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	// Editing is allowed only in publicEdit; in privateEdit the table is read-only.
	if (editState == EditState.publicEdit)
	{
	    return columnIndex < COL_COUNT ? true : false;
	}
	return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
	switch (columnIndex)
	{
	    case COL_NAME:
		model.get(rowIndex).setName((String) aValue);
		break;
	    case COL_COLOR:
		model.get(rowIndex).setColor((Color) aValue);
		// Any colour write marks the model as changed, even when the same colour is set again.
		colorChanged = true;
		break;
	    default:
		break;
	}
	fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Dodaj stan
     *
     * @param state stan do dodania
     */
    public void addState(State state)
    {
	model.add(state);
	// addedStates stays null until the first add, so callers must check for null rather than an
	// empty list.
	if (addedStates == null)
	{
	    addedStates = new ArrayList<>();
	}
	addedStates.add(state);
	// A new state counts as a colour change too.
	colorChanged = true;
	fireTableRowsInserted(model.size() - 1, model.size() - 1);
    }

    /**
     * Usuń stan o podanym indeksie
     *
     * @param index
     */
    public void removeState(int index)
    {
	model.remove(index);
	// Only a flag is kept, not which states were removed.
	removedStates = true;
	fireTableRowsDeleted(index, index);
    }

    /**
     * Zwraca model
     *
     * @return List
     */
    public List<State> getModel()
    {
	return model;
    }
}

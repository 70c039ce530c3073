/*
 * Swing table model showing a list of AreaState rows in three columns: name, selection method and
 * color. The constructor keeps the caller's list by reference, so cell edits, addState and
 * removeState change that list, which getModel returns. Beside the rows it keeps change flags for
 * added states, any removal and any color change, which a caller can read after editing. Cells
 * stay read-only until setEditState selects publicEdit.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.SelectionMethod;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * klasa modelu tabeli do przechowywania danych stanów powierzchni zębów
 *
 */
public class AreaStatesTableModel extends AbstractTableModel {

    //kolumny w tabeli
    private static final int COL_NAME = 0;
    /**
     * Column indices on screen are name 0, selection 1 and color 2, and the header array passed in
     * must list its titles in this order.
     */
    private static final int COL_COLOR = 2;
    private static final int COL_SELECTION = 1;
    /**
     * Required header count: the constructor rejects any other length, and getColumnName returns
     * an empty string from this index upward.
     */
    private static final int COL_COUNT = 3;


    private String columnNames[];
    private List<AreaState> model;

    /**
     * privateEdit, the default, makes every cell read-only, while publicEdit makes all three
     * columns editable.
     */
    public enum EditState {
      privateEdit,
      publicEdit
    }

    /**
     * Stays null until the first addState, so getAddedStates returns null while nothing has been
     * added.
     */
    private List<AreaState> addedStates = null;
    private boolean removedStates = false;
    /**
     * Raised by a color edit and by every addState, and never reset in this class.
     */
    private boolean colorChanged = false;
    private EditState editState = EditState.privateEdit;

    public AreaStatesTableModel.EditState getEditState() {
        return editState;
    }

    public void setEditState(AreaStatesTableModel.EditState editState) {
        this.editState = editState;
    }


    public boolean isColorChanged() {
        return colorChanged;
    }

    public List<AreaState> getAddedStates() {
        return addedStates;        
    }

    public boolean isRemovedStates() {
        return removedStates;
    }


    /**
     * @param columnNames kolumny w tabeli do wyświetlenia
     * @param model dane stanów do wyświetlenia
     * @throws IllegalArgumentException niezgodność rozmiarów wektorów parametrów zgłaszany jeśli przekazany
     * wektor parametrów nagłówka kolumn ma rozmiar niezgodny z wymaganym (3)
     */
    public AreaStatesTableModel(String[] columnNames, List<AreaState> model) {
        if (columnNames.length != COL_COUNT) {
            throw new IllegalArgumentException("nieprawidłowe rozmiary parametrów");
        }

        this.columnNames = columnNames;
        // No copy is made, so the table and the caller share this list.
        this.model = model;
    }

    public int getRowCount() {
        return model.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        if (column < COL_COUNT) {
            return columnNames[column];
        } else {
            return "";
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object result = null;

        // Any column index outside 0 to 2 yields null.
        switch (columnIndex) {
            case COL_NAME: result = model.get(rowIndex).getName(); break;
            case COL_SELECTION: result = model.get(rowIndex).getSelectionMethod(); break;
            case COL_COLOR: result = model.get(rowIndex).getColor(); break;
        }

        return result;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> result = null;

        switch (columnIndex) {
            case COL_NAME: result = String.class; break;
            case COL_SELECTION: result = Object.class; break;
            case COL_COLOR: result = java.awt.Color.class; break;
        }

        return result;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (editState == EditState.publicEdit) {
             if (columnIndex < COL_COUNT) {
            return true;
             }
        }

        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            // Each edit also sets the row's isModified flag. Values are cast, so a value of the
            // wrong type throws ClassCastException.
            case COL_NAME: model.get(rowIndex).setName((String)aValue); model.get(rowIndex).isModified=true; break;
            case COL_SELECTION: model.get(rowIndex).setSelectionMethod((SelectionMethod)aValue); model.get(rowIndex).isModified=true;break;
            case COL_COLOR: model.get(rowIndex).setColor((Color)aValue);model.get(rowIndex).isModified=true; colorChanged=true;break;
        }

        // Fired for any column index, including one the switch ignores.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public void addState(AreaState state) {
        model.add(state);
        if (addedStates == null) {
            addedStates = new ArrayList<AreaState>();
        }
        addedStates.add(state);
        colorChanged=true;

        // The state is appended last: with 4 rows before the call, row 4 is reported inserted.
        fireTableRowsInserted(model.size() - 1, model.size() - 1);
    }

    public void removeState(int index) {
        model.remove(index);        
        removedStates=true;
        fireTableRowsDeleted(index, index);
    }

    public List<AreaState> getModel() {
        return model;
    }
}

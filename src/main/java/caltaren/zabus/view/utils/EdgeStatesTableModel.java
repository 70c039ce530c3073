/*
 * Swing table model showing a list of EdgeState rows in three columns: name, stroke type and
 * color. The constructor keeps the caller's list by reference, so cell edits, addState and
 * removeState act on that same list, which getModel returns. It also tracks which states were
 * added, whether any row was removed and whether colors changed, for the caller to read once
 * editing ends. All cells are read-only until setEditState picks publicEdit.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.StrokeType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * klasa modelu tabeli do przechowywania danych stanów krawędzi zębów
 *
 */
public class EdgeStatesTableModel extends AbstractTableModel {

    //kolumny w tabeli
    private static final int COL_NAME = 0;
    /**
     * Column indices on screen are name 0, stroke 1 and color 2, and the header array must list
     * its titles in this order.
     */
    private static final int COL_COLOR = 2;
    private static final int COL_STROKE = 1;
    private static final int COL_COUNT = 3;

    private String columnNames[];
    private List<EdgeState> model;

    /**
     * privateEdit, the default, locks every cell, and publicEdit opens all three columns for
     * editing.
     */
    public enum EditState {
        privateEdit,
        publicEdit
    }

    /**
     * Created on the first addState, so getAddedStates returns null while no state has been added.
     */
    private List<EdgeState> addedStates = null;
    /**
     * Records only that some row was removed, not which one.
     */
    private boolean removedStates = false;
    /**
     * Set by a color cell edit and by every addState, and never reset in this class.
     */
    private boolean colorChanged = false;
    private EditState editState = EditState.privateEdit;

    public EdgeStatesTableModel.EditState getEditState() {
        return editState;
    }

    public void setEditState(EdgeStatesTableModel.EditState editState) {
        this.editState = editState;
    }


    public boolean isColorChanged() {
        return colorChanged;
    }

    public List<EdgeState> getAddedStates() {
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
    public EdgeStatesTableModel(String[] columnNames, List<EdgeState> model) {

        // Exactly three headers are required. Any other count throws IllegalArgumentException
        // before the fields are set.
        if (columnNames.length != COL_COUNT) {
            throw new IllegalArgumentException("nieprawidłowe rozmiary parametrów");
        }

        this.columnNames = columnNames;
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

        switch (columnIndex) {
            case COL_NAME: result = model.get(rowIndex).getName(); break;
            case COL_STROKE: result = model.get(rowIndex).getStrokeType(); break;
            case COL_COLOR: result = model.get(rowIndex).getColor(); break;
        }

        return result;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> result = null;

        switch (columnIndex) {
            case COL_NAME: result = String.class; break;
            // Object.class leaves the stroke column to whatever renderer and editor the table
            // registers for Object.
            case COL_STROKE: result = Object.class; break;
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
        // The value is cast to the column's type, so a mismatched value throws ClassCastException.
        // Only the color column raises colorChanged.
        switch (columnIndex) {
            case COL_NAME: model.get(rowIndex).setName((String)aValue); break;
            case COL_STROKE: model.get(rowIndex).setStrokeType((StrokeType)aValue);break;
            case COL_COLOR: model.get(rowIndex).setColor((Color)aValue); colorChanged=true;break;
        }

        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public void addState(EdgeState state) {
        model.add(state);

        if (addedStates == null) {
            addedStates = new ArrayList<EdgeState>();
        }
        addedStates.add(state);
        colorChanged=true;

        // The state is appended, so its row is the last one: with 2 rows before the call, row 2 is
        // reported inserted.
        fireTableRowsInserted(model.size() - 1, model.size() - 1);
    }

    public void removeState(int index) {
        // Rows after the removed index shift up by one.
        model.remove(index);
        removedStates=true;
        fireTableRowsDeleted(index, index);
    }

    public List<EdgeState> getModel() {
        return model;
    }  
}

/*
 * Read-only Swing table model listing Authorization records in ten fixed columns, two dates
 * followed by eight text fields. The constructor copies the given array into its own list.
 * setContent replaces that list's contents and tells the table that all data changed, and get
 * returns the record behind a row.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Authorization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AuthorizationTableModel extends AbstractTableModel{
    private List<Authorization> model;
    private String[] columnNames;
    private static final int COL_COUNT = 10;
    public AuthorizationTableModel(Authorization[] auth,String[] columnNames ) {
        // Wrapping Arrays.asList in a new ArrayList gives a resizable list, which setContent needs
        // for clear and addAll.
        model = new ArrayList<Authorization>(Arrays.asList(auth));
        this.columnNames =columnNames;
    }

    @Override
    public int getRowCount() {
        return (model==null)? 0 : model.size();
    }

    public String getColumnName(int column) {
        // The header array must hold at least COL_COUNT entries, or this throws for the last
        // columns.
        return columnNames[column];
    }

    public int getColumnCount() {
        return COL_COUNT;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Class<?> getColumnClass(int columnIndex) {
        // Columns 0 and 1 hold dates, so the table can pick a date renderer for them. Every other
        // column is text.
        if(columnIndex == 0 || columnIndex == 1) return Date.class;
        else return String.class;

    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        Authorization authorization = model.get(rowIndex);
        Object object = null;
        // The column order here must match the header array, and any index above 9 yields null.
        switch(columnIndex){
            case 0:
                object = authorization.getData_nadania();
                break;
            case 1:
                object = authorization.getData_wycofiania();
                break;
            case 2:
                object = authorization.getImie();
                break;
            case 3:
                object = authorization.getNazwisko();
                break;
            case 4:
                object = authorization.getUlica();
                break;
            case 5:
                object = authorization.getKod();
                break;
            case 6:
                object = authorization.getMiasto();
                break;
            case 7:
                object = authorization.getTelefon();
                break;
            case 8:
                object = authorization.getMail();
                break;
            case 9:
                object = authorization.getTyp();
                break;
        }
                        return object;

    }

    public Authorization get(int index) {
        return model.get(index);
    }


    public void setContent(Authorization[] content) {
        // Clearing and refilling the same list keeps the list object that the other methods read.
        model.clear();
        model.addAll(Arrays.asList(content));
        fireTableDataChanged();
    }


}

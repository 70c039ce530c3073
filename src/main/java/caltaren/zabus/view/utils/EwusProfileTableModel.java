/*
 * Swing table model listing EWusProfile records in five read-only text columns with fixed Polish
 * headers. It wraps the caller's list by reference. Its add, remove and setContent methods change
 * that list and then fire the matching table event so views repaint. A missing contractor type or
 * mail address shows as empty text, and get returns null for an index out of range instead of
 * throwing.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.EWusProfile;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Model danych do tabeli wyświetlającej profile użytkownika eWus.</p>
 */
public class EwusProfileTableModel extends AbstractTableModel {
        //kolumny w tabeli
    private static final int COL_LOGIN = 0;
    private static final int COL_CONTRACTOR_TYPE = 1;
    private static final int COL_CARE_PROVIDER_ID = 2;
    private static final int COL_DOCTOR_ID = 3;
    private static final int COL_MAIL_ADDRESS_TO = 4;
    private static final int COL_COUNT = 5;

    private List<EWusProfile> model;
    private String columnNames[];

    /**
     * The list is stored, not copied. Each header title is placed at the index of its column
     * constant.
     */
    public EwusProfileTableModel(List<EWusProfile> model){
        this.model = model;
        columnNames = new String[COL_COUNT];
        columnNames[COL_LOGIN] = "Login";
        columnNames[COL_CONTRACTOR_TYPE] = "Typ kontrahenta";
        columnNames[COL_CARE_PROVIDER_ID] = "Świadczeniodawca";
        columnNames[COL_DOCTOR_ID] = "Lekarz";
        columnNames[COL_MAIL_ADDRESS_TO] = "Adres odbiorcy email";
    }

    

    public int getRowCount() {
        // A null list reads as zero rows here.
        return (model == null) ? 0 : model.size();
    }

    public int getColumnCount() {
        return COL_COUNT;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class<?> getColumnClass(int columnIndex) {
        // Every column is declared as String, so the table uses its default text rendering.
        return String.class;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        EWusProfile header = model.get(rowIndex);
        Object value = null;

        switch (columnIndex) {
            case COL_LOGIN:
                value = header.getLogin();
                break;
            case COL_CONTRACTOR_TYPE:
                // A null contractor type shows as an empty cell, and otherwise its display name is
                // shown.
                if(header.getContractorType() == null)
                    value = "";
                else
                    value = header.getContractorType().getDisplayName();
                break;
            case COL_CARE_PROVIDER_ID:
                value = header.getCareProviderId();
                break;
            case COL_DOCTOR_ID:
                value = header.getDoctorId();
                break;
            case COL_MAIL_ADDRESS_TO:
                if(header.getMailAddress() == null)
                    value = "";
                else
                    value = header.getMailAddress();
                break;
        }

        return value;
    }

    public void add(EWusProfile profile){
        model.add(profile);

        // indexOf returns the first element equal to profile, which is the new last row unless an
        // equal profile was already listed.
        int index = model.indexOf(profile);
        fireTableRowsInserted(index, index);
    }
    
    public boolean remove(EWusProfile profile){
        // The index is read before removal, while the profile is still in the list. If the profile
        // is absent, indexOf gives -1 and remove returns false.
        int index = model.indexOf(profile);
        boolean isRemoved = model.remove(profile);
        fireTableRowsDeleted(index, index);
        return isRemoved;
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException here, while get returns null.
     */
    public EWusProfile remove(int index){
        EWusProfile removed = model.remove(index);
        fireTableRowsDeleted(index, index);
        return removed;
    }

    public EWusProfile get(int index){
        // Bounds are checked first, so -1 or an index past the end gives null.
        if (! model.isEmpty() && index >= 0 && index < model.size()) {
            return model.get(index);
        }
        return null;
    }

    public boolean isEmpty(){
        return  model.isEmpty();
    }

    public void setContent(List<EWusProfile> content){
        // Because the list is cleared first, passing the model list itself as content leaves the
        // table empty.
        model.clear();
        model.addAll(content);
        fireTableDataChanged();
    }
}

/*
 * Table model that lists Prescriptions by issue date, prescription number, first name and surname.
 * The headers and the non-NFZ notice come from the PrescriptionsDialog resource bundle. The model
 * holds the caller's list and offers no setter and no editing.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Prescription;
import caltaren.zabus.view.PrescriptionsDialog;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PrescriptionsTableModel extends AbstractTableModel {

    private static final int COL_DATE = 0;
    private static final int COL_PRESCRIPTION_NUMBER = 1;
    private static final int COL_FIRSTNAME = 2;
    private static final int COL_SURNAME = 3;

    private String columnNames[];
    private List<Prescription> rowData;
    private final String noNfzLabel;

    public PrescriptionsTableModel(List<Prescription> rowData){
        this.rowData = rowData;
        noNfzLabel = PrescriptionsDialog.getResourceBundle().getString("message_recepta_poza_nfz");
        columnNames = new String[]{ PrescriptionsDialog.getResourceBundle().getString("label_data_wystawienia"),
                                    PrescriptionsDialog.getResourceBundle().getString("label_numer_recepty"),
                                    PrescriptionsDialog.getResourceBundle().getString("label_imie"),
                                    PrescriptionsDialog.getResourceBundle().getString("label_nazwisko")};
    }

    @Override
    public int getRowCount() {
        return rowData.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch(columnIndex){
            case COL_DATE: return rowData.get(rowIndex).getDataWyst();
            case COL_PRESCRIPTION_NUMBER:
                if(rowData.get(rowIndex).isNfz()){
                    return rowData.get(rowIndex).getPrescriptionNumber();
                }
                // Non-NFZ prescriptions show a red HTML notice instead of a number. A column can
                // mix numbers with this text because getColumnClass is not overridden and stays
                // Object.
                return "<html><font color='red'>"+noNfzLabel+"</font>";
            case COL_FIRSTNAME:  return rowData.get(rowIndex).getImie();
            case COL_SURNAME: return rowData.get(rowIndex).getNazwisko();

        }
        // Column indexes outside 0 to 3 give null.
        return null;
    }


}

/*
 * Table model that lists PrescriptionSeries in four columns: creation date, first number, last
 * number and how many numbers remain. Column headers come from the UserPrescriptionsSetupDialog
 * bundle, and the date is turned into text by a shared formatter for the default locale. setData
 * swaps in a new list and tells the table to reload all rows.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.PrescriptionSeries;
import caltaren.zabus.view.options.UserPrescriptionsSetupDialog;

import java.text.DateFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

public class PrescriptionSeriesTableModel extends AbstractTableModel {

    private static final DateFormat dateFormat = DateFormatFactory.getDateFormat(JComponent.getDefaultLocale());

    private static final int COL_DATE = 0;
    private static final int COL_NUMBER_BEGIN = 1;
    private static final int COL_NUMBER_END = 2;
    private static final int COL_REMAINING = 3;

    private String columnNames[];
    private List<PrescriptionSeries> rowData;

    public PrescriptionSeriesTableModel(List<PrescriptionSeries> rowData) {
        this.rowData = rowData;
        columnNames = new String[]{UserPrescriptionsSetupDialog.getResourceBundle().getString("label_data_wprowadzenia"),
            UserPrescriptionsSetupDialog.getResourceBundle().getString("label_numer_poczatkowy"),
            UserPrescriptionsSetupDialog.getResourceBundle().getString("label_numer_koncowy"),
            UserPrescriptionsSetupDialog.getResourceBundle().getString("label_pozostalo")};
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // The column type follows row 0's value; the date column holds formatted text and an empty
        // list answers null, so both give String.
        if (getValueAt(0, col) == null) {
            return String.class;
        } else {
            return getValueAt(0, col).getClass();
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rowData.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // An empty list yields null for every cell instead of indexing into it, which also lets
        // getColumnClass ask for row 0 when there are no rows.
        if (rowData.size() > 0) {
            switch (columnIndex) {
                case COL_DATE:
                    if (rowData.get(rowIndex).getDateCreated() != null) {
                        return dateFormat.format(rowData.get(rowIndex).getDateCreated());
                    }
                    // A missing creation date leaves the switch and returns null, which the table
                    // shows as an empty cell.
                    break;
                case COL_NUMBER_BEGIN:
                    return rowData.get(rowIndex).getBeginNumber();
                case COL_NUMBER_END:
                    return rowData.get(rowIndex).getEndNumber();
                case COL_REMAINING:
                    return rowData.get(rowIndex).getRemainingNumbers();
                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setData(List<PrescriptionSeries> dataList) {
        this.rowData = dataList;
        fireTableDataChanged();
    }

}

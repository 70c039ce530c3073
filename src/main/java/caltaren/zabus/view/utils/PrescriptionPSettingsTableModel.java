/*
 * Table model that shows a list of PrescriptionPrintingSettings as eight columns: a name, six
 * boolean print flags and a justification shown by its localized name. Headers and justification
 * names come from the UserPrescriptionsSetupDialog resource bundle. The two static maps turn
 * justification indexes into names for display and turn names back into indexes when a cell is
 * edited. Edits write straight into the listed settings objects, and the model keeps the caller's
 * list rather than a copy, so changes show through getData.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.PrescriptionPrintingSettings;
import caltaren.zabus.view.options.UserPrescriptionsSetupDialog;

import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PrescriptionPSettingsTableModel extends AbstractTableModel {

    /**
     * order of justification pos - 0 left, 1 center, 2 right
     */
    public static final HashMap<Integer, String> justIdx2NameMap = new HashMap<Integer, String>();
    /**
     * Reverse of justIdx2NameMap, filled from the same bundle keys so that each name maps back to
     * the index it was shown for.
     */
    private static final HashMap<String, Integer> justName2IdxMap = new HashMap<String, Integer>();

    private static final int COL_NAME = 0;
    private static final int COL_NFZ = 1;
    private static final int COL_FRAMES = 2;
    private static final int COL_OUTER_FRAME = 3;
    private static final int COL_PRESCRIPTION_NUMBER = 4;
    private static final int COL_HEADER = 5;
    private static final int COL_PATIENTDATA = 6;
    private static final int COL_JUSTIFICATION = 7;
    
    /**
     * Lies past the eight named columns, so the table never shows it, but getValueAt answers it so
     * callers can read a row's settings id.
     */
    public static final int COL_SETTINGS_ID = 8;

    private String columnNames[];
    private List<PrescriptionPrintingSettings> rowData;

    static{
        justIdx2NameMap.put(0, UserPrescriptionsSetupDialog.getResourceBundle().getString("text_lewa"));
        justIdx2NameMap.put(1, UserPrescriptionsSetupDialog.getResourceBundle().getString("text_srodek"));
        justIdx2NameMap.put(2, UserPrescriptionsSetupDialog.getResourceBundle().getString("text_prawa"));

        justName2IdxMap.put(UserPrescriptionsSetupDialog.getResourceBundle().getString("text_lewa"), 0);
        justName2IdxMap.put(UserPrescriptionsSetupDialog.getResourceBundle().getString("text_srodek"), 1);
        justName2IdxMap.put(UserPrescriptionsSetupDialog.getResourceBundle().getString("text_prawa"), 2);
    }

    public PrescriptionPSettingsTableModel(List<PrescriptionPrintingSettings> rowData) {
        this.rowData = rowData;
        columnNames = new String[]{     UserPrescriptionsSetupDialog.getResourceBundle().getString("label_nazwa"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_nfz"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_ramki"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_obwoluta"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_numer_kod"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_naglowek"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_pacjent_daty"),
                                        UserPrescriptionsSetupDialog.getResourceBundle().getString("label_justowanie") };

    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Takes the type from row 0 so that Boolean columns get Swing's check-box renderer and
        // editor. A null in row 0 falls back to String, and the method relies on at least one row
        // existing.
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
        switch(columnIndex){
            case COL_NAME: return rowData.get(rowIndex).getName();
            case COL_NFZ: return rowData.get(rowIndex).isNfz();
            case COL_FRAMES: return rowData.get(rowIndex).isFrames();
            case COL_OUTER_FRAME: return rowData.get(rowIndex).isOuterFrame();
            case COL_PRESCRIPTION_NUMBER: return rowData.get(rowIndex).isPrescriptionNumber();
            case COL_HEADER: return rowData.get(rowIndex).isHeader();
            case COL_PATIENTDATA: return rowData.get(rowIndex).isPatientData();
            // Turns the stored index into its display name; any index other than 0, 1 or 2 yields
            // null.
            case COL_JUSTIFICATION: return justIdx2NameMap.get(rowData.get(rowIndex).getJustification());
            case COL_SETTINGS_ID: return rowData.get(rowIndex).getSettingsId();
            default: return null;
        }
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public String[] getColumnNames() {
        return columnNames;
    }
    
    public List<PrescriptionPrintingSettings> getData(){
        return rowData;
    }

    public void setData(List<PrescriptionPrintingSettings> dataList){
        this.rowData = dataList;
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Row 0 is locked except for its patient-data column, and every later row is fully
        // editable: (0, COL_NAME) gives false, while (0, COL_PATIENTDATA) and (3, COL_NAME) give
        // true.
        if( row <= 0 && col != COL_PATIENTDATA){
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        PrescriptionPrintingSettings ppSettings = rowData.get(row);
        switch(col){
            case COL_NAME: ppSettings.setName((String)value); break;
            case COL_NFZ: ppSettings.setNfz((Boolean)value); break;
            case COL_FRAMES: ppSettings.setFrames((Boolean)value); break;
            case COL_OUTER_FRAME: ppSettings.setOuterFrame((Boolean)value); break;
            case COL_PRESCRIPTION_NUMBER: ppSettings.setPrescriptionNumber((Boolean)value); break;
            case COL_HEADER: ppSettings.setHeader((Boolean)value); break;
            case COL_PATIENTDATA: ppSettings.setPatientData((Boolean)value); break;
            // The editor supplies the localized name, which the map turns back into 0, 1 or 2.
            case COL_JUSTIFICATION: ppSettings.setJustification(justName2IdxMap.get((String)value)); break;
        }
        // Stores the same object back at its position, so the list must support set. Columns not
        // matched above leave the settings unchanged but are still reported as updated.
        rowData.set(row, ppSettings);
        fireTableCellUpdated(row, col);
    }

}

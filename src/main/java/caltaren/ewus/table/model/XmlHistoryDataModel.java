/*
 * Shows a list of XmlHistoryHeader records as a Swing table with nine columns, one row per record
 * in list order. The constructor fills in localized column headers from a resource bundle.
 * getValueAt maps each column index to a header getter or a formatted value. Only the last column
 * can be edited, and setValueAt writes its Boolean back to the record. The add, remove and
 * setContent methods change the wrapped list and then fire the matching table event so attached
 * views repaint. The list passed to the constructor is kept and changed in place, not copied.
 */
package caltaren.ewus.table.model;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

/**
 * Model danych tabeli prezentującej dane<br>
 * historii pobranych plików XML deklaracji.
 *
 */
public class XmlHistoryDataModel extends AbstractTableModel {

    /**
     * Loaded once when the class is initialized, using the locale from
     * JComponent.getDefaultLocale. If a key is missing from the bundle, the constructor throws
     * MissingResourceException.
     */
    private static final ResourceBundle ewusBundle = ResourceBundle
            .getBundle("caltaren/zabus/internationalization/EwusBundle",
                    JComponent
                            .getDefaultLocale());

    /**
     * Model.
     */
    private List<XmlHistoryHeader> model;

    /**
     * Nazwy kolumn.
     */
    private String[] columnNames;

    /**
     * These indexes are both positions in columnNames and cases in getValueAt, so reordering
     * columns means changing them together.
     */
    private static final int COL_LP = 0;
    private static final int COL_PESEL = 1;
    private static final int COL_FIRST_NAME = 2;
    private static final int COL_LAST_NAME = 3;
    private static final int COL_DATE = 4;
    private static final int COL_STATUS = 5;
    private static final int COL_DOCTOR_NAME = 6;
    private static final int COL_PROFILE_LOGIN = 7;
    private static final int COL_CHECK = 8;

    /**
     * Sizes columnNames and is what getColumnCount reports, so it must stay one more than the
     * highest column index.
     */
    private static final int COL_COUNT = 9;

    /**
     * Formater daty.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Konstruktor.
     *
     * @param model model danych tabeli prezentującej dane historii pobranych
     * plików XML deklaracji
     */
    public XmlHistoryDataModel(List<XmlHistoryHeader> model) {
        super();
        this.model = model;
        columnNames = new String[COL_COUNT];
        columnNames[COL_LP] = ewusBundle.getString("column_lp");
        columnNames[COL_PESEL] = ewusBundle.getString("column_pesel");
        columnNames[COL_FIRST_NAME] = ewusBundle.getString("column_first_name");
        columnNames[COL_LAST_NAME] = ewusBundle.getString("column_last_name");
        columnNames[COL_DATE] = ewusBundle.getString("column_date");
        columnNames[COL_STATUS] = ewusBundle.getString("column_status");
        columnNames[COL_DOCTOR_NAME] = ewusBundle.getString("column_doctor_name");
        columnNames[COL_PROFILE_LOGIN] = ewusBundle.getString("column_profile_login");
        columnNames[COL_CHECK] = ewusBundle.getString("column_import");
    }

    @Override
    public int getRowCount() {
        // A null list gives zero rows instead of failing here.
        return (this.model == null) ? 0 : this.model.size();
    }

    @Override
    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public String getColumnName(int column) {
        return this.columnNames[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the import check-box column accepts edits, so the table editor only sends values to
        // setValueAt for that column.
        return columnIndex == COL_CHECK;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {

        // Reporting Boolean makes JTable use its check-box renderer and editor for the import
        // column. Reporting Integer right-aligns the row number.
        if (columnIndex == COL_CHECK) {
            return Boolean.class;
        } else if (columnIndex == COL_LP) {
            return Integer.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        XmlHistoryHeader header = model.get(rowIndex);

        switch (columnIndex) {
            case COL_LP:
                // Row numbers start at 1 and come from the current row position, not from a stored
                // field. Row index 0 shows 1, and later rows renumber after a removal.
                return rowIndex + 1;
            case COL_PESEL:
                return header.getPesel();
            case COL_FIRST_NAME:
                return header.getFirstName();
            case COL_LAST_NAME:
                return header.getLastName();
            case COL_DATE:
                // Formats to minute precision with pattern yyyy-MM-dd HH:mm, so seconds are
                // dropped.
                return sdf.format(header.getDate());
            case COL_STATUS:
                // Shows the Status short name; for example, FAIL appears as Brak ubezpieczenia.
                return header.getStatus().getShortName();
            case COL_DOCTOR_NAME:
                return header.getDoctorName();
            case COL_PROFILE_LOGIN:
                return header.getEwusProfileLogin();
            case COL_CHECK:
                return header.isCheck();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        XmlHistoryHeader header = model.get(row);

        if (column == COL_CHECK) {
            // The cast expects the editor to return a Boolean, which matches what getColumnClass
            // reports for this column.
            header.setCheck((Boolean) aValue);
        }
    }

    /**
     * Dodanie rekordu.
     *
     * @param user rekord
     */
    public void add(XmlHistoryHeader user) {
        this.model.add(user);
        // Finds the new row's position after appending it, so the insert event names that row.
        int index = this.model.indexOf(user);
        this.fireTableRowsInserted(index, index);
    }

    /**
     * Usunięcie rekordu.
     *
     * @param user rekord
     * @return informacja o sukcesie
     */
    public boolean remove(XmlHistoryHeader user) {
        // The index must be read before removal, because indexOf cannot find the record once it is
        // gone.
        int index = this.model.indexOf(user);
        boolean isRemoved = this.model.remove(user);
        this.fireTableRowsDeleted(index, index);
        return isRemoved;
    }

    /**
     * Usunięcie rekordu.
     *
     * @param index indeks rekordu w tabeli modelu
     * @return usunięty rekord
     */
    public XmlHistoryHeader remove(int index) {
        // List.remove throws for an index outside the list, and in that case no delete event
        // fires.
        XmlHistoryHeader removed = this.model.remove(index);
        this.fireTableRowsDeleted(index, index);
        return removed;
    }

    /**
     * Zwraca rekord.
     *
     * @param index indeks rekordu
     * @return rekord
     */
    public XmlHistoryHeader get(int index) {
        // Out-of-range indexes return null instead of throwing; with three records, index 3 or -1
        // gives null.
        if ((!this.model.isEmpty()) && (index >= 0) && index < this.model.size()) {
            return this.model.get(index);
        }
        return null;
    }

    /**
     * Ustala czy model zawiera jakieś rekordy.
     *
     * @return true gdy model jest pusty
     */
    public boolean isEmpty() {
        return this.model.isEmpty();
    }

    /**
     * Zastępuje zawartość modelu.
     *
     * @param content nowa zawartość modelu
     */
    public void setContent(List<XmlHistoryHeader> content) {
        // Clears and refills the same list object rather than replacing the reference, so the list
        // first given to the constructor holds the new content. One data-changed event then makes
        // the table reread every row.
        this.model.clear();
        this.model.addAll(content);
        this.fireTableDataChanged();
    }

    /**
     * Pobiera zawartość modelu.
     *
     * @return model
     */
    public List<XmlHistoryHeader> getContent() {
        // Returns the live list, not a copy, so changes made through it fire no table events.
        return this.model;
    }
}

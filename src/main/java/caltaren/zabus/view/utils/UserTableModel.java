package caltaren.zabus.view.utils;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class UserTableModel extends AbstractTableModel {

    //column id's
    private static final int COL_FIRSTNAME = 0;
    /**
     * These indexes are both the order of columnNames and the switch cases below; columnNames
     * needs at least COL_COUNT entries or getColumnName throws.
     */
    private static final int COL_LASTNAME = 1;
    private static final int COL_USERNAME = 2;
    private static final int COL_RECEPTION = 3;
    private static final int COL_TIMETABLE = 4;
    private static final int COL_DOCTOR = 5;
    private static final int COL_EDIT_ALL_DATA = 6;
    private static final int COL_PASSWORD_REMEMBER = 7;
    private static final int COL_TIMETABLE_COLOR = 8;

    private static final int COL_COUNT = 9;

    //model of the table
    private List<User> model;
    private String[] columnNames;

    /**
     * Default constructor for table model of users
     *
     * @param users array of user which is holded by this table
     * @param columnNames all column headers
     */
    public UserTableModel(User[] users, String[] columnNames) {
        // The array is copied into a growable list so add and remove work; a null array throws
        // here.
        model = new ArrayList<User>(Arrays.asList(users));
        this.columnNames = columnNames;
    }

    @Override
    public int getRowCount() {
        return (model == null) ? 0 : model.size();
    }

    @Override
    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // only the timetable color is editable
        return (columnIndex == COL_TIMETABLE_COLOR);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COL_FIRSTNAME:
            case COL_LASTNAME:
            case COL_USERNAME:
                return String.class;
            case COL_RECEPTION:
            case COL_TIMETABLE:
            case COL_EDIT_ALL_DATA:
            case COL_PASSWORD_REMEMBER:
            case COL_DOCTOR:
                return Boolean.class;
            case COL_TIMETABLE_COLOR:
                return Color.class;
        }
        //unknown column object type - return string class
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        User user = model.get(rowIndex);
        Object object = null;
        switch (columnIndex) {
            case COL_FIRSTNAME:
                object = user.getFirstName();
                break;
            case COL_LASTNAME:
                object = user.getLastName();
                break;
            case COL_USERNAME:
                object = user.getLogin();
                break;
            case COL_RECEPTION:
                object = user.isReception();
                break;
            case COL_TIMETABLE:
                object = user.isViewTimetable();
                break;
            case COL_DOCTOR:
                object = user.isDoctor();
                break;
            case COL_EDIT_ALL_DATA:
                object = user.isEditAllData();
                break;
            case COL_PASSWORD_REMEMBER:
                object = user.canRememberPassword();
                break;
            case COL_TIMETABLE_COLOR:
                // The stored int is read as RGB with alpha forced opaque, matching getRGB in
                // setValueAt.
                object = new Color(user.getTimeTableColor());
                break;
        }
        return object;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {

        // only the following row elements
        if (column == COL_RECEPTION || column == COL_TIMETABLE || column == COL_EDIT_ALL_DATA || column == COL_PASSWORD_REMEMBER || column == COL_TIMETABLE_COLOR) {
            User u = model.get(row);
            if (column == COL_RECEPTION) {
                u.setReception((Boolean) aValue);
            }
            if (column == COL_TIMETABLE) {
                u.setViewTimetable((Boolean) aValue);
            }
            if (column == COL_EDIT_ALL_DATA) {
                u.setEditAllData((Boolean) aValue);
            }
            if (column == COL_PASSWORD_REMEMBER) {
                u.setRememberPassword((Boolean) aValue);
            }
            if (column == COL_TIMETABLE_COLOR) {
                u.setTimeTableColor(((Color) aValue).getRGB());
            }
            if (column == COL_DOCTOR) {
                u.setDoctor((Boolean) aValue);
            }
            try {
                // Every accepted edit is written to the database at once; a failure is only logged
                // and the in-memory user keeps the new value.
                UserController.getInstance().updateUserAuthority(u);
            } catch (DatabaseException ex) {
                Logger.getLogger(UserTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Add new user to this model table
     *
     * @param user added user
     */
    public void add(User user) {
        model.add(user);
        // indexOf finds the first equal user, so with duplicates the fired index can differ from
        // the appended row.
        int index = model.indexOf(user);
        fireTableRowsInserted(index, index);
    }

    /**
     * Remove user from this model table
     *
     * @param user removed user
     */
    public boolean remove(User user) {
        // The index is taken before removal because it is needed for the event; if the user is
        // absent it is -1 and the delete event still fires.
        int index = model.indexOf(user);
        boolean isRemoved = model.remove(user);
        fireTableRowsDeleted(index, index);
        return isRemoved;
    }

    /**
     * Remove user from this model table on specified index
     *
     * @param index index of user in table model
     * @return removed user
     */
    public User remove(int index) {
        // An out-of-range index throws before any event fires.
        User removed = model.remove(index);
        fireTableRowsDeleted(index, index);
        return removed;
    }

    /**
     * Return user on specified index. If model table is empty or index out of
     * range - null is returned.
     *
     * @param index index of wanted user
     * @return user on specified position or null
     */
    public User get(int index) {
        return (model.isEmpty() || index < 0 || index >= model.size()) ? null : model.get(index);
    }

    /**
     * Indicates whether the table model is empty or not
     *
     * @return true when table is empty
     */
    public boolean isEmpty() {
        return model.isEmpty();
    }

    /**
     * Set content of this model table.
     *
     * @param content new content
     */
    public void setContent(User[] content) {
        model.clear();
        model.addAll(Arrays.asList(content));
        fireTableDataChanged();
    }

    /**
     * Class implementing predicate for highlighting specified user in
     * JXTreeTable
     *
     */
    public class SpecialUserHighlighter implements HighlightPredicate {

        //User to highlight
        User userToHighlight;

        public SpecialUserHighlighter(User user) {
            this.userToHighlight = user;
        }

        @Override
        public boolean isHighlighted(Component comp, ComponentAdapter compAdapt) {
            int modelRow = compAdapt.row;
            try {
                // The row is taken from the adapter as a model index; any failure, such as a row
                // beyond the list or a null user, simply means no highlight.
                return (model.get(modelRow).getID() != userToHighlight.getID()) ? false : true;
            } catch (Exception ex) {
                return false;
            }
        }
    }
}

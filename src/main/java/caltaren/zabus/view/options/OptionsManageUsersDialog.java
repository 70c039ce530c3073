/*
 * Shows the users stored by UserController in a JXTable backed by a UserTableModel, and lets the
 * user add, edit and remove them through modal dialogs. The constructor needs a fixed order: the
 * model is built first, initComponents hands it to the table, and lateInitComponents fills it and
 * wires the renderers and the selection listener. Each button handler stops any open cell edit,
 * opens its dialog, writes an accepted result through UserController and then reads the whole list
 * again. Controller failures are logged and reported in an error dialog; reload failures are only
 * logged.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.AddUserDialog;
import caltaren.zabus.view.EditUserDialog;
import caltaren.zabus.view.VerifyPasswordDialog;
import caltaren.zabus.view.utils.ColorEditor;
import caltaren.zabus.view.utils.ColorRenderer;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.OptionsCard;
import caltaren.zabus.view.utils.UserTableModel;

import java.awt.Color;
import java.awt.Frame;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * Karta opcji "Użytkownicy": lista użytkowników z prawami i kolorem w terminarzu oraz dodawanie,
 * edycja i usuwanie, tak jak w ManageUsersDialog. Zmiany trafiają do bazy od razu (jak w tamtym
 * oknie); kolor zmieniony w tabeli zapisuje UserTableModel.
 */
public class OptionsManageUsersDialog extends javax.swing.JPanel implements OptionsCard {

    /**
     * Supplies the nine column headers, the button labels and the texts of the warning and error
     * dialogs.
     */
    private static final ResourceBundle manageUserBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ManageUserBundle");

    /**
     * Created once in earlyInitComponents; reloadUsers only replaces its content, so the table and
     * the highlighter keep pointing at the same model.
     */
    private UserTableModel userTableModel;

    public OptionsManageUsersDialog() {
        // Model musi istnieć przed initComponents, który podaje go tabeli.
        earlyInitComponents();
        initComponents();
        lateInitComponents();
    }

    private void earlyInitComponents() {
        // Kolejność nagłówków odpowiada kolumnom UserTableModel (COL_FIRSTNAME ... COL_TIMETABLE_COLOR).
        String[] columnNames = {manageUserBundle.getString("Imie"),
            manageUserBundle.getString("Nazwisko"),
            manageUserBundle.getString("Nazwa_uzytkownika"),
            manageUserBundle.getString("kolumna_recepcja"),
            manageUserBundle.getString("kolumna_terminarz"),
            manageUserBundle.getString("kolumna_lekarz"),
            manageUserBundle.getString("kolumna_edycja"),
            manageUserBundle.getString("kolumna_haslo"),
            manageUserBundle.getString("kolumna_kolor")};
        // Starts with no rows; the first database read happens in lateInitComponents, after the
        // table exists.
        userTableModel = new UserTableModel(new User[0], columnNames);
    }

    private void lateInitComponents() {
        reloadUsers();
        // These apply to every column whose model class is Color, so the colour column is drawn as
        // a swatch and edited with ColorEditor.
        userTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
        userTable.setDefaultEditor(Color.class, new ColorEditor());
        // Zalogowany użytkownik jest wyróżniony tak jak w ManageUsersDialog.
        userTable.setHighlighters(new Highlighter[]{
            new ColorHighlighter(userTableModel.new SpecialUserHighlighter(CurrentUser.getCurrentUser()), Colors.Gray.alpha(0.5f), userTable.getForeground())
        });
        // Single selection makes getSelectedUser and both handlers work on exactly one row.
        userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        userTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing are skipped, so button state
                // is set once per final selection.
                if (!e.getValueIsAdjusting()) {
                    setControlState(userTable.getSelectedRow() != -1);
                }
            }
        });
        // Nothing is selected after loading, so edit and remove start disabled.
        setControlState(false);
    }

    /** Edycja i usuwanie tylko przy zaznaczonym wierszu; konta "admin" nie można usunąć. */
    private void setControlState(boolean isEnabled) {
        // The selected user is read here rather than passed in; for example, with the "admin" row
        // selected, isEnabled is true, edit is enabled and remove stays disabled. The login
        // comparison is case-sensitive.
        User user = getSelectedUser();
        if (user != null && user.getLogin().equals("admin")) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(isEnabled);
        }
        editButton.setEnabled(isEnabled);
    }

    private User getSelectedUser() {
        int row = userTable.getSelectedRow();
        // Maps the view row to the model row, so the right user is returned even if the view order
        // ever differs from the model order.
        return row == -1 ? null : userTableModel.get(userTable.convertRowIndexToModel(row));
    }

    private void reloadUsers() {
        try {
            // If either exception is thrown the table keeps its previous rows.
            userTableModel.setContent(UserController.getInstance().getUsers());
        } catch (DatabaseException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /** Okna użytkowników wymagają ramki jako właściciela; karta leży w OptionsDialog. */
    private Frame getOwnerFrame() {
        return JOptionPane.getFrameForComponent(this);
    }

    private void stopEditing() {
        // Committing an open colour edit here hands the value to the model before a dialog opens
        // or reloadUsers replaces the rows.
        if (userTable.isEditing()) {
            userTable.getCellEditor().stopCellEditing();
        }
    }

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        stopEditing();
        AddUserDialog dialog = new AddUserDialog(getOwnerFrame(), true);
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so this call returns only after the user closes it.
        dialog.setVisible(true);
        // A cancelled dialog writes nothing and skips the reload.
        if (dialog.getResult() == AddUserDialog.RESULT_ACCEPT) {
            try {
                UserController.getInstance().addUser(dialog.getUser());
            } catch (DatabaseException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
                showError(ex.getLocalizedMessage());
            } catch (UserException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
                showError(ex.getLocalizedMessage());
            }
            // Runs after a failed add too, so the table always shows what the database holds.
            reloadUsers();
        }
    }

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
        stopEditing();
        // The user is taken before the dialog opens; a null result means no row is selected and
        // nothing happens.
        User selected = getSelectedUser();
        if (selected == null) {
            return;
        }
        EditUserDialog dialog = new EditUserDialog(getOwnerFrame(), true);
        dialog.setUser(selected);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // Only an accepted dialog is written; only DatabaseException is caught for this update.
        if (dialog.getResult() == EditUserDialog.RESULT_ACCEPT) {
            try {
                // EditUserDialog nie niesie koloru terminarza (ten zmienia się w tabeli), a kolejność
                // w terminarzu i puste profile obsługuje updateUserWithoutColor.
                UserController.getInstance().updateUserWithoutColor(dialog.getUser());
            } catch (DatabaseException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
                showError(ex.getLocalizedMessage());
            }
            reloadUsers();
        }
    }

    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        stopEditing();
        User selected = getSelectedUser();
        if (selected == null) {
            return;
        }
        // Jak w ManageUsersDialog: usunięcie potwierdza się hasłem usuwanego użytkownika.
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(getOwnerFrame(), true);
        dialog.setWarningText(manageUserBundle.getString("userDeleteWarning"));
        // The dialog checks the typed password against the stored password of the user being
        // removed, not against the logged-in user.
        dialog.setPasswordToVerify(selected.getPassword());
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // The result is compared with the JOptionPane constant, not with a constant of the dialog
        // class.
        if (dialog.getResult() == JOptionPane.OK_OPTION) {
            try {
                // Removal goes by ID, so the row object itself is not needed after this call.
                UserController.getInstance().removeUser(selected.getID());
            } catch (DatabaseException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
                showError(ex.getLocalizedMessage());
            }
            reloadUsers();
        }
    }

    private void showError(String details) {
        // The generic save-error text comes first and the exception message follows on a new line;
        // with null details only the generic text is shown.
        JOptionPane.showMessageDialog(this,
                manageUserBundle.getString("user_save_err") + (details == null ? "" : "\n" + details),
                manageUserBundle.getString("title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /** Niezatwierdzona edycja koloru jest kończona przed zmianą karty. */
    @Override
    public boolean doValidate(boolean showErrorMessages) {
        // Always returns true, since the card has nothing to check beyond closing an open edit.
        stopEditing();
        return true;
    }

    /**
     * Dodanie, edycja i usunięcie zapisują się od razu; tu zostaje tylko zatwierdzenie koloru
     * edytowanego w chwili naciśnięcia OK (UserTableModel zapisuje go do bazy).
     */
    @Override
    public void saveOptions() {
        stopEditing();
    }

    /**
     * Must run after earlyInitComponents, because the table receives userTableModel here and a
     * null model would leave it empty.
     */
    private void initComponents() {

        introLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        userTable = new org.jdesktop.swingx.JXTable();
        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();

        introLabel.setText(manageUserBundle.getString("options_users_intro"));
        introLabel.setName("introLabel"); // NOI18N

        userTable.setModel(userTableModel);
        // Sorting is off, so the view order matches the model order.
        userTable.setSortable(false);
        // Lets the table scroll sideways instead of squeezing all nine columns into the panel
        // width.
        userTable.setHorizontalScrollEnabled(true);
        userTable.setName("userTable"); // NOI18N
        jScrollPane1.setViewportView(userTable);

        addButton.setText(manageUserBundle.getString("Dodaj"));
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        editButton.setText(manageUserBundle.getString("Edytuj"));
        editButton.setName("editButton"); // NOI18N
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        removeButton.setText(manageUserBundle.getString("usun"));
        removeButton.setName("removeButton"); // NOI18N
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label and scroll pane stretch from a preferred 530 pixels, and the three buttons sit
        // in one row at the leading edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(introLabel, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton)))
                .addContainerGap())
        );
        // The scroll pane takes any extra height (preferred 330); the label and button row keep
        // their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(introLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(removeButton))
                .addContainerGap())
        );
    }

    /**
     * These fields are assigned only in initComponents and are null before it runs, so earlier
     * code must not touch them.
     */
    private javax.swing.JButton addButton;
    private javax.swing.JButton editButton;
    private javax.swing.JLabel introLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton removeButton;
    private org.jdesktop.swingx.JXTable userTable;
}

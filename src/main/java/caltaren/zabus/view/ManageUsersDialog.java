/*
 * Modal dialog that lists all users in a table and lets an administrator add, edit or delete them.
 * The table model is built before the form components, because initComponents hands it to the
 * table. Once the components exist, the rows are loaded from UserController and the current user's
 * row is highlighted. Edit and remove are enabled only while a row is selected, and remove stays
 * disabled for the "admin" login. After each successful change the whole user list is read again
 * from the controller rather than patched in place. Deletion first asks for the selected user's
 * password through a verification dialog.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.UserTableModel;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;

public class ManageUsersDialog extends javax.swing.JDialog {
    /**
     * Supplies every visible string: column headers, title, button labels and error texts.
     */
    private static final java.util.ResourceBundle manageUserBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/ManageUserBundle");
    
    /**
     * Built in earlyInitComponents and shared by the table, the highlighter and all button
     * handlers, which map the selected row back to a User through it.
     */
    private UserTableModel userTableModel;
    
    /** Creates new form ManageUsersDialog */
    public ManageUsersDialog(java.awt.Frame parent, boolean modal) 
    {
        // Order matters: earlyInit must run before initComponents, which binds the table to this
        // model, and lateInit must follow it, because it uses the labels, table and buttons
        // created there.
        super(parent, modal);
        earlyInitComponents(); // messy code for component init
        // NOTE: enter your code afterward initComponents()
        initComponents();
        // NOTE: put here your initialization code
        lateInitComponents(); // messy code for component init
    }

    private void earlyInitComponents() 
    {
        // Nine headers; UserTableModel is expected to supply one value per column in this same
        // order.
        String[] columnName = {manageUserBundle.getString("Imie"), manageUserBundle.getString("Nazwisko"), manageUserBundle.getString("Nazwa_uzytkownika"),
            manageUserBundle.getString("kolumna_recepcja"), manageUserBundle.getString("kolumna_terminarz"), manageUserBundle.getString("kolumna_lekarz"),
            manageUserBundle.getString("kolumna_edycja"), manageUserBundle.getString("kolumna_haslo"), manageUserBundle.getString("kolumna_kolor")};
        // Starts empty; real rows are set in lateInitComponents.
        userTableModel = new UserTableModel(new User[]{}, columnName);
    }

    private void lateInitComponents() 
    {
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());

        // If loading fails, getAllUsers has already logged the error and returns null, which is
        // passed to the model as is.
        userTableModel.setContent(getAllUsers());
        // Rows matched by the model's SpecialUserHighlighter for the logged-in user are painted
        // gray at 50% opacity, keeping the table's text colour.
        userTable.setHighlighters(new Highlighter[] {
            new ColorHighlighter(userTableModel.new SpecialUserHighlighter(getCurrentUser()), Colors.Gray.alpha(0.5f), userTable.getForeground())
        });
        
        // controls are enabled only while a row is selected
        userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        userTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Only settled selection changes update the buttons; a row of -1 means nothing is
                // selected.
                if (!e.getValueIsAdjusting()) {
                    if (userTable.getSelectedRow() == -1) {
                        // item selected nomore
                        setControlState(false);
                    }
                    else {
                        // item selected, enable controls
                        setControlState(true);
                    }
                }
            }
        });
        // No row is selected when the dialog opens, so edit and remove start disabled.
        setControlState(false);
    }
    
    /**
     * Remove is disabled whenever the selected user's login is "admin", even when isEnabled is
     * true; edit simply follows isEnabled.
     */
    private void setControlState(boolean isEnabled) {
        // admin user is not allowed to be deleted
        User user = userTableModel.get(userTable.getSelectedRow());
        if (user != null && user.getLogin().equals("admin")) {
            removeButton.setEnabled(false);
        }
        else {
            removeButton.setEnabled(isEnabled);
        }
        // enable others
        editButton.setEnabled(isEnabled);
    }
    
    private User getCurrentUser() 
    {
        return CurrentUser.getCurrentUser();
    }
    
    /**
     * Returns the full user array, or null after logging if the controller raises either
     * exception.
     */
    private User[] getAllUsers() {
        try {
            return UserController.getInstance().getUsers();
        } 
        catch (DatabaseException ex) {
            Logger.getLogger(ManageUsersDialog.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } 
        catch (UserException ex) {
            Logger.getLogger(ManageUsersDialog.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        titleLabel = new org.jdesktop.swingx.JXLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        userTable = new org.jdesktop.swingx.JXTable();
        closeButton = new javax.swing.JButton();
        addButon = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        titleLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24user.png"))); // NOI18N
        titleLabel.setText(manageUserBundle.getString("zarzadzanie_uzytkownikami"));
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        titleLabel.setName("titleLabel"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        userTable.setModel(userTableModel);
        userTable.setName("userTable"); // NOI18N
        // Sorting is off, so a table row index is also the model index used with
        // userTableModel.get.
        userTable.setSortable(false);
        jScrollPane1.setViewportView(userTable);

        closeButton.setText(manageUserBundle.getString("Zamknij"));
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        addButon.setText(manageUserBundle.getString("Dodaj"));
        addButon.setName("addButon"); // NOI18N
        addButon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButonActionPerformed(evt);
            }
        });

        removeButton.setText(manageUserBundle.getString("usun"));
        removeButton.setName("removeButton"); // NOI18N
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        editButton.setText(manageUserBundle.getString("Edytuj"));
        editButton.setName("editButton"); // NOI18N
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Add, remove and edit sit at the left; the stretchable gap (274 px preferred) pushes
        // Close to the right edge as the dialog widens.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addButon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 274, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The table is the only part that grows vertically (342 px preferred), keeping the title
        // above and the button row at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)
                    .addComponent(addButon)
                    .addComponent(removeButton)
                    .addComponent(editButton))
                .addContainerGap())
        );

        // pack sizes the dialog from these preferred sizes.
        pack();
    }//GEN-END:initComponents

    private void addButonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButonActionPerformed
        // The dialog is modal, so setVisible below blocks until it closes and the result can be
        // read right after.
        AddUserDialog dialog = new AddUserDialog((java.awt.Frame) getParent(), true);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
        // result 0 means the dialog was accepted
        if (dialog.getResult() == 0) {
            // The new user comes from the dialog; add failures are logged and also shown to the
            // user with the save-error text.
            User user = dialog.getUser();            
            try {
                // attempt to add user to database
                UserController.getInstance().addUser(user);
                // XXX: reloading all users, later need to add changes
                userTableModel.setContent(getAllUsers());
            }
            catch (DatabaseException ex) {
                Logger.getLogger(ManageUsersDialog.class.getName()).log(Level.SEVERE, null, ex);
                ExceptionDisplayer.showDatabaseException(this, manageUserBundle.getString("user_save_err"), ex);
            }
            catch (UserException ex) {
                Logger.getLogger(ManageUsersDialog.class.getName()).log(Level.SEVERE, null, ex);
                ExceptionDisplayer.showUserException(this, manageUserBundle.getString("user_save_err"), ex);
            }
        }
    }//GEN-LAST:event_addButonActionPerformed

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        EditUserDialog dialog = new EditUserDialog((java.awt.Frame) getParent(), true);
        // The selected row's user is handed to the edit dialog before it is shown, so it opens
        // with that user's current values.
        dialog.setUser(userTableModel.get(userTable.getSelectedRow()));
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
        // result 0 means the dialog was accepted
        if (dialog.getResult() == 0) {
            User user = dialog.getUser();
            try {
                // attempt to update user in database; the edit dialog carries no timetable colour
                UserController.getInstance().updateUserWithoutColor(user);
                // XXX: reloading all users, later need to add changes
                userTableModel.setContent(getAllUsers());
            } // XXX: need to handle exceptions
            catch (DatabaseException ex) {
                Logger.getLogger(ManageUsersDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_editButtonActionPerformed

    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        // Weryfikacja hasla
        VerifyPasswordDialog dialog = new VerifyPasswordDialog((java.awt.Frame) getParent(), true);
        // The dialog is packed after the warning text is set, so its size fits that text.
        dialog.setWarningText(manageUserBundle.getString("userDeleteWarning"));
        dialog.pack();
        // set password to compare
        User selected = userTableModel.get(userTable.getSelectedRow());
        // The dialog checks what is typed against the selected user's stored password, not against
        // the current user's.
        dialog.setPasswordToVerify(selected.getPassword());
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
        // result 0 means the password was verified
        if (dialog.getResult() == 0) {
            try {
                // attempt to remove user from database
                UserController.getInstance().removeUser(selected.getID());
                // XXX: reloading all users, later need to add changes
                userTableModel.setContent(getAllUsers());
            } // XXX: need to handle exceptions
            catch (DatabaseException ex) {
                Logger.getLogger(ManageUsersDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Close and the window's close box both dispose of the dialog, since the default close
     * operation is DISPOSE_ON_CLOSE.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
       //close dialog 
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButon;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton editButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton removeButton;
    private org.jdesktop.swingx.JXLabel titleLabel;
    private org.jdesktop.swingx.JXTable userTable;
    // End of variables declaration//GEN-END:variables

}

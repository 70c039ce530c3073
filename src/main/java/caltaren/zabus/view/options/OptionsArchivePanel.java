/*
 * Lets a user view and edit the connection settings of an archive database, either a SQLite file
 * or a PostgreSQL server, as one card of an options dialog. Fields are filled from a SysOptions
 * object and stay disabled until the edit checkbox is ticked and the current user passes a
 * password dialog; then only the panel matching the database type selected in an
 * OptionsDatabasePanel is enabled. Which panel is enabled is the shared state that doValidate,
 * getStateAsMap and saveOptions all read to decide which settings apply. Any edit marks the data
 * unchecked, so the next doValidate runs a connection check on a SwingWorker while a dialog waits,
 * and that check may install or upgrade the archive database and copy users into it. saveOptions
 * writes the enabled panel's values back to SysOptions.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabaseState;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.DbConnCheckDialog;
import caltaren.zabus.view.VerifyPasswordDialog;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.OptionsCardChecked;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AbstractDocument;

/**
 * Overrides isChanged, doValidate and saveOptions from OptionsCardChecked; isDataValid is an extra
 * public query of the same validity flag that doValidate maintains.
 */
public class OptionsArchivePanel extends javax.swing.JPanel implements OptionsCardChecked
{
    /**
     * Shared by all instances and supplies most label texts and every validation and error
     * message; a missing key makes ResourceBundle throw MissingResourceException at the lookup.
     */
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");
    
    /**
     * Created on the first click of the file button and then reused, so later dialogs reopen where
     * the user last browsed.
     */
    private JFileChooser fc = null;
    /**
     * Source of the values shown by loadCurrent and target of saveOptions.
     */
    private SysOptions options;
    /**
     * Set by any non-empty change to a watched text field; only myInit ever resets it.
     */
    private boolean isChanged;
    /**
     * True while the current field values are known to connect. It starts true because the values
     * come from saved options, turns false on any edit, and is then set by the connection check in
     * doValidate.
     */
    private boolean isDataValid;
    /**
     * Created on the first connection check and reused for every later one.
     */
    private DbConnCheckDialog dbCheckDialog = null;
    /**
     * Consulted only by setEditDbData, to learn which database type's panel to enable.
     */
    private OptionsDatabasePanel dbPanel;
    /**
     * Users read from the main database on the first doValidate and copied into a newly created
     * archive; stays null if that read fails, so the next doValidate tries again.
     */
    private User[] dbUsers;

    /**
     * Keys of the map built by getStateAsMap and read by checkConnection; both chosen flags are
     * always present, the remaining keys only for the chosen type.
     */
    private static final String KEY_CHOSEN_POSTGRES = "choosenpostgres";
    private static final String KEY_CHOSEN_SQLITE = "choosensqlite";
    private static final String KEY_SQLITE_PATH = "sqlitepath";
    private static final String KEY_POSTGRES_HOST = "postgreshost";
    private static final String KEY_POSTGRES_USER = "postgresuser";
    private static final String KEY_POSTGRES_PASS = "postgrespass";
    private static final String KEY_POSTGRES_DB = "postgresdb";
    private static final String KEY_POSTGRES_SSL = "postgresssl";

    
    
    /**
     * Order matters: loadCurrent fills the fields before myInit attaches the change listeners and
     * resets both flags, so the loaded values neither count as edits nor force a connection check.
     * setEditDbData(false) then locks both panels until editing is unlocked.
     */
    public OptionsArchivePanel(SysOptions options, OptionsDatabasePanel dbPanel)
    {
        this.options = options;
        this.dbPanel = dbPanel;
        dbUsers = null;
        initComponents();
        loadCurrent();
        myInit();
        setEditDbData(false);
    }
    
    private void myInit()
    {
        // ograniczam wielkosc pol tekstowych
        ((AbstractDocument)sqlitePathTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresHostTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresDatabaseTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresUserTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresPassPF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
 
        // Set here rather than at declaration; the constructor relies on this running after
        // loadCurrent so the freshly loaded values start out unchanged and valid.
        isChanged = false;
        isDataValid = true;

        // One listener instance serves all five text documents. The SSL checkbox has no listener,
        // so toggling it alone neither marks the panel changed nor forces a new connection check.
        ChangeDocumentListener cdl = new ChangeDocumentListener();
        sqlitePathTF.getDocument().addDocumentListener(cdl);
        postgresDatabaseTF.getDocument().addDocumentListener(cdl);
        postgresHostTF.getDocument().addDocumentListener(cdl);
        postgresPassPF.getDocument().addDocumentListener(cdl);
        postgresUserTF.getDocument().addDocumentListener(cdl);
    }
    
    private void loadCurrent()
    {
        // Loads both the SQLite and the PostgreSQL settings whatever type is selected, so
        // whichever panel setEditDbData later enables already shows its stored values.
        sqlitePathTF.setText(options.getArchiveSqliteFilename());
        postgresHostTF.setText(options.getArchivePostgresHost());
        postgresUserTF.setText(options.getArchivePostgresUser());
        postgresPassPF.setText(options.getArchivePostgresPass());
        postgresDatabaseTF.setText(options.getArchivePostgresDatabase());
        postgresSslCB.setSelected(options.getArchivePostgresSsl());
    }

    // wlacza/wylacza wszystkie komponenty panela
    private void setSelectedPanel(JPanel panel, boolean isEnabled)
    {
        panel.setEnabled(isEnabled);
        // Only direct children are touched; components nested inside a child container keep their
        // own enabled state.
        for(final Component component : panel.getComponents())
        {
            component.setEnabled(isEnabled);
        }
    }
    
    // pobiera obiekt currentUser
    private User getCurrentUser()
    {
        return CurrentUser.getCurrentUser();
    }
    
    // dialog do wpisania hasla uzytkownika - pewnosc
    private boolean verifyUser()
    {
        // A new dialog is created on every call and centred on this panel before it is shown.
        VerifyPasswordDialog verifyDialog = new VerifyPasswordDialog(null, true);
        verifyDialog.setLocationRelativeTo(this);
        User user = getCurrentUser();
        verifyDialog.setWarningText("<html>Opcja ta pozwala na zmian\u0119"
                + " parametr\u00f3w po\u0142\u0105czenia do bazy danych. Operacje"
                + " te powinny by\u0107 wykonywane z du\u017c\u0105 doz\u0105 ostro\u017cno\u015bci.");
        // Re-lays out the dialog after the warning text has changed, before it becomes visible.
        verifyDialog.invalidate();
        verifyDialog.validate();
        // The current user's stored password is handed to the dialog as the value the typed entry
        // is checked against.
        verifyDialog.setPasswordToVerify(user.getPassword());
        verifyDialog.setVisible(true);
        // Any result other than OK_OPTION counts as refusal.
        if(verifyDialog.getResult() == JOptionPane.OK_OPTION)
        {
            return true;
        }
        return false;                
    }

    /**
     * While editing, exactly one panel is enabled: the SQLite panel when dbPanel reports sqlite,
     * the PostgreSQL panel for any other type. When not editing, neither is. doValidate,
     * getStateAsMap and saveOptions test sqlitePanel first, and this one-panel rule keeps their
     * choices consistent.
     */
    private void setEditDbData(boolean doEdit)
    {
        if(doEdit)
        {
          // Wlacz indywidualnie
          if( dbPanel.getSelectedDB() == OptionsDatabasePanel.DBtype.sqlite )
          {
            sqlitePanel.setEnabled(doEdit);
            setSelectedPanel(sqlitePanel, doEdit);
          }
          else
          {
            postgresPanel.setEnabled(doEdit);
            setSelectedPanel(postgresPanel, doEdit);
          }
        }
        else
        {
            // Locking always disables both panels regardless of the selected type, so doValidate
            // then performs no field checks.
            sqlitePanel.setEnabled(doEdit);
            setSelectedPanel(sqlitePanel, doEdit);
            postgresPanel.setEnabled(doEdit);
            setSelectedPanel(postgresPanel, doEdit);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        sqlitePanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        sqlitePathTF = new javax.swing.JTextField();
        sqlitePathButton = new javax.swing.JButton();
        postgresPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        postgresHostTF = new javax.swing.JTextField();
        postgresUserTF = new javax.swing.JTextField();
        postgresPassPF = new javax.swing.JPasswordField();
        postgresDatabaseTF = new javax.swing.JTextField();
        postgresSslCB = new javax.swing.JCheckBox();
        editDbDataCB = new javax.swing.JCheckBox();

        // Most texts come from the bundle; the PostgreSQL user and password labels and the two
        // border titles are set as literals.
        jLabel1.setText(optionsPanelsBundle.getString("db_archive_init_text"));
        jLabel1.setName("jLabel1"); // NOI18N

        sqlitePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("SQLite"));
        sqlitePanel.setName("sqlitePanel"); // NOI18N

        jLabel2.setText(optionsPanelsBundle.getString("db_file_path"));
        jLabel2.setName("jLabel2"); // NOI18N

        sqlitePathTF.setName("sqlitePathTF"); // NOI18N

        sqlitePathButton.setText(optionsPanelsBundle.getString("db_file"));
        sqlitePathButton.setName("sqlitePathButton"); // NOI18N
        // The button fills the path field through sqlitePathButtonActionPerformed, which in turn
        // fires the change listener.
        sqlitePathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sqlitePathButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout sqlitePanelLayout = new javax.swing.GroupLayout(sqlitePanel);
        sqlitePanel.setLayout(sqlitePanelLayout);
        // Three rows share the panel width: the stretching path field, the label held left by a
        // fixed trailing gap, and the button pushed right by a fixed leading gap.
        sqlitePanelLayout.setHorizontalGroup(
            sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sqlitePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(sqlitePanelLayout.createSequentialGroup()
                        .addComponent(sqlitePathTF, javax.swing.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(sqlitePanelLayout.createSequentialGroup()
                        .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(311, 311, 311))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, sqlitePanelLayout.createSequentialGroup()
                        .addGap(341, 341, 341)
                        .addComponent(sqlitePathButton, javax.swing.GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
                        .addContainerGap())))
        );
        sqlitePanelLayout.setVerticalGroup(
            sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sqlitePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sqlitePathTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sqlitePathButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        postgresPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Postgre SQL"));
        postgresPanel.setName("postgresPanel"); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText(optionsPanelsBundle.getString("db_host"));
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("U\u017cytkownik");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Has\u0142o");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel6.setText(optionsPanelsBundle.getString("db_database"));
        jLabel6.setName("jLabel6"); // NOI18N

        postgresHostTF.setName("postgresHostTF"); // NOI18N

        postgresUserTF.setName("postgresUserTF"); // NOI18N

        postgresPassPF.setName("postgresPassPF"); // NOI18N

        postgresDatabaseTF.setName("postgresDatabaseTF"); // NOI18N

        postgresSslCB.setText(optionsPanelsBundle.getString("sb_ssl"));
        postgresSslCB.setName("postgresSslCB"); // NOI18N

        javax.swing.GroupLayout postgresPanelLayout = new javax.swing.GroupLayout(postgresPanel);
        postgresPanel.setLayout(postgresPanelLayout);
        // Two columns separated by an 18-pixel gap: right-aligned labels on the left, stretching
        // inputs and the SSL checkbox on the right.
        postgresPanelLayout.setHorizontalGroup(
            postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, postgresPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(postgresSslCB)
                    .addComponent(postgresUserTF, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(postgresHostTF, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(postgresPassPF, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(postgresDatabaseTF, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label shares a baseline with its field, in the order host, user, password,
        // database, followed by the SSL checkbox after a larger gap.
        postgresPanelLayout.setVerticalGroup(
            postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(postgresPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(postgresHostTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(postgresUserTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(postgresPassPF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(postgresDatabaseTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(postgresSslCB)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Bold is OR-ed into whatever style the default font already has, so an italic default
        // would become bold italic.
        editDbDataCB.setFont(editDbDataCB.getFont().deriveFont(editDbDataCB.getFont().getStyle() | java.awt.Font.BOLD));
        editDbDataCB.setText(optionsPanelsBundle.getString("edit_public_data"));
        editDbDataCB.setName("editDbDataCB"); // NOI18N
        // Ticking or unticking this checkbox is the only way the panels become editable or locked
        // again.
        editDbDataCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editDbDataCBActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(editDbDataCB)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(sqlitePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(postgresPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The flexible gap above the checkbox keeps it at the bottom when the panel is taller than
        // its contents need.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sqlitePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(postgresPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(editDbDataCB)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void sqlitePathButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_sqlitePathButtonActionPerformed
    {//GEN-HEADEREND:event_sqlitePathButtonActionPerformed
        // The chooser starts in the process working directory, lists files only, and adds a filter
        // for the sqlite, sdb and db extensions beside the standard all-files filter.
        if(fc == null)
        {
            fc = new JFileChooser(new File("."));
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileNameExtensionFilter filter = new FileNameExtensionFilter(optionsPanelsBundle.getString("db_sqllite_file"),
                    "sqlite", "sdb", "db");
            fc.addChoosableFileFilter(filter);
        }
        int returnVal = fc.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            // A cancelled dialog leaves the field alone; an approved one replaces its text with
            // the absolute path, firing the document listener so the next doValidate reruns the
            // connection check.
            sqlitePathTF.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }//GEN-LAST:event_sqlitePathButtonActionPerformed

    private void editDbDataCBActionPerformed(ActionEvent evt)//GEN-FIRST:event_editDbDataCBActionPerformed
    {//GEN-HEADEREND:event_editDbDataCBActionPerformed
        // Only ticking needs the password dialog; unticking locks the panels at once. On refusal
        // the tick is undone, which here always means unticking, and the panels stay locked.
        if(editDbDataCB.isSelected())
           if(!verifyUser())
           {
               // uzytkownik nie zezwolil
               editDbDataCB.setSelected(!editDbDataCB.isSelected());
               return;
           }
        // Reached after a confirmed tick or after any untick, and applies the checkbox state to
        // the panels.
        setEditDbData(editDbDataCB.isSelected());
    }//GEN-LAST:event_editDbDataCBActionPerformed

    /**
     * Any non-empty insertion, removal or attribute change in a watched field marks the panel
     * changed and its data unchecked, while zero-length events are ignored. Because setText
     * removes the old text and inserts the new, writing text into a field counts as an edit even
     * when it is the same text.
     */
    private class ChangeDocumentListener implements DocumentListener
    {
        @Override
        public void insertUpdate(DocumentEvent e)
        {
            if(e.getLength() == 0)
                return;
            isChanged = true;
            isDataValid = false;
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            if(e.getLength() == 0)
                return;
            isChanged = true;
            isDataValid = false;
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            if(e.getLength() == 0)
                return;
            isChanged = true;
            isDataValid = false;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox editDbDataCB;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JTextField postgresDatabaseTF;
    private javax.swing.JTextField postgresHostTF;
    private javax.swing.JPanel postgresPanel;
    private javax.swing.JPasswordField postgresPassPF;
    private javax.swing.JCheckBox postgresSslCB;
    private javax.swing.JTextField postgresUserTF;
    private javax.swing.JPanel sqlitePanel;
    private javax.swing.JButton sqlitePathButton;
    private javax.swing.JTextField sqlitePathTF;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean isChanged()
    {
        // Stays true once any field has been edited, even after saveOptions has run.
        return isChanged;
    }

    // Zwraca stan zmiennej isDataValid
    public boolean isDataValid()
    {
        // Reflects the last connection check, or true when nothing has been edited since
        // construction.
        return isDataValid;
    }

    /**
     * Field checks run for whichever panel is enabled; if they pass and the data is unchecked, a
     * connection check blocks until the dialog reports a result. Returns true only when no field
     * message was produced and the data is valid. With both panels locked no field is checked, and
     * unedited data passes without any connection attempt.
     */
    @Override
    public boolean doValidate(boolean showDialog)
    {
        String errMsg = null;

        // The main database's user list is loaded lazily because addUsers needs it when the check
        // creates a new archive; a failure is only logged.
        if(dbUsers == null)
        {
            try
            {
                // Pobieram listę użytkowników
                dbUsers = UserController.getInstance().getUsers();
            } catch (DatabaseException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (UserException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }

        // Only the first failing rule sets errMsg, so for example a blank host hides a missing
        // user. Text fields are trimmed first, so a value of only spaces counts as empty.
        if(sqlitePanel.isEnabled())
        {
            if(sqlitePathTF.getText().trim().isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("db_validation_path");
            }
        }
        else if(postgresPanel.isEnabled())
        {
            if(postgresHostTF.getText().trim().isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("db_validation_host");
            }
            else if(postgresUserTF.getText().trim().isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("db_validation_user");
            }
            else if(postgresPassPF.getPassword().length == 0)
            {
                // Reached when the password array has length zero; unlike the other fields it is
                // tested untrimmed, so a single space passes this check.
                errMsg = optionsPanelsBundle.getString("dp_validation_pass");
            }
            else if(postgresDatabaseTF.getText().trim().isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("db_validation_database");
            }
        }
        // A connection check runs only when the field checks passed and something was edited since
        // the last successful check, so validating unchanged data again does not reconnect.
        if( (errMsg == null) && (!isDataValid) )
        {
            // Okno modalne z komunikatem o trwajacym sprawdzaniu polaczenia z baza danych
           if(dbCheckDialog == null)
            {
                dbCheckDialog = new DbConnCheckDialog(null,
                        optionsPanelsBundle.getString("db_checking_conn"),
                        optionsPanelsBundle.getString("db_conn_ok"), true);
            }
        
            // The settings map is built here on the event thread so the worker never reads Swing
            // components; the worker is started before the dialog is shown so its result can reach
            // the dialog through setFinished.
            ConnCheckerWoker worker = new ConnCheckerWoker(getStateAsMap(), dbCheckDialog);
            worker.execute();
            dbCheckDialog.setLocationRelativeTo(this);
            dbCheckDialog.showDialog();
            // The dialog's last result is read once showDialog returns and stays the validity
            // until the next edit.
            isDataValid = dbCheckDialog.getLastResult();
        }
        // A failed connection check sets no errMsg, so this message box reports only empty fields;
        // connection errors are shown through the check dialog instead.
        if(showDialog && (errMsg != null))
        {
            JOptionPane.showMessageDialog(this, errMsg,
                optionsPanelsBundle.getString("db_error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        if( (errMsg == null) && isDataValid )
        {
            return true;
        }
        return false;
    }

    // Thread odpowiedzialny za wywolanie procedury checkConnection i zakonczenie pracy
    // okna dialogowego z przekazanym rezultatem
    private class ConnCheckerWoker extends SwingWorker<String, Void>
    {
        /**
         * Snapshot of the field values taken on the event thread before the worker starts.
         */
        private Map<String, Object> propsMap;
        private DbConnCheckDialog dialog;

        public ConnCheckerWoker(Map<String, Object> propsMap, DbConnCheckDialog dialog)
        {
            this.propsMap = propsMap;
            this.dialog = dialog;
        }

        @Override
        protected String doInBackground() throws Exception
        {
            // Runs off the event thread, so a slow connect, install or upgrade does not freeze the
            // interface while the dialog is showing.
            return checkConnection(propsMap);
        }

        @Override
        protected void done()
        {
            // done runs on the event thread and hands the checkConnection string, null after
            // success and an error text otherwise, to the dialog unchanged.
            String result = null;
            try
            {
                result = get();
            } catch (InterruptedException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            dialog.setFinished(result);
        }
    }

    // Dodaje użytkowników do nowego archiwum
    private void addUsers()
    {
        // Each user is added on its own: a database failure is logged and the loop moves on, and a
        // user already present in the archive is skipped without logging, so a second pass over a
        // partly filled archive only logs genuinely new failures. dbUsers must have been loaded by
        // doValidate first.
        UserController userCtrl = UserController.getArchInstance();
        for(User user : dbUsers)
        {
            try
            {
                userCtrl.addUser(user);
            } catch (DatabaseException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (UserException ex)
            {
                if( ex.getCode() != UserExceptionCode.UserAlreadyExists )
                    Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /*
     * Sprawdza określoną konfigurację tj. połączenie podmienia w kontrolerze i wykonuje test.
     * Zwraca null jeżeli nie było błędu i informację o błędzie, jeżeli był.
     */
    private String checkConnection(Map<String, Object> map)
    {
        // The check is not read-only: on a reachable database it may upgrade the schema, install
        // it, or fill a new archive with users, all through the shared archive Database instance.
        boolean succed;
        String failedCode = null;
        try
        {
            // Any open archive connection is closed first because the same instance is
            // reconfigured with the new settings.
            Database dbCtrl = Database.getArchInstance();
            
            // Zamykam bieżące połączenia
            if(dbCtrl.isConnected())
                dbCtrl.closeConnection();
            
            DatabaseExceptionCode code;

            // The flag is unboxed directly; getStateAsMap always stores both chosen flags, so it
            // is never missing here.
            if((Boolean)map.get(KEY_CHOSEN_SQLITE))
            {
                // SQLite
                String sqlitePath = (String) map.get(KEY_SQLITE_PATH);
                code = dbCtrl.createSQLite(sqlitePath);
            }
            else
            {
                //Postgres
                String host = (String) map.get(KEY_POSTGRES_HOST);
                String user = (String) map.get(KEY_POSTGRES_USER);
                String pass = (String) map.get(KEY_POSTGRES_PASS);
                String database = (String) map.get(KEY_POSTGRES_DB);
                Boolean ssl = (Boolean)map.get(KEY_POSTGRES_SSL);
                code = dbCtrl.createPostgreSQL(host, user, pass, database,
                        ssl, "incomDent - checking connection" );
            }
            // Przy ustawieniu nowej konfiguracji nie powinno tutaj być błędów
            if(code != DatabaseExceptionCode.OK)
            {
                // A non-OK creation code becomes an exception whose message is the code's name,
                // which then appears in the returned error text.
                throw new Exception(code.toString());
            }
            DatabaseState state = dbCtrl.checkDatabase();
            Log.getLogger().log(Level.INFO, "Database state: {0}", state.toString());
            DatabaseExceptionCode newCode = null;

            // A version mismatch triggers an upgrade, any other non-OK state a fresh install, and
            // an OK state leaves newCode null so nothing further runs or is checked.
            if(state == DatabaseState.DatabaseVersionError)
            {
                newCode = dbCtrl.upgradeDatabase();
            }
            else if(state != DatabaseState.OK)
            {
                newCode = dbCtrl.installDatabase();
            }
            if(newCode != null)
            {
                if(newCode != DatabaseExceptionCode.OK)
                    throw new Exception(newCode.toString());
            }
            // Users are copied only when the database did not exist before this check, and only
            // after installDatabase has returned OK.
            if(state == DatabaseState.DatabaseNotExists)
            {
                // Dodajemy użytkowników
                addUsers();
            }
            // Reached only after every step succeeded, so a successful check leaves no archive
            // connection open.
            dbCtrl.closeConnection();

            succed = true;
        } catch (Exception ex)
        {
            succed = false;
            // Any failure, including runtime exceptions, is reduced to its message.
            failedCode = ex.getMessage();
        }
        if(succed)
            return null;

        // Example: a creation code named X yields the bundle's db_conn_err text followed by
        // "<br>Error Code: X</html>"; an exception without a message shows the word null in place
        // of the code.
        StringBuilder sb = new StringBuilder(optionsPanelsBundle.getString("db_conn_err"));
        sb.append("<br>Error Code: ").append(failedCode).append("</html>");

        return sb.toString();
    }

    // Pobiera parametry wybranego stanu panela i zwraca jako Mape
    private Map<String, Object> getStateAsMap()
    {
        // Whenever the SQLite panel is not enabled the PostgreSQL branch is taken, even when
        // neither panel is enabled. Every text value is trimmed, the password included.
        Map<String, Object> map = new HashMap<String, Object>();
        if(sqlitePanel.isEnabled())
        {
            map.put(KEY_CHOSEN_SQLITE, Boolean.TRUE);
            map.put(KEY_CHOSEN_POSTGRES, Boolean.FALSE);
            map.put(KEY_SQLITE_PATH, sqlitePathTF.getText().trim());
        }
        else
        {
            map.put(KEY_CHOSEN_POSTGRES, Boolean.TRUE);
            map.put(KEY_CHOSEN_SQLITE, Boolean.FALSE);
            
            map.put(KEY_POSTGRES_HOST, postgresHostTF.getText().trim());
            map.put(KEY_POSTGRES_USER, postgresUserTF.getText().trim());
            map.put(KEY_POSTGRES_PASS, new String(postgresPassPF.getPassword()).trim());
            map.put(KEY_POSTGRES_DB, postgresDatabaseTF.getText().trim());
            // Autoboxed to Boolean, which checkConnection casts back.
            map.put(KEY_POSTGRES_SSL, postgresSslCB.isSelected());
        }
        return map;
    }

    @Override
    public void saveOptions()
    {
        // Writes only the enabled panel's values and leaves the other type's stored settings
        // untouched; with both panels locked nothing is written. Values are trimmed exactly as in
        // getStateAsMap, so what is saved matches what the connection check tested.
        if(sqlitePanel.isEnabled())
        {
            options.setArchiveSqliteFilename(sqlitePathTF.getText().trim());
        }
        else if(postgresPanel.isEnabled())
        {
            options.setArchivePostgresHost(postgresHostTF.getText().trim());
            options.setArchivePostgresUser(postgresUserTF.getText().trim());
            options.setArchivePostgresPass(new String(postgresPassPF.getPassword()).trim());
            options.setArchivePostgresDatabase(postgresDatabaseTF.getText().trim());
            options.setArchivePostgresSsl(postgresSslCB.isSelected());
        }
    }

}

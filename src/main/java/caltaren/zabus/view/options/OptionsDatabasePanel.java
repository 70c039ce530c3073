/*
 * Shows and edits the connection settings of the program's main database, either an SQLite file or
 * a PostgreSQL server, read from SysOptions and written back to it. The controls start locked;
 * ticking the edit box asks for the current user's password and then enables the type buttons and
 * the panel of the chosen type. Every edit clears isDataValid. doValidate checks the fields, then
 * runs checkConnection on a SwingWorker behind a modal progress dialog. That check briefly
 * switches the shared Database connection to the new settings, creates, installs or upgrades that
 * database, copies the current users into a newly created one, and reconnects by the stored
 * options. saveOptions writes only the chosen type's settings.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.dao.DaoUtils;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabasePingThread;
import caltaren.zabus.dao.DatabaseState;
import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.PrintingFooterSettingsController;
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
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.utils.DatabaseOptionsCard;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.SimpleDocumentListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AbstractDocument;

/**
 * Karta opcji glownej bazy danych: rodzaj bazy (SQLite albo PostgreSQL) i parametry polaczenia.
 * Ta sama instancja jest przekazywana kartom kopii zapasowej i archiwum, ktore czytaja z niej
 * wybrany rodzaj bazy.
 */
public class OptionsDatabasePanel extends javax.swing.JPanel implements DatabaseOptionsCard
{
    /**
     * Supplies every label, validation message and dialog text of the card; a key missing from the
     * bundle makes getString throw MissingResourceException.
     */
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    /**
     * Rodzaj bazy danych wybrany na karcie.
     */
    public enum DBtype { sqlite, postgres }

    /**
     * Created on the first click of the file button and then reused, so later clicks open the same
     * chooser instance.
     */
    private JFileChooser fc = null;
    private SysOptions options;
    /**
     * Set by any text edit, SSL click or change of database type, and never reset after myInit, so
     * it stays true once the card was touched, even if the text is typed back to its old value.
     */
    private boolean isChanged;
    /**
     * True while the shown settings are the stored ones or have passed the last connection check;
     * every edit clears it, and only the dialog's result in doValidate sets it again.
     */
    private boolean isDataValid;
    /**
     * Created lazily by the first doValidate that has to test a connection, then reused for each
     * later test.
     */
    private DbConnCheckDialog dbCheckDialog = null;
    /**
     * Users of the database that is open when the first connection test runs, read once and kept
     * for later tests; null until then, or when reading them failed, in which case addUsers copies
     * nothing.
     */
    private User[] prevDBUsers;
    // profile stopek wydruku obecnej bazy, na ktore wskazuja jej uzytkownicy
    private List<PrintingFooterSettings> prevDBFooterProfiles;
    // rodzaj bazy pokazywany na karcie, by odroznic zmiane od ponownego klikniecia
    private DBtype shownDBtype;

    /**
     * Keys of the map that getStateAsMap builds on the event thread and checkConnection reads on
     * the worker thread; both type flags are put in every map, the settings only for the chosen
     * type.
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
     * Same order as the archive card: loadCurrent fills the fields before myInit attaches the
     * change listeners, so the stored values do not mark the card as changed. Everything starts
     * disabled until editing is unlocked with the user's password.
     */
    public OptionsDatabasePanel(SysOptions options)
    {
        this.options = options;
        // Left null so the first doValidate that tests a connection reads the users from the
        // database the program is running on.
        prevDBUsers = null;
        initComponents();
        loadCurrent();
        myInit();
        setEditDbData(false);
    }

    /**
     * Caps each text field at 8192 characters through its document filter, resets both flags and
     * registers one shared listener on all five documents; the SSL box and the type buttons report
     * changes through their own action handlers.
     */
    private void myInit()
    {
        // ograniczam wielkosc pol tekstowych
        ((AbstractDocument)sqlitePathTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresHostTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresDatabaseTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresUserTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)postgresPassPF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));

        // The values just loaded count as unchanged and valid, because they are the settings the
        // program is already running on.
        isChanged = false;
        isDataValid = true;

        // kazda rzeczywista zmiana tekstu oznacza karte jako zmieniona i do ponownego sprawdzenia
        SimpleDocumentListener cdl = new SimpleDocumentListener()
        {
            @Override
            public void onChange(DocumentEvent e)
            {
                // An event that touches no characters is ignored; typing one letter gives length 1
                // and marks the card, while an event of length 0 leaves both flags as they are.
                if(e.getLength() == 0)
                    return;
                isChanged = true;
                isDataValid = false;
            }
        };
        // One listener instance is shared, so an edit in any of the five fields, including text
        // set by the file chooser, marks the card for a new test.
        sqlitePathTF.getDocument().addDocumentListener(cdl);
        postgresDatabaseTF.getDocument().addDocumentListener(cdl);
        postgresHostTF.getDocument().addDocumentListener(cdl);
        postgresPassPF.getDocument().addDocumentListener(cdl);
        postgresUserTF.getDocument().addDocumentListener(cdl);
    }

    /**
     * Shows the stored connection of both kinds. A missing SQLite file name is shown as the
     * default database file, the one the first-run wizard offers.
     */
    private void loadCurrent()
    {
        // Only DBTYPE_POSGRES selects PostgreSQL; any other stored value falls back to SQLite.
        // setSelected fires no action event, so dbTypeRBActionPerformed does not run while
        // loading.
        if(options.getDbType().intValue() == SysOptions.DBTYPE_POSGRES)
        {
            postgresRB.setSelected(true);
        }
        else
        {
            sqliteRB.setSelected(true);
        }
        String sqlitePath = options.getSqliteFileName();
        // With no stored file name the field shows the absolute path of the default SQLite file,
        // so saving the card without edits stores that path.
        if(sqlitePath == null)
        {
            sqlitePath = SysOptions.getDeafultSqlitePath().getAbsolutePath();
        }
        sqlitePathTF.setText(sqlitePath);
        // Missing PostgreSQL settings show as empty fields, which doValidate reports as missing
        // when PostgreSQL is chosen.
        postgresHostTF.setText(nullToEmpty(options.getPostgresHost()));
        postgresUserTF.setText(nullToEmpty(options.getPostgresUser()));
        postgresPassPF.setText(nullToEmpty(options.getPostgresPass()));
        postgresDatabaseTF.setText(nullToEmpty(options.getPostgresDatabase()));
        postgresSslCB.setSelected(options.getPostgresSsl());
        // Remembered after the radio button is set, so a later click on the already selected
        // button is recognised as no change.
        shownDBtype = getSelectedDB();
    }

    /**
     * For example, null gives an empty string, while "db" is returned as it is.
     */
    private static String nullToEmpty(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * Rodzaj bazy danych wybrany na karcie (jeszcze niezapisany).
     */
    public DBtype getSelectedDB()
    {
        // Reads the radio button, so it reflects an unsaved choice; anything other than the SQLite
        // button counts as PostgreSQL.
        return sqliteRB.isSelected() ? DBtype.sqlite : DBtype.postgres;
    }

    // wlacza/wylacza wszystkie komponenty panela
    private void setSelectedPanel(JPanel panel, boolean isEnabled)
    {
        // Only the panel's direct children are switched, which here are the labels, fields, button
        // and check box laid out inside it.
        panel.setEnabled(isEnabled);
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
        // The dialog is created modal with no owner frame, so setVisible blocks until the user
        // answers; it is given the current user's stored password.
        VerifyPasswordDialog verifyDialog = new VerifyPasswordDialog(null, true);
        verifyDialog.setLocationRelativeTo(this);
        User user = getCurrentUser();
        verifyDialog.setWarningText(optionsPanelsBundle.getString("db_edit_warning"));
        // The dialog is laid out again after the warning text is set and before it is shown.
        verifyDialog.invalidate();
        verifyDialog.validate();
        verifyDialog.setPasswordToVerify(user.getPassword());
        verifyDialog.setVisible(true);
        // Only OK_OPTION unlocks editing; any other result counts as a refusal.
        if(verifyDialog.getResult() == JOptionPane.OK_OPTION)
        {
            return true;
        }
        return false;
    }

    /**
     * While editing is on, only the panel of the chosen database type is enabled; with editing
     * off everything on the card is disabled.
     */
    private void setEditDbData(boolean doEdit)
    {
        sqliteRB.setEnabled(doEdit);
        postgresRB.setEnabled(doEdit);
        copyPropsCB.setEnabled(doEdit);
        // For example, doEdit true with SQLite chosen enables sqlitePanel and disables
        // postgresPanel, and doEdit false disables both whatever is chosen.
        setSelectedPanel(sqlitePanel, doEdit && sqliteRB.isSelected());
        setSelectedPanel(postgresPanel, doEdit && postgresRB.isSelected());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        dbTypeBG = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        sqliteRB = new javax.swing.JRadioButton();
        postgresRB = new javax.swing.JRadioButton();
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
        copyPropsCB = new javax.swing.JCheckBox();
        editDbDataCB = new javax.swing.JCheckBox();

        jLabel1.setText(optionsPanelsBundle.getString("db_init_text"));
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel7.setText(optionsPanelsBundle.getString("db_type"));
        jLabel7.setName("jLabel7"); // NOI18N

        // Both radio buttons join one group, so at most one type is selected; loadCurrent selects
        // one, and getSelectedDB relies on that.
        dbTypeBG.add(sqliteRB);
        sqliteRB.setText("SQLite");
        sqliteRB.setName("sqliteRB"); // NOI18N
        // Both radio buttons share this handler, which compares the choice with shownDBtype to
        // tell a real switch from a repeat click.
        sqliteRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dbTypeRBActionPerformed(evt);
            }
        });

        dbTypeBG.add(postgresRB);
        postgresRB.setText("Postgre SQL");
        postgresRB.setName("postgresRB"); // NOI18N
        postgresRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dbTypeRBActionPerformed(evt);
            }
        });

        sqlitePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("SQLite"));
        sqlitePanel.setName("sqlitePanel"); // NOI18N

        jLabel2.setText(optionsPanelsBundle.getString("db_file_path"));
        jLabel2.setName("jLabel2"); // NOI18N

        sqlitePathTF.setName("sqlitePathTF"); // NOI18N

        sqlitePathButton.setText(optionsPanelsBundle.getString("db_file"));
        sqlitePathButton.setName("sqlitePathButton"); // NOI18N
        sqlitePathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sqlitePathButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout sqlitePanelLayout = new javax.swing.GroupLayout(sqlitePanel);
        sqlitePanel.setLayout(sqlitePanelLayout);
        sqlitePanelLayout.setHorizontalGroup(
            sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sqlitePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                    .addGroup(sqlitePanelLayout.createSequentialGroup()
                        .addComponent(sqlitePathTF, javax.swing.GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sqlitePathButton, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        sqlitePanelLayout.setVerticalGroup(
            sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sqlitePanelLayout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sqlitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sqlitePathTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sqlitePathButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        postgresPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Postgre SQL"));
        postgresPanel.setName("postgresPanel"); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText(optionsPanelsBundle.getString("db_host"));
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText(optionsPanelsBundle.getString("db_user"));
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText(optionsPanelsBundle.getString("db_pass"));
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
        // The SSL box has no document, so its clicks mark the card through this handler instead of
        // the shared document listener.
        postgresSslCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                postgresSslCBActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout postgresPanelLayout = new javax.swing.GroupLayout(postgresPanel);
        postgresPanel.setLayout(postgresPanelLayout);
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
        postgresPanelLayout.setVerticalGroup(
            postgresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(postgresPanelLayout.createSequentialGroup()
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
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(postgresSslCB)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        copyPropsCB.setText(optionsPanelsBundle.getString("db_copy_props"));
        copyPropsCB.setName("copyPropsCB"); // NOI18N

        editDbDataCB.setFont(editDbDataCB.getFont().deriveFont(editDbDataCB.getFont().getStyle() | java.awt.Font.BOLD));
        editDbDataCB.setText(optionsPanelsBundle.getString("edit_public_data"));
        editDbDataCB.setName("editDbDataCB"); // NOI18N
        // setEditDbData never disables this box, so the user can always ask to unlock editing.
        editDbDataCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editDbDataCBActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Both type panels are stacked and always visible; only their enabled state shows which
        // type applies while editing is unlocked.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(sqliteRB)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(postgresRB))
                    .addComponent(sqlitePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(postgresPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(copyPropsCB)
                    .addComponent(editDbDataCB))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(sqliteRB)
                    .addComponent(postgresRB))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sqlitePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(postgresPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(copyPropsCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(editDbDataCB)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same chooser as on the archive card: created once, files only, with the sqlite, sdb and db
     * extensions offered as a filter.
     */
    private void sqlitePathButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_sqlitePathButtonActionPerformed
    {//GEN-HEADEREND:event_sqlitePathButtonActionPerformed
        if(fc == null)
        {
            // The first dialog opens in the working directory of the process.
            fc = new JFileChooser(new File("."));
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileNameExtensionFilter filter = new FileNameExtensionFilter(optionsPanelsBundle.getString("db_sqllite_file"),
                    "sqlite", "sdb", "db");
            // The extension filter is added to the chooser's list, and the chooser's all-files
            // choice stays available beside it.
            fc.addChoosableFileFilter(filter);
        }
        int returnVal = fc.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            // Setting the text fires the document listener, so picking a file marks the card as
            // changed and due for a new test.
            sqlitePathTF.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }//GEN-LAST:event_sqlitePathButtonActionPerformed

    // zmiana rodzaju bazy danych - wymaga ponownego sprawdzenia polaczenia
    private void dbTypeRBActionPerformed(ActionEvent evt)//GEN-FIRST:event_dbTypeRBActionPerformed
    {//GEN-HEADEREND:event_dbTypeRBActionPerformed
        // klikniecie juz wybranego rodzaju niczego nie zmienia
        if(getSelectedDB() == shownDBtype)
            return;
        // The new type is remembered first, so a second click on the same button returns early.
        shownDBtype = getSelectedDB();
        isChanged = true;
        isDataValid = false;
        // Applies the lock state again, so while editing is unlocked the newly chosen panel
        // becomes editable and the other one is locked.
        setEditDbData(editDbDataCB.isSelected());
    }//GEN-LAST:event_dbTypeRBActionPerformed

    private void postgresSslCBActionPerformed(ActionEvent evt)//GEN-FIRST:event_postgresSslCBActionPerformed
    {//GEN-HEADEREND:event_postgresSslCBActionPerformed
        // Every click marks the card, even one that brings back the stored value.
        isChanged = true;
        isDataValid = false;
    }//GEN-LAST:event_postgresSslCBActionPerformed

    /**
     * Only turning editing on asks for the password.
     */
    private void editDbDataCBActionPerformed(ActionEvent evt)//GEN-FIRST:event_editDbDataCBActionPerformed
    {//GEN-HEADEREND:event_editDbDataCBActionPerformed
        // Turning the box off needs no password and simply locks the controls again.
        if(editDbDataCB.isSelected())
           if(!verifyUser())
           {
               // uzytkownik nie zezwolil
               editDbDataCB.setSelected(!editDbDataCB.isSelected());
               return;
           }
        setEditDbData(editDbDataCB.isSelected());
    }//GEN-LAST:event_editDbDataCBActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox copyPropsCB;
    private javax.swing.ButtonGroup dbTypeBG;
    private javax.swing.JCheckBox editDbDataCB;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JTextField postgresDatabaseTF;
    private javax.swing.JTextField postgresHostTF;
    private javax.swing.JPanel postgresPanel;
    private javax.swing.JPasswordField postgresPassPF;
    private javax.swing.JRadioButton postgresRB;
    private javax.swing.JCheckBox postgresSslCB;
    private javax.swing.JTextField postgresUserTF;
    private javax.swing.JPanel sqlitePanel;
    private javax.swing.JButton sqlitePathButton;
    private javax.swing.JTextField sqlitePathTF;
    private javax.swing.JRadioButton sqliteRB;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean isChanged()
    {
        return isChanged;
    }

    /**
     * OptionsCardChecked.isValid is also java.awt.Component.isValid, which Swing uses for layout.
     * The layout state is kept in the result, so a laid-out card with unchecked data reads as not
     * valid (and OptionsDialog validates it before saving) while Swing still sees a card that
     * needs layout as invalid.
     */
    @Override
    public boolean isValid()
    {
        return isDataValid && super.isValid();
    }

    @Override
    public User[] getPrevDBUsers()
    {
        // Null until a connection test has read the users of the running database.
        return prevDBUsers;
    }

    @Override
    public boolean doCopyProperties()
    {
        // Reports the box's current state, even while the controls are locked.
        return copyPropsCB.isSelected();
    }

    /**
     * Checks the fields of the chosen database type and, when something was edited since the last
     * successful check, tests the connection. An unchanged configuration is the one the program
     * runs on and is not tested again.
     */
    @Override
    public boolean doValidate(boolean showDialog)
    {
        String errMsg = null;

        // Only the chosen type's fields are checked; the other panel may be empty.
        if(getSelectedDB() == DBtype.sqlite)
        {
            if(sqlitePathTF.getText().trim().isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("db_validation_path");
            }
        }
        else
        {
            // Fields are checked in the order host, user, password, database, and only the first
            // empty one is reported; with both host and user empty, only the host message appears.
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
                errMsg = optionsPanelsBundle.getString("dp_validation_pass");
            }
            else if(postgresDatabaseTF.getText().trim().isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("db_validation_database");
            }
        }
        // The connection is tested only when the fields are filled and something changed since the
        // last successful test; an untouched card keeps isDataValid true and returns true without
        // any test.
        if( (errMsg == null) && (!isDataValid) )
        {
            // Uzytkownicy obecnej bazy - do przeniesienia do nowo utworzonej bazy
            if(prevDBUsers == null)
            {
                try
                {
                    // Users and footer profiles are read before the test because checkConnection
                    // closes the current connection. Because prevDBUsers is kept, later tests
                    // reuse the users read on the first one.
                    prevDBUsers = UserController.getInstance().getUsers();
                    prevDBFooterProfiles = PrintingFooterSettingsController.getInstance().getListFull();
                } catch (DatabaseException ex)
                {
                    // A failed read is only logged; if getUsers fails, prevDBUsers stays null and
                    // the test still runs, with no users copied.
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (UserException ex)
                {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }
            }

            // Okno modalne z komunikatem o trwajacym sprawdzaniu polaczenia z baza danych
            if(dbCheckDialog == null)
            {
                // Created once, modal and with no owner; the same dialog and its last result serve
                // every later test.
                dbCheckDialog = new DbConnCheckDialog(null,
                        optionsPanelsBundle.getString("db_checking_conn"),
                        optionsPanelsBundle.getString("db_conn_ok"), true);
            }
            // The settings are read here, on the event thread; the worker never touches Swing
            // components.
            ConnCheckerWoker worker = new ConnCheckerWoker(getStateAsMap(), dbCheckDialog);
            // The worker is started before the dialog is shown, because showDialog does not return
            // until the test has ended.
            worker.execute();
            dbCheckDialog.setLocationRelativeTo(this);
            // Modal: blocks until the worker's done() calls setFinished.
            dbCheckDialog.showDialog();
            // The dialog's last result decides the flag; while it is false, the next doValidate
            // tests the connection again.
            isDataValid = dbCheckDialog.getLastResult();
        }
        // Only field errors are shown here, and only when the caller asks; a failed connection
        // test adds no message at this point.
        if(showDialog && (errMsg != null))
        {
            JOptionPane.showMessageDialog(this, errMsg,
                optionsPanelsBundle.getString("db_error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        // For example, all fields filled and a passing test give true, while an empty field gives
        // false without any connection test.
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
         * The settings map and the dialog to report to are fixed at construction; as a
         * SwingWorker, each instance runs only once, so doValidate builds a new one for every
         * test.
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
            // Runs on a background worker thread; the string is null when the test passed, or else
            // an HTML error message from checkConnection.
            return checkConnection(propsMap);
        }

        @Override
        protected void done()
        {
            String result = null;
            try
            {
                // done runs on the event dispatch thread, and get returns the string produced by
                // doInBackground there.
                result = get();
            } catch (InterruptedException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            // Reached after either catch as well, so a failed get still ends the wait in
            // doValidate.
            dialog.setFinished(result);
        }
    }

    // Dodaje użytkowników poprzedniej bazy do nowo utworzonej bazy, z profilami stopek, na ktore wskazuja
    private void addUsers() throws SQLException
    {
        // There is nothing to copy when the users could not be read before the test.
        if(prevDBUsers == null)
            return;
        UserController userCtrl = UserController.getInstance();
        // Called from checkConnection while the connection is switched to the newly installed
        // database.
        for(User user : prevDBUsers)
        {
            // Before each user is added, every profile whose id equals the user's footer profile
            // id is copied; copyProfile is called once for each such user, so a profile shared by
            // two users is passed twice.
            for(PrintingFooterSettings profile : prevDBFooterProfiles)
                if(profile.getPrintingSettingsFooterId().equals(user.getPrintingFooterProfileId()))
                    PrintingFooterSettingsController.getInstance().copyProfile(profile);
            // Errors from adding a user are caught one user at a time, while a SQLException from
            // copyProfile leaves the method and fails the whole test in checkConnection.
            try
            {
                userCtrl.addUser(user);
            } catch (DatabaseException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (UserException ex)
            {
                // A user that already exists in the target is skipped silently; other user errors
                // are logged and the loop goes on.
                if( ex.getCode() != UserExceptionCode.UserAlreadyExists )
                    Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /*
     * Sprawdza okreslona konfiguracje: glowne polaczenie jest na czas testu przelaczane na nowa
     * baze (tworzona, instalowana lub aktualizowana jak w kreatorze), a potem przywracane wedlug
     * zapisanych opcji. Zwraca null jezeli nie bylo bledu i informacje o bledzie, jezeli byl.
     */
    private String checkConnection(Map<String, Object> map)
    {
        // succed is assigned in both the try and the catch, so it always has a value when the
        // final test reads it.
        boolean succed;
        String failedCode = null;
        Database dbCtrl = Database.getInstance();
        // Watek pingujacy zamknalby program, gdyby trafil na zamkniete polaczenie
        DatabasePingThread.stopThread();
        // The ping thread is stopped and the running connection closed before the new one is made;
        // finally reopens the connection from the stored options whatever happens in between.
        try
        {
            // Zamykam bieżące połączenia
            if(dbCtrl.isConnected())
                dbCtrl.closeConnection();

            DatabaseExceptionCode code;

            // The unboxing cannot meet null, since getStateAsMap puts both type flags in every
            // map.
            if((Boolean)map.get(KEY_CHOSEN_SQLITE))
            {
                // SQLite
                String sqlitePath = (String) map.get(KEY_SQLITE_PATH);
                // createSQLite receives the trimmed path taken from the map.
                code = dbCtrl.createSQLite(sqlitePath);
            }
            else
            {
                //Postgres
                String host = (String) map.get(KEY_POSTGRES_HOST);
                String user = (String) map.get(KEY_POSTGRES_USER);
                String pass = (String) map.get(KEY_POSTGRES_PASS);
                String database = (String) map.get(KEY_POSTGRES_DB);
                // The SSL flag reaches createPostgreSQL as the Boolean that getStateAsMap
                // autoboxed.
                Boolean ssl = (Boolean)map.get(KEY_POSTGRES_SSL);
                code = dbCtrl.createPostgreSQL(host, user, pass, database,
                        ssl, "incomDent - checking connection" );
            }
            // Any code other than OK becomes an exception carrying the code's text, which the
            // catch turns into failedCode.
            if(code != DatabaseExceptionCode.OK)
            {
                throw new Exception(code.toString());
            }
            DatabaseState state = dbCtrl.checkDatabase();
            Log.getLogger().log(Level.INFO, "Database state: {0}", state.toString());
            DatabaseExceptionCode newCode = null;

            // DatabaseVersionError leads to an upgrade; any other state that is not OK, such as
            // DatabaseNotExists, leads to an install; OK does neither, and newCode stays null.
            if(state == DatabaseState.DatabaseVersionError)
            {
                newCode = dbCtrl.upgradeDatabase();
            }
            else if(state != DatabaseState.OK)
            {
                newCode = dbCtrl.installDatabase();
            }
            // A null newCode means nothing was upgraded or installed, which is not an error.
            if(newCode != null)
            {
                if(newCode != DatabaseExceptionCode.OK)
                    throw new Exception(newCode.toString());
            }
            // Do nowo utworzonej bazy przenosimy uzytkownikow, aby mozna sie bylo do niej zalogowac
            if(state == DatabaseState.DatabaseNotExists)
            {
                // Because DatabaseNotExists is not OK, installDatabase has already run, so users
                // are added to a freshly installed database; an existing database gets no users
                // copied.
                addUsers();
            }
            succed = true;
        } catch (Exception ex)
        {
            // Every failure, including a SQLException from addUsers, ends here with the
            // exception's message as the error code.
            succed = false;
            failedCode = ex.getMessage();
        }
        finally
        {
            // Powrot do polaczenia wedlug zapisanych opcji
            if(dbCtrl.isConnected())
                dbCtrl.closeConnection();
            // A failed reconnect is only logged; the ping thread is restarted only if isConnected
            // then reports a connection.
            try
            {
                DaoUtils.connectToDB(dbCtrl);
            } catch (DatabaseException ex)
            {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            // The ping thread is started by the main window, so it is restarted only when the
            // main window exists.
            if(dbCtrl.isConnected() && ZabusControler.getInstance().getZabusView() != null)
            {
                DatabasePingThread.startThread();
            }
        }
        // A null result tells the dialog that the test passed.
        if(succed)
            return null;

        // For example, a failed install gives the bundle's db_conn_err text, then "<br>Error Code:
        // ", then the code's text, then a closing html tag.
        StringBuilder sb = new StringBuilder(optionsPanelsBundle.getString("db_conn_err"));
        sb.append("<br>Error Code: ").append(failedCode).append("</html>");

        return sb.toString();
    }

    // Pobiera parametry wybranego stanu panela i zwraca jako Mape
    private Map<String, Object> getStateAsMap()
    {
        // Built on the event thread from the current field values, each trimmed, so " localhost "
        // becomes "localhost"; the password is trimmed the same way.
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the chosen type's settings are put in; the keys of the other type are absent from
        // the map.
        if(getSelectedDB() == DBtype.sqlite)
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
            // Autoboxed to Boolean, which checkConnection casts back when it reads the map.
            map.put(KEY_POSTGRES_SSL, postgresSslCB.isSelected());
        }
        return map;
    }

    /**
     * Writes the chosen type and its connection settings, trimmed as in getStateAsMap, to the
     * local preferences (the settings of the other type are kept). OptionsDialog calls this only
     * when the card was changed, and the new database is used after the restart that follows.
     */
    @Override
    public void saveOptions()
    {
        if(getSelectedDB() == DBtype.sqlite)
        {
            options.setDbType(SysOptions.DBTYPE_SQLITE);
            options.setSqliteFileName(sqlitePathTF.getText().trim());
        }
        else
        {
            options.setDbType(SysOptions.DBTYPE_POSGRES);
            options.setPostgresHost(postgresHostTF.getText().trim());
            options.setPostgresUser(postgresUserTF.getText().trim());
            options.setPostgresPass(new String(postgresPassPF.getPassword()).trim());
            options.setPostgresDatabase(postgresDatabaseTF.getText().trim());
            options.setPostgresSsl(postgresSslCB.isSelected());
        }
        // Flushed once, after all setters for the chosen type have run.
        options.flushLocalPrefs();
    }

}

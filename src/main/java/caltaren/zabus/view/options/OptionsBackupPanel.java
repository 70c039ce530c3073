/*
 * Options card for the automatic database backup. The constructor reads the stored values from
 * SysOptions into the controls, and user edits then mark the card as changed through isChanged.
 * doValidate checks the entries before saving, and saveOptions writes them back. Which backup
 * kinds can be picked is recomputed each time the card is shown, by asking the database card which
 * database is selected and BackupMain whether pg_dump is present. The chosen PostgreSQL dump kind
 * lives in nativeChosen rather than in the radio buttons, so it survives the buttons being forced
 * to another kind.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.SimpleDocumentListener;
import caltaren.zabus.view.utils.OptionsCardChecked;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;

/**
 * Karta opcji automatycznej kopii zapasowej bazy danych: wlaczenie, katalog, odstep kopii
 * biezacych i rodzaj kopii (kopia pliku SQLite, zrzut PostgreSQL wbudowany albo programem
 * pg_dump), tak jak odczytuja je BackupMain i BackupThread. Dostepne rodzaje zaleza od rodzaju
 * bazy wybranego na karcie bazy danych.
 */
public class OptionsBackupPanel extends javax.swing.JPanel implements OptionsCardChecked
{
    /**
     * All labels and error messages on this card come from this bundle; a missing key throws
     * MissingResourceException.
     */
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    /**
     * Read once in loadCurrent and written in saveOptions; the card keeps no other copy of the
     * stored settings.
     */
    private SysOptions options;
    /**
     * Used only to ask which database kind is currently selected, so the backup kinds follow edits
     * made on that card before they are saved.
     */
    private OptionsDatabasePanel dbPanel;
    /**
     * Created on the first click of the folder button and reused afterwards.
     */
    private JFileChooser fc = null;
    /**
     * Set true by text edits, the enable checkbox and the two dump radios; nothing shown resets it
     * after myInit, including saveOptions.
     */
    private boolean isChanged;
    /**
     * The PostgreSQL dump kind chosen by the user; kept apart from the radio buttons, which show
     * the built-in dump while pg_dump is not available.
     */
    private boolean nativeChosen;

    /**
     * loadCurrent fills the fields before myInit attaches the change listeners, so the stored
     * values do not mark the card as changed.
     */
    public OptionsBackupPanel(SysOptions options, OptionsDatabasePanel dbPanel)
    {
        this.options = options;
        this.dbPanel = dbPanel;
        // Creates all components, so it must come before anything that touches a field.
        initComponents();
        // Fills the controls and nativeChosen from the stored options.
        loadCurrent();
        // Attaches the filters and listeners; from here on, typed edits set isChanged.
        myInit();
        // Needs the checkbox and nativeChosen already loaded. Its setSelected calls on the radios
        // fire no ActionEvent, so they neither mark the card changed nor overwrite nativeChosen.
        updateControlsState();
    }

    /**
     * Installs the input filters on the path and interval fields, clears the change flag, and adds
     * the listeners that keep the flag and the kind buttons current.
     */
    private void myInit()
    {
        ((AbstractDocument)backupPathTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)intervalTF.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(4));

        // The card starts unchanged after loadCurrent.
        isChanged = false;

        // kazda rzeczywista zmiana tekstu oznacza karte jako zmieniona
        SimpleDocumentListener cdl = new SimpleDocumentListener()
        {
            // Called for text changes in either field.
            @Override
            public void onChange(DocumentEvent e)
            {
                // An event covering zero characters changed no text, so it is not counted as an
                // edit.
                if(e.getLength() == 0)
                    return;
                // Any real insert or removal counts, even if the user types the original value
                // back.
                isChanged = true;
            }
        };
        // One listener serves both fields, because either edit has the same effect.
        backupPathTF.getDocument().addDocumentListener(cdl);
        // A path chosen through the folder dialog also arrives through this listener, because it
        // replaces the field text.
        intervalTF.getDocument().addDocumentListener(cdl);

        // Karta jest pokazywana przez CardLayout, wiec przy kazdym pokazaniu odswiezamy dostepne
        // rodzaje kopii wedlug biezacego wyboru na karcie bazy danych.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                // Example: if the user switches the database card from SQLite to PostgreSQL and
                // comes back, copy becomes disabled, and dump is selected, or pg_dump when
                // nativeChosen is set and pg_dump is found.
                updateControlsState();
            }
        });
    }

    /**
     * Only copies stored values into the controls; nothing here is validated.
     */
    private void loadCurrent()
    {
        // The checkbox state set here is what updateControlsState reads in the constructor to
        // enable or disable the other controls.
        backupEnabledCB.setSelected(options.getBackupEnabled());
        backupPathTF.setText(options.getBackupPath());
        // The stored number is shown as plain decimal text in the interval field.
        intervalTF.setText(String.valueOf(options.getBackupHours()));
        // Loaded even when SQLite is selected, so the PostgreSQL choice returns if the user
        // switches database kind.
        nativeChosen = options.getBackupNativeEnabled();
    }

    /**
     * Copy is the only kind for SQLite; PostgreSQL offers the built-in dump and, when pg_dump is
     * found, the native dump. Nothing can be edited while backups are off.
     */
    private void updateControlsState()
    {
        // Every other control depends on this checkbox.
        boolean enabled = backupEnabledCB.isSelected();
        // Read live from the database card, not from stored options, so unsaved changes there are
        // reflected.
        boolean sqlite = dbPanel.getSelectedDB() == OptionsDatabasePanel.DBtype.sqlite;
        // Asked again on each call, so a pg_dump installed while the dialog is open is picked up
        // the next time the card is shown.
        boolean pgDumpAvailable = BackupMain.isNativePostgresAvailable();

        // The folder field, its button and the interval field are editable only while backups are
        // on.
        backupPathTF.setEnabled(enabled);
        backupPathButton.setEnabled(enabled);
        intervalTF.setEnabled(enabled);

        // Each kind button is enabled only for its database kind and only while backups are on.
        copyRB.setEnabled(enabled && sqlite);
        dumpRB.setEnabled(enabled && !sqlite);
        // Example: PostgreSQL without pg_dump leaves copy and pg_dump disabled and only the
        // built-in dump usable.
        pgDumpRB.setEnabled(enabled && !sqlite && pgDumpAvailable);
        // The selection is set even while the buttons are disabled, so the group always shows the
        // kind that applies to the current database.
        if(sqlite)
        {
            // This changes only the display; nativeChosen keeps the PostgreSQL choice for saving.
            copyRB.setSelected(true);
        }
        else if(nativeChosen && pgDumpAvailable)
        {
            // The user's pg_dump choice is shown only while pg_dump can actually be used.
            pgDumpRB.setSelected(true);
        }
        else
        {
            // Covers PostgreSQL with the built-in dump chosen, and PostgreSQL with pg_dump chosen
            // but not found; in the second case nativeChosen stays true.
            dumpRB.setSelected(true);
        }
        // The missing-pg_dump note appears for PostgreSQL even while backups are off.
        pgDumpInfoLabel.setVisible(!sqlite && !pgDumpAvailable);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The group keeps at most one of the three kind buttons selected.
        kindBG = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        backupEnabledCB = new javax.swing.JCheckBox();
        pathPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        backupPathTF = new javax.swing.JTextField();
        backupPathButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        intervalTF = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        kindPanel = new javax.swing.JPanel();
        copyRB = new javax.swing.JRadioButton();
        dumpRB = new javax.swing.JRadioButton();
        pgDumpRB = new javax.swing.JRadioButton();
        pgDumpInfoLabel = new javax.swing.JLabel();
        restartInfoLabel = new javax.swing.JLabel();

        jLabel1.setText(optionsPanelsBundle.getString("backup_intro"));
        jLabel1.setName("jLabel1"); // NOI18N

        backupEnabledCB.setText(optionsPanelsBundle.getString("backup_enabled"));
        backupEnabledCB.setName("backupEnabledCB"); // NOI18N
        // Toggling backups marks the card changed and re-enables controls through
        // backupEnabledCBActionPerformed.
        backupEnabledCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backupEnabledCBActionPerformed(evt);
            }
        });

        pathPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(optionsPanelsBundle.getString("backup_path_title")));
        pathPanel.setName("pathPanel"); // NOI18N

        jLabel2.setText(optionsPanelsBundle.getString("backup_path"));
        jLabel2.setName("jLabel2"); // NOI18N

        backupPathTF.setName("backupPathTF"); // NOI18N

        backupPathButton.setText(optionsPanelsBundle.getString("backup_choose_dir"));
        backupPathButton.setName("backupPathButton"); // NOI18N
        backupPathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backupPathButtonActionPerformed(evt);
            }
        });

        jLabel3.setText(optionsPanelsBundle.getString("backup_interval"));
        jLabel3.setName("jLabel3"); // NOI18N

        // Four columns fit the short whole numbers this field is meant to hold.
        intervalTF.setColumns(4);
        intervalTF.setName("intervalTF"); // NOI18N

        jLabel4.setText(optionsPanelsBundle.getString("backup_interval_unit"));
        jLabel4.setName("jLabel4"); // NOI18N

        javax.swing.GroupLayout pathPanelLayout = new javax.swing.GroupLayout(pathPanel);
        pathPanel.setLayout(pathPanelLayout);
        pathPanelLayout.setHorizontalGroup(
            pathPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pathPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pathPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                    .addGroup(pathPanelLayout.createSequentialGroup()
                        .addComponent(backupPathTF, javax.swing.GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(backupPathButton))
                    .addGroup(pathPanelLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(intervalTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)))
                .addContainerGap())
        );
        pathPanelLayout.setVerticalGroup(
            pathPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pathPanelLayout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pathPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(backupPathTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(backupPathButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pathPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(intervalTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        kindPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(optionsPanelsBundle.getString("backup_kind_title")));
        kindPanel.setName("kindPanel"); // NOI18N

        // The copy button gets no action listener, so selecting it changes neither isChanged nor
        // nativeChosen.
        kindBG.add(copyRB);
        copyRB.setText(optionsPanelsBundle.getString("backup_kind_copy"));
        copyRB.setName("copyRB"); // NOI18N

        kindBG.add(dumpRB);
        dumpRB.setText(optionsPanelsBundle.getString("backup_kind_dump"));
        dumpRB.setName("dumpRB"); // NOI18N
        // Both dump buttons share one handler, which records which of the two is selected.
        dumpRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dumpKindRBActionPerformed(evt);
            }
        });

        kindBG.add(pgDumpRB);
        pgDumpRB.setText(optionsPanelsBundle.getString("backup_kind_pgdump"));
        pgDumpRB.setName("pgDumpRB"); // NOI18N
        pgDumpRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dumpKindRBActionPerformed(evt);
            }
        });

        // Shown or hidden by updateControlsState.
        pgDumpInfoLabel.setText(optionsPanelsBundle.getString("backup_pgdump_missing"));
        pgDumpInfoLabel.setName("pgDumpInfoLabel"); // NOI18N

        // Always visible; nothing on this card hides this note.
        restartInfoLabel.setText(optionsPanelsBundle.getString("backup_restart_info"));
        restartInfoLabel.setName("restartInfoLabel"); // NOI18N

        javax.swing.GroupLayout kindPanelLayout = new javax.swing.GroupLayout(kindPanel);
        kindPanel.setLayout(kindPanelLayout);
        kindPanelLayout.setHorizontalGroup(
            kindPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(kindPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(kindPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(copyRB)
                    .addComponent(dumpRB)
                    .addComponent(pgDumpRB)
                    .addComponent(pgDumpInfoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE))
                .addContainerGap())
        );
        kindPanelLayout.setVerticalGroup(
            kindPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(kindPanelLayout.createSequentialGroup()
                .addComponent(copyRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dumpRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pgDumpRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pgDumpInfoLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks intro, checkbox, folder panel, kind panel and restart note in one column.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(backupEnabledCB)
                    .addComponent(pathPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(kindPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(restartInfoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(backupEnabledCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pathPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(kindPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(restartInfoLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs only on user clicks, not on the setSelected call in loadCurrent.
     */
    private void backupEnabledCBActionPerformed(ActionEvent evt)//GEN-FIRST:event_backupEnabledCBActionPerformed
    {//GEN-HEADEREND:event_backupEnabledCBActionPerformed
        isChanged = true;
        // Re-enables or disables the dependent controls to match the new checkbox state.
        updateControlsState();
    }//GEN-LAST:event_backupEnabledCBActionPerformed

    /**
     * Runs only when the user clicks dump or pg_dump.
     */
    private void dumpKindRBActionPerformed(ActionEvent evt)//GEN-FIRST:event_dumpKindRBActionPerformed
    {//GEN-HEADEREND:event_dumpKindRBActionPerformed
        isChanged = true;
        // True only when pg_dump was picked; picking the built-in dump clears it.
        nativeChosen = pgDumpRB.isSelected();
    }//GEN-LAST:event_dumpKindRBActionPerformed

    /**
     * The chooser is created once and keeps the last visited directory; it starts in the folder
     * now in the field and accepts directories only.
     */
    private void backupPathButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_backupPathButtonActionPerformed
    {//GEN-HEADEREND:event_backupPathButtonActionPerformed
        // The start folder is taken from the field only on first use; later opens start where the
        // chooser was last left.
        if(fc == null)
        {
            fc = new JFileChooser(new File(backupPathTF.getText().trim()));
            // Files cannot be selected, so the result is always a directory path.
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        // Blocks until the dialog closes; cancel or error leaves the field untouched.
        int returnVal = fc.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            // Replacing the text fires the document listener, so a chosen folder marks the card
            // changed.
            backupPathTF.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }//GEN-LAST:event_backupPathButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox backupEnabledCB;
    private javax.swing.JButton backupPathButton;
    private javax.swing.JTextField backupPathTF;
    private javax.swing.JRadioButton copyRB;
    private javax.swing.JRadioButton dumpRB;
    private javax.swing.JTextField intervalTF;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    /**
     * Groups copyRB, dumpRB and pgDumpRB in initComponents.
     */
    private javax.swing.ButtonGroup kindBG;
    private javax.swing.JPanel kindPanel;
    private javax.swing.JPanel pathPanel;
    private javax.swing.JLabel pgDumpInfoLabel;
    private javax.swing.JRadioButton pgDumpRB;
    private javax.swing.JLabel restartInfoLabel;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean isChanged()
    {
        // Reports whether the user has edited anything since construction.
        return isChanged;
    }

    /**
     * With backups on, the folder must be given and usable (it is created when missing), because
     * BackupMain lists and writes files there, and the interval must be at least one minute:
     * BackupThread sleeps for it between copies, and SysOptions reads a stored 0 as unset.
     */
    @Override
    public boolean doValidate(boolean showDialog)
    {
        // Stays null while everything is valid; only the first problem found is kept.
        String errMsg = null;
        // With backups off, every field passes, even if empty or non-numeric.
        if(backupEnabledCB.isSelected())
        {
            String path = backupPathTF.getText().trim();
            // Checked before touching the file system, because new File("") is not a usable
            // folder.
            if(path.isEmpty())
            {
                errMsg = optionsPanelsBundle.getString("backup_validation_path");
            }
            else
            {
                File dir = new File(path);
                // An existing directory skips mkdirs; otherwise mkdirs tries to create it and any
                // missing parents, so validation itself can create folders on disk. A path naming
                // an existing file fails both tests.
                if( !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite())
                {
                    // Reached also when the folder exists or was created but is not writable.
                    errMsg = optionsPanelsBundle.getString("backup_validation_dir");
                }
            }
            // The interval is checked only once the path is valid, so a single message is shown.
            if(errMsg == null)
            {
                int interval = 0;
                try
                {
                    // Empty text, non-digits or a number too large for an int throw
                    // NumberFormatException.
                    interval = Integer.parseInt(intervalTF.getText().trim());
                } catch (NumberFormatException ex)
                {
                    // Zero is below the minimum, so bad text turns into the interval error below.
                    interval = 0;
                }
                // Example: "0" or "" fails, while "1" passes.
                if(interval < 1)
                {
                    errMsg = optionsPanelsBundle.getString("backup_validation_interval");
                }
            }
        }
        if(errMsg != null)
        {
            // With showDialog false the card can be checked silently and only the result used.
            if(showDialog)
            {
                // The dialog title reuses the bundle's db_error key.
                JOptionPane.showMessageDialog(this, errMsg,
                        optionsPanelsBundle.getString("db_error"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        // saveOptions does not call this method itself, so the checks here take effect only if the
        // caller runs them first.
        return true;
    }

    /**
     * Writes the backup settings to the local preferences. The folder and the interval are
     * written only when they were given, so turning backups off does not require them.
     */
    @Override
    public void saveOptions()
    {
        // Always written, so turning backups off is saved even when the other fields are blank.
        options.setBackupEnabled(backupEnabledCB.isSelected());
        String path = backupPathTF.getText().trim();
        // An empty field leaves the previously stored path in place.
        if(!path.isEmpty())
        {
            options.setBackupPath(path);
        }
        try
        {
            // Example: "" or "abc" throws and is ignored, "0" parses but is skipped below, "12" is
            // saved.
            int interval = Integer.parseInt(intervalTF.getText().trim());
            if(interval > 0)
            {
                // Only positive values reach the options, so a stored 0 is never written from
                // here.
                options.setBackupHours(interval);
            }
        } catch (NumberFormatException ex)
        {
            // przy wylaczonej kopii pole moze byc puste - zostaje poprzednia wartosc
        }
        // Saved from nativeChosen rather than the radios, so a pg_dump choice kept through SQLite
        // or a missing pg_dump is stored unchanged.
        options.setBackupNativeEnabled(nativeChosen);
        // Runs after every setter above, so whatever it flushes includes all of them.
        options.flushLocalPrefs();
    }
}

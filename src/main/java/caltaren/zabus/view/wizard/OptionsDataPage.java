/*
 * Wizard page where the user chooses the program's database: an SQLite file, or a PostgreSQL
 * server given by host, user, password, database name and an SSL flag. The constructor builds the
 * form, fills it from the options ZabusControler holds and then enables just the inputs of the
 * chosen kind. validateContents reports the first blank required input of that kind, and Next
 * hands the page to a new DbNextChecker. While the page is blocked, setBlocked shows a wait cursor
 * and disables every input; it may be called from any thread and applies the change on the Swing
 * thread.
 */
package caltaren.zabus.view.wizard;

import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.ZabusControler;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Strona kreatora zaawansowanego: wybor bazy danych - plik SQLite albo serwer PostgreSQL.
 * Nazwy komponentow (sqliteRadio, sqlitePath, postgresRadio, postgresHost, postgresUser,
 * postgresPass, postgresData, postgresSsl) sa kluczami w ustawieniach kreatora, ktore czytaja
 * DbNextChecker i ZabusControler.mapToPropertiesOptions. Dalej sprawdza polaczenie i zaklada
 * lub aktualizuje baze (DbNextChecker).
 */
public class OptionsDataPage extends WizardPage implements BlockablePage {

    /**
     * Loaded once at class initialization with JComponent's default locale; the description, every
     * label and every error message below are read from it, and getString throws
     * MissingResourceException whenever a key the bundle lacks is read.
     */
    private static final ResourceBundle optionsWizardBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsWizardBundle", JComponent.getDefaultLocale());

    /**
     * Static, so the step description can be read before any page exists; it comes from the
     * data_description key.
     */
    public static String getDescription() {
        return optionsWizardBundle.getString("data_description");
    }

    /**
     * Lock flag, written only by setBlocked and read by updateControls; while true, no input on
     * the page, radio buttons included, is enabled.
     */
    private boolean blocked = false;

    /** Creates new form OptionsDataPage */
    public OptionsDataPage() {
        // Order matters: initComponents must create the fields before loadValues fills them, and
        // updateControls runs last because it reads the radio selection loadValues has just set;
        // before that, neither radio is selected and the PostgreSQL inputs would be enabled.
        initComponents();
        loadValues();
        updateControls();
    }

    /**
     * Pola wypelnia to, co jest w ustawieniach programu (przy ponownym kreatorze), a plik SQLite
     * domyslnie siedzi w folderze danych programu.
     */
    private void loadValues() {
        SysOptions opt = ZabusControler.getSysOptions();
        // Only the PostgreSQL constant selects PostgreSQL; a null dbType or any other value
        // selects SQLite, with null tested first.
        boolean postgres = opt.getDbType() != null && opt.getDbType() == SysOptions.DBTYPE_POSGRES;
        postgresRB.setSelected(postgres);
        sqliteRB.setSelected(!postgres);
        String sqlitePath = opt.getSqliteFileName();
        // A missing or whitespace-only stored path is replaced by the absolute default SQLite path
        // from SysOptions; a stored path goes into the field as it is, untrimmed.
        if (sqlitePath == null || sqlitePath.trim().isEmpty()) {
            sqlitePath = SysOptions.getDeafultSqlitePath().getAbsolutePath();
        }
        sqlitePathTF.setText(sqlitePath);
        // Unset PostgreSQL options show as empty fields through nullToEmpty.
        postgresHostTF.setText(nullToEmpty(opt.getPostgresHost()));
        postgresUserTF.setText(nullToEmpty(opt.getPostgresUser()));
        postgresPassPF.setText(nullToEmpty(opt.getPostgresPass()));
        postgresDataTF.setText(nullToEmpty(opt.getPostgresDatabase()));
        // Boolean.TRUE.equals treats a null SSL option as unchecked without unboxing a possibly
        // null value.
        postgresSslCB.setSelected(Boolean.TRUE.equals(opt.getPostgresSsl()));
    }

    /**
     * Returns an empty string for null and any other string unchanged, untrimmed.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Aktywne sa tylko pola wybranego rodzaju bazy (i zadne, gdy strona jest zablokowana).
     */
    private void updateControls() {
        // The selection is read afresh on each call, so this must run after every change of
        // selection or of blocked. Example: SQLite chosen and not blocked enables the path field
        // and Browse button and disables the five PostgreSQL inputs; blocked disables all nine,
        // the radio buttons too.
        boolean sqlite = sqliteRB.isSelected();
        sqliteRB.setEnabled(!blocked);
        postgresRB.setEnabled(!blocked);
        sqlitePathTF.setEnabled(!blocked && sqlite);
        sqlitePathButton.setEnabled(!blocked && sqlite);
        postgresHostTF.setEnabled(!blocked && !sqlite);
        postgresUserTF.setEnabled(!blocked && !sqlite);
        postgresPassPF.setEnabled(!blocked && !sqlite);
        postgresDataTF.setEnabled(!blocked && !sqlite);
        postgresSslCB.setEnabled(!blocked && !sqlite);
    }

    @Override
    protected String validateContents(Component component, Object event) {
        // Checks only the selected kind and returns at the first blank input, in the order host,
        // user, database for PostgreSQL; text made only of spaces counts as blank. The password
        // and the SSL box are not checked, so an empty password passes.
        if (sqliteRB.isSelected()) {
            if (sqlitePathTF.getText().trim().isEmpty()) {
                return optionsWizardBundle.getString("data_err_sqlite_path");
            }
        } else {
            if (postgresHostTF.getText().trim().isEmpty()) {
                return optionsWizardBundle.getString("data_err_postgres_host");
            }
            if (postgresUserTF.getText().trim().isEmpty()) {
                return optionsWizardBundle.getString("data_err_postgres_user");
            }
            if (postgresDataTF.getText().trim().isEmpty()) {
                return optionsWizardBundle.getString("data_err_postgres_data");
            }
        }
        // null means every required input of the chosen kind is filled.
        return null;
    }

    /**
     * Dalej: polaczenie z wybrana baza i jej zalozenie/aktualizacja.
     */
    @Override
    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        // Each Next press builds a fresh DbNextChecker from this page and returns it as the
        // navigation result, so no check state is kept between presses.
        return new DbNextChecker(this);
    }

    /**
     * Wolane takze spoza watku Swinga (DbNextChecker pracuje w tle).
     */
    public void setBlocked(final boolean isBlocked) {
        // Off the Swing thread the call re-posts itself through invokeLater and returns at once,
        // so the flag, cursor and enabled states change only on the event thread and are not yet
        // visible when the call returns; on the event thread it applies directly.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setBlocked(isBlocked);
                }
            });
            return;
        }
        // The flag is set before updateControls, which reads it.
        blocked = isBlocked;
        setCursor(isBlocked ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
        updateControls();
    }

    /**
     * Handler shared by both radio buttons: refreshes which inputs are enabled for the new choice.
     */
    private void dbTypeRBActionPerformed(java.awt.event.ActionEvent evt) {
        updateControls();
    }

    private void sqlitePathButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        // The chooser starts at the current file only when its parent folder exists; otherwise it
        // keeps its own default folder. Example: an empty field gives new File(""), whose parent
        // is null, so no start folder is set.
        File current = new File(sqlitePathTF.getText().trim());
        if (current.getParentFile() != null && current.getParentFile().isDirectory()) {
            fc.setCurrentDirectory(current.getParentFile());
            fc.setSelectedFile(current);
        }
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // A save dialog is shown; approval writes the chosen file's absolute path into the field,
        // and cancel or close leaves the field untouched.
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            sqlitePathTF.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // All components are created first, then configured one by one, then laid out; every
        // visible text comes from the bundle.
        dbTypeBG = new javax.swing.ButtonGroup();
        introLabel = new javax.swing.JLabel();
        sqliteRB = new javax.swing.JRadioButton();
        sqlitePathLabel = new javax.swing.JLabel();
        sqlitePathTF = new javax.swing.JTextField();
        sqlitePathButton = new javax.swing.JButton();
        postgresRB = new javax.swing.JRadioButton();
        postgresHostLabel = new javax.swing.JLabel();
        postgresHostTF = new javax.swing.JTextField();
        postgresUserLabel = new javax.swing.JLabel();
        postgresUserTF = new javax.swing.JTextField();
        postgresPassLabel = new javax.swing.JLabel();
        postgresPassPF = new javax.swing.JPasswordField();
        postgresDataLabel = new javax.swing.JLabel();
        postgresDataTF = new javax.swing.JTextField();
        postgresSslCB = new javax.swing.JCheckBox();

        introLabel.setText(optionsWizardBundle.getString("data_intro"));
        introLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        // Both radio buttons join dbTypeBG, so choosing one clears the other and at most one is
        // selected at a time.
        dbTypeBG.add(sqliteRB);
        sqliteRB.setText(optionsWizardBundle.getString("data_sqlite"));
        // Component names double as keys in the wizard settings map.
        sqliteRB.setName("sqliteRadio"); // NOI18N
        sqliteRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dbTypeRBActionPerformed(evt);
            }
        });

        // Labels are right-aligned so their text ends next to its field in the 130-pixel label
        // column laid out below.
        sqlitePathLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        sqlitePathLabel.setText(optionsWizardBundle.getString("data_sqlite_path"));

        sqlitePathTF.setName("sqlitePath"); // NOI18N

        sqlitePathButton.setText(optionsWizardBundle.getString("data_browse"));
        sqlitePathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sqlitePathButtonActionPerformed(evt);
            }
        });

        dbTypeBG.add(postgresRB);
        postgresRB.setText(optionsWizardBundle.getString("data_postgres"));
        postgresRB.setName("postgresRadio"); // NOI18N
        // Same handler as the SQLite radio, so either choice refreshes the inputs.
        postgresRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dbTypeRBActionPerformed(evt);
            }
        });

        postgresHostLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        postgresHostLabel.setText(optionsWizardBundle.getString("data_postgres_host"));
        postgresHostTF.setName("postgresHost"); // NOI18N

        postgresUserLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        postgresUserLabel.setText(optionsWizardBundle.getString("data_postgres_user"));
        postgresUserTF.setName("postgresUser"); // NOI18N

        postgresPassLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        postgresPassLabel.setText(optionsWizardBundle.getString("data_postgres_pass"));
        postgresPassPF.setName("postgresPass"); // NOI18N

        postgresDataLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        postgresDataLabel.setText(optionsWizardBundle.getString("data_postgres_data"));
        postgresDataTF.setName("postgresData"); // NOI18N

        // The SSL box has no separate label; its own text is its caption and it sits in the field
        // column.
        postgresSslCB.setText(optionsWizardBundle.getString("data_postgres_ssl"));
        postgresSslCB.setName("postgresSsl"); // NOI18N

        // Horizontally: the intro label spans the width, preferring 460; each radio sits at the
        // left margin and its inputs are indented by 20, with labels fixed at 130 and fields
        // preferring 220 and growing with the page; Browse follows the SQLite path field.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(introLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(sqliteRB)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(sqlitePathLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sqlitePathTF, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sqlitePathButton))
                    .addComponent(postgresRB)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(postgresHostLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(postgresUserLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(postgresPassLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(postgresDataLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(postgresHostTF, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(postgresUserTF, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(postgresPassPF, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(postgresDataTF, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(postgresSslCB))))
                .addContainerGap())
        );
        // Vertically: 18-pixel gaps follow the intro and the SQLite group, each label shares a
        // baseline with its field, and the final container gap takes any extra height, so the form
        // stays packed at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(introLabel)
                .addGap(18, 18, 18)
                .addComponent(sqliteRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sqlitePathLabel)
                    .addComponent(sqlitePathTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sqlitePathButton))
                .addGap(18, 18, 18)
                .addComponent(postgresRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(postgresHostLabel)
                    .addComponent(postgresHostTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(postgresUserLabel)
                    .addComponent(postgresUserTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(postgresPassLabel)
                    .addComponent(postgresPassPF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(postgresDataLabel)
                    .addComponent(postgresDataTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(postgresSslCB)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup dbTypeBG;
    /**
     * Form components, all assigned in initComponents; every other method relies on the
     * constructor having run it first.
     */
    private javax.swing.JLabel introLabel;
    private javax.swing.JLabel postgresDataLabel;
    private javax.swing.JTextField postgresDataTF;
    private javax.swing.JLabel postgresHostLabel;
    private javax.swing.JTextField postgresHostTF;
    private javax.swing.JLabel postgresPassLabel;
    private javax.swing.JPasswordField postgresPassPF;
    /**
     * postgresRB and sqliteRB hold the database choice that loadValues sets and updateControls and
     * validateContents read.
     */
    private javax.swing.JRadioButton postgresRB;
    private javax.swing.JCheckBox postgresSslCB;
    private javax.swing.JLabel postgresUserLabel;
    private javax.swing.JTextField postgresUserTF;
    private javax.swing.JLabel sqlitePathLabel;
    private javax.swing.JButton sqlitePathButton;
    /**
     * Holds the path as typed; validateContents and the Browse handler trim it when reading, while
     * loadValues and the chooser write it untrimmed.
     */
    private javax.swing.JTextField sqlitePathTF;
    private javax.swing.JRadioButton sqliteRB;
    // End of variables declaration
}

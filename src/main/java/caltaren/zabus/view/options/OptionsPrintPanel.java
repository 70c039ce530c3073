/*
 * Builds an options card for print settings that edits two sets of data: printing-footer entries
 * in one table and prescription printing settings in a second table. Footer rows load from
 * PrintingFooterSettingsController into printingFooterTable. Selecting a row copies its values
 * into the text fields of footerPrintSettingsPanel, and every edit in a field is written straight
 * back into the selected row's table cell, tracked through printingFooterTableSelectedRow.
 * Prescription settings load from PrescriptionPSettingsController into jXTable2, which also fills
 * the NFZ and non-NFZ default combo boxes. saveOptions stores the chosen defaults, adds, updates
 * or removes footers against the persisted list, and updates every prescription settings row. The
 * constructor must store options and build the components before loadCurrent runs, because loading
 * reads both.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.dao.PrescriptionPSettingsController;
import caltaren.zabus.dao.PrescriptionPrintingSettings;
import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.PrintingFooterSettingsController;
import caltaren.zabus.dao.User;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.OptionsCard;
import caltaren.zabus.view.utils.PrescriptionPSettingsTableModel;
import caltaren.zabus.view.utils.PrintingSettingsFooterTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;

import org.jdesktop.swingx.JXTable;

// panel ustawien wydrukow (recept)
public class OptionsPrintPanel extends javax.swing.JPanel implements OptionsCard {
    
    /**
     * Looked up once per class load with the Swing default locale, so a later locale change has no
     * effect on texts drawn from these bundles.
     */
    private static final ResourceBundle optionsPanelsBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle", JComponent.getDefaultLocale());
    private static final ResourceBundle sharedResourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/SharedText", JComponent.getDefaultLocale());
    /**
     * Static fields initialise in source order, so this bundle must stay above ROZMIARY_LABELS,
     * which reads from it; moving it below would leave it null when that array is built.
     */
    private static ResourceBundle userPrescriptionsSetupDialogBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/UserPrescriptionsSetupDialogBundle", JComponent.getDefaultLocale());
    
    private static final ResourceBundle optionsPrintPanelBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPrintPanel", JComponent.getDefaultLocale());
    /**
     * Returns the same static bundle this class holds, so other classes can read the panel's texts
     * without loading the bundle again.
     */
    public static ResourceBundle getResourceBundle(){
        return optionsPrintPanelBundle;
    }    
    
    // maksymalna dlugosc pola tekstowego
    private int TEXT_FIELD_MAX_LENGTH=50; // default
    
    /**
     * Set by the constructor either to the bundle's "doktor" prefix followed by the current user's
     * first and last name, or to "Administrator" when no user is logged in.
     */
    private String loggedUser;
    
    /**
     * Three labels read from the prescriptions dialog bundle by the keys text_maly, text_sredni
     * and text_duzy, in that order.
     */
    private static String[] ROZMIARY_LABELS = {userPrescriptionsSetupDialogBundle.getString("text_maly"),userPrescriptionsSetupDialogBundle.getString("text_sredni"),userPrescriptionsSetupDialogBundle.getString("text_duzy")};
    
    /**
     * Index of the footer row whose values the text fields currently show and write into; -1 means
     * no row is loaded. The selection listener, the document listeners and the delete handler all
     * read or set it.
     */
    private int printingFooterTableSelectedRow = -1;

    /**
     * Builds the card for the given options object, which reloadPrescriptionPSettings reads and
     * saveOptions writes.
     */
    public OptionsPrintPanel(SysOptions options) {
        // Assigned before loadCurrent because reloadPrescriptionPSettings reads the stored default
        // settings ids from options.
        this.options = options;
        User user = CurrentUser.getCurrentUser();
        if(user!=null){
            this.loggedUser = sharedResourceBundle.getString("doktor");
            this.loggedUser+=(user.getFirstName()+" "+user.getLastName());
        }else{
            this.loggedUser = "Administrator";
        }
        // initComponents creates every field that loadCurrent touches, so the two calls can't swap
        // order.
        initComponents();
        loadCurrent();
    }

    /**
     * Wires up both tables: replaces the footer table's model with persisted data, installs the
     * selection and document listeners, starts the footer form disabled, and loads the
     * prescription settings table and combo boxes.
     */
    private void loadCurrent() {        
        // FooterPrintingSetup
        printingFooterTable.setModel(new PrintingSettingsFooterTableModel(PrintingFooterSettingsController.getInstance().getListFull()));
        // Single selection keeps the form bound to exactly one row, since
        // printingFooterTableSelectedRow holds one index.
        printingFooterTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Edit and delete stay off until the first selection event; the selection listener turns
        // them on.
        editPrintFooterButton.setEnabled(false);
        deletePrintFooterButton.setEnabled(false);
        
        // The listener is added to the selection model rather than the data model, so it keeps
        // working when rows are added or removed.
        printingFooterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Both buttons are enabled on every selection event, before the row check,
                // including events that leave the same row selected.
                editPrintFooterButton.setEnabled(true);
                deletePrintFooterButton.setEnabled(true);                
                // The fields are reloaded only when the selected row actually changes. Repeated
                // events for the same row would otherwise refill the fields and fire their
                // document listeners again.
                if(printingFooterTableSelectedRow!=printingFooterTable.getSelectedRow()){
                    // A newly selected row is shown read-only; the user must press edit, or add,
                    // to unlock the fields.
                    setFooterPrintSettingsPanelEnabled(false);
                    // The index is updated before filling, because each setText in
                    // fillFooterPrintSettingsPanel fires a document listener that writes into row
                    // printingFooterTableSelectedRow. With the old index still set, the new row's
                    // values would overwrite the previously shown row.
                    printingFooterTableSelectedRow=printingFooterTable.getSelectedRow();
                    PrintingFooterSettings row = ((PrintingSettingsFooterTableModel) printingFooterTable.getModel()).getRow(printingFooterTableSelectedRow);                    
                    fillFooterPrintSettingsPanel(row);
                }
            }
        });
        // Attaches the filters and write-back listeners once. Later fills and clears go through
        // these listeners too.
        setUpFooterPrintSettingsPanel();
        // footerPrintSettingsPanel.setEnabled(false) in initComponents turns off only the
        // container, so this call also disables each child field.
        setFooterPrintSettingsPanelEnabled(false);
        // Replaces jXTable2's placeholder model and fills the default-settings combo boxes.
        reloadPrescriptionPSettings();
        // setModel on a JTable keeps the existing selection model, so this mode and the listener
        // below survive every later reloadPrescriptionPSettings call.
        jXTable2.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jXTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // With row 0 selected the delete button jButton3 is disabled, so the first
                // prescription settings row can't be deleted through it; every other selection,
                // including none, enables it.
                if(jXTable2.getSelectedRow()==0){
                    jButton3.setEnabled(false);
                }else{
                    jButton3.setEnabled(true);
                }
            }
        });
   
        
    }
    
    /**
     * Document listener that copies a whole text field's content into one column of the currently
     * selected footer row. It rewrites the full text on every insert, remove or attribute change,
     * so the cell always ends up equal to the field. For example, typing "ab" writes "a" and then
     * "ab".
     */
    private class TextFiledChangeFPSListener implements DocumentListener{
        /**
         * Field whose text is copied on each change.
         */
        final JTextField elem;
        /**
         * Column of printingFooterTable that receives the text; the index given in
         * setUpFooterPrintSettingsPanel decides which cell a field edits.
         */
        final int colIndeks;
        
        private TextFiledChangeFPSListener(JTextField field,int colInd){
            this.elem=field;
            this.colIndeks = colInd;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            action();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            action();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            action();
        }
        
        /**
         * Writes into the row held in printingFooterTableSelectedRow at the time of the event, not
         * the row that was selected when the listener was created.
         */
        private void action(){
                    
        printingFooterTable.setValueAt(elem.getText(), printingFooterTableSelectedRow, colIndeks);

            
        }

    }
    
    /**
     * Pairs each footer text field with a table column (0 name through 11 resort code) and caps
     * input lengths through DocumentUtils filters. The name and street fields have no filter.
     */
    void setUpFooterPrintSettingsPanel(){
        podmiotTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(podmiotTextField,0));
        streetTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(streetTextField,1));
        ((AbstractDocument)postaCodeTextField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(6));
        postaCodeTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(postaCodeTextField,2));
        ((AbstractDocument)cityTextField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(50));
        cityTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(cityTextField,3));
        ((AbstractDocument)nipTextField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(10));
        nipTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(nipTextField,4));
        ((AbstractDocument)regonTextField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(20));
        regonTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(regonTextField,5));
        ((AbstractDocument)nrUmowyNfzTextField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(30));
        nrUmowyNfzTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(nrUmowyNfzTextField,6));
        ((AbstractDocument)telRejestracjaTextField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(20));
        telRejestracjaTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(telRejestracjaTextField,7));
        ((AbstractDocument)telefonTextField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(20));
        telefonTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(telefonTextField,8));
        ((AbstractDocument)emailTextField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(50));
        emailTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(emailTextField,9));
        ((AbstractDocument)webPageTextField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(128));
        webPageTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(webPageTextField,10));
        ((AbstractDocument)resortCodeTextField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(128));
        resortCodeTextField.getDocument().addDocumentListener(new TextFiledChangeFPSListener(resortCodeTextField,11));
        
    }
    
    /**
     * Copies one footer entry into the form. Every setText fires the write-back listeners, so
     * callers must first point printingFooterTableSelectedRow at pfs's own row, or its values land
     * in another row.
     */
    void fillFooterPrintSettingsPanel(PrintingFooterSettings pfs){
        // Name, street, postal code, city and nip are passed through as stored.
        podmiotTextField.setText( pfs.getName());
        streetTextField.setText( pfs.getStreet());
        postaCodeTextField.setText( pfs.getPostalCode());
        cityTextField.setText( pfs.getCity());
        nipTextField.setText( pfs.getNip());

        // regon, the NFZ contract number, both phones and email are read twice and set to "" when
        // null or empty.
        if(pfs.getRegon()!=null && !pfs.getRegon().isEmpty()){
            regonTextField.setText( pfs.getRegon());
        }else{
            regonTextField.setText( "");
        }
        if(pfs.getNrContractNfz()!=null && !pfs.getNrContractNfz().isEmpty()){
            nrUmowyNfzTextField.setText( pfs.getNrContractNfz());
        }else{
            nrUmowyNfzTextField.setText( "");
        }
        if(pfs.getPhoneReception()!=null && !pfs.getPhoneReception().isEmpty()){
            telRejestracjaTextField.setText( pfs.getPhoneReception());
        }else{
            telRejestracjaTextField.setText( "");
        }   
        if(pfs.getPhone()!=null && !pfs.getPhone().isEmpty()){
            telefonTextField.setText( pfs.getPhone());
        }else{
            telefonTextField.setText( "");
        }   
        if(pfs.getEmail()!=null && !pfs.getEmail().isEmpty()){
            emailTextField.setText( pfs.getEmail());
        }else{
            emailTextField.setText( "");
        } 
        // Web page and resort code are passed through unchecked, like the first five fields.
        webPageTextField.setText( pfs.getWebPage());
        resortCodeTextField.setText( pfs.getResortCode());
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel7 = new JPanel();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jScrollPane2 = new JScrollPane();
        jXTable2 = new JXTable();
        jPanelDefaultSettings = new JPanel();
        jComboBoxNfzDefaultPrescription = new JComboBox<>();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jComboBoxNoNfzDefaultPrescription = new JComboBox<>();
        jPanel1 = new JPanel();
        addPrintFooterButton = new JButton();
        editPrintFooterButton = new JButton();
        deletePrintFooterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        printingFooterTable = new JTable();
        footerPrintSettingsPanel = new JPanel();
        jLabel2 = new JLabel();
        podmiotTextField = new JTextField();
        jLabel4 = new JLabel();
        streetTextField = new JTextField();
        jLabel5 = new JLabel();
        postaCodeTextField = new JTextField();
        jLabel6 = new JLabel();
        cityTextField = new JTextField();
        nrUmowyNfzTextField = new JTextField();
        nrUmowyNfzLabel = new JLabel();
        regonTextField = new JTextField();
        nipTextField = new JTextField();
        jLabel7 = new JLabel();
        regonLabel = new JLabel();
        telRejestracjaTextField = new JTextField();
        telRejestracjaLabel = new JLabel();
        telefonLabel = new JLabel();
        telefonTextField = new JTextField();
        emailLabel = new JLabel();
        emailTextField = new JTextField();
        webPageTextField = new JTextField();
        jLabel8 = new JLabel();
        resortCodejLabel = new JLabel();
        resortCodeTextField = new JTextField();

        // The preferred size is 400 by 300 pixels; the GroupLayout below lets the panels stretch
        // across the full width.
        setPreferredSize(new Dimension(400, 300));

        // Looked up without a locale argument, so it uses the JVM default locale rather than the
        // Swing default used by the static bundles.
        ResourceBundle bundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPrintPanel"); // NOI18N
        jPanel7.setBorder(BorderFactory.createTitledBorder(bundle.getString("label_ustawienia_wydruku"))); // NOI18N
        jPanel7.setName("jPanel7"); // NOI18N

        // jButton2 adds a default prescription settings record through the controller.
        jButton2.setText(userPrescriptionsSetupDialogBundle.getString("label_dodaj")); // NOI18N
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText(userPrescriptionsSetupDialogBundle.getString("label_usun")); // NOI18N
        // Starts disabled; the jXTable2 selection listener enables it for any row other than 0.
        jButton3.setEnabled(false);
        jButton3.setName("jButton3"); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // ustawienia recept zalogowanego lekarza: naglowek recepty i serie numerow
        userPrescriptionsButton = new JButton(userPrescriptionsSetupDialogBundle.getString("label_ustawienia_recept_lekarza"));
        // Enabled only when a user is logged in at construction time. The state isn't re-checked
        // afterwards.
        userPrescriptionsButton.setEnabled(CurrentUser.getCurrentUser() != null);
        userPrescriptionsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The dialog is parented to the window holding this panel and centred over the
                // panel.
                UserPrescriptionsSetupDialog dialog = new UserPrescriptionsSetupDialog(SwingUtilities.getWindowAncestor(OptionsPrintPanel.this), true);
                dialog.setLocationRelativeTo(OptionsPrintPanel.this);
                dialog.setVisible(true);
            }
        });

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Placeholder with six columns; reloadPrescriptionPSettings replaces it with a
        // PrescriptionPSettingsTableModel whose column 7 gets a combo editor and whose model
        // column 8 holds the settings id.
        jXTable2.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4", "Title 5", "Title 6"
            }
        ));
        jXTable2.setName("jXTable2"); // NOI18N
        jScrollPane2.setViewportView(jXTable2);

        // The title is a literal string, not a bundle key like the other borders.
        jPanelDefaultSettings.setBorder(BorderFactory.createTitledBorder("Domyślne ustawienia")); // NOI18N
        jPanelDefaultSettings.setName("jPanelDefaultSettings"); // NOI18N

        jComboBoxNfzDefaultPrescription.setName("jComboBoxNfzDefaultPrescription"); // NOI18N

        jLabel12.setText(userPrescriptionsSetupDialogBundle.getString("label_recepty_nfz")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        jLabel13.setText(userPrescriptionsSetupDialogBundle.getString("label_recepty_nie_nfz")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        jComboBoxNoNfzDefaultPrescription.setName("jComboBoxNoNfzDefaultPrescription"); // NOI18N

        GroupLayout jPanelDefaultSettingsLayout = new GroupLayout(jPanelDefaultSettings);
        jPanelDefaultSettings.setLayout(jPanelDefaultSettingsLayout);
        // Places the NFZ label and combo, then the non-NFZ label and combo, in one row, each combo
        // 153 pixels wide. A stretching leading gap pushes the row to the right.
        jPanelDefaultSettingsLayout.setHorizontalGroup(
            jPanelDefaultSettingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDefaultSettingsLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel12)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jComboBoxNfzDefaultPrescription, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel13)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jComboBoxNoNfzDefaultPrescription, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelDefaultSettingsLayout.setVerticalGroup(
            jPanelDefaultSettingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDefaultSettingsLayout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jComboBoxNoNfzDefaultPrescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel13))
            .addGroup(jPanelDefaultSettingsLayout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jComboBoxNfzDefaultPrescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel12))
        );

        // jPanel7 holds the add, delete and doctor-settings buttons with the default-settings
        // panel on one row, and the prescription table below.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGroup(jPanel7Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane2))
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jButton2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(userPrescriptionsButton)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanelDefaultSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The prescription table's scroll pane is fixed at 90 pixels high, so only a few rows show
        // at once.
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel7Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jButton2)
                            .addComponent(jButton3)
                            .addComponent(userPrescriptionsButton)))
                    .addComponent(jPanelDefaultSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("label_ustawienia_stopki_wydruku"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N

        // A second lookup of the dialog bundle with the JVM default locale, used for the add and
        // delete labels of the footer buttons.
        ResourceBundle bundle1 = ResourceBundle.getBundle("caltaren/zabus/internationalization/UserPrescriptionsSetupDialogBundle"); // NOI18N
        addPrintFooterButton.setText(bundle1.getString("label_dodaj")); // NOI18N
        addPrintFooterButton.setName("addPrintFooterButton"); // NOI18N
        addPrintFooterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addPrintFooterButtonActionPerformed(evt);
            }
        });

        editPrintFooterButton.setText(bundle.getString("label_edytuj")); // NOI18N
        editPrintFooterButton.setName("editPrintFooterButton"); // NOI18N
        editPrintFooterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editPrintFooterButtonActionPerformed(evt);
            }
        });

        deletePrintFooterButton.setText(bundle1.getString("label_usun")); // NOI18N
        deletePrintFooterButton.setName("deletePrintFooterButton"); // NOI18N
        deletePrintFooterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deletePrintFooterButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Placeholder with four columns, replaced in loadCurrent by the persisted footer list.
        printingFooterTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        printingFooterTable.setName("printingFooterTable"); // NOI18N
        jScrollPane1.setViewportView(printingFooterTable);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The footer buttons sit in one row above the footer table.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(addPrintFooterButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(editPrintFooterButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(deletePrintFooterButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1)))
                .addContainerGap())
        );
        // The footer table's scroll pane prefers 92 pixels and may grow without limit.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(addPrintFooterButton)
                    .addComponent(editPrintFooterButton)
                    .addComponent(deletePrintFooterButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
        );

        footerPrintSettingsPanel.setBorder(BorderFactory.createTitledBorder("")); // NOI18N
        // Disables only the container; the children are disabled later by
        // setFooterPrintSettingsPanelEnabled(false) in loadCurrent.
        footerPrintSettingsPanel.setEnabled(false);
        footerPrintSettingsPanel.setName("footerPrintSettingsPanel"); // NOI18N

        jLabel2.setText(bundle.getString("podmiot_label")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        podmiotTextField.setName("podmiotTextField"); // NOI18N

        jLabel4.setText(bundle.getString("ulica_label")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        streetTextField.setName("streetTextField"); // NOI18N

        jLabel5.setText(bundle.getString("kod_label")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        postaCodeTextField.setName("postaCodeTextField"); // NOI18N

        jLabel6.setText(bundle.getString("miasto_label")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        cityTextField.setName("cityTextField"); // NOI18N

        nrUmowyNfzTextField.setName("nrUmowyNfzTextField"); // NOI18N

        nrUmowyNfzLabel.setText(bundle.getString("nr_umowy_NFZ_label")); // NOI18N
        nrUmowyNfzLabel.setName("nrUmowyNfzLabel"); // NOI18N

        regonTextField.setName("regonTextField"); // NOI18N

        nipTextField.setName("nipTextField"); // NOI18N

        jLabel7.setText(bundle.getString("nip_label")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        regonLabel.setText(bundle.getString("regon_label")); // NOI18N
        regonLabel.setName("regonLabel"); // NOI18N

        telRejestracjaTextField.setName("telRejestracjaTextField"); // NOI18N

        telRejestracjaLabel.setText(bundle.getString("tel_rejestracja_label")); // NOI18N
        telRejestracjaLabel.setName("telRejestracjaLabel"); // NOI18N

        telefonLabel.setText(bundle.getString("tel_label")); // NOI18N
        telefonLabel.setName("telefonLabel"); // NOI18N

        telefonTextField.setName("telefonTextField"); // NOI18N

        emailLabel.setText(bundle.getString("email_label")); // NOI18N
        emailLabel.setName("emailLabel"); // NOI18N

        emailTextField.setName("emailTextField"); // NOI18N

        webPageTextField.setName("webPageTextField"); // NOI18N

        jLabel8.setText(bundle.getString("web_url")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        resortCodejLabel.setText(bundle.getString("resort_code")); // NOI18N
        resortCodejLabel.setName("resortCodejLabel"); // NOI18N

        resortCodeTextField.setName("resortCodeTextField"); // NOI18N

        GroupLayout footerPrintSettingsPanelLayout = new GroupLayout(footerPrintSettingsPanel);
        footerPrintSettingsPanel.setLayout(footerPrintSettingsPanelLayout);
        // Lays out the footer form in rows: name label, then name field, then street, postal code
        // and city, then nip, regon and contract number, then the two phones and email, then web
        // page and resort code.
        footerPrintSettingsPanelLayout.setHorizontalGroup(
            footerPrintSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(podmiotTextField)
                        .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                            .addComponent(jLabel7)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(nipTextField, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(regonLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(regonTextField, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(nrUmowyNfzLabel)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(nrUmowyNfzTextField))
                        .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                            .addComponent(jLabel4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(streetTextField)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel5)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(postaCodeTextField, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel6)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(cityTextField, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                        .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                            .addComponent(telRejestracjaLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(telRejestracjaTextField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGap(29, 29, 29)
                            .addComponent(telefonLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(telefonTextField, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(emailLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(emailTextField))
                        .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                            .addComponent(jLabel8)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(webPageTextField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(resortCodejLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(resortCodeTextField, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)))
                    .addContainerGap()))
        );
        // The same rows stacked top to bottom, with fixed 18- and 19-pixel gaps between some of
        // them.
        footerPrintSettingsPanelLayout.setVerticalGroup(
            footerPrintSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 199, Short.MAX_VALUE)
            .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(footerPrintSettingsPanelLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(podmiotTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(streetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(cityTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)
                        .addComponent(postaCodeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5))
                    .addGap(18, 18, 18)
                    .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel7)
                        .addComponent(nipTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(regonLabel)
                        .addComponent(regonTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(nrUmowyNfzLabel)
                        .addComponent(nrUmowyNfzTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(telefonLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(telefonTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(emailTextField)
                            .addComponent(telRejestracjaLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(telRejestracjaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(emailLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(19, 19, 19)
                    .addGroup(footerPrintSettingsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(webPageTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(resortCodejLabel)
                        .addComponent(resortCodeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap()))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel7, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(footerPrintSettingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Stacks the footer form on top, the footer table in the middle and the prescription
        // settings panel at the bottom. A stretching top gap takes any extra height, so the three
        // panels keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(footerPrintSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Enables or disables the form container and its direct children. The loop doesn't recurse,
     * which covers every field here because each label and field is added straight to
     * footerPrintSettingsPanel.
     */
    private void setFooterPrintSettingsPanelEnabled(boolean b){
        footerPrintSettingsPanel.setEnabled(b);
        Component[] comp = footerPrintSettingsPanel.getComponents();
        for (Component c : comp) {
            c.setEnabled(b);
        }
    }
    
    /**
     * Empties each text field and unchecks each checkbox among the direct children. Each
     * setText("") fires a write-back listener, so this also blanks the row held in
     * printingFooterTableSelectedRow.
     */
    private void clearFooterPrintSettingsPanelEnabled(){
        Component[] comp = footerPrintSettingsPanel.getComponents();
        for (Component c : comp) {
            if(c instanceof JTextField){
                ((JTextField) c).setText("");
            }else if(c instanceof JCheckBox){
                ((JCheckBox) c).setSelected(false);
            }            
        }
    }

    /**
     * Appends an empty footer entry and opens it for editing.
     */
    private void addPrintFooterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addPrintFooterButtonActionPerformed
        // The model's add returns the index of the new row.
        int indeks = ((PrintingSettingsFooterTableModel)printingFooterTable.getModel()).add(PrintingFooterSettings.createEmpty());
        // Selecting the new row fires the selection listener, which sets
        // printingFooterTableSelectedRow to the new index and loads the empty entry into the form.
        // For example, with 2 existing rows, indeks is 2 and later edits write into row 2.
        printingFooterTable.setRowSelectionInterval(indeks, indeks);
        // Reuses the edit handler to unlock the form and reload the new row.
        editPrintFooterButtonActionPerformed(evt);   
        
                
    }//GEN-LAST:event_addPrintFooterButtonActionPerformed

    /**
     * Unlocks the form and reloads the selected row into it. The write-back target is already set
     * by the selection listener, because a row must be selected before edit is enabled.
     */
    private void editPrintFooterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editPrintFooterButtonActionPerformed
        setFooterPrintSettingsPanelEnabled(true);
        int indeks = printingFooterTable.getSelectedRow();
        
        PrintingFooterSettings row = ((PrintingSettingsFooterTableModel) printingFooterTable.getModel()).getRow(indeks);
        fillFooterPrintSettingsPanel(row);
    }//GEN-LAST:event_editPrintFooterButtonActionPerformed

    /**
     * Removes the selected footer row from the table model only; the persisted entry is deleted
     * when saveOptions runs.
     */
    private void deletePrintFooterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deletePrintFooterButtonActionPerformed
        setFooterPrintSettingsPanelEnabled(false);
        // The clear happens while printingFooterTableSelectedRow still points at the row being
        // removed, so the blank values go into that row and not into a surviving one.
        clearFooterPrintSettingsPanelEnabled();
        int selectedRow = printingFooterTable.getSelectedRow();
        // Reset before the removal, so a selection event fired by the removal either finds no
        // change (-1) or loads a different row, instead of reading a stale index.
        printingFooterTableSelectedRow=-1;
        ((PrintingSettingsFooterTableModel) printingFooterTable.getModel()).remove(selectedRow);
        
        // Disabled last, because any selection event during the removal runs the listener, which
        // re-enables both buttons.
        editPrintFooterButton.setEnabled(false);
        deletePrintFooterButton.setEnabled(false);
    }//GEN-LAST:event_deletePrintFooterButtonActionPerformed

    /**
     * Creates a default prescription settings record at once through the controller, then rebuilds
     * the table and combo boxes from the controller's full list.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        PrescriptionPSettingsController.getInstance().addDefaultPrescriptionPSettings();
        reloadPrescriptionPSettings();
            
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // kolumna 8 modelu zawiera identyfikator ustawien
        PrescriptionPSettingsController.getInstance().deletePrescriptionPSettings((Integer)jXTable2.getModel().getValueAt(jXTable2.getSelectedRow(), 8));
        // Reloading replaces the model, which drops the old rows before the selection is set
        // again.
        reloadPrescriptionPSettings();
        // Selecting row 0 fires the jXTable2 listener, which disables this delete button again
        // until another row is chosen.
        jXTable2.setRowSelectionInterval(0, 0);
    }//GEN-LAST:event_jButton3ActionPerformed

    private JButton addPrintFooterButton;
    private JTextField cityTextField;
    private JButton deletePrintFooterButton;
    private JButton editPrintFooterButton;
    private JLabel emailLabel;
    private JTextField emailTextField;
    private JPanel footerPrintSettingsPanel;
    private JButton jButton2;
    private JButton jButton3;
    private JButton userPrescriptionsButton;
    private JComboBox jComboBoxNfzDefaultPrescription;
    private JComboBox jComboBoxNoNfzDefaultPrescription;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel7;
    private JPanel jPanelDefaultSettings;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * Prescription settings table; its model is replaced on every reloadPrescriptionPSettings
     * call.
     */
    private JXTable jXTable2;
    private JTextField nipTextField;
    private JLabel nrUmowyNfzLabel;
    private JTextField nrUmowyNfzTextField;
    private JTextField podmiotTextField;
    private JTextField postaCodeTextField;
    /**
     * Footer table; its model is a PrintingSettingsFooterTableModel once loadCurrent has run.
     */
    private JTable printingFooterTable;
    private JLabel regonLabel;
    private JTextField regonTextField;
    private JTextField resortCodeTextField;
    private JLabel resortCodejLabel;
    private JTextField streetTextField;
    private JLabel telRejestracjaLabel;
    private JTextField telRejestracjaTextField;
    private JLabel telefonLabel;
    private JTextField telefonTextField;
    private JTextField webPageTextField;

    /**
     * Options holder given to the constructor: reloadPrescriptionPSettings reads the default ids
     * from it, and saveOptions writes them back.
     */
    SysOptions options;
    
    @Override
    public boolean doValidate(boolean showDialog) {

        return true;
    }

    @Override
    public void saveOptions() {
    // An empty combo box has no selection, so in that case the stored default id is left as it
    // was.
    if(jComboBoxNfzDefaultPrescription.getSelectedItem()!=null){
        options.setDefaultSettingsId(((PrescriptionPrintingSettings)jComboBoxNfzDefaultPrescription.getSelectedItem()).getSettingsId());
    }
    if(jComboBoxNoNfzDefaultPrescription.getSelectedItem()!=null){
        options.setDefaultNoNfzSettingsId(((PrescriptionPrintingSettings)jComboBoxNoNfzDefaultPrescription.getSelectedItem()).getSettingsId());
    }
        // The persisted list acts as a worklist. Each entry matched by a table row is taken out,
        // so what remains after the loop is every entry no longer in the table.
        List<PrintingFooterSettings> pfsFullList = PrintingFooterSettingsController.getInstance().getListFull();
        List<PrintingFooterSettings> pfsList = ((PrintingSettingsFooterTableModel)printingFooterTable.getModel()).getData();
        // stopki pozostale na liscie pelnej po petli zostaly usuniete w tabeli
        for (PrintingFooterSettings pfs : pfsList) {
            // Removes at most one match per table row and then breaks, so the loop index doesn't
            // skip an element after the removal.
            for (int i = 0; i < pfsFullList.size(); i++) {
                // Objects.equals compares ids, with null matching only null. For example, with
                // persisted ids 1, 2 and 3 and table rows with ids 1, 3 and null, entries 1 and 3
                // are removed, the null row matches none of them, and entry 2 remains.
                if(Objects.equals(pfsFullList.get(i).getPrintingSettingsFooterId(), pfs.getPrintingSettingsFooterId())){
                    pfsFullList.remove(i);
                    break;
                }
            }
            // A row with an id is updated; a row with a null id, such as one made by the add
            // button, is inserted.
            if(pfs.getPrintingSettingsFooterId()!=null){
                PrintingFooterSettingsController.getInstance().udpatePrintingFoooterSettings(pfs);
            }else{
                PrintingFooterSettingsController.getInstance().addPrintingFoooterSettings(pfs);
            }            
        }        
        // Deletes each persisted footer whose id no longer appears in the table; in the example
        // above that is entry 2.
        for (PrintingFooterSettings pfsFull : pfsFullList) {
            PrintingFooterSettingsController.getInstance().removePrintingFoooterSettings(pfsFull);    
        }        
        
        // Every row is sent to the controller's update, whether or not it was changed.
        List<PrescriptionPrintingSettings> ppsList = ((PrescriptionPSettingsTableModel)jXTable2.getModel()).getData();
        for (PrescriptionPrintingSettings pps : ppsList) {
        
            PrescriptionPSettingsController.getInstance().updatePrescriptionPSettings(pps);
        }
        
    }
    
    /**
     * Rebuilds jXTable2 from the controller's full list, gives column 7 a combo editor with the
     * three names in justIdx2NameMap under keys 0, 1 and 2, and refills both default combo boxes.
     * Any exception is logged as SEVERE and not rethrown, so the model may already be replaced
     * while the combo boxes are only partly filled.
     */
    private void reloadPrescriptionPSettings(){
        jXTable2.setModel(new PrescriptionPSettingsTableModel(PrescriptionPSettingsController.getInstance().getPrescriptionPSettingsListFull()));
    try {
        // Column 0 is kept at least 100 pixels wide.
        jXTable2.getColumnModel().getColumn(0).setMinWidth(100);
            String[] justowanie = {
                                    PrescriptionPSettingsTableModel.justIdx2NameMap.get(0),
                                    PrescriptionPSettingsTableModel.justIdx2NameMap.get(1),
                                    PrescriptionPSettingsTableModel.justIdx2NameMap.get(2)
            };
            JComboBox comboBox = new JComboBox(justowanie);
            jXTable2.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(comboBox));    
            // These maps, from settings id to entry, are used below to find the stored defaults
            // among the NFZ and non-NFZ entries.
            HashMap<Integer,PrescriptionPrintingSettings> hm = new HashMap<>();
            HashMap<Integer,PrescriptionPrintingSettings> hmNR = new HashMap<>();
            // Both combo boxes are emptied first, so repeated reloads after add or delete don't
            // duplicate items.
            jComboBoxNfzDefaultPrescription.removeAllItems();
            jComboBoxNoNfzDefaultPrescription.removeAllItems();
            for (PrescriptionPrintingSettings pps : ((PrescriptionPSettingsTableModel) jXTable2.getModel()).getData()) {
                // isNfz decides which combo box and which map each entry goes into.
                if(pps.isNfz()){
                    jComboBoxNfzDefaultPrescription.addItem(pps);
                    hm.put(pps.getSettingsId(), pps);
                }else{
                    jComboBoxNoNfzDefaultPrescription.addItem(pps);
                    hmNR.put(pps.getSettingsId(), pps);
                }
                
            }
            // An id of -1 means no stored default. If the stored id is found among the NFZ
            // entries, that entry is selected; otherwise the first item is selected when there is
            // one. For example, a stored id of 5 that is present selects entry 5, while an absent
            // id of 7 falls back to index 0.
            if(hm.get(options.getDefaultSettingsId())!=null && options.getDefaultSettingsId()!=-1){
                jComboBoxNfzDefaultPrescription.setSelectedItem(hm.get(options.getDefaultSettingsId()));
            }else if(jComboBoxNfzDefaultPrescription.getItemCount()>0){
                jComboBoxNfzDefaultPrescription.setSelectedIndex(0);
            }
            
            // The same rule for the non-NFZ combo box, using the non-NFZ default id from options.
            if(hmNR.get(options.getDefaultNoNfzSettingsId())!=null && options.getDefaultNoNfzSettingsId()!=-1){
                jComboBoxNoNfzDefaultPrescription.setSelectedItem(hmNR.get(options.getDefaultNoNfzSettingsId()));
            }else if(jComboBoxNoNfzDefaultPrescription.getItemCount()>0){
                jComboBoxNoNfzDefaultPrescription.setSelectedIndex(0);
            }

    } catch (Exception ex) {
        // The exception is logged with a null message at SEVERE and the panel stays usable.
        Log.getLogger().log(Level.SEVERE, null, ex);
    }        
    }
    
    
}

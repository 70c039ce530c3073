/*
 * Edits one EWusProfile in a dialog. The constructor builds the components, has ComboBoxFactory
 * fill the three combo boxes, copies the profile's values into the fields and then attaches the
 * listeners. Save checks that a login and password are present, writes every field back into the
 * same profile object and then creates or updates it through EWusController, depending on whether
 * it already has an id. The test button sends a mail with the SMTP values currently typed, without
 * saving anything. For a stored profile, picking another mail period first looks for history
 * headers up to the end of yesterday; if any exist, it puts back the profile's period and shows an
 * error.
 */
package caltaren.zabus.view;

import caltaren.ewus.factory.ComboBoxFactory;
import caltaren.ewus.table.model.XmlHistoryHeader;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusDepartment;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.EwusContractorType;
import caltaren.zabus.dao.EwusMailPeriodType;
import caltaren.zabus.gui.component.SelectItem;
import caltaren.zabus.service.MailService;
import caltaren.zabus.service.data.MailConfig;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.DateFormatFactory;
import caltaren.zabus.view.utils.DocumentUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;

import org.jdesktop.swingx.JXTitledSeparator;

public final class EWusUserDialog extends JDialog {

    /**
     * Profile passed in by the caller and edited in place: the constructor reads it, save
     * overwrites its fields before persisting it, and the mail-period handler reads its id, period
     * and period change date.
     */
    private EWusProfile profile;
    private JXTitledSeparator MailConfSeparator;
    private JXTitledSeparator MailConfSeparator1;
    private JXTitledSeparator MailConfSeparator2;
    private JXTitledSeparator MailConfSeparator3;
    private JButton cancelButton;
    private JLabel careProviderLabel;
    private JTextField careProviderTextField;
    private JComboBox contractorTypeComboBox;
    private JLabel contractorTypeLabel;
    private JTextField doctorIdTextField;
    private JCheckBox ewusAutoCheckBox;
    private JCheckBox ewusChangePassword;
    private JComboBox ewusCodeComboBox;
    private JLabel ewusCodeLabel;
    private JLabel ewusLoginLabel;
    private JTextField ewusLoginTextField;
    private JLabel ewusPassLabel;
    private JPasswordField ewusPasswordField;
    private JLabel hostLabel;
    private JTextField hostTextField;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JLabel mailAddressLabel;
    private JTextField mailAddressTextField;
    private JCheckBox mailConfCheckBox;
    private JLabel mailFromLabel;
    private JPasswordField mailFromPasswordField;
    private JTextField mailFromTextField;
    private JComboBox mailPeriodComboBox;
    private JButton okButton;
    private JLabel portLabel;
    private JTextField portTextField;
    private JLabel prefixLabel;
    private JTextField prefixTextField;
    private JCheckBox sslCheckBox;
    private JButton testButton;
    private JLabel titleMailLabel;
    private JTextField titleMailTextField;
    private JLabel zipPassLabel;
    private JPasswordField zipPasswordField;

    /**
     * Creates new form EWusUserDialog
     */
    public EWusUserDialog(Frame parent, boolean modal, EWusProfile profile) {

        // The parent frame and modal flag go straight to JDialog; the dialog is only shown by the
        // caller.
        super(parent, modal);

        this.profile = profile;

        // Every component field is null until initComponents runs, so it has to come before any of
        // the setup below.
        initComponents();

        ((AbstractDocument) portTextField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersFilter());

        // The factory calls get the dialog reference along with the combo box they fill.
        EWusUserDialog dialog = this;

        ComboBoxFactory.createDepartmentComboBox(ewusCodeComboBox, dialog);
        ComboBoxFactory.createContractorTypeComboBox(contractorTypeComboBox, dialog);
        ComboBoxFactory.createMailPeriodComboBox(mailPeriodComboBox, dialog);

        // Copying the stored values starts here; nothing is written back to the profile until save
        // runs.
        ewusLoginTextField.setText(profile.getLogin());
        ewusPasswordField.setText(profile.getPassword());
        careProviderTextField.setText(profile.getCareProviderId());
        doctorIdTextField.setText(profile.getDoctorId());

        ewusAutoCheckBox.setSelected(profile.isAutoUpdate());
        ewusChangePassword.setSelected(profile.isAutoChangePassword());

        // Combo position 0 is taken to mean "no department", as in save, so the enum constant with
        // ordinal i is matched to position i + 1. For example, a profile whose department is the
        // third constant (ordinal 2) leaves index at 3 when the loop breaks. With a null
        // department nothing matches and the factory's selection stays. The department listener is
        // attached in initComponents, so this selection also runs ewusCodeComboBoxActionPerformed
        // and sets whether the contractor type box is enabled.
        int index = 0;

        for (EWusDepartment code : EWusDepartment.values()) {
            index++;

            if (code.equals(profile.getDepartment())) {
                ewusCodeComboBox.setSelectedIndex(index);
                break;
            }
        }

        // Same position mapping as for departments: the contractor type with ordinal i goes to
        // position i + 1, and position 0 is left for a null type.
        index = 0;

        for (EwusContractorType type : EwusContractorType.values()) {
            index++;

            if (type.equals(profile.getContractorType())) {
                contractorTypeComboBox.setSelectedIndex(index);
                break;
            }
        }

        mailConfCheckBox.setSelected(profile.isAutoMailSend());
        // Unlike the other two combo boxes, the period box is selected by the enum value itself,
        // and save casts its selection straight to EwusMailPeriodType. Its action listener is not
        // attached yet, so this call does not start the unsent-report check.
        mailPeriodComboBox.setSelectedItem(profile.getAutoMailPeriod());
        titleMailTextField.setText(profile.getMailTitle());
        mailAddressTextField.setText(profile.getMailAddress());
        prefixTextField.setText(profile.getPrefixFile());
        zipPasswordField.setText(profile.getZipPass());
        hostTextField.setText(profile.getHost());
        // The int port is turned into text and passes through the document filter installed above;
        // a stored port of 0 appears as "0".
        portTextField.setText(profile.getPort() + "");
        mailFromTextField.setText(profile.getMailFrom());
        mailFromPasswordField.setText(profile.getMailPass());
        sslCheckBox.setSelected(profile.isMailSsl());

        // Called once after loading so that the enabled state of the mail and SMTP fields matches
        // the loaded auto-send flag before the dialog is shown.
        markEnabledField();

        // Toggling auto-send enables or disables the whole mail and SMTP group, the test button
        // and the period box together.
        mailConfCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                mailPeriodComboBox.setEnabled(mailConfCheckBox.isSelected());
                markEnabledField();
            }

        });

        // Attached only after the stored period was selected at load time, so only later changes
        // to the period run the history check.
        mailPeriodComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mailPeriodComboBoxActionPerformed(evt);
            }

        });
    }

    /**
     * Takes the enabled state of every mail, SMTP and period control from the auto-send check box
     * alone. Fields that are disabled still keep their text, and save writes it to the profile
     * anyway.
     */
    private void markEnabledField() {

        boolean enabled = mailConfCheckBox.isSelected();

        titleMailTextField.setEnabled(enabled);
        mailAddressTextField.setEnabled(enabled);
        prefixTextField.setEnabled(enabled);
        zipPasswordField.setEnabled(enabled);

        hostTextField.setEnabled(enabled);
        portTextField.setEnabled(enabled);
        mailFromTextField.setEnabled(enabled);
        mailFromPasswordField.setEnabled(enabled);
        sslCheckBox.setEnabled(enabled);
        testButton.setEnabled(enabled);
        mailPeriodComboBox.setEnabled(enabled);
    }

    /**
     * Builds and names every component, sets the static texts, wires the department, OK, cancel
     * and test listeners, and lays everything out in one panel with GroupLayout.
     */
    private void initComponents() {

        MailConfSeparator2 = new JXTitledSeparator();
        jPanel1 = new JPanel();
        contractorTypeComboBox = new JComboBox<>();
        contractorTypeLabel = new JLabel();
        careProviderTextField = new JTextField();
        careProviderLabel = new JLabel();
        ewusPasswordField = new JPasswordField();
        ewusLoginTextField = new JTextField();
        ewusLoginLabel = new JLabel();
        ewusPassLabel = new JLabel();
        ewusAutoCheckBox = new JCheckBox();
        ewusCodeComboBox = new JComboBox<>();
        ewusCodeLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();
        MailConfSeparator = new JXTitledSeparator();
        mailConfCheckBox = new JCheckBox();
        titleMailTextField = new JTextField();
        titleMailLabel = new JLabel();
        mailAddressTextField = new JTextField();
        mailAddressLabel = new JLabel();
        prefixTextField = new JTextField();
        prefixLabel = new JLabel();
        zipPassLabel = new JLabel();
        zipPasswordField = new JPasswordField();
        hostTextField = new JTextField();
        portTextField = new JTextField();
        mailFromTextField = new JTextField();
        mailFromPasswordField = new JPasswordField();
        hostLabel = new JLabel();
        portLabel = new JLabel();
        mailFromLabel = new JLabel();
        jLabel4 = new JLabel();
        testButton = new JButton();
        MailConfSeparator1 = new JXTitledSeparator();
        sslCheckBox = new JCheckBox();
        MailConfSeparator3 = new JXTitledSeparator();
        doctorIdTextField = new JTextField();
        jLabel1 = new JLabel();
        ewusChangePassword = new JCheckBox();
        mailPeriodComboBox = new JComboBox<>();

        MailConfSeparator2.setName("MailConfSeparator2"); // NOI18N
        MailConfSeparator2.setTitle("Konfiguracja wysyłki");

        // Closing the window disposes it without calling save, so it has the same effect as the
        // cancel button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Konfiguracja eWUŚ");
        // Together with pack at the end, this keeps the dialog at its computed preferred size.
        setResizable(false);

        jPanel1.setName("jPanel1"); // NOI18N

        // Placeholder string items. save and the department handler cast the selection to
        // SelectItem, so these must be replaced by SelectItem entries before a selection is read.
        contractorTypeComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Starts disabled; only ewusCodeComboBoxActionPerformed enables it, when a department
        // value is selected.
        contractorTypeComboBox.setEnabled(false);
        contractorTypeComboBox.setName("contractorTypeComboBox"); // NOI18N

        contractorTypeLabel.setText("Typ kontrahenta");
        contractorTypeLabel.setName("contractorTypeLabel"); // NOI18N

        careProviderTextField.setName("careProviderTextField"); // NOI18N

        careProviderLabel.setText("Świadczeniodawca");
        careProviderLabel.setName("careProviderLabel"); // NOI18N

        ewusPasswordField.setName("ewusPasswordField"); // NOI18N

        ewusLoginTextField.setName("ewusLoginTextField"); // NOI18N

        ewusLoginLabel.setText("Login");
        ewusLoginLabel.setName("ewusLoginLabel"); // NOI18N

        ewusPassLabel.setText("Hasło");
        ewusPassLabel.setName("ewusPassLabel"); // NOI18N

        ewusAutoCheckBox.setText("Automatyczna aktualizacja statusu eWUŚ na karcie pacjenta");
        ewusAutoCheckBox.setName("ewusAutoCheckBox"); // NOI18N

        ewusCodeComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        ewusCodeComboBox.setName("ewusCodeComboBox"); // NOI18N

        // Attached while the components are built, so it also fires on the constructor's
        // programmatic department selection as well as on choices the user makes.
        ewusCodeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ewusCodeComboBoxActionPerformed(evt);
            }
        });

        ewusCodeLabel.setText("Oddział NFZ");
        ewusCodeLabel.setName("ewusCodeLabel"); // NOI18N

        cancelButton.setText("Anuluj");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancel(evt);
            }
        });

        okButton.setText("Zapisz");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                save(evt);
            }
        });

        MailConfSeparator.setName("MailConfSeparator"); // NOI18N
        MailConfSeparator.setTitle("Konfiguracja wysyłki");

        mailConfCheckBox.setText("Automatyczna wysyłka statusów xml z eWUŚ mailem");
        mailConfCheckBox.setName("mailConfCheckBox"); // NOI18N

        titleMailTextField.setName("titleMailTextField"); // NOI18N

        titleMailLabel.setText("Temat maila");
        titleMailLabel.setName("titleMailLabel"); // NOI18N

        mailAddressTextField.setToolTipText("");
        mailAddressTextField.setName("mailAddressTextField"); // NOI18N

        mailAddressLabel.setText("Adres odbiorcy");
        mailAddressLabel.setName("mailAddressLabel"); // NOI18N

        prefixTextField.setName("prefixTextField"); // NOI18N

        prefixLabel.setText("Prefix nazwy ZIP");
        prefixLabel.setName("prefixLabel"); // NOI18N

        zipPassLabel.setText("Hasło ZIP");
        zipPassLabel.setName("zipPassLabel"); // NOI18N

        zipPasswordField.setName("zipPasswordField"); // NOI18N

        hostTextField.setName("hostTextField"); // NOI18N

        portTextField.setName("portTextField"); // NOI18N

        mailFromTextField.setName("mailFromTextField"); // NOI18N

        mailFromPasswordField.setToolTipText("");
        mailFromPasswordField.setName("mailFromPasswordField"); // NOI18N

        hostLabel.setText("Serwer SMTP");
        hostLabel.setName("hostLabel"); // NOI18N

        portLabel.setText("Port SMTP");
        portLabel.setName("portLabel"); // NOI18N

        mailFromLabel.setText("Adres nadawcy");
        mailFromLabel.setName("mailFromLabel"); // NOI18N

        jLabel4.setText("Hasło SMTP");
        jLabel4.setName("jLabel4"); // NOI18N

        testButton.setText("Wyślij testowego maila");
        testButton.setName("testButton"); // NOI18N
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sendTest(evt);
            }
        });

        MailConfSeparator1.setName("MailConfSeparator1"); // NOI18N
        MailConfSeparator1.setTitle("Konfiguracja konta w systemie eWUŚ");

        sslCheckBox.setText("SSL");
        sslCheckBox.setName("sslCheckBox"); // NOI18N

        MailConfSeparator3.setName("MailConfSeparator3"); // NOI18N
        MailConfSeparator3.setTitle("Konfiguracja konta SMTP");

        doctorIdTextField.setName("doctorIdTextField"); // NOI18N

        jLabel1.setText("Lekarz");
        jLabel1.setName("jLabel1"); // NOI18N

        ewusChangePassword.setText("Automatycznie zmieniaj hasło w systemie eWUŚ");
        ewusChangePassword.setName("ewusChangePasswordCheckBox"); // NOI18N

        // Starts disabled; markEnabledField then sets it from the auto-send check box once the
        // profile is loaded.
        mailPeriodComboBox.setEnabled(false);
        mailPeriodComboBox.setName("mailPeriodComboBox"); // NOI18N

        // Horizontally, the panel has a right-aligned column for the account and mail labels, a
        // second label column for the SMTP labels indented 21 pixels, and one shared column of
        // fields 632 pixels wide by default. The port field and SSL check box share a row, and the
        // test, save and cancel buttons are aligned to the trailing edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(MailConfSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(MailConfSeparator, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(MailConfSeparator3, GroupLayout.PREFERRED_SIZE, 531, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addContainerGap()
                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(ewusLoginLabel)
                                                                .addComponent(contractorTypeLabel)
                                                                .addComponent(careProviderLabel)
                                                                .addComponent(ewusCodeLabel)
                                                                .addComponent(jLabel1)
                                                                .addComponent(ewusPassLabel)
                                                                .addComponent(mailAddressLabel)
                                                                .addComponent(prefixLabel)
                                                                .addComponent(zipPassLabel)
                                                                .addComponent(titleMailLabel)))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addGap(21, 21, 21)
                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(portLabel)
                                                                .addComponent(hostLabel)
                                                                .addComponent(mailFromLabel)
                                                                .addComponent(jLabel4))))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(ewusChangePassword)
                                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                        .addComponent(portTextField, GroupLayout.PREFERRED_SIZE, 361, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(sslCheckBox)
                                                        .addGap(169, 169, 169))
                                                .addComponent(ewusAutoCheckBox)
                                                .addComponent(mailConfCheckBox)
                                                .addComponent(mailFromPasswordField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(mailFromTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(hostTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(zipPasswordField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(prefixTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(mailAddressTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(titleMailTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(ewusPasswordField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(ewusLoginTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(doctorIdTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(careProviderTextField, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                                                .addComponent(contractorTypeComboBox, 0, 632, Short.MAX_VALUE)
                                                .addComponent(ewusCodeComboBox, 0, 632, Short.MAX_VALUE)
                                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                        .addComponent(testButton)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(okButton)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(cancelButton))
                                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                        .addGap(21, 21, 21)
                                                        .addComponent(mailPeriodComboBox, 0, 611, Short.MAX_VALUE)))))
                        .addContainerGap())
        );
        // Vertically, the rows run in this order: account separator, department, contractor type,
        // care provider, doctor, login, password, the two account check boxes, mail separator,
        // auto-send check box, period, subject, recipient, ZIP prefix, ZIP password, SMTP
        // separator, host, port with SSL, sender, SMTP password and the button row. The gap before
        // the login row is the only one that can stretch.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(MailConfSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(ewusCodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(ewusCodeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(contractorTypeLabel)
                                .addComponent(contractorTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(careProviderLabel)
                                .addComponent(careProviderTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(doctorIdTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(ewusLoginLabel)
                                .addComponent(ewusLoginTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(ewusPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(ewusPassLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ewusChangePassword)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ewusAutoCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(MailConfSeparator, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mailConfCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mailPeriodComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(titleMailTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(titleMailLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(mailAddressLabel)
                                .addComponent(mailAddressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(prefixTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(prefixLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(zipPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(zipPassLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(MailConfSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(hostLabel)
                                .addComponent(hostTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(portLabel)
                                .addComponent(portTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(sslCheckBox))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(mailFromLabel)
                                .addComponent(mailFromTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(mailFromPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(7, 7, 7)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(testButton)
                                .addComponent(okButton)
                                .addComponent(cancelButton))
                        .addContainerGap())
        );

        // The content pane holds just the panel, with container gaps around it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred size; because resizing is off, this size
        // stays fixed.
        pack();
    }

    /**
     * Persists the edited profile. It stops with an error dialog if the login or password is
     * missing. Otherwise it copies every field into the profile, stores it and closes the dialog.
     */
    private void save(ActionEvent evt) {

        boolean valid = true;

        String msg = "";

        // Only an empty login is rejected; a login made only of spaces passes.
        if (ewusLoginTextField.getText().isEmpty()) {
            msg += "Pole 'login' jest obowiązkowe.\n";
            valid = false;
        }

        // Both checks run before the result is looked at, so if both fields are empty the message
        // lists both lines.
        if (ewusPasswordField.getPassword().length == 0) {
            msg += "Pole 'hasło' jest obowiązkowe.\n";
            valid = false;
        }

        if (!valid) {
            JOptionPane.showMessageDialog(this, msg, "Błąd", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // From here on the caller's profile object is changed in place, before the controller has
        // stored anything.
        profile.setLogin(ewusLoginTextField.getText());
        profile.setPassword(new String(ewusPasswordField.getPassword()));
        profile.setAutoChangePassword(ewusChangePassword.isSelected());
        profile.setAutoUpdate(ewusAutoCheckBox.isSelected());

        // Position 0 is the "no department" entry and is stored as null. Any other position must
        // hold a SelectItem whose value is an EWusDepartment, or the cast fails.
        if (ewusCodeComboBox.getSelectedIndex() == 0) {
            profile.setDepartment(null);
        } else {
            profile.setDepartment((EWusDepartment) ((SelectItem) ewusCodeComboBox.getSelectedItem()).getValue());
        }

        profile.setCareProviderId(careProviderTextField.getText());
        profile.setDoctorId(doctorIdTextField.getText());

        // Same rule as for the department: position 0 becomes a null contractor type, and any
        // other position is read as a SelectItem value.
        if (contractorTypeComboBox.getSelectedIndex() == 0) {
            profile.setContractorType(null);
        } else {
            profile.setContractorType((EwusContractorType) ((SelectItem) contractorTypeComboBox.getSelectedItem()).getValue());
        }

        profile.setAutoMailSend(mailConfCheckBox.isSelected());
        profile.setAutoMailPeriod((EwusMailPeriodType) mailPeriodComboBox.getSelectedItem(), true);

        profile.setMailTitle(titleMailTextField.getText());
        profile.setMailAddress(mailAddressTextField.getText());
        profile.setPrefixFile(prefixTextField.getText());
        // Each password field's char array is turned into a String for the profile; an empty field
        // gives an empty string.
        profile.setZipPass(new String(zipPasswordField.getPassword()));

        profile.setHost(hostTextField.getText());

        // The port falls back to 0 whenever parsing fails. For example, "587" becomes 587, an
        // empty field becomes 0, and "99999999999" also becomes 0 because it overflows int and
        // parseInt throws.
        int port = 0;

        try {
            port = Integer.parseInt(portTextField.getText());
        } catch (NumberFormatException ex) {
        }

        profile.setPort(port);

        profile.setMailFrom(mailFromTextField.getText());
        profile.setMailPass(new String(mailFromPasswordField.getPassword()));
        profile.setMailSsl(sslCheckBox.isSelected());

        // A null id means the profile has not been stored yet, so it is created; otherwise the
        // existing record is updated.
        if (profile.getId() != null) {
            EWusController.getInstance().updateEwusProfile(profile);
        } else {
            EWusController.getInstance().createEwusProfile(profile);
        }

        // Reached only if the controller call returned. If that call throws, the exception leaves
        // save and the dialog stays open, with the profile already changed in memory.
        dispose();
    }

    /**
     * Closes the dialog without writing anything. The fields are only copied into the profile by
     * save, so the profile keeps the values it had when the dialog opened.
     */
    private void cancel(ActionEvent evt) {
        dispose();
    }

    /**
     * Sends one test mail using the SMTP values as currently typed, which may not have been saved
     * yet. The typed subject is used, and the sender address is also the recipient. The outcome is
     * reported in a dialog either way.
     */
    private void sendTest(ActionEvent evt) {

        // Built only from the host, port, SSL, sender and SMTP password fields; the profile and
        // the recipient field are not used.
        MailConfig config = new MailConfig();

        config.setAddressFrom(mailFromTextField.getText());
        config.setHost(hostTextField.getText());
        config.setPassword(new String(mailFromPasswordField.getPassword()));

        // Same fallback as in save: an empty or unparsable port becomes 0 and is still passed on.
        int port = 0;

        try {
            port = Integer.parseInt(portTextField.getText());
        } catch (NumberFormatException ex) {
        }

        config.setPort(port);
        config.setSsl(sslCheckBox.isSelected());

        try {

            MailService.sendSimpleMail(config,
                    titleMailTextField.getText(), "Mail testowy.",
                    mailFromTextField.getText()
            );

            // The success notice reports the sender address as the destination, matching the
            // recipient passed above.
            JOptionPane.showOptionDialog(zabusView.getZabusViewFrame(),
                    "Mail został wysłany na adres " + mailFromTextField.getText(), "Informacja",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    new String[]{"OK"}, "OK");

        } catch (Exception ex) {

            // Any exception from sending is caught, logged with its stack trace and shown to the
            // user by its message text.
            Log.getLogger().log(Level.SEVERE, "Problem z wysłaniem maila testowego", ex);

            JOptionPane.showOptionDialog(zabusView.getZabusViewFrame(),
                    "Mail nie został wysłany: " + ex.getMessage(), "Błąd", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null, new String[]{"OK"}, "OK");
        }
    }

    /**
     * Enables the contractor type box only while the selected department entry carries an
     * EWusDepartment value. A null selection, or an entry whose value is anything else (including
     * null), disables it.
     */
    private void ewusCodeComboBoxActionPerformed(ActionEvent evt) {

        // Checked before the cast, because a combo box with no selection returns null here.
        if (ewusCodeComboBox.getSelectedItem() == null) {
            contractorTypeComboBox.setEnabled(false);
            return;
        }

        // A non-null selection must be a SelectItem; the placeholder strings from initComponents
        // would fail this cast.
        Object value = ((SelectItem) ewusCodeComboBox.getSelectedItem()).getValue();

        if (value instanceof EWusDepartment) {
            contractorTypeComboBox.setEnabled(true);
        } else {
            contractorTypeComboBox.setEnabled(false);
        }
    }

    /**
     * Returns the live component, not a copy, so changes made by the caller show directly in the
     * dialog.
     */
    public JTextField getCareProviderTextField() {
        return careProviderTextField;
    }

    public JComboBox getContractorTypeComboBox() {
        return contractorTypeComboBox;
    }

    public JComboBox getEwusCodeComboBox() {
        return ewusCodeComboBox;
    }

    public JTextField getDoctorIdTextField() {
        return doctorIdTextField;
    }

    /**
     * Only the field reference changes. The layout built in initComponents keeps the component it
     * was given, while save reads the doctor id from whatever this field points to at that moment.
     */
    public void setDoctorIdTextField(JTextField doctorIdTextField) {
        this.doctorIdTextField = doctorIdTextField;
    }

    /**
     * Stops the user from changing the mail period while reports are still unsent. It looks for
     * history headers from the profile's period change date up to the end of yesterday, and if any
     * exist it puts back the period still stored in the profile.
     */
    private void mailPeriodComboBoxActionPerformed(ActionEvent evt) {

        // A profile without an id has not been stored yet, so the history check is skipped and any
        // period may be chosen.
        if (profile.getId() == null) {
            return;
        }

        // Moves to one day before now and sets the time to 23:59:59.999. For example, at 14:30 on
        // the 10th the upper bound becomes the 9th at 23:59:59.999, so today's reports are never
        // counted.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        Date to = cal.getTime();

        EWusProfile currentProfile = this.profile;
        // The lower bound is the date the profile last changed its mail period, so only headers
        // since that change are counted.
        List<XmlHistoryHeader> headers = EWusController.getInstance().getHistoryHeader(currentProfile.getAutoMailPeriodChangeDate(), to, currentProfile, true);

        // With an empty list, the new selection simply stays, and it reaches the profile only if
        // save is pressed.
        if (headers.size() > 0) {

            // The profile's period is changed only by save, so this restores the value loaded into
            // the dialog or last saved.
            mailPeriodComboBox.setSelectedItem(profile.getAutoMailPeriod());

            DateFormat sdf = DateFormatFactory.getDateFormat(getLocale());

            // The message gives the date range using the first and last header in the list,
            // together with the profile's login. It is shown with no parent component.
            JOptionPane.showMessageDialog(null, "<html>Istnieją\u00a0nie wysłane raporty eWuś w okresie od <b>" + sdf.format(headers.get(0).getDate())
                    + "</b> do <b>" + sdf.format(headers.get(headers.size() - 1).getDate()) + "</b> "
                    + "dla profilu <b>" + currentProfile.getLogin() + "</b>.<br>"
                    + "Należy wysłać je ręcznie z poziomu menu \"Narzędzia -> eWUŚ Historia\"", "Nie wysłane raporty eWuś", JOptionPane.ERROR_MESSAGE);
        }
    }
}

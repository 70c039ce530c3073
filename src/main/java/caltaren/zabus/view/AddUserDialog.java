/*
 * Collects a new user's personal data, login, password entered twice, timetable position,
 * EWusProfile and print footer profile, date format and permission flags. The constructor lays out
 * the form. lateInitComponents then adds input length filters, fills the combo boxes from the
 * profile controllers, applies admin-only enabling and presets flags from a default User. Accept
 * runs verifyContent, and only if every check passes does it record RESULT_ACCEPT and dispose the
 * window. getUser() then assembles a User from the current field values, mapping combo indexes
 * back to the stored formats and ids.
 */
package caltaren.zabus.view;

import caltaren.zabus.constant.ZabusConstant;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.PrintingFooterSettingsController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.UserValidator;
import caltaren.zabus.view.utils.DocumentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.text.AbstractDocument;

/**
 * Okno dodawania nowego użytkownika: dane osobowe, login, hasło (dwukrotnie) i uprawnienia.
 * Po zamknięciu wywołujący czyta getResult() (RESULT_ACCEPT = 0) i getUser(); sam zapis do bazy
 * robi wywołujący przez UserController.addUser. Pola i reguły są te same co w EditUserDialog.
 */
public class AddUserDialog extends JDialog {

    /**
     * Codes returned by getResult(). The field below starts at RESULT_CANCEL, and only a passing
     * accept changes it.
     */
    public static final int RESULT_ACCEPT = 0;
    public static final int RESULT_CANCEL = 1;

    /**
     * The bundle is loaded once at class initialisation and shared by all instances. getString
     * throws MissingResourceException for any key the bundle lacks, which would abort building the
     * dialog.
     */
    private static final ResourceBundle manageUserBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ManageUserBundle");

    private int result = RESULT_CANCEL;

    /** Creates new form AddUserDialog */
    public AddUserDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // lateInitComponents reads and fills components that initComponents creates, so it must
        // run second.
        lateInitComponents();
    }

    /**
     * Limits set below: 50 characters for name, surname, login and specialization, 32 for each
     * password field, and 7 for nrPwzTF, which gets an OnlyNumbersLengthFilter.
     */
    private void lateInitComponents() {
        ((AbstractDocument) nameTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(50));
        ((AbstractDocument) surnameTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(50));
        ((AbstractDocument) usernameTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(50));
        ((AbstractDocument) passPF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(32));
        ((AbstractDocument) passSecondPF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(32));
        ((AbstractDocument) specializationTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(50));
        ((AbstractDocument) nrPwzTF.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(7));

        // Kolejność pozycji jak w EditUserDialog: MEDIUM, FULL, LONG.
        dateFormatCB.addItem(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
        // Each item is today's date in that style, so the user chooses by example. Adding the
        // first item selects it, so MEDIUM is the default. getUser maps indexes 0, 1 and 2 back to
        // MEDIUM, FULL and LONG, so the items must keep this order.
        dateFormatCB.addItem(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));
        dateFormatCB.addItem(DateFormat.getDateInstance(DateFormat.LONG).format(new Date()));

        // Index 0 holds a placeholder string, not a profile. getUser reads the item only when the
        // index is above 0, so the placeholder is never cast to EWusProfile.
        ewusProfileComboBox.addItem(manageUserBundle.getString("wybierz_profil"));
        for (EWusProfile profile : EWusController.getInstance().getAllProfile()) {
            ewusProfileComboBox.addItem(profile);
        }
        // The same placeholder scheme applies here: with index 0, getUser sets no printing footer
        // profile id.
        printProfileCB.addItem(manageUserBundle.getString("wybierz_profil"));
        for (PrintingFooterSettings profile : PrintingFooterSettingsController.getInstance().getListFull()) {
            printProfileCB.addItem(profile);
        }

        // Prawa do druku i zapamiętywanie hasła nadaje tylko administrator (jak w EditUserDialog).
        boolean iadmin = CurrentUser.getCurrentUser().isAdmin();
        // For a non-admin these boxes are disabled but keep their values, and getUser still reads
        // them.
        jcbPrintData.setEnabled(iadmin);
        jcbPrintVisits.setEnabled(iadmin);
        rememberPasswordCheckBox.setEnabled(iadmin);

        // Nowy użytkownik ma domyślne uprawnienia klasy User: lekarz widoczny w terminarzu.
        User defaults = new User();
        // The ticks come from User's no-argument constructor, so changing those defaults there
        // changes this form's starting state.
        viewTimetable.setSelected(defaults.isViewTimetable());
        jcbLekarz.setSelected(defaults.isDoctor());
        // This preset applies even when the box was disabled above. A new user created by a
        // non-admin therefore gets ZabusConstant.DEFAULT_PASSWORD_REMEMBER.
        rememberPasswordCheckBox.setSelected(ZabusConstant.DEFAULT_PASSWORD_REMEMBER);
        // Each toggle rebuilds the order list: ticking fills and enables it, and unticking empties
        // and disables it.
        viewTimetable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                initOrderComboBox();
            }
        });
        // One initial call makes the order list match the preset timetable tick before the dialog
        // is first shown.
        initOrderComboBox();
    }

    /**
     * Miejsce w terminarzu: pozycje 1..n+1, gdzie n to liczba użytkowników widocznych w
     * terminarzu (bez admina); domyślnie nowy użytkownik trafia na koniec.
     */
    private void initOrderComboBox() {
        // Cleared first so that repeated toggles do not pile up duplicate positions.
        orderComboBox.removeAllItems();
        if (viewTimetable.isSelected()) {
            // Example: with three users already on the timetable, orderMaxCount is 4. The list
            // holds 1 to 4, and index 3 (showing 4) is selected, placing the new user last.
            // UserController is queried on every call.
            int orderMaxCount = UserController.getInstance().getCountUsersOnTimeTableWithoutAdmin() + 1;
            for (int i = 1; i <= orderMaxCount; i++) {
                orderComboBox.addItem(i);
            }
            orderComboBox.setSelectedIndex(orderMaxCount - 1);
            orderComboBox.setEnabled(true);
        } else {
            // The list is left empty, so getSelectedIndex() returns -1. getUser stores null
            // without reading it.
            orderComboBox.setEnabled(false);
        }
    }

    /**
     * Sprawdza pola w kolejności: login pusty, login zajęty, zły format loginu, brak hasła, brak
     * powtórzenia, różne hasła. Pokazuje pierwszy błąd.
     */
    private boolean verifyContent() {
        String errMsg = null;
        String login = usernameTF.getText().trim();
        // Both passwords are trimmed before the checks, so "  abc" and "abc" match and a password
        // of only spaces counts as missing. getUser trims the same way, so the stored password
        // equals the one checked here.
        String pass = new String(passPF.getPassword()).trim();
        String passSecond = new String(passSecondPF.getPassword()).trim();
        if (login.isEmpty()) {
            errMsg = manageUserBundle.getString("no_username_err");
        } else if (UserController.getInstance().findUserByLogin(login) != null) {
            errMsg = manageUserBundle.getString("user_exists");
        } else if (!UserValidator.validateName(usernameTF.getText())) {
            errMsg = manageUserBundle.getString("no_valid_login");
        } else if (pass.isEmpty()) {
            errMsg = manageUserBundle.getString("no_pass_err");
        } else if (passSecond.isEmpty()) {
            errMsg = manageUserBundle.getString("no_second_pass_err");
        } else if (!pass.equals(passSecond)) {
            errMsg = manageUserBundle.getString("second_pass_invalid");
        }
        // Only the first failing check is shown, so the user fixes one field per attempt.
        if (errMsg != null) {
            JOptionPane.showMessageDialog(this, errMsg, manageUserBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
        }
        return errMsg == null;
    }

    /**
     * Nowy użytkownik z danymi z formularza; hasło przycięte jak przy logowaniu.
     */
    public User getUser() {
        // A new User is built on every call from the current field values. The timetable colour is
        // always ZabusConstant.DEFAULT_TIMETABLE_COLOR and is not chosen in this form.
        User user = new User(usernameTF.getText().trim(),
                new String(passPF.getPassword()).trim(),
                nameTF.getText().trim(),
                surnameTF.getText().trim(),
                recepcja.isSelected(),
                viewTimetable.isSelected(),
                ZabusConstant.DEFAULT_TIMETABLE_COLOR,
                rememberPasswordCheckBox.isSelected());
        // Blank optional fields are passed as empty strings after trimming, not as null.
        user.setSpecialization(specializationTF.getText().trim());
        user.setNrpwz(nrPwzTF.getText().trim());
        user.setEditAllData(editAllDataCheckBox.isSelected());
        // The index follows the item order set in lateInitComponents. An index outside 0 to 2
        // leaves the date format unset.
        int index = dateFormatCB.getSelectedIndex();
        if (index == 0) {
            user.setDateFormat("MEDIUM");
        } else if (index == 1) {
            user.setDateFormat("FULL");
        } else if (index == 2) {
            user.setDateFormat("LONG");
        }
        // UserController.addUser wpisuje kolejność do terminarza, gdy użytkownik jest w nim widoczny.
        if (viewTimetable.isSelected()) {
            // This stores the zero-based index, one below the number shown: picking "4" stores 3.
            user.setOrderInViewTimetable(orderComboBox.getSelectedIndex());
        } else {
            user.setOrderInViewTimetable(null);
        }
        // With the placeholder at index 0, the setter is not called at all.
        if (ewusProfileComboBox.getSelectedIndex() > 0) {
            user.seteWusProfileile((EWusProfile) ewusProfileComboBox.getSelectedItem());
        }
        if (printProfileCB.getSelectedIndex() > 0) {
            // Only the footer settings' id is put on the user, not the settings object.
            user.setPrintingFooterProfileId(((PrintingFooterSettings) printProfileCB.getSelectedItem()).getPrintingSettingsFooterId());
        }
        // Permission flags are copied exactly as ticked.
        user.setDoctor(jcbLekarz.isSelected());
        user.setCanPrint(jcbPrintData.isSelected());
        user.setCanPrintVisits(jcbPrintVisits.isSelected());
        return user;
    }

    public int getResult() {
        return result;
    }

    private void doClose(int result) {
        this.result = result;
        // dispose() releases the window. The result field stays readable afterwards through
        // getResult().
        dispose();
    }

    private void initComponents() {

        introLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        nameTF = new javax.swing.JTextField();
        surnameLabel = new javax.swing.JLabel();
        surnameTF = new javax.swing.JTextField();
        usernameLabel = new javax.swing.JLabel();
        usernameTF = new javax.swing.JTextField();
        passLabel = new javax.swing.JLabel();
        passPF = new javax.swing.JPasswordField();
        passSecondLabel = new javax.swing.JLabel();
        passSecondPF = new javax.swing.JPasswordField();
        orderLabel = new javax.swing.JLabel();
        orderComboBox = new javax.swing.JComboBox<Object>();
        ewusProfileLabel = new javax.swing.JLabel();
        ewusProfileComboBox = new javax.swing.JComboBox<Object>();
        specjalizacjaLabel = new javax.swing.JLabel();
        specializationTF = new javax.swing.JTextField();
        nrPwzLabel = new javax.swing.JLabel();
        nrPwzTF = new javax.swing.JTextField();
        formatDatyLabel = new javax.swing.JLabel();
        dateFormatCB = new javax.swing.JComboBox<Object>();
        profilWydrukuLabel = new javax.swing.JLabel();
        printProfileCB = new javax.swing.JComboBox<Object>();
        rightsSeparator = new org.jdesktop.swingx.JXTitledSeparator();
        recepcja = new javax.swing.JCheckBox();
        jcbPrintData = new javax.swing.JCheckBox();
        jcbPrintVisits = new javax.swing.JCheckBox();
        viewTimetable = new javax.swing.JCheckBox();
        jcbLekarz = new javax.swing.JCheckBox();
        editAllDataCheckBox = new javax.swing.JCheckBox();
        rememberPasswordCheckBox = new javax.swing.JCheckBox();
        acceptButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing from the frame disposes the window without going through doClose, so result
        // stays RESULT_CANCEL.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(manageUserBundle.getString("add_user_title"));

        introLabel.setText(manageUserBundle.getString("add_user_intro"));
        introLabel.setName("introLabel"); // NOI18N

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nameLabel.setText(manageUserBundle.getString("Imie"));
        nameTF.setName("nameTF"); // NOI18N

        surnameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        surnameLabel.setText(manageUserBundle.getString("Nazwisko"));
        surnameTF.setName("surnameTF"); // NOI18N

        usernameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        usernameLabel.setText(manageUserBundle.getString("Nazwa_uzytkownika"));
        usernameTF.setName("usernameTF"); // NOI18N

        passLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        passLabel.setText(manageUserBundle.getString("Haslo"));
        passPF.setName("passPF"); // NOI18N

        passSecondLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        passSecondLabel.setText(manageUserBundle.getString("powtorz_haslo"));
        passSecondPF.setName("passSecondPF"); // NOI18N

        orderLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        orderLabel.setText(manageUserBundle.getString("kolejnosc"));
        orderComboBox.setName("orderComboBox"); // NOI18N

        ewusProfileLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        ewusProfileLabel.setText(manageUserBundle.getString("profil_ewus"));
        ewusProfileComboBox.setName("ewusProfileComboBox"); // NOI18N

        specjalizacjaLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        specjalizacjaLabel.setText(manageUserBundle.getString("specjalizacja"));
        specializationTF.setName("specializationTF"); // NOI18N

        nrPwzLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nrPwzLabel.setText(manageUserBundle.getString("nrPWZ"));
        nrPwzTF.setName("nrPwzTF"); // NOI18N

        formatDatyLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        formatDatyLabel.setText(manageUserBundle.getString("format_daty"));
        dateFormatCB.setName("dateFormatCB"); // NOI18N

        profilWydrukuLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        profilWydrukuLabel.setText(manageUserBundle.getString("prifil_wydruku"));
        printProfileCB.setName("printProfileCB"); // NOI18N

        rightsSeparator.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rightsSeparator.setTitle(manageUserBundle.getString("uprawnienia"));
        rightsSeparator.setName("rightsSeparator"); // NOI18N

        recepcja.setText(manageUserBundle.getString("recepcja"));
        recepcja.setName("recepcja"); // NOI18N
        jcbPrintData.setText(manageUserBundle.getString("druk_kartoteki"));
        jcbPrintData.setName("jcbPrintData"); // NOI18N
        jcbPrintVisits.setText(manageUserBundle.getString("druk_ksiegi"));
        jcbPrintVisits.setName("jcbPrintVisits"); // NOI18N
        viewTimetable.setText(manageUserBundle.getString("widoczny_w_terminarzu"));
        viewTimetable.setName("viewTimetable"); // NOI18N
        jcbLekarz.setText(manageUserBundle.getString("lekarz"));
        jcbLekarz.setName("jcbLekarz"); // NOI18N
        editAllDataCheckBox.setText(manageUserBundle.getString("edycja_wszystkich_danych"));
        editAllDataCheckBox.setName("editAllDataCheckBox"); // NOI18N
        rememberPasswordCheckBox.setText(manageUserBundle.getString("zapamietaj_haslo"));
        rememberPasswordCheckBox.setName("rememberPasswordCheckBox"); // NOI18N

        acceptButton.setText(manageUserBundle.getString("Dodaj"));
        acceptButton.setName("acceptButton"); // NOI18N
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A failed check leaves the dialog open. Only input that passes closes it as
                // accepted.
                if (verifyContent()) {
                    doClose(RESULT_ACCEPT);
                }
            }
        });

        cancelButton.setText(manageUserBundle.getString("Anuluj"));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClose(RESULT_CANCEL);
            }
        });

        // The two arrays are parallel: labels[i] is the caption of fields[i]. The loop below
        // relies on them having equal length and matching order.
        javax.swing.JLabel[] labels = {nameLabel, surnameLabel, usernameLabel, passLabel, passSecondLabel,
            orderLabel, ewusProfileLabel, specjalizacjaLabel, nrPwzLabel, formatDatyLabel, profilWydrukuLabel};
        javax.swing.JComponent[] fields = {nameTF, surnameTF, usernameTF, passPF, passSecondPF,
            orderComboBox, ewusProfileComboBox, specializationTF, nrPwzTF, dateFormatCB, printProfileCB};

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels form a right-aligned column and fields a left-aligned one. The vertical rows
        // group is filled in the same loop and then completed with the permissions section.
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(introLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
        for (int i = 0; i < labels.length; i++) {
            labelColumn.addComponent(labels[i]);
            // Fields prefer 360 pixels and may stretch horizontally. In their row they keep their
            // preferred height.
            fieldColumn.addComponent(fields[i], GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labels[i])
                    .addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }
        // A 12-pixel gap sets the permissions apart from the form. The checkboxes then go in pairs
        // per row, with remember-password alone at the bottom.
        rows.addGap(12)
            .addComponent(rightsSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(recepcja)
                .addComponent(viewTimetable))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jcbPrintData)
                .addComponent(jcbLekarz))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jcbPrintVisits)
                .addComponent(editAllDataCheckBox))
            .addComponent(rememberPasswordCheckBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(acceptButton)
                .addComponent(cancelButton))
            .addContainerGap();

        // Horizontally, the checkbox pairs become two left-aligned columns 24 pixels apart, and
        // the buttons sit at the trailing edge.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(introLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(labelColumn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(fieldColumn))
                    .addComponent(rightsSeparator, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(recepcja)
                            .addComponent(jcbPrintData)
                            .addComponent(jcbPrintVisits)
                            .addComponent(rememberPasswordCheckBox))
                        .addGap(24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(viewTimetable)
                            .addComponent(jcbLekarz)
                            .addComponent(editAllDataCheckBox)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(acceptButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap()
        );
        // rows was built step by step above, so it is installed only once the loop and the
        // permission rows are complete.
        layout.setVerticalGroup(rows);

        // pack() sets the initial size from the preferred sizes. The dialog stays resizable, and
        // the fields stretch with it.
        pack();
    }

    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox<Object> dateFormatCB;
    private javax.swing.JCheckBox editAllDataCheckBox;
    private javax.swing.JComboBox<Object> ewusProfileComboBox;
    private javax.swing.JLabel ewusProfileLabel;
    private javax.swing.JLabel formatDatyLabel;
    private javax.swing.JLabel introLabel;
    private javax.swing.JCheckBox jcbLekarz;
    private javax.swing.JCheckBox jcbPrintData;
    private javax.swing.JCheckBox jcbPrintVisits;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameTF;
    private javax.swing.JLabel nrPwzLabel;
    private javax.swing.JTextField nrPwzTF;
    private javax.swing.JComboBox<Object> orderComboBox;
    private javax.swing.JLabel orderLabel;
    private javax.swing.JLabel passLabel;
    private javax.swing.JPasswordField passPF;
    private javax.swing.JLabel passSecondLabel;
    private javax.swing.JPasswordField passSecondPF;
    private javax.swing.JComboBox<Object> printProfileCB;
    private javax.swing.JLabel profilWydrukuLabel;
    private javax.swing.JCheckBox recepcja;
    private javax.swing.JCheckBox rememberPasswordCheckBox;
    private org.jdesktop.swingx.JXTitledSeparator rightsSeparator;
    private javax.swing.JTextField specializationTF;
    private javax.swing.JLabel specjalizacjaLabel;
    private javax.swing.JTextField surnameTF;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JLabel usernameLabel;
    private javax.swing.JTextField usernameTF;
    private javax.swing.JCheckBox viewTimetable;
}

/*
 * Shows the eWUŚ login, password and next change date of the logged-in user's profile in read-only
 * fields. It lets the user reveal the password, or change it through EWusClientFacade and persist
 * the profile through EWusController. The constructor reads the profile once from CurrentUser,
 * builds the widgets, and then enables the buttons based on whether the profile exists and has an
 * id and whether the dialog runs in archive mode. showProfile and the change action share that one
 * profile object, and the change action refreshes the fields from it after the facade call and the
 * save. The dialog is modal and is disposed when closed.
 */
package caltaren.zabus.view;

import caltaren.ewus.exception.EWusException;
import caltaren.ewus.facade.EWusClientFacade;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.DateFormatFactory;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Hasło eWUŚ profilu zalogowanego użytkownika: podgląd aktualnego hasła (to samo hasło obowiązuje
 * w portalu świadczeniodawcy) i jego zmiana w eWUŚ na nowe, wygenerowane hasło, zapisywane w
 * profilu. W trybie archiwum hasła nie można zmienić.
 */
public final class ChangeEwusPasswordDialog extends JDialog {

    /**
     * Loaded once for the default component locale. Every label, button text and message key in
     * the dialog comes from this bundle, so a missing key fails with MissingResourceException
     * while the dialog is being built or used.
     */
    private static final ResourceBundle ewusBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/EwusBundle",
            JComponent.getDefaultLocale());

    /**
     * Profile of the user logged in when the dialog was created, or null when nobody is logged in
     * or the user's getter returns null. It is never re-read, so a profile change made elsewhere
     * while the dialog is open is not seen here.
     */
    private final EWusProfile profile;
    /**
     * The echo character the password field had right after creation. The show toggle uses it to
     * restore the look-and-feel's masking character after showing plain text.
     */
    private final char echoChar;

    private JButton changeButton;
    private JButton closeButton;
    private JLabel infoLabel;
    private JLabel loginLabel;
    private JTextField loginTextField;
    private JLabel nextChangeLabel;
    private JTextField nextChangeTextField;
    private JLabel passwordLabel;
    private JPasswordField passwordField;
    private JButton showButton;

    /**
     * The archive flag only disables changing; the profile is still shown and can still be
     * revealed.
     */
    public ChangeEwusPasswordDialog(Frame parent, boolean isArchive) {
        super(parent, true);
        // getCurrentUser() is checked for null first, so a dialog opened without a logged-in user
        // gets a null profile instead of a NullPointerException.
        profile = CurrentUser.getCurrentUser() == null ? null : CurrentUser.getCurrentUser().geteWusProfileile();
        initComponents();
        // Must come after initComponents, because passwordField is created there and is still null
        // before it.
        echoChar = passwordField.getEchoChar();

        // A profile without an id counts as missing and both buttons stay disabled. showProfile
        // below still fills the fields from such a profile, because it only checks for null.
        boolean hasProfile = profile != null && profile.getId() != null;
        showButton.setEnabled(hasProfile);
        changeButton.setEnabled(hasProfile && !isArchive);
        // The no-profile text takes precedence over the archive text, so an archive dialog without
        // a profile shows only the no-profile message.
        if (!hasProfile) {
            infoLabel.setText(ewusBundle.getString("password_no_profile"));
        } else if (isArchive) {
            infoLabel.setText(ewusBundle.getString("password_archive"));
        }
        showProfile();
    }

    /**
     * Creates the widgets, sets their texts and handlers, and lays them out. The three text fields
     * are read-only because they only display profile data.
     */
    private void initComponents() {

        loginLabel = new JLabel();
        loginTextField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        showButton = new JButton();
        nextChangeLabel = new JLabel();
        nextChangeTextField = new JTextField();
        infoLabel = new JLabel();
        changeButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(ewusBundle.getString("password_title"));
        setName("ChangeEwusPasswordDialog"); // NOI18N

        loginLabel.setText(ewusBundle.getString("password_login"));
        loginTextField.setEditable(false);

        passwordLabel.setText(ewusBundle.getString("password_current"));
        passwordField.setEditable(false);

        showButton.setText(ewusBundle.getString("password_show"));
        showButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showButtonActionPerformed(evt);
            }
        });

        nextChangeLabel.setText(ewusBundle.getString("password_next_change"));
        nextChangeTextField.setEditable(false);

        changeButton.setText(ewusBundle.getString("password_change"));
        changeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeButtonActionPerformed(evt);
            }
        });

        closeButton.setText(ewusBundle.getString("password_close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // Labels go in one column and fields in a second. Each field starts 220 pixels wide and
        // stretches with the window. The show button sits to the right of the password field, and
        // a growing gap pushes the change and close buttons to the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(loginLabel)
                            .addComponent(passwordLabel)
                            .addComponent(nextChangeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(loginTextField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(showButton))
                            .addComponent(nextChangeTextField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
                    .addComponent(infoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(changeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        // The three rows are baseline-aligned. The flexible gap above the buttons absorbs any
        // extra height, so the buttons stay at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loginLabel)
                    .addComponent(loginTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(showButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nextChangeLabel)
                    .addComponent(nextChangeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(infoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(changeButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Copies login, password and change date from the profile into the fields, and leaves them
     * empty for a null profile. A null change date shows as an empty string; otherwise the date is
     * formatted with the date format for the dialog's locale.
     */
    private void showProfile() {
        if (profile == null) {
            return;
        }
        loginTextField.setText(profile.getLogin());
        passwordField.setText(profile.getPassword());
        nextChangeTextField.setText(profile.getPasswordChangeDate() == null ? ""
                : DateFormatFactory.getDateFormat(getLocale()).format(profile.getPasswordChangeDate()));
    }

    /**
     * Przełącza widoczność hasła.
     */
    private void showButtonActionPerformed(ActionEvent evt) {
        // An echo char of 0 means the field shows its text in plain, so any other value means it
        // is masked. For example, while masked a click sets 0 and relabels the button to hide; the
        // next click restores echoChar and the show label.
        boolean hidden = passwordField.getEchoChar() != 0;
        passwordField.setEchoChar(hidden ? (char) 0 : echoChar);
        showButton.setText(ewusBundle.getString(hidden ? "password_hide" : "password_show"));
    }

    /**
     * Generuje nowe hasło, zmienia je w eWUŚ i zapisuje w profilu.
     */
    private void changeButtonActionPerformed(ActionEvent evt) {
        // Asks for confirmation first. Any answer but Yes, including closing the question window,
        // leaves the password untouched.
        int answer = JOptionPane.showConfirmDialog(this, ewusBundle.getString("password_confirm"),
                ewusBundle.getString("password_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The facade call comes first, so the profile is saved only if that call returns
            // without an EWusException. If it throws, nothing is saved and the fields keep their
            // old values.
            EWusClientFacade.getInstance().changePassword(profile, false);
            EWusController.getInstance().updateEwusProfile(profile);
            // Both the refreshed fields and the message read the password from the profile after
            // the facade call and the save, so they show the same value.
            showProfile();
            // The wait cursor is reset in each branch before the modal message opens, so the
            // cursor is normal while the user reads it.
            setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this, MessageFormat.format(ewusBundle.getString("password_changed"), profile.getPassword()),
                    ewusBundle.getString("password_title"), JOptionPane.INFORMATION_MESSAGE);
        } catch (EWusException ex) {
            // The failure is logged with its stack trace, and the user sees the bundle error text
            // followed by the exception message.
            Log.getLogger().log(Level.SEVERE, "Błąd zmiany hasła eWUŚ", ex);
            setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this, ewusBundle.getString("password_change_error") + " " + ex.getMessage(),
                    ewusBundle.getString("password_title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}

/*
 * Dialog with a wrapped warning text, a password field and confirm and cancel buttons. The caller
 * sets the expected password, shows the dialog and reads getResult afterwards. The result starts
 * as CANCEL_OPTION and becomes OK_OPTION only through doClose after a match in
 * okButtonActionPerformed. A wrong password shows an error, clears the field and leaves the dialog
 * open. Cancel, the window's close button and a correct password all go through doClose, which
 * also clears the field.
 */
package caltaren.zabus.view;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Okno potwierdzenia hasłem przed zmianą chronionych danych (usunięcie użytkownika, parametry bazy
 * archiwum, wspólne stany zębów). Wpisane hasło, przycięte jak przy logowaniu, porównywane jest z
 * hasłem podanym przez setPasswordToVerify. getResult() zwraca JOptionPane.OK_OPTION (0) tylko po
 * poprawnym haśle; anulowanie i zamknięcie okna dają JOptionPane.CANCEL_OPTION.
 */
public class VerifyPasswordDialog extends javax.swing.JDialog {

    /**
     * Loaded without an explicit locale, so the JVM's default locale picks the texts.
     */
    private static final ResourceBundle manageUserBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ManageUserBundle");

    /** Szerokość (w pikselach), do której łamany jest tekst ostrzeżenia. */
    private static final int WARNING_WIDTH = 360;
    /**
     * Starts as CANCEL_OPTION, so any way of leaving the dialog other than a correct password
     * counts as cancelling.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    /**
     * Stays null until setPasswordToVerify is called. While it is null, no input matches, so it
     * must be set before the dialog is shown.
     */
    private String passwordToVerify;

    /** Creates new form VerifyPasswordDialog */
    public VerifyPasswordDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Default text that callers may replace with setWarningText.
        setWarningText(manageUserBundle.getString("verify_intro"));
        // Pressing Enter in the password field activates the confirm button.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Tekst ostrzeżenia nad polem hasła; może być ujęty w &lt;html&gt;...&lt;/html&gt;. Tekst jest
     * łamany do zadanej szerokości (jak opisy w AuthorizationDialog), a okno dopasowuje się do niego.
     */
    public void setWarningText(String text) {
        // Strips one leading <html> and one trailing </html> tag, ignoring case, so the text can
        // be placed inside a single wrapper. For example, "<HTML>Delete user?</html>" becomes
        // "Delete user?". A null text becomes empty.
        String body = text == null ? "" : text.replaceFirst("(?i)^<html>", "").replaceFirst("(?i)</html>$", "");
        // The fixed div width makes Swing's HTML rendering wrap the text. For example, the result
        // is <html><div style="width:360px;">Delete user?</div></html>.
        warningLabel.setText(String.format("<html><div style=\"width:%dpx;\">%s</div></html>", WARNING_WIDTH, body));
        // Repacks so the dialog takes the new label height.
        pack();
    }

    /**
     * Hasło, które użytkownik musi wpisać, aby potwierdzić operację.
     */
    public void setPasswordToVerify(String password) {
        // Compared case-sensitively with the trimmed input. For example, a stored "abc" matches a
        // typed " abc ".
        this.passwordToVerify = password;
    }

    /**
     * @return JOptionPane.OK_OPTION po poprawnym haśle, JOptionPane.CANCEL_OPTION w innym wypadku
     */
    public int getResult() {
        // For a modal dialog, read this after setVisible(true) returns, which happens once doClose
        // has run.
        return result;
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Hasło jest przycinane tak samo jak przy logowaniu (UserController.loginUser dostaje
        // new String(pass).trim()), a zapisane hasła są przycinane przy dodawaniu użytkownika.
        String typed = new String(passwordPF.getPassword()).trim();
        // The null check keeps an unset expected password from matching anything.
        if (passwordToVerify != null && passwordToVerify.equals(typed)) {
            doClose(JOptionPane.OK_OPTION);
        } else {
            JOptionPane.showMessageDialog(this,
                    manageUserBundle.getString("pass_invalid_err"),
                    manageUserBundle.getString("verify_title"),
                    JOptionPane.ERROR_MESSAGE);
            // Clears the field and returns focus to it for another try. The result stays
            // CANCEL_OPTION.
            passwordPF.setText(null);
            passwordPF.requestFocusInWindow();
        }
    }

    private void doClose(int result) {
        // The result is stored before the window closes, so a caller blocked in setVisible sees
        // the final value.
        this.result = result;
        // The typed characters are removed from the field before the window is disposed.
        passwordPF.setText(null);
        setVisible(false);
        dispose();
    }

    private void initComponents() {

        warningLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        passwordPF = new javax.swing.JPasswordField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Because the default close does nothing, the window listener below handles closing and
        // turns it into a cancel through doClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(manageUserBundle.getString("verify_title"));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(JOptionPane.CANCEL_OPTION);
            }
        });

        warningLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/48important.png"))); // NOI18N
        // Keeps the icon at the top beside text that wraps over several lines.
        warningLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        warningLabel.setName("warningLabel"); // NOI18N

        passwordLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        passwordLabel.setText(manageUserBundle.getString("Haslo"));
        passwordLabel.setName("passwordLabel"); // NOI18N

        passwordPF.setName("passwordPF"); // NOI18N

        okButton.setText(manageUserBundle.getString("potwierdz"));
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(manageUserBundle.getString("Anuluj"));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClose(JOptionPane.CANCEL_OPTION);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The warning and the password row span the full width, and the buttons are aligned to the
        // right below them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(warningLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(passwordLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(passwordPF, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // The warning label's height can grow, so a long wrapped text pushes the password row and
        // buttons down.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(warningLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordPF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Sizes the window for the empty warning. setWarningText packs again once the text is set.
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JPasswordField passwordPF;
    private javax.swing.JLabel warningLabel;
}

/*
 * Supplies JavaMail with SMTP login data whose password arrives Base64-encoded and DES-encrypted.
 * The constructor decodes and decrypts it once, and getPasswordAuthentication later returns the
 * stored user name and the plain password to the mail session.
 */
package caltaren.zabus.mail;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.mail.PasswordAuthentication;

import org.apache.commons.codec.binary.Base64;

/**
 * Klasa odpowiedzialna za autoryzacje wysylania e-maili
 */
public class Authenticator extends javax.mail.Authenticator {

    private String   username;
    private String   password;

    public Authenticator(String pUsername, String pPassword) {
        this.username = pUsername;
        this.password = pPassword;

        try {
            DESKeySpec keySpec = new DESKeySpec(PRIVATEKEY.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            Base64 newBase64decoder = new Base64();
            // The incoming password is Base64 text, and decoding it yields the cipher bytes that
            // DES decrypts below.
            byte[] encrypedPwdBytes = newBase64decoder.decode(this.password.getBytes());

            //cipher is not thread safe
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextPwdBytes = (cipher.doFinal(encrypedPwdBytes));

            // The bytes become a String in the platform default charset. If any step above throws,
            // this line is skipped and the field keeps the still-encrypted value that was passed
            // in.
            this.password = new String(plainTextPwdBytes);
        } catch (Exception ex) {
            Logger logger = Logger.getLogger(Authenticator.class.getName());
            logger.log(Level.SEVERE, "Error during decrypt password", ex);
        }
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        // The mail session calls this when the server asks for credentials, and gets back whatever
        // password the constructor left in the field.
        return new PasswordAuthentication(username, password);
    }

    @SuppressWarnings("CallToThreadDumpStack")
    private static final String PRIVATEKEY = "";
}

/*
 * Sends plain-text mail, or mail with one attached file, through the SMTP server in a MailConfig.
 * Both public methods first call createMessage, which builds a new JavaMail session from the
 * config and a message with sender, one recipient, a UTF-8 subject and a date. They then set the
 * body and pass the message to Transport.send. A send failure comes out as MessagingException, and
 * the success log line is skipped.
 */
package caltaren.zabus.service;

import caltaren.zabus.service.data.MailConfig;
import caltaren.zabus.utils.logging.Log;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Wysyłanie wiadomości e-mail przez serwer SMTP podany w MailConfig (ustawienia poczty profilu
 * eWUŚ).
 */
public class MailService {

    /**
     * Limit czasu połączenia i odczytu z serwera SMTP w milisekundach.
     */
    private static final String TIMEOUT = "30000";

    /**
     * Only static methods are offered, so no instances are made.
     */
    private MailService() {
    }

    /**
     * Wysyła wiadomość tekstową (UTF-8) na adres recipient.
     */
    public static void sendSimpleMail(MailConfig config, String title, String content, String recipient) throws MessagingException {
        MimeMessage message = createMessage(config, title, recipient);
        message.setText(content, "UTF-8");
        Transport.send(message);
        Log.getLogger().info("Wysłano wiadomość e-mail na adres " + recipient);
    }

    /**
     * Wysyła wiadomość tekstową z załączonym plikiem na adres recipient.
     */
    public static void sendMailWithAttachment(MailConfig config, String title, String content, String recipient, File attachment) throws MessagingException {
        MimeMessage message = createMessage(config, title, recipient);

        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(content, "UTF-8");

        MimeBodyPart filePart = new MimeBodyPart();
        // The file is read only when the message is written out during Transport.send, so a
        // missing or unreadable file fails there and not here.
        filePart.setDataHandler(new DataHandler(new FileDataSource(attachment)));
        // Only the last name component is sent, so the recipient does not see the local folder
        // path.
        filePart.setFileName(attachment.getName());

        // A default MimeMultipart is multipart/mixed, and the text part is added first so it shows
        // as the body.
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(textPart);
        multipart.addBodyPart(filePart);
        message.setContent(multipart);

        Transport.send(message);
        Log.getLogger().info("Wysłano wiadomość e-mail z załącznikiem " + attachment.getName() + " na adres " + recipient);
    }

    private static MimeMessage createMessage(MailConfig config, String title, String recipient) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getHost());
        // The port is stored as a String because Properties.getProperty, which JavaMail reads,
        // returns null for values that are not Strings; 587 becomes "587".
        props.put("mail.smtp.port", String.valueOf(config.getPort()));
        props.put("mail.smtp.connectiontimeout", TIMEOUT);
        props.put("mail.smtp.timeout", TIMEOUT);
        if (config.isSsl()) {
            props.put("mail.smtp.ssl.enable", "true");
        }

        Authenticator authenticator = null;
        final String user = config.getAddressFrom();
        final String password = config.getPassword();
        // Logowanie do serwera tylko wtedy, gdy podano hasło.
        if (password != null && !password.isEmpty()) {
            // The flag makes the SMTP transport log in with the credentials the authenticator
            // returns.
            props.put("mail.smtp.auth", "true");
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }

        // getInstance gives each message its own session, so settings from one config do not carry
        // over to another send.
        Session session = Session.getInstance(props, authenticator);
        MimeMessage message = new MimeMessage(session);
        // A malformed sender or recipient address throws AddressException, a MessagingException,
        // before anything is sent.
        message.setFrom(new InternetAddress(config.getAddressFrom()));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
        message.setSubject(title, "UTF-8");
        message.setSentDate(new Date());
        return message;
    }
}

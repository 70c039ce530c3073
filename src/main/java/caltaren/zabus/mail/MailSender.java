/*
 * Sends the application's outgoing e-mails over an authenticated SMTP session: problem reports
 * with the newest log file attached, opinions, feature requests, update-extension notices and
 * arbitrary messages with an attachment. Every send method takes the same path: load the bundled
 * email.properties, copy the transport keys into a new Properties, build an Authenticator from the
 * stored user and encrypted password, open a Session, collect recipients, build a multipart
 * MimeMessage and send it over an explicitly connected Transport. No state is kept between calls,
 * since each method reloads the properties and builds its own session. Failures are logged rather
 * than thrown, and the boolean methods report them by returning false.
 */
package caltaren.zabus.mail;

import caltaren.zabus.feature.Feature;
import caltaren.zabus.opinion.Opinion;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Klasa odpowiedzialna za wysylanie e-mail'i programu incomDENT
 */
@SuppressWarnings({"CallToThreadDumpStack", "null"})
public class MailSender {

    // Sends a user's problem report to every logmail.smtp.to.N address. The body holds the error
    // log, the description and the contact data, and the newest log file from the last year is
    // attached when one exists.
    public static void sendMail(String pUserProblemDesc, String pErrorLog, String pUserEmail, String pUserPhone) {
        try {
            Properties emailProps = getEmailProperties();
            Properties props = getSenderProperties(emailProps);
            String username = emailProps.getProperty("mail.smtps.user");
            String password = emailProps.getProperty("mail.smtps.pass");
            // The password taken from the properties is still encrypted; the Authenticator
            // constructor decrypts it before the session can use it.
            Authenticator auth = new Authenticator(username, password);
            Session mailSession = Session.getInstance(props, auth);
            mailSession.setDebug(false);
            int index = 1;
            List<InternetAddress> addresses = new ArrayList<>();
            // Recipients are read from keys numbered 1, 2, 3 and so on, and the loop stops at the
            // first missing index. With keys 1, 2 and 4, only 1 and 2 are used. The index++ inside
            // the argument advances only after that key has been read.
            while (emailProps.getProperty("logmail.smtp.to." + index) != null) {
                addresses.add(new InternetAddress(emailProps.getProperty("logmail.smtp.to." + index++)));
            }

            MimeMessage message = new MimeMessage(mailSession);
            message.setSubject("[incomDENT] logi aplikacji, licencja dla: " + getLicenseUser() + " (wersja " + getApplicationVersion() + ")");
            message.setFrom(new InternetAddress(emailProps.getProperty("mail.smtps.from")));

            MimeBodyPart mbp1 = new MimeBodyPart();
            // Null or empty e-mail and phone values print as "brak". The log and the description
            // are inserted unchanged, so a null one appears as the text null.
            String msg = "Log błędu:\n" + pErrorLog + "\n\n" + ""
                    + pUserProblemDesc + "\n\n"
                    + "Dane kontaktowe:\n"
                    + "\tE-mail: " + (((pUserEmail != null) && (pUserEmail.length() > 0)) ? pUserEmail : "brak") + "\n"
                    + "\tTelefon: " + (((pUserPhone != null) && (pUserPhone.length() > 0)) ? pUserPhone : "brak") + "\n";

            mbp1.setText(msg);

            // Null when no matching log file newer than one year exists; the message then carries
            // only the text part.
            File latestFile = getLatestFile();

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            if (latestFile != null) {
                FileDataSource fds = new FileDataSource(latestFile);

                MimeBodyPart mbp = new MimeBodyPart();
                mbp.setDataHandler(new DataHandler(fds));
                mbp.setFileName(latestFile.getName());
                mp.addBodyPart(mbp);
            }
            message.setContent(mp);
            message.setSentDate(new java.util.Date());

            message.addRecipients(Message.RecipientType.TO, addresses.toArray(new InternetAddress[0]));

            Transport transport = mailSession.getTransport();
            // connect() with no arguments takes the host and port from the session properties and
            // obtains the credentials from the Authenticator passed to Session.getInstance.
            transport.connect();
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            transport.close();
        } catch (Exception mex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during sending email", mex);
        }
    }

    // Automatic variant of the problem report. It uses the same recipients and the same log
    // attachment, but its subject is marked [TRAP] and its body is just the given title followed
    // by the error log.
    public static void sendAutoMailWithLogFile(String title, String pErrorLog) {
        try {
            Properties emailProps = getEmailProperties();
            Properties props = getSenderProperties(emailProps);
            String username = emailProps.getProperty("mail.smtps.user");
            String password = emailProps.getProperty("mail.smtps.pass");
            Authenticator auth = new Authenticator(username, password);
            Session mailSession = Session.getInstance(props, auth);
            mailSession.setDebug(false);
            int index = 1;
            List<InternetAddress> addresses = new ArrayList<>();
            while (emailProps.getProperty("logmail.smtp.to." + index) != null) {
                addresses.add(new InternetAddress(emailProps.getProperty("logmail.smtp.to." + index++)));
            }

            MimeMessage message = new MimeMessage(mailSession);
            message.setSubject("[incomDENT] [TRAP] automatyczny log aplikacji, licencja dla: " + getLicenseUser() + " (wersja " + getApplicationVersion() + ")");
            message.setFrom(new InternetAddress(emailProps.getProperty("mail.smtps.from")));

            MimeBodyPart mbp1 = new MimeBodyPart();
            String msg = "" + title + "\n\n\nLog błędu:\n" + pErrorLog + "\n\n";

            mbp1.setText(msg);

            File latestFile = getLatestFile();

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            if (latestFile != null) {
                FileDataSource fds = new FileDataSource(latestFile);

                MimeBodyPart mbp = new MimeBodyPart();
                mbp.setDataHandler(new DataHandler(fds));
                mbp.setFileName(latestFile.getName());
                mp.addBodyPart(mbp);
            }
            message.setContent(mp);
            message.setSentDate(new java.util.Date());

            message.addRecipients(Message.RecipientType.TO, addresses.toArray(new InternetAddress[0]));

            Transport transport = mailSession.getTransport();
            transport.connect();
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            transport.close();
        } catch (Exception mex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during sending email", mex);
        }
    }

    // Sends the caller's subject and content to a single recipient, with the file attached when it
    // is not null. Returns true only after sendMessage and close complete; any exception is logged
    // through the application's Log and gives false.
    public static boolean sendMailWithAttachFile(String recipient, String subject, String content, File file) {
        try {
            Properties emailProps = getEmailProperties();
            Properties props = getSenderProperties(emailProps);
            String username = emailProps.getProperty("mail.smtps.user");
            String password = emailProps.getProperty("mail.smtps.pass");
            Authenticator auth = new Authenticator(username, password);
            Session mailSession = Session.getInstance(props, auth);
            mailSession.setDebug(false);
            List<InternetAddress> addresses = new ArrayList<>();
            // InternetAddress parses the recipient string, and a malformed address throws
            // AddressException, which the catch below turns into false.
            addresses.add(new InternetAddress(recipient));

            MimeMessage message = new MimeMessage(mailSession);
            message.setSubject(subject);
            message.setFrom(new InternetAddress(emailProps.getProperty("mail.smtps.from")));

            MimeBodyPart mbp1 = new MimeBodyPart();
            mbp1.setText(content);

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            if (file != null) {
                FileDataSource fds = new FileDataSource(file);

                MimeBodyPart mbp = new MimeBodyPart();
                mbp.setDataHandler(new DataHandler(fds));
                mbp.setFileName(file.getName());
                mp.addBodyPart(mbp);
            }
            message.setContent(mp);
            message.setSentDate(new java.util.Date());

            message.addRecipients(Message.RecipientType.TO, addresses.toArray(new InternetAddress[0]));

            Transport transport = mailSession.getTransport();
            transport.connect();
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            transport.close();

            return true;
        } catch (Exception e) {
            Log.getLogger().log(Level.SEVERE, "", e);
        }
        return false;
    }

    // Sends an opinion or a contact request to the opinionmail.smtp.to.N addresses. isOnlyContact
    // chooses both the subject and whether the body holds only the contact data or the full
    // opinion.
    public static boolean sendMail(Opinion pOpinion) {
        try {
            Properties emailProps = getEmailProperties();
            Properties props = getSenderProperties(emailProps);
            String username = emailProps.getProperty("mail.smtps.user");
            String password = emailProps.getProperty("mail.smtps.pass");
            Authenticator auth = new Authenticator(username, password);
            Session mailSession = Session.getInstance(props, auth);
            mailSession.setDebug(false);
            int index = 1;
            List<InternetAddress> addresses = new ArrayList<>();
            while (emailProps.getProperty("opinionmail.smtp.to." + index) != null) {
                addresses.add(new InternetAddress(emailProps.getProperty("opinionmail.smtp.to." + index++)));
            }

            MimeMessage message = new MimeMessage(mailSession);
            if (pOpinion.isOnlyContact()) {
                message.setSubject("[incomDENT] prośba o kontakt od: " + getLicenseUser() + " (wersja " + getApplicationVersion() + ")");
            } else {
                message.setSubject("[incomDENT] nowa opinia wystawiona przez: " + getLicenseUser() + " (wersja " + getApplicationVersion() + ")");
            }

            message.setFrom(new InternetAddress(emailProps.getProperty("mail.smtps.from")));

            String contactData = "";
            // E-mail takes precedence over phone. With both set, only the e-mail is shown; with
            // the e-mail null, the phone is used even if it is null too.
            if (pOpinion.getEmail() != null) {
                contactData = "E-mail:\n" + pOpinion.getEmail();
            } else {
                contactData = "Numer telefonu:\n" + pOpinion.getPhone();
            }
            MimeBodyPart mbp1 = new MimeBodyPart();

            mbp1.setHeader("Content-Type", "text/plain; charset=UTF-8");

            if (pOpinion.isOnlyContact()) {
                mbp1.setText("DANE KONTAKTOWE:\n=========================\n" + contactData);
            } else {
                contactData = "DANE KONTAKTOWE (prośba o kontakt):\n=========================\n" + contactData + "\n\n";
                // For a full opinion, the contact block is dropped only when both e-mail and phone
                // are null. With a null e-mail and a set phone, the block still appears and shows
                // the number.
                if(pOpinion.getEmail() == null && pOpinion.getPhone() == null){    contactData = "";}
                mbp1.setText(contactData + "WYSTAWIONA OPINIA:\n=========================\n"
                        + "- kartoteka pacjentów: \n"
                        + pOpinion.getKartotekaOpinia() + "\n\n"
                        + "- diagram zebowy: \n"
                        + pOpinion.getDiagramOpinia()
                        + "" + pOpinion.getWydrukiOpinia() + "\n\n"
                        + "- terminarz: \n"
                        + pOpinion.getTerminarzOpinia()
                        + "" + pOpinion.getInneOpinia());
            }

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            message.setHeader("Content-Type", "text/plain; charset=UTF-8");
            message.setContent(mp, "text/plain");
            message.setSentDate(new java.util.Date());

            message.addRecipients(Message.RecipientType.TO, addresses.toArray(new InternetAddress[0]));

            Transport transport = mailSession.getTransport();
            transport.connect();
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            transport.close();
            return true;
        } catch (Exception mex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during sending email", mex);
        }
        return false;
    }

    // Tells the licensemail.smtp.to.N addresses that the user wants to extend updates, putting
    // dayLeft into the body as given. result stays false unless the whole send completes.
    public static boolean sendMailExtension(int dayLeft) {
        boolean result = false;
        try {
            Properties emailProps = getEmailProperties();
            Properties props = getSenderProperties(emailProps);
            String username = emailProps.getProperty("mail.smtps.user");
            String password = emailProps.getProperty("mail.smtps.pass");
            Authenticator auth = new Authenticator(username, password);
            Session mailSession = Session.getInstance(props, auth);
            mailSession.setDebug(false);
            int index = 1;
            List<InternetAddress> addresses = new ArrayList<>();
            while (emailProps.getProperty("licensemail.smtp.to." + index) != null) {
                addresses.add(new InternetAddress(emailProps.getProperty("licensemail.smtp.to." + index++)));
            }

            MimeMessage message = new MimeMessage(mailSession);

            message.setSubject("[incomDENT] aktualizacja - przedłużenie dla: " + getLicenseUser() + " (wersja " + getApplicationVersion() + ")");

            message.setFrom(new InternetAddress(emailProps.getProperty("mail.smtps.from")));

            MimeBodyPart mbp1 = new MimeBodyPart();

            mbp1.setHeader("Content-Type", "text/plain; charset=UTF-8");

            String body = "Odebrano deklarację chęci przedłużenia aktualizacji, czas do wygaśnięcia: " + dayLeft + "";
            mbp1.setText(body);

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            message.setHeader("Content-Type", "text/plain; charset=UTF-8");
            message.setContent(mp, "text/plain");
            message.setSentDate(new java.util.Date());

            message.addRecipients(Message.RecipientType.TO, addresses.toArray(new InternetAddress[0]));

            Transport transport = mailSession.getTransport();
            transport.connect();
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            transport.close();
            result = true;
        } catch (Exception mex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during sending email", mex);
        }
        return result;
    }

    // Sends a feature request to the featuremail.smtp.to.N addresses. The subject is only the
    // license user and the version, and the body lists the phone, the e-mail and the description,
    // with any null value printed as null.
    public static boolean sendMail(Feature pFeature) {
        try {
            Properties emailProps = getEmailProperties();
            Properties props = getSenderProperties(emailProps);
            String username = emailProps.getProperty("mail.smtps.user");
            String password = emailProps.getProperty("mail.smtps.pass");
            Authenticator auth = new Authenticator(username, password);
            Session mailSession = Session.getInstance(props, auth);
            mailSession.setDebug(false);
            int index = 1;
            List<InternetAddress> addresses = new ArrayList<>();
            while (emailProps.getProperty("featuremail.smtp.to." + index) != null) {
                addresses.add(new InternetAddress(emailProps.getProperty("featuremail.smtp.to." + index++)));
            }

            MimeMessage message = new MimeMessage(mailSession);

            message.setSubject("" + getLicenseUser() + " (wersja " + getApplicationVersion() + ")");

            message.setFrom(new InternetAddress(emailProps.getProperty("mail.smtps.from")));

            MimeBodyPart mbp1 = new MimeBodyPart();

            mbp1.setHeader("Content-Type", "text/plain; charset=UTF-8");

            String body = ""
                    + pFeature.getPhone()+"\n"
                    + "E-mail: "+pFeature.getEmail()+ "\n" + ""
                    + pFeature.getDescription();
            mbp1.setText(body);

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            message.setHeader("Content-Type", "text/plain; charset=UTF-8");
            message.setContent(mp, "text/plain");

            message.setSentDate(new java.util.Date());
            message.addRecipients(Message.RecipientType.TO, addresses.toArray(new InternetAddress[0]));

            Transport transport = mailSession.getTransport();

            transport.connect();
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            transport.close();
            return true;

        } catch (Exception mex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during sending email", mex);
        }
        return false;
    }

    // Copies only the five transport keys into the session properties, so the user, password,
    // sender and recipient entries stay out of the Session. Properties.put rejects a null value,
    // so a key missing from email.properties throws NullPointerException, which the calling send
    // method catches and logs.
    private static Properties getSenderProperties(Properties pEmailProperties) {
        Properties props = new Properties();

        props.put("mail.transport.protocol", pEmailProperties.getProperty("mail.transport.protocol"));
        props.put("mail.smtps.host", pEmailProperties.getProperty("mail.smtps.host"));
        props.put("mail.smtps.port", pEmailProperties.getProperty("mail.smtps.port"));
        props.put("mail.smtps.starttls.enable", pEmailProperties.getProperty("mail.smtps.starttls.enable"));
        props.put("mail.smtps.auth", pEmailProperties.getProperty("mail.smtps.auth"));

        return props;
    }

    private static void setTrustore() throws Exception {
    }

    /**
     * Odczytuje standardowe parametry niezbedne do utworzenia seansu SMTP
     */
    public static Properties getEmailProperties() {
        // Each call reads the resource again from the classpath. An IOException is logged and
        // returns whatever was loaded before it, possibly nothing. A missing resource makes
        // getResourceAsStream return null, and load then throws NullPointerException, which is not
        // caught here and reaches the caller.
        Properties props = new Properties();

        try {
            InputStream is = MailSender.class.
                    getResourceAsStream("/caltaren/zabus/mail/email.properties");
            props.load(is);
            is.close();
        } catch (IOException ex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during read email properties", ex);
        }

        return props;
    }

    // Rereads zabus.properties on every call and returns null when the key is absent or loading
    // fails; the subjects then show "(wersja null)".
    public static String getApplicationVersion(){
        Properties props = new Properties();
        try {
            InputStream is = MailSender.class.
                    getResourceAsStream("/caltaren/zabus/autoupdate/zabus.properties");
            props.load(is);
            is.close();
        } catch (IOException ex) {
            Logger logger = Logger.getLogger(MailSender.class.getName());
            logger.log(Level.SEVERE, "Error during read email properties", ex);
        }
        return props.getProperty("version");
    }

    private static String getLicenseUser() {
        // Subjects name the serial data only when registration data is available, and fall back to
        // DEMO otherwise.
        SysOptions options = ZabusControler.getSysOptions();
        if (options.isRegisterDataAvailable()) {
            return options.getSerialData();
        }
        return "DEMO";
    }

    public static void main(String[] args) {

        // Sends a report with every field empty, so both contact lines print "brak" and the body
        // is mostly headings.
        sendMail("", "", "", "");
    }

    /**
     * Zwraca najnowszy plik logu zmodyfikowany w ciagu ostatniego roku
     */
    private static File getLatestFile() {
        File dir = new File(FoldersController.getInstance().getProgramCommonAppData());
        // list() returns null when the folder is missing or unreadable. files.length then throws
        // NullPointerException, which the calling send method catches, so no mail is sent.
        String[] files = dir.list();
        Calendar calendar = Calendar.getInstance();
        // The cutoff starts one year before now and is raised to each accepted file's time, so a
        // file wins only if it is newer than every earlier match. For example, files changed 3
        // days and 1 day ago give the 1-day file, whatever the listing order.
        calendar.add(Calendar.YEAR, -1);
        Date date = calendar.getTime();
        File latestFile = null;

        for (int i = 0; i < files.length; i++) {
            // Only names containing incomdentlog.xml. are considered, and names ending in .lck are
            // skipped.
            if (files[i].contains("incomdentlog.xml.") && !files[i].endsWith(".lck")) {
                File file = new File(dir.getAbsolutePath() + File.separator + files[i]);
                Date newDate = new Date(file.lastModified());
                // after() is strict, so of two files with the same time the one listed first is
                // kept.
                if (newDate.after(date)) {
                    date = newDate;
                    latestFile = file;
                }
            }
        }
        return latestFile;
    }
}

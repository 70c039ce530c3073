package caltaren.zabus.reminder;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JComponent;

/**
 * Klasa wysy³aj¹ca maile
 */
public class SendMail
{
  /**
   * Single shared instance, created on the first getInstance call and then returned on every later
   * call.
   */
  private static SendMail instance  = null;
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("incomtech/zabus/reminder/i18n/ReminderBundle", JComponent.getDefaultLocale());

  private String smtpHostName;
  private String smtpAuthUser;
  private String smtpAuthPasswd;
  private int port = 25;
  private String sender;

  /**
   * Defaults come from the resource bundle until config replaces them with the values stored in
   * SysOptions.
   */
  private String notifyTitle = resourceBundle.getString("notify.title");
  private String notifyMsg = resourceBundle.getString("notify.msg");
  /**
   * The reminder templates have no bundle default, so they stay empty until config is called.
   */
  private String remindTitle = "";
  private String remindMsg = "";

  /**
   * Default sending window, checked by checkSendHours, runs from 00:00 to 23:59. The deprecated
   * Date(year, month, day, hour, minute) constructor is used, so only the hour and minute are
   * meaningful here.
   */
  private Date begin = new Date(0,0,0,0,0);
  private Date end = new Date(0,0,0,23,59);

  private static final Logger LOGGER = Log.getLogger();
  
  /**
   * private constructors
   */
  private SendMail()
  {
  }

  /**
   * Metoda zwraca singleton instancji (jedynie obiekt mo¿e istnieæ w aplikacji)
   * @return SendMail - obiekt klasy SendMail
   */
  public static SendMail getInstance()
  {
    if( instance == null)
    {
      instance = new SendMail();
    }
    return instance;
  }

  /**
   * Metoda konfiguruj¹ca
   * @param pOptions SysOptions
   */
  public void config(SysOptions pOptions)
  {
    // Overwrites all four templates, including the bundle defaults, with whatever SysOptions
    // holds.
    notifyMsg = pOptions.getNotifyEmailText();
    notifyTitle = pOptions.getNotifyEmailTitle();
    remindMsg = pOptions.getRemindEmailText();
    remindTitle = pOptions.getRemindEmailTitle();
  }

  /**
   * Metoda sprawdza czy teraz godziny wysy³ki s¹ w dopuszczalnych ramach
   * @return boolean czy teraz dopuszczalna jest wysy³ka maila
   */
  public boolean checkSendHours()
  {
    return ReminderUtil.checkSendHours(begin, end);
  }

  /**
   * Wysy³a wiadomoœæ email oznajmiaj¹c¹ osobê o wizycie
   * @param pPatient Patient osoba która ma zostaæ powiadomiona
   * @return boolean czy pomyœlnie wys³ano wiadomoœæ
   * @throws MessagingException
   */
  public boolean sendNotifyMail( Patient pPatient) throws MessagingException
  {
    // Title and body are both templates, filled from the patient and the current time.
    String title = ReminderUtil.prepareMessage(notifyTitle, pPatient, new Date());
    String message = ReminderUtil.prepareMessage(notifyMsg, pPatient, new Date());
    return sendMail(pPatient.getEmail(), title, message);
  }

  /**
   * Wysy³a wiadomoœæ email przypominaj¹c¹ osobie o wizycie
   * @param pPatient Patient osoba, która ma zostaæ powiadomiona
   * @return boolean czy pomyœlnie wys³ano wiadomoœæ
   * @throws MessagingException
   */
  public boolean sendRemindMail( Patient pPatient) throws MessagingException
  {
    String title = ReminderUtil.prepareMessage(remindTitle, pPatient, new Date());
    String message = ReminderUtil.prepareMessage(remindMsg, pPatient, new Date());
    return sendMail(pPatient.getEmail(), title, message);
  }

  /**
   * Metoda wysy³aj¹ca mail do osoby
   * @param pRecipient adres email osoby do której ma zostaæ wys³ana wiadomoœæ
   * @param pSubject temat wiadomoœci
   * @param pMessage treœæ wiadomoœci
   * @return boolean czy pomyœlnie wys³ano wiadomoœæ
   * @throws MessagingException
   */
  public boolean sendMail( String pRecipient, String pSubject, String pMessage) throws MessagingException
  {
    // Every exception raised in this block is caught, so callers get false instead of an
    // exception. Each failure is logged and also shown in the view's notification list.
    try
    {
      // Get system properties
      Properties props = new Properties();

      // Setup mail server
      props.put("mail.smtp.host", smtpHostName);
      // Authentication is always requested. The credentials are supplied by SMTPAuthenticator when
      // the connection is made.
      props.put("mail.smtp.auth", "true");
      props.put("mail.smtp.port", port);

      // Get session
      Authenticator auth = new SMTPAuthenticator();
      Session session = Session.getInstance(props, auth);
      session.setDebug(false);

      // Define message
      MimeMessage msg = new MimeMessage(session);
      // A malformed sender or recipient raises AddressException, which is reported as an address
      // error rather than a send failure.
      InternetAddress addressFrom = new InternetAddress(sender);
      msg.setFrom(addressFrom);

      InternetAddress addressTo = new InternetAddress(pRecipient);
      msg.setRecipient(Message.RecipientType.TO, addressTo);

      // Setup message

      msg.setSubject(pSubject);
      // The body is sent as plain text encoded in UTF-8.
      msg.setText(pMessage, "UTF-8");

      // Send message
      Transport.send(msg);
      // Only reached after Transport.send returns without throwing.
      return true;
    }
    catch( SendFailedException ex)
    {
      // SendFailedException and AddressException are subclasses of MessagingException. They must
      // stay ahead of the catch for Exception to get their own error types.
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.EmailError, ErrorType.EmailSendFailed);
    }
    catch( AddressException ex)
    {
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.EmailError, ErrorType.EmailAddres);
    }
    catch( Exception ex)
    {
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.EmailError, ErrorType.EmaillOther);
    }
    return false;
  }

  /**
   * Klasa pomocnicza uwierzytelniaj¹ca do wysy³ania maili
   */
  private class SMTPAuthenticator extends javax.mail.Authenticator
  {

    /**
     * Reads the fields when authentication happens, so the credential setters affect later sends.
     */
    public PasswordAuthentication getPasswordAuthentication()
    {
       String username = smtpAuthUser;
       String password = smtpAuthPasswd;
       return new PasswordAuthentication(username, password);
    }
  }

  /**
   * Ustawia nazwê serwera SMTP (np mail.example)
   * @param pHost nazwa
   */
  public void setSmtpHostName(String pHost)
  {
    smtpHostName = pHost;
  }

  /**
   * Ustawia nazwê u¿ytkownika u¿ywana do autoryzacji
   * @param pUser nazwa u¿ytkownika
   */
  public void setSmtpAuthUser(String pUser)
  {
    smtpAuthUser = pUser;
  }

  /**
   * Ustawia has³o u¿ywane do autoryzacji
   * @param pPasswd String has³o
   */
  public void setSmtpAuthPasswd(String pPasswd)
  {
    smtpAuthPasswd = pPasswd;
  }

  /**
   * Ustawia godziny od i do, w których mo¿na wysy³aæ wiadomoœci
   * @param pBegin godzina od (np 6:00)
   * @param pEnd g odzina do np (22:00)
   */
  public void setSendHours( Date pBegin, Date pEnd)
  {
    // The Date objects are stored as passed, not copied.
    begin = pBegin;
    end = pEnd;
  }

  /**
   * Ustawia nadawcê wiadomoœci
   * @param pSender nadawca wiadomoœci
   */
  public void setSender( String pSender)
  {
    this.sender = pSender;
  }

  /**
   * Metoda zwraca tytu³ powiadomienia email
   * @return String tytu³ wiadomoœci email (patrz szablony)
   */
  public String getNotifyTitle()
  {
    return notifyTitle;
  }

  /**
   * Metoda zwraca treœæ wiadomoœci email
   * @return String tre¿æ wiadomoœci email (patrz szablony)
   */
  public String getNotifyMsg()
  {
    return notifyMsg;
  }

  /**
   * Ustawia port przy wysy³aniu wiadomoœci
   * @param pPort int port do u¿ycia (default 25);
   */
  public void setPort( int pPort)
  {
    this.port = pPort;
  }

}

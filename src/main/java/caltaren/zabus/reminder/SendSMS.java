package caltaren.zabus.reminder;

import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabaseUtils;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.enums.ServerType;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.reminder.util.StringConverter;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Klasa obs³uguj¹c wysy³anie smsów
 */
public class SendSMS
{
  /**
   * Shared instance for getInstance. The constructor is public, so other instances can still be
   * created, and each one resets the static dbInstance.
   */
  private static SendSMS instance = null;
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("incomtech/zabus/reminder/i18n/ReminderBundle", JComponent.getDefaultLocale());
  
  protected ServerType smsServer;
  protected String urlString;
  protected String notifyMsg = resourceBundle.getString("notify.msg.for.sms");
  protected String reminderMsg = "";
  private String login;
  private String password;
  private boolean flash;
  private boolean eco;
  private String sender;

  protected Date begin;
  protected Date end;
  
  private static final Logger LOGGER = Log.getLogger();
  private static Database dbInstance;

  /**
   * Matches the appointment id exactly. prepareMessageData reads only the
   * first row.
   */
  private static final String appointmentWithPatientQuery = 
            "SELECT a.appointmentid, a.data, p.phonenumber, p.firstname, p.lastname " +
            "FROM \"appointment\" a " +
            "JOIN \"patient\" p ON p.patientid = a.patientid " + 
            "WHERE a.appointmentid = ? ";  
  /**
   * constructor 
   */
  public SendSMS()
  {
    // Default window runs from 00:00 to 23:59. Only the hour and minute are meaningful.
    this.begin = new Date( 0, 0, 0, 0, 0);
    this.end = new Date(0, 0, 0, 23, 59);
    dbInstance = Database.getInstance();
  }

  /**
   * Metoda zwraca singleton instancji (jedynie obiekt mo¿e istnieæ w aplikacji)
   * @return SendSMS - obiekt klasy SendSMS
   */
  public static SendSMS getInstance()
  {
    if( instance == null)
    {
      instance = new SendSMS();
    }
    return instance;
  }

  /**
   * Metoda sprawdza czy teraz godziny wysy³ki s¹ w dopuszczalnych ramach
   * @return boolean czy teraz dopuszczalna jest wysy³ka smsa
   */
  public boolean checkSendHours()
  {
    return ReminderUtil.checkSendHours( begin, end);
  }
  
  /**
   * Konfigurowanie komponentu
   * @param options SysOptions opcje
   */
  public void config( SysOptions options)
  {
    // Replaces the bundle default for notifications. The reminder text stays empty until this
    // call.
    this.notifyMsg = options.getNotifySmsText();
    this.reminderMsg = options.getRemindSmsText();
  }
  
  /**
   * Metoda wysy³aj¹ca sms powiadamiaj¹ce
   * @param patient Patient dane osoby, która ma zostaæ powiadomiona
   * @return boolean czy pomyœlnie wys³ano wiadomoœæ
   */
  public boolean sendNotifySMS( Patient patient)
  {
    return sendSMS( getNotifySmsSendLink(patient, null));
  }

  /**
   * Metoda wysy³aj¹ca sms przypominaj¹ce
   * @param patient Patient osoba, do której wysy³amy wiadomoœæ przypominaj¹c¹ o wizycie
   * @return boolean czy pomyœlnie wys³ano wiadomoœæ
   */
  public boolean sendReminderSMS( Patient patient)
  {
    Log.getLogger().config("WCHODZI DO FUNKCJI: sendReminderSMS");
    return sendSMS (getReminderSmsSendLink(patient, null));
  }

  /**
   * Metoda pobieraj¹ca link dla sms'a powiadamiaj¹cego
   * @param patient Patient osoba do której ma zostaæ wys³any sms
   * @param data Date data wizyty (jeœli null to data wizyty nie zostanie dodana)
   * @return String link do wys³ania sms'a
   */
  public String getNotifySmsSendLink( Patient patient, Date data)
  {
    return getSmsSendLink( patient, data, notifyMsg);
  }

  /**
   * Metoda pobieraj¹ca sms dla sms'a przypominaj¹cego
   * @param patient Patient osoba do której ma zostaæ wys³any sms
   * @param data Date data wizyty (jeœli null to data wizyty nie zostanie dodana)
   * @return String link do wys³ania sms'a
   */
  public String getReminderSmsSendLink( Patient patient, Date data)
  {
    return getSmsSendLink( patient, data, reminderMsg);
  }
  
  /**
   * Zwraca gotowy link do wys³ania sms'a z podstawionymi danymi osoby i wizyty
   * @param patient Patient dane osoby, któr¹ chcemy powiadomiæ
   * @param data Date data wizyty (jeœli null to data wizyty nie zostanie dodana)
   * @param message String wiadomoœæ smsa
   * @return String link do wys³ania sms'a
   */
  private String getSmsSendLink( Patient patient, Date data, String message)
  {
    // The message is trimmed before placeholders are filled. String.replace throws on a null
    // replacement, so the first and last name must be non-null.
    String msg = message.trim().replace("${imie}", patient.getFirstName());
    msg = msg.replace("${nazwisko}", patient.getLastName());

    // Without a date, the ${data} and ${czas} placeholders are left in the text as they are.
    // Example: 05-03-2021 14:30 gives "05-03-2021" and "14:30".
    if( data != null)
    {
      Format formatterDate = new SimpleDateFormat("dd-MM-yyyy");
      Format formatterTime = new SimpleDateFormat("HH:mm");
      msg = msg.replace("${data}", formatterDate.format(data));
      msg = msg.replace("${czas}", formatterTime.format(data));
    }

    // Without a remind interval, ${czasPowiadamiania} stays in the text unchanged.
    if( patient.getRemindOldTime() != null)
    {
      msg = msg.replace("${czasPowiadamiania}", DatabaseUtils.translateInterval(patient.getRemindOldTime()));
    }

    if( patient.getLastVisitDate() != null)
    {
      Format formatterDate = new SimpleDateFormat("dd-MM-yyyy");
      msg = msg.replace("${dataOstWizyty}", formatterDate.format(patient.getLastVisitDate()));
    }
    else
    {
      // A patient with no recorded visit gets the fixed word "Nigdy".
      msg = msg.replace("${dataOstWizyty}", "Nigdy");
    }

    // Only spaces are escaped, and this happens before StringConverter runs. Other characters
    // reach the URL as the converter leaves them.
    msg = msg.replace(" ", "%20");
    msg = StringConverter.getInstance().convert(msg);
    return getUrlString( patient.getPhoneNumber(), msg);
  }
  
  public String getNotifySmsSendLink( String pFirstname, String pLastname, String pPhone, Date pAppDate)
  {
    return getSmsSendLink( pFirstname, pLastname, pPhone, pAppDate, notifyMsg, "");
  }
  
  public String getReminderSmsSendLink( String pFirstname, String pLastname, String pPhone, Date pAppDate, String pLastTime)
  {
    return getSmsSendLink( pFirstname, pLastname, pPhone, pAppDate, reminderMsg, pLastTime);
  }
  
  /**
   * Zwraca gotowy link do wys³ania sms'a z podstawionymi danymi osoby i wizyty
   * @param pFirstname String imiê osoby
   * @param pLastname String nazwisko osoby
   * @param pPhone String numer telefonu
   * @param pAppDate Date data wizyty (jeœli null to data wizyty nie zostanie dodana)
   * @param pMessage String wiadomoœæ smsa
   * @param pLastTime String informacja o ostatniej wizycie
   * @return String link do wys³ania sms'a
   */
  private String getSmsSendLink( String pFirstname, String pLastname, String pPhone, Date pAppDate, String pMessage, String pLastTime)
  {
    String msg = pMessage.trim().replace("${imie}", pFirstname);
    msg = msg.replace("${nazwisko}", pLastname);

    if(pAppDate != null)
    {
      Format formatterDate = new SimpleDateFormat("dd-MM-yyyy");
      Format formatterTime = new SimpleDateFormat("HH:mm");
      msg = msg.replace("${data}", formatterDate.format(pAppDate));
      msg = msg.replace("${czas}", formatterTime.format(pAppDate));
    }

    // pLastTime must be non-null, for the same reason as the names above. The notify variant
    // passes "".
    msg = msg.replace("${dataOstWizyty}", pLastTime);

    msg = msg.replace(" ", "%20");
    msg = StringConverter.getInstance().convert(msg);
    return getUrlString(pPhone, msg);
  }
  
  
  private String getUrlString(String recipient, String msg)
  {
    // urlString must be set before any send. A null login or password is replaced by an escaped
    // space, "%20".
    String temp = urlString.replace( "${recipient}", recipient);
    temp = temp.replace("${login}", login != null ? login : "%20");
    temp = temp.replace("${password}", password != null ? password : "%20");
    temp = temp.replace("${flash}", flash ? "1" : "0");
    temp = temp.replace("${message}", msg.replace(" ", "%20"));
    // The sender is left empty only when the server is SERWER_SMS with eco enabled. Otherwise it
    // uses the configured sender with spaces escaped, or "%20" when none is set.
    temp = temp.replace("${sender}", smsServer == ServerType.SERWER_SMS && eco ? "" : sender != null ? sender.replace(" ", "%20") : "%20");
    // The URL carries the password, so it is only logged through hidePassword.
    Log.getLogger().config("Url po przetworzeniu: " + hidePassword(temp));
    return temp;
  }
  
  private String getAdditionalUrlParameters(String prevUrl, Date deliveryDate, Long smsId)
  {
    String temp = prevUrl;
    // When an argument is null, its placeholder stays in the URL literally. Example: a delivery
    // time of 2021-03-05 08:00:00 becomes "2021-03-05%2008:00:00".
    temp += "&data_wysylki=${data_wysylki}&usmsid=${usmsid}";
    if(deliveryDate != null)
    {
      String date = sdf.format(deliveryDate).replaceAll(" ", "%20");
      temp = temp.replace("${data_wysylki}", date);  
    }
    if(smsId != null)
    {
      temp = temp.replace("${usmsid}", smsId.toString());
    }
    Log.getLogger().config("Url po dodaniu parametrów: " + hidePassword(temp));
    return temp;
  }

  /**
   * Ukrywa has³o w tekœcie przeznaczonym do logów
   */
  private String hidePassword(String text)
  {
    // Nothing is masked when no password is configured.
    if(text == null || password == null || password.isEmpty())
    {
      return text;
    }
    // Every occurrence of the password is masked, including any inside other values.
    return text.replace(password, "****");
  }
  
  public boolean sendSMS( String pRecipent, String pMsg)
  {
    return sendSMS( getUrlString( pRecipent, pMsg));
  }

  private String getRemoveSmsUrlString(Long smsId)
  {
    String url = "https://api1.serwersms.pl/zdalnie/index.php?login=${login}&haslo=${password}&akcja=usun_zaplanowane&usmsid=${usmsid}";
    url = url.replace("${login}", login != null ? login : "%20");
    url = url.replace("${password}", password != null ? password : "%20");
    url = url.replace("${usmsid}", smsId != null ? smsId.toString() : "%20");
    Log.getLogger().config("Url do usuniecia wiadomosci: " + hidePassword(url));
    return url;
  }
  
  public boolean removeDirectSMSReminder(Long appointmentId)
  {
    Log.getLogger().config("DIRECT SMS REMOVED");
    // The appointment id is used as usmsid, the same value given when the message was scheduled in
    // getAdditionalUrlParameters. That way the scheduled SMS can be deleted by appointment id.
    String tempUrlString = getRemoveSmsUrlString(appointmentId);
    return sendSMS(tempUrlString);
  }
  
  public boolean sendDirectSMSReminder(Long appointmentId, Date appointmentDate)
  {
    Log.getLogger().config("DIRECT SMS SENT");

    // Null when no appointment row is found, when the delivery time is rejected, or when an error
    // occurs. No request is made in those cases.
    String tempUrlString = prepareMessageData(appointmentId, appointmentDate);
    if(tempUrlString != null)
    {
      return sendSMS(tempUrlString);
    }
    return false;
  }
  
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  /**
   * Returns the appointment time moved back by the configured amount, or null if that time falls
   * outside the daily window or is not more than one hour from now. Example: an appointment at
   * 10:00 with a 2-hour unit gives 08:00, which is accepted for a 07:00–20:00 window. Units other
   * than days or hours leave the time unshifted.
   */
  private Date calculateDeliveryTime(Date appointmentDate) throws ParseException
  {
    // pobierz opcje modulu przypominania
    SysOptions opt = ZabusControler.getSysOptions();
    Log.getLogger().config("Jednostka wysyłania:" + opt.getSmsSendTimeUnit());
    Log.getLogger().config("Ile wcześniej wysyłać:" + opt.getSmsSendTime());
    
    // budujemy kalendarz na podstawie daty ktory posłuży do obczajenia czy data wizyty się nie wyjebała
    Calendar deliveryDate = Calendar.getInstance();
    deliveryDate.setTime(appointmentDate);
    // Milliseconds are cleared so that boundary comparisons against the window are exact.
    deliveryDate.set(Calendar.MILLISECOND, 0);
    Log.getLogger().config("Data wizyty dla której wysyłamy sms: " + sdf.format(deliveryDate.getTime()));
    // przesuwamy date wizyty (jeśli dzien)
    if(opt.getSmsSendTimeUnit() == Calendar.DAY_OF_MONTH)
    {
        deliveryDate.add(Calendar.DAY_OF_MONTH, -opt.getSmsSendTime());
    }
    else if(opt.getSmsSendTimeUnit() == Calendar.HOUR_OF_DAY)
    {
        deliveryDate.add(Calendar.HOUR_OF_DAY, -opt.getSmsSendTime());
    }
    Log.getLogger().config("Data wizyty dla której wysyłamy sms przesunięta o jednostkę powiadomienia: " + sdf.format(deliveryDate.getTime()));
    
    // pobieramy dane o godzinie startowej wysyłki
    Calendar startSend = Calendar.getInstance();
    startSend.setTime(opt.getSendSmsStartHour());
    Log.getLogger().config("Godzina start cal:" + sdf.format(startSend.getTime())); 
    // pobieramy dane o godzinie końcowej wysyłki  
    Calendar endSend = Calendar.getInstance();
    endSend.setTime(opt.getSendSmsEndHour());    
    Log.getLogger().config("Godzina end cal:" + sdf.format(endSend.getTime())); 
    // budujemy kalendarz ktory posłuze do obczajenia czy data wizyty pomniejszona o ileśdni,godzin nie wypada przed godzinami wysylki
    Calendar minSmsSendDate = Calendar.getInstance();
    minSmsSendDate.setTime(deliveryDate.getTime());
    // Only the time of day is taken from the start hour. The date stays that of the shifted
    // delivery time.
    minSmsSendDate.set(Calendar.HOUR_OF_DAY, startSend.get(Calendar.HOUR_OF_DAY));
    minSmsSendDate.set(Calendar.MINUTE, startSend.get(Calendar.MINUTE));
    minSmsSendDate.set(Calendar.SECOND, startSend.get(Calendar.SECOND));
    minSmsSendDate.set(Calendar.MILLISECOND, 0);
    Log.getLogger().config("Min data wysyłki: " + sdf.format(minSmsSendDate.getTime()));
    // budujemy kalendarz ktory posłuze do obczajenia czy data wiyzty pomniejszona o ileśdni,godzin nie wypada za godzinami wysylki
    Calendar maxSmsSendDate = Calendar.getInstance();
    maxSmsSendDate.setTime(deliveryDate.getTime());
    // Same as above for the end hour, giving the upper boundary on the same day.
    maxSmsSendDate.set(Calendar.HOUR_OF_DAY, endSend.get(Calendar.HOUR_OF_DAY));
    maxSmsSendDate.set(Calendar.MINUTE, endSend.get(Calendar.MINUTE));
    maxSmsSendDate.set(Calendar.SECOND, endSend.get(Calendar.SECOND));
    maxSmsSendDate.set(Calendar.MILLISECOND, 0);
    Log.getLogger().config("Min data wysyłki: " + sdf.format(maxSmsSendDate.getTime()));
    // sprawdzamy czy dzien wysylki miesci sie w dopuszczalnych granicach
    if( (!(deliveryDate.before(maxSmsSendDate)) && deliveryDate.compareTo(maxSmsSendDate) != 0) ||
        (!(deliveryDate.after(minSmsSendDate)) && deliveryDate.compareTo(minSmsSendDate) != 0) )
    {
        Log.getLogger().config("DATA nie mieści się w granicach dopuszczalnych godzin wysyłki sms !!!!!");
        return null;
    }
    // data wysyłki musi być o co najmniej jedną godzinę późniejsza niż data bieżąca
    Calendar now = Calendar.getInstance();
    // A delivery time exactly one hour from now is also rejected.
    now.add(Calendar.HOUR_OF_DAY, 1);
    if(deliveryDate.before(now) || deliveryDate.compareTo(now) == 0)
    {
        Log.getLogger().config("DATA nie może być wcześniejsza niż teraz + 1 godzina");
        return null;
    }    
    
    Log.getLogger().config("Co ostatecznie zwracam w dacie dostarczenia: " + sdf.format(deliveryDate.getTime()));
    // jeśli działa to znaczy że w między mieściły się graonce wysyłki sms'a 
    return deliveryDate.getTime();
  }
  
  /**
   * Przygotowuje link do zaplanowanej wysyłki sms'a o wizycie
   * @param appointmentId Long - id wizyty w DB
   * @param appointmentDate Date - data wizyty
   * @return String - link do wysłania sms'a lub null
   */
  private String prepareMessageData(Long appointmentId, Date appointmentDate)
  {
    try
    {
        ResultSet rs = null;
        PreparedStatement ps = null;
        String url = null;
        StringConverter sc = StringConverter.getInstance();
        // Both branches prepare the same statement with the same parameter.
        if( dbInstance.isSQLite())
        {
            ps = dbInstance.getConnection().prepareStatement( appointmentWithPatientQuery);
            ps.setLong(1, appointmentId);
        }
        else
        {
            ps = dbInstance.getConnection().prepareStatement( appointmentWithPatientQuery);
            ps.setLong(1, appointmentId);
        }
        rs = ps.executeQuery();      
        Log.getLogger().config("Wykonano zapytanie o dane wizyty: " + appointmentId);  
        // Only the first row is used. If no row matches, url stays null and null is returned.
        if( rs != null && rs.next())
        {
            Log.getLogger().config("Konwertowanie wiadomosci");
            // Direct reminders use the notification template, not reminderMsg.
            String message = ReminderUtil.prepareMessage(notifyMsg, rs);
            message = sc.convert( message);

            Date deliveryDate = calculateDeliveryTime(appointmentDate);
            if(deliveryDate == null)
            {
                Log.getLogger().config("Data wysyłki była nieprawidłowa więc pomijam wysłanie!!!");
                return null;
            }
            // url is still null at this point, so this logs null.
            Log.getLogger().config("URL1: " + hidePassword(url));
            url = getUrlString(rs.getString("phonenumber"), message);      
            Log.getLogger().config("URL2: " + hidePassword(url));
            url = getAdditionalUrlParameters(url, deliveryDate, appointmentId);
            Log.getLogger().config("URL3: " + hidePassword(url));
            
        }
        rs.close();
        ps.close();
        Log.getLogger().config("URL do wysyłki sms: " + hidePassword(url));
        return url;
    }
    catch( Exception ex)
    {
        LOGGER.log(Level.SEVERE, "Error during getting appointments for sms sending", ex);
    }
    return null;
  }
    
  /**
   * Wysyla sms wywolujac podany link
   * @param urlStr link do wysłania sms'a
   * @return boolean czy wysy³ka siê powiod³a
   */
  public boolean sendSMS( String urlStr)
  {
    Log.getLogger().config("WCHODZI DO FUNKCJI: sendSMS");
    try
    {
      // A malformed link throws here and is reported as SmsMalformedURL.
      URL url = new URL( urlStr);
      if( smsServer != null)
      {
        if( smsServer == ServerType.SERWER_SMS)
        {        
          // Pobieramy i parsujemy dokument xml
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          // External entities are disabled while the server's XML reply is parsed.
          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          dbf.setExpandEntityReferences(false);
          DocumentBuilder db = dbf.newDocumentBuilder();
          InputStream in = url.openStream();
          org.xml.sax.InputSource source = new org.xml.sax.InputSource(in);
          org.w3c.dom.Document doc = db.parse(source);
          in.close();

          // A "Blad" element signals failure. The text of the first one is logged and shown to the
          // user.
          NodeList errors = doc.getElementsByTagName("Blad");
          if (errors.getLength() > 0)
          {
            // Assumes the error element has a text child.
            String err = errors.item(0).getFirstChild().getNodeValue();
            LOGGER.log(Level.SEVERE, "Error during sending SMS message", err);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), new Exception(err), NotifyErrorType.SmsError, ErrorType.SmsServerInternal);
            return false;
          }
        }
        else if( smsServer == ServerType.SMS_API)
        {
          // jeœli odpowiedŸ serwera a najlepsze info jakie dali
          // to ok, to info zwraca tylko i wy³¹cznie jesli cokolwiek poszlo nie tak
          InputStream in = url.openStream();
          StringBuilder output = new StringBuilder();
          BufferedReader bf = new BufferedReader(new InputStreamReader(in));
          String line;
          while ((line = bf.readLine()) != null)
          {
            output.append(line);
          }
          String outputString = output.toString();
          // For this server, success is judged only by the absence of "ERROR:" in the concatenated
          // reply.
          if (outputString.contains("ERROR:"))
          {
            LOGGER.log(Level.SEVERE, "Error during sending SMS message", outputString);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), new Exception(outputString), NotifyErrorType.SmsError, ErrorType.SmsServerInternal);
            return false;
          }
        }
      }
      else
      {
       // With no server type set, the reply is ignored. Only an exception while opening the stream
       // counts as a failure.
       url.openStream().close();
      }

      Log.getLogger().config("URL: " + hidePassword(url.toString()));
      return true;
    }
    catch( MalformedURLException ex)
    {
      // The specific exceptions must stay ahead of the catch for Exception so each keeps its own
      // error type.
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsMalformedURL);
    }
    catch( ProtocolException ex)
    {
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsProtocol);
    }
    catch( UnknownHostException ex)
    {
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsUnknownHost);
    }
    catch( Exception ex)
    {
      LOGGER.log(Level.SEVERE, null, ex);
      ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
    }
    return false;
  }
  
  /**
   * Metoda ustawiająca typ servera smsów
   * @param pSmsServer ServerType
   */
  public void setSMSSerwer( ServerType pSmsServer)
  {
    smsServer = pSmsServer;
  }
  
  /**
   * Methoda ustawiająca url do wysyłania sms
   * @param pUrl String
   */
  public void setUrl(String pUrl)
  {
    urlString = pUrl;
  }
  
  /**
   * Metoda ustawija godzinę od i do między jakimi można wysyłać wiadomości
   * @param pBegin Date godzina rozpoczęcia wysyłania wiadomości
   * @param pEnd Date godzina zakończenia wysyłania wiadomości
   */
  public void setSendHours( Date pBegin, Date pEnd)
  {
    this.begin = pBegin;
    this.end = pEnd;
  }

  /**
   * Ustawia login do serwera smsów
   * @param pLogin String login
   */
  public void setLogin(String pLogin)
  {
    this.login = pLogin;
  }

  /**
   * Ustawia hasło do serwera smsów
   * @param pPassword String hasło
   */
  public void setPassword(String pPassword)
  {
    this.password = pPassword;
  }

  /**
   * Ustawia czy maja byc wysyłane wiadomości flash
   * @param pFlash boolean
   */
  public void setFlash(boolean pFlash)
  {
    this.flash = pFlash;
  }

  /**
   * Ustawia czy smsy maja byc wysylane ekonomicznie
   * @param pEco boolean
   */
  public void setEco( boolean pEco)
  {
    this.eco = pEco;
  }

  /**
   * Ustawia nadawcę wiadomości
   * @param pSender String (nadawca)
   */
  public void setSender( String pSender)
  {
    this.sender = pSender;
  }
}

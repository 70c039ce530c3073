/*
 * Sends a customer's batch to a remote reminder server. The batch is marshalled to XML, encrypted
 * with Blowfish, Base64-encoded and posted as a form field together with a serial hash. The server
 * must reply with the single word OK, and any other reply becomes a ProxyException. The encryption
 * key comes from the SHA-1 of the upper-cased serial data joined with today's date, and it is
 * cached on the instance until the date changes.
 */
package caltaren.zabus.reminder.proxy;

import caltaren.zabus.autoupdate.SerialHashGenerator;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.proxy.dto.EmailItem;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.utils.Base64;
import caltaren.zabus.utils.BlowfishCrypt;
import caltaren.zabus.utils.ClientHttpRequest;
import caltaren.zabus.view.ZabusControler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ReminderProxy
{
    private static final String SERVER_ADRESS = "http://sms.reminder.example/read.php";
    /**
     * Blowfish key size in bytes; the first 16 of the 20 bytes of a SHA-1 digest are kept, giving
     * a 128-bit key.
     */
    private static final int KEY_LENGTH = 16;
    
    private BlowfishCrypt cipher;
    private MessageDigest md;
    private final SerialHashGenerator hashGen;
    private SecretKey secretKey = null;
    /**
     * Day for which secretKey was derived, stored in DATE_FORMAT form so it can be compared with
     * today's value.
     */
    private String secretKeyDate = null;
    /**
     * Day as eight digits with no separators, used both in the key input and to tell when the
     * cached key is stale.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
    
    /**
     * Source of identifiers when the SHA1PRNG generator cannot be obtained.
     */
    private static final AtomicInteger counter = new AtomicInteger();
    
    public ReminderProxy()
    {
         hashGen = new SerialHashGenerator();
         cipher = new BlowfishCrypt();

         try
         {
             md = MessageDigest.getInstance("SHA-1");
         }
         catch (NoSuchAlgorithmException ex)
         {
             Logger.getLogger(ReminderProxy.class.getName()).log(Level.SEVERE, null, ex);
         }
    }
    
    
    /**
     * Order matters: the XML is built first, then encrypted and encoded, and only then posted.
     * JAXB errors are wrapped, and the other two steps throw ProxyException themselves.
     */
    public void send( Customer cust ) throws ProxyException
    {
        try
        {
            String xmlMsg = generateXml( cust );
            String encMsg = encodeXml( xmlMsg );
            sendByPost( encMsg );
        }
        catch (JAXBException ex)
        {
            throw new ProxyException("Błąd podczas generowania pliku xml do wysłania.",ex);
        }
    }
    
    /**
     * Sends exactly one customer batch, which always holds the mail server settings. An e-mail is
     * added only when the proxy is enabled for e-mail, e-mail reminders are on, and the patient
     * accepts e-mail reminders. Otherwise the batch is still sent with no items.
     */
    public void sendReminder( Patient p ) throws ProxyException
    {
        Customer c = new Customer();
        SysOptions opt = ZabusControler.getSysOptions();
        // One timestamp feeds the title, the text and the send date, so all three refer to the
        // same moment.
        Calendar sendCal = GregorianCalendar.getInstance();
        
        c.setMailServer( new MailServer( opt.getEmailHost(), opt.getEmailLogin(), opt.getEmailPass(), opt.getEmailPort() ) );
        
        //Jeśli używam proxy oraz opcja wysyłania za pomocą emaila jest włączona oraz pacjent ma pole email ustawione to dodaj do listy do wysłania
        
        if( opt.getEmailUseProxy() && opt.getDoRemindEmail() && p.isReminderEmail() )
        {
            c.addEmailsToSend( new EmailItem(getUniqueIdentifier(),
                                        opt.getEmailSender(),
                                        p.getEmail(), 
                                        ReminderUtil.prepareMessage( opt.getRemindEmailTitle(), p, sendCal.getTime() ), 
                                        ReminderUtil.prepareMessage( opt.getRemindEmailText(), p, sendCal.getTime()), 
                                        sendCal.getTime()));
        }

        send( c );
    }
    
    
    
    
    private String generateXml( Customer c ) throws JAXBException
    {
        StringWriter writer = new StringWriter();
        
        JAXBContext context = JAXBContext.newInstance( Customer.class );
        Marshaller m = context.createMarshaller();
        
        m.marshal(c, writer);
        
        return writer.toString();
    }
    
    /**
     * The key is derived again when none is cached or the day has changed. For example, serial
     * data "ab12" becomes "AB12" followed by the eight date digits; its 20-byte SHA-1 is cut to 16
     * bytes.
     */
    private SecretKey getSecretKey()
    {
        String today = DATE_FORMAT.format(new Date());
        if( secretKey == null || !today.equals(secretKeyDate) )
        {
            try
            {
                String data = (ZabusControler.getSysOptions().getSerialData().toUpperCase() +today);
                byte[] digest = md.digest( data.getBytes("UTF-8"));
                secretKey = new SecretKeySpec( Arrays.copyOf(digest, KEY_LENGTH), "Blowfish");
                secretKeyDate = today;
            }
            catch (UnsupportedEncodingException ex)
            {
                Logger.getLogger(ReminderProxy.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return secretKey;
    }
    
    private String encodeXml( String xmlString) throws ProxyException
    {
        try
        {
            // Surrounding whitespace is trimmed before encryption and trimmed from the Base64 text
            // after it, so the server gets one clean token.
            return new Base64().encode( cipher.encrypt(xmlString.trim().getBytes("UTF-8"), getSecretKey() )).trim();
        }
        catch (Exception ex)
        {
            throw new ProxyException("Błąd podczas szyfrowania danych dla serwera pośredniczącego", ex);
        }
        
    }
    
    private void sendByPost( String msg ) throws ProxyException
    {
        try
        {
            // Posts three form fields: a send_file flag of 1, the hash from the serial generator,
            // and the encrypted payload under xml_filename.
            InputStream in = ClientHttpRequest.post(new URL(SERVER_ADRESS), new Object[]{"send_file", "1", 
                    "hash_code", hashGen.getCalcSerial(), 
                    "xml_filename", msg});
            try 
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                
                String line = null;
                StringBuilder result = new StringBuilder();
                // Every response line is kept with a CRLF ending, so a multi-line error reply
                // reaches the exception message whole.
                while ((line = reader.readLine()) != null) {
                                        result.append( line + "\r\n");
                }

                reader.close();
                
                // Surrounding whitespace is ignored and case does not matter, so "ok\r\n" is
                // accepted. A blank reply fails.
                if( !result.toString().trim().equalsIgnoreCase("OK") )
                    throw new ProxyException( result.toString() );
                
            } 
            catch (IOException e) 
            {
                throw new ProxyException( "Błąd I/O podczas odczytywania danych", e);
            }
            finally
            {
               // The stream is closed even when the reply is rejected. A failure while closing is
               // caught by the outer handler as a connection error.
               if( in != null )
                   in.close();
            }
        }
        catch (IOException e)
        {
            // ProxyException is not an IOException, so a rejected reply thrown above passes
            // through this handler unchanged.
            throw new ProxyException( "Błąd podczas łączenia się z serwerem "+SERVER_ADRESS, e);
        }
    }
    
    
    /**
     * Returns the absolute value of a random int from SHA1PRNG. The shared counter is used only
     * when that generator is unavailable.
     */
    private static int getUniqueIdentifier() 
    {
    try {
      SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
      return Math.abs(secureRandom.nextInt());
    }
      catch (NoSuchAlgorithmException ex) 
      {
        // fall back to a sequential counter
        return counter.getAndIncrement();
      }
   }
    
    
}

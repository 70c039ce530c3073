/*
 * Gathers one customer's batch for the reminder proxy: the mail server to use, e-mails and SMS
 * messages to send, and e-mail and SMS cancellations. JAXB turns the whole object into one XML
 * document rooted at klient, with each list inside its own wrapper element. Lists can be set whole
 * or grown one item at a time; the add methods create a list on first use. A list left null is
 * left out of the XML.
 */
package caltaren.zabus.reminder.proxy;

import caltaren.zabus.reminder.proxy.dto.EmailItem;
import caltaren.zabus.reminder.proxy.dto.SmsItem;
import caltaren.zabus.reminder.proxy.request.CancelRequest;
import caltaren.zabus.reminder.proxy.request.EmailCancelRequest;
import caltaren.zabus.reminder.proxy.request.SmsCancelRequest;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB read and write the private fields directly, so the getters and setters
 * do not affect the XML.
 */
@XmlRootElement(name="klient")
@XmlAccessorType(XmlAccessType.FIELD)
public class Customer
{
    @XmlElement(name="serwer_mail")
    private MailServer mailServer;
    
    /**
     * Each message to send appears as a send_sms element inside a smses wrapper.
     */
    @XmlElementWrapper( name="smses" )
    @XmlElement(name="send_sms")
    private List<SmsItem> smsesToSend;
    
    @XmlElementWrapper( name="emails" )
    @XmlElement(name="send_email")
    private List<EmailItem> emailsToSend;
    
    /**
     * The wrapper names differ in form between the two cancel lists, cancels_smses here and
     * cancel_emails below; the receiving side reads these exact names.
     */
    @XmlElementWrapper( name="cancels_smses" )
    @XmlElement(name="cancel_sms")
    private List<CancelRequest> smsesToCancel;
    
    
    @XmlElementWrapper( name="cancel_emails" )
    @XmlElement(name="cancel_email")
    private List<CancelRequest> emailsToCancel;
    
    /**
     * JAXB needs this no-argument constructor to create instances when reading XML.
     */
    public Customer(){}
    
    /**
     * Stores the given lists as they are, so later changes by the caller show up in this object
     * and null stays null.
     */
    public Customer(MailServer pMailServer, List<SmsItem> pSmsesToSend, List<EmailItem> pEmailsToSend, List<CancelRequest> pSmsesToCancel, List<CancelRequest> pEmailsToCancel)
    {
        mailServer = pMailServer;
        smsesToSend = pSmsesToSend;
        emailsToSend = pEmailsToSend;
        smsesToCancel = pSmsesToCancel;
        emailsToCancel = pEmailsToCancel;
    }
    
    
    /**
     * Get the value of emailsToCancel
     *
     * @return the value of emailsToCancel
     */
    public List<CancelRequest> getEmailsToCancel()
    {
        return emailsToCancel;
    }

    /**
     * Set the value of emailsToCancel
     *
     * @param pEmailsToCancel new value of emailsToCancel
     */
    public void setEmailsToCancel(List<CancelRequest> pEmailsToCancel)
    {
        emailsToCancel = pEmailsToCancel;
    }
    
    
    /**
     * Creates the list on the first call, so callers need not set one before adding.
     */
    public void addEmailToCancel( CancelRequest pEmailToCancel )
    {
        if( emailsToCancel == null )
            emailsToCancel = new ArrayList<CancelRequest>();
        
        emailsToCancel.add( pEmailToCancel );
    }
    
    /**
     * Get the value of emailsToSend
     *
     * @return the value of emailsToSend
     */
    public List<EmailItem> getEmailsToSend()
    {
        return emailsToSend;
    }

    /**
     * Set the value of emailsToSend
     *
     * @param pEmailsToSend new value of emailsToSend
     */
    public void setEmailsToSend(List<EmailItem> pEmailsToSend)
    {
        emailsToSend = pEmailsToSend;
    }
    
    /**
     * Same lazy creation as the other add methods; the list starts empty and grows with each call.
     */
    public void addEmailsToSend( EmailItem pEmailToSend )
    {
        if( emailsToSend == null )
            emailsToSend = new ArrayList<EmailItem>();
        
        emailsToSend.add( pEmailToSend );
    }
    
    
    

    /**
     * Get the value of mailServer
     *
     * @return the value of mailServer
     */
    public MailServer getMailServer()
    {
        return mailServer;
    }

    /**
     * Set the value of mailServer
     *
     * @param pMailServer new value of mailServer
     */
    public void setMailServer(MailServer pMailServer)
    {
        mailServer = pMailServer;
    }
    
    
    /**
     * Get the value of smsesToCancel
     *
     * @return the value of smsesToCancel
     */
    public List<CancelRequest> getSmsesToCancel()
    {
        return smsesToCancel;
    }

    /**
     * Set the value of smsesToCancel
     *
     * @param pSmsesToCancel new value of smsesToCancel
     */
    public void setSmsesToCancel(List<CancelRequest> pSmsesToCancel)
    {
        smsesToCancel = pSmsesToCancel;
    }
    
    public void addSmsesToCancel( CancelRequest pSmsToCancel)
    {
        if( smsesToCancel == null )
            smsesToCancel = new ArrayList<CancelRequest>();
        
        smsesToCancel.add( pSmsToCancel );
    }
    

    /**
     * Get the value of smsesToSend
     *
     * @return the value of smsesToSend
     */
    public List<SmsItem> getSmsesToSend()
    {
        return smsesToSend;
    }

    /**
     * Set the value of smsesToSend
     *
     * @param pSmsesToSend new value of smsesToSend
     */
    public void setSmsesToSend(List<SmsItem> pSmsesToSend)
    {
        smsesToSend = pSmsesToSend;
    }
    
    
    public void addSmsToSend( SmsItem pSmsToSend )
    {
        if( smsesToSend == null )
            smsesToSend = new ArrayList<SmsItem>();
        
        smsesToSend.add( pSmsToSend );
    }
    
    
    
    
    /**
     * Fills every field with sample values and prints the resulting XML, which shows the element
     * layout a receiver would get.
     */
    public static void main( String[] args ) throws JAXBException
    {
        Customer c = new Customer();
        c.setMailServer(new MailServer("adres", "login", "pass", 25));
        List<EmailItem> eis = new ArrayList<EmailItem>();
        
        eis.add( new EmailItem(1, "sender", "reciever", "title", "text", new Date()));
        c.setEmailsToSend(eis);
        
        List<SmsItem> sis = new ArrayList<SmsItem>();
        sis.add( new SmsItem(1, "link", new Date()));
        
        c.setSmsesToSend(sis);
        
        List<CancelRequest> ecrs = new ArrayList<CancelRequest>();
        ecrs.add( new EmailCancelRequest(1));
        c.setEmailsToCancel(ecrs);
        
        List<CancelRequest> scrs = new ArrayList<CancelRequest>();
        scrs.add(new SmsCancelRequest(1));
        
        c.setSmsesToCancel(scrs);
        
        
        StringWriter writer = new StringWriter();
        
        // Builds the JAXB context from this class each time; contexts are costly to create but can
        // be reused.
        JAXBContext context = JAXBContext.newInstance( Customer.class );
        Marshaller m = context.createMarshaller();
        
        m.marshal(c, writer);
        
        System.out.println( writer );
        
        
    }
    
}

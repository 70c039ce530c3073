/*
 * Email reminder that travels as a ProxyTask. With JAXB field access, every field is serialized:
 * id under its own name, the others under the element names given, and the send date is converted
 * by DateAdapter. putTo adds the item to a Customer's email list, which is how ReminderProxyThread
 * gathers emails into one batch and later collects their ids.
 */
package caltaren.zabus.reminder.proxy.dto;

import caltaren.zabus.reminder.proxy.Customer;
import caltaren.zabus.reminder.proxy.DateAdapter;
import caltaren.zabus.reminder.proxy.request.ProxyTask;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class EmailItem implements ProxyTask {
	private int id;
	@XmlElement(name="nadawca")
	private String sender;
	@XmlElement(name="odbiorca")
	private String reciever;
	@XmlElement(name="tytul")
	private String title;
	@XmlElement(name="tresc")
	private String text;
	@XmlElement(name="termin")
	@XmlJavaTypeAdapter(DateAdapter.class)
	private Date sendDate;

	/**
	 * JAXB needs a no-argument constructor to unmarshal.
	 */
	public EmailItem() {}

	/**
	 * For notifications pId is the appointment id; for reminders it is a generated identifier.
	 */
	public EmailItem(int pId, String pSender, String pReciever, String pTitle, String pText, Date pSendDate) {
		this.id = pId;
		this.sender = pSender;
		this.reciever = pReciever;
		this.title = pTitle;
		this.text = pText;
		this.sendDate = pSendDate;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int pId) {
		this.id = pId;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String pReciever) {
		this.reciever = pReciever;
	}


	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date pSendDate) {
		this.sendDate = pSendDate;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String pSender) {
		this.sender = pSender;
	}

	public String getText() {
		return text;
	}

	public void setText(String pText) {
		this.text = pText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String pTitle) {
		this.title = pTitle;
	}

	@Override
	public void putTo(Customer pCustomer) {
		pCustomer.addEmailsToSend(this);
	}

}

/*
 * SMS item sent as a ProxyTask. With JAXB field access, id and link use their own field names, and
 * the send date appears as termin, converted by DateAdapter. putTo puts the item on the Customer's
 * sms list, and markAs later collects these ids.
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
public class SmsItem implements ProxyTask {
	private int id;
	private String link;
	@XmlElement(name="termin")
	@XmlJavaTypeAdapter(DateAdapter.class)
	private Date sendDate;
	
	/**
	 * JAXB needs a no-argument constructor to unmarshal.
	 */
	public SmsItem() {}
	
	public SmsItem(int pId, String pLink, Date pSendDate) {
		this.id = pId;
		this.link = pLink;
		this.sendDate = pSendDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int pId) {
		this.id = pId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String pLink) {
		this.link = pLink;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date pSendDate) {
		this.sendDate = pSendDate;
	}

	@Override
	public void putTo(Customer pCustomer) {
		// Adds this item to the Customer's sms list rather than sending it.
		pCustomer.addSmsToSend(this);
	}

	
}

/*
 * Turns web service replies about a person's insurance into CheckResponse objects, and builds and
 * reads a small XML wrapper for system error messages. getResponseData walks every element under
 * the reply payload, picking status, name, surname and PESEL number by local name. simpleXmlParser
 * reads the same fields from a raw XML string by plain text search.
 */
package caltaren.ewus.converter;

import caltaren.ewus.exception.EWusException;
import caltaren.ewus.model.CheckResponse;
import caltaren.ewus.model.Status;
import caltaren.zabus.utils.logging.Log;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

import pl.selvalor.xml.ws.broker.ServiceBrokerStub;

public class ResponseConverter
{
	private final static Logger logger = Log.getLogger();

	private static final String INSURANCE_STATUS_ELE = "status_ubezp";

	private static final String INSURANCE_VALID_STATE = "1";

	private static final String NAME_ELE = "imie";

	private static final String SURNAME_ELE = "nazwisko";

	private static final String PESEL_ELE = "numer_pesel";

	private static final String DN_ATTR = "ozn-rec";

	public static CheckResponse getResponseData(ServiceBrokerStub.ServiceResponse response) throws EWusException
	{
		CheckResponse checkResponse = new CheckResponse();

		OMElement extraElement = response.getPayload().getTextload().getExtraElement();
		// The walk fills the response in place; the raw XML of the same element is then stored
		// alongside it.
		showChildsElements(extraElement,checkResponse);
		checkResponse.setXml(response.getPayload().getTextload().getExtraElement().toString());
		return checkResponse;
	}

	/**
	 * Recurses into every child, so matching elements at any depth are read; if a name occurs more
	 * than once, the last one visited wins.
	 */
	private static void showChildsElements(OMElement pExraElement, CheckResponse pCheckResponse)
	{
		Iterator childElements = pExraElement.getChildElements();
		while(childElements.hasNext())
		{
			OMElement child = (OMElement) childElements.next();

			if(INSURANCE_STATUS_ELE.equals(child.getLocalName()))
			{
				// Only text exactly "1" gives OK; any other text, including empty, gives FAIL. The
				// attribute of this same element is kept as the dn.
				pCheckResponse.setStatus(INSURANCE_VALID_STATE.equals(child.getText()) ? Status.OK : Status.FAIL);
				pCheckResponse.setDn(child.getAttributeValue(new QName(DN_ATTR)));
			}
			if(NAME_ELE.equals(child.getLocalName()))
			{
				pCheckResponse.setName(child.getText());
			}
			if(SURNAME_ELE.equals(child.getLocalName()))
			{
				pCheckResponse.setSurname(child.getText());
			}
			if(PESEL_ELE.equals(child.getLocalName()))
			{
				pCheckResponse.setPesel(child.getText());
			}

			showChildsElements(child,pCheckResponse);
		}
	}

	public static String converMessagesToXmlSystemError(Status pStatus, String pMsg)
	{
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append("<incomdent><status>");
		xmlBuilder.append(pStatus);
		xmlBuilder.append("</status>");
		xmlBuilder.append("<message>");
		xmlBuilder.append(pMsg);
		xmlBuilder.append("</message></incomdent>");

		return xmlBuilder.toString();
	}

	public static String getMessagesFromXmlSystemError(String pXmlMsg)
	{
		// The offset 9 is the length of "<message>", so the cut starts right after the opening
		// tag; if the closing tag is absent, end is -1 and substring throws
		// StringIndexOutOfBoundsException.
		int start = pXmlMsg.indexOf("<message>") + 9;
		int end = pXmlMsg.indexOf("</message>");
		String msg = pXmlMsg.substring(start, end);
		return convertMsgToUtf8(msg);
	}

	public static String convertMsgToUtf8(String pMsg)
	{
		// Each replaceAll turns one decimal character reference into its letter; any other
		// reference is left as it is.
		pMsg = pMsg.replaceAll("&#261;", "ą");
		pMsg = pMsg.replaceAll("&#263;", "ć");
		pMsg = pMsg.replaceAll("&#281;", "ę");
		pMsg = pMsg.replaceAll("&#322;", "ł");
		pMsg = pMsg.replaceAll("&#324;", "ń");
		pMsg = pMsg.replaceAll("&#243;", "ó");
		pMsg = pMsg.replaceAll("&#347;", "ś");
		pMsg = pMsg.replaceAll("&#378;", "ź");
		pMsg = pMsg.replaceAll("&#380;", "ż");
		pMsg = pMsg.replaceAll("&#260;", "Ą");
		pMsg = pMsg.replaceAll("&#262;", "Ć");
		pMsg = pMsg.replaceAll("&#280;", "Ę");
		pMsg = pMsg.replaceAll("&#321;", "Ł");
		pMsg = pMsg.replaceAll("&#323;", "Ń");
		pMsg = pMsg.replaceAll("&#211;", "Ó");
		pMsg = pMsg.replaceAll("&#346;", "Ś");
		pMsg = pMsg.replaceAll("&#377;", "Ź");
		pMsg = pMsg.replaceAll("&#379;", "Ż");
		return pMsg;
	}

	public static CheckResponse simpleXmlParser(String pXml, Status pStatus)
	{
		CheckResponse resp = new CheckResponse();
		// Only the two incompatible-data statuses are accepted and mapped to plain OK or FAIL; any
		// other status throws IllegalArgumentException.
		if(pStatus == Status.OK_INCOMPATIBLE_DATA)
		{
			resp.setStatus(Status.OK);
		}
		else if(pStatus == Status.FAIL_INCOMPATIBLE_DATA)
		{
			resp.setStatus(Status.FAIL);
		}
		else
		{
			throw new IllegalArgumentException("Status ma niewłaściwy stan");
		}

		//Imię
		int index = pXml.indexOf("<ns2:imie>");
		// The offset 10 is the length of "<ns2:imie>", so the cut begins right after that tag and
		// is then trimmed at its closing tag; offsets 14 and 17 below work the same way for the
		// other two tags.
		String name = pXml.substring(index + 10);
		index = name.indexOf("</ns2:imie>");
		name = name.substring(0, index);
		resp.setName(name);

		//Nazwisko
		index = pXml.indexOf("<ns2:nazwisko>");
		String surname = pXml.substring(index + 14);
		index = surname.indexOf("</ns2:nazwisko>");
		surname = surname.substring(0, index);
		resp.setSurname(surname);

		//Pesel
		index = pXml.indexOf("<ns2:numer_pesel>");
		String pesel = pXml.substring(index + 17);
		index = pesel.indexOf("</ns2:numer_pesel>");
		pesel = pesel.substring(0, index);
		resp.setPesel(pesel);

		return resp;
	}
}

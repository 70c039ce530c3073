/*
 * Reads patients from an XML file in which each row element holds IDP, DateTime, IDInfo, ForeName,
 * Name and Address child elements, and builds one PrxPatient per row. The file is parsed into a
 * DOM, normalized and walked by tag name, and the root name and row count are printed to standard
 * output. Any error, including a missing element or a bad number or date, ends the walk and is
 * reported to the console, and the list built so far is returned. main runs the reader on a fixed
 * path and discards the result.
 */
package caltaren.zabus.paradox;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PrxXmlReader
{

    public static List<PrxPatient> getPatients(String xmlFile)
    {
        List<PrxPatient> patientList = new ArrayList<PrxPatient>();
        PrxPatient patient = null;
		// Dates must look like 2010-03-15 14:30:00. SimpleDateFormat is lenient by default, so an
		// out-of-range value such as month 13 rolls over instead of failing.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try
        {
            DocumentBuilderFactory docBuilderFactory = null;
            DocumentBuilder docBuilder = null;
            Document doc = null;

            docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities while parsing
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setExpandEntityReferences(false);
            docBuilder = docBuilderFactory.newDocumentBuilder();

            doc = docBuilder.parse (new File(xmlFile));

            // Normalizing merges adjacent text nodes, so item(0) of each element's children below
            // holds the whole text value.
            doc.getDocumentElement ().normalize ();
            System.out.println("Root element of the doc is " + 
                 doc.getDocumentElement().getNodeName());

            // getElementsByTagName searches all descendants, so row elements at any depth are
            // counted and read.
            NodeList listOfRows = doc.getElementsByTagName("row");
            int totalRows = listOfRows.getLength();
            System.out.println("Total no of rows : " + totalRows);

            for(int s=0; s<listOfRows.getLength() ; s++)
            {
                Node firstPersonNode = listOfRows.item(s);
                if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    patient = new PrxPatient();
                    Element firstPersonElement = (Element)firstPersonNode;

                    // Only the first matching child is read. Each element must exist and contain
                    // text, otherwise item(0) is null and the resulting NullPointerException is
                    // caught by the Throwable handler, ending the loop.
                    NodeList idpList = firstPersonElement.getElementsByTagName("IDP");
                    Element idpElement = (Element)idpList.item(0);

                    NodeList textIdpList = idpElement.getChildNodes();
                    // Integer.valueOf throws NumberFormatException for non-numeric text such as
                    // "12a", and that also stops the whole read.
                    patient.setIDP(Integer.valueOf(((Node)textIdpList.item(0)).getNodeValue().trim()));

                    NodeList datetimeList = firstPersonElement.getElementsByTagName("DateTime");
                    Element datetimeElement = (Element)datetimeList.item(0);

                    NodeList textDTList = datetimeElement.getChildNodes();
                    patient.setDateTime(df.parse(((Node)textDTList.item(0)).getNodeValue().trim()));

                    NodeList idinfoList = firstPersonElement.getElementsByTagName("IDInfo");
                    Element idinfoElement = (Element)idinfoList.item(0);

                    NodeList textIiList = idinfoElement.getChildNodes();
                    patient.setIDInfo(((Node)textIiList.item(0)).getNodeValue().trim());

                    NodeList fnList = firstPersonElement.getElementsByTagName("ForeName");
                    Element fnElement = (Element)fnList.item(0);

                    NodeList textFnList = fnElement.getChildNodes();
                    patient.setForeName(((Node)textFnList.item(0)).getNodeValue().trim());

                    NodeList nList = firstPersonElement.getElementsByTagName("Name");
                    Element nElement = (Element)nList.item(0);

                    NodeList textNList = nElement.getChildNodes();
                    patient.setName(((Node)textNList.item(0)).getNodeValue().trim());

                    NodeList addrList = firstPersonElement.getElementsByTagName("Address");
                    Element addrElement = (Element)addrList.item(0);

                    NodeList textAddrList = addrElement.getChildNodes();
                    // An empty Address element has no child node, so it fails the same way rather
                    // than yielding an empty string.
                    patient.setAddress(((Node)textAddrList.item(0)).getNodeValue().trim());

                    patientList.add(patient);
                }//end of if clause
            }//end of for loop with s var
        }
        catch (SAXParseException err)
        {
            // Reports the line and system ID of the parse error. Nothing is rethrown, so the
            // caller sees only a shorter or empty list.
            System.out.println ("** Parsing error" + ", line " + 
                 err.getLineNumber () + ", uri " + err.getSystemId ());
            System.out.println(" " + err.getMessage ());

        }
        catch (SAXException e)
        {
            // When the SAXException wraps another exception, the wrapped one is printed instead.
            Exception x = e.getException ();
            ((x == null) ? e : x).printStackTrace ();

        }
        catch (Throwable t)
        {
            t.printStackTrace ();
        }
        return patientList;
    }
    public static void main(String[] args)
    {
        PrxXmlReader.getPatients("C:\\medilum\\patients.xml");
    }
}

/*
 * Converts dates to and from text in the form yyyy-MM-dd HH:mm:ss for JAXB, with no time zone
 * written. Parsing text in any other form throws.
 */
package caltaren.zabus.reminder.proxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateAdapter extends XmlAdapter<String, Date>
{
    /**
     * Uses the default time zone of the running JVM for both directions.
     */
    private final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    @Override
    public Date unmarshal(String pDate) throws Exception
    {
        return df.parse( pDate );
    }

    @Override
    public String marshal(Date date) throws Exception
    {
        return df.format( date );
    }

}

package caltaren.zabus.reminder.proxy.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Prośba o odwołanie zaplanowanej wiadomości; id to identyfikator, z którym wiadomość została
 * wysłana (dla powiadomień - id wizyty).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CancelRequest implements ProxyTask
{
    /**
     * Field access lets JAXB write this private id without a getter.
     */
    private int id;

    /**
     * Konstruktor bezargumentowy wymagany przez JAXB.
     */
    protected CancelRequest()
    {
    }

    /**
     * Subclasses pick the cancel list the id is put on.
     */
    protected CancelRequest(int pId)
    {
        id = pId;
    }
}

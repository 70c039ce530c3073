package caltaren.zabus.reminder.proxy;

/**
 * Checked exception for every failure on the relay send path: XML generation, encryption,
 * connection, reading the reply, and a reply other than OK.
 */
public class ProxyException extends Exception
{

    /**
     * Creates a new instance of
     * <code>ProxyException</code> without detail message.
     */
    public ProxyException()
    {
    }

    /**
     * Constructs an instance of
     * <code>ProxyException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public ProxyException(String msg)
    {
        super(msg);
    }

    public ProxyException(Throwable pCause)
    {
        super( pCause );
    }
    
    public ProxyException(String pMessage, Throwable pCause)
    {
        super( pMessage, pCause);
    }
    
}

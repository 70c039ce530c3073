/*
 * Checked exception that stores a ServiceBrokerStub.SessionError fault object with its message and
 * optional cause.
 */
package pl.selvalor.xml.ws.broker;

public class SessionExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356222810681L;
    private ServiceBrokerStub.SessionError faultMessage;

    public SessionExceptionMsg() {
        super("SessionExceptionMsg");
    }

    public SessionExceptionMsg(String s) {
        super(s);
    }

    /**
     * Keeps the given cause for getCause, while the fault object stays unset until setFaultMessage
     * is called.
     */
    public SessionExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public SessionExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(ServiceBrokerStub.SessionError msg) {
        faultMessage = msg;
    }

    public ServiceBrokerStub.SessionError getFaultMessage() {
        return faultMessage;
    }
}

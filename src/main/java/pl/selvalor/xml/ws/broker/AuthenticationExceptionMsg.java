/*
 * Checked exception holding a ServiceBrokerStub.AuthenticationError fault object with the usual
 * message and cause, separate from the auth package class of the same name.
 */
package pl.selvalor.xml.ws.broker;

public class AuthenticationExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356222810720L;
    /**
     * Not set by any constructor; it stays null until setFaultMessage is called.
     */
    private ServiceBrokerStub.AuthenticationError faultMessage;

    public AuthenticationExceptionMsg() {
        super("AuthenticationExceptionMsg");
    }

    public AuthenticationExceptionMsg(String s) {
        super(s);
    }

    public AuthenticationExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public AuthenticationExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(ServiceBrokerStub.AuthenticationError msg) {
        faultMessage = msg;
    }

    public ServiceBrokerStub.AuthenticationError getFaultMessage() {
        return faultMessage;
    }
}

/*
 * Checked exception that carries a ServiceBrokerStub.AuthorizationError fault object in addition
 * to its message and cause, attached and read through the setter and getter.
 */
package pl.selvalor.xml.ws.broker;

public class AuthorizationExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356222810704L;
    private ServiceBrokerStub.AuthorizationError faultMessage;

    public AuthorizationExceptionMsg() {
        // With no arguments the message is just the class name rather than null.
        super("AuthorizationExceptionMsg");
    }

    public AuthorizationExceptionMsg(String s) {
        super(s);
    }

    public AuthorizationExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public AuthorizationExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(ServiceBrokerStub.AuthorizationError msg) {
        faultMessage = msg;
    }

    public ServiceBrokerStub.AuthorizationError getFaultMessage() {
        return faultMessage;
    }
}

/*
 * Checked exception carrying a ServiceBrokerStub.AuthTokenError fault object beside its message
 * and cause; it mirrors the auth package type of the same name but holds the broker stub's fault
 * type.
 */
package pl.selvalor.xml.ws.broker;

public class AuthTokenExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356222810696L;
    private ServiceBrokerStub.AuthTokenError faultMessage;

    public AuthTokenExceptionMsg() {
        super("AuthTokenExceptionMsg");
    }

    public AuthTokenExceptionMsg(String s) {
        super(s);
    }

    public AuthTokenExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public AuthTokenExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(ServiceBrokerStub.AuthTokenError msg) {
        faultMessage = msg;
    }

    /**
     * Returns null until setFaultMessage has been called.
     */
    public ServiceBrokerStub.AuthTokenError getFaultMessage() {
        return faultMessage;
    }
}

/*
 * Checked exception holding an AuthStub.AuthenticationError fault object next to the usual message
 * and cause; the fault is attached after construction, never by a constructor.
 */
package pl.selvalor.xml.ws.auth;

public class AuthenticationExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356217337255L;
    private AuthStub.AuthenticationError faultMessage;

    public AuthenticationExceptionMsg() {
        // With no arguments the message is the class name itself rather than null.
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

    public void setFaultMessage(AuthStub.AuthenticationError msg) {
        faultMessage = msg;
    }

    public AuthStub.AuthenticationError getFaultMessage() {
        return faultMessage;
    }
}

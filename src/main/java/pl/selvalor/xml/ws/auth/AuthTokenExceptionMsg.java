/*
 * Checked exception that pairs a standard message and cause with an AuthStub.AuthTokenError fault
 * object, which callers attach and read through the setter and getter.
 */
package pl.selvalor.xml.ws.auth;

public class AuthTokenExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356217337220L;
    /**
     * Stays null after every constructor until setFaultMessage is called, so code reading it must
     * handle null.
     */
    private AuthStub.AuthTokenError faultMessage;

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

    public void setFaultMessage(AuthStub.AuthTokenError msg) {
        faultMessage = msg;
    }

    public AuthStub.AuthTokenError getFaultMessage() {
        return faultMessage;
    }
}

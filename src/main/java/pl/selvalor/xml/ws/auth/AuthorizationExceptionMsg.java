/*
 * Checked exception that carries an AuthStub.AuthorizationError fault object besides its message
 * and cause, set and read through a plain setter and getter pair.
 */
package pl.selvalor.xml.ws.auth;

public class AuthorizationExceptionMsg extends Exception {

    /**
     * Kept fixed so serialized instances keep matching this class; changing it stops streams
     * written with the old value from deserializing.
     */
    private static final long serialVersionUID = 1356217337232L;
    private AuthStub.AuthorizationError faultMessage;

    public AuthorizationExceptionMsg() {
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

    public void setFaultMessage(AuthStub.AuthorizationError msg) {
        faultMessage = msg;
    }

    public AuthStub.AuthorizationError getFaultMessage() {
        return faultMessage;
    }
}

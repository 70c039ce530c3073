/*
 * Checked exception that holds an AuthStub.SessionError fault object with the usual message and
 * cause; the fault is attached after construction.
 */
package pl.selvalor.xml.ws.auth;

public class SessionExceptionMsg extends Exception {

    /**
     * Kept constant so serialized instances stay compatible; a new value stops older streams from
     * deserializing.
     */
    private static final long serialVersionUID = 1356217337199L;
    private AuthStub.SessionError faultMessage;

    public SessionExceptionMsg() {
        super("SessionExceptionMsg");
    }

    public SessionExceptionMsg(String s) {
        super(s);
    }

    public SessionExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public SessionExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(AuthStub.SessionError msg) {
        faultMessage = msg;
    }

    public AuthStub.SessionError getFaultMessage() {
        return faultMessage;
    }
}

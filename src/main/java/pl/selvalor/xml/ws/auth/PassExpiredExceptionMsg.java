/*
 * Checked exception that stores an AuthStub.PassExpiredError fault object alongside its message
 * and optional cause.
 */
package pl.selvalor.xml.ws.auth;

public class PassExpiredExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356217337213L;
    /**
     * No constructor fills this field; it is null until setFaultMessage runs, so code reading it
     * must check for null.
     */
    private AuthStub.PassExpiredError faultMessage;

    public PassExpiredExceptionMsg() {
        super("PassExpiredExceptionMsg");
    }

    public PassExpiredExceptionMsg(String s) {
        super(s);
    }

    public PassExpiredExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public PassExpiredExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(AuthStub.PassExpiredError msg) {
        faultMessage = msg;
    }

    public AuthStub.PassExpiredError getFaultMessage() {
        return faultMessage;
    }
}

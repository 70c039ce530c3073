/*
 * Checked exception wrapping an AuthStub.InputError fault object together with the standard
 * message and cause.
 */
package pl.selvalor.xml.ws.auth;

public class InputExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356217337240L;
    private AuthStub.InputError faultMessage;

    public InputExceptionMsg() {
        super("InputExceptionMsg");
    }

    public InputExceptionMsg(String s) {
        super(s);
    }

    public InputExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public InputExceptionMsg(Throwable cause) {
        super(cause);
    }

    /**
     * Overwrites any earlier fault; passing null clears it, and getFaultMessage returns exactly
     * the last value set.
     */
    public void setFaultMessage(AuthStub.InputError msg) {
        faultMessage = msg;
    }

    public AuthStub.InputError getFaultMessage() {
        return faultMessage;
    }
}

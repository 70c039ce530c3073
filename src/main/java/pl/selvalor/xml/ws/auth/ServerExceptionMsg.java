/*
 * Checked exception carrying an AuthStub.ServerError fault object in addition to the inherited
 * message and cause.
 */
package pl.selvalor.xml.ws.auth;

public class ServerExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356217337247L;
    private AuthStub.ServerError faultMessage;

    public ServerExceptionMsg() {
        // The no-argument form uses the class name as its message, so getMessage is not null for
        // instances built this way.
        super("ServerExceptionMsg");
    }

    public ServerExceptionMsg(String s) {
        super(s);
    }

    public ServerExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public ServerExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(AuthStub.ServerError msg) {
        faultMessage = msg;
    }

    public AuthStub.ServerError getFaultMessage() {
        return faultMessage;
    }
}

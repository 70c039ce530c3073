/*
 * Checked exception wrapping a ServiceBrokerStub.InputError fault object together with the
 * standard message and cause.
 */
package pl.selvalor.xml.ws.broker;

public class InputExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356222810712L;
    private ServiceBrokerStub.InputError faultMessage;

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
     * Replaces any earlier fault; null is accepted and clears it, after which getFaultMessage
     * returns null.
     */
    public void setFaultMessage(ServiceBrokerStub.InputError msg) {
        faultMessage = msg;
    }

    public ServiceBrokerStub.InputError getFaultMessage() {
        return faultMessage;
    }
}

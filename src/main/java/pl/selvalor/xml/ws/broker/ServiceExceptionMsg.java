/*
 * Checked exception carrying a ServiceBrokerStub.ServiceError fault object beside the usual
 * message and cause; the fault is attached after construction.
 */
package pl.selvalor.xml.ws.broker;

public class ServiceExceptionMsg extends Exception {

    private static final long serialVersionUID = 1356222810689L;
    /**
     * Null until setFaultMessage is called, since no constructor takes a fault object.
     */
    private ServiceBrokerStub.ServiceError faultMessage;

    public ServiceExceptionMsg() {
        super("ServiceExceptionMsg");
    }

    public ServiceExceptionMsg(String s) {
        super(s);
    }

    public ServiceExceptionMsg(String s, Throwable ex) {
        super(s, ex);
    }

    public ServiceExceptionMsg(Throwable cause) {
        super(cause);
    }

    public void setFaultMessage(ServiceBrokerStub.ServiceError msg) {
        faultMessage = msg;
    }

    public ServiceBrokerStub.ServiceError getFaultMessage() {
        return faultMessage;
    }
}

/*
 * Checked exception holding a ServiceBrokerStub.ServerError fault object alongside its inherited
 * message and cause.
 */
package pl.selvalor.xml.ws.broker;

public class ServerExceptionMsg extends Exception {

    /**
     * Kept fixed so serialized instances keep matching this class; changing it stops earlier
     * streams from deserializing.
     */
    private static final long serialVersionUID = 1356222810728L;
    private ServiceBrokerStub.ServerError faultMessage;

    public ServerExceptionMsg() {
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

    public void setFaultMessage(ServiceBrokerStub.ServerError msg) {
        faultMessage = msg;
    }

    public ServiceBrokerStub.ServerError getFaultMessage() {
        return faultMessage;
    }
}

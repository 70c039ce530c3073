package pl.selvalor.xml.ws.broker;

/**
 * ServiceBrokerCallbackHandler Callback class, users can extend this class and
 * implement their own receiveResult and receiveError methods.
 */
public abstract class ServiceBrokerCallbackHandler {

    /**
     * Shared by both callback methods of this handler; protected, so subclasses may read or
     * replace it directly.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is
     * called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be available at the time this callback is called.
     */
    public ServiceBrokerCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public ServiceBrokerCallbackHandler() {
        // Explicitly null, so getClientData returns null for handlers built with this constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */
    public Object getClientData() {
        // Returns the same reference that was passed in, or a later value if a subclass replaced
        // the field; null after the no-argument constructor.
        return clientData;
    }

    /**
     * Call back method for executeService method; override
     * this method for handling normal response from executeService operation
     */
    public void receiveResultexecuteService(ServiceBrokerStub.ExecuteServiceReturn result) {
    }

    /**
     * Error handler; override this method for handling error
     * response from executeService operation
     */
    public void receiveErrorexecuteService(Exception e) {
    }
}

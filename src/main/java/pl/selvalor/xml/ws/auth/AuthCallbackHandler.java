package pl.selvalor.xml.ws.auth;

/**
 * AuthCallbackHandler Callback class, users can extend this class and implement
 * their own receiveResult and receiveError methods.
 */
public abstract class AuthCallbackHandler {

    /**
     * Shared by every callback method of this handler and readable from any of them through
     * getClientData; it is protected, so subclasses may also read or replace it directly.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is
     * called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be available at the time this callback is called.
     */
    public AuthCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public AuthCallbackHandler() {
        // Explicitly null, so getClientData returns null for handlers built with this constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */
    public Object getClientData() {
        // Returns the same reference that was passed in, or a later value if a subclass replaced
        // the field; null when the no-argument constructor was used.
        return clientData;
    }

    /**
     * Call back method for login method; override this method
     * for handling normal response from login operation
     */
    public void receiveResultlogin(AuthStub.LoginReturn result) {
    }

    /**
     * Error handler; override this method for handling error
     * response from login operation
     */
    public void receiveErrorlogin(Exception e) {
    }

    /**
     * Call back method for changePassword method; override
     * this method for handling normal response from changePassword operation
     */
    public void receiveResultchangePassword(AuthStub.ChangePasswordReturn result) {
    }

    /**
     * Error handler; override this method for handling error
     * response from changePassword operation
     */
    public void receiveErrorchangePassword(Exception e) {
    }

    /**
     * Call back method for logout method; override this
     * method for handling normal response from logout operation
     */
    public void receiveResultlogout(AuthStub.LogoutReturn result) {
    }

    /**
     * Error handler; override this method for handling error
     * response from logout operation
     */
    public void receiveErrorlogout(Exception e) {
    }

    /**
     * Call back method for changePasswordLog method; override
     * this method for handling normal response from changePasswordLog operation
     */
    public void receiveResultchangePasswordLog(AuthStub.ChangePasswordReturn result) {
    }

    /**
     * Error handler; override this method for handling error
     * response from changePasswordLog operation
     */
    public void receiveErrorchangePasswordLog(Exception e) {
    }
}

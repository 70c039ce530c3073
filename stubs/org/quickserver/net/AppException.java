/*
 * STAND-IN for QuickServer's org.quickserver.net.AppException (the QuickServer library is not
 * served by any registry here): the checked exception that QuickServer.startServer throws when the
 * server cannot be started.
 */
package org.quickserver.net;

public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}

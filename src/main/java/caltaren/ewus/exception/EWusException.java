/*
 * Checked exception through which the eWUS client reports failures, optionally wrapping the
 * underlying cause.
 */
package caltaren.ewus.exception;

public class EWusException extends Exception {

    public EWusException(String message, Throwable cause) {
        super(message, cause);
    }

    public EWusException(String message) {
        super(message);
    }
}

package caltaren.zabus.dao.exceptions;

/**
 * Klasa przechowująca informacje o wystąpieniu wyjątku podczas operacji na wizytach.
 */
public class AppointmentException extends DaoException {
    /**
     * Stays null when the no-argument constructor is used.
     */
    private AppointmentExceptionCode code;

    public AppointmentException() {

    }

    /**
     * The code is kept apart from the message so callers can branch on it.
     */
    public AppointmentException(String msg, AppointmentExceptionCode code) {
        super(msg);
        this.code = code;
    }

    public AppointmentExceptionCode getCode() {
        return this.code;
    }

}

package caltaren.zabus.dao.exceptions;

/**
 * Klasa przechowująca informacje o wystąpieniu wyjątku podczas operacji na pacjentach.
 */

public class PatientException extends DaoException {
	/**
	 * Null when the no-argument constructor is used.
	 */
	protected PatientExceptionCode code;
	
	public PatientException() {
		super();
	}
	
	/**
	 * Callers can branch on the code without parsing the message.
	 */
	public PatientException(String msg, PatientExceptionCode code) {
		super(msg);
		this.code = code;
	}

	public PatientExceptionCode getCode() {
		return code;
	}
}

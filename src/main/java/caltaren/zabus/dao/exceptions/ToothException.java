package caltaren.zabus.dao.exceptions;

/**
 * Klasa przechowująca informacje o wystąpieniu wyjątku podczas operacji na zębach.
 */
public class ToothException extends DaoException {
	/**
	 * Null when the no-argument constructor is used.
	 */
	protected ToothExceptionCode code;
	
	public ToothException() {
		
	}
	
	/**
	 * The code is stored apart from the message for callers to branch on.
	 */
	public ToothException (String msg, ToothExceptionCode code) {
		super(msg);
		this.code = code;
	}
	
	public ToothExceptionCode getCode() {
		return code;
	}
}

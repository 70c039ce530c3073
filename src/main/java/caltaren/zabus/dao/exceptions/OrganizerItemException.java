package caltaren.zabus.dao.exceptions;

/**
 * Klasa przechowująca informacje o wystąpieniu wyjątku podczas operacji na elementach organizera.
 */
public class OrganizerItemException extends DaoException {
	/**
	 * No getter is given, so outside this package and subclasses the code cannot be read.
	 */
	protected OrganizerItemExceptionCode code;
	
	public OrganizerItemException() {
		
	}
	
	/**
	 * The message and code are stored separately so that callers can branch on the code.
	 */
	public OrganizerItemException(String msg, OrganizerItemExceptionCode code) {
		super(msg);
		this.code = code;
	}


}

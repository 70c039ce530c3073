/*
 * DaoException carrying a ToothStateTypeExceptionCode, given with or without a message; the
 * no-argument constructor leaves the code null.
 */
package caltaren.zabus.dao.exceptions;

public class ToothStateTypeException extends DaoException {
	protected ToothStateTypeExceptionCode code;
	
	public ToothStateTypeException() {
		
	}
	
	public ToothStateTypeException(ToothStateTypeExceptionCode code) {
		super();
		this.code = code;
	}
	
	public ToothStateTypeException(String msg, ToothStateTypeExceptionCode code) {
		super(msg);
		this.code = code;
	}
	
	public ToothStateTypeExceptionCode getCode() {
		return this.code;
	}

}

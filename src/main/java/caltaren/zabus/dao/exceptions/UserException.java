/*
 * DaoException whose two constructors both take a UserExceptionCode argument; the message is
 * optional.
 */
package caltaren.zabus.dao.exceptions;

public class UserException extends DaoException {
	private UserExceptionCode code;
	
	public UserException(UserExceptionCode code) {
		super();
		this.code = code;
	}
	
	public UserException (String msg, UserExceptionCode code) {
		super(msg);
		this.code = code;
	}
	
	public UserExceptionCode getCode () {
		return code;
	}

}

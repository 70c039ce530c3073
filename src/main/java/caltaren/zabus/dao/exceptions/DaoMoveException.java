/*
 * Checked exception standing outside DaoException; besides a message it can wrap an underlying
 * cause for chained stack traces.
 */
package caltaren.zabus.dao.exceptions;

public class DaoMoveException extends Exception {

	public DaoMoveException(){
		super();
	}

	public DaoMoveException(String msg) {
		super(msg);
	}

	public DaoMoveException(Throwable cause){super(cause);}
	public DaoMoveException(String message, Throwable cause){super(message, cause);}
}

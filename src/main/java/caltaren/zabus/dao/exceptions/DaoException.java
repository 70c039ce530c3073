/*
 * Checked base exception with an optional message; several coded exceptions here extend it.
 */
package caltaren.zabus.dao.exceptions;

public class DaoException extends Exception {

	public DaoException(){
		super();
	}
	
	public DaoException(String msg){
		super(msg);
	}
}

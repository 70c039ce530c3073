/*
 * Outcome codes for tooth state type operations, with OK marking success.
 */
package caltaren.zabus.dao.exceptions;

public enum ToothStateTypeExceptionCode {
	OK, ToothStateTypeNotExists, ToothStateTypeAlreadyExists

	
}

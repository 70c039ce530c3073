package caltaren.zabus.dao.exceptions;

/**
 * Wyliczenie kodów wyjątków dla operacji na zębach
 * OK - ok
 * ToothNotExists - Ząb nie istnieje
 */
public enum ToothExceptionCode {
	/**
	 * The set of codes that ToothException can carry.
	 */
	OK, ToothNotExists

	
}

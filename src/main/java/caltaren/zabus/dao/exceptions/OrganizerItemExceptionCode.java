package caltaren.zabus.dao.exceptions;

/**
 * Wyliczenie kodów wyjątków dla operacji na elementach organizera.
 * OK - ok
 * OrganizerItemNotExists - Element organizera nie istnieje
 */
public enum OrganizerItemExceptionCode {
	/**
	 * The set of codes that OrganizerItemException can carry.
	 */
	OK, OrganizerItemNotExists

}

/*
 * Plain three-value status enum with no fields or methods.
 */
package caltaren.zabus.dao;

public enum EwusSendedStatus {
	SENDED, IN_PROGRESS, ERROR
}

/*
 * Outcome codes for user operations, with OK marking success.
 */
package caltaren.zabus.dao.exceptions;

public enum UserExceptionCode {
OK, UserNotExists, UserAlreadyExists, LoginIncorrect

}

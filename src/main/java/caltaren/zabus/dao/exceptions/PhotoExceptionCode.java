/*
 * Photo file failure kinds; unlike the other code enums, no OK value.
 */
package caltaren.zabus.dao.exceptions;

public enum PhotoExceptionCode {
    CannotOpenFile, CannotOpenDestinationFile, FileNotFound
}

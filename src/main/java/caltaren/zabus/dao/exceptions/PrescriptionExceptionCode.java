/*
 * Prescription outcome codes, with OK as success beside two failure kinds.
 */
package caltaren.zabus.dao.exceptions;

public enum PrescriptionExceptionCode {
    OK, NoMoreEmptyPresriptions, Exception
}

package caltaren.zabus.dao.exceptions;

/**
 * Wyliczenie kodów wyjątków dla operacji na pacjentach.
 * OK - ok
 * PatientNotExists - Pacjent nie istnieje w bazie danych
 */
public enum PatientExceptionCode {
	/**
	 * The set of codes that PatientException can carry.
	 */
	OK, PatientNotExists

}

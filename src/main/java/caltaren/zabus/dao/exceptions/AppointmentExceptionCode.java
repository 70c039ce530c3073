package caltaren.zabus.dao.exceptions;

/**
 * Wyliczenie kodów wyjątku dla operacji na wizytach
 * OK - ok
 * OrganizerItemIsNull - Podany OrganizerItem jest pusty (null)
 * AppointmentNotExists - Wybrana wizyta nie istnieje w bazie danych
 */
public enum AppointmentExceptionCode {
    /**
     * The full list of codes that AppointmentException can carry.
     */
    OK, OrganizerItemIsNull, AppointmentNotExists
}

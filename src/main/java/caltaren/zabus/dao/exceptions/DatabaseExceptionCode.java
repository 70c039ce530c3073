package caltaren.zabus.dao.exceptions;

/**
 * Wyliczenie kodów wyjątków operacji na bazie danych.
 * OK - wszystko w porządku
 */
public enum DatabaseExceptionCode {
    /**
     * The set of codes that DatabaseException can carry.
     */
    OK, LoginIncorrect, ConnectionClosed, ConnectionBroken, CannotOpenFile, DatabaseAlreadyOpened, DatabaseClosed,
    CannotCreateTables, IncorrectDatabaseVersion, LockedForUpgrade
}

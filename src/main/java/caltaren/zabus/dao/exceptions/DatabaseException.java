/*
 * Carries a database failure together with a DatabaseExceptionCode and a flag recording whether a
 * connection was reported open when it was raised.
 */
package caltaren.zabus.dao.exceptions;

/**
 * Klasa przechowująca informacje o wystąpieniu wyjątku podczas operacji na bazie danych.
 */
public class DatabaseException extends DaoException {
    private boolean connected;
    private DatabaseExceptionCode code;

    /**
     * This form leaves code null and connected false.
     */
    public DatabaseException() {

    }

    public DatabaseException(String msg, boolean connected, DatabaseExceptionCode code) {
        super(msg);
        this.connected = connected;
        this.code = code;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public DatabaseExceptionCode getCode() {
        return code;
    }

}

package caltaren.zabus.dao.exceptions;

/**
 * Klasa przechowująca informacje o naruszeniu integralności bazy danych.
 */
public class DBIntegrityException extends Exception {
    /**
     * Extends Exception directly, so a catch of DaoException does not catch it.
     */
    public DBIntegrityException(String msg) {
        super(msg);
    }

}

package caltaren.zabus.dao;

/**
 * Stan bazy danych wykryty podczas łączenia.
 */
public enum DatabaseState {
        /**
         * Result of Database.checkDatabase; DaoUtils.connect picks lock, upgrade, install or no
         * action by this value.
         */
        OK, DatabaseNotExists, DatabaseError, DatabaseVersionError, DatabaseSoftwareError, DatabaseIsLocked
    }

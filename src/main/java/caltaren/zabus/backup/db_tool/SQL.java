/*
 * Holds SQL text templates shared by the dump code.
 */
package caltaren.zabus.backup.db_tool;

class SQL {
    static final String ALTER_FOREIGN_KEY_TEMPLATE = "ALTER TABLE ONLY %s \n\tADD CONSTRAINT %s FOREIGN KEY (%s) REFERENCES %s(%s);";
}

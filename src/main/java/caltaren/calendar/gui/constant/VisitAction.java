/*
 * Names four actions: select, add, modify and delete.
 */
package caltaren.calendar.gui.constant;

public enum VisitAction {

    SELECT,
    ADD,
    MODIFY,
    DELETE

}

/*
 * Checked exception for failures in the view layer, carrying an optional message.
 */
package caltaren.zabus.view.exceptions;

/**
 * Blad warstwy widoku.
 */
public class ViewException extends Exception {

    public ViewException() {
        super();
    }

    public ViewException(String message) {
        super(message);
    }
}

package caltaren.zabus.view.exceptions;

/**
 * Uzytkownik przerwal uruchamianie programu (wybor jezyka, licencja, konfiguracja, logowanie).
 */
public class OperationCanceledException extends Exception {

    /**
     * Keeps either a message or a cause, not both.
     */
    public OperationCanceledException(String message) {
        super(message);
    }

    public OperationCanceledException(Throwable cause) {
        super(cause);
    }
}

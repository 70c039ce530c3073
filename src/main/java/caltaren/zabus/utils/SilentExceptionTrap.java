package caltaren.zabus.utils;

import caltaren.zabus.utils.logging.Log;

import java.util.logging.Level;

/**
 * Cichy blad: sytuacja, ktora nie przerywa pracy uzytkownika, ale jest zglaszana do logu
 * razem z miejscem, w ktorym wystapila.
 */
public class SilentExceptionTrap extends Exception {

    public SilentExceptionTrap(String message) {
        super(message);
    }

    /**
     * Zapamietuje stos wywolan z miejsca wywolania.
     */
    public void setBackTrace() {
        // Replaces the stack trace with the one at this call, so the log shows where send() was
        // prepared rather than where the object was created.
        fillInStackTrace();
    }

    public void send() {
        // The exception itself is passed to the logger, so its stack trace is written next to the
        // message.
        Log.getLogger().log(Level.WARNING, "Cichy blad: " + getMessage(), this);
    }
}

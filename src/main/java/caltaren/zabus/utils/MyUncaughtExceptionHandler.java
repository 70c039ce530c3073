/*
 * Writes every uncaught throwable to the program log at SEVERE with its thread's name and, when a
 * display exists, also shows an error dialog built from the throwable's text, placed relative to
 * the component last passed to setParentFrame.
 */
package caltaren.zabus.utils;

import caltaren.zabus.utils.logging.Log;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Zapisuje w logu nieobsluzone wyjatki i informuje o nich uzytkownika.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Component parentFrame;

    public void setParentFrame(Component parentFrame) {
        this.parentFrame = parentFrame;
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        Log.getLogger().log(Level.SEVERE, "Nieobsluzony wyjatek w watku " + t.getName(), e);
        // Without a display, JOptionPane would throw HeadlessException, so in that case the error
        // is only logged.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // The dialog is posted to the event dispatch thread because the failing thread can be any
        // thread, and Swing components must be used from that thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(parentFrame,
                        "Wystąpił nieoczekiwany błąd programu:\n" + e,
                        "Błąd", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}

/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.api.wizard.WizardDisplayer (the library
 * is not served by any registry here): shows a wizard in a modal dialog with Back, Next, Finish
 * and Cancel and returns its result (null when it was cancelled).
 */
package org.netbeans.api.wizard;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.netbeans.spi.wizard.Wizard;

public final class WizardDisplayer {

    private WizardDisplayer() {
    }

    /**
     * Shows the wizard and waits until it is closed.
     *
     * @param bounds where the dialog is placed; null centres it at its preferred size
     * @return what the wizard's finish returned, or null when it was cancelled
     */
    public static Object showWizard(final Wizard wizard, final Rectangle bounds) {
        if (SwingUtilities.isEventDispatchThread()) {
            return new WizardDialog(wizard, bounds).showAndWait();
        }
        final Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    result[0] = new WizardDialog(wizard, bounds).showAndWait();
                }
            });
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        }
        return result[0];
    }
}

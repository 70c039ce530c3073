/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.WizardException (the library
 * is not served by any registry here): thrown by a result producer when the wizard cannot finish;
 * the displayer shows its message and stays on the page.
 */
package org.netbeans.spi.wizard;

/**
 * No step to return to, unlike the library's.
 */
public class WizardException extends Exception {

    private static final long serialVersionUID = 1L;

    public WizardException(String message) {
        super(message);
    }
}

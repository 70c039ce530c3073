/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.WizardController (the library
 * is not served by any registry here): given to the panels of a wizard so that they can tell the
 * displayer about a problem that blocks going on (null when there is none).
 */
package org.netbeans.spi.wizard;

/**
 * Only setProblem; no forward navigation modes or busy state.
 */
public interface WizardController {

    void setProblem(String problem);
}

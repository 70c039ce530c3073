/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.ResultProgressHandle (the
 * library is not served by any registry here): the handle through which a deferred
 * WizardPanelNavResult reports that it is busy, that it finished or that it failed.
 */
package org.netbeans.spi.wizard;

/**
 * Lacks the library's setProgress methods.
 */
public interface ResultProgressHandle {

    /**
     * Shows a busy indicator with the given text while the computation runs.
     */
    void setBusy(String description);

    /**
     * The computation succeeded; the wizard moves on.
     */
    void finished(Object result);

    /**
     * The computation failed; the message is shown to the user and the wizard stays on the page.
     *
     * @param canNavigateBack whether the user may still go back from the page
     */
    void failed(String message, boolean canNavigateBack);
}

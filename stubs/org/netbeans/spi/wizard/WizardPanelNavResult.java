/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.WizardPanelNavResult (the
 * library is not served by any registry here): the answer of a page to Next or Finish. PROCEED
 * moves on, REMAIN_ON_PAGE stays; a subclass is a deferred computation whose start method the
 * displayer runs on a background thread and which reports through a ResultProgressHandle.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

public class WizardPanelNavResult {

    private static final int KIND_PROCEED = 0;
    private static final int KIND_REMAIN = 1;
    private static final int KIND_DEFERRED = 2;

    public static final WizardPanelNavResult PROCEED = new WizardPanelNavResult(KIND_PROCEED, false);
    public static final WizardPanelNavResult REMAIN_ON_PAGE = new WizardPanelNavResult(KIND_REMAIN, false);

    private final int kind;
    private final boolean useBusy;

    private WizardPanelNavResult(int kind, boolean useBusy) {
        this.kind = kind;
        this.useBusy = useBusy;
    }

    /**
     * A deferred computation without an immediate busy indicator.
     */
    protected WizardPanelNavResult() {
        this(KIND_DEFERRED, false);
    }

    /**
     * A deferred computation; with useBusy the displayer shows its busy indicator at once.
     */
    protected WizardPanelNavResult(boolean useBusy) {
        this(KIND_DEFERRED, useBusy);
    }

    public boolean isDeferredComputation() {
        return kind == KIND_DEFERRED;
    }

    public boolean isUseBusy() {
        return useBusy;
    }

    /**
     * Runs the deferred computation (off the event thread). The settings map is the wizard's own
     * and may be changed here. This default finishes at once.
     */
    public void start(Map settings, ResultProgressHandle progress) {
        progress.finished(null);
    }
}

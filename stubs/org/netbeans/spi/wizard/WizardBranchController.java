/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.WizardBranchController (the
 * library is not served by any registry here): a wizard whose steps after the base provider's
 * last step come from the wizard that getWizardForStep picks for the settings collected so far.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

public abstract class WizardBranchController {

    private final Wizard base;

    protected WizardBranchController(WizardPanelProvider base) {
        this.base = base.createWizard();
    }

    /**
     * The wizard that follows the given step of the base, or null while none can be chosen.
     */
    protected abstract Wizard getWizardForStep(String step, Map settings);

    public final Wizard createWizard() {
        return new Wizard(base.getTitle(), new Wizard.Branch(base, this));
    }
}

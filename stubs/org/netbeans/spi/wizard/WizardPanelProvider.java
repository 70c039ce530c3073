/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.WizardPanelProvider (the
 * library is not served by any registry here): makes the panels of a wizard with fixed steps
 * itself. A panel that is a WizardPage keeps its own navigation checks.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

import javax.swing.JComponent;

public abstract class WizardPanelProvider {

    private final String title;
    private final String[] steps;
    private final String[] descriptions;

    /**
     * A provider of one step.
     */
    protected WizardPanelProvider(String title, String singleStep, String singleDescription) {
        this.title = title;
        this.steps = new String[]{singleStep};
        this.descriptions = new String[]{singleDescription};
    }

    /**
     * Makes the panel of the given step (called once per step).
     */
    protected abstract JComponent createPanel(WizardController controller, String id, Map settings);

    /**
     * The result of the wizard when it finishes on one of these steps; the settings by default.
     */
    protected Object finish(Map settings) throws WizardException {
        return settings;
    }

    /**
     * @return true when the wizard may be closed without a result
     */
    public boolean cancel(Map settings) {
        return true;
    }

    public final Wizard createWizard() {
        return new Wizard(title, new Wizard.ProviderSequence(this, steps, descriptions));
    }
}

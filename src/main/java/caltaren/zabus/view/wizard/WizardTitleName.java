package caltaren.zabus.view.wizard;

/**
 * Titles passed to WizardPage.createWizard for each branch.
 */
public class WizardTitleName {

    /**
     * String title for demo type wizard
     */
    public static final String DEMO_TITLE = "demo";

    /**
     * String title for standard type wizard
     */
    public static final String STANDARD_TITLE = "standard";

    /**
     * String title for advanced type wizard
     */
    public static final String ADVANCED_TITLE = "advanced";

}

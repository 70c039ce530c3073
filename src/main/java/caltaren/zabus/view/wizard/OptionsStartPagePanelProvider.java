/*
 * Provides the wizard's opening step: one page with ID StartPage, titled and described from the
 * options wizard bundle. Cancel requests from this step go to the same confirmation dialog that
 * OptionsResultProducer shows.
 */
package caltaren.zabus.view.wizard;

import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class OptionsStartPagePanelProvider extends WizardPanelProvider {

    public static final String ID = "StartPage";
    private static final ResourceBundle bundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsWizardBundle", JComponent.getDefaultLocale());
    private OptionsResultProducer resultProducer;

    public OptionsStartPagePanelProvider() {
        // The step ID passed here is the one OptionsWizardBranchController compares against to
        // decide where to branch.
        super(bundle.getString("wizard_title"), ID, bundle.getString("intro_description"));
        resultProducer = new OptionsResultProducer();
    }

    protected JComponent createPanel(WizardController controller, String id, Map settings) {
        // A fresh start page is built on each call, and the id and settings are not used.
        return new OptionsStartPage();
    }

    public boolean cancel(Map settings) {
        return resultProducer.cancel(settings);
    }

}

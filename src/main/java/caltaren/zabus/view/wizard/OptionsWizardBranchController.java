/*
 * Branches the options wizard after its start page. The start page's flags choose one of three
 * prebuilt page sequences: demo (one page), standard (two) or advanced (three). Each sequence ends
 * with the scheduler page. Only the start page step triggers a branch.
 */
package caltaren.zabus.view.wizard;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**W zaleznosci od rodzaju wizarda wykorzystaj jego typ*/
public class OptionsWizardBranchController extends WizardBranchController {

    /**
     * Page classes are listed in the order they appear after the start page.
     */
    Class[] demoSeq = {
        OptionsSchedulerPage.class
    };

    Class[] standardSeq = {
        OptionsNewuserPage.class,
        OptionsSchedulerPage.class
    };

    Class[] advancedSeq = {
        OptionsDataPage.class,
        OptionsNewuserPage.class,
        OptionsSchedulerPage.class
    };

    /**
     * The three follow-on wizards are built once per controller, when its fields are initialized,
     * and each has its own result producer.
     */
    Wizard demoWiz = WizardPage.createWizard(WizardTitleName.DEMO_TITLE, demoSeq, new OptionsResultProducer());
    Wizard standardWiz = WizardPage.createWizard(WizardTitleName.STANDARD_TITLE, standardSeq, new OptionsResultProducer());
    Wizard advancedWiz = WizardPage.createWizard(WizardTitleName.ADVANCED_TITLE, advancedSeq, new OptionsResultProducer());

    public OptionsWizardBranchController() {
        super(new OptionsStartPagePanelProvider());
    }

    protected Wizard getWizardForStep(String step, Map settings) {
        if (OptionsStartPagePanelProvider.ID.equals(step)) {
            // Keys are the names of the radio buttons on the start page
            if (Boolean.TRUE.equals(settings.get("wizDemo"))) {
                return demoWiz;
            }
            if (Boolean.TRUE.equals(settings.get("wizStandard"))) {
                return standardWiz;
            }
            if (Boolean.TRUE.equals(settings.get("wizAdvanced"))) {
                 return advancedWiz;
            }
        }
        // Reached for any other step, or when no flag is true, and no follow-on wizard is given.
        return null;
    }
}

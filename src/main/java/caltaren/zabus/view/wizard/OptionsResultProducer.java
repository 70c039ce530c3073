/*
 * Supplies the options wizard's finish and cancel behaviour. Finishing hands back the collected
 * settings map as the wizard result. Cancelling asks the user to confirm in a localized yes/no
 * dialog.
 */
package caltaren.zabus.view.wizard;

import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

public class OptionsResultProducer implements WizardPage.WizardResultProducer {

    /**
     * Loaded once per class with the Swing default locale, and supplies the dialog title, message
     * and both button labels.
     */
    private static final ResourceBundle controlerBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle", JComponent.getDefaultLocale());

    public OptionsResultProducer() {
    }

    public Object finish(Map map) throws WizardException {
        // The settings map itself is the result, so callers read the chosen options by key from
        // it.
        return map;
    }

    public boolean cancel(Map map) {
        Object[] options = {controlerBundle.getString("wizard_cancel_yes"),
                    controlerBundle.getString("wizard_cancel_no")};

        // The dialog returns the index of the chosen label, and YES_OPTION equals 0, the "yes"
        // label's index. Closing the dialog gives CLOSED_OPTION, so it also yields false, and the
        // "no" label is preselected as the default.
        if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(
                null,
                controlerBundle.getString("wizard_confirm"),
                controlerBundle.getString("wizard_cancel"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1])) {
            return true;
        } else {
             return false;
        }              
    }
    
}

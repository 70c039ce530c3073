/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.WizardPage (the library is
 * not served by any registry here): a Swing panel that is one step of a wizard. The value of
 * every named input component (check box and radio button: Boolean; text and password field:
 * String; spinner: its value) is kept in the wizard's settings map under the component's name.
 * After each input validateContents is asked, and its answer becomes the page's problem, which
 * blocks Next and Finish.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class WizardPage extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Makes the result of a wizard and decides whether it may be cancelled.
     */
    public interface WizardResultProducer {

        Object finish(Map wizardData) throws WizardException;

        /**
         * @return true when the wizard may be closed without a result
         */
        boolean cancel(Map settings);
    }

    private transient WizardController controller;
    private transient Map settings;
    private String problem;
    private boolean listening;

    public WizardPage() {
    }

    /**
     * A wizard with one step per page class (each with a public no-argument constructor); a static
     * getDescription() of the class gives the step's description.
     */
    public static Wizard createWizard(String title, Class[] pages, WizardResultProducer producer) {
        return new Wizard(title, new Wizard.PageSequence(pages, producer));
    }

    /**
     * Sets the problem shown under the page; while it is not null, Next and Finish are disabled.
     */
    protected final void setProblem(String problem) {
        this.problem = problem;
        if (controller != null) {
            controller.setProblem(problem);
        }
    }

    /**
     * Called after each user input (and with nulls when the page is shown).
     *
     * @return the problem with the input, or null when it is fine
     */
    protected String validateContents(Component component, Object event) {
        return null;
    }

    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    /**
     * The page is shown: its values go into the settings and its problem is worked out again.
     */
    void attach(WizardController controller, Map settings) {
        this.controller = controller;
        this.settings = settings;
        if (!listening) {
            listen(this);
            listening = true;
        }
        storeValues();
        setProblem(validateContents(null, null));
    }

    void storeValues() {
        store(this);
    }

    private void store(Container container) {
        for (Component c : container.getComponents()) {
            storeValue(c);
            if (c instanceof Container && !(c instanceof JSpinner)) {
                store((Container) c);
            }
        }
    }

    private void storeValue(Component c) {
        String name = c.getName();
        if (name == null || settings == null) {
            return;
        }
        // Combo boxes and lists are neither stored nor listened to here, unlike the library's
        // WizardPage, which keeps their selection too.
        if (c instanceof JToggleButton) {
            settings.put(name, Boolean.valueOf(((JToggleButton) c).isSelected()));
        } else if (c instanceof JPasswordField) {
            settings.put(name, new String(((JPasswordField) c).getPassword()));
        } else if (c instanceof JTextComponent) {
            settings.put(name, ((JTextComponent) c).getText());
        } else if (c instanceof JSpinner) {
            settings.put(name, ((JSpinner) c).getValue());
        }
    }

    private void listen(Container container) {
        for (final Component c : container.getComponents()) {
            if (c instanceof JToggleButton) {
                ((JToggleButton) c).addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        userInputReceived(c, e);
                    }
                });
            } else if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        userInputReceived(c, e);
                    }

                    public void removeUpdate(DocumentEvent e) {
                        userInputReceived(c, e);
                    }

                    public void changedUpdate(DocumentEvent e) {
                        userInputReceived(c, e);
                    }
                });
            } else if (c instanceof JSpinner) {
                ((JSpinner) c).addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        userInputReceived(c, e);
                    }
                });
            }
            if (c instanceof Container && !(c instanceof JSpinner)) {
                listen((Container) c);
            }
        }
    }

    private void userInputReceived(Component c, Object event) {
        storeValue(c);
        setProblem(validateContents(c, event));
    }
}

/*
 * STAND-IN for the NetBeans Wizard library's org.netbeans.spi.wizard.Wizard (the library is not
 * served by any registry here): a wizard made by WizardPage.createWizard,
 * WizardPanelProvider.createWizard or WizardBranchController.createWizard. Steps are named by
 * strings; the public methods below are what org.netbeans.api.wizard.WizardDisplayer drives.
 */
package org.netbeans.spi.wizard;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public final class Wizard {

    private final String title;
    private final Impl impl;

    Wizard(String title, Impl impl) {
        this.title = title;
        this.impl = impl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The steps known for the given settings, in order (a branch adds the steps of the wizard
     * that its controller picks for these settings).
     */
    public String[] getAllSteps(Map settings) {
        return impl.steps(settings);
    }

    public String getStepDescription(String step, Map settings) {
        return impl.description(step, settings);
    }

    /**
     * The step after the given one, or null when it is the last one known.
     */
    public String getNextStep(String step, Map settings) {
        List<String> steps = Arrays.asList(getAllSteps(settings));
        int i = steps.indexOf(step);
        return (i >= 0 && i + 1 < steps.size()) ? steps.get(i + 1) : null;
    }

    /**
     * Whether the wizard may finish on this step (its last step; never on a branch point).
     */
    public boolean canFinish(String step, Map settings) {
        return impl.canFinish(step, settings);
    }

    /**
     * The panel of the step, made on the first visit and kept for later ones. Its input is
     * written into the settings map under the names of its components, and its problems go to the
     * controller.
     */
    public JComponent navigatingTo(String step, Map settings, WizardController controller) {
        return impl.panel(step, settings, controller);
    }

    public WizardPanelNavResult allowNext(String step, Map settings) {
        return impl.allowNext(step, settings, this);
    }

    public WizardPanelNavResult allowFinish(String step, Map settings) {
        return impl.allowFinish(step, settings, this);
    }

    public Object finish(String step, Map settings) throws WizardException {
        return impl.finish(step, settings);
    }

    /**
     * @return true when the wizard may be closed without a result
     */
    public boolean cancel(String step, Map settings) {
        return impl.cancel(step, settings);
    }

    /**
     * One kind of wizard.
     */
    interface Impl {

        String[] steps(Map settings);

        String description(String step, Map settings);

        boolean canFinish(String step, Map settings);

        JComponent panel(String step, Map settings, WizardController controller);

        WizardPanelNavResult allowNext(String step, Map settings, Wizard wizard);

        WizardPanelNavResult allowFinish(String step, Map settings, Wizard wizard);

        Object finish(String step, Map settings) throws WizardException;

        boolean cancel(String step, Map settings);
    }

    /**
     * Steps whose panels come from panels of their own; a WizardPage panel takes part in
     * navigation through its allowNext/allowFinish and its problems.
     */
    abstract static class PanelSequence implements Impl {

        private final String[] steps;
        private final Map<String, JComponent> panels = new HashMap<String, JComponent>();

        PanelSequence(String[] steps) {
            this.steps = steps.clone();
        }

        abstract JComponent createPanel(String step, Map settings, WizardController controller);

        public String[] steps(Map settings) {
            return steps.clone();
        }

        /**
         * Finish only on the last step; the library also allows it where a panel's controller sets
         * a can-finish navigation mode.
         */
        public boolean canFinish(String step, Map settings) {
            return steps[steps.length - 1].equals(step);
        }

        public JComponent panel(String step, Map settings, WizardController controller) {
            JComponent panel = panels.get(step);
            if (panel == null) {
                panel = createPanel(step, settings, controller);
                panels.put(step, panel);
            }
            if (panel instanceof WizardPage) {
                ((WizardPage) panel).attach(controller, settings);
            } else {
                controller.setProblem(null);
            }
            return panel;
        }

        public WizardPanelNavResult allowNext(String step, Map settings, Wizard wizard) {
            JComponent panel = panels.get(step);
            if (panel instanceof WizardPage) {
                WizardPage page = (WizardPage) panel;
                page.storeValues();
                return page.allowNext(step, settings, wizard);
            }
            return WizardPanelNavResult.PROCEED;
        }

        public WizardPanelNavResult allowFinish(String step, Map settings, Wizard wizard) {
            JComponent panel = panels.get(step);
            if (panel instanceof WizardPage) {
                WizardPage page = (WizardPage) panel;
                page.storeValues();
                return page.allowFinish(step, settings, wizard);
            }
            return WizardPanelNavResult.PROCEED;
        }
    }

    /**
     * WizardPage.createWizard: one step per page class, named by the class name.
     */
    static final class PageSequence extends PanelSequence {

        private final Class[] pageClasses;
        private final WizardPage.WizardResultProducer producer;

        PageSequence(Class[] pageClasses, WizardPage.WizardResultProducer producer) {
            super(namesOf(pageClasses));
            this.pageClasses = pageClasses.clone();
            this.producer = producer;
        }

        private static String[] namesOf(Class[] classes) {
            String[] names = new String[classes.length];
            for (int i = 0; i < classes.length; i++) {
                names[i] = classes[i].getName();
            }
            return names;
        }

        private Class classOf(String step) {
            for (Class c : pageClasses) {
                if (c.getName().equals(step)) {
                    return c;
                }
            }
            throw new IllegalArgumentException("Unknown step " + step);
        }

        JComponent createPanel(String step, Map settings, WizardController controller) {
            try {
                return (JComponent) classOf(step).getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create wizard page " + step, ex);
            }
        }

        /**
         * The static getDescription() of the page class, else its simple name.
         */
        public String description(String step, Map settings) {
            Class c = classOf(step);
            try {
                Method m = c.getMethod("getDescription");
                Object d = m.invoke(null);
                if (d != null) {
                    return d.toString();
                }
            } catch (ReflectiveOperationException ex) {
                // brak opisu - zostaje nazwa klasy
            }
            return c.getSimpleName();
        }

        public Object finish(String step, Map settings) throws WizardException {
            return producer != null ? producer.finish(settings) : settings;
        }

        public boolean cancel(String step, Map settings) {
            return producer == null || producer.cancel(settings);
        }
    }

    /**
     * WizardPanelProvider.createWizard: the provider makes the panels.
     */
    static final class ProviderSequence extends PanelSequence {

        private final WizardPanelProvider provider;
        private final String[] ids;
        private final String[] descriptions;

        ProviderSequence(WizardPanelProvider provider, String[] ids, String[] descriptions) {
            super(ids);
            this.provider = provider;
            this.ids = ids.clone();
            this.descriptions = descriptions.clone();
        }

        JComponent createPanel(String step, Map settings, WizardController controller) {
            return provider.createPanel(controller, step, settings);
        }

        public String description(String step, Map settings) {
            int i = Arrays.asList(ids).indexOf(step);
            return (i >= 0 && i < descriptions.length && descriptions[i] != null) ? descriptions[i] : step;
        }

        public Object finish(String step, Map settings) throws WizardException {
            return provider.finish(settings);
        }

        public boolean cancel(String step, Map settings) {
            return provider.cancel(settings);
        }
    }

    /**
     * WizardBranchController.createWizard: the base wizard, then the wizard that the controller
     * picks for the last base step and the current settings.
     */
    static final class Branch implements Impl {

        private final Wizard base;
        private final WizardBranchController controller;

        Branch(Wizard base, WizardBranchController controller) {
            this.base = base;
            this.controller = controller;
        }

        private Wizard branch(Map settings) {
            String[] baseSteps = base.getAllSteps(settings);
            return controller.getWizardForStep(baseSteps[baseSteps.length - 1], settings);
        }

        private Wizard owner(String step, Map settings) {
            if (Arrays.asList(base.getAllSteps(settings)).contains(step)) {
                return base;
            }
            Wizard sub = branch(settings);
            if (sub != null && Arrays.asList(sub.getAllSteps(settings)).contains(step)) {
                return sub;
            }
            throw new IllegalArgumentException("Unknown step " + step);
        }

        public String[] steps(Map settings) {
            List<String> all = new ArrayList<String>(Arrays.asList(base.getAllSteps(settings)));
            Wizard sub = branch(settings);
            if (sub != null) {
                all.addAll(Arrays.asList(sub.getAllSteps(settings)));
            }
            return all.toArray(new String[0]);
        }

        public String description(String step, Map settings) {
            return owner(step, settings).getStepDescription(step, settings);
        }

        public boolean canFinish(String step, Map settings) {
            Wizard owner = owner(step, settings);
            return owner != base && owner.canFinish(step, settings);
        }

        public JComponent panel(String step, Map settings, WizardController controller) {
            return owner(step, settings).navigatingTo(step, settings, controller);
        }

        public WizardPanelNavResult allowNext(String step, Map settings, Wizard wizard) {
            return owner(step, settings).allowNext(step, settings);
        }

        public WizardPanelNavResult allowFinish(String step, Map settings, Wizard wizard) {
            return owner(step, settings).allowFinish(step, settings);
        }

        public Object finish(String step, Map settings) throws WizardException {
            return owner(step, settings).finish(step, settings);
        }

        public boolean cancel(String step, Map settings) {
            return owner(step, settings).cancel(step, settings);
        }
    }
}

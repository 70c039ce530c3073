/*
 * STAND-IN for the dialog of the NetBeans Wizard library (the library is not served by any
 * registry here): the modal window that WizardDisplayer.showWizard opens. Steps on the left, the
 * current page in the middle with its problem under it, Back/Next/Finish/Cancel at the bottom.
 * Deferred navigation results run on a background thread while the dialog is blocked.
 */
package org.netbeans.api.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Runs the wizard in a modal dialog: showAndWait opens the first step, and each Next or Finish
 * goes through handle, which proceeds at once, stays on the page, or runs a deferred result on a
 * daemon thread while the glass pane blocks input; Progress applies that outcome on the event
 * thread once start has returned and an outcome is reported. In this stub, Progress.failed ignores
 * canNavigateBack, so after a failure Back is enabled whenever history is non-empty; in the
 * NetBeans Wizard library, that argument decides whether the user may go back.
 */
final class WizardDialog {

    private final Wizard wizard;
    private final Map settings = Collections.synchronizedMap(new HashMap());
    private final Deque<String> history = new ArrayDeque<String>();
    private final JDialog dialog;
    private final JPanel stepsPanel = new JPanel();
    private final JLabel titleLabel = new JLabel();
    private final JPanel pageHolder = new JPanel(new BorderLayout());
    private final JLabel problemLabel = new JLabel(" ");
    private final JLabel busyLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar();
    private final JButton backButton = new JButton("< Wstecz");
    private final JButton nextButton = new JButton("Dalej >");
    private final JButton finishButton = new JButton("Zakończ");
    private final JButton cancelButton = new JButton("Anuluj");
    private final JPanel glassPane = new JPanel();

    private String current;
    private String problem;
    private boolean busy;
    private Object result;

    WizardDialog(Wizard wizard, Rectangle bounds) {
        this.wizard = wizard;
        dialog = new JDialog((java.awt.Frame) null, wizard.getTitle(), true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (!busy) {
                    cancel();
                }
            }
        });
        buildLayout();
        if (bounds != null) {
            dialog.setBounds(bounds);
        } else {
            dialog.pack();
            dialog.setLocationRelativeTo(null);
        }
    }

    private void buildLayout() {
        stepsPanel.setLayout(new BoxLayout(stepsPanel, BoxLayout.Y_AXIS));
        stepsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY),
                BorderFactory.createEmptyBorder(12, 12, 12, 12)));
        stepsPanel.setPreferredSize(new java.awt.Dimension(200, 10));

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize() + 2f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        problemLabel.setForeground(Color.RED.darker());
        problemLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
        center.add(titleLabel, BorderLayout.NORTH);
        center.add(pageHolder, BorderLayout.CENTER);
        center.add(problemLabel, BorderLayout.SOUTH);

        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
        JPanel busyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        busyPanel.add(progressBar);
        busyPanel.add(busyLabel);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(Box.createHorizontalStrut(12));
        buttons.add(cancelButton);

        JPanel south = new JPanel(new BorderLayout());
        south.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        south.add(busyPanel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);

        JPanel content = new JPanel(new BorderLayout());
        content.add(stepsPanel, BorderLayout.WEST);
        content.add(center, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        dialog.setContentPane(content);

        // przy pracy w tle okno nie przyjmuje myszy ani klawiatury
        glassPane.setOpaque(false);
        glassPane.addMouseListener(new MouseAdapter() {
        });
        glassPane.addKeyListener(new KeyAdapter() {
        });
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.setGlassPane(glassPane);

        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
    }

    Object showAndWait() {
        navigate(wizard.getAllSteps(settings)[0]);
        dialog.setVisible(true);
        return result;
    }

    private void navigate(String step) {
        current = step;
        problem = null;
        JComponent panel = wizard.navigatingTo(step, settings, new StepController(step));
        pageHolder.removeAll();
        pageHolder.add(panel, BorderLayout.CENTER);
        pageHolder.revalidate();
        pageHolder.repaint();
        titleLabel.setText(wizard.getStepDescription(step, settings));
        update();
    }

    private void update() {
        stepsPanel.removeAll();
        String[] steps = wizard.getAllSteps(settings);
        for (int i = 0; i < steps.length; i++) {
            JLabel label = new JLabel((i + 1) + ". " + wizard.getStepDescription(steps[i], settings));
            if (steps[i].equals(current)) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            } else {
                label.setFont(label.getFont().deriveFont(Font.PLAIN));
            }
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
            stepsPanel.add(label);
        }
        stepsPanel.revalidate();
        stepsPanel.repaint();

        problemLabel.setText(problem == null ? " " : problem);
        boolean hasNext = wizard.getNextStep(current, settings) != null;
        backButton.setEnabled(!busy && !history.isEmpty());
        nextButton.setEnabled(!busy && problem == null && hasNext);
        finishButton.setEnabled(!busy && problem == null && wizard.canFinish(current, settings));
        cancelButton.setEnabled(!busy);
        if (nextButton.isEnabled()) {
            dialog.getRootPane().setDefaultButton(nextButton);
        } else if (finishButton.isEnabled()) {
            dialog.getRootPane().setDefaultButton(finishButton);
        } else {
            dialog.getRootPane().setDefaultButton(null);
        }
    }

    private void back() {
        if (!history.isEmpty()) {
            navigate(history.pop());
        }
    }

    private void next() {
        final String step = current;
        handle(wizard.allowNext(step, settings), new Runnable() {
            public void run() {
                String next = wizard.getNextStep(step, settings);
                if (next != null) {
                    history.push(step);
                    navigate(next);
                } else {
                    update();
                }
            }
        });
    }

    private void finish() {
        final String step = current;
        handle(wizard.allowFinish(step, settings), new Runnable() {
            public void run() {
                try {
                    result = wizard.finish(step, settings);
                    close();
                } catch (WizardException ex) {
                    showError(ex.getMessage());
                    update();
                }
            }
        });
    }

    private void cancel() {
        if (wizard.cancel(current, settings)) {
            result = null;
            close();
        }
    }

    private void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(dialog, message, "Błąd", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * PROCEED (or no answer) goes on, REMAIN_ON_PAGE stays, a deferred result runs first.
     */
    private void handle(WizardPanelNavResult navResult, Runnable onProceed) {
        if (navResult == null || navResult == WizardPanelNavResult.PROCEED) {
            onProceed.run();
        } else if (navResult.isDeferredComputation()) {
            runDeferred(navResult, onProceed);
        } else {
            update();
        }
    }

    private void runDeferred(final WizardPanelNavResult navResult, Runnable onProceed) {
        setBusy(true, null, navResult.isUseBusy());
        final Progress progress = new Progress(onProceed);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    navResult.start(settings, progress);
                } catch (RuntimeException ex) {
                    progress.failed(ex.toString(), true);
                } finally {
                    progress.startReturned();
                }
            }
        }, "wizard-deferred-result");
        worker.setDaemon(true);
        worker.start();
    }

    private void setBusy(boolean isBusy, String description, boolean showProgress) {
        busy = isBusy;
        glassPane.setVisible(isBusy);
        busyLabel.setText(isBusy && description != null ? description : "");
        progressBar.setVisible(isBusy && showProgress);
        update();
    }

    /**
     * Passes the problems of the page shown for one step; those of other steps are ignored.
     */
    private final class StepController implements WizardController {

        private final String step;

        StepController(String step) {
            this.step = step;
        }

        public void setProblem(final String newProblem) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setProblem(newProblem);
                    }
                });
                return;
            }
            if (step.equals(current)) {
                problem = newProblem;
                update();
            }
        }
    }

    /**
     * Collects the outcome of a deferred result; it is applied on the event thread once the
     * result's start method has returned, so that what start writes into the settings after
     * reporting is in place before the wizard moves on.
     */
    private final class Progress implements ResultProgressHandle {

        private final Runnable onProceed;
        private boolean returned;
        private Boolean succeeded;
        private String failMessage;
        private boolean applied;

        Progress(Runnable onProceed) {
            this.onProceed = onProceed;
        }

        public void setBusy(final String description) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (busy) {
                        WizardDialog.this.setBusy(true, description, true);
                    }
                }
            });
        }

        public synchronized void finished(Object result) {
            if (succeeded == null) {
                succeeded = Boolean.TRUE;
                applyWhenDone();
            }
        }

        public synchronized void failed(String message, boolean canNavigateBack) {
            if (succeeded == null) {
                succeeded = Boolean.FALSE;
                failMessage = message;
                applyWhenDone();
            }
        }

        synchronized void startReturned() {
            returned = true;
            applyWhenDone();
        }

        private void applyWhenDone() {
            if (!returned || succeeded == null || applied) {
                return;
            }
            applied = true;
            final boolean ok = succeeded.booleanValue();
            final String message = failMessage;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WizardDialog.this.setBusy(false, null, false);
                    if (ok) {
                        onProceed.run();
                    } else {
                        showError(message);
                        update();
                    }
                }
            });
        }
    }
}

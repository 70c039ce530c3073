/*
 * Starts the whole program on its own thread, with user.home and the preferences root pointed at a
 * new temporary directory. It then steps through the program's first-run windows from the test
 * thread. Each step polls Swing through await, which runs a probe on the event thread every 200 ms
 * until the probe returns non-null or the timeout passes. Each click is queued with invokeLater.
 * The run ends with checks on the main window's table and title.
 */
package caltaren.zabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.view.SerialDialog;
import caltaren.zabus.view.zabusView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXLoginPane;
import org.junit.Test;

/**
 * The program's own start-up (Main.main) on a fresh profile, as a new user meets it: the licence
 * dialog's Trial button, the first-run wizard's demo branch, the login of the demo user, then the
 * main window listing the demo patients.
 */
public class MainStartTest {

    /**
     * Limit in milliseconds for each await call on its own, not for the whole test.
     */
    private static final long TIMEOUT = 60_000;

    @Test
    public void freshProfileGoesThroughTrialAndWizardToMainWindowWithDemoPatients() throws Exception {
        File home = Files.createTempDirectory("zabus-home").toFile();
        // Both properties are set before Main starts, so whatever the program keeps under the
        // user's home or in the Preferences store lands in a new, empty directory.
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());

        Thread main = new Thread(() -> Main.main(new String[0]), "main-under-test");
        // The thread is a daemon so that the JVM can exit after the tests even while the program's
        // thread is still running.
        main.setDaemon(true);
        main.start();

        ResourceBundle serialBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/SerialDialogBundle");
        // The Trial button text is taken from the program's own bundle, so the lookup follows the
        // same locale as the dialog.
        click(await(() -> button(window(SerialDialog.class), serialBundle.getString("trial_button_text"))));
        String wizardTitle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsWizardBundle")
                .getString("wizard_title");
        // The wizard buttons are matched by literal text, not by a bundle key. Because button()
        // also requires them to be showing and enabled, the finish click waits until that button
        // becomes usable.
        click(await(() -> button(dialog(wizardTitle), "Dalej >")));
        click(await(() -> button(dialog(wizardTitle), "Zakończ")));

        // Every showing window is searched because the window that holds the login pane is not
        // known by type here.
        JXLoginPane login = await(() -> {
            for (Window w : Window.getWindows()) {
                JXLoginPane pane = w.isShowing() ? find(w, JXLoginPane.class) : null;
                if (pane != null) {
                    return pane;
                }
            }
            return null;
        });
        // Sets the password and fires the pane's login action on the event thread, as pressing its
        // button would. It uses invokeLater, like click, so the test thread does not wait on the
        // login.
        SwingUtilities.invokeLater(() -> {
            login.setPassword("demo".toCharArray());
            login.getActionMap().get(JXLoginPane.LOGIN_ACTION_COMMAND)
                    .actionPerformed(new ActionEvent(login, ActionEvent.ACTION_PERFORMED, JXLoginPane.LOGIN_ACTION_COMMAND));
        });

        zabusView view = await(() -> {
            zabusView frame = zabusView.getZabusViewFrame();
            return frame != null && frame.isShowing() ? frame : null;
        });
        // Rows can arrive after the frame shows, so the probe waits for a non-empty table, not
        // just for the table.
        JTable records = await(() -> {
            JTable table = find(view, JTable.class);
            return table != null && table.getRowCount() > 0 ? table : null;
        });
        assertEquals(3, records.getRowCount());
        // The title is passed as the failure message so that a mismatch prints it.
        assertTrue(view.getTitle(), view.getTitle().contains("30"));
    }

    /**
     * Returns null while no such window shows, which makes await poll again.
     */
    private static Window window(Class<? extends Window> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    private static Window dialog(String title) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                return w;
            }
        }
        return null;
    }

    /**
     * A null root passes straight through, so a probe can chain window() or dialog() with button()
     * before the window appears.
     */
    private static AbstractButton button(Container root, String text) {
        if (root == null) {
            return null;
        }
        for (AbstractButton b : all(root, AbstractButton.class, new ArrayList<>())) {
            if (text.equals(b.getText()) && b.isShowing() && b.isEnabled()) {
                return b;
            }
        }
        return null;
    }

    private static <T> T find(Container root, Class<T> type) {
        List<T> found = all(root, type, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Walks the tree depth-first and appends to the caller's list. Each component is tested before
     * its children, so find() returns the first match in that order.
     */
    private static <T> List<T> all(Container root, Class<T> type, List<T> found) {
        if (root == null) {
            return found;
        }
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                all((Container) c, type, found);
            }
        }
        return found;
    }

    /** Later, not and-wait: a click may open a modal dialog and stay inside it. */
    private static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Runs the probe on the event thread with invokeAndWait so that components are read on the
     * thread that owns them. A probe exception is wrapped in an IllegalStateException, which
     * invokeAndWait rethrows as an InvocationTargetException, ending the wait at once.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            // A new one-element array is made each round because the lambda can write only into an
            // effectively final holder.
            T[] result = newResult();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = probe.call();
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
            if (result[0] != null) {
                return result[0];
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] newResult() {
        return (T[]) new Object[1];
    }
}

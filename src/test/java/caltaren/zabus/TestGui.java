package caltaren.zabus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows in tests as a user does: waits until a window shows, clicks its
 * buttons and types into its fields, on the event thread. A click returns at once, so that a
 * modal dialog it opens does not block the test.
 */
public final class TestGui {

    /**
     * This is the upper bound of each wait in waitFor, which polls every 100 ms.
     */
    private static final long TIMEOUT_MS = 30000;

    private TestGui() {
    }

    /** The showing window of the given type with the text (title, label or button; null: any). */
    public static <T extends Window> T window(final Class<T> type, final String text) throws Exception {
        return waitFor(new Callable<T>() {
            public T call() {
                for (Window w : Window.getWindows()) {
                    // With a null text the first showing window of the type is taken, in the order
                    // Window.getWindows returns them.
                    if (type.isInstance(w) && w.isShowing() && (text == null || hasText(w, text))) {
                        return type.cast(w);
                    }
                }
                return null;
            }
        }, "window " + type.getSimpleName() + " " + text);
    }

    /** The showing component named name (component names are the wizard's settings keys). */
    public static <T extends Component> T named(final Container in, final String name, final Class<T> type) throws Exception {
        return waitFor(new Callable<T>() {
            public T call() {
                for (Component c : all(in)) {
                    // read off the event thread: a child being removed can show as null
                    if (c != null && name.equals(c.getName()) && c.isShowing()) {
                        return type.cast(c);
                    }
                }
                return null;
            }
        }, "component " + name);
    }

    /** The showing button with the given text. */
    public static AbstractButton button(final Container in, final String text) throws Exception {
        return waitFor(new Callable<AbstractButton>() {
            public AbstractButton call() {
                for (Component c : all(in)) {
                    // Button text must match exactly here, while hasText accepts a label or button
                    // that only contains the text.
                    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing()) {
                        return (AbstractButton) c;
                    }
                }
                return null;
            }
        }, "button " + text);
    }

    /**
     * invokeLater returns before doClick runs. A modal dialog opened by the click would keep
     * invokeAndWait from returning until the dialog closed.
     */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    public static void click(Container in, String buttonText) throws Exception {
        click(button(in, buttonText));
    }

    /**
     * invokeAndWait ensures the text is set before this returns, so a click that follows sees it.
     */
    public static void type(final JTextComponent field, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    /** Answers the message box with the given title by its button; returns its message. */
    public static String answer(String title, String buttonText) throws Exception {
        Dialog box = window(Dialog.class, title);
        // The pane is taken before the click, which may close the box. The box must hold a
        // JOptionPane; otherwise pane is null.
        JOptionPane pane = (JOptionPane) firstOf(box, JOptionPane.class);
        click(box, buttonText);
        // String.valueOf also covers a message that is not a String, or a null one, which gives
        // "null".
        return String.valueOf(pane.getMessage());
    }

    /** Closes every window left open (after a test). */
    public static void closeAll() throws Exception {
        // Window.getWindows also lists hidden windows, so windows that are not showing are
        // disposed too.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    private static boolean hasText(Window w, String text) {
        // Only a Dialog or Frame has a title. Any other window matches through its labels and
        // buttons only.
        String title = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
        if (text.equals(title)) {
            return true;
        }
        for (Component c : all(w)) {
            String t = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
            if (t != null && t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Component firstOf(Container in, Class<?> type) {
        for (Component c : all(in)) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The search is depth-first, parent before children. Callers run it off the event thread,
     * hence the null check in named.
     */
    private static List<Component> all(Container in) {
        List<Component> list = new ArrayList<Component>();
        for (Component c : in.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }

    private static <T> T waitFor(Callable<T> probe, String what) throws Exception {
        // The probe runs on the test thread, not the event thread. The clock is wall time.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            T found = probe.call();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // An AssertionError makes JUnit report the wait as a failure naming what never appeared.
        throw new AssertionError("not shown: " + what);
    }
}

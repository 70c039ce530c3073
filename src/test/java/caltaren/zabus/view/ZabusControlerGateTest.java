/*
 * Drives ZabusControler.startUp on a single worker thread while the test answers its dialogs
 * through TestGui, so each start waits until a dialog is clicked or start-up ends. Before every
 * start a new TrialController is built by reflection over the stored trial preferences and a clock
 * fixed at the test's time now, then installed as the singleton. Moving now forward or back thus
 * stands for days passing or the clock being set back. A start counts as refused when it ends in
 * OperationCanceledException. Setup wipes the trial preferences; teardown closes windows, stops
 * the worker and clears both the singleton and the stored serial.
 */
package caltaren.zabus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import caltaren.zabus.TestGui;
import caltaren.zabus.opinion.view.StarterQuestionDialog;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.trial.TrialController;
import caltaren.zabus.view.exceptions.OperationCanceledException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The licence gate of ZabusControler.startUp, as a user meets it: the serial dialog, its Trial
 * button, the trial's days, the clock set back and the question after the trial's end. Each
 * start runs at a time the test sets.
 */
public class ZabusControlerGateTest {

    /**
     * One day in milliseconds, added to or taken from now to move the fixed clock.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Button and message texts are looked up from these bundles instead of being written out.
     */
    private static final ResourceBundle SERIAL = ResourceBundle.getBundle("caltaren/zabus/internationalization/SerialDialogBundle");
    private static final ResourceBundle CONTROLER = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle");

    /**
     * Start-up waits on dialogs, so it runs here and the test thread stays free to click them.
     */
    private final ExecutorService starter = Executors.newSingleThreadExecutor();
    private final SysOptions options = ZabusControler.getSysOptions();
    /**
     * The test's notion of the current time; each startUp fixes the trial clock at this value.
     */
    private long now = System.currentTimeMillis();

    @Before
    public void freshTrial() throws Exception {
        // Removing the node wipes any trial state stored earlier, so each test starts as a new
        // user.
        Preferences.userNodeForPackage(TrialController.class).removeNode();
        options.setFirstRun(false);
        // Polish, to match the literal choices "Wprowadź numer seryjny" and "Zamknij program" used
        // below.
        options.setLang(new Locale("pl"));
    }

    @After
    public void close() throws Exception {
        TestGui.closeAll();
        // shutdownNow interrupts a start-up that is still waiting on a dialog.
        starter.shutdownNow();
        // Clears the singleton, so later users of TrialController do not get the test's fixed
        // clock.
        setTrial(null);
        forgetSerial();
    }

    @Test
    public void newUserGoesInOnlyThroughTrial() throws Exception {
        // With neither a serial nor a trial, the first start opens the serial dialog.
        Future<Void> start = startUp();
        SerialDialog dialog = TestGui.window(SerialDialog.class, null);
        type(dialog, "daneTf", "Gabinet Jan Kowalski");
        type(dialog, "serial1TF", "ABCDE");
        type(dialog, "serial2TF", "FGHJK");
        type(dialog, "serial3TF", "MNPQR");
        type(dialog, "serial4TF", "STVWX");
        TestGui.click(dialog, SERIAL.getString("button_ok"));
        // The invalid serial brings up an error message, which has to be dismissed first.
        TestGui.answer(SERIAL.getString("input_error_title"), "OK");
        assertTrue("invalid serial refused", dialog.isShowing());
        // Start-up stays blocked while the serial dialog is open.
        assertFalse(start.isDone());

        TestGui.click(dialog, SERIAL.getString("trial_button_text"));
        start.get(30, TimeUnit.SECONDS);
        // A trial taken today has all 30 days left.
        assertEquals(30, TrialController.getInstance().getDaysLeft());

        // Ten days later: 30 - 10 = 20 days left.
        now += 10 * DAY;
        startUp().get(30, TimeUnit.SECONDS);
        assertEquals("next start passes with no dialog", 20, TrialController.getInstance().getDaysLeft());
    }

    @Test
    public void endedOrSetBackTrialIsRefused() throws Exception {
        Future<Void> start = startUp();
        TestGui.click(TestGui.window(SerialDialog.class, null), SERIAL.getString("trial_button_text"));
        start.get(30, TimeUnit.SECONDS);
        now += 5 * DAY;
        // Five days into the trial the start passes with no dialog.
        startUp().get(30, TimeUnit.SECONDS);

        // Two days earlier than the last start counts as a clock set back: the dialog shows the
        // time-shifted message and the Trial button is disabled.
        now -= 2 * DAY;
        start = startUp();
        SerialDialog dialog = TestGui.window(SerialDialog.class, CONTROLER.getString("time_shifted_msg"));
        assertFalse(TestGui.button(dialog, SERIAL.getString("trial_button_text")).isEnabled());
        TestGui.click(dialog, SERIAL.getString("button_cancel"));
        assertRefused(start);

        // a stored serial that does not check: the Trial button does not reopen an ended trial
        options.setSerialData("Gabinet Jan Kowalski");
        options.setSerialNumber("ABCDEFGHJKMNPQRSTVWX");
        // now becomes 5 - 2 + 32 = 35 days after the trial began, past its 30 days.
        now += 32 * DAY;
        start = startUp();
        TestGui.click(TestGui.window(SerialDialog.class, null), SERIAL.getString("trial_button_text"));
        assertRefused(start);
        // With the serial removed, the next start meets the ended trial with no stored serial.
        forgetSerial();

        start = startUp();
        // Without a serial, the ended trial first asks a question; choosing to enter a serial
        // opens the dialog with the trial-finished message and Trial disabled.
        TestGui.click(TestGui.window(StarterQuestionDialog.class, null), "Wprowadź numer seryjny");
        dialog = TestGui.window(SerialDialog.class, CONTROLER.getString("trial_finished_msg"));
        assertFalse(TestGui.button(dialog, SERIAL.getString("trial_button_text")).isEnabled());
        TestGui.click(dialog, SERIAL.getString("button_cancel"));
        assertRefused(start);

        // Back to 35 - 31 = 4 days after the trial began, yet the ended trial is not reopened: the
        // question still appears, closing the program refuses the start, and 0 days are left.
        now -= 31 * DAY;
        start = startUp();
        TestGui.click(TestGui.window(StarterQuestionDialog.class, null), "Zamknij program");
        assertRefused(start);
        assertEquals(0, TrialController.getInstance().getDaysLeft());
    }

    /** A start of the program at the test's time. */
    private Future<Void> startUp() throws Exception {
        // The constructor taking a preferences node and a Clock is private, so it is reached by
        // reflection.
        Constructor<TrialController> trial = TrialController.class.getDeclaredConstructor(Preferences.class, Clock.class);
        trial.setAccessible(true);
        // A fixed UTC clock at now; this instance replaces the singleton before start-up reads it.
        setTrial(trial.newInstance(Preferences.userNodeForPackage(TrialController.class), Clock.fixed(Instant.ofEpochMilli(now), ZoneOffset.UTC)));
        return starter.submit(new Callable<Void>() {
            public Void call() throws Exception {
                ZabusControler.getInstance().startUp(new String[0]);
                return null;
            }
        });
    }

    private static void assertRefused(Future<Void> start) throws Exception {
        try {
            // A normal return fails the test; a refusal arrives as OperationCanceledException
            // wrapped by Future.get in ExecutionException.
            start.get(30, TimeUnit.SECONDS);
            fail("start-up went on");
        } catch (ExecutionException ex) {
            assertTrue(ex.getCause() instanceof OperationCanceledException);
        }
    }

    private static void type(SerialDialog dialog, String field, String text) throws Exception {
        // SerialDialog's text fields are private, so they are read by name.
        Field f = SerialDialog.class.getDeclaredField(field);
        f.setAccessible(true);
        TestGui.type((JTextField) f.get(dialog), text);
    }

    private static void setTrial(TrialController trial) throws Exception {
        // The static field instance holds the singleton and is set with null as the target object.
        Field instance = TrialController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, trial);
    }

    /** Drops the stored serial (SysOptions has no setter that removes it). */
    private void forgetSerial() throws Exception {
        // For each name, both the cached SysOptions field and the stored preference entry are
        // cleared.
        for (String name : new String[]{"serialData", "serialNumber"}) {
            Field cached = SysOptions.class.getDeclaredField(name);
            cached.setAccessible(true);
            cached.set(options, null);
            options.getPrefs().remove(name);
        }
    }
}

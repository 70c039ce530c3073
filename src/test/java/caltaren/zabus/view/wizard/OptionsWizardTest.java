/*
 * Runs ZabusControler.startUp on a single-thread executor, because it blocks while its modal
 * dialogs are open, and drives the serial dialog and the wizard from the test thread. Before the
 * test, the trial preferences are removed, the TrialController singleton is reset, and the default
 * SQLite file is deleted, so the program starts as it does for a new user. Afterwards the test
 * checks the database type and path in SysOptions, the file on disk, and the user the wizard
 * added. close shuts the windows, interrupts the executor, closes the database and turns firstRun
 * off again.
 */
package caltaren.zabus.view.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.TestGui;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.trial.TrialController;
import caltaren.zabus.view.SerialDialog;
import caltaren.zabus.view.ZabusControler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The first-run wizard that ZabusControler.startUp shows after the licence gate, standard branch:
 * the start page's DbNextChecker makes the SQLite database, the user added on the next page is in
 * it, and the finished wizard's settings point the program at it.
 */
public class OptionsWizardTest {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsWizardBundle");

    /**
     * The one thread that runs the blocking startUp call.
     */
    private final ExecutorService starter = Executors.newSingleThreadExecutor();
    /**
     * Deleted before the test; the standard branch must create it again at this path.
     */
    private final File dbFile = SysOptions.getDeafultSqlitePath();

    @Before
    public void newUser() throws Exception {
        // Removing the node wipes the trial state. Setting the private static field instance to
        // null makes the next getInstance build a new controller from the empty preferences.
        Preferences.userNodeForPackage(TrialController.class).removeNode();
        Field instance = TrialController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The connection is closed before the file it uses is deleted.
        TestDatabase.close(null);
        dbFile.delete();
    }

    @After
    public void close() throws Exception {
        TestGui.closeAll();
        // Interrupts startUp if it is still blocked after a failed step.
        starter.shutdownNow();
        TestDatabase.close(null);
        ZabusControler.getSysOptions().setFirstRun(false);
    }

    @Test
    public void standardBranchMakesSqliteDatabase() throws Exception {
        Future<Void> start = starter.submit(new Callable<Void>() {
            public Void call() throws Exception {
                // ARGS_RESET is passed as the only argument; the call returns only after the
                // wizard has finished.
                ZabusControler.getInstance().startUp(new String[]{ZabusControler.ARGS_RESET});
                return null;
            }
        });
        // Choosing the trial on the licence gate lets startUp go on to the wizard.
        TestGui.click(TestGui.window(SerialDialog.class, null),
                ResourceBundle.getBundle("caltaren/zabus/internationalization/SerialDialogBundle").getString("trial_button_text"));

        JDialog wizard = TestGui.window(JDialog.class, BUNDLE.getString("wizard_title"));
        // With the standard branch picked, "Dalej >" runs the start page's DbNextChecker, which
        // creates the database.
        TestGui.click(TestGui.named(wizard, "wizStandard", JRadioButton.class));
        TestGui.click(wizard, "Dalej >");

        TestGui.type(TestGui.named(wizard, "name", JTextField.class), "Anna");
        TestGui.type(TestGui.named(wizard, "surname", JTextField.class), "Nowak");
        TestGui.type(TestGui.named(wizard, "username", JTextField.class), "anowak");
        TestGui.type(TestGui.named(wizard, "pass", JTextField.class), "tajne123");
        TestGui.type(TestGui.named(wizard, "passSecond", JTextField.class), "tajne123");
        TestGui.click(wizard, BUNDLE.getString("adduser_add"));
        // A successful add shows a message, which must be closed before moving to the next page.
        TestGui.answer(BUNDLE.getString("adduser_succdialog_title"), "OK");
        TestGui.click(wizard, "Dalej >");

        // Only confirms that the page with the length spinner is showing. Its value is left as it
        // is, and the test later checks 00:25 as the user's scheduler length.
        TestGui.named(wizard, "lengthSpin", JSpinner.class);
        TestGui.click(wizard, "Zakończ");
        // Waits at most 60 seconds. get rethrows a failure from startUp wrapped in
        // ExecutionException, and throws TimeoutException on the time limit.
        start.get(60, TimeUnit.SECONDS);
        assertFalse(wizard.isShowing());

        assertTrue("database made", dbFile.isFile());
        SysOptions options = ZabusControler.getSysOptions();
        assertEquals(SysOptions.DBTYPE_SQLITE, options.getDbType().intValue());
        assertEquals(dbFile.getAbsolutePath(), options.getSqliteFileName());
        // The user is read through a new connection to the database the wizard made.
        TestDatabase.connect();
        User user = UserController.getInstance().findUserByLogin("anowak");
        assertNotNull("user added in the wizard", user);
        assertEquals("00:25", user.getSchedulerLength());
    }
}

/*
 * Drives the options dialog over an open main window, using a fresh SQLite database in a temporary
 * folder for each test, and reads each saved value back through the code that consumes it. One
 * test fills the language, backup, mail, SMS, update and EWUS cards, saves them, and then sends
 * real mail through a local GreenMail server. A second test moves the program to PostgreSQL and
 * runs only when test.pg.host is set. A third test gives each card invalid input and checks that
 * it is refused. The helpers find components by their name or by their bundle label, and waitFor
 * polls a condition every 100 ms for up to 30 seconds.
 */
package caltaren.zabus.view.options;

import static org.junit.Assert.*;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.TestGui;
import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.backup.BackupThread;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabasePingThread;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.ReminderThread;
import caltaren.zabus.reminder.SendMail;
import caltaren.zabus.reminder.SendSMS;
import caltaren.zabus.view.DbConnCheckDialog;
import caltaren.zabus.view.EWusUserDialog;
import caltaren.zabus.view.VerifyPasswordDialog;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.ZabusControler.LocaleWrapper;
import caltaren.zabus.view.zabusView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The options dialog opened over the main window as Tools - Options opens it: values changed on
 * the cards and saved with its OK button are read back by the code that uses them.
 */
public class OptionsDialogTest {

    /**
     * The labels and messages come from the same bundle as the cards, so buttons, check boxes and
     * expected validation texts are matched by the dialog's own strings.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");
    /**
     * These are positions in optionsList of the cards the tests visit. assertRefused selects card
     * + 1, so each refused card needs another card right after it.
     */
    private static final int LANG = 0, DB = 1, BACKUP = 2, MAIL = 4, SMS = 5, UPDATE = 8, EWUS = 11;

    /**
     * Gives every test a new root for its SQLite file and its backup folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * SysOptions is shared with the other test classes, which is why closeAll restores the
     * language and flushes it.
     */
    private final SysOptions options = SysOptions.getInstance();
    /**
     * Only the PostgreSQL test sets this; the other tests pass null to TestDatabase.close.
     */
    private String pgName;

    @Before
    public void openMainWindow() throws Exception {
        // The database must exist before backups are switched off and the remote properties are
        // read from it, and both happen before the main window opens and the zabusView frame is
        // fetched.
        TestDatabase.sqlite(tmp.getRoot());
        options.setBackupEnabled(false);
        options.loadRemoteProps();
        ZabusControler.getInstance().showMainWindow();
        TestGui.window(zabusView.class, null);
    }

    @After
    public void closeAll() throws Exception {
        options.setLang(new Locale("pl")); // the preferences are shared by the test classes
        options.flushLocalPrefs();
        // The ping, backup and reminder threads that the program or the saved options started are
        // stopped before the windows and the database close.
        DatabasePingThread.stopThread();
        BackupThread.stopThread();
        ReminderThread.stopThread(false);
        TestGui.closeAll();
        TestDatabase.close(pgName);
    }

    @Test
    public void everyCardSavesWhatItsUserReads() throws Exception {
        // The port is dynamic, so the mail card is given whatever port the server bound. The user
        // and password set here match what is typed on the card, and stop in finally frees the
        // port even when an assertion fails.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        smtp.setUser("gabinet@example.pl", "gabinet", "tajne");
        smtp.start();
        try {
            OptionsDialog dialog = open();
            show(dialog, LANG);
            JComboBox<?> lang = TestGui.named(dialog, "langCB", JComboBox.class);
            // 1 - index flips between the first two items: with index 0 selected, item 1 is
            // picked, and the reverse. The picked language is then kept in chosen for the check
            // after saving.
            SwingUtilities.invokeAndWait(() -> lang.setSelectedItem(lang.getItemAt(1 - lang.getSelectedIndex())));
            String chosen = ((LocaleWrapper) lang.getSelectedItem()).locale.getLanguage();
            show(dialog, BACKUP);
            // openMainWindow switched backups off, so one click on the label turns them on.
            TestGui.click(dialog, BUNDLE.getString("backup_enabled"));
            File backups = new File(tmp.getRoot(), "kopie");
            // The folder does not exist yet; a file appearing in it after saving shows that a
            // backup ran.
            type(dialog, "backupPathTF", backups.getPath());
            type(dialog, "intervalTF", "30");
            show(dialog, MAIL);
            tick(dialog, "mail_notify_enabled", true);
            type(dialog, "hostTF", "127.0.0.1");
            type(dialog, "portTF", String.valueOf(smtp.getSmtp().getPort()));
            type(dialog, "userTF", "gabinet");
            type(dialog, "passPF", "tajne");
            type(dialog, "senderTF", "gabinet@example.pl");
            // The second tab of the mail card holds the notification title.
            tab(dialog, 1);
            type(dialog, "notifyTitleTF", "Wizyta w gabinecie");
            show(dialog, SMS);
            JComboBox<?> gateway = TestGui.named(dialog, "serverCB", JComboBox.class);
            // The gatesms.eu item fixes the form of the link expected at the end, which is built
            // from the login, password and sender typed next.
            SwingUtilities.invokeAndWait(() -> gateway.setSelectedItem("Gatesms.eu"));
            tick(dialog, "sms_remind_enabled", true);
            type(dialog, "loginTF", "gab");
            type(dialog, "passPF", "haslo");
            type(dialog, "senderTF", "Gabinet");
            tab(dialog, 1);
            // ${imie} is filled with the first name given to getNotifySmsSendLink, so "Jan" yields
            // Przypomnienie%20Jan.
            type(dialog, "notifyTextTA", "Przypomnienie ${imie}");
            show(dialog, UPDATE);
            // without registration data the box is shown disabled; the card still saves its state
            JCheckBox update = TestGui.named(dialog, "updateEnabledCB", JCheckBox.class);
            // setSelected changes the box whatever its enabled state.
            SwingUtilities.invokeAndWait(() -> update.setSelected(false));
            show(dialog, EWUS);
            TestGui.click(dialog, BUNDLE.getString("ewus_add"));
            // The add button opens the profile dialog, and its OK adds a row to profileTable. The
            // test waits for that row before saving.
            EWusUserDialog profile = TestGui.window(EWusUserDialog.class, null);
            type(profile, "ewusLoginTextField", "lekarz1");
            type(profile, "ewusPasswordField", "haslo1");
            TestGui.click(TestGui.named(profile, "okButton", JButton.class));
            waitFor(() -> TestGui.named(dialog, "profileTable", JTable.class).getRowCount() == 1);
            TestGui.click(dialog, BUNDLE.getString("ok_save"));
            closed(dialog);

            assertEquals(chosen, options.getLang().getLanguage());
            // The backup runs after saving without the test waiting on it, so the folder is polled
            // rather than checked once.
            waitFor(() -> backups.list() != null && backups.list().length > 0);
            assertEquals(30, BackupMain.getInstance(options).getHours());
            // Reloading reads the port back from the database rather than from the value held in
            // memory.
            options.loadRemoteProps();
            assertEquals(smtp.getSmtp().getPort(), options.getEmailPort());
            assertTrue(ReminderThread.isStarted());
            // Sending goes through the saved host, port and credentials, and the received
            // message's sender must be the address typed on the card.
            assertTrue(SendMail.getInstance().sendMail("pacjent@example.pl", "Test", "Tresc"));
            assertEquals("gabinet@example.pl", smtp.getReceivedMessages()[0].getFrom()[0].toString());
            assertEquals("Wizyta w gabinecie", SendMail.getInstance().getNotifyTitle());
            // The link carries login, password, recipient, the text with its placeholder filled
            // and its space encoded as %20, and the sender.
            assertEquals("http://www.gatesms.eu/sms_api.php?login=gab&pass=haslo&to=600100200&msg=Przypomnienie%20Jan&from=Gabinet",
                    SendSMS.getInstance().getNotifySmsSendLink("Jan", "Kowalski", "600100200", null));
            assertTrue(options.getDoRemindSms());
            assertFalse(options.getUpdateEnabled());
            assertEquals("lekarz1", EWusController.getInstance().getAllProfile().get(0).getLogin());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void databaseCardMovesTheProgramToPostgresWithItsSettings() throws Exception {
        // A missing host skips the test instead of failing it; test.pg.user and test.pg.pass are
        // read as well.
        Assume.assumeTrue(System.getProperty("test.pg.host") != null);
        // The name is the prefix plus the first 12 characters of a UUID without dashes, 22
        // characters in all. Keeping it in pgName lets closeAll drop the database.
        pgName = "zabus_opt_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        try (Connection conn = TestDatabase.pgConnection("postgres")) {
            conn.createStatement().execute("CREATE DATABASE " + pgName);
        }
        // This value is stored in the SQLite database before the move. With db_copy_props ticked
        // it must show up in PostgreSQL afterwards.
        options.setEmailPort(2526);
        options.flushRemoteProps();

        OptionsDialog dialog = open();
        show(dialog, DB);
        // The public database data can be edited only after the password dialog accepts the
        // password.
        TestGui.click(dialog, BUNDLE.getString("edit_public_data"));
        VerifyPasswordDialog verify = TestGui.window(VerifyPasswordDialog.class, null);
        type(verify, "passwordPF", "admin");
        TestGui.click(TestGui.named(verify, "okButton", JButton.class));
        TestGui.click(dialog, "Postgre SQL");
        type(dialog, "postgresHostTF", System.getProperty("test.pg.host"));
        type(dialog, "postgresUserTF", System.getProperty("test.pg.user"));
        type(dialog, "postgresPassPF", System.getProperty("test.pg.pass"));
        type(dialog, "postgresDatabaseTF", pgName);
        tick(dialog, "db_copy_props", true);
        TestGui.click(dialog, BUNDLE.getString("ok_save"));
        // the card is checked before saving: the new database is installed and the result shown
        DbConnCheckDialog check = TestGui.window(DbConnCheckDialog.class, null);
        JButton close = TestGui.named(check, "closeButton", JButton.class);
        // The close button is enabled only once the check has finished.
        waitFor(close::isEnabled);
        TestGui.click(close);
        closed(dialog);

        assertTrue(dialog.isDatabaseChanged());
        // Reconnecting with the saved settings shows which database the program now uses.
        ZabusControler.getInstance().connectToDatabase(); // as the restart that follows does
        assertTrue(Database.getInstance().getConnection().getMetaData().getURL().endsWith("/" + pgName));
        options.loadRemoteProps();
        assertEquals(2526, options.getEmailPort());
    }

    @Test
    public void cardsRefuseWhatTheirUsersCannotTake() throws Exception {
        OptionsDialog dialog = open();
        show(dialog, MAIL);
        tick(dialog, "mail_notify_enabled", true);
        // A host made of one space must be refused like an empty one.
        type(dialog, "hostTF", " ");
        assertRefused(dialog, MAIL, "mail_validation_host");
        type(dialog, "hostTF", "127.0.0.1");
        // 70000 is above the highest TCP port, 65535.
        type(dialog, "portTF", "70000");
        assertRefused(dialog, MAIL, "mail_validation_port");
        type(dialog, "portTF", "25");
        // Mail is switched off again so that only the SMS card can refuse the next move.
        tick(dialog, "mail_notify_enabled", false);
        show(dialog, SMS);
        tick(dialog, "sms_notify_enabled", true);
        JComboBox<?> gateway = TestGui.named(dialog, "serverCB", JComboBox.class);
        // The custom URL item makes the card use urlTF, whose text here is not an address.
        SwingUtilities.invokeAndWait(() -> gateway.setSelectedItem(BUNDLE.getString("sms_custom_url")));
        type(dialog, "urlTF", "bramka bez adresu");
        assertRefused(dialog, SMS, "sms_validation_url");
        // Both SMS switches are turned off so that leaving the card passes its check.
        tick(dialog, "sms_notify_enabled", false);
        tick(dialog, "sms_remind_enabled", false);
        show(dialog, BACKUP);
        tick(dialog, "backup_enabled", true);
        type(dialog, "intervalTF", "0");
        assertRefused(dialog, BACKUP, "backup_validation_interval");
        // OK on a refused card keeps the dialog open and saves nothing
        TestGui.click(dialog, BUNDLE.getString("ok_save"));
        // The same message appears under the db_error title, and answer presses OK and returns the
        // message text.
        assertEquals(BUNDLE.getString("backup_validation_interval"), TestGui.answer(BUNDLE.getString("db_error"), "OK"));
        assertTrue(dialog.isShowing());
        // Still false, as openMainWindow left it, because nothing was saved.
        assertFalse(options.getBackupEnabled());
    }

    /** Leaving the card shows the message and brings the list back to the card. */
    private static void assertRefused(OptionsDialog dialog, int card, String messageKey) throws Exception {
        // Selecting the next card runs the current card's check. The list then has to return to
        // card within the waitFor limit.
        show(dialog, card + 1);
        assertEquals(BUNDLE.getString(messageKey), TestGui.answer(BUNDLE.getString("db_error"), "OK"));
        waitFor(() -> TestGui.named(dialog, "optionsList", JList.class).getSelectedIndex() == card);
    }

    private static OptionsDialog open() throws Exception {
        // The dialog is modal, so setVisible blocks until it closes. invokeLater keeps the test
        // thread free to find and drive the dialog.
        SwingUtilities.invokeLater(() -> new OptionsDialog(zabusView.getZabusViewFrame(), true, ZabusControler.getInstance()).setVisible(true));
        return TestGui.window(OptionsDialog.class, null);
    }

    /** OK closes the dialog first and then refreshes the main window in the same event. */
    private static void closed(OptionsDialog dialog) throws Exception {
        // Once the dialog is disposed it is no longer displayable. The empty invokeAndWait returns
        // only after the event that is still running, including the refresh, has finished.
        waitFor(() -> !dialog.isDisplayable());
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static void tick(Container in, String key, boolean selected) throws Exception {
        // Clicks only when the state differs, so calling it twice with the same value changes
        // nothing.
        AbstractButton box = TestGui.button(in, BUNDLE.getString(key));
        if (box.isSelected() != selected) {
            TestGui.click(box);
        }
    }

    private static void show(OptionsDialog dialog, int card) throws Exception {
        JList<?> list = TestGui.named(dialog, "optionsList", JList.class);
        // invokeLater is used because leaving an invalid card opens a modal message, which would
        // block an invokeAndWait call and stop the test thread from answering it.
        SwingUtilities.invokeLater(() -> list.setSelectedIndex(card));
    }

    private static void tab(OptionsDialog dialog, int index) throws Exception {
        JTabbedPane tabs = TestGui.named(dialog, "tabbedPane", JTabbedPane.class);
        // A tab change opens nothing, so the test can wait for it to finish.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
    }

    private static void type(Container in, String field, String text) throws Exception {
        TestGui.type(TestGui.named(in, field, JTextComponent.class), text);
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        // The check runs on the test thread. After 30 seconds without success the assertion fails
        // with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!check.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}

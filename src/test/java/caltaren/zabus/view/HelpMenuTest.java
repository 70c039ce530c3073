/*
 * Drives the main window's menus against a local GreenMail SMTPS server. It checks the recipient
 * and body of each message sent, that a failed send is reported in a dialog, and the answer to the
 * update check. Class setup builds the database and loads remote options. It then starts the
 * server, makes a JVM-wide SSL context that trusts the server's bundled certificate, and builds
 * the view on the event thread. tearDown undoes these steps. Mailboxes are emptied before each
 * test, so received can demand exactly one message.
 */
package caltaren.zabus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.TestGui;
import caltaren.zabus.opinion.view.OpinionsDialog;
import caltaren.zabus.persistence.SysOptions;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.security.KeyStore;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Menu Pomoc/Narzedzia glownego okna: opinia i prosba o nowa funkcje dochodza do serwera pocztowego
 * z email.properties (GreenMail, SMTPS na localhost:3465), a sprawdzenie aktualizacji w wersji
 * ograniczonej czasowo konczy sie odmowa.
 */
public class HelpMenuTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static GreenMail smtps;
    private static SSLContext defaultSsl;
    private static zabusView view;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        // Remote options are loaded before the view is created.
        SysOptions.getInstance().loadRemoteProps();
        startServer();
        // certyfikat serwera testowego jest samopodpisany: zaufany tylko w tym tescie
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The keystore comes from the resource bundled on GreenMail's classpath and is opened with
        // that file's password. It feeds the trust manager below.
        ks.load(GreenMail.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Key managers and the random source are left null, so only the set of trusted
        // certificates differs from the defaults.
        ssl.init(null, tmf.getTrustManagers(), null);
        // The previous default is kept because setDefault changes the whole JVM; tearDown puts it
        // back.
        defaultSsl = SSLContext.getDefault();
        SSLContext.setDefault(ssl);
        // invokeAndWait builds the view on the event thread and returns only once it exists, so
        // the first test always has a view to click.
        SwingUtilities.invokeAndWait(() -> view = new zabusView(ZabusControler.getInstance()));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Windows are closed first, then the SSL default is restored, then the server and the
        // database are shut down.
        TestGui.closeAll();
        SSLContext.setDefault(defaultSsl);
        smtps.stop();
        TestDatabase.close(null);
    }

    @Before
    public void emptyMailboxes() throws Exception {
        // Purged before each test because received asserts that exactly one message has arrived.
        smtps.purgeEmailFromAllMailboxes();
    }

    @Test
    public void opinionArrives() throws Exception {
        click("Wyślij opinię");
        OpinionsDialog dialog = TestGui.window(OpinionsDialog.class, null);
        TestGui.type(TestGui.named(dialog, "terminarzArea", JTextArea.class), "Terminarz jest bardzo wygodny");
        TestGui.type(TestGui.named(dialog, "emailField", JTextField.class), "dr.nowak@localhost");
        TestGui.click(dialog, "Wyślij");
        // After sending, the thank-you dialog must be confirmed before the mail is checked.
        TestGui.click(TestGui.window(Dialog.class, "Dziękujemy"), "OK");
        String body = received("opinie@localhost");
        // The body is passed as the assertion message, so a failure shows what actually arrived.
        assertTrue(body, body.contains("Terminarz jest bardzo wygodny"));
        assertTrue(body, body.contains("dr.nowak@localhost"));
    }

    @Test
    public void featureRequestArrives() throws Exception {
        click("Zaproponuj nową funkcję");
        Dialog dialog = TestGui.window(Dialog.class, "Prośba o nową funkcję");
        TestGui.type(first(dialog, JTextArea.class), "Eksport terminarza do pliku CSV");
        TestGui.click(dialog, "OK");
        TestGui.click(TestGui.window(Dialog.class, "Dziękujemy"), "OK");
        String body = received("funkcje@localhost");
        assertTrue(body, body.contains("Eksport terminarza do pliku CSV"));
    }

    @Test
    public void failedSendingIsReported() throws Exception {
        // With the server stopped, both the opinion and the feature request must fail, each with
        // its own error dialog title.
        smtps.stop();
        try {
            click("Wyślij opinię");
            OpinionsDialog dialog = TestGui.window(OpinionsDialog.class, null);
            TestGui.type(TestGui.named(dialog, "inneArea", JTextArea.class), "Poczta nie dojdzie");
            TestGui.click(dialog, "Wyślij");
            TestGui.click(TestGui.window(Dialog.class, "Nie udało się wysłać wiadomości"), "OK");
            click("Zaproponuj nową funkcję");
            Dialog feature = TestGui.window(Dialog.class, "Prośba o nową funkcję");
            TestGui.type(first(feature, JTextArea.class), "Eksport terminarza do pliku CSV");
            TestGui.click(feature, "OK");
            TestGui.click(TestGui.window(Dialog.class, "Nie udało się wysłać prośby"), "OK");
        } finally {
            // Started again in finally so later tests and tearDown always find a running server,
            // even when an assertion above fails.
            startServer();
        }
    }

    @Test
    public void updateRefusedInTrial() throws Exception {
        // The text returned by TestGui.answer for the dialog titled Informacja is compared with
        // the expected refusal.
        click("Sprawdź aktualizacje");
        assertEquals("Aktualizacje programu nie są dostępne w wersji ograniczonej czasowo",
                TestGui.answer("Informacja", "OK"));
    }

    private static void startServer() {
        smtps = new GreenMail(new ServerSetup(3465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        smtps.start();
    }

    /** Pozycja menu glownego okna o danym tekscie, wybrana jak mysza. */
    private static void click(String text) throws Exception {
        JMenuBar bar = view.getJMenuBar();
        // Only the top-level menus and their direct items are searched; the first item whose text
        // matches is clicked.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            // JMenuBar.getMenu returns null for a bar component that is not a JMenu, hence the
            // null guard.
            for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                // JMenu.getItem returns null for separators, so those entries are skipped.
                if (item != null && text.equals(item.getText())) {
                    TestGui.click(item);
                    return;
                }
            }
        }
        // Reached only when no item in any menu has the given text.
        throw new AssertionError("no menu item " + text);
    }

    private static String received(String recipient) throws Exception {
        // Waits up to 20000 ms for at least one message, then demands exactly one and checks that
        // its first recipient is the expected address.
        assertTrue("mail to " + recipient, smtps.waitForIncomingEmail(20000, 1));
        MimeMessage[] mails = smtps.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals(recipient, mails[0].getAllRecipients()[0].toString());
        return GreenMailUtil.getBody(mails[0]);
    }

    /**
     * Depth-first search in component order: a component is tested before its children, and the
     * first match wins. Returns null when nothing in the tree has the type. The feature request
     * dialog's text area is found this way, by type rather than by name.
     */
    private static <T extends Component> T first(Container in, Class<T> type) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = first((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

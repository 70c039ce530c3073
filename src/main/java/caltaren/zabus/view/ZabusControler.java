/*
 * Runs the application's start-up and session services from one lazily created singleton. startUp
 * runs a fixed sequence: a reset argument forces first-run mode, then the user picks a language,
 * the controller bundle loads for that locale, the serial or trial check runs, and on first run a
 * configuration wizard writes its results into the shared SysOptions. Dialogs in this sequence are
 * built on the Swing event thread through IctSwingUtils.submit or invokeAndWait, while the calling
 * thread blocks on their result. Other methods connect to the main and archive databases, check
 * database, software and PostgreSQL versions, and enforce single-instance locks. controlerBundle
 * stays null until startUp, canStart or canStart2 loads it, and every dialog text here is read
 * from it.
 */
package caltaren.zabus.view;

import caltaren.zabus.Main;
import caltaren.zabus.dao.DaoUtils;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.opinion.view.StarterQuestionDialog;
import caltaren.zabus.persistence.MyPasswordStore;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.server.ZabusServer;
import caltaren.zabus.service.EwusService;
import caltaren.zabus.trial.TrialController;
import caltaren.zabus.utils.IctSwingUtils;
import caltaren.zabus.utils.JustOneLock;
import caltaren.zabus.utils.JustOneLockGlobalForUpgrade;
import caltaren.zabus.utils.SerialChecker;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.OperationCanceledException;
import caltaren.zabus.view.exceptions.viewDatabaseException;
import caltaren.zabus.view.utils.ThemeController;
import caltaren.zabus.view.wizard.OptionsWizardBranchController;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicColorChooserUI;

import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.DefaultUserNameStore;
import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.pushingpixels.substance.api.skin.OfficeSilver2007Skin;

public class ZabusControler {

    /**
     * doReset matches this by substring, so any argument that contains it, for example "--reset",
     * also triggers a reset.
     */
    public static final String ARGS_RESET = "-reset";
    /**
     * Loaded by startUp for the locale the user chose. canStart and canStart2 replace it with a
     * bundle for the current default locale when they need to show their alert.
     */
    private ResourceBundle controlerBundle = null;
    /**
     * Informacja nt nazwy programu.
     */
    public static final String PROG_NAME = "IncomDENT";
    /**
     * Handshake flag for visualLogin. The calling thread sets it false before queueing the login
     * window, and the window-closed listener sets it true. Both writes happen while holding lock,
     * so the waiting loop sees the change after notifyAll.
     */
    private volatile Boolean isFinished = false;
    /**
     * Set to false only when the login window closes without success. Nothing here sets it back to
     * true, so once a login fails, every later visualLogin call also ends with
     * OperationCanceledException.
     */
    private volatile Boolean canLogin = true; // potrzebne do obslugi wyjatkow i anulowania
    /**
     * Monitor shared by the thread blocked in visualLogin and the event-thread listener that wakes
     * it.
     */
    private final Object lock = new Object(); // potrzebne do zapewnienia poprawnej synchronizacji
    /**
     * Every setting in this class is read and written through this shared options object. Changes
     * become persistent only when flushLocalPrefs or flushRemoteProps is called.
     */
    private static final SysOptions sysOptions = SysOptions.getInstance();
    private static ZabusControler instance = null;
    private zabusView zv = null;

    /**
     * Zastosowanie prywatnego konstruktora ma na celu zapewnienie, że tworzenie
     * singletona będzie odbywać się zgodnie z jego filozofią
     */
    private ZabusControler() {
    }

    /**
     * Singleton Controllera
     *
     * @return referencja do obiektu Controlera
     */
    public static ZabusControler getInstance() {
        // The instance is created on the first call, and every later call returns the same object.
        if (instance == null) {
            instance = new ZabusControler();
        }
        return instance;
    }

    /**
     * Metoda odpowiedzialna za uruchamianie najwczesniejszych komponentow
     * aplikacji
     *
     * @throws OperationCanceledException - gdzy proces uruchamiania
     * przerwany
     */
    public void startUp(String[] args) throws OperationCanceledException {
        // Forcing first-run mode makes langChooser prompt again, loadTheme reset the skin, and
        // optionsLoader rerun the wizard.
        if (doReset(args)) {
            sysOptions.setFirstRun(true);
        }
        // Must run before the bundle lookup below, because it sets JComponent's default locale,
        // and that locale selects the bundle.
        langChooser();
        controlerBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle", JComponent.getDefaultLocale());
        // Runs after the bundle is loaded, because the trial messages it may show come from
        // controlerBundle.
        serialAuthentification();
        // Does anything only in first-run mode. A cancelled wizard leaves startUp through
        // OperationCanceledException, so the success line is never printed.
        optionsLoader();
        System.out.println("StartUP finished sucessfully");
    }

    private boolean doReset(String[] args) {
        boolean doReset = false;
        // Stops at the first matching argument. An empty array leaves the result false.
        for (String string : args) {
            if (string.contains(ARGS_RESET)) {
                doReset = true;
                break;
            }
        }
        return doReset;
    }

    public void loadTheme() throws InterruptedException, InvocationTargetException {
        // On first run the theme is reset to Substance with the Office Silver 2007 skin and saved
        // at once, so a reset start always begins from this default.
        if (sysOptions.getFirstRun()) {
            sysOptions.setThemeNumber(ThemeController.themeToIndex(ThemeController.Theme.Substance));
            sysOptions.setThemeSubstanceName(OfficeSilver2007Skin.class.getName());
            sysOptions.flushLocalPrefs();
        }

        int index = sysOptions.getThemeNumber();
        // The Substance theme is stored as a skin class name. Any other stored index is mapped
        // back to a theme and loaded without a skin name.
        if (ThemeController.themeToIndex(ThemeController.Theme.Substance) == index) {
            String themeClass = sysOptions.getThemeSubstanceName();
            //obsługa sytemu nazw ze wzgledu na to, ze w nowszych
            // wersjach Substance pakiety zostaly zaktualizowane
            if (themeClass != null && themeClass.contains("org.jvnet.substance.skin")) {
                // Example: a stored name "org.jvnet.substance.skin.X" becomes
                // "org.pushingpixels.substance.api.skin.X" before it is loaded.
                themeClass = themeClass.replace("org.jvnet.substance.skin", "org.pushingpixels.substance.api.skin");
            }
            // With no stored skin name, no theme is loaded and the current look-and-feel defaults
            // stay in place.
            if (themeClass != null) {
                ThemeController.loadSubstanceTheme(themeClass);
            }
        } else {
            ThemeController.loadTheme(ThemeController.indexToTheme(index), null);
        }
    }

    /**
     * Writes Polish texts for the JFileChooser labels, tooltips and buttons into the UIManager
     * defaults. It is called only when the chosen language is "pl", and it must run before any
     * file chooser is created, because choosers read these keys when they are built.
     */
    private void hackForPlJFileChooser() {
        UIManager.put("FileChooser.lookInLabelText", "Szukaj w:");
        UIManager.put("FileChooser.fileNameLabelText", "Nazwa pliku:");
        UIManager.put("FileChooser.filesOfTypeLabelText", "Pliki typu:");

        UIManager.put("FileChooser.upFolderToolTipText", "Do góry o jeden poziom");
        UIManager.put("FileChooser.homeFolderToolTipText", "Katalog domowy");
        UIManager.put("FileChooser.newFolderToolTipText", "Nowy katalog");
        UIManager.put("FileChooser.listViewButtonToolTipText", "Lista");
        UIManager.put("FileChooser.detailsViewButtonToolTipText", "Szczegóły");

        UIManager.put("FileChooser.saveButtonText", "Zapisz");
        UIManager.put("FileChooser.openButtonText", "Otwórz");
        UIManager.put("FileChooser.cancelButtonText", "Anuluj");
        UIManager.put("FileChooser.updateButtonText", "Uaktualnij");
        UIManager.put("FileChooser.helpButtonText", "Pomoc");

        UIManager.put("FileChooser.saveButtonToolTipText", "Zapisz");
        UIManager.put("FileChooser.openButtonToolTipText", "Otwórz");
        UIManager.put("FileChooser.cancelButtonToolTipText", "Anuluj");
        UIManager.put("FileChooser.updateButtonToolTipText", "Uaktualnij");
        UIManager.put("FileChooser.helpButtonToolTipText", "Pomoc");
    }

    /**
     * Wybranie jezyka aplikacji
     */
    private void langChooser() throws OperationCanceledException {



        // The user is prompted only when no language is stored or in first-run mode. Otherwise the
        // stored language is applied directly below.
        if (sysOptions.getLang() == null || sysOptions.getFirstRun()) {
            LocaleWrapper[] possibilities = loadAvailableLocales();

            LocaleWrapper currLang = null;
            // loadAvailableLocales puts the system's default language first when it is listed, so
            // a match here selects it without showing the dialog. Example: with a Polish system
            // and a list containing pl and en, pl is chosen silently. The list must have at least
            // one entry.
            if (possibilities[0].locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                currLang = possibilities[0];
            } else {
                // The combo box shows each LocaleWrapper by its toString, which is the display
                // name of the language. Cancelling the dialog returns null.
                currLang = (LocaleWrapper) JOptionPane.showInputDialog(null, "Wybierz język\nChoose language", "Język\\Language",
                        JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
                if (currLang == null) {
                    throw new OperationCanceledException("Przerwano w trakcie wyboru języka");
                }

            }
            // The choice is saved at once, so the next start skips the prompt unless it runs in
            // first-run mode.
            sysOptions.setLang(currLang.locale);

            sysOptions.flushLocalPrefs();
        }

        // The built-in Swing file chooser texts are overridden only for Polish. Other languages
        // keep the defaults.
        if (sysOptions.getLang().getLanguage().equals("pl")) {
            hackForPlJFileChooser();
        }
        //ustaw jezyk w swingu
        Locale.setDefault(sysOptions.getLang());
        // startUp uses this default locale when it looks up ControlerBundle, so the bundle follows
        // the chosen language.
        JComponent.setDefaultLocale(sysOptions.getLang());
        JFileChooser.setDefaultLocale(sysOptions.getLang());

    }

    /**
     * Odczyt dostępnych lokalizacji z pliku konfiguracyjnego
     *
     * @return tablica z obiektami opakowującymi obiekty klasy Locale
     */
    public LocaleWrapper[] loadAvailableLocales() {
        // The capacity of 5 is only an initial size hint. The list grows to fit any number of
        // entries.
        List<LocaleWrapper> locales = new ArrayList<LocaleWrapper>(5);

        InputStream in = ZabusControler.class.getClassLoader().getResourceAsStream("caltaren/zabus/internationalization/availableLanguages.properties");

        Properties props = new Properties();
        try {
            // A read error is swallowed, which leaves props empty and makes the method return an
            // empty array.
            props.load(in);
        } catch (IOException ex) {
            // blad odczytu jest ignorowany
        }

        // Only the property values are used, each one as a language code for the Locale
        // constructor. Properties is a hash table, so the order of values does not follow the
        // order of lines in the file.
        for (Object object : props.values()) {
            locales.add(new LocaleWrapper(new Locale((String) object)));
        }
        //ustaw pierswy jezyk na ten dewaultowy - jesli istnieje
        LocaleWrapper def = null;
        // Takes the first entry whose language equals the default locale's language. The country
        // part is not compared.
        for (LocaleWrapper lw : locales) {
            if (lw.locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                def = lw;
                break;
            }
        }

        // Moves the default language to the front and keeps the old first entry second. Example:
        // [en, de, pl] with default pl becomes [en, de] after the removal, [pl, de] after the set,
        // and [pl, en, de] after the insert.
        if (def != null) {
            locales.remove(def);
            LocaleWrapper temp = locales.get(0);
            locales.set(0, def);
            locales.add(1, temp);
        }

        return locales.toArray(new LocaleWrapper[0]);
    }

    /**
     * Prywatna metoda służąca do uwierzytelniania produktu
     */
    private void serialAuthentification() throws OperationCanceledException {

        // The same checker is later handed to the serial dialog, which validates what the user
        // types.
        SerialChecker checker = new SerialChecker();
        TrialController.Result trialResult = null;
        boolean verify = false;
        // A stored serial with its data is checked. Verification is needed only if the check
        // fails, and the trial state is not consulted in this branch.
        if (sysOptions.getSerialNumber() != null && sysOptions.getSerialData() != null) {
            String dane = sysOptions.getSerialData();
            String serial = sysOptions.getSerialNumber();
            boolean isValid = checker.check(dane, serial);
            if (!isValid) {
                verify = true;
            }
        } else {
            //sprawdzenie czy trial
            if (!TrialController.getInstance().isTrial()) {
                verify = true;
            } else {
                trialResult = TrialController.getInstance().isExpired();
                if (trialResult != TrialController.Result.ContiniueTrial) {
                    verify = true;
                }
            }

        }

        if (verify) {
            final String msg;
            // msg stays null when there is no trial result, which covers a missing or invalid
            // serial on a non-trial installation. The serial dialog is then opened without an
            // extra message.
            if (trialResult == null || trialResult == TrialController.Result.ContiniueTrial) {
                msg = null;
            } else {
                // For an expired trial, a question dialog is shown first. Its state decides
                // whether to go on to activation or to cancel start-up.
                if (trialResult == TrialController.Result.ExpiredTrial) {
                    msg = controlerBundle.getString("trial_finished_msg");

                    // The modal dialog is created and shown on the event thread, and get blocks
                    // this thread until the dialog is closed.
                    Future<StarterQuestionDialog> showSerialResult = IctSwingUtils.submit(new Callable<StarterQuestionDialog>() {
                        @Override
                        public StarterQuestionDialog call() throws Exception {
                            StarterQuestionDialog questionDialog = new StarterQuestionDialog(null, true);
                            questionDialog.setLocationRelativeTo(null);
                            questionDialog.setVisible(true);

                            return questionDialog;
                        }
                    });

                    try {
                        String state = showSerialResult.get().getState();
                        // Start-up continues only when the returned state is contained in the text
                        // "ACTIVATION", for example the state "ACTIVATION" itself.
                        if (!"ACTIVATION".contains(state)) {
                            throw new OperationCanceledException("Przerwano process uwierzytelniania");
                        }

                    } catch (InterruptedException ex) {
                        throw new OperationCanceledException(ex);
                    } catch (ExecutionException ex) {
                        // The cause is unwrapped, so the exception reports what the dialog code
                        // threw rather than the Future's wrapper.
                        throw new OperationCanceledException(ex.getCause());
                    }

                } else {
                    // Any other trial result that is not a plain continuation gets the
                    // time-shifted message.
                    msg = controlerBundle.getString("time_shifted_msg");
                }
            }
            // Reached in every case that needs verification, including an expired trial whose
            // question dialog chose activation.
            serialAuthenticationDialog(msg, checker);
        }
    }

    /**
     * Zapis mapy wyjsciowej z wizarda do opcji programu
     */
    private static void mapToPropertiesOptions(Map map, SysOptions opt) {

        // Remote properties are loaded and local preferences cleared before anything is written.
        // The wizard output therefore replaces earlier local settings instead of merging with
        // them.
        sysOptions.loadRemoteProps();
        sysOptions.clearLocalPrefs();

        // Map keys are the wizard's component names, and the radio values are unboxed as Boolean,
        // so each radio key must be present. When neither radio is true, the database settings are
        // left untouched.
        if ((Boolean) map.get("sqliteRadio")) {
            opt.setDbType(1); // SQLite

            String sqliteFileName = (String) map.get("sqlitePath");
            opt.setSqliteFileName(sqliteFileName);
        } else if ((Boolean) map.get("postgresRadio")) {
            opt.setDbType(0); // PostgreSQL

            String host = (String) map.get("postgresHost");
            String user = (String) map.get("postgresUser");
            String pass = (String) map.get("postgresPass");
            String database = (String) map.get("postgresData");
            Boolean ssl = (Boolean) map.get("postgresSsl");
            // Connection fields are trimmed, so stray spaces typed in the wizard are not stored.
            opt.setPostgresHost(host.trim());
            opt.setPostgresUser(user.trim());
            opt.setPostgresPass(pass.trim());
            opt.setPostgresDatabase(database.trim());
            opt.setPostgresSsl(ssl);
            // The backup flag is written only in the PostgreSQL branch. A SQLite configuration
            // does not set it here.
            opt.setBackupEnabled((Boolean) map.get("backupEnabled"));
        }

        // The length and break values come from the wizard spinners as Date objects.
        opt.setLengthDate((Date) map.get("lengthSpin"));
        opt.setBreakDate((Date) map.get("breakSpin"));

        // Each weekday follows the same pattern. When enabled, its begin and end times are stored;
        // when disabled, only the flag is set false.
        if ((Boolean) map.get("monEnabledCB")) {
            opt.setScheduleInMon(true);
            opt.setMonBeginDate((Date) map.get("MonBeginSpin"));
            opt.setMonEndDate((Date) map.get("MonEndSpin"));
        } else {
            opt.setScheduleInMon(false);
        }
        if ((Boolean) map.get("tueEnabledCB")) {
            opt.setScheduleInTue(true);
            opt.setTueBeginDate((Date) map.get("TueBeginSpin"));
            opt.setTueEndDate((Date) map.get("TueEndSpin"));
        } else {
            opt.setScheduleInTue(false);
        }

        if ((Boolean) map.get("wedEnabledCB")) {
            opt.setScheduleInWed(true);
            opt.setWedBeginDate((Date) map.get("WedBeginSpin"));
            opt.setWedEndDate((Date) map.get("WedEndSpin"));
        } else {
            opt.setScheduleInWed(false);
        }

        if ((Boolean) map.get("thuEnabledCB")) {
            opt.setScheduleInThu(true);
            opt.setThuBeginDate((Date) map.get("ThuBeginSpin"));
            opt.setThuEndDate((Date) map.get("ThuEndSpin"));
        } else {
            opt.setScheduleInThu(false);
        }
        if ((Boolean) map.get("friEnabledCB")) {
            opt.setScheduleInFri(true);
            opt.setFriBeginDate((Date) map.get("FriBeginSpin"));
            opt.setFriEndDate((Date) map.get("FriEndSpin"));
        } else {
            opt.setScheduleInFri(false);
        }
        // The Saturday and Sunday checkbox keys use a different naming pattern from Monday to
        // Friday. These exact keys are what the wizard map must contain.
        if ((Boolean) map.get("scheduleSatCB")) {
            opt.setScheduleInSat(true);
            opt.setSatBeginDate((Date) map.get("SatBeginSpin"));
            opt.setSatEndDate((Date) map.get("SatEndSpin"));
        } else {
            opt.setScheduleInSat(false);
        }
        if ((Boolean) map.get("scheduleSunCB")) {
            opt.setScheduleInSun(true);
            opt.setSunBeginDate((Date) map.get("SunBeginSpin"));
            opt.setSunEndDate((Date) map.get("SunEndSpin"));
        } else {
            opt.setScheduleInSun(false);
        }
        opt.setOldAppData(false);

        // The key may be missing from the map, so containsKey guards the unboxing. When set, the
        // demo login is added to the login pane's user-name store under the "logins" node, made
        // the last login, and its password stored under the "passes" node.
        if (map.containsKey("demoAddUser") && (Boolean) map.get("demoAddUser")) {
            String login = (String) map.get("demoAddUserLogin");
            String pass = (String) map.get("demoAddUserPassword");
            DefaultUserNameStore userNames = new DefaultUserNameStore();
            userNames.setPreferences(sysOptions.getPrefs().node("logins"));
            userNames.addUserName(login);
            userNames.saveUserNames();
            opt.setLastLogin(login);

            MyPasswordStore passStore = new MyPasswordStore(opt.getPrefs().node("passes"));
            passStore.set(login, null, pass.toCharArray());
        }

        // Both the local and remote stores are flushed at the end, so nothing from the wizard is
        // persisted if an earlier cast or unboxing throws.
        sysOptions.flushLocalPrefs();
        sysOptions.flushRemoteProps();

    }

    /**
     * Metoda prywatna odpowiedzialna za wybór sposób konfiguracji opcji
     * programu
     *
     * @throws OperationCanceledException - w przypadku wyjatkow podczas
     * wykonywania wizarda
     */
    private void optionsLoader() throws OperationCanceledException {


        // The wizard is shown only in first-run mode. Otherwise the saved options are used as they
        // are.
        if (sysOptions.getFirstRun()) {
            OptionsWizardBranchController brancher = new OptionsWizardBranchController();
            // tworzenie wizarda
            final Wizard wiz = brancher.createWizard();
            Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension screenDim = tk.getScreenSize();
            Dimension windowDim = new Dimension(750, 520);

            // Centres a 750x520 window on the screen. Example: on a 1920x1080 screen, x =
            // (1920-750)/2 = 585 and y = (1080-520)/2 = 280.
            final Rectangle wizardPos = new Rectangle((int) (screenDim.getWidth() - windowDim.getWidth()) / 2, (int) (screenDim.getHeight() - windowDim.getHeight()) / 2, windowDim.width, windowDim.height);

            // The wizard runs on the event thread, and get below blocks the start-up thread until
            // it finishes.
            Future<Map> wizardResult = IctSwingUtils.submit(new Callable<Map>() {
                @Override
                public Map call() throws Exception {
                    return (Map) WizardDisplayer.showWizard(wiz, wizardPos);
                }
            });

            try {

                Map settings = wizardResult.get();

                // A null map means the user cancelled the wizard, and nothing is written to the
                // options.
                if (settings == null) {
                    System.out.println("wizard canceled");
                    throw new OperationCanceledException("Anulowano działanie wizarda konfiguracji");
                } else {
                    System.out.println("wizard finished successfuly");
                }
                mapToPropertiesOptions(settings, sysOptions);

            } catch (InterruptedException ex) {
                throw new OperationCanceledException(ex);
            } catch (ExecutionException ex) {
                throw new OperationCanceledException(ex.getCause());
            }




        }
    }

    /**
     * Shows a single close button, so the returned index is 0 for that button, or
     * JOptionPane.CLOSED_OPTION if the window is closed.
     */
    private int showCriticalErrorDialog() {
        Object[] options = {controlerBundle.getString("close_app")};
        int n = JOptionPane.showOptionDialog(null,
                controlerBundle.getString("critical_err_msg"),
                controlerBundle.getString("err"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null, options, options[0]);
        return n;
    }

    /**
     * Shows a single acknowledge button. It is used when the database is locked for an upgrade.
     */
    private int showDatabaseLockedDialog() {
        Object[] options = {controlerBundle.getString("dbcon_ok")};
        int n = JOptionPane.showOptionDialog(null,
                controlerBundle.getString("dbcon_lock_msg"),
                controlerBundle.getString("dbcon_err"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null, options, options[0]);
        return n;
    }

    /**
     * Shows two buttons, and the second one has index 1, which equals JOptionPane.NO_OPTION.
     * connectToDatabase relies on that value to detect a reset request. The error code's enum name
     * is appended to the message.
     */
    private int showErrDialog(Enum err) {

        Object[] options = {controlerBundle.getString("dbcon_ok"),
            controlerBundle.getString("dbcon_ok_reset")};
        int n = JOptionPane.showOptionDialog(null,
                controlerBundle.getString("dbcon_err_msg") + " " + err,
                controlerBundle.getString("dbcon_err"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null, options, options[0]);
        return n;
    }

    /**
     * Builds and shows the dialog on the event thread and waits for the choice. Like any
     * invokeAndWait call, it must not be called from the event thread itself. host, dbname and
     * user fill the dbcon_data format, and str, when not null, is a bundle key whose text is
     * appended as the description.
     */
    public int showErrDialog(final String str, final String host, final String dbname, final String user) {

        final AtomicReference<Integer> result = new AtomicReference<Integer>();

        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    Object[] options = {controlerBundle.getString("dbcon_ok"),
                        controlerBundle.getString("dbcon_ok_reset"),
                        controlerBundle.getString("dbcon_create_database")};
                    int v = JOptionPane.showOptionDialog(null,
                            controlerBundle.getString("dbcon_err_check_msg") + " " + String.format(controlerBundle.getString("dbcon_data"), host, dbname, user) + (null != str ? controlerBundle.getString("dbcon_err_desc") + controlerBundle.getString(str) : ""),
                            controlerBundle.getString("dbcon_err"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.ERROR_MESSAGE,
                            null, options, options[0]);
                    // Stores the index of the chosen button, 0 to 2, or -1 if the dialog is
                    // closed. The AtomicReference hands it back to the waiting thread.
                    result.set(v);
                }
            });
        } catch (InterruptedException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
        }

        return result.get();

    }

    /**
     * The main view frame is the dialog's parent. The call blocks until the user dismisses the
     * dialog and must not be made from the event thread.
     */
    public void showDatabasePingErrDialog() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(zabusView.getZabusViewFrame(),
                            controlerBundle.getString("dbcon_err_ping_err_msg"),
                            controlerBundle.getString("dbcon_err_ping_err"),
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        } catch (InterruptedException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean checkPostgreSQLDatabaseExists() {
        return DaoUtils.checkPostgreSQLDatabaseExists();
    }

    public void connectToDatabase() throws viewDatabaseException {
        final Database db = Database.getInstance();
        // An open connection is closed first, so the new connection uses the current settings.
        if (db.isConnected()) {
            db.closeConnection();
        }
        try {
            DaoUtils.connectToDB(db);
        } catch (DatabaseException ex) {
            final Enum enumm = ex.getCode();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // An upgrade lock gets its own message. For any other error, choosing the
                        // second button turns on first-run mode, so the next startUp runs the
                        // configuration wizard again.
                        if (enumm == DatabaseExceptionCode.LockedForUpgrade) {
                            showDatabaseLockedDialog();
                        } else {
                            int choosen = showErrDialog(enumm);
                            if (choosen == JOptionPane.NO_OPTION) {
                                sysOptions.setFirstRun(true);
                            }
                        }
                    }
                });

            } catch (InterruptedException ex1) {
                Log.getLogger().log(Level.SEVERE, null, ex1);
            } catch (InvocationTargetException ex1) {
                Log.getLogger().log(Level.SEVERE, null, ex1);
            }
            // Thrown after the dialog in every failure case, including when showing the dialog
            // itself failed and was only logged.
            throw new viewDatabaseException("Niemozna nawiazac połaczenia z baza danych");
        }
    }

    public void connectToArchiveDatabase() throws DatabaseException {
        // The main Database instance is reused. Its current connection is closed and it is
        // reconnected to the archive database.
        Database db = Database.getInstance();
        if (db.isConnected()) {
            db.closeConnection();
        }
        DaoUtils.connectToArchiveDB(db);
    }

    public void visualLogin() throws OperationCanceledException {
        // Everything in this runnable runs on the event thread. The caller must therefore not be
        // on the event thread, or the wait loop below would block the thread that has to show the
        // window.
        Runnable runer = new Runnable() {
            @Override
            public void run() {

                final CustomLoginPane loginPane = new CustomLoginPane(sysOptions, controlerBundle, PROG_NAME);
                loginPane.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {


                        Logger logger = Logger.getLogger(ZabusControler.class.getName());
                        // On success the current user is set up and the main view label updated.
                        // Any exception there is swallowed, so a failed label update still counts
                        // as a successful login.
                        if (loginPane.getStatus() == JXLoginPane.Status.SUCCEEDED) {

                            try {
                                User user = CurrentUser.login(sysOptions.getLogin());
                                zabusView.loggeduser.setText("Zalogowany użytkownik: " + user.getFirstName() + " " + user.getLastName());
                            } catch (Exception ex) {
                            }

                            logger.log(Level.INFO, "Login succeeded: {0}", sysOptions.getLogin());
                        } else {
                            canLogin = false;
                            String failed = "Login failed:" + loginPane.getStatus();
                            logger.log(Level.INFO, failed);
                        }
                        // Runs whatever the outcome, so the waiting caller is always released once
                        // the window closes.
                        synchronized (lock) {

                            isFinished = true;
                            lock.notifyAll();
                        }
                    }
                });
                loginPane.setVisible(true);


            }
        };

        // Reset on the calling thread before the window is queued, so a true value left from an
        // earlier login cannot release the waiting caller early.
        synchronized (lock) {
            isFinished = false;
        }
        EventQueue.invokeLater(runer);


        synchronized (lock) {
            // The loop guards against spurious wake-ups. An interrupt is ignored and the thread
            // waits again, so only the closing of the login window ends the wait.
            while (!isFinished) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        // canLogin is read after the wait, once the listener has already written it.
        if (!canLogin) {
            throw new OperationCanceledException("Przerwano proces logowania");
        }
    }

    public boolean canStart2() {
        // Checks the global upgrade lock tied to this installation's random id. Start is refused
        // while that lock is present.
        JustOneLockGlobalForUpgrade upgradeLock = JustOneLockGlobalForUpgrade.getInstance(sysOptions.getRandomId());

        boolean canStart = !upgradeLock.checkLock();
        if (!canStart) {
            // The bundle is loaded here for the default locale, so the alert has texts whether or
            // not startUp has already run.
            controlerBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle");
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, controlerBundle.getString("cant_start_global_upgrade_lock_msg"), controlerBundle.getString("alert"), JOptionPane.ERROR_MESSAGE);
                    }
                });
            } catch (InterruptedException ex) {
                Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return canStart;
    }

    public boolean canStart() {
        // Refuses start when another instance with the same random id is reported active.
        JustOneLock lockChecker = new JustOneLock(sysOptions.getRandomId());
        boolean canStart = !lockChecker.isAppActive();
        if (!canStart) {
            controlerBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle");
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, controlerBundle.getString("cant_start_msg"), controlerBundle.getString("alert"), JOptionPane.ERROR_MESSAGE);
                    }
                });
            } catch (InterruptedException ex) {
                Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return canStart;
    }

    public void startDownloadEwusHistroy() {
        Runnable ewusMailSendedRunnable = new Runnable() {
            @Override
            public void run() {
                EwusService.getInstance().sendXmlHistory();
            }
        };
        // Each call starts a new thread, so the history send does not block the caller. Repeated
        // calls run in parallel.
        new Thread(ewusMailSendedRunnable).start();
    }

    public void startCheckEwusStatus() {
        // Unlike the history send, the status check runs on the event thread and can hold up the
        // interface while it works.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                EwusService.getInstance().checkEwusStatusByCurrentUser();
            }
        });
    }

    public void startMobileServer() {
        // The server starts only when the mobile option is enabled, on the port stored in the
        // options.
        if (sysOptions.getMobileEnabled()) {
            ZabusServer server = ZabusServer.getInstance();
            server.setPort(sysOptions.getMobileServerPort());
            server.startServer();

        }
    }

    public void showMainWindow() {
        final ZabusControler controler = this;
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // zv is assigned on the event thread, so getZabusView returns null until this
                // runnable has run. The view is also registered as the parent frame of the global
                // exception handler.
                zv = new zabusView(controler);
                Main.exh.setParentFrame(zv);
                zv.setVisible(true);
                zv.checkForUpdate(true);
            }
        });
    }

    //geter settera
    public static SysOptions getSysOptions() {
        return sysOptions;
    }

    /**
     * @return the zv
     */
    public zabusView getZabusView() {
        return zv;
    }

    /**
     * The method should be called only once. Each call shrinks fonts again; for example, size 13
     * becomes 11, and a second call turns that 11 into 9.
     */
    public void hackFonts() {
        //na systemach innych niz Windows czcionki sa pomniejszane
        boolean osIsWindows = (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0);
        if (osIsWindows) {
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Font f;
                Enumeration keys = UIManager.getDefaults().keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    Object value = UIManager.get(key);
                    // Only font values that come from the look-and-feel (FontUIResource) are
                    // changed. Fonts the application set explicitly are left alone.
                    if (value != null && value instanceof FontUIResource) {
                        f = UIManager.getFont(key);
                        if (f != null) {
                            int val = f.getSize();

                            // Maps exact sizes: 17 to 15, 14 to 12, 13 to 11, 39 to 33 and 11 to
                            // 9. Any other size is kept, but it is still stored again as a new
                            // FontUIResource.
                            switch (val) {
                                case 17:
                                    val = 15;
                                    break;
                                case 14:
                                    val = 12;
                                    break;
                                case 13:
                                    val = 11;
                                    break;
                                case 39:
                                    val = 33;
                                    break;
                                case 11:
                                    val = 9;
                                    break;

                            }
                            UIManager.put(key, new FontUIResource(f.deriveFont((float) (val))));

                        }

                    }
                }
            }
        });
    }

    public boolean checkDBVersion() {
        boolean ret = false;
        Database db = Database.getInstance();
        try {
            // Returns true only when the database version check passes. A mismatch queues the
            // error dialog and returns false at once, before the user has seen the dialog.
            if (db.checkDatabaseVersion()) {
                ret = true;
            } else {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object[] options = {controlerBundle.getString("close_app")};
                        JOptionPane.showOptionDialog(null,
                                controlerBundle.getString("incorrect_db_version_msg"),
                                controlerBundle.getString("err"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.ERROR_MESSAGE,
                                null, options, options[0]);
                    }
                });
            }
        } catch (SQLException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            // On a SQL error the critical dialog is shown on the calling thread, and the method
            // returns false.
            showCriticalErrorDialog();
        }

        return ret;
    }

    public boolean setSoftwareVersion() {
        boolean ret = true;
        Database db = Database.getInstance();
        // Remembers whether each database was already connected. Connections opened here are
        // closed at the end, and ones that were already open stay open.
        boolean wc = db.isConnected();
        Database db_arch = Database.getArchInstance();
        boolean wca = db_arch.isConnected();
        try {
            if (!wc) {
                DaoUtils.connectToDB(db);
            }
            try {
                // The main database is written first. If that fails, the method returns false
                // without touching the archive.
                db.setSoftwareVersion();
            } catch (SQLException ex) {
                Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
            if (!wca) {
                DaoUtils.connectToArchiveDB(db_arch);
            }
            // The archive database gets the same version record after the main one.
            db_arch.setSoftwareVersion();
        } catch (DatabaseException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            ret = false;
        } catch (SQLException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            ret = false;
        }
        if (!wc) {
            db.closeConnection();
        }
        if (!wca) {
            db_arch.closeConnection();
        }
        return ret;

    }

    public boolean checkSoftVersion() {
        boolean ret = false;
        Database db = Database.getInstance();
        try {
            // A version mismatch returns false at once and queues a dialog. Choosing its first
            // button starts the update task with a wait dialog, but only when registration data is
            // available.
            if (db.checkSoftwareVersion()) {
                ret = true;
            } else {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object[] options = {controlerBundle.getString("check_for_update"), controlerBundle.getString("close_app")};
                        int a = JOptionPane.showOptionDialog(null,
                                controlerBundle.getString("incorrect_soft_version_msg"),
                                controlerBundle.getString("err"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.ERROR_MESSAGE,
                                null, options, options[0]);
                        if (a == 0 && ZabusControler.getSysOptions().isRegisterDataAvailable()) {
                            UpdateWaitDialog waitDialog = new UpdateWaitDialog(null, true);
                            SwingWorker updateWorker = new UpdateTask(waitDialog, null, true);
                            updateWorker.execute();
                        }
                        System.out.println(a);
                    }
                });
            }
        } catch (SQLException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            showCriticalErrorDialog();
        }
        return ret;
    }

    public boolean removeLocks() {
        Database db = Database.getInstance();
        try {
            // The local lock flag is cleared only after the database lock has been removed. A SQL
            // failure leaves both in place and returns false.
            db.removeDatabaseLock();
        } catch (SQLException ex) {
            Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        sysOptions.setLockForUpgrade(false);
        return true;
    }

    public void removeUpgradeGlobalLock() {
        // Deletes the lock file that canStart2 checks for the same random id.
        JustOneLockGlobalForUpgrade lock = JustOneLockGlobalForUpgrade.getInstance(sysOptions.getRandomId());
        lock.removeLockFile();

    }

    /**
     * Wraps a Locale so that dialogs list it by language name.
     */
    public static class LocaleWrapper {

        public Locale locale;

        public LocaleWrapper(Locale locale) {
            this.locale = locale;
        }

        @Override
        public String toString() {
            // getDisplayLanguage uses the current default display locale, so the names are shown
            // in whatever language is active when the list is shown.
            return locale.getDisplayLanguage();
        }
    }

    public boolean checkArchiveConnection() {
        boolean wasConnected = false;
        Database db = null;
        boolean ret = false;
        db = Database.getInstance();
        wasConnected = db.isConnected();
        // When the main database is connected, the archive database is created if it is missing.
        // If creation fails, the method returns false and the main connection stays open.
        if (wasConnected) {
            if (!DaoUtils.checkArchiveExists(db)) {
                if (!DaoUtils.createArchiveDatabase(db)) {
                    Logger.getLogger(ZabusControler.class.getName()).log(Level.INFO, "Creating archive database failed");
                    return false;
                }
            }

            db.closeConnection();
        }
        try {
            // A failed connect is not an error here. Success is judged only by isConnected below.
            DaoUtils.connectToArchiveDB(db);
        } catch (DatabaseException ex) {
            // brak polaczenia jest sprawdzany ponizej
        }
        // A successful archive connection is only a probe, so it is closed straight away.
        if (db.isConnected()) {
            ret = true;
            db.closeConnection();

        }
        // Restores the main connection if one existed on entry. A failure is logged, and the
        // archive result is still returned.
        if (wasConnected) {
            try {
                DaoUtils.connectToDB(db);
            } catch (DatabaseException ex) {
                Logger.getLogger(ZabusControler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return ret;

    }

    public void checkPostgreSQLVersion() {
        try {
            Database db = Database.getInstance();
            // Only a PostgreSQL connection is checked. SQLite skips the check entirely.
            if (!db.isSQLite()) {
                PreparedStatement pst = db.getConnection().prepareStatement("select version()");
                ResultSet rst = pst.executeQuery();
                rst.next();
                String postgreSQL = rst.getString(1);

                // Passes when the text returned by version() contains "PostgreSQL 9". Any other
                // major version, or no text, fails the check.
                if (postgreSQL == null || !postgreSQL.contains("PostgreSQL 9")) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(null,
                                    controlerBundle.getString("error_postgresql_version_msg"),
                                    controlerBundle.getString("error_postgresql_version_title"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    // Thrown into this method's own catch block, which logs it and ends the
                    // process with exit code 1.
                    throw new DatabaseException(controlerBundle.getString("error_postgresql_version_msg"), true, DatabaseExceptionCode.IncorrectDatabaseVersion);
                }
                Logger logger = Logger.getLogger(ZabusControler.class.getName());
                logger.log(Level.INFO, "PostgreSQL version is supported by application.");
            }
        } catch (SQLException sqlEx) {
            Logger logger = Logger.getLogger(ZabusControler.class.getName());
            logger.log(Level.SEVERE, "Error during check postgreSQL version", sqlEx);
        } catch (DatabaseException dEx) {
            Logger logger = Logger.getLogger(ZabusControler.class.getName());
            logger.log(Level.SEVERE, "Error during check postgreSQL version", dEx);
            System.exit(1);
        } catch (Exception iEx) {
            Logger logger = Logger.getLogger(ZabusControler.class.getName());
            logger.log(Level.SEVERE, "Error during check postgreSQL version", iEx);
            System.exit(1);
        }
    }

    public void fixJava() {
        // The basic color chooser UI replaces the look-and-feel's version only on Java 7.
        if (isJava7Installed()) {
            UIManager.put("ColorChooserUI", BasicColorChooserUI.class.getName());
        }
    }

    public boolean isJava7Installed() {
        String version = System.getProperty("java.version");
        Logger logger = Logger.getLogger(ZabusControler.class.getName());
        String message = "Installed java version: " + version;
        // Prefix test on java.version: "1.7.0_80" matches and "1.8.0" does not. The version line
        // is logged only in the non-matching branch.
        if (version.startsWith("1.7")) {
            message += ". ColorChooserUI will be fix.";
            return true;
        } else {
            logger.log(Level.INFO, message);
            return false;
        }
    }

    public static void serialAuthenticationDialog(final String msg, final SerialChecker checker) throws OperationCanceledException {
        Future<SerialDialog> showSerialResult = IctSwingUtils.submit(new Callable<SerialDialog>() {
            @Override
            public SerialDialog call() throws Exception {
                SerialDialog dialog = null;
                // A non-null msg opens the dialog variant that shows the extra message. Otherwise
                // the plain dialog is used.
                if (msg != null) {
                    dialog = new SerialDialog(null, true, checker, false, msg);
                } else {
                    dialog = new SerialDialog(null, true, checker);
                }
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
                return dialog;
            }
        });

        try {
            SerialDialog sd = showSerialResult.get();

            // Return status 0 cancels start-up, 2 selects the trial, and any other value is taken
            // as an accepted serial.
            if (sd.getReturnStatus() == 0) {
                throw new OperationCanceledException("Przerwano w trakcie uwierzytelniania aplikacji");
            } else {
                if (sd.getReturnStatus() == 2) {
                    TrialController.getInstance().initTrial();
                    // A trial started earlier is not started again: an ended one stops here.
                    if (TrialController.getInstance().isExpired() != TrialController.Result.ContiniueTrial) {
                        throw new OperationCanceledException("Okres próbny zakończony");
                    }
                } else {
                    // The accepted serial data and number are saved at once, so the next start
                    // checks them instead of asking again.
                    sysOptions.setSerialData(sd.getDane());
                    sysOptions.setSerialNumber(sd.getSerial());
                    sysOptions.flushLocalPrefs();
                }
            }
        } catch (InterruptedException ex) {
            throw new OperationCanceledException(ex);
        } catch (ExecutionException ex) {
            throw new OperationCanceledException(ex.getCause());
        }
    }
}

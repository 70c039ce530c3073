/*
 * Starts the application. It draws the version on the splash screen and sets up logging and the
 * default uncaught exception handler. It then runs a chain of startup checks on the ZabusControler
 * singleton, and main ends early when any check returns false. After the checks it records whether
 * the archive database connected, performs login, shows the main window and starts the background
 * eWUŚ tasks. An exception in that chain is logged and exits with status 1. The shutdown hook,
 * which runs a database backup when enabled and file updates when afterUpdate is set, is
 * registered only after the whole chain completes.
 */
package caltaren.zabus;

import caltaren.zabus.autoupdate.UpdateFileThread;
import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.MyUncaughtExceptionHandler;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    public static final String VERSION = "ver. 1.0";

    public static final MyUncaughtExceptionHandler exh = new MyUncaughtExceptionHandler();
    /**
     * The shutdown hook reads this flag and, when it is true, calls UpdateFileThread.updateFiles
     * after any backup. Main itself only reads it.
     */
    public static boolean afterUpdate = false;

    public static void writeSplash() {

        // getSplashScreen returns null when the JVM was started without a splash image, and then
        // nothing is drawn.
        SplashScreen splash = SplashScreen.getSplashScreen();
        Properties props = VersionChecker.getLocalVersionProperties();
        if (splash == null) {
            System.out.println("SplashScreen.getSplashScreen() returned null");
            return;
        }
        Graphics2D g = splash.createGraphics();
        if (g == null) {
            System.out.println("g is null, from splash Screen");
            return;
        }
        int text_x = 49;
        int text_y = 205;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.Clear);
        g.setPaintMode();
        g.setColor(Color.BLACK);
        g.setFont(new Font("SansSerif", Font.BOLD, 18));
        // The drawn text is the literal prefix followed by the version entry from the local
        // version properties.
        g.drawString("ver 1." + props.get("version"), text_x, text_y);
        // update copies the drawn overlay onto the visible splash screen; without this call the
        // text does not show.
        splash.update();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Set before any sort runs, so Arrays and Collections sorts use the legacy merge sort.
        // That sort does not throw for comparators that break the comparison contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        writeSplash();
        // Logging is initialized here because the catch block below logs through Log.getLogger.
        Log.initLoger();
        Thread.setDefaultUncaughtExceptionHandler(exh);
        try {
            ZabusControler zc = ZabusControler.getInstance();
            File photoDir = new File(FoldersController
                    .getInstance().getDefaultPhotosFolder());
            File bckDir = new File(ZabusControler.getSysOptions().getBackupPath());
            File tempDir = new File(FoldersController.getInstance().getProgramTemp());
            // mkdirs also creates missing parent folders and just returns false if the folder
            // already exists.
            bckDir.mkdirs();
            photoDir.mkdirs();
            tempDir.mkdirs();
            // Each check below that returns false ends main without exiting the process and
            // without registering the shutdown hook.
            if (!zc.canStart2()) {
                return;
            }
            if( !zc.canStart())
                return;
            zc.removeUpgradeGlobalLock();
            zc.loadTheme();
            zc.fixJava();
            zc.startUp(args);
            if( !zc.checkPostgreSQLDatabaseExists())
                return;
            zc.connectToDatabase();
            if( !zc.checkDBVersion())
                return;
            // When the upgrade lock option is set, the software version is written before
            // checkSoftVersion runs, and the locks are removed only after that check passes.
            if(ZabusControler.getSysOptions().getLockForUpgrade()) {
                if( !zc.setSoftwareVersion())
                    return;
            }
            if( !zc.checkSoftVersion())
                return;
            if(ZabusControler.getSysOptions().getLockForUpgrade()) {
                if( !zc.removeLocks() )
                    return;
            }
             // The archive connection result is only stored in SysOptions; startup continues
             // either way.
             if(zc.checkArchiveConnection()) {
                Logger logger = Logger.getLogger(ZabusControler.class.getName());
                logger.log(Level.INFO, "Archive database is OK");
                ZabusControler.getSysOptions().isArchiveDatabaseOK(true);
            } else {
                Logger logger = Logger.getLogger(ZabusControler.class.getName());
                logger.log(Level.INFO, "Cannot connect to archive database");
                ZabusControler.getSysOptions().isArchiveDatabaseOK(false);
            }
            zc.checkPostgreSQLVersion();
            ZabusControler.getSysOptions().loadRemoteProps();
            // The first-run flag is cleared on the first start that gets this far.
            if( ZabusControler.getSysOptions().getFirstRun()) {
                ZabusControler.getSysOptions().setFirstRun(false);
            }
            
            zc.hackFonts();
            // Login comes before the mobile server and the main window. The eWUŚ history download
            // and status checks start last, after the window is shown.
            zc.visualLogin();
            zc.startMobileServer();
            zc.showMainWindow();
            zc.startDownloadEwusHistroy();
            zc.startCheckEwusStatus();
        } catch (Exception ex) {
            // Any exception from the chain is logged, and the JVM ends with status 1 before the
            // hook below is registered.
            Log.getLogger().log(Level.SEVERE, null, ex);
            System.exit(1);
            return;
        }
        // The hook runs on JVM shutdown, including System.exit called elsewhere. Any exception
        // inside it is caught and ignored so shutdown goes on.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    SysOptions options = ZabusControler.getSysOptions();
                    // SysOptions is read when the hook runs, so the backup setting in effect at
                    // shutdown decides whether the copy is made.
                    if (options.getBackupEnabled()) {
                        BackupMain backup = BackupMain
                                .getInstance(ZabusControler.getSysOptions());
                        Log.getLogger().log(Level.INFO, "Shutdown backup started ....");
                        System.out.println("Shutdown backup started ....");
                        backup.copyDatabase();
                        Log.getLogger().log(Level.INFO, "Shutdown backup finished.");
                        System.out.println("Shutdown backup finished.");
                        Logger.getLogger(Main.class.getName()).info("dasfadsfasd");
                    }
                    // File updates run after the backup step.
                    if( afterUpdate )
                        UpdateFileThread.updateFiles();
                } catch (Exception ex) {
                }
            }
        });
    }
}

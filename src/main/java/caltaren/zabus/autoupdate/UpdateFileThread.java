/*
 * Launches the platform's external update script in a background daemon thread, but only after any
 * running backup has ended. The static entry point polls the backup state once a second, starts
 * the thread, then pauses five seconds before returning to its caller. The thread runs the
 * command, reads its standard output and error until they close, and logs both.
 */
package caltaren.zabus.autoupdate;

import caltaren.zabus.backup.BackupMain;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UpdateFileThread implements Runnable {

    protected final static Logger logger = Log.getLogger();

    public static void updateFiles() {
        logger.log(Level.INFO, "Checking can start updater ...");
        // An interrupt during the wait is only logged, so the loop keeps polling until the backup
        // reports that it has stopped.
        while (BackupMain.isRunning()) {
            try {
                logger.log(Level.INFO, "Waiting for backup ...");
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(UpdateFileThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        Thread thread = new Thread(new UpdateFileThread());
        // As a daemon, the thread does not keep the JVM alive, so the application can exit without
        // waiting for it.
        thread.setDaemon(true);
        thread.start();
        try {
            // This gives the updater thread a head start before the caller continues; it does not
            // wait for the script to finish.
            Thread.sleep(5000);
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void run() {
        Process proc = null;
        logger.log(Level.INFO, "Starting updater ....");
        System.out.println("Starting updater ....");
        try {
            if (isWindows()) {
                // Windows runs update.exe through cmd from the working directory, OS X runs
                // update.sh from the program path, and any other system runs update.sh from the
                // working directory.
                proc = Runtime.getRuntime().exec("cmd /c update.exe");
            } else if (FoldersController.getInstance().isOSX()) {
                proc = Runtime.getRuntime().exec(FoldersController.getInstance().getProgramPath() + "/update.sh");
            } else {
                proc = Runtime.getRuntime().exec("./update.sh");
            }
        } catch (IOException ex) {
            System.out.println("Error during running update command " + ex.toString());
            Log.getLogger().log(Level.SEVERE, "Error during running update command", ex);
        } finally {
            try {
                if (proc != null) {
                    // Standard output is read to its end before standard error is touched, so this
                    // blocks until the script closes its output. proc stays null when exec threw,
                    // which skips reading entirely.
                    String std = getOutput(proc.getInputStream());
                    String err = getOutput(proc.getErrorStream());
                    logger.log(Level.INFO, "Update standard output {0}", std);
                    logger.log(Level.INFO, "Update standard error {0}", err);
                    System.out.println("Update standard output " + std);
                    System.out.println("Update standard error " + err);
                }
            } catch (IOException ex) {
                System.out.println(ex.toString());
                logger.log(Level.SEVERE, null, ex);
            }
        }
        logger.log(Level.INFO, "Starting updater .... finished");
        System.out.println("Starting updater .... finished");
    }

    private boolean isWindows() {
        return (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0);
    }

    private String getOutput(InputStream stdin) throws IOException {
        String ret = "";
        InputStreamReader isr = new InputStreamReader(stdin);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        // Each line gets "\n" appended, so a script with no output yields an empty string. Bytes
        // are decoded with the platform default charset.
        while ((line = br.readLine()) != null) {
            ret += line + "\n";
        }
        return ret;
    }
}

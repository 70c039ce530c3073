package caltaren.zabus.utils.logging;

import caltaren.zabus.utils.FoldersController;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

/**
 * Logger programu. Pliki logu (format XML) to incomdentlog.xml.N we wspolnym folderze danych
 * programu; ich szuka MailSender przy wysylaniu logu.
 */
public class Log {

    public static final String LOG_FILE_NAME = "incomdentlog.xml";
    private static final int LOG_FILE_LIMIT = 1024 * 1024;
    private static final int LOG_FILE_COUNT = 5;
    private static final Logger LOGGER = Logger.getLogger("caltaren.zabus");
    private static FileHandler fileHandler;

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Dolacza do loggera plik logu. Kolejne wywolania nic nie zmieniaja.
     */
    public static synchronized void initLoger() {
        // The check runs under the class lock, so repeated or concurrent calls never attach a
        // second handler to the same files.
        if (fileHandler != null) {
            return;
        }
        try {
            File dir = new File(FoldersController.getInstance().getProgramCommonAppData());
            dir.mkdirs();
            // %g becomes the generation number 0 to 4. The files rotate at 1 MB each, and existing
            // logs are appended to.
            fileHandler = new FileHandler(new File(dir, LOG_FILE_NAME).getPath() + ".%g",
                    LOG_FILE_LIMIT, LOG_FILE_COUNT, true);
            fileHandler.setFormatter(new XMLFormatter());
            LOGGER.addHandler(fileHandler);
        } catch (IOException ex) {
            // fileHandler stays null after a failure, so a later call tries again.
            LOGGER.log(Level.WARNING, "Nie mozna utworzyc pliku logu", ex);
        }
    }
}

package caltaren.zabus.utils;

import caltaren.zabus.utils.logging.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

/**
 * Blokada aktualizacji wspolna dla wszystkich uzytkownikow komputera: plik upgrade.lock we
 * wspolnym folderze danych programu z identyfikatorem instalacji, ktora aktualizuje program.
 * Dopoki plik istnieje, inne instalacje nie startuja; instalacja, ktora go zalozyla, startuje
 * i po sprawdzeniach przy starcie go usuwa.
 */
public class JustOneLockGlobalForUpgrade {

    public static final String LOCK_FILE_NAME = "upgrade.lock";

    private static JustOneLockGlobalForUpgrade instance = null;

    private final String appId;
    private final File lockFile;

    private JustOneLockGlobalForUpgrade(String appId) {
        this.appId = appId;
        // Uses the common folder, so on Windows every user of the computer shares one file.
        // Elsewhere it is the per-user folder.
        this.lockFile = new File(FoldersController.getInstance().getProgramCommonAppData(), LOCK_FILE_NAME);
    }

    /**
     * @param appId identyfikator tej instalacji
     */
    public static synchronized JustOneLockGlobalForUpgrade getInstance(String appId) {
        // A different id replaces the shared instance.
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new JustOneLockGlobalForUpgrade(appId);
        }
        return instance;
    }

    /**
     * @return true, gdy blokade trzyma inna instalacja (plik istnieje i nie jest nasz)
     */
    public boolean checkLock() {
        if (!lockFile.exists()) {
            return false;
        }
        String owner = readOwner();
        // An unreadable file gives a null owner and counts as held by another installation.
        boolean locked = !appId.equals(owner);
        if (locked) {
            Log.getLogger().log(Level.INFO, "Upgrade lock {0} held by {1}", new Object[]{lockFile.getAbsolutePath(), owner});
        }
        return locked;
    }

    /**
     * Usuwa blokade, jesli jest nasza; cudzej nie rusza.
     */
    public void removeLockFile() {
        // A file that cannot be read is left in place.
        if (lockFile.exists() && appId.equals(readOwner())) {
            if (!lockFile.delete()) {
                Log.getLogger().log(Level.WARNING, "Cannot delete {0}", lockFile.getAbsolutePath());
            }
        }
    }

    /**
     * @return identyfikator zapisany w pliku albo null, gdy nie da sie go odczytac
     */
    private String readOwner() {
        try {
            // Trimming lets a trailing newline or spaces in the file still match the id.
            return new String(Files.readAllBytes(lockFile.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException ex) {
            Log.getLogger().log(Level.SEVERE, "Cannot read " + lockFile.getAbsolutePath(), ex);
            return null;
        }
    }
}

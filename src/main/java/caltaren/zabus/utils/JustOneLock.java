package caltaren.zabus.utils;

import caltaren.zabus.utils.logging.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

/**
 * Pilnuje, zeby program dzialal w jednej kopii na uzytkownika: pierwsza kopia zaklada blokade
 * pliku incomdent.lock w folderze danych programu i trzyma ja do konca dzialania (zapisujac w nim
 * identyfikator instalacji); kazda nastepna kopia blokady nie dostaje.
 */
public class JustOneLock {

    public static final String LOCK_FILE_NAME = "incomdent.lock";

    /**
     * Blokada tego procesu - trzymana do jego konca (zwalnia ja system).
     */
    private static FileChannel heldChannel = null;
    /**
     * Static, so every instance in this process sees the lock the process already holds.
     */
    private static FileLock heldLock = null;

    private final String appId;
    private final File lockFile;

    /**
     * @param appId identyfikator tej instalacji (zapisywany w pliku blokady)
     */
    public JustOneLock(String appId) {
        this.appId = appId;
        this.lockFile = new File(FoldersController.getInstance().getProgramCommonAppDataPerUser(), LOCK_FILE_NAME);
    }

    /**
     * Probuje zalozyc blokade.
     *
     * @return true, gdy dziala juz inna kopia programu (blokade trzyma inny proces)
     */
    public boolean isAppActive() {
        // Locks on the class because the held lock is static and shared by all instances.
        synchronized (JustOneLock.class) {
            // Repeated calls in the owning process report no other copy.
            if (heldLock != null && heldLock.isValid()) {
                // blokade trzyma ten sam proces
                return false;
            }
            RandomAccessFile raf = null;
            try {
                // If the folder cannot be made, opening the file throws an IOException, which is
                // handled below.
                lockFile.getParentFile().mkdirs();
                raf = new RandomAccessFile(lockFile, "rw");
                FileChannel channel = raf.getChannel();
                FileLock lock;
                try {
                    // tryLock does not wait. Null means another process holds the lock.
                    lock = channel.tryLock();
                } catch (OverlappingFileLockException ex) {
                    // plik zablokowany juz w tym procesie
                    raf.close();
                    return false;
                }
                if (lock == null) {
                    raf.close();
                    Log.getLogger().log(Level.INFO, "Another copy of the program holds {0}", lockFile.getAbsolutePath());
                    return true;
                }
                // Truncating first means a shorter id leaves no tail of the previous one.
                channel.truncate(0);
                channel.write(ByteBuffer.wrap(String.valueOf(appId).getBytes(StandardCharsets.UTF_8)));
                // Writes the content to storage without forcing metadata.
                channel.force(false);
                // The channel is never closed, because closing it would release the lock.
                heldChannel = channel;
                heldLock = lock;
                return false;
            } catch (IOException ex) {
                // bez pliku blokady nie da sie sprawdzic - program startuje
                Log.getLogger().log(Level.SEVERE, "Cannot lock " + lockFile.getAbsolutePath(), ex);
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ex1) {
                        Log.getLogger().log(Level.SEVERE, null, ex1);
                    }
                }
                return false;
            }
        }
    }
}

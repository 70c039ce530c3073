/*
 * Works out where the program keeps its files from the OS name, the user home, the working
 * directory and environment variables, and searches for a pg_dump executable. A single shared
 * instance reads the OS name once. The per-user data folder is the base for the temp, photos and
 * backup folders. The methods only build path strings and never create folders.
 */
package caltaren.zabus.utils;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Foldery programu: folder programu, pliki tymczasowe, zdjecia, kopie zapasowe, dane wspolne
 * i dane uzytkownika oraz sciezka do pg_dump.
 */
public class FoldersController {

    private static final String APP_FOLDER = "incomdent";
    private static FoldersController instance;

    /**
     * The name is lowercased so that values such as "Windows 10" or "Mac OS X" match the prefixes
     * below; the empty default keeps both checks false when the property is missing.
     */
    private final String os = System.getProperty("os.name", "").toLowerCase();

    public static synchronized FoldersController getInstance() {
        if (instance == null) {
            instance = new FoldersController();
        }
        return instance;
    }

    public boolean isOSX() {
        return os.startsWith("mac");
    }

    public boolean isWindows() {
        return os.startsWith("windows");
    }

    /**
     * Folder, z ktorego uruchomiono program.
     */
    public String getProgramPath() {
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }

    /**
     * Dane wspolne dla wszystkich uzytkownikow komputera (tu trafiaja logi).
     */
    public String getProgramCommonAppData() {
        // Outside Windows, or when ALLUSERSPROFILE is unset, this returns the same path as the
        // per-user folder.
        if (isWindows() && System.getenv("ALLUSERSPROFILE") != null) {
            return new File(System.getenv("ALLUSERSPROFILE"), APP_FOLDER).getAbsolutePath();
        }
        return getProgramCommonAppDataPerUser();
    }

    /**
     * Dane programu zalozonego uzytkownika systemu (baza SQLite, zdjecia, kopie zapasowe).
     */
    public String getProgramCommonAppDataPerUser() {
        String home = System.getProperty("user.home");
        // On Linux with home /home/u the result is /home/u/.incomdent; Windows without APPDATA
        // also ends up there.
        if (isWindows() && System.getenv("APPDATA") != null) {
            return new File(System.getenv("APPDATA"), APP_FOLDER).getAbsolutePath();
        }
        if (isOSX()) {
            return new File(home, "Library/Application Support/" + APP_FOLDER).getAbsolutePath();
        }
        return new File(home, "." + APP_FOLDER).getAbsolutePath();
    }

    public String getProgramTemp() {
        return new File(getProgramCommonAppDataPerUser(), "temp").getAbsolutePath();
    }

    public String getDefaultPhotosFolder() {
        return new File(getProgramCommonAppDataPerUser(), "photos").getAbsolutePath();
    }

    public String getDefaultBackupFolder() {
        return new File(getProgramCommonAppDataPerUser(), "backup").getAbsolutePath();
    }

    /**
     * Sciezka do pg_dump: z PATH, a gdy go tam nie ma, z najnowszej instalacji PostgreSQL.
     */
    public String getPgDumpPath() {
        String exe = isWindows() ? "pg_dump.exe" : "pg_dump";
        String path = System.getenv("PATH");
        if (path != null) {
            // PATH entries are split with the platform separator and searched in order, and the
            // first executable match wins.
            for (String dir : path.split(File.pathSeparator)) {
                File f = new File(dir, exe);
                if (f.canExecute()) {
                    return f.getAbsolutePath();
                }
            }
        }
        // listFiles returns null when the folder is missing, which goes straight to the bare name.
        // Sorting by path and walking backwards tries the last name first, looking in each
        // install's bin folder.
        File[] installs = new File(isWindows() ? "C:\\Program Files\\PostgreSQL" : "/usr/lib/postgresql").listFiles();
        if (installs != null) {
            Arrays.sort(installs);
            for (int i = installs.length - 1; i >= 0; i--) {
                File f = new File(new File(installs[i], "bin"), exe);
                if (f.canExecute()) {
                    return f.getAbsolutePath();
                }
            }
        }
        // Neither search found an executable, so only the file name comes back.
        return exe;
    }

    public boolean pgDumpAvail() {
        // For the bare-name fallback, this checks a file of that name in the working directory.
        return new File(getPgDumpPath()).canExecute();
    }

    /**
     * Zapisuje w logu prawa dostepu do pliku i do jego folderu.
     */
    public static void logPermissions(Logger logger, File file) {
        logger.log(Level.INFO, "File {0}: exists={1} read={2} write={3}", new Object[]{
            file.getAbsolutePath(), file.exists(), file.canRead(), file.canWrite()});
        // The parent comes from the absolute path, so a relative name still logs its folder; only
        // a root has no parent.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            logger.log(Level.INFO, "Folder {0}: exists={1} read={2} write={3}", new Object[]{
                parent.getAbsolutePath(), parent.exists(), parent.canRead(), parent.canWrite()});
        }
    }
}

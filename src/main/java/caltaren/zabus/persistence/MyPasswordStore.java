package caltaren.zabus.persistence;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdesktop.swingx.auth.PasswordStore;

/**
 * Zapamietane hasla okna logowania (JXLoginPane) w podanym wezle ustawien; kluczem jest login
 * (serwer nie ma znaczenia - program laczy sie z jedna baza).
 */
public class MyPasswordStore extends PasswordStore {

    private final Preferences prefs;

    public MyPasswordStore(Preferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Zapisuje haslo uzytkownika; puste (null) usuwa zapamietane.
     *
     * @return true, gdy zapisano
     */
    @Override
    public boolean set(String username, String server, char[] password) {
        // Without a user name nothing is stored and false is returned.
        if (username == null) {
            return false;
        }
        // A null password removes the stored entry and reports true whatever the flush result.
        if (password == null) {
            removeUserPassword(username);
            return true;
        }
        // The server argument plays no part; the user name alone is the key and the password is
        // stored as text.
        prefs.put(username, new String(password));
        // False means the flush to the backing store failed, while the value is still in the node.
        return flush();
    }

    /**
     * @return zapamietane haslo albo null
     */
    @Override
    public char[] get(String username, String server) {
        if (username == null) {
            return null;
        }
        String pass = prefs.get(username, null);
        return pass == null ? null : pass.toCharArray();
    }

    @Override
    public void removeUserPassword(String username) {
        if (username == null) {
            return;
        }
        prefs.remove(username);
        // The flush result is not passed on from here.
        flush();
    }

    private boolean flush() {
        try {
            prefs.flush();
            return true;
        } catch (BackingStoreException ex) {
            Logger.getLogger(MyPasswordStore.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}

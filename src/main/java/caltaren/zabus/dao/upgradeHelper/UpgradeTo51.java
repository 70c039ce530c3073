/*
 * Adds a password_remember flag to the user table through a separate method for each dialect, then
 * sets the flag for each login stored as a key under the local preferences node "passes".
 * setPasswordRemebered needs the column to exist first. updateUserPassworRemember writes 1 on
 * SQLite and true on Postgres, matching the boolean default each dialect's column declares.
 */
package caltaren.zabus.dao.upgradeHelper;

import caltaren.incomdent.persistence.MockPersistence;
import caltaren.zabus.dao.Database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UpgradeTo51 {

    private final Database instance;

    public UpgradeTo51(Database instance) {
        this.instance = instance;
    }
    
    public void upgradeUserTableSqlite() throws SQLException {
        instance.getConnection().prepareStatement(
                "ALTER TABLE \"user\" ADD COLUMN password_remember boolean not null default 0;"
        ).executeUpdate();
    }

    public void upgradeUserTablePostgres() throws SQLException {
        instance.getConnection().prepareStatement(
                "ALTER TABLE \"user\" ADD COLUMN password_remember boolean NOT NULL DEFAULT false;"
        ).executeUpdate();
    }
    
    public void setPasswordRemebered() throws SQLException {
        // every login stored under the local "passes" node gets password_remember set
        try {
            Preferences localPrefs = Preferences.userNodeForPackage(MockPersistence.class);
            String[] keys = localPrefs.node("passes").keys();
            for (String login : keys) {
                updateUserPassworRemember(login);
            }
        } catch (BackingStoreException ex) {
            // Only keys() throws this exception, so a preferences read failure is logged and the
            // upgrade goes on with no flags set from that node.
            Logger.getLogger(UpgradeTo51.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void updateUserPassworRemember(String login) throws SQLException {
        PreparedStatement ps;
        if(instance.isSQLite()){
            ps = instance.getConnection().prepareStatement("UPDATE \"user\" SET password_remember = 1 WHERE \"login\" = ?;");
        }else{
            ps = instance.getConnection().prepareStatement("UPDATE \"user\" SET password_remember = true WHERE \"login\" = ?;");
        }
        // The login is matched exactly; a stored key with no matching user updates zero rows
        // without an error.
        ps.setString(1, login);
        ps.executeUpdate();
    }
}

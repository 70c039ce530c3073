/*
 * Builds and parses the interval strings used in queries, opens temporary SQLite or PostgreSQL
 * connections, and manages the upgrade lock. The interval builders check Database.getInstance() to
 * pick the SQLite form with a leading minus or the PostgreSQL form without it, and getInterval
 * reads both forms. The lock methods all run on Database.instance.conn and share the upgrade
 * table: tryToLockDatabaseForUpgrade calls isDatabaseUsed, isDatabaseLocked and
 * lockDatabaseForUpgrade(true) in that order, and lockDatabaseForUpgrade(false) clears the lock.
 * The random id from ZabusControler.getSysOptions() ties PostgreSQL sessions and lock rows to this
 * running instance.
 */
package caltaren.zabus.dao;

import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.utils.Pair;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.postgresql.Driver;
import org.sqlite.Function;

public class DatabaseUtils
{

/**
 * Loaded once when the class initializes, using the Swing default locale; translateInterval reads
 * its "months" and "weeks" keys.
 */
private static final ResourceBundle mainViewBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/MainViewBundle", JComponent.getDefaultLocale());

    public static enum IntervalType{
        Months,
        Weeks
    }

    private DatabaseUtils(){

    }

    /**
     * 3 gives "-3 weeks" on SQLite and "3 weeks" on PostgreSQL; only the sign differs between
     * backends.
     */
    public static String getWeeksInterval(int weeks){
        if (Database.getInstance().sqlite ){
            return '-' + String.valueOf(weeks) + " weeks";
        } else {
            return String.valueOf(weeks) + " weeks";
        }
    }

    /**
     * Same rule as getWeeksInterval, e.g. 6 gives "-6 months" or "6 months".
     */
    public static String getMonthsInterval(int months){
        if (Database.getInstance().sqlite ){
            return '-' + String.valueOf(months) + " months";
        } else {
            return String.valueOf(months) + " months";
        }
    }

    public static Pair<IntervalType,Integer> getInterval(String iString){
        // Finds the first optional minus, digit run, single whitespace character and word anywhere
        // in the text, and the sign is dropped: "-6 months" gives (Months, 6) and "3 weeks" gives
        // (Weeks, 3).
        Pattern p = Pattern.compile("\\-?(\\d+)\\s(\\w+)");
        Matcher m = p.matcher(iString);
        if (m.find()){
            String time = m.group(1);
            String interval = m.group(2);
            if ( time != null && interval != null ){
                // Only the exact word "months" maps to Months; any other word, such as "days" in
                // "2 days", is reported as Weeks. A digit run too large for int makes parseInt
                // throw NumberFormatException.
                return new Pair<IntervalType,Integer>
                (interval.equals("months") ? IntervalType.Months : IntervalType.Weeks,
                Integer.parseInt(time));
            }
        }
        return null;
    }

    /**
     * Turns a stored interval into display text, e.g. "-6 months" becomes "6 " followed by the
     * bundle's "months" entry; text with no match gives an empty string.
     */
    public static String translateInterval(String iString){
        Pair<IntervalType,Integer> pInt = getInterval(iString);
        if (pInt == null) return "";

        String result = Integer.toString(pInt.getSecond()) + " ";
        if (pInt.getFirst() == IntervalType.Months) {
            result +=  mainViewBundle.getString("months");
        } else if ( pInt.getFirst() == IntervalType.Weeks ) {
            result +=  mainViewBundle.getString("weeks");
        }
        return result;
    }

    /**
     * On PostgreSQL the whole query text is lower-cased, string literals included; on SQLite it is
     * returned unchanged.
     */
    public static String formatQuery(String query){
        return Database.getInstance().isSQLite() ? query : query.toLowerCase();
    }

  

    /**
     * Opens a SQLite connection to "jdbc:sqlite:/" plus fileName and overrides lower and upper on
     * it; any failure is logged and null is returned.
     */
    public static  Connection createTempSqLite(String fileName){
        Connection tempConn = null;
        try {
            Class.forName("org.sqlite.JDBC");
            tempConn = DriverManager.getConnection("jdbc:sqlite:/" + fileName);
            //ustawiamy funkcje lower
            Function.create(tempConn, "lower", new Function() {

                @Override
                protected void xFunc() throws SQLException {
                    String text = value_text(0);
                    result(text == null ? null : text.toLowerCase());
                }
            });
            //ustawiamy funkcje upper
            Function.create(tempConn, "upper", new Function() {

                @Override
                protected void xFunc() throws SQLException {
                    String text = value_text(0);
                    result(text == null ? null : text.toUpperCase());
                }
            });

        } catch (Exception ex) {
            Logger.getLogger(DatabaseUtils.class.toString()).log(Level.SEVERE, null, ex);
            tempConn = null;
        }
        return tempConn;
    }

    public static Connection createTempPostgreSQL(String host, String user, String password, 
                                            String database, boolean ssl, String Aplication){
        Connection conn = null;
        try {
            DriverManager.registerDriver(new Driver());
            Properties props = new Properties();
            props.setProperty("user", user);
            props.setProperty("password", password);
            if ( ssl == true )
                props.setProperty("ssl", "true");
            // Appending the random id to ApplicationName lets isDatabaseUsed leave this instance's
            // own sessions out of its count.
            props.setProperty("ApplicationName", Aplication + " " + 
                                              ZabusControler.getSysOptions().getRandomId());
            conn= DriverManager.getConnection("jdbc:postgresql://"+host+ "/" + database, props);
        } catch (Exception ex) {
            Logger.getLogger(DatabaseUtils.class.toString()).log(Level.SEVERE, null, ex);
        }
        return conn;
    }

    /**
     * Metoda blokuje baze dla potrzeb procedury aktualizacji.
     * Po aktualizacji baze odblokowuje lockDatabaseForUpgrade(false).
     * @return 0 - zablokowano, 1 - inna aplikacja korzysta z bazy, 2 - baza juz zablokowana, 3 - blokada nieudana
     */
    public static int tryToLockDatabaseForUpgrade(){
        // Because of this order, a database still used by another session reports 1 even if it is
        // also locked; the upgrade row is inserted only after both checks pass.
        if ( isDatabaseUsed() ) return 1;
        if ( isDatabaseLocked() ) return 2;
        if ( lockDatabaseForUpgrade(true) ) return 0;
        else return 3;
    }

            /**
     * Metoda sprawdza czy inne aplikacje korzystaja z bazy danych
     * W przypadku pomyslnego sprawdzenia zwraca false w przeciwniym przypadku true
     * @return true - inna aplikacja korzysta z bazy danych false - wszystko ok
     */
    public static boolean isDatabaseUsed(){
        if (Database.getInstance().isSQLite()){
            return false;
        }
        try {
            // Counts sessions on the same database name whose application name does not contain
            // this instance's random id; dbName is matched with LIKE, so % or _ in it act as
            // wildcards.
            PreparedStatement stmt = Database.instance.conn.prepareStatement("SELECT Count(*) FROM pg_catalog.pg_stat_activity WHERE datname like ? AND application_name NOT LIKE ?;");
            stmt.setString(1, Database.instance.dbName);
            stmt.setString(2, "%" + ZabusControler.getSysOptions().getRandomId() + "%");
            ResultSet rs = stmt.executeQuery();
            if ( rs.next() ){
                // Only a count of zero means free; no row, a positive count or an SQLException all
                // fall through to true.
                if ( rs.getInt(1) == 0 ){
                    
                    return false;
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    /**
     * Metoda sprawdza czy baza danych nie jest zablokowana dla celow aktualizacji
     * W razie bledu zawsze zwraca true
     */
    public static boolean isDatabaseLocked(){
        try {
            // Any row in upgrade counts as a lock, whoever inserted it; if the table cannot be
            // queried, the SQLException leads to true.
            PreparedStatement stmt = Database.instance.conn.prepareStatement("SELECT Count(*) FROM upgrade;");
            ResultSet rs = stmt.executeQuery();
            if ( rs.next() ){
                if ( rs.getInt(1) == 0 ){
                    return false;
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    /**
     * Metoda ma za zadanie blokować baze dla potrzeb aktualizacji jak i
     * odblokowywać po niej
     * @param lock - true - zablokuj false - odblokuj
     * @return stan blokady bazy po operacji
     */
    public static boolean lockDatabaseForUpgrade(boolean lock){

        String sql;
        // Locking inserts one row with this instance's random id and the current epoch
        // milliseconds; unlocking deletes every row, including rows from other instances.
        if ( lock ){
            sql = "INSERT INTO upgrade (app_random_id, start_time) VALUES (?, ?);";
        }else {
            sql = "DELETE FROM upgrade;";
        }
        try {
            PreparedStatement stmt = Database.instance.conn.prepareStatement(sql);
            if ( lock ){
                stmt.setString(1, ZabusControler.getSysOptions().getRandomId());
                stmt.setLong(2, new Date().getTime());
            }
            stmt.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUtils.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The state is re-read rather than taken from executeUpdate, so after lock true means
        // success and after unlock false means success; a failed statement is only logged before
        // this check.
        return isDatabaseLocked();
    }  

    
}

package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Klasa odpowiedzialna za wszelkie operacje na upoważnieniach pacjentów.
 */
public class AuthorizationController {

    protected Database DBinstance = null;
    protected static AuthorizationController instance = null;
    protected static AuthorizationController archInstance = null;
    protected final static Logger logger = Log.getLogger();
    /**
     * Column order here must match the parameter indexes 1 to 11 set in insertAuthorization.
     */
    protected final String InsertQuery = "INSERT INTO authorizationn (user_id, typ, data_nad, status, imie, nazwisko, ulica, kod, miasto, telefon, mail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * Used only for SQLite to read back the new id; takes the highest id, so it assumes no other
     * insert ran in between on this database.
     */
    protected final String LastInsertIDQuery = "SELECT max(\"id\") FROM \"authorizationn\"";
    protected final String AuthorizationForPatient = "SELECT * FROM authorizationn where user_id=? ORDER BY data_nad DESC;";
    protected final String AuthorizationForId = "SELECT * FROM authorizationn where id=?;";
    protected final String NewAuthorizationForPatient = "SELECT * FROM authorizationn where user_id=? ORDER BY data_nad DESC LIMIT 1;";
    /**
     * Parameter order differs from the insert: status is 9, data_nad is 10 and id is 11;
     * updateAuthorization must follow this order.
     */
    protected final String UpdateQuery = "UPDATE \"authorizationn\" SET typ=?, imie=?, nazwisko=?, ulica=?,  kod=?, miasto=?, telefon=?, mail=?, status=?, data_nad=? WHERE id=?;";
    /**
     * Writes only status and withdrawal date; the other columns are left unchanged.
     */
    protected final String WycofQuery = "UPDATE \"authorizationn\" SET status=?, data_wyc=? WHERE id=?;";
    protected final String CountAuthorizationForPatient = "SELECT count(*) FROM authorizationn where user_id=? AND status=1;";
    /**
     * Same as CountAuthorizationForPatient but restricted to four type codes; the literals must
     * match the values stored in typ.
     */
    protected final String CountAuthorizationForPatient2 = "SELECT count(*) FROM authorizationn where user_id=? AND status=1 AND (typ='P' OR typ='BI' OR typ='BD' OR typ='BID');";

    /**
     * Konstruktor tworzący kontroler z modułem bazodanowym
     * {@link caltaren.zabus.dao.Database} - archiwalnym lub głównym.
     * Konstruktor klasy nie jest dostępny poza klasą. Tworzenie nowej
     * instancji klasy realizują metody
     * {@link caltaren.zabus.dao.AuthorizationController#getInstance()} oraz
     * {@link caltaren.zabus.dao.AuthorizationController#getArchInstance()}.
     *
     * @param isArchive czy kontroler ma korzystać z bazy archiwalnej.
     */
    protected AuthorizationController(boolean isArchive) {
        if (isArchive) {
            DBinstance = Database.getArchInstance();
        } else {
            DBinstance = Database.getInstance();
        }
    }
    
    protected AuthorizationController() {
        this(false);
    }

    /**
     * Metoda tworząca instancję klasy. Utworzenie nowej instancji nastąpi tylko
     * w sytuacji gdy obiekt nie istnieje. W przeciwnym razie zostanie zwrócona
     * istniejąca wartość.
     *
     * @return zwraca nową lub istniejącą instancję klasy
     */
    public static AuthorizationController getInstance() {
        // Lazy creation without synchronization; two threads calling this at the same time can
        // create two controllers.
        if (instance == null) {
            instance = new AuthorizationController();
        }
        return instance;
    }
    
    /**
     * Metoda zwraca instancję kontrolera dla archiwum.
     *
     * @return zwraca nową lub istniejącą instancję klasy
     */
    public static AuthorizationController getArchInstance() {
        if (archInstance == null) {
            archInstance = new AuthorizationController(true);
        }
        return archInstance;
    }

    /**
     * Metoda zwraca upoważnienie z bazy danych o podanym ID. Zwracany jest obiekt
     * {@code Authorization}.
     *
     * @param _id id upoważnienia.
     * @return obiekt klasy {@code Authorization}.
     */
    public Authorization getAuthorizationForId(int _id) {
        // If no row matches, this object is returned with ID 0 and null fields instead of null;
        // the same happens after an SQLException.
        Authorization auth = new Authorization();
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(AuthorizationForId);
            ps.setInt(1, _id);
            ResultSet rs = ps.executeQuery();
            // id is the key, so the loop runs at most once; it overwrites the same object on each
            // row.
            while (rs.next()) {
                auth.setID(rs.getInt("id"));
                auth.setId_user(rs.getInt("user_id"));
                auth.setImie(rs.getString("imie"));
                auth.setNazwisko(rs.getString("nazwisko"));
                auth.setKod(rs.getString("kod"));
                auth.setMail(rs.getString("mail"));
                auth.setMiasto(rs.getString("miasto"));
                auth.setStatus(rs.getInt("status"));
                auth.setTelefon(rs.getString("telefon"));
                auth.setTyp(rs.getString("typ"));
                auth.setUlica(rs.getString("ulica"));
                // SQLite stores dates as text in Database's format, so they are parsed by hand; a
                // failed parse is only logged and leaves the date null.
                if (DBinstance.sqlite) {
                    try {
                        auth.setData_nadania(Database.getDateFormat().parse(rs.getString("data_nad")));
                    } catch (ParseException ex) {
                        logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                    } catch (NumberFormatException ex) {
                        logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                    }
                } else {
                    auth.setData_nadania(rs.getDate("data_nad"));
                }
                // Withdrawal date is read only for withdrawn records, so for active ones it stays
                // null even if the column holds a value.
                if (auth.getStatus() == 0) {
                    if (DBinstance.sqlite) {
                        try {
                            auth.setData_wycofiania(Database.getDateFormat().parse(rs.getString("data_wyc")));
                        } catch (ParseException ex) {
                            logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                        } catch (NumberFormatException ex) {
                            logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                        }
                    } else {
                        auth.setData_wycofiania(rs.getDate("data_wyc"));
                    }
                }

            }
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        return auth;
    }

    /**
     * Metoda zwraca tablicę z wszystkimi upoważnieniami danego pacjenta.
     * Wywołanie metody powoduje zwrócenie tablicy obiektów o typie
     * {@code Authorization} zawierającej podstawowe informacje o upoważnieniach.
     *
     * @param p obiekt typu {@code Patient}.
     * @return tablica obiektów typu {@code Authorization}
     */
    public Authorization[] getAuthorizationForPatient(Patient p) {
        // Rows keep the query's order, newest data_nad first; an empty array is returned when
        // there are none or when the query fails.
        List<Authorization> tab = new ArrayList<>();
        Log.getLogger().info("Pobieranie upoważnień pacjenta id: " + p.getID());
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(AuthorizationForPatient);
            ps.setInt(1, p.getID());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                Authorization auth = new Authorization();
                auth.setID(rs.getInt("id"));
                auth.setId_user(rs.getInt("user_id"));
                auth.setImie(rs.getString("imie"));
                auth.setNazwisko(rs.getString("nazwisko"));
                auth.setKod(rs.getString("kod"));
                auth.setMail(rs.getString("mail"));
                auth.setMiasto(rs.getString("miasto"));
                auth.setStatus(rs.getInt("status"));
                auth.setTelefon(rs.getString("telefon"));
                auth.setTyp(rs.getString("typ"));
                auth.setUlica(rs.getString("ulica"));
                if (DBinstance.sqlite) {
                    try {
                        auth.setData_nadania(Database.getDateFormat().parse(rs.getString("data_nad")));
                    } catch (ParseException ex) {
                        logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                    } catch (NumberFormatException ex) {
                        logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                    }
                } else {
                    auth.setData_nadania(rs.getDate("data_nad"));
                }
                if (auth.getStatus() == 0) {
                    if (DBinstance.sqlite) {
                        try {
                            auth.setData_wycofiania(Database.getDateFormat().parse(rs.getString("data_wyc")));
                        } catch (ParseException ex) {
                            logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                        } catch (NumberFormatException ex) {
                            logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                        }
                    } else {
                        auth.setData_wycofiania(rs.getDate("data_wyc"));
                    }
                }
                    tab.add(auth);
                }
            
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        // A zero-length array lets toArray allocate an array of the right size.
        return tab.toArray(new Authorization[0]);
    }

    /**
     * Metoda tworząca w bazie danych nowy rekord upoważnienia dla pacjenta.
     * Wywołanie metody spowoduje zapis wszynstkich informacji o upoważnieniu i
     * powiązanie go do pacjenta przez ID.
     *
     * @param auth obiekt {@code Authorization}
     * @return id upoważnienia
     */
    public int insertAuthorization(Authorization auth) {
        // Stays 0 when the insert or the id lookup fails, so callers can tell failure from a real
        // id only by the 0.
        int id = 0;
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(InsertQuery);
            ps.setInt(1, auth.getId_user());
            ps.setString(2, auth.getTyp());
            if (DBinstance.sqlite) {
                // SQLite gets the timestamp formatted as text and PostgreSQL a Timestamp; a null
                // date throws NullPointerException, which the SQLException handler does not catch.
                ps.setString(3, Database.getTimestampFormat().format(auth.getData_nadania()));
            } else {
                ps.setTimestamp(3, new Timestamp(auth.getData_nadania().getTime()));
            }
            ps.setInt(4, auth.getStatus());
            ps.setString(5, auth.getImie());
            ps.setString(6, auth.getNazwisko());
            ps.setString(7, auth.getUlica());
            ps.setString(8, auth.getKod());
            ps.setString(9, auth.getMiasto());
            ps.setString(10, auth.getTelefon());
            ps.setString(11, auth.getMail());
            ps.execute();
            ps.close();
            if (DBinstance.isSQLite()) {
                ps = DBinstance.getConnection().prepareStatement(LastInsertIDQuery);
                ResultSet rs = ps.executeQuery();
                // After a successful insert the table has at least one row, so this next() lands
                // on a row.
                rs.next();
                id = rs.getInt(1);
                rs.close();
                ps.close();
            } else {
                // currval returns the value last drawn from the sequence in this session, so the
                // insert above must run on the same connection.
                CallableStatement cs = DBinstance.getConnection().prepareCall("SELECT currval('authorization_id_seq') AS id");
                ResultSet rs = cs.executeQuery();
                if (rs.next()) {
                    id = rs.getInt("id");
                }
                rs.close();
            }
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        return id;
    }

    /**
     * Metoda uaktualniająca w bazie danych rekord upoważnienia pacjenta.
     * Wywołanie metody spowoduje zaktualizowanie wszystkich wartości
     * przypisanych do upoważnienia na podstawie ID.
     *
     * @param auth obiekt typu {@code Authorization}.
     */
    public void updateAuthorization(Authorization auth) {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(UpdateQuery);
            ps.setString(1, auth.getTyp());
            ps.setString(2, auth.getImie());
            ps.setString(3, auth.getNazwisko());
            ps.setString(4, auth.getUlica());
            ps.setString(5, auth.getKod());
            ps.setString(6, auth.getMiasto());
            ps.setString(7, auth.getTelefon());
            ps.setString(8, auth.getMail());
            ps.setInt(9, auth.getStatus());
            if (DBinstance.sqlite) {
                ps.setString(10, Database.getTimestampFormat().format(auth.getData_nadania()));
            } else {
                ps.setTimestamp(10, new Timestamp(auth.getData_nadania().getTime()));
            }
            ps.setInt(11, auth.getID());
            // Matches by ID; if the object has no ID yet (0), the statement changes no row and
            // reports no error.
            ps.executeUpdate();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }
    
    /**
     * Metoda wycofująca upoważnienie pacjenta. Wywołanie metody zapisze
     * w bazie danych status oraz datę wycofania upoważnienia o danym ID.
     *
     * @param auth obiekt typu {@code Authorization}.
     */
    public void wycofajAuthorization(Authorization auth) {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(WycofQuery);
            // The status is taken from the object as-is, so the caller must set it to 0 before
            // calling to withdraw.
            ps.setInt(1, auth.getStatus());
            
             if (DBinstance.sqlite) {
                ps.setString(2, Database.getTimestampFormat().format(auth.getData_wycofiania()));
            } else {
                ps.setTimestamp(2, new Timestamp(auth.getData_wycofiania().getTime()));
            }
            ps.setInt(3, auth.getID());
            ps.executeUpdate();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Metoda na podstawie pacjenta zwraca liczbę jego ważnych upoważnień.
     *
     * @param p obiekt typu {@code Patient}
     * @return ilość upoważnień
     */
    public String countAuthorizationForPatient(Patient p) {
        // The result is returned as text, so a failed query gives "0", the same as a patient with
        // no active authorizations.
        int count = 0;
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(CountAuthorizationForPatient);
            ps.setInt(1, p.getID());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        return Integer.toString(count);
    }
    
    /**
     * Metoda zwraca liczbę ważnych upoważnień pacjenta typu P, BI, BD lub BID.
     *
     * @param p obiekt typu {@code Patient}
     * @return ilość upoważnień
     */
    public int countAuthorizationForPatient2(Patient p) {
        int count = 0;
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(CountAuthorizationForPatient2);
            ps.setInt(1, p.getID());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        return count;
    }

    /**
     * Metoda zwracająca obiekt z najnowszym dodanym upoważnieniem pacjenta.
     *
     * @param p obiekt typu {@code Patient}
     * @return zwraca obiekt typu {@code Authorization} najnowszy dodany.
     */
    public Authorization getNewAuthorizationForPatient(Patient p) {
        Authorization auth = new Authorization();
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(NewAuthorizationForPatient);
            ps.setInt(1, p.getID());
            ResultSet rs = ps.executeQuery();
            // Only the newest row by data_nad is read, and only name, surname and type are filled;
            // with no row they become empty strings, not null.
            if (rs.next()) {
                auth.setImie(rs.getString("imie"));
                auth.setNazwisko(rs.getString("nazwisko"));
                auth.setTyp(rs.getString("typ"));
            } else {
                auth.setImie("");
                auth.setNazwisko("");
                auth.setTyp("");
            }
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        return auth;
    }

}

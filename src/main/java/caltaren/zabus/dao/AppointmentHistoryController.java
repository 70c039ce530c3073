/*
 * Reads and writes appointment_history rows through a Database connection. One lazily created
 * instance is bound to the main database and another to the archive database, each paired with the
 * matching UserController. getHistoryForPatient joins each row with its user and visit and builds
 * an AppointmentHistory. insertHistory records a change by the logged-in user that is not tied to
 * a visit, and insertHistoryFull writes a filled AppointmentHistory as given. Dates go in as
 * formatted text on SQLite and as SQL timestamps otherwise.
 */
package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Kontroler bazy danych bezpośrednio zarządający obiektem {@link AppointmentHistory}
 */
public class AppointmentHistoryController {

    protected Database DBinstance = null;
    protected UserController userCtrl = null;
    protected static AppointmentHistoryController instance = null;
    protected static AppointmentHistoryController archInstance = null;
    /** Obiekt rejestracji zdarzeń. */
    protected static final Logger logger = Log.getLogger();
    /**
     * Left joins keep rows whose user or visit is gone; their name or visit date columns come back
     * null. Rows are ordered by author name and then change time.
     */
    protected final String FindPatientHistoryByIDQuery =
            "select h.id, h.user_id, h.patient_id, h.appointment_id, u.firstname, u.lastname, u.login,  h.type, h.old, h.new, h.data_zmiany, a.data, h.opis_zmiany " +
            "FROM \"appointment_history\" h LEFT JOIN \"user\" u ON u.userid=h.user_id " +
            " LEFT JOIN \"appointment\" a ON a.appointmentid=h.appointment_id " +
            " WHERE h.patient_id = ? order by u.lastname, u.firstname, u.login, h.data_zmiany";
    
    /**
     * The eight parameters follow the column order: user, visit, patient, change time, type, old
     * value, new value, change description.
     */
    protected final String CreateAppointmentHistoryQuery =
            "INSERT INTO appointment_history (user_id, appointment_id, patient_id, data_zmiany, type, old, new, opis_zmiany) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    

    /**
     * Database and UserController are taken from the same side, so the user lookup in
     * insertHistory hits the database the row is written to.
     */
    protected AppointmentHistoryController(boolean isArchive) {
        if(isArchive) {
                DBinstance = Database.getArchInstance();
                userCtrl = UserController.getArchInstance();
        } else {
                DBinstance = Database.getInstance();
                userCtrl = UserController.getInstance();
        }

    }

    protected AppointmentHistoryController() {
        this(false);
    }

    /**
     * Jedynym sposobem tworzenie obiektów typu {@link AppointmentHistoryController} <br/>
     * @return instancja {@link AppointmentHistoryController}
     */
    public static AppointmentHistoryController getInstance() {
        if (instance == null) {
            instance = new AppointmentHistoryController();
        }
        return instance;
    }

    /**
     * Separate lazily created instance, independent of the one getInstance returns.
     */
    public static AppointmentHistoryController getArchInstance() {
            if(archInstance == null ){
                    archInstance = new AppointmentHistoryController(true);
            }
            return archInstance;
    }

    /**
     * Pobiera tablice z historią wizyt danego pacjenta
     * @return tablica z {@link AppointmentHistory}
     */
    public AppointmentHistory[] getHistoryForPatient (Patient p) {
        List<AppointmentHistory> tab = new ArrayList<AppointmentHistory>();
        // p must not be null, since its id is read here and bound below.
        Log.getLogger().info("Pobieranie historii pacjenta id: " + p.getID());
        try {
            PreparedStatement ps = DBinstance.getConnection()
                    .prepareStatement(FindPatientHistoryByIDQuery);
            ps.setInt(1, p.getID());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                AppointmentHistory h = new AppointmentHistory();
                h.setID(rs.getInt("id"));
                h.setId_user(rs.getInt("user_id"));
                h.setId_appointment(rs.getInt("appointment_id"));
                h.setId_patient(rs.getInt("patient_id"));
                h.setDoktor(rs.getString("firstname") + " " +
                        rs.getString("lastname") + " (" + rs.getString("login") + ")");
                h.setTyp(rs.getString("type"));
                h.setOld_value(rs.getString("old"));
                h.setNew_value(rs.getString("new"));
                h.setOpis_zmian(rs.getString("opis_zmiany"));
                // On SQLite the dates are stored as text and parsed with Database.getDateFormat().
                // If parsing fails, the error is logged and the row is still added, carrying
                // whatever dates were set before the failure.
                if(DBinstance.sqlite == true) {
                    try {
                        h.setData_zmiany(Database.getDateFormat().parse(rs.getString("data_zmiany")));
                        // getInt returns 0 for SQL NULL as well. insertHistory also writes 0 for
                        // the visit id.
                        if(h.getId_appointment() != 0) {
                            String dataWizyty = rs.getString("data");
                            // Null when the left join found no visit row, and the visit date then
                            // stays unset.
                            if(dataWizyty != null)
                                h.setData_wizyty(Database.getDateFormat().parse(dataWizyty));
                        } else {
                            h.setData_wizyty(h.getData_zmiany());
                        }
                    } catch (ParseException ex) {
                        logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                    } catch (NumberFormatException ex) {
                        logger.log(Level.SEVERE, "Błąd parsowania daty ", ex);
                    }
                } else {
                    h.setData_zmiany(rs.getDate("data_zmiany"));
                    if(h.getId_appointment() != 0) {
                        h.setData_wizyty(rs.getDate("data"));
                    } else {
                        h.setData_wizyty(h.getData_zmiany());
                    }
                }
                //TODO sprawdzic co z tym zrobi sie (czy w ogole jakis opis)
                if(h.getTyp().equals("description")) 
                    h.setOpis("historii choroby");
                else if(h.getTyp().equals("authorization"))
                    h.setOpis("upoważnienie");
                tab.add(h);
            }
        } catch (SQLException ex) {
            // On a query error the rows read so far are still returned. The result is never null,
            // only possibly empty.
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
        return tab.toArray(new AppointmentHistory[0]);
    }

    public void insertHistory(int _patient_id, String _typ, String _old, String _new){

        try {
            PreparedStatement ps = DBinstance.getConnection()
                    .prepareStatement(CreateAppointmentHistoryQuery);

            // The author is the user whose login is in the system options, looked up on the same
            // side as this controller.
            User user = userCtrl.findUserByLogin(ZabusControler.getSysOptions().getLogin());
            ps.setInt(1, user.getID());
            // Visit id 0 marks a change with no visit, which the reader turns into visit date =
            // change date.
            ps.setInt(2, 0);
            ps.setInt(3, _patient_id);
            if(DBinstance.sqlite == true) {
                // The change time is the current moment, as text on SQLite and as a Timestamp
                // elsewhere.
                ps.setString(4, Database.getTimestampFormat().format(new Date()));
            } else ps.setTimestamp(4, new Timestamp(new Date().getTime()));
            ps.setString(5, _typ);
            ps.setString(6, _old);
            ps.setString(7, _new);
            // No change description is recorded here.
            ps.setString(8, "");
            ps.executeUpdate();
        } catch(SQLException ex){
            // Errors are only printed and logged, so the caller cannot tell the insert failed.
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }

    }
    /**
    * insertHistoryFull is a function which inserts a record into Appointment_History.
    * It takes an AppointmentHistory object and uses getters method on it to
    * insert into database.
    *
    * @param  appointmentHistory A Object Appointment_History
    *
    */
    public void insertHistoryFull(AppointmentHistory appointmentHistory) throws SQLException{

        // Unlike insertHistory, this lets SQLException reach the caller, so ArchiveController can
        // roll back both databases. getData_zmiany must be non-null, since it is formatted or read
        // through getTime.
        PreparedStatement ps = DBinstance.getConnection()
                    .prepareStatement(CreateAppointmentHistoryQuery);

            ps.setInt(1, appointmentHistory.getId_user());
            ps.setInt(2, appointmentHistory.getId_appointment());
            ps.setInt(3, appointmentHistory.getId_patient());
            if(DBinstance.sqlite == true) {
                ps.setString(4, Database.getTimestampFormat().format(appointmentHistory.getData_zmiany()));
            } else ps.setTimestamp(4, new Timestamp(appointmentHistory.getData_zmiany().getTime()));
            ps.setString(5, appointmentHistory.getTyp());
            ps.setString(6, appointmentHistory.getOld_value());
            ps.setString(7, appointmentHistory.getNew_value());
            ps.setString(8, appointmentHistory.getOpis_zmian());
            ps.executeUpdate();

    }
}

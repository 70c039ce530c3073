/*
 * Reads and writes rows of the "user" table through JDBC, and keeps the user_doctor_order table in
 * step with them; that table holds, for each user, a ranked list of timetable doctors. Each
 * controller is bound at construction to either the live or the archive Database, and getInstance
 * and getArchInstance each hand out one lazily created controller. addUser and moveUser first call
 * copyFooterProfile, which copies the referenced footer profile when the target is not the live
 * database. addUser and updateUserWithoutColor then adjust the ranked lists through
 * initDoctorOrder and updateDoctorOrder, which use addDoctorOrder and deleteDoctorOrder to shift
 * neighbouring orderval values as positions are inserted or removed. Most SQL failures are logged
 * and turned into a UserExceptionCode, a null, a partly filled collection, or, in addUser and
 * moveUser, a UserException. Several methods read the logged-in user from CurrentUser, so it must
 * be set before they run.
 */
package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A controller object carries only the Database it talks to. Each SQL text below is a fixed
 * string, and every method's setter sequence must follow its placeholder order exactly. A column
 * added to a query therefore needs a setter inserted at the same position in each method that
 * binds it.
 */
public class UserController {

    /**
     * Used only on SQLite. After addUser's insert, the largest userid is read back and taken as
     * the id of the new row.
     */
    protected final String LastInsertIDQuery = "SELECT max(\"userid\") FROM \"user\"";
    /**
     * Seventeen placeholders, bound by addUser in this column order. userid is left out so the
     * database assigns it. The scheduler and showtoothnumber columns are not listed, so a new row
     * gets whatever the table gives them.
     */
    protected final String CreateUserQuery   = "INSERT INTO "
            + "\"user\"(\"login\", \"password\", "
            + "\"firstname\", \"lastname\", \"reception\", \"viewTimetable\", \"timetablecolor\", \"editAllData\", ewus_profile_id, isDoctor, can_print, specialization, nr_pwz, date_format, printing_footer_profile_id, password_remember, can_print_visits) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Thirty-nine placeholders, filled by copyUserBetweenDb: the explicit userid first, then the
     * scheduler times, break, length and day flags. editAllData and ewus_profile_id are not in the
     * list, so archive copies made this way do not carry them.
     */
    protected final String CreateUserWithIdQuery   = "INSERT INTO "
            + "\"user\" (\"userid\", \"login\", \"password\", "
            + "\"firstname\", \"lastname\", \"reception\", \"viewTimetable\", \"timetablecolor\",SchedulerMonBegin, SchedulerMonEnd, SchedulerTueBegin,SchedulerTueEnd,SchedulerWedBegin,SchedulerWedEnd,SchedulerThuBegin,SchedulerThuEnd,SchedulerFriBegin,SchedulerFriEnd, SchedulerSatBegin, SchedulerSatEnd, SchedulerSunBegin,SchedulerSunEnd, SchedulerBreak,SchedulerLength,SchedulerMonEnabled,SchedulerTueEnabled,SchedulerWedEnabled,SchedulerThuEnabled,SchedulerFriEnabled,SchedulerSatEnabled,SchedulerSunEnabled,isDoctor, can_print, specialization, nr_pwz, date_format, printing_footer_profile_id, password_remember, can_print_visits)  VALUES (?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?, ?,?, ?, ?, ?,?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Eighteen placeholders. The first seventeen follow CreateUserQuery's column order, and the
     * last is the userid that picks the row.
     */
    protected final String UpdateUserQuery   = "UPDATE \"user\" SET "
            + "\"login\" = ?, \"password\" = ?, "
            + "\"firstname\" = ?, \"lastname\" = ?, \"reception\" = ?, \"viewTimetable\" = ?, \"timetablecolor\" = ?, \"editAllData\" = ?, ewus_profile_id = ?, isDoctor = ?, can_print = ?,  specialization = ?, nr_pwz = ?, date_format = ?, printing_footer_profile_id = ?, password_remember = ?, can_print_visits = ? "
            + "WHERE \"userid\" = ?";

     /**
      * The same as UpdateUserQuery without timetablecolor. From the seventh value on, every index
      * is one lower, and the userid sits at 17.
      */
     protected final String UpdateWithoutColorUserQuery   = "UPDATE \"user\" SET "
            + "\"login\" = ?, \"password\" = ?, "
            + "\"firstname\" = ?, \"lastname\" = ?, \"reception\" = ?, \"viewTimetable\" = ?, \"editAllData\" = ?, ewus_profile_id = ?, isDoctor = ?, can_print = ?, specialization = ?, nr_pwz = ?, date_format = ?, printing_footer_profile_id = ?, password_remember = ?, can_print_visits = ? "
            + "WHERE \"userid\" = ?";

    /**
     * Forty values, bound by moveUser. It is like CreateUserWithIdQuery but puts editAllData
     * between the day flags and isDoctor, so the column list and moveUser's setter sequence must
     * both keep that slot.
     */
    protected final String MoveUserQuery = "INSERT INTO "
            + "\"user\"(\"userid\", \"login\", \"password\", \"firstname\", \"lastname\", \"reception\", \"viewTimetable\", \"timetablecolor\",SchedulerMonBegin, SchedulerMonEnd, SchedulerTueBegin,SchedulerTueEnd,SchedulerWedBegin,SchedulerWedEnd,SchedulerThuBegin,SchedulerThuEnd,SchedulerFriBegin,SchedulerFriEnd, SchedulerSatBegin, SchedulerSatEnd, SchedulerSunBegin,SchedulerSunEnd, SchedulerBreak,SchedulerLength,SchedulerMonEnabled,SchedulerTueEnabled,SchedulerWedEnabled,SchedulerThuEnabled,SchedulerFriEnabled,SchedulerSatEnabled,SchedulerSunEnabled, \"editAllData\", isDoctor, can_print, specialization, nr_pwz, date_format, printing_footer_profile_id, password_remember, can_print_visits) "
            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?, ?, ?)";

    /**
     * Deletes a single user by id. removeUser reads the affected row count to tell OK from
     * UserNotExists.
     */
    protected final String DeleteUserQuery    = "DELETE FROM \"user\" WHERE \"userid\" = ?";
    /**
     * Removes every user row except those whose login is exactly admin. user_doctor_order rows are
     * not touched by this statement.
     */
    protected final String DeleteAllUsersQuery = "DELETE FROM \"user\" WHERE \"login\" <> 'admin'";

    /**
     * Used by findUserByID, and by copyUserBetweenDb on the archive connection to test whether an
     * id is already there.
     */
    protected final String FindUserByIDQuery    = "SELECT * FROM \"user\" WHERE \"userid\" = ?";
    protected final String FindUserByLoginQuery = "SELECT * FROM \"user\" WHERE \"login\" = ?";

    /**
     * Matches when login and password both equal the given strings as stored. loginUser only asks
     * whether such a row exists.
     */
    protected final String LoginUserQuery = "SELECT * FROM \"user\" WHERE \"login\" = ? AND \"password\" = ?";

    /**
     * Sorted by login. getUsers and copyUserBetweenDb both read every column it returns.
     */
    protected final String GetAllUsersQuery = "SELECT * FROM \"user\" ORDER BY login";
    /**
     * There is no ORDER BY, so the row order is left to the database.
     */
    protected final String GetAllUsersQueryWithoutAdmin = "SELECT * FROM \"user\" WHERE \"login\" <> 'admin'";
    /**
     * isDoctor is a parameter, and getDoctorsOnly binds true to it.
     */
    protected final String GetAllDoctorsQuery = "SELECT * FROM \"user\" WHERE isDoctor = ?";

    /**
     * Nine placeholders: seven flags and the colour, then userid. Login, names, password and
     * profile columns stay as they are.
     */
    protected final String UpdateUserAuthority = "UPDATE \"user\" SET \"reception\" = ?, \"viewTimetable\" = ?, \"timetablecolor\" = ?, \"editAllData\" = ?, isDoctor = ?, can_print = ?, password_remember = ?, can_print_visits = ?  WHERE \"userid\" = ?"; 
    /**
     * Twenty-four placeholders: sixteen time strings, then seven day flags, then userid. The time
     * strings are begin and end for each day from Monday to Sunday, followed by break and length.
     */
    protected final String UpdateUserScheduler = "UPDATE \"user\" SET SchedulerMonBegin = ?, SchedulerMonEnd = ?, SchedulerTueBegin = ?,SchedulerTueEnd = ?,SchedulerWedBegin = ?,SchedulerWedEnd = ?,SchedulerThuBegin = ?,SchedulerThuEnd = ?,SchedulerFriBegin = ?,SchedulerFriEnd = ?, SchedulerSatBegin = ?, SchedulerSatEnd = ?, SchedulerSunBegin = ?,SchedulerSunEnd = ?, SchedulerBreak = ?,SchedulerLength = ?,SchedulerMonEnabled = ?,SchedulerTueEnabled = ?,SchedulerWedEnabled = ?,SchedulerThuEnabled = ?,SchedulerFriEnabled = ?,SchedulerSatEnabled = ?,SchedulerSunEnabled = ? WHERE \"userid\" = ?"; 
    /**
     * Controllers for the live and archive databases. Each is made on the first call to
     * getInstance or getArchInstance and reused afterwards.
     */
    protected static UserController instance = null;
    protected static UserController archInstance = null;
    /**
     * Set once by the constructor. Every query of this controller goes through it, and
     * copyFooterProfile's live-or-archive test compares against it.
     */
    protected Database DBinstance = null;
    protected static final Logger logger = Log.getLogger();
    
    /**
     * true binds the controller to Database.getArchInstance() and false to Database.getInstance().
     * The choice cannot change later.
     */
    protected UserController(boolean isArchive) {
        if (isArchive) {
            DBinstance = Database.getArchInstance();
        } else {
            DBinstance = Database.getInstance();
        }
    }
    
    /**
     * Defaults to the live database.
     */
    protected UserController() {        
        this(false);       
    }

// <editor-fold defaultstate="collapsed" desc="Singleton Section">
    public static UserController getInstance() {
        // The first call creates the live-database controller, and later calls return the same
        // object.
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    public static UserController getArchInstance() {
        // The same lazy creation for the archive controller. copyUserBetweenDb uses it so that
        // footer profiles are copied into the archive.
        if (archInstance == null) {
            archInstance = new UserController(true);
        }
        return archInstance;
    }
// </editor-fold>
    
    public int addUser(final User user) throws DatabaseException, UserException {
        // Inserts the user, reads back the id the database gave it, stores that id in the User,
        // then sets up timetable ordering. It returns the new id, or -1 when no id could be read
        // back, and in that case ordering is skipped. Any SQLException, from the insert or from
        // reading the id, is logged and surfaces as a UserException with UserAlreadyExists,
        // whatever its real cause.
        try {
            Log.getLogger().log(Level.INFO, "Dodanie nowego urzytkownika {0}", user.getLogin());
            // Runs before the insert, so that on the archive controller the footer profile the
            // user points at already exists there. On the live controller it does nothing.
            copyFooterProfile(user.getPrintingFooterProfileId());
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(CreateUserQuery);
            ps.setString(1, user.getLogin());
            ps.setString(2, user.getPassword());
            ps.setString(3, user.getFirstName());
            ps.setString(4, user.getLastName());
            ps.setBoolean(5, user.isReception());
            ps.setBoolean(6, user.isViewTimetable());
            ps.setInt(7, user.getTimeTableColor());
            ps.setBoolean(8, user.isEditAllData());
            // geteWusProfileile() has to return an object; only its id may be null, in which case
            // SQL NULL is stored.
            if (user.geteWusProfileile().getId() == null) {
                ps.setObject(9, null);
            } else {
                ps.setInt(9, user.geteWusProfileile().getId());
            }
            ps.setBoolean(10, user.isDoctor());
            ps.setBoolean(11, user.getCanPrint());
            ps.setString(12, user.getSpecialization());
            ps.setString(13, user.getNrpwz());
            ps.setString(14, user.getDateFormat());
            // A missing footer profile is stored as NULL rather than 0.
            if (user.getPrintingFooterProfileId() == null) {
                ps.setNull(15, Types.INTEGER);
            } else {
                ps.setInt(15, user.getPrintingFooterProfileId());
            }
            ps.setBoolean(16, user.canRememberPassword());
            ps.setBoolean(17, user.getCanPrintVisits());
            ps.execute();
            // -1 stays only if neither branch below manages to read an id.
            int id = -1;
            // On SQLite the id is the highest userid after the insert. Otherwise, currval on
            // user_userid_seq returns the value this session last drew from that sequence, which
            // is the id the insert just used.
            if (DBinstance.isSQLite()) {
                ps = DBinstance.getConnection().prepareStatement(LastInsertIDQuery);
                ResultSet rs = ps.executeQuery();
                // max() over a table that now holds at least the new row yields one row, so the
                // result of next() is not checked here.
                rs.next();
                id = rs.getInt(1);
                rs.close();
            } else {
                CallableStatement cs = DBinstance.getConnection().prepareCall("SELECT currval('user_userid_seq') AS id");
                ResultSet rs = cs.executeQuery();
                // currval comes back as a single row; if no row arrives, id stays -1.
                if (rs.next()) {
                    id = rs.getInt("id");
                }
            }
            
            // Returning here skips setID and all ordering work, so no user_doctor_order rows are
            // made for the new user.
            if(id == -1)
                return -1;
            // Must come before the ordering calls, because they key every user_doctor_order row by
            // user.getID().
            user.setID(id);
            // A timetable user gets its own list of the other timetable users from
            // initDoctorOrder. updateDoctorOrder with -1 then places it into the logged-in user's
            // list at getOrderInViewTimetable(), and into every other user's list at the last
            // slot.
            if (user.isViewTimetable()) {
                initDoctorOrder(user);
                updateDoctorOrder(user, -1);
            }
            else {
                // A user who is not on the timetable still gets its own list of every timetable
                // user. The entries are numbered 0, 1, 2 in the order this unsorted query returns
                // them, and the user is added to nobody else's list.
                ps = DBinstance.getConnection().prepareStatement("SELECT userid FROM \"user\" where \"viewTimetable\";");
                ResultSet rs = ps.executeQuery();
                // The new user has no rows yet, so addDoctorOrder's shift finds nothing at or
                // above order and each call simply appends. Three timetable users give orders 0, 1
                // and 2.
                int order = 0;
                while (rs.next()) {
                    addDoctorOrder(user.getID(), rs.getInt(1), order);
                    order++;
                }
            }
            // The id has already been stored in user by setID, so the caller can use either.
            return id;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd dodawania usera", ex);
        }
        // Reached only when the try block threw, after the exception was logged.
        throw new UserException("addUser", UserExceptionCode.UserAlreadyExists);
    }
    
    /**
     * Writes a User that already has an id into this controller's database under that same id,
     * with its scheduler settings and editAllData. It does not write ewus_profile_id and does not
     * touch user_doctor_order. Any SQLException, whether from copying the footer profile or from
     * the insert, is logged and rethrown as UserException with UserAlreadyExists; the statement is
     * closed in finally either way.
     */
    public void moveUser(final User user) throws UserException {
         PreparedStatement ps = null;
        try {
            // Copies the footer profile first, so the inserted row can point at it in the archive.
            copyFooterProfile(user.getPrintingFooterProfileId());
            ps = DBinstance.getConnection().prepareStatement(MoveUserQuery);
            // i walks placeholders 1 to 40 in MoveUserQuery's column order. A setter moved or
            // dropped shifts every later value into the wrong column.
            int i = 1;
            ps.setInt(i++, user.getID());
            ps.setString(i++, user.getLogin());
            ps.setString(i++, user.getPassword());
            ps.setString(i++, user.getFirstName());
            ps.setString(i++, user.getLastName());
            ps.setBoolean(i++, user.isReception());
            ps.setBoolean(i++, user.isViewTimetable());
            ps.setInt(i++, user.getTimeTableColor());
            // Sixteen schedule strings follow: begin then end for each day from Monday to Sunday,
            // then break and length.
            ps.setString(i++,user.getSchedulerMonBegin());
            ps.setString(i++,user.getSchedulerMonEnd());
            ps.setString(i++,user.getSchedulerTueBegin());
            ps.setString(i++,user.getSchedulerTueEnd());
            ps.setString(i++,user.getSchedulerWedBegin());
            ps.setString(i++,user.getSchedulerWedEnd());
            ps.setString(i++,user.getSchedulerThuBegin());
            ps.setString(i++,user.getSchedulerThuEnd());
            ps.setString(i++,user.getSchedulerFriBegin());
            ps.setString(i++,user.getSchedulerFriEnd());
            ps.setString(i++,user.getSchedulerSatBegin());
            ps.setString(i++,user.getSchedulerSatEnd());
            ps.setString(i++,user.getSchedulerSunBegin());
            ps.setString(i++,user.getSchedulerSunEnd());
            ps.setString(i++,user.getSchedulerBreak());
            ps.setString(i++,user.getSchedulerLength());
            // Then the seven day-enabled flags, Monday first.
            ps.setBoolean(i++,user.isSchedulerMonEnabled());
            ps.setBoolean(i++,user.isSchedulerTueEnabled());
            ps.setBoolean(i++,user.isSchedulerWedEnabled());
            ps.setBoolean(i++,user.isSchedulerThuEnabled());
            ps.setBoolean(i++,user.isSchedulerFriEnabled());
            ps.setBoolean(i++,user.isSchedulerSatEnabled());
            ps.setBoolean(i++,user.isSchedulerSunEnabled());                       
            // editAllData goes here, right after the seven day flags, matching its slot in
            // MoveUserQuery.
            ps.setBoolean(i++,user.isEditAllData());
            ps.setBoolean(i++, user.isDoctor());
            ps.setBoolean(i++, user.getCanPrint());
            ps.setString(i++, user.getSpecialization());
            ps.setString(i++, user.getNrpwz());
            ps.setString(i++, user.getDateFormat());
            // i++ runs in both branches, so the index stays in step whether or not the profile id
            // is null.
            if (user.getPrintingFooterProfileId() == null) {
                ps.setNull(i++, Types.INTEGER);
            } else {
                ps.setInt(i++, user.getPrintingFooterProfileId());
            }            
            ps.setBoolean(i++, user.canRememberPassword());
            ps.setBoolean(i++, user.getCanPrintVisits());
            ps.execute();
            // The finally block closes ps again. JDBC defines closing an already closed statement
            // as having no effect.
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd przenoszenia usera", ex);
            throw new UserException("moveUser", UserExceptionCode.UserAlreadyExists);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
                // A failure to close is only logged here, so it does not replace the UserException
                // thrown above.
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }                    
        }
    }
    
    /**
     * A user written into the other database brings the footer profile it points to, copied from
     * the live database under its own id when that database has no such row.
     */
    private void copyFooterProfile(Integer profileId) throws SQLException {
        // The test compares object identity with the live Database singleton, so any controller
        // built on another Database copies; in this class that is the archive one. A null id is
        // skipped. The profile is read through PrintingFooterSettingsController.getInstance() and
        // written through a new PrintingFooterSettingsController(true). Any SQLException from
        // either call goes to the caller.
        if (profileId != null && DBinstance != Database.getInstance()) {
            new PrintingFooterSettingsController(true).copyProfile(
                    PrintingFooterSettingsController.getInstance().getProfileById(profileId));
        }
    }

    /**
     * Deletes the row with this userid. It returns OK when a row was deleted, and UserNotExists
     * when none matched or when the statement failed; a failure is only logged. Ordering rows that
     * name this user are not deleted here.
     */
    public UserExceptionCode removeUser(int id) throws DatabaseException {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(DeleteUserQuery);
            ps.setInt(1, id);
            // executeUpdate reports how many rows went, so 0 means no user had this id.
            if (ps.executeUpdate() > 0)
                return UserExceptionCode.OK;
            else
                return UserExceptionCode.UserNotExists;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return UserExceptionCode.UserNotExists;
    }
    
    /**
     * Deletes every user whose login is not admin. Failures are logged only, and the caller is not
     * told.
     */
    public void removeAllUsers() throws DatabaseException {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(DeleteAllUsersQuery);
            ps.execute();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Overwrites all seventeen editable columns of the row picked by user.getID(), timetable
     * colour included, and leaves user_doctor_order alone. It returns OK when a row matched, and
     * UserNotExists when none did or the statement failed.
     */
    public UserExceptionCode updateUser(final User user) throws DatabaseException {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(UpdateUserQuery);
            ps.setString(1, user.getLogin());
            ps.setString(2, user.getPassword());
            ps.setString(3, user.getFirstName());
            ps.setString(4, user.getLastName());
            ps.setBoolean(5, user.isReception());
            ps.setBoolean(6, user.isViewTimetable());
            ps.setInt(7, user.getTimeTableColor());
            ps.setBoolean(8, user.isEditAllData());
            // As in addUser, the profile object must exist, and a null id becomes NULL.
            if (user.geteWusProfileile().getId() == null) {
                ps.setNull(9, Types.INTEGER);
            } else {
                ps.setInt(9, user.geteWusProfileile().getId());
            }
            ps.setBoolean(10, user.isDoctor());
            ps.setBoolean(11, user.getCanPrint());
            ps.setString(12, user.getSpecialization());
            ps.setString(13, user.getNrpwz());
            ps.setString(14, user.getDateFormat());
            if (user.getPrintingFooterProfileId() == null) {
                ps.setNull(15, Types.INTEGER);
            } else {
                ps.setInt(15, user.getPrintingFooterProfileId());
            }
            ps.setBoolean(16, user.canRememberPassword());            
            ps.setBoolean(17, user.getCanPrintVisits());
            // The id at index 18 fills the userid in the WHERE clause.
            ps.setInt(18, user.getID());
            if (ps.executeUpdate() > 0)
                return UserExceptionCode.OK;
            else
                return UserExceptionCode.UserNotExists;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return UserExceptionCode.UserNotExists;
    }
    
     /**
      * Like updateUser, but keeps the stored timetablecolor. Afterwards it brings the logged-in
      * user's and the other users' timetable lists in line with the new viewTimetable flag. It
      * needs CurrentUser to be set. It returns OK when a row matched, and UserNotExists when none
      * did or the update statement failed.
      */
     public UserExceptionCode updateUserWithoutColor(final User user) throws DatabaseException {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(UpdateWithoutColorUserQuery);
            ps.setString(1, user.getLogin());
            ps.setString(2, user.getPassword());
            ps.setString(3, user.getFirstName());
            ps.setString(4, user.getLastName());
            ps.setBoolean(5, user.isReception());
            ps.setBoolean(6, user.isViewTimetable());            
            // From here each index is one lower than in updateUser, because timetablecolor has no
            // placeholder.
            ps.setBoolean(7, user.isEditAllData());  
            if (user.geteWusProfileile().getId() == null) {
                ps.setNull(8, Types.INTEGER);
            } else {
                ps.setInt(8, user.geteWusProfileile().getId());
            }
            ps.setBoolean(9, user.isDoctor());            
            ps.setBoolean(10, user.getCanPrint());
            ps.setString(11, user.getSpecialization());
            ps.setString(12, user.getNrpwz());
            ps.setString(13, user.getDateFormat());
            if (user.getPrintingFooterProfileId() == null) {
                ps.setNull(14, Types.INTEGER);
            } else {
                ps.setInt(14, user.getPrintingFooterProfileId());
            }
            ps.setBoolean(15, user.canRememberPassword());            
            ps.setBoolean(16, user.getCanPrintVisits());
            ps.setInt(17, user.getID());
            // Read before the update. -1 means the user is not yet in the logged-in user's list;
            // any other value is its present position there.
            int actualOrder = getDoctorOrderByUser(CurrentUser.getCurrentUser().getID(), user.getID());
            if (ps.executeUpdate() > 0) {
                // Skipped only when the user was not listed and is not on the timetable. Otherwise
                // updateDoctorOrder does one of three things. It adds the user to every list if it
                // was not listed and is now on the timetable. It moves it to
                // getOrderInViewTimetable() if it was listed and is still on. It removes it from
                // the logged-in user's and every other user's list if it is no longer on.
                if (actualOrder != -1 || user.isViewTimetable()) {                    
                    updateDoctorOrder(user, actualOrder);
                }
                return UserExceptionCode.OK;
            }
            else
                return UserExceptionCode.UserNotExists;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return UserExceptionCode.UserNotExists;
    }
    
    /**
     * Loads every user, ordered by login, with all mapped columns. It also loads the profile that
     * ewus_profile_id names and the footer id when present, and, when someone is logged in, the
     * user's position in that person's timetable list. On an SQLException it logs and returns the
     * users read so far, possibly none. Each row costs an extra getDoctorOrderByUser query, plus
     * an EWusController lookup when a profile id is present.
     */
    public User[] getUsers() throws DatabaseException, UserException {
        Log.getLogger().info("Pobranie wszystkich użytkowników");
        List<User> users = new ArrayList<>();
        try {
            // execute query
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetAllUsersQuery);
            // get result if occurs
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                
                // Constructor order is login, password, first name, last name, reception,
                // viewTimetable, colour, password_remember. The remaining columns are set one by
                // one below.
                User user = new User(rs.getString("login"),
                        rs.getString("password"),
                        rs.getString("firstname"),
                        rs.getString("lastname"),
                        rs.getBoolean("reception"),
                        rs.getBoolean("viewTimetable"),
                        rs.getInt("timetablecolor"),
                        rs.getBoolean("password_remember"));                      
                user.setEditAllData(rs.getBoolean("editAllData"));
                user.setID(rs.getInt("userid"));
                // JDBC matches column labels without regard to case, so these lower-case names
                // find the mixed-case columns that the inserts write.
                user.setSchedulerMonBegin(rs.getString("schedulermonbegin"));
                user.setSchedulerMonEnd(rs.getString("schedulermonend"));
                user.setSchedulerTueBegin(rs.getString("schedulertuebegin"));
                user.setSchedulerTueEnd(rs.getString("schedulertueend"));
                user.setSchedulerWedBegin(rs.getString("schedulerwedbegin"));
                user.setSchedulerWedEnd(rs.getString("schedulerwedend"));
                user.setSchedulerThuBegin(rs.getString("schedulerthubegin"));
                user.setSchedulerThuEnd(rs.getString("schedulerthuend"));
                user.setSchedulerFriBegin(rs.getString("schedulerfribegin"));
                user.setSchedulerFriEnd(rs.getString("schedulerfriend"));
                user.setSchedulerSatBegin(rs.getString("schedulersatbegin"));
                user.setSchedulerSatEnd(rs.getString("schedulersatend"));
                user.setSchedulerSunBegin(rs.getString("schedulersunbegin"));
                user.setSchedulerSunEnd(rs.getString("schedulersunend"));
                user.setSchedulerBreak(rs.getString("schedulerbreak"));
                user.setSchedulerLength(rs.getString("schedulerlength"));
                user.setSchedulerMonEnabled(rs.getBoolean("schedulermonenabled"));
                user.setSchedulerTueEnabled(rs.getBoolean("schedulertueenabled"));
                user.setSchedulerWedEnabled(rs.getBoolean("schedulerwedenabled"));
                user.setSchedulerThuEnabled(rs.getBoolean("schedulerthuenabled"));
                user.setSchedulerFriEnabled(rs.getBoolean("schedulerfrienabled"));
                user.setSchedulerSatEnabled(rs.getBoolean("schedulersatenabled"));
                user.setSchedulerSunEnabled(rs.getBoolean("schedulersunenabled"));                
                user.setShowToothNumber(rs.getBoolean("showtoothnumber"));
                user.setDoctor(rs.getBoolean("isDoctor"));
                user.setCanPrint(rs.getBoolean("can_print"));
                user.setSpecialization(rs.getString("specialization"));
                user.setDateFormat(rs.getString("date_format"));
                user.setNrpwz(rs.getString("nr_pwz"));
                // getString is checked for null first, because getInt turns SQL NULL into 0, which
                // would look like a real id.
                if (rs.getString("ewus_profile_id") != null)
                    user.seteWusProfileile(
                            EWusController.getInstance().
                                    getProfileById(rs.getInt("ewus_profile_id")));
                // The same null test keeps a NULL footer column from becoming profile id 0.
                if (rs.getString("printing_footer_profile_id") != null)
                    user.setPrintingFooterProfileId(rs.getInt("printing_footer_profile_id"));
                user.setCanPrintVisits(rs.getBoolean("can_print_visits"));
                // The place in the logged-in user's timetable, as the user dialogs read it.
                if (CurrentUser.getCurrentUser() != null)
                    user.setOrderInViewTimetable(getDoctorOrderByUser(CurrentUser.getCurrentUser().getID(), user.getID()));
                users.add(user);
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        // Copies the list into an array, which is empty when nothing was read.
        return users.toArray(new User[0]);
    }
    
    /**
     * The same mapping as getUsers, for every user except admin, but without the ewus profile, the
     * footer profile id and the timetable position, and in no set order. Errors are logged and the
     * users read so far are returned.
     */
    public User[] getUsersWithoutAdmin() throws DatabaseException, UserException {
        Log.getLogger().info("Pobranie wszystkich użytkowników (poza adminem)");
        List<User> users = new ArrayList<>();
        try {
            // execute query
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetAllUsersQueryWithoutAdmin);
            // get result if occurs
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                User user = new User(rs.getString("login"),
                        rs.getString("password"),
                        rs.getString("firstname"),
                        rs.getString("lastname"),
                        rs.getBoolean("reception"),
                        rs.getBoolean("viewTimetable"),
                        rs.getInt("timetablecolor"),
                        rs.getBoolean("password_remember"));   
                user.setID(rs.getInt("userid"));
                user.setEditAllData(rs.getBoolean("editAllData"));
                user.setSchedulerMonBegin(rs.getString("schedulermonbegin"));
                user.setSchedulerMonEnd(rs.getString("schedulermonend"));
                user.setSchedulerTueBegin(rs.getString("schedulertuebegin"));
                user.setSchedulerTueEnd(rs.getString("schedulertueend"));
                user.setSchedulerWedBegin(rs.getString("schedulerwedbegin"));
                user.setSchedulerWedEnd(rs.getString("schedulerwedend"));
                user.setSchedulerThuBegin(rs.getString("schedulerthubegin"));
                user.setSchedulerThuEnd(rs.getString("schedulerthuend"));
                user.setSchedulerFriBegin(rs.getString("schedulerfribegin"));
                user.setSchedulerFriEnd(rs.getString("schedulerfriend"));
                user.setSchedulerSatBegin(rs.getString("schedulersatbegin"));
                user.setSchedulerSatEnd(rs.getString("schedulersatend"));
                user.setSchedulerSunBegin(rs.getString("schedulersunbegin"));
                user.setSchedulerSunEnd(rs.getString("schedulersunend"));
                user.setSchedulerBreak(rs.getString("schedulerbreak"));
                user.setSchedulerLength(rs.getString("schedulerlength"));
                user.setSchedulerMonEnabled(rs.getBoolean("schedulermonenabled"));
                user.setSchedulerTueEnabled(rs.getBoolean("schedulertueenabled"));
                user.setSchedulerWedEnabled(rs.getBoolean("schedulerwedenabled"));
                user.setSchedulerThuEnabled(rs.getBoolean("schedulerthuenabled"));
                user.setSchedulerFriEnabled(rs.getBoolean("schedulerfrienabled"));
                user.setSchedulerSatEnabled(rs.getBoolean("schedulersatenabled"));
                user.setSchedulerSunEnabled(rs.getBoolean("schedulersunenabled"));                
                user.setShowToothNumber(rs.getBoolean("showtoothnumber"));
                user.setDoctor(rs.getBoolean("isDoctor"));
                user.setCanPrint(rs.getBoolean("can_print"));
                user.setSpecialization(rs.getString("specialization"));
                user.setNrpwz(rs.getString("nr_pwz"));
                user.setDateFormat(rs.getString("date_format"));
                user.setCanPrintVisits(rs.getBoolean("can_print_visits"));
                users.add(user);
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return users.toArray(new User[0]);
    }
    
    /**
     * Returns the logged-in user's timetable. It includes non-admin users with viewTimetable set
     * that have a row in that user's user_doctor_order list, sorted by its orderVal. A timetable
     * user missing from the list is left out. It needs CurrentUser. Errors are logged and the
     * users read so far are returned.
     */
    public List<User> getUsersOnTimeTableWithoutAdmin() throws DatabaseException, UserException {
        Log.getLogger().info("Pobranie wszystkich użytkowników do timeTable (poza adminem)");
        List<User> users = new ArrayList<>();
        try {
            // execute query
            PreparedStatement ps = DBinstance.getConnection().prepareStatement("select * from \"user\" JOIN user_doctor_order ON user_doctor_order.doctor_id = userid and user_id = ?"
                                                                         + " where login <> 'admin' and \"viewTimetable\" order by user_doctor_order.orderVal;");
            // The logged-in user's id decides whose ordering the JOIN uses.
            ps.setInt(1, CurrentUser.getCurrentUser().getID());
            // get result if occurs
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The password column is not read, so every user returned here carries an empty
                // password. editAllData is not set either.
                User user = new User(rs.getString("login"),
                        "",
                        rs.getString("firstname"),
                        rs.getString("lastname"),
                        rs.getBoolean("reception"),
                        rs.getBoolean("viewTimetable"),
                        rs.getInt("timetablecolor"),
                        rs.getBoolean("password_remember"));
                user.setID(rs.getInt("userid"));
                
                user.setSchedulerMonBegin(rs.getString("schedulermonbegin"));
                user.setSchedulerMonEnd(rs.getString("schedulermonend"));
                user.setSchedulerTueBegin(rs.getString("schedulertuebegin"));
                user.setSchedulerTueEnd(rs.getString("schedulertueend"));
                user.setSchedulerWedBegin(rs.getString("schedulerwedbegin"));
                user.setSchedulerWedEnd(rs.getString("schedulerwedend"));
                user.setSchedulerThuBegin(rs.getString("schedulerthubegin"));
                user.setSchedulerThuEnd(rs.getString("schedulerthuend"));
                user.setSchedulerFriBegin(rs.getString("schedulerfribegin"));
                user.setSchedulerFriEnd(rs.getString("schedulerfriend"));
                user.setSchedulerSatBegin(rs.getString("schedulersatbegin"));
                user.setSchedulerSatEnd(rs.getString("schedulersatend"));
                user.setSchedulerSunBegin(rs.getString("schedulersunbegin"));
                user.setSchedulerSunEnd(rs.getString("schedulersunend"));
                user.setSchedulerBreak(rs.getString("schedulerbreak"));
                user.setSchedulerLength(rs.getString("schedulerlength"));
                user.setSchedulerMonEnabled(rs.getBoolean("schedulermonenabled"));
                user.setSchedulerTueEnabled(rs.getBoolean("schedulertueenabled"));
                user.setSchedulerWedEnabled(rs.getBoolean("schedulerwedenabled"));
                user.setSchedulerThuEnabled(rs.getBoolean("schedulerthuenabled"));
                user.setSchedulerFriEnabled(rs.getBoolean("schedulerfrienabled"));
                user.setSchedulerSatEnabled(rs.getBoolean("schedulersatenabled"));
                user.setSchedulerSunEnabled(rs.getBoolean("schedulersunenabled"));                
                user.setShowToothNumber(rs.getBoolean("showtoothnumber"));
                user.setDoctor(rs.getBoolean("isDoctor"));
                user.setCanPrint(rs.getBoolean("can_print"));
                user.setSpecialization(rs.getString("specialization"));
                user.setNrpwz(rs.getString("nr_pwz"));
                user.setDateFormat(rs.getString("date_format"));
                user.setCanPrintVisits(rs.getBoolean("can_print_visits"));
                // Unlike getUsersWithoutAdmin, this list keeps the footer profile id, with the
                // same NULL test as elsewhere.
                if (rs.getString("printing_footer_profile_id") != null)
                    user.setPrintingFooterProfileId(rs.getInt("printing_footer_profile_id"));
                users.add(user);
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        // Returned as a List in orderVal order, not as an array like the other user queries.
        return users;
    }
    
    /**
     * Counts non-admin users with viewTimetable set, straight from the user table, without looking
     * at any ordering list. It can exceed the size of getUsersOnTimeTableWithoutAdmin's result
     * when the logged-in user's list lacks someone. It returns 0 when the query fails or gives no
     * row.
     */
    public int getCountUsersOnTimeTableWithoutAdmin() {
        Log.getLogger().info("Pobranie wszystkich użytkowników do timeTable (poza adminem)");
        PreparedStatement ps=null;
        ResultSet rs = null;
        try {
            // execute query
            ps = DBinstance.getConnection().prepareStatement("select count(*) from \"user\" where login <> 'admin' and \"viewTimetable\" ;");
            rs = ps.executeQuery();            
            if (rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        finally {
            // Errors while closing are ignored, because the count or 0 has already decided the
            // result.
            try {
                if (rs !=null)
                    rs.close();
                if (ps != null)
                    ps.close();
            } catch (SQLException ex) {
                
            }
        }
        return 0;
    }
    
    /**
     * Returns the first user with exactly this login, fully mapped, including the ewus profile and
     * footer id. It returns null when none matches or the query fails.
     */
    public User findUserByLogin(String login) {
        Log.getLogger().log(Level.INFO, "Pobranie użytkonika po loginie: {0}", login);
        User user = null;
        try {
            Connection conn = DBinstance.getConnection();
            PreparedStatement ps = conn.prepareStatement(FindUserByLoginQuery);
            ps.setString(1, login);
            // execute query
            ResultSet rs = ps.executeQuery();
            // get result if occurs
            if (rs.next()) {                
                user = new User(rs.getString("login"),
                        rs.getString("password"),
                        rs.getString("firstname"),
                        rs.getString("lastname"),
                        rs.getBoolean("reception"),
                        rs.getBoolean("viewtimetable"),
                        rs.getInt("timetablecolor"),
                        rs.getBoolean("password_remember"));
                user.setID(rs.getInt("userid"));
                user.setEditAllData(rs.getBoolean("editAllData"));
                // These mixed-case labels resolve the same way as the lower-case ones elsewhere,
                // because JDBC label lookup ignores case.
                user.setSchedulerMonBegin(rs.getString("SchedulerMonBegin"));
                user.setSchedulerMonEnd(rs.getString("SchedulerMonEnd"));
                user.setSchedulerTueBegin(rs.getString("SchedulerTueBegin"));
                user.setSchedulerTueEnd(rs.getString("SchedulerTueEnd"));
                user.setSchedulerWedBegin(rs.getString("SchedulerWedBegin"));
                user.setSchedulerWedEnd(rs.getString("SchedulerWedEnd"));
                user.setSchedulerThuBegin(rs.getString("SchedulerThuBegin"));
                user.setSchedulerThuEnd(rs.getString("SchedulerThuEnd"));
                user.setSchedulerFriBegin(rs.getString("SchedulerFriBegin"));
                user.setSchedulerFriEnd(rs.getString("SchedulerFriEnd"));
                user.setSchedulerSatBegin(rs.getString("SchedulerSatBegin"));
                user.setSchedulerSatEnd(rs.getString("SchedulerSatEnd"));
                user.setSchedulerSunBegin(rs.getString("SchedulerSunBegin"));
                user.setSchedulerSunEnd(rs.getString("SchedulerSunEnd"));
                user.setSchedulerBreak(rs.getString("SchedulerBreak"));
                user.setSchedulerLength(rs.getString("SchedulerLength"));
                user.setSchedulerMonEnabled(rs.getBoolean("SchedulerMonEnabled"));
                user.setSchedulerTueEnabled(rs.getBoolean("SchedulerTueEnabled"));
                user.setSchedulerWedEnabled(rs.getBoolean("SchedulerWedEnabled"));
                user.setSchedulerThuEnabled(rs.getBoolean("SchedulerThuEnabled"));
                user.setSchedulerFriEnabled(rs.getBoolean("SchedulerFriEnabled"));
                user.setSchedulerSatEnabled(rs.getBoolean("SchedulerSatEnabled"));
                user.setSchedulerSunEnabled(rs.getBoolean("SchedulerSunEnabled"));                
                user.setShowToothNumber(rs.getBoolean("showtoothnumber"));
                user.setDoctor(rs.getBoolean("isDoctor"));
                user.setCanPrint(rs.getBoolean("can_print"));
                user.setSpecialization(rs.getString("specialization"));
                user.setNrpwz(rs.getString("nr_pwz"));
                user.setDateFormat(rs.getString("date_format"));
                if (rs.getString("ewus_profile_id") != null)
                    user.seteWusProfileile(EWusController.getInstance().getProfileById(rs.getInt("ewus_profile_id")));
                if (rs.getString("printing_footer_profile_id") != null)
                    user.setPrintingFooterProfileId(rs.getInt("printing_footer_profile_id"));
                user.setCanPrintVisits(rs.getBoolean("can_print_visits"));
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }        
        return user;
    }
    
    /**
     * Returns the user with this id, or null when there is none or the query fails. Unlike
     * findUserByLogin, it does not read ewus_profile_id, so the returned object carries no profile
     * from the database.
     */
    public User findUserByID(int id) throws DatabaseException, UserException {
        Log.getLogger().info("Pobranie użytkownika po id " + id);
        User user = null;
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(FindUserByIDQuery);
            ps.setInt(1, id);
            // execute query
            ResultSet rs = ps.executeQuery();
            // get result if occurs
            if (rs.next()) {
                user = new User(rs.getString("login"),
                        rs.getString("password"),
                        rs.getString("firstname"),
                        rs.getString("lastname"),
                        rs.getBoolean("reception"),
                        rs.getBoolean("viewTimetable"),
                        rs.getInt("timetablecolor"),
                        rs.getBoolean("password_remember"));
                user.setID(rs.getInt("userid"));
                user.setEditAllData(rs.getBoolean("editAllData"));
                user.setSchedulerMonBegin(rs.getString("schedulermonbegin"));
                user.setSchedulerMonEnd(rs.getString("schedulermonend"));
                user.setSchedulerTueBegin(rs.getString("schedulertuebegin"));
                user.setSchedulerTueEnd(rs.getString("schedulertueend"));
                user.setSchedulerWedBegin(rs.getString("schedulerwedbegin"));
                user.setSchedulerWedEnd(rs.getString("schedulerwedend"));
                user.setSchedulerThuBegin(rs.getString("schedulerthubegin"));
                user.setSchedulerThuEnd(rs.getString("schedulerthuend"));
                user.setSchedulerFriBegin(rs.getString("schedulerfribegin"));
                user.setSchedulerFriEnd(rs.getString("schedulerfriend"));
                user.setSchedulerSatBegin(rs.getString("schedulersatbegin"));
                user.setSchedulerSatEnd(rs.getString("schedulersatend"));
                user.setSchedulerSunBegin(rs.getString("schedulersunbegin"));
                user.setSchedulerSunEnd(rs.getString("schedulersunend"));
                user.setSchedulerBreak(rs.getString("schedulerbreak"));
                user.setSchedulerLength(rs.getString("schedulerlength"));
                user.setSchedulerMonEnabled(rs.getBoolean("schedulermonenabled"));
                user.setSchedulerTueEnabled(rs.getBoolean("schedulertueenabled"));
                user.setSchedulerWedEnabled(rs.getBoolean("schedulerwedenabled"));
                user.setSchedulerThuEnabled(rs.getBoolean("schedulerthuenabled"));
                user.setSchedulerFriEnabled(rs.getBoolean("schedulerfrienabled"));
                user.setSchedulerSatEnabled(rs.getBoolean("schedulersatenabled"));
                user.setSchedulerSunEnabled(rs.getBoolean("schedulersunenabled"));                
                user.setShowToothNumber(rs.getBoolean("showtoothnumber"));
                user.setDoctor(rs.getBoolean("isDoctor"));
                user.setCanPrint(rs.getBoolean("can_print"));
                user.setSpecialization(rs.getString("specialization"));
                user.setNrpwz(rs.getString("nr_pwz"));
                user.setDateFormat(rs.getString("date_format"));
                user.setCanPrintVisits(rs.getBoolean("can_print_visits"));
                if (rs.getString("printing_footer_profile_id") != null)
                    user.setPrintingFooterProfileId(rs.getInt("printing_footer_profile_id"));
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }        
        return user;
    }
    
    /**
     * Returns OK when some row has exactly this login and password, and LoginIncorrect when none
     * does or the query fails. No User is built.
     */
    public UserExceptionCode loginUser(String login, String password) throws DatabaseException {
        Log.getLogger().info("Zalogowanie użytkownika " + login);
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(LoginUserQuery);
            ps.setString(1, login);
            ps.setString(2, password);
            // execute query
            ResultSet rs = ps.executeQuery();
            // get result if occurs
            if (rs.next()) {
                return UserExceptionCode.OK;
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }        
        return UserExceptionCode.LoginIncorrect;
    }
    
    /**
     * Writes only the permission flags, password_remember and colour for user.getID().
     * user_doctor_order is not changed here, even when viewTimetable flips. It returns OK when a
     * row matched, and UserNotExists when none did or on error.
     */
    public UserExceptionCode updateUserAuthority(User user) throws DatabaseException {
       try {
           PreparedStatement ps  = DBinstance.getConnection().prepareStatement(UpdateUserAuthority);
           ps.setBoolean(1,user.isReception());
           ps.setBoolean(2,user.isViewTimetable());
           ps.setInt(3, user.getTimeTableColor());
           ps.setBoolean(4,user.isEditAllData());
           ps.setBoolean(5,user.isDoctor());
           ps.setBoolean(6,user.getCanPrint());
           ps.setBoolean(7, user.canRememberPassword());
           ps.setBoolean(8, user.getCanPrintVisits());
           ps.setInt(9,user.getID());
           if (ps.executeUpdate()>0)
               return UserExceptionCode.OK;
           else
               return UserExceptionCode.UserNotExists;
       } catch (SQLException ex)
       {
            logger.log(Level.SEVERE, null, ex);
            return UserExceptionCode.UserNotExists;
        }
    }
    
    /**
     * Writes the user's weekly schedule columns for user.getID(). It returns OK when a row
     * matched, and UserNotExists when none did or the statement failed.
     */
    public UserExceptionCode updateUserScheduer(User user) throws DatabaseException {
       try {
           PreparedStatement ps  = DBinstance.getConnection().prepareStatement(UpdateUserScheduler);
          // i ends at 24, with the userid bound last to match the WHERE clause of
          // UpdateUserScheduler.
          int i = 1;
            ps.setString(i++,user.getSchedulerMonBegin());
            ps.setString(i++,user.getSchedulerMonEnd());
            ps.setString(i++,user.getSchedulerTueBegin());
            ps.setString(i++,user.getSchedulerTueEnd());
            ps.setString(i++,user.getSchedulerWedBegin());
            ps.setString(i++,user.getSchedulerWedEnd());
            ps.setString(i++,user.getSchedulerThuBegin());
            ps.setString(i++,user.getSchedulerThuEnd());
            ps.setString(i++,user.getSchedulerFriBegin());
            ps.setString(i++,user.getSchedulerFriEnd());
            ps.setString(i++,user.getSchedulerSatBegin());
            ps.setString(i++,user.getSchedulerSatEnd());
            ps.setString(i++,user.getSchedulerSunBegin());
            ps.setString(i++,user.getSchedulerSunEnd());
            ps.setString(i++,user.getSchedulerBreak());
            ps.setString(i++,user.getSchedulerLength());
            ps.setBoolean(i++,user.isSchedulerMonEnabled());
            ps.setBoolean(i++,user.isSchedulerTueEnabled());
            ps.setBoolean(i++,user.isSchedulerWedEnabled());
            ps.setBoolean(i++,user.isSchedulerThuEnabled());
            ps.setBoolean(i++,user.isSchedulerFriEnabled());
            ps.setBoolean(i++,user.isSchedulerSatEnabled());
            ps.setBoolean(i++,user.isSchedulerSunEnabled());           
            ps.setInt(i++,user.getID());
            if (ps.executeUpdate()>0)
               return UserExceptionCode.OK;
           else
               return UserExceptionCode.UserNotExists;
       } catch (SQLException ex)
       {
            logger.log(Level.SEVERE, null, ex);
            return UserExceptionCode.UserNotExists;
        }
    }

    /**
     * Copies each live user whose userid is absent from the archive into the archive, under the
     * same id. Users already there are left untouched, not updated. A failed connect is only
     * logged, and the copy is still attempted. Any SQLException stops the loop and is logged, and
     * the rows copied so far stay in place. On success the statements and both connections
     * obtained here are closed.
     */
    public void copyUserBetweenDb() {
        Database dbFrom = Database.getInstance();
        if (!dbFrom.isConnected()) {
            try {
                DaoUtils.connectToDB(dbFrom);
            } catch (DatabaseException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        Database dbTo = Database.getArchInstance();
        if (!dbTo.isConnected()) {
            try {
                DaoUtils.connectToArchiveDB(dbTo);
            } catch (DatabaseException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        try {
            Connection fromConn = dbFrom.getConnection();
            Connection toConn = dbTo.getConnection();
            PreparedStatement select = fromConn.prepareStatement(GetAllUsersQuery);
            // insert and selectById are prepared once on the archive connection and rebound for
            // each source row.
            PreparedStatement insert = toConn.prepareStatement(CreateUserWithIdQuery);
            PreparedStatement selectById = toConn.prepareStatement(FindUserByIDQuery);
            ResultSet rs = select.executeQuery();
            // Rows come from the live database in login order.
            while (rs.next()) {
                selectById.setInt(1, rs.getInt("userid"));
                ResultSet rsUser = selectById.executeQuery();
                // A userid already present in the archive is skipped, so running this again only
                // adds users still missing there.
                if (!rsUser.next()) {
                    int i = 1;
                    // Bound in CreateUserWithIdQuery's column order, 39 values in all; editAllData
                    // and ewus_profile_id are not copied.
                    insert.setInt(i++, rs.getInt("userid"));
                    insert.setString(i++, rs.getString("login"));
                    insert.setString(i++, rs.getString("password"));
                    insert.setString(i++, rs.getString("firstname"));
                    insert.setString(i++, rs.getString("lastname"));
                    insert.setBoolean(i++, rs.getBoolean("reception"));
                    insert.setBoolean(i++, rs.getBoolean("viewTimetable"));
                    insert.setInt(i++, rs.getInt("timetablecolor"));
                    insert.setString(i++, rs.getString("schedulermonbegin"));
                    insert.setString(i++, rs.getString("schedulermonend"));
                    insert.setString(i++, rs.getString("schedulertuebegin"));
                    insert.setString(i++, rs.getString("schedulertueend"));
                    insert.setString(i++, rs.getString("schedulerwedbegin"));
                    insert.setString(i++, rs.getString("schedulerwedend"));
                    insert.setString(i++, rs.getString("schedulerthubegin"));
                    insert.setString(i++, rs.getString("schedulerthuend"));
                    insert.setString(i++, rs.getString("schedulerfribegin"));
                    insert.setString(i++, rs.getString("schedulerfriend"));
                    insert.setString(i++, rs.getString("schedulersatbegin"));
                    insert.setString(i++, rs.getString("schedulersatend"));
                    insert.setString(i++, rs.getString("schedulersunbegin"));
                    insert.setString(i++, rs.getString("schedulersunend"));
                    insert.setString(i++, rs.getString("schedulerbreak"));
                    insert.setString(i++, rs.getString("schedulerlength"));
                    insert.setBoolean(i++, rs.getBoolean("schedulermonenabled"));
                    insert.setBoolean(i++, rs.getBoolean("schedulertueenabled"));
                    insert.setBoolean(i++, rs.getBoolean("schedulerwedenabled"));
                    insert.setBoolean(i++, rs.getBoolean("schedulerthuenabled"));
                    insert.setBoolean(i++, rs.getBoolean("schedulerfrienabled"));
                    insert.setBoolean(i++, rs.getBoolean("schedulersatenabled"));
                    insert.setBoolean(i++, rs.getBoolean("schedulersunenabled"));   
                    insert.setBoolean(i++, rs.getBoolean("isDoctor"));
                    insert.setBoolean(i++, rs.getBoolean("can_print"));
                    insert.setString(i++, rs.getString("specialization"));
                    insert.setString(i++, rs.getString("nr_pwz"));
                    insert.setString(i++, rs.getString("date_format"));
                    // getInt gives 0 for NULL, so wasNull() decides whether the column really held
                    // a profile id.
                    int printing_footer_profile_id = rs.getInt("printing_footer_profile_id");
                    if (rs.wasNull()) {
                        insert.setNull(i++, Types.INTEGER);
                        
                    } else {
                        // The archive controller's copyFooterProfile passes its identity test, so
                        // it copies the profile before the row that points at it is inserted.
                        getArchInstance().copyFooterProfile(printing_footer_profile_id);
                        insert.setInt(i++, printing_footer_profile_id);
                    }         
                    insert.setBoolean(i++, rs.getBoolean("password_remember"));
                    insert.setBoolean(i++, rs.getBoolean("can_print_visits"));
                    insert.execute();                                        
                }                
            }
            // These closes run only when the loop finished without an SQLException.
            insert.close();
            select.close();
            selectById.close();
            toConn.close();
            fromConn.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } 
    }
    
    /**
     * Returns doctorId's orderval in userId's list, or -1 when there is no such row or the query
     * fails. -1 is the "not listed" value that updateUserWithoutColor, updateDoctorOrder and
     * deleteDoctorOrder test for. If there are several rows for the pair, the first one returned
     * wins.
     */
    public int getDoctorOrderByUser(int userId, int doctorId) {
        Log.getLogger().info("Pobranie kolejności dla " + userId + " " + doctorId);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = DBinstance.getConnection().prepareStatement("select orderval from user_doctor_order where user_id = ? and doctor_id = ?;");
            ps.setInt(1, userId);
            ps.setInt(2, doctorId);
            rs = ps.executeQuery();
            if (rs.next()) {               
                return rs.getInt(1);
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }                
            } catch (SQLException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return -1;
    }
    
    /**
     * Inserts doctorId at position orderVal in userId's list, first moving every entry at or after
     * that position up by one. For example, A0 B1 C2 plus D at 1 gives A0 D1 B2 C3. An orderVal
     * past the end moves nothing and leaves the row at that value. It does not look for an
     * existing row for the same pair. Errors are logged and not reported to the caller.
     */
    public void addDoctorOrder(int userId, int doctorId, int orderVal) {
        Log.getLogger().info("Dodanie kolejności dla lekarza " + userId + " " + doctorId + " " + orderVal);
        PreparedStatement ps = null;
        try {
            // -1 remains the id only if the sequence query below returns no row.
            int id = -1;
            ResultSet rs;
            if (DBinstance.isSQLite()) {
                // On SQLite the next id is the largest one plus 1. On an empty table max() is
                // NULL, getInt returns 0, and the first id is 1.
                ps = DBinstance.getConnection().prepareStatement("SELECT max(id) FROM user_doctor_order;");
                rs = ps.executeQuery();
                rs.next();
                id = rs.getInt(1);
                ++id;
                rs.close();
            } else {
                // Otherwise nextval reserves the id from user_doctor_order_id_seq.
                CallableStatement cs = DBinstance.getConnection().prepareCall("SELECT nextval('user_doctor_order_id_seq') AS id");
                rs = cs.executeQuery();
                if (rs.next()) {
                    id = rs.getInt("id");
                }
                rs.close();
            }
            // The shift runs before the insert, so the new row is not itself moved up.
            ps = DBinstance.getConnection().prepareStatement("update user_doctor_order set orderval = orderval + 1 where user_id = ? and orderval >= ?;");
            ps.setInt(1, userId);
            ps.setInt(2, orderVal);
            ps.execute();
            // The new row takes the now-free position orderVal in userId's list.
            ps = DBinstance.getConnection().prepareStatement("insert into user_doctor_order(id, user_id, doctor_id, orderVal) values(?,?,?,?);");
            ps.setInt(1, id);
            ps.setInt(2, userId);
            ps.setInt(3, doctorId);
            ps.setInt(4, orderVal);
            ps.execute();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }               
            } catch (SQLException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Removes doctorId from userId's list and closes the gap by moving later entries down one. For
     * example, A0 D1 B2 C3 without D gives A0 B1 C2. A null order is looked up first. A given
     * order is used as is for the shift, so it must be the pair's actual position.
     */
    public void deleteDoctorOrder(int userId, int doctorId, Integer order) {
        Log.getLogger().info("Usunięcie kolejności dla lekarza " + userId + " " + doctorId);
        if (order == null) {
            order = getDoctorOrderByUser(userId, doctorId);
        }
        // -1: the user has no order for this doctor, so there is nothing to delete or close up.
        if (order < 0) {
            return;
        }
        PreparedStatement ps = null;
        try {
            ps = DBinstance.getConnection().prepareStatement("delete from user_doctor_order where user_id = ? and doctor_id = ?;");
            ps.setInt(1, userId);
            ps.setInt(2, doctorId);
            ps.execute();
            // Only entries after the removed position move. With order 1, values 2 and 3 become 1
            // and 2.
            ps = DBinstance.getConnection().prepareStatement("update user_doctor_order set orderval = orderval - 1 where user_id = ? and orderval > ?;");
            ps.setInt(1, userId);
            ps.setInt(2, order);
            ps.execute();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }               
            } catch (SQLException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Sets user's place in the ordering lists according to its viewTimetable flag. actualOrder is
     * its position in the logged-in user's list, or -1. There are three cases: newly on the
     * timetable, still on and possibly moved, or off. Only the first case copes with no logged-in
     * user; the other two read CurrentUser's id directly. SQL failures are logged.
     */
    private void updateDoctorOrder(User user, int actualOrder) {
        Log.getLogger().info("updateDoctorOrderUpdate user order " + user.getID());
        PreparedStatement ps = null;
        try {
            // Newly on the timetable: the logged-in user gets it at getOrderInViewTimetable(), and
            // everyone else gets it at the last slot.
            if (user.isViewTimetable() && actualOrder == -1) {
                if (CurrentUser.getCurrentUser() != null) {
                    addDoctorOrder(CurrentUser.getCurrentUser().getID(), user.getID(), user.getOrderInViewTimetable());
                }
                // The count includes user itself, whose row already has viewTimetable set. With
                // four timetable users, maxOrder - 1 is 3, the slot after the three others in a
                // list that already holds them.
                ps = DBinstance.getConnection().prepareStatement("SELECT count(*) FROM \"user\" where \"viewTimetable\";");
                ResultSet rs = ps.executeQuery();
                rs.next();
                int maxOrder = rs.getInt(1);
                // Every user except the logged-in one gets the new entry, whether on the timetable
                // or not, and including user itself.
                ps = DBinstance.getConnection().prepareStatement("select userid from \"user\" where userid <> ?;");
                if (CurrentUser.getCurrentUser() != null) {
                    ps.setInt(1, CurrentUser.getCurrentUser().getID());
                } else {
                    // With no one logged in, -1 is bound in place of an id, and the logged-in
                    // user's own insert above has been skipped.
                    ps.setInt(1, -1);
                }
                rs = ps.executeQuery();
                
                while (rs.next()) {
                    // Each addDoctorOrder here shifts any entry already at maxOrder - 1 or later
                    // in that user's list up by one.
                    addDoctorOrder(rs.getInt(1), user.getID(), maxOrder - 1);    
                }
                
            } else if (user.isViewTimetable() && actualOrder >= 0) {               
                // Moving: removing at the old position closes the gap, then adding at the new one
                // opens it. For example, A0 B1 U2 moved to 0 becomes A0 B1, then U0 A1 B2.
                deleteDoctorOrder(CurrentUser.getCurrentUser().getID(), user.getID(), actualOrder);
                addDoctorOrder(CurrentUser.getCurrentUser().getID(), user.getID(), user.getOrderInViewTimetable());
            }
            else {
                // Off the timetable: deleteDoctorOrder with null looks up the position itself, and
                // returns early for any list that lacks the user.
                deleteDoctorOrder(CurrentUser.getCurrentUser().getID(), user.getID(), null);
                ps = DBinstance.getConnection().prepareStatement("select userid from \"user\" where userid <> ?;");
                ps.setInt(1, CurrentUser.getCurrentUser().getID());
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                   // Each other user's list loses the user and closes its own gap, whatever
                   // position the user held there.
                   deleteDoctorOrder(rs.getInt(1), user.getID(), null);
                } 
            }
            
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }               
            } catch (SQLException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Builds user's own list from scratch: every other timetable user by login, numbered from 0.
     * For example, logins c, a, b give a0 b1 c2. It expects user to have no list yet, as in
     * addUser right after setID.
     */
    private void initDoctorOrder(User user) {
        Log.getLogger().info("Inicjalizacja wartości poczatkowych dla " + user.getID());
        PreparedStatement ps = null;
        try {
            // user's own id is excluded, so its list never contains itself at this stage.
            ps = DBinstance.getConnection().prepareStatement("select userid from \"user\" where \"viewTimetable\" and userid <> ? order by login;");
            ps.setInt(1, user.getID());
            ResultSet rs = ps.executeQuery();
            int order = 0;
            while (rs.next()) {
               // Each addDoctorOrder call finds nothing at or above the new position, so nothing
               // shifts.
               addDoctorOrder(user.getID(), rs.getInt(1), order);
               order++;
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }               
            } catch (SQLException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Stores the flag on the logged-in user's row, not on any User object passed around, so
     * CurrentUser must be set. Failures are logged only.
     */
    public void updateShowToothNumber(boolean showToothNumber) {
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement("UPDATE \"user\" SET \"showtoothnumber\" = ? WHERE \"userid\" = ?");
            ps.setBoolean(1, showToothNumber);
            // The WHERE clause takes the logged-in user's id.
            ps.setInt(2, CurrentUser.getCurrentUser().getID());
            ps.executeUpdate();
        } catch (SQLException ex)  {
            logger.log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns users with isDoctor true, mapped like findUserByID without the ewus profile or
     * timetable position, in no set order. It reads DBinstance.conn directly instead of calling
     * getConnection(). On error, the doctors read so far are returned.
     */
    public List<User> getDoctorsOnly() throws DatabaseException, UserException {
         List<User> result = new ArrayList<>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = DBinstance.conn.prepareStatement(GetAllDoctorsQuery);
            // true selects doctors for GetAllDoctorsQuery's isDoctor placeholder.
            ps.setBoolean(1, true);
            rs = ps.executeQuery();
            while(rs.next()) {
                User user = new User(rs.getString("login"),
                rs.getString("password"),
                rs.getString("firstname"),
                rs.getString("lastname"),
                rs.getBoolean("reception"),
                rs.getBoolean("viewTimetable"),
                rs.getInt("timetablecolor"),
                rs.getBoolean("password_remember"));
                user.setID(rs.getInt("userid"));
                user.setEditAllData(rs.getBoolean("editAllData"));
                user.setSchedulerMonBegin(rs.getString("schedulermonbegin"));
                user.setSchedulerMonEnd(rs.getString("schedulermonend"));
                user.setSchedulerTueBegin(rs.getString("schedulertuebegin"));
                user.setSchedulerTueEnd(rs.getString("schedulertueend"));
                user.setSchedulerWedBegin(rs.getString("schedulerwedbegin"));
                user.setSchedulerWedEnd(rs.getString("schedulerwedend"));
                user.setSchedulerThuBegin(rs.getString("schedulerthubegin"));
                user.setSchedulerThuEnd(rs.getString("schedulerthuend"));
                user.setSchedulerFriBegin(rs.getString("schedulerfribegin"));
                user.setSchedulerFriEnd(rs.getString("schedulerfriend"));
                user.setSchedulerSatBegin(rs.getString("schedulersatbegin"));
                user.setSchedulerSatEnd(rs.getString("schedulersatend"));
                user.setSchedulerSunBegin(rs.getString("schedulersunbegin"));
                user.setSchedulerSunEnd(rs.getString("schedulersunend"));
                user.setSchedulerBreak(rs.getString("schedulerbreak"));
                user.setSchedulerLength(rs.getString("schedulerlength"));
                user.setSchedulerMonEnabled(rs.getBoolean("schedulermonenabled"));
                user.setSchedulerTueEnabled(rs.getBoolean("schedulertueenabled"));
                user.setSchedulerWedEnabled(rs.getBoolean("schedulerwedenabled"));
                user.setSchedulerThuEnabled(rs.getBoolean("schedulerthuenabled"));
                user.setSchedulerFriEnabled(rs.getBoolean("schedulerfrienabled"));
                user.setSchedulerSatEnabled(rs.getBoolean("schedulersatenabled"));
                user.setSchedulerSunEnabled(rs.getBoolean("schedulersunenabled"));                
                user.setShowToothNumber(rs.getBoolean("showtoothnumber"));
                user.setDoctor(rs.getBoolean("isDoctor"));
                user.setCanPrint(rs.getBoolean("can_print"));
                user.setSpecialization(rs.getString("specialization"));
                user.setNrpwz(rs.getString("nr_pwz"));
                user.setDateFormat(rs.getString("date_format"));
                user.setCanPrintVisits(rs.getBoolean("can_print_visits"));
                // The same NULL test as elsewhere keeps a missing footer profile from becoming id
                // 0.
                if (rs.getString("printing_footer_profile_id") != null)
                    user.setPrintingFooterProfileId(rs.getInt("printing_footer_profile_id"));
                result.add(user);
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(UserController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }
    
   
}

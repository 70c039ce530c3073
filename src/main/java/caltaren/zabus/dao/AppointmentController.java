/*
 * Maps appointment rows to Appointment objects and back through JDBC, choosing on each call
 * between SQLite-style text binding and Timestamp/Date binding, and between query variants, based
 * on the Database it holds. Two lazily created instances exist: one wired to the main database and
 * its user, patient and tooth controllers, and one wired to the archive counterparts. Visit-mode
 * inserts and updates chain further steps: tooth-state copying or replacement, recounting the
 * patient's last appointment, resetting the old-patient reminder flag, and a same-day eWUŚ check.
 * Non-visit entries are stored with patient id -1 and type 1. Reader methods share one row mapping
 * and return arrays without tooth states. Reminder methods select appointments whose sent flags
 * are unset and build email or SMS items scheduled a configured offset before the appointment.
 */
package caltaren.zabus.dao;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import caltaren.ewus.facade.EWusFacade;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.AppointmentExceptionCode;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.SendSMS;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.proxy.dto.EmailItem;
import caltaren.zabus.reminder.proxy.dto.SmsItem;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Klasa odpowiedzialna za obsługę interakcji między bazą danych a obiektami
 * klasy Appointment
 */
public class AppointmentController {

    /**
     * Database whose connection runs every query here. Its sqlite field or isSQLite() decides
     * whether dates are bound and read as formatted text or as JDBC Date/Timestamp values. It is
     * set once in the constructor, to either the main or the archive database.
     */
    protected Database DBinstance = null;
    /**
     * Resolves login strings to User rows. The ids written to userid and creatorid come from here,
     * and a failed lookup stops inserts and updates with UserException.
     */
    protected UserController userCtrl = null;
    /**
     * Loads the Patient object attached to each appointment read back. Its PatientException is
     * logged per row and leaves that row's patient unset.
     */
    protected PatientController patientCtrl = null;
    /**
     * Reads, adds and removes tooth-state rows keyed by appointment id. Updates replace the whole
     * set by removing and then re-adding.
     */
    protected ToothController toothCtrl = null;
    /**
     * Main-database controller, created on the first getInstance call and returned unchanged
     * afterwards.
     */
    protected static AppointmentController instance = null;
    // Instancja kontrolera działająca na archiwum
    protected static AppointmentController archInstance = null;
    /**
     * Used on SQLite after an insert to learn the new row's id. It returns the largest
     * appointmentid in the table, so it matches the inserted row only as long as ids grow and no
     * other insert runs in between.
     */
    protected final String LastInsertIDQuery = "SELECT max(\"appointmentid\") FROM \"appointment\"";
    // Zapytanie pobierające datę pierwszej wizyty pacjenta
    protected final String GET_FIRST_APPOINTMETN_DATE = "SELECT min(data) FROM appointment WHERE patientId = ?";

    /**
     * Zapytanie dodające wizytę o podanych wartościach.
     */
    protected final String CreateAppointmentQuery =
            ""
            + "INSERT INTO appointment "
            + "(description, userid, organizer_description, "
            + "data, duration, patientid, creatorid, type, visit_purpose) "
            + "VALUES "
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Zapytanie pobierające wszystkie wizyty pacjenta o podanym identyfikatorze
     */
    protected final String GetAppointmentsByPatientQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, u.login, u.firstname, u.lastname, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.patientid = ? ORDER BY a.data DESC";

    /**
     * Same columns as the per-patient query, limited to appointments that have an
     * appointment_tooth row for the given tooth number. Parameter 1 is the patient id and
     * parameter 2 is the tooth number. The joined doctor first and last name feed the UserHeader
     * built by findAppointmentsByPatientTooth.
     */
    protected final String GetAppointmentsByPatientToothQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, u.login, u.firstname, u.lastname, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.patientid = ? "
            + "AND a.appointmentid IN "
            + "( "
            + "SELECT aa.appointmentid FROM \"appointment_tooth\" aa "
            + "WHERE aa.toothnumber = ? "
            + " ) "
            + "ORDER BY a.data DESC";

    /**
     * Zapytanie pobierające wszystkie wizyty z bazy danych
     */
    protected final String GetAllAppointmentsQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "JOIN \"patient\" p ON p.patientid = a.patientid "
            + "ORDER BY a.data DESC";

    /**
     * Zapytanie usuwające wizytę o podanym identyfikatorze z bazy danych
     */
    protected final String DeleteAppointmentQuery =
            ""
            + "DELETE FROM \"appointment\" "
            + "WHERE appointmentid = ?";

    /**
     * Zapytanie aktualizujące dane o podanym identyfikatorze.
     */
    protected final String UpdateAppointmentQuery =
            ""
            + "UPDATE \"appointment\" SET "
            + "description = ?, userid = ?, organizer_description = ?,"
            + "data = ?, duration = ?, patientid = ?, creatorid = ?, visit_purpose = ? "
            + "WHERE appointmentid = ?";
    /**
     * Zapytanie, które zmienia opis wizyty
     */
    protected final String UpdateAppointmentNoteQuery =
            ""
            + "UPDATE \"appointment\" SET "
            + "description = ? "
            + "WHERE appointmentid = ?";
    /**
     * Zapytanie, które pobiera szczegóły wizyty o podanym identyfikatorze
     */
    protected final String FindAppointmentByIDQuery =
            ""
            + "SELECT a.userid, a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.appointmentid = ? ORDER BY a.data DESC";
    /**
     * Zapytanie, pobierające wszystkie wizyty z podanego dnia
     */
    protected final String FindAppointmentsByDateQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, a.type, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) = ? ORDER BY a.data DESC";

    /**
     * Per-day query with a second parameter restricting results to one doctor's userid.
     * DATE(a.data) drops the time of day, so every appointment on that calendar day matches.
     */
    protected final String FindAppointmentsByDateAndUserIdQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, a.type, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) = ? AND a.userid = ? ORDER BY a.data DESC";
    /**
     * Like the per-day, per-doctor query, with patientid>0 added. This drops rows saved with
     * patient id -1, which is how addAppointment stores non-visit entries.
     */
    protected final String FindAppointmentsByDateAndUserIdQuery2 =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, a.type, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) = ? AND a.userid = ? AND a.patientid>0 ORDER BY a.data DESC";
    /**
     * Same-day selection sorted earliest first. It does not return the type column, so a reader
     * built on it could not restore visit mode.
     */
    protected final String FindAppointmentsByDateRevQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) = ? ORDER BY a.data ASC";
    /**
     * Counts one doctor's appointments on one day. A COUNT aggregate always yields exactly one
     * row, so findAppointmentsByDateRev can call rs.next() and read column 1 without checking for
     * an empty result.
     */
    protected final String FindAppointmentsByDateAndUserID =
            ""
            + "SELECT count(a.appointmentid) "
            + "FROM \"appointment\" a "
            + "WHERE DATE(a.data) = ? "
            + "AND a.userId = ? ";
    /**
     * Same SQL text as the count above; findAppointmentsByDateRev2 reads this constant.
     */
    protected final String FindAppointmentsByDateAndUserID2 =
            ""
            + "SELECT count(a.appointmentid) "
            + "FROM \"appointment\" a "
            + "WHERE DATE(a.data) = ? "
            + "AND a.userId = ? ";
    /**
     * Zapytanie pobierające wizyty pomiędzy dwoma datami
     */
    protected final String FindAppointmentsByDateBetweenQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator, a.userid "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) BETWEEN ? AND ? ORDER BY a.data DESC";
    /**
     * Parameters are begin date, end date, then user id. The running index in
     * findAppointmentsBetween relies on the user id always being the last slot.
     */
    protected final String FindAppointmentsByDateBetweenAndUserIdQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator, a.userid "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) BETWEEN ? AND ? AND a.userid = ? ORDER BY a.data DESC";
    /**
     * Zapytanie pobierające wizyty pomiędzy dwoma datami i pacjenta o podanym
     * identyfikatorze
     */
    protected final String FindAppointmentsByPatientAndDateBetweenQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.patientid = ? "
            + "AND DATE(a.data) BETWEEN ? AND ? ORDER BY a.data DESC";
    /**
     * Open-ended variant used when no end date is given. The bound is inclusive on the day.
     */
    protected final String FindAppointmentsByDateFromQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator, a.userid "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) >= ? ORDER BY a.data DESC";
    /**
     * Open-ended variant for one doctor. Slot 1 is the begin date and slot 2 is the user id.
     */
    protected final String FindAppointmentsByDateFromAndUserIdQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator, a.userid "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) >= ? AND a.userid = ? ORDER BY a.data DESC";
    /**
     * Slot 1 is the patient id and slot 2 the begin date. For that reason
     * findPatientAppointmentsBetween binds the date at index 2 and the patient id at index 1.
     */
    protected final String FindAppointmentsByPatientAndDateFromQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.patientid = ? "
            + "AND DATE(a.data) >= ? ORDER BY a.data DESC";
    /**
     * Variant used when no begin date is given. The end day is included because DATE(a.data) is
     * compared with <=.
     */
    protected final String FindAppointmentsByDateToQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator, a.userid "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) <= ? ORDER BY a.data DESC";
    /**
     * Upper-bounded variant for one doctor. Slot 1 is the end date and slot 2 the user id.
     */
    protected final String FindAppointmentsByDateToAndUserIdQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator, a.userid "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) <= ? AND a.userid = ? ORDER BY a.data DESC";
    /**
     * Slot 1 is the patient id and slot 2 the end date, mirroring the other per-patient range
     * queries.
     */
    protected final String FindAppointmentsByPatientAndDateToQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.patientid = ? "
            + "AND DATE(a.data) <= ? ORDER BY a.data DESC";

    /**
     * Zapytanie pobierające wizyty pomiędzy dwoma datami wraz z czasem
     */
    protected final String FindAppointmentsByDateTimeBetweenQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.data "
            + "BETWEEN ? AND ? ORDER BY a.data DESC";
    /**
     * Compares the full a.data value rather than DATE(a.data), so the time of day counts. The
     * Timestamp overload of findAppointmentsBetween uses it when end is null.
     */
    protected final String FindAppointmentsByDateTimeFromQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose, u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.data >= ? ORDER BY a.data DESC";
    /**
     * Upper-bounded datetime variant used by the Timestamp overload when begin is null. Like the
     * other datetime queries, it keeps the time of day in the comparison.
     */
    protected final String FindAppointmentsByDateTimeToQuery =
            ""
            + "SELECT a.appointmentid, a.description, "
            + "a.organizer_description, a.data, a.duration, a.patientid, a.type, a.visit_purpose,"
            + "u.login, c.login as creator "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE a.data <= ? ORDER BY a.data DESC";
    /**
     * Zapytanie, które pobiera wszystkie dni, które zawierają wizyty
     */
    protected final String FindDatesWithAppointmentsQuery =
            ""
            + "SELECT DISTINCT DATE(a.data) AS data "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) BETWEEN ? AND ? ORDER BY data DESC";
    /**
     * Variant used when findDatesWithAppointments gets no end date. DISTINCT on DATE(a.data) turns
     * several appointments on one day into a single date. The inner join on user drops
     * appointments whose userid has no user row.
     */
    protected final String FindDatesWithAppointments1Query =
            ""
            + "SELECT DISTINCT DATE(a.data) AS data "
            + "FROM \"appointment\" a "
            + "JOIN \"user\" u ON u.userid = a.userid "
            + "LEFT JOIN \"user\" c ON c.userid = a.creatorid "
            + "WHERE DATE(a.data) >= ? "
            + "ORDER BY data DESC";
    /**
     * Zapytanie, które pobiera identyfikator wizyty pacjenta dla wizyty dla
     * pacjenta przed podaną wizytą. Argumenty:
     * 1 - Identyfikator pacjenta
     * 2 - Data wizyty
     */
    protected final String FindLastAppointmentIDQuery =
            ""
            + "SELECT appointmentid AS id "
            + "FROM \"appointment\" a "
            + "WHERE a.data = "
            + "(SELECT max(a.data) FROM \"appointment\" a WHERE patientid = ? AND a.data < ?) "
            + "AND patientid = ?";
    /**
     * Zapytanie, które pobiera dane pacjentów, których ostatnia wizyta jest
     * starsza niż okres zapisany w reminderold_time
     */
    protected final String FindOldPatientsQuery =
            ""
            + "SELECT p.patientid, p.firstname, p.lastname, p.birthday, p.pesel, p.street, "
            + "p.phonenumber, p.email, p.remindersms, p.reminderemail, p.reminderold, "
            + "p.reminderold_time, c.city, \"last_appointment\" last_visit "
            + "FROM \"patient\" p "
            + "JOIN \"city\" c ON p.cityid = c.cityid "
            + "WHERE oldremindsent = 0 AND reminderold <> 0 AND (datetime('now', p.reminderold_time) "
            + "  > \"last_appointment\" "
            + "OR \"last_appointment\" IS NULL) ";
    /**
     * PostgreSQL form of the old-patient search. Flags are compared with boolean literals, and
     * reminderold_time is cast to an interval and subtracted from now(). A patient with no
     * last_appointment qualifies whenever reminderold is true and oldremindsent is false.
     */
    protected final String FindOldPatientsPostgresQuery =
            ""
            + "SELECT p.patientid, p.firstname, p.lastname, p.birthday, p.pesel, p.street, "
            + "p.phonenumber, p.email, p.remindersms, p.reminderemail, p.reminderold, "
            + "p.reminderold_time, c.city, \"last_appointment\" last_visit "
            + "FROM \"patient\" p "
            + "JOIN \"city\" c ON p.cityid = c.cityid "
            + "WHERE oldremindsent = false AND reminderold = true AND ((now() - p.reminderold_time::interval) "
            + "> \"last_appointment\" "
            + "OR \"last_appointment\" IS NULL )";
    /**
     * Zapytanie, zaznaczające, że został wysłany reminder do pacjenta
     */
    protected final String SetOldPatientsRemindSentQuery =
            "UPDATE \"patient\" SET oldremindsent = ? "
            + "WHERE patientid = ?";

    /**
     * Zapytanie, ktore zapisuje informacje czy dla podanego pacjenta przypominac o starszej wizycie
     */
    protected final String SetPatientsSentOldRemindsQuery =
            "UPDATE \"patient\" SET reminderold = ? "
            + "WHERE patientid = ?";

    /**
     * Zapytania odpowiedzialne za zapisanie informacji o tym, czy przypomnienie o wizycie zostało wysłane
     */
    protected final String SetAppointmentSmsRemindSentQuery
            = "UPDATE \"appointment\" SET reminder_sms_sent = ? "
            + "WHERE appointmentid = ?";
    /**
     * Email counterpart of the SMS flag update, with the same parameter order: flag value, then
     * appointment id.
     */
    protected final String SetAppointmentEmailRemindSentQuery
            = "UPDATE \"appointment\" SET reminder_email_sent = ? "
            + "WHERE appointmentid = ?";
    /**
     * Zapytania pobierające wizyty ktore jeszcze nie miały wyslanego przypomnienia od podanego czasu
     */
    protected final String GetAppointmentsUnsendEmailDateQuery
            = "SELECT a.appointmentid, a.data, p.email, p.firstname, p.lastname "
            + "FROM \"appointment\" a "
            + "JOIN \"patient\" p ON p.patientid = a.patientid "
            + "WHERE a.data > ? "
            + "AND p.reminderemail = '1' "
            + "AND a.reminder_email_sent = '0'";
    /**
     * PostgreSQL variant using boolean literals where the SQLite variant compares with '1' and
     * '0'. Both variants bind only a lower time bound, which is strict, so an appointment exactly
     * at fromDate is left out.
     */
    protected final String GetAppointmentsUnsendEmailDateQueryPostgres
            = "SELECT a.appointmentid, a.data, p.email, p.firstname, p.lastname "
            + "FROM \"appointment\" a "
            + "JOIN \"patient\" p ON p.patientid = a.patientid "
            + "WHERE a.data > ? "
            + "AND p.reminderemail = true "
            + "AND a.reminder_email_sent = false";
    /**
     * SQLite variant for SMS reminders. It returns the phone number and patient names that
     * getUnsendProxySmsItems passes to the SMS link builder.
     */
    protected final String GetAppointmentsUnsendSmsDateQuery
            = "SELECT a.appointmentid, a.data, p.phonenumber, p.firstname, p.lastname "
            + "FROM \"appointment\" a "
            + "JOIN \"patient\" p ON p.patientid = a.patientid "
            + "WHERE a.data > ? "
            + "AND p.remindersms = '1' "
            + "AND a.reminder_sms_sent = '0'";
    /**
     * PostgreSQL variant for SMS reminders, using boolean literals in place of the '1'/'0'
     * comparisons.
     */
    protected final String GetAppointmentsUnsendSmsDateQueryPostgres
            = "SELECT a.appointmentid, a.data, p.phonenumber, p.firstname, p.lastname "
            + "FROM \"appointment\" a "
            + "JOIN \"patient\" p ON p.patientid = a.patientid "
            + "WHERE a.data > ? "
            + "AND p.remindersms = true "
            + "AND a.reminder_sms_sent = false";
    /**
     * Zapytania pobierające wizyty, które mają odbyć się w przyszłości
     */
    protected final String GetFutureAppointmentsQuery
            = "SELECT * FROM \"appointment\" a "
            + "WHERE patientid = ? "
            + "AND a.data > ? "
            + "ORDER BY a.data DESC";

    /**
     * Zapytanie pobierające wszystkie tytuły zadań
     */
    protected final String GetAllTaskTitleToAutoCompleteBox = "SELECT distinct a.organizer_description FROM \"appointment\" a ORDER BY a.organizer_description desc";

    /**
     * Zapytanie pobierające wszystkie cele wizyt
     */
    protected final String GetAllVisitPurposeToAutoCompleteBox = "SELECT distinct a.visit_purpose FROM \"appointment\" a ORDER BY a.visit_purpose desc";

    /**
     * Eight parameters, in order: acting user id, appointment id, patient id, change time, name of
     * the changed field, old value, new value and free-text change note. changesAppointment fills
     * them.
     */
    protected final String CreateAppointmentHistoryQuery
            = "INSERT INTO appointment_history "
            + "(user_id, appointment_id, patient_id, data_zmiany, type, "
            + "old, new, opis_zmiany) "
            + "VALUES "
            + "(?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Shared by all instances; most SQL failures here are only logged through it.
     */
    static protected final Logger logger = Log.getLogger();

    /**
     * Konstruktor klasy
     *
     * @param isArchive - Argument określający czy kontroler ma działać na
     * archiwum
     */
    protected AppointmentController(boolean isArchive) {
        // All four dependencies come from the same side. An archive controller therefore reads and
        // writes archive users, patients, teeth and appointments together, and never mixes them
        // with main-database rows.
        if (isArchive) {
            this.DBinstance = Database.getArchInstance();
            this.userCtrl = UserController.getArchInstance();
            this.patientCtrl = PatientController.getArchInstance();
            this.toothCtrl = ToothController.getArchInstance();
        } else {
            this.DBinstance = Database.getInstance();
            this.userCtrl = UserController.getInstance();
            this.patientCtrl = PatientController.getInstance();
            this.toothCtrl = ToothController.getInstance();
        }
    }

    /**
     * Konstruktor klasy
     */
    protected AppointmentController() {
        // The no-argument form always targets the main database.
        this(false);
    }
    /**
     * Second logger from the same factory. It is referenced only by the SMS-removal failure path
     * in removeAppointments.
     */
    private static final Logger LOGGER = Log.getLogger();

    /**
     * Metoda zwracająca kontroler do bazy wizyt
     *
     * @return - Kontroler do wizyt
     */
    public static AppointmentController getInstance() {
        // Created on the first call. Later calls return the same object, so the database and
        // controllers picked at construction stay fixed from then on.
        if (instance == null) {
            instance = new AppointmentController();
        }
        return instance;
    }

    /**
     * Metoda zwracająca kontroler do bazy archiwum wizyt
     *
     * @return - Kontroler do bazy wizyt
     */
    public static AppointmentController getArchInstance() {
        // Archive counterpart of getInstance. It is built with isArchive true and kept separately
        // from the main instance.
        if (archInstance == null) {
            archInstance = new AppointmentController(true);
        }
        return archInstance;
    }


    /**
     * Metoda zwraca indentyfikator ostaniej wizyty dla pacjenta z wizyt
     * poprzedzającej podaną
     *
     * @param patientID Identyfikator pacjenta
     * @param appDate data wizyty
     * @return - Identyfikator wizyty
     */
    private int getLastAppointmentID(int patientID, Date appDate) {
        // Returns -1 when the patient has no earlier appointment or the query fails. The subquery
        // finds the latest date strictly before appDate, and the outer query returns the id of an
        // appointment at exactly that time. The patient id is bound twice: slot 1 filters the
        // subquery and slot 3 filters the outer query.
        int id = -1;

        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(FindLastAppointmentIDQuery);
            ps.setInt(1, patientID);
            // SQLite receives the moment as text in Database's timestamp format, the same format
            // the insert methods write. Other databases get a JDBC Timestamp.
            if (DBinstance.isSQLite()) {
                ps.setString(2,
                        Database.getTimestampFormat().format(appDate));
            } else {
                ps.setTimestamp(2,
                        new java.sql.Timestamp(appDate.getTime()));
            }
            ps.setInt(3, patientID);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                id = rs.getInt(1);
            }
            // Closing the statement also closes its result set under JDBC rules. The id has
            // already been copied out by then.
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return id;
    }

    /**
     * Funkcja kopiująca stany zębów pacjenta z ostatniej wizyty
     *
     * @param fromAppointment
     * @param toAppointment
     */
    private void copyToothStatesToAppointment(int fromAppointment,
            Appointment toAppointment) {
        // Copies the tooth list stored for fromAppointment into the new appointment, then persists
        // it through updateAppointment. That call rewrites the appointment row and replaces its
        // tooth rows. When fromAppointment is -1, the outcome depends on what getTooths returns
        // for that id.
        List<Tooth> tooths
                = toothCtrl.getTooths(fromAppointment);
        // The appointment takes over the list object returned by getTooths, rather than a copy.
        toAppointment.tooths = tooths;
        // Failures are logged and swallowed, so addAppointment still returns the new id even when
        // copying tooth states fails.
        try {
            updateAppointment(toAppointment);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda dodaje wizytę do bazy danych. Jeżeli wizyta zawiera informacje o
     * stanach zębów, również są dodawane do bazy danych.
     *
     * @param appointment - Obiekt zawierający informacje o wizycie
     * @return - Identyfikator wizyty w bazie
     * @throws AppointmentException
     * @throws UserException
     * @throws PatientException
     * @throws DatabaseException
     */
    public int addAppointment(Appointment appointment) throws AppointmentException, UserException, PatientException, DatabaseException {
        // Both the assigned doctor and the creator must resolve by login. Otherwise UserException
        // is thrown before anything is written.
        User user = userCtrl.findUserByLogin(appointment.getLogin());
        User creator = userCtrl.findUserByLogin(appointment.getCreator());
        if (user == null || creator == null) {
            throw new UserException("", UserExceptionCode.UserNotExists);
        }
        int id = -1;
        // Stays -1 for non-visit entries and is stored as their patientid.
        // FindAppointmentsByDateAndUserIdQuery2 excludes those rows with patientid>0.
        int patentId = -1;
        if (appointment.isVisitMode()) {
            patentId = appointment.getPatient().getID();
        }

        // The predecessor is looked up before the insert. Its result is used only in visit mode,
        // where the new appointment inherits that predecessor's tooth states.
        int lastid
                = getLastAppointmentID(patentId, appointment.date);

        try {

            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(CreateAppointmentQuery);
            ps.setString(1, appointment.description);
            ps.setInt(2, user.getID());
            ps.setString(3, appointment.organizer_description);
            // Reads the sqlite field directly, where other methods call isSQLite(). Either way,
            // the choice is between formatted-text and Timestamp binding for date and duration.
            if (DBinstance.sqlite) {
                ps.setString(4, Database.getTimestampFormat().format(appointment.date));
                ps.setString(5, Database.getTimestampFormat().format(appointment.duration));
            } else {
                ps.setTimestamp(4, new java.sql.Timestamp(appointment.date.getTime()));
                ps.setTimestamp(5, new java.sql.Timestamp(appointment.duration.getTime()));
            }

            ps.setInt(6, patentId);
            ps.setInt(7, creator.getID());
            // Type 0 marks a visit and 1 anything else. Readers restore visit mode with type == 0.
            ps.setInt(8, appointment.isVisitMode() ? 0 : 1);
            ps.setString(9, appointment.getVisitPurpose(
            ));
            ps.execute();
            ps.close();
            // pobiera id dla nowej wizyty

            if (appointment.isVisitMode()) {
                // The id of the new row is fetched only in visit mode. For non-visit entries the
                // method returns -1 even after a successful insert.
                PatientController.getInstance().reCountLastAppointment(appointment.getPatient().getID());
                // SQLite reads the largest appointment id. PostgreSQL reads currval of the
                // appointment id sequence, which returns the value this session last drew from
                // that sequence.
                if (DBinstance.isSQLite()) {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(LastInsertIDQuery);
                    ResultSet rs = ps.executeQuery();
                    rs.next();
                    id = rs.getInt(1);
                    rs.close();
                    ps.close();
                } else {
                    CallableStatement cs = DBinstance.getConnection().prepareCall("SELECT currval('appointment_appointmentid_seq') AS id");
                    ResultSet rs = cs.executeQuery();
                    if (rs.next()) {
                        id = rs.getInt("id");
                    }
                    rs.close();
                }
            }

        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
            // On SQL failure it returns the id as it stands, normally -1. It then skips tooth
            // copying, the reminder-flag reset and the eWUŚ check.
            return id;
        }
        if (appointment.isVisitMode()) {
            // The ID must be set before copyToothStatesToAppointment, because the update and the
            // tooth rows are keyed by it. A failed insert returns -1 before reaching this point.
            appointment.ID = id;
            copyToothStatesToAppointment(lastid, appointment);
            // Clearing oldremindsent lets findOldPatients select this patient again once the new
            // visit in turn becomes older than the patient's reminder period.
            setOldPatientRemindSent(appointment.patient, false);
            // Acts only when the appointment falls on today's date and the doctor has an eWUŚ
            // profile with automatic updates enabled.
            checkEwusStatus(appointment, user);
        }
        return id;
    }

    /**
     * Returns the earliest appointment time across all patients, or null on an empty table. Unlike
     * most methods here, SQLException propagates to the caller. On SQLite, Timestamp.valueOf needs
     * text in yyyy-mm-dd hh:mm:ss form and throws IllegalArgumentException otherwise.
     */
    public Date getFirstAppointmentDate() throws SQLException {

        PreparedStatement ps = DBinstance.getConnection().prepareStatement("select data from \"appointment\" order by data ASC LIMIT 1;");
        ResultSet rs = ps.executeQuery();
        Date dt = null;
        if (rs.next()) {
            if (DBinstance.isSQLite()) {
                dt = Timestamp.valueOf((rs.getString(1)));
            } else {
                dt = rs.getTimestamp(1);
            }
        }
        rs.close();
        ps.close();
        return dt;
    }

    /**
     * Collects distinct organizer_description values, sorted descending, for an autocomplete box.
     * Null or whitespace-only values are skipped, but kept values are added untrimmed. On SQL
     * failure the list gathered so far is returned.
     */
    public EventList<String> getAllTaskTitleToAutoCompleteBox() {

        EventList<String> taskTitle = new BasicEventList<String>();
        Log.getLogger().info("Szukanie zadań do autouzupełniania");
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(GetAllTaskTitleToAutoCompleteBox);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String city = rs.getString(1);
                // A value such as "  " trims to empty and is dropped, while " Title " is added as
                // is.
                if (city != null && !"".equals(city.trim())) {
                    taskTitle.add(city);
                }
            }
            rs.close();
        } catch (SQLException ex) {
            System.err.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }

        return taskTitle;
    }

    /**
     * Same pattern as the task titles, over distinct visit_purpose values. Null and blank entries
     * are skipped, and errors leave a partial list.
     */
    public EventList<String> getAllVisitPurposesToAutoCompleteBox() {
        EventList<String> visitPurposes = new BasicEventList<String>();
        Log.getLogger().info("Szukanie celów wizyt do autouzupełniania");
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(GetAllVisitPurposeToAutoCompleteBox);
            ResultSet rs = ps.executeQuery();

            while(rs.next()) {
                String visit_purpose = rs.getString(1);
                if (visit_purpose != null && !"".equals(visit_purpose.trim())) {
                    visitPurposes.add(visit_purpose);
                }
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return visitPurposes;
    }

    /**
     * Compares today and the appointment day as yyyy-MM-dd strings in the default time zone, so
     * only the calendar day matters. An appointment later today matches, while one tomorrow does
     * not. It assumes appointment.getPatient() is set, which holds in the visit-mode paths that
     * call it.
     */
    private void checkEwusStatus(Appointment appointment, User user) {
        // Sprawdza status eWUŚ pacjenta dla wizyt z dnia dzisiejszego
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        String appointmentDate = sdf.format(appointment.getDate());
        if (today.equals(appointmentDate)) {
            if (user.geteWusProfileile() != null) {
                if (user.geteWusProfileile().isAutoUpdate()) {
                    // The facade takes a list, so the single patient id is wrapped in a
                    // one-element list.
                    List<Integer> patientId = new ArrayList<Integer>();
                    patientId.add(appointment.getPatient().getID());
                    EWusFacade.getInstance().checkPatientsByIds(patientId, user);
                }
            }
        }
    }

    /**
     * Metoda kopiuje wizyty razem ze stanami zębów
     *
     * @param appointments
     * @throws DatabaseException
     * @throws UserException
     */
    public void copyAppointmets(Appointment[] appointments) throws DatabaseException, UserException {
        // Inserts each given appointment and then its own tooth states, setting appointment.ID to
        // the new id as it goes. Unlike addAppointment, the patient id always comes from
        // getPatient(), so every entry needs a patient. SQLException is rethrown as
        // DatabaseException with the ConnectionBroken code.
        int id = -1;
        try {
            // Auto-commit is turned off so that the inserts and tooth rows are grouped. It is
            // turned back on only after every appointment has been processed.
            DBinstance.setAutoCommit(false);
            PreparedStatement ps = DBinstance
                    .getConnection()
                    .prepareStatement(CreateAppointmentQuery);
            for (Appointment appointment : appointments) {
                User user = userCtrl.findUserByLogin(appointment.getLogin());
                User creator = userCtrl.findUserByLogin(appointment.getCreator());
                if (user == null || creator == null) {
                    throw new UserException(
                            "", UserExceptionCode.UserNotExists);

                }
                ps.setString(1, appointment.description);
                ps.setInt(2, user.getID());
                ps.setString(3, appointment.organizer_description);
                if (DBinstance.sqlite) {
                    ps.setString(4,
                            Database.getTimestampFormat().format(appointment.date));
                    ps.setString(5,
                            Database.getTimestampFormat().format(appointment.duration));
                } else {
                    ps.setTimestamp(4,
                            new java.sql.Timestamp(appointment.date.getTime()));
                    ps.setTimestamp(5,
                            new java.sql.Timestamp(appointment.duration.getTime()));
                }
                ps.setInt(6, appointment.getPatient().getID());
                ps.setInt(7, creator.getID());
                ps.setInt(8, appointment.isVisitMode() ? 0 : 1);
                ps.setString(9, appointment.getVisitPurpose());
                ps.execute();
                // The new id must be known for each row before the next insert, because addTooths
                // keys tooth rows by it. SQLite reads the maximum id, and PostgreSQL reads the
                // session's currval.
                if (DBinstance.isSQLite()) {
                    // pobiera id dla nowej wizyty

                    PreparedStatement psTemp = DBinstance
                            .getConnection()
                            .prepareStatement(LastInsertIDQuery);
                    ResultSet rs = psTemp.executeQuery();
                    rs.next();
                    id = rs.getInt(1);
                    rs.close();
                    psTemp.close();
                } else {
                    CallableStatement cs = DBinstance.getConnection().prepareCall("SELECT currval('appointment_appointmentid_seq') AS id");
                    ResultSet rs = cs.executeQuery();
                    if (rs.next()) {
                        id = rs.getInt("id");
                    }
                    rs.close();
                }
                appointment.ID = id;
                // Tooth states are stored from the appointment's own list, unlike addAppointment,
                // which copies them from the patient's previous visit.
                toothCtrl.addTooths(id, appointment.getTooths());
            }
            DBinstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
            throw new DatabaseException(ex.getMessage(), true, DatabaseExceptionCode.ConnectionBroken);
        }
    }

    /**
     * Metoda usuwa z bazy danych wizytę o podanym identyfikatorze. Jeżeli
     * wybrany obiekt nie istnieje w bazie, wyrzucany jest wyjątek.
     *
     * @param id - Identyfkator wizyty
     * @throws AppointmentException
     * @throws DatabaseException
     */
    public void removeAppointment(int id) throws AppointmentException, DatabaseException {
        // Reads the appointment first, because the patient id is needed to recount the last
        // appointment after the row is gone. A missing appointment or patient leaves patientId
        // null, and the recount is then skipped. SQLException is logged, not thrown.
        try {
            Integer patientId = null;
            Appointment app = findAppointmentByID(id);
            if (app != null) {
                if (app.getPatient() != null) {
                    patientId = app.getPatient().getID();
                }

            }
            // Tooth rows are deleted before the appointment row. They are gone even when the
            // delete that follows finds no appointment and throws.
            toothCtrl.removeTooths(id);

            PreparedStatement ps = DBinstance
                    .getConnection()
                    .prepareStatement(DeleteAppointmentQuery);
            ps.setInt(1, id);
            // Zero affected rows means no appointment had this id, which is reported as
            // AppointmentNotExists.
            if (ps.executeUpdate() == 0) {
                throw new AppointmentException(
                        "", AppointmentExceptionCode.AppointmentNotExists);
            } else {

                if (patientId != null) {
                    PatientController.getInstance().reCountLastAppointment(patientId);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Usuwa wizytje z bazy danych oraz jesli trzeba to zostaje usunieta wiadomosc SMS 
     * wizyty o podanym identyfikatorze. 
     * Jeżeli wybrany obiekt nie istnieje w
     * bazie, zostaje zgłoszony wyjątek.
     *
     * @param appointments
     * @throws AppointmentException
     * @throws DatabaseException
     */
    public void removeAppointments(Appointment[] appointments) throws AppointmentException, DatabaseException {
        // For each appointment, it optionally cancels a scheduled SMS reminder, then deletes tooth
        // rows and the appointment row with auto-commit off. A missing id throws
        // AppointmentException and stops the loop, leaving later appointments untouched. Unlike
        // removeAppointment, it does not recount the patient's last appointment.
        try {
            DBinstance.setAutoCommit(false);
            try {
            PreparedStatement ps = DBinstance
                    .getConnection()
                    .prepareStatement(DeleteAppointmentQuery);
            for (Appointment appointment : appointments) {
                // Options are read per appointment. The SMS cancellation runs only when the
                // direct-proxy setting is on.
                SysOptions opt = ZabusControler.getSysOptions();

                Long appointmentId = null;
                if (opt.getSmsUseDirectProxy()) {
                    try {
                        SendSMS sendSMS = SendSMS.getInstance();
                        // The int id is widened to long for the SMS removal call. It is assigned
                        // before the call so the error message can name it.
                        appointmentId = (long) appointment.getID();
                        if (sendSMS.removeDirectSMSReminder(appointmentId)) {
                            Log.getLogger().config("USUNIETO SMS!!!");
                        }
                    } catch (Exception ex) {
                        String error = "Error during remove sms message for appointment id=" + appointmentId;
                        LOGGER.log(Level.SEVERE, error, ex);
                        // An SMS removal failure is shown as a notification and logged, but the
                        // appointment is still deleted.
                        ZabusControler.getInstance().
                                getZabusView().
                                addNotifyMessage(
                                        new Date(),
                                        ex,
                                        NotifyErrorType.SmsError,
                                        ErrorType.SmsOther);
                    }
                }

                toothCtrl.removeTooths(appointment.getID());
                ps.setInt(1, appointment.getID());

                if (ps.executeUpdate() == 0) {
                    throw new AppointmentException(
                            "", AppointmentExceptionCode.AppointmentNotExists);
                }
            }
            } finally {
                // Auto-commit is restored on every exit from the loop, including when
                // AppointmentException aborts it.
                DBinstance.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda usuwa wszystkie wizyty dla pacjenta o podanym identyfikatorze
     *
     * @param patientID - Identyfikator pacjenta
     */
    public void removeAppointmentByPatientID(int patientID) {
        // A bare Patient carrying only the id is enough here, because findAppointmentsByPatient
        // reads just the id for its query and its log line.
        Patient p = new Patient();
        p.ID = patientID;
        try {
            DBinstance.beginTransaction();
            Appointment apps[] = findAppointmentsByPatient(p);
            for (int i = 0; i < apps.length; i++) {
                // Each deletion goes through removeAppointment, so tooth rows are removed and the
                // patient's last appointment is recounted once per appointment.
                removeAppointment(apps[i].ID);
            }
            DBinstance.endTransaction();
        } catch (Exception ex) {
            // endTransaction is called on both the normal and the exception path. Any failure is
            // then logged and not rethrown.
            DBinstance.endTransaction();
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Zapisuje w historii zmian wizyty zmianę jej opisu, jeżeli opis się zmienił
     *
     * @param appointment Wizyta z nowym opisem
     * @param info Opis zmiany
     */
    public void changesAppointment(Appointment appointment, String info) {
        // Stored and new descriptions are compared with null treated as empty. A history row is
        // written only when they differ, for example null against "" writes nothing. The acting
        // user is the login from SysOptions, not the appointment's doctor.
        try {
            // The old description is read from the database, so callers must invoke this before
            // overwriting the row. updateAppointment and updateAppointmentNote both do so.
            Appointment old = findAppointmentByID(appointment.getID());
            String old_description = "";
            String new_description = "";
            if (old.getDescription() != null) {
                old_description = old.getDescription();
            }
            if (appointment.getDescription() != null) {
                new_description = appointment.getDescription();
            }
            if (!old_description.equals(new_description)) {
                PreparedStatement ps = DBinstance
                        .getConnection()
                        .prepareStatement(CreateAppointmentHistoryQuery);

                User user = userCtrl.findUserByLogin(ZabusControler.getSysOptions().getLogin());
                ps.setInt(1, user.getID());
                ps.setInt(2, appointment.getID());
                ps.setInt(3, appointment.getPatient().getID());
                if (DBinstance.sqlite) {
                    ps.setString(4, Database.getTimestampFormat().format(new Date()));
                } else {
                    ps.setTimestamp(4, new java.sql.Timestamp(new Date().getTime()));
                }

                // The changed field's name goes into the type column, and "description" is the
                // only value written here.
                ps.setString(5, "description");
                ps.setString(6, old_description);
                ps.setString(7, new_description);
                ps.setString(8, info);
                ps.executeUpdate();
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda aktualizuje wizytę o podanym id tak, by odpowiadał obiektowi
     * przekazanemu jako parametr. Dodatkowo zapisuje historię zmian
     * w przypadku aktualizacji opisu wizyty.
     *
     *
     * @param appointment Obiekt wizyty do aktualizacji
     * @throws AppointmentException
     * @throws UserException
     * @throws DatabaseException
     */
    // TODO NIE MOZE BYC TO ZROBIONE LEPIEJ???
    public void updateAppointment(Appointment appointment)
            throws AppointmentException, UserException, DatabaseException {
        // Runs the full update sequence: history entry in visit mode, row update, last-appointment
        // recount, then replacement of all tooth rows and the eWUŚ check. The type column is not
        // part of the update, so an appointment keeps the visit mode it was inserted with.
        User user
                = userCtrl.findUserByLogin(appointment.getLogin());
        User creator
                = userCtrl.findUserByLogin(appointment.getCreator());
        try {

            // The UserException thrown inside the try is not caught by the SQLException handler,
            // so it reaches the caller before anything is written.
            if (user == null || creator == null) {

                throw new UserException(
                        "", UserExceptionCode.UserNotExists);
            }
            PreparedStatement ps;
            int patientId = -1;
            if (appointment.isVisitMode()) {
                patientId = appointment.patient.ID;
            }

            // The history must be written before the UPDATE below, because changesAppointment
            // compares against the description still stored in the database.
            if (appointment.isVisitMode()) {
                changesAppointment(appointment, "");

            }
            ps = DBinstance
                    .getConnection()
                    .prepareStatement(UpdateAppointmentQuery);
            ps.setString(1, appointment.description);
            ps.setInt(2, user.getID());
            ps.setString(3, appointment.organizer_description);
            if (DBinstance.sqlite) {
                ps.setString(4,
                        Database.getTimestampFormat().format(appointment.date));
                ps.setString(5,
                        Database.getTimestampFormat().format(appointment.duration));
            } else {
                ps.setTimestamp(4,
                        new java.sql.Timestamp(appointment.date.getTime()));
                ps.setTimestamp(5,
                        new java.sql.Timestamp(appointment.duration.getTime()));
            }
            ps.setInt(6, patientId);
            ps.setInt(7, creator.getID());
            ps.setString(8, appointment.getVisitPurpose());
            // The WHERE clause uses appointment.ID. addAppointment sets that id before calling
            // this method through copyToothStatesToAppointment.
            ps.setInt(9, appointment.ID);
            ps.executeUpdate();
            if (appointment.isVisitMode()) {
                PatientController.getInstance().reCountLastAppointment(appointment.getPatient().getID());
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        // Reached even when the row update failed and was only logged, so tooth states are
        // replaced regardless. The replacement removes every tooth row for the id and re-adds the
        // current list.
        DBinstance.beginTransaction();
        // Aktualizacja stanow zebow
        toothCtrl.removeTooths(appointment.ID);
        toothCtrl.addTooths(appointment.ID, appointment.tooths);
        DBinstance.endTransaction();
        if (appointment.isVisitMode()) {
            checkEwusStatus(appointment, user);
        }
    }
    
    /**
     * Replaces only the tooth rows, removing all of them and adding appointment.tooths. The
     * appointment row itself is not touched.
     */
    public void updateAppointmentTooths(Appointment appointment)
            throws AppointmentException, DatabaseException {
        DBinstance.beginTransaction();
        // Aktualizacja stanow zebow
        toothCtrl.removeTooths(appointment.ID);
        toothCtrl.addTooths(appointment.ID, appointment.tooths);
        DBinstance.endTransaction();
        
    }
    
    /**
     * Same row update as updateAppointment, but no history entry is written and tooth rows are
     * left as stored. It calls setLastAppointment with the appointment in every mode, where
     * updateAppointment recounts only in visit mode.
     */
    public void updateAppointmentWithoutTooths(Appointment appointment)
            throws AppointmentException, UserException, DatabaseException {
        User user
                = userCtrl.findUserByLogin(appointment.getLogin());
        User creator
                = userCtrl.findUserByLogin(appointment.getCreator());
        try {

            if (user == null || creator == null) {

                throw new UserException(
                        "", UserExceptionCode.UserNotExists);
            }
            PreparedStatement ps;
            int patientId = -1;
            if (appointment.isVisitMode()) {
                patientId = appointment.patient.ID;
            }

            ps = DBinstance
                    .getConnection()
                    .prepareStatement(UpdateAppointmentQuery);
            ps.setString(1, appointment.description);
            ps.setInt(2, user.getID());
            ps.setString(3, appointment.organizer_description);
            if (DBinstance.sqlite) {
                ps.setString(4,
                        Database.getTimestampFormat().format(appointment.date));
                ps.setString(5,
                        Database.getTimestampFormat().format(appointment.duration));
            } else {
                ps.setTimestamp(4,
                        new java.sql.Timestamp(appointment.date.getTime()));
                ps.setTimestamp(5,
                        new java.sql.Timestamp(appointment.duration.getTime()));
            }
            ps.setInt(6, patientId);
            ps.setInt(7, creator.getID());
            ps.setString(8, appointment.getVisitPurpose());
            ps.setInt(9, appointment.ID);
            ps.executeUpdate();
            PatientController.getInstance().setLastAppointment(appointment);
            
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        if (appointment.isVisitMode()) {
            checkEwusStatus(appointment, user);
        }
    }

    /**
     * Metoda aktualizuje w bazie danych opis wizyty
     *
     * @param appointment Obiekt wizyty, ktory ma zostac zaktualizowany
     * @param info
     */
    public void updateAppointmentNote(Appointment appointment, String info) {
        // In visit mode the description change is logged with the caller's info text first, while
        // the old value can still be read. After that, only the description column is updated.
        if (appointment.isVisitMode()) {
            changesAppointment(appointment, info);

        }
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(UpdateAppointmentNoteQuery);
            ps.setString(1, appointment.description);
            ps.setInt(2, appointment.ID);

            ps.executeUpdate();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda pobiera wszystkie wizyty z bazy danych
     *
     * @return - Tablica obiektów wizyty
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment[] getAppointments()
            throws DatabaseException, AppointmentException {
        // Reads every appointment joined to a patient row, so entries stored with patient id -1
        // appear only if such a patient exists. Visit mode and creator are not filled. A patient
        // lookup failure leaves that row's patient null.
        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(GetAllAppointmentsQuery);

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                // On SQLite both columns are text and are parsed with Timestamp.valueOf. Other
                // databases return Timestamps directly.
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");
                }

                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.tooths = null;
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                try {
                    appointment.patient
                            = patientCtrl.findPatientByID(rs.getInt("patientid"));
                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Metoda pobiera wizytę o podanym identyfikatorze id. Wizyta nie zawiera
     * informacji o stanach zębów.
     *
     * @param id - Identyfikator wizyty
     * @return - Obiekt wizyty
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment findAppointmentByID(int id)
            throws DatabaseException, AppointmentException {

        // Returns null when no row has this id or the query fails. Unlike the list readers, it
        // also fills creator and the doctor's user id. Tooth states are left null.
        Appointment appointment = null;

        Log.getLogger().info("Pobranie danych o wizytcie: " + id);
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(FindAppointmentByIDQuery);
            ps.setInt(1, id);

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration = rs.getTimestamp("duration");
                }
                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator = rs.getString("creator");
                appointment.organizer_description = rs.getString("organizer_description");
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                appointment.setIdDoctor(rs.getInt("userid"));
                appointment.tooths = null;
                try {
                    appointment.patient = patientCtrl.findPatientByID(rs.getInt("patientid"));
                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }

        return appointment;
    }

    /**
     * Metoda pobiera wizyty mające miejsce w podanej dacie. Wizyty nie zawierają
     * informacji o stanach zębów.
     *
     * @param pDate - Data wizyty
     * @return - Tablica obiektów wizyt
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment[] findAppointmentsByDate(Date pDate)
            throws DatabaseException, AppointmentException {
        // Without a user id, appointments of all doctors on that day are returned.
        return findAppointmentsByDate(pDate, null);
    }

    /**
     * Picks the per-day query, with or without a doctor filter. The day is bound as date-only text
     * on SQLite or as java.sql.Date otherwise. findPatientByID runs for every row, including
     * non-visit entries with patient id -1, and a PatientException there is only logged.
     */
    public Appointment[] findAppointmentsByDate(Date pDate, Long pUserId)
            throws DatabaseException, AppointmentException {

        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        try {
            String query;
            if (pUserId != null) {
                query = FindAppointmentsByDateAndUserIdQuery;
            } else {
                query = FindAppointmentsByDateQuery;
            }

            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(query);
            if (DBinstance.sqlite) {
                ps.setString(1,
                        Database.getDateFormat().format(pDate));
            } else {
                ps.setDate(1, new java.sql.Date(pDate.getTime()));
            }
            if (pUserId != null) {
                ps.setLong(2, pUserId);
            }

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");
                }

                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                // Type 0 restores visit mode, mirroring the 0/1 value written by addAppointment.
                appointment.setVisitMode(rs.getInt("type") == 0);
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                appointment.tooths = null;
                try {
                    appointment.patient
                            = patientCtrl.findPatientByID(rs.getInt("patientid"));

                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return appointments.toArray(new Appointment[0]);
    }

    /**
     * With a user id, it uses the query that drops rows with patientid not above 0, so only
     * patient appointments remain. Without a user id, it falls back to the plain per-day query,
     * and non-visit entries are included.
     */
    public Appointment[] findOnlyAppointmentsByDate(Date pDate, Long pUserId)
            throws DatabaseException, AppointmentException {
        Appointment appointment = null;
        List<Appointment> appointments = new ArrayList<Appointment>();
        try {

            String query;
            if (pUserId != null) {
                query = FindAppointmentsByDateAndUserIdQuery2;
            } else {
                query = FindAppointmentsByDateQuery;
            }
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(query);
            if (DBinstance.sqlite) {
                ps.setString(1,
                        Database.getDateFormat().format(pDate));
            } else {
                ps.setDate(1, new java.sql.Date(pDate.getTime()));
            }
            if (pUserId != null) {
                ps.setLong(2, pUserId);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");
                }

                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.setVisitMode(rs.getInt("type") == 0);
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                appointment.tooths = null;
                try {
                    appointment.patient
                            = patientCtrl.findPatientByID(rs.getInt("patientid"));

                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }

        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Returns how many appointments the doctor has on that day, or -1 on SQL failure. A caller can
     * therefore tell an error apart from an empty day.
     */
    public int findAppointmentsByDateRev(Date pDate, long pUserId)
            throws DatabaseException, AppointmentException {
        try {

            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(FindAppointmentsByDateAndUserID);
            if (DBinstance.sqlite) {
                ps.setString(1,
                        Database.getDateFormat().format(pDate));
            } else {
                ps.setDate(1, new java.sql.Date(pDate.getTime()));
            }
            ps.setLong(2, pUserId);
            ResultSet rs = ps.executeQuery();
            rs.next();
            int result = rs.getInt(1);
            rs.close();
            return result;
        } catch (SQLException ex) {
            System.out.println("Error during getting number of visit for user: " + ex.getMessage());
            logger.log(Level.SEVERE, "Error during getting number of visit for user", ex);
            return -1;
        }

    }

    /**
     * Runs the second count constant, whose SQL matches the first, so it gives the same count, or
     * -1 on failure.
     */
    public int findAppointmentsByDateRev2(Date pDate, long pUserId)
            throws DatabaseException, AppointmentException {
        try {

            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(FindAppointmentsByDateAndUserID2);
            if (DBinstance.sqlite) {
                ps.setString(1,
                        Database.getDateFormat().format(pDate));
            } else {
                ps.setDate(1, new java.sql.Date(pDate.getTime()));
            }
            ps.setLong(2, pUserId);
            ResultSet rs = ps.executeQuery();
            rs.next();
            int result = rs.getInt(1);
            rs.close();
            return result;
        } catch (SQLException ex) {
            System.out.println("Error during getting number of visit for user: " + ex.getMessage());
            logger.log(Level.SEVERE, "Error during getting number of visit for user", ex);
            return -1;
        }

    }

    /**
     * Pobiera liste wizyt dla podanego pacjenta i przedziału dat
     *
     * @param id - Identyfikator pacjenta
     * @param begin - Data poczatkowa
     * @param end - Data koncowa
     * @return - Lista obiektów Appointment, które nie zawierają informacji o
     * stanach zębów
     * @throws DatabaseException
     */
    public Appointment[] findPatientAppointmentsBetween(
            int id,
            Date begin,
            Date end)
            throws DatabaseException {
        // Either bound may be null, and the query variant is chosen accordingly. When both are
        // null, the begin==null branch is taken and end is dereferenced, which raises a
        // NullPointerException there. The patient id fills slot 1 in every variant.
        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        PreparedStatement ps = null;
        try {
            if (begin == null || end == null) {
                if (begin == null) {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(FindAppointmentsByPatientAndDateToQuery);
                    if (DBinstance.sqlite) {
                        ps.setString(2,
                                Database.getDateFormat().format(end));
                    } else {
                        ps.setDate(2, new java.sql.Date(end.getTime()));
                    }
                } else if (end == null) {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(FindAppointmentsByPatientAndDateFromQuery);
                    if (DBinstance.sqlite) {
                        ps.setString(2,
                                Database.getDateFormat().format(begin));
                    } else {
                        ps.setDate(2, new java.sql.Date(begin.getTime()));
                    }
                } else {
                    throw new NullPointerException(
                            "begin or end must be != null");
                }
            } else {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(FindAppointmentsByPatientAndDateBetweenQuery);
                if (DBinstance.sqlite) {
                    ps.setString(2,
                            Database.getDateFormat().format(begin));
                    ps.setString(3,
                            Database.getDateFormat().format(end));
                } else {
                    ps.setDate(2, new java.sql.Date(begin.getTime()));
                    ps.setDate(3, new java.sql.Date(end.getTime()));
                }
            }
            // JDBC parameters may be set in any order, so binding slot 1 after the date slots is
            // fine.
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");
                }
                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.tooths = null;
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                try {
                    appointment.patient
                            = patientCtrl.findPatientByID(rs.getInt("patientid"));
                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }

        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Metoda pobiera wizyty, które rozpoczynają się między parametrami begin i
     * end. Wizyty nie zawierają informacji o stanach zębów.
     *
     * @param pBegin - Początek zakresu
     * @param pEnd - Koniec zakresu
     * @return - Tablica obiektów Appointment
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment[] findAppointmentsBetween(Date pBegin, Date pEnd)
            throws DatabaseException, AppointmentException {
        return findAppointmentsBetween(pBegin, pEnd, null);
    }

    /**
     * A running index keeps the date slots first and the user id last. With both bounds and a
     * user, begin is 1, end 2 and user 3; with only an end bound and a user, end is 1 and user 2.
     * Patients are loaded only for visits, and rows of other types copy organizer_description
     * through its setter.
     */
    public Appointment[] findAppointmentsBetween(Date pBegin, Date pEnd, Long pUserId)
            throws DatabaseException, AppointmentException {

        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        PreparedStatement ps = null;
        try {
            int index = 1;
            if (pBegin == null || pEnd == null) {
                if (pBegin == null) {
                    if (pUserId != null) {
                        ps = DBinstance
                                .getConnection()
                                .prepareStatement(FindAppointmentsByDateToAndUserIdQuery);
                    } else {
                        ps = DBinstance
                                .getConnection()
                                .prepareStatement(FindAppointmentsByDateToQuery);
                    }

                    if (DBinstance.sqlite) {
                        ps.setString(index++,
                                Database.getDateFormat().format(pEnd));
                    } else {
                        ps.setDate(index++, new java.sql.Date(pEnd.getTime()));
                    }
                } else if (pEnd == null) {
                    if (pUserId != null) {
                        ps = DBinstance
                                .getConnection()
                                .prepareStatement(FindAppointmentsByDateFromAndUserIdQuery);
                    } else {
                        ps = DBinstance
                                .getConnection()
                                .prepareStatement(FindAppointmentsByDateFromQuery);
                    }
                    if (DBinstance.sqlite) {
                        ps.setString(index++,
                                Database.getDateFormat().format(pBegin));
                    } else {
                        ps.setDate(index++, new java.sql.Date(pBegin.getTime()));
                    }
                } else {
                    // Both null cannot reach this branch, because the pBegin == null test above
                    // catches that case first.
                    throw new NullPointerException(
                            "begin or end must be != null");
                }
            } else {
                if (pUserId != null) {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(FindAppointmentsByDateBetweenAndUserIdQuery);
                } else {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(FindAppointmentsByDateBetweenQuery);
                }
                if (DBinstance.sqlite) {
                    ps.setString(index++,
                            Database.getDateFormat().format(pBegin));
                    ps.setString(index++,
                            Database.getDateFormat().format(pEnd));
                } else {
                    ps.setDate(index++, new java.sql.Date(pBegin.getTime()));
                    ps.setDate(index++, new java.sql.Date(pEnd.getTime()));
                }
            }
            if (pUserId != null) {
                ps.setLong(index++, pUserId);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");
                }

                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.tooths = null;
                appointment.setVisitMode(rs.getInt("type") == 0);
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                appointment.setIdDoctor(rs.getInt("userid"));
                if (appointment.isVisitMode()) {
                    try {
                        appointment.patient
                                = patientCtrl.findPatientByID(rs.getInt("patientid"));
                    } catch (PatientException ex) {
                        logger.log(Level.SEVERE, null, ex);
                    }
                } else {
                    appointment.setOrganizerDescription(rs.getString("organizer_description"));
                }
                appointments.add(appointment);

            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Metoda pobiera wizyty, które rozpoczynają się między parametrami begin i
     * end. Wizyty nie zawierają informacji o stanach zębów.
     *
     * @param begin - Początek zakresu
     * @param end - Koniec zakresu
     * @return - Tablica obiektów Appointment
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment[] findAppointmentsBetween(
            Timestamp begin,
            Timestamp end)
            throws DatabaseException, AppointmentException {
        // Compares full date-times, so for example a range ending at noon excludes an appointment
        // later that afternoon. On PostgreSQL the given Timestamps are bound directly. This
        // overload has no doctor filter, does not restore visit mode, and loads a patient for
        // every row.
        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        PreparedStatement ps = null;
        try {
            if (begin == null || end == null) {
                if (begin == null) {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(FindAppointmentsByDateTimeToQuery);
                    if (DBinstance.sqlite) {
                        ps.setString(1,
                                Database.getTimestampFormat().format(end));
                    } else {
                        ps.setTimestamp(1, end);
                    }
                } else if (end == null) {
                    ps = DBinstance
                            .getConnection()
                            .prepareStatement(FindAppointmentsByDateTimeFromQuery);
                    if (DBinstance.sqlite) {
                        ps.setString(1,
                                Database.getTimestampFormat().format(begin));
                    } else {
                        ps.setTimestamp(1, begin);
                    }
                } else {
                    throw new NullPointerException(
                            "begin or end must be != null");
                }
            } else {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(FindAppointmentsByDateTimeBetweenQuery);
                if (DBinstance.sqlite) {
                    ps.setString(1,
                            Database.getTimestampFormat().format(begin));
                    ps.setString(2,
                            Database.getTimestampFormat().format(end));
                } else {
                    ps.setTimestamp(1, begin);
                    ps.setTimestamp(2, end);
                }
            }

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");

                }
                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.tooths = null;
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                try {
                    appointment.patient
                            = patientCtrl.findPatientByID(rs.getInt("patientid"));
                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Metoda pobiera wizyty dla podanego pacjenta i danego toothNumber.
     * Wizyty nie mają w sobie jeszcze stanów zębów
     *
     * @param patient - Pacjent dla którego pobierane są wizyty
     * @param toothNumber Numer zęba
     * @return - Tablica obiektów Appointment
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment[] findAppointmentsByPatientTooth(
            Patient patient, int toothNumber)
            throws DatabaseException, AppointmentException {

        // The patient object passed in is attached to each result as is, not reloaded. The doctor
        // is built from the joined first name, last name and login. Results are newest first, and
        // tooth states are left null.
        Log.getLogger().info("Pobranie wizyt dla pacjent: " + patient.getID()
                + " którego ząb = " + toothNumber);

        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(GetAppointmentsByPatientToothQuery);
            ps.setInt(1, patient.ID);
            ps.setInt(2, toothNumber);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");

                }
                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.tooths = null;
                appointment.patient = patient;
                appointment.setDoctor(new UserHeader());
                appointment.getDoctor().setFirstName(rs.getString("firstname"));
                appointment.getDoctor().setLastName(rs.getString("lastname"));
                appointment.getDoctor().setLogin(rs.getString("login"));
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Metoda pobiera wizyty dla podanego pacjenta. Wizyty nie mają w sobie
     * jeszcze stanów zębów
     *
     * @param patient - Pacjent dla którego pobierane są wizyty
     * @return - Tablica obiektów Appointment
     * @throws DatabaseException
     * @throws AppointmentException
     */
    public Appointment[] findAppointmentsByPatient(Patient patient)
            throws DatabaseException, AppointmentException {

        // Same mapping as the per-tooth reader, without the tooth filter.
        // removeAppointmentByPatientID relies on it to list what to delete.
        Log.getLogger().info("Pobranie wizyt dla pacjent: " + patient.getID());
        Appointment appointment = null;

        List<Appointment> appointments = new ArrayList<Appointment>();
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(GetAppointmentsByPatientQuery);
            ps.setInt(1, patient.ID);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                appointment = new Appointment();
                appointment.ID
                        = rs.getInt("appointmentid");
                if (DBinstance.sqlite) {
                    appointment.date
                            = Timestamp.valueOf(rs.getString("data"));
                    appointment.duration
                            = Timestamp.valueOf(rs.getString("duration"));
                } else {
                    appointment.date
                            = rs.getTimestamp("data");
                    appointment.duration
                            = rs.getTimestamp("duration");

                }
                appointment.description
                        = rs.getString("description");
                appointment.login
                        = rs.getString("login");
                appointment.creator
                        = rs.getString("creator");
                appointment.organizer_description
                        = rs.getString("organizer_description");
                appointment.tooths = null;
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                appointment.patient = patient;
                appointment.setDoctor(new UserHeader());
                appointment.getDoctor().setFirstName(rs.getString("firstname"));
                appointment.getDoctor().setLastName(rs.getString("lastname"));
                appointment.getDoctor().setLogin(rs.getString("login"));

                appointments.add(appointment);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return appointments.toArray(new Appointment[0]);
    }

    /**
     * Metoda pobiera daty, dla których istnieją wizyty oraz należą one do
     * przedziału <begin,end>. Jeżeli end == null, pobierane są wszystkie daty
     * od begin.
     *
     * @param begin - Data początkowa
     * @param end - Data końcowa
     * @return - Tablica dat, duplikaty są usunięte
     */
    public Date[] findDatesWithAppointments(Date begin, Date end) {
        // begin is required. When end is null, all days from begin onward are returned. Each day
        // appears once because the query selects DISTINCT dates.
        List<Date> dates = new ArrayList<Date>();
        try {
            PreparedStatement ps = null;
            if (end != null) {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(FindDatesWithAppointmentsQuery);
                if (DBinstance.sqlite) {
                    ps.setString(1,
                            Database.getDateFormat().format(begin));
                    ps.setString(2,
                            Database.getDateFormat().format(end));
                } else {
                    ps.setDate(1, new java.sql.Date(begin.getTime()));
                    ps.setDate(2, new java.sql.Date(end.getTime()));
                }
            } else {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(FindDatesWithAppointments1Query);
                if (DBinstance.sqlite) {
                    ps.setString(1,
                            Database.getDateFormat().format(begin));
                } else {
                    ps.setDate(1, new java.sql.Date(begin.getTime()));
                }
            }
            ResultSet rs = ps.executeQuery();
            // On SQLite a ParseException stops reading at the first unparsable row. Dates
            // collected before it are still returned.
            try {
                while (rs.next()) {
                    if (DBinstance.sqlite) {
                        dates.add(Database.getDateFormat().parse(rs.getString("data")));
                    } else {
                        dates.add(rs.getDate("data"));
                    }

                }
            } catch (ParseException ex) {

                Logger.getLogger(AppointmentController.class.getName()).log(Level.SEVERE, null, ex);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return dates.toArray(new Date[0]);
    }

    /**
     * zwraca zbiór pacjentów którzy nie uczestniczyli w wizycie przez okres
     * dłuższy niż zapisany dla nich w reminderold_time
     *
     * @return wybrani pacjenci
     */
    public Patient[] findOldPatients() {
        // Selects patients with reminderold set and oldremindsent cleared, choosing the query by
        // database. SQLite applies reminderold_time to the current time as a datetime() modifier,
        // while PostgreSQL subtracts it as an interval. In both cases a patient qualifies when
        // that moment is later than last_appointment or none is recorded.
        List<Patient> patients = new ArrayList<Patient>();
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -6);
            PreparedStatement ps;
            if (DBinstance.isSQLite()) {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(FindOldPatientsQuery);
            } else {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(FindOldPatientsPostgresQuery);
            }
            ResultSet rs = ps.executeQuery();
            Patient patient = null;
            while (rs.next()) {
                patient = new Patient();
                patient.ID
                        = rs.getInt("patientid");
                patient.firstName
                        = rs.getString("firstname");
                patient.lastName
                        = rs.getString("lastname");
                // On SQLite the birthday is date text parsed with Database's date format. A null
                // column leaves birthDay unset.
                if (DBinstance.isSQLite()) {

                    String s = rs.getString("birthday");
                    if (s != null) {
                        patient.birthDay
                                = Database.getDateFormat().parse(s);
                    }
                } else {
                    patient.birthDay
                            = rs.getDate("birthday");
                }

                patient.city
                        = rs.getString("city");
                patient.street
                        = rs.getString("street");
                patient.reminderEmail
                        = rs.getBoolean("reminderemail");
                patient.reminderSms
                        = rs.getBoolean("remindersms");
                patient.phoneNumber
                        = rs.getString("phonenumber");
                patient.email
                        = rs.getString("email");
                patient.
                        setRemindOld(rs.getBoolean("reminderold"));
                patient.
                        setRemindOldTime(rs.getString("reminderold_time"));
                // last_visit is the alias the query gives to the patient's last_appointment
                // column.
                if (DBinstance.isSQLite()) {
                    String s = rs.getString("last_visit");
                    if (s != null) {
                        patient.
                                setLastVisitDate(Database.getDateFormat().parse(s));
                    }
                } else {
                    patient.
                            setLastVisitDate(rs.getDate("last_visit"));
                }
                patients.add(patient);
            }
        } catch (ParseException ex) {
            // A parse failure ends the whole read, and the patients gathered up to that row are
            // returned.
            logger.log(Level.SEVERE, null, ex);
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return patients.toArray(new Patient[0]);
    }

    /**
     * Metoda, która stwierdza, że pacjentowi został wysłany reminder
     *
     * @param patient Pacjent dla którego ma zostać zapisany
     */
    public void setOldPatientRemindSent(Patient patient) {
        // Marks the reminder as sent. addAppointment uses the two-argument form with false to
        // clear it after a new visit.
        setOldPatientRemindSent(patient, true);
    }

    /**
     * Metoda, która zmienia stan oldremindsent dla pacjenta o podanym ID
     *
     * @param patient
     * @param sent True - jeżeli został wysłany reminder
     */
    public void setOldPatientRemindSent(Patient patient, boolean sent) {
        // Writes the oldremindsent flag for one patient, keyed by patient.ID. Failures are printed
        // and logged.
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetOldPatientsRemindSentQuery);
            ps.setBoolean(1, sent);
            ps.setInt(2, patient.ID);
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Ustawia, że wiadomość do podanych pacjentów została wysłana
     *
     * @param patients Pacjenci, którzy dostali reminder
     */
    public void setOldPatientsRemindSent(Patient[] patients) {
        // Marks every given patient's old-visit reminder as sent.
        setOldPatientsRemindSent(patients, true);
    }

    /**
     * Ustawia, czy wiadomość do podanych pacjentów została wysłana
     *
     * @param patients Pacjenci, którzy dostali reminder
     * @param sent True - jeżeli wysłany
     */
    public void setOldPatientsRemindSent(Patient[] patients, boolean sent) {
        // Updates all patients with auto-commit off, then restores it after the loop. An empty
        // array runs no updates.
        try {
            DBinstance.setAutoCommit(false);
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetOldPatientsRemindSentQuery);
            for (int i = 0;
                    i < patients.length;
                    i++) {
                ps.setBoolean(1, sent);
                ps.setInt(2, patients[i].ID);
                ps.executeUpdate();
            }
            DBinstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda ustawiająca czy ma być wysłane przypomnienie o starej wizycie.
     *
     * @param patient Pacjent dla którego ma mieć zmienione ustawienie.
     * @param doRemind True jeżeli wiadomosć ma zostać wysłana
     */
    public void setPatientsSendOldReminds(Patient patient, boolean doRemind) {
        // Turns the old-visit reminder on or off for one patient by writing reminderold.
        // findOldPatients considers only patients with it set.
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetPatientsSentOldRemindsQuery);
            ps.setBoolean(1, doRemind);
            ps.setInt(2, patient.ID);
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda ustawiająca czy ma być wysłane przypomnienie o starej wizycie.
     *
     * @param patients Pacjenci dla którego ma mieć zmienione ustawienie.
     * @param doRemind Jeżeli ma być wysłana wiadomosci
     */
    public void setPatientSendOldReminds(Patient[] patients, boolean doRemind) {
        // Wraps the array as a list and delegates, so both forms share one update loop.
        setPatientSendOldReminds(Arrays.asList(patients), doRemind);
    }

    /**
     * Metoda ustawiająca czy ma być wysłane przypomnienie o starej wizycie.
     *
     * @param patients Pacjenci dla którego ma mieć zmienione ustawienie.
     * @param doRemind Jeżeli ma być wysłane wiadomosci
     */
    public void setPatientSendOldReminds(List<Patient> patients, boolean doRemind) {
        // Writes reminderold for each patient with auto-commit off, restoring it after the last
        // update.
        try {
            DBinstance.setAutoCommit(false);
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetPatientsSentOldRemindsQuery);
            for (Patient p : patients) {
                ps.setBoolean(1, doRemind);
                ps.setInt(2, p.ID);
                ps.executeUpdate();
            }
            DBinstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.toString());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda zaznaczająca, czy dla wizyt zostały wysłane wiadomości SMS
     *
     * @param appointmentids List wizyt
     * @param isSend
     */
    public void updateReminderSmsSent(List<Integer> appointmentids, boolean isSend) {
        // Sets reminder_sms_sent for every listed appointment with auto-commit off. Once set, the
        // appointments drop out of getUnsendProxySmsItems.
        try {
            DBinstance.setAutoCommit(false);
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(
                            SetAppointmentSmsRemindSentQuery);
            for (int id : appointmentids) {
                ps.setBoolean(1, isSend);
                ps.setInt(2, id);
                ps.executeUpdate();
            }
            DBinstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda zaznaczająca, czy dla wizyty zostało wysłane przypomnienie SMS
     *
     * @param appointmentid ID wizyty
     * @param isSend
     */
    public void updateReminderSmsSent(int appointmentid, boolean isSend) {
        // Single-appointment form. It logs the id and then sets reminder_sms_sent to the given
        // value.
        logger.info("Sent sms about visit: " + appointmentid);
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetAppointmentSmsRemindSentQuery);
            ps.setBoolean(1, isSend);
            ps.setInt(2, appointmentid);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda zaznaczająca, czy dla wizyt zostały wysłane wiadomości email
     *
     * @param appointmentids List wizyt
     * @param isSend
     */
    public void updateReminderEmailSent(List<Integer> appointmentids, boolean isSend) {
        // Sets reminder_email_sent for every listed appointment, grouped with auto-commit off.
        // Sent appointments leave the getUnsendProxyEmailItems results.
        try {
            DBinstance.setAutoCommit(false);
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetAppointmentEmailRemindSentQuery);
            for (int id : appointmentids) {
                ps.setBoolean(1, isSend);
                ps.setInt(2, id);
                ps.executeUpdate();
            }
            DBinstance.setAutoCommit(true);
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Metoda zaznaczająca, czy dla wizyty zostało wysłane przypomnienie email
     *
     * @param appointmentid ID wizyty
     * @param isSend
     */
    public void updateReminderEmailSent(int appointmentid, boolean isSend) {
        // Single-appointment form of the email flag update, logged before writing.
        logger.info("Sent email about visit: " + appointmentid);
        try {
            PreparedStatement ps
                    = DBinstance
                    .getConnection()
                    .prepareStatement(SetAppointmentEmailRemindSentQuery);
            ps.setBoolean(1, isSend);
            ps.setInt(2, appointmentid);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Pobiera niewysłane przypomnienia mailowe i organizuje je w liste obiektów
     * EmailItem
     *
     * @param fromDate Data, od jakiej mają być pobierane wiadomości
     * @return Lista obiektów EmailItem
     */
    public List<EmailItem> getUnsendProxyEmailItems(Date fromDate) {
        // Builds one EmailItem per appointment after fromDate whose patient wants email reminders
        // and has none sent yet. Title and body come from templates filled by ReminderUtil from
        // the current row. The send time uses the SMS offset settings. Any exception is logged and
        // the items built so far are returned.
        List<EmailItem> list = new ArrayList<EmailItem>();
        try {
            PreparedStatement ps;
            if (DBinstance.isSQLite()) {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(GetAppointmentsUnsendEmailDateQuery);
                ps.setString(1,
                        Database.getTimestampFormat().format(fromDate));
            } else {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(GetAppointmentsUnsendEmailDateQueryPostgres);
                ps.setTimestamp(1, new java.sql.Timestamp(fromDate.getTime()));
            }
            ResultSet rs = ps.executeQuery();
            SysOptions opt = ZabusControler.getSysOptions();
            // One Calendar is reused for every row. setTime resets it each iteration, so the
            // offsets do not accumulate across rows.
            Calendar sendCal
                    = GregorianCalendar.getInstance();
            while (rs.next()) {
                EmailItem ei = new EmailItem();
                ei.setId(rs.getInt("appointmentid"));
                ei.setSender(opt.getEmailSender());
                ei.setReciever(rs.getString("email"));
                ei.setTitle(
                        ReminderUtil.prepareMessage(
                                opt.getNotifyEmailTitle(), rs));
                ei.setText(
                        ReminderUtil.prepareMessage(
                                opt.getNotifyEmailText(), rs));
                Date data;

                if (DBinstance.isSQLite()) {
                    data = Database.getTimestampFormat().parse(rs.getString("data"));
                } else {
                    data = rs.getTimestamp("data");
                }

                sendCal.setTime(data);
                // The send time is the appointment time minus the configured amount in the
                // configured Calendar field. For example, an appointment at 10:00 with an offset
                // of 24 hours gives 10:00 on the day before.
                sendCal.add(opt.getSmsSendTimeUnit(), -opt.getSmsSendTime());
                ei.setSendDate(sendCal.getTime());
                list.add(ei);
            }
            rs.close();
            ps.close();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return list;
    }

    /**
     * Pobiera niewysłane przypomnienia sms i organizuje je w obiekty klasy
     * SmsItem
     *
     * @param fromDate Data, od której mają być wysłane
     * @return Lista obiektów klasy SmsItem
     */
    public List<SmsItem> getUnsendProxySmsItems(Date fromDate) {
        // Builds one SmsItem per pending SMS reminder. Each item carries the appointment id, a
        // link SendSMS builds from the patient's names, phone number and appointment time, and a
        // send time shifted back by the configured offset.
        List<SmsItem> list = new ArrayList<SmsItem>();
        try {
            PreparedStatement ps;
            if (DBinstance.isSQLite()) {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(GetAppointmentsUnsendSmsDateQuery);
                ps.setString(1,
                        Database.getTimestampFormat().format(fromDate));
            } else {
                ps = DBinstance
                        .getConnection()
                        .prepareStatement(GetAppointmentsUnsendSmsDateQueryPostgres);
                ps.setTimestamp(1, new java.sql.Timestamp(fromDate.getTime()));
            }
            ResultSet rs = ps.executeQuery();
            SysOptions opt = ZabusControler.getSysOptions();
            Calendar sendCal
                    = GregorianCalendar.getInstance();
            while (rs.next()) {
                SmsItem si = new SmsItem();
                Date data;

                if (DBinstance.isSQLite()) {
                    data = Database.getTimestampFormat().parse(rs.getString("data"));
                } else {
                    data = rs.getTimestamp("data");
                }
                si.setId(rs.getInt("appointmentid"));
                si.setLink(
                        SendSMS.getInstance().
                        getNotifySmsSendLink(
                                rs.getString("firstname"),
                                rs.getString("lastname"),
                                rs.getString("phonenumber"),
                                data));
                sendCal.setTime(data);
                sendCal.add(opt.getSmsSendTimeUnit(), -opt.getSmsSendTime());
                si.setSendDate(sendCal.getTime());
                list.add(si);
            }
            rs.close();
            ps.close();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return list;
    }

    /**
     * Returns the same patient's appointments strictly after the current appointment's time,
     * newest first, each with its stored tooth states. Login, creator and visit mode are not
     * filled.
     */
    public List<Appointment> getFutureAppointments(Appointment currentAppointment) throws DatabaseException {
        List<Appointment> appointments = new ArrayList<Appointment>();
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetFutureAppointmentsQuery);
            ps.setInt(1, currentAppointment.getPatient().getID());
            if (DBinstance.isSQLite()) {
                ps.setString(2, Database.getTimestampFormat().format(currentAppointment.getDate()));
            } else {
                ps.setTimestamp(2, new java.sql.Timestamp(currentAppointment.getDate().getTime()));
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Appointment appointment = new Appointment();
                appointment.setID(rs.getInt("appointmentid"));
                appointment.setTooths(toothCtrl.getTooths(appointment.getID()));
                // Both databases read the columns as text here, so Timestamp.valueOf must accept
                // the driver's string form. The other readers take PostgreSQL values through
                // getTimestamp instead.
                appointment.setDate(Timestamp.valueOf(rs.getString("data")));
                appointment.setDuration(Timestamp.valueOf(rs.getString("duration")));
                appointment.setDescription(rs.getString("description"));
                appointment.setVisitPurpose(rs.getString("visit_purpose"));
                try {
                    appointment.setPatient(patientCtrl.findPatientByID(rs.getInt("patientid")));
                } catch (PatientException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
                appointments.add(appointment);
            }

        } catch (SQLException ex) {
            Logger.getLogger(AppointmentController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return appointments;
    }

    /**
     * Metoda pobiera datę pierwszej wizyty dla pacjenta
     *
     * @param patientId identyfikator pacjenta
     * @return zwraca obiekt typu date
     * @throws DatabaseException
     */
    public Date getFirstAppointmentbyPatientId(int patientId) throws DatabaseException {
        // min(data) always yields one row, holding NULL when the patient has no appointments, and
        // that NULL becomes a null result. On PostgreSQL getDate returns the date directly. On
        // SQLite the text is null-checked and then parsed with the date format. Any SQL or parse
        // error yields null.
        Log.getLogger().info("Pobranie pierwszej wizyty pacjenta: " + patientId);
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(GET_FIRST_APPOINTMETN_DATE);

            ps.setInt(1, patientId);

            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                return null;
            }

            if (!DBinstance.sqlite) {
                return rs.getDate(1);
            }

            try {
                if (rs.getString(1) == null) {
                    return null;
                }
                Date date = Database.getDateFormat().parse(rs.getString(1));
                return date;
            } catch (ParseException ex) {
                logger.log(Level.SEVERE, null, ex);
                return null;
            }
        } catch (SQLException ex) {
            Logger.getLogger(AppointmentController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}

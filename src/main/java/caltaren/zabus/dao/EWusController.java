/*
 * Keeps the database records behind eWUŚ patient verification. It logs each request in
 * ewus_history, reads back a patient's status and XML, lists history rows for a date range, tracks
 * the mail-sending state per profile and code in ewus_sended, and creates, reads, updates and
 * soft-deletes ewus_profile rows. Two lazily created singletons exist, one bound to the main
 * Database and one to the archive Database. Every date-dependent query branches on whether that
 * Database is SQLite or PostgreSQL: SQLite gets formatted text bounds, PostgreSQL gets
 * to_date/to_char strings or JDBC timestamps. Most rows use status 0 for the current or active row
 * and 1 for a retired one. SQL failures are logged and swallowed everywhere except addHistory,
 * which rethrows them as EWusException.
 */
package caltaren.zabus.dao;

import caltaren.ewus.exception.EWusException;
import caltaren.ewus.model.SimpleXmlHeader;
import caltaren.ewus.model.Status;
import caltaren.ewus.table.model.XmlHistoryHeader;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every public method runs its SQL through the single Database chosen when the instance is built,
 * so the main and archive instances never share a connection source.
 */
public class EWusController {

	/**
	 * Created on the first getInstance call and bound to Database.getInstance().
	 */
	private static EWusController instance = null;
	/**
	 * Created on the first getArchInstance call and bound to Database.getArchInstance().
	 */
	private static EWusController archInstance = null;
	/**
	 * Supplies both the connection and the sqlite/isSQLite() flag that every method checks to pick
	 * the SQL variant and the way dates are bound.
	 */
	private Database DBinstance = null;
	private static final Logger logger = Log.getLogger();
	/**
	 * The ninth parameter (status) is always bound to 0 by addHistory, marking the new row as
	 * current; ewus_status holds the ordinal of a Status value.
	 */
	private static String INSERT_EWUS_HISTORY = "INSERT INTO ewus_history(patient_id, patient_pesel, user_id, user_login, user_name, ewus_login, request_date, xml_content, status, ewus_status, dn, profile_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
	/**
	 * Retires every current row of one patient by moving status from 0 to 1; addHistory runs it
	 * just before inserting the new row.
	 */
	private static String MARK_HISTORIC_ROW = "UPDATE ewus_history SET status = 1 where patient_id = ? and status = 0";
	/**
	 * Matches a single calendar day by comparing to_char(request_date) with today's date formatted
	 * by sdf as dd-MM-yyyy, so both sides must use the same pattern.
	 */
	private static String SELECT_GET_PATIENT_STATUS_POSTGRESQL = "SELECT ewus_status, request_date FROM ewus_history WHERE patient_id = ? and status = 0 and ewus_status in (1, 2, 3, 5, 6) and to_char(request_date, 'dd-MM-yyyy') = ? and profile_id = ? ";
	/**
	 * SQLite has no to_char match here, so the day is bounded by two Datetime strings, "<day>
	 * 00:00:00" and "<day> 23:59:59", both inclusive.
	 */
	private static String SELECT_GET_PATIENT_STATUS_SQLITE = "SELECT ewus_status, request_date FROM ewus_history WHERE patient_id = ? and status = 0 and ewus_status in (1, 2, 3, 5, 6) and request_date >= Datetime(?) and request_date <= Datetime(?) and profile_id = ? ";
	/**
	 * #in# is replaced with a comma-separated id list before the statement is prepared; only rows
	 * whose ewus_status ordinal is 1 come back.
	 */
	private static String SELECT_GET_XML = "SELECT xml_content, request_date FROM ewus_history WHERE ewus_status in (1) and id in (#in#)";
        /**
         * status=0 restricts the lookup to the patient's current row as left by addHistory;
         * ewus_status is not filtered here.
         */
        private static String SELECT_GET_XML_BY_PATIENT_ID = "SELECT xml_content, request_date FROM ewus_history WHERE status=0 and patient_id = ?";
        
	/**
	 * #WHERE# becomes extra AND clauses or nothing. The upper bound uses <, so getHistoryHeader
	 * passes the day after `to` to include all of `to`.
	 */
	private static String SELECT_GET_HISTORY_POSTGRESQL = "SELECT h.id as historyid, patient_pesel, request_date, ewus_status, firstname, lastname, user_name, e.login as profileLogin FROM ewus_history h JOIN patient p ON h.patient_id = p.patientid JOIN ewus_profile e ON e.id = h.profile_id WHERE ewus_status in (1) and request_date >= to_date(?, 'dd-MM-yyyy') and request_date < to_date(?, 'dd-MM-yyyy') #WHERE#ORDER BY request_date"; 
	/**
	 * Unlike the PostgreSQL variant, both bounds are inclusive, with times appended by the caller.
	 */
	private static String SELECT_GET_HISTORY_SQLITE = "SELECT h.id as historyid, patient_pesel, request_date, ewus_status, firstname, lastname, user_name, e.login as profileLogin FROM ewus_history h JOIN patient p ON h.patient_id = p.patientid JOIN ewus_profile e ON e.id = h.profile_id WHERE ewus_status in (1) and request_date >= Datetime(?) and request_date <= Datetime(?) #WHERE#ORDER BY request_date"; 
        
        
        /**
         * #in# is replaced with the history ids. mail_send takes 1 or true depending on the
         * database, and send_date takes today's date.
         */
        private static String MARK_AS_SENDED = "update ewus_history SET mail_send = ?, send_date = ? WHERE id in (#in#)";
        /**
         * An active row counts if it belongs to the given profile or has no profile at all.
         */
        private static String SELECT_GET_SENDED_STATUS = "SELECT sended_status FROM ewus_sended WHERE (ewus_profile_id = ? OR ewus_profile_id IS NULL) AND sended_code = ? and status = 0";
        /**
         * The status literal 0 makes every inserted row the active one.
         */
        private static String INSERT_SENDED_STATUS = "INSERT INTO ewus_sended (sended_status, sended_code, sended_date, status, ewus_profile_id) VALUES (?, ?, ?, 0, ?);";
        /**
         * Retires rows for the exact profile id only; rows with a NULL ewus_profile_id, which
         * SELECT_GET_SENDED_STATUS also matches, are left active.
         */
        private static String UPDATE_SENDED_STATUS = "UPDATE ewus_sended SET status = 1 WHERE sended_code = ? AND ewus_profile_id = ?;";
        
    /**
     * The LEFT JOIN keeps each of the user's appointments in the range, and the outer ewus_status
     * IS NULL filter keeps those whose patient has no ewus_history row in the same range. All four
     * dates come as dd-MM-yyyy, with exclusive upper bounds.
     */
    private static String SELECT_PATIENT_EWUS_STATUS_BY_USER_POSTGRES = "SELECT patientid FROM (SELECT p.patientid patientid, ewus_status FROM appointment a JOIN patient p ON a.patientid = p.patientid LEFT JOIN ewus_history h ON   (a.patientid = h.patient_id   and request_date >= to_date(?, 'dd-MM-yyyy')  and request_date < to_date(?, 'dd-MM-yyyy') ) WHERE a.data >= to_date(?, 'dd-MM-yyyy') and a.data < to_date(?, 'dd-MM-yyyy') and a.userid = ?) patient WHERE ewus_status IS NULL";
    /**
     * SQLite counterpart of the query above, with Datetime bounds instead of to_date.
     */
    private static String SELECT_PATIENT_EWUS_STATUS_BY_USER_SQLITE = "SELECT patientid FROM (SELECT p.patientid patientid, ewus_status FROM appointment a JOIN patient p ON a.patientid = p.patientid LEFT JOIN ewus_history h ON   (a.patientid = h.patient_id   and request_date >= Datetime(?)  and request_date < Datetime(?) ) WHERE a.data >= Datetime(?) and a.data < Datetime(?) and a.userid = ?) patient WHERE ewus_status IS NULL";

    /**
     * Only profiles with status 0 are listed; DELETE_PROFILE sets 1 to hide a profile.
     */
    private static final String SELECT_ALL_PROFILE = "SELECT * FROM ewus_profile WHERE status = 0 ORDER BY login";
    private static final String SELECT_PROFILE_BY_ID = "SELECT * FROM ewus_profile WHERE id = ? and status = 0";
    /**
     * Twenty-two placeholders; status is fixed at 0 in the VALUES list, which shifts
     * auto_password, password_change_date and show_popup to parameters 20 to 22.
     */
    private static final String INSERT_PROFILE
            = "INSERT INTO ewus_profile (login, password, auto_update, "
            + "department, contractor_type, care_provider_id, auto_mail, auto_mail_period, auto_mail_period_change_date, title_mail, mail_address, "
            + "prefix_file, zip_password, mail_ssl, mail_port, mail_host, mail_address_from, mail_address_from_pass,doctor_id, status,auto_password,password_change_date,show_popup) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)";

    /**
     * Twenty-three parameters; the profile id used in the WHERE is the last one, number 23.
     */
    private static final String UPDATE_PROFILE = "UPDATE ewus_profile SET login = ?, password = ?, auto_update = ?, "
            + "department = ?, contractor_type = ?, care_provider_id = ?, auto_mail = ?, auto_mail_period = ?, "
            + "auto_mail_period_change_date = ?, title_mail = ?, mail_address = ?, "
            + "prefix_file = ?, zip_password = ?, mail_ssl = ?, mail_port = ?, mail_host = ?, mail_address_from = ?, "
            + "mail_address_from_pass = ?, doctor_id = ?, auto_password = ?, password_change_date = ?, show_popup = ? WHERE id = ?";
    /**
     * Soft delete: the row stays but drops out of both profile SELECTs, which filter on status =
     * 0.
     */
    private static final String DELETE_PROFILE = "UPDATE ewus_profile SET status = 1 WHERE id = ?";
    /**
     * "user" is quoted because it is a reserved word in PostgreSQL; the statement unlinks every
     * user that pointed at the deleted profile.
     */
    private static final String DELETE_PROFILE_FROM_USER = "UPDATE \"user\" SET ewus_profile_id = null WHERE ewus_profile_id = ?";
	/**
	 * Pattern shared by the to_date/to_char parameters of the PostgreSQL queries.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Date part of the SQLite bounds; callers append " 00:00:00" or " 23:59:59" to form full
	 * Datetime strings.
	 */
	private SimpleDateFormat sdfSqlite = new SimpleDateFormat("yyyy-MM-dd");
        
	/**
	 * Binds to the archive database when isArchive is true, and to the main one otherwise.
	 */
	private EWusController(boolean isArchive) {
            if (isArchive) {
                DBinstance = Database.getArchInstance();
            } else {
                DBinstance = Database.getInstance();
            }
	}
	private EWusController() {
             this(false);
	}

	/**
	 * Lazily builds the main-database instance and returns the same one on every later call.
	 */
	public static EWusController getInstance() {
		if (instance == null) {
			instance = new EWusController();
		}
		return instance;
	}
        
        /**
         * Same lazy pattern as getInstance, but for the archive database.
         */
        public static EWusController getArchInstance() {
		if (archInstance == null) {
			archInstance = new EWusController(true);
		}
		return archInstance;
	}
        
	/**
	 * Retires the patient's current history rows first, then inserts the new row with status 0.
	 * Readers that filter on status = 0 (the status, XML-by-patient and history queries) then see
	 * the new request. The two statements run without a transaction here.
	 */
	public void addHistory(EWusHistory eWusHistory) throws EWusException {
		try {
			Log.getLogger().config("Dodanie nowego rekodu historycznego ewus (pacjent: "+eWusHistory.getPatientId() + ", lekarz: " + eWusHistory.getUserId()+")");
			PreparedStatement updatePs = DBinstance.getConnection().prepareStatement(MARK_HISTORIC_ROW);
			updatePs.setInt(1, eWusHistory.getPatientId());
			updatePs.execute();

			PreparedStatement ps = DBinstance.getConnection().prepareStatement(INSERT_EWUS_HISTORY);
			ps.setInt(1, eWusHistory.getPatientId());
			ps.setString(2, eWusHistory.getPatientPesel());
			ps.setInt(3, eWusHistory.getUserId());
			ps.setString(4, eWusHistory.getUserLogin());
			ps.setString(5, eWusHistory.getUserName());
			ps.setString(6, eWusHistory.getEwusLogin());
			// SQLite stores the request time as text in Database.getTimestampFormat(); PostgreSQL
			// receives a JDBC Timestamp built from the same milliseconds.
			if (DBinstance.sqlite) {
				ps.setString(7, Database.getTimestampFormat().format(eWusHistory.getRequestDate()));
			} else {
				ps.setTimestamp(7, new Timestamp(eWusHistory.getRequestDate().getTime()));
			}
			ps.setString(8, eWusHistory.getXmlContent());
			ps.setInt(9, 0);
			// Stored as an ordinal and read back through Status.values()[...], so reordering the
			// Status constants changes the meaning of rows already stored.
			ps.setInt(10, eWusHistory.geteWusStatus().ordinal());
			ps.setString(11, eWusHistory.getDn());
			ps.setInt(12, eWusHistory.getProfileId());
			ps.execute();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "Błąd dodawania rekordu historycznego dla ewus.", ex);
			throw new EWusException("Błąd dodawania rekordu historycznego dla ewus.", ex);
		}

        }

        /**
         * Returns NOT_VERIFIED with no date unless a current row from today, for the current
         * user's eWUŚ profile, has one of the listed status ordinals.
         */
        public EWusPatient getStatusByPatientId(int patientId) {
            EWusPatient info = new EWusPatient();
            info.setStatus(Status.NOT_VERIFIED);
            
            // Without a profile or a profile id there is nothing to filter on, so the default
            // result is returned without querying.
            if (CurrentUser.getCurrentUser().geteWusProfileile() == null || CurrentUser.getCurrentUser().geteWusProfileile().getId() == null) {
                return info;
            }
            
            int profileId = CurrentUser.getCurrentUser().geteWusProfileile().getId();
            
            try {
                Log.getLogger().info("Pobranie z bazy statusu ewus dla pacjenta (id: " + patientId +")");
                
                PreparedStatement ps;
                if (DBinstance.isSQLite()) {
                    ps = DBinstance.getConnection().prepareStatement(SELECT_GET_PATIENT_STATUS_SQLITE);
                    ps.setInt(1, patientId);
                    // Today becomes "yyyy-MM-dd 00:00:00" through "yyyy-MM-dd 23:59:59", covering
                    // the whole current day.
                    ps.setString(2, sdfSqlite.format(new Date()) + " 00:00:00");
                    ps.setString(3, sdfSqlite.format(new Date()) + " 23:59:59");
                    ps.setInt(4, profileId);
                } else {
                    ps = DBinstance.getConnection().prepareStatement(SELECT_GET_PATIENT_STATUS_POSTGRESQL);
                    ps.setInt(1, patientId);
                    // A single dd-MM-yyyy string for today, compared against to_char of
                    // request_date in the query.
                    ps.setString(2, sdf.format(new Date()));
                    ps.setInt(3, profileId);
                }
                ResultSet rs = ps.executeQuery();                
                // Only the first returned row is read.
                if (rs.next()) {
                    // An ordinal outside Status.values() would throw
                    // ArrayIndexOutOfBoundsException, which the SQLException handler below does
                    // not catch.
                    info.setStatus(Status.values()[rs.getInt("ewus_status")]);
                    // Timestamp.valueOf needs the text in yyyy-mm-dd hh:mm:ss[.f] form, so the
                    // column's string form must match that pattern on both databases.
                    info.setDate(Timestamp.valueOf(rs.getString("request_date")));
                }
                rs.close();
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, "Błąd odczytu statusu dla pacjenta " + patientId, ex);
            }
            return info;
        }

	/**
	 * Returns the XML and request date of each listed history row whose ewus_status is 1; null or
	 * empty ids give an empty list without querying.
	 */
	public List<SimpleXmlHeader> getXML(List<Integer> ids) {
		List<SimpleXmlHeader> xmlList = new ArrayList<>();
		if (ids == null || ids.isEmpty()) {
			return xmlList;
		}
		
		StringBuilder idsBuilder = new StringBuilder();
		for (Integer id : ids) {
			idsBuilder.append(id);
			idsBuilder.append(',');
		}
		// Example: ids [4, 7] build "4,7,", and the trailing comma is cut next to give "4,7" for
		// the IN list.
		String in = idsBuilder.toString();
		in = in.substring(0, in.length() - 1);
		try {
			Log.getLogger().info("Pobranie XML z bazy danych");
			String query = SELECT_GET_XML;
			// The ids are spliced into the SQL text instead of bound; they come from Integer
			// values, so only their decimal forms appear.
			query = query.replace("#in#", in);
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(query);
			ResultSet rs = ps.executeQuery();  

			while (rs.next()) {
                            SimpleXmlHeader header = new SimpleXmlHeader();
                            // SQLite returns the timestamp as text to parse. On PostgreSQL,
                            // getDate yields a java.sql.Date, so the time of day is not carried
                            // over as it is in the SQLite branch.
                            if (DBinstance.isSQLite()) {
                                header.setRequestDate(Timestamp.valueOf(rs.getString("request_date"))); 
                            } else {
                                header.setRequestDate(rs.getDate("request_date")); 
                            }                        
                            header.setXml(rs.getString("xml_content"));
                            xmlList.add(header);
			}
			rs.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "Błąd pobierania plików XML.", ex);
		}
		return xmlList;
	}       

	/**
	 * Uses the current user's profile, which may be null (then no profile filter is added), and
	 * includes rows whether or not they were mailed.
	 */
	public List<XmlHistoryHeader> getHistoryHeader(Date from, Date to) {
            return getHistoryHeader(from, to, CurrentUser.getCurrentUser().geteWusProfileile(), false);
	}

        /**
         * Lists history rows with ewus_status 1 between from and to, joined with patient and
         * profile names, optionally limited to one profile and to rows not yet mailed.
         */
        public List<XmlHistoryHeader> getHistoryHeader(Date from, Date to, EWusProfile profile, boolean onlyNotSended) {
		List<XmlHistoryHeader> xmlList = new ArrayList<>();
		Log.getLogger().info("Pobranie danych historii ewus z bazy danych (" + from + ", " + to + ") dla user'a : " + (profile==null?"null":profile.getLogin()));

		// A null bound is widened to an open range: from becomes the epoch, and to becomes a
		// far-future instant 9999999999999 ms after it.
		if (from == null) from = new Date(0);
		if (to == null) to = new Date(9999999999999L);
		try {
                    String where = "";
                    String query;
                    if (DBinstance.isSQLite()) {
                        query = SELECT_GET_HISTORY_SQLITE;
                    } else {
                        query = SELECT_GET_HISTORY_POSTGRESQL;
                    }
                    
                    // The profile id is appended as SQL text; each fragment ends with a space
                    // because #WHERE# sits directly before ORDER BY.
                    if (profile != null) {
                        where += " AND profile_id = " + profile.getId() + " ";
                    }
                    // mail_send is written as 1 on SQLite and as true on PostgreSQL by
                    // markAsSended, so each database needs its own comparison; NULL counts as not
                    // sent.
                    if (onlyNotSended) {
                        if (DBinstance.isSQLite()){
                             where += " AND (mail_send = 0 OR mail_send is null ) ";
                         } else {
                             where += " AND (mail_send = false OR mail_send is null) ";
                         }
                        
                    }
                    // With no filters, the placeholder is removed, leaving the space already
                    // before it ahead of ORDER BY.
                    if (where.equals("")) {
                            query = query.replace("#WHERE#", "");
                    } else {
                            query = query.replace("#WHERE#", where);
                    }
                    
                    PreparedStatement ps = DBinstance.getConnection().prepareStatement(query);                
                    if (DBinstance.isSQLite()) {
                            // Inclusive whole days: from at 00:00:00 through to at 23:59:59.
                            ps.setString(1, sdfSqlite.format(from) +  " 00:00:00");
                            ps.setString(2, sdfSqlite.format(to) + " 23:59:59");
                    } else {
                            // The PostgreSQL upper bound is exclusive, so `to` moves forward one
                            // day. Example: to on day D becomes D+1, and "< D+1" keeps all of D.
                            // to_date also cuts from down to midnight.
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(to);
                            cal.add(Calendar.DAY_OF_YEAR, 1);
                            to = cal.getTime();
                            ps.setString(1, sdf.format(from));
                            ps.setString(2, sdf.format(to));
                    }
                    ResultSet rs = ps.executeQuery();  

                    while (rs.next()) {
                        XmlHistoryHeader historyRow = new XmlHistoryHeader();
                        historyRow.setId(rs.getInt("historyid"));
                        historyRow.setPesel(rs.getString("patient_pesel"));
                        
                        if (DBinstance.isSQLite()) {
                                String date = rs.getString("request_date");
                                if (date != null) { 
                                        try {
                                                // A value that Database.getTimestampFormat() cannot
                                                // parse is logged, and the row keeps no date instead
                                                // of being skipped.
                                                historyRow.setDate(Database.getTimestampFormat().parse(date));
                                        } catch (ParseException ex) {
                                                Logger.getLogger(EWusController.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                }

                        } else {
                                historyRow.setDate(rs.getTimestamp("request_date"));
                        }
                        // The ordinal is read back into Status the same way addHistory stored it.
                        historyRow.setStatus(Status.values()[rs.getInt("ewus_status")]);
                        // Each returned row starts out checked.
                        historyRow.setCheck(true);
                        historyRow.setFirstName(rs.getString("firstname"));
                        historyRow.setLastName(rs.getString("lastname"));
                        historyRow.setDoctorName(rs.getString("user_name"));
                        historyRow.setEwusProfileLogin(rs.getString("profileLogin"));
                        xmlList.add(historyRow);
                    }
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.SEVERE, "Błąd pobierania plików XML header.", ex);
                }
		return xmlList;
	}
        
	/**
	 * Sets mail_send and send_date on the listed history rows. ids must be non-null and non-empty:
	 * an empty list reaches substring(0, -1) and throws StringIndexOutOfBoundsException, which the
	 * SQLException handler does not catch.
	 */
	public void markAsSended(List<Integer> ids) {
           try {
                Log.getLogger().info("Oznaczenie jako wysłane");
		StringBuilder idsBuilder = new StringBuilder();
		for (Integer id : ids) {
			idsBuilder.append(id);
			idsBuilder.append(',');
		}
		String in = idsBuilder.toString();
		in = in.substring(0, in.length() - 1);
		String query = MARK_AS_SENDED;
		query = query.replace("#in#", in);
		PreparedStatement updatePs = DBinstance.getConnection().prepareStatement(query);
                // The flag and date are bound per database: integer 1 plus a
                // Database.getDateFormat() string on SQLite, and true plus a java.sql.Date on
                // PostgreSQL.
                if (DBinstance.sqlite) {
                    updatePs.setInt(1, 1); 
                    updatePs.setString(2, Database.getDateFormat().format(new Date())); 
                } else {
                    updatePs.setBoolean(1, true); 
                    updatePs.setDate(2, new java.sql.Date(new Date().getTime())); 
                }
               
		updatePs.execute();
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, "EWUŚ - Błąd oznaczania danych jako wysłąne.", ex);
            }
	
    }
        
    /**
     * Returns true when no active ewus_sended row matches the profile (or a profile-less row) and
     * code, or when the matching row is ERROR. It returns false when an active row holds any other
     * status, or when the query fails.
     */
    public boolean startEwusSendedService(Integer ewusProfileId, String code) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        EwusSendedStatus status = null;
        try {
            Log.getLogger().info("Sprawdzenie czy trzeba uruchomić usługę wysyłania maili ewuś dla profilu: " + ewusProfileId + " " + code);
            ps = DBinstance.getConnection().prepareStatement(SELECT_GET_SENDED_STATUS);
            // setInt unboxes the Integer, so a null ewusProfileId throws NullPointerException
            // before the query runs.
            ps.setInt(1, ewusProfileId);
            ps.setString(2, code);

            rs = ps.executeQuery();  

            // Only the first matching row is read; the query does not order rows, so which of a
            // profile row and a profile-less row comes first is not fixed.
            if (rs.next()) {
                int value = rs.getInt("sended_status");                    
                status = EwusSendedStatus.values()[value];
            }
            rs.close();
         } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd oznaczania ewus sended.", ex);
            return false;
         } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException ex) {
                Logger.getLogger(EWusController.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                if (rs != null) rs.close();
            } catch (SQLException ex) {
                Logger.getLogger(EWusController.class.getName()).log(Level.SEVERE, null, ex);
            }
         }
        // Decision: no row gives true, an ERROR row gives true, and any other status gives false.
        if (status != null && EwusSendedStatus.ERROR != status) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Retires the active row for this code and profile, then inserts the new one at status 0,
     * inside one transaction. If an SQLException occurs, the transaction is rolled back and ended.
     */
    public void insertSendedStatus(Integer ewusProfileId, EwusSendedStatus status, String code) {
        try {
            Log.getLogger().info("Dodanie statusu ewus - status: " +status + ", code: " + code + ", profile_id: " + ewusProfileId);
            // The transaction makes the retire and the insert take effect together, so the pair
            // never leaves zero or two active rows from this call.
            DBinstance.beginTransaction();
            
            PreparedStatement psUpdate = DBinstance.getConnection().prepareStatement(UPDATE_SENDED_STATUS);
            psUpdate.setString(1, code); 
            psUpdate.setInt(2, ewusProfileId); 
            psUpdate.execute();
            
            PreparedStatement psInsert = DBinstance.getConnection().prepareStatement(INSERT_SENDED_STATUS);
            // Stored as an ordinal; startEwusSendedService maps it back with
            // EwusSendedStatus.values()[...].
            psInsert.setInt(1, status.ordinal()); 
            psInsert.setString(2, code); 
            // The date is bound as a Database.getDateFormat() string on SQLite and as a
            // java.sql.Date of today on PostgreSQL.
            if (DBinstance.sqlite) {
                psInsert.setString(3, Database.getDateFormat().format(new Date())); 
            } else {
                psInsert.setDate(3, new java.sql.Date(new Date().getTime())); 
            }
            psInsert.setInt(4, ewusProfileId); 
            psInsert.execute();

            DBinstance.endTransaction();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd dodanie statusu ewus.", ex);
            DBinstance.rollback();
            DBinstance.endTransaction();
        }
    }
    
    /**
     * Returns the ids of patients who have an appointment with this user today and no ewus_history
     * row from today, that is, patients still to be checked.
     */
    public List<Integer> getPatientIdToCheckEwusByUserId(int userId) {
        List<Integer> patientIds = new ArrayList<>();
        
        Log.getLogger().info("Pobranie id pacjetów dla lekarza: " + userId);
        Calendar cal = Calendar.getInstance();
        // from and to both start as now; each branch widens them to cover today.
        Date from = cal.getTime();
        
        try {
            PreparedStatement ps;
            if (DBinstance.isSQLite()) {
                // On SQLite, to stays today, and the appended times stretch the range from
                // 00:00:00 to 23:59:59.
                Date to = cal.getTime();
                ps = DBinstance.getConnection().prepareStatement(SELECT_PATIENT_EWUS_STATUS_BY_USER_SQLITE);                
                ps.setString(1, sdfSqlite.format(from) +  " 00:00:00");
                ps.setString(2, sdfSqlite.format(to) + " 23:59:59");
                ps.setString(3, sdfSqlite.format(from) +  " 00:00:00");
                ps.setString(4, sdfSqlite.format(to) + " 23:59:59");
                       
            } else {
                // On PostgreSQL, the bounds are dd-MM-yyyy strings with an exclusive end, so to
                // becomes tomorrow to cover all of today.
                cal.add(Calendar.DAY_OF_YEAR, 1); 
                Date to = cal.getTime();
                ps = DBinstance.getConnection().prepareStatement(SELECT_PATIENT_EWUS_STATUS_BY_USER_POSTGRES);                
                ps.setString(1, sdf.format(from));
                ps.setString(2, sdf.format(to));                
                ps.setString(3, sdf.format(from));
                ps.setString(4, sdf.format(to));                
            }
            // The user id is the fifth parameter in both SQL variants.
            ps.setInt(5, userId);
                        
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The query has no DISTINCT, so a patient with several matching appointments is
                // added once per appointment.
                patientIds.add(rs.getInt("patientid"));
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd pobierania Listy pacjentów.", ex);
        }
        return patientIds;
    }
    
    /**
     * Returns null when the patient has no current history row or the query fails; otherwise it
     * returns the first current row's XML and request date.
     */
    public SimpleXmlHeader getXMLByPatientId(int patientId) {
        SimpleXmlHeader xml = null;
        
        Log.getLogger().info("Pobranie XML ze statusem - " + patientId);
        
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(SELECT_GET_XML_BY_PATIENT_ID);
            ps.setInt(1, patientId);
            ResultSet rs = ps.executeQuery();  
            
            if (rs.next()) {
                xml = new SimpleXmlHeader();
                if (DBinstance.isSQLite()) {
                    xml.setRequestDate(Timestamp.valueOf(rs.getString("request_date"))); 
                } else {
                    // As in getXML, the PostgreSQL branch reads through getDate, while SQLite
                    // parses the full timestamp text.
                    xml.setRequestDate(rs.getDate("request_date")); 
                }

                xml.setXml(rs.getString("xml_content"));
            }
            
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd pobierania Listy pacjentów.", ex);
        }
        return xml;
    }

    /**
     * Builds one EWusProfile per non-deleted row, ordered by login; a failure partway through
     * returns the profiles read so far.
     */
    public List<EWusProfile> getAllProfile() {
        Log.getLogger().info("Pobranie wszystkich profili ewus");
        List<EWusProfile> profiles = new ArrayList<>();
        EWusProfile profile;
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(SELECT_ALL_PROFILE);

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                profile = new EWusProfile();
                profile.setId(rs.getInt("id"));
                profile.setLogin(rs.getString("login"));
                profile.setPassword(rs.getString("password"));
                profile.setAutoUpdate(rs.getBoolean("auto_update"));
                // Empty or NULL department and contractor_type values leave those fields unset
                // instead of being looked up.
                if (rs.getString("department") != null && !rs.getString("department").equals("")) {
                    profile.setDepartment(EWusDepartment.getDepartmentByCode(rs.getString("department")));
                }
                if (rs.getString("contractor_type") != null && !rs.getString("contractor_type").equals("")) {
                    // Enum.valueOf throws IllegalArgumentException for an unknown name, which the
                    // SQLException handler does not catch.
                    profile.setContractorType(EwusContractorType.valueOf(rs.getString("contractor_type")));
                }

                profile.setCareProviderId(rs.getString("care_provider_id"));
                profile.setDoctorId(rs.getString("doctor_id"));
                profile.setAutoMailSend(rs.getBoolean("auto_mail"));
                // auto_mail_period must hold a non-null EwusMailPeriodType name; a NULL makes
                // valueOf throw NullPointerException.
                profile.setAutoMailPeriod(EwusMailPeriodType.valueOf(rs.getString("auto_mail_period")));
                
                if (DBinstance.sqlite) {
                    // The SQLite column is text and must be non-null, in Timestamp.valueOf form.
                    profile.setAutoMailPeriodChangeDate(Timestamp.valueOf(rs.getString("auto_mail_period_change_date")));
                } else {
                    profile.setAutoMailPeriodChangeDate(rs.getTimestamp("auto_mail_period_change_date"));
                }
                                
                profile.setMailTitle(rs.getString("title_mail"));
                profile.setMailAddress(rs.getString("mail_address"));
                profile.setPrefixFile(rs.getString("prefix_file"));
                profile.setZipPass(rs.getString("zip_password"));
                profile.setMailSsl(rs.getBoolean("mail_ssl"));
                // getInt returns 0 when mail_port is NULL.
                profile.setPort(rs.getInt("mail_port"));
                profile.setHost(rs.getString("mail_host"));
                profile.setMailFrom(rs.getString("mail_address_from"));
                profile.setMailPass(rs.getString("mail_address_from_pass"));
                profile.setAutoChangePassword(rs.getBoolean("auto_password"));
                profile.setPasswordChangeDate(rs.getDate("password_change_date"));
                
                profile.setShowPopup(rs.getBoolean("show_popup"));

                profiles.add(profile);

            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd pobierania profili ewus.", ex);
        }
        return profiles;
    }
    
    /**
     * Returns a new, empty EWusProfile instead of null when no active row has this id or the query
     * fails, so callers must check the id to tell the cases apart.
     */
    public EWusProfile getProfileById(int profileId) {
         Log.getLogger().info("Pobranie profilu ewus po id: " + profileId);
        EWusProfile profile = new EWusProfile();
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(SELECT_PROFILE_BY_ID);
            ps.setInt(1, profileId);
            
            ResultSet rs = ps.executeQuery();
            // Should more than one row match, each overwrites the previous values and the last row
            // wins.
            while (rs.next()) {
                profile.setId(rs.getInt("id"));
                profile.setLogin(rs.getString("login"));
                profile.setPassword(rs.getString("password"));
                profile.setAutoUpdate(rs.getBoolean("auto_update"));
                if (rs.getString("department") != null && !rs.getString("department").equals("")) {
                    profile.setDepartment(EWusDepartment.getDepartmentByCode(rs.getString("department")));
                }
                if (rs.getString("contractor_type") != null && !rs.getString("contractor_type").equals("")) {
                    profile.setContractorType(EwusContractorType.valueOf(rs.getString("contractor_type")));
                }
                profile.setCareProviderId(rs.getString("care_provider_id"));
                profile.setDoctorId(rs.getString("doctor_id"));
                profile.setAutoMailSend(rs.getBoolean("auto_mail"));
                profile.setAutoMailPeriod(EwusMailPeriodType.valueOf(rs.getString("auto_mail_period")));                
                if (DBinstance.sqlite) {
                    profile.setAutoMailPeriodChangeDate(Timestamp.valueOf(rs.getString("auto_mail_period_change_date")));
                } else {
                    profile.setAutoMailPeriodChangeDate(rs.getTimestamp("auto_mail_period_change_date"));
                }
                profile.setMailTitle(rs.getString("title_mail"));
                profile.setMailAddress(rs.getString("mail_address"));
                profile.setPrefixFile(rs.getString("prefix_file"));
                profile.setZipPass(rs.getString("zip_password"));
                profile.setMailSsl(rs.getBoolean("mail_ssl"));
                profile.setPort(rs.getInt("mail_port"));
                profile.setHost(rs.getString("mail_host"));
                profile.setMailFrom(rs.getString("mail_address_from"));
                profile.setMailPass(rs.getString("mail_address_from_pass"));
                profile.setAutoChangePassword(rs.getBoolean("auto_password"));
                profile.setPasswordChangeDate(rs.getDate("password_change_date"));
                
                profile.setShowPopup(rs.getBoolean("show_popup"));
                
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd pobierania profilu ewus.", ex);
        }
        return profile;
    }

    /**
     * Writes every column of the row with this profile's id. getAutoMailPeriod() and
     * getAutoMailPeriodChangeDate() must be non-null here, because unlike createEwusProfile there
     * is no default for them.
     */
    public void updateEwusProfile(EWusProfile profile) {
        Log.getLogger().info("Modyfikacja profilu " + profile.getLogin() + ":" + profile.getId());
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(UPDATE_PROFILE);
            ps.setString(1, profile.getLogin());
            ps.setString(2, profile.getPassword());
            ps.setBoolean(3, profile.isAutoUpdate());
            String department = null;
            if (profile.getDepartment() != null) {
                department = profile.getDepartment().getCode();
            }

            ps.setString(4, department);

            String contractorType = null;
            if (profile.getContractorType() != null) {
                contractorType = profile.getContractorType().toString();
            }

            ps.setString(5, contractorType);
            ps.setString(6, profile.getCareProviderId());
            ps.setBoolean(7, profile.isAutoMailSend());
            ps.setString(8, profile.getAutoMailPeriod().name());
            if (DBinstance.sqlite) {
                ps.setString(9, Database.getTimestampFormat().format(profile.getAutoMailPeriodChangeDate()));
            } else {
                ps.setTimestamp(9, new Timestamp(profile.getAutoMailPeriodChangeDate().getTime()));
            }
            
            ps.setString(10, profile.getMailTitle());
            ps.setString(11, profile.getMailAddress());
            ps.setString(12, profile.getPrefixFile());
            ps.setString(13, profile.getZipPass());
            ps.setBoolean(14, profile.isMailSsl());
            ps.setInt(15, profile.getPort());
            ps.setString(16, profile.getHost());
            ps.setString(17, profile.getMailFrom());
            ps.setString(18, profile.getMailPass());
            ps.setString(19, profile.getDoctorId());
            
            ps.setBoolean(20, profile.isAutoChangePassword());
            // A missing password change date defaults to ten days from now; it is also written
            // back into the passed profile, so the caller sees the stored value.
            if (profile.getPasswordChangeDate() == null) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 10); 
                profile.setPasswordChangeDate(c.getTime());
            }
            ps.setDate(21, new java.sql.Date(profile.getPasswordChangeDate().getTime()));
            ps.setBoolean(22, profile.isShowPopup());
            ps.setInt(23, profile.getId());
            
            ps.executeUpdate();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd modyfikacji profilu", ex);
        }
    }

    /**
     * Inserts a new active profile. password_change_date is set to today, and show_popup is set to
     * the opposite of auto_password.
     */
    public void createEwusProfile(EWusProfile profile) {
        Log.getLogger().log(Level.INFO, "Stworzenie profilu ewus: {0}", profile.getLogin());
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(INSERT_PROFILE);
            ps.setString(1, profile.getLogin());
            ps.setString(2, profile.getPassword());
            ps.setBoolean(3, profile.isAutoUpdate());

            String department = null;
            if (profile.getDepartment() != null) {
                department = profile.getDepartment().getCode();
            }

            ps.setString(4, department);

            String contractorType = null;
            if (profile.getContractorType() != null) {
                contractorType = profile.getContractorType().toString();
            }

            ps.setString(5, contractorType);
            ps.setString(6, profile.getCareProviderId());
            ps.setBoolean(7, profile.isAutoMailSend());
            // A missing period falls back to EwusMailPeriodType.DEFAULT_VALUE, so the reading
            // methods can always resolve it with valueOf.
            if (profile.getAutoMailPeriod()==null) {
                ps.setString(8, EwusMailPeriodType.DEFAULT_VALUE);
            } else {
                ps.setString(8, profile.getAutoMailPeriod().name());
            }
            if (DBinstance.sqlite) {
                // getAutoMailPeriodChangeDate() must be non-null on both branches.
                ps.setString(9, Database.getTimestampFormat().format(profile.getAutoMailPeriodChangeDate()));
            } else {
                ps.setTimestamp(9, new Timestamp(profile.getAutoMailPeriodChangeDate().getTime()));
            }

            ps.setString(10, profile.getMailTitle());
            ps.setString(11, profile.getMailAddress());
            ps.setString(12, profile.getPrefixFile());
            ps.setString(13, profile.getZipPass());
            ps.setBoolean(14, profile.isMailSsl());
            ps.setInt(15, profile.getPort());
            ps.setString(16, profile.getHost());
            ps.setString(17, profile.getMailFrom());
            ps.setString(18, profile.getMailPass());
            ps.setString(19, profile.getDoctorId());
            
            ps.setBoolean(20, profile.isAutoChangePassword());
            ps.setDate(21, new java.sql.Date(System.currentTimeMillis()));
            // Example: auto password change on gives show_popup false, and off gives true.
            ps.setBoolean(22, !profile.isAutoChangePassword());
            
            ps.execute();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Blad dodawania profilu", ex);
        }
    }

    /**
     * Soft-deletes the profile, then clears ewus_profile_id on every user that referenced it. The
     * two updates run separately without a transaction, and the second runs even if no profile row
     * matched.
     */
    public void deleteProfil(Integer id) {
        Log.getLogger().info("Usunięcie profilu " + id);
        try {
            PreparedStatement ps = DBinstance.getConnection().prepareStatement(DELETE_PROFILE);
            ps.setInt(1, id);
            ps.executeUpdate();
            
            ps = DBinstance.getConnection().prepareStatement(DELETE_PROFILE_FROM_USER);
            ps.setInt(1, id);
            ps.executeUpdate();        
            
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "Błąd modyfikacji profilu", ex);
        }
    }
        
}

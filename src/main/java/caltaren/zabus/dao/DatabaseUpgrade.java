/*
 * Brings an existing database schema forward one version at a time, from version 7 up to 57. Each
 * step is one static method that runs DDL and data fixes on the shared Database connection and
 * then records its target number. Up to version 14 that number sits in a one-row "version" table
 * that is emptied and refilled; the 14-to-15 step turns it into "versions", keyed by type, and
 * later steps update the 'db' row. Each step assumes the schema left by the one before, so callers
 * must run them in ascending order. Steps pick dialect-specific SQL through the sqlite flag or the
 * SysOptions database type, and SQL errors are caught and logged rather than thrown, so a failed
 * step still returns normally.
 */
package caltaren.zabus.dao;

import caltaren.calendar.ColorFactory;
import caltaren.zabus.dao.upgradeHelper.UpgradeTo49;
import caltaren.zabus.dao.upgradeHelper.UpgradeTo50;
import caltaren.zabus.dao.upgradeHelper.UpgradeTo51;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.persistence.TypedProperties;
import caltaren.zabus.utils.SoftwareVersion;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.State;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every member is static and the constructor is private, so the class is only used through its
 * upgrade methods. The steps up to the 27-to-28 one are package-private and the later ones are
 * public. The private helpers near the end serve the 12-to-13, 16-to-17 and 19-to-20 steps, which
 * read the serialized "objekty" store or fix tables built from it.
 */
public class DatabaseUpgrade {

    private DatabaseUpgrade() {
    }
    
    /**
     * Adds the reminder flags to patient and appointment. It then marks as already sent every
     * appointment that has no row in the matching reminder table, and leaves the version row
     * holding 8. The statements run one by one on the same connection, and a failure in one is
     * logged without stopping the ones after it.
     */
    static void upgrade7to8() {
        // The earliest steps fetch the singleton themselves. From the 11-to-12 step on, the
        // Database is passed in by the caller instead.
        Database instance = Database.getInstance();
        PreparedStatement ps = null;
        try {
            // Auto-commit stays off from here until the final setAutoCommit(true), so the
            // statements of this step are grouped between those two calls on the shared
            // connection.
            instance.setAutoCommit(false);
            // Each statement sits in its own try block. A failing ALTER, for instance on a column
            // that is already there, is logged, and the following statements still run.
            ps = instance.getConnection().prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"reminderold\" boolean DEFAULT 1;");
            ps.executeUpdate();
        } catch (SQLException ex) {
            System.err.println(ex.toString());
        }
        try {
            ps = instance.conn.prepareStatement("ALTER TABLE \"appointment\" ADD COLUMN \"reminder_sms_sent\" boolean DEFAULT 0;");
            ps.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("ALTER TABLE \"appointment\" ADD COLUMN \"reminder_email_sent\" boolean DEFAULT 0;");
            ps.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // Appointments whose id does not appear among the reminder_smsid values get
            // reminder_sms_sent = 1. For example, with reminder_sms holding ids 4 and 9,
            // appointment 5 is set to 1, while appointments 4 and 9 keep the column default of 0.
            ps = instance.conn.prepareStatement("UPDATE \"appointment\" SET \"reminder_sms_sent\" = 1 WHERE \"appointmentid\" NOT IN (SELECT \"reminder_smsid\" FROM \"reminder_sms\");");
            ps.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // The email flag is filled the same way against reminder_email. An appointment listed
            // only in reminder_sms therefore ends with reminder_email_sent = 1 and
            // reminder_sms_sent = 0.
            ps = instance.conn.prepareStatement("UPDATE \"appointment\" SET \"reminder_email_sent\" = 1 WHERE \"appointmentid\" NOT IN (SELECT \"reminder_emailid\" FROM \"reminder_email\");");
            ps.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // The version table is meant to hold a single row. It is emptied first, so after the
            // insert below the only value left is 8 and a reader of the table cannot see two
            // versions.
            ps = instance.conn.prepareStatement("DELETE FROM \"version\";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(8);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Restores auto-commit once all statements have been attempted, including when some of
        // them failed and were logged.
        instance.setAutoCommit(true);
    }
    
    /**
     * Adds a per-patient reminder interval, stored as text, and an index on appointment.data, then
     * leaves the version row holding 9. The steps are the same kind of independent try blocks as
     * in the previous method.
     */
    static void upgrade8to9() {
        System.out.println("making upgrade");
        Database instance = Database.getInstance();

        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // The default is a plain string and not a date interval. '-6 months' is 9 characters
            // long, which fits the varchar(10) column.
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"reminderold_time\" varchar(10) DEFAULT '-6 months';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // The index on appointment.data serves lookups by appointment date. A failure here,
            // for example because the index already exists, is logged and the version still moves
            // on.
            ps = instance.conn.prepareStatement("CREATE INDEX appointment_data_index ON appointment(data);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // The same delete-then-insert pair as the previous step keeps exactly one row in
            // "version".
            ps = instance.conn.prepareStatement("DELETE FROM \"version\";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(9);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        instance.setAutoCommit(true);

    }

    /**
     * Adds a varchar(11) column named pesel to patient and leaves the version row holding 10.
     */
    static void upgrade9to10() {
        System.out.println("making update to 10");
        Database instance = Database.getInstance();
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // The column is added with no default, so existing patients get NULL in it.
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"pesel\" varchar(11);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // The delete-then-insert keeps the version table at one row, now holding 10.
            ps = instance.conn.prepareStatement("DELETE FROM \"version\";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(10);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds the nr column with its own index, plus the citycode and gender columns, to patient, and
     * leaves the version row holding 11. Each ALTER is independent, so a failure in one still lets
     * the others and the version change run.
     */
    static void upgrade10to11() {
        System.out.println("making upgrade to 11");
        Database instance = Database.getInstance();
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // nr is a plain integer with no default, so existing patients start with NULL until
            // the application fills it.
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"nr\" integer;");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // The index is created right after the column it covers. If the column could not be
            // added, this statement fails too and is logged.
            ps = instance.conn.prepareStatement("CREATE INDEX patientnr_index ON patient(nr);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"citycode\" varchar(6);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"gender\" varchar(1);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ps = instance.conn.prepareStatement("DELETE FROM \"version\";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(11);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }
    
    /**
     * Adds the reception and viewTimetable permission flags to user and the creatorid column to
     * appointment, filled from each appointment's userid, then leaves the version row holding 12.
     */
    static void upgrade11to12(Database instance) {
        System.out.println("making upgrade to 12");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        // SysOptions is read once here, and only its database type is used, to choose how boolean
        // literals are written in the DDL.
        SysOptions options = ZabusControler.getSysOptions();
        try {
            // The DDL is built by string concatenation, so the boolean default has to be a literal
            // of the right dialect. It is '0' when getDbType() is 1, and 'false' for any other
            // type.
            String bool = (options.getDbType().intValue() == 1) ? "0" : "false";
            ps = instance.conn.prepareStatement("ALTER TABLE \"user\" ADD COLUMN reception boolean NOT NULL DEFAULT " + bool + ";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // viewTimetable defaults to on ('1' or 'true'), while reception above defaults to off.
            // Existing users can therefore see the timetable but do not get the reception flag.
            String bool = (options.getDbType().intValue() == 1) ? "1" : "true";
            ps = instance.conn.prepareStatement("ALTER TABLE \"user\" ADD COLUMN \"viewTimetable\" boolean NOT NULL DEFAULT " + bool + ";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // creatorid references user(userid), so any value put into it later must name an
            // existing user or stay NULL.
            ps = instance.conn.prepareStatement("ALTER TABLE \"appointment\" ADD COLUMN \"creatorid\" integer REFERENCES \"user\" (userid);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // Copies each appointment's userid into creatorid, so existing appointments count as
            // created by the user they are assigned to. This must run after the ADD COLUMN above.
            ps = instance.conn.prepareStatement("UPDATE appointment set creatorid = userid;");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // Creates the index on the new foreign-key column only after the column has been
            // filled.
            ps = instance.conn.prepareStatement("CREATE INDEX fki_appointment_creatorid_user ON appointment(creatorid);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ps = instance.conn.prepareStatement("DELETE FROM \"version\";");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(12);");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }
    
    /**
     * Adds the timetable colour and the per-weekday scheduler columns to user. It then fills them
     * for every user from the old serialized program properties kept in "objekty", and leaves the
     * version row holding 13. Only the colour is looked up per user; the scheduler hours and
     * enabled days come from shared keys, so all users receive the same values.
     */
    static void upgrade12to13(Database instance) {
        System.out.println("making upgrade to 13");
        // Keys of the old serialized properties. Only the calendar colour key gets a user id
        // appended; all the other keys are shared by every user.
        String KEY_CALENDAR_COLOR = "calendarcolor";
        String KEY_MON_BEGIN_DATE = "monbegindate";
        String KEY_MON_END_DATE = "monenddate";
        String KEY_TUE_BEGIN_DATE = "tuebegindate";
        String KEY_TUE_END_DATE = "tueenddate";
        String KEY_WED_BEGIN_DATE = "wedbegindate";
        String KEY_WED_END_DATE = "wedenddate";
        String KEY_THU_BEGIN_DATE = "thubegindate";
        String KEY_THU_END_DATE = "thuenddate";
        String KEY_FRI_BEGIN_DATE = "fribegindate";
        String KEY_FRI_END_DATE = "frienddate";
        String KEY_SAT_BEGIN_DATE = "satbegindate";
        String KEY_SAT_END_DATE = "satenddate";
        String KEY_SUN_BEGIN_DATE = "sunbegindate";
        String KEY_SUN_END_DATE = "sunenddate";
        String KEY_LENGTH_DATE = "lengthdate";
        String KEY_BREAK_DATE = "breakdate";
        String KEY_SCHEDULE_MON = "scheduleMon";
        String KEY_SCHEDULE_TUE = "scheduleTue";
        String KEY_SCHEDULE_WED = "scheduleWed";
        String KEY_SCHEDULE_THU = "scheduleThu";
        String KEY_SCHEDULE_FRI = "scheduleFri";
        String KEY_SCHEDULE_SAT = "scheduleSat";
        String KEY_SCHEDULE_SUN = "schduleSun";
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        // The old properties are loaded before any DDL runs. If their row is missing or cannot be
        // read, an empty TypedProperties comes back, and every lookup below falls back to its
        // default.
        TypedProperties options = loadOldRemoteProps(instance);
        try {
            // This step reads the dialect from instance.sqlite and not from SysOptions. SQLite
            // gets '1'/'0' and other databases get 'true'/'false'.
            String bool_true = (instance.sqlite) ? "1" : "true";
            String bool_false = (instance.sqlite) ? "0" : "false";

            ColorFactory.COLORS.get(options.getProperty(KEY_CALENDAR_COLOR + 2));
            // Each new column is NOT NULL with a default, so rows that already exist get a valid
            // value the moment the column appears. The loop further down then overwrites those
            // values user by user.
            String[] sql = {"ALTER TABLE \"user\" ADD COLUMN timetableColor integer NOT NULL DEFAULT '-256';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerMonBegin varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerMonEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerTueBegin  varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerTueEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerWedBegin  varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerWedEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerThuBegin  varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerThuEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerFriBegin  varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerFriEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerSatBegin  varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerSatEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerSunBegin  varchar(5) not null default '08:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerSunEnd  varchar(5) not null default '16:00';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerBreak varchar(5) not null default '00:05';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerLength varchar(5) not null default '00:25';",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerMonEnabled boolean not null default " + bool_true + ";",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerTueEnabled boolean not null default " + bool_true + ";",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerWedEnabled boolean not null default " + bool_true + ";",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerThuEnabled boolean not null default " + bool_true + ";",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerFriEnabled boolean not null default " + bool_true + ";",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerSatEnabled boolean not null default " + bool_false + ";",
                "ALTER TABLE \"user\" ADD COLUMN SchedulerSunEnabled boolean not null default " + bool_false + ";"
            };
            // The statements run one per prepareStatement. An exception in any of them jumps to
            // the catch below, which also skips the per-user updates, while the version statements
            // after the catch still run.
            for (String s : sql) {
                ps = instance.conn.prepareStatement(s);
                ps.execute();
            }
            // Times are written as HH:mm strings to fit the varchar(5) columns. For example, a
            // stored Date whose local time is 08:30 becomes '08:30'.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");

            String getUserIDs = "SELECT userid FROM \"user\";";
            String updateUserColor = "UPDATE \"user\" SET timetableColor = ? WHERE userid = ?";
            String updateUserScheduler = "UPDATE \"user\" SET SchedulerMonBegin = ?, SchedulerMonEnd = ?, SchedulerTueBegin = ?,"
                    + "SchedulerTueEnd = ?,SchedulerWedBegin = ?,SchedulerWedEnd = ?,SchedulerThuBegin = ?,SchedulerThuEnd = ?,"
                    + "SchedulerFriBegin = ?,SchedulerFriEnd = ?, SchedulerSatBegin = ?, SchedulerSatEnd = ?, SchedulerSunBegin = ?,"
                    + "SchedulerSunEnd = ?, SchedulerBreak = ?,SchedulerLength = ?,SchedulerMonEnabled = ?,SchedulerTueEnabled = ?,"
                    + "SchedulerWedEnabled = ?,SchedulerThuEnabled = ?,SchedulerFriEnabled = ?,SchedulerSatEnabled = ?,SchedulerSunEnabled"
                    + " = ? WHERE userid = ?";
            // The three statements are prepared once and reused for every user row returned by the
            // first one.
            PreparedStatement stmt = instance.conn.prepareStatement(getUserIDs);
            PreparedStatement stmtColorUpdate = instance.conn.prepareStatement(updateUserColor);
            PreparedStatement stmtSchedulerUpdate = instance.conn.prepareStatement(updateUserScheduler);

            ResultSet rs = stmt.executeQuery();

            // One pass per user id. Each pass runs at most one colour update and exactly one
            // scheduler update.
            while (rs.next()) {
                int id = rs.getInt("userid");
                // The colour key is 'calendarcolor' followed by the user id, so user 7 reads
                // 'calendarcolor7'. The stored string is mapped through ColorFactory.COLORS. When
                // nothing matches, the update is skipped and the column keeps its default of -256.
                Color c = ColorFactory.COLORS.get(options.getProperty(KEY_CALENDAR_COLOR + id));
                if (c != null) {
                    // getRGB packs alpha, red, green and blue into one int, and that int is the
                    // value the timetableColor column holds.
                    stmtColorUpdate.setInt(1, c.getRGB());
                    stmtColorUpdate.setInt(2, id);
                    stmtColorUpdate.executeUpdate();
                }
                // Parameters 1 to 14 hold the begin and end time for Monday to Sunday, in that
                // order, and parameters 15 and 16 hold the break and the slot length. A key that
                // is missing formats as the local time of Date(0), for example '00:00' in a UTC
                // zone.
                stmtSchedulerUpdate.setString(1, df.format(loadPropertyDate(options, KEY_MON_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(2, df.format(loadPropertyDate(options, KEY_MON_END_DATE)));
                stmtSchedulerUpdate.setString(3, df.format(loadPropertyDate(options, KEY_TUE_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(4, df.format(loadPropertyDate(options, KEY_TUE_END_DATE)));
                stmtSchedulerUpdate.setString(5, df.format(loadPropertyDate(options, KEY_WED_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(6, df.format(loadPropertyDate(options, KEY_WED_END_DATE)));
                stmtSchedulerUpdate.setString(7, df.format(loadPropertyDate(options, KEY_THU_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(8, df.format(loadPropertyDate(options, KEY_THU_END_DATE)));
                stmtSchedulerUpdate.setString(9, df.format(loadPropertyDate(options, KEY_FRI_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(10, df.format(loadPropertyDate(options, KEY_FRI_END_DATE)));
                stmtSchedulerUpdate.setString(11, df.format(loadPropertyDate(options, KEY_SAT_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(12, df.format(loadPropertyDate(options, KEY_SAT_END_DATE)));
                stmtSchedulerUpdate.setString(13, df.format(loadPropertyDate(options, KEY_SUN_BEGIN_DATE)));
                stmtSchedulerUpdate.setString(14, df.format(loadPropertyDate(options, KEY_SUN_END_DATE)));
                stmtSchedulerUpdate.setString(15, df.format(loadPropertyDate(options, KEY_BREAK_DATE)));
                stmtSchedulerUpdate.setString(16, df.format(loadPropertyDate(options, KEY_LENGTH_DATE)));
                // A missing day flag becomes TRUE through loadPropertyBoolean. That differs from
                // the column defaults, which leave Saturday and Sunday off, so a user with no
                // stored flags ends up with all seven days enabled.
                stmtSchedulerUpdate.setBoolean(17, loadPropertyBoolean(options, KEY_SCHEDULE_MON));
                stmtSchedulerUpdate.setBoolean(18, loadPropertyBoolean(options, KEY_SCHEDULE_TUE));
                stmtSchedulerUpdate.setBoolean(19, loadPropertyBoolean(options, KEY_SCHEDULE_WED));
                stmtSchedulerUpdate.setBoolean(20, loadPropertyBoolean(options, KEY_SCHEDULE_THU));
                stmtSchedulerUpdate.setBoolean(21, loadPropertyBoolean(options, KEY_SCHEDULE_FRI));
                stmtSchedulerUpdate.setBoolean(22, loadPropertyBoolean(options, KEY_SCHEDULE_SAT));
                stmtSchedulerUpdate.setBoolean(23, loadPropertyBoolean(options, KEY_SCHEDULE_SUN));
                // Parameter 24 is the WHERE userid. Parameters 1 to 23 must stay in the same order
                // as the SET list in updateUserScheduler.
                stmtSchedulerUpdate.setInt(24, id);
                stmtSchedulerUpdate.executeUpdate();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The version change runs whether or not the migration block above succeeded, because it
        // sits in its own try block.
        try {
            ps = instance.conn.prepareStatement("DELETE FROM \"version\"");
            ps.execute();

        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(13)");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Rebuilds prescription_printing_settings with a generated settingsId and defaults of true for
     * its flags. The old table is first renamed aside, then its rows are copied into the new one
     * in old id order, and the version row ends holding 14.
     */
    static void upgrade13to14(Database instance) {
        System.out.println("making upgrade to 14");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        SysOptions options = ZabusControler.getSysOptions();
        try {
            // Renaming first frees the name for the CREATE TABLE below. The old rows stay under
            // the new name so they can be copied afterwards.
            ps = instance.conn.prepareStatement("alter table \"prescription_printing_settings\" rename to \"prescription_printing_settings_do_usuniecia\"");
            ps.execute();
            // The same literal choice as the 11-to-12 step: '1' when getDbType() is 1, and 'true'
            // otherwise.
            String bool_true = (options.getDbType().intValue() == 1) ? "1" : "true";
            // For type 1 the id column uses AUTOINCREMENT. Otherwise it draws from the
            // prescription_printing_settings_settingsid_seq sequence, which this step does not
            // create, so that sequence must already exist for the CREATE to succeed.
            ps = instance.conn.prepareStatement("CREATE TABLE prescription_printing_settings ("
                    + ((options.getDbType().intValue() == 1) ? "settingsId integer PRIMARY KEY AUTOINCREMENT NOT NULL," : "settingsId integer DEFAULT nextval('prescription_printing_settings_settingsid_seq') NOT NULL,")
                    + "name                varchar(40) NOT NULL,"
                    + "frames              boolean DEFAULT " + bool_true + ","
                    + "prescriptionNumber  boolean DEFAULT " + bool_true + ","
                    + "header              boolean DEFAULT " + bool_true + ","
                    + "patientData         boolean DEFAULT " + bool_true + ","
                    + "outerFrame          boolean DEFAULT " + bool_true + ","
                    + "justification       integer DEFAULT 0)");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // The copy leaves settingsId out, so the new table assigns fresh ids. ORDER BY
            // settingsId inserts the rows in their old order, so the new ids follow the same
            // sequence: old rows 3 and 7 become 1 and 2 on an empty table.
            ps = instance.conn.prepareStatement("INSERT INTO prescription_printing_settings (name, frames, prescriptionNumber, header, patientData, outerFrame, justification) SELECT name, frames, prescriptionNumber, header, patientData, outerFrame, justification FROM prescription_printing_settings_do_usuniecia ORDER BY settingsId");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // The version is rewritten even if the rebuild above failed, because each part has its
            // own try block.
            ps = instance.conn.prepareStatement("DELETE FROM \"version\"");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ps = instance.conn.prepareStatement("INSERT INTO \"version\" VALUES(14)");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Creates the upgrade table and turns the one-row "version" table into "versions", which holds
     * one row per type. The 'db' row is set to 15, and setSoftwareVersion is called on the
     * Database. Unlike the earlier steps, the statements share a single try, and a failure rolls
     * back.
     */
    static void upgrade14to15(Database instance) {
        System.out.println("making upgrade to 15");

        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // The upgrade table is keyed by app_random_id, a varchar(32), and stores start_time as
            // a bigint.
            ps = instance.conn.prepareStatement("CREATE TABLE upgrade ( app_random_id character varying(32) PRIMARY KEY NOT NULL, "
                    + "start_time bigint );");
            ps.execute();

            // The old row is deleted before the rename, so "versions" starts empty. That way the
            // unique index on type and the 'db' insert below cannot clash with a row that has a
            // null type.
            ps = instance.conn.prepareStatement("DELETE FROM \"version\";");
            ps.execute();

            // From this step on, all version writes go to "versions", filtered by type.
            ps = instance.conn.prepareStatement("ALTER TABLE \"version\" RENAME TO \"versions\";");
            ps.execute();

            ps = instance.conn.prepareStatement("ALTER TABLE \"versions\" ADD COLUMN type varchar(12);");
            ps.execute();

            // The unique index allows one row per type. The 'db' row is the schema version; the
            // 27-to-28 step later reads an 'app' row from this same table.
            ps = instance.conn.prepareStatement("CREATE UNIQUE INDEX type_unique ON \"versions\" (type);");
            ps.execute();

            // Writes the 'db' row explicitly, because the single remaining column of the old table
            // does not say what kind of version it holds.
            ps = instance.conn.prepareStatement("INSERT INTO \"versions\" (type, version) VALUES ('db', 15);");
            ps.execute();
            // Called while auto-commit is still off, so its writes belong to the same unit of work
            // as the statements above.
            instance.setSoftwareVersion();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            // Only this block rolls back. Auto-commit is still switched back on below, whichever
            // path was taken.
            instance.rollback();
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds the editAllData flag to user, off by default, and sets the 'db' version row to 16.
     */
    static void upgrade15to16(Database instance) {
        System.out.println("making upgrade to 16");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // The literal is chosen by the SysOptions type as in the earlier steps: '0' for type 1
            // and 'false' otherwise.
            String bool = (ZabusControler.getSysOptions().getDbType().intValue() == 1) ? "0" : "false";
            ps = instance.conn.prepareStatement("ALTER TABLE \"user\" ADD COLUMN \"editAllData\" boolean NOT NULL DEFAULT " + bool + ";");
            ps.execute();

            // From here on, a step records its version with UPDATE ... WHERE type = 'db' instead
            // of delete-and-insert.
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 16 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Replaces the serialized "objekty" store with relational tables. The order matters. The new
     * tables are created first. Each migrate helper then inserts its rows and deletes the objekty
     * rows it used, and the 'key_id' row is removed, so that dropTableObjecty can later find the
     * table empty. The drop runs after the transaction has ended or been rolled back.
     */
    static void upgrade16to17(Database instance) {
        System.out.println("making upgrade to 17");
        PreparedStatement ps = null;
        // transaction for sqlite
        try {
            // SQLite uses the wrapper's beginTransaction, while other databases only switch
            // auto-commit off. The matching close is chosen by the same flag further down.
            if (instance.sqlite) {
                instance.beginTransaction();
            } else {
                instance.setAutoCommit(false);
            }
            //create tables for main data
            if (ZabusControler.getSysOptions().getDbType().intValue() == 1) {
                upgradeTo17createSqlite(instance);
            } else {
                upgradeTo17createPostgres(instance);
            }
            //migration data
            migrateRegionsTo17(instance);
            migrateEdgesTo17(instance);
            migratePlatesTo17(instance);
            migrateCrownsTo17(instance);
            // The 'key_id' row is not consumed by any helper. Deleting it here is needed for
            // dropTableObjecty's emptiness check to pass when nothing else is left.
            instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'key_id'").executeUpdate();
            //migrate properties
            migrateProgramPropertiesTo17(instance);
            migrateOtherPropertiesTo17(instance, "color_implant");

            // The version is set only when all migrations above succeeded. Any exception skips it
            // and leads to the rollback.
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 17 WHERE type = 'db';");
            ps.execute();
            ps.close();
            // Ends the transaction the same way it was opened. SQLite gets endTransaction, and
            // other databases get auto-commit back on.
            if (instance.sqlite) {
                instance.endTransaction();
            } else {
                instance.setAutoCommit(true);
            }
        } catch (Exception ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            // Catches Exception and not only SQLException, because the helpers also throw
            // IOException and ClassNotFoundException while deserializing, and convertObjectValue
            // throws a plain Exception for types it does not know.
            instance.rollback();
        }
        try {
            // Runs after either outcome. If the migration was rolled back, objekty normally still
            // has rows, so the check throws; the error is logged and the table is kept.
            dropTableObjecty(instance);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds the ewus_login, ewus_pass, ewus_auto_update and ewus_domain columns to user, and
     * creates ewus_history with a generated id. The 'db' version row ends at 18. All statements
     * share one try, so the first failure skips the rest, including the version change.
     */
    static void upgrade17to18(Database instance) {
        System.out.println("making upgrade to 18");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_login varchar(50);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_pass varchar(50);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_auto_update boolean;");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_domain varchar(2);");
            ps.execute();

            // SQLite generates the id with AUTOINCREMENT. Other databases need a sequence created
            // first, because the table default calls nextval on it.
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("CREATE TABLE ewus_history ( id integer PRIMARY KEY AUTOINCREMENT NOT NULL, patient_id integer, patient_pesel varchar(11), user_id integer, user_login varchar(50), user_name varchar(50), ewus_login varchar(50), request_date timestamp, xml_content varchar(5000), status integer, ewus_status "
                        + "integer);");
                ps.execute();
            } else {
                // The sequence must exist before the CREATE TABLE that follows, whose id default
                // references it by name.
                ps = instance.conn.prepareStatement("CREATE SEQUENCE ewus_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;");
                ps.execute();

                // Both branches produce the same columns; only the id generation differs.
                ps = instance.conn.prepareStatement("CREATE TABLE ewus_history ( id integer DEFAULT nextval('ewus_id_seq') PRIMARY KEY "
                        + "NOT NULL, patient_id integer, patient_pesel varchar(11), user_id integer, user_login varchar(50), user_name varchar(50), "
                        + "ewus_login varchar(50), request_date timestamp, xml_content varchar(5000), status integer, ewus_status integer);");
                ps.execute();
            }

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 18 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Replaces ewus_domain with department, contractor type and care provider id columns on user,
     * adds a DN column to ewus_history, and sets the version to 19.
     */
    static void upgrade18to19(Database instance) {
        System.out.println("making upgrade to 19");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // Only non-SQLite databases drop ewus_domain. On SQLite the column stays on user next
            // to the new ones.
            if (!instance.isSQLite()) {
                ps = instance.conn.prepareStatement("alter table \"user\" drop column ewus_domain");
                ps.execute();
            }

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_department varchar(2);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_contractor_type varchar(10);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_care_provider_id varchar(16);");
            ps.execute();

            // ewus_history gets a varchar(10) column named DN. It starts as NULL for existing
            // rows.
            ps = instance.conn.prepareStatement("alter table ewus_history add column DN varchar(10);");
            ps.execute();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 19 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds red, green, blue and alpha columns to the edges, crowns, plates and regions tables when
     * they still have their short layout, and sets colours for known state names. It runs in one
     * transaction, and any exception rolls the whole step back.
     */
    static void upgrade19to20(Database instance) {
        System.out.println("making upgrade to 20");
        // transaction for sqlite
        try {
            if (instance.sqlite) {
                instance.beginTransaction();
            } else {
                instance.setAutoCommit(false);
            }
            // Each fix helper checks its own table's column count first, so tables that already
            // have colour columns are left as they are.
            fixEdges19To20(instance);
            fixCrowns19To20(instance);
            fixPlates19To20(instance);
            fixRegions19To20(instance);
            // The version is raised only after all four helpers finished without throwing.
            instance.conn.prepareStatement("UPDATE \"versions\" SET version = 20 WHERE type = 'db';").executeUpdate();
            if (instance.sqlite) {
                instance.endTransaction();
            } else {
                instance.setAutoCommit(true);
            }

        } catch (Exception ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            instance.rollback();
        }
    }

    /**
     * Adds the create_date column to patient and sets the version to 21. Existing patients keep
     * NULL, since no default is given.
     */
    static void upgrade20to21(Database instance) {
        System.out.println("making upgrade to 21");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            ps = instance.conn.prepareStatement("alter table \"patient\" add column create_date date;");
            ps.execute();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 21 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds the mail-related ewus columns to user and a mail_send flag to ewus_history, then sets
     * the version to 22.
     */
    static void upgrade21to22(Database instance) {
        System.out.println("making upgrade to 22");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_auto_mail boolean;");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_title_mail varchar(100);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_mail_address varchar(100);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_prefix varchar(100);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_zip_password varchar(100);");
            ps.execute();

            // mail_send has no default, so existing history rows start as NULL.
            ps = instance.conn.prepareStatement("alter table \"ewus_history\" add column mail_send boolean;");
            ps.execute();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 22 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Creates the ewus_sended table with a generated id and sets the version to 23.
     */
    static void upgrade22to23(Database instance) {
        System.out.println("making upgrade to 23");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // On SQLite the id uses AUTOINCREMENT. Elsewhere, ewus_sended_id_seq is created first
            // so that the column default can call nextval on it.
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("CREATE TABLE ewus_sended (id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + " sended_status integer, sended_code varchar(10), sended_date date, status int);");
                ps.execute();
            } else {
                ps = instance.conn.prepareStatement("CREATE SEQUENCE ewus_sended_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;");
                ps.execute();

                ps = instance.conn.prepareStatement("CREATE TABLE ewus_sended (id integer DEFAULT nextval('ewus_sended_id_seq') PRIMARY KEY"
                        + " NOT NULL, sended_status integer, sended_code varchar(10), sended_date date, status int);");
                ps.execute();
            }

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 23 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds the outgoing mail server settings (SSL flag, port, host, sender address and its
     * password) to user and sets the version to 24.
     */
    static void upgrade23to24(Database instance) {
        System.out.println("making upgrade to 24");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_mail_ssl boolean;");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_mail_port integer;");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_mail_host varchar(50);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_mail_address_from varchar(100);");
            ps.execute();

            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_mail_address_from_pass varchar(100);");
            ps.execute();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 24 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds send_date to ewus_history and sets the version to 25.
     */
    static void upgrade24to25(Database instance) {
        System.out.println("making upgrade to 25");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // The column starts as NULL for every existing history row.
            ps = instance.conn.prepareStatement("alter table ewus_history add column send_date timestamp;");
            ps.execute();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 25 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Moves the per-user ewus settings into a new ewus_profile table. Users with the same
     * ewus_login share one profile, and each migrated user is linked through ewus_profile_id. The
     * version becomes 26. Outside SQLite the old ewus columns on user are then dropped.
     */
    static void upgrade25to26(Database instance) {
        System.out.println("making upgrade to 26");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // The link column is added first, because the migration loop below writes into it.
            ps = instance.conn.prepareStatement("alter table \"user\" add column ewus_profile_id integer;");
            ps.execute();
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("CREATE TABLE ewus_profile ("
                        + "id     integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "        login varchar(50),"
                        + "        password varchar(50),"
                        + "        auto_update boolean,"
                        + "        department varchar(2),"
                        + "        contractor_type varchar(10),"
                        + "        care_provider_id varchar(16),"
                        + "        auto_mail boolean,"
                        + "        title_mail varchar(100),"
                        + "        mail_address varchar(100),"
                        + "        prefix_file varchar(100),"
                        + "        zip_password varchar(100),"
                        + "        mail_ssl boolean,"
                        + "        mail_port integer,"
                        + "        mail_host varchar(50),"
                        + "        mail_address_from varchar(100),"
                        + "        mail_address_from_pass varchar(100)"
                        + "    );");
                ps.execute();
            } else {
                // The Postgres sequence for ewus_profile ids begins at 2.
                ps = instance.conn.prepareStatement("CREATE SEQUENCE ewus_profile_id_seq START WITH 2 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;");
                ps.execute();
                ps = instance.conn.prepareStatement("CREATE TABLE ewus_profile ("
                        + "id integer DEFAULT nextval('ewus_profile_id_seq') NOT NULL,"
                        + "        login varchar(50),"
                        + "        password varchar(50),"
                        + "        auto_update boolean,"
                        + "        department varchar(2),"
                        + "contractor_type varchar(10), "
                        + "care_provider_id varchar(16),"
                        + "        auto_mail boolean,"
                        + "        title_mail varchar(100), "
                        + "mail_address varchar(100),"
                        + "        prefix_file varchar(100),"
                        + "        zip_password varchar(100),"
                        + "        mail_ssl boolean,"
                        + "        mail_port integer,"
                        + "        mail_host varchar(50), "
                        + "mail_address_from varchar(100), "
                        + "mail_address_from_pass varchar(100)"
                        + ");");
                ps.execute();
            }
            String usertable;
            // The user table name is used bare on SQLite and quoted elsewhere. This string is
            // concatenated into the SELECT and UPDATE statements below.
            if (instance.isSQLite()) {
                usertable = "user";
            } else {
                usertable = "\"user\"";
            }
            // Only users with a non-null ewus_login are turned into profiles. Every other user
            // keeps a NULL ewus_profile_id.
            ps = instance.conn.prepareStatement("Select * from " + usertable + " where ewus_login is not null;");
            List<EWusProfile> profiles = new ArrayList<>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                EWusProfile profile = new EWusProfile();
                profile.setLogin(rs.getString("ewus_login"));
                profile.setPassword(rs.getString("ewus_pass"));
                profile.setAutoUpdate(rs.getBoolean("ewus_auto_update"));
                // A null or empty department or contractor type is left unset instead of being
                // passed to getDepartmentByCode or valueOf.
                if (rs.getString("ewus_department") != null && !rs.getString("ewus_department").equals("")) {
                    profile.setDepartment(EWusDepartment.getDepartmentByCode(rs.getString("ewus_department")));
                }
                if (rs.getString("ewus_contractor_type") != null && !rs.getString("ewus_contractor_type").equals("")) {
                    // valueOf requires the stored text to match an EwusContractorType constant
                    // name exactly, including case.
                    profile.setContractorType(EwusContractorType.valueOf(rs.getString("ewus_contractor_type")));
                }
                profile.setCareProviderId(rs.getString("ewus_care_provider_id"));
                profile.setAutoMailSend(rs.getBoolean("ewus_auto_mail"));
                profile.setMailTitle(rs.getString("ewus_title_mail"));
                profile.setMailAddress(rs.getString("ewus_mail_address"));
                profile.setPrefixFile(rs.getString("ewus_prefix"));
                profile.setZipPass(rs.getString("ewus_zip_password"));
                profile.setMailSsl(rs.getBoolean("ewus_mail_ssl"));
                profile.setPort(rs.getInt("ewus_mail_port"));
                profile.setHost(rs.getString("ewus_mail_host"));
                profile.setMailFrom(rs.getString("ewus_mail_address_from"));
                profile.setMailPass(rs.getString("ewus_mail_address_from_pass"));
                // Profiles are deduplicated by login. A user whose login matches a profile created
                // earlier in this loop is simply pointed at that profile's id. For example, users
                // 3 and 8 with the same login share one ewus_profile row, and the second user adds
                // no new row.
                boolean persist = false;
                for (EWusProfile profileIn : profiles) {
                    // Uses equals on getLogin. This is safe here because only rows with a non-null
                    // ewus_login are selected.
                    if (profile.getLogin().equals(profileIn.getLogin())) {
                        ps = instance.conn.prepareStatement("UPDATE " + usertable + " SET ewus_profile_id = ? where userid = ?;");
                        ps.setInt(1, profileIn.getId());
                        ps.setInt(2, rs.getInt("userid"));
                        ps.execute();
                        persist = true;
                    }
                }
                if (!persist) {
                    // EWusController writes the new profile row. Its id is then taken as max(id)
                    // from ewus_profile, which relies on the new row having the highest id in the
                    // table.
                    EWusController.getInstance().createEwusProfile(profile);
                    profiles.add(profile);
                    // The id is read back and stored on the profile object, so later users with
                    // the same login can be linked to it through the loop above.
                    ps = instance.conn.prepareStatement("select max(id) as id from ewus_profile;");
                    ResultSet maxId = ps.executeQuery();
                    maxId.next();
                    profile.setId(maxId.getInt(1));
                    ps = instance.conn.prepareStatement("UPDATE " + usertable + " SET ewus_profile_id = ? where userid = ?;");
                    ps.setInt(1, profile.getId());
                    ps.setInt(2, rs.getInt("userid"));
                    ps.execute();
                }
            }
            // The drops run only after every user has been copied, because the SELECT loop above
            // reads these columns. SQLite keeps them on user.
            if (!instance.isSQLite()) {
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_login;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_pass;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_auto_update;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_department;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_contractor_type;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_care_provider_id;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_auto_mail;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_title_mail;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_mail_address;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_prefix;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_zip_password;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_mail_ssl;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_mail_host;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_mail_address_from;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_mail_address_from_pass;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE \"user\" DROP COLUMN ewus_mail_port;");
                ps.execute();
            }
            // The version moves to 26 only if every statement above succeeded, since all of them
            // share one try.
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 26 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds profile_id to ewus_history and fills it with the ewus_profile_id of the user who made
     * each request. History rows with no matching user are not touched and keep NULL.
     */
    static void upgrade26to27(Database instance) {
        System.out.println("making upgrade to 27");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            ps = instance.conn.prepareStatement("alter table ewus_history add column profile_id int;");
            ps.execute();
            // The join is on ewus_history.user_id = user.userid, so the profile taken is the
            // user's profile at upgrade time.
            ps = instance.conn.prepareStatement("select h.id, u.ewus_profile_id from ewus_history h, \"user\" u where h.user_id = u.userid;");
            ResultSet rs = ps.executeQuery();
            // One UPDATE per history row, using a statement that is prepared again on each pass.
            while (rs.next()) {
                ps = instance.conn.prepareStatement("update ewus_history set profile_id = ? where id = ?;");
                // getInt returns 0 for NULL. A user without a profile therefore leaves their
                // history rows with profile_id 0 and not NULL.
                ps.setInt(1, rs.getInt("ewus_profile_id"));
                ps.setInt(2, rs.getInt("id"));
                ps.execute();
            }

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 27 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Widens versions.version to bigint and rewrites the 'app' row by decoding it with
     * SoftwareVersion.fromLong and encoding it again with toLong. The 'db' row is then set to 28.
     * The whole step runs in one transaction that is rolled back on any exception.
     */
    static void upgrade27to28(Database instance) {
        System.out.println("making upgrade to 28");
        // transaction for sqlite
        try {

            if (instance.isSQLite()) {
                instance.beginTransaction();
            } else {
                instance.setAutoCommit(false);
            }

            // SQLite has no ALTER COLUMN, so the table is recreated. The old one is renamed, the
            // new one created with a bigint version, the rows copied and the old table dropped.
            if (instance.isSQLite()) {
                instance.conn.prepareStatement("ALTER TABLE \"versions\" RENAME TO \"versions_for_delete\";").executeUpdate();
                instance.conn.prepareStatement("CREATE TABLE \"versions\" (version bigint NOT NULL,type varchar(12));").executeUpdate();
                // SELECT * depends on the old table having exactly the columns version and then
                // type, in that order. That is the layout left by the 14-to-15 step.
                instance.conn.prepareStatement("INSERT INTO \"versions\" SELECT * FROM \"versions_for_delete\";").executeUpdate();
                instance.conn.prepareStatement("DROP TABLE \"versions_for_delete\";").executeUpdate();
            } else {
                // Postgres changes the column type in place, which keeps its rows and its unique
                // index on type.
                instance.conn.prepareStatement("ALTER TABLE \"versions\" ALTER COLUMN version SET DATA  TYPE bigint").executeUpdate();
            }

            // The 'app' row may be absent. In that case nothing is rewritten and only the 'db' row
            // changes.
            PreparedStatement ps = instance.conn.prepareStatement("SELECT version FROM \"versions\" WHERE type LIKE 'app';");
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // Decoding and re-encoding puts the stored number into the current SoftwareVersion
                // encoding, and the result is written back as a long.
                SoftwareVersion appversion = SoftwareVersion.fromLong(rs.getLong("version"));
                PreparedStatement ps2 = instance.conn.prepareStatement("UPDATE \"versions\" SET version = ? WHERE type = 'app';");
                ps2.setLong(1, appversion.toLong());
                ps2.executeUpdate();
                ps2.close();
            }
            ps.close();

            // The 'db' version is written last, after the table change and the 'app' rewrite.
            instance.conn.prepareStatement("UPDATE \"versions\" SET version = 28 WHERE type = 'db';").executeUpdate();

            if (instance.isSQLite()) {
                instance.endTransaction();
            } else {
                instance.setAutoCommit(true);
            }
        } catch (Exception ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            instance.rollback();
        }
    }

    /**
     * Widens prescription numbers to 22 characters. It adds a VERSION column to
     * prescription_series and prescription, and a categoryAvailability column to prescription.
     * Existing rows get VERSION 1 and category 'Rp', and the version becomes 29.
     */
    public static void upgrade28to29(Database instance) {
        System.out.println("making upgrade to 29");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // SQLite cannot change column types, so both tables are rebuilt. Each is renamed to a
            // _temp copy, created again with varchar(22) numbers, the new columns and the foreign
            // keys, filled, and then the copy is dropped.
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("ALTER TABLE prescription_series RENAME TO prescription_series_temp;");
                ps.execute();
                ps = instance.conn.prepareStatement("CREATE TABLE prescription_series ("
                        + "seriesId    integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "userId      integer NOT NULL, "
                        + "dateCreated date, "
                        + "beginNumber varchar(22) UNIQUE, "
                        + "endNumber   varchar(22) UNIQUE, "
                        + "VERSION int, "
                        + "FOREIGN KEY (userId) REFERENCES user(userid));");
                ps.execute();
                // The INSERT names its columns explicitly, because the new table has the extra
                // VERSION column that the old one lacks. That column stays NULL until the UPDATE
                // below.
                ps = instance.conn.prepareStatement("INSERT INTO prescription_series (seriesId, userId, dateCreated, beginNumber, endNumber) SELECT seriesId, userId, dateCreated, beginNumber, endNumber FROM prescription_series_temp;");
                ps.execute();
                ps = instance.conn.prepareStatement("DROP TABLE prescription_series_temp;");
                ps.execute();

                ps = instance.conn.prepareStatement("ALTER TABLE prescription RENAME TO prescription_temp;");
                ps.execute();
                ps = instance.conn.prepareStatement("CREATE TABLE prescription ( "
                        + "prescriptionId      integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "seriesId            integer NOT NULL, "
                        + "prescriptionNumber  varchar(22) NOT NULL UNIQUE, "
                        + "userId              integer NOT NULL, "
                        + "patientId           integer, "
                        + "oddzialNFZ          varchar(2), "
                        + "uprawnienia         varchar(2), "
                        + "choroby             boolean, "
                        + "tresc               varchar(250), "
                        + "dataWyst            date, "
                        + "dataRealizacji      date, "
                        + "VERSION             int, "
                        + "categoryAvailability varchar(10), "
                        + "FOREIGN KEY (patientId) REFERENCES patient(patientid), "
                        + "FOREIGN KEY (userId) REFERENCES user(userid), "
                        + "FOREIGN KEY (seriesId) REFERENCES prescription_series(seriesId));");
                ps.execute();
                // The same explicit column list is used for prescription, so VERSION and
                // categoryAvailability start as NULL and are set afterwards.
                ps = instance.conn.prepareStatement("INSERT INTO prescription (prescriptionId, seriesId, prescriptionNumber, userId, patientId, oddzialNFZ, uprawnienia, choroby, tresc, dataWyst, dataRealizacji) SELECT prescriptionId, seriesId, prescriptionNumber, userId, patientId, oddzialNFZ, uprawnienia, choroby, tresc, dataWyst, dataRealizacji FROM prescription_temp;");
                ps.execute();
                ps = instance.conn.prepareStatement("DROP TABLE prescription_temp;");
                ps.execute();
            } else {
                // Postgres alters the types in place and adds the new columns, giving the same end
                // layout without copying any rows.
                ps = instance.conn.prepareStatement("ALTER TABLE prescription_series ALTER COLUMN beginnumber TYPE varchar(22);");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE prescription_series ALTER COLUMN endnumber TYPE varchar(22);");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE prescription ALTER COLUMN prescriptionNumber TYPE varchar(22);");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE prescription_series ADD COLUMN VERSION int;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE prescription ADD COLUMN categoryAvailability varchar(10);");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE prescription ADD COLUMN VERSION int;");
                ps.execute();
            }
            // These updates run for both dialects, so every existing series and prescription ends
            // with VERSION = 1 whichever branch was taken.
            ps = instance.conn.prepareStatement("UPDATE prescription_series SET VERSION = 1;");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE prescription SET VERSION = 1;");
            ps.execute();
            // Every existing prescription is given the category 'Rp'.
            ps = instance.conn.prepareStatement("UPDATE prescription SET categoryAvailability = 'Rp';");
            ps.execute();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 29 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Removes prescriptions whose number is exactly 20 characters long and that have no patient,
     * then sets the version to 30. For example, a 20-character number with patientid NULL is
     * deleted. The same number with a patient, or a 22-character number, stays.
     */
    public static void upgrade29to30(Database instance) {
        System.out.println("making upgrade to 30");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // length() counts characters, so the rule applies whatever characters the number
            // contains.
            ps = instance.conn.prepareStatement("delete from prescription where length(prescriptionnumber) = 20 and patientid is null");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 30 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds doctor_id, a varchar(16), to ewus_profile and sets the version to 31.
     */
    public static void upgrade30to31(Database instance) {
        System.out.println("making upgrade to 31");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            ps = instance.conn.prepareStatement("ALTER TABLE ewus_profile ADD COLUMN doctor_id varchar(16);");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 31 WHERE type = 'db';");
            ps.execute();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds last_appointment to patient and fills it with that patient's latest appointment date,
     * then sets the version to 32. A failure rolls back the whole step.
     */
    public static void upgrade31to32(Database instance) {
        System.out.println("making upgrade to 32");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // SQLite also opens an explicit transaction. On other databases the auto-commit switch
            // made just above is simply repeated.
            if (instance.isSQLite()) {
                instance.beginTransaction();
            } else {
                instance.setAutoCommit(false);
            }

            // The column type is written per dialect. SQLite gets a timestamp with DEFAULT NULL,
            // Postgres a timestamp without time zone.
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"last_appointment\" timestamp DEFAULT NULL");
            } else {
                ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"last_appointment\" timestamp without time zone;");
            }
            ps.execute();
            // A correlated subquery picks the newest appointment.data for each patient. For a
            // patient with appointments on two dates, the later one is stored; a patient with no
            // appointments gets NULL.
            ps = instance.conn.prepareStatement("UPDATE \"patient\" SET last_appointment = (SELECT a.data FROM \"appointment\" a WHERE a.patientid = patient.patientid ORDER BY a.data DESC LIMIT 1)");
            ps.executeUpdate();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 32 WHERE type = 'db';");
            ps.execute();

            if (instance.isSQLite()) {
                instance.endTransaction();
            } else {
                instance.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            instance.rollback();
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Creates the user_doctor_order table and sets the version to 33.
     */
    public static void upgrade32to33(Database instance) {
        System.out.println("making upgrade to 33");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            if (instance.isSQLite()) {
                instance.beginTransaction();
            } else {
                instance.setAutoCommit(false);
            }

            if (instance.isSQLite()) {
                // On SQLite the id is a plain nullable integer with no automatic value, so whoever
                // inserts must supply it, as the 33-to-34 step does.
                ps = instance.conn.prepareStatement("CREATE TABLE user_doctor_order ( id integer NULL, user_id integer, doctor_id integer, orderVal integer);");
                ps.execute();
            } else {
                // On Postgres the id defaults to nextval of user_doctor_order_id_seq. The next
                // step moves that sequence past the ids it writes itself.
                ps = instance.conn.prepareStatement("CREATE SEQUENCE user_doctor_order_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;");
                ps.execute();
                ps = instance.conn.prepareStatement("CREATE TABLE user_doctor_order ( id integer DEFAULT nextval('user_doctor_order_id_seq') PRIMARY KEY NOT NULL, user_id integer, doctor_id integer, orderVal integer);");
                ps.execute();
            }

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 33 WHERE type = 'db';");
            ps.execute();

            if (instance.isSQLite()) {
                instance.endTransaction();
            } else {
                instance.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            instance.rollback();
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Fills user_doctor_order with one row for each pair of user and doctor. Doctors are the
     * non-admin users with viewTimetable set, in name order, and orderVal is the doctor's position
     * in that list, starting at 0. For example, 3 users and 2 doctors give 6 rows: orderVal 0 for
     * the first doctor and 1 for the second, each written once per user.
     */
    public static void upgrade33to34(Database instance) {
        System.out.println("making upgrade to 34");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            if (instance.isSQLite()) {
                instance.beginTransaction();
            } else {
                instance.setAutoCommit(false);
            }
            //get all users
            ps = instance.conn.prepareStatement("select userid from \"user\" order by lastname,firstname;");
            ResultSet rs = ps.executeQuery();
            List<Integer> ids = new ArrayList<>();
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
            //get all doctors
            ps = instance.conn.prepareStatement("select userid from \"user\" where login <> 'admin' and \"viewTimetable\" order by lastname,firstname;");
            rs = ps.executeQuery();
            // order counts the doctors in name order. id holds the max(id) read just before the
            // latest insert, and stays -1 when nothing was inserted.
            int order = 0;
            int id = -1;
            while (rs.next()) {
                int doctorId = rs.getInt(1);
                // The outer loop walks the doctors and the inner loop all users, so every row for
                // one doctor is written before the next doctor begins.
                for (Integer userId : ids) {

                    //get max id
                    ps = instance.conn.prepareStatement("SELECT max(id) FROM user_doctor_order;");
                    ResultSet rsId = ps.executeQuery();
                    rsId.next();
                    id = rsId.getInt(1);
                    rsId.close();
                    ps = instance.conn.prepareStatement("insert into user_doctor_order(id, user_id, doctor_id, orderVal) values (?,?,?,?);");
                    // The explicit id is one past the current maximum, so ids stay unique even
                    // though the SQLite table has no automatic key.
                    ps.setInt(1, id + 1);
                    ps.setInt(2, userId);
                    ps.setInt(3, doctorId);
                    ps.setInt(4, order);
                    ps.execute();
                }
                // Incremented once per doctor, after that doctor's rows for all users have been
                // written.
                order++;
            }
            if (!instance.isSQLite()) {
                // The sequence restarts at one past the last id used, so later inserts that rely
                // on the default do not collide. When no row was inserted, id is still -1 and the
                // restart value is 1.
                ps = instance.conn.prepareStatement("ALTER SEQUENCE user_doctor_order_id_seq RESTART WITH " + (id + 2) + ";");
                ps.execute();
            }
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 34 WHERE type = 'db';");
            ps.execute();

            if (instance.isSQLite()) {
                instance.endTransaction();
            } else {
                instance.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            instance.rollback();
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * On SQLite, rebuilds patient with its full column list and foreign keys to city and user. All
     * rows are copied across, and the old table is dropped only after the rebuild committed. Both
     * paths end with the version set to 35.
     */
    public static void upgrade34to35(Database instance) {
        System.out.println("making upgrade to 35");
        PreparedStatement ps = null;

        //postgresql only gets the version bump
        if (!instance.isSQLite()) {
            try {
                //upgrade version info
                ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 35 WHERE type = 'db';");
                ps.execute();
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            }
            return;
        }
        // Only the SQLite path reaches this point, so the transaction below is always the SQLite
        // one.
        instance.setAutoCommit(false);
        boolean status = false;
        try {
            instance.beginTransaction();
            //change table name
            ps = instance.conn.prepareStatement("alter table \"patient\" rename to \"patient_do_usuniecia\"");
            ps.executeUpdate();
            ps.close();

            //create table
            String sqlCreate = "CREATE TABLE patient ( "
                    + "patientid        integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "firstname        nvarchar(50),"
                    + "lastname         nvarchar(50),"
                    + "birthday         date,"
                    + "cityid           integer,"
                    + "street           nvarchar(50),"
                    + "phonenumber      varchar(30),"
                    + "        email            varchar(50),"
                    + "        alergie          text DEFAULT NULL,"
                    + "        chorobaserca     nvarchar(200) DEFAULT NULL,"
                    + "        choroby          char(10),"
                    + "        zoltaczkadate    date DEFAULT NULL,"
                    + "        chorobyinne      text DEFAULT NULL,"
                    + "        przyjmowaneleki  text DEFAULT NULL,"
                    + "        remindersms      boolean,"
                    + "        reminderemail    boolean,"
                    + "        data             date,"
                    + "        userid           integer NOT NULL,"
                    + "        milk_tooths      boolean DEFAULT 1,"
                    + "        oldremindsent    boolean DEFAULT 0,"
                    + "        wadyzgryzu       text default null,"
                    + "        phonehomenumber  varchar(30) default null,"
                    + "        reminderold      boolean DEFAULT 1,"
                    + "        reminderold_time  varchar(10) DEFAULT '-6 months',"
                    + "        pesel            varchar(11),"
                    + "        nr               integer,"
                    + "        citycode         varchar(6),"
                    + "        gender           varchar(1),"
                    + "        create_date      date,"
                    + "        last_appointment timestamp DEFAULT NULL,"
                    + "        FOREIGN KEY (cityid)            REFERENCES city(cityid), "
                    + "        FOREIGN KEY (userid)            REFERENCES user(userid)"
                    + "    );";
            ps = instance.conn.prepareStatement(sqlCreate);
            ps.executeUpdate();
            ps.close();

            //move data
            ps = instance.conn.prepareStatement("INSERT INTO patient SELECT * FROM patient_do_usuniecia;");
            ps.executeUpdate();
            ps.close();

            //upgrade version info
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 35 WHERE type = 'db';");
            ps.execute();

            instance.endTransaction();
            // status becomes true only after endTransaction returned. It is the only thing that
            // allows the old table to be dropped below.
            status = true;

        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            status = false;
        }
        // The drop runs outside the transaction and only after a successful rebuild, so a failed
        // step never removes the only copy of the patient rows.
        if (status) {
            try {
                //drop old table
                ps = instance.conn.prepareStatement("DROP TABLE patient_do_usuniecia;");
                ps.executeUpdate();
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        instance.setAutoCommit(true);
    }

    /**
     * Adds a status column to ewus_profile, sets it to 0 for every profile, and sets the version
     * to 36.
     */
    public static void upgrade35to36(Database instance) {
        System.out.println("making upgrade to 36");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            // From this step on, beginTransaction is called for both dialects, inside the same try
            // as the statements, with rollback on an SQLException.
            instance.beginTransaction();
            //add column to table
            ps = instance.conn.prepareStatement("ALTER TABLE ewus_profile ADD COLUMN status integer;");
            ps.execute();

            //set status of all profiles to 0
            ps = instance.conn.prepareStatement("UPDATE ewus_profile SET status = 0;");
            ps.executeUpdate();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 36 WHERE type = 'db';");
            ps.execute();

            instance.endTransaction();

        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        instance.setAutoCommit(true);
    }

    /**
     * Removes the foreign-key constraints from appointment and adds a type column, set to 0 for
     * all rows. The version becomes 37.
     */
    public static void upgrade36to37(Database instance) {
        System.out.println("making upgrade to 37");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            // SQLite cannot drop constraints, so the table is copied into appointment_copy, which
            // has no FOREIGN KEY clauses. The original is dropped and the copy is renamed into its
            // place.
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("CREATE TABLE appointment_copy ("
                        + "appointmentid          integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "description            text,"
                        + "organizer_description  nvarchar(255),"
                        + "data                   timestamp,"
                        + "duration               timestamp,"
                        + "patientid              integer NOT NULL,"
                        + "userid                 integer NOT NULL,"
                        + "reminder_sms_sent      boolean DEFAULT 0,"
                        + "reminder_email_sent    boolean DEFAULT 0,"
                        + "creatorid              integer"
                        + ");");
                ps.execute();
                // SELECT * relies on appointment having the same 10 columns, in the same order, as
                // appointment_copy. That is the layout built by the steps to 8 and to 12.
                ps = instance.conn.prepareStatement("INSERT INTO appointment_copy SELECT * FROM appointment;");
                ps.execute();
                ps = instance.conn.prepareStatement("DROP TABLE appointment;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE appointment_copy RENAME TO appointment;");
                ps.execute();
            } else {
                // Postgres drops the two named constraints directly, so the table and its rows
                // stay in place.
                ps = instance.conn.prepareStatement("ALTER TABLE appointment DROP CONSTRAINT fk_appointment_patientid;");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE appointment DROP CONSTRAINT fk_appointment_userid;");
                ps.execute();
            }
            // The type column is added after the branch, so both dialects get it the same way, and
            // the UPDATE then gives every existing appointment type 0.
            ps = instance.conn.prepareStatement("ALTER TABLE appointment ADD COLUMN type integer;");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE appointment SET type = 0;");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 37 WHERE type = 'db';");
            ps.execute();

            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        instance.setAutoCommit(true);
    }

    /**
     * Creates the appointment_history table with a generated id and sets the version to 38.
     */
    public static void upgrade37to38(Database instance) {
        System.out.println("making upgrade to 38");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();

            // SQLite uses AUTOINCREMENT and a timestamp with DEFAULT NULL. Postgres creates
            // appointment_history_id_seq first and uses a timestamp without time zone.
            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("CREATE TABLE appointment_history"
                        + "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "user_id integer, appointment_id integer, patient_id integer, "
                        + "data_zmiany timestamp DEFAULT NULL, type varchar(22), old text, new text);");
                ps.execute();
            } else {
                ps = instance.conn.prepareStatement("CREATE SEQUENCE appointment_history_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;");
                ps.execute();
                ps = instance.conn.prepareStatement("CREATE TABLE appointment_history ("
                        + "id integer DEFAULT nextval('appointment_history_id_seq') PRIMARY KEY NOT NULL,"
                        + " user_id integer, appointment_id integer, patient_id integer, "
                        + "data_zmiany timestamp without time zone, type varchar(22), old text, new text); ");
                ps.execute();
            }
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 38 WHERE type = 'db';");
            ps.execute();

            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        instance.setAutoCommit(true);
    }

    /**
     * Creates the authorizationn table with a generated id and sets the version to 39. SQLite uses
     * AUTOINCREMENT, and Postgres creates authorizationn_id_seq before the table that calls
     * nextval on it.
     */
    public static void upgrade38to39(Database instance) {
        System.out.println("making upgrade to 39");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();

            if (instance.isSQLite()) {
                ps = instance.conn.prepareStatement("CREATE TABLE authorizationn(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + " user_id integer, typ varchar(22), imie varchar(50), nazwisko varchar(50), ulica varchar(50), kod varchar(50),"
                        + " miasto varchar(50), telefon varchar(50), mail varchar(100), data_nad timestamp DEFAULT NULL, data_wyc timestamp DEFAULT NULL,"
                        + " status integer);");
                ps.execute();
            } else {
                ps = instance.conn.prepareStatement("CREATE SEQUENCE authorizationn_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;");
                ps.execute();
                ps = instance.conn.prepareStatement("CREATE TABLE authorizationn (id integer DEFAULT nextval('authorizationn_id_seq') PRIMARY KEY NOT NULL,"
                        + " user_id integer, typ varchar(22), imie varchar(50), nazwisko varchar(50), ulica varchar(50), kod varchar(50),"
                        + " miasto varchar(50), telefon varchar(50), mail varchar(100), data_nad timestamp without time zone, data_wyc timestamp without time zone,"
                        + " status integer);");
                ps.execute();
            }
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 39 WHERE type = 'db';");
            ps.execute();

            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }

        instance.setAutoCommit(true);
    }

    /**
     * Adds the zoltaczka_type column to patient and sets the version to 40.
     */
    public static void upgrade39to40(Database instance) {
        // From this step on, each step logs whether it is upgrading the main or the archive
        // database, based on isArchive, so one run can be told apart from the other in the log.
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - making upgrade to 40.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("making upgrade to 40");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"zoltaczka_type\" varchar(3);");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 40 WHERE type = 'db';");
            ps.execute();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds document_type to patient, defaulting to 'Pesel' for existing and new rows, and sets the
     * version to 41.
     */
    public static void upgrade40to41(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - making upgrade to 41.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("making upgrade to 41");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            // Because of the default, every existing patient gets 'Pesel' as soon as the column is
            // added; no UPDATE is needed.
            ps = instance.conn.prepareStatement("ALTER TABLE \"patient\" ADD COLUMN \"document_type\" varchar(30) DEFAULT 'Pesel';");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 41 WHERE type = 'db';");
            ps.execute();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds the auto_password, password_change_date and show_popup columns to ewus_profile.
     * Existing profiles get show_popup on and auto_password off, and the version becomes 42.
     */
    public static void upgrade41to42(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - making upgrade to 42.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("making upgrade to 42");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            ps = instance.conn.prepareStatement("ALTER TABLE \"ewus_profile\" ADD COLUMN \"auto_password\" boolean;");
            ps.execute();
            ps = instance.conn.prepareStatement("ALTER TABLE \"ewus_profile\" ADD COLUMN \"password_change_date\" date;");
            ps.execute();
            ps = instance.conn.prepareStatement("ALTER TABLE \"ewus_profile\" ADD COLUMN \"show_popup\" boolean;");
            ps.execute();
            // The booleans are bound with setBoolean, which avoids the 0/1 versus true/false
            // literal choice the earlier steps make for DDL.
            ps = instance.conn.prepareStatement("UPDATE \"ewus_profile\" SET \"show_popup\" = ?, \"auto_password\" = ?;");
            ps.setBoolean(1, true);
            ps.setBoolean(2, false);
            ps.executeUpdate();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 42 WHERE type = 'db';");
            ps.execute();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds opis_zmiany to appointment_history with an empty-string default and sets the version to
     * 43.
     */
    public static void upgrade42to43(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - making upgrade to 43.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("making upgrade to 43");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            // The '' default means existing history rows read as an empty string and not as NULL.
            ps = instance.conn.prepareStatement("ALTER TABLE \"appointment_history\" ADD COLUMN \"opis_zmiany\" varchar(30) DEFAULT '';");
            ps.execute();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 43 WHERE type = 'db';");
            ps.execute();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Creates the patients_doctor link table and sets the version to 44.
     */
    public static void upgrade43to44(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 44.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 44");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            if (instance.isSQLite()) {
                // On SQLite only patient_id gets a foreign key, declared inline. doctor_id is a
                // plain integer there.
                ps = instance.conn.prepareStatement("CREATE TABLE patients_doctor (patient_id integer, doctor_id integer, FOREIGN KEY (patient_id) REFERENCES patient(patientid));");
                ps.execute();
            } else {
                ps = instance.conn.prepareStatement("CREATE TABLE patients_doctor (patient_id integer, doctor_id integer);");
                ps.execute();
                // On Postgres both columns are tied by named constraints, patient_id to patient
                // and doctor_id to user, added after the table is created.
                ps = instance.conn.prepareStatement("ALTER TABLE ONLY patients_doctor ADD CONSTRAINT fk_pat_doc_patient FOREIGN KEY (patient_id) REFERENCES patient(patientid);");
                ps.execute();
                ps = instance.conn.prepareStatement("ALTER TABLE ONLY patients_doctor ADD CONSTRAINT fk_pat_doc_doctor FOREIGN KEY (doctor_id) REFERENCES \"user\"(userid);");
                ps.execute();
            }
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 44 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();

        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds isDoctor to user, sets it to false for every user, and sets the version to 45. The
     * catch takes any Exception, so non-SQL failures also roll back.
     */
    public static void upgrade44To45(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 45.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 45");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            ps = instance.conn.prepareStatement("ALTER TABLE \"user\" ADD COLUMN isDoctor boolean");
            ps.execute();
            // The column is added without a default, so this UPDATE is what turns NULL into false
            // for existing users.
            ps = instance.conn.prepareStatement("UPDATE \"user\" SET isDoctor = ?");
            ps.setBoolean(1, false);
            ps.executeUpdate();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 45 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (Exception ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds can_print to user: true for userid 1 and false for every higher id. The version becomes
     * 46.
     */
    public static void upgrade45To46(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 46.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 46");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            ps = instance.conn.prepareStatement("ALTER TABLE \"user\" ADD COLUMN can_print boolean");
            ps.execute();
            // The two updates cover only ids 1 and above. A row with id 0 or below would keep
            // NULL.
            ps = instance.conn.prepareStatement("UPDATE \"user\" SET can_print = ? where userid > 1");
            ps.setBoolean(1, false);
            ps.executeUpdate();
            ps = instance.conn.prepareStatement("UPDATE \"user\" SET can_print = ? where userid = 1");
            ps.setBoolean(1, true);
            ps.executeUpdate();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 46 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (Exception ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds showtoothnumber to user, NOT NULL with a default of on, and sets the version to 47.
     */
    public static void upgrade46To47(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 47.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 47");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();
            // The literal is chosen by the sqlite flag, '1' or 'true', because it is concatenated
            // into the DDL.
            final String bool = instance.isSQLite() ? "1" : "true";
            ps = instance.conn.prepareStatement("ALTER TABLE \"user\" ADD COLUMN showtoothnumber boolean NOT NULL DEFAULT " + bool + ";");
            ps.executeUpdate();
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 47 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (Exception ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Adds an nfz flag, on by default, to prescription_printing_settings and prescription, and
     * lets prescription.seriesId and prescriptionNumber be NULL. The version becomes 48. SQLite
     * rebuilds both tables through temporary copies, while Postgres alters them in place.
     */
    public static void upgrade47To48(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 48.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 48");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        try {
            instance.beginTransaction();

            if (instance.isSQLite()) {

                
                //tables are rebuilt to add the nfz column and relax constraints
                instance.conn.prepareStatement("CREATE TEMPORARY TABLE prescription_printing_settings_backup (\n"
                        + "settingsId          integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                        + "name                varchar(40) NOT NULL,\n"
                        + "frames              boolean DEFAULT 1,\n"
                        + "prescriptionNumber  boolean DEFAULT 1,\n"
                        + "header              boolean DEFAULT 1,\n"
                        + "patientData         boolean DEFAULT 1,\n"
                        + "outerFrame          boolean DEFAULT 1,\n"
                        + "justification       integer DEFAULT 0\n"
                        + ")").executeUpdate();

                // Copies every settings row into the temporary backup with SELECT *, which expects
                // the 8-column layout created by the 13-to-14 step.
                instance.conn.prepareStatement("INSERT INTO prescription_printing_settings_backup SELECT * FROM prescription_printing_settings;").executeUpdate();

                instance.conn.prepareStatement("DROP TABLE prescription_printing_settings;").executeUpdate();

                instance.conn.prepareStatement("CREATE TABLE prescription_printing_settings (\n"
                        + "settingsId          integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                        + "name                varchar(40) NOT NULL,\n"
                        + "frames              boolean DEFAULT 1,\n"
                        + "prescriptionNumber  boolean DEFAULT 1,\n"
                        + "header              boolean DEFAULT 1,\n"
                        + "patientData         boolean DEFAULT 1,\n"
                        + "outerFrame          boolean DEFAULT 1,\n"
                        + "justification       integer DEFAULT 0,\n"
                        + "nfz                 boolean DEFAULT 1\n"
                        + ");").executeUpdate();

                // The trailing 1 in SELECT *, 1 fills the new ninth column nfz, so every copied
                // settings row has nfz on.
                instance.conn.prepareStatement("INSERT INTO prescription_printing_settings SELECT *, 1 FROM prescription_printing_settings_backup;").executeUpdate();

                instance.conn.prepareStatement("DROP TABLE prescription_printing_settings_backup;").executeUpdate();

                // The two flags record whether prescription already has the VERSION and
                // categoryAvailability columns. They are needed because the SELECT * copy below
                // expects both.
                boolean versionColFound, categoryAvailabilityColFound;
                versionColFound = categoryAvailabilityColFound = false;
                
                // Only the metadata is read, so LIMIT 1 is enough, and column metadata is
                // available even when the table has no rows.
                ResultSet rs = instance.getConnection().prepareStatement("SELECT * FROM prescription LIMIT 1;").executeQuery();
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    String column = rsmd.getColumnName(i);
                    if (column.toLowerCase().equals("VERSION".toLowerCase())) {
                        versionColFound = true;
                    }
                    if (column.toLowerCase().equals("categoryAvailability".toLowerCase())) {
                        categoryAvailabilityColFound = true;
                    }
                }
                rs.getStatement().close();
                
                // The missing columns are added before the backup copy, so prescription has all 13
                // columns that prescription_backup declares.
                if (!versionColFound) {
                    instance.getConnection().prepareStatement("ALTER TABLE prescription ADD COLUMN VERSION int;").executeUpdate();
                }
                
                if (!categoryAvailabilityColFound) {
                    instance.getConnection().prepareStatement("ALTER TABLE prescription ADD COLUMN categoryAvailability VARCHAR(10);").executeUpdate();
                }

                instance.conn.prepareStatement("CREATE TEMPORARY TABLE prescription_backup(\n"
                        + "prescriptionId       integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                        + "seriesId             integer,\n"
                        + "prescriptionNumber   varchar(22) UNIQUE,\n"
                        + "userId               integer NOT NULL,\n"
                        + "patientId            integer,\n"
                        + "oddzialNFZ           varchar(2),\n"
                        + "uprawnienia          varchar(2),\n"
                        + "choroby              boolean,\n"
                        + "tresc                varchar(250),\n"
                        + "dataWyst             date,\n"
                        + "dataRealizacji       date,\n"
                        + "VERSION              int,\n"
                        + "categoryAvailability varchar(10)\n"
                        + ");").executeUpdate();

                // The backup declares no foreign keys and lets seriesId and prescriptionNumber be
                // NULL, which matches the relaxed rules of the new table.
                instance.conn.prepareStatement("INSERT INTO prescription_backup SELECT * FROM prescription;").executeUpdate();
                
                instance.conn.prepareStatement("DROP TABLE prescription;").executeUpdate();
                
                instance.conn.prepareStatement("CREATE TABLE prescription (\n"
                        + "  prescriptionId       integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                        + "  seriesId             integer,\n"
                        + "  prescriptionNumber   varchar(22) UNIQUE,\n"
                        + "  userId               integer NOT NULL,\n"
                        + "  patientId            integer,\n"
                        + "  oddzialNFZ           varchar(2),\n"
                        + "  uprawnienia          varchar(2),\n"
                        + "  choroby              boolean,\n"
                        + "  tresc                varchar(250),\n"
                        + "  dataWyst             date,\n"
                        + "  dataRealizacji       date,\n"
                        + "  VERSION              int,\n"
                        + "  categoryAvailability varchar(10), \n"
                        + "  nfz                  boolean NOT NULL  DEFAULT 1, \n"
                        + "FOREIGN KEY (patientId) REFERENCES patient(patientid), \n"
                        + "FOREIGN KEY (userId) REFERENCES user(userid), \n"
                        + "FOREIGN KEY (seriesId) REFERENCES prescription_series(seriesId)\n"
                        + ");").executeUpdate();
                // SELECT *, 1 appends nfz = 1 to each of the 13 backed-up columns, giving the 14
                // columns of the new prescription table.
                instance.conn.prepareStatement("INSERT INTO prescription SELECT *, 1 FROM prescription_backup;").executeUpdate();
                instance.conn.prepareStatement("DROP TABLE prescription_backup;").executeUpdate();

            } else {
                //Postgres
                instance.conn.prepareStatement("ALTER TABLE prescription_printing_settings ADD COLUMN nfz boolean DEFAULT true;").executeUpdate();
                // On Postgres the new columns default to true and the NOT NULL rules are dropped
                // in place, without copying any rows.
                instance.conn.prepareStatement("ALTER TABLE prescription ADD COLUMN nfz boolean DEFAULT true;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE prescription ALTER seriesId DROP NOT NULL;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE prescription ALTER prescriptionNumber DROP NOT NULL;").executeUpdate();
            }

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 48 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }

    /**
     * Delegates the work to UpgradeTo49 inside one transaction, then sets the version to 49. Both
     * dialects call the same kinds of helper methods in the same order: the user table change, the
     * data migration into it, the prescription header change, and the creation of the printing
     * settings footer table.
     */
    public static void upgrade48To49(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 49.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 49");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);
        // The helper is built before the transaction begins and uses the same Database, so its
        // statements run inside that transaction.
        UpgradeTo49 helper = new UpgradeTo49(instance);
        try {
            instance.beginTransaction();
            // migrateDataToUserTable is shared by both branches and always runs right after the
            // dialect-specific change to the user table.
            if (instance.isSQLite()) {
                helper.upgradeSqliteUserTable();
                helper.migrateDataToUserTable();
                helper.upgradeSqlitePrescriptionHeaderTable();
                helper.createSqlitePrintingSettingsFooterTable();
            } else {
                helper.upgradePostgresUserTable();
                helper.migrateDataToUserTable();
                helper.upgradePostgresPrescriptionHeaderTable();
                helper.createPostgresPrintingSettingsFooterTable();
            }
            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 49 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }
    
    /**
     * Delegates the appointment table change to UpgradeTo50, using the SQLite or the Postgres
     * method, then sets the version to 50 in the same transaction.
     */
    public static void upgrade49To50(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 50.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 50");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);

        // The helper receives the same Database, so its statements take part in the transaction
        // begun below.
        UpgradeTo50 helper = new UpgradeTo50(instance);

        try {
            instance.beginTransaction();

            if (instance.isSQLite()) {
                helper.upgradeAppointmentTableSqlite();
            } else {
                helper.upgradeAppointmentTablePostgres();
            }

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 50 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }
    
    /**
     * Changes the user table through UpgradeTo51 for the current dialect, then calls
     * setPasswordRemebered for both dialects and sets the version to 51. All of this runs in one
     * transaction.
     */
    public static void upgrade50To51(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 51.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 51");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);

        UpgradeTo51 helper = new UpgradeTo51(instance);

        try {
            instance.beginTransaction();
            if (instance.isSQLite()) {
                helper.upgradeUserTableSqlite();
            } else {
                helper.upgradeUserTablePostgres();
            }
            // Runs after the dialect-specific table change, and in either branch.
            helper.setPasswordRemebered();

            ps = instance.conn.prepareStatement("UPDATE \"versions\" SET version = 51 WHERE type = 'db';");
            ps.executeUpdate();
            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }
    
    /**
     * Adds can_print_visits to user, NOT NULL and off by default, turns it on for userid 1, and
     * sets the version to 52.
     */
    public static void upgrate51To52(Database instance) {
        Logger.getLogger(DatabaseUpgrade.class.getName())
                .log(Level.INFO, "{0} database - upgrading to version 52.", !instance.isArchive() ? "Main" : "Archive");
        System.out.println("Upgrading database to version 52");
        PreparedStatement ps = null;
        instance.setAutoCommit(false);

        try {
            instance.beginTransaction();
            // The default literal is appended per dialect, '0' for SQLite and 'false' otherwise,
            // because it is part of the DDL string.
            String stmt = "ALTER TABLE \"user\" ADD COLUMN can_print_visits boolean not null default ";
            if (instance.isSQLite()) {
                stmt = stmt + "0;";
            } else {
                stmt = stmt + "false;";
            }
            ps = instance.conn.prepareStatement(stmt);
            ps.executeUpdate();
            // Only the user with id 1 is switched on; every other user keeps the default of off.
            ps = instance.conn.prepareStatement("update \"user\" set can_print_visits = ? where userid = 1");
            ps.setBoolean(1, true);
            ps.executeUpdate();

            ps = instance.conn.prepareStatement("update \"versions\" set version = 52 where type='db';");

            ps.executeUpdate();

            instance.endTransaction();
        } catch (SQLException ex) {
            instance.rollback();
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex1) {
                    Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
        }
        instance.setAutoCommit(true);
    }
    
    /**
     * Adds auto_mail_period to ewus_profile, NOT NULL with the default 'MONTHLY', and sets the
     * version to 53.
     */
    public static void upgrate52To53(Database instance) {
       Logger.getLogger(DatabaseUpgrade.class.getName())
               .log(Level.INFO, "{0} database - upgrading to version 53.", !instance.isArchive() ? "Main" : "Archive");
       System.out.println("Upgrading database to version 53");
       PreparedStatement ps = null;
       instance.setAutoCommit(false);

       try {
           instance.beginTransaction();
           // The same statement works for both dialects, and the default fills the column for
           // existing profiles.
           String stmt = "ALTER TABLE ewus_profile ADD COLUMN auto_mail_period  varchar(64) NOT NULL DEFAULT 'MONTHLY'; ";
           ps = instance.conn.prepareStatement(stmt);
           ps.executeUpdate();
           ps = instance.conn.prepareStatement("update \"versions\" set version = 53 where type='db';");
           ps.executeUpdate();

           instance.endTransaction();
       } catch (SQLException ex) {
           instance.rollback();
           if (ps != null) {
               try {
                   ps.close();
               } catch (SQLException ex1) {
                   Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
               }
           }
           Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
       }
       instance.setAutoCommit(true);
   }
    
    /**
     * Adds ewus_profile_id to ewus_sended, defaulting to NULL, and sets the version to 54.
     */
    public static void upgrate53To54(Database instance) {
       Logger.getLogger(DatabaseUpgrade.class.getName())
               .log(Level.INFO, "{0} database - upgrading to version 54.", !instance.isArchive() ? "Main" : "Archive");
       System.out.println("Upgrading database to version 54");
       PreparedStatement ps = null;
       instance.setAutoCommit(false);

       try {
           instance.beginTransaction();
           String stmt = "ALTER TABLE ewus_sended ADD COLUMN ewus_profile_id INTEGER DEFAULT NULL; ";
           ps = instance.conn.prepareStatement(stmt);
           ps.executeUpdate();
           ps = instance.conn.prepareStatement("update \"versions\" set version = 54 where type='db';");
           ps.executeUpdate();

           instance.endTransaction();
       } catch (SQLException ex) {
           instance.rollback();
           if (ps != null) {
               try {
                   ps.close();
               } catch (SQLException ex1) {
                   Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
               }
           }
           Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
       }
       instance.setAutoCommit(true);
   }
    
    /**
     * Adds resort_code to printing_settings_footer, NOT NULL with an empty-string default, and
     * sets the version to 55. The table comes from the 48-to-49 step.
     */
    public static void upgrate54To55(Database instance) {
       Logger.getLogger(DatabaseUpgrade.class.getName())
               .log(Level.INFO, "{0} database - upgrading to version 55.", !instance.isArchive() ? "Main" : "Archive");
       System.out.println("Upgrading database to version 55");
       PreparedStatement ps = null;
       instance.setAutoCommit(false);

       try {
           instance.beginTransaction();
           String stmt = "ALTER TABLE printing_settings_footer ADD COLUMN resort_code varchar(128) NOT NULL DEFAULT ''; ";
           ps = instance.conn.prepareStatement(stmt);
           ps.executeUpdate();
           ps = instance.conn.prepareStatement("update \"versions\" set version = 55 where type='db';");
           ps.executeUpdate();

           instance.endTransaction();
       } catch (SQLException ex) {
           instance.rollback();
           if (ps != null) {
               try {
                   ps.close();
               } catch (SQLException ex1) {
                   Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
               }
           }
           Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
       }
       instance.setAutoCommit(true);
   }
    
    /**
     * Adds auto_mail_period_change_date to ewus_profile, NOT NULL with a default at the Unix
     * epoch, and sets the version to 56.
     */
    public static void upgrade55To56(Database instance) {
       Logger.getLogger(DatabaseUpgrade.class.getName())
               .log(Level.INFO, "{0} database - upgrading to version 56.", !instance.isArchive() ? "Main" : "Archive");
       System.out.println("Upgrading database to version 56");
       PreparedStatement ps = null;
       instance.setAutoCommit(false);

       try {
           instance.beginTransaction();
           String stmt;
           
           // SQLite gets the explicit text '1970-01-01 00:00:00'. Postgres gets its special input
           // 'epoch', which denotes the same instant.
           if(instance.isSQLite()){
               stmt = "ALTER TABLE ewus_profile ADD COLUMN auto_mail_period_change_date timestamp NOT NULL DEFAULT '1970-01-01 00:00:00'; ";
           }else{
               stmt = "ALTER TABLE ewus_profile ADD COLUMN auto_mail_period_change_date timestamp NOT NULL DEFAULT 'epoch'; ";
           }
           
           ps = instance.conn.prepareStatement(stmt);
           ps.executeUpdate();
           ps = instance.conn.prepareStatement("update \"versions\" set version = 56 where type='db';");
           ps.executeUpdate();

           instance.endTransaction();
       } catch (SQLException ex) {
           instance.rollback();
           if (ps != null) {
               try {
                   ps.close();
               } catch (SQLException ex1) {
                   Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex1);
               }
           }
           Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
       }
       instance.setAutoCommit(true);
   }
    
    /**
     * Replaces the global property smsuseproxy with smsusedirectproxy. If smsuseproxy is 'true',
     * any old smsusedirectproxy row is deleted and a new one with 'true' is inserted. smsuseproxy
     * is then deleted whatever its value, and the version is set to 57.
     */
    public static void upgrade56To57(Database instance){
        Logger.getLogger(DatabaseUpgrade.class.getName())
               .log(Level.INFO, "{0} database - upgrading to version 57.", !instance.isArchive() ? "Main" : "Archive");
       System.out.println("Upgrading database to version 57");
       // Targets the global rows written by the 16-to-17 migration, which have a NULL userid and
       // the type KEY_REMOTE_PROPS.
       String DELETE_PROPERTIES = "DELETE FROM properties WHERE userid IS NULL AND type LIKE 'KEY_REMOTE_PROPS' AND key LIKE ?;";
       PreparedStatement ps = null, psDelete = null;
       ResultSet rs = null;
       instance.setAutoCommit(false);

       try {
           instance.beginTransaction();
           //Get old data to obtain old sms configuration & delete the old one
           
           psDelete = instance.getConnection().prepareStatement(DELETE_PROPERTIES);

           // LIKE without wildcards matches the whole value. On SQLite it is case-insensitive for
           // ASCII, so a stored 'TRUE' also matches there, while Postgres requires the exact text.
           ps = instance.getConnection().prepareStatement("SELECT type, key, value FROM properties WHERE userid IS NULL AND type LIKE 'KEY_REMOTE_PROPS' AND key LIKE 'smsuseproxy' AND value LIKE 'true';");
           ps.execute();
           rs = ps.getResultSet();
           // At most one row is needed here; its presence alone decides whether the direct-proxy
           // flag is written.
           if(rs.next()){
               // The old smsusedirectproxy row is deleted before the insert, so the key never
               // appears twice in properties.
               psDelete.setString(1, "smsusedirectproxy");
               psDelete.executeUpdate();
               instance.getConnection().prepareStatement("INSERT INTO properties (userid, type, key, value) VALUES (NULL, 'KEY_REMOTE_PROPS', 'smsusedirectproxy', 'true')").executeUpdate();
           }
           
           // The delete statement is reused with a new parameter to remove smsuseproxy, whether or
           // not it was 'true'.
           psDelete.setString(1, "smsuseproxy");
           psDelete.executeUpdate();
           ps = instance.conn.prepareStatement("update \"versions\" set version = 57 where type='db';");
           ps.executeUpdate();

       } catch (SQLException ex) {
           instance.rollback();
           Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
       }finally{
               // Closes the result set and both statements whether the step succeeded or failed.
               // Each close has its own try, so a failing close does not stop the others.
               try{
                   if(rs != null)
                       rs.close();
               } catch (SQLException ex) {
                Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
               }
               try{
                   if(ps != null)
                       ps.close();
               } catch (SQLException ex) {
                  Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
               }
               try{
                   if(psDelete != null)
                       psDelete.close();
               } catch (SQLException ex) {
                  Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.SEVERE, null, ex);
               }
           }
       instance.setAutoCommit(true);
    }

    /**
     * Collects one user's colours for one family of tooth states from objekty rows whose name
     * starts with the prefix followed by the login. For example, prefix 'color_region' and login
     * 'u1' match every name starting 'color_regionu1'. Each row deserializes to a
     * ToothStore.StateColor and is stored under its id, so a later row with the same id replaces
     * the earlier one.
     */
    private static Map<Integer, Color> getColors(String string, String login, Database instance) throws SQLException, IOException, ClassNotFoundException {
        Map<Integer, Color> map = new HashMap<>();
        String sql = "SELECT * FROM \"objekty\" WHERE \"name\" LIKE ?";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql);
        // The trailing % makes this a prefix match on the combined prefix and login.
        ps.setString(1, string + login + "%");
        if (ps.execute()) {
            ResultSet rs = ps.getResultSet();
            while (rs.next()) {
                // The cast requires every matching row to hold a serialized ToothStore.StateColor;
                // any other object throws a ClassCastException to the caller.
                ToothStore.StateColor sc = (ToothStore.StateColor) deserializeObj(rs);
                map.put(sc.id, sc.color);
            }
        }
        return map;
    }

    /**
     * Creates the crowns, edges, plates and regions tables, a per-user colour table for each of
     * them, and the properties table with three indexes. Each statement runs through its own
     * prepareStatement here, while the Postgres variant sends one concatenated script.
     */
    private static void upgradeTo17createSqlite(Database instance) throws SQLException {
        String sql = "CREATE TABLE crowns (" + " id    integer PRIMARY KEY AUTOINCREMENT NOT NULL," + " name  varchar(250) NOT NULL," + " red integer NOT NULL," + " green integer NOT NULL," + " blue integer NOT NULL," + " alpha integer NOT NULL);\n";
        PreparedStatement ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        sql = "CREATE TABLE crown_colors (" + // Internal primary key
        "        id    integer PRIMARY KEY AUTOINCREMENT NOT NULL," + // User id 
        "        userid integer NOT NULL," + // crown id from crowns table
        "        crownid integer NOT NULL," + // color of crown
        "        r integer NOT NULL," + "        g integer NOT NULL," + "        b integer NOT NULL," + "        a integer NOT NULL," + "        FOREIGN KEY (userid) REFERENCES user(userid)," + "        FOREIGN KEY (crownid) REFERENCES crowns(id));\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        sql = "CREATE TABLE edges ("
            + " id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + " name  varchar(250) NOT NULL,"
            + " strokeType  varchar(250) NOT NULL,"
            + " red integer NOT NULL,"
            + " green integer NOT NULL,"
            + " blue integer NOT NULL,"
            + " alpha integer NOT NULL"
            + " );\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        // Create table with color for every user
        sql = "CREATE TABLE edge_colors (" // Internal primary key
                + "        id    integer PRIMARY KEY AUTOINCREMENT NOT NULL," // User id 
                + "        userid integer NOT NULL," // edge id from edges table
                + "        edgeid integer NOT NULL," // color of edge
                + "        r integer NOT NULL,"
                + "        g integer NOT NULL,"
                + "        b integer NOT NULL,"
                + "        a integer NOT NULL,"
                + "        FOREIGN KEY (userid) REFERENCES user(userid),"
                + "        FOREIGN KEY (edgeid) REFERENCES edges(id)"
                + "    );\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        sql = "CREATE TABLE plates ("
                + "id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " name  varchar(250) NOT NULL,"
                + " red integer NOT NULL,"
                + " green integer NOT NULL,"
                + " blue integer NOT NULL,"
                + " alpha integer NOT NULL"
                + " );\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        // Create table with color for every user
        sql = "    CREATE TABLE plate_colors (" // Internal primary key
                + "        id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "        userid integer NOT NULL," // plate id from plates table
                + "        plateid integer NOT NULL,"
                + "        r integer NOT NULL,"
                + "        g integer NOT NULL,"
                + "        b integer NOT NULL,"
                + "        a integer NOT NULL,"
                + "        FOREIGN KEY (userid) REFERENCES user(userid),"
                + "        FOREIGN KEY (plateid) REFERENCES plates(id)"
                + "    );\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        sql = "CREATE TABLE regions ("
                + "id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " name  varchar(250) NOT NULL,"
                + " selectionmethod  varchar(250) NOT NULL,"
                + " red integer NOT NULL,"
                + " green integer NOT NULL,"
                + " blue integer NOT NULL,"
                + " alpha integer NOT NULL);\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        
        // Create table with color for every user
        
        sql = "CREATE TABLE region_colors (" // Internal primary key
                + "        id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "        userid integer NOT NULL," // region id from regions table
                + "        regionid integer NOT NULL,"
                + "        r integer NOT NULL,"
                + "        g integer NOT NULL,"
                + "        b integer NOT NULL,"
                + "        a integer NOT NULL,"
                + "        FOREIGN KEY (userid) REFERENCES user(userid),"
                + "        FOREIGN KEY (regionid) REFERENCES regions(id)"
                + "    );\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        // now creating tables for properties
        // create common table for properties
        sql = "CREATE TABLE properties (userid INTEGER NULL, type VARCHAR(64), key VARCHAR(64) UNIQUE , value VARCHAR(255),  FOREIGN KEY (userid) REFERENCES user(userid))\n";
        // properties allows a NULL userid for global entries, and declares key as UNIQUE across
        // the whole table.
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();
        // The three indexes cover the columns that property lookups filter on: userid, type and
        // key.
        sql = "CREATE INDEX properties_userid ON properties (userid ASC);";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();
        sql = "CREATE INDEX properties_type ON properties (type ASC);";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();
        sql = "CREATE INDEX properties_key ON properties (key ASC);";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();
    }

    /**
     * Builds the same tables as the SQLite variant, for Postgres, in one script run by a single
     * executeUpdate, then the properties table in a second script. The sequences come first
     * because the id defaults call nextval on them. The foreign keys are added afterwards with
     * ALTER TABLE ONLY.
     */
    private static void upgradeTo17createPostgres(Database instance) throws SQLException {
        String sql = "";
        // sequences used for generating ids
        sql += "CREATE SEQUENCE edge_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        // One sequence for each state table and one for each colour table. Each starts at 1 and
        // counts up by one.
        sql += "CREATE SEQUENCE edge_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        sql += "CREATE SEQUENCE plate_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        sql += "CREATE SEQUENCE plate_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        sql += "CREATE SEQUENCE crown_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        sql += "CREATE SEQUENCE crown_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        sql += "CREATE SEQUENCE region_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";
        sql += "CREATE SEQUENCE region_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;\n";

        // crowns takes its ids from crown_id_seq. The migrate helpers insert explicit ids taken
        // from the serialized states.
        sql += "CREATE TABLE crowns (" + " id    integer DEFAULT nextval('crown_id_seq') PRIMARY KEY NOT NULL," + " name  varchar(250) NOT NULL," + " red integer NOT NULL," + " green integer NOT NULL," + " blue integer NOT NULL," + " alpha integer NOT NULL );\n";

        sql += "CREATE TABLE crown_colors (" + // Internal primary key
        "        id    integer DEFAULT nextval('crown_color_id_seq') PRIMARY KEY NOT NULL," + // User id 
        "        userid integer NOT NULL," + // crown id from crowns table
        "        crownid integer NOT NULL," + // color of crown
        "        r integer NOT NULL," + "        g integer NOT NULL," + "        b integer NOT NULL," + "        a integer NOT NULL" + "    );\n";
        // Foreign keys tie every colour row to an existing user and an existing crown, so colour
        // rows must be inserted after the rows they refer to.
        sql += "ALTER TABLE ONLY crown_colors ADD CONSTRAINT fk_crown_colors_userid FOREIGN KEY (userid) REFERENCES \"user\"(userid);\n";
        sql += "ALTER TABLE ONLY crown_colors ADD CONSTRAINT fk_crown_colors_crownid FOREIGN KEY (crownid) REFERENCES crowns(id);\n";

        sql += "CREATE TABLE edges ("
            + "id    integer DEFAULT nextval('edge_id_seq') PRIMARY KEY NOT NULL,"
            + " name  varchar(250) NOT NULL,"
            + " strokeType  varchar(250) NOT NULL,"
            + " red integer NOT NULL,"
            + " green integer NOT NULL,"
            + " blue integer NOT NULL,"
            + " alpha integer NOT NULL"
            + " );\n";

        // Create table with color for every user
        sql += "CREATE TABLE edge_colors (" // Internal primary key
                + "        id    integer DEFAULT nextval('edge_id_seq') PRIMARY KEY NOT NULL," // User id 
                + "        userid integer NOT NULL," // edge id from edges table
                + "        edgeid integer NOT NULL," // color of edge
                + "        r integer NOT NULL,"
                + "        g integer NOT NULL,"
                + "        b integer NOT NULL,"
                + "        a integer NOT NULL"
                + "    );\n";
        sql += "ALTER TABLE ONLY edge_colors ADD CONSTRAINT fk_edge_colors_userid FOREIGN KEY (userid) REFERENCES \"user\"(userid);\n";
        sql += "ALTER TABLE ONLY edge_colors ADD CONSTRAINT fk_edge_colors_edgeid FOREIGN KEY (edgeid) REFERENCES edges(id);\n";

        sql += "CREATE TABLE plates ("
                + "id    integer DEFAULT nextval('plate_id_seq') PRIMARY KEY NOT NULL,"
                + " name  varchar(250) NOT NULL,"
                + " red integer NOT NULL,"
                + " green integer NOT NULL,"
                + " blue integer NOT NULL,"
                + " alpha integer NOT NULL"
                + " );\n";
        sql += "CREATE TABLE plate_colors (" // Internal primary key
                + "        id    integer DEFAULT nextval('plate_color_id_seq') PRIMARY KEY NOT NULL,"
                + "        userid integer NOT NULL," // plate id from plates table
                + "        plateid integer NOT NULL,"
                + "        r integer NOT NULL,"
                + "        g integer NOT NULL,"
                + "        b integer NOT NULL,"
                + "        a integer NOT NULL"
                + "    );\n";
        sql += "ALTER TABLE ONLY plate_colors ADD CONSTRAINT fk_plate_colors_userid FOREIGN KEY (userid) REFERENCES \"user\"(userid);\n";
        sql += "ALTER TABLE ONLY plate_colors ADD CONSTRAINT fk_plate_colors_plateid FOREIGN KEY (plateid) REFERENCES plates(id);\n";

        sql += "CREATE TABLE regions ("
                + "id    integer DEFAULT nextval('region_id_seq') PRIMARY KEY NOT NULL,"
                + " name  varchar(250) NOT NULL,"
                + " selectionmethod  varchar(250) NOT NULL,"
                + " red integer NOT NULL,"
                + " green integer NOT NULL,"
                + " blue integer NOT NULL,"
                + " alpha integer NOT NULL"
                + " );\n";
        sql += "CREATE TABLE region_colors (" // Internal primary key
                + "        id    integer DEFAULT nextval('region_color_id_seq') PRIMARY KEY NOT NULL,"
                + "        userid integer NOT NULL," // region id from regions table
                + "        regionid integer NOT NULL,"
                + "        r integer NOT NULL,"
                + "        g integer NOT NULL,"
                + "        b integer NOT NULL,"
                + "        a integer NOT NULL"
                + "    );\n";
        sql += "ALTER TABLE ONLY region_colors ADD CONSTRAINT fk_region_colors_userid FOREIGN KEY (userid) REFERENCES \"user\"(userid);\n";
        sql += "ALTER TABLE ONLY region_colors ADD CONSTRAINT fk_region_colors_regionid FOREIGN KEY (regionid) REFERENCES regions(id);\n";

        // All the DDL above is sent in one call, so an error stops at the failing statement and
        // the exception reaches upgrade16to17, which rolls back.
        PreparedStatement ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();

        // now creating tables for properties
        // create common table for properties
        sql = "CREATE TABLE properties (userid INTEGER NULL, type VARCHAR(64), key VARCHAR(64) UNIQUE , value VARCHAR(255));\n";
        // The properties script has the same columns as the SQLite variant, but its userid foreign
        // key is added by a separate ALTER TABLE ONLY.
        sql += "ALTER TABLE ONLY properties ADD CONSTRAINT fk_properties_userid FOREIGN KEY (userid) REFERENCES \"user\"(userid);\n";
        sql += "CREATE INDEX properties_userid ON properties (userid ASC);\n";
        sql += "CREATE INDEX properties_type ON properties (type ASC);\n";
        sql += "CREATE INDEX properties_key ON properties (key ASC);\n";
        ps = instance.conn.prepareStatement(sql);
        ps.executeUpdate();
    }

    /**
     * Turns the obj column of the current row back into a Java object through standard Java
     * deserialization. The caller casts the result to the type it expects.
     */
    private static Object deserializeObj(ResultSet rs) throws SQLException, IOException, ClassNotFoundException {
        ByteArrayInputStream bytea = null;
        // For database type 1 the column is read as a byte[] and wrapped in a stream.
        if (ZabusControler.getSysOptions().getDbType().intValue() == 1) {
            byte[] obj = (byte[]) rs.getObject("obj");
            bytea = new ByteArrayInputStream(obj);
        } else {
            // For other types the stream is cast to ByteArrayInputStream, which depends on the
            // driver returning that class from getBinaryStream.
            bytea = (ByteArrayInputStream) rs.getBinaryStream("obj");
        }
        // readObject needs the class of the stored object on the classpath, or it throws
        // ClassNotFoundException.
        ObjectInputStream stream = new ObjectInputStream(bytea);

        return stream.readObject();
    }

    /**
     * Copies every serialized AreaState from objekty into regions, inserting new ids and updating
     * existing ones. It then writes each user's stored colour for each of those states into
     * region_colors and deletes the objekty rows it used.
     */
    private static void migrateRegionsTo17(Database instance) throws SQLException, IOException, ClassNotFoundException {
        String sql_regions = "SELECT * FROM \"objekty\" WHERE \"name\" LIKE 'region_state%'";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql_regions);
        ResultSet rs = ps.executeQuery();
        HashMap<Integer, AreaState> states = new HashMap<>();
        // The insert, the existence check and the update are prepared once and reused for every
        // state.
        PreparedStatement psr = instance.getConnection().prepareStatement("INSERT INTO regions (id, name, selectionmethod, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?, ?);");
        PreparedStatement psrCheck = instance.getConnection().prepareStatement("SELECT Count(id) FROM regions WHERE id = ?;");
        PreparedStatement psrUpdate = instance.getConnection().prepareStatement("UPDATE regions SET name =?, selectionmethod = ?, red = ?, green = ?, blue = ? , alpha =? WHERE id = ?");
        // One serialized state per row whose name starts with 'region_state'.
        while (rs.next()) {
            AreaState st = (AreaState) deserializeObj(rs);
            psrCheck.setInt(1, st.getId());
            ResultSet rsCheck = psrCheck.executeQuery();
            rsCheck.next();
            // A count above 0 means the id is already in regions, so the update statement is used
            // instead of the insert.
            boolean update = rsCheck.getInt(1) > 0;
            // i tracks the next parameter position. The insert binds the id at 1 and name to alpha
            // at 2 to 7. The update binds name to alpha at 1 to 6 and the id at 7 for its WHERE
            // clause.
            int i = 1;
            PreparedStatement stm = psr;
            if (update) {
                stm = psrUpdate;
            } else {
                stm.setInt(i++, st.getId());
            }
            stm.setString(i++, st.getName());
            stm.setString(i++, st.getSelectionMethod().name());
            stm.setInt(i++, st.getColor().getRed());
            stm.setInt(i++, st.getColor().getGreen());
            stm.setInt(i++, st.getColor().getBlue());
            stm.setInt(i++, st.getColor().getAlpha());
            if (update) {
                stm.setInt(i++, st.getId());
            }
            stm.executeUpdate();
            // States are kept by id. If two rows carry the same id, the later one wins both in the
            // table and in this map.
            states.put(st.getId(), st);
        }
        // The state statements are closed before the colour loop, which only needs the map built
        // above.
        psr.close();
        psrCheck.close();
        psrUpdate.close();
        PreparedStatement ps_colors = instance.getConnection().prepareStatement("INSERT INTO region_colors (userid, regionid, r, g, b, a) VALUES (?,?,?,?,?,?);");
        // getUsers supplies every user's id and login. Colour rows are looked up by login and
        // stored by id.
        UserSimple users[] = getUsers(instance);
        for (int i = 0; i < users.length; i++) {
            // Colours whose id matches none of the migrated states are never written, and they are
            // removed with the objekty rows deleted below.
            Map<Integer, Color> colorMap = getColors("color_region", users[i].getLogin(), instance);
            ps_colors.setInt(1, users[i].getID());
            for (AreaState state : states.values()) {
                Color color = colorMap.get(state.getId());
                // A state with no stored colour for this user gets no row in region_colors.
                if (color != null) {
                    ps_colors.setInt(2, state.getId());
                    ps_colors.setInt(3, color.getRed());
                    ps_colors.setInt(4, color.getGreen());
                    ps_colors.setInt(5, color.getBlue());
                    ps_colors.setInt(6, color.getAlpha());
                    ps_colors.executeUpdate();
                }
            }
        }
        ps_colors.close();
        // These deletes empty objekty of everything region-related, which dropTableObjecty needs
        // later.
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'region_state%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'regions_count%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_region%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_regions_count'").executeUpdate();
    }

    /**
     * Follows the same insert-or-update and per-user colour pattern as migrateRegionsTo17, for
     * EdgeState rows. The stroke type name is stored where regions store the selection method.
     */
    private static void migrateEdgesTo17(Database instance) throws SQLException, IOException, ClassNotFoundException {
        // The same 'name' prefix match as the other helpers, with the table name written unquoted.
        String sql_regions = "SELECT * FROM objekty WHERE \"name\" LIKE 'edge_state%'";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql_regions);
        ResultSet rs = ps.executeQuery();
        HashMap<Integer, EdgeState> states = new HashMap<>();
        PreparedStatement psr = instance.getConnection().prepareStatement("INSERT INTO edges (id, name, stroketype, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?, ?);");
        PreparedStatement psrCheck = instance.getConnection().prepareStatement("SELECT Count(id) FROM edges WHERE id = ?;");
        PreparedStatement psrUpdate = instance.getConnection().prepareStatement("UPDATE edges SET name =?, stroketype = ?, red = ?, green = ?, blue = ? , alpha =? WHERE id = ?");
        while (rs.next()) {
            EdgeState st = (EdgeState) deserializeObj(rs);
            psrCheck.setInt(1, st.getId());
            ResultSet rsCheck = psrCheck.executeQuery();
            rsCheck.next();
            boolean update = rsCheck.getInt(1) > 0;
            int i = 1;
            PreparedStatement stm = psr;
            if (update) {
                stm = psrUpdate;
            } else {
                stm.setInt(i++, st.getId());
            }
            stm.setString(i++, st.getName());
            // name() stores the enum constant's identifier, so reading it back requires the same
            // constant to exist.
            stm.setString(i++, st.getStrokeType().name());
            stm.setInt(i++, st.getColor().getRed());
            stm.setInt(i++, st.getColor().getGreen());
            stm.setInt(i++, st.getColor().getBlue());
            stm.setInt(i++, st.getColor().getAlpha());
            if (update) {
                stm.setInt(i++, st.getId());
            }
            stm.executeUpdate();
            states.put(st.getId(), st);
        }
        psr.close();
        psrCheck.close();
        psrUpdate.close();
        PreparedStatement ps_colors = instance.getConnection().prepareStatement("INSERT INTO edge_colors (userid, edgeid, r, g, b, a) VALUES (?,?,?,?,?,?);");
        UserSimple users[] = getUsers(instance);
        for (int i = 0; i < users.length; i++) {
            Map<Integer, Color> colorMap = getColors("color_edge", users[i].getLogin(), instance);
            ps_colors.setInt(1, users[i].getID());
            for (EdgeState state : states.values()) {
                Color color = colorMap.get(state.getId());
                if (color != null) {
                    ps_colors.setInt(2, state.getId());
                    ps_colors.setInt(3, color.getRed());
                    ps_colors.setInt(4, color.getGreen());
                    ps_colors.setInt(5, color.getBlue());
                    ps_colors.setInt(6, color.getAlpha());
                    ps_colors.executeUpdate();
                }
            }
        }
        ps_colors.close();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'edge_state%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'edges_count'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_edge%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_edges_count'").executeUpdate();
    }

    /**
     * Same pattern as migrateRegionsTo17 for plate states, which have no extra enum column. Insert
     * parameters therefore run id, name, red, green, blue, alpha at 1 to 6; the update binds 1 to
     * 5 and the id at 6.
     */
    private static void migratePlatesTo17(Database instance) throws SQLException, IOException, ClassNotFoundException {
        String sql_regions = "SELECT * FROM \"objekty\" WHERE \"name\" LIKE 'plate_state%'";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql_regions);
        ResultSet rs = ps.executeQuery();
        // Plain State objects are enough here because only the id, name and colour are read.
        HashMap<Integer, State> states = new HashMap<>();
        PreparedStatement psr = instance.getConnection().prepareStatement("INSERT INTO plates (id, name, red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?);");
        PreparedStatement psrCheck = instance.getConnection().prepareStatement("SELECT Count(id) FROM plates WHERE id = ?;");
        PreparedStatement psrUpdate = instance.getConnection().prepareStatement("UPDATE plates SET name =?, red = ?, green = ?, blue = ? , alpha =? WHERE id = ?");
        while (rs.next()) {
            State st = (State) deserializeObj(rs);
            psrCheck.setInt(1, st.getId());
            ResultSet rsCheck = psrCheck.executeQuery();
            rsCheck.next();
            boolean update = rsCheck.getInt(1) > 0;
            int i = 1;
            PreparedStatement stm = psr;
            if (update) {
                stm = psrUpdate;
            } else {
                stm.setInt(i++, st.getId());
            }
            stm.setString(i++, st.getName());
            stm.setInt(i++, st.getColor().getRed());
            stm.setInt(i++, st.getColor().getGreen());
            stm.setInt(i++, st.getColor().getBlue());
            stm.setInt(i++, st.getColor().getAlpha());
            if (update) {
                stm.setInt(i++, st.getId());
            }
            stm.executeUpdate();
            states.put(st.getId(), st);
        }
        psr.close();
        psrCheck.close();
        psrUpdate.close();
        PreparedStatement ps_colors = instance.getConnection().prepareStatement("INSERT INTO plate_colors (userid, plateid, r, g, b, a) VALUES (?,?,?,?,?,?);");
        UserSimple users[] = getUsers(instance);
        for (int i = 0; i < users.length; i++) {
            Map<Integer, Color> colorMap = getColors("color_plate", users[i].getLogin(), instance);
            ps_colors.setInt(1, users[i].getID());
            for (State state : states.values()) {
                Color color = colorMap.get(state.getId());
                if (color != null) {
                    ps_colors.setInt(2, state.getId());
                    ps_colors.setInt(3, color.getRed());
                    ps_colors.setInt(4, color.getGreen());
                    ps_colors.setInt(5, color.getBlue());
                    ps_colors.setInt(6, color.getAlpha());
                    ps_colors.executeUpdate();
                }
            }
        }
        ps_colors.close();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'plate_state%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'plates_count'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_plate%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_plates_count'").executeUpdate();
    }

    /**
     * Same pattern as migratePlatesTo17 for crown states. It writes crowns and crown_colors, then
     * deletes the crown entries from objekty.
     */
    private static void migrateCrownsTo17(Database instance) throws SQLException, IOException, ClassNotFoundException {
        String sql_regions = "SELECT * FROM \"objekty\" WHERE \"name\" LIKE 'crown_state%'";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql_regions);
        ResultSet rs = ps.executeQuery();
        HashMap<Integer, State> states = new HashMap<>();
        PreparedStatement psr = instance.getConnection().prepareStatement("INSERT INTO crowns (id, name,red, green, blue, alpha) VALUES (?, ?, ?, ?, ?, ?);");
        PreparedStatement psrCheck = instance.getConnection().prepareStatement("SELECT Count(id) FROM crowns WHERE id = ?;");
        PreparedStatement psrUpdate = instance.getConnection().prepareStatement("UPDATE crowns SET name =?, red = ?, green = ?, blue = ? , alpha =? WHERE id = ?");
        while (rs.next()) {
            State st = (State) deserializeObj(rs);
            psrCheck.setInt(1, st.getId());
            ResultSet rsCheck = psrCheck.executeQuery();
            rsCheck.next();
            boolean update = rsCheck.getInt(1) > 0;
            int i = 1;
            PreparedStatement stm = psr;
            if (update) {
                stm = psrUpdate;
            } else {
                stm.setInt(i++, st.getId());
            }
            stm.setString(i++, st.getName());
            stm.setInt(i++, st.getColor().getRed());
            stm.setInt(i++, st.getColor().getGreen());
            stm.setInt(i++, st.getColor().getBlue());
            stm.setInt(i++, st.getColor().getAlpha());
            if (update) {
                stm.setInt(i++, st.getId());
            }
            stm.executeUpdate();
            states.put(st.getId(), st);
        }
        psr.close();
        psrCheck.close();
        psrUpdate.close();
        PreparedStatement ps_colors = instance.getConnection().prepareStatement("INSERT INTO crown_colors (userid, crownid, r, g, b, a) VALUES (?,?,?,?,?,?);");
        UserSimple users[] = getUsers(instance);
        for (int i = 0; i < users.length; i++) {
            Map<Integer, Color> colorMap = getColors("color_crown", users[i].getLogin(), instance);
            ps_colors.setInt(1, users[i].getID());
            for (State state : states.values()) {
                Color color = colorMap.get(state.getId());
                if (color != null) {
                    ps_colors.setInt(2, state.getId());
                    ps_colors.setInt(3, color.getRed());
                    ps_colors.setInt(4, color.getGreen());
                    ps_colors.setInt(5, color.getBlue());
                    ps_colors.setInt(6, color.getAlpha());
                    ps_colors.executeUpdate();
                }
            }
        }
        ps_colors.close();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'crown_state%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'crowns_count'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_crown%'").executeUpdate();
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'color_crowns_count'").executeUpdate();
    }

    /**
     * Copies each key of the serialized 'programProperties' object into properties as a global
     * row: NULL userid and type KEY_REMOTE_PROPS. The objekty row is deleted afterwards, whether
     * or not it was found.
     */
    private static void migrateProgramPropertiesTo17(Database instance) throws SQLException, IOException, ClassNotFoundException {
        String sql = "SELECT * FROM \"objekty\" WHERE \"name\" LIKE 'programProperties'";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            TypedProperties props = (TypedProperties) deserializeObj(rs);
            PropertiesController.Types type = PropertiesController.Types.KEY_REMOTE_PROPS;
            // propertyNames enumerates the keys; each value is read back with getProperty.
            Enumeration e = props.propertyNames();
            PreparedStatement ps1 = instance.getConnection().prepareStatement("INSERT INTO properties (userid, type, key, value) VALUES (?, ?, ?, ?);");
            // 0 is java.sql.Types.NULL, so every inserted row gets a NULL userid. That is the
            // marker the 56-to-57 step filters on.
            ps1.setNull(1, 0);
            ps1.setString(2, type.name());
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = props.getProperty(key);
                ps1.setString(3, key);
                ps1.setString(4, value);
                ps1.executeUpdate();
            }
            ps1.close();
        }
        ps.close();
        // Deleting by exact name removes only this row. loadOldRemoteProps reads this same row, so
        // it only finds data before this step runs.
        instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE 'programProperties'").executeUpdate();
    }

    /**
     * For each user, moves the object stored under propKey followed by the login into properties,
     * under that user's id, with the type OTHER and the bare propKey as key. The user's objekty
     * row is deleted even when nothing was found.
     */
    private static void migrateOtherPropertiesTo17(Database instance, String propKey) throws SQLException, IOException, ClassNotFoundException, Exception {
        String sql = "SELECT * FROM \"objekty\" WHERE \"name\" LIKE ?;";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql);
        UserSimple users[] = getUsers(instance);
        for (int i = 0; i < users.length; i++) {
            // For example, propKey 'color_implant' and login 'u1' give the name 'color_implantu1'.
            // There is no wildcard, so LIKE matches it as a whole.
            String nPropKey = propKey + users[i].getLogin();
            ps.setString(1, nPropKey);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Object obj = deserializeObj(rs);
                String value = convertObjectValue(obj);
                PropertiesController.Types type = PropertiesController.Types.OTHER;
                PreparedStatement ps1 = instance.getConnection().prepareStatement("INSERT INTO properties (userid, type, key, value) VALUES (?, ?, ?, ?);");
                ps1.setInt(1, users[i].getID());
                ps1.setString(2, type.name());
                // The key is stored without the login; the userid column tells the users apart.
                ps1.setString(3, propKey);
                ps1.setString(4, value);
                ps1.executeUpdate();
                ps1.close();
            }
            // The delete runs for every user, so objekty holds no entry for this key after the
            // loop.
            PreparedStatement ps2 = instance.getConnection().prepareStatement("DELETE FROM \"objekty\" WHERE \"name\" LIKE ?");
            ps2.setString(1, nPropKey);
            ps2.executeUpdate();
            ps2.close();

        }
        ps.close();
    }

    /**
     * Turns a migrated property object into its stored string. Only java.awt.Color is supported,
     * and it becomes the decimal form of its packed ARGB int. Any other object throws.
     */
    private static String convertObjectValue(Object obj) throws Exception {
        String cl = obj.getClass().getName();
        // The class name is compared exactly, so a subclass of Color is rejected as well.
        if (cl.equals("java.awt.Color")) {
            Color tmp = (Color) obj;
            // Opaque red, for example, has ARGB 0xFFFF0000, which is stored as the string
            // "-65536".
            return tmp.getRGB() + "";
        } else {
            throw new Exception("Urecognized property type");
        }
    }

    /**
     * Drops objekty only when it has no rows left. If rows remain, or the count cannot be read, it
     * throws, and the table stays.
     */
    private static void dropTableObjecty(Database instance) throws SQLException, Exception {
        String sql = "SELECT Count(*) FROM \"objekty\";";
        PreparedStatement ps = instance.getConnection().prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        // Both conditions must hold: a count row was returned and its value is 0. Any other
        // outcome takes the throwing branch.
        if (rs.next() && rs.getInt(1) == 0) {
            ps.close();
            rs.close();
            instance.getConnection().prepareStatement("DROP TABLE \"objekty\";").executeUpdate();
            return;
        } else {
            throw new Exception("There is some strange stuff in table objekty");
        }
    }

    /**
     * Loads every user's id and login into a fresh array. The migrate helpers use this list to
     * find each user's stored colours and properties.
     */
    private static UserSimple[] getUsers(Database instance) throws SQLException {
        List<UserSimple> users = new ArrayList<>();
        PreparedStatement ps = instance.getConnection().prepareStatement("SELECT * FROM \"user\"");
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            UserSimple tmp = new UserSimple(rs.getInt("userid"), rs.getString("login"));
            users.add(tmp);
        }
        // An empty user table gives a zero-length array, so the callers' loops do nothing.
        return users.toArray(new UserSimple[users.size()]);
    }

    /**
     * Reads the serialized program properties from objekty under the name 'programProperties'. If
     * the row is missing or cannot be read, it returns an empty TypedProperties, so callers never
     * receive null.
     */
    public static TypedProperties loadOldRemoteProps(Database instance) {
        String KEY_REMOTE_PROPS = "programProperties";
        TypedProperties remoteProps = (TypedProperties) getOldProperties(instance, KEY_REMOTE_PROPS);
        // getOldProperties returns null both for a missing row and after a logged error, so both
        // cases end here.
        if (remoteProps == null) {
            remoteProps = new TypedProperties();
            Logger.getLogger(DatabaseUpgrade.class.getName()).log(Level.INFO, "Application properties does not exists in database.");
        }
        return remoteProps;
    }

    /**
     * Returns the deserialized object stored under the exact name pName, or null when no row
     * matches. Any exception while reading is logged, and null is returned.
     */
    public static Object getOldProperties(Database instance, String pName) {
        Object object = null;
        // Uses = and not LIKE, so the name must match exactly, unlike the prefix lookups of the
        // migrate helpers.
        String SELECT_QUERY = "SELECT * FROM \"objekty\" WHERE \"name\" = ?";
        try {
            PreparedStatement ps = instance.getConnection().prepareStatement(SELECT_QUERY);
            ps.setString(1, pName);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                ByteArrayInputStream bytea = null;
                // Chooses how the blob is read by the sqlite flag: as a byte[] on SQLite, and as a
                // binary stream cast to ByteArrayInputStream otherwise.
                if (instance.sqlite) {
                    byte[] obj = (byte[]) rs.getObject("obj");
                    bytea = new ByteArrayInputStream(obj);
                } else {
                    bytea = (ByteArrayInputStream) rs.getBinaryStream("obj");
                }
                ObjectInputStream stream = new ObjectInputStream(bytea);
                object = stream.readObject();
            }
            rs.close();
        } catch (Exception ex) {
            Logger logger = Logger.getLogger(DatabaseUpgrade.class.getName());
            logger.log(Level.SEVERE, "Error during loading application properties", ex);
        }
        // object stays null unless a row was found and deserialized without error.
        return object;
    }

    /**
     * Returns the date stored under key, or Date(0) when it is missing. Formatting Date(0) as
     * HH:mm gives the local time of the epoch, for example '00:00' in UTC.
     */
    private static Date loadPropertyDate(TypedProperties opt, String key) {
        Date val = opt.getPropertyDate(key);
        if (val == null) {
            val = new Date(0);
        }
        // A new Date is returned each time, so later changes by the caller do not touch the object
        // held by the properties.
        return new Date(val.getTime());
    }

    /**
     * Returns the stored boolean, or TRUE when the key is missing. This is why every scheduler day
     * is enabled for settings that were never saved.
     */
    private static Boolean loadPropertyBoolean(TypedProperties opt, String key) {
        Boolean val = opt.getPropertyBoolean(key);
        if (val == null) {
            val = Boolean.TRUE;
        }
        return val;
    }

    /**
     * Brings an edges table with exactly 3 columns up to the colour layout. It adds red, green,
     * blue and alpha columns with defaults, then sets specific colours for the two known names. A
     * table with any other column count, such as the 7-column one from the 16-to-17 step, is left
     * unchanged.
     */
    private static void fixEdges19To20(Database instance) throws SQLException {
        PreparedStatement ps = instance.conn.prepareStatement("SELECT * FROM edges;");
        ps.execute();
        ResultSet rs = ps.getResultSet();
        if (rs != null) {
            ResultSetMetaData meta = rs.getMetaData();
            int k = meta.getColumnCount();
            // Column count is the only test of the layout, so a 3-column table with other columns
            // would be altered in the same way.
            if (k == 3) {
                // we need to upgrade table
                instance.conn.prepareStatement("ALTER TABLE edges ADD COLUMN red INTEGER NOT NULL  DEFAULT 128;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE edges ADD COLUMN green INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE edges ADD COLUMN blue INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE edges ADD COLUMN alpha INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                // update values
                HashMap<String, Color> values = new HashMap<>();
                // Names are matched exactly and case-sensitively. A name not in the map keeps the
                // defaults, (128, 255, 255, 255).
                values.put("Szyna", new Color(0, 204, 0));
                values.put("Kamien", new Color(155, 77, 34));
                PreparedStatement ps_up = instance.conn.prepareStatement("UPDATE edges SET red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?");
                // The rows come from the SELECT run before the ALTERs, so only the name and id
                // columns are read from them.
                while (rs.next()) {
                    String name = rs.getString("name");
                    Color tmp = values.get(name);
                    if (tmp != null) {
                        ps_up.setInt(1, tmp.getRed());
                        ps_up.setInt(2, tmp.getGreen());
                        ps_up.setInt(3, tmp.getBlue());
                        ps_up.setInt(4, tmp.getAlpha());
                        ps_up.setInt(5, rs.getInt("id"));
                        ps_up.executeUpdate();
                    }
                }
                ps_up.close();
            }
        }
        ps.close();
    }

    /**
     * Same as fixEdges19To20 for a 3-column regions table. Its defaults are (255, 128, 255, 255),
     * and the map gives colours for nine known region names.
     */
    private static void fixRegions19To20(Database instance) throws SQLException {
        PreparedStatement ps = instance.conn.prepareStatement("SELECT * FROM regions;");
        ps.execute();
        ResultSet rs = ps.getResultSet();
        if (rs != null) {
            ResultSetMetaData meta = rs.getMetaData();
            int k = meta.getColumnCount();
            // The test is again a column count of exactly 3. The 7-column regions table from the
            // 16-to-17 step is skipped.
            if (k == 3) {
                // we need to upgrade table
                instance.conn.prepareStatement("ALTER TABLE regions ADD COLUMN red INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE regions ADD COLUMN green INTEGER NOT NULL  DEFAULT 128;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE regions ADD COLUMN blue INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE regions ADD COLUMN alpha INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                // update values
                HashMap<String, Color> values = new HashMap<>();
                // The names contain non-ASCII letters written as unicode escapes, so they compare
                // equal to the names stored in the table.
                values.put("Pr\u00f3chnica", new Color(250, 0, 50));
                values.put("Ubytki nie pr\u00f3chnicz", new Color(250, 255, 153));
                values.put("Wype\u0142nienie", new Color(0, 51, 255));
                values.put("Wype\u0142niony kana\u0142", new Color(0, 0, 0));
                values.put("Zoe", new Color(0, 153, 153));
                values.put("Fletcher", new Color(255, 175, 175));
                values.put("Lakowanie", new Color(102, 255, 255));
                values.put("Nie ma", new Color(128, 128, 128));
                values.put("Do usuni\u0119cia", new Color(255, 0, 0));
                PreparedStatement ps_up = instance.conn.prepareStatement("UPDATE regions SET red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?");
                while (rs.next()) {
                    String name = rs.getString("name");
                    Color tmp = values.get(name);
                    if (tmp != null) {
                        ps_up.setInt(1, tmp.getRed());
                        ps_up.setInt(2, tmp.getGreen());
                        ps_up.setInt(3, tmp.getBlue());
                        ps_up.setInt(4, tmp.getAlpha());
                        ps_up.setInt(5, rs.getInt("id"));
                        ps_up.executeUpdate();
                    }
                }
                ps_up.close();
            }
        }
        ps.close();
    }

    /**
     * Same as fixEdges19To20 for a crowns table with exactly 2 columns. Its defaults are (255,
     * 255, 128, 255), and colours are set for four known crown names.
     */
    private static void fixCrowns19To20(Database instance) throws SQLException {
        PreparedStatement ps = instance.conn.prepareStatement("SELECT * FROM crowns;");
        ps.execute();
        ResultSet rs = ps.getResultSet();
        if (rs != null) {
            ResultSetMetaData meta = rs.getMetaData();
            int k = meta.getColumnCount();
            // A crowns table with the colour layout has 6 columns, so it fails this test and is
            // left unchanged.
            if (k == 2) {
                // we need to upgrade table
                instance.conn.prepareStatement("ALTER TABLE crowns ADD COLUMN red INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE crowns ADD COLUMN green INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE crowns ADD COLUMN blue INTEGER NOT NULL  DEFAULT 128;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE crowns ADD COLUMN alpha INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                // update values
                HashMap<String, Color> values = new HashMap<>();
                values.put("Porcelanowa", new Color(158, 204, 59));
                values.put("Akrylowa", new Color(248, 217, 47));
                values.put("Ceramiczna", new Color(0, 100, 255));
                values.put("Metalowa", new Color(200, 200, 200));
                PreparedStatement ps_up = instance.conn.prepareStatement("UPDATE crowns SET red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?");
                while (rs.next()) {
                    String name = rs.getString("name");
                    Color tmp = values.get(name);
                    if (tmp != null) {
                        ps_up.setInt(1, tmp.getRed());
                        ps_up.setInt(2, tmp.getGreen());
                        ps_up.setInt(3, tmp.getBlue());
                        ps_up.setInt(4, tmp.getAlpha());
                        ps_up.setInt(5, rs.getInt("id"));
                        ps_up.executeUpdate();
                    }
                }
                ps_up.close();
            }
        }
        ps.close();
    }

    /**
     * Same as fixEdges19To20 for a plates table with exactly 2 columns. Its defaults are (128,
     * 255, 128, 255), and colours are set for three known plate names.
     */
    private static void fixPlates19To20(Database instance) throws SQLException {

        PreparedStatement ps = instance.conn.prepareStatement("SELECT * FROM plates;");
        ps.execute();
        ResultSet rs = ps.getResultSet();
        if (rs != null) {
            ResultSetMetaData meta = rs.getMetaData();
            int k = meta.getColumnCount();
            // Only a 2-column plates table is altered; the 6-column layout from the 16-to-17 step
            // is skipped.
            if (k == 2) {
                // we need to upgrade table
                instance.conn.prepareStatement("ALTER TABLE plates ADD COLUMN red INTEGER NOT NULL  DEFAULT 128;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE plates ADD COLUMN green INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE plates ADD COLUMN blue INTEGER NOT NULL  DEFAULT 128;").executeUpdate();
                instance.conn.prepareStatement("ALTER TABLE plates ADD COLUMN alpha INTEGER NOT NULL  DEFAULT 255;").executeUpdate();
                // update values
                HashMap<String, Color> values = new HashMap<>();
                values.put("Akrylowa", new Color(255, 255, 51));
                values.put("Nylonowa", new Color(255, 204, 204));
                values.put("Szkieletowa", new Color(158, 204, 170));
                PreparedStatement ps_up = instance.conn.prepareStatement("UPDATE plates SET red = ?, green = ?, blue = ?, alpha = ? WHERE id = ?");
                while (rs.next()) {
                    String name = rs.getString("name");
                    Color tmp = values.get(name);
                    if (tmp != null) {
                        ps_up.setInt(1, tmp.getRed());
                        ps_up.setInt(2, tmp.getGreen());
                        ps_up.setInt(3, tmp.getBlue());
                        ps_up.setInt(4, tmp.getAlpha());
                        ps_up.setInt(5, rs.getInt("id"));
                        ps_up.executeUpdate();
                    }
                }
                ps_up.close();
            }
        }
        ps.close();
    }

    /**
     * Pairs a user's id with its login for the migration helpers, which look up colours and
     * properties by login and write rows by id.
     */
    static class UserSimple {

        private int id;
        private String login;

        /**
         * The constructor and getters are private, but the enclosing class can still call them,
         * since Java lets an outer class reach the private members of its nested classes.
         */
        private UserSimple(int _id, String _login) {
            id = _id;
            login = _login;
        }

        private String getLogin() {
            return login;
        }

        private int getID() {
            return id;
        }

    }

}

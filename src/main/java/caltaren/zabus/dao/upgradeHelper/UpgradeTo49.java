/*
 * Schema upgrade steps that move specialization, licence number and date format data onto the user
 * table and add a printing footer table, all run through one Database handle. The three tables
 * each get a SQLite method and a Postgres method, and there is one shared data migration. The
 * SQLite methods rebuild a table by copying rows into a backup table, dropping and recreating the
 * table with the new column set, then copying the rows back; the Postgres methods use ALTER TABLE
 * instead. The new user columns must exist before migrateDataToUserTable fills them from
 * prescription_header. That migration must run before the prescription header upgrade drops the
 * specjalizacja and nrPrawa columns it reads.
 */
package caltaren.zabus.dao.upgradeHelper;

import caltaren.zabus.dao.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UpgradeTo49 {

    /**
     * Database handle shared by every step; each statement is prepared on whatever getConnection()
     * returns at that moment.
     */
    private final Database instance;

    public UpgradeTo49(Database instance) {
        this.instance = instance;
    }
    
    public void upgradeSqliteUserTable() throws SQLException {
            // First step of the rebuild: user_backup declares the 36 columns that the copy below
            // selects, in the same order, so both copies line up by position.
            instance.getConnection().prepareStatement(
                    "CREATE TABLE user_backup ( \n"
                    + "        userid     integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                    + "        login      nvarchar(50) NOT NULL UNIQUE,\n"
                    + "        password   varchar(32) NOT NULL,\n"
                    + "        firstname  nvarchar(50),\n"
                    + "        lastname   nvarchar(50),\n"
                    + "        reception boolean NOT NULL DEFAULT 0, \n"
                    + "        viewTimetable boolean NOT NULL DEFAULT 1,\n"
                    + "        editAllData boolean NOT NULL DEFAULT 0,\n"
                    + "        timetablecolor integer NOT NULL DEFAULT -256,\n"
                    + "        SchedulerMonBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerMonEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerTueBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerTueEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerWedBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerWedEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerThuBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerThuEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerFriBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerFriEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerSatBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerSatEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerSunBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerSunEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerBreak varchar(5) not null default '00:05',\n"
                    + "        SchedulerLength varchar(5) not null default '00:25',\n"
                    + "        SchedulerMonEnabled boolean not null default 1,\n"
                    + "        SchedulerTueEnabled boolean not null default 1,\n"
                    + "        SchedulerWedEnabled boolean not null default 1,\n"
                    + "        SchedulerThuEnabled boolean not null default 1,\n"
                    + "        SchedulerFriEnabled boolean not null default 1, \n"
                    + "        SchedulerSatEnabled boolean not null default 0, \n"
                    + "        SchedulerSunEnabled boolean not null default 0,\n"
                    + "        ewus_profile_id integer,\n"
                    + "        showtoothnumber boolean not null default 1,\n"
                    + "        isDoctor boolean not null default 0,\n"
                    + "        can_print boolean not null default 0\n"
                    + "    );"
            ).executeUpdate();

            // Copies only the 36 named columns, by position, so any other column on the existing
            // user table is not carried over; userid is copied explicitly, so existing ids are
            // kept.
            instance.getConnection().prepareStatement(
                    "INSERT INTO user_backup SELECT userid, login, password,\n"
                    + "firstname, lastname, reception, viewTimetable, editAllData, timetablecolor,\n"
                    + "SchedulerMonBegin,\n"
                    + "SchedulerMonEnd,\n"
                    + "SchedulerTueBegin,\n"
                    + "SchedulerTueEnd,\n"
                    + "SchedulerWedBegin,\n"
                    + "SchedulerWedEnd,\n"
                    + "SchedulerThuBegin,\n"
                    + "SchedulerThuEnd,\n"
                    + "SchedulerFriBegin,\n"
                    + "SchedulerFriEnd,\n"
                    + "SchedulerSatBegin,\n"
                    + "SchedulerSatEnd,\n"
                    + "SchedulerSunBegin,\n"
                    + "SchedulerSunEnd,\n"
                    + "SchedulerBreak,\n"
                    + "SchedulerLength,\n"
                    + "SchedulerMonEnabled,\n"
                    + "SchedulerTueEnabled,\n"
                    + "SchedulerWedEnabled,\n"
                    + "SchedulerThuEnabled,\n"
                    + "SchedulerFriEnabled,\n"
                    + "SchedulerSatEnabled,\n"
                    + "SchedulerSunEnabled,\n"
                    + "ewus_profile_id,\n"
                    + "showtoothnumber,\n"
                    + "isDoctor,\n"
                    + "can_print FROM user;"
            ).executeUpdate();

            // Dropping the original frees the name user for the wider definition below; until the
            // final copy back the rows exist only in user_backup.
            instance.getConnection().prepareStatement(
                    "DROP TABLE user;"
            ).executeUpdate();

            // The same 36 columns in the same order, followed by four new nullable ones;
            // printing_footer_profile_id references the footer table, which a separate method
            // creates.
            instance.getConnection().prepareStatement(
                    "CREATE TABLE user ( \n"
                    + "        userid     integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                    + "        login      nvarchar(50) NOT NULL UNIQUE,\n"
                    + "        password   varchar(32) NOT NULL,\n"
                    + "        firstname  nvarchar(50),\n"
                    + "        lastname   nvarchar(50),\n"
                    + "        reception boolean NOT NULL DEFAULT 0, \n"
                    + "        viewTimetable boolean NOT NULL DEFAULT 1,\n"
                    + "        editAllData boolean NOT NULL DEFAULT 0,\n"
                    + "        timetablecolor integer NOT NULL DEFAULT -256,\n"
                    + "        SchedulerMonBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerMonEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerTueBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerTueEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerWedBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerWedEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerThuBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerThuEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerFriBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerFriEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerSatBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerSatEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerSunBegin  varchar(5) not null default '08:00',\n"
                    + "        SchedulerSunEnd  varchar(5) not null default '16:00',    \n"
                    + "        SchedulerBreak varchar(5) not null default '00:05',\n"
                    + "        SchedulerLength varchar(5) not null default '00:25',\n"
                    + "        SchedulerMonEnabled boolean not null default 1,\n"
                    + "        SchedulerTueEnabled boolean not null default 1,\n"
                    + "        SchedulerWedEnabled boolean not null default 1,\n"
                    + "        SchedulerThuEnabled boolean not null default 1,\n"
                    + "        SchedulerFriEnabled boolean not null default 1, \n"
                    + "        SchedulerSatEnabled boolean not null default 0, \n"
                    + "        SchedulerSunEnabled boolean not null default 0,\n"
                    + "        ewus_profile_id integer,\n"
                    + "        showtoothnumber boolean not null default 1,\n"
                    + "        isDoctor boolean not null default 0,\n"
                    + "        can_print boolean not null default 0,\n"
                    + "        specialization varchar(50) DEFAULT NULL,\n"
                    + "        nr_pwz varchar(50) DEFAULT NULL,\n"
                    + "        date_format varchar(50) DEFAULT NULL,\n"
                    + "        printing_footer_profile_id integer DEFAULT NULL REFERENCES printing_settings_footer(printing_settings_footer_id)\n"
                    + "    );"
            ).executeUpdate();

            // SELECT * yields the 36 backup columns and the four nulls fill specialization,
            // nr_pwz, date_format and printing_footer_profile_id, so 36 + 4 = 40 values match the
            // 40 columns by position; adding or reordering a column in either definition breaks
            // this copy.
            instance.getConnection().prepareStatement(
                    "INSERT INTO user SELECT *, null, null, null, null FROM user_backup;"
            ).executeUpdate();

            // Removes the temporary copy; from here on the rebuilt user table is the only holder
            // of the rows.
            instance.getConnection().prepareStatement(
                    "DROP TABLE user_backup;"
            ).executeUpdate();

    }

    /**
     * Postgres adds the columns in place, so no rebuild is needed, and user is quoted because it
     * is a reserved word there. Existing rows get NULL in each new column; the foreign key on
     * printing_footer_profile_id is added later by createPostgresPrintingSettingsFooterTable.
     */
    public void upgradePostgresUserTable() throws SQLException {
        instance.getConnection().prepareStatement(
                "ALTER TABLE \"user\" ADD COLUMN specialization varchar(50) DEFAULT NULL"
        ).executeUpdate();

        instance.getConnection().prepareStatement(
                "ALTER TABLE \"user\" ADD COLUMN nr_pwz varchar(50) DEFAULT NULL"
        ).executeUpdate();

        instance.getConnection().prepareStatement(
                "ALTER TABLE \"user\" ADD COLUMN date_format varchar(50) DEFAULT NULL"
        ).executeUpdate();

        instance.getConnection().prepareStatement(
                "ALTER TABLE \"user\" ADD COLUMN printing_footer_profile_id integer DEFAULT NULL"
        ).executeUpdate();
    }

    /**
     * Copies each user's specialization and licence number from that user's prescription_header
     * row and writes one shared date format to every updated user. Both the new user columns and
     * the old header columns must exist when this runs.
     */
    public void migrateDataToUserTable() throws SQLException {
        PreparedStatement statement = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        PreparedStatement psProps = null;
        ResultSet rsProps = null;
        // Fallback date format, used for every updated user when the properties lookup finds no
        // row.
        String printDateHeader = "MEDIUM";

        try {

            // LIKE with no wildcard acts as an equality match here; LIMIT 1 means only the first
            // matching row's value is used, even if several rows match.
            psProps = instance.getConnection().prepareStatement("SELECT * FROM properties WHERE key LIKE 'printdateheader' AND type LIKE 'KEY_REMOTE_PROPS' LIMIT 1");
            rsProps = psProps.executeQuery();
            if (rsProps.next()) {
                printDateHeader = rsProps.getString("value");
            }

            // The LEFT JOIN plus the IS NOT NULL filter keeps only header rows whose userid
            // matches an existing user, so orphaned headers are skipped. nrPrawa is aliased pwz,
            // which is the label read back below.
            ps = instance.getConnection().prepareStatement("SELECT u.userid, ph.\"specjalizacja\", ph.nrPrawa pwz FROM \"prescription_header\" ph"
                    + " LEFT JOIN \"user\" u ON ph.userid = u.userid"
                    + " WHERE u.userid IS NOT NULL"
            );
            rs = ps.executeQuery();

            // Runs one UPDATE per header row, and users with no header row keep NULL in all three
            // columns. Example: a header for userid 7, with no printdateheader property stored,
            // sets user 7's specialization and nr_pwz from that header and its date_format to
            // MEDIUM.
            while (rs.next()) {
                statement = instance.getConnection().prepareStatement("UPDATE \"user\" SET specialization = ?, nr_pwz = ?, date_format = ? WHERE userid = ?");
                statement.setString(1, rs.getString("specjalizacja"));
                statement.setString(2, rs.getString("pwz"));
                statement.setString(3, printDateHeader);
                statement.setInt(4, rs.getInt("userid"));
                statement.executeUpdate();
                System.out.println("userid: " + rs.getInt("userid"));
            }
        } finally {
            // Closes whatever was opened, whether or not a query threw; the null checks cover a
            // failure before a given statement or result set was created.
            if (statement != null) {
                statement.close();
            }
            if (psProps != null) {
                psProps.close();
            }
            if (rsProps != null) {
                rsProps.close();
            }
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Rebuilds prescription_header without imieNazwisko, specjalizacja and nrPrawa, so it must run
     * after migrateDataToUserTable has read the last two. userId stays UNIQUE, allowing at most
     * one header per user.
     */
    public void upgradeSqlitePrescriptionHeaderTable() throws SQLException {
            instance.getConnection().prepareStatement(
                    "CREATE TABLE prescription_header_backup\n"
                    + "    (\n"
                    + "        userId integer NOT NULL UNIQUE,\n"
                    + "        nrUmowy varchar(10),\n"
                    + "        line1 varchar(50),\n"
                    + "        line2 varchar(50),\n"
                    + "        line3 varchar(50),\n"
                    + "        line4 varchar(50),\n"
                    + "        line5 varchar(50),\n"
                    + "        imieNazwisko varchar(50),\n"
                    + "        specjalizacja varchar(50),\n"
                    + "        nrPrawa varchar(50),\n"
                    + "        ustawieniaTekstu varchar(24),\n"
                    + "        FOREIGN KEY (userId)\n"
                    + "            REFERENCES user(userid)\n"
                    + "    );"
            ).executeUpdate();

            // SELECT * copies by position, so the existing prescription_header must have exactly
            // these 11 columns in this order; otherwise the insert fails or shifts values into the
            // wrong columns.
            instance.getConnection().prepareStatement(
                    "INSERT INTO prescription_header_backup SELECT * FROM prescription_header;"
            ).executeUpdate();

            instance.getConnection().prepareStatement(
                    "DROP TABLE prescription_header;"
            ).executeUpdate();

            // The new layout keeps 8 of the 11 columns and still links userId to user(userid).
            instance.getConnection().prepareStatement(
                    "CREATE TABLE prescription_header\n"
                    + "    (\n"
                    + "        userId integer NOT NULL UNIQUE,\n"
                    + "        nrUmowy varchar(10),\n"
                    + "        line1 varchar(50),\n"
                    + "        line2 varchar(50),\n"
                    + "        line3 varchar(50),\n"
                    + "        line4 varchar(50),\n"
                    + "        line5 varchar(50),\n"
                    + "        ustawieniaTekstu varchar(24),\n"
                    + "        FOREIGN KEY (userId)\n"
                    + "            REFERENCES user(userid)\n"
                    + "    );"
            ).executeUpdate();

            // The named column list picks the 8 kept values out of the backup and leaves out the
            // three moved fields.
            instance.getConnection().prepareStatement(
                    "INSERT INTO prescription_header SELECT userId, nrUmowy, line1, line2, line3, line4, line5, ustawieniaTekstu FROM prescription_header_backup;"
            ).executeUpdate();

            instance.getConnection().prepareStatement(
                    "DROP TABLE prescription_header_backup;"
            ).executeUpdate();


    }

    /**
     * Drops the same three columns in place. Unquoted names fold to lowercase in Postgres, the
     * same folding that the nrPrawa reference in migrateDataToUserTable relies on.
     */
    public void upgradePostgresPrescriptionHeaderTable() throws SQLException {
        instance.getConnection().prepareStatement(
                "ALTER TABLE \"prescription_header\" DROP COLUMN imieNazwisko;"
        ).executeUpdate();

        instance.getConnection().prepareStatement(
                "ALTER TABLE \"prescription_header\" DROP COLUMN specjalizacja;"
        ).executeUpdate();

        instance.getConnection().prepareStatement(
                "ALTER TABLE \"prescription_header\" DROP COLUMN nrPrawa;"
        ).executeUpdate();
    }

    public void createPostgresPrintingSettingsFooterTable() throws SQLException {
        // Created first because the table's id default calls nextval on this sequence; it starts
        // at 1 and steps by 1, so the first footer row gets id 1.
        instance.getConnection().prepareStatement(
                "CREATE SEQUENCE printing_settings_footer_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;"
        ).executeUpdate();

        // Footer profile record: name, street, postal_code, city, nip and web_page are required,
        // and the other columns may be NULL.
        instance.getConnection().prepareStatement(
                "CREATE TABLE printing_settings_footer ( \n"
                + "     printing_settings_footer_id integer DEFAULT nextval('printing_settings_footer_id_seq') PRIMARY KEY NOT NULL, \n"
                + "     name varchar(50) NOT NULL, \n"
                + "     street varchar(50) NOT NULL, \n"
                + "     postal_code varchar(10) NOT NULL, \n"
                + "     city varchar(50) NOT NULL, \n"
                + "     nip varchar(10) NOT NULL, \n"
                + "     regon varchar(20) DEFAULT NULL, \n"
                + "     no_contract_nfz varchar(30) DEFAULT NULL, \n"
                + "     phone_reception varchar(20) DEFAULT NULL, \n"
                + "     phone varchar(20) DEFAULT NULL, \n"
                + "     email varchar(50) DEFAULT NULL, \n"
                + "     web_page varchar(128) NOT NULL \n"
                + ");"
        ).executeUpdate();

        // Needs printing_footer_profile_id, added by upgradePostgresUserTable, and the table
        // created just above. Existing users hold NULL there, which a foreign key accepts, so the
        // constraint is added without touching any data. ONLY keeps the change on user itself and
        // off any tables that inherit from it.
        instance.getConnection().prepareStatement(
                "ALTER TABLE ONLY \"user\" ADD CONSTRAINT fk_printing_settings_footer_printing_settings_footer_id "
                + "     FOREIGN KEY (printing_footer_profile_id) "
                + "             REFERENCES printing_settings_footer(printing_settings_footer_id);"
        ).executeUpdate();
    }

    /**
     * The foreign key from user.printing_footer_profile_id to the footer id is declared on the user
     * table in upgradeSqliteUserTable, matching the Postgres constraint.
     */
    public void createSqlitePrintingSettingsFooterTable() throws SQLException {
        // AUTOINCREMENT takes the place of the Postgres sequence as the id source; the other
        // columns match the Postgres definition.
        instance.getConnection().prepareStatement(
                "CREATE TABLE printing_settings_footer \n"
                + "    (\n"
                + "        printing_settings_footer_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                + "        name varchar(50) NOT NULL,\n"
                + "        street varchar(50) NOT NULL,\n"
                + "        postal_code varchar(10) NOT NULL,\n"
                + "        city varchar(50) NOT NULL,\n"
                + "        nip varchar(10) NOT NULL,\n"
                + "        regon varchar(20) DEFAULT NULL,\n"
                + "        no_contract_nfz varchar(30) DEFAULT NULL,\n"
                + "        phone_reception varchar(20) DEFAULT NULL,\n"
                + "        phone varchar(20) DEFAULT NULL,\n"
                + "        email varchar(50) DEFAULT NULL,\n"
                + "        web_page varchar(128) NOT NULL\n"
                + ");"
        ).executeUpdate();
    }
}

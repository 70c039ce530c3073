/*
 * Reads and writes printing footer profiles, rows of printing_settings_footer holding a name, an
 * address, phone, email and web page fields and several code fields. Every write binds its fields
 * through setPrintingFooterSettings and every read maps a row through
 * preparePrescriptionPSettings, so the bind order must match the column lists of the queries.
 * Adding lets the database assign the id, while updating and copying pass the id as the last
 * parameter. Most methods log an SQLException and return a default; copyProfile instead lets it
 * reach the caller.
 */
package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrintingFooterSettingsController {

    private static final Logger logger = Log.getLogger();
    /**
     * Lazily created by getInstance, which always builds it on the main database.
     */
    private static PrintingFooterSettingsController instance = null;
    protected Database dbInstance = null;
    private final String GET_PRINTING_SETTINGS_FOOTER_LIST_QUERY
            = "SELECT * FROM printing_settings_footer;";
    private final String GET_PRINTING_SETTINGS_FOOTER_BY_ID_QUERY
            = "SELECT * FROM printing_settings_footer WHERE printing_settings_footer_id = ? LIMIT 1;";

    /**
     * Twelve parameters and no id, so the database assigns the key.
     */
    private final String CREATE_PRINTING_SETTINGS_FOOTER_QUERY
            = "INSERT INTO printing_settings_footer ( name, street, postal_code, "
            + "city, nip, regon, no_contract_nfz, phone_reception, phone, email, web_page, resort_code ) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * The same twelve columns plus the id as the thirteenth parameter, so the copied row keeps the
     * id it had in its source database.
     */
    private final String COPY_PRINTING_SETTINGS_FOOTER_QUERY
            = "INSERT INTO printing_settings_footer ( name, street, postal_code, "
            + "city, nip, regon, no_contract_nfz, phone_reception, phone, email, web_page, resort_code, "
            + "printing_settings_footer_id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * The id is the thirteenth parameter, in the WHERE clause, matching the slot
     * setPrintingFooterSettings fills when update is true.
     */
    private final String UPDATE_PRINTING_SETTINGS_FOOTER_QUERY
            = "UPDATE printing_settings_footer SET name = ?, street = ?, "
            + "postal_code  = ?, city  = ?, nip  = ?, regon  = ?, no_contract_nfz  = ?, "
            + "phone_reception  = ?, phone = ?, email  = ?, web_page  = ?, "
            + "resort_code = ? WHERE printing_settings_footer_id = ?;";

    private final String DELETE_PRINTING_SETTINGS_FOOTER_QUERY
            = "DELETE FROM printing_settings_footer WHERE printing_settings_footer_id = ?;";

    /**
     * true binds the archive database and false the main one; getInstance passes false through the
     * no-argument constructor.
     */
    protected PrintingFooterSettingsController(boolean isArchive) {
        if (isArchive) {
            dbInstance = Database.getArchInstance();
        } else {
            dbInstance = Database.getInstance();
        }
    }

    protected PrintingFooterSettingsController() {
        this(false);
    }

    public static PrintingFooterSettingsController getInstance() {
        if (instance == null) {
            instance = new PrintingFooterSettingsController();
        }
        return instance;
    }

    /**
     * Funkcja zwraca listę z pełnymi profilami stopek wydruku
     */
    public List<PrintingFooterSettings> getListFull() {
        // On an SQLException the profiles read so far are returned, possibly none, instead of
        // throwing.
        List<PrintingFooterSettings> settings = new ArrayList<PrintingFooterSettings>();

        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DatabaseUtils.formatQuery(GET_PRINTING_SETTINGS_FOOTER_LIST_QUERY));
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                settings.add(preparePrescriptionPSettings(rs));
            }
            rs.close();
            if (settings.isEmpty()) {
            }

        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return settings;
    }

    /**
     * Reads columns by name, so the mapping does not depend on the table's column order.
     */
    private PrintingFooterSettings preparePrescriptionPSettings(ResultSet rs) throws SQLException {
        PrintingFooterSettings settings = new PrintingFooterSettings();
        settings.setPrintingSettingsFooterId(rs.getInt("printing_settings_footer_id"));
        settings.setName(rs.getString("name"));
        settings.setStreet(rs.getString("street"));
        settings.setPostalCode(rs.getString("postal_code"));
        settings.setCity(rs.getString("city"));
        settings.setNip(rs.getString("nip"));
        settings.setRegon(rs.getString("regon"));
        // wasNull refers to the column read last, so each check must directly follow its own
        // getString.
        if (rs.wasNull()) {
            settings.setRegon(null);
        }
        settings.setNrContractNfz(rs.getString("no_contract_nfz"));
        if (rs.wasNull()) {
            settings.setNrContractNfz(null);
        }
        settings.setPhoneReception(rs.getString("phone_reception"));
        if (rs.wasNull()) {
            settings.setPhoneReception(null);
        }
        settings.setPhone(rs.getString("phone"));
        if (rs.wasNull()) {
            settings.setPhone(null);
        }
        settings.setEmail(rs.getString("email"));
        if (rs.wasNull()) {
            settings.setEmail(null);
        }
        settings.setWebPage(rs.getString("web_page"));
        settings.setResortCode(rs.getString("resort_code"));

        return settings;
    }

    /**
     * Returns the generated key and also writes it into pfs. The result stays -1 if no key is
     * returned or an SQLException occurs. The statement is prepared asking for generated keys,
     * so getGeneratedKeys returns the new row's key.
     */
    public int addPrintingFoooterSettings(PrintingFooterSettings pfs) {
        Log.getLogger().info("Dodanie stopki wydruku");
        int id = -1;
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    CREATE_PRINTING_SETTINGS_FOOTER_QUERY, Statement.RETURN_GENERATED_KEYS);
            // update false binds only the twelve columns of the insert.
            setPrintingFooterSettings(ps, pfs, false);
            ps.execute();
            ResultSet generatedKeys = ps.getGeneratedKeys();
            if (generatedKeys.next()) {
                id = generatedKeys.getInt(1);
            }
            ps.close();
            // Runs even when no key came back, which leaves the profile's id at -1.
            pfs.setPrintingSettingsFooterId(id);
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return id;
    }

    /**
     * Writes a profile of another database into this one under its own id, unless a row here has
     * that id already, so that users copied here find the profile they point to. On PostgreSQL
     * the id sequence is then moved past the highest id.
     */
    public void copyProfile(PrintingFooterSettings pfs) throws SQLException {
        // getProfileById returns null both when the id is absent and when its query fails, so a
        // failed lookup lets the copy go ahead.
        if (pfs == null || getProfileById(pfs.getPrintingSettingsFooterId()) != null) {
            return;
        }
        PreparedStatement ps = dbInstance.getConnection().prepareStatement(COPY_PRINTING_SETTINGS_FOOTER_QUERY);
        setPrintingFooterSettings(ps, pfs, true);
        ps.execute();
        ps.close();
        if (!dbInstance.isSQLite()) {
            // With ids 1 to 5 made by the sequence and id 7 copied in, setval moves the sequence
            // to 7, so the next added profile gets 8 and the sequence never produces 7 again as a
            // duplicate.
            dbInstance.getConnection().createStatement().execute("SELECT setval('printing_settings_footer_id_seq', "
                    + "(SELECT max(printing_settings_footer_id) FROM printing_settings_footer))");
        }
    }

    public void udpatePrintingFoooterSettings(PrintingFooterSettings pfs) {
        Log.getLogger().info("Aktualizacja stopki wydruku");
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    UPDATE_PRINTING_SETTINGS_FOOTER_QUERY);
            // update true appends the id as the thirteenth parameter, used by the WHERE clause; an
            // id matching no row changes nothing and raises no error.
            setPrintingFooterSettings(ps, pfs, true);
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public void removePrintingFoooterSettings(PrintingFooterSettings pfs) {
        Log.getLogger().info("Aktualizacja stopki wydruku");
        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DELETE_PRINTING_SETTINGS_FOOTER_QUERY);
            // Only the id is read from pfs; an id matching no row deletes nothing and raises no
            // error.
            ps.setInt(1, pfs.getPrintingSettingsFooterId());
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    private void setPrintingFooterSettings(PreparedStatement ps, PrintingFooterSettings pfs, boolean update) throws SQLException {
        // Binds twelve fields at indexes 1 to 12 in the column order shared by the insert, copy
        // and update queries, then with update set the id at 13. The five nullable fields get an
        // explicit VARCHAR null, while the others are passed as they are.
        int indeks = 1;
        ps.setString(indeks++, pfs.getName());
        ps.setString(indeks++, pfs.getStreet());
        ps.setString(indeks++, pfs.getPostalCode());
        ps.setString(indeks++, pfs.getCity());
        ps.setString(indeks++, pfs.getNip());

        if (pfs.getRegon() == null) {
            ps.setNull(indeks++, Types.VARCHAR);
        } else {
            ps.setString(indeks++, pfs.getRegon());
        }

        if (pfs.getNrContractNfz() == null) {
            ps.setNull(indeks++, Types.VARCHAR);
        } else {
            ps.setString(indeks++, pfs.getNrContractNfz());
        }

        if (pfs.getPhoneReception() == null) {
            ps.setNull(indeks++, Types.VARCHAR);
        } else {
            ps.setString(indeks++, pfs.getPhoneReception());
        }

        if (pfs.getPhone() == null) {
            ps.setNull(indeks++, Types.VARCHAR);
        } else {
            ps.setString(indeks++, pfs.getPhone());
        }

        if (pfs.getEmail() == null) {
            ps.setNull(indeks++, Types.VARCHAR);
        } else {
            ps.setString(indeks++, pfs.getEmail());
        }

        ps.setString(indeks++, pfs.getWebPage());
        ps.setString(indeks++, pfs.getResortCode());

        if (update) {
            ps.setInt(indeks++, pfs.getPrintingSettingsFooterId());
        }

    }

    /**
     * Funkcja zwraca wybrany profil stopki wydruku
     */
    public PrintingFooterSettings getProfileById(Integer profileId) {
        // Stays null when no row matches or the query fails.
        PrintingFooterSettings settings = null;

        try {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(
                    DatabaseUtils.formatQuery(GET_PRINTING_SETTINGS_FOOTER_BY_ID_QUERY));
            // profileId is unboxed for setInt, so a null id throws a NullPointerException, which
            // the SQLException catch does not handle.
            ps.setInt(1, profileId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                settings = preparePrescriptionPSettings(rs);
            }
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return settings;

    }


}

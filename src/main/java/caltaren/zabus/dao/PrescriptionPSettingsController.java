/*
 * Reads and writes print-layout presets in prescription_printing_settings, each a name, an NFZ
 * flag, five display switches and a justification number. The full list is the NFZ presets
 * followed by the non-NFZ ones. Each half seeds itself when its query finds nothing: a placeholder
 * row is inserted, its id is taken as the table's current highest settingsId, and an update then
 * writes the default name and flags onto it. A single lazily created instance serves the main
 * database. SQL errors are printed and logged, then become empty lists, a blank settings object,
 * false or null depending on the method.
 */
package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrescriptionPSettingsController {

    private final static Logger logger = Log.getLogger();

    private static final String GET_PRINTING_SETTINGS_LIST_QUERY = "SELECT * FROM \"prescription_printing_settings\" ORDER BY \"settingsId\"";
    private static final String GET_PRINTING_SETTINGS_BY_NFZ_LIST_QUERY = "SELECT * FROM \"prescription_printing_settings\" WHERE nfz = ? ORDER BY \"settingsId\"";
    private static final String GET_PRINTING_SETTINGS_QUERY = "SELECT * FROM \"prescription_printing_settings\" WHERE \"settingsId\" = ?";
    private static final String ADD_PRINTING_SETTINGS_QUERY = "INSERT INTO \"prescription_printing_settings\" (\"name\", \"frames\", \"prescriptionNumber\", \"header\", \"patientData\", \"outerFrame\", \"justification\") VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String UPDATE_PRINTING_SETTINGS_QUERY = "UPDATE \"prescription_printing_settings\" SET \"name\" = ?," +
            "\"nfz\" = ?, \"frames\" = ?, \"prescriptionNumber\" = ?, \"header\" = ?, \"patientData\" = ?, \"outerFrame\" = ?, " +
            "\"justification\" = ? WHERE \"settingsId\" = ?";
    private static final String MAX_ID_QUERY = "SELECT max(\"settingsId\") FROM \"prescription_printing_settings\"";
    private static final String DELETE_PRINTING_SETTINGS_QUERY = "DELETE FROM \"prescription_printing_settings\" WHERE \"settingsId\" = ?";

    /**
     * Only a main-database instance is cached here; there is no archive counterpart.
     */
    protected static PrescriptionPSettingsController instance = null;
    protected Database dbInstance = null;

    protected PrescriptionPSettingsController(boolean isArchive) {
        if (isArchive) {
            this.dbInstance = Database.getArchInstance();
        } else {
            this.dbInstance = Database.getInstance();
        }
    }

    protected PrescriptionPSettingsController() {
        this(false);
    }

    public static PrescriptionPSettingsController getInstance() {
        if (instance == null) {
            instance = new PrescriptionPSettingsController();
        }
        return instance;
    }

    /**
     * Inserts a placeholder preset named "Nowa " plus the highest settingsId before the insert,
     * e.g. "Nowa 4" when the largest id is 4. The nfz column is not in the INSERT list, so its
     * value comes from the table. The list getters rename and complete this row right after the
     * insert.
     */
    public void addDefaultPrescriptionPSettings() {
        try {
            PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(ADD_PRINTING_SETTINGS_QUERY));

                int i = 1;
                ps.setString(i++, "Nowa " + getMaxId());
                // The five booleans fill frames, prescriptionNumber, header, patientData and
                // outerFrame in that order, and justification then gets 0.
                for (int j = 0; j < 5; j++) {
                    ps.setBoolean(i++, true);
                }
                ps.setInt(i++, 0);
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * NFZ presets come first, and each group is sorted by settingsId. On an empty table this call
     * seeds one preset per group, so it also writes to the database. The returned list is the one
     * built by the NFZ getter, with the second list appended to it.
     */
    public List<PrescriptionPrintingSettings> getPrescriptionPSettingsListFull() {
        List<PrescriptionPrintingSettings> list = getPrescriptionNfzPSettingsList();
        List<PrescriptionPrintingSettings> list2 = getPrescriptionNoNfzPSettingsList();
        list.addAll(list2);
        return list;
    }


    public List<PrescriptionPrintingSettings> getPrescriptionNfzPSettingsList() {
        List<PrescriptionPrintingSettings> prescriptionPSettings = new ArrayList<>();
        try {
            PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_PRINTING_SETTINGS_BY_NFZ_LIST_QUERY));
            ps.setBoolean(1, true);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                prescriptionPSettings.add(preparePrescriptionPSettings(rs));
            }
            rs.close();
            // Seeding runs only when no NFZ preset exists. The row just inserted is taken to hold
            // the highest settingsId, and the default NFZ preset is built with that id. It is then
            // written over the placeholder row, which sets nfz to true and renames it to "PEŁNA
            // RECEPTA". The returned list holds just that default.
            if (prescriptionPSettings.isEmpty()) {
                addDefaultPrescriptionPSettings();
                loadDefaultNFZSettings(prescriptionPSettings, new Integer(getMaxId()));
                updatePrescriptionPSettings(prescriptionPSettings.get(0));
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return prescriptionPSettings;
    }

    public List<PrescriptionPrintingSettings> getPrescriptionNoNfzPSettingsList() {
        List<PrescriptionPrintingSettings> prescriptionPSettings = new ArrayList<>();
        try {
            PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_PRINTING_SETTINGS_BY_NFZ_LIST_QUERY));
            ps.setBoolean(1, false);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                prescriptionPSettings.add(preparePrescriptionPSettings(rs));
            }
            rs.close();
            // Same seeding as the NFZ list but with the non-NFZ default, whose update sets nfz to
            // false.
            if (prescriptionPSettings.isEmpty()) {
                addDefaultPrescriptionPSettings();
                loadDefaultNoNFZSettings(prescriptionPSettings, new Integer(getMaxId()));
                updatePrescriptionPSettings(prescriptionPSettings.get(0));
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return prescriptionPSettings;
    }

    /**
     * Never returns null. When no row has this id, or the query fails, the caller gets a fresh
     * object with a null settingsId, a null name and the default flags.
     */
    public PrescriptionPrintingSettings getPrescriptionPSettings(int settingsId) {
        PrescriptionPrintingSettings prescriptionPSettings = new PrescriptionPrintingSettings();
        try {
            PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(GET_PRINTING_SETTINGS_QUERY));
            ps.setInt(1, settingsId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                prescriptionPSettings = preparePrescriptionPSettings(rs);
            }
            rs.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
        }
        return prescriptionPSettings;
    }

    /**
     * Columns are read by name here, so their order in the table does not matter.
     */
    private PrescriptionPrintingSettings preparePrescriptionPSettings(ResultSet rs)
            throws SQLException {
        PrescriptionPrintingSettings settings = new PrescriptionPrintingSettings();
        settings.setSettingsId(rs.getInt("settingsId"));
        settings.setName(rs.getString("name"));
        settings.setNfz(rs.getBoolean("nfz"));
        settings.setFrames(rs.getBoolean("frames"));
        settings.setPrescriptionNumber(rs.getBoolean("prescriptionNumber"));
        settings.setHeader(rs.getBoolean("header"));
        settings.setPatientData(rs.getBoolean("patientData"));
        settings.setOuterFrame(rs.getBoolean("outerFrame"));
        settings.setJustification(rs.getInt("justification"));
        return settings;
    }

    /**
     * Binds the same default values as addDefaultPrescriptionPSettings to the seven INSERT
     * placeholders; only the name prefix, "nowy", differs.
     */
    private void setPrescriptionPSettings(PreparedStatement ps) throws SQLException {

        int i = 1;
        ps.setString(i++, "nowy" + getMaxId());
        for (int j = 0; j < 5; j++) {
            ps.setBoolean(i++, true);
        }
        ps.setInt(i++, 0);

    }

    /**
     * The NFZ default turns every display switch on and uses justification 0.
     */
    private void loadDefaultNFZSettings(List<PrescriptionPrintingSettings> prescriptionPSettingsList, int settingsId) {
        PrescriptionPrintingSettings prescriptionPSettings = new PrescriptionPrintingSettings();
        prescriptionPSettings.setSettingsId(settingsId);
        prescriptionPSettings.setName("PEŁNA RECEPTA");
        prescriptionPSettings.setNfz(true);
        prescriptionPSettings.setFrames(true);
        prescriptionPSettings.setPrescriptionNumber(true);
        prescriptionPSettings.setHeader(true);
        prescriptionPSettings.setPatientData(true);
        prescriptionPSettings.setOuterFrame(true);
        prescriptionPSettings.setJustification(0);
        prescriptionPSettingsList.add(prescriptionPSettings);
    }

    /**
     * Differs from the NFZ default only in its name, nfz false and prescriptionNumber off.
     */
    private void loadDefaultNoNFZSettings(List<PrescriptionPrintingSettings> prescriptionPSettingsList, int settingsId) {
        PrescriptionPrintingSettings prescriptionPSettings = new PrescriptionPrintingSettings();
        prescriptionPSettings.setSettingsId(settingsId);
        prescriptionPSettings.setName("RECEPTA NIE NFZ");
        prescriptionPSettings.setNfz(false);
        prescriptionPSettings.setFrames(true);
        prescriptionPSettings.setPrescriptionNumber(false);
        prescriptionPSettings.setHeader(true);
        prescriptionPSettings.setPatientData(true);
        prescriptionPSettings.setOuterFrame(true);
        prescriptionPSettings.setJustification(0);
        prescriptionPSettingsList.add(prescriptionPSettings);
    }

    /**
     * The id comes back as a String so it can be joined into names or parsed back with new
     * Integer. An empty table gives "0": max over no rows is SQL NULL, and getInt turns NULL into
     * 0.
     */
    private String getMaxId() throws SQLException {
        PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(MAX_ID_QUERY));
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            int maxId = rs.getInt(1);
            ps.close();

            return maxId + "";
        }
        return "0";
    }

    /**
     * Returns true only if at least one row was deleted; an unknown id or a failed statement gives
     * false. A null settingsId throws NullPointerException when unboxed, and the SQLException
     * handler does not catch it.
     */
    public boolean deletePrescriptionPSettings(Integer settingsId) {
        try {
            PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(DELETE_PRINTING_SETTINGS_QUERY));
            ps.setInt(1, settingsId);

            if (ps.executeUpdate() <= 0) {
                return false;
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * Returns the preset's settingsId on success, or null when no row has that id or the statement
     * fails.
     */
    public Integer updatePrescriptionPSettings(PrescriptionPrintingSettings pps) {
        try {
            PreparedStatement ps = this.dbInstance.getConnection().prepareStatement(DatabaseUtils.formatQuery(UPDATE_PRINTING_SETTINGS_QUERY));
            setPrescriptionPSettingsData(ps, pps);

            if (ps.executeUpdate() <= 0) {
                return null;
            }

        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
            logger.log(Level.SEVERE, null, ex);
            return null;
        }

        return pps.getSettingsId();
    }

    /**
     * settingsId is bound last because it fills the WHERE placeholder. The other eight follow the
     * SET order, which, unlike the INSERT, includes nfz.
     */
    private void setPrescriptionPSettingsData(PreparedStatement ps, PrescriptionPrintingSettings pps) throws SQLException {
        ps.setString(1, pps.getName());
        ps.setBoolean(2, pps.isNfz());
        ps.setBoolean(3, pps.isFrames());
        ps.setBoolean(4, pps.isPrescriptionNumber());
        ps.setBoolean(5, pps.isHeader());
        ps.setBoolean(6, pps.isPatientData());
        ps.setBoolean(7, pps.isOuterFrame());
        ps.setInt(8, pps.getJustification());
        ps.setInt(9, pps.getSettingsId());
    }

}

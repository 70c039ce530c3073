package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.utils.logging.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

/**
 * A single prescription row. NFZ prescriptions take a number from a series, while prescriptions
 * without refundation (nfz false) have no series, number, branch or version.
 */
public class Prescription {

    /**
     * Format of the issue and realisation dates shown on screen and on the printout, e.g.
     * 05.03.2024. SimpleDateFormat is not thread-safe; it is shared by the Swing code only.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Null until the prescription is stored; addPrescription returns null on failure.
     */
    private Integer prescriptionId;
    /**
     * Stays 0 when unset, as for a prescription without refundation.
     */
    private int seriesId;
    /**
     * Null when the prescription has no number.
     */
    private String prescriptionNumber;
    private int userId;
    /**
     * A NULL patientId in the database reads as 0.
     */
    private int patientId;
    private String oddzialNFZ;
    private String uprawnienia;
    private boolean choroby;
    private String tresc;
    private Date dataWyst;
    private Date dataRealizacji;
    /**
     * Patient first name and surname, filled only by getUserPrescriptions.
     */
    private String imie;
    private String nazwisko;
    /**
     * 0 when unset.
     */
    private int version;
    private String categoryAvailability;
    /**
     * Defaults to true, as the nfz column does.
     */
    private boolean nfz = true;

    public Integer getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(Integer prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    /**
     * Looks the patient up by patientId in the main database on every call. Returns null when no
     * patient has that id or the lookup fails; the failure is only logged.
     */
    public Patient getPatient() {
        try {
            // Runs a query each time, so a caller that needs the patient more than once should
            // keep the result. patientId 0, read from a NULL column, is passed on as is.
            return PatientController.getInstance().findPatientByID(patientId);
        } catch (DatabaseException ex) {
            // Both exceptions are handled the same way: logged, then null is returned.
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public String getOddzialNFZ() {
        return oddzialNFZ;
    }

    public void setOddzialNFZ(String oddzialNFZ) {
        this.oddzialNFZ = oddzialNFZ;
    }

    public String getUprawnienia() {
        return uprawnienia;
    }

    public void setUprawnienia(String uprawnienia) {
        this.uprawnienia = uprawnienia;
    }

    public boolean isChoroby() {
        return choroby;
    }

    public void setChoroby(boolean choroby) {
        this.choroby = choroby;
    }

    public String getTresc() {
        return tresc;
    }

    public void setTresc(String tresc) {
        this.tresc = tresc;
    }

    public Date getDataWyst() {
        return dataWyst;
    }

    /**
     * Stores the passed Date itself; sdf formats it for display and printing.
     */
    public void setDataWyst(Date dataWyst) {
        this.dataWyst = dataWyst;
    }

    public Date getDataRealizacji() {
        return dataRealizacji;
    }

    /**
     * Stores the passed Date itself, so later changes to that object by the caller show through.
     */
    public void setDataRealizacji(Date dataRealizacji) {
        this.dataRealizacji = dataRealizacji;
    }

    public String getImie() {
        return imie;
    }

    public void setImie(String imie) {
        this.imie = imie;
    }

    public String getNazwisko() {
        return nazwisko;
    }

    public void setNazwisko(String nazwisko) {
        this.nazwisko = nazwisko;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCategoryAvailability() {
        return categoryAvailability;
    }

    public void setCategoryAvailability(String categoryAvailability) {
        this.categoryAvailability = categoryAvailability;
    }

    public boolean isNfz() {
        return nfz;
    }

    /**
     * Setting false leaves series, number, branch and version as they are.
     */
    public void setNfz(boolean nfz) {
        this.nfz = nfz;
    }
}

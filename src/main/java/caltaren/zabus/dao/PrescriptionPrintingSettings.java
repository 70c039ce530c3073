/*
 * Holds one print-layout preset as the settings controller reads and writes it: an id, a name, an
 * NFZ flag, five display switches and a justification number. A new instance starts with every
 * switch and nfz true and justification 0. Its id and name stay null until set.
 */
package caltaren.zabus.dao;

public class PrescriptionPrintingSettings {
    private Integer settingsId;
    private String name;
    private boolean frames = true;
    private boolean prescriptionNumber = true;
    private boolean header = true;
    private boolean patientData = true;
    private boolean outerFrame = true;
    private Integer justification = 0;
    private boolean nfz = true;

    public boolean isNfz() {
        return nfz;
    }

    public void setNfz(boolean nfz) {
        this.nfz = nfz;
    }

    public Integer getSettingsId() {
        return settingsId;
    }

    /**
     * Despite its parameter name, this sets settingsId.
     */
    public void setSettingsId(Integer preferencesId) {
        this.settingsId = preferencesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFrames() {
        return frames;
    }

    public void setFrames(boolean frames) {
        this.frames = frames;
    }

    public boolean isPrescriptionNumber() {
        return prescriptionNumber;
    }

    public void setPrescriptionNumber(boolean prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isPatientData() {
        return patientData;
    }

    public void setPatientData(boolean patientData) {
        this.patientData = patientData;
    }

    /**
     * A string conversion shows just the name, which is null on a fresh instance.
     */
    @Override
    public String toString() {
        return name;
    }

    public boolean isOuterFrame() {
        return outerFrame;
    }

    public void setOuterFrame(boolean outerFrame) {
        this.outerFrame = outerFrame;
    }

    public Integer getJustification() {
        return justification;
    }

    public void setJustification(Integer justification) {
        this.justification = justification;
    }
}

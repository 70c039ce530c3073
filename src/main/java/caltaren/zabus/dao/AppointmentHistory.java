/*
 * Plain holder for one row of the appointment_history table, as AppointmentHistoryController reads
 * and writes it. It also carries the joined author text, the visit date and a display description.
 */
package caltaren.zabus.dao;

import java.util.Date;

/**
 * Klasa reprezentująca pojedynczą pozycję w historii wizyt.
 */
public class AppointmentHistory {
    protected int ID;
    protected int id_user;
    /**
     * 0 means the change is not tied to a visit. getHistoryForPatient then uses the change date as
     * the visit date.
     */
    protected int id_appointment;
    protected int id_patient;
    protected Date data_zmiany;
    /**
     * The reader compares this with "description" and "authorization" to fill opis.
     */
    protected String typ;
    /**
     * Display text set by the reader from typ, not a table column.
     */
    protected String opis;
    protected String old_value;
    protected String new_value;
    /**
     * Built by the reader as "firstname lastname (login)" from the joined user.
     */
    protected String doktor;
    /**
     * Date of the linked visit, or the change date when id_appointment is 0.
     */
    protected Date data_wizyty;
    protected String pacjent;
    protected String opis_zmian;

    public int getID() {
        return ID;
    }

    public Date getData_zmiany() {
        return data_zmiany;
    }

    public int getId_appointment() {
        return id_appointment;
    }

    public int getId_patient() {
        return id_patient;
    }

    public int getId_user() {
        return id_user;
    }

    public String getNew_value() {
        return new_value;
    }

    public String getOld_value() {
        return old_value;
    }

    public String getOpis() {
        return opis;
    }

    public String getTyp() {
        return typ;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

     public String getOpis_zmian() {
        return opis_zmian;
    }

    public void setOpis_zmian(String opis_zmian) {
        this.opis_zmian = opis_zmian;
    }

    public void setData_zmiany(Date data_zmiany) {
        this.data_zmiany = data_zmiany;
    }

    public void setId_appointment(int id_appointment) {
        this.id_appointment = id_appointment;
    }

    public void setId_patient(int id_patient) {
        this.id_patient = id_patient;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public void setNew_value(String new_value) {
        this.new_value = new_value;
    }

    public void setOld_value(String old_value) {
        this.old_value = old_value;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public Date getData_wizyty() {
        return data_wizyty;
    }

    public String getDoktor() {
        return doktor;
    }

    public String getPacjent() {
        return pacjent;
    }

    public void setData_wizyty(Date data_wizyty) {
        this.data_wizyty = data_wizyty;
    }

    public void setDoktor(String doktor) {
        this.doktor = doktor;
    }

    public void setPacjent(String pacjent) {
        this.pacjent = pacjent;
    }
}

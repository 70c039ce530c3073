/*
 * Holds one row of the eWUŚ check history table as a plain mutable bean: the record id, the
 * patient's PESEL and names, the check date and status, the checking doctor, the eWUŚ profile
 * login and a selection flag; it has no logic beyond its getters and setters.
 */
package caltaren.ewus.table.model;

import caltaren.ewus.model.Status;

import java.util.Date;

/**
 * Wiersz tabeli historii sprawdzeń eWUŚ (nagłówek zapisanego pliku XML).
 *
 */
public class XmlHistoryHeader {

    /**
     * Identyfikator rekordu historii (ewus_history.id).
     */
    private int id;
    /**
     * Patient identity shown in the row; nothing here validates these values, so each stays null
     * until set.
     */
    private String pesel;
    private String firstName;
    private String lastName;
    /**
     * Data sprawdzenia.
     */
    private Date date;
    /**
     * Null until set; no default status is assigned.
     */
    private Status status;
    /**
     * Lekarz, który sprawdzał pacjenta.
     */
    private String doctorName;
    /**
     * Login profilu eWUŚ użytego do sprawdzenia.
     */
    private String ewusProfileLogin;
    /**
     * Czy rekord jest zaznaczony do pobrania / wysłania.
     */
    private boolean check;

    /**
     * A new instance has id 0, null references and check false until the setters fill it.
     */
    public XmlHistoryHeader() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPesel() {
        return pesel;
    }

    public void setPesel(String pesel) {
        this.pesel = pesel;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEwusProfileLogin() {
        return ewusProfileLogin;
    }

    public void setEwusProfileLogin(String ewusProfileLogin) {
        this.ewusProfileLogin = ewusProfileLogin;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Only stores the flag; setting it changes no other field.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}

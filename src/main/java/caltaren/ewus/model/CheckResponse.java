package caltaren.ewus.model;

import java.util.Date;

/**
 * Wynik sprawdzenia uprawnień pacjenta w usłudze eWUŚ.
 *
 */
public class CheckResponse {

    /**
     * Status uprawnień pacjenta.
     */
    private Status status;
    /**
     * Identyfikator potwierdzenia (atrybut ozn-rec statusu ubezpieczenia).
     */
    private String dn;
    /**
     * Imię pacjenta według eWUŚ.
     */
    private String name;
    /**
     * Nazwisko pacjenta według eWUŚ.
     */
    private String surname;
    /**
     * PESEL pacjenta według eWUŚ.
     */
    private String pesel;
    /**
     * Odpowiedź usługi eWUŚ (XML) albo opis błędu systemu.
     */
    private String xml;
    /**
     * Data sprawdzenia uprawnień.
     */
    private Date date;
    /**
     * Informacja o haśle użytkownika zwrócona przy logowaniu.
     */
    private String passwordReminderInfo;

    /**
     * Konstruktor.
     */
    public CheckResponse() {
    }

    /**
     * The no-argument constructor sets nothing, so every field, status included, is null until its
     * setter runs.
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPesel() {
        return pesel;
    }

    public void setPesel(String pesel) {
        this.pesel = pesel;
    }

    /**
     * Holds either the service XML or an error description, so a caller cannot count on it being
     * parseable XML.
     */
    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the passed Date itself, so later changes to that object by the caller show through
     * getDate.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getPasswordReminderInfo() {
        return passwordReminderInfo;
    }

    public void setPasswordReminderInfo(String passwordReminderInfo) {
        this.passwordReminderInfo = passwordReminderInfo;
    }
}

/*
 * Holds one visit as read from or written to the database: its time, length, descriptions,
 * patient, teeth, user logins, doctor and purpose. The date and duration setters cut milliseconds
 * to whole seconds and report each such case through a SilentExceptionTrap. compareTo orders
 * visits by date so collections of them can be sorted chronologically.
 */
package caltaren.zabus.dao;

import caltaren.zabus.utils.SilentExceptionTrap;

import java.util.Date;
import java.util.List;

/**
 * Klasa reprezentująca pojedyncza wizyte zapisana w bazie danych.
 */
public class Appointment implements Comparable<Appointment>{

    protected int ID;
    protected Date date;
    /**
     * The length is kept as a Date and gets the same whole-second rule as date.
     */
    protected Date duration;
    protected String description;
    protected String organizer_description;
    protected Patient patient;
    protected List<Tooth> tooths;
    protected String login;
    protected int idDoctor;
    private UserHeader doctor;
    private boolean visitMode = true;
    /**
     * Starts as an empty string, so toString prints nothing rather than null for a visit built
     * with the no-argument constructor.
     */
    private String visitPurpose = "";


    // osoba, ktora zapisala wizyte
    protected String creator;

    public int getIdDoctor() {
        return idDoctor;
    }

    public void setIdDoctor(int idDoctor) {
        this.idDoctor = idDoctor;
    }



    public Appointment() {
    }

    /**
     * Assigns date and duration directly, without the millisecond cut the setters apply. ID,
     * idDoctor and doctor are left unset.
     */
    public Appointment(List<Tooth> tooths, Date date, Date duration, String description, String organizer_description, Patient patient, String login, String creator, String visitPurpose ) {
        this.tooths = tooths;
        this.date = date;
        this.duration = duration;
        this.description = description;
        this.organizer_description = organizer_description;
        this.patient = patient;
        this.login = login;
        this.creator = creator;
        this.visitPurpose = visitPurpose;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public List<Tooth> getTooths() {
        return tooths;
    }

    public void setTooths(List<Tooth> tooths) {
        this.tooths = tooths;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // milisekundy sa obcinane, a ich wystapienie jest zglaszane
        if(date != null && date.getTime() % 1000 != 0 ){
            // Integer division drops the milliseconds: 12345 ms becomes 12345/1000*1000 = 12000.
            // The passed Date object itself is changed, so the caller's instance is changed too.
            date.setTime(date.getTime()/1000*1000);
            // The trap is built, setBackTrace is called, then send. The truncated value is still
            // stored below.
            SilentExceptionTrap trap = new SilentExceptionTrap("Milisekuny pojawiające się w dacie wizyty");
            trap.setBackTrace();
            trap.send();
        }
        this.date = date;
    }

    public Date getDuration() {
        return duration;
    }

    public void setDuration(Date duration) {
        // Same whole-second rule and report as setDate.
        if(duration != null && duration.getTime() % 1000 != 0 ){
            duration.setTime(duration.getTime()/1000*1000);
            SilentExceptionTrap trap = new SilentExceptionTrap("Milisekuny pojawiające się w dacie wizyty");
            trap.setBackTrace();
            trap.send();
        }
        this.duration = duration;
    }

    public String getOrganizerDescription() {
        return organizer_description;
    }

    public void setOrganizerDescription(String organizer_description) {
        this.organizer_description = organizer_description;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public UserHeader getDoctor() {
        return doctor;
    }

    public void setDoctor(UserHeader doctor) {
        this.doctor = doctor;
    }


    public boolean isVisitMode() {
        return visitMode;
    }

    public void setVisitMode(boolean visitMode) {
        this.visitMode = visitMode;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only ID, date, description and purpose are printed, one per line.
        sb.append("ID : ").append(ID).append("\n")
           .append("DATE : ").append(date).append("\n")
           .append("DESC : ").append(description).append("\n")
           .append("PURPOSE : ").append(this.visitPurpose).append("\n");
        return sb.toString();
    }

    public String getVisitPurpose() {
        return visitPurpose;
    }

    public void setVisitPurpose(String txt) {
        visitPurpose = txt;
    }

    @Override
    public int compareTo(Appointment o) {
        // If either date is null the result is 0, so such a visit counts as equal to any other
        // when sorting.
        if(this.date != null && o.date != null)
            return this.date.compareTo(o.date);
        else
            return 0;
    }
}

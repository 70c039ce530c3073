/*
 * Holds one calendar user: a name fixed at construction, plus id, login, reception flag, colour,
 * selection flag and a Scheduler, all set afterwards through setters.
 */
package caltaren.calendar.dto;

import java.awt.Color;

/**
 * Lekarz (uzytkownik) pokazywany w kalendarzu: nazwa, kolor wizyt, plan pracy i to, czy jest
 * wybrany do wyswietlania.
 */
public class CalendarUser {

    private long id;
    private String name;
    private String login;
    private boolean reception;
    private Color color;
    private boolean selected;
    private Scheduler scheduler;

    /**
     * Only the name is set here; id stays 0 and login, color and scheduler stay null until their
     * setters run.
     */
    public CalendarUser(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean isReception() {
        return reception;
    }

    public void setReception(boolean reception) {
        this.reception = reception;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public String toString() {
        // Returns just the name, so anything that shows this object as text shows the name, and
        // null when the name is null.
        return name;
    }
}

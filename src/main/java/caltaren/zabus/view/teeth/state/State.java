package caltaren.zabus.view.teeth.state;

import java.awt.Color;
import java.io.Serializable;

/**
 * Stan zeba (np. korona, proteza): nazwa i kolor, ktorym jest rysowany; id to numer wiersza
 * w bazie, null dla stanu jeszcze nie zapisanego.
 */
public class State implements Serializable {

    protected Integer id;
    protected String name;
    protected Color color;
    /**
     * Ustawiane przy zmianie stanu w tabeli opcji.
     */
    public boolean isModified;

    /**
     * Leaves id, name and color null.
     */
    public State() {
    }

    public State(String name, Color color) {
        this(null, name, color);
    }

    public State(Integer id, String name, Color color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public String toString() {
        // Swing lists and combo boxes display toString, so the name is what the user sees.
        return name;
    }
}

package caltaren.zabus.gui.component;

/**
 * Pozycja listy rozwijanej: wartosc wyswietlana przez jej toString().
 */
public class SelectItem {

    private final Object value;

    public SelectItem(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // String.valueOf gives "null" for a null value instead of throwing.
        return String.valueOf(value);
    }
}

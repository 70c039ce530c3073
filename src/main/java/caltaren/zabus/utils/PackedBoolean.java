package caltaren.zabus.utils;

/**
 * Zmienna logiczna, ktora mozna zmieniac z klas anonimowych.
 */
public class PackedBoolean {

    private boolean value;

    /**
     * A starting value is required; there is no no-argument constructor.
     */
    public PackedBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}

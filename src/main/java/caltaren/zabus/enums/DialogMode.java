package caltaren.zabus.enums;

/**
 * Tryb okna edycji: dodawanie albo zmiana.
 */
public enum DialogMode {
    /**
     * Enum constants are singletons, so modes can be compared with ==.
     */
    ADD,
    EDIT;
}

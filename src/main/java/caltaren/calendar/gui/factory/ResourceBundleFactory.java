package caltaren.calendar.gui.factory;

import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * Wspolne pakiety tekstow okna glownego, wczytywane raz przy inicjalizacji klasy.
 */
public class ResourceBundleFactory {

    /**
     * Teksty okna glownego programu (zabusView i jego akcje, naglowek pacjenta).
     */
    public static final ResourceBundle mainViewBundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/MainViewBundle",
            JComponent.getDefaultLocale());

}

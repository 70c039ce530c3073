package caltaren.calendar.gui;

import javax.swing.JLabel;

/**
 * Panel kalendarza, ktory pokazuje wlasny dymek (wspolna etykiete) nad etykietami wizyt.
 */
public interface ToolTipabled {

    /**
     * Etykieta dymka dodana do panelu; ukrywana przy menu i przy wyjsciu kursora.
     */
    public JLabel getToolTip();

}

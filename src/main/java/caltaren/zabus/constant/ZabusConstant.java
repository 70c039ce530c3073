package caltaren.zabus.constant;

import java.awt.Color;

/** Stałe aplikacji */
public class ZabusConstant {

    public final static int DEFAULT_FRAME_WIDTH = 1024;
    public final static int DEFAULT_FRAME_HEIGTH = 768;
    // szerokość miniatury
    public final static int THUMB_WIDTH = 150;
    // wysokość miniatury
    public final static int THUMB_HEIGHT = 100;
    // Liczba pozycji menu obligatoryjnych bez sub menu
    public final static int MIN_MENU_ITEMS = 7;
    // customowe menu
    public final static int CUSTOM_MENU_POS = 2;
    // menu preferencji
    public final static int PREFS_MENU_POS = 3;
    // zakładka Rekordy
    public final static int RECORDS_TAB_POS = 0;
    // zakładka Pacjenci
    public final static int PATIENT_TAB_POS = 1;
    // zakładka Harmonogram Pracy
    public final static int SCHEDULER_TAB_POS = 3;
    // zakładka Obrazy
    public final static int IMAGES_TAB_POS = 2;

    /**
     * Stored as a packed ARGB int, not as a Color.
     */
    public final static int DEFAULT_TIMETABLE_COLOR = Color.YELLOW.getRGB();

    /**
     * Not final, so it can be changed at run time.
     */
    public static boolean DEFAULT_PASSWORD_REMEMBER = false;
}

package caltaren.zabus.converter;

public class TimeConverter {

    /**
     * Godzina jako tekst "HH:00", np. 7 -> "07:00"; 24 to znowu "00:00".
     */
    public static String convertHourToString(int hour) {
        // Hours above 23 wrap, e.g. 25 gives "01:00"; negatives keep their sign.
        return String.format("%02d:00", hour % 24);
    }
}

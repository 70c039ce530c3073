package caltaren.calendar.gui.constant;

/**
 * Liczba dni w miesiacach, w kolejnosci kalendarza (ordinal() 0 to styczen). Luty ma tu 28 dni;
 * rok przestepny dolicza MonthPanel.
 */
public enum DaysInMonth {

    /**
     * Declaration order is the calendar order: getDaysForMonth indexes values() by ordinal, so
     * reordering changes every lookup.
     */
    JANUARY(31),
    FEBRUARY(28),
    MARCH(31),
    APRIL(30),
    MAY(31),
    JUNE(30),
    JULY(31),
    AUGUST(31),
    SEPTEMBER(30),
    OCTOBER(31),
    NOVEMBER(30),
    DECEMBER(31);

    private final int days;

    DaysInMonth(int pDays) {
        days = pDays;
    }

    public int getDays() {
        return days;
    }

    /**
     * @param pMonth miesiac liczony jak Calendar.MONTH (0 = styczen)
     * @return liczba dni miesiaca w roku nieprzestepnym
     */
    public static int getDaysForMonth(int pMonth) {
        // pMonth outside 0..11 throws ArrayIndexOutOfBoundsException; values() builds a new array
        // on each call.
        return values()[pMonth].getDays();
    }
}

package caltaren.zabus.utils;

/**
 * Numery recept z puli przydzielonej lekarzowi (numery w wersji 2, 22 cyfry), tak jak czytają je
 * PrescriptionController i PrescriptionSeriesController:
 * <pre>
 * cyfra  1      - zawsze 0 (addPrescriptionsNumbers składa kolejne numery od "0")
 * cyfry  2-20   - numer kolejny w serii (cyfry 3-4 to kod oddziału NFZ, getEmptyPrescription)
 * cyfra  21     - kategoria dostępności leku: 1 - Rp, 2 - Rpw
 * cyfra  22     - cyfra kontrolna
 * </pre>
 * Cyfrę kontrolną liczy się jak w numerze PESEL: suma iloczynów 21 cyfr przez wagi 1, 3, 7, 9
 * (powtarzane), cyfra kontrolna = (10 - suma mod 10) mod 10.
 * <p>
 * Kolejne numery serii tworzy PrescriptionController.addPrescriptionsNumbers: cyfry 2-20 traktuje
 * jako licznik (Long, więc bez zer wiodących), na początek daje "0", na koniec cyfrę kategorii i
 * oddaje całość do {@link #getFullNumber(String)}.
 */
public class PrescriptionNumberValidator {

    /** Długość pełnego numeru recepty. */
    public static final int NUMBER_LENGTH = 22;

    /** Kategoria dostępności "Rp" (cyfra 21 numeru równa 1). */
    private static final String CATEGORY_RP = "Rp";
    /** Kategoria dostępności "Rpw" (cyfra 21 numeru równa 2). */
    private static final String CATEGORY_RPW = "Rpw";

    /** Wagi kolejnych cyfr przy liczeniu cyfry kontrolnej. */
    private static final int[] WEIGHTS = {1, 3, 7, 9};

    private PrescriptionNumberValidator() {
    }

    /**
     * Uzupełnia numer bez cyfry kontrolnej do 21 cyfr zerami z lewej strony i dopisuje cyfrę
     * kontrolną. Przykład: "0" + 18-cyfrowy licznik + cyfra kategorii daje 20 znaków, wynik ma 22
     * cyfry.
     *
     * @param number cyfry numeru bez cyfry kontrolnej (najwyżej 21)
     * @return pełny, 22-cyfrowy numer recepty
     * @throws IllegalArgumentException gdy tekst nie składa się z samych cyfr albo ma więcej niż 21
     * cyfr
     */
    public static String getFullNumber(String number) {
        // Null input, more than 21 characters or any non-digit throws. Shorter input is padded on
        // the left.
        if (number == null || number.length() > NUMBER_LENGTH - 1 || !isDigits(number)) {
            throw new IllegalArgumentException("Niepoprawny numer recepty: " + number);
        }
        StringBuilder sb = new StringBuilder(NUMBER_LENGTH);
        // Padding comes first because each digit's weight depends on its final position. Padding
        // after the check digit would change it.
        for (int i = number.length(); i < NUMBER_LENGTH - 1; i++) {
            sb.append('0');
        }
        sb.append(number);
        // The check digit covers all 21 padded digits.
        sb.append(getControlDigit(sb));
        return sb.toString();
    }

    /**
     * Kategoria dostępności zapisana w numerze recepty.
     *
     * @param number pełny numer recepty
     * @param version wersja numeru (kategorię zapisują tylko numery w wersji 2)
     * @return "Rp", "Rpw" albo null, gdy numer nie zapisuje znanej kategorii
     */
    public static String getCategoryAvailability(String number, int version) {
        if (version != 2 || number == null || number.length() < NUMBER_LENGTH - 1) {
            return null;
        }
        // Index 20 is digit 21, the category digit.
        switch (number.charAt(NUMBER_LENGTH - 2)) {
            case '1':
                return CATEGORY_RP;
            case '2':
                return CATEGORY_RPW;
            default:
                return null;
        }
    }

    /**
     * Czy tekst jest poprawnym numerem recepty w wersji 2: 22 cyfry, pierwsza cyfra 0, znana
     * kategoria dostępności i cyfra kontrolna taka, jaką da {@link #getFullNumber(String)} (więc
     * numery z serii zapisanej od tego numeru są tymi, które wpisano).
     *
     * @param number numer do sprawdzenia (bez spacji)
     * @return true, jeśli numer jest poprawny
     */
    public static boolean isValid(String number) {
        if (number == null || number.length() != NUMBER_LENGTH || !isDigits(number)) {
            return false;
        }
        // Only numbers starting with 0 are accepted, the form getFullNumber builds.
        if (number.charAt(0) != '0') {
            return false;
        }
        if (getCategoryAvailability(number, 2) == null) {
            return false;
        }
        // A direct char comparison works because getControlDigit returns an ASCII digit.
        return getControlDigit(number.substring(0, NUMBER_LENGTH - 1)) == number.charAt(NUMBER_LENGTH - 1);
    }

    /**
     * Numer kolejny recepty (cyfry 2-20), według którego numery serii idą po sobie.
     *
     * @param number poprawny numer recepty
     * @return numer kolejny
     */
    public static long getSequenceNumber(String number) {
        // Digits 2-20, with leading zeros lost. Nineteen digits can exceed Long.MAX_VALUE, and
        // then a NumberFormatException is thrown.
        return Long.parseLong(number.substring(1, NUMBER_LENGTH - 2));
    }

    private static char getControlDigit(CharSequence digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            sum += WEIGHTS[i % WEIGHTS.length] * (digits.charAt(i) - '0');
        }
        // Example: digits 1, 2, 3 give 1*1 + 2*3 + 3*7 = 28, so the check digit is (10 - 8) % 10 =
        // 2.
        return (char) ('0' + (10 - sum % 10) % 10);
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

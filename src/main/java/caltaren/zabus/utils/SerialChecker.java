package caltaren.zabus.utils;

import caltaren.zabus.utils.logging.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Sprawdza numer seryjny (4 x 5 znakow) wobec danych licencjobiorcy.
 * <p>
 * Numer to podpis danych kluczem wydawcy licencji: 20 znakow w alfabecie Base32 Crockforda
 * (0-9 i litery bez I, L, O, U) daje liczbe 100-bitowa s, a numer jest poprawny, gdy
 * s^e mod N jest rowne skrotowi SHA-256 znormalizowanych danych (mod N). Program zna tylko
 * klucz publiczny (N, e), wiec potrafi numer sprawdzic, ale nie wystawic.
 * </p>
 * Dane sa normalizowane: bez bialych znakow na brzegach, wielokrotne odstepy jako jeden,
 * wielkie litery. Numer: bez myslnikow i odstepow, wielkie litery; O czytane jako 0, I i L
 * jako 1.
 */
public class SerialChecker {

    /**
     * Liczba znakow numeru (4 pola po 5).
     */
    public static final int SERIAL_LENGTH = 20;

    /**
     * 32 symbols, 5 bits each, so 20 characters give 100 bits.
     */
    private static final String ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    /**
     * Modul klucza publicznego wydawcy licencji (100 bitow - tyle miesci 20 znakow numeru).
     * Ta wartosc to losowa liczba, ktorej rozkladu na czynniki nikt nie zna: w tym kodzie nie ma
     * klucza prywatnego ani sposobu wystawienia numeru; wydawca licencji wstawia tu modul swojego
     * klucza.
     */
    private static final BigInteger MODULUS = new BigInteger("DE33E8BD2702D68F795C0B515", 16);

    private static final BigInteger EXPONENT = BigInteger.valueOf(65537);

    /**
     * Poprzedza dane w skrocie, zeby skrot sluzyl tylko numerom tego programu.
     */
    private static final String DIGEST_PREFIX = "licencja\n";

    /**
     * @param data dane licencjobiorcy, jak wpisane w oknie numeru seryjnego
     * @param serial numer seryjny (z myslnikami lub bez)
     * @return true, gdy numer jest podpisem tych danych
     */
    public boolean check(String data, String serial) {
        if (data == null || serial == null) {
            return false;
        }
        String normalizedData = normalizeData(data);
        if (normalizedData.isEmpty()) {
            return false;
        }
        BigInteger signature = decodeSerial(serial);
        // Zero and values not below the modulus are rejected, so each signature has one accepted
        // encoding. A value plus N would give the same power.
        if (signature == null || signature.signum() == 0 || signature.compareTo(MODULUS) >= 0) {
            return false;
        }
        BigInteger expected = digest(normalizedData);
        if (expected == null) {
            return false;
        }
        // digest() already reduces mod N, so both sides lie in 0..N-1 and can be compared with
        // equals.
        return signature.modPow(EXPONENT, MODULUS).equals(expected);
    }

    private static String normalizeData(String data) {
        // Locale.ROOT keeps upper-casing independent of the system language; a Turkish locale maps
        // i differently.
        return data.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    }

    /**
     * @return liczba zapisana w numerze albo null, gdy numer ma zla dlugosc lub obce znaki
     */
    private static BigInteger decodeSerial(String serial) {
        // Substitution runs after upper-casing, so lower-case o, i and l are mapped too. U stays
        // invalid.
        String s = serial.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT)
                .replace('O', '0').replace('I', '1').replace('L', '1');
        if (s.length() != SERIAL_LENGTH) {
            return null;
        }
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < s.length(); i++) {
            int digit = ALPHABET.indexOf(s.charAt(i));
            if (digit < 0) {
                return null;
            }
            // Most significant character first, each adding 5 bits: "01" decodes to 1, "10" to 32.
            value = value.shiftLeft(5).or(BigInteger.valueOf(digit));
        }
        return value;
    }

    private static BigInteger digest(String normalizedData) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Prefix and data are hashed as UTF-8, so accented letters give the same digest on
            // every system.
            byte[] hash = md.digest((DIGEST_PREFIX + normalizedData).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).mod(MODULUS);
        } catch (NoSuchAlgorithmException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
            return null;
        }
    }
}

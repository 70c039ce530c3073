package caltaren.zabus.utils;

/**
 * Zamiana numerów drukowanych na recepcie na treść kodu kreskowego "2 z 5 przeplatany"
 * (BarcodeInter25), który koduje tylko parzystą liczbę cyfr.
 */
public class PrescriptionNumberConverter {

    private PrescriptionNumberConverter() {
    }

    /**
     * 9-cyfrowy REGON świadczeniodawcy w postaci 14-cyfrowej: dopisane pięć zer.
     *
     * @param regon 9-cyfrowy numer REGON
     * @return 14 cyfr do kodu kreskowego
     */
    public static String convertRegon(String regon) {
        // Zeros are appended before the even-length step, so "123456789" gives "12345678900000".
        // Other lengths are not checked.
        return evenLength(digitsOnly(regon) + "00000");
    }

    /**
     * Numer prawa wykonywania zawodu do kodu kreskowego: same cyfry, przy nieparzystej liczbie cyfr
     * poprzedzone zerem (np. 7-cyfrowy numer daje 8 cyfr).
     *
     * @param licenseNumber numer prawa wykonywania zawodu
     * @return parzysta liczba cyfr do kodu kreskowego
     */
    public static String convertLicenseNumber(String licenseNumber) {
        return evenLength(digitsOnly(licenseNumber));
    }

    private static String evenLength(String digits) {
        // A leading zero is added only for an odd digit count.
        return digits.length() % 2 != 0 ? "0" + digits : digits;
    }

    private static String digitsOnly(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                // Spaces, dashes and letters are dropped.
                if (Character.isDigit(text.charAt(i))) {
                    sb.append(text.charAt(i));
                }
            }
        }
        return sb.toString();
    }
}

package caltaren.zabus.view.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Klasa pomocnicza do operacji na dokumentach Swing.
 *
 */
public class DocumentUtils {

    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola imienia pacjenta.
     */
    public static final int MAX_NAME_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nazwiska pacjenta.
     */
    public static final int MAX_SURNAME_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nazwy ulicy.
     */
    public static final int MAX_STREET_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nazwy miejscowosci.
     */
    public static final int MAX_CITY_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola numeru telefonu.
     */
    public static final int MAX_PHONE_LENGTH = 20;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nazw chorob serca.
     */
    public static final int MAX_HEARTHSICKNES_LENGTH = 200;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola adresu email.
     */
    public static final int MAX_EMAIL_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola numeru PESEL.
     */
    public static final int MAX_PESEL_LENGTH = 11;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola numeru licencji.
     */
    public static final int MAX_LICENSE_NUMBER_LENGTH = 7;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola specjalizacji lekarza.
     */
    public static final int MAX_SPECIALIZATION_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola kodu miejscowosci.
     */
    public static final int MAX_CITYCODE_LENGTH = 6;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola loginu uzytkownika.
     */
    public static final int MAX_LOGIN_LENGTH = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola hasla uzytkownika.
     */
    public static final int MAX_PASSWORD_LENGTH = 32;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola imienia uzytkownika.
     */
    public static final int MAX_USER_FIRSTNAME = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nazwiska uzytkownika.
     */
    public static final int MAX_USER_LASTNAME = 50;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola Nipu firmy.
     */
    public static final int MAX_NIP_LENGTH = 10;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola Regon firmy.
     */
    public static final int MAX_REGON_LENGTH = 20;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nr umowy NFZ.
     */
    public static final int  MAX_NR_UMOWY_NFZ= 30;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola nazwy strony firmy - WWW.
     */
    public static final int MAX_WEB_PAGE_LENGTH = 128;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola kodu wczasów.
     */
    public static final int MAX_RESORT_CODE_LENGTH = 128;
    /**
     * Maksymalna dlugosc wprowadzanego tekstu dla pola celu wizyty.
     */
    public static final int MAX_VISIT_PURPOSE_LENGTH = 128;

    /**
     * Holds only constants and nested filters, so it is never instantiated.
     */
    private DocumentUtils() {
    }

    /**
     * Klasa pomocnicza ograniczajaca do pola do tylko cyfr.
     */
    public static class OnlyNumbersFilter extends DocumentFilter {
        /**
         * An empty string has no non-digits and passes.
         */
        private boolean containsNonDigits(String string) {
            // Null is treated as digit-only so clearing the field passes.
            if (string == null) {
                return false;
            }
            char charTab[] = string.toCharArray();
            boolean hasNonDigits = false;

            for (int i = 0; i < charTab.length; i++) {
                // Character.isDigit accepts any Unicode digit, not just ASCII 0-9.
                if (!Character.isDigit(charTab[i])) {
                    hasNonDigits = true;
                    break;
                }
            }

            return hasNonDigits;
        }

        @Override
        public void insertString(FilterBypass fb, int offset,
                String string, AttributeSet attr)
                throws BadLocationException {
            if (!containsNonDigits(string)) {
                super.insertString(fb, offset, string, attr);
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length,
                String text, AttributeSet attrs)
                throws BadLocationException {

            // Replacing with an empty text still passes, so deletions through replace work.
            if (!containsNonDigits(text)) {
                super.replace(fb, offset, length, text, attrs);
            }
        }
    }

    /**
     * Caps the document length at maxLength, cutting overlong input to fit; optionally capitalizes
     * the first character typed into an empty field.
     */
    public static class LengthFilter extends DocumentFilter {

        int maxLength;
        boolean uppercase;

        public LengthFilter(int length) {
            this.maxLength = length;
            this.uppercase = false;
        }

        public LengthFilter(int length, boolean uppercase) {
            this.maxLength = length;
            this.uppercase = uppercase;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                throws BadLocationException {
            int docLength = fb.getDocument().getLength();
            int stringLength = (string == null) ? 0 : string.length();
            // Capitalizing only when the document is empty keeps later typing untouched; an empty
            // string here would throw on charAt(0).
            if (uppercase && docLength == 0 && string != null) {
                string = Character.toUpperCase(string.charAt(0)) + string.substring(1, string.length());
            }
            // Strict less-than sends input that exactly fills the field to the truncating branch,
            // where the substring still takes it whole, e.g. max 6, doc 4, input 2 gives
            // substring(0, 2).
            if (docLength + stringLength < maxLength) {
                super.insertString(fb, offset, string, attr);
            } else {
                // If the document already holds maxLength characters or more, this is an empty or
                // negative substring; negative throws. A null string with a full document throws
                // too.
                super.insertString(fb, offset, string.substring(0, maxLength - docLength), attr);
            }

        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            // The replaced range is subtracted first because it will be removed, e.g. doc 10,
            // replacing 3 leaves 7 counted against maxLength.
            int docLength = fb.getDocument().getLength() - length;
            int textLength = (text == null) ? 0 : text.length();
            // Here docLength is the length after removal, so replacing the whole text also
            // capitalizes.
            if (uppercase && docLength == 0 && text != null && text.length() > 0) {
                text = Character.toUpperCase(text.charAt(0)) + text.substring(1, text.length());
            }
            if (docLength + textLength < maxLength) {
                super.replace(fb, offset, length, text, attrs);
            } else {
                // A null text reaching this branch throws NullPointerException.
                super.replace(fb, offset, length, text.substring(0, maxLength - docLength), attrs);
            }
        }
    }

    /**
     * Combines digit-only checking with the length cap; non-digit input is rejected whole before
     * any truncation.
     */
    public static class OnlyNumbersLengthFilter extends DocumentFilter {

        int maxLength;

        public OnlyNumbersLengthFilter(int length) {
            this.maxLength = length;
        }

        private boolean containsNonDigits(String string) {
            // Null is treated as digit-only so the length logic below handles it.
            if (string == null) {
                return false;
            }
            char charTab[] = string.toCharArray();
            boolean hasNonDigits = false;

            for (int i = 0; i < charTab.length; i++) {
                if (!Character.isDigit(charTab[i])) {
                    hasNonDigits = true;
                    break;
                }
            }

            return hasNonDigits;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                throws BadLocationException {
            if (!containsNonDigits(string)) {
                int docLength = fb.getDocument().getLength();
                int stringLength = (string == null) ? 0 : string.length();
                if (docLength + stringLength < maxLength) {
                    super.insertString(fb, offset, string, attr);
                } else {
                    // Pasting digits that overflow keeps only the leading ones, e.g. max 11, doc
                    // 9, paste 5 digits keeps 2.
                    super.insertString(fb, offset, string.substring(0, maxLength - docLength), attr);
                }
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            if (!containsNonDigits(text)) {
                // Counts the length after the selected range is removed, as in LengthFilter.
                int docLength = fb.getDocument().getLength() - length;
                int textLength = (text == null) ? 0 : text.length();

                if (docLength + textLength < maxLength) {
                    super.replace(fb, offset, length, text, attrs);
                } else {
                    super.replace(fb, offset, length, text.substring(0, maxLength - docLength), attrs);
                }
            }
        }
    }
}

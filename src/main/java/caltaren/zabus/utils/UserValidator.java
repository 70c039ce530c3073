package caltaren.zabus.utils;

import java.util.regex.Pattern;

/**
 * Sprawdza poprawnosc danych uzytkownika programu.
 */
public class UserValidator {

    /**
     * Login: od 1 do 50 liter (takze polskich), cyfr, kropek, podkreslen, myslnikow lub znakow @, bez
     * odstepow.
     */
    private static final Pattern LOGIN_PATTERN = Pattern.compile("[\\p{L}\\p{Nd}._@-]{1,50}");

    private UserValidator() {
    }

    /**
     * @param name login, jak wpisany
     * @return true, gdy login ma dozwolona postac
     */
    public static boolean validateName(String name) {
        // matches() requires the whole login to fit, so a single space or a 51st character rejects
        // it.
        return name != null && LOGIN_PATTERN.matcher(name).matches();
    }
}

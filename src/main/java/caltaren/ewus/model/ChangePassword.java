package caltaren.ewus.model;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Obiekt hasła.
 *
 */
public class ChangePassword {

    /**
     * Nowe hasło.
     */
    private final String newPassword;

    /**
     * Generator liczb losowych.
     */
    private Random rand = new SecureRandom();

    /**
     * Literał oznaczony jako mała litera.
     */
    public static final int LETTER = 1;
    /**
     * Literał oznaczony jako duża litera.
     */
    public static final int CAPITAL_LETTER = 2;
    /**
     * Literał oznaczony jako cyfra.
     */
    public static final int NUMBER = 4;
    /**
     * Literał oznaczony jako znak specjalny.
     */
    public static final int SPECIAL_CHARACTER = 8;

    /**
     * Konstruktor.
     *
     * @param length docelowa długość hasła
     * @param specifiers literały, które powinno zawierać hasło
     */
    public ChangePassword(int length, int specifiers) {
        // Each set flag adds a lookahead to the pattern, and passwords are generated until one
        // holds every required kind. Length must be at least 1 and at least the number of set
        // flags, or no candidate can ever match.
        String regex = createRegexString(specifiers);
        String pass = null;
        do {
            pass = generatePassword(length, specifiers);
        } while (pass.matches(regex) == false);
        this.newPassword = pass;

    }

    /**
     * Generuje nowe hasło.
     *
     * @param length długość hasła
     * @param specifiers wzór hasła
     * @return wygenerowne nowe hasło
     */
    private String generatePassword(int length, int specifiers) {
        StringBuilder pass = new StringBuilder();
        for (int i = 0; i < length; i++) {
            pass.append(getChar(specifiers));
        }
        return pass.toString();
    }

    /**
     * Tworzy wyrażenie regularne dla hasła.
     *
     * @param flags literały, które powinno zawierać hasło
     * @return wygenerowane wyrażenie regularne
     */
    private String createRegexString(int flags) {
        StringBuilder regex = new StringBuilder("^");
        if ((flags & LETTER) == LETTER) {
            regex.append("(?=.*[a-z])");
        }
        if ((flags & CAPITAL_LETTER) == CAPITAL_LETTER) {
            regex.append("(?=.*[A-Z])");
        }
        if ((flags & NUMBER) == NUMBER) {
            regex.append("(?=.*\\d)");
        }
        if ((flags & SPECIAL_CHARACTER) == SPECIAL_CHARACTER) {
            // \W matches any non-word character, and every character in the '!' to '/' range is
            // one.
            regex.append("(?=.*\\W)");
        }
        // ".+" rejects the empty string, so a length of 0 never matches.
        regex.append(".+$");
        return regex.toString();
    }

    /**
     * Generuje pojedynczy znak hasła.
     *
     * @param flags literały, które powinno zawierać hasło
     * @return wygenerowany znak
     */
    private char getChar(int flags) {
        boolean[] permissions = {(flags & LETTER) == LETTER,
            (flags & CAPITAL_LETTER) == CAPITAL_LETTER,
            (flags & NUMBER) == NUMBER,
            (flags & SPECIAL_CHARACTER) == SPECIAL_CHARACTER};
        // A random kind is drawn again until it is allowed, so each allowed kind is equally
        // likely. At least one of the four low bits must be set.
        int letter = rand.nextInt(permissions.length);
        while (permissions[letter] == false) {
            letter = rand.nextInt(permissions.length);
        }
        // letter is the index of an allowed character type:
        // 0 - lowercase, 1 - uppercase, 2 - digit, 3 - special character
        int zero = 97;
        // The ranges are inclusive through the "+ 1" below: 'z' - 'a' = 25 gives 26 letters (case
        // 1 keeps this span for 'A' to 'Z'), 9 gives 10 digits, and '/' - '!' = 14 gives 15
        // symbols.
        int lengthOfAllowedSigns = 'z' - 'a';

        switch (letter) {
            case 1:
                zero = 'A';
                break;
            case 2:
                zero = '0';
                lengthOfAllowedSigns = '9' - '0';
                break;
            case 3:
                zero = '!';
                lengthOfAllowedSigns = '/' - '!';
                break;
        }

        return (char) (zero + rand.nextInt(1 + lengthOfAllowedSigns));

    }

    /**
     * Nowe hasło.
     *
     * @return nowe hasło
     */
    public String getNewPassword() {
        return this.newPassword;
    }
}

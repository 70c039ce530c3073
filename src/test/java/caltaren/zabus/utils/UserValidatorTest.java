/*
 * Checks which login strings UserValidator.validateName accepts: letters including Polish ones,
 * digits, dot, hyphen, underscore and at-sign pass, while empty, null, spaces, other symbols and
 * more than 50 characters are refused.
 */
package caltaren.zabus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Postac loginu, ktora sprawdzaja okna uzytkownikow (AddUserDialog, EditUserDialog, kreator).
 */
public class UserValidatorTest {

    @Test
    public void loginForm() {
        assertTrue(UserValidator.validateName("admin"));
        assertTrue(UserValidator.validateName("ewa.lis-2@gabinet_1"));
        assertTrue(UserValidator.validateName("łucja"));
        // Exactly 50 characters is accepted; the 51-character string below is refused.
        assertTrue(UserValidator.validateName("a234567890123456789012345678901234567890123456789b"));
        assertFalse("pusty", UserValidator.validateName(""));
        assertFalse("brak", UserValidator.validateName(null));
        assertFalse("odstep", UserValidator.validateName("ewa lis"));
        assertFalse("odstep na koncu", UserValidator.validateName("ewa "));
        assertFalse("znak spoza zbioru", UserValidator.validateName("ewa;lis"));
        assertFalse("ponad 50 znakow", UserValidator.validateName("a2345678901234567890123456789012345678901234567890c"));
    }
}

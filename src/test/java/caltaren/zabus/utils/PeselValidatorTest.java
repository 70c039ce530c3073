package caltaren.zabus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Regula PESEL, z ktorej korzysta okno pacjenta (odrzucenie numeru, data urodzenia z numeru).
 */
public class PeselValidatorTest {

    /**
     * Dates are formatted in the default zone. getBirthDate is expected to give midnight of that
     * day, so the formatted day matches the digits.
     */
    @Test
    public void validNumbersAndTheirBirthDates() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertTrue(PeselValidator.isValid("44051401359"));
        assertEquals("1944-05-14", day.format(PeselValidator.getBirthDate("44051401359")));
        // Stulecie w miesiacu: +20 to lata 2000-2099; 29 lutego tylko w roku przestepnym.
        assertTrue(PeselValidator.isValid("04222900014"));
        assertEquals("2004-02-29", day.format(PeselValidator.getBirthDate("04222900014")));
        // Month 92 is December plus 80, the offset that makes the expected year fall in the 1800s.
        // Only the date is checked here, not the check digit.
        assertEquals("1885-12-31", day.format(PeselValidator.getBirthDate("85923100000")));
    }

    @Test
    public void wrongNumbersAreRefused() {
        assertFalse("cyfra kontrolna", PeselValidator.isValid("44051401358"));
        assertFalse("za krotki", PeselValidator.isValid("4405140135"));
        assertFalse("nie cyfry", PeselValidator.isValid("4405140135a"));
        assertFalse("pusty", PeselValidator.isValid(""));
        // Zgodna cyfra kontrolna, ale 29 lutego 2002 i 1900 nie istnieje.
        assertFalse(PeselValidator.isValid("02222900010"));
        // Month 02 with no offset means 1900. That year is not leap because it divides by 100 but
        // not by 400.
        assertFalse(PeselValidator.isValid("00022900010"));
        // Too short a number with month 13 gives null from getBirthDate rather than an exception.
        assertNull(PeselValidator.getBirthDate("441314"));
    }
}

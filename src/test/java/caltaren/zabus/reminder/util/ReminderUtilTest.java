/*
 * Checks three ReminderUtil rules without a database: whether the current time falls within a
 * send-hours window, whether a patient can get an SMS reminder, and how prepareMessage fills a
 * template from a patient and a visit date. The windows are built relative to the current time
 * with minutesFromNow.
 */
package caltaren.zabus.reminder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.dao.Patient;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Reguly przypomnien: godziny wysylki, zgoda pacjenta na sms, pola szablonu wiadomosci.
 */
public class ReminderUtilTest {

    @Test
    public void sendHours() {
        assertTrue("teraz w oknie", ReminderUtil.checkSendHours(minutesFromNow(-60), minutesFromNow(60)));
        assertFalse("okno pozniej", ReminderUtil.checkSendHours(minutesFromNow(60), minutesFromNow(120)));
        assertFalse("okno wczesniej", ReminderUtil.checkSendHours(minutesFromNow(-120), minutesFromNow(-60)));
        // poczatek po koncu: okno przez polnoc, obejmuje wszystko poza przerwa miedzy nimi
        assertTrue(ReminderUtil.checkSendHours(minutesFromNow(-60), minutesFromNow(-120)));
        // Start an hour ahead and end an hour ago: now lies in the gap between them, so false.
        assertFalse(ReminderUtil.checkSendHours(minutesFromNow(60), minutesFromNow(-60)));
    }

    @Test
    public void smsNeedsConsentAndPhone() {
        Patient p = new Patient();
        p.setPhoneNumber("600100200");
        assertFalse("bez zgody", ReminderUtil.isPatientSmsReminderAvailable(p));
        p.setReminderSms(true);
        assertTrue(ReminderUtil.isPatientSmsReminderAvailable(p));
        // A blank phone number counts as none.
        p.setPhoneNumber(" ");
        assertFalse("bez telefonu", ReminderUtil.isPatientSmsReminderAvailable(p));
        // A null patient gives false.
        assertFalse(ReminderUtil.isPatientSmsReminderAvailable(null));
    }

    @Test
    public void messageFields() {
        Patient p = new Patient();
        p.setFirstName("Jan");
        p.setLastName("Kowalski");
        Date visit = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30).getTime();
        // Template spaces at both ends are absent from the expected result, so the output is
        // trimmed.
        String template = " ${imie} ${nazwisko}: ${data} ${czas}, ostatnio ${dataOstWizyty} (${czasPowiadamiania}) ";
        p.setRemindOldTime("3 months");
        // Without a last visit date ${dataOstWizyty} becomes Nigdy, and "3 months" prints as 3
        // mies.
        assertEquals("Jan Kowalski: 05-03-2024 14:30, ostatnio Nigdy (3 mies.)",
                ReminderUtil.prepareMessage(template, p, visit));
        p.setLastVisitDate(new GregorianCalendar(2023, Calendar.DECEMBER, 1).getTime());
        p.setRemindOldTime("6 months");
        // With a null visit date ${data} and ${czas} stay unreplaced, while the last visit date is
        // printed dd-MM-yyyy.
        assertEquals("Jan Kowalski: ${data} ${czas}, ostatnio 01-12-2023 (6 mies.)",
                ReminderUtil.prepareMessage(template, p, null));
    }

    private static Date minutesFromNow(int minutes) {
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }
}

package caltaren.zabus.reminder.util;

import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabaseUtils;
import caltaren.zabus.dao.Patient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Wspólne reguły przypomnień: wypełnianie szablonów wiadomości, godziny wysyłki i zgoda pacjenta
 * na przypomnienia sms.
 *
 * Pola szablonu: ${imie}, ${nazwisko}, ${data} (dd-MM-yyyy), ${czas} (HH:mm),
 * ${czasPowiadamiania} i ${dataOstWizyty} (tylko gdy znany jest pacjent).
 */
public class ReminderUtil
{
    private static final String DATE_PATTERN = "dd-MM-yyyy";
    private static final String TIME_PATTERN = "HH:mm";

    private ReminderUtil()
    {
    }

    /**
     * Sprawdza, czy bieżąca godzina mieści się w oknie wysyłki (włącznie z granicami). Liczą się
     * tylko godzina i minuta obu dat; okno, którego początek jest późniejszy niż koniec, przechodzi
     * przez północ (np. 22:00 - 06:00).
     * @param pBegin godzina rozpoczęcia wysyłki
     * @param pEnd godzina zakończenia wysyłki
     * @return true, jeśli teraz wolno wysyłać
     */
    public static boolean checkSendHours(Date pBegin, Date pEnd)
    {
        // Seconds are dropped, so at 06:00:59 a window ending at 06:00 is still open.
        int now = minutesOfDay(new Date());
        int begin = minutesOfDay(pBegin);
        int end = minutesOfDay(pEnd);
        // For example, 08:00-16:00 is 480-960 and now must lie between them.
        if (begin <= end)
        {
            return now >= begin && now <= end;
        }
        // A window across midnight, for example 22:00-06:00 (1320 and 360): 23:30 gives 1410 and
        // 05:00 gives 300, and both count.
        return now >= begin || now <= end;
    }

    /**
     * Wypełnia szablon danymi wiersza zapytania o wizytę (kolumny firstname, lastname, data).
     * @param pTemplate szablon wiadomości
     * @param pRs wiersz z danymi wizyty i pacjenta
     * @return gotowa wiadomość
     */
    public static String prepareMessage(String pTemplate, ResultSet pRs) throws SQLException, ParseException
    {
        Date date;
        // SQLite keeps the visit time as text, so it is parsed with the shared timestamp format.
        if (Database.getInstance().isSQLite())
        {
            String data = pRs.getString("data");
            // A null visit date leaves ${data} and ${czas} in the message as they are.
            date = data != null ? Database.getTimestampFormat().parse(data) : null;
        }
        else
        {
            date = pRs.getTimestamp("data");
        }
        return fill(pTemplate, pRs.getString("firstname"), pRs.getString("lastname"), date);
    }

    /**
     * Wypełnia szablon danymi pacjenta i podaną datą wizyty.
     * @param pTemplate szablon wiadomości
     * @param pPatient pacjent
     * @param pDate data wizyty (dla ${data} i ${czas})
     * @return gotowa wiadomość
     */
    public static String prepareMessage(String pTemplate, Patient pPatient, Date pDate)
    {
        String msg = fill(pTemplate, pPatient.getFirstName(), pPatient.getLastName(), pDate);
        // Without a reminder interval, ${czasPowiadamiania} stays in the text.
        if (pPatient.getRemindOldTime() != null)
        {
            msg = msg.replace("${czasPowiadamiania}", DatabaseUtils.translateInterval(pPatient.getRemindOldTime()));
        }
        if (pPatient.getLastVisitDate() != null)
        {
            msg = msg.replace("${dataOstWizyty}", new SimpleDateFormat(DATE_PATTERN).format(pPatient.getLastVisitDate()));
        }
        else
        {
            // A patient with no earlier visit gets "Nigdy" in place of the date.
            msg = msg.replace("${dataOstWizyty}", "Nigdy");
        }
        return msg;
    }

    /**
     * Czy pacjentowi można wysłać przypomnienie sms: zgodził się na nie i ma numer telefonu.
     * @param pPatient pacjent (może być null)
     * @return true, jeśli przypomnienie sms jest dostępne
     */
    public static boolean isPatientSmsReminderAvailable(Patient pPatient)
    {
        // Blank or whitespace-only numbers count as missing.
        return pPatient != null
                && pPatient.isReminderSms()
                && pPatient.getPhoneNumber() != null
                && !pPatient.getPhoneNumber().trim().isEmpty();
    }

    private static String fill(String pTemplate, String pFirstName, String pLastName, Date pDate)
    {
        // A null template gives an empty message and not an exception.
        String msg = pTemplate != null ? pTemplate.trim() : "";
        msg = msg.replace("${imie}", pFirstName != null ? pFirstName : "");
        msg = msg.replace("${nazwisko}", pLastName != null ? pLastName : "");
        // Without a date, the ${data} and ${czas} placeholders are left in the text.
        if (pDate != null)
        {
            msg = msg.replace("${data}", new SimpleDateFormat(DATE_PATTERN).format(pDate));
            msg = msg.replace("${czas}", new SimpleDateFormat(TIME_PATTERN).format(pDate));
        }
        return msg;
    }

    /**
     * Uses the default time zone. For example, 14:35 gives 14 * 60 + 35 = 875.
     */
    private static int minutesOfDay(Date pDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(pDate);
        // The value is always between 0 and 1439.
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }
}

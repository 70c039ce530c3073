/*
 * Exercises the reminder chain end to end against a GreenMail SMTP server on a dynamic port and an
 * SMS gateway stub, with a SQLite database in a temporary folder. setUp loads the remote options
 * and starts both servers. The test points SysOptions at the stub and the mail account, then adds
 * two patients with a visit tomorrow at 10:00, only one of them with consent. configure copies
 * options and send hours into the SendMail and SendSMS singletons, and sendPass runs one round of
 * ReminderMail and ReminderSMS directly. A pass outside the hours must send nothing; then
 * ReminderThread runs until both servers got a message, is stopped, and one more pass must not add
 * a second SMS or mail.
 */
package caltaren.zabus.reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.stubs.sms.SmsGatewayStub;
import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.persistence.SysOptions;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Przypomnienia o jutrzejszej wizycie: watek ReminderThread (ReminderSMS/SendSMS przez zastepcza
 * bramke sms, ReminderMail/SendMail przez lokalny serwer SMTP), poza godzinami wysylki nic, raz
 * wyslane nie ida drugi raz, pacjent bez zgody nic nie dostaje.
 */
public class ReminderThreadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both servers are started in setUp and stopped in tearDown after the reminder thread.
     */
    private GreenMail smtp;
    private SmsGatewayStub gateway;

    @Before
    public void setUp() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        SysOptions.getInstance().loadRemoteProps();
        // A dynamic port avoids clashes; the port actually chosen is read back into the email
        // options.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        // Login and password match the email options the test sets.
        smtp.setUser("gabinet@localhost", "gabinet", "tajne");
        smtp.start();
        gateway = new SmsGatewayStub(0, null);
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the thread also when the test failed before reaching its own stopThread call.
        ReminderThread.stopThread(true);
        smtp.stop();
        gateway.stop();
        TestDatabase.close(null);
    }

    @Test
    public void remindsTomorrowsVisitOnceBySmsAndEmail() throws Exception {
        SysOptions o = SysOptions.getInstance();
        // -1 goes with the stub's URL template below, the same case configure reproduces.
        o.setSmsServer(-1);
        o.setSmsUrl(gateway.getUrlTemplate());
        // The template contains Polish letters; the expected SMS has ń written as n, while the
        // mail keeps it.
        o.setNotifySmsText("Dzień dobry ${imie}, wizyta ${data} o godz. ${czas}.");
        o.setEmailHost("localhost");
        o.setEmailPort(smtp.getSmtp().getPort());
        o.setEmailLogin("gabinet");
        o.setEmailPass("tajne");
        o.setEmailSender("gabinet@localhost");
        o.setNotifyEmailTitle("Przypomnienie o wizycie");
        o.setNotifyEmailText("Dzień dobry ${imie} ${nazwisko}, zapraszamy ${data} o godz. ${czas}.");
        Calendar visit = Calendar.getInstance();
        visit.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow at 10:00; seconds and milliseconds stay as they were now, and ${czas} shows
        // only hours and minutes.
        visit.set(Calendar.HOUR_OF_DAY, 10);
        visit.set(Calendar.MINUTE, 0);
        // Both patients have the same visit time; Anna has no consent, so nothing may reach her
        // number or address.
        addVisit(addPatient("Jan", "Kowalski", "600100200", true), visit.getTime());
        addVisit(addPatient("Anna", "Nowak", "600300400", false), visit.getTime());
        // The expected ${data} value, in the dd-MM-yyyy form the reminders print.
        String day = new SimpleDateFormat("dd-MM-yyyy").format(visit.getTime());

        // poza godzinami wysylki nic nie wychodzi
        configure(o, minutesFromNow(120), minutesFromNow(180));
        // With hours from now+120 to now+180 minutes the current time falls outside both windows.
        sendPass();
        assertEquals(0, gateway.getMessages().size());
        assertEquals(0, smtp.getReceivedMessages().length);

        // A window from an hour ago to an hour ahead contains now.
        configure(o, minutesFromNow(-60), minutesFromNow(60));
        // Runs the real thread instead of sendPass; the loop below polls every 200 ms for up to 30
        // seconds until at least one SMS and one mail have arrived.
        ReminderThread.startThread(true, true);
        long end = System.currentTimeMillis() + 30000;
        while ((gateway.getMessages().isEmpty() || smtp.getReceivedMessages().length == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // Stopped before the extra pass, so the counts below hold what the thread sent plus
        // anything that pass adds.
        ReminderThread.stopThread(true);
        sendPass(); // juz wyslane: drugi przebieg nic nie dodaje

        // A single SMS after both the thread run and the extra pass shows neither a repeat send
        // nor a message to Anna.
        assertEquals(1, gateway.getMessages().size());
        assertEquals("600100200", gateway.getMessages().get(0).getRecipient());
        assertEquals("Dzien dobry Jan, wizyta " + day + " o godz. 10:00.", gateway.getMessages().get(0).getText());
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        // The address addPatient built from the lower-cased first name.
        assertArrayEquals(new Address[]{new InternetAddress("jan@localhost")}, mails[0].getAllRecipients());
        assertEquals("Przypomnienie o wizycie", mails[0].getSubject());
        // The failure message shows the raw body as GreenMailUtil reads it.
        assertTrue(GreenMailUtil.getBody(mails[0]), mails[0].getContent().toString()
                .contains("Dzień dobry Jan Kowalski, zapraszamy " + day + " o godz. 10:00."));
    }

    /** Jak zabusView.configureEmailSms dla wlasnej bramki sms (smsserver = -1). */
    private static void configure(SysOptions o, Date start, Date end) {
        // SMS and email use the same window.
        o.setSendSmsStartHour(start);
        o.setSendSmsEndHour(end);
        o.setSendEmailStartHour(start);
        o.setSendEmailEndHour(end);
        SendMail sendMail = SendMail.getInstance();
        sendMail.setSmtpHostName(o.getEmailHost());
        sendMail.setSmtpAuthUser(o.getEmailLogin());
        sendMail.setSmtpAuthPasswd(o.getEmailPass());
        sendMail.setSender(o.getEmailSender());
        sendMail.setPort(o.getEmailPort());
        sendMail.config(o);
        sendMail.setSendHours(o.getSendEmailStartHour(), o.getSendEmailEndHour());
        SendSMS sendSms = SendSMS.getInstance();
        sendSms.setUrl(o.getSmsUrl());
        sendSms.setSMSSerwer(null);
        sendSms.setSendHours(o.getSendSmsStartHour(), o.getSendSmsEndHour());
        sendSms.config(o);
    }

    /** Jeden przebieg petli ReminderThread (okno: 2 dni naprzod, jak domyslne opcje). */
    private static void sendPass() {
        // The window ends two days from now, so tomorrow's visit falls inside it.
        Calendar window = Calendar.getInstance();
        window.add(Calendar.DAY_OF_MONTH, 2);
        ReminderMail.getInstance().sendRemindMail(window.getTime());
        ReminderSMS.getInstance().sendRemindSMS(window.getTime());
    }

    private static Date minutesFromNow(int minutes) {
        // The multiplication is done in long, so large minute counts do not overflow int.
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }

    private static Patient addPatient(String firstName, String lastName, String phone, boolean consent) throws Exception {
        Patient p = new Patient();
        p.setFirstName(firstName);
        p.setLastName(lastName);
        p.setPhoneNumber(phone);
        // Address from the lower-cased first name: Jan gives jan@localhost.
        p.setEmail(firstName.toLowerCase() + "@localhost");
        // One flag grants or denies both SMS and email reminders.
        p.setReminderSms(consent);
        p.setReminderEmail(consent);
        // The patient number is the next free number the controller reports.
        p.setNr(PatientController.getInstance().getNextPatienetNr());
        p.setLogin("admin");
        p.setID(PatientController.getInstance().addPatient(p));
        return p;
    }

    private static void addVisit(Patient patient, Date date) throws Exception {
        Appointment a = new Appointment(null, date, new Date(date.getTime() + 30 * 60000L), "kontrola",
                "", patient, "admin", "admin", "kontrola");
        a.setVisitMode(true);
        // Checks the insert's result here, so a failed insert fails at once instead of showing up
        // as a missing reminder.
        assertTrue(AppointmentController.getInstance().addAppointment(a) > 0);
    }
}

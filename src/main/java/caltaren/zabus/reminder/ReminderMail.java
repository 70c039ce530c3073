/*
 * Sends due appointment reminder emails, one pass per call, and is called from ReminderThread's
 * polling loop. A lazily created singleton keeps the Database and AppointmentController instances
 * and picks the SQLite or PostgreSQL form of one query. For each matching appointment it fills the
 * configured message template, sends it through SendMail and flags the appointment so later passes
 * skip it. A mail error on one appointment is logged and shown in the view without stopping the
 * pass.
 */
package caltaren.zabus.reminder;

import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Database;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;

public class ReminderMail {
    /**
     * SQLite form: times are bound as formatted strings and flags are compared with '1' and '0';
     * the loop below reads email and appointmentid from these columns.
     */
    private final String GetAppointmentsDateQuery = "SELECT a.appointmentid, a.data, p.email, p.firstname, p.lastname FROM \"appointment\" a JOIN \"patient\" p ON p.patientid = a.patientid WHERE a.data > ? AND a.data < ? AND p.reminderemail = '1' AND a.reminder_email_sent = '0'";
    private final String GetAppointmentsDateQueryPostgres = "SELECT a.appointmentid, a.data, p.email, p.firstname, p.lastname FROM \"appointment\" a JOIN \"patient\" p ON p.patientid = a.patientid WHERE a.data > ? AND a.data < ? AND p.reminderemail = true AND a.reminder_email_sent = false";
    private static ReminderMail instance;
    private static Database dbInstance;
    private static AppointmentController appCtrlInstance;
    private static final Logger LOGGER = Log.getLogger();


    /**
     * Runs once, on the first getInstance call, and fills the static dependency fields that
     * sendRemindMail uses.
     */
    private ReminderMail() {
        dbInstance = Database.getInstance();
        appCtrlInstance = AppointmentController.getInstance();
    }

    public static ReminderMail getInstance() {
        if (instance == null) {
            instance = new ReminderMail();
        }
        return instance;
    }

    public void sendRemindMail(java.util.Date pDate) {
        if (!SendMail.getInstance().checkSendHours()) {
            return;
        }

        // The window starts at now plus 15 minutes and ends at pDate, both exclusive. For example,
        // at 10:00 with pDate 12:00 only appointments strictly between 10:15 and 12:00 qualify.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 15);
        try {
            PreparedStatement ps;
            if (dbInstance.isSQLite()) {
                ps = dbInstance.getConnection().prepareStatement(GetAppointmentsDateQuery);
                ps.setString(1, Database.getTimestampFormat().format(cal.getTime()));
                ps.setString(2, Database.getTimestampFormat().format(pDate));
            } else {
                ps = dbInstance.getConnection().prepareStatement(GetAppointmentsDateQueryPostgres);
                ps.setTimestamp(1, new Timestamp(cal.getTime().getTime()));
                ps.setTimestamp(2, new Timestamp(pDate.getTime()));
            }

            ResultSet rs = ps.executeQuery();
            SendMail sendMail = SendMail.getInstance();
            while (rs.next()) {
                try {
                    String message = ReminderUtil.prepareMessage(sendMail.getNotifyMsg(), rs);
                    // The flag is set only when sendMail returns true, so a false result leaves
                    // the appointment eligible for the next pass.
                    if (sendMail.sendMail(rs.getString("email"), sendMail.getNotifyTitle(), message)) {
                        appCtrlInstance.updateReminderEmailSent(rs.getInt("appointmentid"), true);
                    }
                } catch (MessagingException ex) {
                    String error = "Error during sending email for apointment id: " + rs.getInt("appointmentid");
                    LOGGER.log(Level.SEVERE, error, ex);
                    ZabusControler.getInstance().getZabusView()
                            .addNotifyMessage(new Date(), ex, NotifyErrorType.EmailError, ErrorType.EmailMessaging);
                }
            }
            rs.close();
            ps.close();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Error during getting appointments for email sending", ex);
            ZabusControler.getInstance().getZabusView()
                    .addNotifyMessage(new Date(), ex, NotifyErrorType.DbError, ErrorType.EmaillOther);
        }
    }
}

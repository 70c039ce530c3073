/*
 * Sends due appointment reminder SMS messages, one pass per call, and is called from
 * ReminderThread's polling loop. A lazily created singleton holds the Database and
 * AppointmentController instances and picks the SQLite or PostgreSQL query. For each matching
 * appointment it builds the message from SendSMS's template and passes it through StringConverter.
 * It then optionally removes an SMS queued on the gateway, sends the message and flags the
 * appointment as sent. An error on one appointment is logged and shown in the view while the loop
 * continues.
 */
package caltaren.zabus.reminder;

import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Database;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.reminder.util.StringConverter;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReminderSMS {
    /**
     * SQLite form: times are bound as formatted strings and flags are compared with '1' and '0';
     * the loop reads phonenumber and appointmentid from these columns.
     */
    private final String GetAppointmentsDateQuery = "SELECT a.appointmentid, a.data, p.phonenumber, p.firstname, p.lastname FROM \"appointment\" a JOIN \"patient\" p ON p.patientid = a.patientid WHERE a.data > ? AND a.data < ? AND p.remindersms = '1' AND a.reminder_sms_sent = '0'";
    private final String GetAppointmentsDateQueryPostgres = "SELECT a.appointmentid, a.data, p.phonenumber, p.firstname, p.lastname FROM \"appointment\" a JOIN \"patient\" p ON p.patientid = a.patientid WHERE a.data > ? AND a.data < ? AND p.remindersms = true AND a.reminder_sms_sent = false";
    private static ReminderSMS instance;
    private static Database dbInstance;
    private static AppointmentController appCtrlInstance;
    private static final Logger LOGGER = Log.getLogger();

    private ReminderSMS() {
        appCtrlInstance = AppointmentController.getInstance();
        dbInstance = Database.getInstance();
    }

    public static ReminderSMS getInstance() {
        if (instance == null) {
            instance = new ReminderSMS();
        }
        return instance;
    }

    public void sendRemindSMS(java.util.Date pDate) {
        try {
            ResultSet rs = null;
            PreparedStatement ps = null;

            // Outside the allowed sending hours the pass returns before touching the database.
            if (!SendSMS.getInstance().checkSendHours()) {
                return;
            }

            // Same window as the email pass, strictly after now plus 15 minutes and strictly
            // before pDate. For example, a call at 10:00 with pDate 12:00 covers 10:15 to 12:00.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, 15);
            if (dbInstance.isSQLite()) {
                ps = dbInstance.getConnection().prepareStatement(GetAppointmentsDateQuery);
                ps.setString(1, Database.getTimestampFormat().format(cal.getTime()));
                ps.setString(2, Database.getTimestampFormat().format(pDate));
            } else {
                ps = dbInstance.getConnection().prepareStatement(GetAppointmentsDateQueryPostgres);
                ps.setTimestamp(1, new Timestamp(cal.getTime().getTime()));
                ps.setTimestamp(2, new Timestamp(pDate.getTime()));
            }

            rs = ps.executeQuery();
            SendSMS sendSMS = SendSMS.getInstance();
            StringConverter sc = StringConverter.getInstance();

            while (rs.next()) {
                try {
                    String message = ReminderUtil.prepareMessage(sendSMS.notifyMsg, rs);
                    message = sc.convert(message);

                    // In the direct scheduled-sending mode, the SMS queued on the gateway for this
                    // appointment is removed first, whether or not the send below succeeds.
                    if (ZabusControler.getSysOptions().getSmsUseDirectProxy()
                            && sendSMS.removeDirectSMSReminder((long) rs.getInt("appointmentid"))) {
                        Log.getLogger().config("USUNIETO SMS!!!");
                    }

                    // The sent flag is written only on a true result, so a false return leaves the
                    // appointment selectable on the next pass. On that pass the direct-proxy
                    // removal above runs again.
                    if (sendSMS.sendSMS(rs.getString("phonenumber"), message)) {
                        appCtrlInstance.updateReminderSmsSent(rs.getInt("appointmentid"), true);
                        Log.getLogger().config("WYSLANO SMS!!!");
                    }
                } catch (Exception ex) {
                    String error = "Error during sending sms message for number " + rs.getInt("appointmentid");
                    LOGGER.log(Level.SEVERE, error, ex);
                    ZabusControler.getInstance().getZabusView()
                            .addNotifyMessage(new Date(), ex, NotifyErrorType.SmsError, ErrorType.SmsOther);
                }
            }
            rs.close();
            ps.close();

        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Error during getting appointments for sms sending", ex);
            ZabusControler.getInstance().getZabusView()
                    .addNotifyMessage(new Date(), ex, NotifyErrorType.DbError, ErrorType.DbOther);
        }
    }
}

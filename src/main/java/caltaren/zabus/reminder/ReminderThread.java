/*
 * Background daemon loop that asks ReminderMail and ReminderSMS every 30 seconds to send reminders
 * due within a configured look-ahead. All state is static, and the class holds a single thread
 * reference. startThread sets which channels run and starts the thread; stopThread interrupts it
 * and clears the reference.
 */
package caltaren.zabus.reminder;

import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wątek Zabus'a do obsługi wysyłki przypomnień SMS i EMAIL
 *
 */
public class ReminderThread extends Thread {
    private static Thread thread;
    private static ReminderMail mail;
    private static ReminderSMS sms;
    private static boolean sendSms;
    private static boolean sendEmail;
    private static final Logger LOGGER = Log.getLogger();

    protected ReminderThread() {
        mail = ReminderMail.getInstance();
        sms = ReminderSMS.getInstance();
    }

    public static void startThread(boolean pSendSms, boolean pSendEmail) {
        if (ReminderThread.thread == null) {
            ReminderThread.thread = new ReminderThread();
        }
        sendSms = pSendSms;
        sendEmail = pSendEmail;

        logInfo();

        // setDaemon must come before start, because Thread rejects it on a live thread. Calling
        // startThread again without stopThread reuses the started thread, and Thread.start then
        // throws IllegalThreadStateException.
        thread.setDaemon(true);
        thread.start();
    }

    private static void logInfo() {
        String info = "Should be send sms: " + sendSms;
        LOGGER.fine(info);

        info = "Should be send email: " + sendEmail;
        LOGGER.fine(info);
    }

    public static void stopThread(boolean doWait) {
        if (thread != null) {
            thread.interrupt();
            if (doWait) {
                try {
                    thread.join();
                } catch (InterruptedException ex) {

                }
            }
            // Clearing the reference lets the next startThread create a fresh thread, since a
            // Thread object cannot be started twice.
            thread = null;
        }
    }

    public static boolean isStarted() {
        return ReminderThread.thread != null;
    }

    @Override
    public void run() {
        try {
            SysOptions opt = ZabusControler.getSysOptions();
            while (true) {
                if (sendEmail) {
                    Calendar cal = Calendar.getInstance();
                    // The window end is now plus the configured amount of the configured Calendar
                    // field. For example, Calendar.HOUR with 2 gives now plus two hours.
                    cal.add(opt.getEmailSendTimeUnit(), opt.getEmailSendTime());
                    mail.sendRemindMail(cal.getTime());
                }

                if (sendSms) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(opt.getSmsSendTimeUnit(), opt.getSmsSendTime());

                    sms.sendRemindSMS(cal.getTime());
                }

                // An interrupt that arrives while sending is caught here. One that arrives during
                // sleep makes sleep throw, which also ends the loop.
                if (isInterrupted()) {
                    return;
                }
                try {
                    Thread.sleep(30000);
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, ex.getMessage());
                    return;
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        }

    }
}

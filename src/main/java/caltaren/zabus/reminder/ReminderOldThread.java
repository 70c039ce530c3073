/*
 * Sends reminders to a chosen list of patients on a SwingWorker background thread, then reports
 * any failures in a dialog. doInBackground routes each patient's email either through the reminder
 * proxy or directly through SendMail. Through the proxy, the reminder is queued on
 * ReminderProxyThread when that thread is running and is sent at once otherwise. SMS goes through
 * SendSMS. Fully successful patients are marked through AppointmentController, and the rest are
 * collected as PatientErrorWrapper objects. done() then reads that array with get() and lists each
 * failed patient with the channel that failed.
 */
package caltaren.zabus.reminder;

import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.proxy.ProxyException;
import caltaren.zabus.reminder.proxy.ReminderProxy;
import caltaren.zabus.reminder.proxy.ReminderProxyThread;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.utils.ReminderTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class ReminderOldThread extends SwingWorker<ReminderOldThread.PatientErrorWrapper[], Void> {

    private static final ResourceBundle mainViewBundle = ResourceBundle
            .getBundle("caltaren/zabus/internationalization/MainViewBundle", JComponent.getDefaultLocale());
    private SendMail mail;
    private SendSMS sms;
    private ReminderTableModel.PatientWrapper[] patients;
    private Runnable afterFinish;
    private AppointmentController appCtrl;
    /**
     * Created lazily by getReminderProxy, only when the proxy is enabled and ReminderProxyThread
     * is not running.
     */
    private ReminderProxy reminderProxy = null;

    public ReminderOldThread(ReminderTableModel.PatientWrapper[] pPatients, Runnable pAfterFinish) {
        mail = SendMail.getInstance();
        sms = SendSMS.getInstance();
        patients = pPatients;
        afterFinish = pAfterFinish;
        appCtrl = AppointmentController.getInstance();
    }

    private ReminderProxy getReminderProxy() {
        if (reminderProxy == null) {
            reminderProxy = new ReminderProxy();
        }
        return reminderProxy;
    }

    @Override
    protected PatientErrorWrapper[] doInBackground() throws Exception {
        SysOptions opt = ZabusControler.getSysOptions();
        List<PatientErrorWrapper> notSend = new ArrayList<PatientErrorWrapper>();
        for (ReminderTableModel.PatientWrapper patient : patients) {
            boolean emailResult = true;
            boolean smsResult = true;
            if (opt.getEmailUseProxy() && patient.isRemindEmail()) {
                // A queued task has no result yet, so both results stay true and the patient is
                // marked as reminded below.
                if (ReminderProxyThread.isStarted()) {
                    ReminderProxyThread.addReminderTask(patient.getPatient(),
                            patient.isRemindSms(), patient.isRemindEmail());
                } else {
                    try {
                        getReminderProxy().sendReminder(patient.getPatient());
                    } catch (ProxyException pex) {
                        Logger.getLogger(ReminderOldThread.class.getName()).log(Level.SEVERE,
                                "Error during send reminder", pex);
                        // A proxy failure marks both channels as failed, because SMS is not sent
                        // separately while the proxy handles the patient.
                        emailResult = false;
                        smsResult = false;
                    }
                }
            }
            // Direct email path: a false return from SendMail and a MessagingException both count
            // as a failed email.
            if (patient.isRemindEmail() && !opt.getEmailUseProxy()) {
                try {
                    emailResult = mail.sendRemindMail(patient.getPatient());
                } catch (MessagingException ex) {
                    Logger.getLogger(ReminderOldThread.class.getName()).log(Level.SEVERE,
                            "Error during send remind email", ex);
                    emailResult = false;
                }
            }
            // SMS is sent directly only when the proxy did not already receive a task for this patient.
            if (patient.isRemindSms() && !(opt.getEmailUseProxy() && patient.isRemindEmail())) {
                smsResult = sms.sendReminderSMS(patient.getPatient());
            }
            // A patient with neither flag keeps both results true but is neither marked nor
            // listed. The wrapper takes the inverted results, so true there means failed.
            if (emailResult && smsResult) {
                if (patient.isRemindEmail() || patient.isRemindSms()) {
                    appCtrl.setOldPatientRemindSent(patient.getPatient());
                }
            } else {
                notSend.add(new PatientErrorWrapper(patient.getPatient(), !emailResult, !smsResult));
            }
        }
        // afterFinish gets its own new thread, started before this method returns, so it may run
        // before done() or alongside it.
        if (afterFinish != null) {
            new Thread(afterFinish).start();
        }
        return notSend.toArray(new PatientErrorWrapper[0]);
    }

    //klasa do wrapowania informacji o nie udanym remnindzie
    public static class PatientErrorWrapper {

        private Patient patient;
        boolean failedEmail;
        boolean failedSms;

        public PatientErrorWrapper(Patient pPatient, boolean pFailedEmail, boolean pFailedSms) {
            this.patient = pPatient;
            this.failedEmail = pFailedEmail;
            this.failedSms = pFailedSms;
        }

        public boolean isFailedEmail() {
            return failedEmail;
        }

        public boolean isFailedSms() {
            return failedSms;
        }

        public Patient getPatient() {
            return patient;
        }
    }

    @Override
    protected void done() {
        try {
            // get() returns the array built by doInBackground. If that method threw, get() throws
            // ExecutionException, which is only logged, so no dialog appears.
            PatientErrorWrapper[] notSend = get();
            if (notSend != null && notSend.length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("<html>").append(mainViewBundle.getString("reminder_unsuccesful")).append("<br>");
                for (PatientErrorWrapper pew : notSend) {
                    // When both channels failed, an entry reads e.g. "First Last(<email text>,
                    // <sms text>)<br>"; when one failed, only its label appears. The html wrapper
                    // lets JOptionPane render the line breaks.
                    sb.append(pew.patient.getFirstName()).append(" ").
                            append(pew.patient.getLastName()).append("(");
                    if (pew.failedEmail) {
                        sb.append(mainViewBundle.getString("reminder_email"));
                    }
                    if (pew.failedSms) {
                        if (pew.failedEmail) {
                            sb.append(", ");
                        }
                        sb.append(mainViewBundle.getString("reminder_sms"));
                    }
                    sb.append(")").append("<br>");
                }
                JOptionPane.showMessageDialog(null, sb.toString(),
                        mainViewBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(ReminderOldThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ExecutionException ex) {
            Logger.getLogger(ReminderOldThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

/*
 * Runs one background daemon thread that batches reminder tasks and hands each batch to
 * ReminderProxy. The static methods build ProxyTask lists from SysOptions and append them to the
 * shared tasks deque under its monitor, waking the worker with notifyAll. The worker drains the
 * whole deque, merges the tasks into one Customer through putTo, sends it, and then marks the
 * contained sms and email ids as sent or not sent through AppointmentController. A failed batch
 * goes back onto the deque and is retried after a minute. At start and every 15 minutes, unsent
 * proxy emails are also re-read from the database. The add methods reach the worker through the
 * static thread field, so startThread must have run first.
 */
package caltaren.zabus.reminder.proxy;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.proxy.dto.EmailItem;
import caltaren.zabus.reminder.proxy.dto.SmsItem;
import caltaren.zabus.reminder.proxy.request.EmailCancelRequest;
import caltaren.zabus.reminder.proxy.request.ProxyTask;
import caltaren.zabus.reminder.util.ReminderUtil;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.zabusView;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thread to handle sending reminders (sms or e-mails) through proxy.
 */
public class ReminderProxyThread extends Thread {
	/**
	 * Interval between database re-reads, in milliseconds: 15 * 60 * 1000 = 900000.
	 */
	private static final long TIME_TILL_CHECK = 15 * 60 * 1000;
	private static final Logger logger = Log.getLogger();
	
	/**
	 * The single instance: startThread sets it, stopThread clears it, and isStarted only tests
	 * this reference.
	 */
	private static ReminderProxyThread thread = null;
	
	/**
	 * Shared between callers and the worker; every access is synchronized on it, and it is also
	 * the monitor the worker waits on.
	 */
	private final Deque<ProxyTask> tasks = new ArrayDeque<>();
	private final ReminderProxy proxy = new ReminderProxy();
	private AppointmentController appCtrl = AppointmentController.getInstance();
	/**
	 * Time of the last database re-read, compared with TIME_TILL_CHECK in run.
	 */
	private long lastMilis;
	
	private ReminderProxyThread() {
	}
	
	/**
	 * Starts the thread, creating it first if needed.
	 */
	public static void startThread() {
		if (thread == null) {
			thread = new ReminderProxyThread();
		}
		// As a daemon, the thread does not keep the JVM alive on exit.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Stops the thread.
	 * @param pWait if true the method will block till the thread is terminated.
	 */
	public static void stopThread(boolean pWait) {
		if (thread != null) {
			// The worker ends by returning when this interrupt hits its wait or one of its sleeps,
			// or through the isInterrupted check after a batch.
			thread.interrupt();
			if (pWait) {
				try {
					// An interruption while joining is ignored, and the reference is cleared
					// anyway.
					thread.join();
				} catch (InterruptedException ex) {
				}
			}
			thread = null;
		}
	}
	
	/**
	 * Checks if the thread is running.
	 * @return true if the thread is running
	 */
	public static boolean isStarted() {
		return (thread != null);
	}
	
	private void markAsSent(Customer pCustomer) {
		markAs(pCustomer, true);
	}
	
	private void markAsNotSent(Customer pCustomer) {
		markAs(pCustomer, false);
	}

	/**
	 * Collects the ids of all sms and email items in the batch and updates their sent flag with
	 * one controller call per kind; a null or empty list skips that call.
	 */
	private void markAs(Customer c, boolean pIsSent) {
		if (c.getSmsesToSend() != null && !c.getSmsesToSend().isEmpty()) {
			List<Integer> l = new ArrayList<>(c.getSmsesToSend().size());
			for (SmsItem si : c.getSmsesToSend()) {
				l.add(si.getId());
			}
			appCtrl.updateReminderSmsSent(l, pIsSent);
		}
		if (c.getEmailsToSend() != null && !c.getEmailsToSend().isEmpty()) {
			List<Integer> l = new ArrayList<>(c.getEmailsToSend().size());
			for (EmailItem ei : c.getEmailsToSend()) {
				l.add(ei.getId());
			}
			appCtrl.updateReminderEmailSent(l, pIsSent);
		}
	}
	
	private static final AtomicInteger counter = new AtomicInteger();
	/**
	 * Returns the absolute value of a SHA1PRNG random int; if that algorithm is unavailable, it
	 * falls back to a shared counter starting at 0.
	 */
	private static int getUniqueIdentifier() {
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            return Math.abs(secureRandom.nextInt());
        } catch (NoSuchAlgorithmException ex) {
            return counter.getAndIncrement();
        }
	}
	
	/**
	 * The caller holds the tasks lock, so no task can be added between the copy and the clear.
	 */
	private List<ProxyTask> moveTasks(Deque<ProxyTask> aTasks) {
		List<ProxyTask> l = new ArrayList<>(aTasks);
		aTasks.clear();
		return l;
	}
	
	/**
	 * Reads only when email notification and the proxy are both enabled. The cutoff is now plus
	 * the configured lead time (e.g. unit HOUR with time 24 gives this time tomorrow). Otherwise
	 * the list stays empty, never null.
	 */
	private List<ProxyTask> gatherUnsendFromDB() {
		Calendar minCal = GregorianCalendar.getInstance();
		SysOptions opt = ZabusControler.getSysOptions();
		List<ProxyTask> oldTasks = new ArrayList<>();
		if (opt.getDoNotifyEmail() && opt.getEmailUseProxy()) {
			minCal.setTime(new Date());
			minCal.add(opt.getEmailSendTimeUnit(), opt.getEmailSendTime());
			List<EmailItem> emails = AppointmentController.getInstance().getUnsendProxyEmailItems(minCal.getTime());
			oldTasks.addAll(emails);
		}
		return oldTasks;
	}
	
	@Override
	public void run() {
		boolean sendResult = false;
		// Loaded before the loop starts; no notify is needed because the worker checks isEmpty
		// before it waits.
		List<ProxyTask> ls = gatherUnsendFromDB();
		if (ls != null && !ls.isEmpty()) {
			synchronized (tasks) {
				tasks.addAll(ls);
			}
		}
		lastMilis = System.currentTimeMillis();
		while (true) {
			List<ProxyTask> currentTasks;
			synchronized (tasks) {
				// The loop re-checks after each wakeup and only proceeds with a non-empty queue;
				// an interrupt while waiting ends the thread.
				while (tasks.isEmpty())  {
					try {
						tasks.wait();
					} catch (InterruptedException ex) {
						return;
					}
				}
				// The whole queue is taken at once, so one send covers every pending task.
				currentTasks = moveTasks(tasks);
			}
			Customer c = consumeTasks(currentTasks);
			try {
				proxy.send(c);
				sendResult = true;
			} catch (ProxyException ex) {
				zabusView zv = ZabusControler.getInstance().getZabusView();
				// If the view is not available yet, the worker waits 5 s once and looks again; if
				// it is still null, the error is only logged.
				if (zv == null) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException ex1) {
						return;
					}
				}
				zv = ZabusControler.getInstance().getZabusView();
				if (zv != null) {
					zv.addNotifyMessage(new Date(), ex, 
											NotifyErrorType.ProxyServerError, 
											ErrorType.ProxyError);
				}
				logger.log(Level.SEVERE, null, ex);
				sendResult = false;
			}
			if (sendResult) {
				markAsSent(c);
			} else {
				markAsNotSent(c);
				synchronized (tasks) {
					// The failed tasks go to the tail, behind any tasks queued during the send,
					// and the worker then pauses 60 s before the next attempt.
					tasks.addAll(currentTasks);
					currentTasks = null;
				}
				try {
					Thread.sleep(60 * 1000);
				} catch (Exception ex) {
					return;
				}
			}
			if (isInterrupted()) return;
			// periodically re-read unsent items from the database
			if (System.currentTimeMillis() - lastMilis >= TIME_TILL_CHECK) {
				// The timer is reset before reading, so the next re-read is measured from this
				// point.
				lastMilis = System.currentTimeMillis();
				List<ProxyTask> oldTasks = gatherUnsendFromDB();
				if (oldTasks != null && !oldTasks.isEmpty()) {
					synchronized (tasks) {
						tasks.addAll(oldTasks);
					}
				}
			}
			try {
				// The 10 s pause between batches lets tasks arriving meanwhile join the next
				// batch.
				Thread.sleep(10000);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}
	
	/**
	 * Each task adds itself to the Customer through putTo; mail server settings from SysOptions
	 * are attached only when the batch contains emails.
	 */
	private Customer consumeTasks(Collection<ProxyTask> aTasks) {
		Customer c = new Customer();
		for (ProxyTask t : aTasks) {
			t.putTo(c);
		}
		if (c.getEmailsToSend() != null && !c.getEmailsToSend().isEmpty()) {
			SysOptions opt = ZabusControler.getSysOptions();
			c.setMailServer(new MailServer(
										opt.getEmailHost(),
										opt.getEmailLogin(),
										opt.getEmailPass(),
										opt.getEmailPort()
										));
		}
		return c;
	}
	
	private void addTask(Collection<ProxyTask> tasks) {
		synchronized (this.tasks) {
			this.tasks.addAll(tasks);
			// Wakes the worker if it is blocked in tasks.wait() in run.
			this.tasks.notifyAll();
		}
	}
	
	/**
	 * Adds a notification task for the given appointment.
	 */
	public static void addNotifyTask(Appointment app) {
		List<ProxyTask> pTasks = new ArrayList<>(2);
		Patient p = app.getPatient();
		SysOptions opt = ZabusControler.getSysOptions();
		Calendar sendCal = GregorianCalendar.getInstance();
		Calendar nowCal = GregorianCalendar.getInstance();
		// nowCal is now plus 15 minutes, the earliest send time accepted below.
		nowCal.add(Calendar.MINUTE, 15);
		
		if (opt.getEmailUseProxy() && opt.getDoNotifyEmail() && p.isReminderEmail()) {
			sendCal.setTime(app.getDate());
			// Send time is the appointment date minus the lead time: an appointment at 10:00
			// tomorrow with a 24-hour lead is sent at 10:00 today. The EmailItem takes the
			// appointment id, which cancelNotifyTask later uses.
			sendCal.add(opt.getEmailSendTimeUnit(), -opt.getEmailSendTime());
			if (sendCal.after(nowCal)) {//only if the send time is more than 15 minutes ahead
				pTasks.add(new EmailItem(
									  app.getID(),
									  opt.getEmailSender(), 
									  p.getEmail(), 
									  ReminderUtil.prepareMessage(opt.getNotifyEmailTitle(), p, app.getDate()), 
									  ReminderUtil.prepareMessage(opt.getNotifyEmailText(), p, app.getDate()), 
									  sendCal.getTime()
								  ));
			}
		}
		if (!pTasks.isEmpty()) {
			thread.addTask(pTasks);
		}
	}
	
	/**
	 * Add a remind task for the given patient.
	 * @param p - the patient
	 * @param isSms - not used
	 * @param isEmail - should the email be send?
	 */
	public static void addReminderTask(Patient p, boolean isSms, boolean isEmail) {
		List<ProxyTask> pTasks = new ArrayList<>(2);
		SysOptions opt = ZabusControler.getSysOptions();
		Calendar sendCal = GregorianCalendar.getInstance();
		if (opt.getEmailUseProxy() && opt.getDoRemindEmail() && isEmail) {
			// Not tied to an appointment, so the id comes from getUniqueIdentifier, and both the
			// message date and the send time are now.
			pTasks.add(new EmailItem(
									getUniqueIdentifier(),
									opt.getEmailSender(), 
									p.getEmail(), 
									ReminderUtil.prepareMessage(opt.getRemindEmailTitle(), p, sendCal.getTime()), 
									ReminderUtil.prepareMessage(opt.getRemindEmailText(), p, sendCal.getTime()), 
									sendCal.getTime()
								));
		}
		if (!pTasks.isEmpty()) {
			thread.addTask(pTasks);
		}
	}
	
	/**
	 * Add a cancel task for mail sheduled with the given ID. 
	 * @param app appointment the mail is scheduled for
	 */
	public static void cancelNotifyTask(Appointment app) {
		List<ProxyTask> pTasks = new ArrayList<>(2);
		SysOptions opt = ZabusControler.getSysOptions();
		if (opt.getEmailUseProxy()) {
			// Keyed by the appointment id, matching the id addNotifyTask gives the email.
			pTasks.add(new EmailCancelRequest(app.getID()));
		}
		if (!pTasks.isEmpty()) {
			thread.addTask(pTasks);
		}
	}
	
}

/*
 * Runs backups on one daemon thread: first a monthly and a daily backup, then a hot backup after
 * each sleep interval until interrupted. Static fields hold the single thread and the backup
 * object, shared by the static control methods and run.
 */
package caltaren.zabus.backup;

import caltaren.zabus.persistence.SysOptions;

public class BackupThread extends Thread {

    static Thread thread = null;
    static BackupMain backup = null;

    protected BackupThread() {
    }

    /**
     * startuje watek backupu (singleton)
     */
    public static void startThread(SysOptions options) {
	if (thread == null) {
	    thread = new BackupThread();
	}
	// A daemon thread does not keep the JVM alive when the application exits.
	thread.setDaemon(true);

	backup = BackupMain.getInstance(options);
	thread.start();
    }

    public static void stopThread() {
	if (thread != null) {
	    // Interrupt wakes the sleep; join then waits for a backup in progress to finish before the
	    // thread reference is cleared.
	    thread.interrupt();
	    try {
		thread.join();
	    } catch (InterruptedException ex) {// Do nothing...
	    }
	    thread = null;
	}
    }

    /**
     *sprawdza czy watek wystartowal
     *@return true jesli watek wystartowal
     */
    public static boolean isStarted() {
	return thread != null;
    }

    @Override
    public void run() {
	try {
	    System.out.println("backup started");
	    // Each startup backup has its own try, so a failing monthly backup still lets the daily
	    // one run.
	    try {
		backup.doMonthlyBackup();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    try {
		backup.doDailyBackup();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    while (true) {
		try {
		    // The interval is multiplied by 60,000 ms: a value of 30 sleeps 1,800,000 ms, which is
		    // 30 minutes.
		    Thread.sleep(backup.getHours() * 1000 * 60);
		    backup.copyDatabase();
		} catch (InterruptedException ex) {
		    return;
		} catch (Exception ex) {// Do nothing...
		}
		// Catches an interrupt flag still set after copyDatabase returns, such as the one the
		// native pg_dump helper sets again.
		if (isInterrupted()) {
		    return;
		}
	    }
	} catch (Exception ex) {
	    // Do nothing
	}
    }
}

package caltaren.zabus.trial;

import caltaren.zabus.utils.logging.Log;

import java.time.Clock;
import java.util.Date;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Okres probny programu. Stan trzyma we wlasnym wezle ustawien (Java Preferences), poza wezlem
 * SysOptions, wiec nie kasuje go ani reset ustawien, ani kreator pierwszego uruchomienia.
 * <p>
 * Okres zaczyna sie raz (initTrial) i trwa TRIAL_DAYS dni; po jego koncu zostaje zakonczony na
 * stale. Przy kazdym sprawdzeniu zapamietywany jest ostatnio widziany czas; czas wczesniejszy od
 * niego (albo od poczatku okresu) oznacza cofniety zegar i nie przedluza okresu.
 * </p>
 */
public class TrialController {

    /**
     * Wynik sprawdzenia okresu probnego.
     */
    public enum Result {
        /** okres trwa */
        ContiniueTrial,
        /** okres minal */
        ExpiredTrial,
        /** zegar cofniety przed ostatnio widziany czas */
        TimeShifted
    }

    /**
     * Dlugosc okresu probnego w dniach.
     */
    public static final int TRIAL_DAYS = 30;

    /**
     * Fixed 24-hour day (86,400,000 ms); with the UTC clock, daylight-saving shifts do not change
     * it.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String KEY_START = "start";
    private static final String KEY_LAST_SEEN = "lastseen";
    private static final String KEY_EXPIRED = "expired";

    private static TrialController instance = null;

    private final Preferences prefs;
    private final Clock clock;

    /**
     * Shared instance on the user node for this package with the UTC system clock; the
     * package-private constructor accepts another Preferences node and Clock.
     */
    public static synchronized TrialController getInstance() {
        if (instance == null) {
            instance = new TrialController(Preferences.userNodeForPackage(TrialController.class), Clock.systemUTC());
        }
        return instance;
    }

    TrialController(Preferences prefs, Clock clock) {
        this.prefs = prefs;
        this.clock = clock;
    }

    /**
     * @return true, gdy okres probny zostal kiedys rozpoczety (takze gdy juz minal)
     */
    public synchronized boolean isTrial() {
        // The expired flag alone also counts, so an ended period still reports true if the start
        // key is gone.
        return prefs.get(KEY_START, null) != null || prefs.getBoolean(KEY_EXPIRED, false);
    }

    /**
     * Rozpoczyna okres probny. Okresu juz rozpoczetego nie zaczyna od nowa.
     */
    public synchronized void initTrial() {
        if (isTrial()) {
            return;
        }
        long now = clock.millis();
        prefs.putLong(KEY_START, now);
        prefs.putLong(KEY_LAST_SEEN, now);
        flush();
    }

    /**
     * Sprawdza okres probny i zapamietuje biezacy czas jako ostatnio widziany.
     */
    public synchronized Result isExpired() {
        long now = clock.millis();
        long start = prefs.getLong(KEY_START, -1);
        // With no stored last-seen time, the start time is used in its place.
        long lastSeen = prefs.getLong(KEY_LAST_SEEN, start);
        // A missing start (-1) also counts as expired, so a check before initTrial reports
        // ExpiredTrial.
        if (prefs.getBoolean(KEY_EXPIRED, false) || start < 0) {
            remember(now, lastSeen);
            return Result.ExpiredTrial;
        }
        // Nothing is stored here, so every check returns TimeShifted until the clock passes the
        // last-seen time again.
        if (now < lastSeen || now < start) {
            Log.getLogger().log(Level.WARNING, "Trial: clock set back ({0} < {1})", new Object[]{new Date(now), new Date(lastSeen)});
            return Result.TimeShifted;
        }
        // Example: 30 days is 2,592,000,000 ms, and reaching it exactly counts as expired. The
        // flag keeps the period ended even if the clock is later set back.
        if (now - start >= TRIAL_DAYS * DAY_MILLIS) {
            prefs.putBoolean(KEY_EXPIRED, true);
            remember(now, lastSeen);
            return Result.ExpiredTrial;
        }
        remember(now, lastSeen);
        return Result.ContiniueTrial;
    }

    /**
     * @return dni pozostale do konca okresu probnego (0, gdy minal) albo -1, gdy okres nie byl
     * rozpoczety
     */
    public synchronized int getDaysLeft() {
        if (!isTrial()) {
            return -1;
        }
        long start = prefs.getLong(KEY_START, -1);
        if (prefs.getBoolean(KEY_EXPIRED, false) || start < 0) {
            return 0;
        }
        // cofniety zegar nie dodaje dni: liczy sie pozniejszy z czasow
        long now = Math.max(clock.millis(), prefs.getLong(KEY_LAST_SEEN, start));
        // Whole days round down: 29.9 days gone counts as 29, leaving 1.
        long daysGone = Math.max(0, now - start) / DAY_MILLIS;
        return (int) Math.max(0, TRIAL_DAYS - daysGone);
    }

    private void remember(long now, long lastSeen) {
        // Last-seen only moves forward. The flush runs even when it does not move, so an expired
        // flag set just before is stored too.
        if (now > lastSeen) {
            prefs.putLong(KEY_LAST_SEEN, now);
        }
        flush();
    }

    private void flush() {
        try {
            // A failed flush is only logged, and the caller is not told.
            prefs.flush();
        } catch (BackingStoreException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }
}

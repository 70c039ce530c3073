package caltaren.zabus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.JustOneLockGlobalForUpgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The two locks that Main checks first (ZabusControler.canStart2, canStart): a second copy of the
 * program, started here as a separate JVM, is refused while the first runs, and so is every copy
 * while another installation holds the upgrade lock.
 */
public class ZabusControlerLocksTest {

    @Test
    public void secondCopyAndHeldUpgradeLockRefuseStart() throws Exception {
        ZabusControler zc = ZabusControler.getInstance();
        // This JVM takes the single-copy lock here and keeps it during the other JVM's checks.
        assertTrue("first copy starts", zc.canStart());
        // Output is the other JVM's canStart2, then its canStart.
        assertEquals("upgrade lock free, second copy refused", "true false", otherCopy());

        File lock = new File(FoldersController.getInstance().getProgramCommonAppData(), JustOneLockGlobalForUpgrade.LOCK_FILE_NAME);
        try {
            lock.getParentFile().mkdirs();
            // Content other than this installation's id marks the lock as another installation's.
            Files.write(lock.toPath(), "another-installation".getBytes(StandardCharsets.UTF_8));
            assertEquals("upgrade lock held by another installation", "false false", otherCopy());
            zc.removeUpgradeGlobalLock();
            assertTrue("another installation's lock is not ours to remove", lock.exists());
            assertTrue(lock.delete());

            String ours = ZabusControler.getSysOptions().getRandomId();
            Files.write(lock.toPath(), ours.getBytes(StandardCharsets.UTF_8));
            // Checked in this JVM: a lock holding our own random id does not block.
            assertTrue("our own upgrade lock lets us start", zc.canStart2());
            zc.removeUpgradeGlobalLock();
            assertFalse(lock.exists());
        } finally {
            // Deleted again in case an assertion failed while the file existed.
            lock.delete();
        }
    }

    /**
     * Runs canStart2 and canStart in another JVM with the same home and preferences (headless: the
     * refusal message cannot show, the answer is the same).
     */
    private static String otherCopy() throws Exception {
        // Same java, class path, home and preference root, so the child sees the same lock files
        // and stored options.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true",
                "-Duser.home=" + System.getProperty("user.home"),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-cp", System.getProperty("java.class.path"),
                ZabusControlerLocksTest.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String last = null;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the last line counts, so earlier output of the child is ignored.
            for (String line; (line = out.readLine()) != null; ) {
                last = line;
            }
        }
        // Exit code 0 comes from main's System.exit(0). A crash gives another code.
        assertEquals(0, p.waitFor());
        return last;
    }

    public static void main(String[] args) {
        ZabusControler zc = ZabusControler.getInstance();
        boolean upgradeFree = zc.canStart2();
        System.out.println(upgradeFree + " " + zc.canStart());
        // Ends the JVM even if the checks leave non-daemon threads running.
        System.exit(0);
    }
}

package caltaren.zabus.view;

import caltaren.zabus.Main;
import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.utils.logging.Log;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Aktualizacja programu w tle: sprawdza przez VersionChecker, czy jest nowsza wersja, pobiera jej
 * pliki do folderu tymczasowego, a po potwierdzeniu ustawia Main.afterUpdate, dzięki czemu
 * program przy zamknięciu (shutdown hook w Main) uruchamia aktualizator.
 *
 * Wynik doInBackground: true, gdy nowa wersja została pobrana.
 */
public class UpdateTask extends SwingWorker<Boolean, Boolean> {

    private final UpdateWaitDialog waitDialog;
    private final zabusView view;
    private final boolean onStartup;
    /**
     * Ustawiane w done(); chroni przed pokazaniem okna oczekiwania po zakończeniu pracy.
     */
    private boolean finished = false;

    /**
     * @param pWaitDialog okno oczekiwania (przy ręcznym sprawdzaniu pokazuje je wywołujący)
     * @param pView główne okno programu albo null
     * @param pOnStartup czy sprawdzanie uruchomiono przy starcie programu (bez komunikatu, gdy
     * nie ma nowszej wersji)
     */
    public UpdateTask(UpdateWaitDialog pWaitDialog, zabusView pView, boolean pOnStartup) {
        this.waitDialog = pWaitDialog;
        this.view = pView;
        this.onStartup = pOnStartup;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        VersionChecker checker = new VersionChecker();
        // bez numeru seryjnego nie ma czego sprawdzać
        if (!checker.init()) {
            return false;
        }
        // False here means no newer version. The message saying so is shown only when the check
        // was not started at program startup.
        if (!checker.checkVersion()) {
            return false;
        }
        // Published before update() starts, so the dialog shows the downloading state while the
        // files are fetched.
        publish(true);
        checker.update();
        return true;
    }

    /**
     * Znaleziono nowszą wersję: okno oczekiwania przechodzi w stan pobierania (przy starcie
     * programu dopiero wtedy się pokazuje).
     */
    @Override
    protected void process(List<Boolean> chunks) {
        waitDialog.setDownloadingState();
        if (!waitDialog.isVisible()) {
            // Showing is deferred. By then done() may already have run, which the finished check
            // covers.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (!finished) {
                        waitDialog.setLocationRelativeTo(view);
                        waitDialog.setVisible(true);
                    }
                }
            });
        }
    }

    @Override
    protected void done() {
        // Set before close(), so a runnable still queued by process() will not reopen the closed
        // dialog.
        finished = true;
        waitDialog.close();
        boolean downloaded = false;
        try {
            // get() rethrows a failure from doInBackground as ExecutionException. After an error,
            // downloaded stays false and the manual-check message still follows.
            downloaded = get();
        } catch (InterruptedException ex) {
            Log.getLogger().log(Level.SEVERE, "Update interrupted", ex);
        } catch (ExecutionException ex) {
            Log.getLogger().log(Level.SEVERE, "Error during program update", ex);
            // Taken from the controller rather than the view field, which may be null.
            zabusView zv = ZabusControler.getInstance().getZabusView();
            if (zv != null) {
                zv.addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
            }
        }

        if (!downloaded) {
            if (!onStartup) {
                JOptionPane.showMessageDialog(view, "Nie znaleziono nowszej wersji programu.",
                        "Aktualizacja programu", JOptionPane.INFORMATION_MESSAGE);
            }
            return;
        }

        // pobrane pliki instaluje aktualizator uruchamiany przy zamknięciu programu
        Main.afterUpdate = true;
        int answer = JOptionPane.showConfirmDialog(view,
                "Pobrano nową wersję programu. Zostanie ona zainstalowana po zamknięciu programu.\n"
                + "Czy zamknąć program teraz?",
                "Aktualizacja programu", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // On NO the program keeps running, and the download is installed at a later exit because
        // afterUpdate is already set.
        if (answer == JOptionPane.YES_OPTION) {
            if (view != null) {
                view.saveBeforeExit(true);
                view.setVisible(false);
                view.dispose();
            }
            // The shutdown hook in Main runs the updater during this exit.
            System.exit(0);
        }
    }
}

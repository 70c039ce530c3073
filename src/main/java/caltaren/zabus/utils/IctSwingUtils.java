package caltaren.zabus.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

public class IctSwingUtils {

    /**
     * Wykonuje zadanie w watku Swinga; wynik (albo wyjatek) odbiera sie przez Future.
     */
    public static <T> Future<T> submit(Callable<T> task) {
        FutureTask<T> future = new FutureTask<T>(task);
        // On the event thread the task runs at once, so calling get() there does not block
        // forever.
        if (SwingUtilities.isEventDispatchThread()) {
            future.run();
        } else {
            SwingUtilities.invokeLater(future);
        }
        return future;
    }
}

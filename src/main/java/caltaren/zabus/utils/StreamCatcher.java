package caltaren.zabus.utils;

import caltaren.zabus.utils.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

/**
 * Wątek czytający strumień uruchomionego procesu (wyjście albo błędy) do końca i zapisujący
 * każdą linię w logu programu na podanym poziomie. Czytanie w osobnym wątku nie pozwala
 * procesowi zablokować się na zapełnionym buforze.
 */
public class StreamCatcher extends Thread {

    private final InputStream stream;
    private final Level level;

    public StreamCatcher(InputStream pStream, Level pLevel) {
        this.stream = pStream;
        this.level = pLevel;
        // As a daemon, this thread never keeps the JVM running when a process stream stays open.
        setDaemon(true);
    }

    @Override
    public void run() {
        // The reader uses the platform default charset. Closing it at the end also closes the
        // process stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.getLogger().log(level, line);
            }
        } catch (IOException ex) {
            // A read error ends the thread; the lines already read stay in the log.
            Log.getLogger().log(Level.SEVERE, "Error during reading process stream", ex);
        }
    }
}

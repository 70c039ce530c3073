package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.zabusView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;

/**
 * Klasa służąca do uruchamiania oraz zatrzymywania wątku obsługującego ping
 * bazy danych. Wątek co sekundę wysyła zapytanie do bazy danych, aby wykryć
 * zerwanie połączenia.
 * W przypadku nie uzyskania odpowiedzi z bazy danych zostaje wyświetlony dialog
 * o błędzie połączenia z bazą danych oraz aplikacja zostaje zamknięta.
 * <br>
 * <br>
 * Klasa przyjmuje model oparty na singleton (wspólny wątek dla kilku
 * współbieżnych żądań).
 */
public class DatabasePingThread extends Thread{
    static DatabasePingThread thread=null;
    
    private boolean running;
    
    /**
 * Metoda uruchamiająca wątek pingujący.
 * Wywołanie metody spowoduje uruchomienie wątku do pingowania bazy danych.
 */
    public static void startThread(){
        // A stopped thread is set to null by stopThread, so a new one is created; a Thread can be
        // started only once.
        if (thread==null){
            thread=new DatabasePingThread();
        }
        // As a daemon, this thread does not keep the JVM running after the application's other
        // threads end.
        thread.setDaemon(true);
        // Calling this twice without stopThread calls start() again on the same thread, which
        // throws IllegalThreadStateException.
        thread.running =true;
        thread.start();
    }
    
    /**
 * Metoda zatrzymająca wątek pingujący.
 * Wywołanie metody spowoduje zatrzymanie wątku do pingowania bazy danych.
 */
    public static void stopThread(){
        if (thread!=null && thread.isRunning()){
            thread.running =false;
            try {
                // Waits at most about one sleep interval, because the loop checks running after
                // each ping.
                thread.join();
            } catch (InterruptedException ex) {
            }
            thread=null;
        }
    }
    
    /**
 * Wywołanie metody spowoduje cykliczne sprawdzanie połączenia z bazą danych.
 * W razie przerwy w połączeniu zostanie wyświetlone okno z informacją
 * o utracie połączenia, a aplikacja zostanie zamknięta.
 */
    @Override
    public void run(){
        Log.getLogger().info("Database ping thread started");
        while(running){
            try{
                // Pings once a second; the outer catch swallows an interrupt so only the running
                // flag ends the loop.
                Thread.sleep(1000);
                try{
                    Database db = Database.getInstance();
                    // Any exception here, including a missing connection, counts as a lost
                    // database.
                    try (PreparedStatement ps =  db.getConnection().prepareStatement("SELECT 1;"); 
                         ResultSet rs = ps.executeQuery()) {
                    }
                }
                catch(Exception e){
                    Log.getLogger().log(Level.SEVERE,"Database ping"
                         + " error");
                    running = false;
                    ZabusControler controller = ZabusControler.getInstance();
                    controller.showDatabasePingErrDialog();
                    zabusView view = controller.getZabusView();
                    // Local state is saved before the window closes and the JVM exits.
                    view.saveBeforeExit(true);
                    view.setVisible(false);
                    view.dispose();
                    System.exit(0);
                }
            }
            catch(Exception ex){
            }
        }
        Log.getLogger().info("Database ping thread stoped");
    }
    
        /**
 * Metoda sprawdzająca czy wątek pingujący jest uruchomiony.
 * Wywołanie metody sprawdzi czy zmienna logiczna {@code running}
 * jest ustawiona na true.
 *
 * @return zwraca informacje o stanie wątku pingującego (true -> wątek pingujący działa).
 */
   private boolean isRunning(){
        return running;
    }
}

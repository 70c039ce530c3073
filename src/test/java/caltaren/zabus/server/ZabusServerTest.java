/*
 * Starts the mobile-client server on a free local port against a SQLite database and plays a
 * client session, one TCP connection per request. Each request is one line: AUTH, then login and
 * password separated by a tab, optionally followed by a tab and a command whose arguments are also
 * tab-separated. The reply is read until the server closes the connection. The test checks the
 * login answers, the free-days list, adding and finding a patient, adding an appointment and
 * refusing an overlapping one, and cross-checks the database through the controllers.
 */
package caltaren.zabus.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.persistence.SysOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Serwer dla klienta mobilnego: klient na tym komputerze loguje sie, pobiera wolne dni i wizyty
 * dnia, szuka pacjenta, dodaje pacjenta i wizyte, ktore trafiaja do bazy; zle haslo dostaje "-".
 */
public class ZabusServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Chosen port, shared between clientSequence and ask.
     */
    private int port;

    @After
    public void tearDown() throws Exception {
        TestDatabase.close(null);
    }

    @Test
    public void clientSequence() throws Exception {
        TestDatabase.sqlite(folder.getRoot());
        SysOptions.getInstance().loadRemoteProps(); // jak Main przed startMobileServer
        // Port 0 lets the system pick a free port; the probe socket is closed before the server
        // binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ZabusServer server = ZabusServer.getInstance();
        server.setPort(port);
        server.startServer();

        // A bare AUTH with correct credentials answers +, a wrong password answers -, and a
        // command sent with a wrong password is refused the same way.
        assertEquals("+", ask("AUTH admin\tadmin"));
        assertEquals("-", ask("AUTH admin\tzle"));
        assertEquals("-", ask("AUTH admin\tzle\tGETFREEDAYS"));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The visit starts three days ahead at 10:00:00.000 and ends 30 minutes later; both travel
        // as epoch milliseconds.
        long begin = day.getTimeInMillis();
        long end = begin + 30 * 60 * 1000L;
        // The reply is split on spaces and must hold at least 28 entries.
        assertTrue("wolne dni", ask("AUTH admin\tadmin\tGETFREEDAYS").trim().split(" ").length >= 28);

        String id = ask("AUTH admin\tadmin\tADDPATIENT Jan\tKowalski");
        assertTrue("id pacjenta: " + id, Integer.parseInt(id) > 0);
        Patient[] stored = PatientController.getInstance().findPatientsByName("Jan", "Kowalski", "", "", "", true);
        assertEquals(1, stored.length);
        assertEquals(Integer.parseInt(id), stored[0].getID());

        // Kow matches Kowalski as a prefix; the reply holds id, first name, last name, then the
        // two empty fields.
        assertEquals(id + "\tJan\tKowalski\t \t", ask("AUTH admin\tadmin\tFINDPATIENT Jan\tKow\t\t")); // miasto i ulica puste

        assertEquals("+", ask("AUTH admin\tadmin\tADDAPPOINTMENT " + id + "\t" + begin + "\t" + end));
        // The same end with a start one minute later overlaps the stored visit and must be
        // refused.
        assertEquals("nakladajaca sie wizyta", "-",
                ask("AUTH admin\tadmin\tADDAPPOINTMENT " + id + "\t" + (begin + 60000) + "\t" + end));
        // A lookup by the visit's day must find just the first appointment, linked to the new
        // patient.
        Appointment[] visits = AppointmentController.getInstance().findAppointmentsByDate(day.getTime());
        assertEquals(1, visits.length);
        assertEquals(Integer.parseInt(id), visits[0].getPatient().getID());
        // Given a time within the day, GETAPPOINTMENTS returns each visit's start and end in epoch
        // milliseconds, separated by a space.
        assertEquals(begin + " " + end, ask("AUTH admin\tadmin\tGETAPPOINTMENTS " + begin).trim());
    }

    /** Jedno polaczenie: wiersz polecenia, odpowiedz do zamkniecia polaczenia przez serwer. */
    private String ask(String line) throws Exception {
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            // The newline ends the command line.
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder answer = new StringBuilder();
            // Reads to end of stream, which comes when the server closes the connection.
            for (int c; (c = in.read()) != -1; ) {
                answer.append((char) c);
            }
            // Removes a single trailing line break, whether \r\n or \n.
            return answer.toString().replaceAll("\r?\n$", "");
        }
    }
}

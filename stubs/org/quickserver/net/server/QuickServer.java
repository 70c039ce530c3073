/*
 * STAND-IN for QuickServer's org.quickserver.net.server.QuickServer (the QuickServer library is
 * not served by any registry here), with only what the program calls: a multi-client TCP line
 * server. Each accepted client gets its own thread that reads text lines (in the platform's
 * default charset) and hands each one, without its line ending, to one shared instance of the
 * ClientCommandHandler class named in the constructor, until the client or the handler closes the
 * connection.
 */
package org.quickserver.net.server;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.quickserver.net.AppException;

public class QuickServer {

    private static final Logger LOGGER = Logger.getLogger(QuickServer.class.getName());

    private final String commandHandlerClassName;
    private int port;
    private String name = "QuickServer";
    private ServerSocket serverSocket;
    private final AtomicInteger clientCount = new AtomicInteger();

    /**
     * @param commandHandler full name of a class implementing ClientCommandHandler, with a public
     * no-argument constructor
     */
    public QuickServer(String commandHandler) {
        this.commandHandlerClassName = commandHandler;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates the command handler and binds the port, then returns; clients are served on
     * background threads.
     */
    public synchronized void startServer() throws AppException {
        if (serverSocket != null && !serverSocket.isClosed()) {
            throw new AppException("Serwer " + name + " już działa.");
        }
        final ClientCommandHandler handler;
        try {
            handler = (ClientCommandHandler) Class.forName(commandHandlerClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException ex) {
            throw new AppException("Nie można utworzyć obsługi poleceń " + commandHandlerClassName, ex);
        }
        final ServerSocket socket;
        try {
            socket = new ServerSocket(port);
        } catch (IOException ex) {
            throw new AppException("Nie można otworzyć portu " + port + ": " + ex.getMessage(), ex);
        }
        serverSocket = socket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptClients(socket, handler);
            }
        }, name);
        acceptor.setDaemon(true);
        acceptor.start();
        LOGGER.info(name + " nasłuchuje na porcie " + socket.getLocalPort());
    }

    private void acceptClients(ServerSocket socket, ClientCommandHandler handler) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                // Each client gets a new daemon thread, with no limit on their number. QuickServer
                // itself serves clients from a pool of threads.
                Thread thread = new Thread(new Client(client, handler), name + "-klient-" + clientCount.incrementAndGet());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException ex) {
                if (!socket.isClosed()) {
                    LOGGER.log(Level.WARNING, name + ": błąd przyjmowania połączenia", ex);
                }
            }
        }
    }

    /**
     * One connected client: reads its lines and answers through the handler.
     */
    private static class Client implements ClientHandler, Runnable {

        private final Socket socket;
        private final ClientCommandHandler handler;
        private final BufferedOutputStream out;
        private volatile boolean closed;

        Client(Socket socket, ClientCommandHandler handler) throws IOException {
            this.socket = socket;
            this.handler = handler;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.defaultCharset()))) {
                String line;
                while (!closed && (line = in.readLine()) != null) {
                    handler.handleCommand(this, line);
                }
            } catch (SocketException ex) {
                // połączenie zamknięte przez klienta albo przez obsługę poleceń
                if (!closed) {
                    LOGGER.log(Level.FINE, "Połączenie przerwane: " + socket.getRemoteSocketAddress(), ex);
                }
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Błąd obsługi klienta " + socket.getRemoteSocketAddress(), ex);
            } catch (RuntimeException ex) {
                LOGGER.log(Level.SEVERE, "Błąd obsługi polecenia klienta " + socket.getRemoteSocketAddress(), ex);
            } finally {
                closeConnection();
            }
        }

        @Override
        public void sendClientMsg(String msg) throws IOException {
            if (closed) {
                throw new SocketException("Połączenie jest zamknięte");
            }
            out.write((msg + "\r\n").getBytes(Charset.defaultCharset()));
            out.flush();
        }

        @Override
        public void closeConnection() {
            if (closed) {
                return;
            }
            closed = true;
            try {
                if (!socket.isClosed()) {
                    out.flush();
                }
            } catch (IOException ex) {
                LOGGER.log(Level.FINE, "Błąd przy zamykaniu połączenia", ex);
            }
            try {
                socket.close();
            } catch (IOException ex) {
                LOGGER.log(Level.FINE, "Błąd przy zamykaniu połączenia", ex);
            }
        }

        @Override
        public BufferedOutputStream getBufferedOutputStream() {
            return out;
        }
    }
}

/*
 * Lazily creates one shared instance holding the listening port, then builds and starts a
 * QuickServer on that port, which is 1655 unless setPort changes it first.
 */
package caltaren.zabus.server;

import java.io.BufferedReader;

import org.quickserver.net.AppException;
import org.quickserver.net.server.QuickServer;

/**
 * starts a QuickServer that dispatches client commands to Server
 */
public class ZabusServer {
    protected int port = 1655;
    protected static ZabusServer instance = null;
    protected boolean stop = false;
    protected boolean connected = false;
    protected BufferedReader in = null;
    protected StringBuilder sb = new StringBuilder();

    protected ZabusServer() {
    }

    public static ZabusServer getInstance() {
        if (instance == null) {
            instance = new ZabusServer();
        }
        return instance;
    }

    public void startServer() {
        QuickServer server =
                new QuickServer("caltaren.zabus.server.Server");
        server.setPort(port);
        server.setName("IncomDentServer");
        try {
            server.startServer();
        } catch (AppException ex) {
            // A start failure is only printed, so callers cannot tell whether the server is
            // listening.
            System.err.println(ex);
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Only affects servers started after this call.
        this.port = port;
    }
}

/*
 * STAND-IN for QuickServer's org.quickserver.net.server.ClientHandler (the QuickServer library is
 * not served by any registry here): one connected client, as the command handler sees it.
 */
package org.quickserver.net.server;

import java.io.BufferedOutputStream;
import java.io.IOException;

public interface ClientHandler {

    /**
     * Sends one line (the message followed by CR LF) to the client.
     */
    void sendClientMsg(String msg) throws IOException;

    /**
     * Closes the connection; the handler gets no more lines from this client.
     */
    void closeConnection();

    /**
     * The stream to the client, for answers written as raw bytes.
     */
    BufferedOutputStream getBufferedOutputStream();
}

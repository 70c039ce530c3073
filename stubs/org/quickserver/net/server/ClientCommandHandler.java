/*
 * STAND-IN for QuickServer's org.quickserver.net.server.ClientCommandHandler (the QuickServer
 * library is not served by any registry here): the application's handler, given every line that a
 * client sends.
 */
package org.quickserver.net.server;

import java.io.IOException;
import java.net.SocketTimeoutException;

public interface ClientCommandHandler {

    /**
     * Called for each line received from the client, without its line ending.
     */
    void handleCommand(ClientHandler clientHandler, String command) throws SocketTimeoutException, IOException;
}

/*
 * Stands in for an SMS gateway (the HTTP service of an outside SMS provider), reached through the
 * program's custom-gateway setting: smsserver = -1 with smsurl pointing at this server, e.g.
 *
 *     http://localhost:PORT/sms?to=${recipient}&message=${message}&from=${sender}
 *
 * SendSMS calls that address with GET and, for a custom gateway, counts any 2xx answer as sent.
 * Each received message (recipient, text, time) is kept in memory (getMessages) and, when a
 * file is given, appended to it as one line: time TAB recipient TAB text.
 *
 * Run on its own:  java caltaren.stubs.sms.SmsGatewayStub [port] [file]   (default 8089)
 */
package caltaren.stubs.sms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGatewayStub {

    /** Path the gateway answers on. */
    public static final String PATH = "/sms";

    /** One received message. */
    public static final class Sms {
        private final String recipient;
        private final String text;
        private final Date time;

        Sms(String recipient, String text, Date time) {
            this.recipient = recipient;
            this.text = text;
            this.time = time;
        }

        public String getRecipient() {
            return recipient;
        }

        public String getText() {
            return text;
        }

        public Date getTime() {
            return time;
        }

        @Override
        public String toString() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time) + "\t" + recipient + "\t" + text;
        }
    }

    private final HttpServer server;
    private final File file;
    private final List<Sms> messages = Collections.synchronizedList(new ArrayList<Sms>());

    /**
     * @param port port on localhost (0 = any free port)
     * @param file file to append received messages to, or null
     */
    public SmsGatewayStub(int port, File file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address template to store as the program's smsurl. */
    public String getUrlTemplate() {
        return "http://localhost:" + getPort() + PATH + "?to=${recipient}&message=${message}&from=${sender}";
    }

    /** Messages received so far, oldest first. */
    public List<Sms> getMessages() {
        synchronized (messages) {
            return new ArrayList<Sms>(messages);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String recipient = params.get("to");
            String text = params.get("message");
            int status;
            String answer;
            if (recipient == null || recipient.isEmpty() || text == null) {
                status = 400;
                answer = "ERROR: missing to or message";
            } else {
                Sms sms = new Sms(recipient, text, new Date());
                messages.add(sms);
                if (file != null) {
                    append(sms);
                }
                status = 200;
                answer = "OK";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        } finally {
            exchange.close();
        }
    }

    private synchronized void append(Sms sms) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        try {
            w.write(sms.toString());
            w.write(System.lineSeparator());
        } finally {
            w.close();
        }
    }

    /** Splits the raw query; only %XX escapes are decoded, so a '+' (as in +48...) stays. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = args.length > 1 ? new File(args[1]) : null;
        SmsGatewayStub stub = new SmsGatewayStub(port, file);
        stub.start();
        System.out.println("SMS gateway stand-in listening; smsurl = " + stub.getUrlTemplate()
                + (file != null ? "; messages go to " + file.getAbsolutePath() : ""));
    }
}

/*
 * Stand-in for the PAPINet messenger (an outside HTTP host that can't be had): its AdapterService
 * at POST /papinet/AdapterService, which de.seldadex.xmlpipe.adapter.GenericAdapter talks to.
 * Adapters register with their callback address; a document one of them sends is delivered to the
 * adapter registered for the receiving partner (ReceiverOrganisation of the document) through its
 * callback (COMMAND: ReceiveDocument), and an XpAcknowledgement goes back to the sender.
 * Partners are given at start: local ones with the identifier of their adapter, remote ones by
 * name only (they can't be reached). Only the JDK's com.sun.net.httpserver is used.
 *
 * Run: java -cp papinet-messenger-stub-1.0.jar de.callalor.stubs.papinet.Messenger PORT
 *      PARTNER=ADAPTER_ID... REMOTE_PARTNER...
 */
package de.callalor.stubs.papinet;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Messenger implements HttpHandler {

    private static final Pattern RECEIVER = Pattern.compile("<ReceiverOrganisation[^>]*>\\s*([^<\\s]*)");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> localPartners;
    private final List<String> remotePartners;
    /** adapter identifier -> the headers of its registration */
    private final Map<String, Headers> adapters = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    /**
     * @param port           port on 127.0.0.1 (0: a free one)
     * @param localPartners  partner id -> identifier of the adapter serving it
     * @param remotePartners partners of other messengers
     */
    public Messenger(int port, Map<String, String> localPartners, String... remotePartners) throws IOException {
        this.localPartners = new TreeMap<>(localPartners);
        this.remotePartners = Arrays.asList(remotePartners);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/papinet/AdapterService", this);
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void handle(HttpExchange exchange) throws IOException {
        Headers in = exchange.getRequestHeaders();
        Headers out = exchange.getResponseHeaders();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String command = in.getFirst("COMMAND");
        String id = in.getFirst("Identifier");
        int http = HttpURLConnection.HTTP_OK;
        int xp;
        Runnable afterReply = null;
        if (command == null) {
            http = HttpURLConnection.HTTP_BAD_REQUEST;
            xp = 2;
        } else if (command.equals("Register")) {
            if (id == null) {
                http = HttpURLConnection.HTTP_INTERNAL_ERROR;
                xp = 102;
            } else {
                xp = adapters.put(id, in) == null ? 100 : 101;
            }
        } else if (command.equals("Unregister")) {
            if (id != null && adapters.remove(id) != null) {
                xp = 102;
            } else {
                http = HttpURLConnection.HTTP_INTERNAL_ERROR;
                xp = 101;
            }
        } else if (command.equals("PartnerExists")) {
            String partner = in.getFirst("PartnerID");
            if (localPartners.containsKey(partner) || remotePartners.contains(partner)) {
                xp = 200;
            } else {
                http = HttpURLConnection.HTTP_INTERNAL_ERROR;
                xp = 201;
            }
        } else if (command.equals("GetFullPartnerList")) {
            List<String> all = new ArrayList<>(localPartners.keySet());
            all.addAll(remotePartners);
            xp = list(out, all);
        } else if (command.equals("GetLocalPartnerList")) {
            xp = list(out, new ArrayList<>(localPartners.keySet()));
        } else if (command.equals("GetRemotePartnerList")) {
            xp = list(out, remotePartners);
        } else if (command.equals("SendDocument")) {
            Matcher m = RECEIVER.matcher(new String(body, StandardCharsets.UTF_8));
            String partner = m.find() ? m.group(1) : null;
            String target = partner == null ? null : localPartners.get(partner);
            if (target == null) {
                http = HttpURLConnection.HTTP_INTERNAL_ERROR;
                xp = remotePartners.contains(partner) ? 2 : 201;
            } else if (!adapters.containsKey(target)) {
                http = HttpURLConnection.HTTP_INTERNAL_ERROR;
                xp = 3;
            } else {
                String messageId = in.getFirst("MessageId") != null ? in.getFirst("MessageId")
                        : "MSG" + counter.incrementAndGet();
                out.set("MessageId", messageId);
                xp = 0;
                String contentType = in.getFirst("Content-Type");
                afterReply = () -> deliver(id, target, messageId, contentType, body);
            }
        } else {
            http = HttpURLConnection.HTTP_BAD_REQUEST;
            xp = 1;
        }
        out.set("XPMessageResultCode", String.valueOf(xp));
        exchange.sendResponseHeaders(http, -1);
        exchange.close();
        if (afterReply != null) {
            afterReply.run();
        }
    }

    private static int list(Headers out, List<String> partners) {
        out.set("NumberOfPartners", String.valueOf(partners.size()));
        for (int i = 0; i < partners.size(); i++) {
            out.set("PartnerID" + i, partners.get(i));
        }
        return 251;
    }

    /**
     * Hands the document to the receiving adapter, then acknowledges it to the sender if that
     * supports acknowledgements: OverallResultCode 0 if the receiver took it (HTTP 200), else the
     * receiver's XP code.
     */
    private void deliver(String senderId, String targetId, String messageId, String contentType, byte[] body) {
        String[] result = call(targetId, "ReceiveDocument", contentType, body, messageId);
        Headers sender = senderId == null ? null : adapters.get(senderId);
        if (sender != null && "true".equals(sender.getFirst("SupportsAcknowledgements"))) {
            String ack = "<XpAcknowledgement><MessageId>ACK" + counter.incrementAndGet() + "</MessageId>"
                    + "<ReferenceId>" + messageId + "</ReferenceId>"
                    + "<MessageTime>" + System.currentTimeMillis() + "</MessageTime>"
                    + "<OverallResultCode>" + ("200".equals(result[0]) ? "0" : result[1])
                    + "</OverallResultCode></XpAcknowledgement>";
            call(senderId, "ReceiveDocument", "text/xml", ack.getBytes(StandardCharsets.UTF_8), messageId);
        }
    }

    /**
     * Sends a command (Status, DoSelfCheck, Shutdown, Ping, ...) to a registered adapter.
     *
     * @return HTTP code, XPMessageResultCode and reason phrase of the adapter's answer;
     *         500/3 if the adapter is not registered or can't be reached
     */
    public String[] call(String adapterId, String command) {
        return call(adapterId, command, null, null, null);
    }

    private String[] call(String adapterId, String command, String contentType, byte[] body, String messageId) {
        Headers adapter = adapters.get(adapterId);
        if (adapter == null) {
            return new String[] {"500", "3", "Adapter could not be reached."};
        }
        try {
            URL url = new URL("http", adapter.getFirst("InternetAddress"),
                    Integer.parseInt(adapter.getFirst("InternetPort")), "/");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("COMMAND", command);
            if (messageId != null) {
                con.setRequestProperty("MessageId", messageId);
            }
            if (body != null) {
                con.setRequestProperty("Content-Type", contentType);
                con.setDoOutput(true);
                try (OutputStream os = con.getOutputStream()) {
                    os.write(body);
                }
            }
            String[] result = {String.valueOf(con.getResponseCode()),
                con.getHeaderField("XPMessageResultCode"), con.getResponseMessage()};
            con.disconnect();
            return result;
        } catch (IOException | RuntimeException e) {
            return new String[] {"500", "3", e.toString()};
        }
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> local = new TreeMap<>();
        List<String> remote = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                local.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            } else {
                remote.add(args[i]);
            }
        }
        Messenger messenger = new Messenger(Integer.parseInt(args[0]), local, remote.toArray(new String[0]));
        System.out.println("PAPINet messenger stand-in on http://127.0.0.1:" + messenger.getPort()
                + "/papinet/AdapterService");
    }
}

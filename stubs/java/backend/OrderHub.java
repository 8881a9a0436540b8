// Stand-in for the restaurant back-end server (not the real server): the SignalR hub /hubs/order, over the long-polling transport with the JSON hub protocol.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Negotiate offers LongPolling only; the SignalR Java client then uses it (it takes WebSockets
 * only when offered). Protocol, per connection token:
 * GET ?id= polls (the first poll answers at once, later ones wait for records), POST ?id= sends
 * records to the server, DELETE ?id= closes. Records are JSON texts each ended by 0x1E.
 * The connection table has its own monitor, which long polls wait on.
 */
final class OrderHub {

    static final String PATH = "/hubs/order";
    private static final String RS = "\u001e";
    /** An idle poll is answered with a ping after this long, well inside the client's 30 s server timeout. */
    private static final long POLL_HOLD_MILLIS = 10_000;
    /** A connection that has not polled for this long is taken as gone. */
    private static final long GONE_AFTER_MILLIS = 15_000;

    record Answer(int status, String contentType, String body) {}

    private static final class Connection {
        final String id = UUID.randomUUID().toString();
        final String token = UUID.randomUUID().toString();
        final StringBuilder outbox = new StringBuilder();
        boolean polledOnce;
        boolean handshaken;
        boolean closed;
        int activePolls;
        long lastSeen = System.currentTimeMillis();
    }

    private final Gson gson;
    private final Map<String, Connection> connections = new HashMap<>();

    OrderHub(Gson gson) {
        this.gson = gson;
    }

    /** Connections that finished the handshake and are still polling. */
    synchronized int connectedClients() {
        dropGone();
        return (int) connections.values().stream().filter(c -> c.handshaken).count();
    }

    /** Sends an invocation of {@code target} with one argument to every connected client. */
    synchronized void broadcast(String target, Object argument) {
        dropGone();
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", target);
        JsonArray arguments = new JsonArray();
        arguments.add(gson.toJsonTree(argument));
        message.add("arguments", arguments);
        for (Connection c : connections.values()) {
            if (c.handshaken) {
                c.outbox.append(message).append(RS);
            }
        }
        notifyAll();
    }

    /** Ends every connection; waiting polls answer 204, which tells the client the server closed. */
    synchronized void closeAll() {
        connections.values().forEach(c -> c.closed = true);
        connections.clear();
        notifyAll();
    }

    /** Handles a request whose path starts with {@link #PATH}; may block for a long poll. */
    Answer handle(String method, String path, String connectionToken, String body) throws InterruptedException {
        String rest = path.substring(PATH.length());
        if (rest.equals("/negotiate") && method.equals("POST")) {
            return negotiate();
        }
        if (!rest.isEmpty() && !rest.equals("/")) {
            return new Answer(404, "text/plain", "");
        }
        if (connectionToken == null) {
            return new Answer(400, "text/plain", "Connection ID required");
        }
        return switch (method) {
            case "GET" -> poll(connectionToken);
            case "POST" -> receive(connectionToken, body);
            case "DELETE" -> close(connectionToken);
            default -> new Answer(405, "text/plain", "");
        };
    }

    private synchronized Answer negotiate() {
        Connection c = new Connection();
        connections.put(c.token, c);
        JsonObject transport = new JsonObject();
        transport.addProperty("transport", "LongPolling");
        JsonArray formats = new JsonArray();
        formats.add("Text");
        transport.add("transferFormats", formats);
        JsonArray transports = new JsonArray();
        transports.add(transport);
        JsonObject answer = new JsonObject();
        answer.addProperty("negotiateVersion", 1);
        answer.addProperty("connectionId", c.id);
        answer.addProperty("connectionToken", c.token);
        answer.add("availableTransports", transports);
        return new Answer(200, "application/json", answer.toString());
    }

    private synchronized Answer poll(String token) throws InterruptedException {
        Connection c = connections.get(token);
        if (c == null) {
            return new Answer(404, "text/plain", "No Connection with that ID");
        }
        c.lastSeen = System.currentTimeMillis();
        if (!c.polledOnce) {
            // The client's first poll only checks that the connection exists.
            c.polledOnce = true;
            return new Answer(200, "text/plain", "");
        }
        c.activePolls++;
        try {
            long deadline = System.currentTimeMillis() + POLL_HOLD_MILLIS;
            long left = POLL_HOLD_MILLIS;
            while (!c.closed && c.outbox.isEmpty() && left > 0) {
                wait(left);
                left = deadline - System.currentTimeMillis();
            }
        } finally {
            c.activePolls--;
            c.lastSeen = System.currentTimeMillis();
        }
        if (c.closed) {
            return new Answer(204, "text/plain", "");
        }
        if (c.outbox.isEmpty() && c.handshaken) {
            c.outbox.append("{\"type\":6}").append(RS);
        }
        String records = c.outbox.toString();
        c.outbox.setLength(0);
        return new Answer(200, "text/plain", records);
    }

    private synchronized Answer receive(String token, String body) {
        Connection c = connections.get(token);
        if (c == null) {
            return new Answer(404, "text/plain", "No Connection with that ID");
        }
        c.lastSeen = System.currentTimeMillis();
        for (String record : body.split(RS)) {
            if (record.isBlank()) {
                continue;
            }
            try {
                JsonObject message = JsonParser.parseString(record).getAsJsonObject();
                if (!c.handshaken) {
                    handshake(c, message);
                } else if (message.has("type") && message.get("type").getAsInt() == 7) {
                    end(c);
                }
                // Pings (type 6) only keep the connection alive; the app invokes no hub methods.
            } catch (RuntimeException e) {
                return new Answer(400, "text/plain", "Bad message: " + record);
            }
        }
        notifyAll();
        return new Answer(200, "text/plain", "");
    }

    private void handshake(Connection c, JsonObject request) {
        boolean json = request.has("protocol") && request.get("protocol").getAsString().equals("json");
        boolean versionOne = request.has("version") && request.get("version").getAsInt() == 1;
        if (json && versionOne) {
            c.handshaken = true;
            c.outbox.append("{}").append(RS);
        } else {
            c.outbox.append("{\"error\":\"Only the json protocol version 1 is supported.\"}").append(RS);
        }
    }

    private synchronized Answer close(String token) {
        Connection c = connections.get(token);
        if (c == null) {
            return new Answer(404, "text/plain", "No Connection with that ID");
        }
        end(c);
        notifyAll();
        return new Answer(202, "text/plain", "");
    }

    private void end(Connection c) {
        c.closed = true;
        connections.remove(c.token);
    }

    private void dropGone() {
        long now = System.currentTimeMillis();
        connections.values().removeIf(c -> c.activePolls == 0 && now - c.lastSeen > GONE_AFTER_MILLIS);
    }
}

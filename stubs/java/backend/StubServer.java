// Stand-in for the restaurant back-end server (not the real server): HTTP API and SignalR hub on 127.0.0.1, UDP LAN discovery, printer stand-in.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the endpoints the app calls (see ApiService.kt) from the in-memory {@link Restaurant},
 * pushes ReceiveOrderUpdate through the {@link OrderHub}, and answers LAN discovery datagrams:
 * {@code RESTAURANT_DISCOVER} is answered to its sender with {@code RESTAURANT_SERVER:<httpPort>}.
 */
public final class StubServer {

    private static final String DISCOVER = "RESTAURANT_DISCOVER";
    private static final String SERVER_REPLY = "RESTAURANT_SERVER:";

    private final Gson gson = new Gson();
    private final OrderHub hub = new OrderHub(gson);
    private final Restaurant restaurant;
    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool();
    private final DatagramSocket discovery;

    /** A reply: HTTP status and the JSON text to send (empty for no body). */
    private record Reply(int status, String json) {}

    private StubServer(int httpPort, int discoveryPort, Path seed) throws IOException {
        restaurant = new Restaurant(seed, gson, update -> hub.broadcast("ReceiveOrderUpdate", update));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(httpThreads);
        discovery = new DatagramSocket(new InetSocketAddress(loopback, discoveryPort));
    }

    /** Starts serving; 0 for a port means any free one. Returns once both sockets listen. */
    public static StubServer start(int httpPort, int discoveryPort, Path seed) throws IOException {
        StubServer server = new StubServer(httpPort, discoveryPort, seed);
        server.http.start();
        Thread discoveryThread = new Thread(server::answerDiscovery, "stub-discovery");
        discoveryThread.setDaemon(true);
        discoveryThread.start();
        return server;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int discoveryPort() {
        return discovery.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    /** SignalR clients connected to /hubs/order (handshake done, still polling). */
    public int connectedClients() {
        return hub.connectedClients();
    }

    /** Every receipt printed so far, as rendered text, oldest first. */
    public List<String> printedReceipts() {
        return restaurant.printedReceipts();
    }

    public void stop() {
        hub.closeAll();
        discovery.close();
        http.stop(0);
        httpThreads.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = 5000;
        int discoveryPort = 5001;
        Path seed = Path.of("stubs/seed.json");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--discovery-port" -> discoveryPort = Integer.parseInt(args[i + 1]);
                case "--seed" -> seed = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StubServer server = start(port, discoveryPort, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub listening on " + server.baseUrl()
                + " (discovery udp " + server.discoveryPort() + ")");
        Thread.currentThread().join();
    }

    // ---------- LAN discovery ----------

    private void answerDiscovery() {
        byte[] buffer = new byte[512];
        byte[] reply = (SERVER_REPLY + httpPort()).getBytes(StandardCharsets.UTF_8);
        while (!discovery.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (text.trim().equals(DISCOVER)) {
                    discovery.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // The socket was closed by stop(), or one datagram failed; the loop condition decides.
            }
        }
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith(OrderHub.PATH)) {
                OrderHub.Answer answer = hub.handle(method, path, query.get("id"), body);
                send(exchange, answer.status(), answer.contentType(), answer.body());
                return;
            }
            Reply reply;
            try {
                // The restaurant's one lock is held until the answer is serialized, so no answer
                // shows a change half done.
                synchronized (restaurant) {
                    reply = route(method, path, query, body);
                }
            } catch (Restaurant.ApiException e) {
                reply = reply(e.status, Map.of("message", e.getMessage()));
            } catch (JsonParseException | NumberFormatException e) {
                reply = reply(400, Map.of("message", "请求格式不正确: " + e.getMessage()));
            }
            send(exchange, reply.status(), "application/json; charset=utf-8", reply.json());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(Map.of("message", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    /**
     * Numeric path segments are matched as {id}, so "POST /api/orders/7/void" is found under
     * "POST /api/orders/{id}/void" with id 7.
     */
    private Reply route(String method, String path, Map<String, String> query, String body) {
        List<Integer> ids = new ArrayList<>();
        StringBuilder pattern = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.chars().allMatch(Character::isDigit) && segment.length() < 10) {
                ids.add(Integer.parseInt(segment));
                segment = "{id}";
            }
            pattern.append('/').append(segment);
        }
        int id = ids.isEmpty() ? 0 : ids.get(0);
        Restaurant r = restaurant;
        return switch (method + " " + pattern) {
            case "GET /api/categories" -> ok(r.categories());
            case "GET /api/dishes" -> ok(r.dishes(intParam(query, "categoryId")));
            case "POST /api/dishes" -> reply(201, r.createDish(parse(body, Restaurant.DishUpsert.class)));
            case "PUT /api/dishes/{id}" -> ok(r.updateDish(id, parse(body, Restaurant.DishUpsert.class)));
            case "DELETE /api/dishes/{id}" -> {
                r.deleteDish(id);
                yield new Reply(204, "");
            }
            case "GET /api/tables" -> ok(r.tables());
            case "POST /api/tables/{id}/clear" -> ok(r.clearTable(id));
            case "POST /api/tables/switch" -> ok(r.switchTable(parse(body, Restaurant.SwitchRequest.class)));
            case "GET /api/orders" -> ok(r.orders());
            case "POST /api/orders" -> reply(201, r.createOrder(parse(body, Restaurant.OrderRequest.class)));
            case "GET /api/orders/{id}/receipt" -> ok(r.receipt(id));
            case "POST /api/orders/{id}/print" -> {
                String text = r.print(id);
                System.out.println("[printer] printed receipt for order #" + id + " (" + text.lines().count() + " lines)");
                yield ok(Map.of("orderId", id, "printed", true));
            }
            case "POST /api/orders/{id}/void" -> ok(r.voidItems(id, parse(body, Restaurant.VoidRequest.class)));
            case "PUT /api/orders/{id}/status" ->
                    ok(r.updateOrderStatus(id, parse(body, Restaurant.StatusRequest.class)));
            case "GET /api/reservations" -> ok(r.reservations(query.get("date"), intParam(query, "status")));
            case "POST /api/reservations" ->
                    reply(201, r.createReservation(parse(body, Restaurant.NewReservation.class)));
            case "GET /api/reservations/by-month" -> {
                Integer year = intParam(query, "year");
                Integer month = intParam(query, "month");
                if (year == null || month == null) {
                    throw new Restaurant.ApiException(400, "需要 year 和 month");
                }
                yield ok(r.reservationsByMonth(year, month));
            }
            case "GET /api/reservations/{id}" -> ok(r.reservation(id));
            case "PUT /api/reservations/{id}/status" ->
                    ok(r.updateReservationStatus(id, parse(body, Restaurant.StatusRequest.class)));
            case "POST /api/reservations/{id}/convert" -> ok(r.convertReservation(id));
            default -> reply(404, Map.of("message", "没有这个接口: " + method + " " + path));
        };
    }

    private Reply ok(Object body) {
        return reply(200, body);
    }

    private Reply reply(int status, Object body) {
        return new Reply(status, gson.toJson(body));
    }

    private <T> T parse(String body, Class<T> type) {
        T value = gson.fromJson(body, type);
        if (value == null) {
            throw new Restaurant.ApiException(400, "缺少请求体");
        }
        return value;
    }

    private static Integer intParam(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

// Stand-in for the restaurant back-end server (not the real server): the in-memory menu, tables, orders and reservations, seeded from seed.json.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * All state lives here. It is guarded by one lock, this object: every method below is
 * synchronized on it, and StubServer holds it too while it turns an answer into JSON.
 * Failures are thrown as {@link ApiException} carrying the HTTP status to answer with.
 */
final class Restaurant {

    static final int TABLE_FREE = 0;
    static final int TABLE_OCCUPIED = 1;

    /** Order status codes as the app reads them: only paid closes an order. */
    static final int ORDER_COOKING = 1;
    static final int ORDER_COMPLETED = 2;
    static final int ORDER_PAID = 3;

    static final int RES_PENDING = 0;
    static final int RES_CONFIRMED = 1;
    static final int RES_ARRIVED = 2;
    static final int RES_CANCELLED = 3;
    static final int RES_COMPLETED = 4;

    private static final String[] RESERVATION_LABELS = {"待确认", "已确认", "已到店", "已取消", "已完成"};
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------- stored state (also the seed file's shapes) ----------

    static final class Category {
        int id;
        String name;
        Integer sortOrder;
    }

    static final class Dish {
        int id;
        int categoryId;
        String name;
        double price;
        String imageUrl;
        String description;
        String unit;
        boolean isAvailable = true;
    }

    static final class Table {
        int id;
        String name;
        int seats;
        int status;
    }

    private static final class Order {
        int id;
        int tableId;
        int status;
        double totalAmount;
        String createTime;
        String completedAt;
        String remark;
        final List<OrderItem> items = new ArrayList<>();
    }

    private static final class OrderItem {
        int id;
        int dishId;
        String dishName;
        double unitPrice;
        int quantity;
        int returnedQty;
    }

    private static final class Reservation {
        int id;
        String customerName;
        String phone;
        int partySize;
        String reservationDate;
        String reservationTime;
        int tableId;
        int status;
        String remark;
        String source;
        String createdAt;
        final List<Line> items = new ArrayList<>();
    }

    private record Line(int dishId, String dishName, double unitPrice, int quantity) {}

    /** seed.json; reservation dates are given relative to today (see SeedReservation.dayOffset). */
    private static final class Seed {
        String restaurantName;
        List<Category> categories = List.of();
        List<Dish> dishes = List.of();
        List<Table> tables = List.of();
        List<SeedReservation> reservations = List.of();
    }

    private static final class SeedReservation {
        String customerName;
        String phone;
        int partySize = 1;
        /** Days after today, wrapping round within the current month, so every date is in this month. */
        int dayOffset;
        String reservationTime;
        int tableId;
        int status;
        String remark;
        List<LineRequest> items = List.of();
    }

    // ---------- request bodies (boxed fields, so a missing value reads as null) ----------

    record LineRequest(Integer dishId, Integer quantity, Double unitPrice) {}

    record OrderRequest(Integer tableId, List<LineRequest> orderItems) {}

    record DishUpsert(Integer categoryId, String name, Double price, String unit, String description, Boolean isAvailable) {}

    record VoidLine(Integer orderItemId, Integer quantity) {}

    record VoidRequest(List<VoidLine> items, String remark) {}

    record StatusRequest(Integer status) {}

    record SwitchRequest(Integer fromTableId, Integer toTableId) {}

    record NewReservation(String customerName, String phone, Integer partySize, String reservationDate,
                          String reservationTime, Integer tableId, Integer status, String remark, String source,
                          List<LineRequest> items) {}

    // ---------- answers ----------

    record OrderResponse(int id, String createTime, double totalAmount, int status) {}

    record OrderItemSummary(int id, int dishId, String dishName, double unitPrice, int quantity, int returnedQty,
                            double subtotal) {}

    record OrderSummary(int id, String tableNumber, int status, double totalAmount, String createdAt,
                        String completedAt, List<OrderItemSummary> items) {}

    record ReceiptItem(int dishId, String dishName, double unitPrice, int quantity, double subtotal) {}

    record Receipt(String restaurantName, String tableNumber, int orderId, String createdAt, String completedAt,
                   int status, String statusText, List<ReceiptItem> items, double totalAmount, String remark) {}

    record ReservationItemDto(int dishId, String dishName, double unitPrice, int quantity, double subtotal) {}

    record ReservationSummary(int id, String customerName, String phone, int partySize, String reservationDate,
                              String reservationTime, int tableId, String tableName, int status, String statusText,
                              double totalAmount, String createdAt) {}

    record ReservationDetail(int id, String customerName, String phone, int partySize, String reservationDate,
                             String reservationTime, int tableId, String tableName, int status, String statusText,
                             double totalAmount, String remark, String source, String createdAt,
                             List<ReservationItemDto> items) {}

    record ConvertResult(int orderId, int reservationId, String tableNumber, double totalAmount, String message) {}

    record MonthDay(String date, int total, int active, List<String> tables) {}

    record ByMonth(int year, int month, List<MonthDay> days) {}

    /** What the hub pushes as ReceiveOrderUpdate. */
    record OrderUpdate(int id, String tableNumber, int status, double totalAmount, String createTime, String message) {}

    // ---------- state ----------

    private final String restaurantName;
    private final List<Category> categories = new ArrayList<>();
    private final Map<Integer, Dish> dishes = new LinkedHashMap<>();
    private final Map<Integer, Table> tables = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    private final List<String> printed = new ArrayList<>();
    private final Consumer<OrderUpdate> updates;
    private int nextDishId = 1;
    private int nextOrderId = 1;
    private int nextOrderItemId = 1;
    private int nextReservationId = 1;

    Restaurant(Path seedFile, Gson gson, Consumer<OrderUpdate> updates) throws IOException {
        this.updates = updates;
        Seed seed;
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        restaurantName = seed.restaurantName;
        categories.addAll(seed.categories);
        for (Dish d : seed.dishes) {
            dishes.put(d.id, d);
            nextDishId = Math.max(nextDishId, d.id + 1);
        }
        for (Table t : seed.tables) {
            tables.put(t.id, t);
        }
        LocalDate today = LocalDate.now();
        for (SeedReservation s : seed.reservations) {
            int dayIndex = Math.floorMod(today.getDayOfMonth() - 1 + s.dayOffset, today.lengthOfMonth());
            Reservation r = new Reservation();
            r.id = nextReservationId++;
            r.customerName = s.customerName;
            r.phone = s.phone;
            r.partySize = s.partySize;
            r.reservationDate = today.withDayOfMonth(dayIndex + 1).toString();
            r.reservationTime = s.reservationTime;
            r.tableId = s.tableId;
            r.status = s.status;
            r.remark = s.remark;
            r.source = "local";
            r.createdAt = now();
            r.items.addAll(lines(s.items));
            reservations.put(r.id, r);
        }
    }

    // ---------- menu ----------

    synchronized List<Category> categories() {
        return List.copyOf(categories);
    }

    synchronized List<Dish> dishes(Integer categoryId) {
        return dishes.values().stream()
                .filter(d -> categoryId == null || d.categoryId == categoryId)
                .toList();
    }

    synchronized Dish createDish(DishUpsert body) {
        Dish d = new Dish();
        d.id = nextDishId++;
        applyUpsert(d, body);
        dishes.put(d.id, d);
        return d;
    }

    synchronized Dish updateDish(int id, DishUpsert body) {
        Dish d = dishes.get(id);
        if (d == null) {
            throw new ApiException(404, "菜品不存在: " + id);
        }
        applyUpsert(d, body);
        return d;
    }

    synchronized void deleteDish(int id) {
        if (!dishes.containsKey(id)) {
            throw new ApiException(404, "菜品不存在: " + id);
        }
        boolean used = orders.values().stream()
                .flatMap(o -> o.items.stream())
                .anyMatch(item -> item.dishId == id);
        if (used) {
            throw new ApiException(409, "菜品已有订单，不能删除");
        }
        dishes.remove(id);
    }

    /** Checks the whole body before changing the dish, so a refused update leaves it as it was. */
    private void applyUpsert(Dish d, DishUpsert body) {
        if (body.categoryId() == null || categories.stream().noneMatch(c -> c.id == body.categoryId())) {
            throw new ApiException(400, "分类不存在");
        }
        if (body.name() == null || body.name().isBlank()) {
            throw new ApiException(400, "名称不能为空");
        }
        if (body.price() == null || body.price() < 0) {
            throw new ApiException(400, "价格不正确");
        }
        d.categoryId = body.categoryId();
        d.name = body.name().trim();
        d.price = body.price();
        d.unit = body.unit();
        d.description = body.description();
        d.isAvailable = body.isAvailable() == null || body.isAvailable();
    }

    // ---------- tables ----------

    synchronized List<Table> tables() {
        return List.copyOf(tables.values());
    }

    /** The table's open orders become paid and the table free. */
    synchronized Table clearTable(int tableId) {
        Table table = tables.get(tableId);
        if (table == null) {
            throw new ApiException(404, "餐台不存在: " + tableId);
        }
        for (Order o : openOrders(tableId)) {
            o.status = ORDER_PAID;
            o.completedAt = now();
            publish(o, "已结账清台");
        }
        table.status = TABLE_FREE;
        return table;
    }

    synchronized Table switchTable(SwitchRequest body) {
        Table from = body.fromTableId() == null ? null : tables.get(body.fromTableId());
        Table to = body.toTableId() == null ? null : tables.get(body.toTableId());
        if (from == null || to == null) {
            throw new ApiException(400, "餐台不存在");
        }
        if (from == to) {
            throw new ApiException(400, "目标餐台与原餐台相同");
        }
        if (to.status != TABLE_FREE) {
            throw new ApiException(409, "目标餐台不是空闲状态");
        }
        List<Order> moving = openOrders(from.id);
        if (moving.isEmpty()) {
            throw new ApiException(400, "原餐台没有未结订单");
        }
        for (Order o : moving) {
            o.tableId = to.id;
            publish(o, "换台 " + from.name + " → " + to.name);
        }
        from.status = TABLE_FREE;
        to.status = TABLE_OCCUPIED;
        return to;
    }

    private List<Order> openOrders(int tableId) {
        return orders.values().stream()
                .filter(o -> o.tableId == tableId && o.status != ORDER_PAID)
                .toList();
    }

    // ---------- orders ----------

    synchronized OrderResponse createOrder(OrderRequest body) {
        Table table = body.tableId() == null ? null : tables.get(body.tableId());
        if (table == null) {
            throw new ApiException(400, "餐台不存在");
        }
        if (body.orderItems() == null || body.orderItems().isEmpty()) {
            throw new ApiException(400, "订单没有菜品");
        }
        Order order = placeOrder(table, lines(body.orderItems()), "新订单");
        return response(order);
    }

    /** Opens an order with the given lines at the table and marks the table occupied. */
    private Order placeOrder(Table table, List<Line> lines, String message) {
        Order order = new Order();
        order.id = nextOrderId++;
        order.tableId = table.id;
        order.status = ORDER_COOKING;
        order.createTime = now();
        for (Line line : lines) {
            OrderItem item = new OrderItem();
            item.id = nextOrderItemId++;
            item.dishId = line.dishId();
            item.dishName = line.dishName();
            item.unitPrice = line.unitPrice();
            item.quantity = line.quantity();
            order.items.add(item);
        }
        order.totalAmount = total(order);
        orders.put(order.id, order);
        table.status = TABLE_OCCUPIED;
        publish(order, message);
        return order;
    }

    synchronized List<OrderSummary> orders() {
        List<OrderSummary> list = new ArrayList<>();
        for (Order o : orders.values()) {
            List<OrderItemSummary> items = o.items.stream()
                    .map(i -> new OrderItemSummary(i.id, i.dishId, i.dishName, i.unitPrice, i.quantity,
                            i.returnedQty, money(i.unitPrice * (i.quantity - i.returnedQty))))
                    .toList();
            list.add(new OrderSummary(o.id, tableName(o.tableId), o.status, o.totalAmount, o.createTime,
                    o.completedAt, items));
        }
        return list;
    }

    synchronized Receipt receipt(int orderId) {
        Order o = order(orderId);
        List<ReceiptItem> items = new ArrayList<>();
        for (OrderItem i : o.items) {
            int charged = i.quantity - i.returnedQty;
            if (charged > 0) {
                items.add(new ReceiptItem(i.dishId, i.dishName, i.unitPrice, charged, money(i.unitPrice * charged)));
            }
        }
        return new Receipt(restaurantName, tableName(o.tableId), o.id, o.createTime, o.completedAt, o.status,
                orderStatusText(o.status), items, o.totalAmount, o.remark);
    }

    /** The printer stand-in: renders the receipt as text and keeps it; nothing goes to a device. */
    synchronized String print(int orderId) {
        Receipt r = receipt(orderId);
        StringBuilder text = new StringBuilder();
        text.append(r.restaurantName()).append('\n');
        text.append("桌号: ").append(r.tableNumber()).append("  订单: #").append(r.orderId()).append('\n');
        text.append("下单时间: ").append(r.createdAt()).append('\n');
        if (r.completedAt() != null) {
            text.append("结账时间: ").append(r.completedAt()).append('\n');
        }
        text.append("状态: ").append(r.statusText()).append('\n');
        text.append("--------------------------------\n");
        for (ReceiptItem i : r.items()) {
            text.append(String.format(Locale.ROOT, "%s x%d @%.2f  %.2f%n", i.dishName(), i.quantity(), i.unitPrice(), i.subtotal()));
        }
        text.append("--------------------------------\n");
        text.append(String.format(Locale.ROOT, "合计: %.2f%n", r.totalAmount()));
        if (r.remark() != null) {
            text.append("备注: ").append(r.remark()).append('\n');
        }
        printed.add(text.toString());
        return text.toString();
    }

    synchronized List<String> printedReceipts() {
        return List.copyOf(printed);
    }

    /** Raises each named line's returnedQty (capped at its quantity) and lowers the total to match. */
    synchronized OrderResponse voidItems(int orderId, VoidRequest body) {
        Order o = order(orderId);
        if (o.status == ORDER_PAID) {
            throw new ApiException(409, "订单已结账，不能退菜");
        }
        if (body.items() == null || body.items().isEmpty()) {
            throw new ApiException(400, "没有退菜项");
        }
        Map<OrderItem, Integer> returns = new LinkedHashMap<>();
        for (VoidLine line : body.items()) {
            OrderItem item = o.items.stream()
                    .filter(i -> line.orderItemId() != null && i.id == line.orderItemId())
                    .findFirst()
                    .orElseThrow(() -> new ApiException(400, "订单明细不存在: " + line.orderItemId()));
            if (line.quantity() == null || line.quantity() <= 0) {
                throw new ApiException(400, "退菜数量不正确");
            }
            returns.merge(item, line.quantity(), Integer::sum);
        }
        returns.forEach((item, qty) -> item.returnedQty = Math.min(item.quantity, item.returnedQty + qty));
        if (body.remark() != null && !body.remark().isBlank()) {
            o.remark = body.remark();
        }
        o.totalAmount = total(o);
        publish(o, "退菜");
        return response(o);
    }

    synchronized OrderResponse updateOrderStatus(int orderId, StatusRequest body) {
        Order o = order(orderId);
        Integer status = body.status();
        if (status == null || status < ORDER_COOKING || status > ORDER_PAID) {
            throw new ApiException(400, "订单状态不正确");
        }
        o.status = status;
        o.completedAt = status == ORDER_PAID ? now() : null;
        publish(o, "订单状态: " + orderStatusText(status));
        return response(o);
    }

    private Order order(int id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new ApiException(404, "订单不存在: " + id);
        }
        return o;
    }

    private static double total(Order o) {
        return money(o.items.stream().mapToDouble(i -> i.unitPrice * (i.quantity - i.returnedQty)).sum());
    }

    private static OrderResponse response(Order o) {
        return new OrderResponse(o.id, o.createTime, o.totalAmount, o.status);
    }

    private static String orderStatusText(int status) {
        return switch (status) {
            case ORDER_COOKING -> "制作中";
            case ORDER_COMPLETED -> "已上齐";
            case ORDER_PAID -> "已结账";
            default -> "未知";
        };
    }

    private void publish(Order o, String message) {
        updates.accept(new OrderUpdate(o.id, tableName(o.tableId), o.status, o.totalAmount, o.createTime, message));
    }

    // ---------- reservations ----------

    synchronized List<ReservationSummary> reservations(String date, Integer status) {
        return reservations.values().stream()
                .filter(r -> date == null || r.reservationDate.equals(date))
                .filter(r -> status == null || r.status == status)
                .sorted((a, b) -> (a.reservationDate + a.reservationTime).compareTo(b.reservationDate + b.reservationTime))
                .map(r -> new ReservationSummary(r.id, r.customerName, r.phone, r.partySize, r.reservationDate,
                        r.reservationTime, r.tableId, tableName(r.tableId), r.status, reservationStatusText(r.status),
                        reservationTotal(r), r.createdAt))
                .toList();
    }

    synchronized ReservationDetail reservation(int id) {
        return detail(reservationById(id));
    }

    synchronized ReservationDetail createReservation(NewReservation body) {
        if (body.customerName() == null || body.customerName().isBlank()) {
            throw new ApiException(400, "顾客姓名不能为空");
        }
        if (body.tableId() == null || !tables.containsKey(body.tableId())) {
            throw new ApiException(400, "餐台不存在");
        }
        int status = body.status() == null ? RES_PENDING : body.status();
        if (status < RES_PENDING || status > RES_COMPLETED) {
            throw new ApiException(400, "预订状态不正确");
        }
        if (body.partySize() != null && body.partySize() < 1) {
            throw new ApiException(400, "人数不正确");
        }
        try {
            LocalDate.parse(String.valueOf(body.reservationDate()));
            LocalTime.parse(String.valueOf(body.reservationTime()));
        } catch (DateTimeParseException e) {
            throw new ApiException(400, "日期或时间格式不正确（yyyy-MM-dd / HH:mm）");
        }
        Reservation r = new Reservation();
        r.customerName = body.customerName().trim();
        r.phone = body.phone() == null ? "" : body.phone();
        r.partySize = body.partySize() == null ? 1 : body.partySize();
        r.reservationDate = body.reservationDate();
        r.reservationTime = body.reservationTime();
        r.tableId = body.tableId();
        r.status = status;
        r.remark = body.remark();
        r.source = body.source() == null || body.source().isBlank() ? "local" : body.source();
        r.createdAt = now();
        r.items.addAll(lines(body.items() == null ? List.of() : body.items()));
        r.id = nextReservationId++;
        reservations.put(r.id, r);
        return detail(r);
    }

    synchronized ReservationDetail updateReservationStatus(int id, StatusRequest body) {
        Reservation r = reservationById(id);
        Integer status = body.status();
        if (status == null || status < RES_PENDING || status > RES_COMPLETED) {
            throw new ApiException(400, "预订状态不正确");
        }
        r.status = status;
        return detail(r);
    }

    /** Opens an order at the reservation's table from its dishes; the guest has then arrived. */
    synchronized ConvertResult convertReservation(int id) {
        Reservation r = reservationById(id);
        if (r.items.isEmpty()) {
            throw new ApiException(400, "预订没有点菜，无法转为订单");
        }
        if (r.status != RES_PENDING && r.status != RES_CONFIRMED) {
            throw new ApiException(409, "预订状态为" + reservationStatusText(r.status) + "，无法转为订单");
        }
        Table table = tables.get(r.tableId);
        if (table == null) {
            throw new ApiException(400, "预订的餐台不存在");
        }
        Order order = placeOrder(table, r.items, "预订转订单: " + r.customerName);
        r.status = RES_ARRIVED;
        return new ConvertResult(order.id, r.id, table.name, order.totalAmount, "预订已转为订单 #" + order.id);
    }

    synchronized ByMonth reservationsByMonth(int year, int month) {
        if (month < 1 || month > 12) {
            throw new ApiException(400, "月份不正确");
        }
        String prefix = String.format(Locale.ROOT, "%04d-%02d-", year, month);
        Map<String, List<Reservation>> byDay = new TreeMap<>();
        for (Reservation r : reservations.values()) {
            if (r.reservationDate.startsWith(prefix)) {
                byDay.computeIfAbsent(r.reservationDate, k -> new ArrayList<>()).add(r);
            }
        }
        List<MonthDay> days = new ArrayList<>();
        byDay.forEach((date, list) -> {
            int active = (int) list.stream()
                    .filter(r -> r.status != RES_CANCELLED && r.status != RES_COMPLETED)
                    .count();
            LinkedHashSet<String> names = new LinkedHashSet<>();
            list.forEach(r -> names.add(tableName(r.tableId)));
            days.add(new MonthDay(date, list.size(), active, List.copyOf(names)));
        });
        return new ByMonth(year, month, days);
    }

    private Reservation reservationById(int id) {
        Reservation r = reservations.get(id);
        if (r == null) {
            throw new ApiException(404, "预订不存在: " + id);
        }
        return r;
    }

    /** Checks requested lines against the menu; the dish name comes from the menu, the price too if none is given. */
    private List<Line> lines(List<LineRequest> requested) {
        List<Line> lines = new ArrayList<>();
        for (LineRequest line : requested) {
            Dish dish = line.dishId() == null ? null : dishes.get(line.dishId());
            if (dish == null) {
                throw new ApiException(400, "菜品不存在: " + line.dishId());
            }
            if (line.quantity() == null || line.quantity() <= 0) {
                throw new ApiException(400, "数量不正确");
            }
            if (line.unitPrice() != null && line.unitPrice() < 0) {
                throw new ApiException(400, "单价不正确");
            }
            double price = line.unitPrice() != null ? line.unitPrice() : dish.price;
            lines.add(new Line(dish.id, dish.name, price, line.quantity()));
        }
        return lines;
    }

    private ReservationDetail detail(Reservation r) {
        List<ReservationItemDto> items = r.items.stream()
                .map(i -> new ReservationItemDto(i.dishId(), i.dishName(), i.unitPrice(), i.quantity(),
                        money(i.unitPrice() * i.quantity())))
                .toList();
        return new ReservationDetail(r.id, r.customerName, r.phone, r.partySize, r.reservationDate,
                r.reservationTime, r.tableId, tableName(r.tableId), r.status, reservationStatusText(r.status),
                reservationTotal(r), r.remark, r.source, r.createdAt, items);
    }

    private static double reservationTotal(Reservation r) {
        return money(r.items.stream().mapToDouble(i -> i.unitPrice() * i.quantity()).sum());
    }

    private static String reservationStatusText(int status) {
        return status >= 0 && status < RESERVATION_LABELS.length ? RESERVATION_LABELS[status] : "未知";
    }

    // ---------- helpers ----------

    private String tableName(int tableId) {
        Table t = tables.get(tableId);
        return t == null ? "" : t.name;
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(TIMESTAMP);
    }
}

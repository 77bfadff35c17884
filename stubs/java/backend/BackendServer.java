package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * Stand-in for the vendor's ordering backend, which can't be had here: a small HTTP server over one
 * JSON data file (stubs/backend-data.json) that answers the stand-in client services in stubs/.
 * Companies, branches with their delivery zones, cities, areas and reviews come from the file;
 * customers and orders are kept in memory. Run it alone with
 * {@code java -cp target/classes:<gson> backend.BackendServer [port]}.
 */
public class BackendServer {
    private final JsonObject data;
    private HttpServer server;
    private int nextId = 1000;

    public BackendServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The data the server answers from; tests may change it. */
    public JsonObject data() {
        return data;
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the address for backend.url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(System.getProperty("backend.data", "stubs/backend-data.json"));
        System.out.println("backend at " + backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        int status = 200;
        JsonElement result;
        try {
            result = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1).split("/"), query,
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        } catch (NoSuchElementException e) {
            status = 404;
            result = JsonNull.INSTANCE;
        }
        byte[] bytes = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String[] path, Map<String, String> q, JsonObject body) {
        String resource = path[0] + (path.length > 1 ? "/" + (path[1].matches("\\d+") ? "ID" : path[1]) : "")
                + (path.length > 2 ? "/" + path[2] : "");
        int id = path.length > 1 && path[1].matches("\\d+") ? Integer.parseInt(path[1]) : 0;
        switch (method + " " + resource) {
            case "GET companies/ID":
                return find("companies", id);
            case "GET branches":
                return branches(q, b -> true);
            case "GET branches/zone":
                return page(branches(q, b -> Zones.delivers(b, q.get("type"), q)), q);
            case "GET branches/geo":
                return branches(q, b -> Zones.delivers(b, q.get("type"), q));
            case "GET branches/ID":
                return branch(find("branches", id), Boolean.parseBoolean(q.get("menus")));
            case "GET cities":
                return filter("cities", c -> num(c, "companyId") == Integer.parseInt(q.get("companyId"))
                        && num(c, "countryId") == Integer.parseInt(q.get("countryId")));
            case "GET areas":
                return filter("areas", a -> num(a, "companyId") == Integer.parseInt(q.get("companyId"))
                        && num(a, "cityId") == Integer.parseInt(q.get("cityId")));
            case "GET reviews":
                return page(filter("reviews", r -> num(r, "branchId") == Integer.parseInt(q.get("branchId"))), q);
            case "GET customers/ID":
                return withoutPassword(find("customers", id));
            case "POST customers":
                return createCustomer(body);
            case "POST customers/login":
                return login(body);
            case "POST customers/ID":
                return updateCustomer(find("customers", id), body);
            case "POST customers/ID/password":
                return changePassword(find("customers", id), body);
            case "POST customers/ID/delete":
                return new JsonPrimitive(data.getAsJsonArray("customers").remove(find("customers", id)));
            case "GET orders/ID":
                return find("orders", id);
            case "GET orders":
                return filter("orders", o -> num(o, "customerId") == Integer.parseInt(q.get("customerId")));
            case "POST orders":
                return placeOrder(body);
            default:
                throw new NoSuchElementException(resource);
        }
    }

    static int num(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
    }

    private JsonObject find(String table, int id) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (num(row.getAsJsonObject(), "id") == id) {
                return row.getAsJsonObject();
            }
        }
        throw new NoSuchElementException(table + " " + id);
    }

    private JsonArray filter(String table, Predicate<JsonObject> test) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (test.test(row.getAsJsonObject())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray page(JsonArray rows, Map<String, String> q) {
        JsonArray page = new JsonArray();
        int offset = Integer.parseInt(q.get("offset"));
        for (int i = offset; i < Math.min(rows.size(), offset + Integer.parseInt(q.get("limit"))); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private JsonArray branches(Map<String, String> q, Predicate<JsonObject> test) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : filter("branches", b -> num(b, "companyId") == Integer.parseInt(q.get("companyId")) && test.test(b))) {
            rows.add(branch(row.getAsJsonObject(), false));
        }
        return rows;
    }

    /** A branch as clients see it: its review count and average score worked out from the reviews. */
    private JsonObject branch(JsonObject stored, boolean withMenus) {
        JsonObject branch = stored.deepCopy();
        if (!withMenus) {
            branch.remove("menus");
        }
        int count = 0;
        double sum = 0;
        for (JsonElement review : filter("reviews", r -> num(r, "branchId") == num(stored, "id")
                && "ENABLED".equals(r.get("status").getAsString()))) {
            count++;
            sum += review.getAsJsonObject().get("rating").getAsDouble();
        }
        branch.addProperty("hasReviews", count > 0);
        JsonArray meta = new JsonArray();
        if (count > 0) {
            meta.add(meta("reviewCount", String.valueOf(count)));
            meta.add(meta("averageReviewScore", String.valueOf(sum / count)));
        }
        branch.add("locationMetaDatas", meta);
        return branch;
    }

    private static JsonObject meta(String name, String value) {
        JsonObject meta = new JsonObject();
        meta.addProperty("paramName", name);
        meta.addProperty("paramValue", value);
        return meta;
    }

    private static JsonElement withoutPassword(JsonObject customer) {
        JsonObject copy = customer.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonElement createCustomer(JsonObject customer) {
        String email = customer.get("email").getAsString();
        if (filter("customers", c -> c.get("email").getAsString().equalsIgnoreCase(email)
                && num(c, "companyId") == num(customer, "companyId")).size() > 0) {
            return JsonNull.INSTANCE;
        }
        customer.addProperty("id", nextId++);
        data.getAsJsonArray("customers").add(customer);
        return withoutPassword(customer);
    }

    private JsonElement login(JsonObject body) {
        for (JsonElement row : data.getAsJsonArray("customers")) {
            JsonObject c = row.getAsJsonObject();
            if (c.get("email").getAsString().equalsIgnoreCase(body.get("email").getAsString())
                    && c.get("password").getAsString().equals(body.get("password").getAsString())
                    && num(c, "companyId") == num(body, "companyId")) {
                return withoutPassword(c);
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement updateCustomer(JsonObject customer, JsonObject changes) {
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            if (!entry.getKey().equals("id") && !entry.getKey().equals("password")) {
                customer.add(entry.getKey(), entry.getValue());
            }
        }
        return withoutPassword(customer);
    }

    private JsonElement changePassword(JsonObject customer, JsonObject body) {
        if (!customer.get("password").getAsString().equals(body.get("oldPassword").getAsString())) {
            return new JsonPrimitive(false);
        }
        customer.addProperty("password", body.get("newPassword").getAsString());
        return new JsonPrimitive(true);
    }

    /** Stores an order, pricing each item from its product and options times its quantity. */
    private JsonElement placeOrder(JsonObject order) {
        double total = 0;
        for (JsonElement element : order.getAsJsonArray("orderItems")) {
            JsonObject item = element.getAsJsonObject();
            double price = item.getAsJsonObject("product").get("price").getAsDouble();
            for (JsonElement option : item.getAsJsonArray("orderItemOptions")) {
                price += option.getAsJsonObject().getAsJsonObject("option").get("price").getAsDouble();
            }
            total += price * num(item, "quantity");
        }
        order.addProperty("id", nextId++);
        order.addProperty("total", Math.round(total * 100) / 100.0);
        order.addProperty("status", "PLACED");
        order.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.addProperty("branchName", find("branches", num(order, "branchId")).get("name").getAsString());
        data.getAsJsonArray("orders").add(order);
        return order;
    }
}

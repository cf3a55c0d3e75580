/*
 * Each start reads stubs/data.txt into apartment rows and flat rows, which the three contexts
 * share with PENDING. Each call binds port 8765 again, so a running server must be stopped before
 * the next start.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here, on the JDK's HTTP server. From
 * stubs/data.txt it answers GET /list?field=APARTMENT&id=PINCODE (a pincode's apartments),
 * GET /list?field=FLAT_NUM&id=APARTMENT_ID (an apartment's flats) and POST /approval with user_id
 * and flat_id (held as pending when the flat exists); GET /images/NAME.jpg serves stubs/images.
 * Replies are JSON with a boolean "error", and "error_msg" when it is true.
 * Run it from the project's root: java stubs/StubServer.java
 */
public class StubServer {
    /** The approval requests taken, each "user_id:flat_id", all pending. */
    public static final List<String> PENDING = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        start();
    }

    public static HttpServer start() throws IOException {
        // Rows of {pincode, apartment id, name} and of {apartment id, flat id, number}.
        List<String[]> apartments = new ArrayList<>();
        List<String[]> flats = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/data.txt"))) {
            if (!line.startsWith("#")) {
                String[] row = line.split(";");
                apartments.add(row);
                for (String flat : row[3].split(",")) {
                    flats.add((row[1] + "=" + flat).split("="));
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/list", exchange -> {
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            List<String> items = new ArrayList<>();
            for (String[] row : "APARTMENT".equals(query.get("field")) ? apartments : flats) {
                if (row[0].equals(query.get("id"))) {
                    items.add("{\"id\":\"" + row[1] + "\",\"name\":\"" + row[2] + "\"}");
                }
            }
            reply(exchange, items.isEmpty() ? error("Nothing is listed for " + query.get("id") + "!")
                    : "{\"error\":false,\"list\":[" + String.join(",", items) + "]}");
        });
        server.createContext("/approval", exchange -> {
            Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (flats.stream().noneMatch(flat -> flat[1].equals(form.get("flat_id")))) {
                reply(exchange, error("No such flat!"));
                return;
            }
            PENDING.add(form.get("user_id") + ":" + form.get("flat_id"));
            reply(exchange, "{\"error\":false}");
        });
        server.createContext("/images/", exchange -> {
            Path file = Path.of("stubs/images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] keyAndValue = pair.split("=", 2);
            params.put(keyAndValue[0], URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String error(String message) {
        return "{\"error\":true,\"error_msg\":\"" + message + "\"}";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

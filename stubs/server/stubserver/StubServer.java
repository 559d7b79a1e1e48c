// Stand-in for the app's server: a small working replacement computing every answer from data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's calls on 127.0.0.1 from stubs/server/data.json, read relative to the working
 * directory (the project root):
 * GET /boot, POST /map/overlay (filter JSON body), POST /section/search (filter JSON body),
 * GET /section/{id}, GET /section/{id}/summary, GET /section/{id}/nearby,
 * and the placeholder files GET /img/* and GET /pano/*.
 */
public final class StubServer {

    private static final String DIR = "stubs/server/";

    private static final Pattern SECTION_PATH =
            Pattern.compile("/section/(\\d+)(/summary|/nearby)?");

    /**
     * Sections closer than this, in degrees of latitude and of longitude, count as nearby.
     */
    private static final double NEARBY_DEGREES = 0.03;

    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Every request received, as "METHOD path?query body".
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final JsonObject data;

    private final byte[] placeholderPng;

    private final HttpServer server;

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        placeholderPng = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (body.isEmpty() ? "" : " " + body));

        JsonObject filter = body.isEmpty()
                ? new JsonObject()
                : JsonParser.parseString(body).getAsJsonObject();
        Matcher sectionPath = SECTION_PATH.matcher(path);

        if (path.equals("/boot")) {
            JsonObject boot = data.deepCopy();
            boot.remove("sections");
            sendJson(exchange, 200, boot);
        } else if (path.equals("/map/overlay")) {
            sendJson(exchange, 200, overlay(filter));
        } else if (path.equals("/section/search")) {
            sendJson(exchange, 200, search(filter));
        } else if (sectionPath.matches()) {
            JsonObject section = findSection(Long.parseLong(sectionPath.group(1)));
            if (section == null) {
                sendJson(exchange, 404, message("地块不存在"));
            } else if ("/nearby".equals(sectionPath.group(2))) {
                sendJson(exchange, 200, nearby(section));
            } else {
                sendJson(exchange, 200, section);
            }
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", placeholderPng);
        } else if (path.startsWith("/pano/")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>全景</title></head><body><p>全景 " + path + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, 404, message("接口不存在"));
        }
    }

    /**
     * The sections inside the bounds that match the filter, and the non-hidden stations inside
     * the bounds.
     */
    private JsonObject overlay(JsonObject filter) {
        JsonArray sections = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            if (inBounds(section, filter) && matches(section, filter)) {
                sections.add(section);
            }
        }
        JsonArray stations = new JsonArray();
        for (JsonElement metro : data.getAsJsonArray("metros")) {
            for (JsonElement e : metro.getAsJsonObject().getAsJsonArray("stations")) {
                JsonObject station = e.getAsJsonObject();
                if (!station.has("is_hidden") || !station.get("is_hidden").getAsBoolean()) {
                    if (inBounds(station, filter)) {
                        stations.add(station);
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("sections", sections);
        result.add("stations", stations);
        return result;
    }

    /**
     * One page (page_num from 0, page_size) of the matching sections, in id order as in the data.
     */
    private JsonArray search(JsonObject filter) {
        int pageNum = (int) number(filter, "page_num");
        int pageSize = number(filter, "page_size") > 0
                ? (int) number(filter, "page_size")
                : DEFAULT_PAGE_SIZE;
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement e : data.getAsJsonArray("sections")) {
            if (matches(e.getAsJsonObject(), filter)) {
                if (index >= pageNum * pageSize && index < (pageNum + 1) * pageSize) {
                    page.add(e);
                }
                index++;
            }
        }
        return page;
    }

    private JsonArray nearby(JsonObject section) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sections")) {
            JsonObject other = e.getAsJsonObject();
            if (other != section
                    && Math.abs(number(other, "lat") - number(section, "lat")) <= NEARBY_DEGREES
                    && Math.abs(number(other, "lng") - number(section, "lng")) <= NEARBY_DEGREES) {
                result.add(other);
            }
        }
        return result;
    }

    private JsonObject findSection(long id) {
        for (JsonElement e : data.getAsJsonArray("sections")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * All four bounds at zero mean no bound.
     */
    private static boolean inBounds(JsonObject item, JsonObject filter) {
        double s = number(filter, "map_lat_s");
        double n = number(filter, "map_lat_n");
        double w = number(filter, "map_lng_w");
        double e = number(filter, "map_lng_e");
        if (s == 0 && n == 0 && w == 0 && e == 0) {
            return true;
        }
        double lat = number(item, "lat");
        double lng = number(item, "lng");
        return lat >= s && lat <= n && lng >= w && lng <= e;
    }

    /**
     * District, type, state, metro, collection and area; a missing or zero field matches all.
     */
    private static boolean matches(JsonObject section, JsonObject filter) {
        double area = number(section, "area");
        return (number(filter, "district_id") == 0
                        || number(filter, "district_id") == number(section, "district_id"))
                && (!filter.has("section_type")
                        || filter.get("section_type").equals(val(section, "section_type")))
                && (!filter.has("section_state")
                        || filter.get("section_state").equals(val(section, "section_state")))
                && (number(filter, "metro_id") == 0
                        || hasId(section.getAsJsonArray("metros"), number(filter, "metro_id")))
                && (number(filter, "collection_id") == 0
                        || hasId(section.getAsJsonArray("collections"),
                                number(filter, "collection_id")))
                && (number(filter, "min_area") == 0 || area >= number(filter, "min_area"))
                && (number(filter, "max_area") == 0 || area <= number(filter, "max_area"));
    }

    /**
     * The val of a section's nested type or state object.
     */
    private static JsonElement val(JsonObject section, String key) {
        return section.getAsJsonObject(key).get("val");
    }

    private static boolean hasId(JsonArray items, double id) {
        for (JsonElement e : items) {
            if (number(e.getAsJsonObject(), "id") == id) {
                return true;
            }
        }
        return false;
    }

    private static double number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsDouble() : 0;
    }

    private static JsonObject message(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("message", text);
        return result;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json)
            throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

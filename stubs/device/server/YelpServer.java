/*
 * Stand-in for the business search web API (Yelp's v2 search) behind the app's
 * Carlocalsearch.yelp.YelpAPI. It listens on 127.0.0.1 and searches the businesses of its data
 * file, businesses.txt beside this file:
 *   GET /v2/search?ll=LAT,LNG[&term=WORDS][&category_filter=ALIAS,...][&limit=N][&radius_filter=M]
 *       businesses within the radius (default 40000 m) whose name or categories hold every word
 *       of the term and that have one of the categories, nearest first, at most limit (default
 *       20), as {"total": matches, "businesses": [...]} in the form YelpDataParser reads;
 *   GET /img/NAME.png  the business and rating pictures the answers point at (a plain square);
 *   GET /biz/ID        the business's page (its website url).
 * Start it with YelpServer.start(port) (0 takes a free port); it returns the base address to
 * put in the app's "yelp_api_base_url" setting.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers the app's business searches over loopback HTTP from a local data file instead of the
 * live service; unlike Yelp's v2 API, which refuses requests that are not signed with OAuth 1.0a,
 * none of the handlers here reads or checks a signature or key, so an unsigned request still gets
 * results.
 */
public class YelpServer {

    /** The data file, relative to the project's root (the working directory of tests and the device). */
    public static final Path DATA = Paths.get("stubs/device/server/businesses.txt");

    private static HttpServer server;
    private static String baseUrl;

    static class Business {
        String id, name, address, city, state, postalCode, country, phone;
        List<String[]> categories = new ArrayList<>();
        double latitude, longitude, rating;
        int reviewCount;
    }

    /** Starts the server once and returns its base address, e.g. "http://127.0.0.1:41234". */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        List<Business> businesses = load(DATA);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/v2/search", exchange -> search(exchange, businesses));
        server.createContext("/img/", YelpServer::image);
        server.createContext("/biz/", exchange -> page(exchange, businesses));
        server.start();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static List<Business> load(Path file) throws IOException {
        List<Business> businesses = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Business b = new Business();
            b.id = f[0];
            b.name = f[1];
            for (String category : f[2].split(";")) {
                b.categories.add(category.split(":", 2));
            }
            b.address = f[3];
            b.city = f[4];
            b.state = f[5];
            b.postalCode = f[6];
            b.country = f[7];
            b.phone = f[8];
            b.latitude = Double.parseDouble(f[9]);
            b.longitude = Double.parseDouble(f[10]);
            b.rating = Double.parseDouble(f[11]);
            b.reviewCount = Integer.parseInt(f[12]);
            businesses.add(b);
        }
        return businesses;
    }

    static void search(HttpExchange exchange, List<Business> businesses) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        double lat, lng;
        try {
            String[] ll = q.get("ll").split(",");
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("id", "INVALID_PARAMETER");
            error.addProperty("text", "ll must be latitude,longitude");
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            send(exchange, 400, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String term = q.getOrDefault("term", "").toLowerCase(Locale.US).trim();
        String categoryFilter = q.getOrDefault("category_filter", "").trim();
        int limit = Math.max(1, Math.min(50, Integer.parseInt(q.getOrDefault("limit", "20"))));
        double radius = Double.parseDouble(q.getOrDefault("radius_filter", "40000"));

        List<Business> found = new ArrayList<>();
        Map<Business, Double> distance = new HashMap<>();
        for (Business b : businesses) {
            double d = metres(lat, lng, b.latitude, b.longitude);
            if (d <= radius && inCategories(b, categoryFilter) && matches(b, term)) {
                found.add(b);
                distance.put(b, d);
            }
        }
        found.sort(Comparator.comparing(distance::get));

        JsonArray list = new JsonArray();
        for (Business b : found.subList(0, Math.min(limit, found.size()))) {
            list.add(json(b, distance.get(b), baseUrl));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", found.size());
        answer.add("businesses", list);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static boolean inCategories(Business b, String categoryFilter) {
        if (categoryFilter.isEmpty()) return true;
        for (String alias : categoryFilter.split(",")) {
            for (String[] c : b.categories) {
                if (c.length > 1 && c[1].equals(alias.trim())) return true;
            }
        }
        return false;
    }

    /** Every word of the term is found in the name or in a category's title or alias. */
    static boolean matches(Business b, String term) {
        StringBuilder text = new StringBuilder(b.name);
        for (String[] c : b.categories) {
            text.append(' ').append(String.join(" ", c));
        }
        String haystack = text.toString().toLowerCase(Locale.US);
        for (String word : term.split("\\s+")) {
            if (!word.isEmpty() && !haystack.contains(word)) return false;
        }
        return true;
    }

    static JsonObject json(Business b, double distance, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        JsonArray categories = new JsonArray();
        for (String[] c : b.categories) {
            JsonArray pair = new JsonArray();
            pair.add(c[0]);
            pair.add(c.length > 1 ? c[1] : c[0].toLowerCase(Locale.US));
            categories.add(pair);
        }
        o.add("categories", categories);
        o.addProperty("phone", b.phone);
        o.addProperty("display_phone", "+1-" + b.phone.substring(0, 3) + "-" + b.phone.substring(3, 6) + "-" + b.phone.substring(6));
        o.addProperty("image_url", base + "/img/biz_" + b.id + ".png");
        o.addProperty("rating", b.rating);
        o.addProperty("rating_img_url", base + "/img/stars_" + String.valueOf(b.rating).replace('.', '_') + ".png");
        o.addProperty("review_count", b.reviewCount);
        o.addProperty("url", base + "/biz/" + b.id);
        o.addProperty("distance", Math.round(distance * 10) / 10.0);
        JsonObject location = new JsonObject();
        JsonArray address = new JsonArray();
        address.add(b.address);
        location.add("address", address);
        location.addProperty("city", b.city);
        location.addProperty("state_code", b.state);
        location.addProperty("postal_code", b.postalCode);
        location.addProperty("country_code", b.country);
        JsonObject coordinate = new JsonObject();
        coordinate.addProperty("latitude", b.latitude);
        coordinate.addProperty("longitude", b.longitude);
        location.add("coordinate", coordinate);
        o.add("location", location);
        return o;
    }

    /** A square picture whose colour comes from its name: gold for ratings, others by name. */
    static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        if (!name.endsWith(".png")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int rgb = name.startsWith("stars_") ? 0xF9A825 : 0x404040 | (name.hashCode() & 0x7F7F7F);
        BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static void page(HttpExchange exchange, List<Business> businesses) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/biz/".length());
        for (Business b : businesses) {
            if (b.id.equals(id)) {
                String html = "<html><body><h1>" + b.name + "</h1><p>" + b.address + ", " + b.city + ", " + b.state
                        + " " + b.postalCode + "</p><p>" + b.phone + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such business".getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

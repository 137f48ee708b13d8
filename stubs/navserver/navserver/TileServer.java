/*
 * Stand-in for the map tile servers the SDK's MapTileLoader fetches tiles from, with plain HTTP GET,
 * at the addresses the maptile-source reply announces (MapTiles). It listens on 127.0.0.1 and makes
 * placeholder tiles, drawing and fetching no real map:
 *   GET /tiles/TYPE/Z/X/Y.png[?sz=512]  a PNG of 256 (or 512) pixels square: for the base types
 *       (base_map, satellite, hybrid) one solid colour per zoom level, for the overlays (traffic,
 *       route) clear, both with a thin dark border, so a picture of the map shows where tiles are.
 *       Types maptiles.txt doesn't list, zoom levels outside its range and tiles outside the
 *       2^Z x 2^Z grid are 404.
 * Start it with TileServer.start(port) (0 takes a free port); it returns the address the tile
 * templates go after.
 */
package navserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class TileServer {

    static final int BORDER = 0xFF5D6D7E;

    private static final AtomicInteger served = new AtomicInteger();
    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server once and returns its address, e.g. "http://127.0.0.1:41234". */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        List<MapTiles.Source> sources = MapTiles.load(MapTiles.DATA);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/tiles/", exchange -> tile(exchange, sources));
        server.start();
        return baseUrl;
    }

    static void tile(HttpExchange exchange, List<MapTiles.Source> sources) throws IOException {
        // /tiles/TYPE/Z/X/Y.FMT
        String[] parts = exchange.getRequestURI().getPath().split("/");
        MapTiles.Source source = null;
        int z = -1, x = -1, y = -1;
        if (parts.length == 6 && parts[5].endsWith(".png")) {
            for (MapTiles.Source s : sources) {
                if (s.type.equals(parts[2])) {
                    source = s;
                }
            }
            try {
                z = Integer.parseInt(parts[3]);
                x = Integer.parseInt(parts[4]);
                y = Integer.parseInt(parts[5].substring(0, parts[5].length() - 4));
            } catch (NumberFormatException e) {
                source = null;
            }
        }
        if (source == null || z < source.minZoom || z > source.maxZoom
                || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) {
            send(exchange, 404, "text/plain", "no such tile".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        int size = query != null && ("&" + query + "&").contains("&sz=512&") ? 512 : 256;
        boolean overlay = source.type.equals("traffic") || source.type.equals("route");
        int fill = overlay ? 0 : colour(z);
        BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < size; px++) {
            for (int py = 0; py < size; py++) {
                boolean edge = px == 0 || py == 0 || px == size - 1 || py == size - 1;
                picture.setRGB(px, py, edge ? BORDER : fill);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
        served.incrementAndGet();
        NavServer.log("tile " + source.type + " " + z + "/" + x + "/" + y);
    }

    /** How many tiles were served since the start. */
    public static int served() {
        return served.get();
    }

    /** The colour of zoom level z: light, its hue a golden-ratio step from the level before, so neighbouring levels differ plainly. */
    public static int colour(int z) {
        return Color.HSBtoRGB((z * 0.618034f) % 1f, 0.3f, 0.97f);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

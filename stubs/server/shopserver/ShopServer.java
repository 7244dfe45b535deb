// The replacement for the shop's web API (www.shop.example, www.mall.example, beta.shop.example),
// used by the tests and the start: it listens on 127.0.0.1:80 (the names are mapped there by
// stubs/hosts), answers the API calls through Shop and serves every *.png / *.jpg path as a small
// solid-colour placeholder PNG.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopServer {
    /** A request here makes a server left running by another class loader free the port. */
    private static final String STOP_PATH = "/shopserver/stop";
    private static final int[] COLOURS = {0xE57373, 0x81C784, 0x64B5F6, 0xFFD54F, 0xBA68C8, 0x4DB6AC, 0xFF8A65, 0x90A4AE};

    private static ShopServer running;

    /** The shop's data and per-user state; tests read it (and reset it) through this field. */
    public final Shop shop;
    private final HttpServer http;
    private final ExecutorService threads;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private ShopServer() throws IOException {
        shop = new Shop(seedFile());
        http = bind();
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once; later calls return the running instance. */
    public static synchronized ShopServer start() {
        if (running == null) {
            try {
                running = new ShopServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.threads.shutdown();
            running = null;
        }
    }

    /** The seed: -Dshopserver.data, else stubs/data/shop.json in the working folder or above it. */
    private static Path seedFile() {
        String given = System.getProperty("shopserver.data");
        if (given != null)
            return Paths.get(given);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent())
            if (Files.exists(dir.resolve("stubs/data/shop.json")))
                return dir.resolve("stubs/data/shop.json");
        throw new IllegalStateException("stubs/data/shop.json not found");
    }

    /**
     * Robolectric loads this class once per sandbox, so a server of an earlier sandbox may still
     * hold the port: it is asked to stop, then the bind is retried.
     */
    private static HttpServer bind() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (BindException e) {
                if (attempt == 30)
                    throw e;
                if (attempt == 0) {
                    try {
                        new URL("http://127.0.0.1" + STOP_PATH).openStream().close();
                    } catch (IOException ignored) {
                        // not one of ours, or already gone; the retries tell
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals(STOP_PATH)) {
                send(ex, 200, "text/plain", new byte[0]);
                new Thread(ShopServer::stop).start();
            } else if (path.startsWith("/ecmobile") || path.endsWith(".php")) {
                // ecmobile names the call in ?url=; other scripts (sms/sms.php) by path and ?act=.
                String api = path.startsWith("/ecmobile") ? query.getOrDefault("url", "").replaceAll("/+", "/")
                        : path + (query.containsKey("act") ? "?act=" + query.get("act") : "");
                Map<String, String> fields = form(body);
                Object json = fields.containsKey("json") ? Json.parse(fields.get("json")) : null;
                String reply = shop.call(api, new Shop.Request(query, json));
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                byte[] uploaded = shop.uploads.get(path.substring(1));
                send(ex, 200, "image/png", uploaded != null ? uploaded : images.computeIfAbsent(path, ShopServer::png));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Decodes a query string or an x-www-form-urlencoded body. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        return fields;
    }

    /** A 64x64 PNG of one colour, picked by the path; backgrounds (images/bg/) are a light grey no icon uses. */
    private static byte[] png(String path) {
        int rgb = path.contains("/images/bg/") ? 0xEEEEEE : COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
        int size = 64;
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                int at = y * (1 + 3 * size) + 1 + 3 * x;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                z.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

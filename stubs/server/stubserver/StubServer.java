package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the app's server (the app's code names no server; it finds this one through the "base_url" pref, default
 * R.string.base_url). JDK only. Started with a data folder, the latest app version and a port (0 = a free port).
 *
 * URL scheme, every path below baseUrl() = "http://127.0.0.1:PORT/":
 * <ul>
 * <li>POST ApkVersion, form fields (or query parameters) package_name and version: answers
 *     {"is_need_to_update": true when the version sent is below the latest version, "message": "..."}.</li>
 * <li>GET list/LIST: a JSON array with one object per item of the data folder LIST (one folder a list, sorted by file
 *     name). An item is a GIF or image file NAME.EXT with its thumbnail NAME_thumb.png (an item without one is its own
 *     thumbnail): {"GIFUrl": baseUrl + "files/LIST/NAME.EXT", "GIFName": "NAME", "ImageUrl": baseUrl +
 *     "files/LIST/NAME_thumb.png", "ImageName": "NAME_thumb"}, as FinalGIFAllDataModel reads them (the app appends
 *     ".gif"/".png" to the names for its own files). Adding a list is adding a folder.</li>
 * <li>GET files/LIST/FILE: the file itself.</li>
 * </ul>
 * Lists in stubs/server-data: colorful (Colorful Border GIFs), lock (Lock Screen GIFs), water (Water effect backgrounds).
 */
public final class StubServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path data;
    private final String latestVersion;

    private StubServer(Path data, String latestVersion, int port) throws IOException {
        this.data = data;
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubServer start(Path data, String latestVersion, int port) throws IOException {
        return new StubServer(data, latestVersion, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.contains("..")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("ApkVersion")) {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                boolean update = compareVersions(form.getOrDefault("version", "0"), latestVersion) < 0;
                send(ex, 200, "application/json", ("{\"is_need_to_update\":" + update + ",\"message\":"
                        + quote(update ? "Version " + latestVersion + " is out." : "Up to date.") + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("list/") && Files.isDirectory(data.resolve(path.substring(5)))) {
                send(ex, 200, "application/json", listJson(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("files/") && Files.isRegularFile(data.resolve(path.substring(6)))) {
                String type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                send(ex, 200, type, Files.readAllBytes(data.resolve(path.substring(6))));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String listJson(String list) throws IOException {
        Path dir = data.resolve(list);
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(p -> p.getFileName().toString()).filter(f -> !f.endsWith("_thumb.png")).sorted().map(f -> {
                String name = f.contains(".") ? f.substring(0, f.lastIndexOf('.')) : f;
                String thumb = Files.exists(dir.resolve(name + "_thumb.png")) ? name + "_thumb.png" : f;
                String url = baseUrl() + "files/" + list + "/";
                return "{\"GIFUrl\":" + quote(url + f) + ",\"GIFName\":" + quote(name) + ",\"ImageUrl\":" + quote(url + thumb)
                        + ",\"ImageName\":" + quote(thumb.substring(0, thumb.lastIndexOf('.'))) + "}";
            }).collect(Collectors.joining(",", "[", "]"));
        }
    }

    /** Compares dotted versions part by part as numbers ("3.10" is above "3.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

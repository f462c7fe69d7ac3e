// Stand-in for the SDK's server (config, house ads and report URLs), which can't be had here.
// Compiled for the tests and the example only.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the JSON bodies it is given on 127.0.0.1 and records each request it gets (path and
 * query). "${server}" in a body becomes this server's base URL. A .json path it was not given
 * answers 404; any other path answers 200 with an empty body, as a report URL does.
 */
public final class StubServer {
    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (requests) {
                requests.add(query == null ? path : path + "?" + query);
            }
            String body = bodies.getOrDefault(path, "");
            byte[] bytes = body.replace("${server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(bodies.containsKey(path) || !path.endsWith(".json") ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public StubServer serve(String path, String body) {
        bodies.put(path, body);
        return this;
    }

    /** Serves each file under dir at "/" + its file name. */
    public StubServer serveDir(Path dir) throws IOException {
        try (var files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                serve("/" + file.getFileName(), Files.readString(file));
            }
        }
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return baseUrl() + path;
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}

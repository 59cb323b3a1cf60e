/*
 * Stand-in server for the hosts that the app calls and that can't be had here (the vendor's and
 * the feed's *.example hosts, the news, weather and IP-city services). It listens on a free
 * loopback port and the app reaches it through the JVM's proxy settings (http.proxyHost,
 * http.proxyPort), so no URL that the code names is edited. Requests are dispatched on their host
 * and path to the routes that the handler classes of this package register; their answers come
 * from the requests' parameters and from the data that the server keeps.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    /** Answers one request. */
    public interface Route {
        void handle(Request request) throws IOException;
    }

    static final List<String[]> patterns = new ArrayList<>();
    private static final List<Route> routes = new ArrayList<>();
    private static StandInServer running;

    private final HttpServer server;
    /** Folder where the server keeps what the requests store. */
    public final File store;

    private StandInServer(File store) throws IOException {
        this.store = store;
        store.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
    }

    /**
     * Registers a route: host is a host name, or one that starts with "*." for any host that ends
     * with the rest; path is a path prefix.
     */
    public static synchronized void route(String host, String path, Route route) {
        patterns.add(new String[]{host, path});
        routes.add(route);
    }

    /** Starts the server once, keeping its data under the given folder, and points the JVM's proxy at it. */
    public static synchronized StandInServer start(File store) throws IOException {
        if (running == null) {
            Routes.registerAll();
            running = new StandInServer(store);
            running.server.start();
            String port = String.valueOf(running.server.getAddress().getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
            HttpsTunnel.start(running);
        }
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(this, exchange);
            Route route = find(request.host, request.path);
            if (route == null) {
                request.respond(404, "text/plain", "no route for " + request.host + request.path);
            } else {
                route.handle(request);
            }
        } catch (RuntimeException e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private static synchronized Route find(String host, String path) {
        Route best = null;
        int bestLength = -1;
        for (int i = 0; i < patterns.size(); i++) {
            String[] p = patterns.get(i);
            boolean hostMatches = p[0].startsWith("*.") ? host.endsWith(p[0].substring(1)) : host.equals(p[0]);
            if (hostMatches && path.startsWith(p[1]) && p[1].length() > bestLength) {
                best = routes.get(i);
                bestLength = p[1].length();
            }
        }
        return best;
    }

    /** One request: its host, path and parameters (query and form body), and its answer. */
    public static final class Request {
        public final StandInServer server;
        public final HttpExchange exchange;
        public final String method;
        public final String host;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(StandInServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            body = readAll(exchange.getRequestBody());
            parse(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public void respond(int status, String type, byte[] content) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }

        public void respond(int status, String type, String content) throws IOException {
            respond(status, type, content.getBytes(StandardCharsets.UTF_8));
        }

        public void json(String content) throws IOException {
            respond(200, "application/json; charset=utf-8", content);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

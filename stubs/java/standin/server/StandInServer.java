/*
 * Stand-in for the game's servers: the single-game API, the TellaNix collector and, as their
 * issues land, the rest. The real servers cannot be had, so this small JDK HTTP server keeps real
 * state and computes every answer from the request. It listens on a free loopback port; start()
 * returns its base URL, and main runs it alone. Its public methods (issue a ticket, add a paid
 * order, read collected reports) are for a test's own calls.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as the handlers see it: query and form parameters merged, headers by lower-case name. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        public byte[] body;

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    /** A status, a content type and the raw bytes sent back. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Exact paths first; a key ending in '/' also takes every path under it. */
    private final TreeMap<String, Route> routes = new TreeMap<String, Route>();
    private HttpServer http;
    private String base;

    public final GameApi game = new GameApi(this);
    public final Collector collector = new Collector(this);
    public final GHomeApi ghome = new GHomeApi(this);
    public final AccountApi accounts = new AccountApi(this, ghome);
    public final PayApi pay = new PayApi(this, ghome);
    public final QrApi qr = new QrApi(this, ghome);
    public final AdApi ads = new AdApi(this);

    void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            base = "http://127.0.0.1:" + http.getAddress().getPort();
        }
        return base;
    }

    public String base() {
        return base;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = read(ex);
            Route route = find(req.path);
            reply = route == null ? text(404, "no such path: " + req.path) : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, String.valueOf(e));
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Route> e : routes.descendingMap().entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        req.body = buf.toByteArray();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = req.header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    /** k=v&k=v; the client does not always encode its values, so a piece that fails to decode is kept raw. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The envelope {"code":"0","message":..,"data":..}. */
    static Reply ok(String message, JsonElement data) {
        return envelope("0", message, data);
    }

    static Reply fail(int code, String message) {
        return envelope(String.valueOf(code), message, null);
    }

    static Reply envelope(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return json(o);
    }

    /** JSON in ASCII only (other characters as unicode escapes), with no trailing newline. */
    static Reply json(JsonElement o) {
        String text = GSON.toJson(o);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return new Reply(200, "application/json", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        String base = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + base);
        Thread.currentThread().join();
    }
}

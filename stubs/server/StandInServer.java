package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's back end (https://api.example:443, the paths of open.sales api/*Service):
 * the JDK's own HTTP server on 127.0.0.1 with in-memory state (Store). One Service per path prefix
 * (/xums, later /xeas, /xocs, /xmnc, /xomc, the SDK's and the chat server's), all sharing one Store;
 * an area's Service names its paths under its prefix and the root handler serves them all.
 * Unknown paths get 404. Every SMS code it issues is printed to System.out and readable by lastCode.
 */
public class StandInServer {
    static final Gson GSON = new Gson();

    public final Store store = new Store();
    public final Xmnc xmnc = new Xmnc(store);
    public final Staff staff = new Staff(store);
    public final Home home = new Home(store);
    public final Chat chat = new Chat(store);
    final Sdk sdk = new Sdk(store);
    public final SdkFace sdkFace = new SdkFace(sdk);
    public final SdkPhotos sdkPhotos = new SdkPhotos(sdk);
    public final SdkMessages sdkMessages = new SdkMessages(sdk);
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        // One handler for every path: each area's Service adds its routes to it.
        Service root = new Service("", store);
        root.include(new Xums(store));
        root.include(xmnc);
        root.include(new PackageOrders(store));
        root.include(staff);
        root.include(new Passwords(store));
        root.include(home);
        root.include(new Payments(store));
        root.include(new Downloads(store));
        root.include(sdk);
        root.include(sdkFace);
        root.include(sdkPhotos);
        root.include(sdkMessages);
        root.include(chat);
        server.createContext("/", root);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            System.out.println("[stand-in] listening on " + s.url());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last SMS code sent to this phone, or null.
     */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    /**
     * One request: its path, headers, raw body and (when the body is JSON) the JSON object.
     */
    public static class Req {
        public final String path;
        public final HttpExchange exchange;
        public final byte[] body;
        public final JsonObject json;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
            JsonObject parsed = new JsonObject();
            try {
                JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (element.isJsonObject()) {
                    parsed = element.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // a form or file upload: the service reads body itself
            }
            json = parsed;
        }

        /**
         * A JSON field as text, or null when absent or null.
         */
        public String str(String name) {
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    public interface Route {
        JsonObject handle(Req req);
    }

    /**
     * The paths under one prefix. Subclasses add theirs with on(path, route); a path without a route
     * answers 404. Replies are the app's {"code","msg","data"}.
     */
    public static class Service implements HttpHandler {
        final String prefix;
        final Store store;
        private final Map<String, Route> routes = new HashMap<>();

        Service(String prefix, Store store) {
            this.prefix = prefix;
            this.store = store;
        }

        void on(String path, Route route) {
            routes.put(prefix + path, route);
        }

        void include(Service area) {
            routes.putAll(area.routes);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            JsonObject reply;
            try {
                Req req = new Req(exchange);
                Route route = routes.get(req.path);
                if (route == null) {
                    status = 404;
                    reply = fail("404", "Not found: " + req.path);
                } else {
                    reply = route.handle(req);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = fail("500", String.valueOf(e));
            }
            if (reply == null) {
                return; // the route sent a file itself
            }
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " -> " + status + " " + reply.get(reply.has("code") ? "code" : "statusCode"));
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        static JsonObject ok(Object data) {
            JsonObject reply = fail("200", "success");
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return reply;
        }

        static JsonObject fail(String code, String msg) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("msg", msg);
            return reply;
        }

        /**
         * The logged-in user the request's userId/timestamp/token name, or null (then the reply is
         * LOGIN_EXPIRED, the app's logout code).
         */
        Store.User user(Req req) {
            return store.session(req.str("userId"), req.str("timestamp"), req.str("token"));
        }

        static final JsonObject loginExpired() {
            return fail(Store.LOGIN_EXPIRED, "Your login has expired, please log in again");
        }

        static JsonObject wrongCode() {
            return fail(Store.WRONG_CODE, "The verification code is wrong or has expired");
        }
    }
}

/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that keeps its data in memory and answers the paths the app calls under <base>/app with the
 * {code,msg,data} envelope that TowerStringCallback reads (200 = ok, 1 = not logged in, other
 * codes carry a message). The session is the "token" header.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Every path is served under this prefix: TowerHttpUtils calls base + "/app" + path. */
    public static final String CONTEXT = "/app";
    public static final int DEFAULT_PORT = 8089;

    interface Handler {
        Object handle(Request request) throws ApiException;
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private final Store store = new Store();
    private final Feed feed = new Feed(store);
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    private BackendServer() {
        AccountApi.register(this);
        CenterApi.register(this);
        UserApi.register(this, InterestApi.register(this, "/interest", "interests.json"));
        feed.labels = InterestApi.register(this, "/label", "labels.json");
        ContentApi.register(this);
        ShowApi.register(this);
        ShopApi.register(this);
        CircleApi.register(this);
        NotifyApi.register(this);
        FollowApi.register(this);
        TopicApi.register(this);
        PraiseApi.register(this);
        CollectApi.register(this);
        ReleaseApi.register(this);
        NoteApi.register(this);
        MusterApi.register(this);
        ShopOrderApi.register(this);
        TemplateApi.register(this);
        EvaluateApi.register(this);
        GroupApi.register(this);
        ChannelApi.register(this);
        PeopleApi.register(this);
        OrderApi.register(this);
        CourseApi.register(this);
        WalletApi.register(this);
        CreationApi.register(this);
        QuizApi.register(this);
        AdvertApi.register(this);
        MessageApi.register(this);
        MapApi.register(this);
        ReserveApi.register(this);
        ServiceApi.register(this);
    }

    /**
     * Adds a route. path is exact, or ends in "/*" to take one more segment (Request.tail).
     * With login set, requests without a known token get code 1 and the handler is not called.
     */
    void route(String method, String path, boolean login, Handler handler) {
        routes.put(method + " " + path, new Route(login, handler));
    }

    public Store store() {
        return store;
    }

    /** Likes, collects, comments, topics, notices and the rest of the feed's data. */
    public Feed feed() {
        return feed;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's REST base must be set to (TowerHttpUtils appends the path). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    /** The address at which this server serves a file of its store (under /vod/). */
    String fileUrl(String file) {
        return "http://127.0.0.1:" + port() + ReleaseApi.FILES + file;
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext(CONTEXT, server::serve);
        server.http.createContext(ReleaseApi.FILES, e -> ReleaseApi.serveFile(server.store, e));
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        // A new account has a default avatar, as a real one does: a small image served as a file;
        // the newest shows' guide video (a second of one colour) is served as a file too.
        for (String file : new String[] {"avatar.png", "guide.mp4"}) {
            try (InputStream in = BackendServer.class.getResourceAsStream(file)) {
                server.store.files.put(file, in.readAllBytes());
            }
        }
        server.store.defaultHeadUrl = server.fileUrl("avatar.png");
        return server;
    }

    /** Port from the first argument, else the system property backend.port, else 8089. */
    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("backend.port", String.valueOf(DEFAULT_PORT));
        BackendServer server = start(Integer.parseInt(port));
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    /** The UTF-8 text of a data file that ships beside these classes. */
    static String resource(String file) {
        try (InputStream in = BackendServer.class.getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException(file + " is missing from the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("token"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            // The label DELETEs send their id as a header.
            String headerId = exchange.getRequestHeaders().getFirst("id");
            if (headerId != null) request.params.putIfAbsent("id", headerId);
            Route route = routes.get(method + " " + path);
            int slash = path.lastIndexOf('/');
            if (route == null && slash > 0) {
                route = routes.get(method + " " + path.substring(0, slash) + "/*");
                request.tail = path.substring(slash + 1);
            }
            if (route == null) throw new ApiException(ApiException.NOT_FOUND, "接口不存在");
            request.user = store.session(request.token);
            if (route.login && request.user == null) throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
            reply.put("code", 200);
            reply.put("msg", "成功");
            reply.put("data", route.handler.handle(request));
        } catch (ApiException e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("code", 500);
            reply.put("msg", "服务器错误");
        }
        System.out.println(method + " " + path + " -> " + reply.get("code"));
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

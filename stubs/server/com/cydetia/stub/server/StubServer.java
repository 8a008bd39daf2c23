/*
 * Stand-in for the app's enterprise backend, which cannot be had here: a small in-memory HTTP
 * server (JDK com.sun.net.httpserver + Gson) on 127.0.0.1 that answers the endpoints the app's
 * providers call, computed from the seed (stubs/server/seed.json) and from what it was sent.
 * Each area of the API is one class (see AREAS) that registers its paths; all share one Store.
 */
package com.cydetia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: turns a call into a reply object (serialised as JSON) or a {@link Reply}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An area of the API registers its paths with {@link #open} and {@link #route}. */
    public interface Area {
        void routes(StubServer server);
    }

    private static final Area[] AREAS = {
            new BasicApi(), new OauthApi(), new AccountApi(), new FileApi(), new PersonApi(), new CommunityApi(),
            new PortalApi(), new NotificationApi(), new SocialApi(), new SettingApi(), new AppsApi(), new FeedApi()
    };

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Boolean> needsToken = new HashMap<String, Boolean>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        for (Area area : AREAS) {
            area.routes(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed file's data. */
    public static StubServer start(int port) throws IOException {
        return start(port, Store.load());
    }

    public static StubServer start(int port, Store store) throws IOException {
        StubServer server = new StubServer(port, store);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value the app's {server.address} placeholders take. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** A path answered without a token (the synch, upgrade and token calls). */
    void open(String path, Handler handler) {
        routes.put(trim(path), handler);
        needsToken.put(trim(path), false);
    }

    /** A path whose caller must send a valid access_token. */
    void route(String path, Handler handler) {
        routes.put(trim(path), handler);
        needsToken.put(trim(path), true);
    }

    private static String trim(String path) {
        int s = 0, e = path.length();
        while (s < e && path.charAt(s) == '/') s++;
        while (e > s && path.charAt(e - 1) == '/') e--;
        return path.substring(s, e);
    }

    /** The route whose path equals the request's, else the longest one the request's path ends with. */
    private String match(String path) {
        String p = trim(path);
        if (routes.containsKey(p)) return p;
        String best = null;
        for (String key : routes.keySet()) {
            if (p.endsWith("/" + key) && (best == null || key.length() > best.length())) best = key;
        }
        return best;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex, this);
            String key = match(call.path);
            if (key == null) throw new Fail(404, Fail.NOT_FOUND, "no endpoint " + call.path);
            synchronized (store) {
                if (needsToken.get(key)) call.me = store.personOfToken(call.str("access_token"));
                Object result = routes.get(key).handle(call);
                reply = result instanceof Reply ? (Reply) result : Reply.json(result);
            }
        } catch (Fail f) {
            reply = Reply.error(f.status, f.code, f.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, Fail.SERVER, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** Runs the stand-in until the process ends: {@code StubServer [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://" + server.address() + "/");
    }

    /** A reply: status, content type and body bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json;charset=UTF-8",
                    (value == null ? "" : GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, int code, String stack) {
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("errorCode", code);
            body.put("errorStack", stack);
            Reply r = json(body);
            return new Reply(status, r.contentType, r.body);
        }
    }
}

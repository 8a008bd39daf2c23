/*
 * Runs a local HTTP server for tests. One handler on the root context records every request
 * (method, raw path and query, headers and body) into requests. It then answers with the status
 * and body set for that exact path through reply, or with 404 and "{}". Tests set replies before
 * the code under test calls, point that code at address() or url(path), read requests or last()
 * afterwards and call stop() at the end.
 */
package com.cydetia.mobile.android.framework.provider;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test fixture: an HTTP server on 127.0.0.1 (free port) answering set replies and recording requests. */
public class TestHttpServer {

    public static class Req {
        public String method, path, query, body;
        public Headers headers;
    }

    /**
     * The server's thread fills this list while the test thread reads it, so a copy-on-write list
     * lets tests iterate it without locking.
     */
    public final List<Req> requests = new CopyOnWriteArrayList<Req>();
    /**
     * Maps a path to {status, body}; replies can be set while requests are being handled.
     */
    private final Map<String, Object[]> replies = new ConcurrentHashMap<String, Object[]>();
    private final HttpServer server;

    public TestHttpServer() throws IOException {
        // Port 0 lets the system choose a free port, which address() reads back; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Req req = new Req();
                req.method = ex.getRequestMethod();
                req.path = ex.getRequestURI().getRawPath();
                req.query = ex.getRequestURI().getRawQuery();
                req.headers = ex.getRequestHeaders();
                req.body = read(ex.getRequestBody());
                requests.add(req);
                // The lookup uses the raw path only, so the query string never changes which reply
                // is sent.
                Object[] reply = replies.containsKey(req.path) ? replies.get(req.path) : new Object[] { 404, "{}" };
                byte[] body = ((String) reply[1]).getBytes("UTF-8");
                // The length sent is the UTF-8 byte count, not the string length; for example, "é"
                // counts as 2.
                ex.sendResponseHeaders((Integer) reply[0], body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public void reply(String path, int status, String body) {
        replies.put(path, new Object[] { status, body });
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + address() + path;
    }

    public Req last() {
        // Throws IndexOutOfBoundsException when no request has arrived yet.
        return requests.get(requests.size() - 1);
    }

    public void stop() {
        server.stop(0);
    }
}

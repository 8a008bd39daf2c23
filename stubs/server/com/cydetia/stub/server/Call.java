/*
 * Stand-in backend (stubs/server): one request as the app's BaseHttpProvider sends it — query
 * parameters (GET), a JSON body (POST), a form body, or multipart/form-data with file parts —
 * gathered into one parameter map, plus the caller's person once the token is checked.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    /** A file part of a multipart upload. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    /** Scalars as strings; a nested JSON value as its JSON text. */
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, JsonElement> json = new LinkedHashMap<String, JsonElement>();
    final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    /** The token's person, set for routes that need a token. */
    Store.Person me;
    private final String base;
    private final com.sun.net.httpserver.Headers headers;
    final Store store;

    Call(HttpExchange ex, StubServer server) throws IOException {
        store = server.store();
        method = ex.getRequestMethod();
        headers = ex.getRequestHeaders();
        path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : server.address());
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else {
            JsonElement el = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (el.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    json.put(e.getKey(), v);
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
    }

    /** "http://host:port" as the caller reached the stand-in. */
    public String base() {
        return base;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The preset menu in the app's language (the "locale" header): en_US reads the seeded English name. */
    public JsonObject menu(String mID) {
        JsonObject m = store.menu(mID);
        if (m == null || !"en_US".equals(header("locale")) || !m.has("mNameEn")) return m;
        JsonObject en = m.deepCopy();
        en.add("mName", m.get("mNameEn"));
        return en;
    }

    public Store.Person me() {
        return me;
    }

    /** The person the call names (personID), else the caller. */
    public Store.Person personOrMe() {
        String pID = str("personID");
        Store.Person p = pID == null ? me : store.person(pID);
        if (p == null) throw Fail.notFound("no person " + pID);
        return p;
    }

    /** The parameter, or null when absent or blank. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v;
    }

    /** The parameter, failing with a bad-request reply when it is missing. */
    public String need(String name) {
        String v = str(name);
        if (v == null) throw Fail.badRequest("missing parameter " + name);
        return v;
    }

    public int num(String name, int def) {
        String v = str(name);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw Fail.badRequest("bad number " + name + "=" + v);
        }
    }

    /** A nested JSON parameter (POST body), or null. */
    public JsonObject object(String name) {
        JsonElement v = json.get(name);
        if (v == null && params.containsKey(name)) v = JsonParser.parseString(params.get(name));
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : null;
    }

    public Upload file(String name) {
        Upload u = files.get(name);
        if (u == null && !files.isEmpty()) u = files.values().iterator().next();
        if (u == null) throw Fail.badRequest("missing file part " + name);
        return u;
    }

    /**
     * One page of the list in the app's MPageObject shape, from the call's {@code page} (from 1)
     * and {@code count} (or {@code pageSize}) parameters.
     */
    public Map<String, Object> page(List<?> all) {
        int count = Math.max(1, num("count", num("pageSize", 20)));
        int page = Math.max(1, num("page", 1));
        int from = Math.min(all.size(), (page - 1) * count);
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("content", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + count))));
        p.put("totalNumber", (long) all.size());
        p.put("totalPage", (all.size() + count - 1) / count);
        p.put("queryTime", Store.time(store.now()));
        return p;
    }

    private void form(String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private void multipart(byte[] raw, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2;
            int next = indexOf(raw, delim, start);
            int headEnd = indexOf(raw, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                files.put(name, new Upload(fileName, type, data));
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) key = ";" + name + "=\"";
        i = head.indexOf(key);
        if (i < 0) return null;
        int s = i + key.length();
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

// Stand-in for the app's backend (the real river-chief server can't be had). It runs in-process on
// 127.0.0.1 (JDK com.sun.net.httpserver + Gson), reached through the JVM proxy setting, and answers the
// endpoints the app calls from an in-memory store seeded from /standin/seed.json.
// Test class path only (stubs/server/java and stubs/server/data); not part of the app.
package com.allarix.river.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = Store.load();
    private final Api api = new Api(store, this);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> served = ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });

    private StandInServer(int port) throws IOException {
        files.put("uploads/template/update.txt", Store.s(store.root, "update_text").getBytes(StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh copy of the seed on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Points the JVM's HTTP proxy setting at this server, so every http://*.example URL lands here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The last SMS code "sent" (logged) to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return api.lastSmsCode(phone);
        }
    }

    /** Serves bytes at /relativePath, e.g. "uploads/20240501/ab12.jpg" (overrides seeded files). */
    public void putFile(String relativePath, byte[] bytes) {
        files.put(relativePath.replaceAll("^/+", ""), bytes.clone());
    }

    /** Whether a request for this path (runs of / collapsed) has been answered. */
    public boolean served(String path) {
        return served.contains(path);
    }

    boolean hasFile(String relativePath) {
        return files.containsKey(relativePath);
    }

    /** The live store table (user, chief, river, order, ...): what the requests so far have stored. */
    public JsonArray table(String name) {
        synchronized (store) {
            return store.table(name);
        }
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = "//" + uri.getRawAuthority() + raw;
            String path = raw.replaceAll("/+", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/uploads/")) {
                byte[] bytes = file(Req.decode(path.substring(1)));
                if (bytes == null) send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type(path), bytes);
                return;
            }
            Function<Req, Object> handler = api.routes.get(path);
            if (handler == null) {
                send(ex, 404, JSON, GSON.toJson(Api.no("接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = new Req(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            Object out;
            synchronized (store) {
                out = handler.apply(q);
            }
            if (out instanceof String) send(ex, 200, HTML, ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, JSON, GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, GSON.toJson(Api.no("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            served.add(ex.getRequestURI().getRawPath().replaceAll("/+", "/"));
        }
    }

    private byte[] file(String rel) throws IOException {
        if (rel.contains("..")) return null;
        byte[] bytes = files.get(rel);
        if (bytes != null) return bytes;
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + rel)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }

    /** One request's parameters: query string, urlencoded form body and multipart fields merged; the file part "image". */
    static final class Req {
        private static final Pattern PARAM = Pattern.compile("(?i)(?<![a-z])(name|filename)\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        String fileName;

        Req(String rawQuery, String contentType, byte[] body) {
            form(rawQuery);
            String ct = contentType == null ? "" : contentType.toLowerCase();
            if (ct.startsWith("multipart/")) multipart(contentType, body);
            else if (body.length > 0 && (ct.isEmpty() || ct.contains("x-www-form-urlencoded")))
                form(new String(body, StandardCharsets.ISO_8859_1));
        }

        /** The value, or null when absent, empty or the text "null". */
        String s(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String text(String key) {
            String v = s(key);
            return v == null ? "" : v;
        }

        /** An integer parameter, or null when absent or not a number. */
        Integer id(String key) {
            String v = s(key);
            try {
                return v == null ? null : Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        Double num(String key) {
            String v = s(key);
            try {
                return v == null ? null : Double.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private void form(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void multipart(String contentType, byte[] body) {
            Matcher m = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(contentType);
            if (!m.find()) return;
            byte[] delimiter = ("\r\n--" + (m.group(1) != null ? m.group(1) : m.group(2))).getBytes(StandardCharsets.ISO_8859_1);
            // the first delimiter has no leading CRLF: search from a virtual CRLF before the body
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int at = indexOf(data, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
                if (next < 0) break;
                String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                String name = null, filename = null;
                for (String line : headers.split("\r\n")) {
                    if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                    Matcher p = PARAM.matcher(line);
                    while (p.find()) {
                        String v = p.group(2) != null ? p.group(2) : p.group(3);
                        if (p.group(1).equalsIgnoreCase("name")) name = v;
                        else filename = v;
                    }
                }
                byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
                if (name != null && filename != null) {
                    if (name.equals("image")) {
                        file = content;
                        fileName = filename;
                    }
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int k = Math.max(0, from); k <= data.length - pattern.length; k++) {
                for (int j = 0; j < pattern.length; j++) if (data[k + j] != pattern[j]) continue outer;
                return k;
            }
            return -1;
        }

        /** Lenient UTF-8 percent-decoding: + is a space, a stray % stays, raw characters pass through. */
        static String decode(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int k = 0; k < s.length(); ) {
                int c = s.codePointAt(k);
                if (c == '+') out.write(' ');
                else if (c == '%' && hex(s, k + 1) >= 0 && hex(s, k + 2) >= 0) {
                    out.write(hex(s, k + 1) * 16 + hex(s, k + 2));
                    k += 2;
                } else if (c < 256) out.write(c);
                else out.writeBytes(new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
                k += Character.charCount(c);
            }
            return out.toString(StandardCharsets.UTF_8);
        }

        private static int hex(String s, int k) {
            return k < s.length() ? Character.digit(s.charAt(k), 16) : -1;
        }
    }
}

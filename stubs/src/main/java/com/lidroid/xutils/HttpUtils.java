// Stand-in for xUtils 2's HttpUtils: sends a request over HttpURLConnection on a background
// thread and runs the RequestCallBack on the main thread. Query parameters go on the URL, body
// parameters as a UTF-8 form, or as multipart/form-data when a File is among them. Statuses of
// 300 and above and I/O errors go to onFailure. The JVM's http.proxyHost/http.proxyPort apply.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });
    private static final String URL_SAFE = "-._~:/?@!$&'()*+,;=";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing in this stub, unlike xUtils 2, whose send returns an HttpHandler that can
     * cancel the request, so a request sent here cannot be cancelled and always runs to success or
     * failure.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final ResponseInfo<String> info = execute(method, url, params);
                // Only onSuccess or onFailure is posted here; this stub never calls onLoading with
                // upload or download progress, unlike xUtils 2, which reports progress through it.
                main.post(() -> callBack.onSuccess(info));
            } catch (final HttpException e) {
                main.post(() -> callBack.onFailure(e, e.getMessage()));
            } catch (Exception e) {
                final HttpException he = new HttpException(String.valueOf(e), e);
                main.post(() -> callBack.onFailure(he, he.getMessage()));
            }
        });
    }

    private static ResponseInfo<String> execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        StringBuilder target = new StringBuilder(url);
        if (params != null && !params.getQueryParams().isEmpty()) {
            target.append(url.indexOf('?') >= 0 ? '&' : '?');
            appendForm(target, params.getQueryParams());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(target.toString())).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            if (method.hasBody()) {
                writeBody(conn, params);
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(status, "HTTP " + status + (reason == null ? "" : " " + reason));
            }
            return new ResponseInfo<>(readAll(conn.getInputStream()), status);
        } finally {
            conn.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        List<Object> pieces = new ArrayList<>();
        if (params != null && params.hasFile()) {
            String boundary = "----HttpUtils" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (RequestParams.Param p : params.getBodyParams()) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
                if (p.value instanceof File) {
                    File file = (File) p.value;
                    head.append("; filename=\"").append(quote(file.getName())).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    pieces.add(utf8(head.toString()));
                    pieces.add(file);
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                            .append(p.value == null ? "" : (String) p.value);
                    pieces.add(utf8(head.toString()));
                }
                pieces.add(utf8("\r\n"));
            }
            pieces.add(utf8("--" + boundary + "--\r\n"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            if (params != null) {
                appendForm(form, params.getBodyParams());
            }
            pieces.add(utf8(form.toString()));
        }
        long length = 0;
        for (Object piece : pieces) {
            length += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(length);
        try (OutputStream out = conn.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (Object piece : pieces) {
                if (piece instanceof File) {
                    try (InputStream in = new FileInputStream((File) piece)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } else {
                    out.write((byte[]) piece);
                }
            }
        }
    }

    /** name=value pairs joined by '&', URL-encoded as UTF-8; a null value is sent empty. */
    private static void appendForm(StringBuilder sb, List<RequestParams.Param> list)
            throws UnsupportedEncodingException {
        for (int i = 0; i < list.size(); i++) {
            RequestParams.Param p = list.get(i);
            if (i > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=');
            if (p.value != null) {
                sb.append(URLEncoder.encode(p.value.toString(), "UTF-8"));
            }
        }
    }

    /**
     * Percent-encodes (as UTF-8) every character of the path, query and fragment that a URL cannot
     * carry: spaces, non-ASCII, controls, and the likes of " < > \ ^ ` { | } [ ] and a '#' (a server
     * never sees a fragment, so a '#' is taken as data). Existing %XX escapes, letters, digits and
     * the characters -._~:/?@!$&'()*+,;= are left as they are, and so is the scheme://authority part.
     */
    public static String encodeUrl(String url) {
        int start = 0;
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            start = url.length();
            for (int i = scheme + 3; i < url.length(); i++) {
                char c = url.charAt(i);
                if (c == '/' || c == '?' || c == '#') {
                    start = i;
                    break;
                }
            }
        }
        StringBuilder sb = new StringBuilder(url.length() + 16).append(url, 0, start);
        for (int i = start; i < url.length(); ) {
            int cp = url.codePointAt(i);
            int len = Character.charCount(cp);
            boolean keep = (cp >= 'a' && cp <= 'z') || (cp >= 'A' && cp <= 'Z') || (cp >= '0' && cp <= '9')
                    || (cp < 128 && URL_SAFE.indexOf(cp) >= 0)
                    || (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2)));
            if (keep) {
                sb.append((char) cp);
            } else {
                for (byte b : url.substring(i, i + len).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(HEX[(b >> 4) & 15]).append(HEX[b & 15]);
                }
            }
            i += len;
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static String quote(String s) {
        return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

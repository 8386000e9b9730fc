package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had: the hosts the app calls at
 * http://203.0.113.10 and .46 under the bases /book-api/v1, /book-app-api/v1,
 * /book-library-api/v1, /book-sample-api/v1 and /book-lanrovik-api/v1, the ISBN look-up host
 * (api.douban.com /v2/book/isbn/{isbn}, /v2/book/search?q=) and the relay of the chat service
 * (/chat/login, /chat/send, /chat/poll, /chat/group). It keeps everything in memory and listens on
 * a loopback port; the app reaches it through the system property lanrovik.server.
 *
 * Start in a test: {@code BackendServer s = BackendServer.start(0); s.getBaseUrl(); s.stop();}
 * Start alone: {@code java -cp <classes> backend.BackendServer [port]} (default 8765).
 * The SMS codes it makes are printed on standard output, as the SMS gateway's stand-in.
 */
public class BackendServer {
    /** Answers one request; returns a JSON value (map, list, ...), a String or a {@link Raw}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal in the app's error shape {"code":..,"data":..}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String data) {
            super(data);
            this.code = code;
        }
    }

    /** A reply with its own status, type and bytes. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Route {
        final String[] parts;
        final Handler handler;

        Route(String pattern, Handler handler) {
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String[] API_BASES = {"book-api", "book-app-api", "book-library-api",
            "book-sample-api", "book-lanrovik-api"};

    private final List<Route> routes = new ArrayList<Route>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    final Store store;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        store = new Store(baseUrl);
        AccountRoutes.register(this, store);
        BookRoutes.register(this, store);
        BorrowRoutes.register(this, store);
        SocialRoutes.register(this, store);
        TopicRoutes.register(this, store);
        ChatRelay.register(this, store);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** http://127.0.0.1:port, the value for the system property lanrovik.server. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to the phone (what the SMS would read), or null. */
    public String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** Makes sign-up need an existing user's invite code (off at start). */
    public void setInviteRequired(boolean required) {
        store.inviteRequired = required;
    }

    /** Publishes a newer app version (code, name; forced or not) that the update check offers. */
    public void setLatestVersion(int code, String name, boolean force) {
        store.latestVersion = Json.obj("versionCode", code, "latestVersion", name, "downloadUrl",
                baseUrl + "/app-" + name + ".apk", "releaseLog", "新版本 " + name, "forceUpdate", force);
    }

    /** The text of the last crash report the app posted to /exception, or null. */
    public String lastCrashReport() {
        synchronized (store) {
            return store.crashes.isEmpty() ? null : (String) store.crashes.get(store.crashes.size() - 1).get("exception");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer s = start(port);
        System.out.println(s.getBaseUrl());
    }

    /** Registers a handler for a path pattern ("*" matches one segment), for any HTTP method. */
    void any(String pattern, Handler h) {
        routes.add(new Route(pattern, h));
    }

    /** The route path: repeated slashes folded, the api base prefix (e.g. book-api/v1/) dropped. */
    static String routePath(String rawPath) {
        String p = rawPath.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        for (String base : API_BASES) {
            if (p.startsWith(base + "/v1/")) {
                return p.substring(base.length() + 4);
            }
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req r = new Req(this, ex.getRequestMethod(), routePath(ex.getRequestURI().getPath()));
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            parseBody(ex, r);
            Handler h = match(r);
            if (h == null) {
                status = 404;
                reply = Json.obj("code", "SYS.0404", "data", "没有这个接口: " + r.path);
            } else {
                synchronized (store) {
                    reply = h.handle(r);
                }
            }
        } catch (Fail f) {
            reply = Json.obj("code", f.code, "data", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Json.obj("code", "SYS.0500", "data", String.valueOf(e));
        }
        byte[] body;
        String type = "application/json;charset=UTF-8";
        if (reply instanceof Raw) {
            status = ((Raw) reply).status;
            type = ((Raw) reply).type;
            body = ((Raw) reply).body;
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(UTF8);
        } else {
            body = Json.write(reply).getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private Handler match(Req r) {
        String[] segs = r.path.split("/");
        for (Route route : routes) {
            if (route.parts.length != segs.length) {
                continue;
            }
            List<String> vars = new ArrayList<String>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                if (route.parts[i].equals("*")) {
                    vars.add(segs[i]);
                } else {
                    ok = route.parts[i].equals(segs[i]);
                }
            }
            if (ok) {
                r.vars = vars;
                return route.handler;
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static void put(Map<String, String> params, String k, String v) {
        String old = params.get(k);
        params.put(k, old == null ? v : old + "," + v);
    }

    static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(params, decode(k), decode(v));
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            parseMultipart(body, ("--" + boundary).getBytes(UTF8), r);
            return;
        }
        parseQuery(new String(body, UTF8).trim(), r.params);
    }

    private static void parseMultipart(byte[] body, byte[] boundary, Req r) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, fileName);
                } else {
                    put(r.params, name, new String(data, UTF8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(key + "=\"");
        while (i > 0 && Character.isLetter(head.charAt(i - 1))) {
            i = head.indexOf(key + "=\"", i + 1);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its route path, path variables, params (query + body) and uploaded files. */
    public static class Req {
        final BackendServer server;
        final String method;
        final String path;
        List<String> vars = new ArrayList<String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> fileNames = new LinkedHashMap<String, String>();

        Req(BackendServer server, String method, String path) {
            this.server = server;
            this.method = method;
            this.path = path;
        }

        /** Path variable i (the i-th "*" of the pattern). */
        String var(int i) {
            return vars.get(i);
        }

        /** A param, or null when absent or blank. */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        String p(String name, String def) {
            String v = p(name);
            return v == null ? def : v;
        }

        /** A required param: refuses with SYS.0003 when it is missing. */
        String need(String name) {
            String v = p(name);
            if (v == null) {
                throw new Fail("SYS.0003", "缺少参数 " + name);
            }
            return v;
        }

        int i(String name, int def) {
            String v = p(name);
            if (v == null) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String name, double def) {
            String v = p(name);
            if (v == null) {
                return def;
            }
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The calling user (see Store.caller); refuses when there is none. */
        Store.User me() {
            return server.store.caller(this, true);
        }

        /** The calling user, or null when the request names none. */
        Store.User meOrNull() {
            return server.store.caller(this, false);
        }
    }
}

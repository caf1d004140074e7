package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on the loopback
 * address, with its state in memory, seeded from a JSON data file (stubs/apiserver/data.json).
 * It answers as the app's NetworkInterceptor expects: a 200 body is encrypted the way EasyAES
 * decrypts it, with the filler characters that the interceptor strips; other answers are plain
 * JSON {"message": ...}. Each group of endpoints registers its routes in its own class.
 * Run: java -cp target/classes:&lt;gson&gt; apiserver.ApiServer stubs/apiserver/data.json 8089
 */
public class ApiServer {

    public static final String DATA_FILE = "stubs/apiserver/data.json";

    private static final byte[] KEY = "alrovik-partner1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "partner1-api-iv0".getBytes(StandardCharsets.UTF_8);
    private static ApiServer shared;

    /** One endpoint's work: the answer to a call. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** An HTTP status and a JSON body. */
    public static final class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request: its path parameters, query, form or JSON body, multipart parts and headers. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public final Map<String, List<String>> headers;

        Call(String method, Map<String, List<String>> headers) {
            this.method = method;
            this.headers = headers;
        }

        /** A parameter from the path, the query, the form or the JSON body; null when absent. */
        public String param(String name) {
            if (params.containsKey(name)) return params.get(name);
            JsonElement value = json.get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last))).append("/?");
            pattern = Pattern.compile(regex.toString());
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public ApiServer(JsonObject data) {
        this.data = data;
        AuthRoutes.register(this);
        SettingsRoutes.register(this);
        ChatReviewRoutes.register(this);
        MenuRoutes.register(this);
        PayoutRoutes.register(this);
        OrderRoutes.register(this);
        BookingRoutes.register(this);
        PaymentRoutes.register(this);
        CardReaderRoutes.register(this);
        MerchantRoutes.register(this);
        BankingRoutes.register(this);
        IssuingRoutes.register(this);
    }

    public static ApiServer fromFile(String path) throws IOException {
        return new ApiServer(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Adds an endpoint; path is relative to the base URL and may hold {name} parameters. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** A collection of the data, made empty when the data file has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of a collection whose field equals value; null when none does. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonElement e : list(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    public static Reply ok(Object body) {
        return new Reply(200, body instanceof JsonElement ? body.toString() : new Gson().toJson(body));
    }

    public static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(status, body.toString());
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL the app should use. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The server that tests share: started once per JVM with a fresh copy of the data file, and
     * api.base.url pointed at it. reset() gives the next test the data file's state again.
     */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = fromFile(DATA_FILE);
            System.setProperty("api.base.url", shared.start(0));
        }
        return shared;
    }

    public synchronized void reset() throws IOException {
        JsonObject fresh = fromFile(DATA_FILE).data;
        for (String key : new ArrayList<>(data.keySet())) data.remove(key);
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) data.add(e.getKey(), e.getValue());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] body = (reply.status == 200 ? encrypt(reply.body) : reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestHeaders());
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = call.header("Content-Type");
        if (type != null && type.startsWith("application/json") && body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) call.json = json.getAsJsonObject();
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        synchronized (this) {
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(call.method) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        call.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    return route.handler.handle(call);
                }
            }
        }
        return error(404, "No endpoint " + call.method + " " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * AES/CBC/PKCS5Padding and Base64, then the filler that NetworkInterceptor takes out again:
     * its six removals, undone in reverse order. A ciphertext of 29 characters or less goes bare,
     * because the interceptor strips only bodies longer than 87.
     */
    static String encrypt(String json) {
        String cipherText;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            cipherText = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (cipherText.length() <= 29) return cipherText;
        StringBuilder s = new StringBuilder(cipherText);
        s.insert(s.length() - 3, filler(15));
        s.insert(28, filler(7));
        s.insert(22, filler(6));
        s.insert(14, filler(8));
        s.insert(8, filler(7));
        s.insert(0, filler(15));
        return s.toString();
    }

    private static String filler(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append((char) ('a' + (int) (Math.random() * 26)));
        return s.toString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = fromFile(args.length > 0 ? args[0] : DATA_FILE);
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8089));
    }
}

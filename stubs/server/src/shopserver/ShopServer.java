package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's REST backend (the real one can't be had): a small server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, with in-memory state seeded from data.json beside it.
 * Every answer is HTTP 200 in the envelope {status, responseCode, message, data}. The SMS gateway's
 * stand-in is the log: each code sent is written there with its phone number.
 *
 * Usage: java shopserver.ShopServer PORT [DATA_FILE] [LOG_FILE]
 */
public class ShopServer {

    /** One endpoint: answers the request, or throws Failure for a failed envelope. */
    interface Endpoint {
        Object answer(Call call) throws Failure;
    }

    /** A failed answer: its code and message go into the envelope. */
    static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as the endpoints read it. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        /** GET, POST, PUT... */
        String method;
        String body;
        /** The signed-in seller's record, or null on the endpoints that need no sign-in. */
        JsonObject seller;
        /** A multipart body's parts: name → {file name, bytes}. */
        Map<String, Object[]> parts;

        String param(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure("paramError", "缺少参数 " + name);
            }
            return value.trim();
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    /** mobile → the random value handed out by plugins/sms/token. */
    private final Map<String, String> smsRandoms = new ConcurrentHashMap<>();
    /** mobile → {code, time sent}. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** authorization token → seller id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The state: data.json and the seeds beside it, merged by their top-level names. */
    public final JsonObject data;
    /** The folder of data.json; its files/ holds the seeded pictures, video and the APK. */
    final File dir;
    /** Files uploaded to this server, by name: served at files/NAME with the seeded ones. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Short-link key → the long URL that s/KEY redirects to. */
    final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    private final PrintWriter log;
    private HttpServer server;

    public ShopServer(String dataFile, String logFile) throws IOException {
        dir = new File(dataFile).getAbsoluteFile().getParentFile();
        data = readJson(new File(dataFile));
        // Each area's seed lies beside data.json in a file of its own (goods.json, orders.json, ...).
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            if (!seed.getName().equals(new File(dataFile).getName())) {
                readJson(seed).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            }
        }
        log = logFile == null ? null : new PrintWriter(new FileWriter(logFile, true), true);
        open("plugins/sms/token", this::smsToken);
        open("plugins/sms/send", this::smsSend);
        open("whale/seller/login", this::login);
        AppRows.register(this);
        ShopRows.register(this);
        GoodsRows.register(this);
        CustomerRows.register(this);
        NewsRows.register(this);
        WalletRows.register(this);
        OrderRows.register(this);
        DecorationRows.register(this);
        ChatRelay.register(this);
    }

    /** Adds an endpoint that needs no sign-in. */
    void open(String path, Endpoint endpoint) {
        open.put(path, endpoint);
    }

    /** Adds an endpoint that answers only a valid authorization header. */
    void signedIn(String path, Endpoint endpoint) {
        signedIn.put(path, endpoint);
    }

    public static void main(String[] args) throws IOException {
        String base = System.getProperty("server.dir", "stubs/server");
        ShopServer s = new ShopServer(args.length > 1 ? args[1] : base + "/data.json",
                args.length > 2 ? args[2] : null);
        s.start(Integer.parseInt(args[0]));
    }

    /** Starts on 127.0.0.1:port (0 takes a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        log("server listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL for the app's api.base.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Ends every session, as a token that expired on the server would. */
    public void expireSessions() {
        sessions.clear();
    }

    /** The last SMS code sent to this mobile, as the gateway's log shows it. */
    public String lastSmsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (path.startsWith("files/")) {
            serveFile(exchange, path.substring("files/".length()));
            return;
        }
        String target = path.startsWith("s/") ? shortLinks.get(path.substring(2)) : null;
        if (target != null) {
            exchange.getResponseHeaders().set("Location", target);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            call.body = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(call.body, call.params);
            }
            Endpoint endpoint = open.get(path);
            if (endpoint == null) {
                String sellerId = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("authorization")));
                if (sellerId == null) {
                    throw new Failure("invalidAuthorization", "登录已失效，请重新登录");
                }
                call.seller = seller(sellerId);
                endpoint = signedIn.get(path);
                if (endpoint == null) {
                    throw new Failure("notFound", "接口不存在: " + path);
                }
            }
            call.parts = type != null && type.startsWith("multipart/form-data")
                    ? parseMultipart(body, type) : new HashMap<>();
            Object result = endpoint.answer(call);
            envelope.addProperty("status", true);
            envelope.addProperty("responseCode", "success");
            envelope.addProperty("message", "ok");
            envelope.add("data", absolute(GSON.toJsonTree(result)));
        } catch (Failure f) {
            envelope.addProperty("status", false);
            envelope.addProperty("responseCode", f.code);
            envelope.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            envelope.addProperty("status", false);
            envelope.addProperty("responseCode", "error");
            envelope.addProperty("message", "服务器错误: " + e);
        }
        log(exchange.getRequestMethod() + " /" + path + " -> " + envelope.get("responseCode").getAsString());
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- sign-in: the SMS token, the SMS code and the login ----

    private Object smsToken(Call call) throws Failure {
        String mobile = call.param("mobile");
        String value = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        smsRandoms.put(mobile, value);
        return value;
    }

    private Object smsSend(Call call) throws Failure {
        String mobile = call.param("mobile");
        String value = call.param("random");
        if (!value.equals(smsRandoms.get(mobile)) || !md5(md5(value)).equals(call.param("token"))) {
            throw new Failure("tokenError", "短信校验失败");
        }
        smsRandoms.remove(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("SMS to " + mobile + ": verification code " + code);
        return null;
    }

    private Object login(Call call) throws Failure {
        String mobile = call.param("mobile");
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(call.param("code"))
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_CODE_LIFETIME_MS) {
            throw new Failure("codeError", "验证码错误");
        }
        JsonObject seller = null;
        for (com.google.gson.JsonElement s : data.getAsJsonArray("sellers")) {
            if (mobile.equals(s.getAsJsonObject().get("mobile").getAsString())) {
                seller = s.getAsJsonObject();
            }
        }
        if (seller == null) {
            throw new Failure("notRegistered", "该手机号未注册");
        }
        smsCodes.remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, seller.get("id").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("authorization", token);
        info.add("seller", seller);
        info.add("shop", shopOf(seller));
        return info;
    }

    // ---- state ----

    /** The answer's page of a list: pageNumber from 1, pageSize 20 unless sent. */
    static JsonArray page(JsonArray all, Call call) {
        int number = Math.max(1, Integer.parseInt(call.params.getOrDefault("pageNumber", "1")));
        int size = Integer.parseInt(call.params.getOrDefault("pageSize", "20"));
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The records of a top-level list of the state whose field equals the value. */
    JsonArray where(String list, String field, String value) {
        JsonArray found = new JsonArray();
        for (com.google.gson.JsonElement e : data.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                found.add(e);
            }
        }
        return found;
    }

    /** Stores an uploaded file and returns its URL on this server. */
    String store(String fileName, byte[] bytes) {
        String name = UUID.randomUUID().toString().replace("-", "") + fileName.replaceAll("^.*?(\\.\\w+)?$", "$1");
        uploads.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    JsonObject seller(String id) {
        for (com.google.gson.JsonElement s : data.getAsJsonArray("sellers")) {
            if (id.equals(s.getAsJsonObject().get("id").getAsString())) {
                return s.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no seller " + id);
    }

    JsonObject shopOf(JsonObject seller) {
        for (com.google.gson.JsonElement s : data.getAsJsonArray("shops")) {
            if (seller.get("id").getAsString().equals(s.getAsJsonObject().get("sellerId").getAsString())) {
                return s.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // ---- plumbing ----

    /** Serves an uploaded or seeded file, with its Content-Length. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        File seeded = new File(dir, "files/" + name);
        if (bytes == null && !name.contains("..") && seeded.isFile()) {
            bytes = java.nio.file.Files.readAllBytes(seeded.toPath());
        }
        log("GET /files/" + name + (bytes == null ? " -> 404" : " -> " + bytes.length + " bytes"));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", java.net.URLConnection.guessContentTypeFromName(name) == null
                ? "application/octet-stream" : java.net.URLConnection.guessContentTypeFromName(name));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The state names its files "files/NAME": the answer gives their URLs on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(item -> copy.add(absolute(item)));
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(m -> copy.add(m.getKey(), absolute(m.getValue())));
            return copy;
        }
        return e;
    }

    /** The parts of a multipart/form-data body. */
    private static Map<String, Object[]> parseMultipart(byte[] body, String type) {
        Map<String, Object[]> parts = new HashMap<>();
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(mark))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String file = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, new Object[]{file, content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    private static JsonObject readJson(File file) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonObject.class);
        }
    }

    private void log(String line) {
        System.out.println("[server] " + line);
        if (log != null) {
            log.println(line);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

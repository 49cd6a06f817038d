// Backend stand-in for the app's server, which cannot be had: a small working replacement on the
// JDK's com.sun.net.httpserver and Gson, with its state in memory, seeded from /server/seed.json.
// It serves every api/... endpoint the app calls (Api), the IM relay (ImRelay), the agreement page
// protocol.html and placeholder pictures and music (Images). It runs in-process on 127.0.0.1 with a
// free port (start()) or alone (main); the app is pointed at baseUrl() through -Djimu.baseUrl.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String PROTOCOL_HTML = "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n"
            + "<meta charset=\"utf-8\">\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
            + "<title>用户协议</title>\n</head>\n<body>\n<h1>用户协议</h1>\n"
            + "<p>欢迎使用本应用。注册或使用本应用即表示你同意本协议。</p>\n"
            + "<h2>一、账号</h2>\n<p>你应使用本人手机号注册，并妥善保管密码。账号仅限本人使用。</p>\n"
            + "<h2>二、内容</h2>\n<p>你发布的照片、弹幕和消息应真实、合法，不得骚扰、辱骂他人。被举报的内容将在24小时内处理。</p>\n"
            + "<h2>三、隐私</h2>\n<p>我们仅为推荐附近的人和活动使用你的位置，你可以在设置中调整可见范围。</p>\n"
            + "<h2>四、其他</h2>\n<p>如有疑问，请在应用内联系客服。</p>\n</body>\n</html>\n";

    private static BackendServer instance;

    private final HttpServer http;
    private final String baseUrl;
    private final Api api;
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();
    /** Per api path (after "api/"): the headers of the last request and the number of requests. */
    private final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        api = new Api(baseUrl, Store.load());
        http.createContext("/api/", this::serveApi);
        http.createContext("/", this::serveFile);
        ImRelay.register(http);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BackendServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the one server of this process on a free port of 127.0.0.1 (once) and returns it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** "http://127.0.0.1:PORT/", ending with '/'. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to the phone (area code and number, as the app sends it), or null. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /**
     * A copy of the whole state: users, likes, friendships, bullets, chats, complaints,
     * kefuMessages, activities, activityLikes, follows, tracks, sessions, ... (Store's fields).
     */
    public JsonObject state() {
        synchronized (api) {
            return new Gson().toJsonTree(api.store).getAsJsonObject();
        }
    }

    /** The headers (first value of each, names in lower case) of the last request to api/PATH, or null. */
    public Map<String, String> lastHeaders(String path) {
        return lastHeaders.get(path);
    }

    /** How many requests api/PATH has had. */
    public int requestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    /** Publishes an app version (as the release staff would): the update check answers with the newest. */
    public void addVersion(int versionCode, String versionName, String changeLog) {
        Store.Version version = new Store.Version();
        version.versionCode = versionCode;
        version.versionName = versionName;
        version.changeLog = changeLog;
        version.status = 1;
        version.apkUploadUrl = "apk/app-" + versionName + ".apk";
        synchronized (api) {
            api.store.versions.add(version);
        }
    }

    /** Withdraws the published versions with that code. */
    public void removeVersion(int versionCode) {
        synchronized (api) {
            api.store.versions.removeIf(v -> v.versionCode == versionCode);
        }
    }

    /** Takes the intent off the list, or puts it back (as the staff would). */
    public void listIntent(String id, boolean listed) {
        synchronized (api) {
            api.store.intent(id).active = listed;
        }
    }

    /** Customer service writes to the user: a message that the app fetches (api/system/getMsgLists). */
    public void kefuSays(String accountId, String text) {
        synchronized (api) {
            Store.KefuMessage message = new Store.KefuMessage();
            message.id = api.store.newId();
            message.accountId = accountId;
            message.userId = api.store.kefuId;
            message.msg = text;
            message.status = 2;
            message.createdAt = System.currentTimeMillis();
            api.store.kefuMessages.add(message);
        }
    }

    /** The user from likes the user to, as a slide to the right would. */
    public void like(String from, String to) {
        synchronized (api) {
            Store.Like like = new Store.Like();
            like.from = from;
            like.to = to;
            like.action = 2;
            like.time = System.currentTimeMillis();
            api.store.likes.add(like);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("Backend stand-in running at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String token = exchange.getRequestHeaders().getFirst("token");
            Map<String, String> headers = new ConcurrentHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            lastHeaders.put(path, headers);
            requestCounts.merge(path, 1, Integer::sum);
            Api.Reply reply;
            JsonObject body = new JsonObject();
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!text.isEmpty()) {
                    JsonElement parsed = JsonParser.parseString(text);
                    if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
                }
                reply = api.handle(path, token, body);
            } catch (JsonParseException e) {
                reply = Api.fail(Api.BAD_REQUEST, "请求格式错误");
            }
            if (reply == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no endpoint api/" + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        new Gson().toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** protocol.html, img/NAME (uploads, else a placeholder), audio/NAME.wav and intent pictures (cdn/ID). */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        // Picture URLs carry processing suffixes such as "@q_100,w_100,f_webp".
        int at = path.indexOf('@');
        if (at >= 0) path = path.substring(0, at);
        if (path.equals("protocol.html")) {
            send(exchange, 200, "text/html; charset=utf-8", PROTOCOL_HTML.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("img/") && path.length() > 4) {
            String name = path.substring(4);
            Store.Upload upload = api.upload(name);
            if (upload != null) {
                send(exchange, 200, upload.contentType, upload.data);
            } else if (name.endsWith(".png")) {
                send(exchange, 200, "image/png", placeholders.computeIfAbsent(name, Images::placeholderPng));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("audio/") && path.endsWith(".wav")) {
            send(exchange, 200, "audio/wav", Images.silentWav());
        } else if (api.isIntent(path)) {
            send(exchange, 200, "image/png", placeholders.computeIfAbsent("intent_" + path, Images::placeholderPng));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }
}

// Part of the backend stand-in (stubs/server): the IM relay that the Hyphenate replacement
// (com.hyphenate.*) talks to in place of the IM service, which cannot be had.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The IM relay, under the server's "im/" paths. Every JSON answer is {"ok":true,...} or
 * {"ok":false,"code":N,"error":"..."} with Hyphenate's error codes (EMError), HTTP status 200:
 * <ul>
 * <li>POST im/register {"username","password"}: creates an IM account (203 when it exists).</li>
 * <li>POST im/login {"username","password"} -> {"token"}: opens a session (204 unknown account,
 * 202 wrong password). A new login of the same account replaces its session: the client holding the
 * old token then gets 206 (logged in on another device).</li>
 * <li>POST im/logout {"username","token"}: closes the session.</li>
 * <li>POST im/send {"token","message":{"id","to","type":"TXT|IMAGE|VOICE","time","body","ext"}} ->
 * {"seq"}: relays a message from the session's account; "from" is set by the relay.
 * Bodies: {"text"}, {"fileName","path","width","height"}, {"fileName","path","length"} (seconds).</li>
 * <li>GET im/poll?user=U&amp;token=T&amp;after=N -> {"epoch","last","messages":[...]}: the messages to U
 * with a sequence number above N; "last" is the highest number so far, the next "after". The epoch
 * changes with every start of the relay (numbers start again).</li>
 * <li>POST im/upload?token=T&amp;name=FILE (raw bytes) -> {"path":"im/file/ID"}: stores a file.</li>
 * <li>GET im/file/ID: the stored file.</li>
 * </ul>
 * Errors: 201 no session, 206 session replaced by another login. State is in memory and starts empty
 * when {@link #register} is called.
 *
 * <p>A test plays a peer with {@link #send(String, String, String)} (and the voice and attribute
 * variants); the peer needs no account. {@link #messagesTo} shows what the app sent,
 * {@link #loginElsewhere} makes the relay report the account logged in from another client.
 */
public class ImRelay {
    private static final Object LOCK = new Object();

    private static String epoch = UUID.randomUUID().toString();
    private static final Map<String, String> passwords = new HashMap<>();
    /** username -> token of its session, and token -> username. */
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> sessionUsers = new HashMap<>();
    /** Tokens whose session was replaced by another login of the same account. */
    private static final Set<String> replacedTokens = new HashSet<>();
    /** Relayed messages in sequence order; each carries its "seq". */
    private static final List<JsonObject> messages = new ArrayList<>();
    private static final List<StoredFile> files = new ArrayList<>();
    private static long seq;

    private static class StoredFile {
        final String name;
        final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** Adds the relay's endpoints to the backend stand-in's server. */
    public static void register(HttpServer server) {
        synchronized (LOCK) {
            epoch = UUID.randomUUID().toString();
            passwords.clear();
            sessions.clear();
            sessionUsers.clear();
            replacedTokens.clear();
            messages.clear();
            files.clear();
            seq = 0;
        }
        server.createContext("/im/", ImRelay::handle);
    }

    // ---- entries for tests ----------------------------------------------------------------------

    /** Relays a text message from a peer (no account needed); returns the message id. */
    public static String send(String from, String to, String text) {
        return send(from, to, text, new HashMap<String, String>());
    }

    /** Relays a text message with attributes (ext), e.g. "HXFromUserID". */
    public static String send(String from, String to, String text, Map<String, String> ext) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        return relay(from, to, "TXT", body, ext);
    }

    /** Stores the recording and relays a voice message of the given length in seconds. */
    public static String sendVoice(String from, String to, String fileName, byte[] data, int seconds) {
        JsonObject body = new JsonObject();
        body.addProperty("fileName", fileName);
        body.addProperty("path", store(fileName, data));
        body.addProperty("length", seconds);
        return relay(from, to, "VOICE", body, new HashMap<String, String>());
    }

    /** The messages relayed to the user so far (copies), oldest first. */
    public static List<JsonObject> messagesTo(String user) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (LOCK) {
            for (JsonObject message : messages) {
                if (user.equals(message.get("to").getAsString())) {
                    result.add(message.deepCopy());
                }
            }
        }
        return result;
    }

    /** Opens a new session for the account as another client would: the app's client gets 206. */
    public static void loginElsewhere(String username) {
        synchronized (LOCK) {
            openSession(username);
        }
    }

    private static String relay(String from, String to, String type, JsonObject body, Map<String, String> ext) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        message.addProperty("to", to);
        message.addProperty("type", type);
        message.addProperty("time", System.currentTimeMillis());
        message.add("body", body);
        JsonObject attributes = new JsonObject();
        for (Map.Entry<String, String> entry : ext.entrySet()) {
            attributes.addProperty(entry.getKey(), entry.getValue());
        }
        message.add("ext", attributes);
        synchronized (LOCK) {
            append(from, message);
        }
        return message.get("id").getAsString();
    }

    private static String store(String name, byte[] data) {
        synchronized (LOCK) {
            files.add(new StoredFile(name, data));
            return "im/file/" + (files.size() - 1);
        }
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/im/".length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("file/")) {
                serveFile(exchange, path.substring("file/".length()));
                return;
            }
            byte[] request = exchange.getRequestBody().readAllBytes();
            JsonObject answer;
            synchronized (LOCK) {
                switch (path) {
                    case "register":
                        answer = register(json(request));
                        break;
                    case "login":
                        answer = login(json(request));
                        break;
                    case "logout":
                        answer = logout(json(request));
                        break;
                    case "send":
                        answer = send(json(request));
                        break;
                    case "poll":
                        answer = poll(query);
                        break;
                    case "upload":
                        answer = upload(query, request);
                        break;
                    default:
                        exchange.sendResponseHeaders(404, -1);
                        return;
                }
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject register(JsonObject request) {
        String username = string(request, "username");
        String password = string(request, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return error(205, "Illegal username or password");
        }
        if (passwords.containsKey(username)) {
            return error(EMError.USER_ALREADY_EXIST, "User already exist");
        }
        passwords.put(username, password);
        return ok();
    }

    private static JsonObject login(JsonObject request) {
        String username = string(request, "username");
        String password = passwords.get(username);
        if (password == null) {
            return error(EMError.USER_NOT_FOUND, "User not found");
        }
        if (!password.equals(string(request, "password"))) {
            return error(EMError.USER_AUTHENTICATION_FAILED, "Invalid password");
        }
        JsonObject answer = ok();
        answer.addProperty("token", openSession(username));
        return answer;
    }

    private static String openSession(String username) {
        String token = UUID.randomUUID().toString();
        String old = sessions.put(username, token);
        if (old != null) {
            sessionUsers.remove(old);
            replacedTokens.add(old);
        }
        sessionUsers.put(token, username);
        return token;
    }

    private static JsonObject logout(JsonObject request) {
        String token = string(request, "token");
        String username = sessionUsers.remove(token);
        if (username != null) {
            sessions.remove(username);
        }
        return ok();
    }

    private static JsonObject send(JsonObject request) {
        String token = string(request, "token");
        String from = sessionUsers.get(token);
        if (from == null) {
            return sessionError(token);
        }
        JsonObject message = request.getAsJsonObject("message");
        if (message == null || string(message, "to") == null) {
            return error(500, "Invalid message");
        }
        JsonObject answer = ok();
        answer.addProperty("seq", append(from, message));
        return answer;
    }

    private static long append(String from, JsonObject message) {
        message.addProperty("from", from);
        message.addProperty("seq", ++seq);
        messages.add(message);
        return seq;
    }

    /**
     * Messages reach a client only when it polls with a sequence number here, unlike the Hyphenate
     * service, which pushes them to the SDK over a long-lived connection.
     */
    private static JsonObject poll(Map<String, String> query) {
        String user = query.get("user");
        String token = query.get("token");
        if (user == null || token == null || !token.equals(sessions.get(user))) {
            return sessionError(token);
        }
        long after = Long.parseLong(query.getOrDefault("after", "0"));
        JsonArray result = new JsonArray();
        for (JsonObject message : messages) {
            if (message.get("seq").getAsLong() > after && user.equals(message.get("to").getAsString())) {
                result.add(message);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("epoch", epoch);
        answer.addProperty("last", seq);
        answer.add("messages", result);
        return answer;
    }

    private static JsonObject upload(Map<String, String> query, byte[] data) {
        String token = query.get("token");
        if (!sessionUsers.containsKey(token)) {
            return sessionError(token);
        }
        String name = query.getOrDefault("name", "file");
        files.add(new StoredFile(name, data));
        JsonObject answer = ok();
        answer.addProperty("path", "im/file/" + (files.size() - 1));
        return answer;
    }

    private static void serveFile(HttpExchange exchange, String id) throws IOException {
        StoredFile file = null;
        synchronized (LOCK) {
            if (id.matches("\\d{1,9}") && Integer.parseInt(id) < files.size()) {
                file = files.get(Integer.parseInt(id));
            }
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.data);
        }
    }

    private static JsonObject sessionError(String token) {
        if (token != null && replacedTokens.contains(token)) {
            return error(EMError.USER_LOGIN_ANOTHER_DEVICE, "User logged in on another device");
        }
        return error(EMError.USER_NOT_LOGIN, "User is not logged in");
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", false);
        answer.addProperty("code", code);
        answer.addProperty("error", message);
        return answer;
    }

    private static JsonObject json(byte[] request) {
        JsonElement element = JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}

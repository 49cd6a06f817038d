// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The IM client. Accounts, messages and files go through the relay at the rest server
 * (EMOptions.setRestServer). While logged in, a background thread polls the relay every 500 ms for
 * messages to the account; when the relay reports that the account logged in from another client,
 * the connection listeners get onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE). Callbacks and
 * listeners are called on the main thread.
 */
public class EMClient {
    private static final String TAG = "EMClient";
    private static final long POLL_INTERVAL_MS = 500;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final EMClient INSTANCE = new EMClient();

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    Context context;
    String restServer;
    private EMChatManager chatManager = new EMChatManager(this);
    private volatile String currentUser;
    private volatile String password;
    /** The relay session of the logged-in account; null when not logged in. */
    volatile String token;
    private volatile boolean loggingIn;
    /** Raised to stop the running poll thread. */
    private volatile int pollGeneration;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the client afresh (as a new process would): nobody is logged in and no conversation is
     * loaded.
     */
    public void init(Context context, EMOptions options) {
        pollGeneration++;
        this.context = context.getApplicationContext();
        restServer = options.restServer == null || options.restServer.endsWith("/") ? options.restServer : options.restServer + "/";
        currentUser = null;
        password = null;
        token = null;
        loggingIn = false;
        connectionListeners.clear();
        chatManager = new EMChatManager(this);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** True while an account is logged in. */
    public boolean isLoggedInBefore() {
        // True only while this process holds a relay session, and init clears it; the SDK's
        // isLoggedInBefore also stays true after an app restart when auto-login is on.
        return token != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Creates the account on the relay (im/register). Blocks: call it off the main thread.
     *
     * @throws HyphenateException EMError.USER_ALREADY_EXIST when the name is taken,
     *                            SERVER_NOT_REACHABLE when the relay cannot be reached
     */
    public void createAccount(String username, String password) throws HyphenateException {
        JsonObject request = new JsonObject();
        request.addProperty("username", username);
        request.addProperty("password", password);
        try {
            post("im/register", request);
        } catch (IOException e) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, e.toString());
        }
    }

    /**
     * Logs in (im/login), loads the account's conversations from the device and starts receiving.
     * Fails with EMError.USER_ALREADY_LOGIN while logged in or logging in, USER_NOT_FOUND,
     * USER_AUTHENTICATION_FAILED or SERVER_NOT_REACHABLE.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        if (token != null || loggingIn) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
                }
            });
            return;
        }
        loggingIn = true;
        final EMChatManager manager = chatManager;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String sessionToken = openSession(username, password);
                    // Login results reach the callback on the main thread here, while the SDK
                    // calls the login callback on a worker thread.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (manager != chatManager) {
                                return; // init ran since: this login belongs to an earlier start
                            }
                            loggingIn = false;
                            currentUser = username;
                            EMClient.this.password = password;
                            token = sessionToken;
                            chatManager.load(username);
                            startPolling(username);
                            for (EMConnectionListener listener : connectionListeners) {
                                listener.onConnected();
                            }
                            callback.onSuccess();
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (manager != chatManager) {
                                return;
                            }
                            loggingIn = false;
                            callback.onError(e.getErrorCode(), e.getMessage());
                        }
                    });
                }
            }
        }, "EMClient-login").start();
    }

    private String openSession(String username, String password) throws HyphenateException {
        JsonObject request = new JsonObject();
        request.addProperty("username", username);
        request.addProperty("password", password);
        try {
            return EMMessageBody.string(post("im/login", request), "token");
        } catch (IOException e) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, e.toString());
        }
    }

    /**
     * Stops receiving, closes the relay session (im/logout) and forgets the loaded conversations;
     * they stay stored on the device.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        // unbindToken is ignored here; in the SDK it decides whether the push token is unbound
        // from the device.
        pollGeneration++;
        final String username = currentUser;
        final String oldToken = token;
        token = null;
        currentUser = null;
        password = null;
        // Forgotten at once, so that a login right after this one loads its own conversations.
        chatManager.unload();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oldToken != null) {
                    JsonObject request = new JsonObject();
                    request.addProperty("username", username);
                    request.addProperty("token", oldToken);
                    try {
                        post("im/logout", request);
                    } catch (IOException | HyphenateException e) {
                        Log.w(TAG, "logout: " + e);
                    }
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }, "EMClient-logout").start();
    }

    // ---- receiving ------------------------------------------------------------------------------

    private void startPolling(final String username) {
        final int generation = ++pollGeneration;
        final EMChatManager manager = chatManager;
        final Object[] cursor = manager.cursor();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String epoch = (String) cursor[0];
                long after = (Long) cursor[1];
                // Messages come by polling here, so one can arrive up to a poll interval plus the
                // request time late; the SDK gets them over a long-lived connection.
                while (generation == pollGeneration) {
                    try {
                        HttpUrl url = url("im/poll").newBuilder()
                                .addQueryParameter("user", username)
                                .addQueryParameter("token", token)
                                .addQueryParameter("after", String.valueOf(after))
                                .build();
                        JsonObject result = call(new Request.Builder().url(url).build());
                        String relayEpoch = EMMessageBody.string(result, "epoch");
                        if (!relayEpoch.equals(epoch) && after != 0) {
                            // Another relay run: its sequence numbers start again.
                            epoch = relayEpoch;
                            after = 0;
                            continue;
                        }
                        epoch = relayEpoch;
                        final List<EMMessage> received = new ArrayList<>();
                        for (JsonElement element : result.getAsJsonArray("messages")) {
                            EMMessage message;
                            try {
                                message = EMMessage.fromJson(element.getAsJsonObject());
                            } catch (RuntimeException e) {
                                Log.w(TAG, "skipped a message this client cannot read: " + element, e);
                                continue;
                            }
                            if (message.body instanceof EMFileMessageBody) {
                                download(message.msgId, (EMFileMessageBody) message.body);
                            }
                            received.add(message);
                        }
                        after = result.get("last").getAsLong();
                        final String deliveredEpoch = epoch;
                        final long last = after;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                manager.deliverReceived(username, deliveredEpoch, last, received);
                            }
                        });
                    } catch (HyphenateException e) {
                        if (e.getErrorCode() == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            loggedInElsewhere(generation);
                            return;
                        }
                        reopenSession(generation, username);
                    } catch (IOException | RuntimeException e) {
                        // Network failures are only logged and retried on the next round; the SDK
                        // also reports a lost connection to the connection listeners through
                        // onDisconnected.
                        Log.w(TAG, "poll: " + e);
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "EMClient-poll");
        thread.setDaemon(true);
        thread.start();
    }

    /** The relay lost the session (it restarted): logs in again, as the SDK reconnects. */
    private void reopenSession(int generation, String username) {
        try {
            String sessionToken = openSession(username, password);
            if (generation == pollGeneration) {
                token = sessionToken;
            }
        } catch (HyphenateException e) {
            Log.w(TAG, "reconnect: " + e.getMessage());
        }
    }

    private void loggedInElsewhere(int generation) {
        if (generation != pollGeneration) {
            return;
        }
        pollGeneration++;
        token = null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                }
            }
        });
    }

    /** Fetches a received file into the cache; on failure the body keeps only its remote URL. */
    private void download(String msgId, EMFileMessageBody body) {
        File target = new File(context.getCacheDir(), "hyphenate/" + msgId + "_" + body.fileName);
        target.getParentFile().mkdirs();
        try (Response response = http.newCall(new Request.Builder().url(body.getRemoteUrl()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(response.body().bytes());
            }
            body.localUrl = target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "download " + body.getRemoteUrl() + ": " + e);
        }
    }

    // ---- the relay's HTTP interface -------------------------------------------------------------

    JsonObject post(String path, JsonObject body) throws IOException, HyphenateException {
        return call(new Request.Builder().url(url(path)).post(RequestBody.create(JSON, body.toString())).build());
    }

    JsonObject upload(String sessionToken, File file) throws IOException, HyphenateException {
        HttpUrl url = url("im/upload").newBuilder()
                .addQueryParameter("token", sessionToken)
                .addQueryParameter("name", file.getName())
                .build();
        return call(new Request.Builder().url(url).post(RequestBody.create(OCTET_STREAM, file)).build());
    }

    private HttpUrl url(String path) throws IOException {
        HttpUrl url = restServer == null ? null : HttpUrl.parse(restServer + path);
        if (url == null) {
            throw new IOException("no IM relay at " + restServer);
        }
        return url;
    }

    /**
     * Runs a relay request. The relay answers {"ok":true,...} or {"ok":false,"code":..,"error":..};
     * the latter becomes a HyphenateException with that code.
     */
    private JsonObject call(Request request) throws IOException, HyphenateException {
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            JsonObject result = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!result.get("ok").getAsBoolean()) {
                throw new HyphenateException(EMMessageBody.integer(result, "code"), EMMessageBody.string(result, "error"));
            }
            return result;
        } catch (RuntimeException e) {
            throw new IOException("bad answer from " + request.url(), e);
        }
    }

    void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

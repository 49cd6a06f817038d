// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends messages through the relay and keeps the logged-in account's conversations on the device,
 * in files/hyphenate/USER.json together with the relay cursor. Messages received by EMClient's poll
 * are added here and handed to the listeners on the main thread.
 */
public class EMChatManager {
    private static final String TAG = "EMChatManager";

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Sends one message after the other, in the order sendMessage was called. */
    private final ThreadPoolExecutor sender = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
        Thread thread = new Thread(runnable, "EMChatManager-send");
        thread.setDaemon(true);
        return thread;
    });

    {
        sender.allowCoreThreadTimeOut(true);
    }
    /** The account whose store is loaded, or null. */
    private String user;
    /** The relay run (epoch) and the last relay sequence number delivered to the conversations. */
    private String epoch;
    private long after;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Adds the message to its conversation (once) and sends it on a worker thread: files are
     * uploaded first (im/upload), then the message goes to im/send. The status becomes SUCCESS or
     * FAIL and the message's status callback is called on the main thread.
     */
    public void sendMessage(final EMMessage message) {
        message.from = client.getCurrentUser();
        message.status = EMMessage.Status.INPROGRESS;
        EMConversation conversation = getConversation(message.to, EMConversation.EMConversationType.Chat, true);
        if (conversation.indexOf(message.msgId) < 0) {
            conversation.append(message);
        }
        save();
        final String token = client.token;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String error = null;
                try {
                    deliver(message, token);
                } catch (HyphenateException e) {
                    code = e.getErrorCode();
                    error = e.getMessage();
                } catch (IOException e) {
                    code = EMError.SERVER_NOT_REACHABLE;
                    error = e.toString();
                }
                finishSend(message, code, error);
            }
        });
    }

    private void deliver(EMMessage message, String token) throws HyphenateException, IOException {
        if (token == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        if (message.body instanceof EMFileMessageBody && ((EMFileMessageBody) message.body).path == null) {
            EMFileMessageBody body = (EMFileMessageBody) message.body;
            File file = new File(body.localUrl);
            if (!file.isFile()) {
                throw new HyphenateException(EMError.FILE_NOT_FOUND, "File not found: " + body.localUrl);
            }
            JsonObject uploaded = client.upload(token, file);
            body.path = EMMessageBody.string(uploaded, "path");
        }
        JsonObject request = new JsonObject();
        request.addProperty("token", token);
        request.add("message", message.toJson(false));
        client.post("im/send", request);
    }

    private void finishSend(final EMMessage message, final int code, final String error) {
        // The status callback runs on the main thread here, whereas the SDK calls it on its own
        // worker thread, so code that switches to the UI thread itself works with both.
        client.runOnMain(new Runnable() {
            @Override
            public void run() {
                message.status = code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
                save();
                EMCallBack callback = message.callback;
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, error);
                    }
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The conversation with the given peer, or null when there is none.
     */
    public EMConversation getConversation(String username) {
        return getConversation(username, null, false);
    }

    /**
     * The type is ignored: every conversation here is kept by peer name as a one-to-one chat,
     * while the SDK creates it with the given type, such as a group chat or chat room.
     */
    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(this, username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /**
     * Removes the conversation; with deleteMessages its messages are removed from the device too
     * (they are always, here).
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        EMConversation conversation;
        synchronized (this) {
            conversation = conversations.remove(username);
        }
        if (conversation != null) {
            conversation.clear();
        }
        save();
        return true;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    // ---- the store on the device and the messages EMClient's poll brings --------------------

    /** Relay cursor for the poll thread: {epoch, after}. */
    synchronized Object[] cursor() {
        return new Object[]{epoch, after};
    }

    /**
     * Adds messages received from the relay (on the main thread) and calls the listeners with the
     * new ones. The cursor moves to last.
     */
    void deliverReceived(String forUser, String relayEpoch, long last, List<EMMessage> received) {
        List<EMMessage> fresh = new ArrayList<>();
        synchronized (this) {
            if (!forUser.equals(user)) {
                return;
            }
            for (EMMessage message : received) {
                EMConversation conversation = getConversation(message.from, EMConversation.EMConversationType.Chat, true);
                if (conversation.indexOf(message.msgId) < 0) {
                    conversation.append(message);
                    fresh.add(message);
                }
            }
            epoch = relayEpoch;
            after = last;
        }
        save();
        if (!fresh.isEmpty()) {
            // Listeners are called on the main thread here; the SDK calls onMessageReceived on a
            // worker thread.
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(fresh);
            }
        }
    }

    /** Loads the account's store (on login); messages that were still being sent have failed. */
    synchronized void load(String username) {
        user = username;
        epoch = null;
        after = 0;
        File file = storeFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject store = JsonParser.parseReader(reader).getAsJsonObject();
            epoch = EMMessageBody.string(store, "epoch");
            after = store.get("after").getAsLong();
            for (Map.Entry<String, JsonElement> entry : store.getAsJsonObject("conversations").entrySet()) {
                List<EMMessage> stored = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    EMMessage message = EMMessage.fromJson(element.getAsJsonObject());
                    if (message.status == EMMessage.Status.INPROGRESS || message.status == EMMessage.Status.CREATE) {
                        message.status = EMMessage.Status.FAIL;
                    }
                    stored.add(message);
                }
                getConversation(entry.getKey(), EMConversation.EMConversationType.Chat, true).loadStored(stored);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read " + file, e);
        }
    }

    /** Forgets the account's conversations (on logout); its store stays on the device. */
    synchronized void unload() {
        user = null;
        conversations.clear();
    }

    synchronized void save() {
        File file = storeFile();
        if (file == null) {
            return;
        }
        JsonObject store = new JsonObject();
        store.addProperty("epoch", epoch);
        store.addProperty("after", after);
        JsonObject all = new JsonObject();
        for (EMConversation conversation : conversations.values()) {
            JsonArray messages = new JsonArray();
            for (EMMessage message : conversation.stored()) {
                messages.add(message.toJson(true));
            }
            all.add(conversation.conversationId(), messages);
        }
        store.add("conversations", all);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(store.toString());
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }

    private File storeFile() {
        if (user == null || client.context == null) {
            return null;
        }
        return new File(client.context.getFilesDir(), "hyphenate/" + user.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
    }
}

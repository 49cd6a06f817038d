// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one peer, oldest first, kept on the device by EMChatManager. As in
 * the SDK, only part of them is held "in memory" (getAllMessages): the newest message when the
 * store is loaded, every message sent or received since, and what loadMoreMsgFromDB added.
 */
public class EMConversation {

    /**
     * Only one-to-one chats exist here, unlike the SDK, whose EMConversationType also has
     * GroupChat and ChatRoom.
     */
    public enum EMConversationType {Chat}

    private final EMChatManager manager;
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();
    /** Index of the first message held in memory. */
    private int loadedFrom;

    EMConversation(EMChatManager manager, String id) {
        this.manager = manager;
        this.id = id;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(loadedFrom, messages.size()));
    }

    /** The number of stored messages, loaded or not. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (the newest ones when it is null)
     * and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        int start = Math.max(0, end - pageSize);
        loadedFrom = Math.min(loadedFrom, start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
        manager.save();
    }

    public void markMessageAsRead(String messageId) {
        synchronized (this) {
            int index = indexOf(messageId);
            if (index >= 0) {
                messages.get(index).unread = false;
            }
        }
        manager.save();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    String conversationId() {
        return id;
    }

    synchronized int indexOf(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId.equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a new message at the end; it is held in memory. */
    synchronized void append(EMMessage message) {
        messages.add(message);
    }

    /**
     * Puts the stored messages before those added in this session; only the newest of them is held
     * in memory.
     */
    synchronized void loadStored(List<EMMessage> stored) {
        int before = messages.size();
        messages.addAll(0, stored);
        loadedFrom = before > 0 ? stored.size() : Math.max(0, messages.size() - 1);
    }

    synchronized List<EMMessage> stored() {
        return new ArrayList<>(messages);
    }

    synchronized void clear() {
        messages.clear();
        loadedFrom = 0;
    }
}

/*
 * Holds one chat row: id and slave come from the data, while msgCount and lastMessgeText are the
 * only fields with setters, so they can be overwritten after loading.
 */
package com.evvotec.jimu.bean;

/**
 * One chat with another user (slave). msgCount and lastMessgeText are filled on the device from
 * the IM conversation.
 */
public class ChatListModel {
    private String id;
    private AccountBean slave;
    private int msgCount;
    private String lastMessgeText;

    public String getId() {
        return id;
    }

    public AccountBean getSlave() {
        return slave;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getLastMessgeText() {
        return lastMessgeText;
    }

    public void setLastMessgeText(String lastMessgeText) {
        this.lastMessgeText = lastMessgeText;
    }

    @Override
    public String toString() {
        // Leaves out slave, so the text shows only the chat id and the two device-side fields.
        return "ChatListModel{id='" + id + "', msgCount=" + msgCount + ", lastMessgeText='" + lastMessgeText + "'}";
    }
}

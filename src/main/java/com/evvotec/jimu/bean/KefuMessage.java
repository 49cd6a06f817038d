/*
 * Customer-service message record that LitePal persists through DataSupport and the screen shows
 * with a sending state. The constructor sets every field except status, which stays 0, neither
 * kind 1 nor 2, until a loaded or deserialized record fills it, since status has no setter.
 */
package com.evvotec.jimu.bean;

import com.hyphenate.chat.EMMessage;

import org.litepal.crud.DataSupport;

/**
 * One customer-service message, kept on the device (LitePal) and sent by the server
 * (api/system/getMsgLists, sendMsg). userId is the sender ("39934" for the agent), lastId the
 * server's message id, status the server's kind (1 from the user, 2 from the agent), msgStatus the
 * sending state shown on the device (not stored).
 */
public class KefuMessage extends DataSupport {
    private String userId;
    private String lastId;
    private String msg;
    private long createdAt;
    private int status;
    /**
     * Reuses the chat SDK's EMMessage.Status, so the sending state takes that enum's values such
     * as INPROGRESS, SUCCESS or FAIL.
     */
    private EMMessage.Status msgStatus;

    /**
     * Takes msgStatus but not status; lastId is the server's id kept as text and createdAt a long
     * time value.
     */
    public KefuMessage(String userId, String lastId, String msg, long createdAt, EMMessage.Status msgStatus) {
        this.userId = userId;
        this.lastId = lastId;
        this.msg = msg;
        this.createdAt = createdAt;
        this.msgStatus = msgStatus;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId and createdAt can be changed after construction; lastId and msg cannot.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastId() {
        return lastId;
    }

    public String getMsg() {
        return msg;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getStatus() {
        return status;
    }

    public EMMessage.Status getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(EMMessage.Status msgStatus) {
        this.msgStatus = msgStatus;
    }
}

/*
 * Holds one danmaku entry on top of DanmakuBase: its id, sender id, bullet text, color, creation
 * time, anonymous flag and sender account. Two constructors build it, one from the core fields and
 * one by copying another instance, and plain getters and setters expose each field.
 */
package com.evvotec.jimu.bean;

import com.evvotec.jimu.views.danmuku.DanmakuBase;

import java.io.Serializable;

public class Danmu extends DanmakuBase implements Serializable {

    private String id;
    private String senderId;
    private String masterId;
    private String bullet;
    private String createTime;
    private String color;
    /**
     * Stored as an int rather than a boolean; the shown code only copies it and never tests its
     * value.
     */
    private int anonymous;
    private AccountBean sender;

    /**
     * typeBy is set only through its setter: neither constructor assigns it, and toString leaves
     * it out.
     */
    private int typeBy;

    public int getTypeBy() {
        return typeBy;
    }

    public void setTypeBy(int typeBy) {
        this.typeBy = typeBy;
    }

    /**
     * Leaves masterId, createTime, sender and typeBy at null or 0 until their setters run.
     */
    public Danmu(String id, String senderId, String bullet, String color, int anonymous) {
        this.id = id;
        this.senderId = senderId;
        this.bullet = bullet;
        this.color = color;
        this.anonymous = anonymous;
    }

    /**
     * Copies through the source's getters, so the sender AccountBean reference is shared with the
     * source rather than duplicated; masterId and typeBy are not copied and stay null and 0.
     * Passing null throws NullPointerException on the first getter.
     */
    public Danmu(Danmu danmu) {
        this.id = danmu.getId();
        this.senderId = danmu.getSenderId();
        this.bullet = danmu.getBullet();
        this.createTime = danmu.getCreateTime();
        this.color = danmu.getColor();
        this.anonymous = danmu.getAnonymous();
        this.sender = danmu.getSender();

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getBullet() {
        return bullet;
    }

    public void setBullet(String bullet) {
        this.bullet = bullet;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public AccountBean getSender() {
        return sender;
    }

    public void setSender(AccountBean sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "Danmu{" +
                "id='" + id + '\'' +
                ", senderId='" + senderId + '\'' +
                ", bullet='" + bullet + '\'' +
                ", createTime='" + createTime + '\'' +
                ", color='" + color + '\'' +
                ", anonymous=" + anonymous +
                ", sender=" + sender +
                '}';
    }
}

/*
 * Holds a chat participant's nickname, account, id, avatar and intent. All five are set once
 * through the constructor and only read afterwards, since the class has no setters.
 */
package com.evvotec.chat.singlechat.bean;

/**
 * A chat participant, kept in the preferences under "left_model" (the peer) and "right_model"
 * (the signed-in user).
 */
public class UserBean {
    private String nickname;
    private String account;
    private String id;
    private String avatar;
    private String intent;

    public UserBean(String nickname, String account, String id, String avatar, String intent) {
        this.nickname = nickname;
        this.account = account;
        this.id = id;
        this.avatar = avatar;
        this.intent = intent;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntent() {
        return intent;
    }
}

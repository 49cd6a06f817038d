/*
 * Holds the values of a verification-code reply: a nested DataBean carrying a forgot token, plus
 * account, modify token, mobile, register token and uuid strings. Plain accessors read and write
 * each, and Keep on both classes keeps a shrinker from removing or renaming their members.
 */
package com.evvotec.jimu.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class VCodelModel implements Serializable {

    /**
     * Null unless set, so a caller must check getData() before reaching the forgot token.
     */
    private DataBean data;
    private String account;
    private String modifyToken;
    private String mobile;
    private String registerToken;
    private String uuid;

    public String getModifyToken() {
        return modifyToken;
    }

    public void setModifyToken(String modifyToken) {
        this.modifyToken = modifyToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRegisterToken() {
        return registerToken;
    }

    public void setRegisterToken(String registerToken) {
        this.registerToken = registerToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Being static, it can be created without an outer VCodelModel; it is Serializable so it can
     * be serialized along with its parent.
     */
    @Keep
    public static class DataBean implements Serializable {

        private String forgotToken;

        public String getForgotToken() {
            return forgotToken;
        }

        public void setForgotToken(String forgotToken) {
            this.forgotToken = forgotToken;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

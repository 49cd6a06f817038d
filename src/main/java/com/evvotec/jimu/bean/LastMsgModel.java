/*
 * Holds the reply of the last-message lookup: lastId, an IM token, returnMsg and the liubo
 * account. KefuSyncTask builds a KefuMessage from lastId, returnMsg and the liubo account's id.
 */
package com.evvotec.jimu.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops a code shrinker from removing or renaming the class and its members.
 */
@Keep
public class LastMsgModel implements Serializable {

    private String lastId;
    private String imToken;
    private String returnMsg;
    private AccountBean liubo;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public AccountBean getLiubo() {
        return liubo;
    }

    public void setLiubo(AccountBean liubo) {
        this.liubo = liubo;
    }
}

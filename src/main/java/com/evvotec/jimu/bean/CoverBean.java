/*
 * Serializable holder of one photo's id, url and position; ord is the only field with a setter, so
 * a photo's position can be changed in place.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

/**
 * One profile photo; a user's photos are shown in ord order.
 */
public class CoverBean implements Serializable {
    private String id;
    private String url;
    private int ord;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }
}

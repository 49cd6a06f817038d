/*
 * Extends AccountBean with a numeric code and an optional ActBean payload.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

public class DiscoverBean extends AccountBean implements Serializable {

    private int code;
    private ActBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ActBean getData() {
        return data;
    }

    public void setData(ActBean data) {
        this.data = data;
    }

    /**
     * True whenever data is non-null, so a reply without an ActBean reads as no activity.
     */
    public boolean isActivity() {
        return data != null;
    }
}

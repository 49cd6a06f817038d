/*
 * Holds an Android version string, two flags and an open URL, with plain accessors and no logic of
 * its own.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

public class TestBean implements Serializable {

    private String androidVersion;
    private boolean androidBetaFinish;
    /**
     * Both flags read false when never set, and both Strings read null.
     */
    private boolean goMarket;
    private String openUrl;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public boolean isAndroidBetaFinish() {
        return androidBetaFinish;
    }

    public void setAndroidBetaFinish(boolean androidBetaFinish) {
        this.androidBetaFinish = androidBetaFinish;
    }

    public boolean isGoMarket() {
        return goMarket;
    }

    public void setGoMarket(boolean goMarket) {
        this.goMarket = goMarket;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}

/*
 * Holds one int; anything but 1, including the default 0, means expired.
 */
package com.evvotec.jimu.bean;

/**
 * The app-track answer; an intentStatus other than 1 means the user's intent has expired.
 */
public class TrackBean {
    private int intentStatus;

    public int getIntentStatus() {
        return intentStatus;
    }
}

/*
 * Immutable day header built by its constructor; time and count have getters, while size is stored
 * as text.
 */
package com.evvotec.jimu.bean;

/**
 * The day header of the who-liked-me list: the day's text, the number of entries shown and the
 * day's total.
 */
public class SlaveTitleModel {
    private String time;
    private String size;
    private int count;

    /**
     * Arguments are stored as given, in the order time, size, count.
     */
    public SlaveTitleModel(String time, String size, int count) {
        this.time = time;
        this.size = size;
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Plain holder of a chat row's date text and of the flag that lets a message row show its send
 * time, both set in the constructor.
 */
package com.evvotec.chat.singlechat.bean;

/**
 * Time info of a chat row. A row with a time is a date row; haveShowTime tells a message row to
 * show its send time.
 */
public class ChatExpInfo {
    public String time;
    public boolean haveShowTime;

    public ChatExpInfo(String time, boolean haveShowTime) {
        this.time = time;
        this.haveShowTime = haveShowTime;
    }
}

/*
 * Wraps toast text with an int type; the one-argument constructor sets the type to 5. BaseActivity
 * reads only the message.
 */
package com.norveto.dev.base;

/**
 * toast类别展示
 */
public class ToastMessage {
    public int type;
    public String message;


    public ToastMessage(String message) {
        this.type = 5;
        this.message = message;
    }


    public ToastMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }
}

/*
 * Generic holder for a decoded server reply: the code, a message and a payload of any type.
 */
package com.norveto.dev.base;

import java.io.Serializable;

/**
 * The server's response envelope {"code", "message", "data"}: code 0 is success, 505 means the
 * login session is gone.
 */
public class HttpResult<T> implements Serializable {

    /**
     * A newly constructed instance has code 0 and null data; only the message has a setter.
     */
    private int code;
    private String message;
    private T data;

    public HttpResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }
}

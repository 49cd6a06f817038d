/*
 * Carries an EventBus payload made of an int type, an optional int key, a text message and any
 * object. Each constructor fills only the fields it takes, so key stays 0 and message and object
 * stay null otherwise.
 */
package com.norveto.dev.base;

@SuppressWarnings("ALL")
public class BaseEvent {

    //类型
    public int type;
    public int key;
    public String message;
    public Object object;

    public BaseEvent(int type) {
        this.type = type;
    }

    public BaseEvent(int type, int key) {
        this.type = type;
        this.key = key;
    }

    public BaseEvent(int type, int key, Object object) {
        this.type = type;
        this.key = key;
        this.object = object;
    }

    public BaseEvent(int type, int key, String message) {
        this.type = type;
        this.key = key;
        this.message = message;
    }

    public BaseEvent(int type, int key, String message, Object object) {
        this.type = type;
        this.key = key;
        this.message = message;
        this.object = object;
    }

    /**
     * key is left at 0 here, so receivers cannot tell this case from an explicit key of 0.
     */
    public BaseEvent(int type, String message, Object object) {
        this.type = type;
        this.object = object;
        this.message = message;
    }


    @Override
    public String toString() {
        return "BaseEvent{" +
                "type=" + type +
                ", key=" + key +
                ", message='" + message + '\'' +
                ", object=" + object +
                '}';
    }
}

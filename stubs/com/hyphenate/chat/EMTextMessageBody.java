// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    JsonObject toJson(boolean local) {
        JsonObject json = new JsonObject();
        json.addProperty("text", message);
        return json;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}

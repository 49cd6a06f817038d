// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * A body whose content is a file: the sender uploads it to the relay (im/upload), the receiver
 * gets the relay's URL (im/file/id) and a local copy downloaded when the message arrives.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    String localUrl;
    String fileName;
    /** Relay path of the uploaded file, e.g. "im/file/3"; null until uploaded. */
    String path;

    EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    EMFileMessageBody(JsonObject json) {
        localUrl = string(json, "localUrl");
        fileName = string(json, "fileName");
        path = string(json, "path");
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * The file's URL on the relay (the IM host set by EMOptions.setRestServer), or null before the
     * upload.
     */
    public String getRemoteUrl() {
        return path == null ? null : EMClient.getInstance().restServer + path;
    }

    @Override
    JsonObject toJson(boolean local) {
        JsonObject json = new JsonObject();
        json.addProperty("fileName", fileName);
        json.addProperty("path", path);
        if (local) {
            json.addProperty("localUrl", localUrl);
        }
        return json;
    }
}

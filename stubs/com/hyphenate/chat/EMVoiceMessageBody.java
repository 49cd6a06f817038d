// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    /** Length in seconds. */
    int length;

    EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    EMVoiceMessageBody(JsonObject json) {
        super(json);
    }

    public int getLength() {
        return length;
    }

    @Override
    JsonObject toJson(boolean local) {
        JsonObject json = super.toJson(local);
        json.addProperty("length", length);
        return json;
    }

    @Override
    public String toString() {
        return "voice:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + getRemoteUrl() + ",length:" + length;
    }
}

// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The content of an EMMessage: EMTextMessageBody, EMImageMessageBody or EMVoiceMessageBody.
 */
public abstract class EMMessageBody {

    /**
     * The body as JSON: with local fields for the store on the device, without them for the relay.
     */
    abstract JsonObject toJson(boolean local);

    static EMMessageBody fromJson(EMMessage.Type type, JsonObject json) {
        switch (type) {
            case IMAGE:
                EMImageMessageBody image = new EMImageMessageBody(json);
                image.width = integer(json, "width");
                image.height = integer(json, "height");
                return image;
            case VOICE:
                EMVoiceMessageBody voice = new EMVoiceMessageBody(json);
                voice.length = integer(json, "length");
                return voice;
            default:
                String text = string(json, "text");
                return new EMTextMessageBody(text == null ? "" : text);
        }
    }

    /** The string member of a JSON object, or null when it is missing or null. */
    static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static int integer(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? 0 : element.getAsInt();
    }
}

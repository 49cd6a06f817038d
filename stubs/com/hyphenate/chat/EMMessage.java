// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A one-to-one chat message. Messages made here are sent with EMChatManager.sendMessage; received
 * ones come from the relay. Attributes (ext) travel with the message.
 */
public class EMMessage {

    /**
     * There is no CMD type here, unlike the SDK, which also uses one for command messages.
     */
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    String msgId;
    String from;
    String to;
    Type type;
    long msgTime;
    Direct direct;
    Status status;
    boolean unread;
    EMMessageBody body;
    final Map<String, Object> attributes = new LinkedHashMap<>();
    EMCallBack callback;

    private EMMessage() {
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString().replace("-", "");
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.type = type;
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        message.status = Status.CREATE;
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    /**
     * The image is sent as the file at filePath (always the original here).
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        // The sendOriginalImage argument is ignored. The SDK sends a compressed copy when it is
        // false.
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new File(filePath)), to);
    }

    /**
     * @param timeLength the recording's length in seconds
     */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), to);
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * The attributes: String values, and org.json.JSONObject values for JSON attributes.
     */
    public Map<String, Object> ext() {
        return attributes;
    }

    /**
     * Attributes take only String and JSONObject values here. The SDK also has int, long, boolean
     * and JSONArray overloads and typed getters such as getStringAttribute, which this stub lacks.
     */
    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, JSONObject value) {
        attributes.put(attribute, value);
    }

    /**
     * Called on the main thread when a send started with EMChatManager.sendMessage ends.
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /** The conversation a message belongs to: the peer's username. */
    String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    /**
     * The message as JSON: all fields for the store on the device (local), or only what the peer
     * needs for the relay.
     */
    JsonObject toJson(boolean local) {
        JsonObject json = new JsonObject();
        json.addProperty("id", msgId);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("type", type.name());
        json.addProperty("time", msgTime);
        json.add("body", body.toJson(local));
        JsonObject ext = new JsonObject();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                ext.add(entry.getKey(), JsonParser.parseString(value.toString()));
            } else {
                ext.addProperty(entry.getKey(), (String) value);
            }
        }
        json.add("ext", ext);
        if (local) {
            json.addProperty("direct", direct.name());
            json.addProperty("status", status.name());
            json.addProperty("unread", unread);
        }
        return json;
    }

    /**
     * A message from the store on the device, or (without direct) one received from the relay.
     */
    static EMMessage fromJson(JsonObject json) {
        EMMessage message = new EMMessage();
        message.msgId = EMMessageBody.string(json, "id");
        message.from = EMMessageBody.string(json, "from");
        message.to = EMMessageBody.string(json, "to");
        message.type = Type.valueOf(EMMessageBody.string(json, "type"));
        message.msgTime = json.get("time").getAsLong();
        message.body = EMMessageBody.fromJson(message.type, json.getAsJsonObject("body"));
        if (json.has("ext")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("ext").entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonObject()) {
                    try {
                        message.attributes.put(entry.getKey(), new JSONObject(value.toString()));
                    } catch (JSONException e) {
                        message.attributes.put(entry.getKey(), value.toString());
                    }
                } else if (!value.isJsonNull()) {
                    message.attributes.put(entry.getKey(), value.getAsString());
                }
            }
        }
        if (json.has("direct")) {
            message.direct = Direct.valueOf(EMMessageBody.string(json, "direct"));
            message.status = Status.valueOf(EMMessageBody.string(json, "status"));
            message.unread = json.get("unread").getAsBoolean();
        } else {
            message.direct = Direct.RECEIVE;
            message.status = Status.SUCCESS;
            message.unread = true;
        }
        return message;
    }
}

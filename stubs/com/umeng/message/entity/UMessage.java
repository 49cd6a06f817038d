// Stand-in for the Umeng push SDK (com.umeng.message), not served: a plain stand-in, the Umeng push
// service cannot be had. A push message: its JSON as received and its display type.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    /** "notification" or "custom", from the message's "display_type". */
    public String display_type;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        this.raw = json;
        this.display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
    }

    public JSONObject getRaw() {
        return raw;
    }
}

// Stand-in for the Umeng push SDK (com.umeng.message), not served: a plain stand-in, the Umeng push
// service cannot be had. A push message: its JSON as received, its display type, and the title and
// text of its "body".
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    /** "notification" or "custom", from the message's "display_type". */
    public String display_type;

    public String title;
    public String text;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        this.raw = json;
        this.display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.optJSONObject("body");
        this.title = body == null ? null : body.optString("title", null);
        // Of the body only title and text are read; the SDK's UMessage also keeps the body's
        // custom text.
        this.text = body == null ? null : body.optString("text", null);
    }

    public JSONObject getRaw() {
        return raw;
    }
}

// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * This stub has no thumbnail, unlike the SDK's image body, which also exposes a thumbnail URL and
 * a local thumbnail path.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    int width;
    int height;

    /** Reads the image size from the file's header. */
    EMImageMessageBody(File imageFile) {
        super(imageFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    EMImageMessageBody(JsonObject json) {
        super(json);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    JsonObject toJson(boolean local) {
        JsonObject json = super.toJson(local);
        json.addProperty("width", width);
        json.addProperty("height", height);
        return json;
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + getRemoteUrl();
    }
}

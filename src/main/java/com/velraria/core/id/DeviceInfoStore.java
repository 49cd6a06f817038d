/*
 * Reads the device id from private preferences, or makes, stores and returns a new random one when
 * none is stored yet.
 */
package com.velraria.core.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Keeps the install's device id in its own preferences file. The first load makes a random id of
 * 24 hex digits and stores it, so the id stays the same until the app's data is cleared.
 */
public class DeviceInfoStore {

    private static final String PREFS = "velraria_device";
    private static final String KEY_ID = "id";

    public static synchronized DeviceInfo load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // Twelve random bytes give 24 hex digits, two per byte.
            byte[] bytes = new byte[12];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff prints a negative byte such as -1 as ff rather than as a
                // sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            id = hex.toString();
            // apply updates the in-memory preferences at once, so a later call in this process
            // reads the same id, while the synchronized method keeps two first calls from making
            // different ids.
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return new DeviceInfo(id);
    }
}

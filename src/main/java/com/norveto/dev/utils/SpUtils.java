/*
 * Wraps one SharedPreferences file held in a static field, so init must run first; until it has,
 * every other call throws NullPointerException. put chooses the storage type from the value's
 * runtime type, and every write goes through it. The typed getters read values back directly,
 * get(key, defValue) returns the raw stored object, and getObject parses a stored JSON string with
 * Gson.
 */
package com.norveto.dev.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's preferences store, one SharedPreferences file opened by init. Numbers, booleans and
 * strings are stored as such; any other object is stored as its Gson JSON.
 */
public class SpUtils {
    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    /**
     * Opens the preferences file of the given name; runs before any read or write.
     */
    public static void init(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value by its runtime type; null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Anything else, such as a Double or a map, becomes a JSON string; get(key, defValue)
            // then returns that string, and getObject is needed to parse it back.
            editor.putString(key, gson.toJson(value));
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    /**
     * The value stored under the key as written by put, or defValue when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = preferences.getAll().get(key);
        // The cast is unchecked: the caller's T must match what put stored (Integer for putInt,
        // Long for putLong), or a ClassCastException is thrown where the result is used.
        return value != null ? (T) value : defValue;
    }

    /**
     * The object stored under the key, or null when it is absent. A null class reads the stored
     * value as written, like get(key, null).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> clazz) {
        return clazz == null ? (T) preferences.getAll().get(key) : getObject(key, clazz);
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        // getString throws ClassCastException when the key holds a non-string value, such as one
        // written by putInt.
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public static void putObject(String key, Object value) {
        // Serialises first, so even a String is stored as JSON: abc is saved with its quotes, and
        // getObject(key, String.class) reads it back as abc.
        put(key, value == null ? null : gson.toJson(value));
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putFloat(String key, float value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }
}

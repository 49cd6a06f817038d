/*
 * Shares one Gson instance, which the holder class creates on first use, for both string and
 * streaming parses; the reader overload leaves closing the reader to its caller.
 */
package com.evvotec.jimu.http;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonHelper {

    private static Gson getGson() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    /**
     * Both declared exceptions are unchecked, so the throws clause only documents them.
     */
    public static <T> T fromJson(JsonReader json, Type type) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(json, type);
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}

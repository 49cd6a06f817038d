/*
 * Builds string-keyed maps and turns them into JSON text.
 */
package com.norveto.dev.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Maps for error reports.
 */
public class MapUtils {

    public static HashMap<String, Object> createMap() {
        return new HashMap<>();
    }

    /**
     * The map as JSON text, e.g. {"ChatCode":201}.
     */
    public static String mapToString(Map<String, Object> map) {
        // HashMap order is not fixed, so the key order in the text may differ between runs.
        return new JSONObject(map).toString();
    }
}

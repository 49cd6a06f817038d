/*
 * Chooses the server base address, letting a system property replace the built-in one.
 */
package com.norveto.dev;

/**
 * Base of the server address settings.
 */
public class BaseConfig {
    /**
     * The system property "jimu.baseUrl" when it is set (a base address ending with a slash, e.g.
     * "http://127.0.0.1:8080/"), otherwise the given address.
     */
    protected static String baseUrlOr(String url) {
        String override = System.getProperty("jimu.baseUrl");
        // An empty property is treated as unset, so an empty base address is never returned.
        return override == null || override.isEmpty() ? url : override;
    }
}

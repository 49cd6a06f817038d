/*
 * Holds one install's device id as an unchanging value, given once at construction.
 */
package com.velraria.core.id;

/**
 * The stored identity of this install.
 */
public class DeviceInfo {

    private final String id;

    public DeviceInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

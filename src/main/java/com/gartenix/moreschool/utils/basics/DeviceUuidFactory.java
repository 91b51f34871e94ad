/*
 * Gives a per-installation id. The first call loads the saved text from the preferences, or
 * creates and saves a new random UUID; later calls return the cached value.
 */
package com.gartenix.moreschool.utils.basics;

import com.gartenix.moreschool.utils.data.SharedPreferencesUtil;

import java.util.UUID;

/**
 * A random UUID made on first use and kept in the preferences, so it stays the same for this
 * installation.
 */
public class DeviceUuidFactory {
    private static final String KEY = "device_uuid";
    private static UUID uuid;

    /**
     * synchronized so that two first calls cannot create and save two different ids.
     */
    public static synchronized UUID getDeviceUuid() {
        if (uuid == null) {
            String saved = (String) SharedPreferencesUtil.INSTANCE.getParam(KEY, "");
            if (saved == null || saved.isEmpty()) {
                saved = UUID.randomUUID().toString();
                SharedPreferencesUtil.INSTANCE.setParam(KEY, saved);
            }
            uuid = UUID.fromString(saved);
        }
        return uuid;
    }
}

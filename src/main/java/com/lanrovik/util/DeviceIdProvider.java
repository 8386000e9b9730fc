package com.lanrovik.util;

import java.util.UUID;

/**
 * A random device id that stands in where the phone's own id cannot be read.
 */
public class DeviceIdProvider {

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceId() {
        return generateUuid();
    }
}

package com.tortemex.miaole.util;

import java.util.UUID;

/**
 * Makes a fresh device id (a random UUID without dashes) for a device that has none stored yet.
 */
public class DeviceIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

/*
 * Stand-in for the OAID library's lookup (com.github.gzuliyujiang.oaid.DeviceID), called by
 * reflection from DeviceIdentifierHelper. The device has no id service here, so it answers an
 * OAID it made up once for this process.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

import java.util.UUID;

/** Answers the device's OAID through the getter before returning. */
public class DeviceID {

    /** The OAID this stand-in answers; made up once and the same for every call in the process. */
    public static final String OAID = UUID.randomUUID().toString();

    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetComplete(OAID);
        }
    }
}

/*
 * Stand-in for the OAID library's set-up class (com.github.gzuliyujiang.oaid.DeviceIdentifier),
 * called by reflection from DeviceIdentifierHelper.registerApplication.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;

/** Registers the application with the OAID library. */
public class DeviceIdentifier {

    /** The stand-in needs nothing from the application. */
    public static void register(Application application) {
    }
}

/*
 * Stand-in for the UC (Gism) action SDK (com.gism.sdk.GismSDK), reached only by reflection from
 * SWUCActionSDKReflect. It keeps every call it is handed in a list a test can read and sends
 * nothing anywhere.
 */
package com.gism.sdk;

import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.IGismEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Static GismSDK calls; each is recorded as "name(arg, ...)". */
public class GismSDK {

    /** Test hook: every call handed to GismSDK, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The OAID this stand-in answers; made up once and the same for every call in the process. */
    public static final String OAID = UUID.randomUUID().toString();

    public static void init(GismConfig config) {
        events.add("init(" + config.appId + ", " + config.appName + ", " + config.appChannel + ")");
    }

    /** Hands the callback the device's OAID at once. */
    public static void getOaid(onOaidGetCallback callback) {
        events.add("getOaid");
        if (callback != null) {
            callback.onOaidGet(OAID);
        }
    }

    public static void onLaunchApp() {
        events.add("onLaunchApp");
    }

    public static void onEvent(IGismEvent event) {
        events.add("onEvent(" + event.describe() + ")");
    }

    public static void onExitApp() {
        events.add("onExitApp");
    }
}

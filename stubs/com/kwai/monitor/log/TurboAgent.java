/*
 * Stand-in for the Kuaishou action SDK (com.kwai.monitor.log.TurboAgent), reached only by
 * reflection from SWKuaiShouActionSDKReflect. It keeps every call it is handed in a list a test
 * can read and sends nothing anywhere.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Static TurboAgent calls; each is recorded as "name(arg, ...)". */
public class TurboAgent {

    /** Test hook: every call handed to TurboAgent, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The OAID this stand-in answers; made up once and the same for every call in the process. */
    public static final String OAID = UUID.randomUUID().toString();

    /** Hands the listener the device's OAID at once. */
    public static void registerOAIDListener(Context context, OAIDListener listener) {
        events.add("registerOAIDListener");
        if (listener != null) {
            listener.onOAIDLoaded(OAID);
        }
    }

    public static void unRegisterOAIDListener() {
        events.add("unRegisterOAIDListener");
    }

    public static void init(TurboConfig config) {
        events.add("init(" + config.appId + ", " + config.appName + ", " + config.appChannel + ")");
    }

    public static void onAppActive() {
        events.add("onAppActive");
    }

    public static void onRegister() {
        events.add("onRegister");
    }

    public static void onPay(double amount) {
        events.add("onPay(" + amount + ")");
    }

    public static void onPageResume(Activity activity) {
        events.add("onPageResume");
    }

    public static void onPagePause(Activity activity) {
        events.add("onPagePause");
    }
}

/*
 * Stand-in for the Toutiao AppLog SDK (com.bytedance.applog.AppLog), reached only by reflection
 * from SWTouTiaoActionSDKReflect and miaole.event.EventReporter. It keeps every call it is handed
 * in a list a test can read and sends nothing anywhere.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Static AppLog calls; each is recorded as "name(arg, ...)". */
public class AppLog {

    /** Test hook: every call handed to AppLog (and GameReportHelper), in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The OAID this stand-in answers; made up once and the same for every call in the process. */
    public static final String OAID = UUID.randomUUID().toString();

    public AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
        events.add("setEncryptAndCompress(" + enable + ")");
    }

    public static void init(Context context, InitConfig config) {
        events.add("init(" + config.getAppId() + ", " + config.getChannel() + ")");
    }

    /** Hands the observer the device's OAID at once. */
    public static void setOaidObserver(IOaidObserver observer) {
        events.add("setOaidObserver");
        if (observer != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(OAID));
        }
    }

    public static void onEventV3(String event) {
        events.add("onEventV3(" + event + ")");
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add("onEventV3(" + event + ", " + params + ")");
    }

    public static void setUserUniqueID(String id) {
        events.add("setUserUniqueID(" + id + ")");
    }

    public static void onPause(Context context) {
        events.add("onPause");
    }

    public static void onResume(Context context) {
        events.add("onResume");
    }
}

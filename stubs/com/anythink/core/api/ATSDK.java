/*
 * Stand-in for the TopOn ad SDK's set-up class (com.anythink.core.api.ATSDK), which the project
 * reaches only by reflection (SWTopOnAdImp.init). Written from those calls; it serves no ads.
 */
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static set-up calls of the ad SDK. Ads load only after {@link #init} has been given an app id.
 */
public class ATSDK {

    private static String appId;

    /** The stand-in writes no network log. */
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static String getSDKVersionName() {
        return "0.0.0";
    }

    /** Nothing to check in the stand-in. */
    public static void integrationChecking(Context context) {
    }

    /** Answers the device facts a test device would be registered with. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            // not thrown for these values
        }
        if (callback != null) {
            callback.deviceInfo(info.toString());
        }
    }

    public static void init(Context context, String id, String key) {
        appId = id;
    }

    /** The stand-in reports to no one, so the channel is not needed. */
    public static void setChannel(String value) {
    }

    /** True once init has been given an app id (read by the rewarded-video stand-in). */
    public static boolean isInitialized() {
        return appId != null && appId.length() > 0;
    }
}

/*
 * Sends debug and error messages to logcat under one fixed tag; the static enabled field switches
 * both off together.
 */
package com.tortemex.package_.activation;

import android.util.Log;

public class LogUtil {
    public static boolean enabled = true;
    public static void logDebug(String log) {
        if (enabled) {
            Log.d("jl_sdk_cn", log);
        }
    }

    public static void logError(String log) {
        if (enabled) {
            Log.e("jl_sdk_cn", log);
        }
    }
}

/*
 * Writes debug and error messages under one fixed tag; both are gated by a static switch that
 * starts true and takes AppMetaData.isDebug once initLogSwitch is called.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.util.Log;

/**
 * 应用日志工具类
 */
public class AppLogger {
    private static String TAG = "jl_sdk_cn";
    private static boolean DEBUG = true;
    public static void logDebug(String s) {
        if (DEBUG) {
            Log.d(TAG, s);
        }
    }

    public static void initLogSwitch(Context context) {
        DEBUG = AppMetaData.isDebug(context);
    }

    public static void logError(String s) {
        if (DEBUG) {
            Log.e(TAG, s);
        }
    }
}

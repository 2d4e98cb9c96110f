/*
 * Sends debug and error lines to android.util.Log under one fixed tag; the mutable static
 * debugEnabled flag, true at start, silences both methods when cleared.
 */
package com.tortemex.miaole.util2;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = true;

    /**
     * 输出调试信息
     *
     * @param content 调试信息内容
     */
    public static void logDebug(String content) {
        if (debugEnabled) {
            Log.d("sw_sdk_cn", content);
        }
    }

    /**
     * 输出错误信息
     *
     * @param content 调试信息内容
     */
    public static void logError(String content) {
        if (debugEnabled) {
            Log.e("sw_sdk_cn", content);
        }
    }

}

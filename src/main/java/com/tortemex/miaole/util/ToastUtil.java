/*
 * Shows short toasts while dropping any request that arrives within one second of the last toast
 * actually shown.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Time in milliseconds of the last toast shown, with 0 meaning none yet; dropped requests
     * leave it unchanged, e.g. shown at T, dropped at T+800, shown at T+1200.
     */
    private static long lastToastTime = 0;
    public static void showToast(Context context, String msg) {
        // Ignored calls also leave the throttle timestamp untouched.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        /*一秒内不重复弹出toast*/
        if(lastToastTime > 0) {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - lastToastTime;
            // An interval of exactly 1000 ms still counts as too soon.
            if(interval <= 1000) {
                /*不用做任何处理*/
            }
            else
            {
                lastToastTime = System.currentTimeMillis();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            lastToastTime = System.currentTimeMillis();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

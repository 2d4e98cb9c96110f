/*
 * Shows short toasts, throttled through one static timestamp shared by every caller.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    // Shows a short toast, ignoring calls made within one second of the last shown toast
    public static void showToast(Context ctx, String message) {
        if (ctx == null) return;
        if (TextUtils.isEmpty(message)) return;
        // A zero timestamp means no toast has been shown yet. A call made 800 ms after the last
        // toast is dropped, not queued, and it leaves the timestamp unchanged.
        if (lastToastTime > 0) {
            long diff = System.currentTimeMillis() - lastToastTime;
            if (diff > 1000) {
                lastToastTime = System.currentTimeMillis();
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            lastToastTime = System.currentTimeMillis();
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }


    public static long lastToastTime = 0;

}

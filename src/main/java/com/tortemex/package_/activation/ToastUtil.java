/*
 * Shows a short toast, dropping any call made within one second of the last toast actually shown.
 * The timestamp is a static field shared by all callers; after a toast at 1000 ms, calls up to
 * 2000 ms are dropped and one at 2001 ms shows.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static long lastToastTime = 0L;

    /**

     * 1秒内的重复调用不再显示

     *

     */

    public static void showToast(Context context, String text) {
        if (context == null) {

            return;

        }

        if (TextUtils.isEmpty(text)) {

            return;

        }

        // Zero means nothing has been shown yet, so the first call always shows; dropped calls
        // leave the timestamp unchanged.
        if (lastToastTime > 0) {

            if (System.currentTimeMillis() - lastToastTime > 1000) {

                lastToastTime = System.currentTimeMillis();

                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

            }

        } else {

            lastToastTime = System.currentTimeMillis();


            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

        }

    }
}

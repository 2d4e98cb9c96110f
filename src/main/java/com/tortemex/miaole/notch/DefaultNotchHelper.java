/*
 * Fallback when no other NotchHelper subclass applies; it reports zero insets, so the safe area
 * equals the visible frame size.
 */
package com.tortemex.miaole.notch;

import android.app.Activity;

public class DefaultNotchHelper extends NotchHelper {
    public DefaultNotchHelper(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getNotchInsets() {
        return new int[]{0, 0, 0, 0};
    }
}

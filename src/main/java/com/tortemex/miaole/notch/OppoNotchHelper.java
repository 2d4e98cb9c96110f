/*
 * Reports notch insets for devices that declare the heteromorphism system feature, using a fixed
 * 80 that is not converted from dp. Rotation 90 puts it in the left inset and rotation 270 in the
 * right inset as a negative value; other rotations give zero. isNotFullscreen returns true in
 * rotation 0 when the feature is present, and otherwise defers to the base check.
 */
package com.tortemex.miaole.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class OppoNotchHelper extends NotchHelper {

    public OppoNotchHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isNotFullscreen() {
        //fringe area
        int screenOrientation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (screenOrientation == Surface.ROTATION_0 && hasOppoNotch()){
            return true;
        }
        return super.isNotFullscreen();
    }

    boolean hasOppoNotch() {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public int[] getNotchInsets() {
        int notchHeight = 80;
        int[] notchInsets = new int[]{0, 0, 0, 0};
        if (hasOppoNotch()) {
            int screenOrientation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            switch (screenOrientation) {
                case Surface.ROTATION_90:
                    notchInsets[0] = notchHeight;
                    break;
                case Surface.ROTATION_270:
                    // Negative for the same reason as in the base width formula: right minus left
                    // must come out as -80 in both rotations.
                    notchInsets[1] = -notchHeight;
                    break;
            }
        }
        return notchInsets;
    }
}

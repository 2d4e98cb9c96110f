/*
 * Computes notch insets when the FtFeature class, loaded by reflection, reports support, using a
 * fixed notch of 27 dp. In rotation 90 the notch becomes the left inset, and in rotation 270 it
 * becomes the right inset as a negative value; other rotations give zero. isNotFullscreen also
 * reports true in rotation 0 when the notch exists, and otherwise defers to the base flag check.
 */
package com.tortemex.miaole.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class FtNotchHelper extends NotchHelper {

    public FtNotchHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isNotFullscreen() {
        //设备刘海在顶部且屏幕为竖屏方向时，不全屏展示
        int surfaceOritentation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (hasFtNotch() && (surfaceOritentation == Surface.ROTATION_0)) {
            return true;
        }
        return super.isNotFullscreen();
    }

    /**
     * Looks the feature class up by name at runtime; any exception or error, a missing class
     * included, gives false.
     */
    boolean hasFtNotch() {
        boolean has_notch = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("test", "FtFeature ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "isFeatureSupport Exception");
        } catch (Throwable e) {
            // errors are ignored as well, treated as no notch
        }
        return has_notch;
    }

    @Override
    public int[] getNotchInsets() {
        int[] notchInsets = new int[]{0, 0, 0, 0};
        if (hasFtNotch()) {
            int surfaceOritentation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // At density 3.0 this is 81 px.
            int notchHeight = dpToPx(27);
            switch (surfaceOritentation) {
                case Surface.ROTATION_90:
                    notchInsets[0] = notchHeight;
                    break;
                case Surface.ROTATION_270:
                    // Negative because getSafeArea computes width change as right minus left
                    // inset; a right value of -81 shrinks the width by 81, just as a left value of
                    // 81 does.
                    notchInsets[1] = -notchHeight;
                    break;
            }
        }
        return notchInsets;
    }
}

/*
 * Derives notch insets from HwNotchSizeUtil, loaded by reflection, and only when the app or
 * activity sets the android.notch_support meta-data flag. The notch height is element 1 of
 * getNotchSize. In rotation 90 it becomes the left inset. In rotation 0 it becomes the top inset
 * only while the system UI fullscreen flag is set. Other rotations give zero.
 */
package com.tortemex.miaole.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HuaweiNotchHelper extends NotchHelper {

    public HuaweiNotchHelper(Activity activity) {
        super(activity);
    }

    /**
     * Falls back to {0, 0} when reflection fails, so the height read from index 1 is then 0.
     */
    private int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable e) {
            // errors are ignored as well, falling back to the default size
        }
        return ret;
    }

    /**
     * Reads a boolean from this activity's manifest meta-data; a missing component, bundle or key
     * gives false.
     */
    public boolean getActivityMetaBoolean(Activity activity, String key) {
        PackageManager packageManager = activity.getPackageManager();
        Bundle metaDataBundle = null;
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(
                    activity.getComponentName(), PackageManager.GET_META_DATA);
            metaDataBundle = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        if (metaDataBundle == null || !metaDataBundle.containsKey(key)) {
            return false;
        }
        return metaDataBundle.getBoolean(key);
    }

    /**
     * Application-level meta-data is checked first; the activity entry is read only when that one
     * is false or absent.
     */
    public boolean hasNotchMetaData(Activity activity) {
        boolean hasNotchMetaData = getAppMetaBoolean(activity, "android.notch_support");
        if (hasNotchMetaData) {
            return true;
        } else {
            return getActivityMetaBoolean(activity, "android.notch_support");
        }
    }

    public boolean getAppMetaBoolean(Context context, String key) {
        // Uses the generic base lookup, with false as the result when the key or bundle is
        // missing.
        return getMetaData(context, key, false);
    }

    boolean isNotchEnabled() {
        return hasNotchMetaData(activity);
    }

    /**
     * Reflection failures of any kind return false, so devices without the class report no notch.
     */
    boolean hasHuaweiNotch() {
        boolean has_notch = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "HwNotchSizeUtil ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable e) {
            // errors are ignored as well, treated as no notch
        }
        return has_notch;
    }

    /**
     * Reads the second element of getNotchSize, which becomes the inset in both rotations handled
     * below.
     */
    int getHuaweiNotchHeight() {
        return getHuaweiNotchSize(activity)[1];
    }

    @Override
    public int[] getNotchInsets() {
        int[] notchInsets = new int[]{0, 0, 0, 0};
        if (hasHuaweiNotch()) {
            int screenOrientation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int huaweiNotchHeight = getHuaweiNotchHeight();
            if (isNotchEnabled()) {
                switch (screenOrientation) {
                    // In rotation 0 the top inset is set only when isNotFullscreen is false, that
                    // is, when the fullscreen flag is on; getSafeArea then subtracts it from the
                    // height.
                    case Surface.ROTATION_0:{
                        if (!isNotFullscreen()){
                            notchInsets[2] = huaweiNotchHeight;
                        }
                        break;
                    }
                    case Surface.ROTATION_90:
                        notchInsets[0] = huaweiNotchHeight;
                        break;
                }
            }
        }
        return notchInsets;
    }
}

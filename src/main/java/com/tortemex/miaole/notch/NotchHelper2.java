/*
 * Computes notch insets for one device family. A system property decides whether the device
 * reports a notch at all. App meta-data under the key notch.config decides which orientations get
 * an inset. getNotchInsets combines that check, the current display rotation and the config into a
 * four-element array, using the fixed size returned by getNotchHeight.
 */
package com.tortemex.miaole.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class NotchHelper2 extends NotchHelper {

    public NotchHelper2(Activity activity) {
        super(activity);
    }

    /**
     * 通过反射读取整型系统属性，读取失败时返回默认值
     */
    private Integer getSystemProperty(Context context, String key, int defaultValue) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = clazz.getMethod("getInt", String.class, int.class);
            // SystemProperties.getInt is static, so the receiver passed to invoke is ignored.
            return (Integer) getInt.invoke(clazz, key, defaultValue);
        } catch (IllegalArgumentException iae) {
            // IllegalArgumentException propagates to the caller. Every other failure, such as a
            // missing class or method, yields defaultValue.
            throw iae;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 是否是横屏刘海手机
     */
    boolean isLandscapeNotch() {
        return hasLandscapeNotchConfig(activity);
    }

    /**
     * 是否有横屏刘海手机配置
     */
    public boolean hasLandscapeNotchConfig(Context context) {
        // Substring match: a value such as landscape|portrait enables both this and
        // hasPortraitNotchConfig, while the default none enables neither.
        if (getMetaData(context, "notch.config", "none")
                .contains("landscape")) {
            return true;
        }
        return false;
    }

    boolean isMiuiNotch() {
        return getSystemProperty(activity, "ro.miui.notch", 0) == 1;
    }

    boolean initBackground() {
        return hasPortraitNotchConfig(activity);
    }

    /**
     * 是否有竖屏刘海手机配置
     */
    public boolean hasPortraitNotchConfig(Context context) {
        if (getMetaData(context, "notch.config", "none")
                .contains("portrait")) {
            return true;
        }
        return false;
    }

    @Override
    public int[] getNotchInsets() {
        int[] notchInsets = new int[]{0, 0, 0, 0};
        // Unless the property equals 1, all four entries stay 0 whatever the config says.
        if (!isMiuiNotch()) {
            return notchInsets;
        }
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int notchHeight = getNotchHeight();
        // ROTATION_180 has no case, so upside-down portrait returns all zeros.
        switch (rotation) {
            case Surface.ROTATION_90: // 横屏 左边是刘海
                if (isLandscapeNotch()) {
                    notchInsets[0] = notchHeight;
                }
                break;
            case Surface.ROTATION_270: // 横屏 右边是刘海
                if (isLandscapeNotch()) {
                    // Stored as a negative value, unlike the other two entries.
                    notchInsets[1] = -notchHeight;
                }
                break;
            case Surface.ROTATION_0: // 竖屏
                // Portrait needs both the portrait config and isNotFullscreen() returning false.
                if (initBackground() && !isNotFullscreen()) {
                    notchInsets[2] = notchHeight;
                }
                break;
        }
        return notchInsets;
    }

    int getNotchHeight() {
        return 89;
    }
}

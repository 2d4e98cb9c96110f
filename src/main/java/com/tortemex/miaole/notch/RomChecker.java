package com.tortemex.miaole.notch;

import android.os.Build;

/**
 * Tells the phone maker's ROM from Build.MANUFACTURER, so that NotchHelper.create picks the
 * matching notch helper.
 */
public class RomChecker {

    public static boolean isHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppoRom() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The maker whose ROM has the FtFeature class that FtNotchHelper asks.
     */
    public static boolean isFtRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The maker whose ROM reports its notch through "ro.miui.notch", as NotchHelper2 reads.
     */
    public static boolean isNotchHelper2Rom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

package com.tortemex.core.screen;

import android.app.Activity;
import android.graphics.Rect;

import com.tortemex.miaole.notch.NotchHelper;

/**
 * Screen geometry for the float view, answered by the NotchHelper that fits the device's ROM.
 */
public class ScreenHelper {
    private final NotchHelper notchHelper;

    private ScreenHelper(NotchHelper notchHelper) {
        this.notchHelper = notchHelper;
    }

    public static ScreenHelper getInstance(Activity activity) {
        return new ScreenHelper(NotchHelper.create(activity));
    }

    /**
     * Screen position of the visible frame, {left, top}.
     */
    public int[] getWindowLocation() {
        return notchHelper.getVisibleOrigin();
    }

    public Rect getSafeArea() {
        return notchHelper.getSafeArea();
    }
}

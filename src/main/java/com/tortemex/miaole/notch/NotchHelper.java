/*
 * Base for per-device notch handling: create picks a subclass, and each subclass supplies insets
 * as {left, right, top, bottom} through getNotchInsets. getSafeArea and getVisibleOrigin both
 * start from the decor view's visible display frame. The safe area is moved to start at 0,0 and
 * resized by the insets; the origin is the frame's top-left, which callers subtract from raw
 * screen coordinates. Subclasses also share helpers for dp conversion, fullscreen detection and
 * manifest meta-data.
 */
package com.tortemex.miaole.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public abstract class NotchHelper {
    protected Activity activity;

    public NotchHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks the first subclass whose RomChecker test passes, in the order shown, and otherwise
     * DefaultNotchHelper.
     */
    public static NotchHelper create(Activity activity) {
        if (RomChecker.isHuaweiRom()) {//HUAWEI
            return new HuaweiNotchHelper(activity);
        } else if (RomChecker.isOppoRom()) {//OPPO
            return new OppoNotchHelper(activity);
        } else if (RomChecker.isFtRom()) {
            return new FtNotchHelper(activity);
        }else if (RomChecker.isNotchHelper2Rom()){
            return new NotchHelper2(activity);
        } else {
            return new DefaultNotchHelper(activity);
        }
    }

    public abstract int[] getNotchInsets();

    /**
     * Width changes by right minus left inset and height by bottom minus top inset, so a positive
     * left or top, or a negative right or bottom, shrinks the area. Example: a 2340 by 1080 frame
     * with left inset 81 gives a rect from 0,0 to 2259,1080.
     */
    public Rect getSafeArea(){
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] notchInsets = getNotchInsets();
        int inset_left = notchInsets[0];
        int inset_right = notchInsets[1];
        int inset_top = notchInsets[2];
        int inset_bottom = notchInsets[3];
        int inset_width = inset_right - inset_left;
        int inset_height = inset_bottom - inset_top;
        int screenWidth = rect.right - rect.left + inset_width;
        int screenHeight = rect.bottom - rect.top + inset_height;
        rect.left = 0;
        rect.right = screenWidth;
        rect.top = 0;
        rect.bottom = screenHeight;
        return rect;
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating, and reads the system display density
     * rather than the activity's.
     */
    public int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * True unless SYSTEM_UI_FLAG_FULLSCREEN is set on the decor view.
     */
    protected boolean isNotFullscreen() {
        View decorView = activity.getWindow().getDecorView();
        int curVisibility = decorView.getSystemUiVisibility();
        boolean isNotFullScreen = (curVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN)
                != View.SYSTEM_UI_FLAG_FULLSCREEN;
        return isNotFullScreen;
    }

    /**
     * Returns defaultValue for a null context, an empty key, missing package info, bundle or key,
     * and for any exception; otherwise the stored value is cast unchecked to T.
     */
    public <T> T getMetaData(Context context, String key, T defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return defaultValue;
            }

            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return defaultValue;
            }

            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return defaultValue;
            }
            if (bundle != null && bundle.containsKey(key)) {
                return (T) bundle.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns only the visible frame's left and top, as {x, y}.
     */
    public int[] getVisibleOrigin(){
        int[] origin = new int[2];
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        origin[0] = rect.left;
        origin[1] = rect.top;
        return origin;
    }
}

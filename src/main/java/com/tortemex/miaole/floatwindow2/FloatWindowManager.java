/*
 * Keeps at most one FloatView on screen through static state shared across activities. show
 * creates the view and adds it; on first use it also builds LayoutParams placed at the right side
 * of the safe area, one sixth of the way down the visible height. hide removes the view and can
 * drop the params. hideDelayed posts hide to the view's queue and keeps the params, so the next
 * show reuses the last position.
 */
package com.tortemex.miaole.floatwindow2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {
    /**
     * Non-null only while a view is added; show skips creation while it is set.
     */
    private static FloatView floatView;

    /**
     * Survives hide(context, false), which is how the badge reappears where it was left.
     */
    private static WindowManager.LayoutParams layoutParams;

    public static void show(Activity activity){

        try {
            if (activity.isFinishing()){
                return;
            }

            WindowManager manager = getWindowManager(activity);
            Rect rect = new Rect();
            // The visible frame height only sets the starting y: with a height of 1800 the badge
            // starts at y = 300.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = rect.bottom - rect.top;

            //仅在为空时创建
            if (floatView == null) {
                floatView = new FloatView(activity);
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    layoutParams.gravity= Gravity.TOP | Gravity.LEFT ;

                    // Relies on the FloatView constructor having already set the static sizes.
                    layoutParams.width = FloatView.viewWidth;
                    layoutParams.height = FloatView.viewHeight;

                    layoutParams.x = floatView.getWindowSafeArea().right - FloatView.viewWidth;
                    layoutParams.y = height / 6;
                }
                floatView.setParams(layoutParams);
                try {
                    manager.addView(floatView, layoutParams);
                } catch (RuntimeException e) {
                    floatView = null;
                    throw e;
                }
                // Enabled only after addView succeeds, so animation callbacks never update a
                // window that was not added.
                floatView.setAttachedToWindow(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the WindowManager of the given context.
     */
    private static WindowManager getWindowManager(Context context){
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Does nothing when no view is shown. With clearParams true it also forgets the last position,
     * so the next show starts again at the default spot.
     */
    public synchronized static void hide(Context context, boolean clearParams){
        if (floatView != null){
            WindowManager manager = getWindowManager(context);
            manager.removeView(floatView);
            floatView = null;

            if (clearParams){
                layoutParams = null;
            }
        }
    }

    /**
     * 延时隐藏浮球
     */
    public static void hideDelayed(final Context context){
        // Posting to the view defers removal until the current UI work, such as the dialog
        // callback that calls this, has returned.
        if (floatView != null){
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    hide(context, false);
                }
            });
        }
    }

}

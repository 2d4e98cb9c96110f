/*
 * Draggable floating icon placed directly in a WindowManager window: touch events move it by
 * rewriting layoutParams.x/y, and on release it either handles the gesture as a tap or bounces to
 * the nearer side of the safe area. After construction, and after each bounce, a 3-second Timer
 * hops to the UI thread and runs rotateAndDock. That spins the icon, slides it half off the edge
 * and dims it to 0.5 alpha; the next touch cancels all of this and restores full alpha.
 * layoutParams must be supplied through setParams, and the view added to the window, before any
 * touch or animation, since every position update writes to it. screenLocation and safeArea come
 * from ScreenHelper and are refreshed on each touch-down and configuration change.
 */
package com.tortemex.package_.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.package_.activation.ResourceUtils;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.core.screen.ScreenHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends LinearLayout {

    public WindowManager windowManager;
    public Activity activity;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Bounds every position the view is given: left and right for docking, top and bottom for the
     * vertical clamp in updatePosition.
     */
    public Rect safeArea;
    /**
     * Set by FloatWindowManager after addView and cleared in detach; animator callbacks check it
     * so they stop calling updateViewLayout once the view is removed.
     */
    public boolean attached;

    /**
     * Window origin on screen, subtracted from raw touch coordinates to get window-relative
     * positions.
     */
    public int[] screenLocation;

    public Timer hideTimer;
    public ScreenHelper screenHelper;
    public ValueAnimator snapAnimator;
    public ValueAnimator fadeAnimator;
    public AnimatorSet animatorSet;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator slideAnimator;

    public final ImageView iconView;
    /**
     * Static, so every FloatView shares the size read from the most recently constructed icon's
     * layout params.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Touch-down point inside the view, so dragging keeps the finger on the same spot of the icon
     * instead of moving the icon's top-left corner to the finger.
     */
    public float touchOffsetY;
    public float touchOffsetX;

    public float downRawX;
    public float downRawY;
    public float rawX;
    public float rawY;
    /**
     * Largest distance from the down point seen during the gesture, so a drag that returns near
     * its start still counts as a drag.
     */
    public float maxDeltaX;
    public float maxDeltaY;


    public FloatView(Activity activity) {
        super(activity);
        maxDeltaX = 0;
        maxDeltaY = 0;
        dpToPx(65);
        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int smallViewId = ResourceUtils.getLayoutId(this.activity, "jiuli_float_small_view");
        // Inflates the layout resource into this LinearLayout, so the icon looked up next is one
        // of this view's children.
        LayoutInflater.from(this.activity).inflate(smallViewId, this);

        iconView = findViewById(ResourceUtils.getIdByName(this.activity, "id_bok_float_view_icon"));

        // Size comes from the icon's declared layout params, so it is a pixel size only when the
        // layout gives fixed dimensions rather than WRAP_CONTENT or MATCH_PARENT.
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        viewWidth = params.width;
        viewHeight = params.height;


        if (layoutParams != null) {
            layoutParams.width = viewWidth;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(this, layoutParams);
        }
        // Starts the first 3-second countdown to docking as soon as the view exists.
        scheduleAutoHide();

        screenHelper = ScreenHelper.getInstance(this.activity);
        screenLocation = screenHelper.getWindowLocation();
        safeArea = screenHelper.getSafeArea();
    }
    
    public static void callRotateAndDock(FloatView view) {
        view.rotateAndDock();
    }
    
    public static Activity getActivityOf(FloatView view) {
        return view.activity;
    }
    
    public static WindowManager getWindowManagerOf(FloatView view) {
        return view.windowManager;
    }
    
    public static void callScheduleAutoHide(FloatView view) {
        view.scheduleAutoHide();
    }
    
    public static boolean isAttached(FloatView view) {
        return view.attached;
    }
    
    public static WindowManager.LayoutParams getLayoutParamsOf(FloatView view) {
        return view.layoutParams;
    }
    
    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    public Rect getWindowSafeArea() {
        return safeArea;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or resizing moves the window and its safe area, so both are re-read before the
        // next drag.
        screenLocation = screenHelper.getWindowLocation();
        safeArea = screenHelper.getSafeArea();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down stops every pending motion. The dock set is ended rather than
                // cancelled, so it jumps to its final state and its end listener sets alpha 0.5
                // before the check below restores 1. Cancelling the bounce also fires its end
                // listener, which schedules a new timer; the hide-timer cancel below must come
                // after this so that new timer is dropped.
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                    snapAnimator = null;

                }
                if (animatorSet != null) {
                    animatorSet.end();
                    animatorSet = null;
                }
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                    fadeAnimator = null;
                }
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
                // The exact comparison holds because rotateAndDock sets exactly 0.5f.
                if (getAlpha() == 0.5f) {
                    setAlpha(1f);
                }

                float downX = event.getX();
                float downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                touchOffsetX = downX;
                touchOffsetY = downY;
                // Re-read here so a drag started after a layout change is clamped against the
                // current bounds.
                screenLocation = screenHelper.getWindowLocation();
                safeArea = screenHelper.getSafeArea();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                updatePosition();
                maxDeltaX = Math.max(maxDeltaX, Math.abs(rawX - downRawX));
                maxDeltaY = Math.max(maxDeltaY, Math.abs(rawY - downRawY));
                break;
            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();
                maxDeltaX = Math.max(maxDeltaX, Math.abs(rawX - downRawX));
                maxDeltaY = Math.max(maxDeltaY, Math.abs(rawY - downRawY));
                // 移动距离很小时视为点击
                if(maxDeltaX <= 5 && maxDeltaY <= 5){
                    handleClick();
                }else {
                    animateToEdge();
                }
                // Reset here because ACTION_DOWN does not clear these maxima.
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is always treated as a drag release, so no click fires.
                animateToEdge();
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }

 

    public void setAttachedToWindow(boolean attached) {
        this.attached = attached;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    /**
     * Position is raw coordinate minus window origin minus touch offset. x is left unclamped, but
     * y is held inside the safe area so the whole icon stays visible: with top 50, bottom 2000 and
     * viewHeight 130, y is forced into 50..1870.
     */
    public final void updatePosition() {
        layoutParams.x = (int) (rawX - screenLocation[0] - touchOffsetX);
        int targetY = (int) (rawY - screenLocation[1] - touchOffsetY);
        if (targetY < safeArea.top) {
            targetY = safeArea.top;
        } else if (targetY > safeArea.bottom - viewHeight) {
            targetY = safeArea.bottom - viewHeight;
        }
        layoutParams.y = targetY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Stops every animator and the timer so no callback moves or docks the view after removal;
     * FloatWindowManager calls it right after removeView.
     */
    public void detach() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        setAttachedToWindow(false);
    }

    /**
     * 处理悬浮窗口点击事件
     */
    public final void handleClick() {
        // Compares the stored x with half the safe-area width to choose the nearer side, and
        // stores that edge in layoutParams.x.
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            layoutParams.x = safeArea.left;
        } else {
            layoutParams.x = safeArea.right - viewWidth;
        }

        // With no logged-in user only a toast appears. Otherwise the panel request is sent and the
        // float view is hidden, which keeps its layout params for the next show.
        if(SdkManager.getInstance().getUser() == null){
            ToastUtil.showToast(activity, "账号已退出，请重新登录游戏");
        }else {
            FloatWindowManager.requestPanel(activity);
            FloatWindowManager.hideFloatView(activity.getApplicationContext());
        }
    }

    /**
     * 动画吸附悬浮窗口到屏幕边缘
     */
    public final void animateToEdge() {
        // Example: safe area 0..1080, viewWidth 130, window origin 0, touchOffsetX 40, release at
        // rawX 700. Then x = 660 and its centre 725 > 540, so the view animates from 660 to 950,
        // the right edge minus its width.
        int middle = (int) (rawX - screenLocation[0] - touchOffsetX) + viewWidth / 2;
        int screenMiddle = (safeArea.right - safeArea.left) / 2;
        int edge = middle > screenMiddle ? safeArea.right - viewWidth : safeArea.left;
        snapAnimator = ValueAnimator.ofInt((int) (rawX - screenLocation[0] - touchOffsetX), edge);
        snapAnimator.setDuration(500);
        snapAnimator.setInterpolator(new BounceInterpolator());
        // Each frame writes the animated x to the window only while attached, so a removal
        // mid-animation stops the writes.
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (isAttached(FloatView.this)) {
                    getLayoutParamsOf(FloatView.this).x = (int) animator.getAnimatedValue();
                    getWindowManagerOf(FloatView.this).updateViewLayout(FloatView.this, getLayoutParamsOf(FloatView.this));
                }
            }
        });
        // onAnimationEnd also runs when the animator is cancelled, so any ending of the bounce
        // restarts the auto-hide countdown.
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callScheduleAutoHide(FloatView.this);
            }
        });
        snapAnimator.start();
    }

    /**
     * 旋转并靠边
     */
    public final void rotateAndDock() {
        // Docks half the icon off the nearer edge. On the right, with safe right 1080 and
        // viewWidth 130, the slide runs from 950 to 1015, leaving 65 px visible; on the left it
        // runs from safeArea.left to 65 px left of it.
        int endX;
        int startX = safeArea.left;
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            endX = safeArea.left - viewWidth / 2;
        } else {
            endX = safeArea.right - viewWidth / 2;
            startX = safeArea.right - viewWidth;
        }
        animatorSet = new AnimatorSet();

        // The rotation animator is created once and reused by every later dock sequence.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(600);
        }
        slideAnimator = ValueAnimator.ofInt(startX, endX);
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isAttached(FloatView.this)) {
                    getLayoutParamsOf(FloatView.this).x = (int) animation.getAnimatedValue();
                    getWindowManagerOf(FloatView.this).updateViewLayout(FloatView.this, getLayoutParamsOf(FloatView.this));
                }
            }
        });
        // The 600 ms rotation finishes before the 300 ms slide begins.
        animatorSet.playSequentially(rotateAnimator, slideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dimming marks the docked state, which ACTION_DOWN detects by this exact alpha.
                setAlpha(0.5f);
            }
        });
        animatorSet.start();

    }

    /**
     * 安排自动隐藏
     */
    public final void scheduleAutoHide() {
        // Replacing any existing timer leaves only one countdown pending.
        if (hideTimer != null){
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so the dock is posted to the UI thread, where
        // view animation and window updates must happen.
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivityOf(FloatView.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callRotateAndDock(FloatView.this);
                    }
                });
            }
        }, 3000);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel, using the system display metrics:
     * 65 dp at density 2.75 gives 178.75 + 0.5, so 179.
     */
    public final int dpToPx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

}

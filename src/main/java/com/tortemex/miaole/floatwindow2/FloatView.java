/*
 * Draws a small draggable age-rating badge in its own window and keeps it inside the area that
 * NotchHelper reports as safe. The constructor inflates the icon and sets the static viewWidth and
 * viewHeight, which FloatWindowManager reads before it adds the view with the parameters passed in
 * through setParams. Touches drive it: ACTION_DOWN stops any running animation and timer and
 * records offsets, ACTION_MOVE moves the window through updatePosition, and ACTION_UP either opens
 * the close dialog for a tap or slides to the nearer side with animateToEdge. That slide then arms
 * a three-second timer that calls snapToEdge, and animation callbacks touch the window only while
 * attachedToWindow is true.
 */
package com.tortemex.miaole.floatwindow2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.miaole.dialog.ConfirmDialog;
import com.tortemex.miaole.notch.NotchHelper;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.util.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends LinearLayout {

    /**
     * Static so FloatWindowManager can size the window's LayoutParams from them; the constructor
     * sets them in pixels, and every instance shares them.
     */
    public static int viewHeight ;
    public static int viewWidth;

    private Rect safeArea;
    private Activity activity;
    private NotchHelper notchHelper;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Latest raw screen touch point, read by updatePosition and animateToEdge.
     */
    private float rawX;
    private float rawY;

    /**
     * Raw screen point of ACTION_DOWN; the largest distance from it decides tap versus drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Touch point inside the view at ACTION_DOWN, subtracted so the same spot of the badge stays
     * under the finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private AnimatorSet animatorSet;
    private ValueAnimator flingAnimator;
    private ValueAnimator edgeAnimator;
    private ValueAnimator snapAnimator;
    /**
     * Visible-frame origin {left, top} from getVisibleOrigin; raw screen coordinates are shifted
     * by it into window coordinates.
     */
    private int[] windowLocation;
    /**
     * Pending delayed snapToEdge; replaced on each schedule and cancelled on ACTION_DOWN.
     */
    private Timer hideTimer;
    /**
     * Largest distance from the down point on each axis during the current gesture, reset after UP
     * or CANCEL.
     */
    private float totalMoveX = 0;
    private float totalMoveY = 0;
    /**
     * Set by FloatWindowManager after addView succeeds; animation callbacks skip updateViewLayout
     * while it is false.
     */
    private boolean attachedToWindow;

    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // dpToPx adds 0.5 before the int cast truncates, so at density 2.0 this gives 100 px wide
        // and 130 px tall.
        int width = (int) dpToPx(50);
        int height = (int) dpToPx(65);
        // Only the role values "1", "2" and "3" select an icon; any other value, null included,
        // returns before inflating, so the view stays empty and the static sizes keep their
        // previous values.
        String ageLevel = SessionManager.getInstance().getRoleLiveData();
        String iconKey = "";
        if ("1".equals(ageLevel)) {
            iconKey = "jiuli_png_age_eight_plus";
        } else if ("2".equals(ageLevel)) {
            iconKey = "jiuli_png_age_twelve_plus";
        } else if ("3".equals(ageLevel)) {
            iconKey = "jiuli_png_age_sixteen_plus";
        } else {
            return;
        }
        LayoutInflater.from(this.activity).inflate(ResourceUtil.getLayoutId(this.activity, "jiuli_float_small_view"), this);
        ImageView iv = findViewById(ResourceUtil.getIdId(this.activity, "id_bok_float_view_icon"));
        // Both the icon's parent container and the icon itself are forced to the computed size,
        // overriding the sizes in the layout file.
        ViewGroup.LayoutParams params = ((LinearLayout) iv.getParent()).getLayoutParams();
        params.width = width;
        params.height = height;
        ViewGroup.LayoutParams iconParams = iv.getLayoutParams();
        iconParams.width = width;
        iconParams.height = height;
        iv.setImageResource(ResourceUtil.getDrawableId(this.activity, iconKey));
        viewWidth = width;
        viewHeight = height;
        //刷新布局
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, layoutParams);
        }

        // The origin and safe area are read here, and read again on each ACTION_DOWN and
        // configuration change, because rotation changes the insets.
        notchHelper = NotchHelper.create(this.activity);
        windowLocation = notchHelper.getVisibleOrigin();
        safeArea = notchHelper.getSafeArea();
    }

    /**
     * Moves the window to the left or right side of the safe area, depending on whether its left
     * edge x is past half the safe width. With width 1080 and viewWidth 100, x = 600 goes to 980
     * and x = 400 goes to 0. Both animator ends are the target, so the window jumps rather than
     * slides.
     */
    private void snapToEdge(){
        int screenWidth = safeArea.right - safeArea.left;
        int toX = layoutParams.x > screenWidth / 2 ? safeArea.right - viewWidth : safeArea.left;
        // Held in animatorSet so that ACTION_DOWN can end it.
        animatorSet = new AnimatorSet();
        snapAnimator = ValueAnimator.ofInt(toX, toX);
        snapAnimator.setDuration(50);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attachedToWindow){
                    layoutParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                }
            }
        });
        animatorSet.playSequentially(snapAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * Restarts a 3-second countdown; the Timer thread posts snapToEdge back through runOnUiThread
     * so the layout change happens on the UI thread.
     */
    private void scheduleSnapToEdge(){
        if (hideTimer != null){
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        snapToEdge();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Converts the raw touch point to window coordinates by removing the visible-frame origin and
     * the in-view touch offset. X is not limited, so the badge can be dragged past the sides. Y is
     * clamped to [safeArea.top, safeArea.bottom - viewHeight]: with bottom 1920 and height 130, y
     * = 1900 becomes 1790.
     */
    private void updatePosition() {

        layoutParams.x = (int) (rawX - windowLocation[0] - touchOffsetX);
        int y = (int) (rawY - windowLocation[1] - touchOffsetY);
        //限制Y轴
        if (y < safeArea.top){
            y = safeArea.top;
        }else if (y > safeArea.bottom - FloatView.viewHeight){
            y = safeArea.bottom - FloatView.viewHeight;
        }
        layoutParams.y = y;

        windowManager.updateViewLayout(this, layoutParams);
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    /**
     * Must be set before the view is added or touched, since every position method writes into
     * this object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    /**
     * Returns the last computed safe area, which FloatWindowManager uses for the starting x.
     */
    public Rect getWindowSafeArea(){
        return safeArea;
    }

    /**
     * Returns unrounded pixels plus 0.5, so callers that cast to int get round-to-nearest.
     */
    private float dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * Slides from the finger's current x to the nearer side over 50 ms, picking the side by the
     * view's centre rather than its left edge. With safe width 1080 and viewWidth 100, a left edge
     * of 480 has centre 530 and goes to 0, while 500 has centre 550 and goes to 980. When the
     * slide ends it schedules the later snapToEdge.
     */
    private void animateToEdge() {
        int toX = (int) (rawX - windowLocation[0] - touchOffsetX) + FloatView.viewWidth / 2;
        int screenWidth = safeArea.right - safeArea.left;
        toX = toX > screenWidth / 2 ? safeArea.right - viewWidth : safeArea.left;
        edgeAnimator = ValueAnimator.ofInt((int) (rawX - windowLocation[0] - touchOffsetX), toX);
        edgeAnimator.setDuration(50);
        edgeAnimator.setInterpolator(new LinearInterpolator());
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attachedToWindow){
                    layoutParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                }
            }
        });

        edgeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //定时，滑动到边缘
                scheduleSnapToEdge();
            }
        });
        edgeAnimator.start();
    }

    /**
     * Hides the badge with alpha 0 while the dialog is open. onConfirm restores it; onCancel
     * removes the window through hideDelayed, which keeps the layout params, so the next show
     * reuses the last position.
     */
    private void showCloseDialog(){
        setAlpha(0);
        new ConfirmDialog(
                true,activity,
                SessionManager.getInstance().getAccountName(),
                "关闭","不再提示",
                "适龄提示",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel(View view) {
                        FloatWindowManager.hideDelayed(activity);
                    }

                    @Override
                    public void onConfirm(View view) {
                        setAlpha(1);
                    }
                }, true
        ).show();
    }

    /**
     * Refreshes origin and safe area, because rotation or resizing changes both.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowLocation = notchHelper.getVisibleOrigin();
        safeArea = notchHelper.getSafeArea();
    }

    /**
     * Returns true for every event so that MOVE and UP keep arriving after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                float absDx = Math.abs(rawX - downRawX);
                float absDy = Math.abs(rawY - downRawY);
                //保存最大值
                totalMoveX = totalMoveX > absDx ? totalMoveX : absDx;
                totalMoveY = totalMoveY > absDy ? totalMoveY : absDy;
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();
                absDx = Math.abs(rawX - downRawX);
                absDy = Math.abs(rawY - downRawY);
                //保存最大值
                totalMoveX = totalMoveX > absDx ? totalMoveX : absDx;
                totalMoveY = totalMoveY > absDy ? totalMoveY : absDy;
                //没有移动视为 click
                if (totalMoveX <= 5 && totalMoveY <= 5){
                    showCloseDialog();
                }else {
                    animateToEdge();
                }
                totalMoveX = 0;
                totalMoveY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles at a side but never counts as a tap.
                animateToEdge();
                totalMoveX = 0;
                totalMoveY = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                // Stops any pending slide, snap or timer so they do not move the window during the
                // new drag.
                if (edgeAnimator != null){
                    edgeAnimator.cancel();
                    edgeAnimator = null;
                }
                if (animatorSet != null){
                    animatorSet.end();
                    animatorSet = null;
                }
                if (flingAnimator != null){
                    flingAnimator.cancel();
                    flingAnimator = null;
                }
                if (hideTimer != null){
                    hideTimer.cancel();
                    hideTimer = null;
                }
                // Only an alpha of exactly 0.5 is restored here; the 0 set by showCloseDialog is
                // left alone.
                if (getAlpha() == 0.5f){
                    setAlpha(1);
                }
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Re-read on every DOWN so that a drag uses the current rotation's origin and
                // insets.
                windowLocation = notchHelper.getVisibleOrigin();
                safeArea = notchHelper.getSafeArea();

                break;
        }
        return true;
    }


    /**
     * Called by FloatWindowManager once addView has succeeded.
     */
    public void setAttachedToWindow(boolean attachedToWindow) {
        this.attachedToWindow = attachedToWindow;
    }
}

/*
 * Shows a draggable floating icon in its own window. While a finger drags it, the icon follows the
 * finger. On release it snaps to the nearer side of the notch-aware safe area. After three seconds
 * untouched it spins, slides half past that edge and drops to half opacity. onTouchEvent records
 * the finger position and offsets, which feed updatePosition during a drag and handleClick or
 * snapToEdge on release; each touch down cancels the running animators and the idle timer, and a
 * finished snap restarts the timer. The window params come from setParams, and animation frames
 * move the window only after setAttachedToWindow(true). The constructor loads the icon bitmap and,
 * unless rebate mode is on, runs a chain of requests (gift list, coupon list, questionnaire, then
 * customer-service QQ group) that shows the red dot when one finds something pending.
 */
package com.tortemex.miaole.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.customerservice.CustomerServiceTask;
import com.tortemex.miaole.notch.NotchHelper;
import com.tortemex.miaole.questionnaire.QuestionnaireTask;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;
import com.tortemex.miaole.gift.CouponListTask;
import com.tortemex.miaole.welfare.GiftListTask;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatView extends LinearLayout {
    /**
     * Static and shared by every instance: set from the icon's layout params at construction, that
     * is, the sizes declared in the layout rather than measured ones. iconWidth gives the
     * right-edge position, safeArea.right minus iconWidth.
     */
    public static int iconHeight;
    public static int iconWidth;
    private final ImageView iconView;
    private final ImageView redPointView;
    /**
     * Guards the animator update callbacks so updateViewLayout runs only while the view is in the
     * window manager; releaseResources clears it.
     */
    private boolean attached;
    private Activity activity;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Latest screen coordinates of the finger, refreshed on down, move and up.
     */
    private float rawX;
    private float rawY;
    private NotchHelper notchHelper;
    /**
     * Safe-area bounds relative to locationOnScreen; they limit y while dragging and decide the
     * snap and idle targets.
     */
    private Rect safeArea;
    /**
     * Origin of the visible area, subtracted from raw screen coordinates so that layoutParams x
     * and y are relative to it.
     */
    private int[] locationOnScreen;
    private WindowManager windowManager;
    /**
     * Finger position inside the view at touch down, subtracted so the view keeps the same grip
     * instead of jumping its top-left corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Screen position at touch down, the reference for measuring how far a gesture moved.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Largest absolute distance from the down point seen during the current gesture; reset after
     * up or cancel.
     */
    private float maxDeltaX = 0f;
    private float maxDeltaY = 0f;

    public FloatView(Activity activity) {
        super(activity);
        dpToPx(65);

        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final int floatResId = ResourceUtil.getLayoutId(this.activity, "jiuli_float_small_view");
        LayoutInflater.from(this.activity).inflate(floatResId, this);
        iconView = (ImageView) findViewById(ResourceUtil.getIdId(this.activity, "id_bok_float_view_icon"));
        redPointView = (ImageView) findViewById(ResourceUtil.getIdId(this.activity, "id_bok_float_view_red_point"));
        ViewGroup.LayoutParams originParams = iconView.getLayoutParams();

        // Reading the params gives the declared dimensions, available before any layout pass has
        // run.
        iconWidth = originParams.width;
        iconHeight = originParams.height;

        if (layoutParams != null) {
            layoutParams.width = iconWidth;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, layoutParams);
        }
        // Starts the idle countdown at once, so the icon tucks itself away even if it is never
        // touched.
        scheduleIdleAnimation();
        notchHelper = NotchHelper.create(this.activity);
        // Read once here and refreshed on configuration change and at every touch down, since
        // rotation moves the visible origin and the safe area.
        locationOnScreen = notchHelper.getVisibleOrigin();
        safeArea = notchHelper.getSafeArea();

        // The icon loads asynchronously; on failure the bundled drawable is used instead.
        ApiClient.loadFloatIcon(new ICallback<Bitmap>() {
            @Override
            public void onPositive(Bitmap data) {
                iconView.setImageBitmap(data);
            }

            @Override
            public void onNegative(Bundle error) {
                iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "jiuli_png_float_icon"));
            }
        });

        // Start of the red-dot chain, skipped entirely in rebate mode.
        if (!SessionManager.getInstance().isPtbRebate()) {
            ApiClient.requestSilently(new GiftListTask(this.activity), new ICallback<String>() {
                @Override
                public void onPositive(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString returns an empty string when the key is missing, so a missing
                        // field and an empty one both fall through to the coupon check.
                        String reward = jsonObject.optString("giftlist");
                        if (TextUtils.isEmpty(reward)) {
                            checkCouponList();
                        } else {
                            // Parsed as a generic list only to count its entries; any non-empty
                            // list shows the dot and ends the chain.
                            List<Object> infoList = ApiClient.gson.fromJson(reward, new TypeToken<List<Object>>() {
                            }.getType());
                            if (infoList.size() > 0) {
                                showRedPoint();
                            } else {
                                checkCouponList();
                            }
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON ends the chain with the dot left as it
                        // was.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegative(Bundle error) {
                }
            });
        }
    }

    private void showRedPoint() {
        redPointView.setVisibility(VISIBLE);
    }

    /**
     * Last step of the chain. The dot shows only when the response has an info object with a
     * non-empty QQGroupKey and this user's cached flag is false; an empty body, missing info or
     * missing key hides it.
     */
    private void updateQqGroupRedPoint() {
        ApiClient.requestWithLoading(new CustomerServiceTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                if (TextUtils.isEmpty(data)) {
                    redPointView.setVisibility(View.INVISIBLE);
                } else {
                    AppLogger.logDebug("客服接口返回信息 ==》 "+data);
                    try {
                        String info = new JSONObject(data).optString("info");
                        if (TextUtils.isEmpty(info)) {
                            redPointView.setVisibility(View.INVISIBLE);
                        } else {
                            if (TextUtils.isEmpty(new JSONObject(info).optString("QQGroupKey"))) {
                                redPointView.setVisibility(View.INVISIBLE);
                            } else {
                                // The preference key is the stored user id followed by
                                // "_qqGroupKeyCache", so each user keeps a separate flag.
                                boolean qqGroupKeyCached = PreferenceStore.loadBoolean(activity, PreferenceStore.loadUserId(activity) + "_qqGroupKeyCache");
                                if (qqGroupKeyCached) {
                                    redPointView.setVisibility(View.INVISIBLE);
                                } else {
                                    showRedPoint();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure leaves the dot's visibility unchanged.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNegative(Bundle error) {

            }
        }, false);
    }

    /**
     * Recomputes the current x from the finger, less the visible origin and the touch offset. It
     * goes right when the icon's centre lies past half the safe-area width and left otherwise.
     * Example: safe area 0 to 1080, iconWidth 130, distance 500 gives 500 + 65 = 565 > 540, so the
     * target is 950.
     */
    private void snapToEdge() {
        float safeX = rawX - locationOnScreen[0];
        int distance = (int) (safeX - touchOffsetX);
        int targetX;
        if ((distance + iconWidth / 2) > (safeArea.right - safeArea.left) / 2) {
            targetX = safeArea.right - iconWidth;
        } else {
            targetX = safeArea.left;
        }
        snapAnimator = ValueAnimator.ofInt(distance, targetX);
        snapAnimator.setDuration(500);
        snapAnimator.setInterpolator(new BounceInterpolator());
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames arriving after removal change nothing, because attached is false by then.
                if (attached) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                }
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The idle countdown restarts only once the bounce has finished.
                scheduleIdleAnimation();
            }
        });
        snapAnimator.start();
    }

    /**
     * Only the shared params object moves to the nearer edge; no updateViewLayout is called.
     * Because hideFloatView keeps these params, the icon reappears at that edge next time it is
     * shown. With no logged-in user a toast appears and the icon stays; otherwise the user center
     * opens and the icon is hidden.
     */
    private void handleClick() {
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            layoutParams.x = safeArea.left;
        } else {
            layoutParams.x = safeArea.right - iconWidth;
        }
        if (SessionManager.getInstance().getUser() == null) {
            ToastUtil.showToast(activity, "账号已退出，请重新登录游戏");
        } else {
            FloatWindowManager.openUserCenterOnUiThread(activity);
            FloatWindowManager.hideFloatView(activity.getApplicationContext());
        }
    }

    /**
     * Spins 360 degrees over 600 ms, then slides over 300 ms from the edge to half off it, then
     * fades to half opacity. Example: with iconWidth 130 and safe area 0 to 1080, the left side
     * slides 0 to -65 and the right side 950 to 1015.
     */
    private void playIdleAnimation() {
        int startX;
        int endX;
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            startX = safeArea.left;
            endX = safeArea.left - iconWidth / 2;
        } else {
            startX = safeArea.right - iconWidth;
            endX = safeArea.right - iconWidth / 2;
        }

        animatorSet = new AnimatorSet();
        // The rotation animator is created once and reused. The slide is rebuilt on each run
        // because its range depends on which side the icon is on.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(FloatView.this, "rotation", 0, 360).setDuration(600);
        }
        slideAnimator = ValueAnimator.ofInt(startX, endX);
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                }
            }
        });
        animatorSet.playSequentially(rotateAnimator, slideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Half alpha marks the tucked state; a touch down restores full opacity only when
                // alpha is exactly 0.5.
                setAlpha(0.5f);
            }
        });
        animatorSet.start();
    }

    /**
     * At most one idle countdown is pending; scheduling cancels and replaces the previous timer.
     */
    private Timer hideTimer;

    private void scheduleIdleAnimation() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own background thread, so the animation is posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playIdleAnimation();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Shows the dot when couponlist is a non-empty array. An empty array moves on to the
     * questionnaire check. A missing or empty field stops the chain.
     */
    private void checkCouponList() {
        ApiClient.requestSilently(new CouponListTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String coupon = jsonObject.optString("couponlist");
                    if (!TextUtils.isEmpty(coupon)) {
                        List<Object> infoList = ApiClient.gson.fromJson(coupon, new TypeToken<List<Object>>() {
                        }.getType());
                        if (infoList.size() > 0) {
                            showRedPoint();
                        } else {
                            checkQuestionnaire();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Bundle error) {
            }
        });
    }

    /**
     * x is left unclamped, so the icon can be dragged past the sides; y is held within the top of
     * the safe area and the bottom less iconHeight. Example: bottom 2000, iconHeight 130, target
     * 1950 becomes 1870.
     */
    private void updatePosition() {
        layoutParams.x = (int) (rawX - locationOnScreen[0] - touchOffsetX);
        int targetY = (int) (rawY - locationOnScreen[1] - touchOffsetY);
        if (targetY < safeArea.top) {
            targetY = safeArea.top;
        } else if (targetY > safeArea.bottom - iconHeight) {
            targetY = safeArea.bottom - iconHeight;
        }
        layoutParams.y = targetY;
        windowManager.updateViewLayout(FloatView.this, layoutParams);
    }

    /**
     * Shows the dot for a non-empty questionnaire this user has not cached. Otherwise the chain
     * falls through to the QQ-group check.
     */
    private void checkQuestionnaire() {
        ApiClient.requestWithLoading(new QuestionnaireTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String questionnaire = jsonObject.optString("questionnaire");
                    boolean questionnaireCached = PreferenceStore.loadBoolean(activity, PreferenceStore.loadUserId(activity) + "_questionnaireCache");
                    if (TextUtils.isEmpty(questionnaire) || questionnaireCached) {
                        updateQqGroupRedPoint();
                    } else {
                        showRedPoint();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Bundle error) {
            }
        }, false);
    }

    /**
     * snapAnimator is set in snapToEdge; the slide, rotation and set are set in playIdleAnimation;
     * releaseResources cancels all of them.
     */
    private ValueAnimator snapAnimator;
    private ValueAnimator slideAnimator;
    private ObjectAnimator rotateAnimator;
    private ValueAnimator pendingAnimator;
    private AnimatorSet animatorSet;

    /**
     * Converts with the system display metrics and rounds half up by adding 0.5 before truncating;
     * 65 dp at density 2.75 gives 178.75 + 0.5, truncated to 179.
     */
    protected final int dpToPx(int dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Returns the same object the window was added with, so changes to it take effect on the next
     * updateViewLayout or re-add.
     */
    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    public Rect getWindowSafeArea() {
        return safeArea;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        locationOnScreen = notchHelper.getVisibleOrigin();
        safeArea = notchHelper.getSafeArea();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                    snapAnimator = null;
                }
                if (animatorSet != null) {
                    // Ending the set fires its end listener, which sets alpha to 0.5; the alpha
                    // check below then restores it.
                    animatorSet.end();
                    animatorSet = null;
                }
                if (pendingAnimator != null) {
                    pendingAnimator.cancel();
                    pendingAnimator = null;
                }
                // The timer is cancelled after the animators because cancelling a snap also fires
                // its end listener, which schedules a new timer.
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
                if (getAlpha() == 0.5f) {
                    setAlpha(1.0f);
                }
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                locationOnScreen = notchHelper.getVisibleOrigin();
                safeArea = notchHelper.getSafeArea();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                float currentDeltaX = rawX - downRawX;
                float currentDeltaY = rawY - downRawY;
                // The maximum is kept rather than the final delta, so a 40 px drag that ends
                // within 3 px of the start still snaps instead of clicking.
                maxDeltaX = Math.max(maxDeltaX, Math.abs(currentDeltaX));
                maxDeltaY = Math.max(maxDeltaY, Math.abs(currentDeltaY));
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();
                currentDeltaX = rawX - downRawX;
                currentDeltaY = rawY - downRawY;
                maxDeltaX = Math.max(maxDeltaX, Math.abs(currentDeltaX));
                maxDeltaY = Math.max(maxDeltaY, Math.abs(currentDeltaY));
                // 点击事件（移动距离小于 5px）
                if (maxDeltaX <= 5 && maxDeltaY <= 5) {
                    handleClick();
                } else {
                    snapToEdge();
                }
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is never treated as a click; the icon just snaps to an edge.
                snapToEdge();
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
        }
        return true;
    }

    public void setAttachedToWindow(boolean attached) {
        this.attached = attached;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Stops every animator and the idle timer and marks the view detached, so no late frame
     * updates a removed window.
     */
    public void releaseResources() {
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
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        setAttachedToWindow(false);
    }
}

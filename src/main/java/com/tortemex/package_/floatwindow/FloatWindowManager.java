/*
 * Holds the single floating icon as static state. show builds a FloatView with shared window
 * layout params and adds it to the activity's window; hideFloatView and destroyFloatView post
 * removal to the view's queue, where removeFloatView detaches it. Hiding keeps layoutParams so the
 * next show reuses the last position, while destroying clears them so the start position is
 * recomputed. It also runs the panel request and a customer-service lookup that opens a chat link.
 * show and hideFloatView return early unless ChannelUtils allows the float view for the context.
 */
package com.tortemex.package_.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.package_.customerservice.CustomerServiceRequest;
import com.tortemex.package_.netparams.OriginalPayRequest;
import com.tortemex.request.ActivateService;

import org.json.JSONObject;

/**
 * 使用固定浮点视图来实现
 */
public class FloatWindowManager {
    /**
     * Non-null exactly while a view has been added; isShowing and both remove paths test it.
     */
    public static FloatView floatView;
    public static WindowManager windowManager;
    /**
     * Kept across hides so the position survives; cleared only by a destroy.
     */
    public static WindowManager.LayoutParams layoutParams;

    public static void show(Activity activity) {
        if (!ChannelUtils.isFloatViewShown(activity.getApplicationContext())) {
            return;
        }
        try {
            // A finishing activity has no usable window to attach to.
            if (activity.isFinishing()) {
                return;
            }

            WindowManager windowManager = getWindowManager(activity);

            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = rect.bottom - rect.top;

            // Only one view exists at a time; calling show while it is up does nothing.
            if (floatView == null) {
                floatView = new FloatView(activity);
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    // An application sub-window type, which relies on the activity's WindowManager
                    // to supply the parent window token.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    // Starts at the safe area's left edge and one sixth of the way down the
                    // visible frame, e.g. a 2340 px frame puts y at 390.
                    Rect safeRect = floatView.getWindowSafeArea();
                    layoutParams.x=safeRect.left;//屏幕左边距展示
                    layoutParams.y=(screenHeight)/6;
                }
                floatView.setParams(layoutParams);

                // 添加视图
                try {
                    // If addView throws, floatView is reset so a later show can retry, and the
                    // exception falls through to the outer catch, which prints it.
                    windowManager.addView(floatView, layoutParams);
                } catch (RuntimeException e) {
                    floatView = null;
                    throw e;
                }
                // Marked attached only after a successful add, which lets animator callbacks start
                // updating the window.
                floatView.setAttachedToWindow(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void hideFloatView(Context context) {
        if (!ChannelUtils.isFloatViewShown(context)) {
            return;
        }
        if (FloatWindowManager.floatView != null) {
            // Removal is posted to the view's queue so it runs on the UI thread even when called
            // from another thread.
            FloatWindowManager.floatView.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatView(context, false);
                }
            });
        }
    }

    /**
     * Returns the WindowManager of the given context.
     */
    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static void requestPanel(final Activity activity) {
        // 切换到主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendPanelRequest(activity);
            }
        });

    }

    public static void sendPanelRequest(Activity activity) {
        // The response is handled by FloatPanelCallback with the same activity.
        ActivateService.send(new OriginalPayRequest(activity), new FloatPanelCallback(activity));
    }

    public static void contactCustomerService(final Activity activity) {
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomerServiceRequest request = new CustomerServiceRequest(activity);
                ICallback<String> customerServiceResponseICallback = new ICallback<String>() {
                    @Override
                    public void onPositive(String result) {

                        // An empty response, or one without a "qq" field, ends with a toast;
                        // otherwise that value is appended to a chat URI and opened with
                        // ACTION_VIEW.
                        if (TextUtils.isEmpty(result)) {
                            ToastUtil.showToast(activity,"暂无客服信息");
                            return;
                        }
                        LogUtil.logDebug("客服接口返回信息 ==》 " + result);

                        try {
                            JSONObject customerServiceRespJsonObj = new JSONObject(result);
                            String qqPhone = customerServiceRespJsonObj.optString("qq");
                            if (TextUtils.isEmpty(qqPhone)) {
                                ToastUtil.showToast(activity,"暂无配置客服QQ");
                                return;
                            }

                            String qqUrl="mqqwpa://im/chat?chat_type=wpa&uin="+qqPhone;
                            // If no app handles the URI, startActivity throws and the catch below
                            // shows the install prompt; malformed JSON lands in the same catch.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(activity,"清先安装手机QQ");
                        }

                    }

                    @Override
                    public void onNegative(Bundle data) {
                        // Failure bundles carry an "errorMessage" string; a null bundle shows
                        // nothing.
                        if (data!= null){
                            ToastUtil.showToast(activity,data.getString("errorMessage"));
                        }
                    }
                };
                ActivateService.sendWithOption(request, customerServiceResponseICallback,false);
            }
        });
    }


    public static void destroyFloatView(Context context) {
        if (FloatWindowManager.floatView != null) {
            FloatWindowManager.floatView.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike hide, this skips the ChannelUtils check and passes true so
                    // layoutParams are dropped too.
                    removeFloatView(context, true);
                }
            });
        }
    }

    public static boolean isShowing() {
        return floatView != null;
    }

    /**
     * Synchronized and null-checked, so a second queued removal does nothing. After removeView,
     * detach stops the timers and animators that would otherwise keep writing to a window that no
     * longer holds the view.
     */
    public static synchronized void removeFloatView(Context context, boolean isDestroy) {
        if (floatView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatView);
            floatView.detach();
            floatView = null;
            if (isDestroy) {
                layoutParams = null;
            }
        }
    }
}

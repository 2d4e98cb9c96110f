/*
 * Keeps at most one FloatView in a static field, with one set of window params that outlives
 * hiding; only destroyFloatView discards the params. showFloatView builds the params on first use
 * and adds the view. hideFloatView and destroyFloatView post removal through the view, and
 * removeFloatView then detaches and releases it. Also opens the user-center web activity from an
 * intro request and a customer-service QQ chat.
 */
package com.tortemex.miaole.floatwindow;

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

import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.intro.IntroTask;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import org.json.JSONObject;

public class FloatWindowManager {
    /**
     * Non-null from a successful addView until removeFloatView runs; isFloatViewShowing reports
     * just that.
     */
    private static FloatView floatView;
    private static WindowManager.LayoutParams layoutParams;


    /**
     * Only wraps openUserCenter in runOnUiThread, for callers that may be off the UI thread.
     */
    public static void openUserCenterOnUiThread(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openUserCenter(activity);
            }
        });
    }

    /**
     * Parses the intro response into UrlParamsData and stores it in the session. It then starts
     * SdkNetActivity with mode 1 and the login, user-center and pay URLs. A failed request or null
     * parse does nothing.
     */
    public static void openUserCenter(final Activity activity) {
        ApiClient.requestSilently(new IntroTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                UrlParamsData urlParamsData = ApiClient.gson.fromJson(data, UrlParamsData.class);
                if (urlParamsData != null) {
                    SessionManager.getInstance().setTaskListener(urlParamsData);
                    Bundle bundle = new Bundle();
                    bundle.putString("LoginUrl", urlParamsData.getLoginUrl());
                    bundle.putString("UserCenterUrl", urlParamsData.getCenterUrl());
                    bundle.putString("PayCenterUrl", urlParamsData.getPayUrl());
                    SdkNetActivity.start(activity, 1, bundle);
                }
            }

            @Override
            public void onNegative(Bundle error) {
            }
        });
    }

    /**
     * Returns silently when metadata disables the icon, when the activity is finishing or when a
     * view is already shown; any exception during setup is printed and leaves floatView null.
     */
    public static void showFloatView(Activity activity) {
        if (!AppMetaData.isShowFloatView(activity.getApplicationContext())) {
            return;
        }
        try {
            if (activity.isFinishing()) {
                return;
            }
            WindowManager windowManager = getWindowManager(activity);
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Height of the visible frame; the default y is one sixth of it, so 1800 gives 300.
            int screenHeight = rect.bottom - rect.top;
            if (floatView == null) {
                FloatView view = new FloatView(activity);
                // Saved params are reused, so an icon hidden earlier comes back where it was.
                if (layoutParams == null) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    params.format = PixelFormat.RGBA_8888;
                    // Lets touches outside the icon reach the activity, keeps the window from
                    // taking focus and allows it to extend past the screen, which the idle slide
                    // needs.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = view.getWindowSafeArea().left;
                    params.y = screenHeight / 6;
                    layoutParams = params;
                }
                // The view gets the same params object the window uses, so its own x and y changes
                // move this window.
                view.setParams(layoutParams);
                windowManager.addView(view, layoutParams);
                // Marked attached only after addView succeeds; if addView throws, floatView stays
                // null.
                view.setAttachedToWindow(true);
                floatView = view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void destroyFloatView(Context context) {
        FloatView view = floatView;
        if (view != null) {
            // Removal is posted through the view so it runs on the UI thread after the current
            // event.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Passing true drops the saved params, so the next show starts at the default
                    // position.
                    removeFloatView(context, true);
                }
            });
        }
    }

    /**
     * Like destroyFloatView but keeps the params; also skipped when metadata disables the icon.
     */
    public static void hideFloatView(final Context context) {
        if (!AppMetaData.isShowFloatView(context)) {
            return;
        }
        FloatView view = floatView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatView(context, false);
                }
            });
        }
    }

    public static boolean isFloatViewShowing() {
        return floatView != null;
    }

    /**
     * With clearParams true the saved position is discarded as well. Resources are released after
     * removeView so no animation keeps updating a detached view.
     */
    public static synchronized void removeFloatView(Context context, boolean clearParams) {
        // A second queued removal finds floatView null and does nothing.
        if (floatView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatView);
            floatView.releaseResources();
            floatView = null;
            if (clearParams) {
                layoutParams = null;
            }
        }
    }

    /**
     * Returns the window manager of the given context.
     */
    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Fetches the customer-service config and opens a QQ chat URI built from its qq field. A toast
     * covers an empty body or missing qq. Any exception, including no app to handle the URI, is
     * printed and shows a toast.
     */
    public static void openCustomerService(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.requestWithLoading(new com.tortemex.miaole.customerservice.CustomerServiceTask(activity), new ICallback<String>() {
                    @Override
                    public void onPositive(String data) {
                        if (TextUtils.isEmpty(data)) {
                            ToastUtil.showToast(activity, "暂无客服信息");
                        } else {
                            AppLogger.logDebug("客服接口返回信息 ==》 "+data);
                            try {
                                String qq = new JSONObject(data).optString("qq");
                                if (TextUtils.isEmpty(qq)) {
                                    ToastUtil.showToast(activity, "暂无配置客服QQ");
                                } else {
                                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(activity, "清先安装手机QQ");
                            }
                        }
                    }

                    @Override
                    public void onNegative(Bundle error) {
                        // A failed request shows the bundle's "errorMessage"; a null bundle shows
                        // nothing.
                        if (error != null) {
                            ToastUtil.showToast(activity, error.getString("errorMessage"));
                        }
                    }
                }, false);
            }
        });
    }
}

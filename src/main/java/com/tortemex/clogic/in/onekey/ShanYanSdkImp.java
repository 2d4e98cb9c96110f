/*
 * Drives a third-party one-key phone login SDK entirely through reflection and dynamic proxies, so
 * this code compiles without the SDK on the classpath and any missing class or method becomes a
 * caught exception. init fetches remote arguments, digs a syAppId out of nested JSON and
 * initializes the SDK; the init callback flips initStatus, which login later reads to pick between
 * the SDK's authorization dialog and the host's own login screen. login styles the dialog through
 * setAuthThemeConfig before opening it, and every failure or non-success code ends in
 * callbackShowSdkLogin. The cached manager class and singleton are shared by all methods and
 * re-fetched through getInstance on each use.
 */
package com.tortemex.clogic.in.onekey;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.external.ExternalArgsTask;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.ResourceUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanSdkImp implements IOneKey {

    private final String TAG = "ShanYanSdkImp";
    /**
     * Only the SDK init callback writes this: true on code 1022, false on any other code. It stays
     * false until that asynchronous callback arrives, so a login made before then, or after a
     * failed config fetch, takes the fallback path.
     */
    private boolean initStatus = false;
    /**
     * Resolved by name on first use by whichever method runs first; login and initShanYanSdk
     * resolve it again unconditionally.
     */
    private Class<?> oneKeyLoginManagerClz;
    /**
     * Overwritten with the result of the static getInstance call at the start of every method that
     * touches the SDK, so it always holds the most recently returned singleton.
     */
    private Object oneKeyLoginManagerObj;

    /**
     * Closes the SDK's authorization page. Any reflection failure, including the SDK being absent,
     * is printed and swallowed, so callers never see an exception from here.
     */
    @Override
    public void quit(boolean isPay) {
        try {
            if (oneKeyLoginManagerClz == null) {
                oneKeyLoginManagerClz = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
            }
            // getInstance is static, which is why invoke receives a null target.
            Method getInstanceMethod = oneKeyLoginManagerClz.getDeclaredMethod("getInstance");
            oneKeyLoginManagerObj = getInstanceMethod.invoke(null);

            Method finishAuthActivityMethod = oneKeyLoginManagerClz.getMethod("finishAuthActivity");
            finishAuthActivityMethod.invoke(oneKeyLoginManagerObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous config request; the SDK is initialized only from its success
     * callback, so init returns before initStatus can change.
     */
    @Override
    public void init(Activity activity) {
        if (activity == null) {
            return;
        }

        ApiClient.requestWithLoading(new ExternalArgsTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String result) {

                try {
                    // args and params are each read with optString and then parsed again, so they
                    // may arrive either as JSON text or as nested objects, since optString renders
                    // an object as its JSON text. Example: {"args":{"params":{"syAppId":"abc"}}}
                    // gives syId "abc".
                    JSONObject jsonObject = new JSONObject(result);
                    String args = jsonObject.optString("args");
                    // An empty or absent args field returns without logging, leaving initStatus
                    // false.
                    if (TextUtils.isEmpty(args)) {
                        return;
                    }

                    JSONObject argsObject = new JSONObject(args);
                    String params = argsObject.optString("params", "");
                    if (TextUtils.isEmpty(params)) {
                        Log.i(TAG, "onPositive: params 没有配置syAppId");
                        return;
                    }

                    JSONObject paramsObject = new JSONObject(params);
                    String syId = paramsObject.optString("syAppId", "");
                    if (TextUtils.isEmpty(syId)) {
                        Log.i(TAG, "onPositive: syAppId 没有在params配置");
                        return;
                    }

                    // The id reaches initShanYanSdk only after all three layers parsed and the id
                    // was non-empty.
                    Log.i(TAG, "onPositive: syAppId  = " + syId);
                    // 调用初始化方法
                    initShanYanSdk(activity, syId);

                } catch (JSONException e) {
                    // Malformed JSON at any layer ends up here; initStatus stays false.
                    e.printStackTrace();
                } catch (Exception e) {
                    // Also catches checked exceptions that initShanYanSdk rethrows through
                    // sneakyThrow, such as a missing SDK class, so init itself never throws them.
                    e.printStackTrace();
                }
            }

            // A failed request leaves the SDK uninitialized, and later logins use the fallback.
            @Override
            public void onNegative(Bundle result) {

            }
        }, false);

    }


    /**
     * Chooses between the SDK dialog and the host login. It falls back when init has not
     * succeeded, when the SIM is reported absent, when the open or login callback returns a
     * non-success code, when the token is empty, or when any reflection step throws.
     */
    @Override
    public void login(Activity activity, IOneKeyLogin listener) {
        if (activity == null) {
            return;
        }

        // Covers both "init not yet finished" and "init failed", since both leave initStatus
        // false.
        if (!initStatus) {
            Log.i(TAG, "login: 调用SDK原有登录");
            AppLogger.logDebug("login: 调用SDK原有登录");

            callbackShowSdkLogin(listener);
            return;
        }

        // Only SIM_STATE_ABSENT counts as missing; states such as unknown or not ready still go on
        // to the SDK attempt.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean isSimMissing = simState == TelephonyManager.SIM_STATE_ABSENT;
        Log.i(TAG, "simState ......... " + simState);
        AppLogger.logDebug("isSimMissing ......... " + simState);

        if (isSimMissing) {
            Log.i(TAG, "isSimMissing .........");
            AppLogger.logDebug("isSimMissing .........");
            callbackShowSdkLogin(listener);
        } else {
            try {

                //自定义授权页面样式
                setAuthThemeConfig(activity, listener);

                // Only logs; the class is resolved again on the next line whether or not it was
                // cached.
                if (oneKeyLoginManagerClz == null) {
                    Log.i(TAG, "login: oneKeyLoginManagerClz == null");
                }
                oneKeyLoginManagerClz = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
                Method getInstanceMethod = oneKeyLoginManagerClz.getDeclaredMethod("getInstance");
                oneKeyLoginManagerObj = getInstanceMethod.invoke(null);

                // 唤起授权页接口回调监听
                Class<?> openLoginAuthListenerClz = Class.forName("com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener");
                // The proxy answers only getOpenLoginAuthStatus; any other method called on it
                // does nothing and returns null.
                Object openLoginAuthListener = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{openLoginAuthListenerClz}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getOpenLoginAuthStatus".equals(method.getName())) {
                            // args[0] arrives boxed and is unboxed by the cast, and args[1] is the
                            // SDK's result text.
                            int code = (int) args[0];
                            String result = (String) args[1];

                            // Code 1000 means only that the dialog opened, so nothing is reported
                            // to the listener yet; any other code hands over to the host login at
                            // once.
                            if (1000 == code) {

                                Log.i(TAG, "openLoginAuthListener invoke: code = code为1000");

                            } else {
                                callbackShowSdkLogin(listener);
                                Log.i(TAG, "openLoginAuthListener invoke: code = " + code + " , result = " + result);
                                AppLogger.logDebug("openLoginAuthListener invoke: code = " + code + " , result = " + result);

                            }
                        }
                        return null;
                    }
                });

                // The second proxy receives the outcome of the user's tap on the login button in
                // the opened dialog.
                Class<?> oneKeyLoginListenerClz = Class.forName("com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener");
                Object oneKeyLoginListenerInstance = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{oneKeyLoginListenerClz}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getOneKeyLoginStatus".equals(method.getName())) {
                            int code = (int) args[0];
                            String result = (String) args[1];

                            Log.i(TAG, "oneKeyLoginListener call getOneKeyLoginStatus: code = " + code);
                            // Success needs code 1000, a non-empty result and a non-empty "token"
                            // field. Example: {"token":"t1"} calls success("t1"), while
                            // {"token":""} or an empty result calls showSdkLogin.
                            if (1000 == code) {
                                // 获取token成功
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String token = jsonObject.optString("token");
                                        if (!TextUtils.isEmpty(token)) {
                                            // With a null listener a valid token is silently
                                            // dropped, and no fallback is attempted either.
                                            if (listener != null) {
                                                listener.success(token);
                                            }
                                        } else {

                                            Log.i(TAG, "oneKeyLoginListener token is empty: code = " + code);
                                            AppLogger.logDebug("oneKeyLoginListener token is empty: code = " + code);

                                            callbackShowSdkLogin(listener);
                                        }
                                    } catch (Throwable throwable) {
                                        // A result that is not valid JSON is rethrown unchecked
                                        // out of this callback into whatever SDK code invoked it;
                                        // it is not routed to showSdkLogin.
                                        throw sneakyThrow(throwable);
                                    }
                                } else {
                                    Log.i(TAG, "oneKeyLoginListener result is empty: code = " + code);
                                    AppLogger.logDebug("oneKeyLoginListener result is empty: code = " + code);

                                    callbackShowSdkLogin(listener);
                                }
                            } else {
                                callbackShowSdkLogin(listener);
                                Log.i(TAG, "oneKeyLoginListener invoke: code = " + code + " , result = " + result);
                                AppLogger.logDebug("oneKeyLoginListener invoke: code = " + code + " , result = " + result);

                            }
                        }
                        return null;
                    }
                });

                // The lookup needs the exact parameter types: primitive boolean plus the two
                // listener interfaces whose proxies were built above.
                Method openLoginAuthMethod = oneKeyLoginManagerClz.getMethod("openLoginAuth", boolean.class, openLoginAuthListenerClz, oneKeyLoginListenerClz);
                openLoginAuthMethod.invoke(oneKeyLoginManagerObj, true, openLoginAuthListener, oneKeyLoginListenerInstance);

            } catch (Exception e) {
                // Reached by any reflection failure here and by anything setAuthThemeConfig
                // rethrows. Because theming runs first, a theming failure means the dialog is
                // never opened and the host login is shown instead.
                e.printStackTrace();
                callbackShowSdkLogin(listener);
            }
        }
    }

    /**
     * The single exit for every fallback path; a null listener turns the fallback into a no-op.
     */
    private void callbackShowSdkLogin(IOneKeyLogin listener) {
        if (listener != null) {
            listener.showSdkLogin();
        }
    }

    /**
     * Returns the shorter side of the display, so the value does not change with orientation.
     * Example: a 1080×2340 px display at density 3.0 gives 1080 px, or 360 in dp mode.
     */
    public int getScreenWidth(Context context, boolean isDp) {
        int width;
        int height;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;
        int realWidth = width > height ? height : width;
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (isDp) {
            // The dp result is truncated, not rounded: 1080 / 2.75 = 392.7 becomes 392.
            return (int) (realWidth / metrics.density);
        } else {
            return realWidth;
        }
    }

    /**
     * Unlike getScreenWidth, this takes heightPixels directly, so the value follows the current
     * orientation. Example: 2340 px at density 3.0 gives 780 in dp mode.
     */
    public int getScreenHeight(Context context, boolean isDp) {
        int height;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        if (isDp) {
            return (int) (height / metrics.density);
        } else {
            return height;
        }
    }

    public int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel: 210 dp at density 2.75 is
        // 577.5, plus 0.5 is 578.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 初始化闪验SDK
     */
    private void initShanYanSdk(final Activity activity, final String appId) {
        // Registers an init listener and then calls the SDK's init with the given id. The outcome
        // arrives later through getInstance's listener, not as a return value.
        try {
            oneKeyLoginManagerClz = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
            Method getInstanceMethod = oneKeyLoginManagerClz.getDeclaredMethod("getInstance");
            oneKeyLoginManagerObj = getInstanceMethod.invoke(null);

            Class<?> listenerClz = Class.forName("com.chuanglan.shanyan_sdk.listener.InitListener");
            // On code 1022 the proxy sets initStatus before calling getPhoneInfo, so login sees
            // success even while the phone-info request is still pending.
            Object initListener = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{listenerClz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if ("getInitStatus".equals(method.getName())) {
                        int code = (int) args[0];
                        String result = (String) args[1];
                        if (1022 == code) {
                            Log.i(TAG, "initShanYanSdk invoke: code = 1022:成功");
                            initStatus = true;
                            getPhoneInfo(activity);
                            // The loader's flag is set true only after init succeeds; getPhoneInfo
                            // may set it back to false.
                            SwSyOneKeyImpLoader.setOpenShanYan(true);

                        } else {
                            // Set explicitly, so a repeated init that fails after an earlier
                            // success turns the SDK path off again.
                            initStatus = false;
                            Log.i(TAG, "initShanYanSdk invoke: code = " + code + " , result = " + result);
                            AppLogger.logDebug("initShanYanSdk invoke: code = " + code + " , result = " + result);
                        }
                    }
                    return null;
                }
            });


            // Debug mode is switched on before init, so it applies to the init call.
            oneKeyLoginManagerClz.getMethod("setDebug", Boolean.TYPE).invoke(oneKeyLoginManagerObj, true);
            Method initMethod = oneKeyLoginManagerClz.getMethod("init", Context.class, String.class, listenerClz);
            // The Activity is passed where the SDK expects a Context.
            initMethod.invoke(oneKeyLoginManagerObj, activity, appId, initListener);
        } catch (Throwable throwable) {
            // Any checked reflection exception leaves here unchecked and is caught by the
            // Exception handler in init's onPositive.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Requests phone info once init has succeeded. A failure here changes only the loader's flag
     * and leaves initStatus untouched, so login still tries the SDK path.
     */
    private void getPhoneInfo(Activity activity) {
        try {
            if (oneKeyLoginManagerClz == null) {
                oneKeyLoginManagerClz = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
            }
            Method getInstanceMethod = oneKeyLoginManagerClz.getDeclaredMethod("getInstance");
            oneKeyLoginManagerObj = getInstanceMethod.invoke(null);

            Class<?> getPhoneListenerClz = Class.forName("com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener");
            Object getPhoneListener = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{getPhoneListenerClz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if ("getPhoneInfoStatus".equals(method.getName())) {
                        int code = (int) args[0];
                        String result = (String) args[1];
                        // As with init, 1022 is the only code treated as success, and success just
                        // logs.
                        if (1022 == code) {
                            Log.i(TAG, "getPhoneInfo invoke: code = 1022：成功");

                        } else {
                            SwSyOneKeyImpLoader.setOpenShanYan(false);
                            Log.i(TAG, "getPhoneInfo invoke: code = " + code + " , result = " + result);
                            AppLogger.logDebug("getPhoneInfo invoke: code = " + code + " , result = " + result);

                        }
                    }
                    return null;
                }
            });

            Method getPhoneInfoMethod = oneKeyLoginManagerClz.getMethod("getPhoneInfo", getPhoneListenerClz);
            // The result arrives through the proxy above, not as the return value.
            getPhoneInfoMethod.invoke(oneKeyLoginManagerObj, getPhoneListener);
        } catch (Throwable throwable) {
            // This runs inside the init callback, so a failure is rethrown out of that callback to
            // its SDK caller.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 设置授权页样式
     */
    private void setAuthThemeConfig(Activity activity, IOneKeyLogin listener) {
        // Builds the dialog config one setter at a time through reflection. Each setter is looked
        // up by exact name and parameter types, so a single mismatch throws and skips the whole
        // config, and login then falls back.
        try {
            if (oneKeyLoginManagerClz == null) {
                oneKeyLoginManagerClz = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
            }
            Method getInstanceMethod = oneKeyLoginManagerClz.getDeclaredMethod("getInstance");
            oneKeyLoginManagerObj = getInstanceMethod.invoke(null);

            Class<?> uiConfigClz = Class.forName("com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig");
            Class<?> uiConfigBuilderClz = Class.forName("com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig$Builder");
            // newInstance needs an accessible no-argument constructor. The dialog set up next is
            // the screen width in dp minus 60 wide and 350 tall: 360 dp becomes 300.
            Object uiConfigBuilderObj = uiConfigBuilderClz.newInstance();

            // 设置弹窗模式
            uiConfigBuilderClz.getMethod("setDialogTheme", new Class[]{boolean.class, int.class, int.class, int.class, int.class, boolean.class})
                    .invoke(uiConfigBuilderObj, true, getScreenWidth(activity, true) - 60, 350,
                            0, 0, false);

            // 设置弹窗背景 图片
            uiConfigBuilderClz.getMethod("setAuthBGImgPath", Drawable.class).invoke(uiConfigBuilderObj, activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "jiuli_sy_login_dialog_bg")));
            // 设置头标题
            uiConfigBuilderClz.getMethod("setNavText", String.class).invoke(uiConfigBuilderObj, ""); // 代表隐藏标题
            // 设置关闭按钮
            uiConfigBuilderClz.getMethod("setNavReturnImgPath", Drawable.class).invoke(uiConfigBuilderObj, activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "jiuli_png_close_grey")));
            // 设置关闭按钮x偏移
            uiConfigBuilderClz.getMethod("setNavReturnBtnOffsetRightX", int.class).invoke(uiConfigBuilderObj, 25);
            // 设置关闭按钮宽高
            uiConfigBuilderClz.getMethod("setNavReturnBtnWidth", int.class).invoke(uiConfigBuilderObj, 15);
            // The close button is square, 15 by 15.
            uiConfigBuilderClz.getMethod("setNavReturnBtnHeight", int.class).invoke(uiConfigBuilderObj, 15);
            // 添加标题文本
            Class<?> customInterfaceClz = Class.forName("com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface");
            // The title view is added with a null click listener, so tapping it does nothing.
            TextView tvAppName = new TextView(activity);
            tvAppName.setText("示例应用一键登录");
            tvAppName.setTextColor(0xFF3A404C);
            tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvAppName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // No margins and a horizontal-center rule place the title at the top center of the
            // custom-view area.
            RelativeLayout.LayoutParams layoutParamsName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsName.setMargins(0, 0, 0, 0);
            layoutParamsName.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvAppName.setLayoutParams(layoutParamsName);
            uiConfigBuilderClz.getMethod("addCustomView", View.class, boolean.class, boolean.class, customInterfaceClz)
                    .invoke(uiConfigBuilderObj, tvAppName, true, false, null);

            // 添加其他登录方式
            Object shanYanCustomInterfaceInstance = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{customInterfaceClz}, new InvocationHandler() {
                // Any onClick delivered to this proxy sends the user to the host login screen.
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if ("onClick".equals(method.getName())) {
                        callbackShowSdkLogin(listener);
                    }
                    return null;
                }
            });
            // The second custom view is the only one with a click handler, the proxy above.
            TextView tvOtherLogin = new TextView(activity);
            tvOtherLogin.setText("其他方式登录");
            tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // RelativeLayout margins are in pixels, so the 210 dp gap is converted first: 630 px
            // at density 3.0. The SDK's own offset setters receive plain ints with no such
            // conversion.
            layoutParams.setMargins(0, dp2px(activity, 210), 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvOtherLogin.setLayoutParams(layoutParams);
            uiConfigBuilderClz.getMethod("addCustomView", View.class, boolean.class, boolean.class, customInterfaceClz)
                    .invoke(uiConfigBuilderObj, tvOtherLogin, true, false, shanYanCustomInterfaceInstance);

            // 隐藏掉logo
            uiConfigBuilderClz.getMethod("setLogoHidden", boolean.class).invoke(uiConfigBuilderObj, true);
            // 设置掩码框y偏移
            uiConfigBuilderClz.getMethod("setNumFieldOffsetY", int.class).invoke(uiConfigBuilderObj, 50);
            // 设置掩码加粗
            uiConfigBuilderClz.getMethod("setNumberBold", boolean.class).invoke(uiConfigBuilderObj, true);
            // 设置掩码字体大小
            uiConfigBuilderClz.getMethod("setNumberSize", int.class).invoke(uiConfigBuilderObj, 25);
            // 设置标语y偏移
            uiConfigBuilderClz.getMethod("setSloganOffsetY", int.class).invoke(uiConfigBuilderObj, 90);
            // 设置标语字体大小
            uiConfigBuilderClz.getMethod("setSloganTextSize", int.class).invoke(uiConfigBuilderObj, 13);
            // 设置按钮y偏移
            uiConfigBuilderClz.getMethod("setLogBtnOffsetY", int.class).invoke(uiConfigBuilderObj, 130);
            // 设置按钮宽度
            uiConfigBuilderClz.getMethod("setLogBtnWidth", int.class).invoke(uiConfigBuilderObj, getScreenWidth(activity, true) - 120);
            // 设置按钮文字
            uiConfigBuilderClz.getMethod("setLogBtnText", String.class).invoke(uiConfigBuilderObj, "本机号码一键登录");
            // 设置按钮文字大小
            uiConfigBuilderClz.getMethod("setLogBtnTextSize", int.class).invoke(uiConfigBuilderObj, 18);
            // 设置按钮图片
            uiConfigBuilderClz.getMethod("setLogBtnImgPath", Drawable.class)
                    .invoke(uiConfigBuilderObj, activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "jiuli_sy_login_auth_bt_cus_e")));

            // 选中框默认未选中状态
            uiConfigBuilderClz.getMethod("setPrivacyState", boolean.class).invoke(uiConfigBuilderObj, false);
            // 设置选中框图片
            uiConfigBuilderClz.getMethod("setCheckedImgPath", Drawable.class)
                    .invoke(uiConfigBuilderObj, activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "jiuli_sy_login_check_cus")));
            // 设置未选中框图片
            uiConfigBuilderClz.getMethod("setUncheckedImgPath", Drawable.class)
                    .invoke(uiConfigBuilderObj, activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "jiuli_sy_login_uncheck_cus")));
            // 设置复选框长宽
            uiConfigBuilderClz.getMethod("setCheckBoxWH", int.class, int.class).invoke(uiConfigBuilderObj, 20, 20);
            // 协议x偏移
            uiConfigBuilderClz.getMethod("setPrivacyOffsetX", int.class).invoke(uiConfigBuilderObj, 10);
            // 复选框xy偏移
            uiConfigBuilderClz.getMethod("setcheckBoxOffsetXY", int.class, int.class).invoke(uiConfigBuilderObj, 0, 5);
            // 协议栏的y偏移
            uiConfigBuilderClz.getMethod("setPrivacyOffsetBottomY", int.class).invoke(uiConfigBuilderObj, 20);
            // 协议居左显示
            uiConfigBuilderClz.getMethod("setPrivacyOffsetGravityLeft", boolean.class).invoke(uiConfigBuilderObj, true);
            // 协议栏协议文字字体大小
            uiConfigBuilderClz.getMethod("setPrivacyTextSize", int.class).invoke(uiConfigBuilderObj, 12);
            // 运营商协议显示在最后
            uiConfigBuilderClz.getMethod("setOperatorPrivacyAtLast", boolean.class).invoke(uiConfigBuilderObj, true);
            uiConfigBuilderClz.getMethod("setPrivacySmhHidden", boolean.class).invoke(uiConfigBuilderObj, true);
            // 协议栏文字颜色
            uiConfigBuilderClz.getMethod("setAppPrivacyColor", int.class, int.class).invoke(uiConfigBuilderObj, Color.parseColor("#919095"), Color.parseColor("#628ECD"));
            // The agreement link comes from the manifest metadata key JL_UserAgreement, read
            // through AppMetaData; the next call reads JL_PrivacyPolicy the same way.
            uiConfigBuilderClz.getMethod("setAppPrivacyOne", String.class, String.class)
                    .invoke(uiConfigBuilderObj, "《用户协议》", AppMetaData.getMetaValue(activity, "JL_UserAgreement"));
            uiConfigBuilderClz.getMethod("setAppPrivacyTwo", String.class, String.class)
                    .invoke(uiConfigBuilderObj, "《隐私政策》", AppMetaData.getMetaValue(activity, "JL_PrivacyPolicy"));
            // setPrivacyText takes five strings, and the last two are passed empty.
            uiConfigBuilderClz.getMethod("setPrivacyText", String.class, String.class, String.class, String.class, String.class)
                    .invoke(uiConfigBuilderObj, "同意以下内容：一键登录APP", "、", "和", "", "");

            // Settings reach the manager only through this built object; builder calls made after
            // build would not be included.
            Object uiConfig = uiConfigBuilderClz.getMethod("build").invoke(uiConfigBuilderObj);
            Method setAuthThemeConfigMethod = oneKeyLoginManagerClz.getMethod("setAuthThemeConfig", uiConfigClz, uiConfigClz);
            // Only the first config slot is filled; the second argument is passed as null.
            setAuthThemeConfigMethod.invoke(oneKeyLoginManagerObj, uiConfig, null);
            Log.i(TAG, "setAuthThemeConfig: setAuthThemeConfig.....");
        } catch (Throwable throwable) {
            // Failures leave unchecked and are caught by login's Exception handler, which falls
            // back.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Lets checked throwables leave methods that do not declare them. T is inferred as
     * RuntimeException at each call, and the cast is erased, so the original throwable is thrown
     * unchanged. The RuntimeException return type exists only so callers can write "throw
     * sneakyThrow(e)" and satisfy flow analysis; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

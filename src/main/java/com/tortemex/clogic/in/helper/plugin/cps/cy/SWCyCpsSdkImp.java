/*
 * Forwards the host's CpsSdk callbacks to an optional external CPS SDK, reaching it only through
 * reflection so the host runs whether or not that SDK is on the classpath. The constructor
 * resolves the SDK class once and records the result in sdkPresent and cpsSdkClass. Each
 * forwarding method checks both, looks up a static method by name and invokes it with a null
 * receiver. Login, pay, order and role events build the SDK's bean objects through reflected
 * setters and pass a dynamic Proxy as the result listener; login, pay and order also queue an
 * AdReportTask describing the call. currentActivity, set in onCreate and onResume, supplies the
 * Activity for onActivityResult and onNewIntent.
 */
package com.tortemex.clogic.in.helper.plugin.cps.cy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.in.helper.plugin.cps.CpsSdk;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.event2.AdReportTask;
import com.tortemex.miaole.report3.ApiRequest;
import com.tortemex.miaole.report3.ResultPoster;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <pre>
 * 描述：创亿Cps SDK 实现，通过反射调用，避免硬编码依赖
 * </pre>
 */
public class SWCyCpsSdkImp implements CpsSdk {

    /**
     * Log text that login sends as a stage "0" AdReportTask when it is non-empty, then clears, so
     * each value is sent at most once.
     */
    private String pendingLoginLog;

    // 创亿 SDK 加载标志
    private boolean sdkPresent = false;

    // 加载创亿 SDK 的反射类
    private Class cpsSdkClass;

    /**
     * Last Activity passed to onCreate or onResume. onActivityResult and onNewIntent hand it to
     * the SDK because their own signatures carry no Activity, so it is null until one of those two
     * has run.
     */
    private Activity currentActivity;

    /**
     * Resolves the SDK class a single time. If loading throws, the exception is printed and
     * swallowed, sdkPresent stays false, and each forwarding method below returns early instead of
     * calling into the SDK.
     */
    public SWCyCpsSdkImp() {
        Log.d("SWCyCpsSdkImp", "SWCyCpsSdkImp: SWCyCpsSdkImp()");
        // 判断创亿 SDK 是否存在
        try {
            cpsSdkClass = Class.forName("com.cy.cpssdk.CyCpsSdk");
            sdkPresent = true;
            Log.d("SWCyCpsSdkImp", "SWCyCpsSdkImp: hadCpsSdk = true");
        } catch (Exception e) {
            e.printStackTrace();
            // 若不存在，不抛出异常，不影响sdk使用
        }
    }

    /**
     * 通用Activity生命周期回调分发
     */
    private void invokeLifecycle(String methodName, Activity activity) {
        // Shared lifecycle forwarder. It looks up a static method with this exact name that takes
        // one Activity. getDeclaredMethod only sees methods declared on that class itself, so a
        // missing or inherited method raises NoSuchMethodException, which is printed and ignored
        // like any other reflective failure.
        if (!sdkPresent) return;

        // The field is read into a local once, so the null check and the lookup use the same
        // value.
        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            Method method = cyCpsSdkClass.getDeclaredMethod(methodName, Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the presence check, so currentActivity is set even when the SDK is absent.
        currentActivity = activity;
        Log.d("SWCyCpsSdkImp", "onCreate: ");
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            // The SDK's creation hook is named activityCreate, not onCreate.
            Method method = cyCpsSdkClass.getDeclaredMethod("activityCreate", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and the lifecycle methods after it pass their own callback name to
     * invokeLifecycle, so the SDK must expose static methods with those exact names.
     */
    @Override
    public void onStart(Activity activity) {
        Log.d("SWCyCpsSdkImp", "onStart: ");
        // 调用创亿SDK的onStart
        invokeLifecycle("onStart", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("SWCyCpsSdkImp", "onRestart: ");
        // 调用创亿SDK的onRestart
        invokeLifecycle("onRestart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Refreshing currentActivity here means a later onActivityResult or onNewIntent goes to
        // the most recently resumed activity.
        currentActivity = activity;
        Log.d("SWCyCpsSdkImp", "onResume: ");
        // 调用创亿SDK的onResume
        invokeLifecycle("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("SWCyCpsSdkImp", "onPause: ");
        // 调用创亿SDK的onPause
        invokeLifecycle("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("SWCyCpsSdkImp", "onStop: ");
        // 调用创亿SDK的onStop
        invokeLifecycle("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("SWCyCpsSdkImp", "onDestroy: ");
        // 调用创亿SDK的onDestroy
        invokeLifecycle("onDestroy", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged and are not passed on to the SDK.
        Log.d("SWCyCpsSdkImp", "onRequestPermissionsResult: ");


    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back presses are only logged and are not passed on.
        Log.d("SWCyCpsSdkImp", "onBackPressed: ");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SWCyCpsSdkImp", "onActivityResult: ");
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            // The SDK method takes an Activity plus the three result values. The Activity comes
            // from currentActivity, not from the caller.
            Method method = cyCpsSdkClass.getDeclaredMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
            method.invoke(null, currentActivity, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("SWCyCpsSdkImp", "onNewIntent: ");
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            // Like onActivityResult, the Activity argument is currentActivity, so the intent is
            // tied to whichever activity was last created or resumed.
            Method method = cyCpsSdkClass.getDeclaredMethod("onNewIntent", Activity.class, Intent.class);
            method.invoke(null, currentActivity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApplicationCreate(Object application) {
        Log.d("SWCyCpsSdkImp", "Application onCreate: ");
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            Method method = cyCpsSdkClass.getDeclaredMethod("appCreate", Context.class);
            // The parameter is typed Object. Anything that is not an Application fails this cast
            // with ClassCastException, which the catch prints, and appCreate is then not called.
            method.invoke(null, ((Application) application).getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onApplicationAttachBaseContext(Object application, Context base) {
        Log.d("SWCyCpsSdkImp", "Application attachBaseContext: ");
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;
    }

    @Override
    public void init(Activity activity) {
        Log.d("SWCyCpsSdkImp", "init: ");
    }

    @Override
    public void login(final Activity activity) {
        // The pending log is sent before the presence check, so it goes out even when the SDK is
        // missing. Clearing it afterwards keeps a second login from sending it again.
        if (!TextUtils.isEmpty(pendingLoginLog)) {
            ApiClient.requestWithLoading(new AdReportTask(activity.getApplicationContext(), "cycps", "0", pendingLoginLog), null, false);
            pendingLoginLog = null;
        }
        Log.d("SWCyCpsSdkImp", "login: ");
        if (!sdkPresent) return;

        Class cyCpsSdkClass = this.cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        // The stored user id serves three purposes: the argument to loginLog, the uid in the
        // report text, and the key data of any failure ApiRequest.
        final String openId = PreferenceStore.loadUserId(activity.getApplicationContext());
        String adreportStage = "3";
        String adreportContent = String.format("创亿登录上报调用,uid=%s", openId);
        try {
            Log.d("SWCyCpsSdkImp", "login: userId = " + openId);
            // 反射生成回调拦截类

            Class callbackClass = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            // The listener interface is loaded by name and implemented with a dynamic Proxy
            // defined in this class's loader. The handler reads the SDK's result bean through
            // reflection as well, so this code never needs those types at compile time.
            Object callbackObj = Proxy.newProxyInstance(
                    SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Any interface call with exactly one argument is treated as the
                            // result callback, and that argument is read as an HttpResBean. Only
                            // code 0 counts as success; a failure here posts a "login"
                            // ApiRequest.
                            if (args.length == 1) {
                                Object httpResBean = args[0];
                                // 使用反射调用 httpResBean.getCode()
                                Class<?> httpResBeanClass = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                // invoke returns a boxed value, which the cast unboxes. A bean
                                // with code 0 only logs success. Any other code, say 1001, reads
                                // getMsg, logs it and posts a "login" ApiRequest.
                                int code = (int) httpResBeanClass.getMethod("getCode").invoke(httpResBean);
                                if (code == 0) {
                                    Log.d("SWCyCpsSdkImp", "login: 登录成功");
                                } else {
                                    String msg = (String) httpResBeanClass.getMethod("getMsg").invoke(httpResBean);
                                    Log.d("SWCyCpsSdkImp", "login: 登录失败，" + msg);
                                    ApiRequest apiEntity = new ApiRequest(activity, "login", openId);
                                    ResultPoster.post(apiEntity);
                                }
                            }
                            return null;
                        }
                    });
            // 通过反射调用 Sdk.loginLog
            Method method = cyCpsSdkClass.getDeclaredMethod("loginLog", String.class, callbackClass);
            // Calls the static loginLog(String, listener) with the user id and the proxy. Success
            // or failure then arrives through the handler above.
            method.invoke(null, openId, callbackObj);
        } catch (Exception e) {
            // Any failure from the class lookups through the invoke lands here. The stack trace
            // text and the failure request's JSON are appended to the report content, and the same
            // "login" ApiRequest the callback posts on an error code is posted now. The content
            // then goes out in the stage "3" AdReportTask after the try.
            String errorString = stackTraceToString(e);
            ApiRequest apiEntity = new ApiRequest(activity, "login", openId);
            adreportContent += ", Exception:" + errorString + ",reportToApi:" + apiEntity.toJsonString();
            ResultPoster.post(apiEntity);
        }
        // 上报插件调用日志
        ApiClient.requestWithLoading(new AdReportTask(activity.getApplicationContext(), "cycps", adreportStage, adreportContent), null, false);
    }

    @Override
    public void register(Activity activity) {
        Log.d("SWCyCpsSdkImp", "register: ");

    }


    @Override
    public void sendRoleCreateData(Activity activity, JiuLiRoleEntity roleEntity) {
        // roleEntity is dereferenced here, so a null entity throws before any reporting. The three
        // role methods differ only in the reportType string they pass.
        Log.d("SWCyCpsSdkImp", "sendRoleCreateData: " + roleEntity.toString());

        reportRoleLog("sendRoleCreateData", activity, roleEntity);
    }

    @Override
    public void sendRoleLoginData(Activity activity, JiuLiRoleEntity roleEntity) {
        Log.d("SWCyCpsSdkImp", "sendRoleLoginData: " + roleEntity.toString());

        reportRoleLog("sendRoleLoginData", activity, roleEntity);
    }

    @Override
    public void sendRoleLevelUpdateData(Activity activity, JiuLiRoleEntity roleEntity) {
        Log.d("SWCyCpsSdkImp", "sendRoleLevelUpdateData: " + roleEntity.toString());

        reportRoleLog("sendRoleLevelUpdateData", activity, roleEntity);
    }

    /**
     * 角色日志上报
     *
     * @param reportType
     * @param activity
     * @param roleEntity
     */
    private void reportRoleLog(String reportType, Activity activity, JiuLiRoleEntity roleEntity) {
        // Builds a game log bean through reflection, fills it from the role entity and the stored
        // user id, and sends it through the SDK's static gameLog. When the JL_CY_BL meta-data flag
        // is on, the bean's level and a per-role preference decide whether a create event is
        // added.
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        // 创建 CyCpsSdkGameLogBean 通过反射
        final String openId = PreferenceStore.loadUserId(activity.getApplicationContext());
        try {
            Class<?> cyRoleBeamCls = Class.forName("com.cy.cpssdk.bean.CyCpsSdkGameLogBean");
            Constructor constructor = cyRoleBeamCls.getConstructor();
            Object cyRoleBeam = constructor.newInstance();

            // Maps the caller's report type to the SDK's type code: create is 3, login is 2, level
            // update is 4. The three callers pass exactly these strings. Any other string logs and
            // returns before the SDK is called.
            int cyRoleType = 0;
            if (reportType.equals("sendRoleCreateData")) {
                cyRoleType = 3;
            } else if (reportType.equals("sendRoleLoginData")) {
                cyRoleType = 2;
            } else if (reportType.equals("sendRoleLevelUpdateData")) {
                cyRoleType = 4;
            } else {
                Log.d("SWCyCpsSdkImp", "角色接口: 没有当前的场景类型");
                return;
            }

            // 给 cyRole 对象赋值
            cyRoleBeamCls.getMethod("setPlayerId", String.class).invoke(cyRoleBeam, roleEntity.getRoleId());
            cyRoleBeamCls.getMethod("setPlayerName", String.class).invoke(cyRoleBeam, roleEntity.getRoleName());
            cyRoleBeamCls.getMethod("setServerId", String.class).invoke(cyRoleBeam, roleEntity.getServerId());
            cyRoleBeamCls.getMethod("setServerName", String.class).invoke(cyRoleBeam, roleEntity.getServerName());
            cyRoleBeamCls.getMethod("setVipLevel", String.class).invoke(cyRoleBeam, roleEntity.getVipLevel());
            cyRoleBeamCls.getMethod("setOpenId", String.class).invoke(cyRoleBeam, openId);

            int cyPower = 0;
            // An empty or null power becomes 0, and "1500" becomes 1500. Text such as "12k" throws
            // NumberFormatException into the outer catch, which abandons the whole report.
            String jlPower = roleEntity.getPower();
            if (TextUtils.isEmpty(jlPower)) {
                cyPower = 0;
            } else {
                cyPower = Integer.parseInt(jlPower);
            }
            cyRoleBeamCls.getMethod("setPower", int.class).invoke(cyRoleBeam, cyPower);
            // First and total amounts are always sent as 0 in role logs.
            cyRoleBeamCls.getMethod("setFirstAmount", int.class).invoke(cyRoleBeam, 0);
            cyRoleBeamCls.getMethod("setTotalAmount", int.class).invoke(cyRoleBeam, 0);
            long cyPlayerTime = 0;
            // Unlike power, the create time has its own catch. Unparseable text such as "abc"
            // leaves 0, and the report continues.
            try {
                String timeString = roleEntity.getRoleCreateTime();
                if (TextUtils.isEmpty(timeString)) {
                    cyPlayerTime = 0;
                } else {
                    cyPlayerTime = Long.parseLong(timeString);
                }
            } catch (Exception e) {
                // DO NOTHING
            }
            cyRoleBeamCls.getMethod("setPlayerTime", long.class).invoke(cyRoleBeam, cyPlayerTime);

            Class callbackClass = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            // Same proxy pattern as in login, but a failed role log only logs the message and
            // posts no ApiRequest.
            Object callbackObj = Proxy.newProxyInstance(
                    SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args.length == 1) {
                                Object httpResBean = args[0];
                                // 使用反射调用 httpResBean.getCode()
                                Class<?> httpResBeanClass = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                int code = (int) httpResBeanClass.getMethod("getCode").invoke(httpResBean);
                                if (code == 0) {
                                    Log.d("SWCyCpsSdkImp", reportType + ": 角色日志成功");
                                } else {
                                    String msg = (String) httpResBeanClass.getMethod("getMsg").invoke(httpResBean);
                                    Log.d("SWCyCpsSdkImp", reportType + ": 角色日志失败，" + msg);
                                }
                            }
                            return null;
                        }
                    });

            boolean isCyGBLType = false;
            // Only a meta-data value equal to "true", ignoring case, selects the level-aware
            // branch. Absent or other values use the plain report below.
            String jl_cy_bl = AppMetaData.getMetaValue(activity.getApplicationContext(), "JL_CY_BL");
            if ("true".equalsIgnoreCase(jl_cy_bl)) {
                isCyGBLType = true;
            }

            // 创亿
            if (isCyGBLType) {
                // Parsed like power: empty gives 0, and non-numeric text throws into the outer
                // catch. Only the bean's level field receives the raw string.
                int cy_level = 0;
                String roleLevelString = roleEntity.getRoleLevel();
                if (TextUtils.isEmpty(roleLevelString)) {
                    cy_level = 0;
                } else {
                    cy_level = Integer.parseInt(roleLevelString);
                }
                // 特殊处理：2 级且未记录创角时，先上报创角，再上报升级
                cyRoleBeamCls.getMethod("setLevel", String.class).invoke(cyRoleBeam, roleLevelString);

                // The role id is the preference key that marks whether a create event was already
                // sent for this role. Example: the flag is off and a level update arrives at level
                // "2". The bean is sent as type 3, the flag is saved, and then it is sent again as
                // type 4. A later level-2 event finds the flag set and takes the else branch.
                boolean isMemRoleCreated = PreferenceStore.loadBoolean(activity, roleEntity.getRoleId());
                if (cy_level == 2 && isMemRoleCreated == false) {
                    // The same bean object is sent twice, and its type is overwritten between the
                    // two gameLog calls.
                    cyRoleBeamCls.getMethod("setType", int.class).invoke(cyRoleBeam, 3);
                    //========= 调用sdk上报方法 =========
                    cyCpsSdkClass.getDeclaredMethod("gameLog", cyRoleBeamCls, callbackClass).invoke(null, cyRoleBeam, callbackObj);
                    Log.d("SWCyCpsSdkImp", "invokeRoleMethod: cyRoleBeam == " + cyRoleBeam.toString());
                    Log.d("SWCyCpsSdkImp", "invokeRoleMethod: 先调用创角...");
                    // The flag is saved as soon as the create call returns, before the listener
                    // reports the SDK's result, so a failed response still marks the role as
                    // created.
                    PreferenceStore.saveBoolean(activity, roleEntity.getRoleId(), true);

                    cyRoleBeamCls.getMethod("setType", int.class).invoke(cyRoleBeam, 4);
                    //========= 调用sdk上报方法 =========
                    cyCpsSdkClass.getDeclaredMethod("gameLog", cyRoleBeamCls, callbackClass).invoke(null, cyRoleBeam, callbackObj);
                    Log.d("SWCyCpsSdkImp", "invokeRoleMethod: cyRoleBeam == " + cyRoleBeam.toString());
                    Log.d("SWCyCpsSdkImp", "invokeRoleMethod: 再调用角色升级...");
                } else {
                    // In this mode a create request is never sent on its own. Create events come
                    // only from the level-2 path above, where a create call at level 2 for an
                    // unmarked role does send both events.
                    if (reportType.equals("sendRoleCreateData")) {
                        // 本方法为创角，避免调用两次创角，返回
                        return;
                    }
                    cyRoleBeamCls.getMethod("setType", int.class).invoke(cyRoleBeam, cyRoleType);
                    Log.d("SWCyCpsSdkImp", "invokeRoleMethod: cyRoleBeam == " + cyRoleBeam.toString());

                    //========= 调用sdk上报方法 =========
                    cyCpsSdkClass.getDeclaredMethod("gameLog", cyRoleBeamCls, callbackClass).invoke(null, cyRoleBeam, callbackObj);
                }
            } else {
                // 普通上报
                cyRoleBeamCls.getMethod("setLevel", String.class).invoke(cyRoleBeam, roleEntity.getRoleLevel());
                // The plain path sets the raw level string and the mapped type without parsing the
                // level, so a non-numeric level does not abort here.
                cyRoleBeamCls.getMethod("setType", int.class).invoke(cyRoleBeam, cyRoleType);
                //========= 调用sdk上报方法 =========
                cyCpsSdkClass.getDeclaredMethod("gameLog", cyRoleBeamCls, callbackClass).invoke(null, cyRoleBeam, callbackObj);
            }

        } catch (Exception e) {
            // Reflection and number-format failures are printed only. Role logs have no
            // server-side failure report.
            e.printStackTrace();
        }
    }


    @Override
    public void pay(Context context, final JiuLiPay jlPay, String orderId, String realPrice, String createTimeMills) {
        Log.d("SWCyCpsSdkImp", "pay: " + jlPay.toString());
        Log.d("SWCyCpsSdkImp", "pay: orderId = " + orderId);
        Log.d("SWCyCpsSdkImp", "pay: realPrice = " + realPrice);
        // The user id and report text are built before the presence checks. The early returns
        // below still skip the final AdReportTask, so nothing is reported when the SDK is absent.
        final String openId = PreferenceStore.loadUserId(context.getApplicationContext());

        String adreportStage = "2";
        String adreportContent = String.format("创亿支付上报调用,uid=%s, orderId=%s, realPrice=%s", openId, orderId, realPrice);
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            // 创建 CyCpsSdkPayLogBean 通过反射
            Class<?> cyRoleBeamCls = Class.forName("com.cy.cpssdk.bean.CyCpsSdkPayLogBean");
            Constructor constructor = cyRoleBeamCls.getConstructor();
            Object cyRoleBeam = constructor.newInstance();

            // 给支付日志对象赋值
            cyRoleBeamCls.getMethod("setOpenId", String.class).invoke(cyRoleBeam, openId);
            cyRoleBeamCls.getMethod("setGoodsName", String.class).invoke(cyRoleBeam, jlPay.getProductName());
            cyRoleBeamCls.getMethod("setGoodsId", String.class).invoke(cyRoleBeam, jlPay.getProductId());
            cyRoleBeamCls.getMethod("setPlayerId", String.class).invoke(cyRoleBeam, jlPay.getRoleId());
            cyRoleBeamCls.getMethod("setPlayerName", String.class).invoke(cyRoleBeam, jlPay.getRoleName());
            cyRoleBeamCls.getMethod("setServerId", String.class).invoke(cyRoleBeam, jlPay.getServerId());
            cyRoleBeamCls.getMethod("setServerName", String.class).invoke(cyRoleBeam, jlPay.getServerName());
            cyRoleBeamCls.getMethod("setLevel", String.class).invoke(cyRoleBeam, jlPay.getLevel());
            cyRoleBeamCls.getMethod("setVipLevel", String.class).invoke(cyRoleBeam, jlPay.getVip());
            cyRoleBeamCls.getMethod("setOrderId", String.class).invoke(cyRoleBeam, orderId);

            // The payment time defaults to the current time. A non-empty createTimeMills replaces
            // it, while unparseable text such as "abc" keeps the current time.
            long cyPaySuccessTime = System.currentTimeMillis();
            try {
                if (!TextUtils.isEmpty(createTimeMills)) {
                    cyPaySuccessTime = Long.parseLong(createTimeMills);
                }
            } catch (Exception e) {
                // DO NOTHING
            }
            cyRoleBeamCls.getMethod("setPaySuccessTime", long.class).invoke(cyRoleBeam, cyPaySuccessTime);

            String paychannelCY = jlPay.getChannel();
            // Substring matching on the channel: "alipay_h5" gives 2, "wxpay" gives 1, and an
            // empty or any other channel gives 3. Alipay is tested first, so a channel containing
            // both words gives 2.
            int cyPayType = 3;
            if (!TextUtils.isEmpty(paychannelCY)) {
                if (paychannelCY.contains("alipay")) {
                    cyPayType = 2;
                } else if (paychannelCY.contains("wxpay")) {
                    cyPayType = 1;
                } else {
                    cyPayType = 3; // 其他 都执行为 other
                }
            }

            cyRoleBeamCls.getMethod("setPayType", int.class).invoke(cyRoleBeam, cyPayType);

            // The price must be an integer string. "6" gives 6, while "6.00" throws
            // NumberFormatException, skips payLog and takes the catch's failure path.
            int cyAmount = 0;
            if (TextUtils.isEmpty(realPrice)) {
                cyAmount = 0;
            } else {
                cyAmount = Integer.parseInt(realPrice);
            }

            cyRoleBeamCls.getMethod("setAmount", int.class).invoke(cyRoleBeam, cyAmount);

            Class callbackClass = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            // A non-zero result code posts a "pay" ApiRequest carrying the order id, price, server
            // and role details, the same data the catch posts.
            Object callbackObj = Proxy.newProxyInstance(
                    SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args.length == 1) {
                                Object httpResBean = args[0];
                                // 使用反射调用 httpResBean.getCode()
                                Class<?> httpResBeanClass = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                int code = (int) httpResBeanClass.getMethod("getCode").invoke(httpResBean);
                                if (code == 0) {
                                    Log.d("SWCyCpsSdkImp", "pay: 充值成功");
                                } else {
                                    String msg = (String) httpResBeanClass.getMethod("getMsg").invoke(httpResBean);
                                    Log.d("SWCyCpsSdkImp", "pay: 充值失败，" + msg);
                                    ApiRequest apiEntity = new ApiRequest(context, "pay", openId, orderId, realPrice, jlPay.getServerId(), jlPay.getRoleId(), jlPay.getRoleName());

                                    ResultPoster.post(apiEntity);
                                }
                            }
                            return null;
                        }
                    });

            // 通过反射调用 Sdk.payLog
            Method method = cyCpsSdkClass.getMethod("payLog", cyRoleBeamCls, callbackClass);
            // Unlike login, this lookup uses getMethod, which finds public methods including
            // inherited ones.
            method.invoke(null, cyRoleBeam, callbackObj);
        } catch (Exception e) {
            // Exception path as in login. The trace and the request JSON are appended to the stage
            // "2" report content, and the pay ApiRequest is posted.
            String errorString = stackTraceToString(e);
            ApiRequest apiEntity = new ApiRequest(context, "pay", openId, orderId, realPrice, jlPay.getServerId(), jlPay.getRoleId(), jlPay.getRoleName());

            adreportContent += ", Exception:" + errorString + ",reportToApi:" + apiEntity.toJsonString();
            ResultPoster.post(apiEntity);
        }
        ApiClient.requestWithLoading(new AdReportTask(context.getApplicationContext(), "cycps", adreportStage, adreportContent), null, false);
    }

    @Override
    public void submitOrder(Context context, JiuLiPay jiuLiPay, final String orderId, final String realPrice, String extra) {
        // Fills the same pay log bean as pay, minus the payment time, and sends it through the
        // SDK's orderLog. The callback only logs, and the report stage is "4".
        Log.d("SWCyCpsSdkImp", "order: " + jiuLiPay.toString());
        Log.d("SWCyCpsSdkImp", "order: orderId = " + orderId);
        Log.d("SWCyCpsSdkImp", "order: realPrice = " + realPrice);
        final String openId = PreferenceStore.loadUserId(context.getApplicationContext());

        String pluginStage = "4";
        String adreportContent = String.format("创亿下单上报调用,uid=%s, orderId=%s, realPrice=%s", openId, orderId, realPrice);
        if (!sdkPresent) return;

        Class cyCpsSdkClass = cpsSdkClass;
        if (cyCpsSdkClass == null) return;

        try {
            // 创建 CyCpsSdkPayLogBean 通过反射
            Class<?> cyRoleBeamCls = Class.forName("com.cy.cpssdk.bean.CyCpsSdkPayLogBean");
            Constructor constructor = cyRoleBeamCls.getConstructor();
            Object cyRoleBeam = constructor.newInstance();

            // 给下单日志对象赋值
            cyRoleBeamCls.getMethod("setOpenId", String.class).invoke(cyRoleBeam, openId);
            cyRoleBeamCls.getMethod("setGoodsName", String.class).invoke(cyRoleBeam, jiuLiPay.getProductName());
            cyRoleBeamCls.getMethod("setGoodsId", String.class).invoke(cyRoleBeam, jiuLiPay.getProductId());
            cyRoleBeamCls.getMethod("setPlayerId", String.class).invoke(cyRoleBeam, jiuLiPay.getRoleId());
            cyRoleBeamCls.getMethod("setPlayerName", String.class).invoke(cyRoleBeam, jiuLiPay.getRoleName());
            cyRoleBeamCls.getMethod("setServerId", String.class).invoke(cyRoleBeam, jiuLiPay.getServerId());
            cyRoleBeamCls.getMethod("setServerName", String.class).invoke(cyRoleBeam, jiuLiPay.getServerName());
            cyRoleBeamCls.getMethod("setLevel", String.class).invoke(cyRoleBeam, jiuLiPay.getLevel());
            cyRoleBeamCls.getMethod("setVipLevel", String.class).invoke(cyRoleBeam, jiuLiPay.getVip());
            cyRoleBeamCls.getMethod("setOrderId", String.class).invoke(cyRoleBeam, orderId);

            String paychannelCY = jiuLiPay.getChannel();
            int cyPayType = 3;
            if (!TextUtils.isEmpty(paychannelCY)) {
                if (paychannelCY.contains("alipay")) {
                    cyPayType = 2;
                } else if (paychannelCY.contains("wxpay")) {
                    cyPayType = 1;
                } else {
                    cyPayType = 3; // 其他 都执行为 other
                }
            }

            cyRoleBeamCls.getMethod("setPayType", int.class).invoke(cyRoleBeam, cyPayType);

            // Same integer parse as pay. A decimal price throws, and orderLog is then not called.
            int cyAmount = 0;
            if (TextUtils.isEmpty(realPrice)) {
                cyAmount = 0;
            } else {
                cyAmount = Integer.parseInt(realPrice);
            }

            cyRoleBeamCls.getMethod("setAmount", int.class).invoke(cyRoleBeam, cyAmount);

            Class callbackClass = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            Object callbackObj = Proxy.newProxyInstance(
                    SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args.length == 1) {
                                Object httpResBean = args[0];
                                // 使用反射调用 httpResBean.getCode()
                                Class<?> httpResBeanClass = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                int code = (int) httpResBeanClass.getMethod("getCode").invoke(httpResBean);
                                if (code == 0) {
                                    Log.d("SWCyCpsSdkImp", "order: 下单成功");
                                } else {
                                    String msg = (String) httpResBeanClass.getMethod("getMsg").invoke(httpResBean);
                                    Log.d("SWCyCpsSdkImp", "order: 下单失败，" + msg);
                                }
                            }
                            return null;
                        }
                    });

            // 通过反射调用 Sdk.orderLog
            Method method = cyCpsSdkClass.getMethod("orderLog", cyRoleBeamCls, callbackClass);
            // An exception anywhere in the try skips orderLog without printing or posting. The
            // stage "4" report below still goes out with the unchanged content.
            method.invoke(null, cyRoleBeam, callbackObj);
        } catch (Exception e) {
        }
        ApiClient.requestWithLoading(new AdReportTask(context.getApplicationContext(), "cycps", pluginStage, adreportContent), null, false);
    }

    /**
     * Renders an exception's stack trace to a String by printing it into a StringWriter through a
     * PrintWriter. login and pay embed the result in their report text.
     */
    public static String stackTraceToString(Exception e) {
        StringWriter writer = null;
        PrintWriter pw = null;
        try {
            writer = new StringWriter();
            pw = new PrintWriter(writer);
            e.printStackTrace(pw);
            pw.flush();
            writer.flush();
            // The text is returned from inside the try. The finally block still runs afterwards
            // and closes both writers.
            String stackTrace = writer.toString();
            return stackTrace;
        } catch (Exception ex) {

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            if (pw != null) {
                pw.close();
            }

        }
        // Reached only if something inside the try throws, so callers always get a non-null
        // String.
        return "printStackTrace()转换错误";
    }

}

/*
 * Drives the Gism SDK only through reflection, so the class compiles and runs without it, and
 * reflective lookup or invocation failures are printed, not rethrown. init builds a GismConfig
 * through its builder, starts GismSDK and asks it for the OAID through a callback proxy that
 * stores the value. activateApp appends the launch call to logText, and the first reportLaunch or
 * registerEvent sends that text with any OAID as the activation report. registerEvent and payEvent
 * build Gism events and each also sends its own AdReportTask. init must receive an Application
 * first, since the report paths dereference the application field.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.event2.AdReportTask;
import com.tortemex.miaole.util.AppMetaData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Description: 集成UC广告SDK
 * 通过反射避免在没有引入UC广告SDK的项目中编译不通过
 */
public class SWUCActionSDKReflect implements MarketAdActionSdk {
    /**
     * Set only by init; reportActivation, registerEvent and payEvent take their context from it.
     */
    private Application application;
    /**
     * Holds the init text plus the onLaunchApp line from activateApp; it is sent once by
     * reportActivation, so lines appended after that report are not sent.
     */
    private String logText = "";
    /**
     * Guards the one-time activation report shared by reportLaunch and registerEvent.
     */
    private boolean initialized = false;
    /**
     * Holds the string passed to the OAID callback proxy; stays empty until that call happens.
     */
    private String oaid = "";

    /**
     * Permission results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void init(Object application) {
        Log.i("SWUCActionSDKReflect", "init: call");
        // A non-Application argument, including null, makes init do nothing and leaves application
        // null.
        if (application instanceof Application) {
            this.application = (Application) application;
            String ucAdAppId = AppMetaData.getUcAdAppId(this.application.getApplicationContext());
            String ucAdAppName = AppMetaData.getUcAdAppName(this.application.getApplicationContext());
            // The ad id read here is passed below as the app channel.
            String okAdId = AppMetaData.getAdId(this.application.getApplicationContext());
            try {
                Class<?> gismConfigClass = Class.forName("com.gism.sdk.GismConfig");
                // newBuilder(application) returns a builder; appID, appName and appChannel are
                // invoked on that same builder with their return values ignored, then build yields
                // the config for GismSDK.init, and getDeclaredMethod finds only methods declared
                // on the builder's own runtime class, not inherited ones.
                Method newBuilderMethod = gismConfigClass.getDeclaredMethod("newBuilder", Application.class);
                Object gismConfigBuilder = newBuilderMethod.invoke(null, this.application);
                Method appIDMethod = gismConfigBuilder.getClass().getDeclaredMethod("appID", String.class);
                appIDMethod.invoke(gismConfigBuilder, ucAdAppId);
                Method appNameMethod = gismConfigBuilder.getClass().getDeclaredMethod("appName", String.class);
                appNameMethod.invoke(gismConfigBuilder, ucAdAppName);
                Method appChannel = gismConfigBuilder.getClass().getDeclaredMethod("appChannel", String.class);
                appChannel.invoke(gismConfigBuilder, okAdId);
                Method buildMethod = gismConfigBuilder.getClass().getDeclaredMethod("build");
                Object gismSdkConfig = buildMethod.invoke(gismConfigBuilder);

                Class<?> gismSdkClass = Class.forName("com.gism.sdk.GismSDK");
                Method initMethod = gismSdkClass.getDeclaredMethod("init", gismConfigClass);
                initMethod.invoke(null, gismSdkConfig);

                // The callback interface is implemented with a dynamic proxy handed to
                // GismSDK.getOaid; a one-argument call on it stores that argument, cast to String,
                // in oaid.
                Class<?> onOaidGetCallbackClass = Class.forName("com.gism.sdk.callback.onOaidGetCallback");
                Object getCallback = Proxy.newProxyInstance(SWUCActionSDKReflect.class.getClassLoader(), new Class[]{onOaidGetCallbackClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Calls with any other argument count are ignored, and null is returned
                        // for every call.
                        if (args.length == 1) {
                            oaid = (String) args[0];
                            if (TextUtils.isEmpty(oaid)) {
                                Log.i("SWUCActionSDKReflect", "invoke: currentOaidValue is empty");
                            } else {
                                Log.i("SWUCActionSDKReflect", "invoke: currentOaidValue = " + oaid);
                            }
                        }
                        return null;
                    }
                });
                Method getOaidMethod = gismSdkClass.getDeclaredMethod("getOaid", onOaidGetCallbackClass);
                getOaidMethod.invoke(null, getCallback);

                // Written last, so logText stays unchanged if any step above failed.
                logText = String.format("GismSDK.init(GismConfig.newBuilder(application).appID(ucAdAppId=%s).appName(ucAdAppName=%s).appChannel(okAdId=%s).build());"
                        , ucAdAppId, ucAdAppName, okAdId);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // A missing class and a missing method share this handler; every handler here only
                // prints, so init returns normally.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The synchronized check-and-set of initialized lets concurrent callers send at most one
     * report, and the flag stays set even if sending throws.
     */
    private synchronized void reportActivation() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The OAID is appended only if the callback has already delivered one, e.g. "A" with oaid
        // "x" becomes "A, ucOaid=x"; the report goes under "uc" with code "0".
        if (!TextUtils.isEmpty(oaid)) {
            logText = String.format("%s, ucOaid=%s", logText, oaid);
        }
        AdReportTask reportTastTask = new AdReportTask(
                application.getApplicationContext(),
                "uc",
                "0",
                logText);
        ApiClient.requestWithLoading(reportTastTask, null, false);
    }

    @Override
    public void reportLaunch(Activity activity) {
        // Only triggers the one-time activation report.
        reportActivation();
    }

    @Override
    public void registerEvent(Activity activity) {
        // Activation is sent before the register event, so the first registration also sends the
        // activation report when reportLaunch has not run.
        reportActivation();
        try {
            Log.i("SWUCActionSDKReflect", "registerEvent:GismSDK onEvent onRegisterEvent ");
            Class<?> gismSdkClass = Class.forName("com.gism.sdk.GismSDK");
            Class<?> gismEventBuilderClass = Class.forName("com.gism.sdk.GismEventBuilder");
            // The event starts from GismEventBuilder.onRegisterEvent(); its setters are found with
            // getMethod, which also sees public inherited methods, and build yields the event
            // passed to GismSDK.onEvent as an IGismEvent.
            Method builderMethodOfLogin = gismEventBuilderClass.getDeclaredMethod("onRegisterEvent");
            Object gismEventBuilder = builderMethodOfLogin.invoke(null);
            Method gismRegisterSuccessMethod = gismEventBuilder.getClass().getMethod("isRegisterSuccess", boolean.class);
            gismRegisterSuccessMethod.invoke(gismEventBuilder, true);
            Method gismRegisterTypeMethod = gismEventBuilder.getClass().getMethod("registerType", String.class);
            gismRegisterTypeMethod.invoke(gismEventBuilder, "register");
            Method gismBuild = gismEventBuilder.getClass().getMethod("build");
            Object gismEvent = gismBuild.invoke(gismEventBuilder);

            Class<?> gismEventClass = Class.forName("com.gism.sdk.event.IGismEvent");
            Method onEvent = gismSdkClass.getDeclaredMethod("onEvent", gismEventClass);
            onEvent.invoke(null, gismEvent);
            // Code "1" is sent only after GismSDK.onEvent returned, so a failed SDK call sends no
            // report.
            AdReportTask reportTastTask = new AdReportTask(
                    application.getApplicationContext(),
                    "uc",
                    "1",
                    "GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(\"register\").build());");
            ApiClient.requestWithLoading(reportTastTask, null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Calls GismSDK.onExitApp with no arguments; the activity is not used.
            Class<?> gismSdkClass = Class.forName("com.gism.sdk.GismSDK");
            Method onExitAppMethod = gismSdkClass.getDeclaredMethod("onExitApp");
            onExitAppMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Only logs; nothing is forwarded to GismSDK, and onResume below does the same.
        Log.i("SWUCActionSDKReflect", "onPause: call");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("SWUCActionSDKReflect", "onResume: call");
    }

    @Override
    public void activateApp(Activity activity) {
        try {
            Log.i("SWUCActionSDKReflect", "activateApp: call");
            // Calls GismSDK.onLaunchApp and appends the call to logText on a new line, which is
            // sent only if this runs before the first reportLaunch or registerEvent.
            Class<?> gismSdkClass = Class.forName("com.gism.sdk.GismSDK");
            Method onLaunchAppMethod = gismSdkClass.getDeclaredMethod("onLaunchApp");
            onLaunchAppMethod.invoke(null);
            logText = String.format("%s\nGismSDK.onLaunchApp();", logText);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startApp(Activity activity) {
        // Only logs; nothing is forwarded to GismSDK.
        Log.i("SWUCActionSDKReflect", "startApp: call");
    }

    @Override
    public void payEvent(String price) {
        try {
            Log.i("SWUCActionSDKReflect", "payEvent: " + "GismSDK onEvent onPayEvent , price -> " + price);
            int value;
            // The amount is parsed as a whole number: "12" gives 12, while null, "", "12.5" or
            // "abc" fall back to 0.
            try {
                if (!TextUtils.isEmpty(price)) {
                    value = Integer.parseInt(price);
                } else {
                    value = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                value = 0;
            }
            // The Application itself is passed as the context, the same lookup init used for the
            // app channel, and the result becomes the pay channel name.
            String okAdId = AppMetaData.getAdId(application);
            Class<?> gismSdkClass = Class.forName("com.gism.sdk.GismSDK");
            Class<?> gismEventClass = Class.forName("com.gism.sdk.event.IGismEvent");
            Class<?> gismEventBuilderClass = Class.forName("com.gism.sdk.GismEventBuilder");
            Method builderMethodOfPurchase = gismEventBuilderClass.getDeclaredMethod("onPayEvent");
            Object gismEventBuilder = builderMethodOfPurchase.invoke(null);
            Method gismPurchaseSuccessMethod = gismEventBuilder.getClass().getMethod("isPaySuccess", boolean.class);
            gismPurchaseSuccessMethod.invoke(gismEventBuilder, true);
            Method gismPayAmount = gismEventBuilder.getClass().getMethod("payAmount", float.class);
            // payAmount takes a float, so the int goes through its decimal string, e.g. 12 becomes
            // "12" and then 12.0f.
            gismPayAmount.invoke(gismEventBuilder, Float.parseFloat(String.valueOf(value)));
            Method gismPayChannelName = gismEventBuilder.getClass().getMethod("payChannelName", String.class);
            gismPayChannelName.invoke(gismEventBuilder, okAdId);
            Method gismBuild = gismEventBuilder.getClass().getMethod("build");
            Object gismEvent = gismBuild.invoke(gismEventBuilder);

            Method onEvent = gismSdkClass.getDeclaredMethod("onEvent", gismEventClass);
            onEvent.invoke(null, gismEvent);
            // A local logText shadows the field, so only this purchase text is sent, with code
            // "2", and the activation text is left as it was.
            String logText = String.format("GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(value=%s)" +
                    ".payChannelName(okAdId=%s).build());", value, okAdId);
            AdReportTask reportTastTask = new AdReportTask(
                    application.getApplicationContext(),
                    "uc",
                    "2",
                    logText);
            ApiClient.requestWithLoading(reportTastTask, null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserUniqueId(String userId) {
        // Only logs; the user id is not passed to GismSDK.
        Log.i("SWUCActionSDKReflect", "setUserUniqueID: call");
    }
}

/*
 * Drives the AppLog SDK only through reflection, so the class compiles and runs whether or not
 * those classes are on the classpath, and reflective lookup or invocation failures are printed,
 * not rethrown. init builds an InitConfig, starts AppLog and registers a proxy observer that
 * stores the OAID it is handed. activateApp and startApp send events and append their calls to
 * logText. The first reportLaunch or registerEvent then sends logText, plus any OAID, as one
 * activation report. payEvent and registerEvent forward events to GameReportHelper and each also
 * sends its own AdReportTask, while pause and resume are passed on to AppLog.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.event2.AdReportTask;
import com.tortemex.miaole.util.AppMetaData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Description: 集成穿山甲-ActionSDK
 */
public class SWTouTiaoActionSDKReflect implements MarketAdActionSdk {

    /**
     * Starts as JiuLiApplication.context and is replaced in init by the Application's context;
     * reportActivation and payEvent build their reports with it, so they use the starting value if
     * init never received an Application.
     */
    private Context context = JiuLiApplication.context;
    private Application application;
    /**
     * Text of the SDK calls made so far: init overwrites it, activateApp and startApp append a
     * line each, and reportActivation adds the OAID and sends it, so anything appended after that
     * first report is never sent.
     */
    private String logText = "";
    /**
     * Set when the activation report goes out, so reportLaunch and registerEvent together send it
     * at most once per instance.
     */
    private boolean initialized = false;
    /**
     * Written by the observer proxy whenever AppLog calls it; if that has not happened before
     * reportActivation runs, the report carries no OAID.
     */
    private String oaid = "";

    @Override
    public void init(Object application) {
        Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect init: ......");
        // Anything that is not an Application, including null, makes init do nothing, leaving
        // context at its starting value and logText empty.
        if (application instanceof Application) {
            this.application = (Application) application;
            if (this.application != null) {
                context = this.application.getApplicationContext();
            }
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect init is called");
            try {
                Class<?> initConfigClass = Class.forName("com.bytedance.applog.InitConfig");
                String adId = AppMetaData.getAdId(context);
                
                // The channel joins the platform value and the ad id with an underscore, e.g.
                // platform "p" and ad id "42" give "p_42".
                String channel = String.format("%s_%s", AppMetaData.getPlatform(context), adId);
                String biddingTtAppId = AppMetaData.getTouTiaoAppId(context);
                Log.i("SWTouTiaoActionSDK", String.format("toutiao_appId = %s ，toutiao_channel = %s", biddingTtAppId, channel));
    
                // InitConfig is built through its (String, String) constructor with the app id
                // first and the channel second; its setters are looked up with getMethod, which
                // also finds public inherited methods.
                Constructor<?> initConfigCons = initConfigClass.getConstructor(String.class, String.class);
                Object tvInitConfig = initConfigCons.newInstance(biddingTtAppId, channel);
    
                Class<?> initConfigCls = tvInitConfig.getClass();
                // Fixed settings follow: URI config 0, play, auto-track and logging on, and IMEI,
                // MAC and Android ID collection off.
                Method setUriConfig = initConfigCls.getMethod("setUriConfig", int.class);
                setUriConfig.invoke(tvInitConfig, 0);
                Method setEnablePlay = initConfigCls.getMethod("setEnablePlay", boolean.class);
                setEnablePlay.invoke(tvInitConfig, true);
    
                Method setImeiEnable = initConfigCls.getMethod("setImeiEnable", boolean.class);
                setImeiEnable.invoke(tvInitConfig, false);
                Method setAutoTrackEnabled = initConfigCls.getMethod("setAutoTrackEnabled", boolean.class);
                setAutoTrackEnabled.invoke(tvInitConfig, true);
                Method setLogEnable = initConfigCls.getMethod("setLogEnable", boolean.class);
                setLogEnable.invoke(tvInitConfig, true);
                Method setMacEnale = initConfigCls.getMethod("setMacEnable", boolean.class);
                setMacEnale.invoke(tvInitConfig, false);
                Method setAndroidIdEnabled = initConfigCls.getMethod("setAndroidIdEnabled", boolean.class);
                setAndroidIdEnabled.invoke(tvInitConfig, false);
    
                Class<?> appLogCls = Class.forName("com.bytedance.applog.AppLog");
                // A null receiver makes these static calls; encryption and compression is switched
                // on before AppLog.init receives the context and the configured InitConfig.
                Method encryptAndCompress = appLogCls.getDeclaredMethod("setEncryptAndCompress", boolean.class);
                encryptAndCompress.invoke(null, true);
                Method init = appLogCls.getDeclaredMethod("init", Context.class, initConfigClass);
                init.invoke(null, context, tvInitConfig);
    
                // The observer interface cannot be named at compile time, so a dynamic proxy
                // implements it and every call on the proxy lands in invoke below.
                Class<?> iOaidObserverClass = Class.forName("com.bytedance.applog.IOaidObserver");
                Object iOaidObserver = Proxy.newProxyInstance(SWTouTiaoActionSDKReflect.class.getClassLoader(), new Class[]{iOaidObserverClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only a call with exactly one argument is treated as an OAID delivery:
                        // the public field id of that argument is read by reflection and stored in
                        // oaid, and null is returned for every call.
                        if (args.length == 1) {
                            Object oaidEntity = args[0];
                            oaidEntity.getClass().getField("id").setAccessible(true);
                            oaid = (String) oaidEntity.getClass().getField("id").get(oaidEntity);
                            if (TextUtils.isEmpty(oaid)) {
                                Log.i("SWTouTiaoActionSDK", "invoke: currentOaidValue is empty");
                            } else {
                                Log.i("SWTouTiaoActionSDK", "invoke: currentOaidValue = " + oaid);
                            }
                        }
                        return null;
                    }
                });
    
                // setOaidObserver is invoked on a fresh AppLog object made by its no-argument
                // constructor rather than with a null receiver.
                Method setOaidObserver = appLogCls.getDeclaredMethod("setOaidObserver", iOaidObserverClass);
                Object object = appLogCls.newInstance();
                setOaidObserver.invoke(object, iOaidObserver);
                
                // Assigned only after every reflective step above succeeded, so a failure anywhere
                // leaves logText as it was.
                logText = String.format("AppLog.init(" +
                        "context, " +
                        "config=InitConfig(appId=%s, " +
                        "channel=%s));",
                        biddingTtAppId,
                        channel);
            } catch (ClassNotFoundException e) {
                // A missing AppLog class lands here and is also logged; this and the other
                // handlers only print, so init returns normally.
                e.printStackTrace();
                Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect there is no com.bytedance.applog.InitConfig exist");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * synchronized makes the initialized check-and-set atomic across threads, and the flag is set
     * before the task is built, so later callers return at once even if sending this report
     * throws.
     */
    private synchronized void reportActivation() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The OAID is appended only if the observer has already delivered one, e.g. logText "A"
        // with oaid "x" becomes "A, ttOaid=x".
        if (!TextUtils.isEmpty(oaid)) {
            logText = String.format("%s, ttOaid=%s", logText, oaid);
        }
        // Code "0" is the one used for activation; registerEvent sends "1" and payEvent "2", all
        // under "jrtt".
        AdReportTask reportTastTask = new AdReportTask(
                context,
                "jrtt",
                "0",
                logText);
        ApiClient.requestWithLoading(reportTastTask, null, false);
    }

    @Override
    public void activateApp(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect activateApp is called");
            // Sends the active_app event through AppLog.onEventV3 and, only if that call succeeds,
            // records it on a new line of logText for the activation report.
            Class<?> cls = Class.forName("com.bytedance.applog.AppLog");
            Method onEventV3 = cls.getDeclaredMethod("onEventV3", String.class);
            onEventV3.invoke(null, "active_app");
            logText = String.format("%s\nAppLog.onEventV3(\"active_app\");", logText);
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
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect startApp is called");
            // Works as activateApp with the startApp event name; its log line reaches the server
            // only if this runs before the first reportLaunch or registerEvent.
            Class<?> appLogCls = Class.forName("com.bytedance.applog.AppLog");
            Method onEventV3 = appLogCls.getDeclaredMethod("onEventV3", String.class);
            onEventV3.invoke(null, "startApp");
            logText = String.format("%s\nAppLog.onEventV3(\"startApp\");", logText);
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
    public void payEvent(String price) {
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect payEvent is called");
            int value;
            // The amount is parsed as a whole number: "12" gives 12, while null, "", "12.5" or
            // "abc" give 0, so a bad amount is still reported, as 0.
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
            Class<?> gameReportHelperClass = Class.forName("com.bytedance.applog.game.GameReportHelper");
            // onEventPurchase is looked up with eight parameters; apart from the parsed amount,
            // passed last, every argument is fixed.
            Method onEventPurchase = gameReportHelperClass.getDeclaredMethod("onEventPurchase", String.class, String.class, String.class, int.class, String.class, String.class, boolean.class, int.class);
            onEventPurchase.invoke(null, "", "", "", 1, "", "¥", true, value);
            // A local logText shadows the field, so the purchase text is sent on its own with code
            // "2" and the activation text is untouched; nothing is sent if the SDK call above
            // failed.
            String logText = String.format("GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, value=%s);", value);
            AdReportTask reportTastTask = new AdReportTask(
                    context,
                    "jrtt",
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
        try {
            Log.i("SWTouTiaoActionSDK", "setUserUniqueID is called");
            // userId is passed to AppLog.setUserUniqueID unchanged, with no check for null or
            // empty.
            Class<?> appLogCls = Class.forName("com.bytedance.applog.AppLog");
            Method setUserUniqueID = appLogCls.getDeclaredMethod("setUserUniqueID", String.class);
            setUserUniqueID.invoke(null, userId);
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

    /**
     * Permission results are ignored by this wrapper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Only triggers the one-time activation report; no AppLog event is sent here.
     */
    @Override
    public void reportLaunch(Activity activity) {
        reportActivation();
    }

    @Override
    public void registerEvent(Activity activity) {
        // Activation goes out first, so a registration before any reportLaunch still sends the
        // init text; the register event itself is attempted on each call, including repeats.
        reportActivation();
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect registerEvent is called");
            Class<?> gameReportHelperClass = Class.forName("com.bytedance.applog.game.GameReportHelper");
            Method onEventRegister = gameReportHelperClass.getDeclaredMethod("onEventRegister", String.class, boolean.class);
            // The register event gets a fixed "sampleco" and true; the report that follows uses
            // code "1" and the activity's application context rather than the context field.
            onEventRegister.invoke(null, "sampleco", true);
            AdReportTask reportTastTask = new AdReportTask(
                    activity.getApplicationContext(),
                    "jrtt",
                    "1",
                    "GameReportHelper.onEventRegister(\"sampleco\", true)");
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

    /**
     * Nothing is forwarded to AppLog on destroy.
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "onPause is called");
            Class<?> appLogCls = Class.forName("com.bytedance.applog.AppLog");
            // The activity itself is passed as the Context argument of AppLog.onPause; onResume
            // below does the same with AppLog.onResume.
            Method onPause = appLogCls.getDeclaredMethod("onPause", Context.class);
            onPause.invoke(null, activity);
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
    public void onResume(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "onResume is called");
            Class<?> appLogCls = Class.forName("com.bytedance.applog.AppLog");
            Method onResume = appLogCls.getDeclaredMethod("onResume", Context.class);
            onResume.invoke(null, activity);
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

}

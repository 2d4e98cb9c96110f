/*
 * Application subclass that publishes the base context to several static holders and sets up
 * optional channel integrations based on manifest metadata. attachBaseContext stores the context,
 * starts SdkBootstrap unless the platform is "aiwa", and registers a deferred CPS attach step.
 * onCreate initialises logging and the database, creates the shared SdkDispatcher, and picks an ad
 * action SDK wrapper from the configured SDK name. Most integration steps are not run here but
 * handed to SessionManager as Runnables, so when they run is decided by SessionManager.
 */
package com.tortemex.clogic.out;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.in.SdkBootstrap;
import com.tortemex.clogic.in.SdkDispatcher;
import com.tortemex.clogic.in.helper.marketad.MarketAdActionSdk;
import com.tortemex.clogic.in.helper.marketad.SWBaiDuActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWGDTActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWKuaiShouActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWTouTiaoActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWUCActionSDKReflect;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.clogic.in.helper.plugin.mdid.DeviceIdentifierHelper;
import com.tortemex.clogic.in.helper.room.JiuLiDbManager;
import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.SessionManager;
import com.kzsggame.MyApplication;

public class JiuLiApplication extends MyApplication {

    /**
     * Holds the base context from attachBaseContext; it is null until that method has run.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * Created once in onCreate with the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static SdkDispatcher sdkDispatcher;

   /**
    * Stays null when the metadata names no SDK or a name not matched in onCreate.
    */
   @SuppressLint("StaticFieldLeak")
    public static MarketAdActionSdk commonAdApi;

    /**
     * Reached directly for the Baidu SDK and through the callback Runnable for TouTiao, KuaiShou
     * and UC; never for GDT. Every caller has already checked that commonAdApi is non-null.
     */
    private  void channelInit() {
        Log.i("jiuli-test", "JiuLiApplication channelInit");
        this.commonAdApi.init(this);
    }

    /**
     * Only invoked from the Runnable registered in attachBaseContext, which captures the base
     * context passed there.
     */
    private void cpsAttachBaseContext(Context base) {
        CpsPlugin.getInstance().attachBaseContext(this, base);
    }

    private void cpsOnCreate() {
        CpsPlugin.getInstance().onCreate(this);
    }

    /**
     * Scans the running processes for the current pid and returns that entry's name. It returns
     * null when no entry matches or when any exception is thrown, including one caused by a null
     * process list; if several entries match, the last one wins.
     */
    public static String getProcessName(Context context) {
        AppLogger.logDebug("开始获取进程数据");
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                AppLogger.logDebug("开始获取进程数据111111111111");
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is installed before anything reads it.
        super.attachBaseContext(base);
        // The same base context goes into three static holders, so code reading any of them sees
        // it before onCreate.
        context = base;
        JiuLiAppDelegate.context = base;
        GlobalState.appContext = base;
        // Calling equals on the literal keeps a null platform value from throwing; a null or any
        // other platform starts the bootstrap.
        if(!"aiwa".equals(AppMetaData.getPlatform(base))){
            SdkBootstrap.start();
        }
        // The CPS attach step is registered only when the "JL_CPS_SDK" metadata is non-empty;
        // onCreate checks the same key for the matching onCreate step.
        String cpsChannelId = AppMetaData.getMetaValue(base, "JL_CPS_SDK");
        if (!TextUtils.isEmpty(cpsChannelId)) {
            SessionManager.getInstance().setCpsAttachBaseContextRunnable(new Runnable() {
                @Override
                public void run() {
                    cpsAttachBaseContext(base);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.initLogSwitch(this);
        JiuLiDbManager.getInstance().init(this);

        // Uses the application context, so the dispatcher does not hold on to a shorter-lived
        // context.
        sdkDispatcher = new SdkDispatcher(getApplicationContext());
        String platform = AppMetaData.getPlatform(getApplicationContext());
        // Device identifier registration happens only on the "lion" and "xiansheng" platforms,
        // through SessionManager.setPrivateRunnable.
        if("lion".equals(platform)||"xiansheng".equals(platform)){
            SessionManager.getInstance().setPrivateRunnable(new Runnable() {
                @Override
                public void run() {
                    DeviceIdentifierHelper.registerApplication(JiuLiApplication.this);
                }
            });
        }

        // Only exact names are mapped; for example "SWGDTActionSDK" creates the GDT wrapper, while
        // an unknown name leaves commonAdApi null and skips init.
        String channelSdkName = AppMetaData.getAdSdkName(this);
        if(!TextUtils.isEmpty(channelSdkName)){
            if("SWTouTiaoActionSDK".equals(channelSdkName)){
                commonAdApi = new SWTouTiaoActionSDKReflect();
            } else if ("SWKuaiShouActionSDK".equals(channelSdkName)) {
                commonAdApi = new SWKuaiShouActionSDKReflect();
            }else  if ("SWGDTActionSDK".equals(channelSdkName)) {
                commonAdApi = new SWGDTActionSDKReflect();
            }else  if ("SWUCActionSDK".equals(channelSdkName)) {
                commonAdApi = new SWUCActionSDKReflect();
            }else  if ("SWBaiDuActionSDK".equals(channelSdkName)) {
                commonAdApi = new SWBaiDuActionSDKReflect();
            }
            if(commonAdApi != null){
                // The GDT wrapper is created but never initialised here. Baidu is initialised at
                // once, and the other three wait for SessionManager's callback.
                if(!"SWGDTActionSDK".equals(channelSdkName)){
                    if("SWBaiDuActionSDK".equals(channelSdkName)){
                        channelInit();
                    }else{
                        SessionManager.getInstance().setCallbackRunnable(new Runnable() {
                            @Override
                            public void run() {
                                channelInit();
                            }
                        });
                    }
                }
            }
        }

        // Same key as in attachBaseContext, read again through the application context, so both
        // CPS steps are registered together or not at all.
        String cpsChannelId = AppMetaData.getMetaValue(getApplicationContext(), "JL_CPS_SDK");
        if (!TextUtils.isEmpty(cpsChannelId)) {
            SessionManager.getInstance().setCpsOnCreateRunnable(new Runnable() {
                @Override
                public void run() {
                    cpsOnCreate();
                }
            });

        }

    }
}

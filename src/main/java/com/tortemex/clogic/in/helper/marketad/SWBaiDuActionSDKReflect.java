/*
 * Forwards app lifecycle and conversion events to an external ad-action SDK through reflection, so
 * the SDK class is looked up by name on each call and a missing class or method only prints a
 * stack trace. init must run first with an Application: it configures the SDK and records a
 * description in initLog. The first reportLaunch or registerEvent then sends that description to
 * the server once through ensureInit, and the register and purchase events each send their own
 * report. startApp stores the Activity that payEvent reads its weight setting from.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.event2.AdReportTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SWBaiDuActionSDKReflect implements MarketAdActionSdk {
    /**
     * Set by init. ensureInit and payEvent read its application context, so they need init to have
     * received an Application first.
     */
    private Application application;
    /**
     * Set by startApp and read only by payEvent for the weight lookup.
     */
    private Activity activity;
    /**
     * Guards ensureInit so the init report goes out at most once per instance.
     */
    private boolean initialized = false;
    /**
     * Filled only when every configuration call in init returns normally; otherwise the init
     * report carries this starting value.
     */
    private String initLog = "";

    /**
     * The flag is set before the request is queued, and the method is synchronized, so concurrent
     * first calls from reportLaunch and registerEvent still produce one report, tagged with event
     * code "0". It reads application, so calling it before init has received an Application throws
     * NullPointerException.
     */
    private synchronized void ensureInit(){
        if(!initialized){
            initialized = true;
            AdReportTask reportTask = new AdReportTask(application.getApplicationContext(), "baidufeed", "0", initLog);
            ApiClient.requestWithLoading(reportTask, null, false);
        }
    }

    @Override
    public void activateApp(Activity mainActivity) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK activateApp is called, but do nothing");
    }

    /**
     * Anything other than an Application is ignored without a log. Every SDK call is static, so it
     * is invoked with a null target. The calls run in this order: printing on, init with the set
     * ID parsed to long, setActivateInterval with 7, setPrivacyStatus with 0, and
     * enableClip(false). getDeclaredMethod finds only methods declared on that class itself. A
     * non-numeric set ID throws NumberFormatException, which none of these catches handle.
     */
    @Override
    public void init(Object application) {
        if(application instanceof  Application){
            this.application = (Application)application;
            Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK init is called");
            try {
                String baiDuActionSetID = AppMetaData.getBaiduActionSetId(this.application);
                String baiDuSecretKey = AppMetaData.getBaiduSecretKey(this.application);
                Log.i("SWBaiDuActionSDKReflect", "baiDuActionSetID=" + baiDuActionSetID);
                Class baiduAction = Class.forName("com.baidu.mobads.action.BaiduAction");
                Method  setPrintLogMethod = baiduAction.getDeclaredMethod("setPrintLog",boolean.class);
                setPrintLogMethod.invoke(null, Boolean.TRUE);

                Method initMethod = baiduAction.getDeclaredMethod("init",Context.class, long.class, String.class);
                initMethod.invoke(null, this.application.getApplicationContext(), Long.parseLong(baiDuActionSetID), baiDuSecretKey);

                Method setActivateIntervalMethod = baiduAction.getDeclaredMethod("setActivateInterval",Context.class, int.class);
                setActivateIntervalMethod.invoke(null,this.application, 7);

                Method setPrivacyStatusMethod = baiduAction.getDeclaredMethod("setPrivacyStatus",int.class);
                setPrivacyStatusMethod.invoke(null,0);

                Method enableClipMethod = baiduAction.getDeclaredMethod("enableClip",boolean.class);
                enableClipMethod.invoke(null, Boolean.FALSE);
                // Reached only if all five calls returned. The string embeds both metadata values
                // and is later sent by ensureInit.
                this.initLog = String.format(" BaiduAction.init(application,baiDuActionSetID=%s,baiDuSecretKey=%s)",baiDuActionSetID,baiDuSecretKey);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * fromInfo is a decimal count, and an empty value or "0" does nothing. The purchase value is
     * count × 100 × the metadata weight; for example, "3" with weight 2 gives 600. The weight
     * lookup uses the Activity stored by startApp, and the report uses init's Application. A
     * non-numeric string throws NumberFormatException out of this method.
     */
    @Override
    public void payEvent(String fromInfo) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK payEvent is called");
        try {
            if(!TextUtils.isEmpty(fromInfo) && !fromInfo.equals("0")){
                int dailyCount = Integer.parseInt(fromInfo);
                JSONObject actionParam = new JSONObject();
                Integer weights = AppMetaData.getBaiduPayWeights(this.activity);
                actionParam.put("value", dailyCount * 100 * weights);
                Class baiduAction = Class.forName("com.baidu.mobads.action.BaiduAction");
                Method  logActionMethod = baiduAction.getDeclaredMethod("logAction", String.class,JSONObject.class);
                logActionMethod.invoke(null, "PURCHASE", actionParam);

                // The purchase is reported to the server only after the SDK call returns, with
                // event code "2" and the JSON payload in the description.
                String actionLog = String.format(" BaiduAction.logAction(ActionType.PURCHASE,actionParam=%s)",actionParam.toString());
                /// 回调
                AdReportTask reportTask = new AdReportTask(this.application.getApplicationContext(), "baidufeed", "2",actionLog);
                ApiClient.requestWithLoading(reportTask, null, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not reach the SDK, and the id is dropped.
     */
    @Override
    public void setUserUniqueId(String uniqueId) {
        Log.i("jiuli-test", "SWBaiDuActionSDK setUserUniqueID is called, but It do nothing");
    }

    /**
     * Sends the one-time init report first, then logs a one-argument LOGIN action. No per-launch
     * server report is sent.
     */
    @Override
    public void reportLaunch(Activity activity) {
        ensureInit();
        try {
            Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK loginEvent is called");
            Class baiduAction = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method  logActionMethod = baiduAction.getDeclaredMethod("logAction", String.class);
            logActionMethod.invoke(null, "LOGIN");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the passed activity, not the stored fields, for the register report (code "1"), but
     * ensureInit still needs init to have run. If the SDK call throws, the exception jumps past
     * the report.
     */
    @Override
    public void registerEvent(Activity activity) {
        ensureInit();
        try {
            Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK registerEvent is called");
            Class baiduAction = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method  logActionMethod = baiduAction.getDeclaredMethod("logAction", String.class);
            logActionMethod.invoke(null, "REGISTER");

            /// 回调
            AdReportTask reportTask = new AdReportTask(activity.getApplicationContext(), "baidufeed", "1","BaiduAction.logAction(ActionType.REGISTER)");
            ApiClient.requestWithLoading(reportTask, null, false);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity mainActivity) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK onPause is called, but It do nothing");
    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    /**
     * Passes the permission result unchanged to the SDK's static handler. Because three arguments
     * are given, each array is passed as one argument rather than spread as varargs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Log.i("jiuli-test", "SWBaiDuActionSDK onRequestPermissionsResult is called");
            Class baiduAction = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method  onRequestPermissionsResultMethod = baiduAction.getDeclaredMethod("onRequestPermissionsResult",int.class, String[].class, int[].class);
            onRequestPermissionsResultMethod.invoke(null, requestCode, permissions, grantResults);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity mainActivity) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK onResume is called");
    }

    /**
     * Only stores the activity that payEvent later reads; no SDK call is made.
     */
    @Override
    public void startApp(Activity mainActivity) {
        this.activity = mainActivity;
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK startApp is called");
    }
}

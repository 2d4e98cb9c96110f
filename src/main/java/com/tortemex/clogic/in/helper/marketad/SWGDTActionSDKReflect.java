/*
 * Sends app events to a second ad-action SDK by reflection, looking the SDK class up by name on
 * each call, and a reflection failure only prints a stack trace. init must run first with a
 * Context, which later reports use; it initialises the SDK and records initLog. The first
 * reportLaunch or registerEvent sends that record once through ensureInit. The startApp,
 * registration, purchase and user-id calls each forward to the SDK directly.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.app.Activity;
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

public class SWGDTActionSDKReflect implements MarketAdActionSdk {
    /**
     * Stored exactly as passed to init, so it may be an Activity. Every report uses its
     * application context, so init must come first.
     */
    private Context context;
    /**
     * One-shot guard for ensureInit.
     */
    private boolean initialized = false;
    /**
     * Set only when the SDK init call returns normally.
     */
    private String initLog = "";


    /**
     * Sends the init report, event code "0", once per instance. The flag flips inside the
     * synchronized block before the request, so repeat or concurrent callers return at once.
     * Throws NullPointerException if init never received a Context.
     */
    private synchronized void ensureInit() {
        if (!initialized) {
            initialized = true;
            AdReportTask reportTask = new AdReportTask(context.getApplicationContext(), "tencent", "0", initLog);
            ApiClient.requestWithLoading(reportTask, null, false);
        }
    }

    @Override
    public void activateApp(Activity mainActivity) {
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK activateApp is called, but do nothing");
    }

    /**
     * Arguments that are not a Context are ignored. Only one SDK call is made here: a static init
     * with the application context and both metadata strings. If it fails, initLog keeps its
     * previous value.
     */
    @Override
    public void init(Object context) {
        if(context instanceof  Context){
            this.context = (Context)context;
            Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK init is called");
            try {
                String gdtUserActionSetID = AppMetaData.getGdtUserActionSetId(this.context);
                String gdtAppSecretKey = AppMetaData.getGdtAppSecretKey(this.context);

                Log.i("SWGDTActionSDKReflect", "gdtUserActionSetID="+gdtUserActionSetID);
                Class gdtAction = Class.forName("com.qq.gdt.action.GDTAction");
                Method  setLoggerMethod = gdtAction.getDeclaredMethod("init", Context.class, String.class,String.class);
                setLoggerMethod.invoke(null, this.context.getApplicationContext(), gdtUserActionSetID, gdtAppSecretKey);
                this.initLog = String.format(" GDTAction.init(context,gdtUserActionSetID=%s,gdtAppSecretKey=%s)",gdtUserActionSetID,gdtAppSecretKey);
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

    /**
     * An empty value or "0" skips both the SDK call and the server report. A non-numeric value
     * throws NumberFormatException, which is not among the caught exceptions. The report needs the
     * context set by init.
     */
    @Override
    public void payEvent(String fromInfo) {
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK payEvent is called");
        try {
            if (!TextUtils.isEmpty(fromInfo) && !fromInfo.equals("0")) {
                int dailyCount = Integer.parseInt(fromInfo);

                JSONObject values = new JSONObject();
                // No weight multiplier is applied here, so a count of "5" becomes 500.
                values.put("value", dailyCount * 100 );
                Class gdtAction = Class.forName("com.qq.gdt.action.GDTAction");
                Method  logActionMethod = gdtAction.getDeclaredMethod("logAction", String.class, JSONObject.class);
                logActionMethod.invoke(null, "PURCHASE", values);

                // The purchase report (code "2") is sent only after the SDK call returns.
                String actionLog = String.format(" GDTAction.logAction(ActionType.PURCHASE,actionParam=%s)", values.toString());
                /// 回调
                AdReportTask reportTask = new AdReportTask(this.context.getApplicationContext(), "tencent", "2", actionLog);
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
     * Forwards the id to the SDK's static setUserUniqueId; a null id is passed through as it is.
     */
    @Override
    public void setUserUniqueId(String uniqueId) {
        try {
            Log.i("jiuli-test", "SWGDTActionSDK setUserUniqueID is called, but It do nothing");
            Class gdtAction = Class.forName("com.qq.gdt.action.GDTAction");
            Method  setUserUniqueIdMethod = gdtAction.getDeclaredMethod("setUserUniqueId", String.class);
            setUserUniqueIdMethod.invoke(null, uniqueId);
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
     * Only triggers the one-time init report; no launch action goes to the SDK.
     */
    @Override
    public void reportLaunch(Activity activity) {
        ensureInit();
    }

    /**
     * Sends the REGISTER action, then the register report (code "1") using the given activity's
     * context. A reflection failure skips the report.
     */
    @Override
    public void registerEvent(Activity activity) {
        ensureInit();
        try {
            Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK registerEvent is called");
            Class gdtAction = Class.forName("com.qq.gdt.action.GDTAction");
            Method  logActionMethod = gdtAction.getDeclaredMethod("logAction", String.class);
            logActionMethod.invoke(null, "REGISTER");
            /// 回调
            AdReportTask reportTask = new AdReportTask(activity.getApplicationContext(), "tencent", "1","GDTAction.logAction(ActionType.REGISTER)");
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
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK onPause is called, but It do nothing");
    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    /**
     * Permission results are not forwarded to this SDK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity mainActivity) {
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK onResume is called");
    }

    /**
     * Logs a START_APP action on every call. Unlike the other event methods, it neither reads the
     * stored context nor calls ensureInit.
     */
    @Override
    public void startApp(Activity mainActivity) {
        try {
            Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK startApp is called");
            Class gdtAction = Class.forName("com.qq.gdt.action.GDTAction");
            Method  logActionMethod = gdtAction.getDeclaredMethod("logAction", String.class);
            logActionMethod.invoke(null, "START_APP");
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

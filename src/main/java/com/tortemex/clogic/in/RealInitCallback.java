/*
 * Handles the reply to the initialization request that TorteMex.doInit sends. A status of "0"
 * blocks the game: a dialog shows the server message, or a default text, and confirming it ends
 * the process through RealInitDialogListener. Any other status is cached in the session, which
 * lets later init calls skip the request. Then device and ad activation run, the callbacks that
 * were given report success, and the real-name listener is registered. An error is shown as a
 * toast and forwarded to the callbacks that were given.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.in.helper.marketad.MarketAdActionSdk;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.dialog.ConfirmDialog;
import com.tortemex.miaole.init.FusionInitResult;
import com.tortemex.miaole.util.ActivateFlagHelper;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

class RealInitCallback implements ICallback<String> {

    final TorteMex sdk;
    final Activity hostActivity;
    /**
     * init passes only initCallback and h5Init passes only bundleCallback, so one of the two is
     * null.
     */
    final ICallback initCallback;
    final ICallback bundleCallback;

    RealInitCallback(TorteMex sdk, Activity activity, ICallback icallback, ICallback bundleICallback) {
        this.sdk = sdk;
        this.hostActivity = activity;
        this.initCallback = icallback;
        this.bundleCallback = bundleICallback;
    }

    @Override
    public void onPositive(String resultData) {
        Log.i("jiuli-test", "AlreRix  realInitStart: onPositive ...");
        FusionInitResult result = ApiClient.gson.fromJson(resultData, FusionInitResult.class);
        // Returning here caches nothing and fires no callback, so the game never hears that init
        // finished.
        if ("0".equals(result.getInitStatus())) {
            String message = result.getInitStatusMsg();
            if (TextUtils.isEmpty(message)) {
                message = "游戏已禁止登陆";
            }
            // The default message is used when the server sends none.
            new ConfirmDialog(hostActivity, message, "确定", true, new RealInitDialogListener(this), false).show();
            return;
        }

        SessionManager.getInstance().setLoginResult(result);

        // The second activation runs only when the platform meta value is "btwl" and is not
        // "xianxian". The value is read once from the application context and once from the
        // activity.
        if (AppMetaData.getPlatform(hostActivity.getApplicationContext()).equals("btwl") && !AppMetaData.getPlatform(hostActivity).equals("xianxian")) {
            ActivateFlagHelper.activate2(hostActivity);
        }

        //广告 激活
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null) {
            if (hostActivity != null) {
                // The ad SDK gets an activation call only when it was set up and the host activity
                // is present.
                commonAdApi.activateApp(hostActivity);
            }
        }
        //初始化回调

        if (initCallback != null) {
            initCallback.onPositive(null);
        }

        //初始化回调
        if (bundleCallback != null) {
            // The H5 caller receives the login link in a Bundle under "h5LoginLink", the same
            // shape doInit builds from a cached result.
            String h5LoginLink = result.getH5LoginLink();
            Bundle bundle = new Bundle();
            bundle.putString("h5LoginLink", h5LoginLink);
            bundleCallback.onPositive(bundle);
        }
        // Runs after the game has been told init succeeded, once the result is cached for the
        // listener to read.
        sdk.registerRealNameListener();
    }

    @Override
    public void onNegative(Bundle data) {
        Log.e("jiuli-test", "初始化错误返回->" + data.toString());
        ToastUtil.showToast(hostActivity, data.toString());
        if (initCallback != null) {
            initCallback.onNegative(data);
        }

        if (bundleCallback != null) {
            bundleCallback.onNegative(data);
        }
    }
}

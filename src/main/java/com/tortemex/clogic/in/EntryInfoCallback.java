/*
 * Handles the entry-address reply that LoginPromptRunnable requests, and picks how the user logs
 * in. The JSON becomes UrlParamsData, which is stored in the session. Its login, user-center and
 * pay addresses are packed into a Bundle. If both a saved account name and a saved token exist, an
 * auto-login dialog is shown and its outcome goes to TokenLoginCallback. Otherwise one-key or H5
 * login opens at once with that Bundle.
 */
package com.tortemex.clogic.in;

import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.dialog.AutoLoginDialog;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

class EntryInfoCallback implements ICallback<String> {

    /**
     * Link back up the login chain; TokenLoginCallback and OpenLoginRunnable reach the SDK,
     * activity and game callback through it.
     */
    final LoginPromptRunnable loginPromptRunnable;

    EntryInfoCallback(LoginPromptRunnable loginPromptRunnable) {
        this.loginPromptRunnable = loginPromptRunnable;
    }

    @Override
    public void onPositive(String resultData) {
        UrlParamsData data = ApiClient.gson.fromJson(resultData, UrlParamsData.class);
        // A null parse result ends the flow here: nothing is shown and no callback fires.
        if (data != null) {
            AppLogger.logDebug("入口地址信息: " + data.toString());
            SessionManager.getInstance().setTaskListener(data);

            Bundle bundle = new Bundle();
            bundle.putString("LoginUrl", data.getLoginUrl());
            bundle.putString("UserCenterUrl", data.getCenterUrl());
            bundle.putString("PayCenterUrl", data.getPayUrl());

            // These two keys are written by TorteMex after a successful account or one-key login,
            // so a later login can offer auto-login.
            String swFlashLoginName = PreferenceStore.loadString(loginPromptRunnable.loginRunnable.activity, "SwFlashLoginName");
            String token = PreferenceStore.loadString(loginPromptRunnable.loginRunnable.activity, "SwFlashLoginToken");
            //判读用户名和token是否存在
            if (TextUtils.isEmpty(swFlashLoginName) || TextUtils.isEmpty(token)) {
                loginPromptRunnable.loginRunnable.sdk.oneKeyOrH5Login(bundle, loginPromptRunnable.loginRunnable.activity);
            } else {
                //显示自动登陆框
                AutoLoginDialog autoLoginDialog = new AutoLoginDialog(loginPromptRunnable.loginRunnable.activity, swFlashLoginName, new TokenLoginCallback(this, swFlashLoginName, token));
                autoLoginDialog.show();
            }
        }
    }

    @Override
    public void onNegative(Bundle data) {
    }
}

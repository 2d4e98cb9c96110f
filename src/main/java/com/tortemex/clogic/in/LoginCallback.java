/*
 * Receives login results through the session's user callback, where LoginRunnable registers it. On
 * success it saves the user id and name, passes the user to the game, shows the float icon,
 * records adult status and may stop the anti-addiction timer. Failures are forwarded unchanged.
 */
package com.tortemex.clogic.in;

import android.os.Bundle;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

class LoginCallback implements ICallback<JiuLiUser> {

    final LoginRunnable loginRunnable;

    LoginCallback(LoginRunnable loginRunnable) {this.loginRunnable = loginRunnable;}

    @Override
    public void onPositive(JiuLiUser user) {
        // Without a game callback nothing is done, not even saving the user locally.
        if (loginRunnable.callback == null) {
            return;
        }
        //把用户登录信息保存到本地
        PreferenceStore.saveUserId(loginRunnable.activity, user.getUserId());
        PreferenceStore.saveUsername(loginRunnable.activity, user.getUserName());
        loginRunnable.callback.onPositive(user);
        loginRunnable.sdk.showFloatIfNeeded(loginRunnable.activity);
        //设置是否为成年
        SessionManager.getInstance().setFinal(user.getAdult() == 1);
        loginRunnable.sdk.showRealNameHint(loginRunnable.activity);
    }

    @Override
    public void onNegative(Bundle data) {
        if (loginRunnable.callback == null) {
            return;
        }
        loginRunnable.callback.onNegative(data);
    }
}

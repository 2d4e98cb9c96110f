/*
 * Holds the SDK, the activity and the game's login callback for one login attempt. When run it
 * starts device activation without waiting for it, then registers LoginCallback as the session's
 * user callback. Last, it loads the rebate settings and continues with LoginPromptRunnable.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.util.Log;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.util.SessionManager;

class LoginRunnable implements Runnable {

    final TorteMex sdk;
    final Activity activity;
    final ICallback callback;

    LoginRunnable(TorteMex sdk, Activity activity, final ICallback callback) {
        this.sdk = sdk;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.i("jiuli-test", "login: " + Thread.currentThread().getName());
        sdk.activateDevice(activity);//激活逻辑
        // Registered before any login request is sent, so that the account and one-key login
        // handlers in TorteMex find a user callback.
        SessionManager.getInstance().setUserCallback(new LoginCallback(this));
        sdk.loadRebateInit(activity, new LoginPromptRunnable(this));
    }
}

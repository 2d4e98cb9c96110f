/*
 * Receives the auto-login dialog's outcome, holding the saved account name and token. Each outcome
 * is posted to the main thread with a 50 ms delay. Success runs TokenLoginRunnable with this
 * callback. The negative result runs OpenLoginRunnable with the returned Bundle, so one-key or H5
 * login opens instead.
 */
package com.tortemex.clogic.in;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.util.AppLogger;

class TokenLoginCallback implements ICallback<Void> {

    final EntryInfoCallback entryInfoCallback;

    final String accountName;

    final String token;

    TokenLoginCallback(EntryInfoCallback entryInfoCallback, String accountName, String token) {
        this.entryInfoCallback = entryInfoCallback;
        this.accountName = accountName;
        this.token = token;
    }

    @Override
    public void onPositive(Void resultData) {
        AppLogger.logDebug("tokenLogin(activity,swFlashLoginName, SwFlashLoginToken);");
        // TokenLoginRunnable gets this object and reads the account name and token from it.
        new Handler(Looper.getMainLooper()).postDelayed(new TokenLoginRunnable(this), 50);
    }

    @Override
    public void onNegative(Bundle data) {
        AppLogger.logDebug("openLogin(bundle, activity);");
        new Handler(Looper.getMainLooper()).postDelayed(new OpenLoginRunnable(this, data), 50);
    }
}

/*
 * TokenLoginCallback posts this when the auto-login dialog reports its negative result. It walks
 * back through the callback chain to the LoginRunnable and opens one-key or H5 login with the
 * Bundle from that result.
 */
package com.tortemex.clogic.in;

import android.os.Bundle;

class OpenLoginRunnable implements Runnable {

    final TokenLoginCallback tokenLoginCallback;
    final Bundle bundle;

    OpenLoginRunnable(TokenLoginCallback tokenLoginCallback, Bundle bundle) {
        this.tokenLoginCallback = tokenLoginCallback;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        LoginRunnable loginRunnable = tokenLoginCallback.entryInfoCallback.loginPromptRunnable.loginRunnable;
        loginRunnable.sdk.oneKeyOrH5Login(bundle, loginRunnable.activity);
    }
}

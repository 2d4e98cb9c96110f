/*
 * Runs once the rebate settings have loaded: it requests the entry addresses behind a loading
 * indicator and hands the reply to EntryInfoCallback.
 */
package com.tortemex.clogic.in;

import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.intro.IntroTask;

class LoginPromptRunnable implements Runnable {

    final LoginRunnable loginRunnable;

    LoginPromptRunnable(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void run() {
        ApiClient.requestWithLoading(new IntroTask(loginRunnable.activity), new EntryInfoCallback(this));
    }
}

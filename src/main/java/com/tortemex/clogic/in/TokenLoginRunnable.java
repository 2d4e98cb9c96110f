package com.tortemex.clogic.in;

/**
 * Runs when the auto-login dialog is accepted, and logs in with the saved account name and token.
 */
class TokenLoginRunnable implements Runnable {

    final TokenLoginCallback tokenLoginCallback;

    TokenLoginRunnable(TokenLoginCallback tokenLoginCallback) {
        this.tokenLoginCallback = tokenLoginCallback;
    }

    @Override
    public void run() {
        LoginRunnable loginRunnable = tokenLoginCallback.entryInfoCallback.loginPromptRunnable.loginRunnable;
        loginRunnable.sdk.loginWithAccount(loginRunnable.activity, tokenLoginCallback.accountName, tokenLoginCallback.token);
    }
}

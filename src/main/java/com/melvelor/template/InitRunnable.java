/*
 * Wires QuickSdk's notifiers to MelveLorSdk's shared fields before calling QuickSdk init. Init
 * results go to sdk.initCallback. A channel login success keeps the UserInfo and starts the second
 * check through sdk.validateLogin. Logout drops the kept UserInfo and reports to the logout
 * callback once per login. Pay results are only logged. The product code and key are read from
 * meta-data at the moment init is called.
 */
package com.melvelor.template;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

/**
 * Registers MelveLorSdk's QuickSdk notifiers, then starts QuickSdk init with the product code and
 * key from the application meta-data.
 */
class InitRunnable implements Runnable {

    final MelveLorSdk sdk;
    final Activity activity;

    InitRunnable(MelveLorSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    /**
     * Builds a failure bundle in ICallback's shape with a fixed code of -1, because QuickSdk
     * failures carry only a message; for example, error("timeout") gives code -1 and errorMessage
     * "timeout".
     */
    static Bundle error(String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", -1);
        bundle.putString("errorMessage", message);
        return bundle;
    }

    @Override
    public void run() {
        Sdk.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                sdk.printStr("init: success");
                // initCallback is called without a null check, so it must be set before this
                // runnable runs.
                sdk.initCallback.onPositive(null);
            }

            @Override
            public void onFailed(String message, String trace) {
                sdk.printStr("init: failed " + message);
                sdk.initCallback.onNegative(error(message));
            }
        });
        Sdk.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Kept until the second login check succeeds, so a failed check can be retried
                // without the channel login.
                sdk.tempUserInfo = userInfo;
                // Only the uid and token go to the check; the rest of the UserInfo waits in
                // tempUserInfo.
                sdk.validateLogin(activity, userInfo.getUID(), userInfo.getToken());
            }

            @Override
            public void onFailed(String message, String trace) {
                // The login callback may still be unset, and then a channel login failure is
                // dropped.
                if (sdk.jiuLiLoginCallback != null) {
                    sdk.jiuLiLoginCallback.onNegative(error(message));
                }
            }
        });
        Sdk.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Cleared before the flag test, so even a repeated logout drops the kept account.
                sdk.tempUserInfo = null;
                // Reported once per login: validateLogin clears the flag again.
                if (sdk.isSdkCallOnLogout) {
                    return;
                }
                sdk.isSdkCallOnLogout = true;
                if (sdk.jiuLiLogoutCallback != null) {
                    sdk.jiuLiLogoutCallback.onPositive(null);
                }
            }
        });
        Sdk.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Pay results only reach the log; the game gets no callback from here.
                sdk.printStr("pay: success " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                sdk.printStr("pay: failed " + cpOrderID + " " + message);
            }
        });
        // The exit notifier is a separate class that holds this runnable.
        Sdk.getInstance().setExitNotifier(new ExitSuccessNotifier(this));
        // Init comes last so that every notifier above is in place when QuickSdk reports back.
        Sdk.getInstance().init(activity, MelveLorSdk.getMetadataByName(activity, "ML_PRODUCT_CODE"),
                MelveLorSdk.getMetadataByName(activity, "ML_PRODUCT_KEY"));
    }
}

// Stand-in for QuickSDK's main entry (channel sign-in and billing SDK, not served by any
// registry): init with the product code and key, the notifiers that User and Payment report to,
// the privacy prompt, the exit flow and the activity lifecycle hooks.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

/**
 * Process-wide QuickSDK singleton. Init succeeds only with a product code and key.
 */
public class Sdk {

    static final String TAG = "QuickSdk";

    private static Sdk instance;

    boolean initialized;
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    public void setInitNotifier(InitNotifier notifier) {
        this.initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        this.loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        this.logoutNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        this.payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        this.exitNotifier = notifier;
    }

    public void init(Activity activity, String productCode, String productKey) {
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            initialized = false;
            if (initNotifier != null) {
                initNotifier.onFailed("product code or product key missing", "");
            }
            return;
        }
        Log.i(TAG, "init productCode=" + productCode);
        initialized = true;
        if (initNotifier != null) {
            initNotifier.onSuccess();
        }
    }

    /**
     * Asks once for consent: agree calls onSuccess, decline calls onFailed.
     */
    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                })
                .show();
    }

    /**
     * The stand-in channel brings no exit UI of its own.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    /**
     * Channel exit: with no exit UI to show, the exit goes through at once.
     */
    public void exit(Activity activity) {
        if (exitNotifier != null) {
            exitNotifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

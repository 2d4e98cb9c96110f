// Stand-in for the SW SDK's facade (another channel's sign-in and billing SDK, not in the tree
// and not served by any registry). It signs in an SW account, takes role reports, answers every
// order unpaid unless a test has called setAnswerPaid(true), and shows its own exit dialog. It
// does not route back into JiuLiDispatchSdk, which would loop through ElsaRixSdk.
package com.alrerix.cbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWLoginData;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;

import java.util.UUID;

/**
 * Process-wide SW SDK singleton. Login hands back the account given by setAccount; without one it
 * makes one up on the first login and keeps it for the life of the process.
 */
public class SWOutSdk {

    static final String TAG = "SWOutSdk";

    private static SWOutSdk instance;

    private boolean initialized;
    private String uid;
    private String token;
    private int age;
    private SWLoginData current;
    private boolean answerPaid;

    public static synchronized SWOutSdk getInstance() {
        if (instance == null) {
            instance = new SWOutSdk();
        }
        return instance;
    }

    /**
     * Sets the SW account (and its real-name age) that the next login hands back, for a test or
     * the app's start.
     */
    public void setAccount(String uid, String token, int age) {
        this.uid = uid;
        this.token = token;
        this.age = age;
    }

    /**
     * For tests only: makes later orders report paid.
     */
    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }

    public void init(Activity activity, SWInitEntity initEntity, SWCallback<Void> callback) {
        if (initEntity == null) {
            callback.onFail(new SWError(-1, "init entity missing"));
            return;
        }
        Log.i(TAG, "init debug=" + initEntity.isDebug());
        initialized = true;
        callback.onSuccess(null);
    }

    public void login(Activity activity, SWCallback<SWLoginData> callback) {
        if (!initialized) {
            callback.onFail(new SWError(-1, "sdk not initialized"));
            return;
        }
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            token = UUID.randomUUID().toString().replace("-", "");
        }
        current = new SWLoginData(uid, token);
        callback.onSuccess(current);
    }

    public void logOut(Context context, SWCallback<Void> callback) {
        current = null;
        callback.onSuccess(null);
    }

    /**
     * The stand-in has no UI of its own that signs the user out, so the listener is never called.
     */
    public void setLogoutListener(Context context, SWCallback<Void> listener) {
    }

    public void pay(Activity activity, SWPayEntity payEntity, SWCallback<Void> callback) {
        Log.i(TAG, "pay " + payEntity);
        if (answerPaid) {
            callback.onSuccess(null);
        } else {
            callback.onFail(new SWError(-1, "unpaid"));
        }
    }

    public void sendRoleCreateData(Activity activity, SWRoleEntity roleEntity) {
        Log.i(TAG, "sendRoleCreateData " + roleEntity);
    }

    public void sendRoleLoginData(Activity activity, SWRoleEntity roleEntity) {
        Log.i(TAG, "sendRoleLoginData " + roleEntity);
    }

    public void sendRoleLevelUpdateData(Activity activity, SWRoleEntity roleEntity) {
        Log.i(TAG, "sendRoleLevelUpdateData " + roleEntity);
    }

    /**
     * Age of the signed-in account under "Age"; fails when no account is signed in.
     */
    public void getRealNameInfo(Activity activity, SWCallback<Bundle> callback) {
        if (current == null) {
            callback.onFail(new SWError(-1, "not logged in"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("Age", age);
        callback.onSuccess(bundle);
    }

    public boolean hasExitGameDialog(Activity activity) {
        return true;
    }

    /**
     * Confirming ends the game: the activity finishes and the process is killed.
     */
    public void showExitGameDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        Process.killProcess(Process.myPid());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void handleIntent(Intent intent, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}

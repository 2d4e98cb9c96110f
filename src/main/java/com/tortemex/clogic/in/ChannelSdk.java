/*
 * Lists every channel-facing step the dispatcher needs: init, login, logout, real-name info, pay,
 * role reports, exit and extra pages, with each asynchronous result coming back through an
 * ICallback. It also lists the Activity lifecycle and result hooks, which an implementation must
 * receive forwarded from the game's activity.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;

/**
 * One channel's SDK as SdkDispatcher drives it: TorteMex for the default platforms, a channel
 * adapter for the others.
 */
public interface ChannelSdk {
    void init(Activity activity, ICallback<Void> callback);

    /**
     * h5Init reports a Bundle on success, unlike init, which reports Void.
     */
    void h5Init(Activity activity, ICallback<Bundle> callback);

    void login(Activity activity, ICallback<JiuLiUser> callback);

    void logout(Context context, ICallback<Void> callback);

    void setLogoutCallback(Context context, ICallback<Void> callback);

    void getRealNameInfo(Activity activity, ICallback<Bundle> callback);

    void pay(Activity activity, JiuLiPay pay);

    void sendRole(Activity activity, JiuLiRole role);

    void exit(Activity activity);

    /**
     * Lets the caller ask whether the channel shows its own exit dialog.
     */
    boolean hasExitGameDialog(Activity activity);

    void openCustomerService(Activity activity);

    void openUserCenter(Activity activity);

    /**
     * The permission flag is read and set through this pair, so an implementation keeps it as
     * state.
     */
    boolean needRequirePermission();

    void setNeedRequirePermission(boolean needPermission);

    /**
     * The activity-result, permission and new-intent hooks carry no Activity, so an implementation
     * that needs one must keep it from an earlier call.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onCreate(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);
}

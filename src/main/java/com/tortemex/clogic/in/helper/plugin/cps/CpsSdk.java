/*
 * Defines the callbacks a CPS plugin must accept from the host. These cover registration, payment
 * and order submission, application start-up hooks, activity-scoped init, login and role
 * reporting, and forwarding of Android activity lifecycle, permission and result events. The
 * interface holds no state and fixes no call order; each implementation decides what every hook
 * does.
 */
package com.tortemex.clogic.in.helper.plugin.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

public interface CpsSdk {

    void register(Activity activity);

    /**
     * Takes the payment object with a pre-built signature string and two tag strings; the
     * interface gives the tags no meaning of its own.
     */
    void pay(Context context, JiuLiPay jiuLiPay, String signStr, String tag, String stepTag);

    /**
     * Has the same parameter list as pay, so callers can pass the same arguments to either step.
     */
    void submitOrder(Context context, JiuLiPay jiuLiPay, String signStr, String tag, String stepTag);


    /**************************** Application ****************************/

    void onApplicationCreate(Object app);

    /**
     * Receives the application as a plain Object, so an implementation that needs Application
     * methods has to cast it itself.
     */
    void onApplicationAttachBaseContext(Object app, Context base);



    /**************************** Activity ****************************/

    void init(Activity activity);

    void login(Activity activity);

    /**
     * The three role-reporting calls share one shape, an activity plus a role entity, and differ
     * only in which call the host makes.
     */
    void sendRoleCreateData(Activity activity, JiuLiRoleEntity data);

    void sendRoleLevelUpdateData(Activity activity, JiuLiRoleEntity data);

    void sendRoleLoginData(Activity activity, JiuLiRoleEntity data);

    /**************************** Activity生命周期 ****************************/

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}

/*
 * Picks one CpsSdk implementation on the first getInstance call and forwards every application,
 * activity, account, order and role event to it. The class named by JL_CPS_SDK is created by
 * reflection; an empty name or any creation failure falls back to the empty implementation.
 * JiuLiApplication.context must already be set before that first call, because the constructor
 * reads meta-data through it. Several facade names differ from the plug-in calls they make, so
 * check the mapping before adding events.
 */
package com.tortemex.clogic.in.helper.plugin.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

/**
 * Facade over the CPS plug-in (CpsSdk) whose class the manifest meta-data JL_CPS_SDK names;
 * without one, or when it can't be created, SWEmptyCpsSdkImp takes the calls.
 */
public class CpsPlugin {

    /**
     * The fallback for every failure, so this class must exist and have a public no-argument
     * constructor.
     */
    private static final String EMPTY_SDK = "com.tortemex.clogic.in.helper.plugin.cps.SWEmptyCpsSdkImp";

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static CpsPlugin instance;

    private final CpsSdk cpsSdk;

    private CpsPlugin() {
        String name = AppMetaData.getMetaValue(JiuLiApplication.context, "JL_CPS_SDK");
        // An empty or missing name skips reflection, and an unknown class name makes create return
        // null; either way the empty implementation is used.
        CpsSdk sdk = TextUtils.isEmpty(name) ? null : create(name);
        cpsSdk = sdk != null ? sdk : create(EMPTY_SDK);
    }

    /**
     * Synchronized so that two threads calling at the same moment do not both build an instance
     * and load the plug-in twice.
     */
    public static synchronized CpsPlugin getInstance() {
        if (instance == null) {
            instance = new CpsPlugin();
        }
        return instance;
    }

    private static CpsSdk create(String className) {
        try {
            // newInstance needs a public no-argument constructor. A missing class, a class of the
            // wrong type (ClassCastException) and a constructor error are all caught and give
            // null.
            return (CpsSdk) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void attachBaseContext(Application application, Context base) {
        cpsSdk.onApplicationAttachBaseContext(application, base);
    }

    public void onCreate(Application application) {
        cpsSdk.onApplicationCreate(application);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        cpsSdk.onCreate(activity, savedInstanceState);
    }

    public void init(Activity activity) {
        cpsSdk.init(activity);
    }

    public void login(Activity activity) {
        cpsSdk.login(activity);
    }

    /**
     * A new account is reported to the plug-in as a registration.
     */
    public void handleNewAccount(Activity activity) {
        cpsSdk.register(activity);
    }

    /**
     * Order creation maps to submitOrder and payment maps to pay; price and the other strings pass
     * through unchanged.
     */
    public void createOrder(Context context, JiuLiPay pay, String orderNo, String price, String extra) {
        cpsSdk.submitOrder(context, pay, orderNo, price, extra);
    }

    public void reportPayment(Context context, JiuLiPay pay, String orderNo, String price, String payTime) {
        cpsSdk.pay(context, pay, orderNo, price, payTime);
    }

    /**
     * Role events map as follows: registerEvent sends role creation, startApp sends the level
     * update and activateApp sends the role login.
     */
    public void registerEvent(Activity activity, JiuLiRoleEntity role) {
        cpsSdk.sendRoleCreateData(activity, role);
    }

    public void startApp(Activity activity, JiuLiRoleEntity role) {
        cpsSdk.sendRoleLevelUpdateData(activity, role);
    }

    public void activateApp(Activity activity, JiuLiRoleEntity role) {
        cpsSdk.sendRoleLoginData(activity, role);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        cpsSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        cpsSdk.onBackPressed(activity);
    }

    public void onDestroy(Activity activity) {
        cpsSdk.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        cpsSdk.onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        cpsSdk.onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        cpsSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        cpsSdk.onRestart(activity);
    }

    public void onResume(Activity activity) {
        cpsSdk.onResume(activity);
    }

    public void onStart(Activity activity) {
        cpsSdk.onStart(activity);
    }

    public void onStop(Activity activity) {
        cpsSdk.onStop(activity);
    }
}

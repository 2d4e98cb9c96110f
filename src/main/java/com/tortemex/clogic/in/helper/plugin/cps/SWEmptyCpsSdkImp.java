/*
 * Provides a do-nothing implementation of both the local CPS interface and the plugin-side CPS
 * interface, so the host can call every hook when no real channel SDK is wired in. Each method
 * only writes a debug line under the tag SWEmptyCpsSdkImp and keeps no state. Calls may therefore
 * arrive in any order, or be repeated, with no effect beyond logging.
 */
package com.tortemex.clogic.in.helper.plugin.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

public class SWEmptyCpsSdkImp implements CpsSdk, com.tortemex.miaole.cpsplugin.CpsSdk {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SWEmptyCpsSdkImp", "onActivityResult: ");
    }

    @Override
    public void onApplicationAttachBaseContext(Object app, Context base) {
        Log.d("SWEmptyCpsSdkImp", "Application attachBaseContext: ");
    }

    @Override
    public void onApplicationCreate(Object app) {
        Log.d("SWEmptyCpsSdkImp", "Application onCreate: ");
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onBackPressed: ");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d("SWEmptyCpsSdkImp", "onCreate: ");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onDestroy: ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("SWEmptyCpsSdkImp", "onNewIntent: ");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onPause: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SWEmptyCpsSdkImp", "onRequestPermissionsResult: ");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onRestart: ");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onResume: ");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onStart: ");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onStop: ");
    }


    /**
     * init, login and register log only their names and never touch the activity argument, so a
     * null activity is accepted.
     */
    @Override
    public void init(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "init: ");
    }

    @Override
    public void login(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "login: ");
    }

    /**
     * The log line calls jiuLiPay.toString() directly, so a null payment object throws
     * NullPointerException instead of being logged; context, signStr and both tag arguments are
     * ignored.
     */
    @Override
    public void pay(Context context, JiuLiPay jiuLiPay, String signStr, String steamTag, String tag) {
        Log.d("SWEmptyCpsSdkImp", "pay: " + jiuLiPay.toString());
    }

    /**
     * Behaves like pay apart from the log prefix, including the NullPointerException on a null
     * jiuLiPay.
     */
    @Override
    public void submitOrder(Context context, JiuLiPay jiuLiPay, String signStr, String steamTag, String tag) {
        Log.d("SWEmptyCpsSdkImp", "order: " + jiuLiPay.toString());
    }

    @Override
    public void register(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "register: ");
    }

    @Override
    public void start(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "start: ");
    }

    @Override
    public void onNewUser(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "onNewUser: ");
    }

    @Override
    public void cache(Activity activity) {
        Log.d("SWEmptyCpsSdkImp", "cache: ");
    }

    /**
     * Logging data.toString() means a null role entity throws NullPointerException; the two role
     * methods below behave the same way.
     */
    @Override
    public void sendRoleCreateData(Activity activity, JiuLiRoleEntity data) {
        Log.d("SWEmptyCpsSdkImp", "sendRoleCreateData: " + data.toString());
    }

    @Override
    public void sendRoleLevelUpdateData(Activity activity, JiuLiRoleEntity data) {
        Log.d("SWEmptyCpsSdkImp", "sendRoleLevelUpdateData: " + data.toString());
    }

    @Override
    public void sendRoleLoginData(Activity activity, JiuLiRoleEntity data) {
        Log.d("SWEmptyCpsSdkImp", "sendRoleLoginData: " + data.toString());
    }

}

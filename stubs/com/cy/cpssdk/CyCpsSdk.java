/*
 * Stand-in for the CY CPS SDK's entry class (com.cy.cpssdk.CyCpsSdk), which SWCyCpsSdkImp reaches
 * only by reflection (static calls). It keeps what it is handed where a test can read it and
 * answers every log through the callback it was given; it sends nothing anywhere.
 */
package com.cy.cpssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.cpssdk.bean.CyCpsSdkGameLogBean;
import com.cy.cpssdk.bean.CyCpsSdkPayLogBean;
import com.cy.cpssdk.bean.HttpResBean;
import com.cy.cpssdk.utils.CyCpsSdkCallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Static CPS hooks: app and activity lifecycle, login, role, order and pay logs. */
public class CyCpsSdk {

    /** Test hook: the name of every call, in order (e.g. "appCreate", "onResume", "loginLog"). */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Test hook: the open ids handed to loginLog. */
    public static final List<String> loginLogs = Collections.synchronizedList(new ArrayList<String>());
    /** Test hook: the role logs handed to gameLog. */
    public static final List<CyCpsSdkGameLogBean> gameLogs = Collections.synchronizedList(new ArrayList<CyCpsSdkGameLogBean>());
    /** Test hook: the order logs handed to orderLog. */
    public static final List<CyCpsSdkPayLogBean> orderLogs = Collections.synchronizedList(new ArrayList<CyCpsSdkPayLogBean>());
    /** Test hook: the pay logs handed to payLog. */
    public static final List<CyCpsSdkPayLogBean> payLogs = Collections.synchronizedList(new ArrayList<CyCpsSdkPayLogBean>());
    /** Test hook: when not null, every log is answered as refused with this message. */
    public static volatile String failWith;

    public static void appCreate(Context context) {
        calls.add("appCreate");
    }

    public static void activityCreate(Activity activity) {
        calls.add("activityCreate");
    }

    public static void onStart(Activity activity) {
        calls.add("onStart");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    public static void loginLog(String openId, CyCpsSdkCallbackListener listener) {
        calls.add("loginLog");
        loginLogs.add(openId);
        answer(listener);
    }

    public static void gameLog(CyCpsSdkGameLogBean bean, CyCpsSdkCallbackListener listener) {
        calls.add("gameLog");
        gameLogs.add(bean);
        answer(listener);
    }

    public static void orderLog(CyCpsSdkPayLogBean bean, CyCpsSdkCallbackListener listener) {
        calls.add("orderLog");
        orderLogs.add(bean);
        answer(listener);
    }

    public static void payLog(CyCpsSdkPayLogBean bean, CyCpsSdkCallbackListener listener) {
        calls.add("payLog");
        payLogs.add(bean);
        answer(listener);
    }

    private static void answer(CyCpsSdkCallbackListener listener) {
        if (listener == null) {
            return;
        }
        String refusal = failWith;
        if (refusal == null) {
            listener.onResult(new HttpResBean(0, "ok"));
        } else {
            listener.onResult(new HttpResBean(1, refusal));
        }
    }
}

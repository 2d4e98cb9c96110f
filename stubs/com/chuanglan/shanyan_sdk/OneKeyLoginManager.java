/*
 * Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager),
 * reached only by reflection from ShanYanSdkImp. There is no carrier here: init and the phone-info
 * pre-fetch succeed, and the auth page hands back the carrier's token (see carrierToken), all
 * through the listeners given, before the call returns. Static switches let a test make each step
 * fail.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** The one-key login singleton: init, phone-info pre-fetch and the auth page. */
public class OneKeyLoginManager {

    /** Init and phone-info answer: done. */
    private static final int INIT_OK = 1022;
    /** Auth page answers: opened / signed in. */
    private static final int AUTH_OK = 1000;
    /** Any step that did not work. */
    private static final int FAILED = 1023;

    /** Test hook: init answers failure. */
    public static volatile boolean failInit;
    /** Test hook: the phone-info pre-fetch answers failure. */
    public static volatile boolean failPhoneInfo;
    /** Test hook: the auth page does not open. */
    public static volatile boolean failOpenAuth;
    /** Test hook: the auth page opens but sign-in fails. */
    public static volatile boolean failLogin;
    /**
     * Test hook: on the auth page the user taps the first custom view that has a click listener
     * (the "other ways" link) instead of the login button.
     */
    public static volatile boolean pickCustomView;
    /**
     * Test hook: the token the carrier hands out for this phone (for instance the stand-in server's
     * issueFlashToken); while null the stand-in makes one up.
     */
    public static volatile String carrierToken;
    /** Test hook: the last token handed out, null before any. */
    public static volatile String lastToken;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private boolean initialized;
    private ShanYanUIConfig authConfig;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in writes no debug log. */
    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        initialized = !failInit && !TextUtils.isEmpty(appId);
        if (listener == null) {
            return;
        }
        if (initialized) {
            listener.getInitStatus(INIT_OK, "init ok");
        } else {
            listener.getInitStatus(FAILED, "init failed");
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener == null) {
            return;
        }
        if (initialized && !failPhoneInfo) {
            listener.getPhoneInfoStatus(INIT_OK, "phone info ok");
        } else {
            listener.getPhoneInfoStatus(FAILED, "phone info failed");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        authConfig = portraitConfig;
    }

    /**
     * Opens the auth page and plays its user: the user signs in (a new token goes to loginListener)
     * or, with {@link #pickCustomView}, taps the custom link instead.
     */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!initialized || failOpenAuth) {
            if (openListener != null) {
                openListener.getOpenLoginAuthStatus(FAILED, "auth page not opened");
            }
            return;
        }
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(AUTH_OK, "auth page opened");
        }
        if (pickCustomView) {
            View link = clickableCustomView();
            if (link != null) {
                link.performClick();
                return;
            }
        }
        if (loginListener == null) {
            return;
        }
        if (failLogin) {
            loginListener.getOneKeyLoginStatus(FAILED, "sign-in failed");
            return;
        }
        String token = carrierToken != null ? carrierToken : UUID.randomUUID().toString();
        JSONObject result = new JSONObject();
        try {
            result.put("token", token);
        } catch (JSONException e) {
            // not thrown for a string value
        }
        lastToken = token;
        loginListener.getOneKeyLoginStatus(AUTH_OK, result.toString());
    }

    /** The stand-in's auth page is gone once it has answered. */
    public void finishAuthActivity() {
    }

    private View clickableCustomView() {
        if (authConfig == null) {
            return null;
        }
        for (View view : authConfig.getCustomViews()) {
            if (view.hasOnClickListeners()) {
                return view;
            }
        }
        return null;
    }
}

/*
 * Holds SDK settings, callbacks and request parameters in one lazily created instance from
 * getInstance. It keeps flags, the app key, the login, pay and init callbacks, the current role
 * data and game order, and a params map. buildParams fills that map from this state, from prefs,
 * from manifest meta-data read with MetaDataUtil.getChannelJson and from the display size, then
 * turns it into a JSON string. The map is reused, so entries from earlier calls remain unless they
 * are overwritten. The pay and login getters return no-op callbacks when none are set, so callers
 * need no null check.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.HashMap;

import org.json.JSONObject;

import com.tortemex.miaole.callback.AsyncCallback;
import com.tortemex.miaole.error.ApiError;
import com.tortemex.miaole.entity.RoleData;
import com.tortemex.miaole.platform.PlatformInfo;
import com.tortemex.miaole.tasks.BaseTask;
import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.model3.KeyNames;
import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.model3.SwUser;

public class SdkConfig {
    public boolean landscapeFlag;
    public String appKey;
    public ResultCallback<SwUser> loginCallback;
    public ResultCallback<Void> payCallback;
    public AsyncCallback<Void> initCallback;
    public boolean rebateEnabled;
    public PlatformInfo platformInfo;
    public SwUser paramCodec;
    public BaseTask extraConfig;
    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    public static volatile SdkConfig instance;
    public KeyNames gameOrder;
    public RoleData roleData;
    /**
     * null means unknown; only TRUE adds the landGame entry in buildParams.
     */
    public Boolean landGame = null;
    public HashMap<String, String> params;
    public final AsyncCallback<String> addressCallback = new AsyncCallback<String>() {
        @Override
        public void onSuccess(String value) {
            // A success is forwarded to initCallback only when the value is empty; a non-empty
            // value does nothing. A failure is always forwarded when initCallback is set.
            if (TextUtils.isEmpty(value)) {
                if (null != initCallback) {
                    initCallback.onSuccess(null);
                }
            }
        }

        @Override
        public void onFailure(ApiError error) {
            if (null != initCallback) {
                initCallback.onFailure(error);
            }
        }
    };
    public SdkConfig() {
        new Handler(Looper.getMainLooper());
        rebateEnabled = false;
    }

    private String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        packageManager = GlobalState.appContext.getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(GlobalState.appContext.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // A failed package lookup gives "Unknown"; an empty label falls through to the fallback
        // name that includes the package name.
        final String appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");

        if (!TextUtils.isEmpty(appName))
            return appName;
        else
            return "未知应用名-包名-" + GlobalState.appContext.getApplicationInfo().packageName;

    }

    public static SdkConfig getInstance() {
        if (null == instance) {
            synchronized (SdkConfig.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (null == instance) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }


    public String getAppKey() {
        return appKey;
    }

    public RoleData getRoleData() {
        return roleData;
    }

    public AsyncCallback<String> getAddressCallback() {
        return addressCallback;
    }

    public String buildParams() {
        if (null == params) {
            params = new HashMap<>();
        }
        // Because the map is reused, sign and time left from earlier uses are removed here and not
        // added again by this method.
        params.remove("sign");
        params.remove("time");
        // The rebate flag is read from the singleton, not from this object, when the two differ.
        if (getInstance().isRebateEnabled()) {
            params.put("ptbRebate", "true");
        } else {
            params.put("ptbRebate", "false");
        }
        params.put("okNeedShowFetchAndroidIdAndMac", PrefsStore.shouldShowFetchIds(GlobalState.appContext) + "");
        // The value is read raw through getChannelJson, and "6" is used when it is absent.
        String companyUrlType = MetaDataUtil.getChannelJson(GlobalState.appContext, "SW_CompanyUrlType");
        if (TextUtils.isEmpty(companyUrlType)) {
            params.put("companyUrlType", "6");
        } else {
            params.put("companyUrlType", companyUrlType);
        }
        if (!TextUtils.isEmpty(MetaDataUtil.getChannelJson(GlobalState.appContext, "SW_QY_APPKEY"))) {
            // serviceOn and rebatev2 are only ever set, so once added they stay in the reused map
            // even if the meta-data later changes.
            params.put("serviceOn", "true");
        }
        String rebatev2 = MetaDataUtil.getChannelJson(GlobalState.appContext, "SW_REBATE_V2");
        if ("true".equalsIgnoreCase(rebatev2)) {
            params.put("rebatev2", "true");
        }
        String username = PrefsStore.getUserName(GlobalState.appContext);
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        String savingAccounts = PrefsStore.readString(GlobalState.appContext, "SW_saving_accounts");
        if (!TextUtils.isEmpty(savingAccounts)) {
            params.put("savingAccounts", savingAccounts);
        }
        // landGame is sent as "true" only for a landscape game. null or false leave the key unset.
        if (null != landGame && landGame) {
            params.put("landGame", "true");
        }
        Point point = new Point();

        WindowManager wm = (WindowManager) GlobalState.appContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes the system bars, and its width and height follow the current
        // orientation.
        wm.getDefaultDisplay().getRealSize(point);

        int height = point.y;
        int width = point.x;

        params.put("screenHeight", height + "");
        params.put("screenWidth", width + "");
        if (null != roleData) {
            params.put("serverid", null == roleData.getServerId() ? "" : roleData.getServerId());
            params.put("servername", null == roleData.getServerName() ? "" : roleData.getServerName());
            params.put("roleid", null == roleData.getRoleId() ? "" : roleData.getRoleId());
            params.put("rolename", null == roleData.getRoleName() ? "" : roleData.getRoleName());
            params.put("rolelevel", null == roleData.getRoleLevel() ? "" : roleData.getRoleLevel());
        }
        // Game-order values are written after the role data, so when both are set they overwrite
        // serverid, servername, roleid, rolename and rolelevel.
        if (null != gameOrder) {
            params.put("gamecno", null == gameOrder.getSignKey() ? "" : gameOrder.getSignKey());
            params.put("productid", null == gameOrder.getAgeKey() ? "" : gameOrder.getAgeKey());
            params.put("extradata", null == gameOrder.getUserIdKey() ? "" : gameOrder.getUserIdKey());
            params.put("productname", null == gameOrder.getIsNewKey() ? "" : gameOrder.getIsNewKey());
            params.put("serverid", null == gameOrder.getClientStatusKey() ? "" : gameOrder.getClientStatusKey());
            params.put("servername", null == gameOrder.getRidKey() ? "" : gameOrder.getRidKey());
            params.put("roleid", null == gameOrder.getTokenKey() ? "" : gameOrder.getTokenKey());
            params.put("rolename", null == gameOrder.getTimeKey() ? "" : gameOrder.getTimeKey());
            params.put("rolelevel", null == gameOrder.getUserNameKey() ? "" : gameOrder.getUserNameKey());
        }

        String fullScreen = MetaDataUtil.getChannelJson(GlobalState.appContext, "SW_FULL_SCREEN");
        if (!TextUtils.isEmpty(fullScreen)) {
            // The check is case-sensitive: "TRUE" or "yes" becomes "false".
            if (!"true".equals(fullScreen)) {
                fullScreen = "false";
            }
        } else {
            fullScreen = "false";
        }
        params.put("fullScreen", fullScreen);
        String appName = getAppName();
        Logger.logDebug("获取到的应用名 == " + appName);
        params.put("gamename", appName);
        params.put("sdkVersion", "v3.0");
        params.put("osPlatform", "android");
        // platform, gameid and adid are filled only when missing or empty, so a value set by the
        // caller or by an earlier call is kept.
        if (TextUtils.isEmpty(params.get("platform"))) {
            params.put("platform", MetaDataUtil.getPlatform(GlobalState.appContext));
        }
        if (TextUtils.isEmpty(params.get("gameid"))) {
            params.put("gameid", MetaDataUtil.getGameId(GlobalState.appContext));
        }
        if (TextUtils.isEmpty(params.get("adid"))) {
            params.put("adid", MetaDataUtil.getAdId(GlobalState.appContext));
        }
        return new JSONObject(params).toString();
    }

    public boolean isLandscape() {
        return landscapeFlag;
    }

    public void setLandscape(boolean landscape) {
    }

    public SwUser getParamCodec() {
        return paramCodec;
    }

    public boolean isRebateEnabled() {
        return this.rebateEnabled;
    }

    public PlatformInfo getPlatformInfo() {
        return this.platformInfo;
    }

    public ResultCallback<Void> getPayCallback() {
        if (null != payCallback) {
            return payCallback;
        }
        // A new no-op callback is made on each call while payCallback is null.
        return new ResultCallback<Void>() {
            @Override
            public void onPositive(Void result) {
            }

            @Override
            public void onNegative(Bundle bundle) {
            }
        };
    }

    public BaseTask getExtraConfig() {
        return extraConfig;
    }

    public ResultCallback<SwUser> getLoginCallback() {
        if (loginCallback != null) {
            return loginCallback;
        }

        // A new no-op callback is made on each call while loginCallback is null.
        return new ResultCallback<SwUser>() {

            @Override
            public void onNegative(Bundle bundle) {
            }

            @Override
            public void onPositive(SwUser result) {
            }
        };
    }
}

/*
 * Holds SDK session state in one process-wide instance and turns it into the request parameters
 * the rest of the SDK sends. buildParams fills the shared params map from manifest meta-data read
 * through ChannelUtils, stored preferences, the display size, and the role and pay kept in
 * SessionManager, then serializes it to JSON. setHid, setRole and setUser patch that same map
 * between builds, but only once it exists, meaning after setParams or a first buildParams. User,
 * role, pay, hid and the login and close callbacks are stored in SessionManager, while flags,
 * tasks and listeners are plain fields here.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiAppDelegate;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;
import com.tortemex.package_.initstatus.InitStatusData;
import com.tortemex.core.stub.UnsupportedStub;
import com.tortemex.package_.netparams.NetParamsData;
import com.tortemex.package_.timer.ReportTimer;
import com.tortemex.package_.timer.UnusedEventHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk内部管理类
 */

public class SdkManager {

    /**
     * 由setPtbRebate设置的flag
     */
    public boolean ptbRebate;


    /**
     * Exposes tokenCallback, the adapter that relays token results to voidCallback.
     */
    public JiuLiCallback<String> getTokenCallback() {
        return tokenCallback;
    }

    /**
     * Set through setEnabled, which also marks initialized; setUser(null) clears both.
     */
    public boolean enabled;
    public View.OnClickListener floatClickListener;

    public String accountToken;
    /**
     * Shared request parameters, null until setParams or buildParams creates the map. The map is
     * kept between builds, so keys added earlier remain unless overwritten or removed.
     */
    public HashMap<String, String> params;
    public String extraInfo;
    public InitStatusData floatHandler;
    public JiuLiCallback<Void> voidCallback;
    public static volatile SdkManager instance;
    public boolean initialized;
    public boolean landscape;
    /**
     * Three states: only Boolean.TRUE adds landGame to params, while null and false add nothing.
     */
    public Boolean landGame = null;
    /**
     * Optional hooks run by runOnShow, runOnHide and runOnClose; each run call does nothing while
     * its task is null.
     */
    public Runnable onShowTask;
    public Runnable onHideTask;
    public Runnable onCloseTask;
    public NetParamsData statusListener;


    /**
     * token回调
     */
    public final JiuLiCallback<String> tokenCallback = new JiuLiCallback<String>() {
        @Override
        public void onSuccess(String s) {
            if (!TextUtils.isEmpty(s)) {
                return;
            }
            if (voidCallback != null) {
                voidCallback.onSuccess(null);
            }
        }

        @Override
        public void onFail(JiuLiError jiuLiError) {

            if (voidCallback != null) {
                voidCallback.onFail(jiuLiError);
            }
        }
    };

    public SdkManager() {
        new Handler(Looper.getMainLooper());
        this.ptbRebate = false;
    }

    /**
     * 获取
     *
     * @return
     */
    public static SdkManager getInstance() {
        // Lazily creates the shared instance with double-checked locking; the volatile field makes
        // the fully built object visible to other threads.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造参数
     *
     * @return
     */
    public String buildParams() {
        // Refreshes the shared map in place and returns it as a JSON object string, so values put
        // in by setRole, setHid or setUser since the last build also appear.
        if (this.params == null) {
            this.params = new HashMap<>();
        }

        // sign and time are dropped on every build, so the returned JSON never contains them, even
        // when setParams supplied a map holding them.
        this.params.remove("sign");
        this.params.remove("time");

        // Reads the flag through the singleton, which equals this object's own flag whenever
        // buildParams is called on the singleton.
        if (SdkManager.getInstance().isPtbRebate()) {
            this.params.put("ptbRebate", "true");
        } else {
            this.params.put("ptbRebate", "false");
        }

        this.params.put("jiuLiNeedShowFetchAndroidIdAndMac", SharedPreferenceHelper.needShowFetchAndroidIdAndMac(JiuLiAppDelegate.context) + "");

        String urlType = ChannelUtils.readMetaObject(JiuLiAppDelegate.context, "JL_CompanyUrlType");
        // Missing or empty JL_CompanyUrlType meta-data falls back to "6".
        if (TextUtils.isEmpty(urlType)) {
            this.params.put("companyUrlType", "6");
        } else {
            this.params.put("companyUrlType", urlType);
        }
        //配置了七鱼appkey则开启客服
        String key = ChannelUtils.readMetaObject(JiuLiAppDelegate.context, "JL_QY_APPKEY");
        // serviceOn and rebatev2 are only ever set to "true" here; when the meta-data is absent
        // these keys keep whatever the map already held.
        if (!TextUtils.isEmpty(key)) {
            this.params.put("serviceOn", "true");
        }

        //客户端切换请求v2
        String rebateV2 = ChannelUtils.readMetaObject(JiuLiAppDelegate.context, "JL_REBATE_V2");
        if ("true".equalsIgnoreCase(rebateV2)) {
            this.params.put("rebatev2", "true");
        }


        //sp中存有用户名则加入参数
        String username = SharedPreferenceHelper.getUsername(JiuLiAppDelegate.context);
        // username and savingAccounts come from stored preferences and are only written when
        // non-empty.
        if (!TextUtils.isEmpty(username)) {
            this.params.put("username", username);
        }


        //sp中存有账号列表则加入参数
        String savingAccounts = SharedPreferenceHelper.getStringValue(
                JiuLiAppDelegate.context, "JL_saving_accounts");

        if (!TextUtils.isEmpty(savingAccounts)) {
            this.params.put("savingAccounts", savingAccounts);
        }

        if (landGame != null) {
            if (landGame) {
                this.params.put("landGame", "true");
            }
        }

        // getRealSize reports the whole display in its current rotation, system bars included; a
        // 1080x2400 phone held in landscape gives screenWidth "2400" and screenHeight "1080".
        Point point = new Point();
        ((WindowManager) JiuLiAppDelegate.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        int screenHeight = point.y;
        int screenWidth = point.x;
        this.params.put("screenHeight", screenHeight + "");
        this.params.put("screenWidth", screenWidth + "");


        // Role fields go in first and pay fields after, so when both exist the pay's values win; a
        // role serverid "s1" and a pay serverid "s2" leave "s2". Null fields become empty strings.
        JiuLiRoleEntity role = getRole();
        if (role != null) {
            this.params.put("serverid", role.getServerId() == null ? "" : role.getServerId());
            this.params.put("servername", role.getServerName() == null ? "" : role.getServerName());
            this.params.put("roleid", role.getRoleId() == null ? "" : role.getRoleId());
            this.params.put("rolename", role.getRoleName() == null ? "" : role.getRoleName());
            this.params.put("rolelevel", role.getRoleLevel() == null ? "" : role.getRoleLevel());
        }

        JiuLiPay pay = SessionManager.getInstance().getPay();
        if (pay != null) {
            this.params.put("gamecno", pay.getOrderId() == null ? "" : pay.getOrderId());
            this.params.put("productid", pay.getProductId() == null ? "" : pay.getProductId());
            this.params.put("extradata", pay.getExtraData() == null ? "" : pay.getExtraData());
            this.params.put("productname", pay.getProductName() == null ? "" : pay.getProductName());
            this.params.put("serverid", pay.getServerId() == null ? "" : pay.getServerId());
            this.params.put("servername", pay.getServerName() == null ? "" : pay.getServerName());
            this.params.put("roleid", pay.getRoleId() == null ? "" : pay.getRoleId());
            this.params.put("rolename", pay.getRoleName() == null ? "" : pay.getRoleName());
            this.params.put("rolelevel", pay.getLevel() == null ? "" : pay.getLevel());
        }

        // fullScreen is "true" only for the exact meta-data value "true"; unlike JL_REBATE_V2 the
        // match is case-sensitive, so "TRUE" gives "false".
        String isFullScreenV = ChannelUtils.readMetaObject(JiuLiAppDelegate.context, "JL_FULL_SCREEN");
        String isFullScreen = "false";
        if ("true".equals(isFullScreenV)) {
            isFullScreen = isFullScreenV;
        }
        this.params.put("fullScreen", isFullScreen);

        //获取应用名称：
        String appName = getAppName();
        LogUtil.logDebug("获取到的应用名 == " + appName);
        this.params.put("gamename", appName);

        this.params.put("sdkVersion", "v1.0");
        this.params.put("osPlatform", "android");

        // platform, gameid and adid come from ChannelUtils only when missing or empty, so values
        // already in the map, such as those from setParams, are kept.
        if (TextUtils.isEmpty(this.params.get("platform"))) {
            this.params.put("platform", ChannelUtils.getPlatform(JiuLiAppDelegate.context));
        }

        if (TextUtils.isEmpty(this.params.get("gameid"))) {
            this.params.put("gameid", ChannelUtils.getGameId(JiuLiAppDelegate.context));
        }

        if (TextUtils.isEmpty(this.params.get("adid"))) {
            this.params.put("adid", ChannelUtils.getAdId(JiuLiAppDelegate.context));
        }
        return new JSONObject(this.params).toString();
    }

    /**
     * 获取悬浮handler
     *
     * @return
     */
    public InitStatusData getFloatHandler() {
        return floatHandler;
    }

    /**
     * The completion and login callbacks are stored in SessionManager; these accessors just read
     * and write them there.
     */
    public ICallback<Void> getCompletionCallback() {
        return SessionManager.getInstance().getCloseCallback();
    }

    public void setCompletionCallback(ICallback<Void> completionCallback) {
        SessionManager.getInstance().setCloseCallback(completionCallback);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取横屏状态
     *
     * @return
     */
    public boolean isLandscape() {
        return landscape;
    }

    public boolean isPtbRebate() {
        return this.ptbRebate;
    }


    public void runOnClose() {
        if (null != onCloseTask) {
            onCloseTask.run();
        }
    }

    public NetParamsData getStatusListener() {
        return statusListener;
    }

    public void runOnHide() {
        if (null != onHideTask) {
            onHideTask.run();
        }
    }

    public ICallback<JiuLiUser> getLoginCallback() {
        return SessionManager.getInstance().getUserCallback();
    }

    public void runOnShow() {
        if (null != onShowTask) {
            onShowTask.run();
        }
    }

    public void setLandGame(Boolean landGame) {
        this.landGame = landGame;
    }

    /**
     * 拼接服务地址（结果未使用）
     */
    public void formatServiceUrl(final String rolelevel) {

        String url = String.format("%s%s", "https://api.service.example/?", rolelevel);

    }

    /**
     * setter
     *
     * @param enabled enabled值
     */
    public void setEnabled(boolean enabled) {
        // Any call, with true or false, also marks the SDK initialized; only setUser(null) resets
        // that.
        this.enabled = enabled;
        initialized = true;
    }

    public void setFloatClickListener(View.OnClickListener floatClickListener) {
        this.floatClickListener = floatClickListener;
    }

    /**
     * 设置悬浮数据，并触发点击监听
     *
     * @param floatHandler
     */
    public void setFloatHandler(InitStatusData floatHandler) {
        // Storing the handler immediately fires floatClickListener with a null View, so that
        // listener must not rely on its argument.
        this.floatHandler = floatHandler;
        if (this.floatClickListener != null) {
            this.floatClickListener.onClick(null);
        }
    }

    /**
     * 设置hid
     *
     * @param hid hid
     */
    public void setHid(String hid) {
        // hid always goes to SessionManager but reaches params only if the map already exists.
        SessionManager.getInstance().setHid(hid);
        if (this.params != null) {
            this.params.put("hid", hid);
        }
    }

    public void setLoginCallback(ICallback<JiuLiUser> loginCallback) {
        SessionManager.getInstance().setUserCallback(loginCallback);
    }

    public void setVoidCallback(JiuLiCallback<Void> voidCallback) {
        this.voidCallback = voidCallback;
    }

    public String getHid() {
        return SessionManager.getInstance().getHid();
    }

    /**
     * 获取当前应用的名称
     *
     * @return
     */
    public final String getAppName() {
        // Looks up the label of the app's own package; a failed lookup yields "Unknown", and an
        // empty label falls back to a fixed prefix followed by the package name.
        PackageManager packageManager = JiuLiAppDelegate.context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(JiuLiAppDelegate.context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
        if (!TextUtils.isEmpty(applicationName)) {
            return applicationName;
        } else {
            return "未知应用名-包名-" + JiuLiAppDelegate.context.getApplicationInfo().packageName;
        }
    }


    /**
     * A null user means logout: notifications off, enabled and initialized cleared, the
     * anti-addiction timer stopped, the role cleared and saved accounts rewritten. A non-null user
     * refreshes username, service, rebate and saved-account entries in params, but only if the map
     * exists.
     */
    public void setUser(JiuLiUser user) {
        SessionManager.getInstance().setUser(user);
        if (user == null) {
            //通知取消
            SWQiYuImpLoader.getTargetSdk().toggleNotification(false);
            //未初始化和enabled为false
            enabled = false;
            initialized = false;

            //防沉迷开启时，停止计时
            if (getFloatHandler() != null && getFloatHandler().getIsAntiAddiction().equals("1")) {
                ReportTimer.getInstance().cancelTimer();
            }
            //置空角色信息
            setRole(null);
            // The saved-account rewrite is skipped entirely while params is null, leaving
            // autoLogin unchanged in the stored preferences.
            if (params != null) {
                String saving_accounts_key = SharedPreferenceHelper.getStringValue(
                        JiuLiAppDelegate.context, "JL_saving_accounts");
                if (!TextUtils.isEmpty(saving_accounts_key)) {
                    //每次退出，把autoLogin全设为false
                    try {
                        JSONArray array = new JSONArray(saving_accounts_key);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject object;
                        // Each stored account gets autoLogin set to the string "false", so
                        // [{"autoLogin":"true"}] is saved back as [{"autoLogin":"false"}];
                        // elements are cast to JSONObject, so the stored value must be an array of
                        // objects.
                        for (int i = 0; i < array.length(); i++) {
                            object = (JSONObject) array.get(i);
                            object.put("autoLogin", String.valueOf(false));
                            jsonArray.put(object);
                        }
                        saving_accounts_key = jsonArray.toString();

                        SharedPreferenceHelper.putStringValue(JiuLiAppDelegate.context,
                                "JL_saving_accounts", saving_accounts_key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Holds the rewritten list, or the original string if a JSONException was
                    // thrown before the reassignment.
                    params.put("savingAccounts", saving_accounts_key);
                }
            }

        } else {
            if (this.params != null) {
                String username = SharedPreferenceHelper.getUsername(JiuLiAppDelegate.context);

                // Unlike buildParams, username is written here even when the stored value is
                // empty.
                this.params.put("username", username);

                //配置了七鱼appkey则开启客服
                String key = ChannelUtils.readMetaObject(JiuLiAppDelegate.context, "JL_QY_APPKEY");
                if (!TextUtils.isEmpty(key)) {
                    this.params.put("serviceOn", "true");
                }

                //客户端切换v2
                String rebateV2 = ChannelUtils.readMetaObject(JiuLiAppDelegate.context, "JL_REBATE_V2");
                if ("true".equalsIgnoreCase(rebateV2)) {
                    this.params.put("rebatev2", "true");
                }


                String savingAccounts = SharedPreferenceHelper.getStringValue(
                        JiuLiAppDelegate.context, "JL_saving_accounts");

                if (!TextUtils.isEmpty(savingAccounts)) {
                    this.params.put("savingAccounts", savingAccounts);
                }

            }
        }
    }


    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setRole(JiuLiRoleEntity role) {
        // SessionManager always takes the role, null included; params gets the five role keys only
        // when both the map and the role are non-null, with null fields stored as empty strings.
        SessionManager.getInstance().setRole(role);
        if (this.params != null && role != null) {
            this.params.put("serverid", role.getServerId() == null ? "" : role.getServerId());
            this.params.put("servername", role.getServerName() == null ? "" : role.getServerName());
            this.params.put("roleid", role.getRoleId() == null ? "" : role.getRoleId());
            this.params.put("rolename", role.getRoleName() == null ? "" : role.getRoleName());
            this.params.put("rolelevel", role.getRoleLevel() == null ? "" : role.getRoleLevel());
        }
    }

    public void setPay(JiuLiPay pay) {
        SessionManager.getInstance().setPay(pay);
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setPtbRebate(int ptbRebate) {
        // Only 1 turns the flag on; 0, 2 or any other value turns it off.
        this.ptbRebate = ptbRebate == 1;
    }

    public UnsupportedStub getUnusedCallback() {
        // Always returns null.
        return null;
    }

    public void setUnusedHandler(UnusedEventHandler handler) {

    }

    public void setUnusedFlag(boolean handler) {

    }

    public JiuLiUser getUser() {
        return SessionManager.getInstance().getUser();
    }

    public void setStatusListener(NetParamsData listener) {
        this.statusListener = listener;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public JiuLiRoleEntity getRole() {
        return SessionManager.getInstance().getRole();
    }
}

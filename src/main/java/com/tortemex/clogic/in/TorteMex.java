/*
 * Implements the channel SDK interface that a game calls for init, login, payment, role reporting,
 * logout and activity lifecycle events. Init checks the network, may ask for permissions, then
 * sends the init request and caches the result in SessionManager. Login is a chain of asynchronous
 * requests: notice, forced update, ad config, age and policy content, device activation, rebate
 * settings, entry addresses, then account, one-key or H5 login. Each step starts from the previous
 * step's callback. Results are shared through the SessionManager singleton: pay needs the cached
 * init result, and login results reach the game through the user callback that LoginRunnable
 * registers.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tortemex.clogic.in.onekey.IOneKeyLogin;
import com.tortemex.clogic.in.onekey.SwSyOneKeyImpLoader;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.in.task.JLPxxActivity;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.clogic.in.helper.marketad.MarketAdActionSdk;
import com.tortemex.clogic.in.helper.plugin.ad.AdPluginLoader;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.dialog.ConfirmDialog;
import com.tortemex.miaole.dialog.ExitDialog;
import com.tortemex.miaole.floatwindow.FloatWindowManager;
import com.tortemex.miaole.ad.AdParamsTask;
import com.tortemex.miaole.ad.AppInfoResponse;
import com.tortemex.miaole.activate.ActivateLoginTask;
import com.tortemex.miaole.timer.TimerListener;
import com.tortemex.miaole.timer.TimerManager;
import com.tortemex.miaole.flashlogin.FlashLoginTask;
import com.tortemex.miaole.update.ForceUpdateTask;
import com.tortemex.miaole.update.UpdateInfo;
import com.tortemex.miaole.gameextend.AgeInfo;
import com.tortemex.miaole.gameextend.GameExtendsTask;
import com.tortemex.miaole.init.FusionInitResult;
import com.tortemex.miaole.init.FusionInitTask;
import com.tortemex.miaole.intro.IntroTask;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.notice.NoticeTask;
import com.tortemex.miaole.realname.RealNameInfo;
import com.tortemex.miaole.realname.RealNameStateTask;
import com.tortemex.miaole.realname2.RealNameDialog;
import com.tortemex.miaole.rebate2.RebateParamsTask;
import com.tortemex.miaole.rebate2.RebateResponse;
import com.tortemex.miaole.rolereport.RoleReportRequest;
import com.tortemex.miaole.sdkcontent.SdkContentData;
import com.tortemex.miaole.sdkcontent.SdkContentRequest;
import com.tortemex.miaole.tokenlogin.TokenLoginRequest;
import com.tortemex.miaole.util.ActivateLoginFlagUtil;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.NetworkUtil;
import com.tortemex.miaole.util.PermissionUtil;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.ProcessKiller;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import org.json.JSONObject;

public class TorteMex implements ChannelSdk {

    /**
     * Set in onCreate, and by onStart or onResume only while it is still null. fetchAdConfig
     * builds its request with this field, not with the activity passed to login.
     */
    private Activity currentActivity;

    /**
     * Only reaches the game through needRequirePermission. Whether init asks for permissions
     * depends on JiuLiApplication.sdkDispatcher.skipPermissionRequest.
     */
    private boolean needPermission = true;              // 初始化是否询问权限

    // 防重复请求标记
    private boolean loggingIn = false;
    /**
     * Set before the update request so that later calls go straight to login. It goes back to
     * false only when a download dialog is shown, so the next login checks for an update again.
     */
    private boolean updateChecked = false;
    /**
     * True while a role report is in flight; sendRole uses it to queue one later report instead of
     * sending two at once.
     */
    private boolean roleReporting = false;
    private boolean reportedRole;

    /**
     * On success the name and token are saved under the keys EntryInfoCallback reads for
     * auto-login. The user then goes to the session's user callback, and so does a failure. A null
     * user does nothing.
     */
    final void loginWithAccount(Activity activity, String username, String password) {
        ApiClient.requestWithLoading(new TokenLoginRequest(activity, username, password), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                JiuLiUser user = ApiClient.gson.fromJson(resultData, JiuLiUser.class);
                if (user != null) {
                    //保存用户名和token
                    PreferenceStore.saveString(activity, "SwFlashLoginName", user.getUserName());
                    PreferenceStore.saveString(activity, "SwFlashLoginToken", user.getToken());
                    SessionManager.getInstance().getUserCallback().onPositive(user);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                SessionManager.getInstance().getUserCallback().onNegative(data);
            }
        }, true);
    }

    /**
     * Shared start of init and h5Init. Without a connection a dialog appears. Its settings button
     * opens WiFi settings when the network type string contains "WIFI", otherwise data roaming
     * settings, but it does not resume init. Only the retry button continues.
     */
    private void initWithNetworkCheck(final Activity activity, final ICallback<Void> icallback, final ICallback<Bundle> bundleICallback) {
        //检测网络
        if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
            new ConfirmDialog(activity, "无法连接到网络，请检查网络设置", "设置", "重试",
                    false, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    if (NetworkUtil.getNetworkType(activity).contains("WIFI")) {
                        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        activity.startActivity(wifiSettingsIntent);
                    } else {
                        Intent mobileSettingsIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        activity.startActivity(mobileSettingsIntent);
                    }
                }

                @Override
                public void onCancel(View view) {
                    // Retrying runs the whole check again, so the dialog comes back for each retry
                    // made while still offline.
                    initWithNetworkCheck(activity, icallback, bundleICallback);
                }
            }).show();
            return;
        }
        checkPermissionsThenInit(activity, icallback, bundleICallback);
    }

    /**
     * LoginCallback uses this after a successful login.
     */
    final void showFloatIfNeeded(Activity activity) {
        showFloatWindow(activity);
    }

    /**
     * Same handling as loginWithAccount, but starting from a one-key login token. A failure here
     * goes to the session's user callback.
     */
    private void loginWithOneKeyToken(final Activity activity, String token) {
        ApiClient.requestWithLoading(new FlashLoginTask(activity, token), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                JiuLiUser user = ApiClient.gson.fromJson(resultData, JiuLiUser.class);
                if (user != null) {
                    //保存用户名和token
                    PreferenceStore.saveString(activity, "SwFlashLoginName", user.getUserName());
                    PreferenceStore.saveString(activity, "SwFlashLoginToken", user.getToken());
                    SessionManager.getInstance().getUserCallback().onPositive(user);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                SessionManager.getInstance().getUserCallback().onNegative(data);
            }
        }, true);
    }


    /**
     * Reached from NoticeCallback, NoticeDialogListener and repeated login calls. The first call
     * asks the server about a forced update; later calls go straight to fetchPolicyThenLogin. A
     * forceUpdate of 1 with a download address shows the download dialog and stops the login. A
     * forceUpdate of 1 with an empty address, any other value, or a request error goes on to
     * login.
     */
    final void checkForceUpdateThenLogin(final Activity activity, final ICallback<JiuLiUser> callback) {
        if (updateChecked) {
            fetchPolicyThenLogin(activity, callback);
            return;
        }
        // Set before the request, so a second call made while it is pending skips the check and
        // logs in.
        updateChecked = true;
        ApiClient.requestWithLoading(new ForceUpdateTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                UpdateInfo updateInfo = ApiClient.gson.fromJson(resultData, UpdateInfo.class);
                if (updateInfo.getForceUpdate() == 1) {
                    String content = updateInfo.getContent();
                    String downloadUrl = updateInfo.getUrl();
                    if (TextUtils.isEmpty(downloadUrl)) {//下载链接为空直接登陆
                        fetchPolicyThenLogin(activity, callback);
                    } else {
                        //有更新，展示下载弹窗
                        updateChecked = false;
                        showDownloadDialog(content, downloadUrl, activity);
                    }
                } else {
                    //无需更新，登录
                    fetchPolicyThenLogin(activity, callback);
                }

            }

            @Override
            public void onNegative(Bundle data) {
                String errorMessage = data.getString("errorMessage");
                Log.i("jiuli-test", "onNegative: forceUpdate --> " + errorMessage);
                // The error is shown to the user, but login still goes on.
                ToastUtil.showToast(activity, errorMessage);
                //更新检测出错，登录
                fetchPolicyThenLogin(activity, callback);
            }
        }, false);
    }

    /**
     * Stops the anti-addiction timer only when the cached init result has the flag "1" and the
     * session reports it is finalized. A missing result or a null flag leaves the timer running.
     * Called after login and after the real-name dialog in pay.
     */
    final void showRealNameHint(Activity activity) {
        FusionInitResult result = SessionManager.getInstance().getLoginResult();
        if (result != null && result.getIsAntiAddiction() != null && (result.getIsAntiAddiction().equals("1") && SessionManager.getInstance().isFinalized())) {
            TimerManager.getInstance().stop();
        }
    }

    /**
     * 检测设备是否激活
     */
    private boolean isDeviceActivated(Context context) {
        final String savedFlag = ActivateLoginFlagUtil.getFlag3(context);
        String adId = AppMetaData.getAdId(context);
        final String gameId = AppMetaData.getGameId(context);
        // The key is the game id followed by the ad id, so game "100" and ad "7" give "1007". A
        // change to either metadata value makes the device count as not activated, and activation
        // runs again.
        final String activeKey = String.format("%s%s", gameId, adId);
        return activeKey.equals(savedFlag);
    }

    /**
     * The icon is shown only for a logged-in user with a live activity, and only when it is not
     * already showing, so repeated calls add no second icon.
     */
    private void showFloatWindow(final Activity activity) {
        if (SessionManager.getInstance().getUser() != null) {
            if (activity != null && !activity.isFinishing()) {
                if (!FloatWindowManager.isFloatViewShowing()) {//是否显示了悬浮图标
                    FloatWindowManager.showFloatView(activity);
                }
            }
        }
    }

    /**
     * When an earlier init already cached a result, both callbacks that were given report success
     * at once from the cache and no request is sent. The Bundle carries the cached h5 login link.
     * Without a cached result, the init request goes out and RealInitCallback handles the reply.
     */
    private void doInit(final Activity activity, final ICallback<Void> icallback, final ICallback<Bundle> bundleICallback) {
        Log.i("jiuli-test", "AlreRix  realInitStart: ...");
        FusionInitResult result = SessionManager.getInstance().getLoginResult();
        if (result != null) {
            if (icallback != null) {
                icallback.onPositive(null);
            }
            if (bundleICallback != null) {
                String h5LoginLink = result.getH5LoginLink();
                Bundle bundle = new Bundle();
                bundle.putString("h5LoginLink", h5LoginLink);
                bundleICallback.onPositive(bundle);
            }
            return;
        }
        Log.i("jiuli-test", "AlreRix  realInitStart: execute ...");
        ApiClient.requestWithLoading(new FusionInitTask(activity), new RealInitCallback(this, activity, icallback, bundleICallback), false);
    }

    /**
     * A listener is registered only when the cached init result has an anti-addiction flag that is
     * neither null nor "0".
     */
    final void registerRealNameListener() {
        FusionInitResult result = SessionManager.getInstance().getLoginResult();
        if (result != null) {
            if (result.getIsAntiAddiction() == null) {
                return;
            }
            if (result.getIsAntiAddiction().equals("0")) {
                return;
            }
            SessionManager.getInstance().ignoreServiceCallback(new TimerListener() {
            });
        }
    }

    /**
     * The ad config request is fired without waiting for it. Login goes on when
     * fetchNoticeAndPolicy's content request finishes, which runs a new LoginRunnable for this
     * activity and callback.
     */
    private void fetchPolicyThenLogin(Activity activity, ICallback<JiuLiUser> callback) {
        //广告预加载
        fetchAdConfig();

        fetchNoticeAndPolicy(activity, new LoginRunnable(this, activity, callback));
    }

    private void showDownloadDialog(String content, final String downloadUrl, final Activity activity) {
        new ConfirmDialog(activity, content, "确定", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                if (downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://")) {
                    uri = Uri.parse(downloadUrl);
                } else {
                    uri = Uri.parse("http://" + downloadUrl);
                }
                intent.setData(uri);
                // The chooser appears only when some activity can open the address; otherwise a
                // toast asks the user to install a browser.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    Log.d("jiuli-test", "componentName = " + intent.resolveActivity(activity.getPackageManager()).getClassName());
                    activity.startActivity(Intent.createChooser(intent, "请选择下载包的浏览器"));
                } else {
                    ToastUtil.showToast(activity, "请下载浏览器后再试");
                }

            }
        }).show();
    }

    /**
     * With the dispatcher's skip flag set, init starts at once. Otherwise it waits until
     * PermissionUtil runs the runnable passed in requirePermissionThenInit.
     */
    private void checkPermissionsThenInit(final Activity activity, final ICallback<Void> icallback, final ICallback<Bundle> bundleICallback) {
        if (JiuLiApplication.sdkDispatcher.skipPermissionRequest) {
            doInit(activity, icallback, bundleICallback);
        } else {
            requirePermissionThenInit(activity, icallback, bundleICallback);
        }
    }

    /**
     * The server id is stored through setPackageName; reportRole reads it back with getPackageName
     * to notice a server change.
     */
    private void setServerId(final Activity activity, String serverId) {
        SessionManager.getInstance().setPackageName(serverId);
    }

    /**
     * Runs at the start of every login call; exit does the same before killing the process.
     */
    private void clearLoginListener() {
        if (SessionManager.getInstance().getUnusedService() != null) {
            SessionManager.getInstance().getUnusedService().release();
        }
    }

    /**
     * Only report types 1, 2 and 3 are sent. Any other type, or a report with no logged-in user,
     * just clears roleReporting. On success the server id is stored when it changed, and the role
     * is saved when rebate is on. A type 2 report also hides the second float window unless the
     * role live data is "0". Both outcomes clear the flag and run any report that sendRole queued.
     */
    private void reportRole(final Activity activity, final JiuLiRole role) {
        if (role.getReportType() == 1 || role.getReportType() == 2 || role.getReportType() == 3) {
            if (SessionManager.getInstance().getUser() == null) {
                roleReporting = false;
                return;
            }
            ApiClient.requestWithLoading(new RoleReportRequest(activity, role), new ICallback<String>() {
                @Override
                public void onPositive(String resultData) {
                    Log.i("jl_role_info_tag", resultData);
                    roleReporting = false;
                    reportedRole = true;
                    String serverId = role.getServerId();
                    // Only a non-empty server id that differs from the stored one replaces it.
                    if (!TextUtils.isEmpty(serverId) && !serverId.equals(SessionManager.getInstance().getPackageName())) {//服务器不相同且不为空
                        setServerId(activity, serverId);
                    }

                    if (SessionManager.getInstance().isPtbRebate()) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("roleId", role.getRoleId());
                            json.put("roleName", role.getRoleName());
                            json.put("serverId", role.getServerId());
                            json.put("serverName", role.getServerName());
                            json.put("level", role.getLevel());
                            JiuLiUser user = SessionManager.getInstance().getUser();
                            if (user != null) {
                                // The role is saved as JSON under the user id as key, with roleId,
                                // roleName, serverId, serverName and level.
                                PreferenceStore.saveValue(activity, user.getUserId(), json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs the report queued by sendRole while this one was in flight; that
                    // listener clears itself before it reports.
                    if (roleClickListener != null) {
                        roleClickListener.onClick(null);
                    }
                    if (role.getReportType() == 2) {
                        // Any value other than "0", including null, hides the window.
                        if (!"0".equals(SessionManager.getInstance().getRoleLiveData())) {
                            com.tortemex.miaole.floatwindow2.FloatWindowManager.hideDelayed(activity);
                        }
                    }
                }

                @Override
                public void onNegative(Bundle data) {
                    if (data != null) {
                        Log.e("jl_role_info_tag", data.toString());
                    }
                    roleReporting = false;
                    if (roleClickListener != null) {
                        roleClickListener.onClick(null);
                    }
                }
            }, false);
        } else {
            roleReporting = false;
        }
    }


    /**
     * The rebate status is stored in the session as an int. A status of "1" also stores the hid;
     * any other status clears the hid and sets finally to false. The runnable runs in both the
     * success and the error handler, so login goes on when this request fails.
     */
    final void loadRebateInit(final Activity activity, final Runnable runnable) {
        ApiClient.requestWithLoading(new RebateParamsTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                RebateResponse rebate = ApiClient.gson.fromJson(resultData, RebateResponse.class);
                String rebateStatus = rebate.getRebateStatus();
                SessionManager.getInstance().setPtbRebate(Integer.parseInt(rebateStatus));

                if ("1".equals(rebateStatus)) {
                    SessionManager.getInstance().setHid(rebate.getHid());
                } else {
                    SessionManager.getInstance().setHid("");
                    SessionManager.getInstance().setFinally(false);
                }

                runnable.run();
            }

            @Override
            public void onNegative(Bundle data) {
                if (data != null) {
                    String errorMessage = data.getString("errorMessage", "");
                    Log.i("jiuli-test", "rebate init is onNegative , and errorMessage=" + errorMessage);
                }
                runnable.run();
            }
        }, false);
    }

    /**
     * Sends the activation request only when the stored flag does not match the game and ad key.
     * The flag is saved only on success, so a failed activation is tried again on the next login.
     * LoginRunnable does not wait for this request.
     */
    final void activateDevice(final Activity activity) {
        AppLogger.logDebug("ActivateLoginFlagHelper activate() is called");

        if (isDeviceActivated(activity.getApplicationContext())) {
            AppLogger.logDebug("The device was already activated");
        } else {
            AppLogger.logDebug("The device is not activated");
            ApiClient.requestWithLoading(new ActivateLoginTask(activity), new ICallback<String>() {
                @Override
                public void onPositive(String resultData) {
                    AppLogger.logDebug("Activate Login successfully");
                    ActivateLoginFlagUtil.saveFlag3(activity.getApplicationContext());
                }

                @Override
                public void onNegative(Bundle data) {
                    AppLogger.logDebug("Activate failed:" + data.toString());
                }
            }, false);
        }
    }

    /**
     * A null context does nothing. Otherwise the float view is removed and the ad SDK's unique
     * user id is cleared.
     */
    private void clearAdOnLogout(final Context context) {
        if (context == null) {
            return;
        }
        FloatWindowManager.destroyFloatView(context);
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null) {
            commonAdApi.setUserUniqueId(null);
        }
    }

    /**
     * The ad plugin starts, and the report items are stored, only when type2 is "1" and both the
     * app id and the app key are non-empty. A failed request is ignored.
     */
    private void fetchAdConfig() {
        ApiClient.requestWithLoading(new AdParamsTask(currentActivity), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                AppInfoResponse appInfo = ApiClient.gson.fromJson(resultData, AppInfoResponse.class);
                if (appInfo != null) {
                    String adAppId = appInfo.getAppId();
                    String adAppKey = appInfo.getAppKey();
                    boolean adEnable = "1".equals(appInfo.getType2());
                    boolean hasParams = !TextUtils.isEmpty(adAppId) && !TextUtils.isEmpty(adAppKey);
                    if (adEnable && hasParams) {
                        AdPluginLoader.getPlugin().init(currentActivity, adAppId, adAppKey);
                        SessionManager.getInstance().setReportItems(appInfo.getList());
                    }
                }
            }

            @Override
            public void onNegative(Bundle data) {
            }
        }, false);
    }

    /**
     * When one-key login is on, its outcome decides what happens: a success token goes to
     * loginWithOneKeyToken, while a fallback request or a failure opens SdkNetActivity in mode 0
     * with the Bundle. When one-key login is off, mode 0 opens at once. Pay uses mode 2.
     */
    final void oneKeyOrH5Login(final Bundle bundle, final Activity activity) {
        if (SwSyOneKeyImpLoader.isOpenShanYan()) {
            SwSyOneKeyImpLoader.getTargetSdk().login(activity, new IOneKeyLogin() {
                @Override
                public void showSdkLogin() {
                    //弹窗登录
                    SdkNetActivity.start(activity, 0, bundle);
                }

                @Override
                public void fail(String error) {
                    SdkNetActivity.start(activity, 0, bundle);
                }

                @Override
                public void success(String opBaseResponse) {
                    loginWithOneKeyToken(activity, opBaseResponse);
                }
            });
        } else {
            SdkNetActivity.start(activity, 0, bundle);
        }
    }

    /**
     * Sends two requests together. Only the content request runs the runnable, so login can start
     * before the age reply arrives. A non-empty age type is stored, and any age type other than
     * "0" shows the second float window.
     */
    private void fetchNoticeAndPolicy(final Activity activity, final Runnable runnable) {
        ApiClient.requestWithLoading(new GameExtendsTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                AgeInfo ageInfo = ApiClient.gson.fromJson(resultData, AgeInfo.class);
                if (ageInfo != null) {
                    String ageType = ageInfo.getAgeType();
                    if (!TextUtils.isEmpty(ageType)) {
                        SessionManager.getInstance().setNativeParam(ageType);
                        if (!"0".equals(ageType)) {
                            com.tortemex.miaole.floatwindow2.FloatWindowManager.show(activity);
                        }
                    }
                }
            }

            @Override
            public void onNegative(Bundle data) {
            }
        }, false);
        ApiClient.requestWithLoading(new SdkContentRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                SdkContentData res = ApiClient.gson.fromJson(resultData, SdkContentData.class);
                JsonParser parser = new JsonParser();
                // The content field holds a JSON array. The first element whose site equals
                // "login_before_minor_policy", ignoring case, gives the policy. For example,
                // [{"site":"x"},{"site":"LOGIN_BEFORE_MINOR_POLICY","content":"t"}] gives "t".
                JsonArray contents = parser.parse(res.getContent()).getAsJsonArray();
                String policy = "";
                for (JsonElement element : contents) {
                    SdkContentData data = ApiClient.gson.fromJson(element, SdkContentData.class);
                    if ("login_before_minor_policy".equalsIgnoreCase(data.getSite())) {
                        policy = data.getContent();
                        break;
                    }
                }

                // A policy is stored only when one was found; the runnable runs either way, and
                // also on error.
                if (TextUtils.isEmpty(policy)) {
                    runnable.run();
                } else {
                    SessionManager.getInstance().setAccountName(policy);
                    runnable.run();
                }
            }

            @Override
            public void onNegative(Bundle data) {
                runnable.run();
            }
        }, false);
    }

    /**
     * Holds at most one queued role report, and a newer queued report replaces the older one.
     */
    private View.OnClickListener roleClickListener;

    private void setRoleClickListener(View.OnClickListener roleClickListener) {
        this.roleClickListener = roleClickListener;
    }

    /**
     * doInit runs only when PermissionUtil calls this runnable.
     */
    private void requirePermissionThenInit(final Activity activity, final ICallback<Void> icallback, final ICallback<Bundle> bundleICallback) {
        Log.i("jiuli-test", "AlreRix  requirePermission: ...");
        PermissionUtil.initPermissions(activity, new Runnable() {
            @Override
            public void run() {
                doInit(activity, icallback, bundleICallback);
            }
        });
    }

    /**
     * 安卓退出弹窗只有点击按钮退出游戏，才会杀进程
     */
    @Override
    public void exit(final Activity activity) {
        // A null or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ExitDialog(activity, new ExitDialog.ExitCallback() {
            @Override
            public void onConfirm(View v) {
                // The session's unused service is released before the process is killed.
                if (SessionManager.getInstance().getUnusedService() != null) {
                    SessionManager.getInstance().getUnusedService().release();
                }
                ProcessKiller.killApp(activity);
            }
        }).show();
    }

    @Override
    public void getRealNameInfo(final Activity activity, final ICallback<Bundle> bundleICallback) {
        if (activity == null || bundleICallback == null) {
            return;
        }
        ApiClient.requestWithLoading(new RealNameStateTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String resultData) {
                Bundle b = new Bundle();
                RealNameInfo info = ApiClient.gson.fromJson(resultData, RealNameInfo.class);
                if (info != null) {
                    if (info.getState() == 0) {
                        b.putInt("Age", info.getAge());
                        bundleICallback.onPositive(b);
                    }
                }
            }

            @Override
            public void onNegative(Bundle data) {
                data.putInt("Age", 0);
                bundleICallback.onNegative(data);
            }
        });
    }

    @Override
    public void h5Init(final Activity activity, final ICallback<Bundle> bundleICallback) {
        initWithNetworkCheck(activity, null, bundleICallback);
    }

    @Override
    public void init(final Activity activity, final ICallback<Void> icallback) {
        initWithNetworkCheck(activity, icallback, null);
    }

    @Override
    public void login(final Activity activity, ICallback<JiuLiUser> callback) {
        clearLoginListener();
        if (loggingIn) {
            checkForceUpdateThenLogin(activity, callback);
            return;
        }
        loggingIn = true;
        ApiClient.requestWithLoading(new NoticeTask(activity), new NoticeCallback(this, activity, callback), false);
    }

    @Override
    public void logout(final Context context, ICallback<Void> callback) {
        SessionManager.getInstance().setUser(null);
        callback.onPositive(null);
        clearAdOnLogout(context);
    }

    @Override
    public boolean needRequirePermission() {
        Log.e("needRequirePermission", needPermission + "");
        return needPermission;
    }

    @Override
    public void onBackPressed(Activity activity) {
        exit(activity);
    }

    @Override
    public void onCreate(final Activity activity, Bundle initData) {
        currentActivity = activity;
        if ("SWGDTActionSDK".equals(AppMetaData.getAdSdkName(activity))) {//广点通才调用该方法
            MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
            if (commonAdApi != null) {
                commonAdApi.init(JiuLiApplication.context);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null && activity != null) {
            commonAdApi.onDestroy(activity);
        }
        //游戏结束隐藏FloatView
        if (SessionManager.getInstance().getUser() != null) {
            if (activity != null) {
                FloatWindowManager.hideFloatView(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        if (currentActivity == null) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("jiuli-test", "AlreRix onRequestPermissionsResult ...");
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null) {
            commonAdApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume(final Activity activity) {
        if (currentActivity == null) {
            currentActivity = activity;
        }
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null) {
            if (activity != null) {
                commonAdApi.startApp(activity);
                commonAdApi.onResume(activity);
            }
        }

        if (SessionManager.getInstance().isPtbRebate()) {
            if (SessionManager.getInstance().getUser() != null) {
                if (activity != null && !activity.isFinishing()) {
                    if (!FloatWindowManager.isFloatViewShowing()) {//是否显示了悬浮图标
                        FloatWindowManager.showFloatView(activity);
                    }
                }
            }
        } else {
            if (SessionManager.getInstance().getUser() != null) {
                if (activity != null && !activity.isFinishing()) {
                    if (!FloatWindowManager.isFloatViewShowing()) {//是否显示了悬浮图标
                        FloatWindowManager.showFloatView(activity);
                    }
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null) {
            if (activity != null) {
                commonAdApi.onPause(activity);
            }
        }
    }

    @Override
    public void openCustomerService(Activity activity) {
        if (activity == null) {
            return;
        }
        FloatWindowManager.openCustomerService(activity);
    }

    @Override
    public void openUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        FloatWindowManager.openUserCenterOnUiThread(activity);
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        return true;
    }

    @Override
    public void pay(final Activity activity, JiuLiPay pay) {
        FusionInitResult result = SessionManager.getInstance().getLoginResult();
        if (result == null) {
            ToastUtil.showToast(activity, "初始化信息已失效，请重新打开游戏");
            return;
        }

        if ("1".equals(result.getIsAntiAddiction()) && !SessionManager.getInstance().isPending()) {
            ToastUtil.showToast(activity, "您的账号还未实名认证，请认证后再试");
            new RealNameDialog(activity, true, new RealNameDialog.RealNameListener() {
                @Override
                public void onConfirmed() {
                    // The timer check runs only when the session became pending after the dialog;
                    // the payment is not restarted.
                    if (SessionManager.getInstance().isPending()) {
                        showRealNameHint(activity);
                    }
                }
            }).show();
            return;
        }

        SessionManager.getInstance().setPay(pay);
        ApiClient.requestWithLoading(new IntroTask(activity), new ICallback<String>() {

            @Override
            public void onPositive(String resultData) {
                UrlParamsData data = ApiClient.gson.fromJson(resultData, UrlParamsData.class);
                if (data != null) {
                    AppLogger.logDebug("入口地址信息: " + data.toString());
                    // A nativePay of "1" opens the native pay screen. Any other value opens
                    // SdkNetActivity in mode 2 with the same address keys that login uses.
                    if ("1".equals(data.getNativePay())) {
                        JLPxxActivity.start(activity);
                    } else {
                        Bundle bundle = new Bundle();
                        SessionManager.getInstance().setTaskListener(data);
                        bundle.putString("LoginUrl", data.getLoginUrl());
                        bundle.putString("UserCenterUrl", data.getCenterUrl());
                        bundle.putString("PayCenterUrl", data.getPayUrl());
                        SdkNetActivity.start(activity, 2, bundle);
                    }
                }
            }

            @Override
            public void onNegative(Bundle data) {
                ToastUtil.showToast(activity, data.getString("errorMessage"));
            }
        });

    }

    @Override
    public void sendRole(final Activity activity, final JiuLiRole role) {
        if (activity == null || role == null) {
            return;
        }
        if (roleReporting) {
            setRoleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roleClickListener = null;
                    reportRole(activity, role);
                }
            });
            roleReporting = false;
        } else {
            roleReporting = true;
            reportRole(activity, role);
        }
    }

    @Override
    public void setLogoutCallback(final Context context, final ICallback<Void> callback) {
        SessionManager.getInstance().setCloseCallback(new ICallback<Void>() {
            @Override
            public void onPositive(Void resultData) {
                SessionManager.getInstance().setUser(null);
                clearAdOnLogout(context);
                callback.onPositive(resultData);
            }

            @Override
            public void onNegative(Bundle data) {
                callback.onNegative(null);
            }
        });
    }

    @Override
    public void setNeedRequirePermission(boolean flag) {
        needPermission = flag;
    }

}

/*
 * Routes a game's SDK calls to one of two ChannelSdk instances, both built by reflection from a
 * key-to-class-name map and cached per key: a default one under "jiuli" and a channel one under
 * the app's platform key. The constructor sets isChannelSdk, which is true for platforms outside
 * the five built-in keys; most lifecycle and account calls then go to the channel instance, and
 * otherwise to the default one. Init runs the channel SDK, then the default SDK, then an optional
 * intro video (request code 1028) before reporting success. A login that cannot start yet is
 * parked in continueListener and replayed after the next init success. onCreate has to run first,
 * because it sets the activity field that video playback and login bookkeeping read. The class
 * also exposes QQ-group joining, a server-gated mini game and an ad plugin.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortemex.clogic.in.helper.plugin.ad.AdPluginLoader;
import com.tortemex.clogic.in.helper.plugin.mdid.DeviceIdentifierHelper;
import com.tortemex.clogic.in.onekey.SwSyOneKeyImpLoader;
import com.tortemex.clogic.in.task.JLVideoActivity;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.customerservice.CustomerServiceTask;
import com.tortemex.miaole.minigame.MiniGameActivity;
import com.tortemex.miaole.minigame.MiniGameListData;
import com.tortemex.miaole.minigame.MiniGameListTask;
import com.tortemex.miaole.reflect.MdidSdkProvider;
import com.tortemex.miaole.report2.SensorPoller;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SdkDispatcher implements ChannelSdk {

    /**
     * Set only in onCreate and read by checkVideoThenNotify and LoginCallbackWrapper, so neither
     * works before onCreate has run.
     */
    public Activity activity;
    /**
     * Holds at most one parked action. Each setContinueListener call replaces the previous one, so
     * only the latest parked login is replayed.
     */
    private View.OnClickListener continueListener;
    /**
     * The init callback held back while the intro video plays. onActivityResult releases it when
     * request code 1028 comes back.
     */
    private ICallback<Void> pendingCallback;
    /**
     * Becomes true after the first successful login and is not reset anywhere in this class.
     * onResume reads it to decide whether sensor polling starts.
     */
    private boolean loggedIn;
    /**
     * A failed load stores null here, and a null lookup triggers loading again, so a failing class
     * is retried on every request.
     */
    private final Map<String, ChannelSdk> sdkCache = new HashMap<>();
    /**
     * The five built-in keys all map to the same class, but each key still gets its own cached
     * instance. registerSdk adds further keys.
     */
    private final Map<String, String> sdkClassNames = new HashMap<>();
    ChannelSdk channelSdk = null;
    /**
     * Compared ignoring case against the five built-in keys. For example, platform "abc" gives
     * true and "TapTap" gives false.
     */
    public boolean isChannelSdk = false;
    /**
     * Set when the channel SDK's init succeeds, either from init or from h5Init. login reads it to
     * choose between logging in now and parking the request.
     */
    boolean channelInitialized = false;
    /**
     * Once the video has returned, later init calls skip it and report success directly.
     */
    private boolean videoCompleted = false;
    public boolean skipPermissionRequest;

    public SdkDispatcher(Context context) {
        Log.i("sdk-test", "SdkDispatcher: constructor");
        // For an unregistered channel platform, the lookup below returns null and
        // Class.forName(null) throws. loadSdk catches that, so channelSdk stays null until
        // registerSdk supplies a class for that key.
        sdkClassNames.put("jiuli", "com.tortemex.clogic.in.TorteMex");
        sdkClassNames.put("cycps", "com.tortemex.clogic.in.TorteMex");
        sdkClassNames.put("hnaw", "com.tortemex.clogic.in.TorteMex");
        sdkClassNames.put("taptap", "com.tortemex.clogic.in.TorteMex");
        sdkClassNames.put("hykb", "com.tortemex.clogic.in.TorteMex");
        String platform = AppMetaData.getPlatform(context);
        isChannelSdk = !platform.equalsIgnoreCase("jiuli") && !platform.equalsIgnoreCase("cycps") && !platform.equalsIgnoreCase("taptap") && !platform.equalsIgnoreCase("hykb") && !platform.equalsIgnoreCase("hnaw");
        channelSdk = loadSdk(platform, sdkClassNames.get(platform));
    }

    /**
     * Runs the map lookups each time, but after the first successful load it returns the same
     * cached instance.
     */
    final ChannelSdk getDefaultSdk() {
        return loadSdk("jiuli", sdkClassNames.get("jiuli"));
    }

    /**
     * Creates one instance per key through the no-argument constructor. The cache is keyed by the
     * key, not the class, so "cycps" and "jiuli" each get their own TorteMex instance. Any failure
     * returns null.
     */
    private <T extends ChannelSdk> T loadSdk(String key, String className) {
        T sdk = (T) sdkCache.get(key);
        if (sdk == null) {
            try {
                Class<?> clazz = Class.forName(className);
                // 创建类的实例
                sdk = (T) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // 异常处理
                e.printStackTrace();
            }
            // A null result is stored as well, and each failed attempt prints its own stack trace.
            sdkCache.put(key, sdk);
        }return sdk;
    }

    /**
     * The continue listener is how a login requested before init finished gets replayed. It is
     * cleared before it runs, so it runs only after the next success.
     */
    private void notifyVoidSuccess(Void arg, ICallback<Void> callback) {
        // The caller's callback runs before the parked action, so a replayed login starts only
        // after the caller has seen init succeed.
        callback.onPositive(arg);
        if (continueListener != null) {
            View.OnClickListener listener = continueListener;
            continueListener = null;
            listener.onClick(null);
        }
    }

    /**
     * Bundle counterpart of notifyVoidSuccess, used by h5Init. It calls the callback first, then
     * replays and clears any parked action.
     */
    final void notifyBundleSuccess(Bundle arg, ICallback<Bundle> callback) {
        callback.onPositive(arg);
        if (continueListener != null) {
            View.OnClickListener listener = continueListener;
            continueListener = null;
            listener.onClick(null);
        }
    }

    /**
     * Success passes straight through when no video path is configured or the video has already
     * played. Otherwise the callback is held and JLVideoActivity opens with request code 1028, so
     * the host must forward onActivityResult for init to finish.
     */
    final void checkVideoThenNotify(Void arg, ICallback<Void> callback) {
        if (!AppMetaData.hasVideoPath(JiuLiApplication.context) || videoCompleted) {
            notifyVoidSuccess(arg, callback);
            return;
        }
        pendingCallback = callback;
        activity.startActivityForResult(new Intent(activity, JLVideoActivity.class), 1028);
    }

    /**
     * Fetches customer-service settings on the UI thread and opens a QQ deep link. The response's
     * "info" field is itself a JSON string that is parsed a second time. For example,
     * {"info":"{\"QQGroupKey\":\"abc\"}"} yields key "abc", which becomes the final value of the
     * nested url's k parameter.
     */
    public void joinQqGroup(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.requestWithLoading(new CustomerServiceTask(activity), new ICallback<String>() {
                    @Override
                    public void onPositive(String arg) {
                        if (TextUtils.isEmpty(arg)) {
                            ToastUtil.showToast(activity, "暂无客服信息");
                            return;
                        }
                        AppLogger.logDebug("客服接口返回信息 ==》 " + arg);
                        try {
                            String info = new JSONObject(arg).optString("info");
                            if (TextUtils.isEmpty(info)) {
                                ToastUtil.showToast(activity, "暂无配置客服info信息");
                                return;
                            }
                            String qqGroupKey = new JSONObject(info).optString("QQGroupKey");
                            if (TextUtils.isEmpty(qqGroupKey)) {
                                ToastUtil.showToast(activity, "暂无配置QQ群key");
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqGroupKey));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(activity, "请先安装手机QQ");
                        }
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        // A failure that arrives without a bundle shows no message.
                        if (bundle != null) {
                            ToastUtil.showToast(activity, bundle.getString("errorMessage"));
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Replaces channelSdk when the key is the app's platform, and leaves isChannelSdk as the
     * constructor computed it.
     */
    public void registerSdk(String key, String className) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(className)) {
            return;
        }
        // The class name is recorded for any key, but loadSdk returns an existing cached instance
        // first, so re-registering a key that has already loaded keeps the old object.
        sdkClassNames.put(key, className);
        if (key.equalsIgnoreCase(AppMetaData.getPlatform(JiuLiApplication.context))) {
            channelSdk = loadSdk(key, sdkClassNames.get(key));
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: exit");
        // The same routing is used by every lifecycle and account method below: default platforms
        // go to the "jiuli" instance, channel platforms to channelSdk.
        if (!isChannelSdk) {
            getDefaultSdk().exit(activity);
            return;
        }
        channelSdk.exit(activity);
    }

    public void openMiniGame(final Activity context, final JiuLiRoleEntity role, boolean onTop, final JiuLiCallback<Bundle> callback) {
        // The "openStatus" preference is set once the mini game activity opens and is cleared by
        // login. Until then, calls return here without invoking the callback.
        boolean openStatus = PreferenceStore.loadBoolean(context, "openStatus");
        if (openStatus) {
            Log.i("sdk-test", "openGame: openStatus = true, 不打开小游戏");
            return;
        }
        ApiClient.requestWithLoading(new MiniGameListTask(context, onTop), new ICallback<String>() {
            @Override
            public void onPositive(String arg) {
                // A null result, which Gson also returns for an empty body, fails the callback and
                // opens nothing.
                MiniGameListData data = ApiClient.gson.fromJson(arg, MiniGameListData.class);
                if (data == null) {
                    Log.i("sdk-test", "openGame: miniGameListReturnData == null");
                    callback.onFail(new JiuLiError(-1, "不开启小游戏1"));
                    return;
                }
                Log.i("sdk-test", "openGame: miniGameListReturnData.getMiniGameStatus() = " + data.getMiniGameStatus());
                // Status and show are checked independently. For example, status "0" with show "1"
                // fails the callback but still opens the mini game activity and sets openStatus.
                if ("1".equals(data.getMiniGameStatus())) {
                    callback.onSuccess(new Bundle());
                } else {
                    callback.onFail(new JiuLiError(-1, "不开启小游戏3"));
                }
                Log.i("sdk-test", "openGame: miniGameListReturnData.getMiniGameShow() = " + data.getMiniGameShow());
                if ("1".equals(data.getMiniGameShow())) {
                    PreferenceStore.saveBoolean(context, "openStatus", true);
                    MiniGameActivity.start(context, role);
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                callback.onFail(new JiuLiError(-1, "不开启小游戏2"));
            }
        }, false);
    }

    @Override
    public void getRealNameInfo(Activity activity, ICallback<Bundle> callback) {
        Log.i("sdk-test", "SdkDispatcher: getRealNameInfo");
        if (!isChannelSdk) {
            getDefaultSdk().getRealNameInfo(activity, callback);
            return;
        }
        channelSdk.getRealNameInfo(activity, callback);
    }

    @Override
    public void h5Init(final Activity activity, final ICallback<Bundle> callback) {
        // Unlike init, the default SDK's h5Init runs first and the channel SDK's init second, and
        // no intro video is checked.
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        }
        getDefaultSdk().h5Init(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(final Bundle result) {
                if (isChannelSdk) {
                    channelSdk.init(activity, new ICallback<Void>() {
                        @Override
                        public void onPositive(Void arg) {
                            channelInitialized = true;
                            // The Bundle from the default h5Init is what reaches the caller; the
                            // channel init contributes only channelInitialized.
                            notifyBundleSuccess(result, callback);
                        }

                        @Override
                        public void onNegative(Bundle bundle) {
                            callback.onNegative(bundle);
                        }
                    });
                    return;
                }
                notifyBundleSuccess(result, callback);
            }

            @Override
            public void onNegative(Bundle bundle) {
                callback.onNegative(bundle);
            }
        });
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: hasExitGameDialog");
        if (!isChannelSdk) {
            return getDefaultSdk().hasExitGameDialog(activity);
        }
        return channelSdk.hasExitGameDialog(activity);
    }

    @Override
    public void init(final Activity activity, final ICallback<Void> callback) {
        Log.i("sdk-test", "SdkDispatcher: init");
        // A null callback is rejected up front, because every success and failure path reports
        // through it.
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        }
        if (isChannelSdk) {
            // On channel platforms, channel init must succeed before default init starts. A
            // channel failure goes straight to the caller and default init never runs.
            channelSdk.init(activity, new ICallback<Void>() {
                @Override
                public void onPositive(Void arg) {
                    channelInitialized = true;
                    getDefaultSdk().init(activity, new ICallback<Void>() {
                        @Override
                        public void onPositive(Void arg) {
                            Log.i("sdk-test", "SdkDispatcher: init  onPositive");
                            // Success still passes through the video check, which may delay the
                            // callback until onActivityResult.
                            checkVideoThenNotify(arg, callback);
                        }

                        @Override
                        public void onNegative(Bundle bundle) {
                            Log.i("sdk-test", "SdkDispatcher: init  onNegative");
                            callback.onNegative(bundle);
                        }
                    });
                }

                @Override
                public void onNegative(Bundle bundle) {
                    callback.onNegative(bundle);
                }
            });
            return;
        }
        getDefaultSdk().init(activity, new ICallback<Void>() {
            @Override
            public void onPositive(Void arg) {
                Log.i("sdk-test", "SdkDispatcher: init  onPositive");
                checkVideoThenNotify(arg, callback);
            }

            @Override
            public void onNegative(Bundle bundle) {
                Log.i("sdk-test", "SdkDispatcher: init  onNegative");
                callback.onNegative(bundle);
            }
        });
    }

    /**
     * Forwards the result to the caller first, then saves the user id and name through the
     * dispatcher's activity and sets loggedIn. A failure is forwarded unchanged and changes no
     * state.
     */
    final class LoginCallbackWrapper implements ICallback<JiuLiUser> {
        private final ICallback<JiuLiUser> callback;

        public LoginCallbackWrapper(ICallback<JiuLiUser> callback) {
            this.callback = callback;
        }

        @Override
        public void onPositive(JiuLiUser arg) {
            callback.onPositive(arg);
            PreferenceStore.saveUserId(activity, arg.getUserId());
            PreferenceStore.saveUsername(activity, arg.getUserName());
            loggedIn = true;
        }

        @Override
        public void onNegative(Bundle bundle) {
            callback.onNegative(bundle);
        }
    }

    @Override
    public void login(final Activity activity, final ICallback<JiuLiUser> callback) {
        Log.i("sdk-test", "SdkDispatcher: login , isChannelSdk = " + isChannelSdk);
        // Clearing the flag lets openMiniGame open the mini game once more after each login.
        PreferenceStore.saveBoolean(activity, "openStatus", false);
        if (!isChannelSdk) {
            // On default platforms, a missing login result in SessionManager means login is not
            // ready. The request is parked and replayed by the next init success.
            if (SessionManager.getInstance().getLoginResult() == null) {
                setContinueListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDefaultSdk().login(activity, new LoginCallbackWrapper(callback));
                    }
                });
                return;
            }
            getDefaultSdk().login(activity, new LoginCallbackWrapper(callback));
            return;
        }
        // On channel platforms, login waits for channel init. If it is not done, the request is
        // parked, and a second early login replaces the first, so only the latest callback gets a
        // result.
        if (channelInitialized) {
            channelSdk.login(activity, new LoginCallbackWrapper(callback));
            return;
        }
        setContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                channelSdk.login(activity, new LoginCallbackWrapper(callback));
            }
        });
    }

    @Override
    public void logout(Context context, ICallback<Void> callback) {
        Log.i("sdk-test", "SdkDispatcher: logout");
        if (!isChannelSdk) {
            getDefaultSdk().logout(context, callback);
            return;
        }
        channelSdk.logout(context, callback);
    }

    @Override
    public boolean needRequirePermission() {
        // If the default SDK failed to load, permissions are treated as required.
        ChannelSdk sdk = getDefaultSdk();
        if (sdk != null) {
            return sdk.needRequirePermission();
        }return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("sdk-test", "SdkDispatcher: onActivityResult");
        // Any result code counts, so the held init callback is released when the video activity
        // returns, whether it finished or was left. The result is still forwarded to the routed
        // SDK below.
        if (requestCode == 1028) {
            notifyVoidSuccess(null, pendingCallback);
            videoCompleted = true;
        }
        if (!isChannelSdk) {
            getDefaultSdk().onActivityResult(requestCode, resultCode, intent);
            return;
        }
        channelSdk.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onBackPressed");
        if (!isChannelSdk) {
            getDefaultSdk().onBackPressed(activity);
            return;
        }
        channelSdk.onBackPressed(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Log.i("sdk-test", "SdkDispatcher: onCreate");
        // Must run before init or login, since the video launch and the login wrapper use this
        // field.
        this.activity = activity;
        // The application hooks queued in JiuLiApplication run here, once the game screen opens.
        SessionManager.getInstance().invokeCpsAttachBaseContext();
        SessionManager.getInstance().invokeCpsOnCreate();
        SessionManager.getInstance().invokeCallback();
        // The one-key loader is set up only on default platforms.
        if (!isChannelSdk) {
            SwSyOneKeyImpLoader.getTargetSdk().init(activity);
        }
        String platform = AppMetaData.getPlatform(activity);
        // "lion" and "xiansheng" run the private runnable and request the OAID, whose result is
        // only logged. Other platforms, except "btwl" and "xianxian", initialise the Mdid SDK when
        // the provider returns one.
        if ("lion".equals(platform) || "xiansheng".equals(platform)) {
            SessionManager.getInstance().invokePrivateRunnable();
            DeviceIdentifierHelper.getOaid(activity, new ICallback<String>() {
                @Override
                public void onPositive(String arg) {
                    Log.i("sdk-test", "DeviceIdentifierHelper: onPositive");
                }

                @Override
                public void onNegative(Bundle bundle) {
                    Log.i("sdk-test", "DeviceIdentifierHelper: onNegative");
                }
            });
        } else if (!platform.equals("btwl") && !platform.equals("xianxian") && MdidSdkProvider.getMdidSdk() != null) {
            MdidSdkProvider.getMdidSdk().InitEntry(activity);
            MdidSdkProvider.getMdidSdk().InitSdk(activity);
        }
        if (!isChannelSdk) {
            getDefaultSdk().onCreate(activity, bundle);
            return;
        }
        channelSdk.onCreate(activity, bundle);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onDestroy");
        // Polling is stopped here and in onStop, so it runs only between a resume and the next
        // stop.
        SensorPoller.getInstance(activity).stopPolling();
        if (!isChannelSdk) {
            getDefaultSdk().onDestroy(activity);
            return;
        }
        channelSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("sdk-test", "SdkDispatcher: onNewIntent");
        if (!isChannelSdk) {
            getDefaultSdk().onNewIntent(intent);
            return;
        }
        channelSdk.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onPause");
        if (!isChannelSdk) {
            getDefaultSdk().onPause(activity);
            return;
        }
        channelSdk.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("sdk-test", "SdkDispatcher: onRequestPermissionsResult");
        if (!isChannelSdk) {
            getDefaultSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        channelSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onRestart");
        if (!isChannelSdk) {
            getDefaultSdk().onRestart(activity);
            return;
        }
        channelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onResume");
        // Polling starts only after a successful login through this dispatcher and while the
        // session is not cancelled. It uses the stored activity, not the argument.
        if (loggedIn && !SessionManager.getInstance().isCancelled()) {
            SensorPoller.getInstance(this.activity).startPolling();
        }
        if (!isChannelSdk) {
            getDefaultSdk().onResume(activity);
            return;
        }
        channelSdk.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onStart");
        if (!isChannelSdk) {
            getDefaultSdk().onStart(activity);
            return;
        }
        channelSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: onStop");
        SensorPoller.getInstance(activity).stopPolling();
        if (!isChannelSdk) {
            getDefaultSdk().onStop(activity);
            return;
        }
        channelSdk.onStop(activity);
    }

    @Override
    public void openCustomerService(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: openCustomerService");
        if (!isChannelSdk) {
            getDefaultSdk().openCustomerService(activity);
            return;
        }
        channelSdk.openCustomerService(activity);
    }

    @Override
    public void openUserCenter(Activity activity) {
        Log.i("sdk-test", "SdkDispatcher: openUserCenter");
        if (!isChannelSdk) {
            getDefaultSdk().openUserCenter(activity);
            return;
        }
        channelSdk.openUserCenter(activity);
    }

    @Override
    public void pay(Activity activity, JiuLiPay pay) {
        Log.i("sdk-test", "SdkDispatcher: pay");
        // Always goes to channelSdk, even on default platforms, where that is the TorteMex
        // instance loaded under the platform key.
        channelSdk.pay(activity, pay);
    }

    @Override
    public void sendRole(Activity activity, JiuLiRole role) {
        int type = role.getReportType();
        // Report types 4 and 5 skip the default SDK. On a channel platform every type also reaches
        // the channel SDK, so type 1 goes to both SDKs, while type 4 on a default platform goes to
        // neither.
        if (4 != type && 5 != type) {
            getDefaultSdk().sendRole(activity, role);
        }
        if (isChannelSdk) {
            channelSdk.sendRole(activity, role);
        }
    }

    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        Log.i("sdk-test", "SdkDispatcher: setLogoutCallback");
        if (!isChannelSdk) {
            getDefaultSdk().setLogoutCallback(context, callback);
            return;
        }
        channelSdk.setLogoutCallback(context, callback);
    }

    @Override
    public void setNeedRequirePermission(boolean needPermission) {
        // Only the default instance is updated, which is also the only one needRequirePermission
        // reads.
        getDefaultSdk().setNeedRequirePermission(needPermission);
    }

    /**
     * Delegates straight to the ad plugin, regardless of platform routing.
     */
    public void playAd2(Activity activity, String adId) {
        AdPluginLoader.getPlugin().playAd(activity, adId);
    }

    public void setAdCallback2(IAdCallback callback) {
        AdPluginLoader.getPlugin().setAdCallback(callback);
    }

    /**
     * Replaces any parked action, which then runs once after the next successful init through
     * notifyVoidSuccess or notifyBundleSuccess.
     */
    public void setContinueListener(View.OnClickListener listener) {
        this.continueListener = listener;
    }
}

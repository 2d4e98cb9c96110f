/*
 * Exposes the game-facing SDK entry points and forwards each one to the SdkDispatcher held in
 * JiuLiApplication, with CpsPlugin getting most lifecycle, login and role events alongside it.
 * Callers get a single instance through getInstance, so every call shares one dispatcher reference
 * and one realNameInfo bundle. Calls that return results wrap the caller's JiuLiCallback in an
 * ICallback, then turn an error Bundle into a JiuLiError. Payment first looks up the product
 * through ApiClient, then fills JiuLiPay from the reply and stores a web-pay URL in SessionManager
 * before handing the order to the dispatcher. Role reports are cached in SessionManager for report
 * types 1 to 3 before being sent.
 */
package com.tortemex.cbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tortemex.clogic.in.SdkDispatcher;
import com.tortemex.clogic.in.helper.marketad.MarketAdActionSdk;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.base.HttpRequester;
import com.tortemex.miaole.dialog2.DeviceDialog;
import com.tortemex.miaole.payproduct.ProductResponse;
import com.tortemex.miaole.payproduct.ProductTask;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiInitEntity;
import com.tortemex.sdk.entity.JiuLiPayEntity;
import com.tortemex.sdk.entity.JiuLiRoleEntity;
import com.tortemex.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;
import java.util.Map;

public class JiuLiDispatchSdk {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile JiuLiDispatchSdk instance;
    /**
     * Read once from JiuLiApplication.sdkDispatcher in the constructor, so that static must
     * already be set before the first getInstance call; replacing it later does not affect this
     * instance.
     */
    private SdkDispatcher sdkDispatcher;
    /**
     * Holds the age put in by the last successful login under the key "age"; it starts as an empty
     * Bundle and is never cleared here.
     */
    private Bundle realNameInfo = new Bundle();

    private JiuLiDispatchSdk() {
        this.sdkDispatcher = JiuLiApplication.sdkDispatcher;
    }

    /**
     * The unlocked first check skips synchronization once the instance exists, and the second
     * check inside the lock stops two racing threads from each building one.
     */
    public static JiuLiDispatchSdk getInstance() {
        if (null == instance) {
            synchronized (JiuLiDispatchSdk.class) {
                if (null == instance) {
                    instance = new JiuLiDispatchSdk();
                }
            }
        }
        return instance;
    }


    /**
     * Report type 1 is role creation, 2 is role login and 3 is level update, going by the public
     * senders below; only those three update the cached role in SessionManager, so a scenario type
     * such as 4 is sent but not cached. The remaining fields are copied one for one from the
     * entity into a new JiuLiRole.
     */
    private JiuLiRole getJiuLiRole(int type, JiuLiRoleEntity roleEntity) {
        if (type == 1 || type == 2 || type == 3) {
            // 缓存角色数据
            SessionManager.getInstance().setRole(roleEntity);
        }
        JiuLiRole role = new JiuLiRole();
        role.setReportType(type);
        role.setRoleId(roleEntity.getRoleId());
        role.setRoleName(roleEntity.getRoleName());
        role.setRoleCreateTime(roleEntity.getRoleCreateTime());
        role.setServerId(roleEntity.getServerId());
        role.setServerName(roleEntity.getServerName());
        role.setLevel(roleEntity.getRoleLevel());
        role.setVip(roleEntity.getVipLevel());
        role.setPower(roleEntity.getPower());
        role.setBalance(roleEntity.getBalance());
        role.setCurrency(roleEntity.getCurrency());
        return role;
    }


    /**
     * The dispatcher gets the intent before CpsPlugin; both receive the same Intent object.
     */
    private void onNewIntent(Intent intent) {
        sdkDispatcher.onNewIntent(intent);
        CpsPlugin.getInstance().onNewIntent(intent);
    }

    /**
     * An empty or null product id stops here with a toast, and neither the product query nor the
     * dispatcher's pay is run, so the payment callback stored by pay is never invoked on this
     * path.
     */
    private void payInner(final Activity activity, final JiuLiPay payInfo) {
        Log.i("jiuli-test", "payInfo --> " + payInfo.toString());
        String productId = payInfo.getProductId();
        if (TextUtils.isEmpty(productId)) {
            ToastUtil.showToast(activity, "商品id为空，请研发检查商品id是否已传");
            return;
        }

        // For one specific JL_CP_ID value the id gets a fixed prefix, for example "gold60" becomes
        // "common.pay.gold60", and that prefixed id is what ProductTask sends.
        String cpId = AppMetaData.getMetaValue(activity, "JL_CP_ID");
        if (TextUtils.equals("10026", cpId)) {
            productId = "common.pay." + productId;
        }
        // A final copy is needed for the anonymous callback, and it keeps the id as sent,
        // including any prefix, for the error toast.
        final String requestedProductId = productId;
        ApiClient.requestWithLoading(new ProductTask(activity, productId), new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                // The reply is parsed as JSON; when it yields null, payInfo keeps the values
                // copied from the caller and only a toast is shown.
                ProductResponse productResponse = ApiClient.gson.fromJson(result, ProductResponse.class);
                if (productResponse != null) {
                    String price = productResponse.getPrice();
                    String productId = productResponse.getProductId();
                    String productName = productResponse.getProductName();
                    String param = productResponse.getParam();
                    // The server's product name, id and price overwrite what the game passed in,
                    // so the order uses the server's price rather than the caller's.
                    payInfo.setProductName(productName);
                    payInfo.setProductId(productId);
                    payInfo.setPrice(price);
                    payInfo.setContext(activity.getApplicationContext());
                    // The query names the web-pay API and carries the product fields, with "充值" as
                    // the description when the game gave none.
                    Map<String, String> params = new HashMap<>();
                    params.put("s", "PayApi.webPayViewNew");
                    params.put("productName", productName);
                    if (!TextUtils.isEmpty(payInfo.getProductDesc())) {
                        params.put("productDesc", payInfo.getProductDesc());
                    } else {
                        params.put("productDesc", "充值");
                    }
                    params.put("param", param);
                    params.put("price", price);
                    params.put("clineVersion", "v1.0");
                    String url = null;
                    // If building the query throws, the trace is printed and no URL is stored in
                    // SessionManager, but the flow still goes on to pay.
                    try {
                        url = HttpRequester.buildQuery(params, true);
                        SessionManager.getInstance().setUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, "商品查询返回信息有误");
                }

                // Runs whether or not the product reply parsed, so the dispatcher can receive a
                // payInfo that still holds only the caller's data.
                sdkDispatcher.pay(activity, payInfo);
            }

            @Override
            public void onNegative(Bundle errorInfo) {
                if (errorInfo != null) {
                    String errMsg = errorInfo.getString("errorMessage");
                    ToastUtil.showToast(activity, String.format("%s, 商品id = %s", errMsg, requestedProductId));
                }
            }
        });
    }

    /**
     * initEntity is accepted but not passed to the dispatcher; only the Activity and the callback
     * bridge reach it.
     */
    private void realInit(final Activity activity, final JiuLiInitEntity initEntity, final JiuLiCallback<Void> initCallback) {
        sdkDispatcher.init(activity, new ICallback<Void>() {
            @Override
            public void onPositive(Void aVoid) {
                // CpsPlugin is initialised only after the dispatcher reports success, and before
                // the game's callback runs.
                CpsPlugin.getInstance().init(activity);
                if (null != initCallback) {
                    initCallback.onSuccess(aVoid);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                if (null != initCallback) {
                    int code = data.getInt("code");
                    String errorMessage = data.getString("errorMessage");
                    initCallback.onFail(new JiuLiError(code, errorMessage));
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void sendRole(Activity activity, JiuLiRole role) {
        sdkDispatcher.sendRole(activity, role);
    }

    /**
     * Failure maps the Bundle's "state" key, not "code", to the JiuLiError code; a successful
     * Bundle is passed through unchanged.
     */
    public void getRealNameInfo(final Activity activity, final JiuLiCallback<Bundle> realNameCallback) {
        sdkDispatcher.getRealNameInfo(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle bundle) {

                if (null != realNameCallback) {
                    realNameCallback.onSuccess(bundle);
                }

            }

            @Override
            public void onNegative(Bundle bundle) {
                if (null != realNameCallback) {
                    realNameCallback.onFail(new JiuLiError(bundle.getInt("state"),
                            bundle.getString("errorMessage")));
                }
            }
        });
    }

    /**
     * Like realInit, but the success Bundle goes straight to the caller and no toast is shown on
     * failure; the error code comes from "code".
     */
    public void h5Init(final Activity activity, final JiuLiInitEntity initEntity, final JiuLiCallback<Bundle> h5Callback) {
        sdkDispatcher.h5Init(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle data) {
                if (null != h5Callback) {
                    h5Callback.onSuccess(data);
                }

            }

            @Override
            public void onNegative(Bundle data) {
                if (null != h5Callback) {
                    int code = data.getInt("code");
                    String errorMessage = data.getString("errorMessage");
                    h5Callback.onFail(new JiuLiError(code, errorMessage));
                }
            }
        });
    }

    /**
     * Only the intent is forwarded; the activity argument plays no part.
     */
    public void handleIntent(Intent intent, Activity activity) {
        onNewIntent(intent);
    }

    public boolean hasExitGameDialog(Activity activity) {
        return sdkDispatcher.hasExitGameDialog(activity);
    }

    /**
     * Channel builds go straight to realInit. Otherwise, when
     * PreferenceStore.isFetchAndroidIdAndMacNeeded returns false, a DeviceDialog is shown first,
     * and only its confirm button enables the fetch and continues to realInit; without a confirm,
     * init never completes and the callback is not called.
     */
    public void init(final Activity activity, final JiuLiInitEntity initEntity, final JiuLiCallback<Void> initCallback) {
        if (sdkDispatcher.isChannelSdk) {
            realInit(activity, initEntity, initCallback);
        } else {
            if (!PreferenceStore.isFetchAndroidIdAndMacNeeded(activity)) {
                new DeviceDialog(activity, new DeviceDialog.DeviceListener() {
                    @Override
                    public void onConfirm(View view) {
                        PreferenceStore.enableFetchAndroidIdAndMac(activity);
                        realInit(activity, initEntity, initCallback);
                    }
                }).show();
            } else {
                realInit(activity, initEntity, initCallback);
            }
        }

    }

    public void joinQQGroup(Activity activity) {
        sdkDispatcher.joinQqGroup(activity);
    }

    /**
     * On success the ad API's user id is cleared before the game hears of the logout, so later ad
     * events are not tied to the old user.
     */
    public void logOut(Context context, final JiuLiCallback<Void> logoutCallback) {
        sdkDispatcher.logout(context, new ICallback<Void>() {
            @Override
            public void onPositive(Void aVoid) {
                MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
                if (null != commonAdApi) {
                    commonAdApi.setUserUniqueId(null);
                }
                if (null != logoutCallback) {
                    logoutCallback.onSuccess(aVoid);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                // A null error Bundle yields code 0 with a fixed message, so the game always
                // receives a JiuLiError.
                if (null != logoutCallback) {
                    if (null != data) {
                        logoutCallback.onFail(new JiuLiError(data.getInt("state"),
                                data.getString("errorMessage")));
                    } else {
                        logoutCallback.onFail(new JiuLiError(0, "暂无错误信息"));
                    }
                }
            }
        });
    }

    /**
     * On success the user is stored in SessionManager and mapped to ResponseLoginData, and the
     * game callback runs before CpsPlugin login and the ad reports.
     */
    public void login(final Activity activity, final JiuLiCallback<ResponseLoginData> callback) {
        sdkDispatcher.login(activity, new ICallback<JiuLiUser>() {
            @Override
            public void onPositive(JiuLiUser user) {
                Log.i("jiuli-test", "login onPositive");
                // Returning here when no callback was given also skips storing the user, CpsPlugin
                // login and all ad reporting.
                if (null == callback) {
                    return;
                }
                // A null user ends the handler silently, without any success or failure call to
                // the game.
                if (null != user) {
                    SessionManager.getInstance().setUser(user);
                    String userId = user.getUserId();
                    String sign = user.getSign();
                    String username = user.getUserName();
                    ResponseLoginData responseLoginData = new ResponseLoginData();
                    responseLoginData.setmUid(userId);
                    responseLoginData.setmUsername(username);
                    responseLoginData.setmVsign(sign);
                    responseLoginData.setTime(user.getTime());
                    Log.i("jiuli-test", "login callback.onSuccess ");
                    callback.onSuccess(responseLoginData);
                    CpsPlugin.getInstance().login(activity);
                    realNameInfo.putInt("age", user.getAge());

                    MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
                    if (null != commonAdApi) {
                        commonAdApi.setUserUniqueId(userId);
                    }
                    // An isNew value of "1" in any letter case counts as a new player and sends a
                    // registration event; any other value sends a launch report instead. Both go
                    // through the same commonAdApi.
                    if (user.getIsNew().equalsIgnoreCase("1")) {
                        //是新玩家
                        MarketAdActionSdk newUserAdApi = JiuLiApplication.commonAdApi;
                        if (null != newUserAdApi) {
                            newUserAdApi.registerEvent(activity);
                        }
                    } else {
                        MarketAdActionSdk launchAdApi = JiuLiApplication.commonAdApi;
                        if (null != launchAdApi) {
                            launchAdApi.reportLaunch(activity);
                        }
                    }
                }
            }

            @Override
            public void onNegative(Bundle data) {
                if (null == callback) {
                    return;
                }

                if (null != callback) {
                    if (data != null) {
                        String errMsg = data.getString("errorMessage");
                        callback.onFail(new JiuLiError(data.getInt("code"), errMsg));
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        callback.onFail(new JiuLiError(0, "暂无错误信息"));
                    }
                }
            }
        });
    }

    public boolean needRequirePermission() {
        return sdkDispatcher.needRequirePermission();
    }

    /**
     * The activity argument is not forwarded; both receivers get only the request code, result
     * code and data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        sdkDispatcher.onActivityResult(requestCode, resultCode, data);
        CpsPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        sdkDispatcher.onBackPressed(activity);
        CpsPlugin.getInstance().onBackPressed(activity);
    }

    /**
     * Delegates with a null saved state, so both the dispatcher and CpsPlugin see null.
     */
    public void onCreate(Activity activity) {
        onCreate(activity, null);
    }

    public void onDestroy(Activity activity) {
        sdkDispatcher.onDestroy(activity);
        CpsPlugin.getInstance().onDestroy(activity);
    }

    public void onPause(Activity activity) {
        sdkDispatcher.onPause(activity);
        CpsPlugin.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CpsPlugin.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        sdkDispatcher.onRestart(activity);
        CpsPlugin.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        sdkDispatcher.onResume(activity);
        CpsPlugin.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        sdkDispatcher.onStart(activity);
        CpsPlugin.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        sdkDispatcher.onStop(activity);
        CpsPlugin.getInstance().onStop(activity);
    }

    public void openCustomerService(Activity activity) {
        sdkDispatcher.openCustomerService(activity);
    }

    /**
     * The caller's callback goes to the dispatcher unwrapped, unlike the other methods, so any
     * null checks are left to it.
     */
    public void openGame(Activity activity, JiuLiRoleEntity roleEntity, boolean useCaiyun, JiuLiCallback<Bundle> miniGameCallback) {
        sdkDispatcher.openMiniGame(activity, roleEntity, useCaiyun, miniGameCallback);
    }

    public void openUserCenter(Activity activity) {
        sdkDispatcher.openUserCenter(activity);
    }

    /**
     * Copies the game's order fields into JiuLiPay, with the game order number carried as orderId,
     * then stores the callback in SessionManager. payInner never calls that callback itself, so
     * the result must be delivered by whatever reads it from SessionManager.
     */
    public void pay(final Activity activity, JiuLiPayEntity payEntity, final JiuLiCallback<Void> payCallback) {
        JiuLiPay payInfo = new JiuLiPay();
        payInfo.setRoleId(payEntity.getRoleId());
        payInfo.setRoleName(payEntity.getRoleName());
        payInfo.setServerId(payEntity.getServerId());
        payInfo.setServerName(payEntity.getServerName());
        payInfo.setLevel(payEntity.getRoleLevel());
        payInfo.setVip(payEntity.getVipLevel());
        payInfo.setBalance(payEntity.getBalance());
        payInfo.setCurrency(payEntity.getCurrency());
        payInfo.setProductId(payEntity.getProductId());
        payInfo.setProductName(payEntity.getProductName());
        payInfo.setProductDesc(payEntity.getProductDesc());
        payInfo.setOrderId(payEntity.getGamecno());
        payInfo.setExtraData(payEntity.getExtraData());
        SessionManager.getInstance().setCallback(payCallback);
        payInner(activity, payInfo);
    }

    public void playAd(Activity activity, String position) {
        sdkDispatcher.playAd2(activity, position);
    }

    /**
     * Reports type 1; CpsPlugin records it as a registration.
     */
    public void sendRoleCreateData(Activity activity, JiuLiRoleEntity roleEntity) {
        sendRole(activity, getJiuLiRole(1, roleEntity));
        CpsPlugin.getInstance().registerEvent(activity, roleEntity);
    }

    /**
     * Reports type 3; CpsPlugin is told startApp with the same entity.
     */
    public void sendRoleLevelUpdateData(Activity activity, JiuLiRoleEntity roleEntity) {
        sendRole(activity, getJiuLiRole(3, roleEntity));
        CpsPlugin.getInstance().startApp(activity, roleEntity);
    }

    /**
     * Reports type 2; CpsPlugin is told activateApp.
     */
    public void sendRoleLoginData(Activity activity, JiuLiRoleEntity roleEntity) {
        sendRole(activity, getJiuLiRole(2, roleEntity));
        CpsPlugin.getInstance().activateApp(activity, roleEntity);
    }

    /**
     * The type string is parsed as the report type, so "2" reports like a role login and also
     * refreshes the cached role. A non-numeric or null type throws, the exception is printed, and
     * nothing is sent.
     */
    public void sendScenarioRoleData(Activity activity, JiuLiRoleEntity roleEntity) {
        try {
            Log.i("jiuli-test", "sendScenarioRoleData: ..........");
            sendRole(activity, getJiuLiRole(Integer.parseInt(roleEntity.getType()), roleEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdCallback(IAdCallback adCallback) {
        sdkDispatcher.setAdCallback2(adCallback);
    }

    /**
     * Registers a lasting logout listener rather than starting a logout; errors map "state" to the
     * code, and a null Bundle gives code 0.
     */
    public void setLogoutListener(Context context, final JiuLiCallback<Void> listenerCallback) {
        sdkDispatcher.setLogoutCallback(context, new ICallback<Void>() {
            @Override
            public void onPositive(Void aVoid) {
                if (null != listenerCallback) {
                    listenerCallback.onSuccess(aVoid);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                if (null != listenerCallback) {
                    if (null != data) {
                        listenerCallback.onFail(new JiuLiError(data.getInt("state"), data.getString("errorMessage")));
                    } else {
                        listenerCallback.onFail(new JiuLiError(0, "暂无错误信息"));
                    }
                }
            }
        });
    }

    public void setNeedRequirePermission(boolean needRequirePermission) {
        sdkDispatcher.setNeedRequirePermission(needRequirePermission);
    }

    public void showExitGameDialog(Activity activity) {
        sdkDispatcher.exit(activity);
    }

    /**
     * The dispatcher is created first and CpsPlugin second, the same order the other lifecycle
     * methods use.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sdkDispatcher.onCreate(activity, savedInstanceState);
        CpsPlugin.getInstance().onCreate(activity, savedInstanceState);
    }
}

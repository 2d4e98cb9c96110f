/*
 * Keeps process-wide session state in a lazily created singleton: user, role, current pay order,
 * the shared request parameter map, and callbacks and hooks that other code registers and fires
 * later. When payment reporting succeeds, the stored orders are queried one by one on the main
 * thread. A paid order schedules ad pay events, is reported to the CPS plugin, is deleted locally
 * and notifies the callback, while an unpaid order gets one retry five minutes later.
 * buildParamsJson merges role, pay, app metadata, preferences and screen size into the shared map
 * and serializes it. setUser(null) clears login state and sets cancelled, which stops later order
 * results from reaching the callback.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.clogic.in.helper.marketad.MarketAdActionSdk;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.clogic.in.helper.room.JiuLiDbManager;
import com.tortemex.clogic.in.helper.room.JiuLiPayEntity2;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiAppDelegate;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.ad.AdConfigItem;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.init.FusionInitResult;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.paystatus.PayReportItem;
import com.tortemex.miaole.paystatus.PayStatusResponse;
import com.tortemex.miaole.paystatus.PayStatusTask;
import com.tortemex.miaole.task.Task;
import com.tortemex.miaole.timer.TimerCallback;
import com.tortemex.miaole.timer.TimerManager;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    /**
     * Bound to the main looper, so every delayed order query and ad pay event runs on the main
     * thread.
     */
    final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SessionManager instance;
    private FusionInitResult loginResult;
    private String hid;
    private JiuLiUser user;
    private JiuLiRoleEntity role;
    JiuLiPay pay;
    private List<AdConfigItem> reportItems;
    private boolean finalFlag;
    private boolean finallyFlag;
    private String url;
    private String nativeParam;
    private String accountName;
    /**
     * Supplied by setParams and changed in place by buildParamsJson, setHid and setUser;
     * buildParamsJson creates an empty map if none was set.
     */
    private HashMap<String, String> params;

    /**
     * Set true by setFinal and cleared when the user logs out.
     */
    private boolean pending;

    private Runnable callbackRunnable;
    private Runnable cpsOnCreateRunnable;
    private Runnable cpsAttachBaseContextRunnable;
    private Runnable privateRunnable;

    JiuLiCallback<Void> callback;

    private UrlParamsData taskListener;
    private ICallback<Void> closeCallback;
    private ICallback<JiuLiUser> userCallback;

    /**
     * An empty result fails the callback with a "no order returned" error; any other result
     * queries every order stored in the local database, not only one named in the result.
     */
    private final JiuLiCallback<String> reportCallback = new JiuLiCallback<String>() {
        @Override
        public void onSuccess(String data) {
            if (TextUtils.isEmpty(data)) {
                if (callback != null) {
                    JiuLiError error = new JiuLiError(-1, "没有返回订单");
                    callback.onFail(error);
                }
                return;
            }
            // Each stored order gets its own query, spaced 2 s apart from a 30 s start; three
            // orders are queried at 30000, 32000 and 34000 ms.
            List<JiuLiPayEntity2> list = JiuLiDbManager.getInstance().getDao().getAll();
            if (list != null && list.size() > 0) {
                int size = list.size();
                int temp = 0;
                for (int i = 0; i < size; i++) {
                    final String orderNo = list.get(i).getOrderId();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOrderStatus(orderNo, false);
                        }
                    }, 30000 + temp);
                    temp += 2000;
                }
            }
        }

        @Override
        public void onFail(JiuLiError jiuLiError) {
            // Passes the failure to the registered callback, if there is one.
            if (callback != null) {
                callback.onFail(jiuLiError);
            }
        }
    };

    /**
     * Set by setUser(null) and cleared by a non-null user; checked before notifying callback, so
     * results that arrive after logout still clean up orders but report nothing.
     */
    boolean cancelled = false;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    private SessionManager() {
    }

    /**
     * Needs pay to be set, since its context is used for the request and the reporting. Call with
     * retry false on the first attempt: an unpaid status then schedules one more query with retry
     * true, and an unpaid status on that query deletes the order.
     */
    final void queryOrderStatus(final String orderNo, final boolean retry) {
        ApiClient.requestSilently(new PayStatusTask(pay.getContext(), orderNo), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // A response that does not parse to an object is ignored and leaves the order in
                // the database.
                PayStatusResponse response = ApiClient.gson.fromJson(data, PayStatusResponse.class);
                if (response == null) {
                    return;
                }
                //2已支付
                if (response.getStatus() == 2) {
                    // If no stored entity matches, ad and CPS reporting are skipped, but the order
                    // is still deleted and the callback still gets success.
                    JiuLiPayEntity2 entity2 = JiuLiDbManager.getInstance().getDao().findByOrderId(orderNo);
                    if (entity2 != null) {
                        List<PayReportItem> reports;
                        String price = response.getPrice();
                        reports = response.getReports();
                        if (reports != null && reports.size() > 0) {
                            for (int i = 0; i < reports.size(); i++) {
                                final PayReportItem item = reports.get(i);
                                if (item != null) {
                                    // Each report item fires after its own delay in seconds, so a
                                    // delay of 5 posts the event 5000 ms later.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String money = item.getMoney();
                                            // Only the integer part is sent: "6.00" becomes "6"
                                            // and "12.5" becomes "12".
                                            if (money.contains(".")) {
                                                money = money.substring(0, money.indexOf("."));
                                            }
                                            MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
                                            if (commonAdApi != null) {
                                                commonAdApi.payEvent(money);
                                            }
                                        }
                                    }, item.getDelay() * 1000L);
                                }
                            }
                        } else {
                            Log.i("jiuli-test", "report is empty");
                            AppLogger.logDebug("report is empty");
                        }
                        deleteOrderFromDb(orderNo);
                        pay.setChannel(response.getPayType());
                        String time = response.getPayTime();
                        // The server price is used first and the stored price if the server sends
                        // none; it is then cut to its integer part, so "30.00" becomes "30".
                        price = TextUtils.isEmpty(price) ? entity2.getPrice() : price;
                        if (price.contains(".")) {
                            price = price.substring(0, price.indexOf("."));
                        }
                        CpsPlugin.getInstance().reportPayment(pay.getContext(), pay, orderNo, price, time);
                    }
                    deleteOrderFromDb(orderNo);
                    // The order is deleted before this check, so logging out stops the
                    // notification but not the cleanup.
                    if (cancelled) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (!retry) {
                        // A single retry 300000 ms (five minutes) later, which queries again with
                        // retry true.
                        mainHandler.postDelayed(new ReportRetryRunnable(this), 300000);
                    } else {
                        // The second unpaid answer drops the order for good, and no callback is
                        // made.
                        deleteOrderFromDb(orderNo);
                        if (cancelled) {
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNegative(Bundle error) {
                // Shows the server's error message; the order stays stored and is queried again on
                // the next reporting pass.
                if (pay.getContext() != null && error != null) {
                    ToastUtil.showToast(pay.getContext(), error.getString("errorMessage"));
                }
            }

            // Queries the same order number again, this time with retry true.
            class ReportRetryRunnable implements Runnable {
                final ICallback<String> reportRetryCallback;

                ReportRetryRunnable(ICallback<String> callback) {
                    this.reportRetryCallback = callback;
                }

                @Override
                public void run() {
                    queryOrderStatus(orderNo, true);
                }
            }
        });
    }

    /**
     * Looks the row up by order id first, so an id with no stored row is ignored and a second call
     * for the same id does nothing.
     */
    final void deleteOrderFromDb(String orderNo) {
        JiuLiPayEntity2 entity2 = JiuLiDbManager.getInstance().getDao().findByOrderId(orderNo);
        if (entity2 != null) {
            Log.i("jiuli-test", "deleteOrderFromDb: " + entity2.toString());
            JiuLiDbManager.getInstance().getDao().delete(entity2);
        }
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        // setLoginResult fires this listener with a null view.
        this.clickListener = mClickListener;
    }

    private View.OnClickListener clickListener;

    public boolean isPending() {
        return pending;
    }

    public void setPackageName(String ma) {
        packageName = ma;
    }

    public String getRoleLiveData() {
        return nativeParam;
    }

    public void setPrivateRunnable(Runnable mRunnable) {
        privateRunnable = mRunnable;
    }

    public void setUserCallback(ICallback<JiuLiUser> userCallback) {
        this.userCallback = userCallback;
    }

    public FusionInitResult getLoginResult() {
        return loginResult;
    }

    private String swClipboardText = "";

    public String getPackageName() {
        return packageName;
    }

    private String packageName = "";

    public boolean isFinalized() {
        return finalFlag;
    }

    /**
     * postValue delivers to observers on the main thread later, so after several quick calls
     * observers may see only the last role.
     */
    public void setRole(JiuLiRoleEntity role) {
        this.role = role;
        roleLiveData.postValue(role);
    }

    private final android.arch.lifecycle.MutableLiveData<JiuLiRoleEntity> roleLiveData = new android.arch.lifecycle.MutableLiveData<>();

    /**
     * Removes any sign and time entries before rebuilding, then writes flags, metadata, saved
     * accounts, screen size, role and pay fields. platform, gameid and adid are taken from
     * metadata only when missing or empty, so values given through setParams are kept. The map is
     * serialized as a flat JSON object of strings.
     */
    public String buildParamsJson() {
        if (params == null) {
            params = new HashMap<>();
        }
        params.remove("sign");
        params.remove("time");
        // Reads through the singleton, which is this same instance.
        boolean ptbRebate = SessionManager.getInstance().isPtbRebate();
        if (ptbRebate) {
            params.put("ptbRebate", "true");
        } else {
            params.put("ptbRebate", "false");
        }
        params.put("jiuLiNeedShowFetchAndroidIdAndMac", PreferenceStore.isFetchAndroidIdAndMacNeeded(JiuLiApplication.context) + "");

        String companyUrlType = AppMetaData.getMetaValue(JiuLiApplication.context, "JL_CompanyUrlType");
        if (TextUtils.isEmpty(companyUrlType)) {
            // Falls back to "6" when the metadata key is missing or empty.
            params.put("companyUrlType", "6");
        } else {
            params.put("companyUrlType", companyUrlType);
        }
        String QY_APPKEY = AppMetaData.getMetaValue(JiuLiApplication.context, "JL_QY_APPKEY");
        if (!TextUtils.isEmpty(QY_APPKEY)) {
            // Added only when the app key exists; it is never set to "false" or removed here.
            params.put("serviceOn", "true");
        }

        String REBATE_V2 = AppMetaData.getMetaValue(JiuLiApplication.context, "JL_REBATE_V2");
        if ("true".equalsIgnoreCase(REBATE_V2)) {
            params.put("rebatev2", "true");
        }
        String username = PreferenceStore.loadUsername(JiuLiApplication.context);
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        String aa = PreferenceStore.loadString(JiuLiApplication.context, "JL_saving_accounts");
        if (!TextUtils.isEmpty(aa)) {
            params.put("savingAccounts", aa);
        }
        //screenWidth screenHeight
        Point size = new Point();
        ((WindowManager) JiuLiApplication.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        int screenHeight = size.y;
        int screenWidth = size.x;
        params.put("screenHeight", screenHeight + "");
        params.put("screenWidth", screenWidth + "");

        //role
        if (role != null) {
            params.put("serverid", role.getServerId() == null ? "" : role.getServerId());
            params.put("servername", role.getServerName() == null ? "" : role.getServerName());
            params.put("roleid", role.getRoleId() == null ? "" : role.getRoleId());
            params.put("rolename", role.getRoleName() == null ? "" : role.getRoleName());
            params.put("rolelevel", role.getRoleLevel() == null ? "" : role.getRoleLevel());
        }
        //pay
        if (pay != null) {
            params.put("gamecno", pay.getOrderId() == null ? "" : pay.getOrderId());
            params.put("productid", pay.getProductId() == null ? "" : pay.getProductId());
            params.put("extradata", pay.getExtraData() == null ? "" : pay.getExtraData());
            params.put("productname", pay.getProductName() == null ? "" : pay.getProductName());

            params.put("serverid", pay.getServerId() == null ? "" : pay.getServerId());
            params.put("servername", pay.getServerName() == null ? "" : pay.getServerName());
            params.put("roleid", pay.getRoleId() == null ? "" : pay.getRoleId());
            params.put("rolename", pay.getRoleName() == null ? "" : pay.getRoleName());
            params.put("rolelevel", pay.getLevel() == null ? "" : pay.getLevel());
        }
        String tempStr = "false";
        String fullscreenFlag = AppMetaData.getMetaValue(JiuLiApplication.context, "JL_FULL_SCREEN");
        // Only the exact lower-case "true" turns this on, unlike JL_REBATE_V2, which ignores case.
        if ("true".equals(fullscreenFlag)) {
            tempStr = fullscreenFlag;
        }
        params.put("fullScreen", tempStr);

        params.put("gamename", ResourceUtil.getStringValue(JiuLiAppDelegate.context, "app_name"));
        params.put("sdkVersion", "v1.0");
        params.put("osPlatform", "android");
        if (TextUtils.isEmpty(params.get("platform"))) {
            params.put("platform", AppMetaData.getPlatform(JiuLiApplication.context));
        }
        if (TextUtils.isEmpty(params.get("gameid"))) {
            params.put("gameid", AppMetaData.getGameId(JiuLiApplication.context));
        }
        if (TextUtils.isEmpty(params.get("adid"))) {
            params.put("adid", AppMetaData.getAdId(JiuLiApplication.context));
        }

        //交换剪贴板的文字
        params.put("swClipboardText", swClipboardText);

        return new JSONObject(params).toString();
    }

    public void setFinal(boolean value) {
        // Marks the session pending whatever value is passed.
        this.finalFlag = value;
        this.pending = true;
    }

    public void invokeCallback() {
        Log.i("jiuli-test", "invokeCallback: ");
        if (callbackRunnable != null) {
            Log.i("jiuli-test", "invokeCallback: mRunnable.run()");
            callbackRunnable.run();
        }
    }

    public void setCloseCallback(ICallback<Void> callback) {
        this.closeCallback = callback;
    }

    public ICallback<JiuLiUser> getUserCallback() {
        // Falls back to a new no-op callback on each call, so callers never receive null.
        if (userCallback != null) {
            return userCallback;
        }
        return new ICallback<JiuLiUser>() {
            @Override
            public void onPositive(JiuLiUser data) {
            }

            @Override
            public void onNegative(Bundle error) {
            }
        };
    }

    public void invokeCpsAttachBaseContext() {
        Log.i("jiuli-test", "invokeCpsAttachBaseContextCallback: ");
        if (cpsAttachBaseContextRunnable != null) {
            Log.i("jiuli-test", "invokeCpsAttachBaseContextCallback:mCpsAttachBaseContext.run()");
            cpsAttachBaseContextRunnable.run();
        }
    }

    public void setTaskListener(UrlParamsData listener) {
        this.taskListener = listener;
    }

    public void setCallback(JiuLiCallback<Void> callback) {
        this.callback = callback;
    }

    public void setCpsOnCreateRunnable(Runnable cpsOnCreateRunnable) {
        this.cpsOnCreateRunnable = cpsOnCreateRunnable;
    }

    public void setUrl(final String url) {
        // Puts a fixed base address ending in "?" in front of the argument, so the argument
        // becomes the query string; "a=1" is stored as the base followed by "a=1".
        this.url = String.format("%s%s", "https://api.example/?", url);
    }

    public UrlParamsData getTaskListener() {
        return taskListener;
    }

    public void setCallbackRunnable(Runnable mRunnable) {
        this.callbackRunnable = mRunnable;
    }

    public boolean isPtbRebate() {
        return ptbRebate;
    }

    private boolean ptbRebate = false;

    public void setFinally(boolean value) {
        this.finallyFlag = value;
    }

    public void setPtbRebate(int ptbRebate) {
        // Only 1 turns the rebate on; any other value turns it off.
        this.ptbRebate = (ptbRebate == 1);
    }


    public void setLoginResult(FusionInitResult loginResult) {
        this.loginResult = loginResult;
        // Notifies the registered listener with a null view whenever a login result is stored.
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setHid(String hid) {
        this.hid = hid;
        // Copied into the map only if one exists; a map set later lacks "hid" until this is called
        // again.
        if (params != null) {
            params.put("hid", this.hid);
        }
    }

    public void setPay(JiuLiPay pay) {
        this.pay = pay;
    }

    public JiuLiCallback<String> getReportCallback() {
        return reportCallback;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }


    /**
     * A null user logs out: sets cancelled, clears the saved flash-login name and token, resets
     * finalFlag and pending, stops the timer when the login result has anti-addiction "1", clears
     * hid and role, and turns off autoLogin in the saved accounts. A non-null user only clears
     * cancelled.
     */
    public void setUser(JiuLiUser user) {
        this.user = user;
        if (user == null) {
            cancelled = true;
            PreferenceStore.saveString(JiuLiApplication.context, "SwFlashLoginName", "");
            PreferenceStore.saveString(JiuLiApplication.context, "SwFlashLoginToken", "");
            finalFlag = false;
            pending = false;
            if (getLoginResult() != null && getLoginResult().getIsAntiAddiction() != null && getLoginResult().getIsAntiAddiction().equals("1")) {
                TimerManager.getInstance().stop();
            }

            // Assigned directly, so a "hid" entry already in params stays as it is.
            hid = "";
            setRole(null);
            String aa = PreferenceStore.loadString(JiuLiApplication.context, "JL_saving_accounts");
            if (!TextUtils.isEmpty(aa)) {
                //遍历
                try {
                    JSONArray array = new JSONArray(aa);
                    JSONArray array1 = new JSONArray();
                    // Every saved account gets autoLogin "false" so that none signs in on its own
                    // after logout; if parsing throws, the stored string is kept unchanged and
                    // still copied into params below.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        object.put("autoLogin", "false");
                        array1.put(object);
                    }
                    aa = array1.toString();
                    PreferenceStore.saveString(JiuLiApplication.context, "JL_saving_accounts", aa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (params != null) {
                    params.put("savingAccounts", aa);
                }
            }
        } else {
            this.cancelled = false;
        }
    }

    public void invokeCpsOnCreate() {
        Log.i("jiuli-test", "invokeCpsOnCreateCallback: ");
        if (cpsOnCreateRunnable != null) {
            Log.i("jiuli-test", "invokeCpsOnCreateCallback: mCpsOnCreateRunnable.run();");
            cpsOnCreateRunnable.run();
        }
    }

    public void invokePrivateRunnable() {
        if (privateRunnable != null) {
            privateRunnable.run();
        }
    }

    public void setReportItems(List<AdConfigItem> reportItems) {
        this.reportItems = reportItems;
    }

    public String getUrl() {
        AppLogger.logDebug("getPxxUiUrl: " + url);
        return url;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getHid() {
        return hid;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public JiuLiRoleEntity getRole() {
        return role;
    }

    public JiuLiPay getPay() {
        return pay;
    }

    public List<AdConfigItem> getReportItems() {
        return reportItems;
    }

    public JiuLiUser getUser() {
        return user;
    }

    public void setNativeParam(String roleLiveData) {
        this.nativeParam = roleLiveData;
    }

    public boolean isFinally() {
        return finallyFlag;
    }

    public ICallback<Void> getCloseCallback() {
        if (closeCallback != null) {
            // Falls back to a new no-op callback on each call, so callers never receive null.
            return closeCallback;
        }
        return new ICallback<Void>() {
            @Override
            public void onPositive(Void data) {
            }

            @Override
            public void onNegative(Bundle error) {
            }
        };
    }

    public Task getUnusedService() {
        return null;
    }

    public void ignoreServiceCallback(TimerCallback callback) {
    }

    public void ignoreFlag(boolean value) {
    }

    public void setCpsAttachBaseContextRunnable(Runnable cpsAttachBaseContextRunnable) {
        this.cpsAttachBaseContextRunnable = cpsAttachBaseContextRunnable;
    }

    public void setSwClipboardText(String clipboardText) {
        this.swClipboardText = clipboardText;
    }
}

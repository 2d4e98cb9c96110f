/*
 * Adapts the QuickSDK channel to the ChannelSdk interface used by the game layer. init stores the
 * activity, reads JL_CP_ID and hands setup to InitRunnable on the UI thread. login either opens
 * the channel login or, when tempUserInfo already holds a channel user, verifies it with the
 * server through validateLogin, which fills rid and answers jiuLiLoginCallback. pay creates a
 * server order with rid and then opens either the web pay page or a QuickSDK payment built from
 * that order. sendRole maps report types onto setGameRoleInfo calls, and the lifecycle methods
 * forward to the Sdk singleton while keeping act current for toasts, logout and activity results.
 */
package com.melvelor.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.clogic.in.ChannelSdk;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.fusionpay.FusionPayTask;
import com.tortemex.miaole.intro.IntroTask;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.login.FusionLoginRequest;
import com.tortemex.miaole.orderinfo.OrderData;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

public class MelveLorSdk implements ChannelSdk {

    private final String TAG = "MelveLorSdk";

    /**
     * Read from JL_CP_ID meta-data in init; templateSdkPay uses it to choose how the order price
     * is scaled into the payment amount.
     */
    private String jlCpId;

    /**
     * Last activity passed to init, onCreate or onResume; toast, logout and onActivityResult use
     * it instead of a parameter, so one of those must have run first.
     */
    private Activity act;
    /**
     * User id from the server's login verification; each pay order request carries it, so a pay
     * before a successful validateLogin passes null.
     */
    private String rid;

    /**
     * Reset to false after each successful validateLogin.
     */
    boolean isSdkCallOnLogout;
    /**
     * Set by setLogoutCallback, or by logout when it is still null.
     */
    ICallback<Void> jiuLiLogoutCallback;

    private String uid;

    /**
     * Replaced on every login call; validateLogin answers it on both success and failure.
     */
    ICallback<JiuLiUser> jiuLiLoginCallback;
    ICallback<Void> initCallback;

    /**
     * When non-null, login verifies this channel user instead of opening the channel login;
     * validateLogin clears it only on success, so after a failed check the next login retries the
     * same uid and token.
     */
    UserInfo tempUserInfo;

    /**
     * Reads an application-level meta-data string and drops its first character, so a stored
     * "a1001" gives "1001". It returns null for a null context, an empty name, or a missing
     * package manager, application info or meta-data, but "" when the key is absent or holds a
     * non-string. It also returns "" on any exception, including the one substring throws for an
     * empty stored value.
     */
    static String getMetadataByName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return null;
            }

            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                return null;
            }

            String channel = metaData.getString(name);
            if (channel == null) {
                return "";
            }

            return channel.substring(1);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * The price is taken as yuan and scaled: "12.5" gives 1250, and "6" gives 600.
     */
    private int priceToCent(String price) {
        // Non-numeric text throws NumberFormatException, which is not caught here; on the
        // whole-number path values above 21474836 exceed the int range.
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        if (price.contains(".")) {
            // Rounding absorbs floating error: "0.29" times 100 is 28.999999999999996, which
            // rounds to 29 where a cast alone would give 28.
            return (int) Math.round(Double.parseDouble(price) * 100);
        }

        return Integer.parseInt(price) * 100;
    }

    /**
     * Keeps only the whole-yuan part without rounding: "12.5" gives 12, "0.99" gives 0 and "6"
     * gives 6; text starting with the dot, such as ".5", throws because the part before it is
     * empty.
     */
    private int priceToYuan(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }

        if (price.contains(".")) {
            return Integer.parseInt(price.substring(0, price.indexOf(".")));
        }

        return Integer.parseInt(price);
    }

    /**
     * Prints to standard output as "MelveLorSdk => msg".
     */
    final void printStr(String msg) {
        System.out.println(String.format("%s => %s", TAG, msg));
    }

    private Runnable waitLoginRunnable;

    private void setOnLoginCallBack(Runnable runnable) {
        this.waitLoginRunnable = runnable;
    }

    /**
     * Lenient parse: empty or unparsable text gives 0, so "12a" yields 0 after printing the trace.
     */
    private int stringToInt(String roleLevel) {
        if (TextUtils.isEmpty(roleLevel)) {
            return 0;
        }

        try {
            return Integer.parseInt(roleLevel);
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds QuickSDK role and order objects from the game's pay request and the server order,
     * then starts the channel payment; all of it runs inside runOnUiThread.
     */
    private void templateSdkPay(Activity activity, JiuLiPay pay, OrderData order) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(pay.getServerId());
                gameRoleInfo.setServerName(pay.getServerName());
                gameRoleInfo.setGameRoleName(pay.getRoleName());
                gameRoleInfo.setGameRoleID(pay.getRoleId());
                gameRoleInfo.setRoleCreateTime("1");
                gameRoleInfo.setGameUserLevel(pay.getLevel());
                gameRoleInfo.setVipLevel(pay.getVip());
                gameRoleInfo.setGameBalance(pay.getBalance());
                gameRoleInfo.setPartyName("default");

                OrderInfo orderInfo = new OrderInfo();
                // The server order number cno is used both as the CP order id and as the extras
                // parameter below.
                orderInfo.setCpOrderID(order.getCno());
                orderInfo.setGoodsName(pay.getProductName());
                orderInfo.setCount(1);

                // Amount rule: "10039" uses priceToCent, so "0.1" gives 10.0; "10040" multiplies
                // by 200, so "6" gives 1200.0; any other id passes the price as-is, so "6" gives
                // 6.0. A non-numeric price throws inside this runnable.
                double amount;
                // 特殊处理
                if ("10039".equals(jlCpId)) {
                    printStr("放三0.1");
                    amount = priceToCent(order.getPrice());
                } else if ("10040".equals(jlCpId)) {// 放置三国 0.05
                    printStr("放置三国0.05");
                    amount = Double.parseDouble(order.getPrice()) * 200;
                } else {
                    // 其他都按照元为单位
                    printStr("其他");
                    amount = Double.parseDouble(order.getPrice());
                }
                printStr("amount : " + amount);
                orderInfo.setAmount(amount);
                orderInfo.setGoodsID(pay.getProductId());
                // The product name stands in only when the description is null; an empty
                // description is kept.
                orderInfo.setGoodsDesc(pay.getProductDesc() == null ? pay.getProductName() : pay.getProductDesc()); // 商品的描述信息
                // Price gets only whole yuan while amount follows the rule above, so the two can
                // differ: "12.5" gives a price of 12.
                orderInfo.setPrice(priceToYuan(order.getPrice()));

                orderInfo.setExtrasParams(order.getCno());
                // The payment notification address ends with the game id read from AppMetaData as
                // its swgameid parameter.
                orderInfo.setCallbackUrl("https://sdk.gamevendor.example/common/?ct=response&ac=fusion&kyPlatform=ml&swgameid="
                        + AppMetaData.getGameId(activity));

                Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
            }
        });
    }

    /**
     * Stores the pay object in SessionManager, then opens SdkNetActivity in mode 2 with the URLs
     * returned by IntroTask. Nothing opens if the response parses to null. A failure toasts the
     * server's errorMessage.
     */
    private void toOriPay(Activity activity, JiuLiPay pay) {
        SessionManager.getInstance().setPay(pay);
        ApiClient.requestWithLoading(new IntroTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                // A JSON body of null parses to null and opens nothing; malformed JSON makes Gson
                // throw.
                UrlParamsData urlData = ApiClient.gson.fromJson(result, UrlParamsData.class);
                if (urlData != null) {
                    urlData.getNativePay();
                    Bundle bundle = new Bundle();
                    bundle.putString("LoginUrl", urlData.getLoginUrl());
                    bundle.putString("UserCenterUrl", urlData.getCenterUrl());
                    bundle.putString("PayCenterUrl", urlData.getPayUrl());
                    SdkNetActivity.start(activity, 2, bundle);
                }
            }

            @Override
            public void onNegative(Bundle extend) {
                // toast skips an empty or missing message.
                toast(extend.getString("errorMessage"));
            }
        });
    }

    /**
     * Uses the recorded act rather than a caller's activity and shows nothing for an empty message
     * or when no activity has been recorded.
     */
    private void toast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (this.act == null) return;

        Toast.makeText(this.act, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 二次登录验证
     */
    final void validateLogin(Activity act, String uid, String token) {
        printStr("validateLogin: 二登验证");
        // Prefers the "channel" extras config; when it is empty the numeric channel type is used
        // as text, for example type 12 becomes "12".
        String channel = Extend.getInstance().getExtrasConfig("channel");
        if (TextUtils.isEmpty(channel)) {
            channel = "" + Extend.getInstance().getChannelType();
        }

        ApiClient.requestWithLoading(new FusionLoginRequest(act, uid, channel, token), new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                printStr("validateLogin: success .........");
                // The server body is parsed as JiuLiUser, and its user id becomes rid for later
                // pay order requests.
                JiuLiUser user = ApiClient.gson.fromJson(result, JiuLiUser.class);
                rid = user.getUserId();
                jiuLiLoginCallback.onPositive(user);
                // With tempUserInfo cleared, the next login opens the channel login again.
                tempUserInfo = null;
                // 二登要恢复标志
                isSdkCallOnLogout = false;
            }

            @Override
            public void onNegative(Bundle extend) {
                // On failure the server's bundle goes to the login callback unchanged, and rid and
                // tempUserInfo keep their values.
                jiuLiLoginCallback.onNegative(extend);
            }
        });
    }

    /**
     * 渠道sdk 初始化
     */
    @Override
    public void init(Activity activity, ICallback<Void> callback) {
        printStr("初始化。。。");
        // Recording the activity here lets toasts work before any lifecycle call arrives.
        this.act = activity;
        jlCpId = AppMetaData.getMetaValue(activity, "JL_CP_ID");
        this.initCallback = callback;
        // InitRunnable receives this instance, so it can reach initCallback and the other
        // package-private fields.
        activity.runOnUiThread(new InitRunnable(this, activity));
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, ICallback<JiuLiUser> callback) {
        // The callback is stored before the runnable is posted, so validateLogin always answers
        // the most recent login request.
        this.jiuLiLoginCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tempUserInfo == null) {
                    User.getInstance().login(activity);
                } else {
                    validateLogin(activity, tempUserInfo.getUID(), tempUserInfo.getToken());
                }
            }
        });
    }

    /**
     * 支付订单
     */
    @Override
    public void pay(Activity activity, JiuLiPay pay) {
        printStr("pay: start...");
        // The channel is set to "fusionpay" before the order request is built.
        pay.setChannel("fusionpay");
        ApiClient.requestWithLoading(new FusionPayTask(activity, this.rid, pay, ""), new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                OrderData orderData = ApiClient.gson.fromJson(result, OrderData.class);
                // 为 1 时走原始支付逻辑，否则走模板 sdk 支付
                if ((orderData.getChange() == 1)) {
                    toOriPay(activity, pay);
                } else {
                    templateSdkPay(activity, pay, orderData);
                }
            }

            @Override
            public void onNegative(Bundle extend) {
                // A failed order request only shows the server's errorMessage; no pay result is
                // reported.
                String msg = extend.getString("errorMessage");
                toast(msg);
            }
        });
    }

    /**
     * 提交服务器信息
     */
    @Override
    public void sendRole(Activity activity, JiuLiRole role) {

        // A null role is ignored.
        if (role == null) {
            return;
        }
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setServerID(role.getServerId());
        //服务器名称
        gameRoleInfo.setServerName(role.getServerName());
        //角色名称
        gameRoleInfo.setGameRoleName(role.getRoleName());
        //角色ID
        gameRoleInfo.setGameRoleID(role.getRoleId());
        //角色余额
        gameRoleInfo.setGameBalance(role.getBalance());
        //角色VIP等级
        gameRoleInfo.setVipLevel(role.getVip());
        //角色等级
        gameRoleInfo.setGameUserLevel(role.getLevel());
        //所属帮派名称
        gameRoleInfo.setPartyName("default");
        //角色创建时间
        gameRoleInfo.setRoleCreateTime(role.getRoleCreateTime());
        //帮派ID
        gameRoleInfo.setPartyId("default");
        //角色性别
        gameRoleInfo.setGameRoleGender("default");
        //角色战力
        gameRoleInfo.setGameRolePower(role.getPower());
        gameRoleInfo.setPartyRoleId("default");
        gameRoleInfo.setPartyRoleName("default");
        gameRoleInfo.setProfessionId("default");
        gameRoleInfo.setProfession("default");
        gameRoleInfo.setFriendlist("无");

        // Report types, going by the log texts: 1 role creation, 2 entering a server, 3 level up,
        // 4 server selection screen and 5 role creation screen; other values send nothing outside
        // the level-2 case below.
        int reportType = role.getReportType();
        // When JL_CY_BL meta-data is "true" in any case, role creation is reported at level 2: the
        // first report of a level-2 role whose id isn't stored sends a creation call, then an
        // update call, and stores the id, whatever the report type. Otherwise type 1 is dropped,
        // types 2 and 3 send updates, and 4 and 5 are only logged. Example: level "2" with type 3
        // the first time gives creation plus update; a later level-2 report of type 2 gives one
        // update.
        String cyNeedUpgrade = AppMetaData.getMetaValue(activity.getApplicationContext(), "JL_CY_BL");
        if ("true".equalsIgnoreCase(cyNeedUpgrade)) {
            String levelStr = role.getLevel();
            // Empty or null level counts as 0; non-numeric level text makes Integer.parseInt
            // throw, and nothing here catches it.
            int level = TextUtils.isEmpty(levelStr) ? 0 : Integer.parseInt(levelStr);
            // The role id itself is the preference key, so the level-2 creation call is sent once
            // per role id for as long as that stored flag stays true.
            boolean hadCreate = PreferenceStore.loadBoolean(activity, role.getRoleId());

            if (level == 2 && !hadCreate) {
                printStr("sendRole: 先调用创角2...");
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);

                printStr("sendRole: 再调用角色升级2...");
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);

                PreferenceStore.saveBoolean(activity, role.getRoleId(), true);
            } else {
                if (1 == reportType) {
                    return;
                }
                if (2 == reportType) {
                    printStr("sendRole: 调用进入服务器2...");
                    User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
                } else if (3 == reportType) {
                    printStr("sendRole: 调用角色升级2...");
                    User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
                } else if (4 == reportType) {
                    printStr("sendRole: 进入选服界面2...");
                } else if (5 == reportType) {
                    printStr("sendRole: 进入创角界面2...");
                }
            }
        } else {
            // Without the flag, type 1 is reported as a creation call (true), types 2 and 3 as
            // updates, and 4 and 5 are only logged.
            if (2 == reportType) {
                printStr("sendRole: 调用进入服务器1...");
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
            } else if (1 == reportType) {
                printStr("sendRole: 调用创角1...");
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);
            } else if (3 == reportType) {
                printStr("sendRole: 调用角色升级1...");
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
            } else if (4 == reportType) {
                printStr("sendRole: 进入选服界面1...");
            } else if (5 == reportType) {
                printStr("sendRole: 进入创角界面1...");
            }
        }
    }

    /**
     * 注销
     */
    @Override
    public void logout(final Context context, final ICallback<Void> callback) {
        // The channel logout is called on the last recorded activity. Its result goes to the
        // callback registered by setLogoutCallback, or to the given one when none is registered.
        if (jiuLiLogoutCallback == null) {
            jiuLiLogoutCallback = callback;
        }
        User.getInstance().logout(this.act);
    }

    /**
     * 获取用户成年信息
     */
    @Override
    public void getRealNameInfo(Activity activity, ICallback<Bundle> callback) {
        // Answers immediately with a fixed Age of 20 without calling the channel SDK; a null
        // callback receives nothing.
        Bundle temp = new Bundle();
        temp.putInt("Age", 20);
        printStr("getRealNameInfo 。。。。。");
        if (callback != null) {
            callback.onPositive(temp);
        }
    }

    @Override
    public void h5Init(Activity activity, ICallback<Bundle> callback) {
    }

    /**
     * 退出游戏时，显示渠道的退出框
     */
    @Override
    public boolean hasExitGameDialog(Activity activity) {
        // Returns true unconditionally, and onBackPressed also routes into exit.
        return true;
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(Activity activity) {
        // ExitRunnable is given this instance and the activity, and that activity is the one
        // ExitDialogListener later kills.
        activity.runOnUiThread(new ExitRunnable(this, activity));
    }

    /**
     * 客服
     */
    @Override
    public void openCustomerService(Activity activity) {
        ToastUtil.showToast(activity, "暂无法打开客服");
    }

    /**
     * 打开用户中心
     */
    @Override
    public void openUserCenter(Activity activity) {
        ToastUtil.showToast(activity, "暂无法打开用户中心");
    }

    /**
     * 设置退出登录的回调
     */
    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        // Replaces any earlier callback, including one stored by logout.
        this.jiuLiLogoutCallback = callback;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards with act, the last recorded activity, since this callback carries none.
        Sdk.getInstance().onActivityResult(this.act, requestCode, resultCode, data);
    }

    @Override
    public void setNeedRequirePermission(boolean need) {

    }

    @Override
    public boolean needRequirePermission() {
        // Returns false whatever value setNeedRequirePermission was given.
        return false;
    }

    @Override
    public void onBackPressed(Activity activity) {
        // A back press goes straight into the exit flow.
        exit(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        printStr("onPause");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume(Activity activity) {
        // Keeps act pointing at the activity that most recently resumed.
        this.act = activity;
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        printStr("onStop");
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Records the activity before the SDK sees onCreate, so act is set even before init.
        this.act = activity;
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    /**
     * Returns false for a null context; otherwise it compares the current configuration
     * orientation, so portrait or undefined orientation also yields false.
     */
    public boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

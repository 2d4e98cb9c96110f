/*
 * Bridges the TorteMexContract lifecycle, login, payment, role-report and exit calls onto the
 * SWOutSdk singleton, mostly by forwarding the same arguments. Payment first asks the fusion order
 * service for an order, and its JSON reply decides between the SWOutSdk payment built in
 * templateSdkPay and a separate original-payment request. Shared state lives in the public fields:
 * act is refreshed by init, onCreate and onResume and is later read by onNewIntent,
 * onActivityResult, onRequestPermissionsResult and toast, while rid is filled by validateLogin and
 * passed into each fusion order request. Logout results prefer the callback stored by
 * setLogoutCallback over the one passed to each logout call.
 */
package com.elsarix.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elsarix.template.task.fusion_pay.JiuLiFusionOrderRequestData;
import com.elsarix.template.task.validate_login.JiuLiValidateLoginRequest;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.orderinfo.OrderData;
import com.tortemex.package_.dispatch.TorteMexContract;
import com.tortemex.package_.activation.ProcessKiller;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.request.ActivateService;
import com.tortemex.package_.netparams.OriginalPayRequest;
import com.tortemex.package_.exit.ExitDialog;
import com.alrerix.cbase.SWOutSdk;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;

/**
 * Adapter from TorteMexContract onto SWOutSdk. The stored act, uid and rid fields carry state from
 * one call into later ones.
 */
public class ElsaRixSdk implements TorteMexContract {
    /**
     * Prefix for every printStr line, giving console output such as "ElsaRixSdk => pay: start...".
     */
    public final String TAG = "ElsaRixSdk";

    /**
     * 控制台输出信息
     *
     * @param msg 输出信息
     */
    private void printStr(String msg) {
        System.out.println(String.format("%s => %s", TAG, msg));
    }

    @Override
    public void h5Init(Activity activity, ICallback<Bundle> callback) {
        // 不需要进行h5的初始化操作
    }

    /**
     * Last Activity seen by init, onCreate or onResume; the callbacks that get no Activity
     * argument (onNewIntent, onActivityResult, onRequestPermissionsResult) and toast use it, so it
     * stays null until one of those three has run.
     */
    public Activity act;
    public ICallback<Void> initCallback;
    public ICallback<Void> jiuLiLogoutCallback;
    /**
     * Stored by login so that validateLogin, which takes no callback of its own, can deliver the
     * verified user or the failure to the login caller.
     */
    public ICallback<JiuLiUser> jiuLiLoginCallback;

    public String uid;
    /**
     * User id from the second-login verification reply; each fusion order request is built with
     * it, so a pay made before validateLogin succeeds constructs the request with null.
     */
    public String rid;


    private int stringToInt(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        int r = 0;
        try {
            r = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public void init(final Activity act, final ICallback<Void> initCallback) {
        // Stored before posting the work so later calls without an Activity can reach SWOutSdk;
        // runOnUiThread runs InitRunnable at once when already on the UI thread and otherwise
        // queues it.
        this.act = act;
        this.initCallback = initCallback;
        //SDK 初始化
        act.runOnUiThread(new InitRunnable(this, act, initCallback));
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        this.act = act;
        SWOutSdk.getInstance().onCreate(act);
    }

    @Override
    public void onStart(Activity act) {
        SWOutSdk.getInstance().onStart(act);
    }

    @Override
    public void onResume(Activity act) {
        this.act = act;
        SWOutSdk.getInstance().onResume(act);
    }

    @Override
    public void onRestart(Activity act) {
        SWOutSdk.getInstance().onRestart(act);
    }

    @Override
    public void onPause(Activity act) {
        SWOutSdk.getInstance().onPause(act);
    }

    @Override
    public void onStop(Activity act) {
        SWOutSdk.getInstance().onStop(act);
    }

    @Override
    public void onDestroy(Activity act) {
        SWOutSdk.getInstance().onDestroy(act);
    }

    @Override
    public void login(Activity act, ICallback<JiuLiUser> callback) {
        // Saved before the UI-thread work starts, because validateLogin answers this field and not
        // a parameter.
        jiuLiLoginCallback = callback;
        act.runOnUiThread(new LoginRunnable(this, act, callback));
    }

    /**
     * Results go to the callback registered by setLogoutCallback; when none is registered they go to
     * the one passed here, and nothing is reported if neither is set.
     */
    @Override
    public void logout(Context context, final ICallback<Void> callback) {
        SWOutSdk.getInstance().logOut(context, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void r) {
                // Example: after setLogoutCallback(A), a call logout(ctx, B) reports only to A;
                // with no A registered, B gets the result.
                ICallback<Void> cb = jiuLiLogoutCallback != null ? jiuLiLogoutCallback : callback;
                if (cb != null) {
                    cb.onPositive(r);
                }
            }

            public void onFail(SWError err) {
                ICallback<Void> cb = jiuLiLogoutCallback != null ? jiuLiLogoutCallback : callback;
                if (cb != null) {
                    Bundle msg = new Bundle();
                    // Failures are reshaped into a Bundle with the keys "code" and "errorMessage",
                    // the same shape every failure path in this class uses and the key pay's
                    // failure branch reads.
                    msg.putInt("code", err.getCode());
                    msg.putString("errorMessage", err.getMsg());
                    cb.onNegative(msg);
                }
            }
        });
    }

    @Override
    public void setLogoutCallback(Context context, final ICallback<Void> logoutCallback) {
        // Stored in the shared field, so results of later logout calls are routed here as well.
        jiuLiLogoutCallback = logoutCallback;

        SWOutSdk.getInstance().setLogoutListener(context, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void r) {
                jiuLiLogoutCallback.onPositive(r);
            }

            public void onFail(SWError err) {
                if (jiuLiLogoutCallback != null) {
                    Bundle msg = new Bundle();
                    msg.putInt("code", err.getCode());
                    msg.putString("errorMessage", err.getMsg());
                    jiuLiLogoutCallback.onNegative(msg);
                }
            }
        });
    }

    @Override
    public void openUserCenter(Activity act) {
        ToastUtil.showToast(act, "暂无法打开用户中心");
    }

    @Override
    public void openCustomerService(Activity act) {
        ToastUtil.showToast(act, "暂无法打开客服");
    }

    /**
     * Maps the game's JiuLiPay and the fusion order reply onto an SWPayEntity and starts the
     * SWOutSdk payment on the UI thread; the uid field supplies the user id.
     */
    private void templateSdkPay(final Activity activity, final JiuLiPay pay, final OrderData dto) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SWPayEntity swPayEntity = new SWPayEntity();
                swPayEntity.setProductId(pay.getProductId());
                swPayEntity.setProductName(pay.getProductName());
                swPayEntity.setProductDesc(pay.getProductDesc());
                swPayEntity.setUid(uid);

                swPayEntity.setRoleId(pay.getRoleId());
                swPayEntity.setRoleName(pay.getRoleName());
                swPayEntity.setVipLevel(pay.getVip());
                // 订单编号回传字段
                swPayEntity.setExtraData(dto.getCno());
                swPayEntity.setServerId(pay.getServerId());
                swPayEntity.setServerName(pay.getServerName());
                swPayEntity.setRoleLevel(pay.getLevel());
                swPayEntity.setBalance(pay.getBalance());
                swPayEntity.setCurrency(pay.getCurrency());

                // Same order number as the extra data above, so both fields carry dto.getCno().
                swPayEntity.setGamecno(dto.getCno());
                // 支付渠道
                swPayEntity.setChannel("1");
                SWOutSdk.getInstance().pay(activity, swPayEntity, new SWCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }

                    public void onFail(SWError result) {
                    }
                });
            }
        });
    }

    private int priceToCent(final String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }

        if (price.contains(".")) {
            double r = Double.parseDouble(price) * 100;
            return (int) Math.round(r);
        } else {
            return Integer.parseInt(price);
        }
    }

    private int priceToYuan(final String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }

        if (price.contains(".")) {
            return Integer.parseInt(price.substring(0, price.indexOf(".")));
        } else {
            return Integer.parseInt(price);
        }
    }

    private void toOriPay(final Activity activity, final JiuLiPay pay) {
        // The pay data is placed in the SdkManager singleton before the request, since
        // OriginalPayRequest is constructed from the activity alone; the reply goes to
        // OriPayCallback.
        SdkManager.getInstance().setPay(pay);
        ActivateService.execute(new OriginalPayRequest(activity), new OriPayCallback(this, activity));
    }

    private void toast(String s) {
        // Empty messages and messages arriving before any Activity has been stored in act are
        // dropped without a toast.
        if (TextUtils.isEmpty(s)) return;
        if (act == null) return;
        Toast.makeText(act, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 支付
     *
     * @param act  Activity的实例
     * @param pay  充值的数据对象
     */
    @Override
    public void pay(final Activity act, final JiuLiPay pay) {
        printStr("pay: start...");
        // The channel is overwritten on the caller's object before the order request, and that
        // same changed object is reused if the reply diverts to toOriPay.
        pay.setChannel("fusionpay");
        // 融合支付
        ActivateService.execute(new JiuLiFusionOrderRequestData(act, rid, pay, ""), new ICallback<String>() {
            @Override
            public void onPositive(String s) {
                // change = 1 时走原支付流程
                OrderData data = ActivateService.gson.fromJson(s, OrderData.class);
                // Example: a reply whose change is 1 goes to toOriPay and never reaches
                // templateSdkPay; any other value, 0 included, builds the SWOutSdk payment with
                // the returned order number.
                if (data.getChange() == 1) {
                    toOriPay(act, pay);
                    return;
                }

                // 模板
                templateSdkPay(act, pay, data);
            }

            @Override
            public void onNegative(Bundle msg) {
                // A missing "errorMessage" key gives null, and toast then shows nothing.
                String m = msg.getString("errorMessage");
                toast(m);
            }
        });
    }

    @Override
    public void sendRole(final Activity act, final JiuLiRole jiuLiRole) {
        // A null role is ignored before any entity is built.
        if (jiuLiRole == null) {
            return;
        }

        int reportType = jiuLiRole.getReportType();

        SWRoleEntity swRoleEntity = new SWRoleEntity();
        swRoleEntity.setBalance(jiuLiRole.getBalance());
        swRoleEntity.setRoleId(jiuLiRole.getRoleId());
        swRoleEntity.setRoleName(jiuLiRole.getRoleName());
        swRoleEntity.setCurrency(jiuLiRole.getCurrency());
        swRoleEntity.setRoleLevel(jiuLiRole.getLevel());
        swRoleEntity.setPower(jiuLiRole.getPower());
        swRoleEntity.setRoleCreateTime(jiuLiRole.getRoleCreateTime());
        swRoleEntity.setServerId(jiuLiRole.getServerId());
        swRoleEntity.setServerName(jiuLiRole.getServerName());
        swRoleEntity.setVipLevel(jiuLiRole.getVip());

        // reportType 1 sends role-creation data, 2 role-login data and 3 level-update data; any
        // other value builds the entity but sends nothing.
        if (reportType == 1) SWOutSdk.getInstance().sendRoleCreateData(act, swRoleEntity);
        else if (reportType == 2) SWOutSdk.getInstance().sendRoleLoginData(act, swRoleEntity);
        else if (reportType == 3)
            SWOutSdk.getInstance().sendRoleLevelUpdateData(act, swRoleEntity);
    }

    @Override
    public void exit(final Activity act) {
        // Posted to the UI thread because showing a dialog needs it and exit may be called from
        // elsewhere.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().showExitGameDialog(act);
            }
        });
    }

    @Override
    public boolean hasExitGameDialog(Activity act) {
        // Returns true for every Activity, so callers are told an exit dialog exists whatever
        // SWOutSdk reports.
        return true;
    }

    public boolean isLandscape(Context c) {
        return c != null && c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed(final Activity act) {
        // Prefers SWOutSdk's exit dialog; when SWOutSdk has none, the local ExitDialog is shown
        // and its confirm button kills the app processes.
        if (SWOutSdk.getInstance().hasExitGameDialog(act)) {
            SWOutSdk.getInstance().showExitGameDialog(act);
        } else {
            ExitDialog dialog = new ExitDialog(act, new ExitDialog.ExitListener() {
                @Override
                public void onConfirm(View v) {
                    ProcessKiller.killAppProcesses(act);
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Uses the stored act instead of an argument, so it relies on an earlier init, onCreate or
        // onResume having set it; the two forwards below depend on it the same way.
        SWOutSdk.getInstance().handleIntent(intent, act);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SWOutSdk.getInstance().onActivityResult(requestCode, resultCode, data, act);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SWOutSdk.getInstance().onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    @Override
    public boolean needRequirePermission() {
        // 是否需要申请权限
        return false;
    }

    /**
     * The flag is not stored; needRequirePermission returns false regardless of what is passed
     * here.
     */
    @Override
    public void setNeedRequirePermission(boolean flag) {
        // 是否需要申请权限
    }

    @Override
    public void getRealNameInfo(final Activity activity, final ICallback<Bundle> realNameCallback) {
        // A success Bundle is passed through unchanged, failures become the code and errorMessage
        // Bundle, and a null callback turns both branches into no-ops.
        SWOutSdk.getInstance().getRealNameInfo(activity, new SWCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (null != realNameCallback) {
                    realNameCallback.onPositive(bundle);
                }
            }

            public void onFail(SWError err) {
                Bundle msg = new Bundle();
                msg.putInt("code", err.getCode());
                msg.putString("errorMessage", err.getMsg());
                if (null != realNameCallback) {
                    realNameCallback.onNegative(msg);
                }
            }
        });
    }

    /**
     * 二登验证
     *
     * @param act    Activity的实例
     */
    final void validateLogin(Activity act, String client, String emei, String aaid) {
        printStr("validateLogin: 二登验证");

        // Sends client, emei and aaid to the verification service; on success the JSON body is
        // parsed into a JiuLiUser, its user id is kept in rid for later pay orders, and the user
        // is handed to the callback saved by login.
        ActivateService.execute(new JiuLiValidateLoginRequest(act, client, emei, aaid), new ICallback<String>() {
            @Override
            public void onPositive(String s) {
                printStr("validateLogin: success .........");
                JiuLiUser user = ActivateService.gson.fromJson(s, JiuLiUser.class);
                // Assigned before notifying, so a pay started from inside the login callback
                // already sees the new rid.
                rid = user.getUserId();

                jiuLiLoginCallback.onPositive(user);
            }

            @Override
            public void onNegative(Bundle msg) {
                jiuLiLoginCallback.onNegative(msg);
            }
        });
    }

}

/*
 * Asks the server for customer-service details and, when they hold a QQ number, opens a QQ chat
 * with it. The request is built and sent from the UI thread. The callback either shows a toast for
 * an empty reply, a missing qq field, an exception or a server error, or starts an ACTION_VIEW
 * intent with an mqqwpa URI built from the number.
 */
package com.tortemex.miaole.service2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.net.ApiClient;
import com.tortemex.miaole.service.CustomerServiceRequest;
import com.tortemex.miaole.util2.Logger;
import com.tortemex.miaole.util2.ToastUtil;

import org.json.JSONObject;

public class CustomerServiceHelper {
    public static void showCustomerService(final Activity activity) {
        // A null activity returns at once, because the request, the toasts and the intent all need
        // it.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomerServiceRequest serviceRequest = new CustomerServiceRequest(activity);
                ApiClient.send(serviceRequest, new ResultCallback<String>() {
                    @Override
                    public void onPositive(String result) {
                        // An empty or null body stops here with a toast, and no JSON parsing is
                        // tried.
                        if (TextUtils.isEmpty(result)) {
                            ToastUtil.showToast(activity, "暂无客服信息");
                            return;
                        }
                        Logger.logDebug("客服接口返回信息 ==》 " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optString gives no text for an absent key, so a missing qq falls
                            // into the check below instead of throwing.
                            String qq = jsonObject.optString("qq");
                            if (TextUtils.isEmpty(qq)) {
                                ToastUtil.showToast(activity, "暂无配置客服QQ");
                                return;
                            }
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(activity, "清先安装手机QQ");
                        }
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        // With a null bundle the failure passes silently, with no toast.
                        if (bundle != null) {
                            ToastUtil.showToast(activity, bundle.getString("errorMessage"));
                        }
                    }
                }, false);
            }
        });
    }
}

package com.elsarix.template;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.package_.netparams.NetParamsData;
import com.tortemex.request.ActivateService;

/**
 * Opens the SDK's own H5 pay page (SdkNetActivity mode 2) with the URLs the server returned.
 * Nothing opens if the response parses to null; a failure toasts the server's errorMessage.
 */
class OriPayCallback implements ICallback<String> {

    final Activity activity;

    OriPayCallback(ElsaRixSdk sdk, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(String result) {
        NetParamsData data = ActivateService.gson.fromJson(result, NetParamsData.class);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("LoginUrl", data.getLoginUrl());
            bundle.putString("UserCenterUrl", data.getCenterUrl());
            bundle.putString("PayCenterUrl", data.getPayUrl());
            SdkNetActivity.start(activity, 2, bundle);
        }
    }

    @Override
    public void onNegative(Bundle extend) {
        ToastUtil.showToast(activity, extend.getString("errorMessage"));
    }
}

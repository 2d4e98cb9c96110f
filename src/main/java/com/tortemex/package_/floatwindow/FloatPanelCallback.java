package com.tortemex.package_.floatwindow;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.netparams.NetParamsData;
import com.tortemex.request.ActivateService;

/**
 * Keeps the URLs the server returned for the float panel and opens the user center with them
 * (SdkNetActivity mode 1). A failed request is ignored, and a response that parses to null
 * opens nothing.
 */
public class FloatPanelCallback implements ICallback<String> {

    final Activity activity;

    public FloatPanelCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(String result) {
        NetParamsData data = ActivateService.gson.fromJson(result, NetParamsData.class);
        if (data != null) {
            SdkManager.getInstance().setStatusListener(data);
            Bundle bundle = new Bundle();
            bundle.putString("LoginUrl", data.getLoginUrl());
            bundle.putString("UserCenterUrl", data.getCenterUrl());
            bundle.putString("PayCenterUrl", data.getPayUrl());
            SdkNetActivity.start(activity, 1, bundle);
        }
    }

    @Override
    public void onNegative(Bundle extend) {
    }
}

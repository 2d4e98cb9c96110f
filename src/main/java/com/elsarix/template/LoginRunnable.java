package com.elsarix.template;

import android.app.Activity;
import android.os.Bundle;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWLoginData;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.ChannelUtils;

/**
 * Signs in through the SW SDK, keeps the SW uid on the adapter and hands the account to the
 * second login check, which reports to the login callback.
 */
class LoginRunnable implements Runnable {

    final ElsaRixSdk sdk;
    final Activity act;
    final ICallback<JiuLiUser> callback;

    LoginRunnable(ElsaRixSdk sdk, Activity act, ICallback<JiuLiUser> callback) {
        this.sdk = sdk;
        this.act = act;
        this.callback = callback;
    }

    @Override
    public void run() {
        SWOutSdk.getInstance().login(act, new SWCallback<SWLoginData>() {
            @Override
            public void onSuccess(SWLoginData data) {
                sdk.uid = data.getUid();
                // The platform key this channel is registered under goes as the channel code.
                sdk.validateLogin(act, data.getUid(), ChannelUtils.getPlatform(act), data.getToken());
            }

            @Override
            public void onFail(SWError err) {
                Bundle msg = new Bundle();
                msg.putInt("code", err.getCode());
                msg.putString("errorMessage", err.getMsg());
                callback.onNegative(msg);
            }
        });
    }
}

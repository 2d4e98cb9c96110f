/*
 * Builds an SWInitEntity whose debug flag comes from ChannelUtils, then starts SWOutSdk init with
 * the activity. The SDK's result goes to the ICallback: success becomes onPositive(null), and
 * failure becomes onNegative with a code and errorMessage bundle. If no callback was given, the
 * result is dropped.
 */
package com.elsarix.template;

import android.app.Activity;
import android.os.Bundle;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.package_.activation.ChannelUtils;

/**
 * Initialises the SW SDK on the UI thread and reports the result to the init callback.
 */
class InitRunnable implements Runnable {

    final Activity act;
    final ICallback<Void> callback;

    /**
     * The sdk argument is not kept; only the activity and the callback are stored.
     */
    InitRunnable(ElsaRixSdk sdk, Activity act, ICallback<Void> callback) {
        this.act = act;
        this.callback = callback;
    }

    @Override
    public void run() {
        SWInitEntity initEntity = new SWInitEntity();
        // Debug mode is whatever ChannelUtils reports for this activity, not a fixed value.
        initEntity.setDebug(ChannelUtils.isDebug(act));
        SWOutSdk.getInstance().init(act, initEntity, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onPositive(null);
                }
            }

            @Override
            public void onFail(SWError err) {
                if (callback != null) {
                    Bundle msg = new Bundle();
                    // The SW error's code and message are copied under the two keys that callers
                    // read from a failure bundle.
                    msg.putInt("code", err.getCode());
                    msg.putString("errorMessage", err.getMsg());
                    callback.onNegative(msg);
                }
            }
        });
    }
}

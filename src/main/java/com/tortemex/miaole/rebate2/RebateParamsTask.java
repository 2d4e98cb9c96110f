/*
 * Requests rebate parameters by adding the info/rebateParams route to the base URL and sending the
 * inherited parameters unchanged.
 */
package com.tortemex.miaole.rebate2;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;

public class RebateParamsTask extends BaseRequest {

    public RebateParamsTask(Activity context) {
        super(context);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&ac=rebateParams");
    }
}

/*
 * Requests rebate parameters from the common base URL, sending only the base class's parameters
 * under the rebateParams action.
 */
package com.tortemex.miaole.info;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;

public class RebateParamsRequest extends BaseRequest {

    public RebateParamsRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getApiPath() {
        return getCommonUrl().concat("ct=info&ac=rebateParams");
    }

}

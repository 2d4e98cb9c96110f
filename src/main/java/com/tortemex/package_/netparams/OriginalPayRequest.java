package com.tortemex.package_.netparams;

import android.app.Activity;

import com.tortemex.request.BaseRequest;

/**
 * Asks the server for the H5 login, user-center and pay URLs (answered as NetParamsData).
 */
public class OriginalPayRequest extends BaseRequest {
    public OriginalPayRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=info&ac=intro");
    }
}

package com.tortemex.core.request;

import android.content.Context;

import com.tortemex.request.BaseRequest;

/**
 * Activation request (system/activate) with only the base parameters; the twin of
 * miaole.activate.ActivateTask on request.BaseRequest.
 */
public class ActivateRequest extends BaseRequest {

    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=system&ac=activate");
    }
}

package com.tortemex.core.report;

import android.content.Context;

import com.tortemex.request.BaseRequest;

/**
 * Register report (user/registerReport) with only the base parameters; the twin of
 * miaole.register.RegisterRequest on request.BaseRequest.
 */
public class RegisterReportRequest extends BaseRequest {

    public RegisterReportRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=user&ac=registerReport");
    }
}

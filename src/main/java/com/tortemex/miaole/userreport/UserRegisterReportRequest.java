/*
 * Reports a user registration to the common base URL with only the base parameters.
 */
package com.tortemex.miaole.userreport;

import android.content.Context;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

/**
 * 用户注册上报
 */
public class UserRegisterReportRequest extends BaseRequest {

    public UserRegisterReportRequest(Context context) {
        super(context);
    }

    @Override
    public ParamMap buildParams() {
        // Returns the base map unchanged, so no registration fields are added here.
        return super.buildParams();
    }

    @Override
    public String getApiPath() {
        return getCommonUrl().concat("ct=user&ac=registerReport");
    }

}

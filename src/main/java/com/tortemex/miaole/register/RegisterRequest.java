/*
 * Appends ct=user and ac=registerReport to the base URL from getUrl(), and sends only the
 * parameters that the base class builds.
 */
package com.tortemex.miaole.register;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class RegisterRequest extends BaseRequest {
    public RegisterRequest(Context context) {
        super(context);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=user&")
                .concat("ac=registerReport");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();


        return params;
    }
}

/*
 * Builds the fusion login request: the constructor keeps the user id, channel code and token,
 * getFullUrl appends a fixed user/fusionLogin query to the inherited base URL, and buildParams
 * adds the three values as uid, channelcode and token to the parameter map from BaseRequest.
 */
package com.tortemex.miaole.login;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class FusionLoginRequest extends BaseRequest {
    String userId;
    String channelCode;
    String token;
    public FusionLoginRequest(Context context, String userId, String channelCode, String token) {
        super(context);
        this.userId=userId;
        this.channelCode=channelCode;
        this.token=token;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=user&ac=fusionLogin");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.put("uid",userId);
        params.put("channelcode",channelCode);
        params.put("token",token);
        return params;
    }

}

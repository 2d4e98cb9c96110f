/*
 * Sends a channel account's uid, channel code and token to the server's fusionLogin action. The
 * base class supplies the URL root and the common parameters, and this class adds only the three
 * account fields.
 */
package com.elsarix.template.task.validate_login;

import android.content.Context;

import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

/**
 * Second login check of a channel account against the SDK server; the answer is the SDK user.
 */
public class JiuLiValidateLoginRequest extends BaseRequest {
    final String userId;
    final String channelCode;
    final String token;

    public JiuLiValidateLoginRequest(Context context, String userId, String channelCode, String token) {
        super(context);
        this.userId = userId;
        this.channelCode = channelCode;
        this.token = token;
    }

    @Override
    public String getRequestUrl() {
        // The query is appended directly to baseUrl(), and no separator is added here.
        return baseUrl().concat("ct=user&ac=fusionLogin");
    }

    @Override
    public RequestParams buildRequestParams() {
        // Starts from the base class's common parameters, then adds the account fields under the
        // lowercase keys the server reads.
        RequestParams params = super.buildRequestParams();
        params.put("uid", userId);
        params.put("channelcode", channelCode);
        params.put("token", token);
        return params;
    }
}

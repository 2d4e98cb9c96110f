/*
 * Builds the game extends request. The base parameters are handed to SdkManager before being
 * returned, and the URL targets the gameExtends action.
 */
package com.tortemex.package_.gameextends;

import android.app.Activity;

import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class GameExtendsRequest extends BaseRequest {
    public GameExtendsRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();
        // setParams receives the same object that is returned, so anything it does to it takes
        // effect before sending.
        SdkManager.getInstance().setParams(params);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=system&ac=gameExtends");
    }
}
